package com.elratia.common.client.guide;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * One page of a guide. The dialog reads its has* flags after every navigation to decide which
 * buttons are enabled and visible.
 */
public interface GuideStep {
    public static final int ACTION_NEXT       = 0;
    public static final int ACTION_PREVIOUS   = 1;
    public static final int ACTION_CANCEL     = 2;
    public static final int ACTION_SAVE       = 3;
    public static final int ACTION_FINISH     = 4;

    public String getStepName();

    public String getStepDescription();

    public JPanel getStepPanel();

    /**
     * action is one of the ACTION_* constants. A thrown exception vetoes the move, except for
     * ACTION_CANCEL, where only UserCancelledActionException keeps the dialog open.
     */
    public void performAction(int action);

    public boolean hasPreviouseAction();

    public boolean hasNextAction();

    public boolean isNextAvailable();
    
    public boolean hasCancelAction();
    
    public boolean hasFinishAction();
    
    public boolean hasSaveAction();
    
    public boolean useFinish();

    public void refresh();
    
    public void enableSubPanel(boolean status);
    
    //  This method will be called when the user presses the next button but prior to the guide switching to the next step.  Any processing that
    // the current step needs to do to set up the panel for the next step should happen here.
    public Object loadDataForNextStep() throws Exception;
    
    public void setData(Object object);
    
    public Component getFirstFocusComponent();
    
    public void setFirstFocusComponent(Component comp);
}
