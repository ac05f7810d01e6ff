/*
 * Opens a client search dialog owned by the given window and returns the client the user picks.
 * findClient builds a ClientFinderTM for the result columns and a ClientDM seeded from the
 * starting identifier, then hands both to ProxyFinder with a localized title and a default sort,
 * shows the finder and casts its result.
 */
package com.elratia.common.client.client;

import com.elratia.common.client.components.ProxyFinder;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.client.ClientDM;
import com.elratia.common.core.client.ClientProxy;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Window;

public abstract class ClientFinder {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ClientFinder.class);

    public static ClientProxy findClient(Window w, BasicIdentifier initSearchID) {

        ClientFinderTM finderTM = new ClientFinderTM();
        ClientDM searchDM = CommonMRHelper.getClientDM(initSearchID);

        // Sort by client name (field 10101), order 0.
        GenericSortField defaultSort = new GenericSortField(10101, 0);
        ProxyFinder finder = ProxyFinder.createFinder(w, rbh.getText("title"), searchDM, finderTM, defaultSort);

        // The cast relies on the finder's rows being ClientProxy objects, which is also what
        // ClientFinderTM expects for every row.
        return (ClientProxy) finder.showFinder();
    }
}
