/*
 * Lets the user move values between two lists (left to right and back) and, when orderable,
 * reorder the right list one step at a time. Both lists share a pair of DefaultListModels created
 * in init, each list getting its own support object over those models. Buttons, double-clicks, the
 * Enter key and a free-text field all end in shiftRight, shiftLeft, shiftUp or shiftDown. Button
 * enablement is recomputed by checkButtonState from selection, focus and text state. Subclasses
 * can filter or veto moves through canShiftItems, removeShiftedItems and createManualItem.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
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
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A OrderableDnDDualListSelectionPanel allows the user to move a values from a
 * left list to a right list. It also allows values to be reordered in the right
 * list
 */
public class OrderableDnDDualListSelectionPanel extends JPanel {

	/**
	 * Resource lookup shared by all instances; supplies the manual-input label, the action names
	 * and the default button labels and mnemonics.
	 */
	protected static final ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler(OrderableDnDDualListSelectionPanel.class);

	/**
	 * Preferred width passed to both lists' scrollable viewport; init reads this field when it
	 * builds the lists.
	 */
	protected int listWidth = 200;

	protected final static int DEFAULT_LIST_WIDTH = 200;

	/**
	 * Side codes passed to canShiftItems as the destination of a move: RIGHT when items go from
	 * left to right, LEFT for the reverse.
	 */
	public final static int LEFT = 2;

	public final static int RIGHT = 4;

	/**
	 * Set on the first paint, after the scroll panes' current sizes have been stored as their
	 * minimum sizes.
	 */
	boolean isAlreadyPainted = false;

	protected JScrollPane leftScrollPane = null;

	protected DnDOrderableList leftList = null;

	protected JScrollPane rightScrollPane = null;

	protected DnDOrderableList rightList = null;

	protected JLabel leftCategoryLabel = null;

	protected JLabel rightCategoryLabel = null;

	protected JLabel manualInputLabel;

	protected JButton shiftRightButton = null;

	protected JButton shiftLeftButton = null;

	protected JButton shiftUpButton = null;

	protected JButton shiftDownButton = null;

	protected RestrictedInputTextField manualInput;

	protected JPanel leftPanel = null;

	protected JPanel manualInputPanel = null;

	protected JPanel buttonPanel = null;

	protected JPanel rightPanel = null;
	
	/**
	 * Kept as a field because allowManualInput re-adds the manual input panel with the same
	 * constraints (row 2, spanning three columns).
	 */
	private GridBagConstraints gbManualInputPanel = new GridBagConstraints();

	/**
	 * Last of leftList or manualInput to gain focus; shiftRight reads it to choose between adding
	 * typed text and moving the left selection. Focus on the right list does not change it.
	 */
	private Component focusComponent;

	/**
	 * Passed to both DnDOrderableList instances in init, so it must be set before init runs.
	 */
	private DataFlavor customDataFlavor;

	/**
	 * When false, the up and down buttons are never added and their state checks return early.
	 */
	private boolean isOrderable = true;
	
	/**
	 * At most one listener per side is tracked; adding a new one removes the tracked one first.
	 */
	private ListDataListener rightDataListener = null;
	
	private ListDataListener leftDataListener = null;

	/**
	 * Builds the panel with no custom data flavor, which passes null to both lists.
	 */
	public OrderableDnDDualListSelectionPanel()
	{
		this(null);
	}

	public OrderableDnDDualListSelectionPanel(DataFlavor msidFlavor)
	{
		this(msidFlavor, true);
	}

	/**
	 * The order matters: the flavor must be stored before init hands it to the lists, and init
	 * must create the components before addListeners and setupInputMaps attach to them.
	 */
	public OrderableDnDDualListSelectionPanel(DataFlavor msidFlavor,
			boolean isOrderable)
	{
		super();

		this.isOrderable = isOrderable;

		setDataFlavor(msidFlavor);

		init();
		addListeners();
		setupInputMaps();
	}

	private void setDataFlavor(DataFlavor customDataFlavor)
	{
		this.customDataFlavor = customDataFlavor;
	}

	/**
	 * Sets the comparator only on the left list's support; manually typed values also use this
	 * comparator to keep the right list sorted. Call before setInitialValues so the initial data
	 * is sorted.
	 */
	public void setComparator(Comparator c)
	{
		leftList.getOrderableListSupport().setComparator(c);
	}

	/**
	 * Lays out a grid with the category labels in row 0, the left panel, button column and right
	 * panel in row 1 (columns 0, 3 and 4), and the manual input panel in row 2.
	 */
	protected void init()
	{
		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		labelConstraints.gridx = 0;
		labelConstraints.gridy = 0;
		labelConstraints.insets = new java.awt.Insets(6, 6, 6, 6);

		gbManualInputPanel.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gbManualInputPanel.gridy = 2;
		gbManualInputPanel.gridx = 0;
		gbManualInputPanel.weightx = 0.0;
        gbManualInputPanel.weighty = 0.0;
		gbManualInputPanel.gridwidth = 3;
		gbManualInputPanel.fill = GridBagConstraints.HORIZONTAL;
		
		GridBagConstraints GridBagConstraints23 = new GridBagConstraints();
		GridBagConstraints23.anchor = java.awt.GridBagConstraints.NORTHWEST;
		GridBagConstraints23.gridx = 4;
		GridBagConstraints23.gridy = 0;
		GridBagConstraints23.insets = new java.awt.Insets(6, 6, 6, 6);

		GridBagConstraints GridBagConstraints24 = new GridBagConstraints();
		GridBagConstraints24.anchor = java.awt.GridBagConstraints.NORTHWEST;
		// -1 is GridBagConstraints.RELATIVE, so the left label is placed after the last component
		// added.
		GridBagConstraints24.gridx = -1;
		GridBagConstraints24.gridy = -1;
		GridBagConstraints24.insets = new java.awt.Insets(6, 6, 6, 6);

		GridBagConstraints constraints4 = new GridBagConstraints();
		constraints4.gridx = 0;
		constraints4.insets = new java.awt.Insets(6, 6, 6, 6);
		constraints4.fill = GridBagConstraints.HORIZONTAL;
		constraints4.gridy = 3;

		GridBagConstraints constraints3 = new GridBagConstraints();
		constraints3.gridx = 0;
		constraints3.insets = new java.awt.Insets(6, 6, 6, 6);
		constraints3.fill = GridBagConstraints.HORIZONTAL;
		constraints3.gridy = 2;

		GridBagConstraints constraints2 = new GridBagConstraints();
		constraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraints2.gridy = 0;
		constraints2.gridx = 1;
		constraints2.weightx = 1.0D;
		constraints2.weighty = 1.0D;
		constraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
		constraints2.insets = new java.awt.Insets(6, 6, 6, 6);

		GridBagConstraints constraints1 = new GridBagConstraints();
		constraints1.insets = new java.awt.Insets(6, 6, 6, 6);
		constraints1.gridy = 1;
		constraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraints1.anchor = java.awt.GridBagConstraints.NORTH;
        constraints1.weighty = 0.0D;
		constraints1.gridx = 0;

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new java.awt.Insets(6, 6, 6, 6);
		constraints.gridy = 0;
		constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraints.anchor = java.awt.GridBagConstraints.CENTER;
		constraints.gridx = 0;

		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints5.gridy = 2;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.weighty = 1.0;
		gridBagConstraints5.insets = new java.awt.Insets(6, 6, 6, 6);
		gridBagConstraints5.gridx = 0;

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.weighty = 1.0;
		gridBagConstraints4.insets = new java.awt.Insets(6, 6, 6, 6);
		gridBagConstraints4.gridx = 0;

		GridBagConstraints GridBagConstraints13 = new GridBagConstraints();
		GridBagConstraints13.insets = new java.awt.Insets(0, 0, 0, 0);
		GridBagConstraints13.gridy = 1;
		GridBagConstraints13.fill = java.awt.GridBagConstraints.BOTH;
		GridBagConstraints13.gridx = 4;
		GridBagConstraints13.weightx = 1.0D;
		GridBagConstraints13.weighty = 1.0D;

		GridBagConstraints GridBagConstraints12 = new GridBagConstraints();
		GridBagConstraints12.insets = new java.awt.Insets(0, 0, 0, 0);
		GridBagConstraints12.gridy = 1;
		GridBagConstraints12.fill = java.awt.GridBagConstraints.VERTICAL;
		GridBagConstraints12.gridwidth = 1;
		GridBagConstraints12.gridheight = 1;
		GridBagConstraints12.gridx = 3;

		GridBagConstraints GridBagConstraints7 = new GridBagConstraints();
		GridBagConstraints7.insets = new java.awt.Insets(0, 0, 0, 0);
		GridBagConstraints7.gridy = 1;
		GridBagConstraints7.anchor = java.awt.GridBagConstraints.NORTHWEST;
		GridBagConstraints7.fill = java.awt.GridBagConstraints.BOTH;
		GridBagConstraints7.gridx = 0;
		GridBagConstraints7.weightx = 1.0D;
		GridBagConstraints7.weighty = 1.0D;

		this.setLayout(new GridBagLayout());

		leftPanel = new JPanel();
		manualInputPanel = new JPanel();
		manualInputPanel.setLayout(new GridBagLayout());
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		this.rightPanel = new JPanel();
		rightPanel.setLayout(new GridBagLayout());

		leftCategoryLabel = new JLabel("Left side title"); //$NON-NLS-1$
		rightCategoryLabel = new JLabel("Right side title"); //$NON-NLS-1$

		// The same two models back both lists; each support object receives its own list's model
		// first and the other list's model second.
		DefaultListModel origModel1 = new DefaultListModel();
		DefaultListModel origModel2 = new DefaultListModel();
		DualOrderableListSupport srs = new DualOrderableListSupport(origModel1,
				origModel2, false);
		leftList = new DnDOrderableList(origModel1, srs, getDataFlavor());
		leftList.setPreferredScrollableViewportSize(listWidth);
		leftScrollPane = new JScrollPane(leftList,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		leftScrollPane.getVerticalScrollBar().setFocusable(false);

		manualInput = new RestrictedInputTextField();
		manualInputLabel = new JLabel(rbh.getText("enter_value")); //$NON-NLS-1$
		manualInputPanel.add(manualInput, constraints2);
		manualInputPanel.add(manualInputLabel, labelConstraints);

		leftPanel.setLayout(new GridBagLayout());
		leftPanel.add(leftScrollPane, gridBagConstraints5);
		shiftRightButton = new JButton();
		// All shift buttons start disabled; the selection, focus and document listeners enable
		// them through checkButtonState.
		shiftRightButton.setEnabled(false);

		DualOrderableListSupport srs2 = new DualOrderableListSupport(
				origModel2, origModel1, true);
		rightList = new DnDOrderableList(origModel2, srs2, getDataFlavor());
		rightList.setPreferredScrollableViewportSize(listWidth);
		rightScrollPane = new JScrollPane(rightList,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		rightPanel.add(rightScrollPane, gridBagConstraints4);
		rightScrollPane.getVerticalScrollBar().setFocusable(false);

		shiftLeftButton = new JButton();
		shiftLeftButton.setEnabled(false);
		shiftUpButton = new JButton();
		shiftUpButton.setEnabled(false);
		shiftDownButton = new JButton();
		shiftDownButton.setEnabled(false);

		buttonPanel.add(shiftRightButton, constraints);
		
		add(leftPanel, GridBagConstraints7);
		add(buttonPanel, GridBagConstraints12);
		add(rightPanel, GridBagConstraints13);
		add(leftCategoryLabel, GridBagConstraints24);
		add(rightCategoryLabel, GridBagConstraints23);
		add(manualInputPanel, gbManualInputPanel);

		buttonPanel.add(shiftLeftButton, constraints1);
		// Up and down buttons appear only for an orderable panel; their rows in the button column
		// stay empty otherwise.
		if (isOrderable) {
			buttonPanel.add(shiftUpButton, constraints3);
			buttonPanel.add(shiftDownButton, constraints4);
		}
	}
	
	private DataFlavor getDataFlavor(){
		return customDataFlavor;
	}
	
	/**
	 * Adds or removes the manual input row and then re-validates so the grid is laid out again at
	 * once.
	 */
	public void allowManualInput(boolean allow){
		if(allow)
			add(manualInputPanel, gbManualInputPanel);
		else
			remove(manualInputPanel);
		super.invalidate();
		super.validate();
	}
	
	/**
	 * Re-evaluates all four buttons; called on every selection change, on text edits, when the
	 * manual field gains focus and after a shift finishes.
	 */
	private void checkButtonState() {
		checkShiftRightButton();
		checkShiftLeftButton();
		checkShiftUpButton();
		checkShiftDownButton();
	}

	private void checkShiftRightButton() {
		// While the text field has focus, Add depends only on its text: "  " trims to length 0 and
		// disables the button, "x" enables it. Otherwise Add needs a selection in the left list.
		if (manualInput.hasFocus()) {
			String manualValue = manualInput.getText();
			if (manualValue == null || manualValue.trim().length() == 0) {
				shiftRightButton.setEnabled(false);
			} else {
				shiftRightButton.setEnabled(true);
			}
		} else {
			shiftRightButton.setEnabled(leftList.getMinSelectionIndex() != -1);
		}
	}

	private void checkShiftUpButton() {
		if (!isOrderable)
			return;

		// Moving up needs exactly one selected row in the right list while neither the manual
		// field nor the left list has focus; index 0 cannot move up, so the check is selectedIndex
		// >= 1.
		if (manualInput.hasFocus() || leftList.hasFocus()
				|| rightList.getSelectedIndices().length != 1) {
			shiftUpButton.setEnabled(false);
		} else {
			int selectedIndex = rightList.getSelectedIndex();
			shiftUpButton.setEnabled(selectedIndex >= 1);
		}
	}

	private void checkShiftDownButton() {
		if (!isOrderable)
			return;

		// Same conditions as moving up, but the last row cannot move down: with 4 rows, index 3
		// fails 3 < 3 and the button is disabled.
		if (manualInput.hasFocus() || leftList.hasFocus()
				|| rightList.getSelectedIndices().length != 1) {
			shiftDownButton.setEnabled(false);
		} else {
			int selectedIndex = rightList.getSelectedIndex();
			shiftDownButton
					.setEnabled(selectedIndex < rightList.getDataModel()
							.getSize() - 1);
		}
	}

	private void checkShiftLeftButton() {
		// Remove is enabled whenever any row of the right list is selected.
		shiftLeftButton.setEnabled(rightList.getMinSelectionIndex() != -1);
	}

	protected void addListeners() {
		leftList.addFocusListener(new FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent e) {
				// Recording focus here lets shiftRight move the list selection rather than the
				// typed text; selecting row 0 when nothing is selected gives Enter and Add
				// something to act on.
				focusComponent = leftList;
				if (leftList.getSelectedIndex() == -1
						&& leftList.getModel().getSize() > 0) {
					leftList.setSelectedIndex(0);
				}
			}
		});

		manualInput.addFocusListener(new FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent e) {
				// Gaining focus switches the Add rule to the text check, so the button state is
				// recomputed immediately.
				focusComponent = manualInput;
				checkButtonState();
			}
		});

		manualInput.getDocument()
				.addDocumentListener(new DocumentListener() {
					// Every edit of the text re-runs the check so Add follows whether the trimmed
					// text is empty.
					public void changedUpdate(DocumentEvent e) {
						checkButtonState();
					}

					public void insertUpdate(DocumentEvent e) {
						checkButtonState();
					}

					public void removeUpdate(DocumentEvent e) {
						checkButtonState();
					}
				});

		manualInput.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Enter in the text field goes through the Add button, so it takes the same
				// disable, shift and re-enable path.
				shiftRightButton.doClick();
			}
		});

		rightList.addFocusListener(new FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent e) {
				// Selects the first row when the right list gains focus with no selection,
				// mirroring the left list, but leaves focusComponent unchanged.
				if (rightList.getSelectedIndex() == -1
						&& rightList.getModel().getSize() > 0) {
					rightList.setSelectedIndex(0);
				}
			}
		});

		leftList.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				int eventButton = me.getButton();
				int clickCount = me.getClickCount();
				// A left-button double-click on the left list is routed through the Add button and
				// consumed.
				if (eventButton == java.awt.event.MouseEvent.BUTTON1
						&& clickCount == 2) {
					shiftRightButton.doClick();
					me.consume();
				}
			}
		});

		rightList.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				int eventButton = me.getButton();
				int clickCount = me.getClickCount();

				if (eventButton == java.awt.event.MouseEvent.BUTTON1
						&& clickCount == 2) {
					// A double-click on the right list calls shiftLeft directly instead of going
					// through the Remove button.
					shiftLeft();
					me.consume();
				}
			}
		});

		leftList.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						checkButtonState();
					}
				});

		rightList.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						checkButtonState();
					}
				});

		shiftLeftButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The panel must sit inside a window whose class is HSWindow; the cast below
				// throws otherwise. The focus owner is captured before the move so it can be
				// restored afterwards.
				final Window w = SwingUtilities
						.getWindowAncestor(OrderableDnDDualListSelectionPanel.this);
				final Component focusOwner = w.getFocusOwner();
				SwingWorkerTarget swt = new SwingWorkerTarget() {
					public void construct() {
						shiftLeft();
					}

					// Re-enables the controls and recomputes button state, then requests focus
					// back to the captured owner on a later event-queue turn.
					public void finished() {
						enableStuff();
						if (focusOwner != null) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									focusOwner.requestFocusInWindow();
								}
							});
						}
					}
				};
				((HSWindow) w).suspendAndRun(swt);
			}
		});

		shiftRightButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						final Window w = SwingUtilities
								.getWindowAncestor(OrderableDnDDualListSelectionPanel.this);
						final Component focusOwner = w.getFocusOwner();
						SwingWorkerTarget swt = new SwingWorkerTarget() {
							public void construct() {
								shiftRight();
							}

							public void finished() {
								enableStuff();
								if (focusOwner != null) {
									SwingUtilities
											.invokeLater(new Runnable() {
												public void run() {
													focusOwner
															.requestFocusInWindow();
												}
											});
								}
							}
						};
						// Disables every control before handing off the shift, so no further moves
						// can start until finished calls enableStuff.
						disableStuff();
						((HSWindow) w).suspendAndRun(swt);
					}
				});

		shiftUpButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final Window w = SwingUtilities
						.getWindowAncestor(OrderableDnDDualListSelectionPanel.this);
				final Component focusOwner = w.getFocusOwner();
				SwingWorkerTarget swt = new SwingWorkerTarget() {
					public void construct() {
						shiftUp();
					}

					public void finished() {
						enableStuff();
						if (focusOwner != null) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									focusOwner.requestFocusInWindow();
								}
							});
						}
					}
				};

				// Same disable, shift and re-enable sequence as the Add button, applied to moving
				// the selected right row up.
				disableStuff();

				((HSWindow) w).suspendAndRun(swt);
			}
		});

		shiftDownButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final Window w = SwingUtilities.getWindowAncestor(OrderableDnDDualListSelectionPanel.this);
				final Component focusOwner = w.getFocusOwner();
				SwingWorkerTarget swt = new SwingWorkerTarget() {
					public void construct() {
						shiftDown();
					}

					public void finished() {
						enableStuff();
						if (focusOwner != null) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									focusOwner.requestFocusInWindow();
								}
							});
						}
					}
				};

				// Same sequence for moving the selected right row down.
				disableStuff();

				((HSWindow) w).suspendAndRun(swt);
			}
		});
	}

	/**
	 * Used only while a shift runs; enableStuff undoes it.
	 */
	private void disableStuff() {
		leftList.setEnabled(false);
		rightList.setEnabled(false);
		manualInput.setEnabled(false);
		shiftLeftButton.setEnabled(false);
		shiftRightButton.setEnabled(false);
		shiftUpButton.setEnabled(false);
		shiftDownButton.setEnabled(false);
	}

	/**
	 * Buttons are not switched on directly: checkButtonState decides each one from the current
	 * selection and focus.
	 */
	private void enableStuff() {
		leftList.setEnabled(true);
		rightList.setEnabled(true);
		manualInput.setEnabled(true);
		checkButtonState();
	}

	/**
	 * Connect Enter key to appropriate actions 
	 */
	protected void setupInputMaps(){
		// setup the enter key
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		// Enter in each list runs the "DefaultAction" entry of its action map: add from the left
		// list, remove from the right. These actions call the shift methods directly, without the
		// button path.
		leftList.getInputMap().put(enter, "DefaultAction"); //$NON-NLS-1$
		leftList.getActionMap().put("DefaultAction", getLeftListAction()); //$NON-NLS-1$
		
		rightList.getInputMap().put(enter, "DefaultAction"); //$NON-NLS-1$
		rightList.getActionMap().put("DefaultAction", getRightListAction()); //$NON-NLS-1$

	}

	/**
	 * Protected so a subclass can supply a different Enter action; the action's name is taken from
	 * the resource bundle.
	 */
	protected AbstractAction getLeftListAction(){
		return new AbstractAction(rbh.getStdMsg("add")) { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				shiftRight();
			}
		};
	}
	protected AbstractAction getRightListAction(){
		return new AbstractAction(rbh.getStdMsg("remove")) { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				shiftLeft();
			}
		};
	}
	
	/**
	 * Move-up and move-down actions are built here but are not bound to any key by setupInputMaps.
	 */
	protected AbstractAction getUpListAction(){
		return new AbstractAction(rbh.getStdMsg("move_up")) {  //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				shiftUp();
			}
		};
	}
	
	protected AbstractAction getDownListAction(){
		return new AbstractAction(rbh.getStdMsg("move_down")) {  //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				shiftDown();
			}
		};
	}

	/**
	 * Replaces the contents of both lists; a null array leaves that list empty.
	 */
	public void setInitialValues(Object[] leftValues, Object[] rightValues) {
		setListData(leftList, leftValues);
		setListData(rightList, rightValues);
	}

	/**
	 * Clears first, so null data yields an empty list. When the list has a comparator, the
	 * caller's array is sorted in place before its elements are appended in order.
	 */
	protected void setListData(DnDOrderableList l, Object[] data) {
		l.getDataModel().clear();
		if (data == null) {
			return;
		}
		if (l.getOrderableListSupport().getComparator() != null) // be sure the
																	// data is
																	// sorted
		{
			Arrays.sort(data, l.getOrderableListSupport().getComparator());
		}
		for (int i = 0; i < data.length; i++) {
			l.getDataModel().addElement(data[i]);
		}
	}

	/**
	 * Moves the selected values of source to the end of target, subject to canShiftItems and
	 * removeShiftedItems, and re-sorts target if it has a comparator.
	 */
	protected void shiftSelectedItems(final DnDOrderableList source,
			final DnDOrderableList target) {
		Object[] selectedObjAr = source.getSelectedValues();
		if (selectedObjAr.length == 0) {
			return;
		}

		// Names the destination side: moving out of the right list means the items are going LEFT.
		int movingSide = RIGHT;
		if (source == rightList) {
			movingSide = LEFT;
		}

		// The hook may return fewer items; an empty result cancels the whole move.
		final Object[] stuffToMove = canShiftItems(selectedObjAr, movingSide);
		if (stuffToMove.length == 0) {
			return;
		}

		Runnable runIt = new Runnable() {
			public void run() {
				DefaultListModel sourceModel = (DefaultListModel) source
						.getModel();
				DefaultListModel targetModel = (DefaultListModel) target
						.getModel();

				// Membership uses equals and hashCode, so every selected row equal to an approved
				// value is moved, duplicates included.
				Set shiftList = new HashSet();
				shiftList.addAll(Arrays.asList(stuffToMove));

				int[] indexAr = source.getSelectedIndices();
				for (int i = 0; i < indexAr.length; i++) {
					Object val = sourceModel.get(indexAr[i]);
					if (shiftList.contains(val)) // don't shift it if they said
												// not to
					{
						targetModel.addElement(val);
					}
				}

				// Removing from the highest index down keeps lower indices valid: with rows [1,3]
				// selected in 5, row 3 goes first and row 1 still points at the same value.
				for (int i = indexAr.length - 1; i >= 0; i--) // need to
																// remove them
																// from
																// the
																// "bottom" up
				{
					int index = indexAr[i];
					// removeShiftedItems can keep a row in the source, turning the move into a
					// copy for that row.
					if (shiftList.contains(sourceModel.get(index))
							&& removeShiftedItems(source, index)) {
						sourceModel.remove(index);
					}
				}

				// just reselect the top one
				if (indexAr.length > 0 && sourceModel.getSize() > 0) {
					// Keeps the selection near where it was: with rows [1,3] moved out of 5, 3
					// rows remain and index 1 is selected; with rows [3,4] moved, index 3 is out
					// of range, so index 2 is selected.
					if (indexAr[0] < sourceModel.getSize()) {
						source.setSelectedIndex(indexAr[0]);
					} else {
						source.setSelectedIndex(sourceModel.getSize() - 1);
					}
				}

				// Re-sorts the whole target after appending, so moved values land in comparator
				// order instead of at the end.
				if (target.getOrderableListSupport().getComparator() != null) // be
																				// sure
																				// the
																				// data
																				// is
																				// sorted
				{
					Object[] data = targetModel.toArray();
					Arrays.sort(data, target.getOrderableListSupport()
							.getComparator());
					setListData(target, data);
				}
			}
		};

		// Model changes must happen on the event dispatch thread; when called from another thread
		// the work is queued there instead of run inline.
		if (SwingUtilities.isEventDispatchThread()) {
			runIt.run();
		} else {
			SwingUtilities.invokeLater(runIt);
		}
	}

	/**
	 * Both getters return a new array taken from the model at the time of the call.
	 */
	public Object[] getLeftCategoryItems() {
		return leftList.getDataModel().toArray();
	}

	public Object[] getRightCategoryItems() {
		return rightList.getDataModel().toArray();
	}

	/**
	 * Hook for subclasses; returning false for an index keeps that value in the source while a
	 * copy is still added to the target.
	 */
	protected boolean removeShiftedItems(JList source, int indexThatWillBeRemoved) {
		return true;
	}

	public void setLeftListSelectionMode(int selectionMode) {
		leftList.setSelectionMode(selectionMode);
	}

	public void setRightListSelectionMode(int selectionMode) {
		rightList.setSelectionMode(selectionMode);
	}

	private void shiftLeft() {
		shiftSelectedItems(rightList, leftList);
	}

	/**
	 * Swaps the selected right row with the one above and moves the selection with it: with index
	 * 2 selected, rows 1 and 2 swap and index 1 becomes selected and scrolled into view.
	 */
	private void shiftUp() {
		int currentIndex = rightList.getSelectedIndex();
		if (currentIndex > 0) {
			int toIndex = currentIndex - 1;
			Object fromObject = rightList.getDataModel().getElementAt(toIndex);
			Object current = rightList.getDataModel().getElementAt(currentIndex);

			rightList.getDataModel().setElementAt(current, toIndex);
			rightList.getDataModel().setElementAt(fromObject, currentIndex);
			rightList.setSelectedIndex(toIndex);
			rightList.ensureIndexIsVisible(toIndex);
			rightList.revalidate();
		}
	}

	private void shiftDown() {
		int currentIndex = rightList.getSelectedIndex();
		// -1 (no selection) and the last index are both rejected, so toIndex is always a valid
		// row.
		if (currentIndex != -1
				&& currentIndex < rightList.getDataModel().getSize() - 1) {
			int toIndex = currentIndex + 1;
			Object current = rightList.getDataModel().getElementAt(currentIndex);
			Object toObject = rightList.getDataModel().getElementAt(toIndex);

			rightList.getDataModel().setElementAt(toObject, currentIndex);
			rightList.getDataModel().setElementAt(current, toIndex);
			rightList.setSelectedIndex(toIndex);
			rightList.ensureIndexIsVisible(toIndex);
			rightList.revalidate();
		}
	}

	private void shiftRight() {
		// When the text field was focused last, the trimmed text is added as a new right-list
		// item; otherwise the left list's selection is moved.
		if (focusComponent == manualInput) {
			String manualValue = manualInput.getText();
			if (manualValue == null)
				manualValue = ""; //$NON-NLS-1$
			manualValue = manualValue.trim();
			if (manualValue.length() == 0) {
				return;
			}
			// Subclasses can turn the text into another object; null cancels the add.
			Object manualItem = createManualItem(manualValue);
			if (manualItem == null) {
				return;
			}

			final DefaultListModel rmodel = rightList.getDataModel();
			final DefaultListModel lmodel = leftList.getDataModel();

			// Duplicates are detected with equals against the right list only; the user is told
			// and nothing changes.
			if(rmodel.contains(manualItem))
			{
				JOptionPane.showMessageDialog(this, rbh.getMsg("duplicate_entry"), rbh.getText("duplicate_entry"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			
			// Only the first returned element is used, so an override may substitute a different
			// item as well as veto it.
			Object canShift[] = canShiftItems(new Object[] { manualItem }, RIGHT);
			if (canShift.length == 0) {
				return;
			}

			final Object itemToUse = canShift[0];

			Runnable runIt = new Runnable() {
				public void run() {
					rmodel.addElement(itemToUse);

					// Keeps the right list in order using the left list's comparator, the one set
					// through setComparator.
					if (leftList.getOrderableListSupport().getComparator() != null) // keep
																					// 'right'
																					// sorted
					{
						Object[] data = rmodel.toArray();
						Arrays.sort(data, leftList.getOrderableListSupport()
								.getComparator());
						setListData(rightList, data);
					}
					// Removes the first equal value from the left list, if there is one, and
					// clears the text field for the next entry.
					lmodel.removeElement(itemToUse);
					manualInput.setText(""); //$NON-NLS-1$
				}
			};

			if (SwingUtilities.isEventDispatchThread()) {
				runIt.run();
			} else {
				SwingUtilities.invokeLater(runIt);
			}

		} else {
			shiftSelectedItems(leftList, rightList);
		}
	}

	protected Object[] canShiftItems(Object[] selectedObjAr,
			int targetSide) {
		// Default approves every item unchanged; an override returns the subset, or replacements,
		// that may move toward targetSide.
		return selectedObjAr;
	}

	protected Object createManualItem(String manualValue) {
		// Default uses the trimmed text itself as the list value.
		return manualValue;
	}

	public void setLeftCategoryName(String leftCatString, char mnemonic) {
		leftCategoryLabel.setText(leftCatString);
		// A mnemonic of 0 sets the text only; otherwise the label is tied to the left list so the
		// mnemonic moves focus there.
		if(mnemonic>0){
			leftCategoryLabel.setLabelFor(leftList);
			leftCategoryLabel.setDisplayedMnemonic(mnemonic);
		}
	}

	public void setListWidth(int listWidth) {
		this.listWidth = listWidth;
	}

	public void setRightCategoryName(String rightCatString, char mnemonic) {
		rightCategoryLabel.setText(rightCatString);
		// Same rule for the right list's label.
		if(mnemonic>0){
			rightCategoryLabel.setLabelFor(rightList);
			rightCategoryLabel.setDisplayedMnemonic(mnemonic);
		}
	}

	public void setManualInputName(String manualInputName) {
		// Replaces the text next to the manual input field.
		this.manualInputLabel.setText(manualInputName);
	}

	public void setShiftLeftButtonLabel(String buttonId, char mnemonic) {
		shiftLeftButton.setText(buttonId);
		// The text is always set; the mnemonic only when it is above 0.
		if (mnemonic > 0) {
			shiftLeftButton.setMnemonic(mnemonic);
		}
	}

	public void setShiftRightButtonLabel(String buttonId, char mnemonic) {
		shiftRightButton.setText(buttonId);
		if (mnemonic > 0) {
			shiftRightButton.setMnemonic(mnemonic);
		}
	}

	public void setShiftUpButtonLabel(String buttonId, char mnemonic) {
		this.shiftUpButton.setText(buttonId);
		if (mnemonic > 0) {
			shiftUpButton.setMnemonic(mnemonic);
		}
	}

	public void setShiftDownButtonLabel(String buttonId, char mnemonic) {
		this.shiftDownButton.setText(buttonId);
		if (mnemonic > 0) {
			shiftDownButton.setMnemonic(mnemonic);
		}
	}

	/*
	 * 
	 * 
	 * Overridden methods
	 */
	public void paint(Graphics g) {
		// On the first paint only, each scroll pane, viewport and list stores its current size as
		// its minimum size, so later layouts cannot shrink them below their first rendered size.
		if (isAlreadyPainted == false) {
			// this is here because there's no reason to change the size when it
			// works
			leftScrollPane.setMinimumSize(leftScrollPane.getSize());
			leftScrollPane.getViewport().setMinimumSize(
					leftScrollPane.getViewport().getSize());
			leftList.setMinimumSize(leftList.getSize());

			rightScrollPane.setMinimumSize(rightScrollPane.getSize());
			rightScrollPane.getViewport().setMinimumSize(
					rightScrollPane.getViewport().getSize());

			rightList.setMinimumSize(rightList.getSize());
			isAlreadyPainted = true;
		}
		super.paint(g);
	}

	public void setVisible(boolean visible) {
		// Button labels left empty by the caller are filled with default text and the first
		// character of the default mnemonic from the resource bundle.
		if (shiftRightButton.getText().length() == 0) {
			setShiftRightButtonLabel(rbh.getStdMsg("add"), //$NON-NLS-1$
					rbh.getStdMsg("add_mnemonic").charAt(0)); //$NON-NLS-1$
		}
		if (shiftLeftButton.getText().length() == 0) {
			setShiftLeftButtonLabel(rbh.getStdMsg("remove"), //$NON-NLS-1$
					rbh.getStdMsg("remove_mnemonic").charAt(0)); //$NON-NLS-1$
		}
		// When not orderable, the up and down buttons are hidden rather than given labels.
		if (isOrderable) {
			if (shiftUpButton.getText().length() == 0) {
				setShiftUpButtonLabel(rbh.getStdMsg("move_up"), //$NON-NLS-1$
						rbh.getStdMsg("move_up_mnemonic").charAt(0)); //$NON-NLS-1$
			}
			if (shiftDownButton.getText().length() == 0) {
				setShiftDownButtonLabel(rbh.getStdMsg("move_down"), //$NON-NLS-1$
						rbh.getStdMsg("move_down_mnemonic").charAt(0)); //$NON-NLS-1$
			}
		} else {
			shiftUpButton.setVisible(false);
			shiftDownButton.setVisible(false);
		}
		// Lays out again before showing so any labels set above take effect.
		super.invalidate();
		super.validate();
		super.setVisible(visible);
	}

	public boolean isRightListEmpty()
	{
		// Empty when the right model currently has no elements.
		if (getRightCategoryItems().length == 0)
			return true;
		else
			return false;
	}

	public void removeChangeListenerToRightList(ListDataListener listener)
	{
		// Removes both the given listener and the one tracked from an earlier add, then forgets
		// the tracked one, so passing null still detaches the tracked listener.
		if (listener != null) {
			rightList.getModel().removeListDataListener(listener);
		}
		if(rightDataListener != null){
			rightList.getModel().removeListDataListener(rightDataListener);
		}
		rightDataListener = null;
	}

	public void addChangeListenerToRightList(ListDataListener listener)
	{
		// Adding A and then B detaches A, so only the last added listener stays on the right
		// model.
		removeChangeListenerToRightList(listener);
		rightList.getModel().addListDataListener(listener);
		rightDataListener = listener;
	}
	public void removeChangeListenerToLeftList(ListDataListener listener)
	{
		// Left-list counterpart of removeChangeListenerToRightList: the given and the tracked
		// listener are both removed.
		if (listener != null) {
			leftList.getModel().removeListDataListener(listener);
		}
		if(leftDataListener != null){
			leftList.getModel().removeListDataListener(leftDataListener);
		}
		leftDataListener = null;
	}

	public void addChangeListenerToLeftList(ListDataListener listener)
	{
		// Only one listener is kept on the left model; each add replaces the one added before.
		removeChangeListenerToLeftList(listener);
		leftList.getModel().addListDataListener(listener);
		leftDataListener = listener;
	}	
}
