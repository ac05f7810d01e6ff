/*
 * Read-only editor pane that shows a quick view for an explorer node: loadData turns the node's
 * key into a property lookup and a system-classpath resource, and setQuickViewText renders either
 * plain text or a URL page as HTML. The pane takes its size and background from its parent the
 * first time content arrives, and lookup failures fall back to the localized not-available
 * message.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JEditorPane;

import org.apache.log4j.Logger;

public class TextQuickView extends JEditorPane implements QuickViewable {
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(TextQuickView.class);
    private static final Logger logger = Logger.getLogger(TextQuickView.class);

    private Dimension paneSize;
    private ResourceBundle properties;
    static final String QV = "QUICK_VIEW";
    static final String NOT_AVAILABLE = rbh.getMsg("quick_view_not_available");

    public TextQuickView(ResourceBundle properties) {
        this.properties = properties;
        jbInit();
    }

    /**
     * Constructor to be used for showing a plain message.
     * 
     * @param message
     */
    public TextQuickView(String message) {
        jbInit();
        setText(message);
    }

    public void loadData(ExplorerNode node, BasicIdentifier sessionID) {
        String quickViewKey = (String) node.getQuickViewKey();
        try {
            // USES QUICKVIEW PROPS FILES
            jbInit();
            this.setContentType("text/plain");
            // The placeholder is set first so it stays visible when the resource cannot be found,
            // since a null from getSystemResource makes setQuickViewText do nothing.
            this.setText(TextQuickView.NOT_AVAILABLE);
            // For key "orders" the bundle entry "QUICK_VIEW.orders" must name a resource path; a
            // missing entry throws and lands in the catch below, which shows "orders - " plus the
            // not-available message.
            setQuickViewText(ClassLoader.getSystemResource(properties.getString(TextQuickView.QV + "." + quickViewKey)));
        } catch (Exception e) {
            logger.error("Error showing quickview.", e);
            if (quickViewKey != null && !quickViewKey.equals("")) {
                setQuickViewText(quickViewKey + " - " + NOT_AVAILABLE);
            } else {
                setQuickViewText(NOT_AVAILABLE);
            }
        }
    }

    public void setQuickViewText(Object obj) {
        // Make sure panel size set
        if (obj != null) {
            // Parent size is captured only once, on the first non-null content while the pane has
            // a parent; later calls keep that preferred size even if the parent is resized.
            if ((paneSize == null) && (getParent() != null)) {
                paneSize = getParent().getSize();

                if (getParent().getBackground() != null) {
                    this.setBackground(getParent().getBackground());
                }

                setPreferredSize(paneSize);
            }

            if (obj instanceof String) {
                this.setContentType("text/plain");
                setText((String) obj);
            } else if (obj instanceof URL) {
                try {
                    this.setContentType("text/html");
                    setPage((URL) obj);
                } catch (IOException exp) {
                    logger.error("Error loading quickview file.", exp);
                    setText(TextQuickView.NOT_AVAILABLE);
                }
            }

            // An empty rectangle at the origin scrolls the view back to the top-left corner for
            // the new content.
            Rectangle rect = new Rectangle();
            scrollRectToVisible(rect);
        }
    }

    void jbInit() {
        setBackground(getBackground());
        setEditable(false);
        setMargin(new Insets(6, 6, 6, 6));
    }
}
