/*
 * Formats Date cell values as date, time or both through DateTranslator, optionally followed by a
 * zone abbreviation, and offers a time zone chooser as a popup menu, a button or an Action. Each
 * chooser entry is a TimezoneAction that writes this renderer's currentTimeZone and repaints a
 * target component, so later renders use the chosen zone. A null currentTimeZone means the value's
 * own zone when it is a TimeZoneWrapper, and otherwise the JVM default zone.
 */
package com.elratia.common.client.components.table;

import com.elratia.common.client.components.CompoundIcon;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.core.busobj.TimeZoneWrapper;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class LocalizedRenderer extends DefaultTableCellRenderer
{
	public static final int BOTH = 0;
	public static final int DATE_ONLY = 1;
	public static final int TIME_ONLY = 2;

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(LocalizedRenderer.class);

	/**
	 * The "z" pattern yields the zone abbreviation, and doFormat sets this formatter's zone before
	 * each use.
	 */
	private DateFormat tzFormat;
	private TimeZone currentTimeZone;
	private boolean displayTimeZone;
	private int mode;

	public LocalizedRenderer()
	{
		this(BOTH);
	}

	public LocalizedRenderer(int mode)
	{
		super();

		// The range check relies on BOTH, DATE_ONLY and TIME_ONLY being the consecutive values 0
		// to 2.
		if (mode < BOTH || mode > TIME_ONLY)
		{
			throw new IllegalArgumentException(rbh.getText("invalid_mode") + mode);
		}

		this.mode = mode;
		this.displayTimeZone = true;
		this.tzFormat = new SimpleDateFormat("z");
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		Object newValue = value;
		// Non-Date values, including null, reach the superclass unchanged.
		if (newValue instanceof Date)
		{
			newValue = doFormat((Date) value) + "  ";
		}
		this.setHorizontalAlignment(JLabel.LEFT);
		return super.getTableCellRendererComponent(table, newValue, isSelected, hasFocus, row, column);
	}

	public String doFormat(Date value)
	{
		String result;
		if (value == null)
		{
			return "";
		}

		TimeZone pcTimeZone = null;
		if (value instanceof TimeZoneWrapper)
		{
			pcTimeZone = ((TimeZoneWrapper) value).getTimeZone();
		}
		// Zone precedence runs chosen zone, then wrapper zone, then JVM default. For example,
		// after picking the server entry (a null ID), a TimeZoneWrapper value is shown in its own
		// zone, and a plain Date is shown in the default zone.
		TimeZone tzToUse = this.currentTimeZone;

		if (tzToUse == null)
		{
			tzToUse = pcTimeZone;
		}

		if (tzToUse == null)
		{
			tzToUse = TimeZone.getDefault();
		}

		tzFormat.setTimeZone(tzToUse);

		// Date-only output never carries the time zone suffix
		if (mode == DATE_ONLY)
		{
			return DateTranslator.formatDate(value, tzToUse);
		}

		if (mode == TIME_ONLY)
		{
			result = DateTranslator.formatTime(value, tzToUse);
		}
		else
		{
			result = DateTranslator.formatDate(value, tzToUse) + " " + DateTranslator.formatTime(value, tzToUse);
		}

		// In BOTH mode with the zone shown, the result is date, a space, time, a space, then the
		// abbreviation.
		if (displayTimeZone)
		{
			result += " " + tzFormat.format(value);
		}

		return result;
	}

	public void setShowTimezone(boolean showTimezone)
	{
		this.displayTimeZone = showTimezone;
	}

	public JPopupMenu makeMenu(Component repaintTarget)
	{
		return makeMenu(repaintTarget, false);
	}

	/**
	 * With showAll false the menu holds only the local entry and the server entry; true adds one
	 * submenu per region of the JVM's zone IDs.
	 */
	public JPopupMenu makeMenu(Component repaintTarget, boolean showAll)
	{
		final JPopupMenu tzMenu = new JPopupMenu(rbh.getText("timezone"));

		TimeZone defaultTimeZone = TimeZone.getDefault();
		String tzDesc = rbh.getMsg("local_gui", defaultTimeZone.getID());
		// The local entry stores the default zone's ID at build time, so it keeps that zone even
		// if the JVM default later changes.
		JMenuItem tzMenuItem = new JMenuItem(new TimezoneAction(tzDesc, repaintTarget, defaultTimeZone.getID()));
		tzMenuItem.setToolTipText(rbh.getText("use_pc_time_zone"));
		tzMenu.add(tzMenuItem);

		tzMenu.addSeparator();

		// A null ID makes the action clear currentTimeZone, so doFormat falls back to the value's
		// own zone.
		tzMenuItem = new JMenuItem(new TimezoneAction(rbh.getText("servers_time_zone"), repaintTarget, null));
		tzMenuItem.setToolTipText(rbh.getText("use_server_time_zone"));
		tzMenu.add(tzMenuItem);

		if (!showAll)
		{
			return tzMenu;
		}

		tzMenu.addSeparator();

		String[] ids = TimeZone.getAvailableIDs();
		HashMap regionMap = new HashMap();

		for (int i = 0; i < ids.length; i++)
		{
			// IDs under the Etc and SystemV prefixes are left out of the menu.
			if (ids[i].startsWith("Etc/"))
			{
				continue;
			}

			if (ids[i].startsWith("SystemV/"))
			{
				continue;
			}

			// The first path part is the region and the rest is the city, so an ID like
			// "America/Indiana/Knox" is listed as city "Indiana/Knox".
			String[] nameParts = ids[i].split("/");

			// An ID without a slash is stored with a null city list, and the loop below skips null
			// lists, so such IDs get no menu entry.
			if (nameParts.length == 1)
			{
				regionMap.put(nameParts[0], null);
			}
			else
			{
				String region = nameParts[0];
				String city = ids[i].substring(region.length() + 1);

				ArrayList cityList = (ArrayList) regionMap.get(region);
				if (cityList == null)
				{
					cityList = new ArrayList();
					regionMap.put(region, cityList);
				}

				cityList.add(city);
			}
		}

		String[] regionArray = new String[regionMap.size()];
		regionMap.keySet().toArray(regionArray);
		Arrays.sort(regionArray);

		for (int i = 0; i < regionArray.length; i++)
		{
			String region = regionArray[i];
			ArrayList cityList = (ArrayList) regionMap.get(region);

			if (cityList == null)
			{
				continue;
			}

			JMenu regionMenu = new JMenu(region);
			tzMenu.add(regionMenu);

			Collections.sort(cityList);

			// Regions with more than 16 cities get one submenu per first letter instead of one
			// flat list.
			if (cityList.size() > 16)
			{
				buildAlphaMenus(regionMenu, cityList, repaintTarget, region);
			}
			else
			{
				Iterator citiesIter = cityList.iterator();
				while (citiesIter.hasNext())
				{
					String city = (String) citiesIter.next();

					// The action's ID is rebuilt as region plus slash plus city, which restores
					// the original zone ID.
					tzMenuItem = new JMenuItem(new TimezoneAction(city, repaintTarget, region + "/" + city));

					regionMenu.add(tzMenuItem);
				}
			}

		}

		return tzMenu;
	}

	/**
	 * Relies on cityList being sorted, so each first letter's cities are contiguous, and starts a
	 * new letter submenu whenever the first character changes. For example, Aden, Almaty and Baku
	 * give an A submenu with two items and a B submenu with one.
	 */
	private void buildAlphaMenus(JMenu menu, ArrayList cityList, Component repaintTarget, String region)
	{
		char currentLetter = 0;
		JMenu currentMenu = null;
		Iterator citiesIter = cityList.iterator();
		while (citiesIter.hasNext())
		{
			String city = (String) citiesIter.next();
			char firstLetter = city.charAt(0);

			if (firstLetter != currentLetter)
			{
				currentLetter = firstLetter;
				currentMenu = new JMenu(String.valueOf(currentLetter));
				menu.add(currentMenu);
			}

			JMenuItem tzMenuItem = new JMenuItem(new TimezoneAction(city, repaintTarget, region + "/" + city));

			currentMenu.add(currentMenu.add(tzMenuItem));
		}
	}

	public JButton makeButton(Component repaintTarget)
	{
		return makeButton(repaintTarget, false);
	}

	/**
	 * The menu is built once here, and each click shows it directly below the button.
	 */
	public JButton makeButton(Component repaintTarget, boolean showAll)
	{
		final JPopupMenu tzMenu = makeMenu(repaintTarget, showAll);

		final JButton tzButton = new JButton();
		tzButton.setIcon(new CompoundIcon(HSImages.getImage("com/elratia/common/client/images/earth_time_16.png"),
				HSImages.getImage("com/elratia/common/client/images/descending_8.gif")));

		tzButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				tzMenu.show(tzButton, 0, tzButton.getSize().height);
			}
		});

		return tzButton;
	}

	public Action makeAction(Component repaintTarget)
	{
		return makeAction(repaintTarget, false);
	}

	public Action makeAction(Component repaintTarget, boolean showAll)
	{
		final JPopupMenu tzMenu = makeMenu(repaintTarget, showAll);

		Action action = new AbstractAction()
		{
			public void actionPerformed(ActionEvent ae)
			{
				Object sourceObj = ae.getSource();
				Component source = null;
				if (sourceObj instanceof Component)
				{
					source = (Component) sourceObj;
				}
				// The menu is anchored beneath whatever component fired the action, such as a
				// toolbar button.
				tzMenu.show(source, 0, source.getSize().height);
			}
		};

		action.putValue(Action.SHORT_DESCRIPTION, rbh.getText("change_displayed_time_zone"));
		action.putValue(Action.SMALL_ICON, new CompoundIcon(HSImages
				.getImage("com/elratia/common/client/images/earth_time_16.png"), HSImages
				.getImage("com/elratia/common/client/images/descending_8.gif")));

		return action;
	}

	/**
	 * Non-static, so each instance writes the enclosing renderer's currentTimeZone; every menu
	 * built by one renderer therefore shares the same selection.
	 */
	class TimezoneAction extends AbstractAction
	{
		Component repaintTarget;
		String timezoneID;

		TimezoneAction(String label, Component repaintTarget, String timezoneID)
		{
			putValue(Action.NAME, label);
			this.repaintTarget = repaintTarget;
			this.timezoneID = timezoneID;
		}

		public void actionPerformed(ActionEvent ae)
		{
			TimeZone newTimeZone = null;
			if (timezoneID != null)
			{
				newTimeZone = TimeZone.getTimeZone(timezoneID);
			}
			currentTimeZone = newTimeZone;
			if (repaintTarget != null)
			{
				repaintTarget.repaint();
			}
		}
	}

}
