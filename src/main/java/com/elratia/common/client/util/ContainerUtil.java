package com.elratia.common.client.util;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Utility class for containers.
 */
public class ContainerUtil
{
	/**
	 * Static utility class; not instantiable.
	 */
	private ContainerUtil()
	{
	}

	/**
	 * Disables all enabled components within the given container using the
	 * component's setEnabled(boolean) method.
	 *
	 * @param container
	 */
	public static void disableContainerForReadOnlyMode(Container container)
	{
		// Collects every descendant first, then disables, so the walk sees the full tree before
		// any state changes.
		ArrayList all = new ArrayList();
		ArrayList crawl = new ArrayList();

		// Breadth-first walk: the list is used as a queue, so children are visited after their
		// siblings. remove(0) costs O(n) per step, which matters only for very large trees.
		crawl.addAll(Arrays.asList(container.getComponents()));
		while (crawl.size() > 0)
		{
			Component comp = (Component) crawl.remove(0);
			all.add(comp);

			// Every Swing JComponent is a Container, so the walk descends into all Swing
			// descendants, not just panels.
			if (comp instanceof Container)
				crawl.addAll(Arrays.asList(((Container) comp).getComponents()));
		}

		for (int i = 0; i < all.size(); i++)
		{
			Component comp = (Component) all.get(i);
			// Tabs, labels, scroll parts, root panes and tables stay enabled so the user can still
			// switch tabs, scroll and read in read-only mode. Already-disabled components are left
			// alone. The container itself is never disabled.
			if (comp.isEnabled() && !(comp instanceof JTabbedPane) && 
					!(comp instanceof JLabel) && !(comp instanceof JScrollBar) && 
					!(comp instanceof JScrollPane) && !(comp instanceof JRootPane) && 
					!(comp instanceof JTable) && !(comp instanceof JTableHeader))
			{
				comp.setEnabled(false);
			}
		}
	}

	/**
	 * Get a Set of key stroke strings based on the given key stroke type and 
	 * container's focus traversal keys for key strokes of the given type.
	 * 
	 * @param container The container to retrieve managed traversal key sets from.
	 * @param type Type of key stroke to retrieve.
	 * @return Set of key stroke strings.
	 */
	public static Set getFocusTraversalKeyStrings(Container container, int type)
	{
		// The type must be a KeyboardFocusManager traversal ID, such as FORWARD_TRAVERSAL_KEYS;
		// the returned set is copied into strings, so the caller can change the result freely.
		Set keys = container.getFocusTraversalKeys(type);
		HashSet strings = new HashSet();
		for (Iterator it = keys.iterator(); it.hasNext();)
		{
			Object key = it.next();
			// Duplicate toString forms collapse into one entry.
			strings.add(key.toString());
		}

		return strings;
	}
}
