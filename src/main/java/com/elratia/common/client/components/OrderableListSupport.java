/*
 * Declares removing and inserting list elements at an index with another OrderableListSupport as
 * target, refreshing, Comparator access, and a flag allowing a list to target itself.
 */
package com.elratia.common.client.components;

import java.util.Comparator;

public interface OrderableListSupport {
	public void removeListElementAt(int index, OrderableListSupport targetList);
	public boolean insertListElementAt(Object element, int index, OrderableListSupport targetList);
	public void refreshList();
	public void setComparator(Comparator comparator);
	public Comparator getComparator();
	public void setSupportsSelfTargeting(boolean supportsSelfTargeting);
	public boolean isSupportsSelfTargeting();
}
