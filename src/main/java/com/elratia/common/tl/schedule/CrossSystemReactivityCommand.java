/*
 * Command that carries a single CrossSystemReactivity value, stored and returned as the same
 * reference by its setter and getter.
 */
package com.elratia.common.tl.schedule;

import com.elratia.common.core.schedule.CrossSystemReactivity;
import com.elratia.common.tl.processor.Command;

public class CrossSystemReactivityCommand extends Command {
	private CrossSystemReactivity	xSysReact;

	public CrossSystemReactivity getXSysReact() {
		return xSysReact;
	}

	public void setXSysReact(CrossSystemReactivity xSysReact) {
		this.xSysReact = xSysReact;
	}
}
