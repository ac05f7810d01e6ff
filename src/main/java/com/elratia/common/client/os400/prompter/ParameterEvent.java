package com.elratia.common.client.os400.prompter;

/*
 * An "event" that is sent out from parameter renderers when their parameter changes.
 * The event just contains the renderer that fired the event.
 */
public class ParameterEvent {

    /**
     * Carries only the renderer that fired, so listeners read its parameter for details.
     */
    protected ParameterRenderer renderer;

    public ParameterEvent(ParameterRenderer r) {
        renderer = r;
    }

    public ParameterRenderer getRenderer() {
        return renderer;
    }

}
