package com.elratia.common.client.components;

import com.elratia.common.client.images.HSImages;
import com.elratia.common.client.util.ClipboardUtil;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * <b>MessageListDialog</b> is a dialog that shows an array of messages with the basic ability to copy those messages to the clipboard 
 *
 */
public class MessageListDialog extends HSJDialog {

	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(MessageListDialog.class);

	/**
	 * Kept only to center the dialog over its parent; null centers it on the screen.
	 */
	private Window myParent = null;
	private JPanel pnlMain = new JPanel();
    private JPanel pnlLogic = new JPanel();
    private JPanel pnlCommands = new JPanel();
    private GridBagLayout gbMain = new GridBagLayout();
    private GridBagLayout gbLogic = new GridBagLayout();
    private GridBagLayout gbCommands = new GridBagLayout();
    private JScrollPane pnlScroll;
    private JList listMsg;
    private JButton btnCancel;
    private JButton btnClipboard;

    private String[] msgList;
    private String msg;
    private String title;
    private boolean warning;
    
    /**
     * Class to show an informative or warning message dialog with a scrollable list of messages
     * 
     * @param myParent			- Frame for parent window
     * @param title				- Text for the overall dialog title
     * @param msg				- Message that appears first
     * @param msgList			- Array of messages to be shown and are selectable within the list
     * @param warning			- If true, icon is warning, otherwise informative icon
     */
    public MessageListDialog(Frame myParent, String title, String msg, String[] msgList, boolean warning) {
        super(myParent, true);

        this.title = title;
        this.msg = msg;
        this.msgList = msgList;
        this.warning = warning;
        this.myParent = myParent;
        init();
    }

    /**
     * Class to show an informative or warning message dialog with a scrollable list of messages
     * 
     * @param myParent			- Dialog for parent window
     * @param title				- Text for the overall dialog title
     * @param msg				- Message that appears first
     * @param msgList			- Array of messages to be shown and are selectable within the list
     * @param warning			- If true, icon is warning, otherwise informative icon
     */
    public MessageListDialog(Dialog myParent, String title, String msg, String[] msgList, boolean warning) {
        super(myParent, true);

        this.title = title;
        this.msg = msg;
        this.msgList = msgList;
        this.warning = warning;
        this.myParent = myParent;
        init();
    }


    /*
     * Initializes the components, centers the dialog and shows the message
     */
    private void init() {
        // Components are built before centering so the dialog's size is known when it is
        // positioned.
        jbInit();
        if (myParent != null) {
            WindowSizing.centerWindowOverWindow(myParent, this, true);
        } else {
            WindowSizing.centerWindow(this, true);
        }
    }

    /*
     * Initializes the core form components
     */
    private void jbInit() {
    	int listShown = 0;
    	
    	// The list is shown only when the array is non-null, non-empty and its first entry is
    	// non-empty; an array whose first entry is empty shows no list even if later entries have
    	// text.
    	if( msgList != null && msgList.length > 0 && msgList[0].length() > 0 ) {
    		listMsg = new JList(msgList);
    		pnlScroll = new JScrollPane();
        	pnlScroll.setPreferredSize(new Dimension(600, 100));
            pnlScroll.getViewport().add( listMsg );
            pnlScroll.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
            pnlScroll.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
            // An int flag: 0 means no list, 1 means the scroll pane was built and must be added.
            listShown = 1;	// yes, show the list
    	}

    	setTitle(title);
        
    	btnCancel = new JButton(rbh.getStdMsg( "close_verb" ));
        setCancelButton( btnCancel );
        setCancelButton( btnCancel );
        setDefaultButton( btnCancel );
        
        // This button gets its listener but is never added to a panel, so it does not appear in
        // the dialog.
        btnClipboard = new JButton(rbh.getStdMsg("copy_clipboard"));
        btnClipboard.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		doCopyClipboard();
        	}
        });

        pnlMain.setLayout(gbMain);
        pnlLogic.setLayout(gbLogic);
        pnlCommands.setLayout(gbCommands);

        JLabel label = new JLabel(msg);

        ImageIcon image;
        if( warning == true ) {
        	image = HSImages.getImage("com/elratia/common/client/images/error_32.png");
        } else {
        	image = HSImages.getImage("com/elratia/common/client/images/info_32.png");
        }
        label.setIcon(image);
        
        getContentPane().add(pnlMain);
        
        // The list panel takes all extra height (weighty 1.0) between the message label in row 0
        // and the buttons in row 2.
        pnlMain.add(pnlLogic, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlMain.add(pnlCommands, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlCommands.add(btnCancel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        pnlMain.add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

        // pnlScroll is only non-null when the list was built, so this guard prevents adding a null
        // component.
        if( listShown != 0 ) {
        	pnlLogic.add(pnlScroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        			,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        }

        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { cancelButtonAction(); }});        
    }
    
    private void doCopyClipboard() {
    	StringBuffer sb = new StringBuffer();
    	// Entries are joined with newlines and no trailing newline; a null msgList would throw
    	// here.
    	for( int i = 0; i < msgList.length; i++ ) {
    		if( sb.length() > 0 ) {
    			sb.append("\n");
    		}
    		
    		sb.append(msgList[i]);
    	}
    	
    	String str = sb.toString();
    	ClipboardUtil.writeStringToClipboard(str);
    }
}
