/*
 * Shows a spooled file's line data in a dialog that places a SpoolFileLineDataPanel above a Close
 * button. Either constructor stores the parent, routing ID and spooled file and then calls init().
 * init() creates the panel, builds the title from the job and spooled file identifiers, and then
 * lays out and sizes the window. Both the window-closing event and the Close button call
 * closePanel() on the panel.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.TitleUtil;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class SpoolFileLineDataDialog extends HSJDialog
{
	private	static ResourceBundleHandler	rbh					= ResourceBundleHandler.getHandler(SpoolFileLineDataDialog.class.getName());
	private Window					parent				= null;

	private OS400SpooledFile		fullSpooledFile	    = null;
	private JButton					btnClose			= new JButton();
	private SpoolFileLineDataPanel	splfPanel			= null;
	private BasicIdentifier			routingID			= null;

	public SpoolFileLineDataDialog(JFrame parent, BasicIdentifier routingID, OS400SpooledFile fullSpooledFile)
	{
		super(parent, true);

		this.parent = parent;
		this.routingID = routingID;
		this.fullSpooledFile = fullSpooledFile;
		init();
	}

	public SpoolFileLineDataDialog(JDialog parent, BasicIdentifier routingID, OS400SpooledFile fullSpooledFile)
	{
		super(parent, true);

		this.parent = parent;
		this.routingID = routingID;
		this.fullSpooledFile = fullSpooledFile;
		init();
	}

	private void init()
	{
		this.setDefaultHelp(CommonHelpManager.ID_SPOOL_FILE_LINE_DATA);
		// Created before jbInit() because jbInit registers the panel's refresh button and sizes
		// the window from the panel's preferred size.
		splfPanel = new SpoolFileLineDataPanel(this, routingID, fullSpooledFile, null);

	    String title = rbh.getText("view_spooled_file");
	    // For example, job 123456, user JOBUSR, name MYJOB and file QSYSPRT number 3 give "
	    // (123456/JOBUSR/MYJOB QSYSPRT 3)".
	    String jobDescription =
	    	" (" + fullSpooledFile.getJobNumber() + "/" + fullSpooledFile.getJobUser()
	        + "/" + fullSpooledFile.getJobName() + " " + fullSpooledFile.getSpooledFileName() + " "
	        + fullSpooledFile.getSpooledFileNumber() + ")";

		this.setTitle(title + jobDescription);
		TitleUtil.fixTitle(this, routingID);

		jbInit();

		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				splfPanel.closePanel();
			}
		});
	}

	private void jbInit()
	{
		this.setMinimumSize(new Dimension(600, 400));

		btnClose.setText(rbh.getStdMsg("close_verb"));
	    // The Close button is both the default and the cancel button, and its click runs
	    // cancelButtonAction(), so these paths all reach the same override.
	    setDefaultButton(btnClose);
	    setCancelButton(btnClose);
	    setRefreshButton(splfPanel.getRefreshButton());

	    btnClose.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				cancelButtonAction();
			}
		});

		this.setLayout(new GridBagLayout());
	    getContentPane().add(splfPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
	      ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	    getContentPane().add(btnClose, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
	      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
	    // pack() lays out the components first; setSize then replaces the packed size with the
	    // panel's preferred size before the window is centred over its parent.
	    this.pack();

	    this.setSize(splfPanel.getPreferredSize());
		WindowSizing.centerWindowOverWindow(parent, this, false);
	}

	@Override
	public void cancelButtonAction()
	{
		splfPanel.closePanel();
		super.cancelButtonAction();
	}
}
