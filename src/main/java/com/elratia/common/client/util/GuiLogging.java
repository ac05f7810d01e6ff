/*
 * Sets up log4j for a GUI client and lets the user switch the root logger between off, info and
 * trace from a Swing menu. startLogging must run first: outside development mode it installs a
 * rolling file appender named by OUTFILE_KEY and leaves the root logger off. The menu's radio
 * actions call setLoggingLevel, which records the choice in the shared static loggingLevel,
 * changes the root level and shows a dialog only when the level really changed. The "view log"
 * item reads the file name back from that appender and opens it in notepad.
 */
package com.elratia.common.client.util;

import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.explorer.AbstractExplorerFrame;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.core.util.HSJvmProperties;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Logging utilities and menu construction for GUI software.
 * Encapsulates logging tasks.
 */
public class GuiLogging {
	
	private static final Logger logger = Logger.getLogger(GuiLogging.class);

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(GuiLogging.class.getName());
	
	public static final String NONE_ID = "logging-none";
	public static final String INFO_ID = "logging-info";
	public static final String TRACE_ID = "logging-trace";
	private static final String STANDARD_OUTPUT = "standard output";
	
	/**
	 * Appender name shared by startLogging, which registers it, and getLogFileName, which looks it
	 * up on the root logger.
	 */
	private static String OUTFILE_KEY = "outfile";
	
	/**
	 * Current level id, shared by every frame's menu; it stays null until applyLoggingLevel runs
	 * or a menu is first opened, and both treat null as NONE_ID.
	 */
	private static String loggingLevel;
	
	// Prevent instantiation.
	private GuiLogging(){}
	
	public static void startLogging(String logFileName, String productName) {
		// In development mode log4j.properties is re-read every 5000 ms, and the outfile appender
		// may not exist, so getLogFileName then reports standard output.
		if (HSJvmProperties.isRuntimeModeDevelopment()) {
			// In Development mode, check for log4j.properties file
			PropertyConfigurator.configureAndWatch("log4j.properties", 5000);
		}
		else {
			// Hard code log4j setup outside of development mode; the root logger starts OFF
			// until a logging level is chosen by the user.
			
			String fullLogFileName = GuiUserHome.getUserHomeDirectoryForProduct(productName) + File.separator + logFileName;

			// The appender rolls at 2048KB and keeps one backup, so at most about two files of log
			// data remain; Append keeps earlier sessions.
			Properties props = new Properties();
			props.setProperty("log4j.rootLogger", "OFF, " + OUTFILE_KEY);
			props.setProperty("log4j.appender." + OUTFILE_KEY, "org.apache.log4j.RollingFileAppender");
			props.setProperty("log4j.appender." + OUTFILE_KEY + ".File", fullLogFileName);
			props.setProperty("log4j.appender." + OUTFILE_KEY + ".Append", "true");
			props.setProperty("log4j.appender." + OUTFILE_KEY + ".layout.ConversionPattern", "%d %-5p %-12t %-35c{1} - %m%n");
			props.setProperty("log4j.appender." + OUTFILE_KEY + ".MaxBackupIndex", "1");
			props.setProperty("log4j.appender." + OUTFILE_KEY + ".layout", "org.apache.log4j.PatternLayout");
			props.setProperty("log4j.appender." + OUTFILE_KEY + ".MaxFileSize", "2048KB");
			props.setProperty("log4j.appender." + OUTFILE_KEY + ".ImmediateFlush", "true");
			PropertyConfigurator.configure(props);
		}
	}

	public static String getLoggingLevel() {
		return loggingLevel;
	}

	/**
	 * Applies the level without any dialog; the returned message is discarded.
	 */
	public static void setLoggingLevel(String level) {
		applyLoggingLevel(level);
	}

	public static void setLoggingLevel(String level, JFrame frame) {
		// A null message means the level was unchanged, so reselecting the current radio item
		// shows nothing.
		String message = applyLoggingLevel(level);
		if (message != null) {
			JOptionPane.showMessageDialog(frame, message, rbh.getText("info"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	private static String applyLoggingLevel(String level) {
		String localLevel = level;
		// A null request is treated as "none", and an unset current level counts as "none" too, so
		// setting null before any level was chosen does nothing.
		if (localLevel == null) {
			localLevel = NONE_ID;
		}
		if (loggingLevel == null) {
			loggingLevel = NONE_ID;
		}
		if (localLevel.equals(loggingLevel)) {
			return null;
		}

		loggingLevel = localLevel;
		if (loggingLevel.equals(NONE_ID)) {
			// The notice is logged before the root goes OFF so it can still reach the file under
			// the previous level.
			logger.info(rbh.getText("NoneMessage"));
			Logger.getRootLogger().setLevel(Level.OFF);
			return rbh.getText("NoneMessage");
		} else if (loggingLevel.equals(INFO_ID)) {
			// For info and trace the root level is raised first, so the start message that follows
			// is recorded. The returned text names the active log file.
			Logger.getRootLogger().setLevel(Level.INFO);
			logger.info(rbh.getText("LoggingStart"));
			return rbh.getMsg("InfoMessage", getLogFileName());
		} else if (loggingLevel.equals(TRACE_ID)) {
			Logger.getRootLogger().setLevel(Level.TRACE);
			logger.info(rbh.getText("LoggingStart"));
			return rbh.getMsg("TraceMessage", getLogFileName());
		} else {
			// loggingLevel has already been overwritten when this throws, so it keeps the unknown
			// id afterwards.
			throw new IllegalArgumentException("Unknown log level: " + localLevel);
		}
	}
	
	public static JMenu getLoggingMenu(final JFrame parent) {
		final JMenu menu = new JMenu();
		menu.setMnemonic('L');
		menu.setText(rbh.getText("logging"));
		// parent must be an AbstractExplorerFrame; any other JFrame fails with a
		// ClassCastException on the first mouse event over the menu.
		menu.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				((AbstractExplorerFrame) parent).setStatusBarTextOnce(rbh.getText("logging"));
			}

			public void mouseClicked(MouseEvent e) {
				((AbstractExplorerFrame) parent).setStatusBarTextOnce("");
			}

			public void mouseExited(MouseEvent ev) {
				((AbstractExplorerFrame) parent).resetStatusBarText();
			}

		});
		menu.setIcon(HSImages.getImage("com/elratia/common/client/images/empty_action_16.gif"));

		// None/info/trace are radio buttons.
		ButtonGroup selectionGroup = new ButtonGroup();
		// All three items share one ButtonGroup, so selecting one clears the others.
		final JMenuItem noneItem = addActionToRadioButtonMenu(menu, createNoneAction(parent), selectionGroup);
		final JMenuItem infoItem = addActionToRadioButtonMenu(menu, createInfoAction(parent), selectionGroup);
		final JMenuItem traceItem = addActionToRadioButtonMenu(menu, createTraceAction(parent), selectionGroup);
		
		// This is not a radio button.
		final JMenuItem viewLogItem = new JMenuItem(rbh.getText("view_log"));
		menu.addSeparator();
		menu.add(viewLogItem);
		viewLogItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				showLog(parent, getLogFileName());
			}
		});
		viewLogItem.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				((AbstractExplorerFrame) parent).setStatusBarTextOnce(viewLogItem.getText());
			}

			public void mouseClicked(MouseEvent e) {
				((AbstractExplorerFrame) parent).setStatusBarTextOnce(viewLogItem.getText());
			}

			public void mouseExited(MouseEvent ev) {
				((AbstractExplorerFrame) parent).resetStatusBarText();
			}

		});
		
		// Menu 'select' event happens when menu pulls down.
		menu.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent e) {
			}

			public void menuDeselected(MenuEvent e) {
			}

			// Syncs the radio selection with loggingLevel each time the menu opens, since the
			// level can also change through setLoggingLevel outside this menu. View log is enabled
			// only when a level other than none is set.
			public void menuSelected(MenuEvent e) {
				if (loggingLevel == null || loggingLevel.equals(NONE_ID)) {
					loggingLevel = NONE_ID;
					selectionGroup.setSelected(noneItem.getModel(), true);
					viewLogItem.setEnabled(false);
				} else if (loggingLevel.equals(INFO_ID)) {
					selectionGroup.setSelected(infoItem.getModel(), true);
					viewLogItem.setEnabled(true);
				} else if (loggingLevel.equals(TRACE_ID)) {
					selectionGroup.setSelected(traceItem.getModel(), true);
					viewLogItem.setEnabled(true);
				}
			}
		});

		// This catches when the menu actually pops up.
		menu.addComponentListener(new ComponentAdapter() {
			// Disables view log when no file appender exists. Because this listener and
			// menuSelected both set the item's enabled state, whichever runs last decides it.
			public void componentShown(ComponentEvent e) {
				if (STANDARD_OUTPUT.equals(getLogFileName())) {
					viewLogItem.setEnabled(false);
				} else {
					viewLogItem.setEnabled(true);
				}
			}
		});
		
		return menu;

	}
	
	private static String getLogFileName() {
		// The cast assumes the outfile appender is a FileAppender, as configured in startLogging.
		// A missing appender yields the STANDARD_OUTPUT marker rather than null.
		FileAppender appender = (FileAppender) Logger.getRootLogger().getAppender(OUTFILE_KEY);
		if (appender == null) {
			return STANDARD_OUTPUT;
		} else {
			return appender.getFile();
		}
	}

	private static HSAction createNoneAction(final JFrame parent) {
		HSAction action = new HSAction() {
			public void actionPerformed(ActionEvent e) {
				GuiLogging.setLoggingLevel(NONE_ID, parent);
			}
		};
		// Looks up resource keys built from the id, e.g. "logging-info_name",
		// "logging-info_mnemonic" and "logging-info_desc"; the action command becomes
		// "logging-info-command".
		basicActionSetup(action, NONE_ID, true, true, true);
		// These actions do not require a server connection.
		action.setServerConnectionRequired(false);
		return action;
	}
	
	private static HSAction createInfoAction(final JFrame parent) {
		HSAction action = new HSAction() {
			public void actionPerformed(ActionEvent e) {
				GuiLogging.setLoggingLevel(INFO_ID, parent);
			}
		};
		basicActionSetup(action, INFO_ID, true, true, true);
		action.setServerConnectionRequired(false);
		return action;
	}
	
	private static HSAction createTraceAction(final JFrame parent) {
		HSAction action = new HSAction() {
			public void actionPerformed(ActionEvent e) {
				GuiLogging.setLoggingLevel(TRACE_ID, parent);
			}
		};
		basicActionSetup(action, TRACE_ID, true, true, true);
		action.setServerConnectionRequired(false);
		return action;
	}
	
	private static HSAction basicActionSetup(HSAction action, String id, boolean setName, boolean setMnemonic, boolean setDescription) {
		action.setActionCommand(id + "-command");
		if (setName) {
			action.setName(rbh.getText(id + "_name"));
		}
		if (setMnemonic) {
			// Only the first character of the mnemonic text is used; an empty resource string
			// throws StringIndexOutOfBoundsException.
			action.setMnemonicKey(rbh.getText(id + "_mnemonic").charAt(0));
		}
		if (setDescription) {
			action.setLongDescription(rbh.getText(id + "_desc"));
		}
		
		return action;
	}
	
	/**
	 * Registers the item with the group and adds it to the menu in call order, which fixes the
	 * none, info, trace order.
	 */
	private static JRadioButtonMenuItem addActionToRadioButtonMenu(JMenu menu, Action action, ButtonGroup selectionGroup) {
		JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(action);
		selectionGroup.add(menuItem);
		menu.add(menuItem);
		return menuItem;
	}
	
	public static void showLog(final JFrame parent, String logFileName) {
		File file = new File(logFileName);

		try {
			// A missing file gives a warning dialog and returns before notepad is started.
			if (!file.exists()) {
				ThrowableDialog.showWarning(parent, rbh.getMsg("log_file_not_exist", file.getAbsolutePath()), null);
				return;
			}

			// Launch notepad directly so the path is not parsed by a shell.
			String command[] = { "notepad", file.getAbsolutePath() };
			// The process is started without waiting for it; failures to launch are caught below
			// and shown in a dialog naming the file.
			Runtime.getRuntime().exec(command);
		} catch (Exception ex) {
			ThrowableDialog.showThrowable(parent, rbh.getMsg("unable_open_file", file.getAbsolutePath()), ex);
		}

	}
}
