package com.elratia.common.client.util;

import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.core.util.HSJvmProperties;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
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
 * Manages GUI logging.
 */
public class GuiLogging
{
	// Allowable logging levels
	public static final String NONE_ID = "logging-none";
	public static final String INFO_ID = "logging-info";
	public static final String TRACE_ID = "logging-trace";
	private static final String STANDARD_OUTPUT = "standard output";
	/**
	 * Name linking the appender definition to getLogFileName's lookup; both must use the same key.
	 */
	private static String OUTFILE_KEY = "outfile";// Arbitrary name

	private static String loggingLevel;// Current logging level

	private static final Logger logger = Logger.getLogger(GuiLogging.class);
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(GuiLogging.class.getName());

	private GuiLogging()
	{
	}

	/**
	 * Configure logging. In development mode the log4j.properties file is
	 * watched; otherwise a rolling file appender is set up in the product's
	 * user home directory.
	 *
	 * @param name The name of the log file.
	 * @param product The product whose user home directory holds the log file.
	 */
	public static void startLogging(String name, String product)
	{
		// Development mode reloads log4j.properties from the working directory every 5000 ms.
		if (HSJvmProperties.isRuntimeModeDevelopment())
		{
			String file = "log4j.properties";
			PropertyConfigurator.configureAndWatch(file, 5000);
		}
		else
		{
			String installDir = GuiUserHome.getUserHomeDirectoryForProduct(product);
			String file = installDir + File.separator + name;
			
			Properties props = new Properties();
			// The root logger starts OFF, so nothing is logged until a level is applied; this
			// matches the null-means-none handling in applyLoggingLevel.
			props.setProperty("log4j.rootLogger", "OFF, " + OUTFILE_KEY);

			props.setProperty("log4j.appender." + OUTFILE_KEY, "org.apache.log4j.RollingFileAppender");
			props.setProperty("log4j.appender." + OUTFILE_KEY + ".File", file);
			props.setProperty("log4j.appender." + OUTFILE_KEY + ".Append", "true");
			props.setProperty("log4j.appender." + OUTFILE_KEY + ".layout.ConversionPattern", "%d %-5p %-12t %-35c{1} - %m%n");
			// Keeps one backup, so at most two files of about 2048KB each exist.
			props.setProperty("log4j.appender." + OUTFILE_KEY + ".MaxBackupIndex", "1");
			props.setProperty("log4j.appender." + OUTFILE_KEY + ".layout", "org.apache.log4j.PatternLayout");
			props.setProperty("log4j.appender." + OUTFILE_KEY + ".MaxFileSize", "2048KB");
			props.setProperty("log4j.appender." + OUTFILE_KEY + ".ImmediateFlush", "true");

			org.apache.log4j.PropertyConfigurator.configure(props);
		}
	}

	public static String getLoggingLevel()
	{
		return loggingLevel;
	}

	/**
	 * Set the logging level of the client console.
	 *
	 */
	public static void setLoggingLevel(String level)
	{
		// Returns nothing; any message from the level change is discarded.
		applyLoggingLevel(level);
	}

	/**
	 * Set the logging level of the client console.
	 *
	 * @param shell The frame that owns the message dialog shown when the level changes.
	 */
	public static void setLoggingLevel(String level, JFrame shell)
	{
		String message = applyLoggingLevel(level);

		if (message != null)
		{
			JOptionPane.showMessageDialog(shell, message, rbh.getText("info"),
					JOptionPane.INFORMATION_MESSAGE);
		}

	}

	/**
	 * Change the logging level of the client console.
	 *
	 * Return a message indicating what level is now set, if a new level is
	 * set, otherwise return null.
	 */
	private static String applyLoggingLevel(String newLoggingLevelString)
	{
		// Null stands for "no change", so the dialog is skipped when the level is re-selected.
		String retVal = null;

		/* If new level is null then set it to equal new level none. */
		if (newLoggingLevelString == null)
			newLoggingLevelString = NONE_ID;

		/* If current level is null then set it to equal new level none. */
		if (loggingLevel == null)
			loggingLevel = NONE_ID;

		/* Determine if the new level is different than the current level. */
		if (newLoggingLevelString.equals(loggingLevel))
		{
			/* The new level is the same as the current level so return null. */
			retVal = null;
		}
		else
		{
			/* Set the new level. */
			loggingLevel = newLoggingLevelString;

			/* Look at the possible levels and apply the correct one. */
			if (loggingLevel.equals(NONE_ID))
			{
				// Logged before switching to OFF, so the notice is still written.
				logger.info(rbh.getText("NoneMessage"));
				Logger.getRootLogger().setLevel(Level.OFF);
				retVal = rbh.getText("NoneMessage");
			}
			else if (loggingLevel.equals(INFO_ID))
			{
				// The level is raised before logging, so the start line is recorded.
				Logger.getRootLogger().setLevel(Level.INFO);
				logger.info(rbh.getText("LoggingStart"));
				retVal = rbh.getMsg("InfoMessage", getLogFileName());
			}
			else if (loggingLevel.equals(TRACE_ID))
			{
				Logger.getRootLogger().setLevel(Level.TRACE);
				logger.info(rbh.getText("LoggingStart"));
				retVal = rbh.getMsg("TraceMessage", getLogFileName());
			}
			else
			{
				// loggingLevel has already been overwritten before this throw, so a bad ID leaves
				// the stored level unknown; the menu then ignores it.
				throw new IllegalArgumentException("Unknown log level: " + newLoggingLevelString);
			}
		}

		return retVal;
	}

	/**
	 * Returns The menu which contains the event logging level and viewing selections
	 * for the main shell of the client console program.
	 *
	 * @param shell The main shell of the client console program which has this
	 * menu.
	 */
	public static JMenu getLoggingMenu(final JFrame shell)
	{
		JMenu menuLogging = new JMenu();
		// The mnemonic is hard-coded rather than taken from the bundle.
		menuLogging.setMnemonic('L');// LOCALIZEME
		menuLogging.setText(rbh.getText("logging"));
		menuLogging.setIcon(HSImages.getImage("com/elratia/common/client/images/empty_action_16.gif"));

		/* Add the actions to the logging menu. */
		final ButtonGroup selectionGroup = new ButtonGroup();
		final JRadioButtonMenuItem noneItem = GuiLogging.addActionToRadioButtonMenu(menuLogging,
				GuiLogging.createNoneAction(shell), selectionGroup);
		final JRadioButtonMenuItem infoItem = GuiLogging.addActionToRadioButtonMenu(menuLogging,
				GuiLogging.createInfoAction(shell), selectionGroup);
		final JRadioButtonMenuItem traceItem = GuiLogging.addActionToRadioButtonMenu(menuLogging,
				GuiLogging.createTraceAction(shell), selectionGroup);
		final JMenuItem viewLogItem = new JMenuItem(rbh.getText("view_log"));
		/* The view log option is only active when the logging level is not none. */
		menuLogging.addSeparator();
		menuLogging.add(viewLogItem);
		viewLogItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				showLog(shell, getLogFileName());
			}
		});

		// Selection is resynced each time the menu opens, because setLoggingLevel can change the
		// level elsewhere.
		menuLogging.addMenuListener(new MenuListener()
		{
			public void menuCanceled(MenuEvent arg0)
			{
			}

			public void menuDeselected(MenuEvent arg0)
			{
			}

			public void menuSelected(MenuEvent arg0)
			{
				/* The level can be changed elsewhere, so make sure that
				 * the current level is selected. */
				if (loggingLevel == null || loggingLevel.equals(GuiLogging.NONE_ID))
				{
					loggingLevel = GuiLogging.NONE_ID;
					selectionGroup.setSelected(noneItem.getModel(), true);
					viewLogItem.setEnabled(false);
				}
				else if (loggingLevel.equals(GuiLogging.INFO_ID))
				{
					selectionGroup.setSelected(infoItem.getModel(), true);
					viewLogItem.setEnabled(true);
				}
				else if (loggingLevel.equals(GuiLogging.TRACE_ID))
				{
					selectionGroup.setSelected(traceItem.getModel(), true);
					viewLogItem.setEnabled(true);
				}
				/* unknown logging levels will be ignored */
			}
		});
		
		// This can re-enable view-log even when the level is none; the menuSelected listener runs
		// later, when the menu opens, and overrides it.
		menuLogging.addComponentListener(new ComponentAdapter() 
		{
			@Override
			public void componentShown(ComponentEvent e) 
			{
				String fileName = getLogFileName();
				if (STANDARD_OUTPUT.equals(fileName))
				{
					viewLogItem.setEnabled(false);
				}
				else
				{
					viewLogItem.setEnabled(true);
				}
			}
		});

		return menuLogging;
	}
	
	private static String getLogFileName()
	{
		Logger rootLogger = Logger.getRootLogger();
		// The cast fails with ClassCastException if a non-file appender is registered under this
		// key. No appender, as in development mode, yields the "standard output" marker.
		FileAppender appender = (FileAppender)rootLogger.getAppender(OUTFILE_KEY);
		if (appender == null)
		{
			return STANDARD_OUTPUT;
		}
		return appender.getFile();
	}

	/**
	 * @return The "None" event logging level action for this console.
	 *
	 * @param shell The main shell of the client console program.
	 */
	private static HSAction createNoneAction(final JFrame shell)
	{
		HSAction retVal = new HSAction()
		{

			public void actionPerformed(ActionEvent ae)
			{
				setLoggingLevel(NONE_ID, shell);
			}
		};

		GuiLogging.basicActionSetup(retVal, NONE_ID, true, true, true);
		// Logging changes work without a server connection.
		retVal.setServerConnectionRequired(false);

		return retVal;
	}

	/**
	 * @return The "Info" event logging level action for this console.
	 *
	 * @param shell The main shell of the client console program.
	 */
	private static HSAction createInfoAction(final JFrame shell)
	{
		HSAction retVal = new HSAction()
		{

			public void actionPerformed(ActionEvent ae)
			{
				setLoggingLevel(INFO_ID, shell);
			}
		};

		GuiLogging.basicActionSetup(retVal, INFO_ID, true, true, true);
		retVal.setServerConnectionRequired(false);

		return retVal;
	}

	/**
	 * Create an action which causes the logging level to trace.  This will
	 * report "everything."
	 *
	 * @return The "Trace" event logging level action for this console.
	 *
	 * @param shell The main shell of the client console program.
	 */
	private static HSAction createTraceAction(final JFrame shell)
	{
		HSAction retVal = new HSAction()
		{

			public void actionPerformed(ActionEvent ae)
			{
				setLoggingLevel(TRACE_ID, shell);
			}
		};

		GuiLogging.basicActionSetup(retVal, TRACE_ID, true, true, true);
		retVal.setServerConnectionRequired(false);

		return retVal;
	}

	/**
	 * Sets the action command of the given action from the identifier and,
	 * as requested, its name, mnemonic and description from the resource bundle.
	 *
	 * @param newAction HSAction The given Action.
	 * @param identifier String A identifier code for the given action.
	 * @param nameRequired boolean Set true if the name should be set.
	 * @param mnemonicRequired boolean Set true if the mnemonic should be set.
	 * @param descriptionRequired boolean Set true if the description should be set.
	 * @return HSAction The given action.
	 */
	private static HSAction basicActionSetup(HSAction newAction,
			String identifier,
			boolean nameRequired,
			boolean mnemonicRequired,
			boolean descriptionRequired)
	{
		newAction.setActionCommand(identifier + "-command");

		/* Optional based on the parameters given. */
		if (nameRequired)
			newAction.setName(rbh.getText(identifier + "_name"));
		if (mnemonicRequired)
			newAction.setMnemonicKey(rbh.getText(identifier + "_mnemonic").charAt(0));
		if (descriptionRequired)
			newAction.setLongDescription(rbh.getText(identifier + "_desc"));

		return newAction;
	}
	
	/**
	 * Add a new Action to the RadioButtonmenu and return a JMenuItem for the Action
	 * Use this method instead of the buildin menu addAction method because this
	 * allows for different a Swing Action types to remain distinct and display properly
	 * within the menu.
	 *
	 * @param menu the menu to receive the Action
	 * @param newAction the new action to add to the menu
	 */
	private static JRadioButtonMenuItem addActionToRadioButtonMenu(JMenu menu,
		Action newAction,
		ButtonGroup selectionGroup)
	{
		// Each item gets its own radio item bound to the action, so the group keeps the three
		// choices mutually exclusive.
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(newAction);

		selectionGroup.add(item);
		menu.add(item);

		return item;
	}
	
	/**
	 * @param filePath The file path/name to be displayed in notepad.
	 */
	public static void showLog(JFrame app, String filePath)
	{
		// For the "standard output" marker, this checks a relative file by that name, which is
		// normally absent, so a warning is shown.
		File f = new File(filePath);
		
		try
		{
			if (!f.exists())
			{
				ThrowableDialog.showWarning(app, rbh.getMsg("log_file_not_exist", f.getAbsolutePath()), null);
				return;
			}
			
			// Opens the log through cmd.exe and notepad, so this works only on Windows. The path
			// is passed as its own array element, not spliced into a command string.
			String[] cmd = { "cmd.exe", "/C", "notepad", f.getAbsolutePath() };
			Runtime.getRuntime().exec(cmd);
		}
		catch (Exception e)
		{
			ThrowableDialog.showThrowable(app, rbh.getMsg("unable_open_file", f.getAbsolutePath()), e);
		}
	}
}
