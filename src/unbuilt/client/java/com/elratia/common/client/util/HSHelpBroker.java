package com.elratia.common.client.util;

import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.core.util.HelpInfo;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Vector;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class HSHelpBroker {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(HSHelpBroker.class);

    private HelpSet hs;

    private MyHelpBroker hb;

    private HelpInfo myHelpInfo;

    /**
     * This is a shared, unsynchronized cache holding one broker per application and help file.
     * Each entry lives for the life of the class.
     */
    private static HashMap<String, HSHelpBroker> hashMap = new HashMap<String, HSHelpBroker>();

    private static final Logger logger = Logger.getLogger(HSHelpBroker.class);

    public static final int NAVIGATOR_TOC = 0;

    public static final int NAVIGATOR_INDEX = 1;

    public static final int NAVIGATOR_SEARCH = 2;

    public HSHelpBroker(HelpInfo helpInfo) {
        myHelpInfo = helpInfo;
        createHelp();
    }

    public HSHelpBroker(HelpInfo helpInfo, Image icon) {
        myHelpInfo = helpInfo;
        createHelp(icon);
    }

    /**
     * Returns an <code>HSHelpBroker</code> using the default
     * icon.
     * @param helpInfo
     *        Object containing information about the help file to use.
     * @return A HelpBroker object for the help file.
     */
    public static HSHelpBroker getInstance(HelpInfo helpInfo) {
        return getInstance(helpInfo, null);
    }

    /**
     * Returns a help broker for the specified information.
     *
     * @param helpInfo
     *        Object containing information about the help file to use.
     * @param icon
     *        The icon to display in the help frame.  If <code>icon</code>
     *        is <code>null</code>, the default icon will be used.
     * @return A HelpBroker object for the help file.
     */
    public static HSHelpBroker getInstance(HelpInfo helpInfo, Image icon) {
        // The key ignores case, so "Automate" with "help.hs" and "AUTOMATE" with "HELP.HS" share
        // one broker. Only the first request's icon is ever applied.
        String path = helpInfo.getApplication().toUpperCase() + "." + helpInfo.getHelpFile().toUpperCase();
        HSHelpBroker HSHelpBroker = hashMap.get(path);
        if (HSHelpBroker == null) {
            HSHelpBroker = new HSHelpBroker(helpInfo, icon);
            hashMap.put(path, HSHelpBroker);
        }
        return HSHelpBroker;
    }

    private void displayHelp(Window parent, String targetID) {
        ((DefaultHelpBroker)hb).setActivationWindow(parent);
        try {
            hb.setCurrentID(targetID);
        } catch(Exception e) {
            String reason = e.getMessage();
            String message = rbh.getMsg("error_position_to_help_id", targetID, reason);
            throw new RuntimeException(message, e);
        }
        // Size and centering happen only on the first display. Later calls keep wherever the user
        // left the window.
        if (!hb.isDisplayed()) {
            Dimension prefSize = new Dimension(775, 575);
            hb.initPresentation();
            hb.setSize(prefSize);
            Window helpWindow = hb.getWindowPresentation().getHelpWindow();
            if (helpWindow != null) {
                WindowSizing.centerWindowOverWindow(parent, helpWindow, false);
            }
            hb.setDisplayed(true);
        }
    }

    /**
     * Displays the help navigator information for a item.
     * Using one of:
     * HSHelpBroker.NAVIGATOR_TOC
     * HSHelpBroker.NAVIGATOR_INDEX
     * HSHelpBroker.NAVIGATOR_SEARCH
     *
     * @param parent Parent component for the help window to be modal to.
     * @param helpInfo Object containing information about the help file
     *        to use.
     * @param navigatorId id of the navigator to display
     *                    (as defined in the HSHelpBroker class).
     * @param helpId Help id of the item.
     */
    public static void showHelpNavigator(Window parent, HelpInfo helpInfo, int navigatorId, String helpId) {
        HSHelpBroker helpBroker = null;
        try {
            // The frame's icon only matters if this is the first request for this help file.
            if (parent instanceof HSJFrame) {
                helpBroker = getInstance(helpInfo, ((HSJFrame)parent).getIconImage());
            }
            else {
                helpBroker = getInstance(helpInfo);
            }
            helpBroker.setCurrentNavigator(parent, navigatorId);
            helpBroker.displayHelp(parent, helpId);
        } catch(Exception e) {
            String message = rbh.getMsg("error_id", e.getMessage(), helpId);
            ThrowableDialog.showThrowable(parent, rbh.getText("help_error"), message, e);
            return;
        }
    }

    private void setCurrentNavigator(Window parent, int navigatorId) {
        // These strings are passed as navigator names and must match the navigators declared in
        // the help set.
        String currentView = "";
        ((DefaultHelpBroker)hb).setActivationWindow(parent);
        switch(navigatorId) {
        case NAVIGATOR_TOC:
            currentView = "TOC";
            break;
        case NAVIGATOR_INDEX:
            currentView = "Index";
            break;
        case NAVIGATOR_SEARCH:
            currentView = "Search";
            break;
        default:
            throw new RuntimeException(rbh.getMsg("invalid_nav_id", String.valueOf(navigatorId)));
        }
        hb.setCurrentView(currentView);
    }

    private void createHelp() {
        if (hs == null) {
            createHelpSet();
            hb = new MyHelpBroker(hs, ImageHandling.getIconFromClasspath("com/elratia/common/client/images/frame_icon_16.gif"));
            hb.initPresentation();
        }
    }

    private void createHelp(Image icon) {
        if (hs == null) {
            createHelpSet();
            // A null icon falls back to the same default classpath icon the one-argument
            // constructor uses.
            if (icon == null) {
                hb = new MyHelpBroker(hs, ImageHandling.getIconFromClasspath("com/elratia/common/client/images/frame_icon_16.gif"));
            }
            else {
                hb = new MyHelpBroker(hs, icon);
            }
            hb.initPresentation();
        }
    }

    class MyHelpBroker extends DefaultHelpBroker {

        public MyHelpBroker(HelpSet hs, ImageIcon icon) {
            super(hs);
            setHelpIcon(icon);
        }

        public MyHelpBroker(HelpSet hs, Image icon) {
            super(hs);
            setHelpIcon(icon);
        }

        public void setHelpIcon(ImageIcon icon) {
            // must be called at some point in time prior to displaying a help page //
            initPresentation();
            JFrame helpFrame = (JFrame)this.getWindowPresentation().getHelpWindow();
            if (helpFrame != null) {
                helpFrame.setIconImage(icon.getImage());
            }
        }

        public void setHelpIcon(Image icon) {
            // must be called at some point in time prior to displaying a help page //
            initPresentation();
            JFrame helpFrame = (JFrame)this.getWindowPresentation().getHelpWindow();
            if (helpFrame != null) {
                helpFrame.setIconImage(icon);
            }
        }

    }

    /**
     * The help path must be one URL, such as a jar or directory. The help set file is then
     * searched for by name through a loader built only from it.
     */
    private void createHelpSet() {
        // Locate the HelpSet file and names of the products supported. //
        String helpPath = getHelpPath();

        // Convert the paths to jar files, to URL's for the ClassLoader. //
        URL[] url = convertToURL(helpPath);

        if (url == null) {
            String message = rbh.getMsg("error_converting_path", helpPath);
            throw new RuntimeException(message);
        }

        URLClassLoader cl;
        try {
            cl = new URLClassLoader(url);
        } catch(Exception e) {
            String message = rbh.getMsg("error_init_class_loader", url.toString());
            throw new RuntimeException(message, e);
        }

        // Specify the help set file name and its location. //
        String helpFile = getHelpFile();
        URL hsURL = HelpSet.findHelpSet(cl, helpFile);
        if (hsURL == null) {
            String message = rbh.getMsg("cant_find_helpset", helpFile);
            throw new RuntimeException(message);
        }

        // Create the HelpSet. //
        try {
            // Loading is wrapped so callers only ever see RuntimeException from this method.
            hs = new HelpSet(cl, hsURL);
        } catch(HelpSetException hse) {
            String message = rbh.getMsg("cant_load_helpset", hsURL.toString());
            throw new RuntimeException(message, hse);
        }
    }

    /**
     * Returns a one-element array, or null when the path is not a valid URL. The cause is logged
     * only at debug level, so the caller's message is all that shows.
     */
    private URL[] convertToURL(String helpPath) {
        Vector vector = new Vector();
        URL[] urls = null;

        try {
            vector.addElement(new URL(helpPath));
            urls = new URL[vector.size()];
            vector.copyInto(urls);
        } catch(Exception e) {
            String message = rbh.getMsg("cant_create_url", helpPath);
            logger.debug(message, e);
            urls = null;
        }

        return urls;
    }

    private String getHelpPath() {
        return myHelpInfo.getHelpFilePath();
    }

    private String getHelpFile() {
        return myHelpInfo.getHelpFile();
    }


}
