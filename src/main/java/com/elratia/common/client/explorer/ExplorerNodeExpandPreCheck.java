/*
 * Decides from the explorer frame and parent node whether expansion proceeds.
 */
package com.elratia.common.client.explorer;

public interface ExplorerNodeExpandPreCheck {
	public boolean preCheckExpansion(AbstractExplorerFrame explorerFrame, ExplorerNode parent);
}
