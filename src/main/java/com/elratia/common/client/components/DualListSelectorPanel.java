/*
 * Builds a Swing panel with two lists side by side and moves items between them through the middle
 * buttons, a double-click, the Enter key, or an optional text field whose typed value is added to
 * the right list. The shift buttons wrap each move in a SwingWorkerTarget that is handed to the
 * enclosing HSWindow's suspendAndRun; its finished step re-enables the lists and field, recomputes
 * the buttons and gives focus back to its previous owner. The field focusComponent, set by focus
 * listeners, decides whether shiftRight reads the text field or the left list's selection.
 * Subclasses can filter, convert or keep moved items through canShiftItems, createManualItem and
 * removeShiftedItems, and keepSorted with comparator re-sorts the receiving list after each move.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DualListSelectorPanel extends JPanel
{
    /**
     * Supplies the text for "enter_value" and "duplicate_entry", and the standard "add" and
     * "remove" labels and their mnemonics used by setVisible and the list actions.
     */
    protected static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(DualListSelectorPanel.class);

    protected static final int DEFAULT_LIST_WIDTH = 200;

    /**
     * Direction codes passed to canShiftItems: RIGHT when items go from the left list into the
     * right list, LEFT when they go the other way.
     */
    public static final int LEFT = 2;
    public static final int RIGHT = 4;

    /**
     * With a null comparator, Arrays.sort uses natural ordering, so while keepSorted is on the
     * list elements must be mutually Comparable or sorting throws ClassCastException.
     */
    protected boolean keepSorted = true;
    protected Comparator comparator = null;

    /**
     * Read by both lists' getPreferredScrollableViewportSize, so a change only takes effect on the
     * next layout pass.
     */
    protected int listWidth = DEFAULT_LIST_WIDTH;

    /**
     * Set on the first paint so that the minimum sizes are frozen only once.
     */
    boolean isAlreadyPainted = false;

    protected JScrollPane leftScrollPane = null;
    protected DefaultListModel leftModel = null;
    protected JList leftList = null;

    protected JScrollPane rightScrollPane = null;
    protected DefaultListModel rightModel = null;
    protected JList rightList = null;

    protected JLabel leftCategoryLabel = null;
    protected JLabel rightCategoryLabel = null;
    protected JLabel manualInputLabel = null;

    protected JButton shiftRightButton = null;
    protected JButton shiftLeftButton = null;

    protected RestrictedInputTextField manualInput = null;
    protected JPanel leftPanel = null;
    protected JPanel manualInputPanel = null;

    /**
     * Holds whichever of leftList or manualInput last gained focus; focus on the right list leaves
     * it unchanged. It starts null, so shiftRight uses the left list until the text field has had
     * focus.
     */
    private Component focusComponent;

    /**
     * Creates a new instance of DualListSelectorPanel.
     */
    public DualListSelectorPanel()
    {
        // The order matters: addListeners and setupInputMaps use the components that buildGUI
        // creates.
        buildGUI();
        addListeners();
        setupInputMaps();
    }

    /**
     * Lays out row 0 with the category labels, then rows 1 and 2 with the left panel in column 0,
     * the buttons stacked in column 1 and the right scroll pane in column 2; each list spans both
     * button rows.
     */
    protected void buildGUI()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(6, 10, 0, 6);
        gbc.gridy = 0;

        // The left label spans columns 0 and 1, which pushes the right label into column 2 above
        // the right list.
        gbc.gridwidth = 2;
        leftCategoryLabel = new JLabel();
        add(leftCategoryLabel, gbc);

        gbc.gridwidth = 1;
        rightCategoryLabel = new JLabel();
        add(rightCategoryLabel, gbc);
        gbc.gridy++;

        gbc.insets = new Insets(6, 6, 6, 6);
        leftModel = new DefaultListModel();
        // Only the preferred width is replaced with listWidth; the height still comes from JList,
        // which bases it on the visible row count.
        leftList = new JList(leftModel)
        {
            @Override
            public Dimension getPreferredScrollableViewportSize()
            {
                Dimension pref = super.getPreferredScrollableViewportSize();
                pref.width = listWidth;
                return pref;
            }
        };


        // The lists take equal halves of the extra width (weightx .5 each) and all the extra
        // height; the buttons get weight 0 and stay at their preferred size.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridheight = 2;
        gbc.weightx = .5;
        gbc.weighty = 1.0;

        leftScrollPane = new JScrollPane(leftList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Making the scroll bar unfocusable keeps keyboard traversal moving between the lists and
        // the field.
        leftScrollPane.getVerticalScrollBar().setFocusable(false);

        // Build manual input panel
        manualInput = new RestrictedInputTextField();
        // The input panel is always built and its listeners are always attached, but it is shown
        // only after allowManualInput(true) places it under the left list.
        manualInputPanel = new JPanel(new GridBagLayout());
        manualInputLabel = new JLabel(rbh.getText("enter_value"));

        manualInputPanel.add(manualInputLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
        manualInputPanel.add(manualInput, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));

        // The left scroll pane is wrapped in a BorderLayout panel so that the manual input panel
        // can be attached at SOUTH without changing the outer grid.
        leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(leftScrollPane, BorderLayout.CENTER);

        add(leftPanel, gbc);

        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0;
        gbc.weighty = 0;

        shiftRightButton = new JButton();
        // Both buttons start disabled and are enabled only by checkShiftRightButton and
        // checkShiftLeftButton.
        shiftRightButton.setEnabled(false);
        add(shiftRightButton, gbc);

        rightModel = new DefaultListModel();
        rightList = new JList(rightModel)
        {
            @Override
            public Dimension getPreferredScrollableViewportSize()
            {
                Dimension pref = super.getPreferredScrollableViewportSize();
                pref.width = listWidth;
                return pref;
            }
        };

        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridheight = 2;
        gbc.weightx = .5;
        gbc.weighty = 1.0;

        rightScrollPane = new JScrollPane(rightList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        rightScrollPane.getVerticalScrollBar().setFocusable(false);
        add(rightScrollPane, gbc);

        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0;
        gbc.weighty = 0;
        // Placing the button explicitly at column 1, row 2 stacks it under the right-shift button,
        // between the two lists.
        gbc.gridx = 1;
        gbc.gridy = 2;

        shiftLeftButton = new JButton();
        shiftLeftButton.setEnabled(false);
        add(shiftLeftButton, gbc);
    }

    /**
     * Adds or removes the text field panel without revalidating, so the change appears at the next
     * validation, such as the one that setVisible performs.
     */
    public void allowManualInput(boolean allow)
    {
        if (allow)
            leftPanel.add(manualInputPanel, BorderLayout.SOUTH);
        else
            leftPanel.remove(manualInputPanel);
    }

    /**
     * While the text field has focus, the button follows the trimmed text: "  " disables it and "
     * x " enables it. Otherwise it follows the left list's selection, where getMinSelectionIndex
     * returns -1 when nothing is selected.
     */
    private void checkShiftRightButton()
    {
        if (manualInput.hasFocus())
        {
            String str = manualInput.getText();
            if (str == null || str.trim().length() == 0)
                shiftRightButton.setEnabled(false);
            else
                shiftRightButton.setEnabled(true);
        }
        else
            shiftRightButton.setEnabled(leftList.getMinSelectionIndex() != -1);
    }

    private void checkShiftLeftButton()
    {
        shiftLeftButton.setEnabled(rightList.getMinSelectionIndex() != -1);
    }

    protected void addListeners()
    {
        // Focus listener
        leftList.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                focusComponent = leftList;

                // Selecting the first row on entry gives Enter and the button something to move;
                // an empty list keeps no selection.
                if (leftList.getSelectedIndex() == -1)
                    if (leftModel.size() > 0)
                        leftList.setSelectedIndex(0);
            }
        });

        manualInput.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                focusComponent = manualInput;
                // Recomputes the button because its state was last based on the left list's
                // selection rather than on the field's text.
                checkShiftRightButton();
            }
        });

        // Every insert, remove or attribute change re-evaluates the add button, so clearing the
        // field disables it at once.
        manualInput.getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
            public void changedUpdate(DocumentEvent e)
            {
                checkShiftRightButton();
            }

            @Override
            public void insertUpdate(DocumentEvent e)
            {
                checkShiftRightButton();
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                checkShiftRightButton();
            }
        });

        // Enter in the field goes through doClick, so a typed entry follows the same worker path
        // as a button press.
        manualInput.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                shiftRightButton.doClick();
            }
        });

        rightList.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                if (rightList.getSelectedIndex() == -1)
                    if (rightModel.size() > 0)
                        rightList.setSelectedIndex(0);
            }
        });

        // Mouse listener
        leftList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                // A left double-click goes through doClick and therefore through the worker and
                // focus restoring path.
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
                {
                    shiftRightButton.doClick();
                    e.consume();
                }
            }
        });

        rightList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
                {
                    // Here shiftLeft runs directly on the event thread, so enableStuff and the
                    // focus restoring in the button's finished step do not run.
                    shiftLeft();
                    e.consume();
                }
            }
        });

        // Selection listeners
        leftList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent evt)
            {
                checkShiftRightButton();
            }
        });

        rightList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent evt)
            {
                checkShiftLeftButton();
            }
        });

        shiftLeftButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                Window w = SwingUtilities.getWindowAncestor(DualListSelectorPanel.this);
                // The focus owner is read before the move so that finished can give focus back to
                // it. A panel without a window ancestor makes this line throw
                // NullPointerException.
                final Component focusOwner = w.getFocusOwner();
                SwingWorkerTarget worker = new SwingWorkerTarget()
                {
                    @Override
                    public void construct()
                    {
                        // If construct runs off the event thread, shiftSelectedItems posts its
                        // model edits with invokeLater instead of running them here.
                        shiftLeft();
                    }  // end construct()

                    @Override
                    public void finished()
                    {
                        enableStuff();
                        
                        if (focusOwner != null)
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // invokeLater makes this focus request run after events
                                    // already queued, such as the model edits that
                                    // shiftSelectedItems may have posted.
                                    focusOwner.requestFocusInWindow();
                                }
                            });
                    }  // end finished()
                };

                // Tell HSWindow to run this in a thread
                ((HSWindow) w).suspendAndRun(worker);
            }
        });

        shiftRightButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                Window w = SwingUtilities.getWindowAncestor(DualListSelectorPanel.this);
                final Component focusOwner = w.getFocusOwner();
                SwingWorkerTarget worker = new SwingWorkerTarget()
                {
                    @Override
                    public void construct()
                    {
                        shiftRight();
                    }  // end construct()

                    @Override
                    public void finished()
                    {
                        enableStuff();
                        
                        if (focusOwner != null)
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    focusOwner.requestFocusInWindow();
                                }
                            });
                    }  // end finished()
                };

                // Tell HSWindow to run this in a thread
                ((HSWindow) w).suspendAndRun(worker);
            }
        });
    }

    /**
     * Enables the lists and the field, then derives both buttons from the current focus, text and
     * selections.
     */
    private void enableStuff()
    {
        leftList.setEnabled(true);
        rightList.setEnabled(true);
        manualInput.setEnabled(true);

        checkShiftRightButton();
        checkShiftLeftButton();
    }

    /**
     * This sets up the default action for each list, so that when enter is pressed, the selected items are moved to the other list.
     */
    protected void setupInputMaps()
    {
        // The Enter bindings go into each list's focused input map and call shiftRight or
        // shiftLeft directly, without the worker used by the buttons.
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        leftList.getInputMap().put(ks, "DefaultAction");
        leftList.getActionMap().put("DefaultAction", getLeftListAction());

        rightList.getInputMap().put(ks, "DefaultAction");
        rightList.getActionMap().put("DefaultAction", getRightListAction());
    }

    protected AbstractAction getLeftListAction()
    {
        // The action's name comes from the standard "add" message; subclasses can override this
        // method to supply a different action.
        return new AbstractAction(rbh.getStdMsg("add"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                shiftRight();
            }
        };
    }

    protected AbstractAction getRightListAction()
    {
        return new AbstractAction(rbh.getStdMsg("remove"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                shiftLeft();
            }
        };
    }

    /**
     * When keepSorted is on, Arrays.sort reorders the caller's arrays in place, so set the sort
     * options before calling this.
     */
    public void setInitialValues(Object[] left, Object[] right)
    {
        setListData(leftModel, left);
        setListData(rightModel, right);
    }

    protected void setListData(DefaultListModel model, Object[] data)
    {
        // Clearing first means a null array leaves the model empty.
        model.clear();

        if (data != null)
        {
            if (keepSorted)
                Arrays.sort(data, comparator);

            for (int i = 0; i < data.length; i++)
                model.addElement(data[i]);
        }
    }

    /**
     * Moves the selected items that canShiftItems approves: they are appended to the target in
     * index order, removed from the source from the highest index down, and the target is then
     * re-sorted. For example, with a source of [a,b,c,d] and rows 1 and 3 selected, the target
     * gains b and d, the source becomes [a,c], and row 1 (c) is selected again.
     */
    protected void shiftSelectedItems(final JList source, final JList target)
    {
        final Object[] items = source.getSelectedValues();

        if (items.length == 0)
            return;

        // listId names the receiving side, so moving from the left list reports RIGHT.
        int listId = RIGHT;
        if (source == rightList)
            listId = LEFT;

        // The hook may return fewer items; an empty result cancels the move.
        final Object[] stuffToMove = canShiftItems(items, listId);

        if (stuffToMove.length == 0)
            return;

        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                DefaultListModel sourceModel = (DefaultListModel) source.getModel();
                DefaultListModel targetModel = (DefaultListModel) target.getModel();

                // Membership is tested through a HashSet, so the items' equals and hashCode decide
                // which selected rows move.
                HashSet stuffToMoveSet = new HashSet();
                stuffToMoveSet.addAll(Arrays.asList(stuffToMove));

                int[] selIndices = source.getSelectedIndices();
                for (int i = 0; i < selIndices.length; i++)
                {
                    Object item = sourceModel.get(selIndices[i]);

                    if (stuffToMoveSet.contains(item))
                        targetModel.addElement(item);
                }

                // Removing from the highest index down keeps the lower selected indices valid as
                // rows disappear.
                for (int i = selIndices.length - 1; i >= 0; i--)
                {
                    int index = selIndices[i];
                    Object item = sourceModel.get(index);

                    if (stuffToMoveSet.contains(item))
                        if (removeShiftedItems(source, index))
                            sourceModel.remove(index);
                }

                // Put the selection back on the source list
                if (selIndices.length > 0 && sourceModel.getSize() > 0)
                    if (selIndices[0] < sourceModel.getSize())
                        source.setSelectedIndex(selIndices[0]);
                    else
                        source.setSelectedIndex(sourceModel.getSize() - 1);

                // Only the target is re-sorted; removals leave the source's relative order
                // unchanged.
                if (keepSorted)
                {
                    Object[] good = targetModel.toArray();
                    java.util.Arrays.sort(good, comparator);
                    setListData(targetModel, good);
                }
            }
        };

        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }

    /**
     * Returns a new array holding the model's contents at the time of the call.
     */
    public Object[] getLeftCategoryItems()
    {
        return leftModel.toArray();
    }

    public Object[] getRightCategoryItems()
    {
        return rightModel.toArray();
    }

    /**
     * Default hook: every shifted item is removed from its source list.
     */
    protected boolean removeShiftedItems(JList list, int index)
    {
        return true;
    }

    public void setLeftListSelectionMode(int selMode)
    {
        leftList.setSelectionMode(selMode);
    }

    public void setRightListSelectionMode(int selMode)
    {
        rightList.setSelectionMode(selMode);
    }

    /**
     * This overload also resets the comparator to null, which means natural ordering.
     */
    public void setKeepSorted(boolean ks)
    {
        setKeepSorted(ks, null);
    }

    /**
     * Already-loaded contents are not re-sorted; the setting applies at the next setListData or
     * shift.
     */
    public void setKeepSorted(boolean ks, Comparator comp)
    {
        keepSorted = ks;
        comparator = comp;
    }

    private void shiftLeft()
    {
        shiftSelectedItems(rightList, leftList);
    }

    /**
     * When the text field last had focus, the typed value becomes a new right-list item. Otherwise
     * the left list's selection is moved.
     */
    private void shiftRight()
    {
        if (focusComponent == manualInput)
        {
            String str = manualInput.getText();
            if (str == null)
                str = "";

            str = str.trim();

            if (str.length() == 0)
                return; // Can't enter nothing in the manual input

            // createManualItem receives the trimmed text; a null result cancels the entry.
            Object newItem = createManualItem(str);
            if (newItem == null)
                return;

            final DefaultListModel rmodel = (DefaultListModel) rightList.getModel();
            final DefaultListModel lmodel = (DefaultListModel) leftList.getModel();

            // Duplicates are detected with contains, which uses equals. The check and its dialog
            // run on the calling thread, before the model edit is scheduled.
            if (rmodel.contains(newItem))
            {
                JOptionPane.showMessageDialog(this, rbh.getMsg("duplicate_entry"), rbh.getText("duplicate_entry"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            Object[] okayObjs = canShiftItems(new Object[]
                    {
                        newItem
                    }, RIGHT);

            // Only the first approved object is used, so a hook may hand back a replacement
            // object.
            if (okayObjs.length == 0)
                return;
            else
                newItem = okayObjs[0];

            final Object itemToUse = newItem;

            Runnable r = new Runnable()
            {
                @Override
                public void run()
                {
                    rmodel.addElement(itemToUse);

                    if (keepSorted)
                    {
                        Object[] good = rmodel.toArray();
                        java.util.Arrays.sort(good, comparator);
                        setListData(rmodel, good);
                    }

                    // removeElement removes only the first equal item from the left list and does
                    // nothing when none is present. For example, typing " x " while "x" is listed
                    // on the left moves "x" across.
                    lmodel.removeElement(itemToUse);

                    // Clearing the text fires the document listener, which disables the add button
                    // again.
                    manualInput.setText("");
                }
            };

            if (SwingUtilities.isEventDispatchThread())
                r.run();
            else
                SwingUtilities.invokeLater(r);
        }
        else
            shiftSelectedItems(leftList, rightList);
    }

    /**
     * Default hook approves all items; toOrFrom is RIGHT or LEFT for the receiving list.
     */
    protected Object[] canShiftItems(Object[] items, int toOrFrom)
    {
        return items;
    }

    /**
     * Default hook: the trimmed text itself becomes the item.
     */
    protected Object createManualItem(String s)
    {
        return s;
    }

    public void setLeftCategoryName(String name, char mn)
    {
        leftCategoryLabel.setText(name);
        // A mnemonic of 0 sets only the text; otherwise the label points at the list, so the
        // mnemonic key focuses the left list.
        if (mn > 0)
        {
            leftCategoryLabel.setLabelFor(leftList);
            leftCategoryLabel.setDisplayedMnemonic(mn);
        }
    }

    /**
     * Does not revalidate; the new width is used at the next layout.
     */
    public void setListWidth(int pixels)
    {
        listWidth = pixels;
    }

    public void setRightCategoryName(String name, char mn)
    {
        rightCategoryLabel.setText(name);
        if (mn > 0)
        {
            rightCategoryLabel.setLabelFor(rightList);
            rightCategoryLabel.setDisplayedMnemonic(mn);
        }
    }

    public void setManualInputName(String name)
    {
        manualInputLabel.setText(name);
    }

    public void setShiftLeftButtonLabel(String shiftLabel, char mn)
    {
        shiftLeftButton.setText(shiftLabel);
        // The mnemonic is applied only when mn is above 0, so passing 0 leaves any earlier one in
        // place.
        if (mn > 0)
            shiftLeftButton.setMnemonic(mn);
    }

    public void setShiftRightButtonLabel(String shiftLabel, char mn)
    {
        shiftRightButton.setText(shiftLabel);
        if (mn > 0)
            shiftRightButton.setMnemonic(mn);
    }

    @Override
    public void paint(Graphics g)
    {
        // On the first paint the sizes just laid out become the minimum sizes, which keeps
        // GridBagLayout from shrinking the lists below them later.
        if (!isAlreadyPainted)
        {
            // Keep the lists from shrinking
            leftScrollPane.setMinimumSize(leftScrollPane.getSize());
            leftScrollPane.getViewport().setMinimumSize(leftScrollPane.getViewport().getSize());
            leftList.setMinimumSize(leftList.getSize());

            rightScrollPane.setMinimumSize(rightScrollPane.getSize());
            rightScrollPane.getViewport().setMinimumSize(rightScrollPane.getViewport().getSize());
            rightList.setMinimumSize(leftList.getSize());

            isAlreadyPainted = true;
        }

        super.paint(g);
    }

    @Override
    public void setVisible(boolean flag)
    {
        // Buttons left without text get the standard "add" and "remove" labels; an empty mnemonic
        // message would make charAt(0) throw StringIndexOutOfBoundsException.
        if (shiftRightButton.getText().length() == 0)
            setShiftRightButtonLabel(rbh.getStdMsg("add"), rbh.getStdMsg("add_mnemonic").charAt(0));

        if (shiftLeftButton.getText().length() == 0)
            setShiftLeftButtonLabel(rbh.getStdMsg("remove"), rbh.getStdMsg("remove_mnemonic").charAt(0));

        // Validating here lays out label and manual input changes made since construction before
        // the panel is shown.
        invalidate();
        validate();

        super.setVisible(flag);
    }
}
