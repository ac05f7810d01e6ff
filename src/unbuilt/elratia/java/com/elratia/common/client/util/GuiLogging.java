/*
 * Adds a rolling log file to the root logger at startup and builds a Logging menu with None, Info
 * and Trace radio items plus a View log item. The selected level is kept in one static field.
 * applyLoggingLevel changes the root logger level only when the selection differs and returns a
 * message that the frame variant shows in a dialog. getLogFileName finds the appender named
 * "outfile" on the root config, both to report the log path and to enable or disable viewing the
 * log. View log opens that file in Notepad through cmd.exe.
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

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.RollingFileManager;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.config.AppenderRef;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * Utility class for creating a simple logging menu and setting up and changing logging levels in
 * the UI.
 *
 */
public class GuiLogging {

    private static final Logger logger = LogManager.getLogger(GuiLogging.class);
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(GuiLogging.class
            .getName());

    /**
     * These IDs also serve as resource key prefixes. For example, "logging-info" reads
     * "logging-info_name", "logging-info_mnemonic" and "logging-info_desc", and its action command
     * is "logging-info-command".
     */
    public static final String NONE_ID = "logging-none";
    public static final String INFO_ID = "logging-info";
    public static final String TRACE_ID = "logging-trace";

    /**
     * Returned by getLogFileName when no file appender is found; the menu compares against it to
     * disable View log.
     */
    private static final String STANDARD_OUTPUT = "standard output";

    /**
     * The name startLogging gives its appender and the name getLogFileName looks up; both depend
     * on it staying the same.
     */
    private static String OUTFILE_KEY = "outfile";

    // Logging level as selected in the UI.
    private static String loggingLevel;

    private GuiLogging() {
        // Cannot instantiate.
    }

    /**
     * Sets up a rolling log file for the root logger, unless running in development mode.
     *
     * @param logFileName File inside userHome to use.
     */
    public static void startLogging(String logFileName, String productName) {
        // In development mode no file appender is added, so getLogFileName reports standard output
        // unless the existing configuration already has an "outfile" appender.
        if (!HSJvmProperties.isRuntimeModeDevelopment()) // DISABLE LOGGING IF DEV MODE
        {
            // The log lives in the product's user home directory, joined with the platform file
            // separator.
            String fullLogFileName = GuiUserHome.getUserHomeDirectoryForProduct(productName)
                    + File.separator + logFileName;

            final LoggerContext context = (LoggerContext) LogManager.getContext(false);
            final Configuration config = context.getConfiguration();
            final PatternLayout layout = PatternLayout.newBuilder()
                    .withConfiguration(config)
                    .withPattern("%d %-5p %-12t %-35c{1} - %m%n")
                    .build();
            //  2Mb files, and 5 of those:
            final SizeBasedTriggeringPolicy policy = SizeBasedTriggeringPolicy
                    .createPolicy("2048KB");
            // At most five rolled files are kept, and each roll happens when the active file
            // reaches the 2048KB trigger.
            final DefaultRolloverStrategy strategy = DefaultRolloverStrategy.newBuilder()
                    .withMax("5")
                    .withConfig(config)
                    .build();
            final RollingFileManager fileManager = RollingFileManager.getFileManager(fullLogFileName,
                    fullLogFileName, true, true, policy, strategy, null, layout, 8192, true, true,
                    null, null, null, config);
            // The size policy is initialized against the manager for this same file before the
            // appender is built with that policy.
            policy.initialize(fileManager);
            // Registered under OUTFILE_KEY so getLogFileName can find it later. The file pattern
            // is the same as the file name.
            final RollingFileAppender appender = RollingFileAppender.newBuilder()
                    .withName(OUTFILE_KEY)
                    .withFilePattern(fullLogFileName)
                    .withAppend(true)
                    .withImmediateFlush(true)
                    .withFileName(fullLogFileName)
                    .withPolicy(policy)
                    .withStrategy(strategy)
                    .build();

            // The appender is started before it is attached, so it can accept events as soon as
            // the loggers are updated.
            appender.start();
            config.addAppender(appender);
            final AppenderRef ref = AppenderRef.createAppenderRef("File", Level.INFO, null);
            final AppenderRef[] refs = new AppenderRef[] { ref };
            // The root logger config is created additive at INFO with the new appender. The empty
            // name used here is the same name that applyLoggingLevel and getLogFileName pass to
            // getLoggerConfig.
            final LoggerConfig loggerConfig = LoggerConfig.createLogger(true, Level.INFO, "",
                    "true", refs, null, config, null);
            loggerConfig.addAppender(appender, Level.INFO, null);
            config.addLogger("", loggerConfig);

            // Without updateLoggers, loggers that already exist would keep their old configuration
            // and not write to the new file.
            context.updateLoggers();
        }
    }

    /**
     * Null until a level has been applied or the menu has been opened once.
     */
    public static String getLoggingLevel() {
        return loggingLevel;
    }

    /**
     * Without a frame the change message is dropped; only the level changes.
     */
    public static void setLoggingLevel(String level) {
        applyLoggingLevel(level);
    }

    /**
     * A dialog appears only when the level actually changed, because applyLoggingLevel returns
     * null otherwise.
     */
    public static void setLoggingLevel(String level, JFrame frame) {
        String message = applyLoggingLevel(level);
        if (message != null) {
            JOptionPane.showMessageDialog(frame, message, rbh.getText("info"),
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Null inputs and a null current level both count as none, so a first call with null or
     * NONE_ID changes nothing and returns null. For example, with Info current, asking for Trace
     * sets the root level to TRACE and returns the Trace message with the log file name. The
     * stored level is updated before the branch, and an unknown ID throws
     * IllegalArgumentException.
     */
    private static String applyLoggingLevel(String level) {
        // UI LEVEL THAT IS BEING SET BELOW
        String localLevel = level;

        // NULL CHECKS ON PARAMETERS.
        if (localLevel == null) {
            localLevel = NONE_ID;
        }
        if (loggingLevel == null) {
            loggingLevel = NONE_ID;
        }

        if (localLevel.equals(loggingLevel)) {
            return null; // Clicking same level again or started that way.
        }
        loggingLevel = localLevel;

        final LoggerContext context = (LoggerContext) LogManager.getContext(false);
        final Configuration config = context.getConfiguration();

        if (loggingLevel.equals(NONE_ID)) {
            // The none message is logged before logging is switched off, so the switch itself
            // still reaches the log.
            logger.info(rbh.getText("NoneMessage"));
            config.getLoggerConfig("").setLevel(Level.OFF);
            context.updateLoggers();
            return rbh.getText("NoneMessage");
        } else if (loggingLevel.equals(INFO_ID)) {
            config.getLoggerConfig("").setLevel(Level.INFO);
            context.updateLoggers();
            // Here the start message is logged only after the level is raised, so it is recorded.
            logger.info(rbh.getText("LoggingStart"));
            return rbh.getMsg("InfoMessage", getLogFileName());
        } else if (loggingLevel.equals(TRACE_ID)) {
            config.getLoggerConfig("").setLevel(Level.TRACE);
            context.updateLoggers();

            logger.info(rbh.getText("LoggingStart"));
            return rbh.getMsg("TraceMessage", getLogFileName());
        } else {
            throw new IllegalArgumentException("Unknown log level: " + localLevel);
        }
    }

    /**
     * Creates the logging menu.
     *
     */
    public static JMenu getLoggingMenu(final JFrame parent) {
        // The mouse listeners cast the parent to AbstractExplorerFrame, so the parent must be one
        // or hovering the menu throws ClassCastException.
        JMenu menu = new JMenu();
        menu.setMnemonic('L');
        menu.setText(rbh.getText("logging"));
        menu.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                ((AbstractExplorerFrame) parent).setStatusBarTextOnce(rbh.getText("logging"));
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                ((AbstractExplorerFrame) parent).setStatusBarTextOnce("");
            }

            @Override
            public void mouseExited(MouseEvent ev) {
                ((AbstractExplorerFrame) parent).resetStatusBarText();
            }
        });

        menu.setIcon(HSImages.getImage("com/elratia/common/client/images/empty_action_16.gif"));

        // The button group keeps the None, Info and Trace items mutually exclusive.
        ButtonGroup selectionGroup = new ButtonGroup();
        final JMenuItem noneItem = addActionToRadioButtonMenu(menu, createNoneAction(parent), selectionGroup);
        final JMenuItem infoItem = addActionToRadioButtonMenu(menu, createInfoAction(parent), selectionGroup);
        final JMenuItem traceItem = addActionToRadioButtonMenu(menu, createTraceAction(parent), selectionGroup);
        final JMenuItem viewLogItem = new JMenuItem(rbh.getText("view_log"));
        menu.addSeparator();
        menu.add(viewLogItem);
        viewLogItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                showLog(parent, getLogFileName());
            }
        });

        viewLogItem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                ((AbstractExplorerFrame) parent).setStatusBarTextOnce(viewLogItem.getText());
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                ((AbstractExplorerFrame) parent).setStatusBarTextOnce(viewLogItem.getText());
            }

            @Override
            public void mouseExited(MouseEvent ev) {
                ((AbstractExplorerFrame) parent).resetStatusBarText();
            }
        });

        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                // Each time the menu opens, the radio selection and View log state are re-synced
                // from loggingLevel, because the level may have been set elsewhere. A null level
                // is stored as none here.
                if ((loggingLevel != null) && !loggingLevel.equals(NONE_ID)) {
                    if (loggingLevel.equals(GuiLogging.INFO_ID)) {
                        selectionGroup.setSelected(infoItem.getModel(), true);
                        viewLogItem.setEnabled(true);
                    } else if (loggingLevel.equals(GuiLogging.TRACE_ID)) {
                        selectionGroup.setSelected(traceItem.getModel(), true);
                        viewLogItem.setEnabled(true);
                    }
                } else {
                    // No level set yet, so 'none' is selected.
                    loggingLevel = GuiLogging.NONE_ID;
                    selectionGroup.setSelected(noneItem.getModel(), true);
                    viewLogItem.setEnabled(false);
                }
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });

        menu.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                // When the menu component is shown, View log is enabled only if a file appender
                // exists.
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
        final LoggerContext context = (LoggerContext) LogManager.getContext(false);
        final Configuration config = context.getConfiguration();
        // Looks up the root logger appender registered as "outfile"; the appender added in
        // startLogging is registered under this name.
        Appender appender = config.getLoggerConfig("").getAppenders().get(OUTFILE_KEY);
        // RollingFileAppender and FileAppender are checked separately; any other appender type, or
        // no appender, yields STANDARD_OUTPUT.
        if (appender instanceof RollingFileAppender) {
            return ((RollingFileAppender) appender).getFileName();
        } else if (appender instanceof FileAppender) {
            return ((FileAppender) appender).getFileName();
        } else {
            return STANDARD_OUTPUT;
        }
    }

    /**
     * Each level action calls setLoggingLevel with the frame, so a dialog reports the change. The
     * action is marked as not requiring a server connection.
     */
    private static HSAction createNoneAction(final JFrame parent) {
        HSAction action = new HSAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setLoggingLevel(GuiLogging.NONE_ID, parent);
            }
        };

        action = basicActionSetup(action, NONE_ID, true, true, true);
        action.setServerConnectionRequired(false);

        return action;
    }

    private static HSAction createInfoAction(final JFrame parent) {
        HSAction action = new HSAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setLoggingLevel(GuiLogging.INFO_ID, parent);
            }
        };

        action = basicActionSetup(action, INFO_ID, true, true, true);
        action.setServerConnectionRequired(false);

        return action;
    }

    private static HSAction createTraceAction(final JFrame parent) {
        HSAction action = new HSAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setLoggingLevel(GuiLogging.TRACE_ID, parent);
            }
        };

        action = basicActionSetup(action, TRACE_ID, true, true, true);
        action.setServerConnectionRequired(false);

        return action;
    }

    /**
     * The mnemonic is the first character of the "_mnemonic" text, so an empty resource value
     * makes charAt throw.
     */
    private static HSAction basicActionSetup(HSAction action, String id, boolean setName,
            boolean setMnemonic, boolean setDescription) {
        action.setActionCommand(id + "-command");
        if (setName) {
            action.setName(rbh.getText(id + "_name"));
        }
        if (setMnemonic) {
            action.setMnemonicKey((rbh.getText(id + "_mnemonic")).charAt(0));
        }
        if (setDescription) {
            action.setLongDescription(rbh.getText(id + "_desc"));
        }
        return action;
    }

    /**
     * The item is added to the button group and to the menu in call order, which sets the order of
     * the radio items.
     */
    private static JRadioButtonMenuItem addActionToRadioButtonMenu(JMenu menu, Action action,
            ButtonGroup selectionGroup) {
        JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(action);
        selectionGroup.add(menuItem);
        menu.add(menuItem);

        return menuItem;
    }

    /**
     * A missing file gives a warning and no process. Otherwise Notepad is started through cmd.exe
     * without waiting for it, and any exception from starting it is shown in a dialog.
     */
    public static void showLog(JFrame parent, String logFileName) {
        File file = new File(logFileName);
        String[] command;

        try {
            if (!file.exists()) {
                ThrowableDialog.showWarning(parent, rbh.getMsg("log_file_not_exist", file.getAbsolutePath()),
                        null);
                return;
            }
            command = new String[] { "cmd.exe", "/C", "notepad", file.getAbsolutePath() };

            Runtime.getRuntime().exec(command);
        } catch (Exception ex) {
            ThrowableDialog.showThrowable(parent, rbh.getMsg("unable_open_file", file.getAbsolutePath()), ex);
        }
    }
}
