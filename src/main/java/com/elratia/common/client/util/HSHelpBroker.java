/*
 * Shows application help either in a JavaHelp window or by opening a page in the system browser,
 * depending on the help type in HelpInfo. showHelpNavigator is the entry point: type 1 goes to
 * showWebHelp, and any other type goes through a cached broker. That broker is fetched or created
 * by getInstance, switched to the requested navigator tab, and then positioned on the help ID by
 * displayHelp. Brokers are cached in a static map per application and help file, so each HelpSet
 * is loaded once and its window is reused. The optional static help ID map is shared by all
 * callers and only affects web help.
 */
package com.elratia.common.client.util;

import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.core.util.HelpInfo;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HSHelpBroker {
    /**
     * Resource bundle used for every localized error and message text thrown or shown by this
     * class.
     */
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(HSHelpBroker.class);

    private HelpSet hs;
    /**
     * Created by createHelp from the loaded HelpSet; it stays null when the help type is not 0,
     * because the constructors skip createHelp in that case.
     */
    private MyHelpBroker hb;
    private HelpInfo myHelpInfo;
    /**
     * Cache of brokers keyed by upper-cased application and help file joined by a dot. For
     * example, application "myApp" and file "guide.hs" give the key "MYAPP.GUIDE.HS". Entries are
     * never removed, so a broker lives for the rest of the JVM.
     */
    private static HashMap<String, HSHelpBroker> hashMap = new HashMap<String, HSHelpBroker>();
    private final static Logger logger = LogManager.getLogger(HSHelpBroker.class);

    /**
     * The three navigator constants are turned into the JavaHelp view names "TOC", "Index" and
     * "Search" by setCurrentNavigator; any other value makes it throw.
     */
    public static final int NAVIGATOR_TOC = 0;
    public static final int NAVIGATOR_INDEX = 1;
    public static final int NAVIGATOR_SEARCH = 2;

    /**
     * Static and shared by every broker. While it is null, showWebHelp uses help IDs directly as
     * page anchors.
     */
    private static Map<String, String> helpIDMap;

    /**
     * Builds the JavaHelp set and window right away only for help type 0; other types keep just
     * the HelpInfo.
     */
    public HSHelpBroker(HelpInfo helpInfo) {
        myHelpInfo = helpInfo;
        if (helpInfo.getHelpType() == 0) {
            createHelp();
        }
    }

    /**
     * The image becomes the help frame's icon; a null image falls back to the default icon on the
     * classpath.
     */
    public HSHelpBroker(HelpInfo helpInfo, Image image) {
        myHelpInfo = helpInfo;
        if (helpInfo.getHelpType() == 0) {
            createHelp(image);
        }
    }

    public static HSHelpBroker getInstance(HelpInfo helpInfo) {
        return getInstance(helpInfo, null);
    }

    /**
     * The image only matters the first time a key is seen. Later calls with the same application
     * and file return the cached broker with its original icon.
     */
    public static HSHelpBroker getInstance(HelpInfo helpInfo, Image image) {
        String hashMapKey = helpInfo.getApplication().toUpperCase() + "." + helpInfo.getHelpFile().toUpperCase();
        HSHelpBroker myInstance = hashMap.get(hashMapKey);

        if (myInstance == null) {
            myInstance = new HSHelpBroker(helpInfo, image);
            hashMap.put(hashMapKey, myInstance);
        }

        return myInstance;
    }

    /**
     * Any failure to position on the ID, such as an unknown ID, is rethrown with a localized
     * message. The sizing block runs only while the broker is not yet displayed, so the first
     * showing is 775 by 575 and centered over the parent. Later calls only move to the new ID and
     * keep the size and position the user chose.
     */
    private void displayHelp(Window parent, String helpID) {
        hb.setActivationWindow(parent);
        try {
            hb.setCurrentID(helpID);
        } catch (Exception ex) {
            String errMsg = ex.getMessage();
            String err = rbh.getMsg("error_position_to_help_id", helpID, errMsg);
            throw new RuntimeException(err, ex);
        }

        if (!hb.isDisplayed()) {
            Dimension dim;
            dim = new Dimension(775, 575);
            
            hb.initPresentation();

            hb.setSize(dim);

            Window window = hb.getWindowPresentation().getHelpWindow();
            if (window != null) {
                WindowSizing.centerWindowOverWindow(parent, window, false);
            }
            hb.setDisplayed(true);
        }
    }

    /**
     * Exceptions from building or showing JavaHelp are caught here and shown in a dialog instead
     * of reaching the caller. The navigator is set before displayHelp so the window opens on the
     * requested tab.
     */
    public static void showHelpNavigator(Window parent, HelpInfo helpInfo, int helpNavigatorID, String helpID) {
        // Type 1 means browser help; every other type goes through the JavaHelp broker.
        if (helpInfo.getHelpType() == 1) {
            showWebHelp(helpInfo, helpNavigatorID, helpID);
        } else {
            Image myImage = null;
            try {
                HSHelpBroker hshb;

                // Only an HSJFrame parent supplies its own icon image for the help window.
                if (parent instanceof HSJFrame) {
                    HSJFrame myParent = (HSJFrame) parent;
                    myImage = myParent.getIconImage();
                    hshb = HSHelpBroker.getInstance(helpInfo, myImage);
                } else {
                    hshb = HSHelpBroker.getInstance(helpInfo);
                }

                hshb.setCurrentNavigator(parent, helpNavigatorID);
                hshb.displayHelp(parent, helpID);
            } catch (Exception ex) {
                ThrowableDialog.showThrowable(parent, rbh.getText("help_error"),
                        rbh.getMsg("error_id", ex.getMessage(), helpID), ex);
            }
        }
    }

    /**
     * Displays help for a given id by launching the system's default browser
     * and passing a url to it to tell it what to load. Uses the helpIDMap to
     * resolve the help topic the browser should navigate to.
     * 
     * @param helpInfo
     * @param helpNavigatorID
     * @param helpID
     */
    public static void showWebHelp(HelpInfo helpInfo, int helpNavigatorID, String helpID) {
        // Mapped topics replace the raw ID. For example, with the map holding "intro" to
        // "topic_intro", the browser is sent to the help URL followed by "#topic_intro"; an
        // unmapped "intro" stays "#intro".
        String anchor = helpID;
        if (helpIDMap != null) {
            String topicURL = helpIDMap.get(helpID);
            if (topicURL != null) {
                anchor = topicURL;
            }
        }
        String url = helpInfo.getHelpURL() + "#" + anchor;
        try {
            // A failure to launch the browser with an IOException is only logged at debug level,
            // so the user sees no error.
            Desktop.getDesktop().browse(URI.create(url));
        } catch (IOException ex) {
            logger.debug("Unable to launch web browser to display help.", ex);
        }
    }

    /**
     * The activation window is set first so the view change applies to the help window tied to
     * this parent.
     */
    private void setCurrentNavigator(Window parent, int navigatorID) {
        String name = "";
        hb.setActivationWindow(parent);

        switch (navigatorID) {
            case NAVIGATOR_TOC:
                name = "TOC";
                break;

            case NAVIGATOR_INDEX:
                name = "Index";
                break;

            case NAVIGATOR_SEARCH:
                name = "Search";
                break;

            default:
                throw new RuntimeException(rbh.getMsg("invalid_nav_id", String.valueOf(navigatorID)));
        }

        hb.setCurrentView(name);
    }

    /**
     * The null check on the HelpSet makes repeated calls do nothing once help is built.
     * initPresentation is called so the help window exists before it is first shown.
     */
    private void createHelp() {
        if (hs == null) {
            // If the helpset hasn't been created, create it.
            createHelpSet();

            hb = new MyHelpBroker(hs, ImageHandling.getIconFromClasspath("com/elratia/common/client/images/frame_icon_16.png"));
            hb.initPresentation();
        }
    }

    /**
     * Same as createHelp but with a caller-supplied icon, falling back to the classpath icon when
     * the image is null.
     */
    private void createHelp(Image myImage) {
        if (hs == null) {
            // If the helpset hasn't been created, create it.
            createHelpSet();
            if (myImage == null) {
                hb = new MyHelpBroker(hs, ImageHandling.getIconFromClasspath("com/elratia/common/client/images/frame_icon_16.png"));
            } else {
                hb = new MyHelpBroker(hs, myImage);
            }
            hb.initPresentation();
        }
    }

    /**
     * This inner class extends DefaultHelpBroker and allows the icon to be set
     * on the help frame.
     */
    class MyHelpBroker extends DefaultHelpBroker {

        /**
         * Setting the icon forces the presentation to be created first, because the help window
         * only exists after initPresentation.
         */
        public MyHelpBroker(HelpSet hs, ImageIcon icon) {
            super(hs);
            setHelpIcon(icon);
        }

        public MyHelpBroker(HelpSet hs, Image icon) {
            super(hs);
            setHelpIcon(icon);
        }

        /**
         * getHelpWindow can be null before a presentation exists, so the icon is only applied when
         * a frame is there. The cast assumes the window presentation is a JFrame.
         */
        public void setHelpIcon(ImageIcon icon) {
            initPresentation();

            JFrame frame = (JFrame) getWindowPresentation().getHelpWindow();

            if (frame != null) {
                frame.setIconImage(icon.getImage());
            }

        }

        public void setHelpIcon(Image icon) {
            initPresentation();

            JFrame frame = (JFrame) getWindowPresentation().getHelpWindow();

            if (frame != null) {
                frame.setIconImage(icon);
            }

        }
    }

    /**
     * Builds the HelpSet in strict order: help path to URL array, URL array to class loader, class
     * loader to helpset URL, and helpset URL to HelpSet. Each step that fails throws a
     * RuntimeException with a localized message, which showHelpNavigator turns into a dialog.
     */
    private void createHelpSet() {
        URL[] urlList;
        URL url;
        String helpPath = getHelpPath();
        ClassLoader classLoader;

        urlList = convertToURL(helpPath);

        if (urlList == null) {
            String err = rbh.getMsg("error_converting_path", helpPath);
            throw new RuntimeException(err);
        }

        try {
            classLoader = new URLClassLoader(urlList);
        } catch (Exception ex) {
            String err = rbh.getMsg("error_init_class_loader", urlList.toString());
            throw new RuntimeException(err, ex);
        }

        // The help file name is looked up through the class loader built over the help path, not
        // through the application's own classpath.
        url = HelpSet.findHelpSet(classLoader, getHelpFile());
        if (url == null) {
            String err = rbh.getMsg("cant_find_helpset", getHelpFile());
            throw new RuntimeException(err);
        }

        try {
            hs = new HelpSet(classLoader, url);
        } catch (HelpSetException ex) {
            String err = rbh.getMsg("cant_load_helpset", url.toString());
            throw new RuntimeException(err, ex);
        }
    }

    /**
     * Converts a URL string to an array holding that single URL. Returns null
     * if the string is not a valid URL.
     */
    private URL[] convertToURL(String spec) {
        // A spec without a protocol, such as "docs/help", makes the URL constructor throw. That
        // error is logged at debug level and null is returned, which createHelpSet reports as a
        // conversion error.
        URL back[];
        Vector<URL> v = new Vector<URL>();

        try {
            URL url = new URL(spec);
            v.addElement(url);
            back = new URL[v.size()];
            v.copyInto(back);
        } catch (Exception ex) {
            String err = rbh.getMsg("cant_create_url", spec);
            logger.debug(err, ex);
            back = null;
        }
        return back;
    }

    /**
     * The map is stored as given and replaces any earlier one for all brokers; passing null turns
     * off ID mapping.
     */
    public static void setHelpIDMap(Map<String, String> map) {
        helpIDMap = map;
    }

    private String getHelpPath() {
        return myHelpInfo.getHelpFilePath();
    }

    private String getHelpFile() {
        return myHelpInfo.getHelpFile();
    }
}
