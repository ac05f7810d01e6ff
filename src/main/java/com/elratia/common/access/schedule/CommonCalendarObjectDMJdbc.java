package com.elratia.common.access.schedule;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.DefaultProxyGenerator;
import com.elratia.common.access.ResultSetDataSet;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.schedule.CommonCalendarDM;
import com.elratia.common.core.util.MessageUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The Calendar Object Manager
 */

public class CommonCalendarObjectDMJdbc extends AbstractDatabaseManager implements CommonCalendarDM {

    /**
     * Unqualified table name; the constructor prefixes it with the library.
     */
    private String table = "RBTCAL";
    private String qualifiedTable;
    private static final String objDesc = "Calendar";

    private static Logger logger = Logger.getLogger(CommonCalendarObjectDMJdbc.class);
    /**
     * Product instance id 0, the only instance id isInDatabase queries.
     */
    private static ProductIID PIID_ZERO = new ProductIID(0);

    /**
     * Create a Calendar Object Manager.
     *
     * @param databaseUrl The url to connect to the database
     * @param library The library whose tables we are accessing
     * @param const_managerName The name of the Data Manager
     */
    public CommonCalendarObjectDMJdbc(String databaseUrl, String library, String const_managerName) {
        // Library and manager name are checked after super, so a null still fails construction
        // with NullPointerException.
        super(databaseUrl);

        checkForNull("Library", library);
        checkForNull("ManagerName", const_managerName);

        // Example: library "LIB" gives "LIB.RBTCAL".
        qualifiedTable = library + "." + table;
        setName(const_managerName);
    }

    /**
     * Get a DataSet of all Common Calendars. No filtering or sorting
     * is applied in this method.
     *
     * @param identity - ignored
     * @param filter - ignored
     * @param order - ignored
     * @throws ResourceUnavailableException
     */
    public DataSet getDataSet(UserIdentity identity, DataFilter filter, SortField order)
        throws ResourceUnavailableException {

        // Filter and order are not applied; every call returns the full list sorted by calendar
        // name.
        return getProxyList();
    }

    /**
     * Retrieve a list of Common Calendars
     *
     * @return A DataSet of the common calendars
     */
    public DataSet getProxyList() throws ResourceUnavailableException {

        String sql = "SELECT calendar_name, description, prd_instance_id FROM " +
        getTable() + " ORDER BY calendar_name";

        // Scrollable statement, so the data set can move through rows rather than read once
        // forward.
        PreparedStatement stmt = getPreparedStmtForScrollableList(sql);
        ResultSet rs = null;

        try {
            rs = stmt.executeQuery();
        } catch (SQLException ex) {
            String sqlErrorTxt = MessageUtil.formatMsg("SQL error while retrieving the {0} Proxy list.", objDesc);
            logger.debug(sqlErrorTxt, ex);
            // The connection is closed here only on failure; on success it must stay open because
            // the returned data set still reads from the result set.
            closeConnection(stmt);
            throw new ResourceUnavailableException(sqlErrorTxt, ex);
        }


        // Property names map in order to the three selected columns, so their order must match the
        // SELECT list.
        BusinessObjectGenerator proxyGenerator =
            new DefaultProxyGenerator(
                    "Calendar Object Proxy",
                    "calendar_name", // property name for column 1
                    "description", // property name for column 2
                    "prd_instance_id"); // property name for column 3

        try {
            // Size -1 means the row count is not known in advance; 100 is passed as the threshold.
            int size = -1;
            int threshhold = 100;

            DataSet dataSet = ResultSetDataSet.createDataSet(rs, proxyGenerator, size, threshhold);
            return dataSet;
        } catch (DataSetException ex) {
            String errorTxt = "Data set error while retrieving the Calendar Object Proxy list.";
            logger.debug(errorTxt, ex);
            // Same rule as above: close only when no data set is handed back.
            closeConnection(stmt);
            throw new ResourceUnavailableException(errorTxt, ex);
        }
    }

    /**
     * Is the common calendar already in the database
     *
     * @param name The calendar name
     * @return true if the Common Calendar is in the database
     */
    public boolean isInDatabase(String name) throws ResourceUnavailableException {
        // Only rows for product instance 0 are counted, whatever other instances exist.
        ProductIID prdIID = PIID_ZERO;
        checkForNull("Name", name);

        String sql = "SELECT COUNT(*) FROM " + getTable() + " WHERE prd_instance_id=? AND " + "calendar_name=?";

        PreparedStatement stmt = getDefaultPreparedStmt(sql);

        // Any count above zero means present; duplicates still give true.
        return (getCount(stmt, prdIID, name) > 0);
    }

    /**
     * Binds the instance id to parameter 1 and the key to parameter 2, so the SQL must list them
     * in that order.
     */
    private int getCount(PreparedStatement stmt, ProductIID prdIID, Object keyValue) throws ResourceUnavailableException {

        ResultSet rs = null;

        try {
            stmt.setInt(1, prdIID.getID());
            stmt.setObject(2, keyValue);

            int count = 0;
            rs = stmt.executeQuery();

            // COUNT(*) yields one row; summing rows still gives 0 if none come back.
            while (rs.next()) {
                count += rs.getInt(1);
            }

            return count;
        } catch (SQLException ex) {
            String sqlErrorTxt = "Error while executing the SQL statement in the getCount method.";
            logger.debug(sqlErrorTxt, ex);
            throw new ResourceUnavailableException(sqlErrorTxt, ex);
        } finally {
            // Always closes the connection, since the count is fully read before returning.
            closeConnection(stmt);
        }
    }

    private String getTable() {
        return qualifiedTable;
    }

    /**
     * Raises NullPointerException with a readable name rather than failing later on string
     * concatenation.
     */
    private void checkForNull(String objectDescription, Object objValue) {
        if (objValue == null) {
            throw new NullPointerException(objectDescription + " cannot be null.");
        }
    }
}
