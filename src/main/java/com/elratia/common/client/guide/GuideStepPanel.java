/*
 * Abstract base for one step of a guide or wizard: it holds the step's Swing panel, name,
 * description, first-focus component and the flags for which buttons the step offers. The
 * constructor derives the previous, next and finish flags from the step's ID and the
 * GuideControl's starting step and step count. Subclasses build their components in jbInit, which
 * runs only when initPanel is called, and they handle button commands in performAction.
 */
package com.elratia.common.client.guide;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Reusable container for steps to be performed in a Guide or Wizard
 *
 */
public abstract class GuideStepPanel implements GuideStep {
    /**
     * Stays -1 only until the constructor assigns the ID given by the caller.
     */
    protected int STEP_ID = -1;
    protected GuideDialog parent;
    private GuideControl control;

    /**
     * The GridBagLayout set in the constructor applies only to this default panel, not to one
     * passed to setStepPanel.
     */
    private JPanel stepPanel = new JPanel();
    private boolean hasCancel = true;
    private boolean hasSave = false;
    private boolean hasNext = false;
    private boolean hasPrevious = false;
    private boolean useFinish = false;

    private String stepDescription;
    private String stepName;
    private Component firstFocus = null;


    public GuideStepPanel(GuideDialog parentDialog, GuideControl guideControl, int stepID) {
        STEP_ID = stepID;
        parent = parentDialog;
        // Must be assigned before the flag setup below, because setHasPrevious reads the control
        // through getGuideControl.
        this.control = guideControl;
        stepPanel.setLayout(new GridBagLayout());
        setHasCancel(true);
        // Passing false on the starting step keeps setHasPrevious from throwing.
        setHasPrevious(STEP_ID == control.getStartingStep() ? false : true);
        // With a step count of 4, step 4 gets no next action while steps 1 to 3 do.
        setHasNext(STEP_ID == control.getStepCount() ? false : true);
        // With a step count of 4, only step 3 gets the finish action, since 3 + 1 equals 4.
        setUseFinish(STEP_ID + 1 == control.getStepCount() ? true : false);	// If next step is last step, show finish button
        setHasSave(false);
    }


    public void initPanel() {
        jbInit();
    }

    /*
     * This method should be overriden to perform the activity identified by the given action command
     */
    @Override
    public abstract void performAction(int actionCommand);

    /*
     * This method performs all component initialization.
     * It is called from initPanel().
     */
    protected abstract void jbInit();

    /**
     * Called when the step is returned to, or refreshed.
     */
    @Override
    public abstract void refresh();


    @Override
    public boolean hasCancelAction() {
        return hasCancel;
    }


    /**
     * @return <code>true</code>; this value indicates whether the
     * successive step is able to be viewed based on the data in the current step.
     */
    public boolean isNextAvailable() {
        // Always true here; subclasses can override it to check the current step's data.
        return true;
    }


    @Override
    public boolean hasSaveAction() {
        return hasSave;
    }

    @Override
    public boolean hasNextAction() {
        return hasNext;
    }

    @Override
    public boolean hasPreviouseAction() {
        return hasPrevious;
    }

    @Override
    public boolean hasFinishAction() {
        return useFinish;
    }

    @Override
    public String getStepDescription() {
        return stepDescription;
    }

    @Override
    public String getStepName() {
        return stepName;
    }

    public void setHasCancel(boolean hasCancel) {
        this.hasCancel = hasCancel;
    }

    public void setHasSave(boolean hasSave) {
        this.hasSave = hasSave;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setHasPrevious(boolean hasPrevious) {
        // Disabling previous is always allowed, but enabling it on the control's starting step
        // throws.
        if(hasPrevious && STEP_ID == this.getGuideControl().getStartingStep()) {
            throw new IllegalStateException("You can't set previous on the first step.\n"
                                            + "The GuideControl passed in reports that this is the first step.");
        }
        this.hasPrevious = hasPrevious;
    }

    public boolean useFinish() {
        return useFinish;
    }

    public void setStepDescription(String description) {
        this.stepDescription = description;
    }

    public void setStepName(String name) {
        this.stepName = name;
    }

    public void setUseFinish(boolean show) {
        this.useFinish = show;
    }

    @Override
    public JPanel getStepPanel() {
        return stepPanel;
    }

    public void setStepPanel(JPanel stepPanel) {
        this.stepPanel = stepPanel;
    }

    @Override
    public void setData(Object data) {

    }


    /**
     * Null by default, so the next step gets nothing unless a subclass overrides this.
     */
    @Override
    public Object loadDataForNextStep() throws Exception {
        return null;
    }

    public GuideControl getGuideControl() {
        return control;
    }

    public GuideDialog getGuideDialog() {
        return parent;
    }

    public void setGuideDialog(GuideDialog parent) {
        // A null argument is ignored, so the current dialog is kept.
        if(parent != null) {
            this.parent = parent;
        }
    }


    @Override
    public Component getFirstFocusComponent() {
        return firstFocus;
    }


    @Override
    public void setFirstFocusComponent(Component firstFocus) {
        this.firstFocus = firstFocus;
    }
}
