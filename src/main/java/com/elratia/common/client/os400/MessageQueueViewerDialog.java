/*
 * Shows the messages of one OS/400 message queue in a sortable table inside a resizable dialog,
 * with a popup for one message's details and a hidden F5 button that reloads the table. The
 * private constructors run jbInit, which builds the table model, the table and a
 * MessageQueueDataSetProducer for the same queue, library and routing id. fetchData fetches the
 * queue through that producer, parks the result in the producer's ds field and reloads the table;
 * the producer's getDataSet hands that set out once and fetches anew after that. Closing goes
 * through cancelButtonAction, which closes the table model before the superclass closes the
 * dialog.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Message;
import com.elratia.common.client.components.FetchDialog;
import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.table.SortableTable;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.PopupKeyListener;
import com.elratia.common.client.util.PopupMouseListener;
import com.elratia.common.client.util.TableUtilities;
import com.elratia.common.client.util.TitleUtil;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.EmptyDataSet;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.SystemNameUtil;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MessageQueueViewerDialog extends FetchDialog
{

    /**
     * Bundle keyed by this class's name; it supplies the title pattern, the card keys "ok" and
     * "bad", menu texts and the error text for failed detail lookups.
     */
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(MessageQueueViewerDialog.class.getName());

    private JScrollPane viewerScrollPane = new JScrollPane();

    private SortableTable messageQueueTable;

    private JButton closeButton = new JButton();
    private JButton hiddenRefreshF5Button = new JButton();
    private Panel panel = new Panel();

    private String messageQueue;
    private String messageQueueLibrary;
    private BasicIdentifier routingID;

    private JPopupMenu popupMenu;

    private GridBagLayout gridBagLayout = new GridBagLayout();

    /**
     * Created with null in jbInit; showDetails turns a selected row index into a message through
     * getRow, and cancelButtonAction closes it.
     */
    MessageQueueViewerTM messageQueueTM = null;
    /**
     * Package-visible so fetchData can set the producer's ds field directly.
     */
    MessageQueueDataSetProducer producer = null;

    /**
     * Guards the system-name lookup and title rewrite so only the first fetchData does them; later
     * fetches skip both.
     */
    boolean hasTitleBeenFixed;
    /**
     * Stays null until the first fetchData resolves it from routingID; showDetails passes it on to
     * the details dialog.
     */
    private String systemName;

    // Card layout for regular table or DM error handling
    private JPanel cardPanel;

    // Private constructor is called from the static show methods
    private MessageQueueViewerDialog(Dialog owner, boolean modal, String messageQueue, String messageQueueLibrary, BasicIdentifier id)
    {
        // Title is built from library first, then queue; jbInit sets the same text again and
        // fetchData rewrites it with the system name.
        super(owner, rbh.getMsg("title", messageQueueLibrary, messageQueue), modal);
        this.messageQueue = messageQueue;
        this.messageQueueLibrary = messageQueueLibrary;
        this.routingID = id;

        // Layout must exist before pack so pack can size the dialog from the 700 by 400 preferred
        // size of the scroll pane.
        jbInit();
        pack();
    }

    private MessageQueueViewerDialog(Frame owner, boolean modal, String messageQueue, String messageQueueLibrary, BasicIdentifier id)
    {
        super(owner, rbh.getMsg("title", messageQueueLibrary, messageQueue), modal);
        this.messageQueue = messageQueue;
        this.messageQueueLibrary = messageQueueLibrary;
        this.routingID = id;

        jbInit();
        pack();
    }

    /**
     * Fetches synchronously before showing, so any exception from fetchData except the handled
     * CPF2441 case reaches the caller and the dialog is never shown.
     */
    public static void fetchAndShowMessageQueueViewerDialog(Frame owner, boolean modal, String messageQueue, String messageQueueLibrary,
            BasicIdentifier routingID) throws Exception
    {
        MessageQueueViewerDialog MessageQueueViewer = new MessageQueueViewerDialog(owner, modal, messageQueue, messageQueueLibrary, routingID);
        MessageQueueViewer.fetchData();
        MessageQueueViewer.showCentered();
    }

    public static void fetchAndShowMessageQueueViewerDialog(Dialog owner, boolean modal, String messageQueue, String messageQueueLibrary,
            BasicIdentifier routingID) throws Exception
    {
        MessageQueueViewerDialog MessageQueueViewer = new MessageQueueViewerDialog(owner, modal, messageQueue, messageQueueLibrary, routingID);
        MessageQueueViewer.fetchData();
        MessageQueueViewer.showCentered();
    }

    /**
     * Declares no exceptions; fetching and showing are left to the inherited fetchAndShow.
     */
    public static void showMessageQueueViewerDialog(Frame owner, boolean modal, String messageQueue, String messageQueueLibrary,
            BasicIdentifier routingID)
    {
    	MessageQueueViewerDialog qd = new MessageQueueViewerDialog(owner, modal, messageQueue, messageQueueLibrary, routingID);
    	fetchAndShow(qd);
    }

    public static void showMessageQueueViewerDialog(Dialog owner, boolean modal, String messageQueue, String messageQueueLibrary,
            BasicIdentifier routingID)
    {
    	MessageQueueViewerDialog qd = new MessageQueueViewerDialog(owner, modal, messageQueue, messageQueueLibrary, routingID);
    	fetchAndShow(qd);
    }

    /**
     * Fetches the queue directly through buildDataSet, which skips any set the producer still
     * holds, and only then hands the result to the producer for the table reload.
     */
    protected void fetchData() throws Exception
    {
    	if (!hasTitleBeenFixed) {
    		hasTitleBeenFixed = true;
			systemName = SystemNameUtil.getSystemName(routingID);
			setTitle(TitleUtil.fixTitle(rbh.getMsg("title", messageQueueLibrary, messageQueue), systemName));
    	}

    	DataSet ds = null;

    	try
    	{
    		ds = producer.buildDataSet();
    	}
    	catch (ResourceUnavailableException rue)
    	{
    		String text = rue.getMessage();
    		// Only a message text beginning with CPF2441 is turned into the error card; a null
    		// message or any other text is rethrown unchanged.
    		if (text != null && text.startsWith("CPF2441"))
    		{
    			((CardLayout) cardPanel.getLayout()).show(cardPanel, rbh.getText("bad"));
    			minimumSize = null;
    			setSize(400, 200);
    			WindowSizing.centerWindowOverWindow((Window) getParent(), this, false);
        		// An empty set replaces the failed fetch so the reload below shows no rows instead
        		// of keeping earlier ones.
        		ds = new EmptyDataSet();
    		}
    		else
    		{
    			throw rue;
    		}
    	}

    	// The producer returns this set on its next getDataSet call and then drops it, so a later
    	// reload triggers a fresh fetch.
    	producer.ds = ds;
        messageQueueTable.reload();
    }

    private void jbInit()
    {
    	TitleUtil.fixTitle(this, routingID);

    	closeOnFailure = true;
        closeButton.setText(rbh.getStdMsg("close_verb"));
        closeButton.addActionListener(new CloseButton_actionAdapter(this));

        messageQueueTM = new MessageQueueViewerTM(null);
        messageQueueTable = new SortableTable(messageQueueTM);
        messageQueueTable.setRowSelectionAllowed(true);
        messageQueueTable.setColumnSelectionAllowed(false);

        // Gets the same queue, library and routing id the dialog was built with, so its own
        // fetches match fetchData's.
        producer = new MessageQueueDataSetProducer(messageQueue, messageQueueLibrary, routingID);
        messageQueueTable.setProducer(producer);

        messageQueueTable.getTableHeader().setReorderingAllowed(true);
        TableUtilities.addCopyMenuToTable(messageQueueTable, true);

        viewerScrollPane.setPreferredSize(new Dimension(700, 400));
        viewerScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        setupPopupMenu();
        // Invisible, but registered below as the refresh button; its action reloads the table
        // without going through fetchData.
        hiddenRefreshF5Button.setVisible(false);
        hiddenRefreshF5Button.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                hiddenRefreshF5Button_actionPerformed();
            }
        });

        viewerScrollPane.getViewport().add(messageQueueTable);
        registerPopupMenu(popupMenu);
        // Close serves as both default and cancel button, so both paths end in cancelButtonAction.
        setDefaultButton(closeButton);
        setCancelButton(closeButton);
        setRefreshButton(hiddenRefreshF5Button);

        setDefaultHelp(CommonHelpManager.ID_OS400_MESSAGE_QUEUE_VIEWER);

        getContentPane().setLayout(gridBagLayout);
        setResizable(true);
        setTitle(rbh.getMsg("title", messageQueueLibrary, messageQueue));
        getContentPane().add(
            panel,
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 6), 0, 0));
        // Two cards, the table under the "ok" key and an error label under "bad"; CardLayout shows
        // the first card added until fetchData switches.
        cardPanel = new JPanel(new CardLayout());
        cardPanel.add(rbh.getText("ok"), viewerScrollPane);
        // The label shows this literal text, coloured with the look-and-feel's error foreground.
        JLabel tempLabel = new JLabel("unauthorized_user", SwingConstants.CENTER);
		tempLabel.setForeground(UIManager.getColor("ElraTia.errorForeground"));
        cardPanel.add(rbh.getText("bad"), tempLabel);
        // Weights of 1.0 in both directions with fill BOTH make this cell take all extra space
        // when the dialog is resized.
        getContentPane().add(cardPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        getContentPane().add(closeButton,
            new GridBagConstraints(1, 2, 1, 1, 10, 0, GridBagConstraints.EAST, 0, new Insets(6, 0, 6, 8), 0, 0));
    }

    // TODO Check if this should be part of the MessageQueueViewerTM.
    private void setupPopupMenu()
    {
        // The details action is enabled by the selection listener below only while exactly one row
        // is selected: selecting three rows disables it, reducing to one enables it again.
        final HSAction msgDtails = new HSAction()
        {
            public void actionPerformed(ActionEvent ae)
            {
                showDetails();
            }
        };

        messageQueueTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent lse)
            {
                msgDtails.setEnabled(messageQueueTable.getSelectedRowCount() == 1);
            }
        });

        popupMenu = new JPopupMenu();

        msgDtails.setSmallIcon(HSImages.getImage("com/elratia/common/client/images/empty_action_16.gif"));
        msgDtails.setName(rbh.getText("Message_details"));
        msgDtails.setMnemonicKey(rbh.getText("Message_details_mnemonic").charAt(0));

        popupMenu.add(msgDtails);
        popupMenu.addSeparator();
        // Installs the copy menu on this popup and wires mouse and key listeners that also receive
        // the details action.
        TableUtilities.addCopyMenuToTable(messageQueueTable, popupMenu, new PopupMouseListener(messageQueueTable, popupMenu, msgDtails),
            new PopupKeyListener(messageQueueTable, popupMenu, msgDtails), true);
    }

    private void showDetails()
    {
        try
        {
            // getSelectedRow gives -1 with no selection, which the check below turns into doing
            // nothing.
            int i = messageQueueTable.getSelectedRow();
            if (i >= 0)
            {
                OS400Message m = messageQueueTM.getRow(i);
                // Modal, so this call blocks until the details dialog is closed.
                OS400MessageDetailsDialog d = new OS400MessageDetailsDialog(this, true, m, 1);
                d.setSystemName(systemName);
                WindowSizing.centerWindowOverWindow(this, d, true);
                d.setVisible(true);
            }
        }
        catch (Exception e)
        {
            // Any failure while loading or showing details is reported in a dialog rather than
            // thrown.
            ThrowableDialog.showThrowable(this, rbh.getMsg("unable_retreive"), e);
        }
    }

    public void cancelButtonAction()
    {
        // The model is closed before the superclass closes the dialog.
        messageQueueTM.close();
        super.cancelButtonAction();
    }

    // Menu and action item
    private void closeButton_actionPerformed()
    {
        cancelButtonAction();
    }

    // Hidden f5 button for custom refresh
    private void hiddenRefreshF5Button_actionPerformed()
    {
        // Reloads without fetchData; once the producer's prefetched set is used up its getDataSet
        // fetches the queue again.
        messageQueueTable.reload();
    }

    /**
     * Forwards Close button clicks to closeButton_actionPerformed on the given dialog.
     */
    class CloseButton_actionAdapter implements java.awt.event.ActionListener
    {

        MessageQueueViewerDialog adaptee;

        CloseButton_actionAdapter(MessageQueueViewerDialog adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            adaptee.closeButton_actionPerformed();
        }
    }
}
