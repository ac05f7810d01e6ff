/*
 * Builds a modal test dialog whose buttons each run one scenario of a SwingWorkerTarget through
 * the inherited suspendAndRun. A scenario decides whether construct() or finished() throws a
 * RuntimeException, whether the finished call is forced, or whether construct() floods the event
 * thread with updates. Each button listener first writes a start marker and a prompt to the log
 * through updateStatusText, then defers showSwingWorker with invokeLater. The status label
 * statusFld and the log area jTextArea1 are the shared output, and closing the dialog or an
 * interrupted sleep exits the JVM.
 */
package com.elratia.common.client;

import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.lnf.LookAndFeelAdjustments;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.WindowSizing;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/*
 * Implement a test dialog to test all the WindowSuspendingSwingWorker paths
 */

public class TestWindowSuspendingSwingWorker extends HSJDialog
{
	/**
	 * Content pane, built once by getJPanel; every other component is laid out on it.
	 */
	private JPanel				jPanel				= null;
	private JLabel				jLabel				= null;
	/**
	 * Written only by the hammer scenario, which replaces its text with the start time of the run.
	 */
	private JTextArea			jTextArea			= null;
	/**
	 * Receives "updated time:" plus the current millis on every hammer pass.
	 */
	private JTextArea			jTextArea2			= null;
	/**
	 * Button fields map to scenarios: jButton Construct, jButton1 Finished, jButton2 No Error,
	 * jButton3 Close, jButton4 Force Finished, jButton5 Force Both, jButton6 Hammer GC; each is
	 * created lazily by its getter.
	 */
	private JButton				jButton				= null;
	private JButton				jButton1			= null;
	private JButton				jButton2			= null;
	private JButton				jButton3			= null;
	private JButton				jButton6			= null;
	private JPanel				jPanel1				= null;
	private JPanel				jPanel2				= null;
	/**
	 * The scrolling log; each updateStatusText call with add NONE or CONSTRUCT and each hammer
	 * pass appends one line to it.
	 */
	private JTextArea			jTextArea1			= null;
	private JScrollPane			jScrollPane			= null;
	/**
	 * These values serve twice: as the fail selector in showSwingWorker and as the add argument of
	 * updateStatusText, where NONE means log only and CONSTRUCT means status label plus log.
	 */
	private static final int	NONE				= 0;
	private static final int	CONSTRUCT			= 1;
	private static final int	FINISHED			= 2;
	private static final int	BOTH				= 3;
	private static final int	HAMMER				= 4;

	/**
	 * Label under the log; updateStatusText sets it only when add is not NONE, and hammer passes
	 * set it through updateStrings.
	 */
	private DataLabel			statusFld			= null;
	/**
	 * Upper bound of the loop; count runs from 1 while count < shortTimer.
	 */
	private int					shortTimer			= 10;
	private JButton				jButton4			= null;
	/**
	 * Both markers are appended after a newline; the two trailing newlines of ENDTEXT leave a
	 * blank line before the next run's STARTTEXT.
	 */
	private String				ENDTEXT				= "----------------- End of Test ----------------------\n\n";
	private String				STARTTEXT			= "---------------- Start of Test ---------------------";
	private JButton				jButton5			= null;

	/**
	 * Set only when a hammer run starts, just before its value is shown in jTextArea.
	 */
	private long				startTime;

	/**
	 * @param parent the frame that owns this modal dialog
	 */
	public TestWindowSuspendingSwingWorker(HSJFrame parent)
	{
		super(parent, true);
		LookAndFeelAdjustments.makeLookAndFeelAdjustments();
		LookAndFeelAdjustments.setTheme(4);
		this.setTitle("Test WindowSuspendingSwingWorker Dialog");
		// initialize() has to come before the button roles below, because it creates jButton3
		// through getJPanel and getJButton3; before it the field is still null.
		initialize();
		this.setDefaultButton(this.jButton3);
		this.setCancelButton(this.jButton3);
	}

	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		this.setSize(new Dimension(513, 470));
		this.setContentPane(getJPanel());
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel()
	{
		// The panel and all its children are created on the first call only; later calls return
		// the same panel.
		if (this.jPanel == null)
		{
			// The constraints place the buttons down column 2 in rows 0 to 5, the label and the
			// two text areas in column 0, the log panel across three columns at row 6, and the
			// status label and Close button on row 9.
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 2;
			gridBagConstraints11.insets = new Insets(6, 6, 6, 6);
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.gridy = 3;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 2;
			gridBagConstraints10.insets = new Insets(6, 6, 6, 6);
			gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints10.gridy = 2;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.fill = GridBagConstraints.BOTH;
			gridBagConstraints9.gridy = 9;
			gridBagConstraints9.weightx = 0.0;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			gridBagConstraints9.insets = new Insets(6, 6, 6, 6);
			gridBagConstraints9.gridx = 0;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 1;
			gridBagConstraints8.gridwidth = 3;
			gridBagConstraints8.gridy = 7;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 2;
			gridBagConstraints7.anchor = GridBagConstraints.EAST;
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.insets = new Insets(6, 6, 6, 6);
			gridBagConstraints7.gridy = 9;
			// gridBagConstraints6 is the only constraint with a nonzero weighty, so the log panel
			// takes all extra height when the dialog grows.
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridwidth = 3;
			gridBagConstraints6.weightx = 1.0D;
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.weighty = 1.0D;
			gridBagConstraints6.gridy = 6;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.insets = new Insets(6, 6, 6, 6);
			gridBagConstraints5.gridy = 4;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 2;
			gridBagConstraints3.gridy = 5;
			gridBagConstraints3.gridx = 2;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.insets = new Insets(6, 6, 6, 6);
			gridBagConstraints3.gridy = 5;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 2;
			gridBagConstraints2.weightx = 0.0D;
			gridBagConstraints2.anchor = GridBagConstraints.CENTER;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.insets = new Insets(6, 6, 6, 6);
			gridBagConstraints2.gridy = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 2;
			gridBagConstraints.anchor = GridBagConstraints.CENTER;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new Insets(6, 6, 6, 6);
			gridBagConstraints.gridy = 0;
			// No gridx or gridy is set, so both stay RELATIVE; being added first, the label lands
			// in the top-left cell.
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.insets = new Insets(6, 6, 6, 6);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.weightx = 1.0D;
			gridBagConstraints4.weighty = 0.0D;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.insets = new Insets(6, 6, 6, 6);
			gridBagConstraints4.gridx = 0;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.fill = GridBagConstraints.BOTH;
			gridBagConstraints12.gridy = 2;
			gridBagConstraints12.weightx = 1.0D;
			gridBagConstraints12.weighty = 0.0D;
			gridBagConstraints12.anchor = GridBagConstraints.WEST;
			gridBagConstraints12.insets = new Insets(6, 6, 6, 6);
			gridBagConstraints12.gridx = 0;

			this.jLabel = new JLabel();
			this.jLabel.setText("Enter your full name only if you wish:");
			this.jPanel = new JPanel();
			this.jPanel.setLayout(new GridBagLayout());
			jPanel.add(this.jLabel, gridBagConstraints1);
			jPanel.add(getJTextArea(), gridBagConstraints4);
			jPanel.add(getJTextArea2(), gridBagConstraints12);
			jPanel.add(getJButton(), gridBagConstraints);
			jPanel.add(getJButton1(), gridBagConstraints2);
			jPanel.add(getJButton2(), gridBagConstraints5);
			jPanel.add(getJPanel1(), gridBagConstraints6);
			jPanel.add(getJButton3(), gridBagConstraints7);
			jPanel.add(getJPanel2(), gridBagConstraints8);
			jPanel.add(getStatusFld(), gridBagConstraints9);
			jPanel.add(getJButton4(), gridBagConstraints10);
			jPanel.add(getJButton5(), gridBagConstraints11);
			jPanel.add(getJButton6(), gridBagConstraints3);
		}
		return jPanel;
	}

	/**
	 * This method initializes jTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea()
	{
		if (this.jTextArea == null)
		{
			this.jTextArea = new JTextArea();
			this.jTextArea.setText("Nameless One");
			this.jTextArea
				.setToolTipText("This is here mostly for a component to glass pane over.");
		}
		return jTextArea;
	}

	/**
	 * This method initializes jTextArea2
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea2()
	{
		if (this.jTextArea2 == null)
		{
			this.jTextArea2 = new JTextArea();
			this.jTextArea2.setText("Updated time will show here....");
			this.jTextArea2
				.setToolTipText("This is here mostly for a component to glass pane over.");
		}
		return jTextArea2;
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton()
	{
		if (this.jButton == null)
		{
			this.jButton = new JButton();
			this.jButton.setText("Construct");
			this.jButton
				.setToolTipText("Choose fail during construction and skip finish() method.");
			this.jButton.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// The start marker and prompt go to the log at once with add NONE, leaving the
					// status label unchanged.
					String startPrompt = "You chose to fail during Construct method.";
					updateStatusText(STARTTEXT, NONE);
					updateStatusText(startPrompt, NONE);

					// invokeLater queues the run behind the current event, so this listener
					// returns and the log lines above are already appended before the worker
					// starts.
					javax.swing.SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							// CONSTRUCT with forceFinished false: construct() logs the failure and
							// the end marker itself, then throws.
							showSwingWorker(CONSTRUCT, false);
						}
					});
				}
			});
		}
		return this.jButton;
	}

	/**
	 * This method initializes jButton1
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton1()
	{
		if (this.jButton1 == null)
		{
			this.jButton1 = new JButton();
			this.jButton1.setText("Finished");
			this.jButton1.setToolTipText("Choose fail during finish() method.");
			this.jButton1.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					String startPrompt = "You chose to fail during Finish() method";
					updateStatusText(STARTTEXT, NONE);
					updateStatusText(startPrompt, NONE);

					javax.swing.SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							// FINISHED: construct() runs its passes normally and the exception
							// comes from finished().
							showSwingWorker(FINISHED, false);
						}
					});
				}
			});
		}
		return this.jButton1;
	}

	/**
	 * Runs one worker scenario: fail picks where a RuntimeException is thrown (CONSTRUCT, FINISHED
	 * or BOTH), NONE and HAMMER complete normally. forceFinished is passed to the
	 * target so finished() can still be reached after construct() throws.
	 */
	private void showSwingWorker(final int fail, final boolean forceFinished)
	{
		final SwingWorkerTarget target = new SwingWorkerTarget()
		{
			@Override
			public void construct()
			{
				// count starts at 1 and the loop runs while count < timer, so with shortTimer 10
				// there are nine passes, count being 1 through 9 at the top of each.
				int count = 1;
				int timer = shortTimer;

				// The start time is read once, before the loop; the final local copy fixes the
				// value the queued Runnable will show.
				if (fail == HAMMER)
				{
					startTime = System.currentTimeMillis();
					final long start = startTime;
					javax.swing.SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							jTextArea.setText("Start time:" + start);
						}
					});
				}

				// The hammer mode updates the fields as fast as possible, with no pause between passes.
				while (count < timer)
				{
					try
					{
						if (fail == HAMMER)
						{
							// newText is rebuilt on each pass, so each pass shows only its own
							// suffix.
							String newText = "Construct() method";
							final long now = System.currentTimeMillis();
							// Each pass queues its own Runnable carrying that pass's now, so the
							// field steps through successive times as the queue drains.
							javax.swing.SwingUtilities.invokeLater(new Runnable()
							{
								@Override
								public void run()
								{
									jTextArea2.setText("updated time:" + now);
								}
							});

							// count starts at 1 and is only incremented, so this test always passes.
							if (count != 0)
							{
								newText += ".";
								count++;
								// count has already been raised here, so suffixes follow 2 to 10:
								// pass 1 gets 2 and "Construct() method...(Two)", and pass 9 gets
								// 10, which first matches 5 and gives six dots then "(Five)".
								if (count % 9 == 0)
								{
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += "(Nine)";
								}
								else if (count % 8 == 0)
								{
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += "(Eight)";
								}
								else if (count % 7 == 0)
								{
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += "(Seven)";
								}
								else if (count % 6 == 0)
								{
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += "(Six)";
								}
								else if (count % 5 == 0)
								{
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += "(Five)";
								}
								else if (count % 4 == 0)
								{
									newText += ".";
									newText += ".";
									newText += ".";
									newText += ".";
									newText += "(Four)";
								}
								else if (count % 3 == 0)
								{
									newText += ".";
									newText += ".";
									newText += "(Three)";
								}
								else if (count % 2 == 0)
								{
									newText += ".";
									newText += ".";
									newText += "(Two)";
								}
							}
							// In HAMMER mode the text fields are updated through invokeLater above,
							// and the status label and log go through updateStrings, which queues
							// them on the event thread too.
							updateStrings(newText);
						}
						else
						{
							// In the non-hammer scenarios each pass sleeps 300 ms, so the nine
							// passes take about 2.7 seconds.
							Thread.sleep(300);
							// count++ passes the old value: pass 1 sends 1, which equals
							// CONSTRUCT, so only that line reaches the log; passes 2 to 9 only
							// change the status label, e.g. 6 gives "Construct()
							// method.......(Six)".
							updateStatusText("Construct() method", count++);
						}
					}
					catch (InterruptedException ex)
					{
						// Only Thread.sleep can throw here; an interrupt goes to
						// cancelButtonAction, which ends the JVM.
						cancelButtonAction();
					}
				}

				if (fail == CONSTRUCT || fail == BOTH)
				{
					updateStatusText("Failed during construct as requested",
							CONSTRUCT);
					// finished() writes ENDTEXT on both of its paths, so the end marker is written
					// here only when forceFinished is false.
					if (!forceFinished)
					{
						updateStatusText(ENDTEXT, NONE);
					}
					// The throw comes last, so the failure line and any end marker are already in
					// the log.
					throw new RuntimeException(
							"You choose to fail here during construct!");
				}
			}

			// Unlike updateStatusText, this always sets the status label and always appends, and
			// both happen in a Runnable queued on the event thread.
			private void updateStrings(final String string)
			{
				final String newString = string;
				javax.swing.SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						// Force an EDT thread update to the field so no
						// errors
						statusFld.setText(newString);
						// Append the string to the end of the textArea
						jTextArea1.append("\n" + newString);
						// Moving the caret to the end of the text keeps the newest line in view in
						// the scroll pane.
						jTextArea1.setCaretPosition(jTextArea1.getText()
							.length());
					}
				});
			}

			@Override
			public void finished()
			{
				// Added with NONE, so it goes to the log only and the status label keeps the last
				// text from construct().
				updateStatusText("Starting Finish() method", NONE);

				// With BOTH, which only Force Both selects and always with forceFinished true,
				// this branch throws after construct() has also thrown.
				if (fail == FINISHED || fail == BOTH)
				{
					updateStatusText("Failed during finished as requested",
							CONSTRUCT);
					updateStatusText(ENDTEXT, NONE);
					throw new RuntimeException(
							"You choose to fail here during finish() method.");
				}
				if (!forceFinished)
				{
					updateStatusText("Finished with no errors as requested",
							CONSTRUCT);
				}
				else
				{
					updateStatusText("Finished() forced as requested", CONSTRUCT);
				}
				// The normal exit ends with the end marker, as the failing branch above does.
				updateStatusText(ENDTEXT, NONE);
			}
		};
		target.setForceFinishedCall(forceFinished);
		// suspendAndRun is inherited from HSJDialog and receives the fully set-up target; nothing
		// in this method calls construct() or finished() directly.
		this.suspendAndRun(target);
	}

	/**
	 * This method initializes jButton2
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton2()
	{
		if (this.jButton2 == null)
		{
			this.jButton2 = new JButton();
			this.jButton2.setText("No Error");
			this.jButton2.setToolTipText("Choose to finish without errors.");
			this.jButton2.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Unlike the failing scenarios, this also sets the status label, because
					// CONSTRUCT turns the text into "Starting complete normally.".
					String startPrompt = "You chose to complete normally";
					updateStatusText(STARTTEXT, NONE);
					updateStatusText("Starting complete normally", CONSTRUCT);
					updateStatusText(startPrompt, NONE);
					javax.swing.SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							// NONE: no step throws; finished() logs "Finished with no errors as
							// requested" and the end marker.
							showSwingWorker(NONE, false);
						}
					});
				}
			});
		}
		return this.jButton2;
	}

	/**
	 * This method initializes jButton6
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton6()
	{
		if (this.jButton6 == null)
		{
			this.jButton6 = new JButton();
			this.jButton6.setText("Hammer GC");
			this.jButton6.setToolTipText("Choose to hammer GC.");
			this.jButton6.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Same prompts as No Error; the scenario differs only in the HAMMER value
					// passed below.
					String startPrompt = "You chose to complete normally";
					updateStatusText(STARTTEXT, NONE);
					updateStatusText("Starting complete normally", CONSTRUCT);
					updateStatusText(startPrompt, NONE);
					javax.swing.SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							// HAMMER runs the nine passes without sleeping, queueing updates for
							// both text fields, the status label and the log on each pass.
							showSwingWorker(HAMMER, false);
						}
					});
				}
			});
		}
		return this.jButton6;
	}

	/**
	 * This method initializes jButton3
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton3()
	{
		if (this.jButton3 == null)
		{
			this.jButton3 = new JButton();
			this.jButton3.setText("Close");
			this.jButton3.setToolTipText("Choose to end test.");
			this.jButton3.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Close goes through cancelButtonAction, so it ends the whole program.
					cancelButtonAction();
				}
			});
		}
		return this.jButton3;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1()
	{
		if (this.jPanel1 == null)
		{
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.fill = GridBagConstraints.BOTH;
			gridBagConstraints13.weighty = 1.0D;
			gridBagConstraints13.weightx = 1.0D;
			this.jPanel1 = new JPanel();
			this.jPanel1.setLayout(new GridBagLayout());
			jPanel1.add(getJScrollPane(), gridBagConstraints13);
		}
		return this.jPanel1;
	}

	/**
	 * This method initializes jPanel2
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel2()
	{
		if (this.jPanel2 == null)
		{
			this.jPanel2 = new JPanel();
			this.jPanel2.setLayout(new GridBagLayout());
		}
		return this.jPanel2;
	}

	/**
	 * This method initializes jTextArea1
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea1()
	{
		if (this.jTextArea1 == null)
		{
			this.jTextArea1 = new JTextArea();
			this.jTextArea1.setAutoscrolls(true);
		}
		return this.jTextArea1;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.elratia.common.client.components.HSJDialog#cancelButtonAction()
	 */
	@Override
	public void cancelButtonAction()
	{
		// The superclass action runs first, then System.exit(0) stops the JVM, so the frame from
		// main goes with the dialog.
		super.cancelButtonAction();

		// End the test by exiting immediately.

		System.exit(0);
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane()
	{
		if (this.jScrollPane == null)
		{
			this.jScrollPane = new JScrollPane();
			// The log area is this scroll pane's viewport, which is why moving its caret to the
			// end scrolls to the newest line.
			this.jScrollPane.setViewportView(getJTextArea1());
		}
		return this.jScrollPane;
	}

	/**
	 * Writes one message: when add is not NONE and startPrompt is non-null, the status label gets
	 * startPrompt plus a dotted suffix chosen by add; when add is NONE or CONSTRUCT, the raw
	 * startPrompt is appended to the log.
	 */
	private void updateStatusText(String startPrompt, int add)
	{
		String newText = startPrompt;

		// With add 1 no divisor matches, so the text gets a single dot, e.g. "Failed during
		// construct as requested.".
		if (startPrompt != null && add != NONE)
		{
			newText = startPrompt;
			newText += ".";
			// Divisors are tested from 9 down so the largest wins: add 8 gives "(Eight)" rather
			// than "(Four)", and add 6 gives "(Six)" rather than "(Three)".
			if (add % 9 == 0)
			{
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += "(Nine)";
			}
			else if (add % 8 == 0)
			{
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += "(Eight)";
			}
			else if (add % 7 == 0)
			{
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += "(Seven)";
			}
			else if (add % 6 == 0)
			{
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += "(Six)";
			}
			else if (add % 5 == 0)
			{
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += "(Five)";
			}
			else if (add % 4 == 0)
			{
				newText += ".";
				newText += ".";
				newText += ".";
				newText += ".";
				newText += "(Four)";
			}
			else if (add % 3 == 0)
			{
				newText += ".";
				newText += ".";
				newText += "(Three)";
			}
			else if (add % 2 == 0)
			{
				newText += ".";
				newText += ".";
				newText += "(Two)";
			}

			this.statusFld.setText(newText);
		}

		// Only add 0 or 1 reaches the log; a null startPrompt with add CONSTRUCT appends the text
		// "null" through string concatenation.
		if (add == NONE || add == CONSTRUCT)
		{
			// Append the string to the end of the textArea
			this.jTextArea1.append("\n" + startPrompt);
		}
		// Runs on every call, even when nothing was appended.
		this.jTextArea1.setCaretPosition(this.jTextArea1.getText().length());
	}

	/**
	 * This method initializes statusFld
	 * 
	 * @return com.elratia.common.client.components.DataLabel
	 */
	private DataLabel getStatusFld()
	{
		if (this.statusFld == null)
		{
			// Initial text, shown until the first status update.
			this.statusFld = new DataLabel("Waiting for Button action.");
			statusFld.setBorder(BorderFactory.createLoweredBevelBorder());
		}
		return this.statusFld;
	}

	/**
	 * This method initializes jButton4
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton4()
	{
		if (this.jButton4 == null)
		{
			this.jButton4 = new JButton();
			this.jButton4.setText("Force Finished");
			this.jButton4
				.setToolTipText("Choose fail during construction and force finish() method.");
			this.jButton4.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// CONSTRUCT with forceFinished true: construct() throws without writing the
					// end marker, leaving it to finished().
					String startPrompt = "You chose to fail during construct() and force finish().";
					updateStatusText(STARTTEXT, NONE);
					updateStatusText(startPrompt, NONE);

					javax.swing.SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							showSwingWorker(CONSTRUCT, true);
						}
					});
				}
			});
		}
		return this.jButton4;
	}

	/**
	 * This method initializes jButton5
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton5()
	{
		if (this.jButton5 == null)
		{
			this.jButton5 = new JButton();
			this.jButton5.setText("Force Both");
			this.jButton5.setToolTipText("Choose fail during construct and finished method.");
			this.jButton5.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					String startPrompt = "You chose to fail during construct() and force finish().";
					updateStatusText(STARTTEXT, NONE);
					updateStatusText(startPrompt, NONE);
					javax.swing.SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							// BOTH with forceFinished true makes both construct() and finished()
							// throw, and the end marker comes from finished().
							showSwingWorker(BOTH, true);
						}
					});
				}
			});
		}
		return this.jButton5;
	}

	public static void main(String[] args)
	{
		// The dialog's constructor takes an HSJFrame owner, so a visible 600 by 300 parent frame
		// is built first.
		HSJFrame parent = new HSJFrame();
		parent.setLayout(new FlowLayout(FlowLayout.CENTER));
		parent.add(new JLabel("Running TestWindowSuspendingSwingWorker..."));
		parent.setPreferredSize(new Dimension(600, 300));
		parent.setMinimumSize(new Dimension(600, 300));
		parent.setTitle("Test Frame");
		parent.setVisible(true);
		WindowSizing.centerWindow(parent, true);

		Object prefs = null;
		TestWindowSuspendingSwingWorker dialog = new TestWindowSuspendingSwingWorker(
				parent);

		// Pressing Close ends the program, since cancelButtonAction calls System.exit(0).
		dialog.showCentered();
	}
}
