/*
 * Lists scheduled jobs from the RBTROB table in the configured library, leaving out job types 'F'
 * and 'S'. getDataSet hands off to getJobList, which builds one WHERE clause from the optional
 * DataFilter. That clause is used for a row count and for a scrollable list query, and the
 * filter's parameters are bound to both. getSortSQL turns a SortField into the ORDER BY text, and
 * getSortFields offers the three field ids it accepts. ResultSetDataSet then turns the rows into
 * CommonScheduleJobProxy objects through the inner generator, one column per pass.
 */
package com.elratia.common.access.schedule;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.ResultSetDataSet;
import com.elratia.common.access.SQLWhereClause;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.schedule.CommonScheduleJobListDM;
import com.elratia.common.core.schedule.CommonScheduleJobProxy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class CommonScheduleJobListJDBC extends AbstractDatabaseManager implements
                                                                       CommonScheduleJobListDM {
    /**
     * Logs the generated count and list SQL at trace level.
     */
    private static final Logger logger = Logger.getLogger(CommonScheduleJobListJDBC.class);

    /**
     * Schema qualifier concatenated directly into every query; it is not checked, so a null would
     * give the table name null.RBTROB.
     */
    protected String libraryName;

    /* fields for the proxy: KYTIME,JOBNAM,PROGDS,JOBTYP,SCHOVR,RTADOID */
    private static final String PROXY_FIELDS = " KYTIME, JOBNAM, PROGDS, JOBTYP, SCHOVR, RTADOID ";

    // sort field ids: 10101 job name, 333 job type, 20202 description
    private static final SortField[] SORT_FIELDS = { new GenericSortField(10101, 0),
                                                     new GenericSortField(333, 0),
                                                     new GenericSortField(20202, 0) };

    // Constructor
    public CommonScheduleJobListJDBC(final String url, final String libraryName, final String setName) {
        super(url);
        setName(setName);
        this.libraryName = libraryName;
    }

    /**
     * The identity is ignored; filtering and ordering are left to getJobList.
     */
    public DataSet getDataSet(UserIdentity identity, DataFilter filter, SortField order)
        throws DataSetException, ResourceUnavailableException {
        return getJobList(filter, order);
    }


    /**
     * Return a DataSet that contains a list of the jobs that match the filter.
     *
     * @param filter The filter for the SQL query.
     * @param order Store the information to be used in ordering the results of
     *            the SQL query.
     * @return A DataSet that contains a list of scheduled jobs.
     * @see DataFilter
     */
    public DataSet getJobList(DataFilter filter, SortField order)
        throws ResourceUnavailableException {

            final String SQL_LIST = "select  KYTIME, JOBNAM, PROGDS, JOBTYP, SCHOVR, RTADOID  "
                + "from " + libraryName + ".RBTROB ";
            final String SQL_COUNT = "select count (*) from " + libraryName + ".RBTROB ";

            // job types 'F' and 'S' are excluded from the list
            final String WHERE_VALID = " JOBTYP != 'F' and JOBTYP != 'S' ";

            Connection con = null;

            try {
                con = getConnection();

                // Stays -1 when the count query returns no row, and is then passed to the data set
                // unchanged.
                int size = -1;
                String sqlFilter = "";
                boolean usingFilter = false;

                // With no usable filter, only the job-type condition applies and no parameters are
                // bound.
                if (filter == null || filter.isEmpty()) {
                    sqlFilter = " where " + WHERE_VALID;
                } else {
                    usingFilter = true;
                    // The filter's SQL comes first and the job-type condition is ANDed after it;
                    // the trailing space of WHERE_VALID keeps it apart from the ORDER BY text
                    // appended later.
                    sqlFilter = " where " + SQLWhereClause.getSQL(filter, true) + " and " + WHERE_VALID;
                }

                String countString = SQL_COUNT + sqlFilter;

                logger.trace("Count String: " + countString);
                PreparedStatement countStmt = con.prepareStatement(countString);
                // Both statements share sqlFilter, so the same filter values are bound to each,
                // starting at parameter index 1.
                if (usingFilter) {
                    SQLWhereClause.prepareSQLWhereClause(countStmt, 1, filter);
                }

                // An unknown sort field throws here, and the catch below wraps that error.
                String listString = SQL_LIST + sqlFilter + getSortSQL(order);
                logger.trace("Query String: " + listString);
                // Scroll-insensitive and read-only so the cursor of the returned data set can be
                // repositioned; the count statement is read once and needs no such mode.
                PreparedStatement listStmt = con.prepareStatement(listString,
                                                                  ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                                  ResultSet.CONCUR_READ_ONLY);
                if (usingFilter) {
                    SQLWhereClause.prepareSQLWhereClause(listStmt, 1, filter);
                }

                // The count runs first so its result can size the data set built from the list
                // query.
                ResultSet rs = countStmt.executeQuery();
                if (rs.next()) {
                    size = rs.getInt(1);
                }

                rs = listStmt.executeQuery();

                BusinessObjectGenerator generator = new ScheduleJobProxyGenerator();

                // The connection is not closed on success, because the returned data set still
                // reads from rs.
                return ResultSetDataSet.createDataSet(rs, generator, size);
            } catch (Exception ex) {
                // On any failure, including a bad sort field, the connection is closed and the
                // error is rethrown unchecked rather than as ResourceUnavailableException.
                closeEm(con, null, null);

                String errorText = "Schedule Job list query failed.";
                throw new RuntimeException(errorText, ex);
            }
    }

    public SortField[] getSortFields() {
        // The same static array is returned on every call, so a change made by one caller is seen
        // by all.
        return SORT_FIELDS;
    }

    /**
     * Maps a SortField to ORDER BY text: null gives order by JOBNAM, direction 1 adds desc, and
     * the job type and description sorts add JOBNAM as an ascending tie-breaker. For example,
     * field 333 with direction 1 gives "order by JOBTYP desc , JOBNAM " and field 20202 with
     * direction 0 gives "order by PROGDS , JOBNAM ".
     */
    private String getSortSQL(SortField sort) {
        String sortSQL = "order by JOBNAM";
        if (sort == null) {
            return sortSQL;
        }
        String sortOrder = "";
        if (sort.getDirection() == 1) {
            sortOrder = "desc ";
        }

        switch (sort.getField()) {
        case 333: // set Job Type sort order
            sortSQL = "order by JOBTYP " + sortOrder + ", JOBNAM ";
            break;
        case 10101: // set Job Name sort ordering
            sortSQL = "order by JOBNAM " + sortOrder;
            break;
        case 20202: // set Description sort
            // ordering
            sortSQL = "order by PROGDS " + sortOrder + ", JOBNAM ";
            break;
        default:
            throw new IllegalArgumentException("Invalid Sort Order: " + sort.getField());
        }
        return sortSQL;
    }

    // /////////////////////////////////////////////////////
    // Generates a CommonScheduleJobProxy for each row of the job list.
    // /////////////////////////////////////////////////////
    private class ScheduleJobProxyGenerator extends AbstractBusObjGenerator {
        ScheduleJobProxyGenerator() {
            // 5 passes, one per proxy property
            super(5, CommonScheduleJobProxy.class.getName());
        }

        // Create the empty proxy object that holds the row data.
        protected Object constructObject() {
            return new CommonScheduleJobProxy();
        }

        // Copies one column of the current row into the proxy per pass.
        // Passes < 1 or > 5 are invalid.
        protected void getDataFromRS(ResultSet rs, Object busObj, int pass)
            throws SQLException {
            // busObj is expected to be the object that constructObject created for this row.
            CommonScheduleJobProxy proxy = (CommonScheduleJobProxy)busObj;

            // Columns are read by name, so their order in the SELECT list does not matter here.
            switch (pass) {
            case 1:
                proxy.setJobType(rs.getString("JOBTYP"));
                break;
            case 2:
                proxy.setName(rs.getString("JOBNAM"));
                break;
            case 3:
                proxy.setDescription(rs.getString("PROGDS"));
                break;
            case 4:
                proxy.setScheduleCode(rs.getString("SCHOVR"));
                break;
            case 5:
                proxy.setJobNumber(rs.getString("KYTIME"));
                break;
            default:
                throw new IllegalArgumentException("Pass #" + pass + " exceeds maximum.");
            }
        }
    } // end ScheduleJobProxyGenerator
}
