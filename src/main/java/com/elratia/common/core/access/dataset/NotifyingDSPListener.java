/*
 * Is called with each event that a notifying producer fires after a data set request.
 */
package com.elratia.common.core.access.dataset;

import java.util.EventListener;

public interface NotifyingDSPListener extends EventListener {

	public void newDataSetAvailable(NotifyingDSPEvent event);
}
