package com.elratia.common.client.os400.prompter;

import com.elratia.common.as400.prompter.busobj.ParameterEntry;
import com.elratia.common.as400.prompter.busobj.PromptControl;
import com.elratia.common.as400.prompter.busobj.PromptControlEvaluator;
import com.elratia.common.as400.prompter.busobj.PromptedCommand;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/*
 * ParameterListeners that get added to ParameterRenderers are instances of this class.
 * This EventRouter keeps track of the ParameterRenderers and what their PromptControls' keywords
 * are.  When a ParameterRenderer changes, the EventRouter gets the event,
 * finds the ParameterRenderers that are targets of the prompt control, and refreshes each target's
 * enable/disable state.
 */

class EventRouter implements ParameterListener {
    
	/**
	 * Only top-level renderers with a ParameterEntry are tracked, and each only once.
	 */
	private static final Logger logger = Logger.getLogger(EventRouter.class);
    private ArrayList<ParameterRenderer> rendererList;
    private PromptedCommand command;

    EventRouter(PromptedCommand cmd) {
        command = cmd;
        rendererList = new ArrayList<ParameterRenderer>();
    }

    /*
     * Adds the ParameterRenderer if it has a ParameterEntry and hasn't already been added.
     */
    void addRenderer(ParameterRenderer renderer) {

        if (renderer == null) return;
        // Later casts to ParameterEntry rely on this filter.
        if (!(renderer.getParameter() instanceof ParameterEntry)) return;
        if (rendererList.contains(renderer)) return;

        rendererList.add(renderer);
    }

    /*
     * When an event is fired from the renderer, it is added as a ParameterListener to,
     * this method gets fired on a change.  The keyword is gotten from the ParameterRenderer
     * that fired the event, and the targets for the event are found.  This loops through each
     * renderer target and refreshes its PromptControl evaluation.
     */
    public void parameterChanged(ParameterEvent ev) {
        // The keyword of the changed renderer is matched case-insensitively against the tracked
        // renderers.
        String src = ev.getRenderer().getParameter().getKeyword();
        ParameterRenderer eventSourceRenderer = findSource(src);
        if (eventSourceRenderer == null) {
            logger.debug("EventRouter could not find the top-level parameter renderer for keyword " + src);
            return;
        }

        ((ParameterEntry)eventSourceRenderer.getParameter()).clearValues();
        eventSourceRenderer.applyValue();

        ParameterRenderer targets[] = findTargets(src);

        for (int x=0; x<targets.length; x++) {
            ParameterRenderer targetRenderer = targets[x];
            PromptControl control[] = ((ParameterEntry)targetRenderer.getParameter()).getPromptControl();
            // Each target whose prompt control names the source keyword is enabled or disabled by
            // evaluating its controls against the whole command.
            targetRenderer.setEnabled(PromptControlEvaluator.evaluate(command, control));
        }
    }


    private ParameterRenderer findSource(String keyword) {
        ParameterRenderer temp;
        for (int x=0; x<rendererList.size(); x++) {
            temp = rendererList.get(x);
            if (keyword.equalsIgnoreCase(((ParameterEntry)temp.getParameter()).getKeyword()))
                return temp;
        }
        return null;  // couldn't find it
    }

    private ParameterRenderer[] findTargets(String key) {
        ArrayList<ParameterRenderer> targets = new ArrayList<ParameterRenderer>(rendererList);

        // Walks backwards so removing by index does not skip entries.
        for (int r=targets.size()-1; r>-1; r--) {
            final ParameterRenderer eachRenderer = targets.get(r);
            PromptControl control[] = ((ParameterEntry)eachRenderer.getParameter()).getPromptControl();
            boolean match = false;

            for (int c=0; c<control.length; c++) {
                // Unlike findSource, this match is case-sensitive.
                if (key.equals(control[c].getKeyword())) {  // is found
                    match = true;
                    break;
                }
            }

            if (!match) {
                targets.remove(r);
            }
        }

        final ParameterRenderer realTargets[] = new ParameterRenderer[targets.size()];
        targets.toArray(realTargets);

        return realTargets;
    }

}
