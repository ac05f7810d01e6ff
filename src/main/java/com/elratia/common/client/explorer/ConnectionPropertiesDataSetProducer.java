/*
 * Keeps an editable list of connection entries and serves it as a data set for display. getDataSet
 * sorts the held array in place with a comparator built from the sort field, ignoring the user and
 * filter, then wraps it in an ArrayDataSet. Because sorting reorders the array itself, the row
 * indexes given to getConnectionInfo, add and remove refer to the order left by the latest sort.
 * add rejects an alias already used by another row, ignoring case; appending and removing each
 * swap in a new array rather than resizing.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.client.access.ConnectionInfo;
import com.elratia.common.client.access.ConnectionInfoComparator;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.Arrays;

public class ConnectionPropertiesDataSetProducer implements DataSetProducer {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ConnectionPropertiesDataSetProducer.class);

    /**
     * Appends and removals replace this array, so an array obtained earlier from
     * getConnectionInfos no longer shows later appends or removals.
     */
    private ConnectionInfo[] connectionInfos;

    public ConnectionPropertiesDataSetProducer(ConnectionInfo[] connectionInfos) {
        this.connectionInfos = connectionInfos;
    }

    @Override
    public DataSet getDataSet(UserIdentity userIdentity, DataFilter filter, SortField sort) {
        Arrays.sort(connectionInfos, new ConnectionInfoComparator(sort));
        return new ArrayDataSet(connectionInfos);
    }

    public ConnectionInfo[] getConnectionInfos() {
        return connectionInfos;
    }
    public ConnectionInfo getConnectionInfo(int index) {
        return connectionInfos == null ? null : connectionInfos[index];
    }

    /**
     * A rowIndex of -1 appends a new entry; any other index replaces that row, after checking its
     * alias against the others (skipping the row itself so an edited entry keeps its own alias).
     */
    public void add(ConnectionInfo connectionInfo, int rowIndex) throws ExistsAlreadyException {
        String curAlias = connectionInfo.getSystemAlias();
        for (int i = 0; i < connectionInfos.length; i++) {
            if (i != rowIndex) {
                // The comparison ignores case, so "Prod" and "prod" count as the same alias.
                if (curAlias.equalsIgnoreCase(connectionInfos[i].getSystemAlias())) {
                    throw new ExistsAlreadyException(rbh.getMsg("alias_exists", curAlias));
                }
            }
        }
        // An existing row is replaced by the given entry (the properties dialog passes an edited
        // copy); -1 appends.
        if (rowIndex != -1) {
            connectionInfos[rowIndex] = connectionInfo;
        } else {
            ConnectionInfo[] newConnectionInfos = new ConnectionInfo[connectionInfos.length+1];
            int i;
            for (i = 0; i < connectionInfos.length; i++) {
                newConnectionInfos[i] = connectionInfos[i];
            }
            // After the loop, i equals the old length, so the new entry lands in the one added
            // last slot.
            newConnectionInfos[i] = connectionInfo;
            connectionInfos = newConnectionInfos;
        }
    }

    public void remove(int rowIndex) {
        ConnectionInfo[] newConnectionInfos = new ConnectionInfo[connectionInfos.length-1];
        for (int i = 0; i < newConnectionInfos.length; i++) {
            // Rows before rowIndex copy straight across, and each later slot takes its right-hand
            // neighbour: removing row 1 of three keeps entries 0 and 2.
            if (rowIndex > i) {
                newConnectionInfos[i] = connectionInfos[i];
            } else if (rowIndex <= i) {
                newConnectionInfos[i] = connectionInfos[i+1];
            }
        }
        connectionInfos = newConnectionInfos;
    }
}
