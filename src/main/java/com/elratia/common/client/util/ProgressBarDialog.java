/*
 * Shows a modal progress dialog that is built lazily: the constructor only prepares the labels,
 * cancel button and cancel action, and the dialog itself is created by the first setProgress call
 * that moves the bar, then made visible later on the event thread. Each setProgress call rewrites
 * the count label, but the bar moves only when progress has advanced by at least one percent of
 * the maximum, and the dialog closes itself once the maximum is reached if autoClose is set. The
 * cancel button, the Escape key and the window close box all set a canceled flag that callers poll
 * through isCanceled, and an attached InterruptibleProcess is interrupted when it reports itself
 * interruptible.
 */
package com.elratia.common.client.util;

import com.elratia.common.core.util.InterruptibleProcess;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ProgressBarDialog {

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ProgressBarDialog.class.getName());

	static final String running = rbh.getText("Running");

	private static NumberFormat formatter = NumberFormat.getIntegerInstance();

	// One time initialization of the formatting objects.
	static {
		formatter.setGroupingUsed(true);
		formatter.setMinimumIntegerDigits(0);
	}
	
	private String dftTitle = rbh.getText("Title");
	
	private JButton cancelButton = new JButton(rbh.getStdMsg("cancel_verb"));
	private JDialog dialog;
	private ProgressOptionPane pane;
	private JProgressBar progressBar;
	private JLabel noteLabel;
	private JLabel progressLabel;
	private Component parent;
	private String title;
	private String text;
	private int max;
	private int lastDisp;
	private int minVisibleChange;
	private AbstractAction cancelAction;
	private InterruptibleProcess interruptibleProcess;
	
	private boolean isCanceled = false;
	private boolean autoClose = true;
	private boolean isClosed;

	public ProgressBarDialog(Component parent, String title, String text, int max, boolean autoClose) {

		this.autoClose = autoClose;
		this.max = max;
		this.parent = parent;
		
		if (title != null && title.length() >= 1)
			this.title = title;
		else
			this.title = dftTitle;

		if (text != null && text.length() >= 1)
			this.text = text;
		else
			this.text = running;
		
		noteLabel = new JLabel(this.text);
		noteLabel.setPreferredSize(new Dimension(450, 22));
		
		// The bar step is one percent of the maximum, never below 1: max 250 gives 2, max 50 gives
		// 0, which is raised to 1.
		minVisibleChange = this.max / 100;
		if (minVisibleChange < 1)
			minVisibleChange = 1;
		// The count starts as "1 of max", with the maximum formatted with grouping, so 12345 shows
		// as 12,345 in a locale that groups by commas.
		progressLabel = new JLabel(rbh.getStdMsg("of", "1", formatter.format(this.max)));
		progressLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		
		cancelAction = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				// A disabled button means cancel already happened, so a repeated click or Escape
				// press only beeps.
				if (!cancelButton.isEnabled())
					Toolkit.getDefaultToolkit().beep();
				else {
					isCanceled = true;
					if (isInterruptible())
						interruptibleProcess.interrupt();
					cancelButton.setEnabled(false);
				}
			}
		};
		
		cancelButton.addActionListener(cancelAction);


	}
	
	private boolean isInterruptible() {
		return (interruptibleProcess != null && interruptibleProcess.isInterruptible());
	}

	public ProgressBarDialog(Component parent, String title, String text, int max) {
		this(parent, title, text, max, true);
	}

	public void resetProgress() {
		lastDisp = 0;
		progressLabel.setText("");
		if(progressBar != null)
			progressBar.setValue(0);
	}
	
	public void setInterruptibleProcess(InterruptibleProcess interruptibleProcess) {
		this.interruptibleProcess = interruptibleProcess;
	}

	public void setProgress(int progress) {
		setProgress(progress, "");
	}
	
	public void setProgress(final int lastDisp, String suffix) {
		
		progressLabel.setText(formatter.format(lastDisp) + " of " + formatter.format(max) + " " + suffix);

		// The count label is updated before this check, so the final count is set even when the
		// dialog closes here; a negative maximum never auto-closes.
		if (max > -1 && autoClose == true && lastDisp >= max)
			close();
		else if (lastDisp >= (this.lastDisp + minVisibleChange) || this.lastDisp == 0) {
			this.lastDisp = lastDisp;
			if (progressBar != null) {
				progressBar.setValue(lastDisp);
			} else {
				// The first updating call builds the bar with range 0 to max and stacks the note
				// label, the count label and the bar in the option pane.
				progressBar = new JProgressBar(0, max);
				progressBar.setValue(lastDisp);
				
				JPanel panel = new JPanel();
				panel.setLayout(new BorderLayout());
				panel.add(progressLabel, BorderLayout.CENTER);

				pane = new ProgressOptionPane(new Object[] { noteLabel, panel, progressBar });

				// Escape anywhere in the focused dialog runs the same cancel action as the button.
				KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
				pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "Cancel");
				pane.getActionMap().put("Cancel", cancelAction);

				dialog = pane.getDialog(parent);

				// The modal dialog's setVisible(true) blocks until it is hidden, so showing it
				// from a later event keeps setProgress from blocking; the isClosed check stops a
				// dialog closed before this runs from appearing.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (isClosed)
							return;
						if (dialog != null) {
							dialog.pack();
							dialog.setVisible(true);
						}
					}
				});
			}
		}
	}

	/**
	 * The flag is set first so a pending show request sees it; the fields are cleared so only a
	 * fresh dialog could be built later.
	 */
	public void close() {
		isClosed = true;
		if (dialog != null) {
			dialog.setVisible(false);
			dialog.dispose();
			dialog = null;
			pane = null;
			progressBar = null;
		}
	}
	
	/**
	 * Used by the window close handler, so closing the window counts as cancelling.
	 */
	public void cancelAndClose() {
		close();
		isCanceled = true;
	}

	public boolean isCanceled() {
		return isCanceled;
	}
	public void setCancelButtonVisible(boolean visible){
		cancelButton.setVisible(visible);
	}
	public void setText(String text){
		this.text = text;
		noteLabel.setText(this.text);
	}
	public void setProgressText(String text){
		progressLabel.setText(text);
	}
	public int getMaximum(){
		return max;
	}
	/**
	 * Recomputes the one-percent step exactly as the constructor does and resizes an existing bar.
	 */
	public void setMaximum(int max){
		this.max = max;
		minVisibleChange = this.max / 100;
		if (minVisibleChange < 1)
			minVisibleChange = 1;
		if(progressBar != null)
			progressBar.setMaximum(this.max);
	}
	
	public JDialog getDialog() {
		return dialog;
	}
	
	/**
	 * An option pane whose only option is the shared cancel button, with no preset option type.
	 */
	private class ProgressOptionPane extends JOptionPane {

		ProgressOptionPane(Object message) {
			super(message, INFORMATION_MESSAGE, -1, null, new Object[] {cancelButton}, null);
		}

		public JDialog getDialog(Component component) {
			// The dialog is modal, owned by the frame holding the given component, titled with the
			// resolved title, centred on that component and fixed in size.
			final JDialog dlg = new JDialog(getFrameForComponent(component), title, true);

			Container contentPane = dlg.getContentPane();
			contentPane.setLayout(new BorderLayout());
			contentPane.add(this, BorderLayout.CENTER);
			dlg.pack();
			dlg.setLocationRelativeTo(component);
			dlg.setResizable(false);

			dlg.addWindowListener(new WindowAdapter() {
				boolean hasRun = false;

				public void windowClosing(WindowEvent we) {
					cancelAndClose();
				}

				// Gives initial focus to the pane's initial value only on the first activation.
				public void windowActivated(WindowEvent we) {
					if (!this.hasRun)
						selectInitialValue();
					this.hasRun = true;
				}
			});

			// When the pane's value or input value changes while the dialog is showing, the dialog
			// is hidden and disposed.
			addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent event) {
					if (dlg.isVisible() && event.getSource() == ProgressOptionPane.this
							&& (event.getPropertyName().equals("value") || event.getPropertyName().equals("inputValue"))) {
						dlg.setVisible(false);
						dlg.dispose();
					}
				}
			});

			return dlg;
		}
	}

}
