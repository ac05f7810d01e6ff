/*
 * Modal dialog that shows a scrolling list of one-line messages, capped at 500 and shaded in
 * alternate rows. append and insert build a label and add it to labelList while holding that
 * list's lock, then call rebuildPanel. rebuildPanel moves itself onto the event dispatch thread
 * and re-creates the message panel from a copy of the list. Closing the dialog empties the list
 * when clearOnClose is set; the Clear button is visible only when it is not. After each showing,
 * the first paint moves focus to the Close button.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class DynamicMessageListDialog extends HSJDialog {
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(DynamicMessageListDialog.class);
	private static final int MAX_MESSAGES = 500;
	private JButton buttonClose;
	private JButton buttonClear;
	private ArrayList<JLabel> labelList;
	private JPanel messagePanel;
	private JScrollPane scrollPane;
	private boolean clearOnClose;
	
	/**
	 * Set at construction and after every hide, and reset by paint, so focus is requested once per
	 * showing.
	 */
	private boolean needToSetFocus;
	
	public DynamicMessageListDialog(Dialog parent) {
		super(parent, true);
		
		buildGUI(parent);
	}
	
	public DynamicMessageListDialog(Frame parent) {
		super(parent, true);
		
		buildGUI(parent);
	}
	
	private void buildGUI(Window parent) {
		needToSetFocus = true;
		
		labelList = new ArrayList<JLabel>();
		messagePanel = new JPanel(new GridBagLayout());
		scrollPane = new JScrollPane(messagePanel);
		scrollPane.setFocusable(false);
		scrollPane.getHorizontalScrollBar().setFocusable(false);
		scrollPane.getVerticalScrollBar().setFocusable(false);
		
		JPanel contentPane = new JPanel(new GridBagLayout());
		// The scroll pane spans both columns and takes all extra space; the empty label in column
		// 0 below it has weightx 1, which pushes the button panel in column 1 to the right edge.
		contentPane.add(scrollPane, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		
		buttonClear = new JButton(rbh.getStdMsg("clear_verb"));
		buttonClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Clear empties the list itself because the button is only visible when
				// clearOnClose is false, so cancelButtonAction will not clear.
				clear();
				cancelButtonAction();
			}
		});
		
		buttonClose = new JButton(rbh.getStdMsg("close_verb"));
		setCancelButton(buttonClose);
		buttonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				cancelButtonAction();
			}
		});
		
		contentPane.add(new JLabel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 0));
		buttonPanel.add(buttonClear);
		buttonPanel.add(buttonClose);
		
		contentPane.add(buttonPanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 6, 6), 0, 0));
		
		getRootPane().setLayout(new BorderLayout());
		getRootPane().add(contentPane, BorderLayout.CENTER);
		
		// Packed (so showing it does not pack it again), sized to 400 by 200, then centered at
		// that size.
		pack();
		setSize(400, 200);
		WindowSizing.centerWindowOverWindow(parent, this, false);
		
		// Starts true, which also hides the Clear button.
		setClearOnClose(true);
	}
	
	public void paint(Graphics g) {
		super.paint(g);
		
		if (needToSetFocus) {
			needToSetFocus = false;
			// Deferred so the focus request runs after the current paint returns.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					buttonClose.requestFocusInWindow();
				}
			});
		}
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		
		if (! visible)
			needToSetFocus = true;
	}
	
	public void cancelButtonAction() {
		if (clearOnClose)
			clear();
		
		super.cancelButtonAction();
	}
	
	public void clear() {
		synchronized(labelList) {
			labelList.clear();
		}
		rebuildPanel();
	}
	
	public void append(String text) {
		append(null, text);
	}
	
	public void append(Icon icon, String text) {
		JLabel label = buildLabel(icon, text);
		
		synchronized(labelList) {
			// At the cap the oldest first entry is dropped, so the 501st append removes index 0
			// and the size stays 500.
			if (labelList.size() >= MAX_MESSAGES)
				labelList.remove(0);
			
			labelList.add(label);
		}
		
		rebuildPanel();
	}
	
	public void insert(String text) {
		insert(null, text);
	}
	
	public void insert(Icon icon, String text) {
		JLabel label = buildLabel(icon, text);
		
		synchronized(labelList) {
			// Insert puts new messages on top, so at the cap it drops the last entry instead.
			if (labelList.size() >= MAX_MESSAGES)
				labelList.remove(labelList.size() - 1);
			
			labelList.add(0, label);
		}
		
		rebuildPanel();
	}
	
	private JLabel buildLabel(Icon icon, String text) {
		// The text is checked before anything is added to labelList.
		ValidationHelper.checkForNullAndBlank("Message", text);
		
		text += "   ";
		JLabel label = new JLabel(text, icon, SwingConstants.LEFT);
		label.setOpaque(true);
		label.setFocusable(false);
		
		return label;
	}
	
	private void rebuildPanel() {
		// append and insert may be called from any thread; off the dispatch thread this posts a
		// later call and returns, so Swing components are only changed on that thread.
		if (! SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					rebuildPanel();
				}
			});
			
			return;
		}
		
		JLabel[] labels = null;
		
		// A copy is taken under the lock so other threads can keep adding while the panel is
		// rebuilt.
		synchronized(labelList) {
			labels = new JLabel[labelList.size()];
			labelList.toArray(labels);
		}
		
		messagePanel.removeAll();
		
		int row = 0;
		for (row = 0; row < labels.length; row++) {
			JLabel label = labels[row];
			Color bgColor = null;
			
			// Even rows use the table background and odd rows HSJTable.darkColor, so row 0 is
			// always the plain colour.
			if (row % 2 == 0)
				bgColor = UIManager.getColor("Table.background");
			else
				bgColor = HSJTable.darkColor;
			
			label.setBackground(bgColor);
			
			messagePanel.add(label, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 6, 1, 6), 0, 0));
		}
		
		// After the loop row equals labels.length; the filler placed below it has weighty 1, so it
		// takes the leftover height and keeps the messages packed at the top.
		messagePanel.add(new JLabel(), new GridBagConstraints(0, row + 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// The panel's contents changed, so the layout is invalidated and redone before repainting.
		messagePanel.invalidate();
		scrollPane.invalidate();
		scrollPane.validate();
		
		repaint();
	}
	
	public boolean getClearOnClose() {
		return this.clearOnClose;
	}
	
	public void setClearOnClose(boolean clearOnClose) {
		this.clearOnClose = clearOnClose;
		buttonClear.setVisible(! clearOnClose);
	}
	
	public static void main(String[] args) {
		JFrame frame = new JFrame("Hello!");
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		
		final DynamicMessageListDialog dialog = new DynamicMessageListDialog(frame);
		dialog.setClearOnClose(false);
		dialog.setTitle("Testing!!!");
		dialog.append("Message #1");
		dialog.append("Message #2");
		dialog.append("Inserted");
		
		// 3 + 520 = 523 appends exceed the cap by 23, so the first 23 messages are dropped.
		for (int ii = 0; ii < (MAX_MESSAGES + 20); ii++)
			dialog.append("B:14942: Message #" + ii);
		
		// Inserts three messages every 5 seconds from a thread other than the dispatch thread,
		// which exercises the hand-off in rebuildPanel.
		new Thread(new Runnable() {
			public void run() {
				while(true) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException ie) {}
					
					dialog.insert(new Date() + " -- Another insert: A");
					dialog.insert(new Date() + " -- Another insert: B");
					dialog.insert(new Date() + " -- Another insert: C");
				}
			}
		}).start();
		
		JButton b = new JButton("Show it");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				dialog.setVisible(true);
			}
		});
		
		frame.getContentPane().setLayout(new FlowLayout());
		frame.getContentPane().add(b);
		
		frame.setSize(800, 600);
		frame.setVisible(true);
	}
}
