package com.elratia.common.client.os400.prompter;

/*
 * ParameterListeners listen for an event to happen and do some stuff when it happens.
 */
public interface ParameterListener {

    /**
     * Called after a renderer's value changes, with the firing renderer in the event.
     */
    void parameterChanged(ParameterEvent ev);

}
