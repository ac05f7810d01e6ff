/*
 * Builds a non-floating toolbar with an optional editable "Address" combo box of saved
 * connections, followed by connect and disconnect buttons made from the given actions. The combo
 * exists only when a chooser action is present, and its entries come from the connection manager
 * that the constructor looks up once in ManagerRegistry. Typed text is turned into a
 * ConnectionInfo by trying an exact alias, then a case-insensitive alias, and finally by saving a
 * new temporary connection. Pressing Enter in the combo's editor clicks the connect button.
 * updateConnections rebuilds the list from the manager and keeps the previous selection.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.client.access.ConnectionInfo;
import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.dm.IConnectionInfoManager;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Collator;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ExplorerToolbar extends JToolBar
{	
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ExplorerToolbar.class.getName());
	public static final Collator CASE_INSENSITIVE_COMPARATOR = Collator.getInstance();

	static {
		// PRIMARY strength makes the collator ignore case and accent differences, so "alpha" and
		// "Alpha" compare as equal and sort next to each other.
		CASE_INSENSITIVE_COMPARATOR.setStrength(Collator.PRIMARY);
	}

	private static final Logger logger = Logger.getLogger(ExplorerToolbar.class);

	private JPanel pnlChooser;
	private GridBagLayout gbChooser = new GridBagLayout();

	/**
	 * Created only when the chooser action is non-null, so it stays null for the no-argument
	 * constructor.
	 */
	private JComboBox systemChooser;

	// HS custom actions
	private HSAction connect;
	private HSAction disconnect;
	private HSAction chooser;
	private JButton refreshButton = null;
	/**
	 * When the registry returns null, the combo is disabled and the lookup methods return null.
	 */
	private IConnectionInfoManager connectionManager;

	public ExplorerToolbar()
	{
		// A null chooser means no combo box is built, and null connect and disconnect actions add
		// no buttons.
		this(null, null, null);
	}

	public ExplorerToolbar(HSAction connect, HSAction disconnect)
	{
		// The two-action form always gets a combo box, driven by a fresh HSAction.
		this(connect, disconnect, new HSAction());
	}

	public ExplorerToolbar(HSAction connect, HSAction disconnect, HSAction chooser)
	{
		this.connect = connect;
		this.disconnect = disconnect;
		this.chooser = chooser;

		if (this.chooser != null)
		{
			// These settings are applied before setupChooserAndButtons binds the action to the
			// combo box.
			this.chooser.setActionable(false);
			this.chooser.setActionCommand("");
			this.chooser.setServerConnectionRequired(false);
		}

		setFloatable(false);

		// Components are built before the manager lookup because updateConnections fills
		// systemChooser.
		setupChooserAndButtons();

		connectionManager = (IConnectionInfoManager) ManagerRegistry.getManager("COMMON.ConnectionInfoManager");

		if (connectionManager == null)
		{
			logger.debug("Unable to obtain a reference to the connection manager.");
			if (systemChooser != null)
				systemChooser.setEnabled(false);
		}
		else
		{
			updateConnections();
		}

	}

	private void setupChooserAndButtons()
	{
		if (chooser != null)
		{
			// create the chooser component from its parts
			pnlChooser = new JPanel();
			// The maximum size stops the panel from stretching across the whole toolbar.
			pnlChooser.setMaximumSize(new Dimension(260, 40));

			systemChooser = new JComboBox();
			systemChooser.setAction(chooser);
			systemChooser.setEditable(true);
			systemChooser.setToolTipText(rbh.getText("SystemToolTip"));

			JLabel lblName = new JLabel(rbh.getText("Address"));
			lblName.setEnabled(false);
			pnlChooser.setLayout(gbChooser);
			pnlChooser.add(lblName,
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			// Only the combo has weightx 1.0, so any spare width within the 260-pixel cap goes to
			// it and the label keeps its preferred width.
			pnlChooser.add(systemChooser, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
					0, 0));
			add(pnlChooser);
			addSeparator();
		}

		final JButton connectButton;

		if (connect != null)
		{
			// The returned button is kept so that pressing Enter in the combo editor can click it.
			connectButton = addActionToToolBar(connect);
		}
		else
		{
			connectButton = null;
		}

		if (disconnect != null)
		{
			addActionToToolBar(disconnect);
			addSeparator();
		}

		if (chooser != null)
		{
			setupSystemChooserListeners(connectButton);

			systemChooser.setRenderer(new ConnectionCellRenderer());

			// the editor component is replaced on a UI change, so the listeners must be re-attached
			systemChooser.addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent e)
				{
					if (e.getPropertyName().equals("UI"))
					{
						setupSystemChooserListeners(connectButton);
					}
				}
			});
		}
	}

	/**
	 * Enter closes the popup and calls doClick, so the connect action fires just as it would from
	 * a mouse click. The listener goes on whatever editor component is current at the time of the
	 * call.
	 */
	private void setupSystemChooserListeners(final JButton connectButton)
	{
		((JTextField) systemChooser.getEditor().getEditorComponent()).addKeyListener(new KeyListener()
		{

			public void keyTyped(KeyEvent e)
			{
			}

			public void keyReleased(KeyEvent e)
			{
			}

			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					systemChooser.hidePopup();
					connectButton.doClick();
				}
			}
		});
	}

	public void setSystemChooserRenderer(DefaultListCellRenderer renderer)
	{
		this.systemChooser.setRenderer(renderer);
	}

	public void setRefreshButton(JButton refreshButton_)
	{
		this.refreshButton = refreshButton_;
	}

	public JButton getRefreshButton()
	{
		return this.refreshButton;
	}

	class ConnectionCellRenderer extends DefaultListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// The superclass supplies the text, colours and selection look, and this method then
			// adds the icon and the temporary marking.
			JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			if (value == null)
			{
				return label;
			}

			ConnectionInfo val = (ConnectionInfo) value;

			// Mode 1 gets the host icon and every other mode gets the system icon.
			if (val.getMode() != 1)
			{
				label.setIcon(ImageHandling.getIconFromClasspath("com/elratia/common/client/images/system_16.png"));
			}
			else
			{
				label.setIcon(ImageHandling.getIconFromClasspath("com/elratia/common/client/images/host_16.png"));
			}

			// Temporary entries are drawn disabled, and their text is wrapped by the "temporary"
			// message.
			if (val.isTemporary())
			{
				label.setEnabled(false);
				label.setText(rbh.getMsg("temporary", label.getText()));
			}
			else
			{
				label.setEnabled(true);
			}

			return label;
		}
	}

	/**
	 * Reads the editor's text rather than the selected item, so text that was typed but not picked
	 * from the list still counts. The text is trimmed, so "  dev " is looked up as "dev". If
	 * neither lookup finds the alias, a temporary connection is saved as a side effect.
	 */
	public ConnectionInfo getSelectedSystem()
	{
		if (chooser == null || connectionManager == null)
			return null;

		String alias = ((JTextField) systemChooser.getEditor().getEditorComponent()).getText().trim();
		if (alias.length() == 0)
		{
			return null;
		}

		ConnectionInfo ci = null;

		try
		{
			ci = connectionManager.getByAlias(alias);

			if (ci == null)
			{
				ci = searchForAlias(alias);
			}

			if (ci == null)
			{
				ci = makeTemporaryConnection(alias);
			}
		}
		catch (ResourceUnavailableException e)
		{
			throw new RuntimeException(rbh.getMsg("unable_retrieve_info"), e);
		}

		return ci;
	}

	/**
	 * Uses the alias as both the alias and the system name, sets connect option 4, marks the
	 * connection temporary, saves it and then returns a clone of the saved object.
	 */
	private ConnectionInfo makeTemporaryConnection(String alias) throws ResourceUnavailableException
	{
		ConnectionInfo ci = new ConnectionInfo();
		ci.setSystemAlias(alias);
		ci.setSystemName(alias);
		ci.setConnectOption(4);
		ci.setTemporary(true);
		connectionManager.save(ci);
		return (ConnectionInfo) ci.clone();
	}

	/**
	 * Resolves the name the same way getSelectedSystem does, but creates a temporary connection
	 * only when the flag is set. If nothing is found, the method returns without doing anything.
	 * The selection is applied later on the event dispatch thread.
	 */
	public void setSelectedSystem(String selectedSystem, boolean makeTempConnIfNecessary)
	{
		if (selectedSystem == null || selectedSystem.trim().equals("") || chooser == null || connectionManager == null)
			return;

		boolean updateConnections = false;

		final ConnectionInfo ci;

		try
		{
			ConnectionInfo tempInfo = connectionManager.getByAlias(selectedSystem);

			if (tempInfo == null)
			{
				tempInfo = searchForAlias(selectedSystem);
			}

			if (tempInfo == null && makeTempConnIfNecessary)
			{
				tempInfo = makeTemporaryConnection(selectedSystem);
				updateConnections = true;
			}

			ci = tempInfo;
		}
		catch (ResourceUnavailableException e)
		{
			throw new RuntimeException(rbh.getMsg("unable_select_info"), e);
		}

		if (ci == null)
			return;

		final boolean updateConnections_ = updateConnections;

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// The list is rebuilt only after a temporary connection is saved.
				// updateConnections skips temporary entries, so the selection relies on the
				// editable combo accepting an item that is not in its list.
				if (updateConnections_)
					updateConnections();

				systemChooser.setSelectedItem(ci);
			}
		});
	}

	/**
	 * Toggles the action instead of the combo itself, and the combo follows the enabled state of
	 * the action bound to it.
	 */
	public void setChooserEnabled(boolean enabled)
	{
		if (chooser != null)
		{
			chooser.setEnabled(enabled);
		}
	}

	public String[] getSystemList()
	{
		if (chooser == null || connectionManager == null)
			return null;

		try
		{
			return connectionManager.listAliases();
		}
		catch (ResourceUnavailableException e)
		{
			throw new RuntimeException(rbh.getMsg("unable_retrieve_info_list"), e);
		}
	}

	/**
	 * Captures the current selection first, because removeAllItems clears it. It then adds the
	 * case-insensitively sorted aliases, skipping temporary ones, and reselects by alias. Any
	 * exception is logged at debug level and the method returns normally.
	 */
	public void updateConnections()
	{
		ConnectionInfo selectedConnection = getSelectedSystem();

		try
		{
			String[] aliases = null;

			if (connectionManager != null)
			{
				aliases = connectionManager.listAliases(true);
				Arrays.sort(aliases, CASE_INSENSITIVE_COMPARATOR);
			}

			systemChooser.removeAllItems();

			for (int i = 0; i < aliases.length; i++)
			{
				ConnectionInfo conn = connectionManager.getByAlias(aliases[i]);

				if (conn.isTemporary())
					continue;

				systemChooser.addItem(conn);
			}

			if (selectedConnection != null)
			{
				// The entry is fetched again by alias so that the new selection is the manager's
				// current object. If the alias no longer exists, nothing is selected.
				ConnectionInfo newConn = connectionManager.getByAlias(selectedConnection.getSystemAlias());

				if (newConn != null)
				{
					systemChooser.setSelectedItem(newConn);
				}
			}
		}
		catch (Exception e)
		{
			logger.debug("Unable to rebuild the list of aliases.", e);
		}
	}

	/**
	 * The button shows only the icon and the long description as its tooltip, and the action's
	 * mnemonic is cleared. Because the button is not focusable, clicking it leaves keyboard focus
	 * where it was.
	 */
	protected JButton addActionToToolBar(final HSAction action)
	{
		final JButton button = new JButton();
		button.setAction(action);
		button.setFocusable(false);
		button.setText("");
		button.setMnemonic(KeyEvent.VK_UNDEFINED);
		button.setToolTipText(action.getLongDescription());

		ImageIcon image = action.getSmallIcon();

		if (image != null)
			button.setIcon(image);

		add(button);

		return button;
	}

	public void updateUI()
	{
		try
		{
			// The look-and-feel update is queued on the event dispatch thread instead of running
			// during the call, so the new UI delegate is installed later.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					ExplorerToolbar.super.updateUI();
				}
			});
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Tries an exact lookup first and then scans every alias with equalsIgnoreCase, so "Prod"
	 * finds "PROD". A manager failure is logged and gives null.
	 */
	private ConnectionInfo searchForAlias(String alias)
	{
		if (alias == null || alias.length() == 0)
			return null;

		try
		{
			ConnectionInfo retVal = connectionManager.getByAlias(alias);

			if (retVal != null)
				return retVal;

			String[] aliases = connectionManager.listAliases();

			for (int i = 0; i < aliases.length; i++)
			{
				if (alias.equalsIgnoreCase(aliases[i]))
					return connectionManager.getByAlias(aliases[i]);
			}
		}
		catch (ResourceUnavailableException e)
		{
			logger.debug("Unable to search for a connection info object.", e);
			return null;
		}

		return null;
	}
}
