/*
 * Implements OrderableListSupport for a pair of DefaultListModels: targetModel is the list that
 * receives items and sourceModel is the list they leave. Inserting moves an element from the
 * source into the target at a given index, unless the target already holds it, in which case
 * moveListElementTo reorders it within the target when supportsSelfTargeting is on. When
 * supportsSelfTargeting is off and a comparator is set, refreshList re-sorts the target; both
 * setters log a debug notice when a comparator and self-targeting are enabled together.
 */
package com.elratia.common.client.components;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.DefaultListModel;

import org.apache.log4j.Logger;

public class DualOrderableListSupport implements OrderableListSupport
{
    private static final Logger logger = Logger.getLogger(DualOrderableListSupport.class);
    private DefaultListModel targetModel = null;
    private DefaultListModel sourceModel = null;
    /**
     * Allows elements already in the target to be reordered by dropping them at a new index.
     */
    private boolean supportsSelfTargeting = true;
    private Comparator comparator = null;

    public DualOrderableListSupport(DefaultListModel target, DefaultListModel source)
    {
        // This constructor turns self-targeting on.
        this(target, source, true);
    }

    public DualOrderableListSupport(DefaultListModel target, DefaultListModel source, boolean supportsSelfTargeting)
    {
        targetModel = target;
        sourceModel = source;
        this.supportsSelfTargeting = supportsSelfTargeting;
    }

    public DefaultListModel getSourceModel()
    {
        return sourceModel;
    }

    public DefaultListModel getTargetModel()
    {
        return targetModel;
    }

    @Override
    public Comparator getComparator()
    {
        return comparator;
    }

    @Override
    public void setSupportsSelfTargeting(boolean supportsSelfTargeting)
    {
        if (comparator != null && supportsSelfTargeting)
        {
            logger.debug("The comparator may hinder the ordering of the table.");
            logger.debug("You have assigned a comparator and set supportsSelfTargeting to true.");
        }
        this.supportsSelfTargeting = supportsSelfTargeting;
    }

    @Override
    public boolean isSupportsSelfTargeting()
    {
        return supportsSelfTargeting;
    }

    @Override
    public void setComparator(Comparator comparator)
    {
        if (comparator != null && supportsSelfTargeting)
        {
            logger.debug("The comparator may hinder the ordering of the table.");
            logger.debug("You have assigned a comparator and set supportsSelfTargeting to true.");
        }
        this.comparator = comparator;
    }

    @Override
    public void removeListElementAt(int index, OrderableListSupport fromSupport)
    {
        // For a DualOrderableListSupport argument, the element comes from that support's source
        // model; otherwise it comes from this support's own source model. In both cases it is
        // appended to this target without re-sorting, and an index out of range throws.
        if (fromSupport instanceof DualOrderableListSupport)
        {
            DualOrderableListSupport dualSupport = (DualOrderableListSupport) fromSupport;

            Object element = dualSupport.getSourceModel().get(index);

            dualSupport.getSourceModel().remove(index);
            targetModel.addElement(element);
        }
        else
        {
            Object element = sourceModel.get(index);

            sourceModel.remove(index);
            targetModel.addElement(element);
        }
    }

    @Override
    public boolean insertListElementAt(Object element, int index, OrderableListSupport fromSupport)
    {
        // For a dual support the presence check uses the other support's target; otherwise it uses
        // this target. A fresh insertion returns true, and every reorder returns false.
        if (fromSupport instanceof DualOrderableListSupport)
        {
            DualOrderableListSupport dualSupport = (DualOrderableListSupport) fromSupport;

            if (!dualSupport.getTargetModel().contains(element))
            {
                sourceModel.removeElement(element);
                targetModel.insertElementAt(element, index);
                refreshList();
                return true;
            }
            else
                return moveListElementTo(fromSupport, element, index);
        }
        else
        {
            if (!targetModel.contains(element))
            {
                sourceModel.removeElement(element);
                targetModel.insertElementAt(element, index);
                refreshList();
                return true;
            }
            else
                return moveListElementTo(fromSupport, element, index);
        }
    }

    @Override
    public void refreshList()
    {
        // Re-sorts only when self-targeting is off, so a list the user can order by hand is never
        // re-sorted here.
        if (!supportsSelfTargeting && comparator != null)
            setListData(targetModel, targetModel.toArray());
    }

    protected void setListData(DefaultListModel model, Object[] data)
    {
        model.clear();

        if (data != null)
        {
            if (comparator != null)
                Arrays.sort(data, comparator);

            for (int i = 0; i < data.length; i++)
                model.addElement(data[i]);
        }
    }

    /**
     * Reorders an element that is already in the target. A negative index becomes 0, and the same
     * index does nothing. When moving up, the element is removed and reinserted at the index. When
     * moving down from row 0, the index is lowered by one because removal shifts later rows up:
     * moving from 0 to 3 lands the element at 2. From [a,b,c,d], moving b to 3 gives [a,c,d,b].
     * The method calls refreshList on fromSupport and returns false on every path.
     */
    private boolean moveListElementTo(OrderableListSupport fromSupport, Object element, int newIndex)
    {
        if (supportsSelfTargeting)
        {
            int myNewIndex = newIndex;
            if (myNewIndex < 0)
                myNewIndex = 0;
            int oldIndex = targetModel.indexOf(element);
            if (oldIndex == myNewIndex)
                return false;
            if (newIndex < oldIndex)
            {
                targetModel.removeElement(element);
                targetModel.insertElementAt(element, myNewIndex);
                fromSupport.refreshList();
                return false;
            }

            // Moving down
            int maxIndex = targetModel.getSize();
            if (oldIndex == 0)
                if (oldIndex == --myNewIndex)
                    return false;
                else
                {
                    targetModel.removeElement(element);
                    targetModel.insertElementAt(element, myNewIndex);
                    fromSupport.refreshList();
                    return false;
                }

            if (oldIndex == maxIndex)
                return false;

            if (myNewIndex > maxIndex)
                myNewIndex = maxIndex;

            targetModel.removeElement(element);
            targetModel.insertElementAt(element, myNewIndex);
            fromSupport.refreshList();
            return false;
        }

        return false;
    }
}
