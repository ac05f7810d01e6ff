/*
 * Hosts a step-by-step Swing dialog driven by a GuideControl. The control supplies the step array,
 * starting step, title, panel size and help ID, and the dialog shows one step panel at a time with
 * Back, Next, Save, Finish and Cancel buttons. Construction runs loadGuideControl and then jbInit,
 * which lays out the panels, wires the buttons and shows the current step. Each button hands a
 * SwingWorkerTarget to suspendAndRun, whose construct and finished parts call the step's
 * performAction and, on success, move to the step the control names through setStep. The current
 * step number lives in the GuideControl, not in this dialog.
 */
package com.elratia.common.client.guide;

import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Guide mode (isGuide true) shows a titled border carrying the step name and a three-row
 * description. Otherwise the wizard icon is shown beside the step panel with empty borders.
 */
public class GuideDialog extends HSJDialog {
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(GuideDialog.class.getName());

    /**
     * Button constant.
     */
    public static final int BUTTON_BACK = 0;

    /**
     * Button constant.
     */
    public static final int BUTTON_NEXT = 1;
    
    /**
     * Button constant.
     */
    
    public static final int BUTTON_CANCEL = 2;
    /**
     * Button constant.
     */
    public static final int BUTTON_FINISH = 3;

    /**
     * Button constant.
     */
    public static final int BUTTON_SAVE = 4;    

    private JButton buttonBack = new JButton();

    private JButton buttonNext = new JButton();

    private JButton buttonCancel = new JButton();
    
    private JButton buttonFinish = new JButton();

    private JButton buttonSave = new JButton();
    
    /**
     * Indexed by the BUTTON_ constants (0 to 4) and filled by setButtons, so setNewDefaultButton
     * and setTextSaveButton can pick a button by number; an index outside 0..4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private JButton[] buttons = new JButton[5];

    /**
     * Sits in column 0 of pnlStep; it is hidden in guide mode and taken out of pnlStep when
     * setWizardIcon gets null.
     */
    private JLabel iconLabel = new JLabel();

    private JPanel pnlMain = new JPanel();

    private JPanel pnlButtons = new JPanel();

    /**
     * Holds the icon label and pnlStepPanel, and carries titledBorder1 in guide mode.
     */
    private JPanel pnlStep = new JPanel();

    private JTextArea lblStepDescription = new JTextArea();

    /**
     * Emptied and refilled with the current step's panel on every setStep; its preferred size
     * comes from the guide control.
     */
    private JPanel pnlStepPanel = new JPanel();

    /**
     * Owns the current step number; currentStep and setCurrentStep only delegate to it.
     */
    private GuideControl guide;

    private Border pnlBorder;

    /**
     * Null means the border is turned off. setStep only retitles it when it is non-null, and
     * setDecoratedBorder creates it once and then reuses it.
     */
    private TitledBorder titledBorder1;

    private GridBagLayout gridBagLayout3 = new GridBagLayout();

    private JScrollPane descScrollPane = new JScrollPane();

    private Border border3;

    /**
     * Lets the anonymous worker targets pass this dialog as the owner of their error dialogs.
     */
    private GuideDialog mySelf = this;

    /**
     * Cache of step objects indexed by step number. A null entry is built on first visit by
     * setStep; later visits call refresh instead.
     */
    private GuideStep[] steps;

	/**
	 * Starts at -1 and is returned as is by getGuideID; nothing in this class assigns it.
	 */
	private int currentGuideID = -1;

    /**
     * Resolved once when the class loads, so the confirmation text is fixed for the life of the
     * class.
     */
    private final static String CANCEL_MSG = rbh.getMsg("cancel_msg");

    /**
     * Off by default; when on, cancelDialogQuery asks for a yes/no answer before leaving.
     */
    private boolean confirmCancel = false;
    
    /**
     * When true, setButtonStates keeps Next disabled on steps that have a next action, until
     * setButtonNext(true) turns it on.
     */
    private boolean requiredSelection = false;

    /**
     * Static, so an icon set by any instance's constructor or setWizardIcon is the one decorate
     * uses for every instance built afterwards.
     */
    private static ImageIcon wizIcon = null;

    /**
     * Returned by getParentFrame; it is a Frame or a Dialog, depending on which constructor ran.
     */
    private Window parentWindow = null;
    
    /**
     * Uses the bundled wizard_robot image as the wizard icon.
     */
    public GuideDialog(Frame parent, boolean modal, GuideControl gc) {
        this(parent, modal, gc, HSImages.getImage("com/elratia/common/client/images/wizard_robot.png"));
    }

    public GuideDialog(final Dialog parent, final boolean modal, final GuideControl gc) {
        this(parent, modal, gc, HSImages.getImage("com/elratia/common/client/images/wizard_robot.png"));
    }
    
    /**
     * guide must be set before init, because loadGuideControl and jbInit read it. wizIcon must be
     * set before jbInit's decorate copies it into iconLabel.
     */
    private GuideDialog(Frame parent, boolean modal, GuideControl gc, ImageIcon logo) {
        super(parent, modal);
        this.parentWindow = parent;
        wizIcon = logo;
        this.guide = gc;
        init();
    }
    
    private GuideDialog(final Dialog parent, final boolean modal, final GuideControl gc, final ImageIcon logo) {
        super(parent, modal);
        this.parentWindow = parent;
        wizIcon = logo;
        this.guide = gc;
        init();
    }

    /**
     * Passes a null guide control to the Frame constructor; it is private and called only from
     * main.
     */
    private GuideDialog() {
        this((Frame) null, false, null);
    }

    /**
     * loadGuideControl must run before jbInit, since jbInit relies on the starting step that it
     * sets on the control.
     */
    private void init() {
        loadGuideControl(guide);
        this.jbInit();
        // Moves focus back to the step's first component when the window is activated, e.g. after
        // a modal error dialog closes.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowGainedFocus(final WindowEvent e) {
                refocus();
            }

            @Override
            public void windowActivated(final WindowEvent e) {
                refocus();
            }
        });
    }

    /**
     * Sets the wizard key bindings such that one key (prevKey) adds the back step, and the other key
     * (nextKey) adds the next step.
     * @param prevKey the key that will allow the user to go back a wizard step.
     * @param nextKey the key that will allow the user to go forward a wizard step.
     */
    public void setNavigationKeys(String prevKey, String nextKey) {
        // Both keys are checked before either binding is installed, so an invalid pair leaves the
        // existing bindings untouched.
        if (prevKey == null || prevKey.length() < 1) {
            throw new IllegalArgumentException("Back key is NOT valid.  (" + prevKey + ")");
        }
        
        if (nextKey == null || nextKey.length() < 1) {
            throw new IllegalArgumentException("Next key is NOT valid.  (" + nextKey + ")");
        }
        
        this.setNextKeyButton(nextKey);
        this.setPrevKeyButton(prevKey);
    }

    public void setWizardIcon(ImageIcon icon) {
        iconLabel.setFocusable(false);
        wizIcon = icon;
        // A null icon hides the label and takes it out of pnlStep. A non-null icon sets and shows
        // the label where it is.
        if (icon == null) {
            iconLabel.setVisible(false);
            iconLabel.setIcon(null);
            pnlStep.remove(iconLabel);
        } else {
            iconLabel.setVisible(true);
            iconLabel.setIcon(icon);
        }

        iconLabel.revalidate();
        // pack resizes the dialog because showing or removing the icon changes the preferred
        // width.
        this.pack();
    }

    private void setNextKeyButton(String keyStr) {
        // The key string serves as both the KeyStroke description, such as "alt RIGHT", and the
        // action-map key that joins the input binding to its action. WHEN_IN_FOCUSED_WINDOW fires
        // it whichever child has focus.
        KeyStroke aKeyStroke = KeyStroke.getKeyStroke(keyStr);
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(aKeyStroke, keyStr);
        AbstractAction nextKeyAction = new AbstractAction() {
            // Goes through doClick so the key runs the same listener as the button; it does
            // nothing while Next is disabled.
            public void actionPerformed(ActionEvent e) {
                if (buttonNext.isEnabled()) {
                    buttonNext.doClick();
                }
            }
        };

        this.getRootPane().getActionMap().put(keyStr, nextKeyAction);
    }

    /**
     * Mirrors setNextKeyButton for Back. If both keys are the same string, this action replaces
     * the Next action in the action map, because setNavigationKeys binds Next first.
     */
    private void setPrevKeyButton(String keyStr) {
        KeyStroke aKeyStroke = KeyStroke.getKeyStroke(keyStr);
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(aKeyStroke, keyStr);
        AbstractAction prevKeyAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (buttonBack.isEnabled()) {
                    buttonBack.doClick();
                }
            }
        };

        this.getRootPane().getActionMap().put(keyStr, prevKeyAction);
    }

    /**
     * Tells the control its parent dialog and moves it to its starting step before anything is
     * displayed. It does not rebuild the visible panel; that happens on the next setStep.
     */
    public void loadGuideControl(GuideControl gc) {
        this.guide = gc;
        steps = gc.getGuideSteps();
        gc.setParent(this);
        gc.setStep(gc.getStartingStep());
        this.setDefaultHelpID();
    }

    public int getGuideID() {
        return currentGuideID;
    }

    public GuideControl getGuide() {
        return guide;
    }

    /**
     * Only changes the step number held by the control; the shown panel and buttons are not
     * updated here. With 4 steps and current step 3, the check 3 < 3 fails and nothing moves.
     */
    public void skipForward() {
        if (currentStep() < steps.length - 1) {
            setCurrentStep(currentStep() +1);
        }
    }

    /**
     * Stops at step 0, mirroring skipForward.
     */
    public void skipBackward() {
        if (currentStep() > 0) {
            setCurrentStep(currentStep() -1);
        }
    }

    private int currentStep() {
        return guide.getCurrentStep();
    }

    private void setCurrentStep(int step) {
        this.guide.setCurrentStep(step);
    }

    /**
     * Reuses an existing titled border, keeping its current step title. After
     * turnOffDecoratedBorder nulls it, a new one starts with the placeholder title until the next
     * setStep.
     */
    private void setDecoratedBorder() {
        iconLabel.setVisible(false);
        iconLabel.setFocusable(false);
        pnlBorder = BorderFactory.createEtchedBorder();
        if (titledBorder1 == null) {
            titledBorder1 = new TitledBorder(pnlBorder, rbh.getText("insert_step_title"));
        }
        border3 = BorderFactory.createEtchedBorder();
        descScrollPane.setBorder(border3);
        pnlStep.setBorder(titledBorder1);
    }

    /**
     * Chooses between the two looks: guide mode gets a titled border with the icon hidden, while
     * the wizard look shows wizIcon with empty borders.
     */
    private void decorate() {
        if (this.isGuide()) {
            this.setDecoratedBorder();
        } else {
            iconLabel.setFocusable(false);
            iconLabel.setIcon(wizIcon);
            iconLabel.setBorder(BorderFactory.createEmptyBorder());
            iconLabel.setOpaque(true);
            descScrollPane.setBorder(BorderFactory.createEmptyBorder());
            pnlStep.setBorder(BorderFactory.createEmptyBorder());

        }
    }

    // Component initialization
    void jbInit() {
        this.decorate();
        this.setDefaultButton(buttonNext);
        // The description shows three rows in guide mode and one otherwise.
        int rowCount = 1;
        if (this.isGuide()) rowCount = 3;

        lblStepDescription.setEditable(false);
        lblStepDescription.setFocusable(false);
        lblStepDescription.setOpaque(true);
        lblStepDescription.setToolTipText("");
        lblStepDescription.setEditable(false);
        lblStepDescription.setSelectionStart(13);
        lblStepDescription.setLineWrap(true);
        lblStepDescription.setRows(rowCount);
        lblStepDescription.setWrapStyleWord(true);
        Font descFont = lblStepDescription.getFont();
        lblStepDescription.setFont(descFont.deriveFont(Font.BOLD));
        // Re-reads the step array from the control before setStep below indexes it.
        steps = guide.getGuideSteps();
        
        pnlMain.setLayout(new GridBagLayout());
        pnlStep.setLayout(new GridBagLayout());
        pnlButtons.setLayout(new FlowLayout(FlowLayout.TRAILING, 6, 6));
        pnlButtons.setBorder(BorderFactory.createEmptyBorder());
        
        this.setCancelButton(buttonCancel);
        lblStepDescription.setText(rbh.getText("insert_desc_here"));
        lblStepDescription.setBackground(pnlStep.getBackground());
        pnlStepPanel.setLayout(gridBagLayout3);
        pnlStepPanel.setPreferredSize(guide.getPanelSize());
        getContentPane().add(pnlMain);
        pnlMain.add(pnlButtons, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Fills the buttons array and attaches listeners before the buttons are shown. The add
        // order gives Back, Next, Save, Finish, Cancel from left to right, pushed to the trailing
        // edge by the FlowLayout.
        setButtons();
        pnlButtons.add(buttonBack);
        pnlButtons.add(buttonNext);
        pnlButtons.add(buttonSave);
        pnlButtons.add(buttonFinish);
        pnlButtons.add(buttonCancel);
        pnlMain.add(pnlStep, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlStep.add(pnlStepPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 0, 0));
        pnlStep.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 6), 0, 0));

        // Shows the current step, then recomputes the buttons, including the Save-for-Next swap
        // and the Finish-only row that setStep itself does not handle.
        this.setStep(currentStep());
        this.setButtonStates(true);
    }


    /**
     * Each mnemonic takes the first character of its resource text, so an empty text would throw
     * StringIndexOutOfBoundsException. Cancel gets no mnemonic.
     */
    private void setButtons() {
        buttons[BUTTON_BACK] = buttonBack;
        buttons[BUTTON_NEXT] = buttonNext;
        buttons[BUTTON_CANCEL] = buttonCancel;
        buttons[BUTTON_FINISH] = buttonFinish;
        buttons[BUTTON_SAVE] = buttonSave;
    
        buttonNext.setText(rbh.getText("next"));
        buttonNext.setMnemonic(rbh.getText("next_mnemonic").charAt(0));
        buttonNext.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                nextAction();
            }
        });
        buttonCancel.setText(rbh.getText("cancel"));
        buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                cancelButtonAction();
            }
        });
        buttonBack.setText(rbh.getText("back"));
        buttonBack.setMnemonic(rbh.getText("back_mnemonic").charAt(0));
        buttonBack.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                backAction();
            }
        });
        buttonFinish.setText(rbh.getText("finish"));
        buttonFinish.setMnemonic(rbh.getText("finish_mnemonic").charAt(0));
        buttonFinish.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                finishAction();
            }
        });
        buttonSave.setText(rbh.getText("create"));
        buttonSave.setMnemonic(rbh.getText("create_mnemonic").charAt(0));
        buttonSave.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                saveAction();
            }
        });
    }
    
    /**
     * index is a BUTTON_ constant. The choice lasts until the next determineDefaultButton, which
     * runs on every step change.
     */
    public void setNewDefaultButton(final int index) {
        setDefaultButton(buttons[index]);
    }

    /**
     * Example: the first Next into step 2 calls guide.getStep(2, data) with what the previous step
     * loaded. A later return finds steps[2] already set and calls refresh, so data is not passed
     * on.
     */
    private void setStep(int step, Object data) {
        // Runs first so the control and currentStep() below agree on the step being shown.
        setCurrentStep(step);
        if (steps[step] == null) {
            steps[step] = guide.getStep(step, data);
        } else {
            steps[step].refresh();
        }
        this.setTitle(guide.getGuideTitle());
        if (titledBorder1 != null) {
            titledBorder1.setTitle(steps[step].getStepName());
        }

        lblStepDescription.setText(steps[step].getStepDescription());
        // Clears the old step panel so pnlStepPanel holds only the new step's panel.
        pnlStepPanel.removeAll();
        pnlStepPanel.add(steps[step].getStepPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Only Back, Next and Finish are set here. Save visibility and requiredSelection are
        // handled by setButtonStates, which every caller in this class runs afterwards.
        buttonBack.setEnabled(steps[currentStep()].hasPreviouseAction());
        buttonNext.setEnabled(steps[currentStep()].hasNextAction());
        buttonFinish.setEnabled(steps[currentStep()].hasFinishAction());
        this.determineDefaultButton();
        pnlStepPanel.revalidate();
        this.repaint();
        this.refocus();
    }

    private void setStep(int step) {
        setStep(step, null);
    }

    public static void main(String[] args) {
        new GuideDialog().setVisible(true);        
    }

    /**
     * construct loads the current step's data and runs ACTION_NEXT. finished then runs
     * ACTION_FINISH whatever construct reported, and closes through cancelButtonAction only if
     * both succeeded; otherwise the dialog stays on the same step.
     */
    void finishAction() {
        SwingWorkerTarget wt = new SwingWorkerTarget() {
            boolean finishOK = true;
            Object data = null;
            public void construct() {
            	GuideStepPanel step = guide.getStep(guide.getCurrentStepNumber());
            	try {
            		data = step.loadDataForNextStep();
                    steps[currentStep()].performAction(GuideStep.ACTION_NEXT);
                    // loadDataForNextStep may return an Exception instead of throwing one. By this
                    // point ACTION_NEXT has already run, and rethrowing sends both cases through
                    // the same error dialog and finishOK path.
                    if (data instanceof Exception) {
                    	throw (Exception) data;
                    }
                } catch (Exception e) {
                    finishOK = false;
                    String msg = rbh.getMsg("finish_not_allowed");
                    String notice = msg;
                    // Falls back to the generic message when the exception carries none.
                    if (e.getMessage() != null) {
                        notice = e.getMessage();
                    }

                    // Output a ThrowableDialog to inform the user
                    ThrowableDialog.showThrowable(mySelf, msg, notice, e);
                }

            }
            public void finished() {
                try {
                    steps[currentStep()].performAction(GuideStep.ACTION_FINISH);
                } catch (Exception e) {
                    finishOK = false;
                    ThrowableDialog.showThrowable(mySelf, rbh.getMsg("finish_not_allowed"), e.getMessage(), e);
                }
                if (finishOK) {
                    cancelButtonAction();
                }
                // Recomputes the buttons whether or not finishing succeeded.
                setButtonStates(true);
            }
        };
        suspendAndRun(wt);
    }

    /**
     * A successful save moves to guide.getNextStep() without passing any step data. A failure
     * keeps the current step and reports the error.
     */
    void saveAction() {
        SwingWorkerTarget wt = new SwingWorkerTarget() {
            boolean finishOK = true;
            public void construct() {
                try {
                    steps[currentStep()].performAction(GuideStep.ACTION_SAVE);
                } catch (Exception e) {
                    finishOK = false;
                    String msg = rbh.getMsg("save_not_allowed");
                    ThrowableDialog.showThrowable(mySelf, msg, e.getMessage(), e);
                }
            }
            public void finished() {
                if (finishOK) {
                    setStep(guide.getNextStep());
                }
                setButtonStates(true);
            }
        };
        suspendAndRun(wt);
    }

    // Asks for confirmation if needed and lets the current step handle the cancel
    protected boolean cancelDialogQuery() {
        boolean shouldExit = false;
        if (buttonBack.isEnabled() || buttonNext.isEnabled() || buttonFinish.isEnabled()) {
            if (confirmCancel) {
                shouldExit = JOptionPane.showConfirmDialog(this, CANCEL_MSG, rbh.getText("confirm"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
            } else {
                shouldExit = true;
            }
        } else {
            shouldExit = true;
        }

        if (shouldExit) {
            if (steps != null) {
                // The step can veto with UserCancelledActionException, which keeps the dialog
                // open. Any other failure is reported, but the exit still goes ahead.
                try {
                    steps[currentStep()].performAction(GuideStep.ACTION_CANCEL);
                } catch (UserCancelledActionException ucae) {
                    // User canceled exiting this panel.
                    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                    return false;
                } catch (Exception e) {
                    ThrowableDialog.showThrowable(this, rbh.getText("error"), e);
                }
            }
            // The close operation is set on every path, so the window's close button follows the
            // same decision as this method's return value.
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            return true;
        } else {
            this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            return false;
        }
    }

    /**
     * All the work runs in finished, while construct does nothing. ACTION_PREVIOUS must succeed
     * before moving to guide.getPrevStep(), which reaches setStep without data, so a cached step
     * is refreshed.
     */
    void backAction() {
        SwingWorkerTarget wt = new SwingWorkerTarget() {
            public void construct() { /* NO OP */ }
            public void finished() {
                boolean backOK = true;
                try {
                    steps[currentStep()].performAction(GuideStep.ACTION_PREVIOUS);
                } catch (Exception e) {
                    backOK = false;
                    String msg = rbh.getMsg("back_not_allowed");
                    ThrowableDialog.showThrowable(mySelf, msg, e.getMessage(), e);
                }
                if (backOK) {
                    setStep(guide.getPrevStep());
                }
                setButtonStates(true);
            }
        };
        suspendAndRun(wt);
    }

    /**
     * construct first asks isNextAvailable; if it answers no, nothing is reported and only the
     * buttons are refreshed. Otherwise the step loads data and runs ACTION_NEXT, and finished
     * hands that data to setStep, which uses it only if the next step has not been built yet.
     */
    void nextAction() {
        SwingWorkerTarget wt = new SwingWorkerTarget() {
            boolean nextOK = false;
            Object data = null;
            public void construct() {
            	nextOK = steps[currentStep()].isNextAvailable();
            	if (nextOK) {
            		GuideStepPanel step = guide.getStep(guide.getCurrentStepNumber());
                    try {
                    	data = step.loadDataForNextStep();
                        steps[currentStep()].performAction(GuideStep.ACTION_NEXT);
                    } catch (Exception e) {
                        nextOK = false;
                        String msg = rbh.getMsg("step_not_allowed");
                        String notice = msg;
                        if (e.getMessage() != null) {
                            notice = e.getMessage();
                        }

                        // Output a ThrowableDialog to inform the user
                        ThrowableDialog.showThrowable(mySelf, msg, notice, e);
                    }
            	}
            }
            public void finished() {
                if (nextOK) {
                    setStep(guide.getNextStep(), data);
                }
                setButtonStates(true);
            }
        };
        suspendAndRun(wt);
    }

    /**
     * Lets a step turn Next on or off, e.g. after a selection while requiredSelection is set; any
     * later setButtonStates overrides it.
     */
    public void setButtonNext(boolean enabled) {
        buttonNext.setEnabled(enabled);
    }

    /**
     * Example: a step with hasSaveAction true shows Save in place of Next, and a step with
     * hasFinishAction true also collapses the row to Finish alone through setFinishOnly.
     */
    private void setButtonStates(final boolean forceRefresh) {

        if (forceRefresh) {
            buttonBack.setEnabled(steps[currentStep()].hasPreviouseAction());
            buttonNext.setEnabled(steps[currentStep()].hasNextAction());

            boolean hasSave = steps[currentStep()].hasSaveAction();
            buttonSave.setEnabled(hasSave);
            buttonSave.setVisible(hasSave);

            buttonNext.setVisible(!hasSave);
            boolean finish = steps[currentStep()].hasFinishAction();
            buttonFinish.setVisible(finish);
            buttonFinish.setEnabled(finish);
            if (finish) {
                this.setFinishOnly();
            }

            this.determineDefaultButton();
        }
        // Runs even when forceRefresh is false, and is applied after hasNextAction, so
        // requiredSelection overrides it for Next.
        if (steps[currentStep()].hasNextAction()) {
            buttonNext.setEnabled(!requiredSelection);
        }

        this.refocus();
    }

    /**
     * This method's point is to ensure that when a GuidePanel loses focus, such as after a dialog, that the first item in the panel regains focus.
     */
    private void refocus() {
        try {
            if (!buttonSave.isEnabled()) {
                FocusTraversalPolicy fp = getFocusTraversalPolicy();
                Component focusComp = steps[currentStep()].getFirstFocusComponent();
                if (focusComp == null) {
                    focusComp = fp.getInitialComponent(this);
                }
                focusComp.requestFocusInWindow();
            }
        } catch (Exception e) {
            // ignore...
        }
    }

    /**
     * pnlButtons uses a FlowLayout, which ignores these GridBagConstraints. Adding Finish again
     * moves it to the end of the row, and the other four buttons are then removed, leaving Finish
     * alone.
     */
    private void setFinishOnly() {
        pnlButtons.add(buttonFinish, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE
                                            , new Insets(6, 6, 6, 6), 0, 0));
        pnlButtons.revalidate();

        pnlButtons.remove(buttonNext);
        pnlButtons.remove(buttonBack);
        pnlButtons.remove(buttonSave);
        pnlButtons.remove(buttonCancel);
        pnlButtons.revalidate();
    }

    /**
     * Public way to recompute every button after a step changes which actions it offers.
     */
    public void resetButtons() {
        this.setButtonStates(true);
        pnlButtons.revalidate();
    }

    /**
     * determineDefaultButton uses this to make Finish the default button.
     */
    public boolean isFinished() {
        return(steps[currentStep()].useFinish());
    }

    public void setDefaultHelpID() {
        if (guide != null && guide.getHelpID() != null) {
            this.setDefaultHelp(guide.getHelpID());        
        }
    }

    public boolean isSaveButtonEnabled() {
        return(steps[currentStep()].hasSaveAction());
    }

    /**
     * Checks run in order: Finish, then Save, then Next if enabled, else Cancel. Example: a step
     * with useFinish false, hasSaveAction false and Next disabled makes Cancel the default. Focus
     * moves to Save in both the Finish and Save cases.
     */
    private void determineDefaultButton() {
        if (this.isFinished()) {
            this.setDefaultButton(buttonFinish);
            buttonSave.requestFocusInWindow();
        } else if (this.isSaveButtonEnabled()) {
            this.setDefaultButton(buttonSave);
            buttonSave.requestFocusInWindow();
        } else if (buttonNext.isEnabled()) {
            this.setDefaultButton(buttonNext);
        } else {
            this.setDefaultButton(buttonCancel);
        }
    }

    public Logger getGuideLogger() {
        return guide.getLogger();
    }

    public JTextArea getDescriptionPane() {
        return lblStepDescription;
    }

    /**
     * The control reports the mode. The dialog reads isGuide during layout and in the border
     * methods.
     */
    public boolean isGuide() {
        return guide.isGuide();
    }

    public boolean isWizard() {
        return guide.isWizard();
    }

    /**
     * @param show When true, the wizard cancellation will prompt for confirmation.
     */
    public void setConfirmCancel(boolean show) {
        this.confirmCancel = show;
    }
    
    /**
     * @return True when a selection is required on each step before proceeding to the next step.
     */
    public boolean isRequiredSelection() {
        return requiredSelection;
    }

    /**
     * @param requiredSelection True to require a step selection before proceeding to the next step.
     */
    public void setRequiredSelection(boolean requiredSelection) {
        this.requiredSelection = requiredSelection;
    }
    
    public Window getParentFrame() {
        return this.parentWindow;
    }

    public void turnOnDecoratedBorder() {
        if (this.isGuide()) {
            this.setDecoratedBorder();
        }
    }
    
    /**
     * Nulling titledBorder1 is what marks the border as off, and setStep stops setting step titles
     * from then on.
     */
    public void turnOffDecoratedBorder() {
        if (this.isGuide()) {
            titledBorder1 = null;
            pnlStep.setBorder(BorderFactory.createEmptyBorder());
        }
    }

    /**
     * Always false outside guide mode.
     */
    public boolean isBorderTurnedOff() {
        if (isGuide()) {
            return(titledBorder1 == null);
        }
        return(false);
    }
 
    /**
     * Replaces the Save label that setButtons set from the create resource.
     */
    public void setTextSaveButton(String arg) {
        buttons[BUTTON_SAVE].setText(arg);
    }
}
