package com.elratia.common.client.components;

import javax.swing.event.ChangeEvent;

/**
 * ChangeEvent that also records which thumb of a two-thumb slider moved.
 */
public class DualSliderChangeEvent extends ChangeEvent
{
    /**
     * Values for whichSliderChanged. Only these two are defined.
     */
    public static final int MIN_SLIDER = 1;
    public static final int MAX_SLIDER = 2;

    private int whichSlider;

    /**
     * Creates a new instance of DualSliderChangeEvent.
     * @param source the object on which the event occurred
     * @param whichSliderChanged MIN_SLIDER or MAX_SLIDER
     */
    public DualSliderChangeEvent(Object source, int whichSliderChanged)
    {
        super(source);
        whichSlider = whichSliderChanged;
    }

    public int getWhichSliderChanged()
    {
        return whichSlider;
    }
}
