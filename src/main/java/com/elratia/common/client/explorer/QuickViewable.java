/*
 * Lets a view load its data for an explorer node and its identifier.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.core.busobj.BasicIdentifier;

public interface QuickViewable
{
	void loadData(ExplorerNode hsNode, BasicIdentifier identifier);
}
