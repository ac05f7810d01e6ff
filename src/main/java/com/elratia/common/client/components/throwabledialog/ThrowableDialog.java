/*
 * Shows one or more throwables in a modal dialog. The dialog has a severity icon, a folded message
 * and optional recovery hints from a RecoverableException, and keeps a details tree hidden until
 * asked for. Every static show method funnels into create, which picks an owner window from the
 * parent component, then sets title, message, icon and tree in that order; internalShowThrowable
 * then makes the dialog visible on the event thread and waits. In the tree, each throwable holds
 * its stack frames as leaves, then its cause chain and any throwables carried by bad-data
 * exceptions, nested recursively. The details button toggles the tree and the copy button, and the
 * copy button puts the message, recovery text and printed stack traces on the system clipboard.
 */
package com.elratia.common.client.components.throwabledialog;

import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ErrorList;
import com.elratia.common.core.access.ErrorTable;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.RecoverableException;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.TextFolder;
import com.elratia.common.tl.access.ChameleonThrowable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.CharArrayWriter;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ThrowableDialog extends HSJDialog
{
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ThrowableDialog.class);

    /**
     * These two texts also serve as the toggle state: the details listener decides what to do by
     * comparing the button text with SHOW_DETAILS, so the two must differ.
     */
    private static final String SHOW_DETAILS = rbh.getText("show_details");
    private static final String HIDE_DETAILS = rbh.getText("hide_details");

    /**
     * The root itself is hidden by initGUI, so each top-level throwable shows as a top row; all
     * three objects share this one model.
     */
    private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
    private DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
    private JTree tree = new JTree(treeModel);

    /**
     * Holds the array exactly as passed to setThrowables; the copy action prints these again, and
     * their causes come out through printStackTrace rather than through the tree.
     */
    private Throwable[] topLevelThrowables;

    private JPanel detailsPanel;
    private JButton showHideDetailsButton;
    private JLabel messageLabel;
    private JLabel recoveryLabel;
    private JButton closeButton;
    private JButton copyClipboardButton;
    private JLabel iconLabel;
    private JScrollPane messageScrollPane;

    /**
     * Severity codes for setMode and create; any other value makes setMode throw
     * IllegalArgumentException.
     */
    public static final int INFORMATION = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;

    /**
     * Builds the clipboard text in a fixed order, each part on its own line: message label text,
     * recovery label text, then an "Additional info:" header and the printed stack traces. Label
     * texts are copied as set, HTML markup included.
     */
    private class CopyClipboardListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();

            StringBuffer clipboardContents = new StringBuffer();

            String msg = messageLabel.getText();

            if (msg != null)
            {
                clipboardContents.append(msg);
            }

            msg = recoveryLabel.getText();

            if (msg != null)
            {
                if (clipboardContents.length() > 0)
                {
                    clipboardContents.append('\n');
                }

                clipboardContents.append(msg);
            }

            // getThrowableString returns a string even for an empty array, so this block and its
            // header are written on every copy.
            msg = getThrowableString();

            if (msg != null)
            {
                if (clipboardContents.length() > 0)
                {
                    clipboardContents.append('\n');
                }

                clipboardContents.append("Additional info:");
                clipboardContents.append('\n');
                clipboardContents.append(msg);
            }

            // With a null owner the dialog gets no notice when something else later replaces the
            // clipboard contents.
            cb.setContents(new StringSelection(clipboardContents.toString()), null);
        }
    }

    private class ShowHideDetailsListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (showHideDetailsButton.getText().equals(SHOW_DETAILS))
            {
                detailsPanel.setVisible(true);

                copyClipboardButton.setVisible(true);

                showHideDetailsButton.setText(HIDE_DETAILS);
                showHideDetailsButton.setMnemonic(rbh.getText("details_mnemonic").charAt(0));

                // The first row is selected only if the tree has rows and nothing is selected yet,
                // so a selection the user made survives hiding and showing the details again.
                if (rootNode.getChildCount() > 0 && tree.getSelectionCount() == 0)
                {
                    tree.getSelectionModel().setSelectionPath(tree.getPathForRow(0));
                }
            }
            else
            {
                copyClipboardButton.setVisible(false);

                detailsPanel.setVisible(false);

                showHideDetailsButton.setText(SHOW_DETAILS);
                showHideDetailsButton.setMnemonic(rbh.getText("details_mnemonic").charAt(0));
            }

            // pack recomputes the size for the panel just shown or hidden, and the dialog is
            // recentred because that size changed.
            ThrowableDialog.this.pack();
            ThrowableDialog.this.centerOverParent();
        }
    }

    private class CloseListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            // Closing goes through the inherited cancelButtonAction instead of disposing the
            // dialog here.
            ThrowableDialog.this.cancelButtonAction();
        }
    }

    /**
     * Stack-frame leaves are drawn plain in the label colour, and throwable nodes with children
     * bold in the ElraTia.errorForeground colour. A throwable with no stack frames, no cause and
     * no nested errors has no children, so it is a leaf and is drawn plain.
     */
    private class ThrowableTreeCellRenderer extends DefaultTreeCellRenderer
    {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
                boolean hasFocus)
        {
            Font plain = UIManager.getFont("Label.font");

            if (leaf)
            {
                setFont(plain.deriveFont(Font.PLAIN));

                setTextNonSelectionColor(UIManager.getColor("Label.foreground"));
                setTextSelectionColor(UIManager.getColor("Label.foreground"));
            }
            else
            {
                setFont(plain.deriveFont(Font.BOLD));

                setTextNonSelectionColor(UIManager.getColor("ElraTia.errorForeground"));
                setTextSelectionColor(UIManager.getColor("ElraTia.errorForeground"));
            }

            // The colours are set before the superclass call, which picks the foreground from
            // them; the icon is cleared after it because that call assigns one.
            Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            // No icons needed on the throwable tree nodes
            setIcon(null);

            return c;
        }
    }

    /**
     * Constructors are private, so dialogs come only from create; this ownerless one sets modality
     * itself, and create passes true to the owned ones.
     */
    private ThrowableDialog()
    {
        super();

        this.setModal(true);

        initGUI();
    }

    private ThrowableDialog(Frame owner, boolean modal)
    {
        super(owner, modal);

        initGUI();
    }

    private ThrowableDialog(Dialog owner, boolean modal)
    {
        super(owner, modal);

        initGUI();
    }

    /**
     * Show an Error message using a dialog and the ChameleonException stuff
     *
     * @param parent the parent component for the message
     * @param extra - extra message info (assumed to have already been translated)
     * @param throwables - exceptions
     */
    public static void showThrowables(Component parent, String extra, Throwable[] throwables)
    {
        internalShowThrowable(ERROR, parent, rbh.getText("error"), extra, throwables);
    }

    /**
     * Show a warning message using a dialog and the ChameleonException stuff
     *
     * @param parent the parent component for the message
     * @param extra - extra message info (assumed to have already been translated)
     * @param throwables - exceptions
     */
    public static void showWarningThrowables(Component parent, String extra, Throwable[] throwables)
    {
        internalShowThrowable(WARNING, parent, rbh.getText("error"), extra, throwables);
    }

    public static void showThrowable(Component parent, String extra, Throwable ex)
    {
        // Uses the "error" resource text as title; the four-argument overload chooses between
        // warning and error icons.
        showThrowable(parent, rbh.getText("error"), extra, ex);
    }

    /**
     * Show an error message using a dialog and the ChameleonException stuff
     *
     * @param parent the parent component for the message
     * @param title error dialog title
     * @param extra - extra message info (assumed to have already been translated)
     * @param ex - the error
     */
    public static void showThrowable(Component parent, String title, String extra, Throwable ex)
    {
        // An IllegalArgumentException is shown with the warning icon; any other throwable, null
        // included, gets the error icon.
        int type = ERROR;

        if (ex instanceof IllegalArgumentException)
        {
            type = WARNING;
        }

        internalShowThrowable(type, parent, title, extra, ex);
    }

    /**
     * Show a warning message using a dialog and the ChameleonException stuff
     *
     * @param parent the parent component for the message
     * @param extra - extra message info (assumed to have already been translated)
     * @param ex - the error
     */
    public static void showWarning(Component parent, String extra, Throwable ex)
    {
        // The title comes from rbh.getStdMsg, unlike the error variants, which use getText.
        internalShowThrowable(WARNING, parent, rbh.getStdMsg("warning_noun"), extra, ex);
    }

    /**
     * Show a warning message using a dialog and the ChameleonException stuff
     *
     * @param parent the parent component for the message
     * @param title error dialog title
     * @param extra - extra message info (assumed to have already been translated)
     * @param ex - the error
     */
    public static void showWarning(Component parent, String title, String extra, Throwable ex)
    {
        internalShowThrowable(WARNING, parent, title, extra, ex);
    }

    /**
     * Show an information message using a dialog and the ChameleonException stuff
     *
     * @param parent the parent component for the message
     * @param title error dialog title
     * @param extra - extra message info (assumed to have already been translated)
     * @param ex - the error
    */
    public static void showInformation(Component parent, String title, String extra, Throwable ex)
    {
        internalShowThrowable(INFORMATION, parent, title, extra, ex);
    }

    /**
     * A null throwable becomes a one-element array holding null, which adds no tree node.
     */
    private static void internalShowThrowable(int mode, Component parent, String title, String extra, Throwable ex)
    {
        internalShowThrowable(mode, parent, title, extra, new Throwable[] {ex});
    }

    private static void internalShowThrowable(int mode, Component parent, String title, String extra, Throwable[] wex)
    {
        final ThrowableDialog dialog = create(mode, parent, title, extra, wex);

        Runnable showDialogRunnable = new Runnable()
        {
            public void run()
            {
                dialog.setVisible(true);
            }
        };

        // create asks for a modal dialog in each branch, so setVisible returns only after it
        // closes; on the event thread it is called directly, since invokeAndWait cannot be used
        // from that thread.
        if (SwingUtilities.isEventDispatchThread())
        {
            showDialogRunnable.run();
        }
        else
        {
            try
            {
                // From any other thread the caller waits here until the dialog has been closed.
                SwingUtilities.invokeAndWait(showDialogRunnable);
            }
            catch(Exception e)
            {
                // If something bad happened, just run the show runnable now without the invoke and wait
                showDialogRunnable.run();
            }
        }
    }

    public static ThrowableDialog create(int mode, Component parent, String title, String extra, Throwable ex)
    {
        return create(mode, parent, title, extra, new Throwable[] {ex});
    }

    /**
     * With no parent, or no root window for it, the dialog is ownerless; a Frame or Dialog root
     * becomes the owner of a modal dialog.
     */
    public static ThrowableDialog create(int mode, Component parent, String title, String extra, Throwable[] wex)
    {
        ThrowableDialog dlg = null;

        Window root = null;

        if (parent != null)
        {
            root = (Window) SwingUtilities.getRoot(parent);
        }

        if (root == null)
        {
            dlg = new ThrowableDialog();
        }
        else if (root instanceof Frame)
        {
            dlg = new ThrowableDialog((Frame) root, true);
        }
        else if (root instanceof Dialog)
        {
            dlg = new ThrowableDialog((Dialog) root, true);
        }
        else
        {
            // We should never get here, but if we do, assume we don't have a Frame and just do our dialog without one.
            dlg = new ThrowableDialog();
        }

        dlg.setTitle(title);
        dlg.setMessage(extra);
        // setMode throws for an unknown mode after the dialog is already built, and setThrowables
        // needs a non-null array.
        dlg.setMode(mode);
        dlg.setThrowables(wex);

        // Only the first throwable's recovery options are shown; the recovery label stays hidden
        // when there are none or formatting gives null.
        if (wex != null && wex.length > 0)
        {
            Throwable ex = wex[0];

            if (ex instanceof RecoverableException)
            {
                String[] recoveryOptions = ((RecoverableException) ex).getRecoveryOptions();

                if (recoveryOptions != null)
                {
                    String msg = formatRecoveryOptions(recoveryOptions);

                    if (msg != null)
                    {
                        dlg.recoveryLabel.setVisible(true);
                        dlg.recoveryLabel.setText(msg);
                    }
                }
            }
        }
        
        return dlg;
    }

    /**
     * Gives null for no options, the bare text for one, and an HTML list for several. With {"a",
     * "b"} and the shipped texts the result is "<HTML><b>Recovery options:</b><br> - a<br> -
     * b</HTML>"; the buffer starts with the header, so the length check is always true and every
     * option, the first included, starts on a new line.
     */
    private static String formatRecoveryOptions(String[] recoveryOptions)
    {
        if (recoveryOptions == null || recoveryOptions.length == 0)
        {
            return null;
        }

        if (recoveryOptions.length == 1)
        {
            return recoveryOptions[0];
        }
        
        StringBuffer formattedOptions = new StringBuffer("<HTML><b>" + rbh.getText("recovery_options") + ":</b>");

        for (int i = 0; i < recoveryOptions.length; i++)
        {
            if (formattedOptions.length() > 0)
            {
                formattedOptions.append("<br>");
            }

            formattedOptions.append(" - ");
            formattedOptions.append(recoveryOptions[i]);
        }

        formattedOptions.append("</HTML>");

        return formattedOptions.toString();
    }

    /**
     * A null message leaves the label text null. Otherwise the text goes through a TextFolder with
     * width 80, and each piece it yields becomes an HTML line ending in <br>, so a single piece
     * "abc" gives "<HTML>abc<br></HTML>".
     */
    private void setMessage(String message)
    {
        String formattedMessage = message;

        if (formattedMessage != null)
        {
            // A message that starts with "/" gets a leading &nbsp; entity before folding.
            if (formattedMessage.startsWith("/"))
            {
                formattedMessage = "&nbsp;" + formattedMessage;
            }

            TextFolder tf = new TextFolder(formattedMessage, 80);

            StringBuffer sb = new StringBuffer("<HTML>");

            while(tf.hasNext())
            {
                sb.append(tf.nextString());
                sb.append("<br>");
            }

            sb.append("</HTML>");

            formattedMessage = sb.toString();
        }

        messageLabel.setText(formattedMessage);
        // Allow the label to shrink back to it's preferred size.
        messageLabel.setMinimumSize(messageLabel.getPreferredSize());

        // Now, put the label into the scroll pane
        messageScrollPane.getViewport().add(messageLabel);

        // One scroll step moves by one text line of the label's font.
        int rowHeight = messageLabel.getFontMetrics(messageLabel.getFont()).getHeight();
        messageScrollPane.getVerticalScrollBar().setUnitIncrement(rowHeight);

        // A label taller than 500 pixels gets an etched border and a fixed 500 by 300 viewport, so
        // it scrolls; shorter messages keep the borderless pane sized to the label.
        if (messageLabel.getPreferredSize().getHeight() > 500.0d)
        {
            messageScrollPane.setBorder(BorderFactory.createEtchedBorder());
            messageScrollPane.setPreferredSize(new Dimension(500, 300));
        }
    }

    /**
     * @param mode one of INFORMATION, WARNING or ERROR
     */
    private void setMode(int mode)
    {
        switch(mode)
        {
            case INFORMATION:
                iconLabel.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
                break;
            case WARNING:
                iconLabel.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
                break;
            case ERROR:
                iconLabel.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
                break;
            default:
                throw new IllegalArgumentException("The ThrowableDialog mode is not valid.");
        }
    }

    /**
     * Each constructor calls this before any setter, because setMessage, setMode and create write
     * to the labels and scroll pane made here.
     */
    private void initGUI()
    {
        this.setTitle(rbh.getText("error"));
        tree.setCellRenderer(new ThrowableTreeCellRenderer());
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);

        copyClipboardButton = new JButton(rbh.getStdMsg("copy_clipboard"));
        // Mnemonics take the first character of their resource text, so those texts must not be
        // empty.
        copyClipboardButton.setMnemonic(rbh.getText("clipboard_mnemonic").charAt(0));
        copyClipboardButton.addActionListener(new CopyClipboardListener());
        // Hidden until details are shown; the details listener shows and hides it together with
        // the details panel.
        copyClipboardButton.setVisible(false);

        showHideDetailsButton = new JButton(SHOW_DETAILS);
        showHideDetailsButton.setMnemonic(rbh.getText("details_mnemonic").charAt(0));
        showHideDetailsButton.addActionListener(new ShowHideDetailsListener());

        closeButton = new JButton(rbh.getStdMsg("close_verb"));
        this.setDefaultButton(closeButton);
        this.setCancelButton(closeButton);
        // Now to add the listener for the close button...
        closeButton.addActionListener(new CloseListener());

        JPanel topPanel = new JPanel(new GridBagLayout());

        iconLabel = new JLabel();
        messageLabel = new JLabel();
        recoveryLabel = new JLabel();
        messageScrollPane = new JScrollPane();
        messageScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        messageScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        messageScrollPane.setBorder(BorderFactory.createEmptyBorder());
        messageScrollPane.getVerticalScrollBar().setFocusable(false);
        messageScrollPane.getHorizontalScrollBar().setFocusable(false);

        // Make the recovery options initially invisible.
        recoveryLabel.setVisible(false);

        // The icon spans rows 0 and 1 of column 0, with the message pane above the recovery label
        // in column 1; both rows share the spare height equally.
        topPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 2, 0, 1, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(10, 10, 10, 10), 0, 0));
        topPanel.add(messageScrollPane, new GridBagConstraints(1, 0, 1, 1, 1, 0.5, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 6, 6), 0, 0));
        topPanel.add(recoveryLabel, new GridBagConstraints(1, 1, 1, 1, 1, 0.5, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 6, 6), 0, 0));

        JScrollPane scrollPane = new JScrollPane(tree);
        // A fixed minimum and preferred size makes the details area open at 500 by 300 whatever
        // the tree holds.
        Dimension size = new Dimension(500, 300);
        scrollPane.setMinimumSize(size);
        scrollPane.setPreferredSize(size);
        scrollPane.getVerticalScrollBar().setFocusable(false);
        scrollPane.getHorizontalScrollBar().setFocusable(false);

        detailsPanel = new JPanel(new BorderLayout());
        detailsPanel.add(scrollPane);
        detailsPanel.setVisible(false);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(showHideDetailsButton);
        buttonPanel.add(copyClipboardButton);
        buttonPanel.add(closeButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 40, 10, 40));

        this.getContentPane().add(topPanel, BorderLayout.NORTH);
        // The details panel takes the centre, between the message at the top and the buttons at
        // the bottom; while hidden it adds no height when packed.
        this.getContentPane().add(detailsPanel);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        // Give the close button the focus when the window is opened.
        this.addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent e)
            {
                closeButton.requestFocusInWindow();
            }
        });

        // F11 and Ctrl+C click the same buttons the mouse would, so they run the same listeners;
        // WHEN_IN_FOCUSED_WINDOW makes them work wherever focus is in the dialog.
        KeyStroke actionKey = KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0);

        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(actionKey, "show/hide");
        rootPane.getActionMap().put("show/hide", new AbstractAction()
        {
            public void actionPerformed(ActionEvent evt)
            {
                showHideDetailsButton.doClick();
            }
        });

        KeyStroke ctrl_c = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);

        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ctrl_c, "copy");
        rootPane.getActionMap().put("copy", new AbstractAction()
        {
            public void actionPerformed(ActionEvent evt)
            {
                copyClipboardButton.doClick();
            }
        });
    }

    /**
     * Each top-level throwable becomes a child of the hidden root; null elements are skipped.
     * Expanding the root shows the top-level rows without opening their stack frames.
     */
    private void setThrowables(Throwable[] ex)
    {
        this.topLevelThrowables = ex;

        for (int i = 0; i < ex.length; i++)
        {
            addThrowableToTree(ex[i], rootNode);
        }

        // Update the tree
        tree.expandPath(new TreePath(rootNode));
    }

    /**
     * A throwable node's children come in this order: its stack frames from makeNode, then its
     * cause with that cause's own subtree, then any throwables held in the error lists of a
     * bad-data exception.
     */
    private void addThrowableToTree(Throwable ex, DefaultMutableTreeNode parentNode)
    {
        if (ex == null)
        {
            return;
        }

        DefaultMutableTreeNode exNode = makeNode(ex);

        // Update the tree
        parentNode.add(exNode);

        // First add anything related to the exception itself.
        Throwable cause = ex.getCause();

        if (cause != null)
        {
            addThrowableToTree(cause, exNode);
        }

        // Only one error source is added; the else-if lets the array form win over the single
        // list.
        if (ex instanceof BadDataArrayException)
        {
            ErrorTable et = ((BadDataArrayException) ex).getErrors();
            int numErrors = et.getBadObjectCount();

            // Asks getErrorsForIndex for each index from 0 up to getBadObjectCount minus one.
            for (int i = 0; i < numErrors; i++)
            {
                ErrorList errorList = et.getErrorsForIndex(i);

                addErrorList(errorList, exNode);
            }
        }
        else if (ex instanceof BadDataException)
        {
            addErrorList(((BadDataException) ex).getErrorList(), exNode);
        }
    }

    /**
     * Handles only ExceptionErrorList; the cast fails for any other ErrorList type. Each of its
     * exceptions is added as a child of the given node.
     */
    private void addErrorList(ErrorList errorList, DefaultMutableTreeNode parentNode)
    {
        if (errorList == null)
        {
            return;
        }

        ExceptionErrorList eel = (ExceptionErrorList) errorList;

        if (eel == null)
        {
            return;
        }

        Exception[] ex = eel.getExceptions();

        if (ex == null)
        {
            return;
        }

        for (int i = 0; i < ex.length; i++)
        {
            addThrowableToTree(ex[i], parentNode);
        }
    }

    /**
     * The label is toString for a ChameleonThrowable; otherwise it is the class name plus ": " and
     * the message when there is one, as in "java.io.IOException: disk full". Control characters
     * are escaped, then each stack frame becomes a leaf prefixed by the "at" resource text.
     */
    private DefaultMutableTreeNode makeNode(Throwable ex)
    {
        StringBuffer nodeText = new StringBuffer();
        if (ex instanceof ChameleonThrowable)
        {
            nodeText.append(ex.toString());
        }
        else
        {
            nodeText.append(ex.getClass().getName());

            String msg = ex.getMessage();

            if (msg != null)
            {
                nodeText.append(": ");
                nodeText.append(msg);
            }
        }

        cleanBuffer(nodeText);

        // The StringBuffer itself is the user object, and the tree shows its toString.
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(nodeText);

        StackTraceElement[] stackTrace = ex.getStackTrace();

        for (int i = 0; i < stackTrace.length; i++)
        {
            node.add(new DefaultMutableTreeNode(rbh.getText("at") + " " + stackTrace[i]));
            
        }

        return node;
    }

    /**
     * Prints each top-level throwable's stack trace, causes included as printStackTrace writes
     * them, into one in-memory buffer, then escapes control characters; setThrowables must have
     * run first.
     */
    private String getThrowableString()
    {
        CharArrayWriter writer = new CharArrayWriter();
        PrintWriter pw = new PrintWriter(writer);
        
        for (int i = 0; i < topLevelThrowables.length; i++)
        {
            topLevelThrowables[i].printStackTrace(pw);
        }

        StringBuffer out = new StringBuffer(new String(writer.toCharArray()));
        cleanBuffer(out);

        return out.toString();
    }

    /**
     * Replaces, in place, each character below 32 other than newline, carriage return and tab with
     * its hex code in brackets. "a" + char 7 + "b" becomes "a[7]b", and char 27 becomes "[1b]";
     * the loop re-reads the length, and the inserted characters are all printable, so the scan
     * steps past them.
     */
    private static void cleanBuffer(StringBuffer input)
    {
        for (int i = 0; i < (input.length()); i++)
        {
            char c = input.charAt(i);

            if (c < 32)
            {
                switch (c)
                {
                    // set our list of allowable control characters
                    case '\n':
                    case '\r':
                    case '\t':
                    {
                        // allow it
                        break;
                    }
                    // otherwise replace it with its hex value in brackets
                    default:
                    {
                        input.replace(i, i + 1, "" + "[" + Integer.toHexString((int) c) + "]");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Joins the messages with newlines; a null message is appended as the text "null", so "a" and
     * null give "a\nnull", and an empty array gives an empty string.
     */
    public static String buildMessage(Throwable[] wex)
    {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < wex.length; i++)
        {
            if (sb.length() > 0)
            {
                sb.append("\n");
            }

            sb.append(wex[i].getMessage());
        }

        return sb.toString();
    }
}
