/*
 * Base for multi-step wizard or guide dialogs: keeps the current step index and lazily builds each
 * step panel through the subclass's getStepAt, caching it in the steps array. showNext and
 * showPrevious move the index through getNextStep or getPrevStep and then call setStep, which
 * validates the index via setCurrentStep and creates the panel if needed. Subclasses must set
 * numSteps and allocate steps with that many entries before any step is requested, and supply
 * saving, logging and the help id.
 */
package com.elratia.common.client.guide;

import com.elratia.common.client.components.HelpMapID;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;

import org.apache.log4j.Logger;

public abstract class GuideControl {
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(GuideControl.class.getName());

    public static final int WIZARD = 0;
    public static final int GUIDE = 1;

    /**
     * Only WIZARD or GUIDE are accepted; setType rejects any other value with
     * IllegalArgumentException.
     */
    private int guideType = WIZARD; // Defined by constants WIZARD and GUIDE
    private BasicIdentifier routingID;

    private String title = null;
    protected int numSteps = 0;
    protected GuideStepPanel[] steps = null;
    private GuideDialog guideDialog = null;
    private Dimension descSize = new Dimension(500, 100);
    private Dimension panelSize = new Dimension(500, 350);
    protected int currentStep = 0;

    public GuideControl(BasicIdentifier routingID, int guideType, String title) {
        setRoutingID(routingID);
        setType(guideType);
        setTitle(title);
    }

    public Dimension getPanelSize() {
        return panelSize;
    }

    public void setPanelSize(Dimension newSize) {
        // Null restores the default 500x350 rather than leaving the size unset.
        if (newSize == null) {
            panelSize = new Dimension(500, 350);
        } else {
            panelSize = newSize;
        }
    }

    public Dimension getDescriptionSize() {
        return descSize;
    }

    public void setDescriptionSize(Dimension newSize) {
        if (newSize == null) {
            descSize = new Dimension(500, 100);
        } else {
            descSize = newSize;
        }
    }

    public void setRoutingID(BasicIdentifier routingID) {
        this.routingID = routingID;
    }

    public BasicIdentifier getRoutingID() {
        return routingID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int guideType) {
        if (guideType != WIZARD && guideType != GUIDE)
            throw new IllegalArgumentException("Invalid type");

        this.guideType = guideType;
    }

    public int getType() {
        return guideType;
    }

    public boolean isWizard() {
        return guideType == WIZARD;
    }

    public boolean isGuide() {
        return guideType == GUIDE;
    }

    public String getGuideTitle() {
        return title;
    }

    public synchronized int getCurrentStepNumber() {
        return currentStep;
    }

    public int getFirstStep() {
        return 0;
    }

    /**
     * Each panel is created once per index and then reused; an index outside the steps array
     * throws ArrayIndexOutOfBoundsException.
     */
    public GuideStepPanel getStep(int stepNumber) {
        if (steps[stepNumber] == null) {
            steps[stepNumber] = getStepAt(stepNumber);
        }
        return steps[stepNumber];
    }

    /**
     * The context reaches getStepAt only when this index has no cached panel yet; later calls
     * return the cached panel and ignore the context.
     */
    public GuideStepPanel getStep(int stepNumber, Object context) {
        if (steps[stepNumber] == null) {
            steps[stepNumber] = getStepAt(stepNumber, context);
        }
        return steps[stepNumber];
    }

    public int getStartingStep() {
        return 0;
    }

    public void setParent(GuideDialog guideDialog) {
        this.guideDialog = guideDialog;
    }

    public GuideDialog getParent() {
        return guideDialog;
    }

    /**
     * Validation happens first, so an out-of-range number throws before any panel is built.
     */
    public void setStep(int stepNumber) {
        setCurrentStep(stepNumber);
        if (steps[currentStep] == null) {
            steps[currentStep] = getStepAt(currentStep);
        }
    }

    public void showNext() {
        // When currentStep is the last valid index there is no next step, so nothing moves.
        if (currentStep < numSteps - 1) {
            // With numSteps 3 and currentStep 1, getNextStep raises the index to 2 and setStep(2)
            // builds panel 2; at index 2 the guard stops any further move.
            setStep(getNextStep());
        }
    }

    public int getNextStep() {
        // Increments currentStep in place before returning it, checking only against numSteps;
        // showNext's guard is what keeps the result a valid index.
        if (currentStep < numSteps) {
            return ++currentStep;
        } else {
            return currentStep;
        }
    }

    public void showPrevious() {
        // getStartingStep, not getFirstStep, sets how far back the user can go, so a subclass
        // overriding it can keep earlier steps out of reach.
        if (currentStep > getStartingStep()) {
            setStep(getPrevStep());
        }
    }

    public int getPrevStep() {
        if (currentStep > getStartingStep()) {
            return --currentStep;
        } else {
            return currentStep;
        }
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public synchronized void setCurrentStep(int currentStep) {
        // Valid indexes run from getFirstStep() inclusive to numSteps exclusive; with numSteps 0
        // every value is rejected, and the message comes from the out_of_range bundle entry.
        if ((currentStep < getFirstStep()) || (currentStep >= numSteps))
            throw new IllegalArgumentException(rbh.getMsg("out_of_range", new Integer(currentStep), new Integer(getFirstStep()), new Integer(
                    numSteps)));

        this.currentStep = currentStep;
    }

    public int getStepCount() {
        return numSteps;
    }

    public abstract GuideStepPanel[] getGuideSteps();

    public abstract GuideStepPanel getStepAt(int index);

    /**
     * The default ignores the context; subclasses that need it override this overload.
     */
    public GuideStepPanel getStepAt(int stepNumber, Object context) {
        return getStepAt(stepNumber);
    }

    public abstract boolean save() throws ResourceUnavailableException;

    public abstract Logger getLogger();

    public abstract HelpMapID getHelpID();
}
