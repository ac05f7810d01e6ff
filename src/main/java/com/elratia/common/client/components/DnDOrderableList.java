/*
 * A JList over a DefaultListModel that is its own drop target, drag source and mouse listener, so
 * rows can be reordered by dragging or filled by drops from elsewhere. A mouse press stores the
 * row under the pointer in selectedIndex, and a later drag gesture starts a move of that element,
 * recording the OrderableListSupport in orderableListStarted. While a drag hovers, dropPoint is
 * tracked and paintComponent draws an insertion line and sets insertAfter. drop then reads
 * insertAfter to compute an index and hands the data to insertListElementAt, and dragDropEnd
 * clears the shared drag state.
 */
package com.elratia.common.client.components;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import org.apache.log4j.Logger;

/**
 *  This class adds drag and drop functionality to a list.
 * 
 */

public class DnDOrderableList extends JList implements DropTargetListener,
    DragSourceListener, DragGestureListener, MouseListener
{
	private static final Logger logger = Logger.getLogger(DnDOrderableList.class);
	
	/**
	 * Row under the last press or click, or -1 when none; a drag starts only when it is not
	 * negative, and a drop resets it to -1.
	 */
	protected int selectedIndex = -1;
	/**
	 * Current drag location over this list; null hides the insertion line.
	 */
	protected Point dropPoint = null;

	/**
	 * Written only by paintComponent, so drop relies on the most recent paint for its
	 * before-or-after choice.
	 */
	protected boolean insertAfter = true;
	protected DropTarget dropTarget = null;
	protected DragSource dragSource = null;
	protected OrderableListSupport orderableList = null;
	/**
	 * Non-null only while a drag that began in this list is running; passed to
	 * insertListElementAt, which gets null for drops that came from elsewhere.
	 */
	protected OrderableListSupport orderableListStarted = null;
	protected DataFlavor customDataFlavor = null;
	protected boolean sourceDndEnabled = true;
	protected boolean targetDndEnabled = true;
	/**
	 * Set at drag start when the support does not allow self-targeting, so the list rejects its
	 * own drag; cleared by mouse release and by drag end.
	 */
	protected boolean targetDndSuspended = false;
	/**
	 * -1 keeps the computed viewport width.
	 */
	protected int preferredListWidth = -1;
	/**
	 * Order matters to getDataFlavorToUse: the custom flavor, when set, comes before the string
	 * flavor.
	 */
	protected DataFlavor[] supportedDataFlavors = null;

	/** Creates a new instance of DnDOrderableList */

    public DnDOrderableList(DefaultListModel dlm, OrderableListSupport ols)
    {
        this(dlm, ols, null);
    }

    public DefaultListModel getDataModel()
    {
        return ((DefaultListModel)(this.getModel()));
    }

	 public DnDOrderableList(DefaultListModel dlm, OrderableListSupport ols,
        DataFlavor cdf)
	{
        super(dlm);
        // Throws IllegalArgumentException on a null support, before any drag and drop wiring is
        // made.
        setOrderableListSupport(ols);
		setCustomDataFlavor(cdf);
		init();
	}

	private void init()
	{
		// Registers this list as listener for drops and for move-only drag gestures.
		dropTarget = new DropTarget(this, this);
		dragSource = new DragSource();
		dragSource.createDefaultDragGestureRecognizer(this,
          DnDConstants.ACTION_MOVE, this);
		// This listener is what fills selectedIndex; setSourceDnDEnabled removes or re-adds it.
		addMouseListener(this);
	}

	/**
	 * Falls back to the field when the component reports no drop target.
	 */
	public DropTarget getDropTarget()
	{
		if (super.getDropTarget() == null)
			return dropTarget;
		else
			return super.getDropTarget();
	}

	public void setPreferredScrollableViewportSize(int size)
	{
		preferredListWidth = size;
	}

	public Dimension getPreferredScrollableViewportSize()
	{
		Dimension d = super.getPreferredScrollableViewportSize();
		// Only the width is replaced: with 200 set, a computed size of 150x80 becomes 200x80.
		if (preferredListWidth != -1)
			d.width = preferredListWidth;
		return d;
	}

	public void setOrderableListSupport(OrderableListSupport orderableList)
	{
		if (orderableList == null)
		{
			throw new IllegalArgumentException("An OrderableList is required.");
		}
		this.orderableList = orderableList;
	}

	public OrderableListSupport getOrderableListSupport()
	{
		return orderableList;
	}

	public void setCustomDataFlavor(DataFlavor cdf)
	{
		customDataFlavor = cdf;

		// With no custom flavor only plain string drops are accepted.
		if (customDataFlavor == null)
			supportedDataFlavors = new DataFlavor[]{DataFlavor.stringFlavor};
		else
			supportedDataFlavors = new DataFlavor[]{getCustomDataFlavor(),
				DataFlavor.stringFlavor};
	}

	public DataFlavor getCustomDataFlavor()
	{
		return customDataFlavor;
	}

	public void setSourceDnDEnabled(boolean enabled)
	{
		// The guard keeps the mouse listener from being added twice.
		if (sourceDndEnabled == enabled)
			return;
		sourceDndEnabled = enabled;
		if (!sourceDndEnabled)
			removeMouseListener(this);
		else
			addMouseListener(this);
	}

	public boolean isSourceDnDEnabled()
	{
		return sourceDndEnabled;
	}

	public void setTargetDnDEnabled(boolean enabled)
	{
		targetDndEnabled = enabled;
	}

	public boolean isTargetDnDEnabled()
	{
		return targetDndEnabled;
	}

	/**
	 * The custom flavor wins whenever the transferable offers it; otherwise the transferable's
	 * first flavor equal to a supported one is used, and null means the drop is unusable.
	 */
	private DataFlavor getDataFlavorToUse(Transferable t)
	{
		DataFlavor cdf = getCustomDataFlavor();
		DataFlavor[] t_df = t.getTransferDataFlavors();
		for (int s = 0; s < supportedDataFlavors.length; ++s)
		{
			for (int t_s = 0; t_s < t_df.length; ++t_s)
			{
				if (t_df[t_s].equals(cdf))
				{
					return cdf;
				}
				else if (supportedDataFlavors[s].equals(t_df[t_s]))
				{
					return t_df[t_s];
				}
			}
		}
		logger.debug("Source dataflavor is not supported.");
		return null;
	}

	/*   ------------------------------------------------------- */
	/**   DropTargetListener implementation - Target is the JListBox */

	public void dragEnter(DropTargetDragEvent e)
	{
		// Only moves are accepted; a disabled or suspended target rejects the drag.
		if (targetDndEnabled && !targetDndSuspended)
			e.acceptDrag(DnDConstants.ACTION_MOVE);
		else
			e.rejectDrag();
	}

	public void dragExit(DropTargetEvent e)
	{
		dropPoint = null;
		repaint();
	}

	public void dragOver(DropTargetDragEvent e)
	{
		if (targetDndEnabled && !targetDndSuspended)
		{
			dropPoint = e.getLocation();
			repaint();
		}
	}

	protected void paintComponent(java.awt.Graphics g)
	{
		super.paintComponent(g);
		if (dropPoint != null)
		{
			// locationToIndex gives the nearest row, or -1 for an empty list.
			int oldIndex = locationToIndex(dropPoint);
			if (oldIndex > -1)
			{
				Rectangle curRect = getCellBounds(oldIndex, oldIndex);
				g.setColor(getForeground());
				// For a cell at y=40 with height 20, a point at y=45 is above the midpoint 50 and
				// marks insert-before; y=55 marks insert-after.
				if (dropPoint.y < curRect.y + (curRect.height / 2))
				{
					insertAfter = false;
					g.drawLine(curRect.x, curRect.y, getWidth(), curRect.y);
					// The neighbour row is scrolled into view so dragging near an edge scrolls;
					// getCellBounds gives null past either end.
					Rectangle newRect = getCellBounds(oldIndex - 1, oldIndex - 1);
					if (newRect != null)
					{
						scrollRectToVisible(newRect);
					}
				}
				else
				{
					insertAfter = true;
					g.drawLine(curRect.x, curRect.y + curRect.height - 1,
						getWidth(), curRect.y + curRect.height - 1);
					Rectangle newRect = getCellBounds(oldIndex + 1, oldIndex + 1);
					if (newRect != null)
					{
						scrollRectToVisible(newRect);
					}
				}
			}
		}
	}

	/**
	 *  This will insert the element before or after the line at the drop
	 *  location.
	 *
	 */

	public void drop(DropTargetDropEvent e)
	{
		if (!targetDndEnabled)
		{
			logger.debug("The target is not Drag N Drop enabled.");
			return;
		}
		if (targetDndSuspended)
		{
			logger.debug("The target is suspended.");
			return;
		}
		try
		{
			Transferable t = e.getTransferable();
			DataFlavor df = getDataFlavorToUse(t);
			if (df == null)
			{
				logger.debug("A supported DataFlavor was not found.  " +
					"Drop ignored.");
				return;
			}
			// The drop is accepted before the data is read.
			e.acceptDrop(DnDConstants.ACTION_MOVE);
			Object o = t.getTransferData(df);
			// With a custom flavor configured, a drop that offers only strings is ignored; the
			// reference compare works because getDataFlavorToUse returns that same object.
			if (customDataFlavor != null && df != customDataFlavor)
			{
				logger.debug("No custom data flavor found.");
				return;
			}
			// Moving row 1 to after row 3 gives 3, then 4 for insert-after, then 3 once the source
			// row above is discounted; the result is clamped to 0..size.
			int insertIndex = locationToIndex(e.getLocation());
			int sourceIndex = (orderableListStarted != null) ? selectedIndex : -1;
			if (insertAfter && insertIndex != sourceIndex)
				insertIndex++;
			if (sourceIndex < insertIndex && sourceIndex > 0)
				insertIndex--;
			if (insertIndex > getModel().getSize())
				insertIndex = getModel().getSize();
			else if (insertIndex < 0)
                insertIndex = 0;
			dropPoint = null;
			selectedIndex = -1;
			// The support decides whether the insert happened; on success the new row is selected,
			// scrolled to and the list refreshed, otherwise the dropped value is reselected.
			if (orderableList.insertListElementAt(o, insertIndex,
                orderableListStarted))
			{
				setSelectedIndex(insertIndex);
				Rectangle rect = getCellBounds(insertIndex, insertIndex);
				if (rect != null)
				{
					scrollRectToVisible(rect);
				}
				getOrderableListSupport().refreshList();
			}
			else
			{
				setSelectedValue(o, true);
			}
			// Reported complete in both branches.
			e.getDropTargetContext().dropComplete(true);
		}
		catch (Exception ex)
		{
			logger.debug("Drop error occured.", ex);
			// Any failure while reading or inserting rejects the drop.
			e.rejectDrop();
		}
	}

	public void dropActionChanged(DropTargetDragEvent e)
	{
	}

	/*   ------------------------------------------------------- */
	/*   DragSourceListener implementation - Target is the JListBox */
	public void dragGestureRecognized(DragGestureEvent dge)
	{
		if (!sourceDndEnabled)
		{
			logger.debug("The source is not Drag n Drop enabled.");
			return;
		}
		if (selectedIndex > -1)
		{
			// Suspending the target here stops the list from accepting its own drag when the
			// support forbids self-targeting.
			targetDndSuspended = !orderableList.isSupportsSelfTargeting();
			Object o = getModel().getElementAt(selectedIndex);
			// Strings travel as a StringSelection, Transferable elements as they are, and any
			// other element type throws.
			if (o instanceof String)
			{
				StringSelection text = new StringSelection(o.toString());
				dragSource.startDrag(dge, DragSource.DefaultMoveNoDrop, text,
					this);
				orderableListStarted = orderableList;
			}
			else if (o instanceof Transferable)
			{
				try
				{
					dragSource.startDrag(dge, DragSource.DefaultMoveNoDrop,
                        (Transferable)o, this);
					orderableListStarted = orderableList;
				}
				catch (InvalidDnDOperationException ex)
				{
					logger.debug("Invalid Drag and Drop excecption occured.",
                        ex);
				}
			}
			else
			{
				throw new IllegalArgumentException("The class " +
                    o.getClass() + " does not implement Transferable.");
			}
		}
	}

	public void dragDropEnd(DragSourceDropEvent e)
	{
		// Resetting here lets the next drag start with no stale source, suspension or insertion
		// line.
		orderableListStarted = null;
		targetDndSuspended = false;
		dropPoint = null;
		repaint();
		e.getDragSourceContext().setCursor(Cursor.getPredefinedCursor(
            Cursor.DEFAULT_CURSOR));
	}

	public void dragEnter(DragSourceDragEvent e)
	{
		e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
	}

	public void dragExit(DragSourceEvent e)
	{
		e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
		// The cursor is reset even when the source is disabled.
		if (!sourceDndEnabled)
			return;

		dropPoint = null;
		repaint();
	}

	public void dragOver(DragSourceDragEvent e)
	{
		e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
	}

	public void dropActionChanged(DragSourceDragEvent e)
	{
	}

	/*   ------------------------------------------------------- */
	/*   MouseListener implementation - For mouse press on JListBox */
	public void mouseClicked(MouseEvent e)
	{
		// On an empty model the previous selectedIndex is kept.
		if (getModel().getSize() < 1)
			return;
		selectedIndex = locationToIndex(e.getPoint());
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	/**
	 * A press comes before the drag gesture is recognised, so this sets the row the drag will
	 * carry.
	 */
	public void mousePressed(MouseEvent e)
	{
		if (getModel().getSize() < 1)
			return;
		selectedIndex = locationToIndex(e.getPoint());
	}

	public void mouseReleased(MouseEvent e)
	{
		// Clears a suspension left behind when a drag never got going.
		targetDndSuspended = false;
	}
}
