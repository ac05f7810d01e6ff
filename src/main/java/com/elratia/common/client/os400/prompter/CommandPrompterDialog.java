package com.elratia.common.client.os400.prompter;

import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.as400.dm.OS400CommandInfoDM;
import com.elratia.common.as400.prompter.busobj.ParameterEntry;
import com.elratia.common.as400.prompter.busobj.PromptedCommand;
import com.elratia.common.as400.prompter.busobj.VariableInfo;
import com.elratia.common.as400.prompter.parser.CommandParser;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.os400.ObjectFinder;
import com.elratia.common.client.util.ClipboardUtil;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.TitleUtil;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.xml.XMLUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Modal dialog that loads a command's definition on a worker, shows one renderer per parameter and
 * returns the built command string. It is only created through showCommand, which blocks until the
 * dialog closes.
 */
public class CommandPrompterDialog extends HSJDialog {
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommandPrompterDialog.class);

	private String returnString;
	private PromptedCommand promptedCommand;
	private ParameterRenderer[] rendererArray;
	private JLabel commandLabel;
	private JButton okButton;
	private JButton cancelButton;

	private BasicIdentifier routingID;
	private JPanel buttonPanel;
	private Properties messageMap;

	private boolean showKeywords;
	private JTextArea taParseErrors;

	/**
	 * Main method that displays the command prompter dialog. Note that this is fully modal and shows immediately; the call to this method blocks until the dialog is no longer
	 * showing.
	 * 
	 * @param window
	 *            The Component from which to get the parent Frame; can be null
	 * @param command
	 *            The command to display; can be 1) simple command 2) lib/command 3) command string, i.e. "RTVOBJD ..."
	 * @param aspGroup
	 *            The asp group of the system where the command is to be run.
	 * @param routingID
	 *            Used to determine which systems connection object to retrieve
	 * @param variableInfo
	 *            Any known variable information
	 * @return The completed command text; null if not completed or an error occurs
	 */
	public static String showCommand(Component window, String command, String aspGroup, BasicIdentifier routingID, VariableInfo variableInfo) {
		// This is fetched before any parsing, so a routing ID with no registered manager throws
		// NullPointerException even when the user would have cancelled.
		OS400CommandInfoDM mgrToUse = fetchManager(routingID);
		String cmdToPrompt = null;
		String libToPrompt = null;

		// Look for a command name alone. "Simple Prompter"
		String simpleCmd = null;
		// A name ending in "/" with no space and fewer than 11 characters is taken as a bare name
		// to search for. For example, "WRKJOB/" gives "WRKJOB", while "A/B/" gives "A" because
		// only the first slash part is kept.
		if (command != null && command.endsWith("/") && // appears to be command name (possibly slash prompt)
				command.length() < "__________/".length() && // Command name is no more than 10 characters
				command.indexOf(" ") == -1) {
			// A bare command name: let the user pick the command
			simpleCmd = command.split("/")[0]; // Command name might be here or library qual command name
		}

		// A null or empty command also opens the finder, with simpleCmd null. The finder's library
		// and ASP group replace the caller's aspGroup.
		if (simpleCmd != null || command == null || command.length() == 0) {
			OS400Object os400Obj = ObjectFinder.findCommand((Window) SwingUtilities.getRoot(window), routingID, simpleCmd);
			if (os400Obj == null) // Cancelled or no type specified? Done.
				return null;

			cmdToPrompt = os400Obj.getObject();
			libToPrompt = os400Obj.getLibrary();
			aspGroup = os400Obj.getAspGroup();
		} else { // not simple command name, must begin with a command or lib/command string
			StringTokenizer spaceTokens = new StringTokenizer(command, " ", false);
			// A command made only of spaces has no tokens, so nextToken throws
			// NoSuchElementException before the null check below. That check never fires, because
			// nextToken does not return null.
			String cmdAndLib = spaceTokens.nextToken();
			if (cmdAndLib == null) {
				JOptionPane.showMessageDialog(window, rbh.getText("unable_determine_command"), rbh.getText("err_getting_info"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			// Start at *LIBL, see if the first token has a lib
			libToPrompt = "*LIBL";
			cmdToPrompt = cmdAndLib;

			// Take care of things possibly qualified with lib
			StringTokenizer slashTokens = new StringTokenizer(cmdAndLib, "/", false);

			// Zero tokens, as with "/", also lands in the default branch and is reported as an
			// invalid command.
			switch (slashTokens.countTokens()) {
			case 1 : // just "Command"
				break;
			case 2 : // library/command
				libToPrompt = slashTokens.nextToken();
				cmdToPrompt = slashTokens.nextToken();
				break;
			default : // Something like "MyLib/Command/MyDevice" is "too many slashes"
				{
					JOptionPane.showMessageDialog(window, rbh.getMsg("invalid_command", command), rbh.getText("err_getting_info"), JOptionPane.ERROR_MESSAGE);
					return null;
				}
			}
		}

		CommandPrompterDialog dialog;
		Window parentFrame = null;

		if (window != null) {
			parentFrame = (Window) SwingUtilities.getRoot(window);
		}

		// The owner must be passed as a Frame or a Dialog for modality. Any other root window type
		// falls back to no owner.
		if (parentFrame == null)
			dialog = new CommandPrompterDialog((Frame) null);
		else if (parentFrame instanceof Frame)
			dialog = new CommandPrompterDialog((Frame) parentFrame);
		else if (parentFrame instanceof Dialog)
			dialog = new CommandPrompterDialog((Dialog) parentFrame);
		else
			dialog = new CommandPrompterDialog((Frame) null);

		// routingID must be set before internalSetCommand, because CommandWorker's field
		// initializer and the title fix both read it.
		dialog.routingID = routingID;
		dialog.internalSetCommand(mgrToUse, command, cmdToPrompt, libToPrompt, aspGroup, variableInfo);

		// setVisible(true) blocks here on the modal loop. returnString stays null unless OK
		// completes, so cancelling, a load error or closing the window all return null.
		dialog.returnString = null;
		dialog.setVisible(true); // This will block until the dialog is closed

		return dialog.returnString;
	}

	/**
	 * Sets the command to show and runs a worker that loads it and prompts the user for the values of the parameters.
	 * 
	 * @param object
	 *            The name of the object to set
	 * @param library
	 *            The library of the object to set
	 * @param aspGroup
	 *            The asp group of the system where the command is to be run.
	 */
	private void internalSetCommand(OS400CommandInfoDM commandInfoDM, String command, String object, String library, String aspGroup, VariableInfo variableInfo) {
		CommandWorker cmdWorker = new CommandWorker(commandInfoDM, command, object, library, aspGroup, variableInfo);
		// The dialog shows only the "loading" label until the worker's finished() swaps in the
		// parameter panel.
		suspendAndRun(cmdWorker);
	}

	private static OS400CommandInfoDM fetchManager(BasicIdentifier routingID) {
		OS400CommandInfoDM mySystemObjectManager = (OS400CommandInfoDM) ManagerRegistry.getManagerStartsWith(routingID, "COMMON.OS400CommandInfoDM");
		if (mySystemObjectManager == null)
			throw new NullPointerException("Unable to fetch the manager for " + routingID);

		return mySystemObjectManager;
	}

	private CommandPrompterDialog(final Frame frame) {
		super(frame, true);
		setupDialog();
	}

	private CommandPrompterDialog(final Dialog dialog) {
		super(dialog, true);
		setupDialog();
	}

	@Override
	protected void setupDialog() {
		/* Create the button panel */

		setDefaultHelp(CommonHelpManager.ID_COMMAND_PROMPTER);

		buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 5));

		okButton = new JButton(rbh.getStdMsg("ok_verb"));
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent aev) {
				okButtonAction();
			}
		});
		setDefaultButton(okButton);
		// OK and Cancel stay hidden until a command loads, so the user cannot act on a half-built
		// prompt.
		okButton.setVisible(false); // Will be made visible after command is loaded
		buttonPanel.add(okButton);

		cancelButton = new JButton(rbh.getStdMsg("cancel_verb"));
		setCancelButton(cancelButton);
		buttonPanel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent aev) {
				cancelButtonAction();
			}
		});
		cancelButton.setVisible(false); // Will be made visible after command is loaded

		commandLabel = new JLabel("", SwingConstants.CENTER);

		setTitle(rbh.getText("command_prompter"));

		JPanel centerPanel = new JPanel(new GridBagLayout());
		centerPanel.add(new JLabel(rbh.getText("load_command")), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(20,
				20, 20, 20), 0, 0));

		setCenterComponent(centerPanel, false);
	}

	/**
	 * Rebuilds the whole content pane with the label in row 0, comp in row 1 and the buttons last.
	 * When hasErrors is true, taParseErrors must already be set, and it takes row 2 at weight 0.25
	 * while comp takes 0.75, which moves the buttons to row 3.
	 */
	private void setCenterComponent(Component comp, boolean hasErrors) {
		Container contentPane = getContentPane();

		contentPane.removeAll();
		contentPane.setLayout(new GridBagLayout());

		contentPane.add(commandLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 6), 0, 0));
		GridBagConstraints gbcMain = new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 6, 0, 6), 0, 0);
		GridBagConstraints gbcButtons = new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);

		if (hasErrors) {
			gbcMain.weighty = 0.75;
			gbcButtons.gridy++; // Make room for the parse error area
		}

		contentPane.add(comp, gbcMain);

		if (hasErrors) {
			contentPane.add(new JScrollPane(taParseErrors, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), new GridBagConstraints(0, 2, 1, 1,
					1.0, 0.25, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 0, 0));
		}
		contentPane.add(buttonPanel, gbcButtons);

		contentPane.invalidate();
		WindowSizing.centerWindowOverWindow((Window) getParent(), this, true);
	}

	private void setCommand(PromptedCommand promptedCommand) throws Exception {
		// Cancel is shown before the null check, so even a failed load leaves a way out.
		cancelButton.setVisible(true);
		if (promptedCommand == null)
			throw new NullPointerException("Command passed in was null.");

		this.promptedCommand = promptedCommand;

		final String commandName = promptedCommand.getCommandName();
		Runnable runner = new Runnable() {
			@Override
			public void run() {
				setTitle(commandName);
				TitleUtil.fixTitle(CommandPrompterDialog.this, routingID);
				commandLabel.setText(promptedCommand.getDescription() + " (" + promptedCommand.getCommandName() + ")");

				JPanel paramPanel = new JPanel();
				ParameterEntry[] entries = promptedCommand.getEntries();
				// With no parameters, only OK is offered and no renderers are created.
				// rendererArray keeps its earlier value, normally null, and okButtonAction allows
				// for that.
				if (entries.length == 0) {
					cancelButton.setVisible(false); // No parameters, so only OK is offered
					cancelButton.setEnabled(false);
					okButton.setEnabled(true);
					okButton.setVisible(true);
					paramPanel.setLayout(new GridBagLayout());
					paramPanel.add(new JLabel(rbh.getText("no_params"), SwingConstants.CENTER), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(50, 20, 50, 20), 0, 0));

					setCenterComponent(paramPanel, false);
					okButton.requestFocusInWindow();
					return;
				}
				paramPanel.setLayout(new GridBagLayout());
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.anchor = GridBagConstraints.NORTHWEST;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(1, 5, 1, 5);

				EventRouter router = new EventRouter(promptedCommand);

				rendererArray = new ParameterRenderer[entries.length];
				for (int i = 0; i < entries.length; i++) {
					gbc.gridy = i;
					rendererArray[i] = ParameterRendererMap.getRenderer(entries[i], 0, false);
					paramPanel.add(rendererArray[i], gbc);

					// Odd rows are darkened to make alternating bands.
					if (i % 2 == 1) { // Darken every other background
						MultiParameterPanel.darkenBackground(rendererArray[i], paramPanel.getBackground());
					}
					router.addRenderer(rendererArray[i]);
				}
				gbc.gridy++;
				gbc.gridheight = GridBagConstraints.REMAINDER;
				gbc.weighty = 1.0;
				// The trailing filler takes all spare height so the rows stay packed at the top.
				paramPanel.add(new JPanel(), gbc); // Add an empty panel to use the remaining vertical space

				// Add the listener AFTER all the parameters have been added,
				// then fire parameterChanged for each renderer.
				for (int i = 0; i < rendererArray.length; i++) {
					// Listeners are attached only after every renderer exists, so routing never
					// meets a renderer that is missing. Firing an initial change for each one
					// applies the starting dependencies. Argument and state errors during this
					// first pass are ignored on purpose.
					rendererArray[i].addParameterListener(router);
					try {
						router.parameterChanged(new ParameterEvent(rendererArray[i]));
					} catch (IllegalArgumentException e) {
						// Nothing to do...
					} catch (IllegalStateException e) {
						// Nothing to do...
					}
					rendererArray[i].testSingleValue();
				}

				JScrollPane scrollPane = new JScrollPane(paramPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				scrollPane.getVerticalScrollBar().setUnitIncrement(15);

				String[] errors = promptedCommand.getParseErrors();
				boolean showErrors = (errors.length > 0);
				if (showErrors) {
					taParseErrors = new JTextArea(3, 40);

					for (int i = 0; i < errors.length; i++) {
						if (i > 0) {
							taParseErrors.append("\n");
						}
						taParseErrors.append(errors[i]);
					}

					taParseErrors.setCaretPosition(0);
				}

				setCenterComponent(scrollPane, showErrors);

				// Growing the size by 2 pixels forces a re-layout after the content is swapped.
				Dimension currentDim = CommandPrompterDialog.this.getSize();
				CommandPrompterDialog.this.setSize(currentDim.width + 2, currentDim.height + 2);

				okButton.setVisible(true);

				if (rendererArray.length == 0) {
					cancelButton.requestFocusInWindow();
				} else {
					rendererArray[0].getFirstComponent().requestFocusInWindow();
				}

				addF11Keystroke();
			}
		};

		// invokeAndWait lets exceptions from the runner reach the caller wrapped, and finished()
		// reports them.
		if (SwingUtilities.isEventDispatchThread())
			runner.run();
		else
			SwingUtilities.invokeAndWait(runner);
	}

	private void okButtonAction() {
		try {
			// Values are cleared and then reapplied from every renderer, so repeated OK presses do
			// not pile up earlier values.
			promptedCommand.clearValues();

			if (rendererArray != null) {
				for (int i = 0; i < rendererArray.length; i++) {
					rendererArray[i].applyValue();
				}
			}

			String message;
			if (((message = promptedCommand.checkRequiredParameters()) != null)) { // Check for all required parameters
				JOptionPane.showMessageDialog(this, message, rbh.getText("param_error"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (((message = promptedCommand.checkDependencies()) != null)) { // Check for all dependencies
				// checkDependencies returns a message ID that is looked up in the map loaded by
				// the worker. An ID that is not in the map shows a null message.
				JOptionPane.showMessageDialog(this, messageMap.getProperty(message), rbh.getText("param_error"), JOptionPane.WARNING_MESSAGE);
				return;
			}

			returnString = promptedCommand.getCommandString();
			setVisible(false); // Should get rid of dialog.
		} catch (IllegalArgumentException e) {
			ThrowableDialog.showWarning(this, rbh.getText("command_prompter"), rbh.getText("unable_build_command") + "\n" + e.getMessage(), e);
		} catch (IllegalStateException e) {
			ThrowableDialog.showWarning(this, rbh.getText("command_prompter"), rbh.getText("unable_build_command") + "\n" + e.getMessage(), e);
		} catch (Exception e) {
			ThrowableDialog.showThrowable(this, rbh.getText("unable_build_command"), e);
		}
	}

	private static void addDebuggingKeystroke(final JDialog dialog, final String xml) {
		// Ctrl+Shift+F12 copies the raw command XML to the clipboard for debugging. It is also
		// added to the error dialogs so it works when loading fails.
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
		JRootPane rootPane = dialog.getRootPane();
		// The input map key is a localized text while the action is registered as "XmlDebug". The
		// keystroke only fires when that text equals "XmlDebug".
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, rbh.getText("xml_debug"));
		rootPane.getActionMap().put("XmlDebug", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				String message = null;
				int type = 0;
				if (xml == null) {
					message = rbh.getText("no_debug_info");
					type = JOptionPane.WARNING_MESSAGE;
				} else {
					// Break the line after each tag so the XML is easier to read.
					ClipboardUtil.writeStringToClipboard(xml.replaceAll(">", ">\n"));
					message = rbh.getText("xml_ready");
					type = JOptionPane.INFORMATION_MESSAGE;
				}

				JOptionPane.showMessageDialog(dialog, message, rbh.getText("debug_title"), type);

			}
		});
	}

	private void addF11Keystroke() {
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0);
		// F11 toggles keyword display on every renderer. The flag is shared, so all renderers
		// switch together.
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "Keywords");
		rootPane.getActionMap().put("Keywords", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				if (rendererArray == null)
					return;

				showKeywords = !showKeywords;
				for (int i = 0; i < rendererArray.length; i++) {
					rendererArray[i].showKeywords(showKeywords);
				}
			}
		});
	}

	/**
	 * This class will retrieve the command info in a seperate thread and parse it.
	 */
	class CommandWorker extends SwingWorkerTarget {
		/**
		 * This initializer runs before the constructor body and calls fetchManager again. The
		 * constructor then overwrites the value, but a missing manager still throws at this point.
		 */
		OS400CommandInfoDM mgrToUse = fetchManager(routingID);
		PromptedCommand cwPromptedCommand;
		String commandString;
		String commandName;
		String library;
		String xml;
		String aspGroup;
		char[] charMap;
		VariableInfo variableInfo;

		CommandWorker(OS400CommandInfoDM mgrToUse, String commandString, String commandName, String library, String aspGroup, VariableInfo variableInfo) {
			this.mgrToUse = mgrToUse;
			this.commandString = commandString;
			this.commandName = commandName;
			this.library = library;
			this.aspGroup = aspGroup;
			this.variableInfo = variableInfo;
		}

		@Override
		public void construct() {
			try {
				// The command's XML is fetched for the current user. The debug key is added before
				// parsing so the XML can be copied even if parsing fails.
				xml = mgrToUse.getCommandInfo(CurrentUser.getInstance().getIdentity(), aspGroup, commandName, library);
				addDebuggingKeystroke(CommandPrompterDialog.this, xml);
				cwPromptedCommand = CommandParser.parse(XMLUtil.stringToDocument(xml));
			} catch (Exception e) {
				ThrowableDialog dialog = ThrowableDialog.create(3, CommandPrompterDialog.this, rbh.getStdMsg("error_noun"), rbh.getMsg("err_getting_info_msg", e
						.getMessage()), e);
				addDebuggingKeystroke(dialog, xml);
				dialog.setVisible(true);
				// Each failure shows its own error and closes the dialog, which unblocks
				// showCommand with a null result. setSuccessful(false) is called each time.
				setSuccessful(false);
				CommandPrompterDialog.this.setVisible(false);
				return;
			}

			try {
				// The character map must be set before setCommandString parses the user's text.
				charMap = mgrToUse.getCharMap();
				cwPromptedCommand.setCharMap(charMap);
			} catch (Exception e) {
				ThrowableDialog dialog = ThrowableDialog.create(3, CommandPrompterDialog.this, rbh.getStdMsg("error_noun"), rbh
						.getMsg("unable_retrieve_ebcdic_charset"), e);
				addDebuggingKeystroke(dialog, xml);
				dialog.setVisible(true);
				setSuccessful(false);
				CommandPrompterDialog.this.setVisible(false);
				return;
			}

			// Variable info is set before the command string is applied, so the values given can
			// be matched against known variables.
			cwPromptedCommand.setVariableInfo(this.variableInfo);

			try {
				cwPromptedCommand.setCommandString(commandString);
			} catch (Exception e) {
				ThrowableDialog dialog = ThrowableDialog.create(3, CommandPrompterDialog.this, rbh.getStdMsg("error_noun"), rbh.getMsg("unable_parse_command",
						e.getMessage()), e);
				addDebuggingKeystroke(dialog, xml);
				dialog.setVisible(true);
				setSuccessful(false);
				CommandPrompterDialog.this.setVisible(false);
				return;
			}

			cwPromptedCommand.setCommandManager(mgrToUse);

			try {
				String[] messages = cwPromptedCommand.getMessageIDs();
				String msgLib = cwPromptedCommand.getProductLibrary();
				// Messages come from the product library if there is one, otherwise from the
				// library used to find the command, which may be "*LIBL".
				if (msgLib == null)
					msgLib = library; // If there is no product library, use the library passed in.
				messageMap = mgrToUse.fetchMessages(CurrentUser.getInstance().getIdentity(), msgLib, cwPromptedCommand.getMessageFile(), messages);
			} catch (Exception e) {
				ThrowableDialog dialog = ThrowableDialog.create(3, CommandPrompterDialog.this, rbh.getStdMsg("error_noun"), rbh.getMsg("unable_parse_command",
						e.getMessage()), e);
				addDebuggingKeystroke(dialog, xml);
				dialog.setVisible(true);
				setSuccessful(false);
				CommandPrompterDialog.this.setVisible(false);
				return;
			}
		}

		@Override
		public void finished() {
			try {
				// If construct failed, cwPromptedCommand may be null and setCommand throws, so a
				// second error dialog is shown.
				CommandPrompterDialog.this.setCommand(cwPromptedCommand);
			} catch (Exception e) {
				ThrowableDialog dialog = ThrowableDialog.create(3, CommandPrompterDialog.this, rbh.getStdMsg("error_noun"), rbh.getText("unable_to_display"), e);
				addDebuggingKeystroke(dialog, xml);
				dialog.setVisible(true);
				setSuccessful(false);
				CommandPrompterDialog.this.setVisible(false);
				return;
			}
		}
	}
}
