/*
 * Reads and writes alert recipients over JDBC, where a recipient is either a device row from RBADI
 * (type 1) or a broadcast list row from RBABL (type 2), and also creates, reads, updates and
 * deletes device rows. Recipient lookups and lists qualify tables with the configured library
 * name, while device reads and writes use the fixed RBTALRLIB library. Each method builds SQL
 * text, runs it as a prepared statement and turns rows into Recipient or AlertDevice objects
 * through the two inner generators, which fill one field per pass. Saving picks insert or update
 * from the device's persistent flag. Deleting first runs validateForDelete, which may ask the user
 * in a Swing dialog and then remove the device from broadcast lists and from other devices'
 * alternate-device field.
 */
package com.elratia.common.access.alert;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.ResultSetDataSet;
import com.elratia.common.access.SQLWhereClause;
import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotDeletedException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.alert.AlertDevice;
import com.elratia.common.core.alert.BroadcastListDM;
import com.elratia.common.core.alert.Recipient;
import com.elratia.common.core.alert.RecipientDM;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * DM for Recipients (combination of Broadcast Lists and Devices)
 * and for Devices.
 */
public class RecipientJDBC extends AbstractDatabaseManager implements
		RecipientDM {
	/**
	 * Message bundle looked up by this class name; it supplies the localized error texts and the
	 * confirmation dialog texts used below.
	 */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.
			getHandler(RecipientJDBC.class.getName());

	// initialize logger
	private static final Logger logger = Logger.getLogger(RecipientJDBC.class);


//-------------------------------------TABLES USED-------------------------------------------
	protected String libraryName;
	/**
	 * Broadcast list manager passed in by the constructor; only clearBroadcastListDeviceReferences
	 * uses it, to find the lists that hold a device and remove it from them.
	 */
	private BroadcastListDM blDM;

	//Library now is fixed for vm and ph table. 
	private static final String RBTALRLIB = "RBTALRLIB";

	//Device table
	private static final String TABLE_AD = "RBADI";
	//Broadcast list items
	private static final String TABLE_BI = "RBABI";

	//default is set so the page DA code get the RBADI file.
	private String adTable; 

	//for devices
    private String vmTable = "RBAVM";
    /**
     * Read only by the constructor, which prefixes both table names with RBTALRLIB, so reassigning
     * them later has no effect on the qualified names.
     */
    private String phTable = "RBAPH";

	/**
	 * Set once in the constructor and read through getVMTable; getVendorAsProxies is its only
	 * reader.
	 */
	private String qualifiedVMTable;
	private String qualifiedPHTable;
	/**
	 * Object label substituted into the English-only SQL error messages of insert, update and
	 * delete.
	 */
	private static final String OBJ_DESC  = "Device";
	private String qualifiedAdTable;

	/**
	 * Returns the bare table name without a library; each device query prefixes it with RBTALRLIB
	 * itself.
	 */
	public String getAdTable() {
		qualifiedAdTable = libraryName + "." + adTable;
		return adTable;
	}
	/**
	 * Changes the device table for every device statement built afterwards (isInDatabase, get,
	 * insert, update, delete); countUsedAsAltDevice uses the TABLE_AD constant instead and is not
	 * affected.
	 */
	public void setAdTable(String adTable) {
		this.adTable = adTable;
	}
	
    /**
     * Returns the RBTALRLIB-qualified vendor table name that the constructor built.
     */
    private String getVMTable() {
        return qualifiedVMTable;
    }

    /**
     * Returns the RBTALRLIB-qualified protocol table name that the constructor built.
     */
    private String getPHTable() {
        return qualifiedPHTable;
    }
//----------------------------------------------------------------------------------------

    /**
     * Sorting Variables
     */

    private static final SortField[]  SORT_FIELDS =
    	{
        new GenericSortField(10101, 0),
        new GenericSortField(52, 0),
        new GenericSortField(20202, 0),
    	};

    /**
     * libraryName qualifies the recipient queries (RBADI, RBABL and the RBAVM and RBAPH joins),
     * while the device reads and writes always use RBTALRLIB no matter what is passed here.
     */
    public RecipientJDBC(String url, String libraryName, String managerName, BroadcastListDM blDM) {
		super(url);
		setName(managerName);
		this.libraryName = libraryName;
        qualifiedVMTable = RBTALRLIB + "." + vmTable;
        qualifiedPHTable = RBTALRLIB + "." + phTable;
        this.blDM = blDM;
        
        // Sets the default device table so that device statements hit RBADI unless a caller
        // changes it with setAdTable.
        setAdTable(TABLE_AD);
	}

    /**
     * Looks the name up as a device first and only then as a broadcast list, so a name present in
     * both tables comes back as the device with type 1.
     */
    public Recipient getRecipient(String name) throws NoDataException, ResourceUnavailableException
	{
		Connection con = null;
    	PreparedStatement stmt = null;
		ResultSet rs = null;
    	try
		{
    		con = getConnection();

    		String deviceSQL = "select ditopg as name, didesc as description, '1' as type from " +
				libraryName + ".rbadi where ditopg=?";
	
			stmt = con.prepareStatement(deviceSQL);
			stmt.setString(1, name);
			rs = stmt.executeQuery();

			// next() both tests for a match and positions the cursor on the row that the generator
			// reads at the end.
			if (!rs.next())
    		{
    			// not a device, try broadcast list
				rs.close();
    			// The first statement and result set are closed before the variables are reused,
    			// so the finally block only has to close the second pair.
    			stmt.close();

    			String blSQL = "select blbrnm as name, blbrds as description, '2' as type from " +
    							libraryName + ".rbabl where blbrnm=?";
    			stmt = con.prepareStatement(blSQL);
                stmt.setString(1, name);
    			rs = stmt.executeQuery();

    			if (!rs.next())
    			{
    				// Raised when the name is in neither table; the catch below rethrows it
    				// unchanged, while every other exception is wrapped.
    				throw new NoDataException(rbh.getMsg("invalid_alert_device", name));
    			}
    		}

    		BusinessObjectGenerator generator = new RecipientGenerator();
    		// The generator reads the current row in place; rs is already positioned by the
    		// earlier next().
    		return (Recipient)generator.generateObject(rs);
		}
		catch(NoDataException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
	        // Any other failure, SQL errors included, reaches the caller as
	        // ResourceUnavailableException with the name in the message.
	        throw new ResourceUnavailableException("Unable to load Recipient " + name, ex);
		}
		finally
		{
			// Runs on every path, so the connection, statement and result set are released whether
			// the lookup succeeds or fails.
			closeEm(con, stmt, rs);
		}
	}

    /**
     * The identity is not used; filtering and sorting are handled by getRecipientList.
     */
    public DataSet getDataSet(UserIdentity identity, DataFilter filter, SortField sort) throws DataSetException, ResourceUnavailableException
	{
		return getRecipientList(filter, sort);
	}
    
    /**
     * Runs two queries over the same union: a count that sizes the data set, then the filtered and
     * sorted list itself.
     */
    public DataSet getRecipientList(DataFilter filter, SortField sort) throws ResourceUnavailableException
{
    String deviceQuery = "SELECT DITOPG AS NAME, "+
                               "DIDESC AS DESCRIPTION, " +
                               "'1' AS TYPE " +
                         "FROM " + libraryName + ".RBADI";


    String broadcastQuery = "SELECT BLBRNM AS NAME, "+
                                    "BLBRDS AS DESCRIPTION, " +
                                    "'2' AS TYPE " +
                              "FROM " + libraryName + ".RBABL";

    // UNION ALL keeps duplicates, so a name that is both a device and a broadcast list appears
    // twice, once with each type.
    String joinQuery = deviceQuery + " UNION ALL " + broadcastQuery;


    Connection con = null;
    try
    {
		con = getConnection();

		String sqlFilter = "";

		if (filter != null && !filter.isEmpty())
		{
			// The filter sits outside the derived table, so it can only refer to the alias columns
			// name, description and type.
			sqlFilter = " where " + SQLWhereClause.getSQL(filter, true) + " ";
		}
		
		String countString = "select count (*) from (" + joinQuery + ") as joinqry " + sqlFilter;
		logger.trace("Count String: " + countString);

		PreparedStatement countStmt = con.prepareStatement(countString);

		// The filter's markers are the only parameters in the count statement, so binding starts
		// at index 1; the list statement below is bound the same way.
		if (sqlFilter.length() > 0)
		{
			//prepare the count statement with the data from the filter
			SQLWhereClause.prepareSQLWhereClause(countStmt, 1, filter);
		}

		String sortSQL = getRecipientSortSQL(sort);

		// Uses the same filter as the count so that the size matches the rows returned, then
		// appends the sort clause.
		String listString = "select * from (" + joinQuery + ") as joinqry " + sqlFilter + sortSQL;
		logger.trace("Query String: " + listString);

	    // The list statement is scroll-insensitive and read-only; its result set is handed
	    // directly to ResultSetDataSet.
	    PreparedStatement listStmt = con.prepareStatement(listString, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

		if (sqlFilter.length() > 0)
		{
			//prepare the list statement with the data from the filter
			SQLWhereClause.prepareSQLWhereClause(listStmt, 1, filter);
		}

		// Stays -1 if the count query returns no row.
		int size = -1;
		ResultSet rs = countStmt.executeQuery();

		if (rs.next())
		{
			size = rs.getInt(1);
		}

		rs = listStmt.executeQuery();

        BusinessObjectGenerator generator = new RecipientGenerator();

        // On success the connection is left open, because the returned data set is built over the
        // live result set rs.
        return ResultSetDataSet.createDataSet(rs, generator, size);
	}

	catch(Exception ex)
	{
		// On failure only the connection is closed here before the exception is wrapped.
		closeEm(con, null, null);
   		throw new ResourceUnavailableException("Recipient list query failed.",ex);
	}
}

    /**
     * Returns the devices and broadcast lists that can be used for two-way paging.
     * The commonLeftJoins part is shared by the device query and the broadcast list query.
     * A device qualifies if its protocol is 1 and its vendor has an inbound host,
     * or if its protocol is 0 and its two-way value is 2.
     */
    public Proxy[] getPage2WayDevicesAsProxies()
    {
    	// Joins each device's vendor to RBAVM and the vendor's protocol to RBAPH; because the
    	// WHERE tests columns of the joined tables, a device with no matching vendor or protocol
    	// row has nulls there and fails both tests.
    	String commonLeftJoins =
    			" left join " + libraryName + ".rbavm" + " on DIVEND = vmvend left join " +
    			libraryName + ".rbaph" + " on vmptnm = PHPTNM " +
    			"WHERE (phprot = 1 AND vmihst <> '') OR (phprot = 0 AND phtwwy = 2)";

          // distinct removes repeats when the joins yield several rows for one device.
          String deviceQuery = "select distinct DITOPG AS NAME, "+
                                     "DIDESC AS DESCRIPTION, " +
                                     "'1' AS TYPE " +
                               "from " + libraryName + ".rbadi" +
                               commonLeftJoins;

          /*
           * the broadcastQuery gets the broadcast lists that contain at least one qualifying device.
			 */
          String broadcastQuery = "SELECT distinct BLBRNM AS NAME, "+
                                          "BLBRDS AS DESCRIPTION, " +
                                          "'2' AS TYPE " +
                                    "FROM " + libraryName + ".RBABL" +
				" left join " + libraryName + ".rbabj" +
				" on blbrnm = bjbrnm" +
				" left join " + libraryName + ".rbadi" +
				" on bjtopg = ditopg" +
				commonLeftJoins;
          //order by the name
          String joinQuery = deviceQuery + " UNION ALL " + broadcastQuery + " ORDER BY NAME";

          PreparedStatement stmt = null;

          try
          {
        		// getDefaultPreparedStmt supplies the statement, and closeConnection in the
        		// finally block releases it.
        		stmt = getDefaultPreparedStmt(joinQuery);
              BusinessObjectGenerator generator = new RecipientGenerator();
              	//executeQuery
				ResultSet rs = stmt.executeQuery();
                // Each row becomes a Recipient through the three-pass generator; the ORDER BY in
                // joinQuery sorts the combined rows by name.
                return (Proxy[]) generator.generateObjectArray(rs);

          }
          catch (Exception ex)
          {
              String msg = "Error loading list of 2-way devices.";
              logger.debug(msg, ex);
              // Any failure is logged at debug level and reported as null rather than thrown, so
              // callers must check for null.
              return null;
          }
          finally 
          {
			  if (stmt != null)
			  {
           		    closeConnection(stmt);
			  }
          }
    }

    /**
     * Lists every device as a type-1 recipient, sorted by name; validateForSave1, validateForSave2
     * and clearAlternateDeviceReferences use it to look up names.
     */
    public Proxy[] getDevicesAsProxies()
    {
    	String deviceQuery = "select distinct DITOPG AS NAME, "+
    	"DIDESC AS DESCRIPTION, " +
    	"'1' AS TYPE " +
    	"from " + libraryName + ".rbadi";

    	//order by the name for consistency
    	String joinQuery = deviceQuery + " ORDER BY NAME";

    	PreparedStatement stmt = null;

    	try
    	{
    	stmt = getDefaultPreparedStmt(joinQuery);
    	BusinessObjectGenerator generator = new RecipientGenerator();
    	//executeQuery
    	ResultSet rs = stmt.executeQuery();
    	return (Proxy[]) generator.generateObjectArray(rs);

    	}
    	catch (Exception ex)
    	{
    		String msg = "Error loading list of devices.";
    		logger.debug(msg, ex);
    		// Returns null on any failure, like the other proxy lists.
    		return null;
    	}
    	finally
    	{
    		if (stmt != null)
    		{
    			closeConnection(stmt);
    		}
    	}
    }

    /**
	 * The getVendorAsProxies method will gather a list of vendors from RBAVM
	 *
     * @return an array of proxy objects which contain the vendors
	 */
	public Proxy[] getVendorAsProxies()
	{
		// Always empty, so every vendor that has a protocol row is returned.
		String filterClause = "";
						
		// The inner join drops vendors with no protocol row, and TYPE carries the protocol value
		// PHPROT instead of a recipient type.
		String sql = "SELECT distinct VMVEND AS NAME, VMVDES AS DESCRIPTION, PHPROT AS TYPE " +
				"FROM " + getVMTable() + " JOIN " + getPHTable() + " on VMPTNM = PHPTNM " + 
				filterClause + " ORDER BY VMVEND";

		PreparedStatement stmt = null;

		try
		{
			stmt = getDefaultPreparedStmt(sql);

			BusinessObjectGenerator generator = new RecipientGenerator();
			//load the array with the proxy data
			ResultSet rs = stmt.executeQuery();
			//return the newly constructed proxy array
			return (Proxy[]) generator.generateObjectArray(rs);
		}
		catch (Exception ex)
		{
			String msg = "Error loading list of vendors.";
			logger.debug(msg, ex);
			return null;
		}
		finally
		{
			if (stmt != null)
			{
				closeConnection(stmt);
			}
		}
	}
    
    /**
     * Returns the shared static array itself, so a caller that changes an element changes it for
     * every user of this class.
     */
    public SortField[] getSortFields()
    {
              return SORT_FIELDS;
    }

    /**
     * Maps a sort field to an ORDER BY clause; direction 1 means descending and any other value
     * ascending. For example, field 20202 with direction 1 gives "order by description desc , name
     * ", so name always breaks ties in ascending order. A null sort gives "order by name", and an
     * unknown field throws IllegalArgumentException, which getRecipientList wraps in
     * ResourceUnavailableException.
     */
    private String getRecipientSortSQL(SortField sort)
    {
        // Default Sort.  If no sort order is passed in, default to this
        String sortSQL = "order by name";

        if (sort == null)
        {
              return sortSQL;
        }

        String sortOrder = "";

        if (sort.getDirection() == 1)
        {
              sortOrder = "desc ";
        }

        switch (sort.getField())
        {
              case 52:
                        sortSQL = "order by type " + sortOrder + ", name ";
                        break;

              case 10101:
                        sortSQL = "order by name " + sortOrder;
                        break;

              case 20202:
                        sortSQL = "order by description " + sortOrder + ", name ";
                        break;

              default:
                        throw new IllegalArgumentException("Invalid Sort Order: " + sort.getField());
        }

        return sortSQL;
     }

    /**
	 * Save an object to the database. Persistent devices are updated,
	 * others are inserted.
	 *
	 * @param alertDevice the device to save
	 * @exception ResourceUnavailableException
	 * @exception DataException
	 */
	public void save(AlertDevice alertDevice) throws ResourceUnavailableException, DataException {
		ValidationHelper.checkForNull("AlertDevice", alertDevice);

		// The persistent flag is set by get (generator pass 14) and by a successful insert or
		// update, so a device that was loaded or saved earlier is always updated.
		if (alertDevice.isPersistent()) {
			update(alertDevice);
		}
		else {
			insert(alertDevice);
		}
	}

	/**
	 * Accepts names of at most 20 characters and answers true when the count of rows whose DIDPNM
	 * equals the name is above zero.
	 */
	public boolean isInDatabase(String name) throws ResourceUnavailableException {
		// name cannot be null and must be 20 characters or less,
		// if not throw IllegalArgumentException
		ValidationHelper.checkForNull("Name", name);
		ValidationHelper.validateLength("Name", 20, name);

		String sql = "SELECT COUNT(*) FROM " + RBTALRLIB + "." + getAdTable() +
			" WHERE DIDPNM=?";

		// getCount closes this statement, so each statement serves a single count.
		PreparedStatement stmt = getDefaultPreparedStmt(sql);

		if (getCount(stmt, name) > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Binds the key to the first marker and sums column 1 over every returned row; a COUNT(*)
	 * query returns one row, so the sum is simply that count. The statement is closed in every
	 * case, and SQL errors are logged and wrapped in ResourceUnavailableException.
	 */
	private int getCount(PreparedStatement stmt, Object keyValue) throws 
		ResourceUnavailableException {
		
		ResultSet rs = null;
		
		try {
			stmt.setObject(1, keyValue);
			int count = 0;
	
			rs = stmt.executeQuery();
	
			while (rs.next()) {
				count += rs.getInt(1);
			}
	
			return count;
		}
		catch (SQLException ex) {
			String sqlErrorTxt =
					  	  "Error while executing the SQL statement in the getCount method.";

			logger.debug(sqlErrorTxt, ex);
			throw new ResourceUnavailableException(sqlErrorTxt, ex);
		}
		finally {
			closeConnection(stmt);
		}
	}

	/**
	 * Loads one device by its DITOPG key, with names limited to 20 characters; the select list
	 * must name every column that AlertDeviceGenerator reads by label.
	 */
	public AlertDevice get(String name) throws NoDataException, BadDataException,
		ResourceUnavailableException {

		// name cannot be null and must be 20 characters or less,
		// if not throw IllegalArgumentException
		ValidationHelper.checkForNull("Name", name);
		ValidationHelper.validateLength("Name", 20, name);

		AlertDeviceGenerator busObjGenerator = new AlertDeviceGenerator();

		// The DIIO field (I/O Status - IO Counter) is part of the SELECT statement
		String sql =
			"SELECT DITOPG, DIDESC, DIDPNM, \"DIPGR#\", DIPGSR, DIVEND, " +
			"DIIO, DIDEMA, DIDSTS, DIADEV, DIALWA, DISLEN, DIISUB " +
			"FROM " + RBTALRLIB + "." + getAdTable() + " WHERE DITOPG=?";
		// This statement is created before the try, so a failure while preparing it is not logged
		// or wrapped here.
		PreparedStatement stmt = getDefaultPreparedStmt(sql);

		try {
			stmt.setString(1, name);

			ResultSet rs = stmt.executeQuery();

			if (!rs.next()) {
				String errorTxt = rbh.getMsg("not_found", name);
				logger.debug(errorTxt);
				throw new NoDataException(errorTxt);
			}

			// The generator runs 14 passes over the row; the last one marks the device persistent,
			// so a later save updates it.
			AlertDevice busObj = (AlertDevice)(busObjGenerator.generateObject(rs));
    	   return busObj;
		}
		catch (SQLException ex) {
			String sqlErrorTxt =
				MessageUtil.formatMsg("SQL error while retrieving {0}.", name);

			logger.debug(sqlErrorTxt, ex);
			throw new ResourceUnavailableException(sqlErrorTxt, ex);
		}
		finally {
			closeConnection(stmt);
		}
	}

	/**
	 * Get a Copy for editing. The copy is reset by resetForCopy.
	 * @param name
	 * @return the reset copy
	 * @throws NoDataException if AlertDevice is not found
	 * @throws BadDataException if properties are not loaded; the loaded
	 * object is reset before the exception is rethrown.
	 * @throws ResourceUnavailableException if any other Exception occurs; the
	 * calling method is responsible for reactions.
	 */
    public AlertDevice getCopy(String name) throws NoDataException, BadDataException, ResourceUnavailableException {
		// BadDataException carries the partly loaded device; it is reset before the rethrow, so
		// callers that read it from the exception also get a reset copy.
		try {
			AlertDevice copy = get(name);
			copy.resetForCopy();
			return copy;
		}
		//reset the partly loaded object, then rethrow
		catch (BadDataException ex) {
			AlertDevice copy = (AlertDevice)ex.getLoadedObject();
			copy.resetForCopy();
    	    throw ex;
		}
	}

	/**
	 * Writes a new device row with 13 columns; setValues1 must bind values in exactly the order of
	 * the column list below.
	 */
	private void insert(AlertDevice alertDevice) throws NotSavedException, ExistsAlreadyException,
		ResourceUnavailableException {

		String sql =
		      new StringBuilder()
		      .append("INSERT INTO " + RBTALRLIB + "." + getAdTable() + " (")
		      .append("DIDESC, ")
		      .append("DIDPNM, ")
		      .append("\"DIPGR#\", ")
		      .append("DIPGSR, ")
		      .append("DITOPG, ")
		      .append("DIVEND, ")
		      .append("DIIO, ")
		      .append("DIDEMA, ")
		      .append("DIDSTS, ")
		      .append("DIADEV, ")
		      .append("DIALWA, ")
		      .append("DISLEN, ")
		      .append("DIISUB ")
		      .append(")")
		      .append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)")
		      .toString();

		PreparedStatement stmt = getDefaultPreparedStmt(sql);

		try {
            setValues1(alertDevice, stmt);
			int insertCount = stmt.executeUpdate();

			// A count below 1 means no row was written; this becomes NotSavedException rather than
			// a SQL error.
			if (insertCount < 1) {
				String errorTxt = rbh.getMsg("not_created");
				logger.debug(errorTxt);
				throw new NotSavedException(errorTxt);
			}

			// Marked persistent only after a successful insert, so a later save of the same object
			// runs update.
			alertDevice.setPersistent(true);
		}
		catch (SQLException ex) {
			String sqlErrorTxt = MessageUtil.formatMsg("SQL error while inserting {0}.",
				OBJ_DESC);

			logger.debug(sqlErrorTxt, ex);
			throw new ResourceUnavailableException(sqlErrorTxt, ex);
		}
		finally {
			closeConnection(stmt);
		}
	}

	/**
	 * Markers 1 to 13 are the SET columns, filled by setValues in the same order, and marker 14 is
	 * the WHERE key, which is the device's current pager name.
	 */
	private void update(AlertDevice alertDevice)
		throws NotSavedException, ResourceUnavailableException {
		String sql =
		      new StringBuilder()
		       .append("UPDATE " + RBTALRLIB + "." + getAdTable() + " SET ")
		       .append("DITOPG=?, ")
		       .append("DIDESC=?, ")
		       .append("DIDPNM=?, ")
		       .append("DIVEND=?, ")
		       .append("\"DIPGR#\"=?, ")
		       .append("DIPGSR=?, ")
		       .append("DIDEMA=?, ")
		       .append("DIDSTS=?, ")
		       .append("DIADEV=?, ")
		       .append("DIALWA=?, ")
		       .append("DISLEN=?, ")
		       .append("DIISUB=?, ")
		       .append("DIIO=?   ")
			   .append("WHERE DITOPG=?")
		       .toString();

		PreparedStatement stmt = getDefaultPreparedStmt(sql);
		try {
			setValues(alertDevice, stmt);
			//the device name is the key of the row to update
			stmt.setString(14, alertDevice.getPagerName());

			int updateCount = stmt.executeUpdate();

			// A count of 0 means no row had this key and becomes NotSavedException.
			if (updateCount < 1) {
				String errorTxt = rbh.getMsg("not_created");
				logger.debug(errorTxt);
				throw new NotSavedException(errorTxt);
			}
			//must be considered a logic error if more than 1 updated
			//each device should have a unique name as a single key value
			//so this should never actually happen
			if (updateCount > 1) {
				// More than one updated row is treated as a program error; the RuntimeException is
				// not caught by the SQLException handler below.
				String errorTxtEnglishOnly =
					MessageUtil.formatMsg("Program error: More than 1 {0} " +
					"was updated (name= {1}, count= {2}.",
					OBJ_DESC, alertDevice.getName(),
					Integer.toString(updateCount));
				logger.debug(errorTxtEnglishOnly);
				throw new RuntimeException(errorTxtEnglishOnly);
			}

			alertDevice.setPersistent(true);
		}
		catch (SQLException ex) {
			String sqlErrorTxt = MessageUtil.formatMsg("SQL error while inserting {0}.",
				OBJ_DESC);

			logger.debug(sqlErrorTxt, ex);
			throw new ResourceUnavailableException(sqlErrorTxt, ex);
		}
		finally {
			closeConnection(stmt);
		}
	}
	/**
	 * Binds the insert values in column-list order; the allow-attachments and include-subject
	 * values are written as the device's stored strings, while setValues turns the boolean forms
	 * into "1" or "0".
	 */
	private void setValues1(AlertDevice alertDevice, PreparedStatement stmt) throws SQLException {
		//positions follow the column list of the insert statement
		stmt.setString(1, alertDevice.getPagerDescription());
		stmt.setString(2, alertDevice.getDepartmentName());
		stmt.setString(3, alertDevice.getPagerPhoneNumber());
		stmt.setString(4, alertDevice.getUserAssignedToPager());
		stmt.setString(5, alertDevice.getPagerName());
		stmt.setString(6, alertDevice.getPagerserviceVendorName());
		stmt.setInt(7, alertDevice.getIoCounter());
		stmt.setString(8, alertDevice.getEmailAddress());
		stmt.setString(9, alertDevice.getDeviceCurrentStatus());
		stmt.setString(10, alertDevice.getAlternateDevice());
		stmt.setString(11, alertDevice.getAllowAttachments());
		stmt.setInt(12, alertDevice.getSkipLength());
		stmt.setString(13, alertDevice.getIncludeSubject());
	}

	/**
	 * Binds the update's SET values in SET-clause order; index 13 (DIIO) comes last, after the two
	 * flags.
	 */
	private void setValues(AlertDevice device, PreparedStatement stmt) throws SQLException {

		stmt.setString(1, device.getPagerName());
		stmt.setString(2, device.getPagerDescription());
		stmt.setString(3, device.getDepartmentName());
		stmt.setString(4, device.getPagerserviceVendorName());
		stmt.setString(5, device.getPagerPhoneNumber());        
		stmt.setString(6, device.getUserAssignedToPager());
		stmt.setString(7, device.getEmailAddress());
		stmt.setString(8, device.getDeviceCurrentStatus());
		stmt.setString(9, device.getAlternateDevice());
		
		// The flag is stored as the character "1" when attachments are allowed and "0" otherwise;
		// index 12 follows the same rule.
		if (device.isAllowAttachements()) {
			stmt.setString(10,"1");
		}
		else {
			stmt.setString(10,"0");
		}

		stmt.setInt(11, device.getSkipLength());

		if (device.isIncludeSubject()) {
			stmt.setString(12,"1");
		}
		else {
			stmt.setString(12,"0");
		}
		
		stmt.setInt(13, device.getIoCounter());
	}

	/**
	 * Runs the device's own validation, then rejects a new device whose name is already in the
	 * device list and any device whose vendor is not in the vendor list; problems are reported as
	 * IllegalArgumentException with localized text.
	 */
	public void validateForSave1(AlertDevice alertDevice) throws ResourceUnavailableException {

		alertDevice.validate();

		// Does this exist already, if so, we cannot add it
		if (alertDevice.isPersistent() == false && isInArray(alertDevice.getPagerName(), getDevicesAsProxies())) {
			throw new IllegalArgumentException(rbh.getText("device") + alertDevice.getPagerName() + rbh.getText(
				"already_exists"));
		}

        // The vendor must exist
        if (!isInArray(alertDevice.getPagerserviceVendorName(), getVendorAsProxies())) {
            throw new IllegalArgumentException(rbh.getText("vendor") +
                	alertDevice.getPagerserviceVendorName() +
                	rbh.getText("does_not_exist"));
        }
        if (!isProductMasterDM()) {
        	// nothing else is validated here
        }
	}

	/**
	 * Checks the alternate device: if one is set it must exist and must differ from the device's
	 * own name. A device that other devices use as their alternate may not have one itself; for
	 * example, if C has A as its alternate, then A must leave its alternate blank. Finally the
	 * device name must not match any broadcast list name.
	 */
	public void validateForSave2(AlertDevice alertDevice) throws ResourceUnavailableException {

		alertDevice.validate();

		// If an alternate device was entered, does it exist?
        if (alertDevice.getAlternateDevice().length() > 0 && 
                !isInArray(alertDevice.getAlternateDevice(), getDevicesAsProxies())) {
            throw new IllegalArgumentException(rbh.getText("alternate_device") +
                	alertDevice.getAlternateDevice() +
                	rbh.getText("does_not_exist"));
    	}

		// Are they trying to set the alternate device name to the device name?
	    if (alertDevice.getAlternateDevice().length() > 0 &&  
	            alertDevice.getAlternateDevice().equals(alertDevice.getPagerName())) {

	      throw new IllegalArgumentException(rbh.getText("alternate_device_same"));
		}
	
	    // If this device is being used as the alternate device for other devices, then
	    // it cannot have an alternate device of its own.
        if (countUsedAsAltDevice(alertDevice.getPagerName()) > 0 &&
                (alertDevice.getAlternateDevice().length() > 0)) {
            throw new IllegalArgumentException(rbh.getText("alt_cannot_have_an_alt"));
	    }
	
	    // Broadcast list names must be unique.  If this name matches that of
	    // a broadcast list, then we cannot save it.
            if (countNameUseInBroadcastList(alertDevice.getPagerName()) > 0) {
                throw new IllegalArgumentException(rbh.getText("broadcastList") +
                        alertDevice.getPagerName() +
                        rbh.getText("already_exists"));
            }

            if (!isProductMasterDM()) {
            	// nothing else is validated here
        	}

	}

	/**
	 * Exact, case-sensitive match of value against each proxy name, in array order; it stops at
	 * the first hit.
	 */
	private boolean isInArray(String value, Proxy[] array) {

		for (int i = 0; i < array.length; i++) {
			if (value.equals(array[i].getName())) {
			return true;
			}
		}

		return false;
	}

	/**
	 * Device names are limited to 10 characters here. Missing or partly loaded devices still go
	 * through validateForDelete, so references to the name are cleaned up before the DELETE runs.
	 */
	public void delete(String name) throws NoDataException, NotDeletedException,
		ResourceUnavailableException {
		// name cannot be null and must be 10 characters or less,
		// if not throw IllegalArgumentException
		ValidationHelper.checkForNull("Name", name);
		ValidationHelper.validateLength("Name", 10, name);

		AlertDevice device;

		try {
			device = get(name);
		}
		catch (NoDataException ex) {
			// If the device doesn't exist, continue with a device that only has the name.
			device = new AlertDevice();
			device.setPagerName(name);
		}
		catch (BadDataException ex) {
			// The partly loaded device from the exception is used so that deletion can still go
			// ahead.
			device = (AlertDevice)ex.getLoadedObject();
		}

		try {
			// false means the user declined a confirmation; the method then returns quietly and
			// the row is kept.
			if (!validateForDelete(device)) {
				return;
			}
		}
		catch (ResourceUnavailableException ex) {
			// A lookup failure during validation is reported as NotDeletedException instead of
			// ResourceUnavailableException.
			throw new NotDeletedException(ex.getLocalizedMessage(), ex);
		}

		String sql =
			"DELETE FROM " + RBTALRLIB + "." + getAdTable() +
			" WHERE DITOPG=?";
		PreparedStatement stmt = getDefaultPreparedStmt(sql);

		try {
			stmt.setString(1, name);
			int rowsAffected = stmt.executeUpdate();

			// No deleted row means the device was already gone, for example when the lookup above
			// fell back to a device with only the name; this becomes NoDataException.
			if (rowsAffected == 0) {
				String errorTxt = rbh.getMsg("already_deleted", name);
				logger.debug(errorTxt);
				throw new NoDataException(errorTxt);
			}

			// More than one deleted row is treated as a program error and thrown unchecked.
			if (rowsAffected > 1) {
				String errorTxtEnglishOnly =
					MessageUtil.formatMsg("Program error: More than 1 {0} was " +
					 "deleted (name= {1}, count= {2}.",
					OBJ_DESC, name, Integer.toString(rowsAffected));
				logger.debug(errorTxtEnglishOnly);
				throw new RuntimeException(errorTxtEnglishOnly);
			}
		}
		catch (SQLException ex) {
			String sqlErrorTxt =
				MessageUtil.formatMsg("SQL error while deleting {0} {1}.",
    			OBJ_DESC, name);

			logger.debug(sqlErrorTxt, ex);
			throw new ResourceUnavailableException(sqlErrorTxt, ex);
		}
		finally {
			closeConnection(stmt);
		}
	}

	/**
	 * Shows a modal Yes/No dialog and returns true only for Yes; closing the dialog counts as No.
	 */
	boolean showConfirmation(Component parent, String msgText) {
		int option = JOptionPane.showConfirmDialog(parent, msgText ,
		rbh.getText("confirm"), JOptionPane.YES_NO_OPTION);
		return (option == JOptionPane.YES_OPTION);
	}

	/**
	 * Asks for confirmation before removing references. When the device is both in a list and used
	 * as an alternate, one combined dialog covers both cleanups. The alternate-device count is
	 * then queried again; because cleanup failures are only logged, a second dialog appears only
	 * if some references survive the cleanup. Any No answer returns false.
	 */
	public boolean validateForDelete(AlertDevice device) throws ResourceUnavailableException {
		AlertDevice ad=null;

		ValidationHelper.checkForNull("Device", device);

		// Each count runs its own query; getCount closes its statement after each call.
		if (countUseInBroadcastList(device.getPagerName()) > 0 &&
			countUsedAsAltDevice(device.getPagerName()) > 0) {
			String confMsg = rbh.getText("both_delete_warning");
	        if (showConfirmation(null, confMsg)) {
				clearAlternateDeviceReferences(device);
				clearBroadcastListDeviceReferences(device);
			}
            else {
                return false;
            }
		}
		else if (countUseInBroadcastList(device.getPagerName()) > 0) {
			// This message is fixed English text, unlike the other dialogs, which come from the
			// bundle.
			String confMsg = "Device is in a broadcast list, Do you want to continue?";

			if (!showConfirmation(null, confMsg)) {
				return false;
			}

			clearBroadcastListDeviceReferences(device);
		}

		if (countUsedAsAltDevice(device.getPagerName()) > 0) {
			String confMsg = rbh.getText("alt_delete_warning");

			if (!showConfirmation(null, confMsg)) {
				return false;
			}

			clearAlternateDeviceReferences(device);
		}

	    return true;
	}

	/**
	 * Removes the device from every broadcast list that refers to it. Every failure is logged and
	 * swallowed, so deletion goes ahead even when some entries remain.
	 */
	void clearBroadcastListDeviceReferences(AlertDevice device) {
		Proxy refbl = null;

		try {
			DataSet ds = blDM.getBroadcastLists_ThatReferToDevice(device.getPagerName());

			if (ds != null && ds.size()  > 0) {
				// Fetches all rows of the data set in one call, from index 0 to its size.
				Object[] objects = ds.get(0, ds.size());

				for (Object object : objects) {
					refbl=(Proxy)object;
					blDM.delete_device(refbl.getName(), device.getPagerName());
				}
			}
		}
		catch(ResourceUnavailableException e) {
			logger.error("Validate for delete " + device.getPagerName(), e);
		}
		catch(DataSetException e) {
			logger.error("Validate for delete " + device.getPagerName(), e);
		}
		catch(BadDataArrayException e) {
			logger.error("Validate for delete " + device.getPagerName(), e);
		}
		catch(NoDataException e) {
			logger.error("Validate for delete " + device.getPagerName(), e);
		}
		catch(NotDeletedException e) {
			logger.error("Validate for delete " + device.getPagerName(), e);
		}
	}

	/**
	 * Loads every device one at a time and saves those whose alternate is this device with the
	 * alternate cleared, so it costs one query per device plus one save per match. Failures are
	 * logged per device and the loop continues.
	 */
	void clearAlternateDeviceReferences(AlertDevice device) {
	    AlertDevice ad1 = null;
	    Proxy[] p = getDevicesAsProxies();

	    for (int index=0; index < p.length; ++index) {
	        ad1 = null;
	        try {
	            ad1 = this.get(p[index].getName());
	        }
	        catch(NoDataException e) {
	            logger.error("Validate for delete " + device.getPagerName(), e);
	        }
	        catch(BadDataException e) {
	            logger.error("Validate for delete " + device.getPagerName(), e);
	        }
	        catch(ResourceUnavailableException e) {
	            logger.error("Validate for delete " + device.getPagerName(), e);
	        }

	        // Devices that failed to load stay null and are skipped; matching is an exact string
	        // comparison against the trimmed alternate name.
	        if (ad1 != null && device.getPagerName().equals(ad1.getAlternateDevice())) {
	            ad1.setAlternateDevice("");

	            try {
	                try {
	                    // The device came from get and so is persistent, which makes save run an
	                    // update.
	                    this.save(ad1);
	                }
	                catch(ResourceUnavailableException e) {
	                    logger.error("Validate for delete " + device.getPagerName(), e);
	                }
	            }
	            catch(DataException e) {
	                logger.error("Validate for delete " + device.getPagerName(), e);
	            }
	        }
	    }
	}

	/**
	 * Counts the broadcast list entries in RBTALRLIB.RBABI whose BITOPG equals the device name;
	 * names are limited to 10 characters.
	 */
	public int countUseInBroadcastList(String name) throws ResourceUnavailableException {

		ValidationHelper.checkForNull("Device Name", name);
		ValidationHelper.validateLength("Device Name", 10, name);

		String sql =
			"SELECT COUNT(*) FROM " + RBTALRLIB + "." + TABLE_BI + " WHERE BITOPG=?";
		PreparedStatement  stmt = getDefaultPreparedStmt(sql);
        return getCount(stmt, name);
	}

	/**
	 * Counts devices whose alternate-device column DIADEV equals this name.
	 */
	public int countUsedAsAltDevice(String name) throws ResourceUnavailableException {

		ValidationHelper.checkForNull("Device Name", name);
		ValidationHelper.validateLength("Device Name", 10, name);

		String sql =
			"SELECT COUNT(*) FROM " + RBTALRLIB + "." + TABLE_AD + " WHERE DIADEV=?";
		PreparedStatement  stmt = getDefaultPreparedStmt(sql);
		return getCount(stmt, name);
	}

	/**
	 * Counts broadcast lists in RBTALRLIB.RBABL with this name, to enforce the shared namespace of
	 * devices and lists.
	 */
	public int countNameUseInBroadcastList(String name) throws ResourceUnavailableException {
		ValidationHelper.checkForNull("Device Name", name);
		ValidationHelper.validateLength("Device Name", 10, name);
		String sql =
			"SELECT COUNT(*) FROM " + RBTALRLIB + "." + "RBABL" + " WHERE BLBRNM=?";
		PreparedStatement  stmt = getDefaultPreparedStmt(sql);
		return getCount(stmt, name);
	}

	/**
	 * Fills a Recipient in three passes, one column per pass, read by the labels name, description
	 * and type; every query passed to it must alias its columns with those names.
	 */
	class RecipientGenerator extends AbstractBusObjGenerator {

		RecipientGenerator() {
			super(3, Recipient.class.getName());
		}

		@Override
		protected Object constructObject() {
			return new Recipient();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object busObj, int pass)	throws SQLException {

			Recipient recipient = (Recipient)busObj;

			switch (pass) {
				case 1:
					recipient.setName(rs.getString("name"));
					break;

				case 2:
					recipient.setDescription(rs.getString("description"));
					break;

				case 3:
					// The type is read as an int from the literal '1' or '2', or from PHPROT in
					// the vendor list.
					recipient.setType(rs.getInt("type"));
					break;

				default:
					// Only passes 1 to 3 are valid, matching the count given to the superclass.
					throw new IllegalArgumentException("Pass #" + pass + " exceeds maximum.");
			}
		}
	}

	/**
	 * Fills an AlertDevice in 14 passes: passes 1 to 13 each read one column by label and pass 14
	 * reads nothing and marks the object persistent. Most string columns pass through
	 * Convert.trimR.
	 */
	class AlertDeviceGenerator extends AbstractBusObjGenerator	{
		AlertDeviceGenerator() {
			super(14, AlertDevice.class.getName());
		}

		@Override
		protected Object constructObject() {
			return new AlertDevice();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object busObj, int pass)	throws SQLException {
			AlertDevice alertDevice = (AlertDevice)busObj;

			switch (pass) {
				case 1:
					alertDevice.setPagerName(Convert.trimR(rs.getString("DITOPG")));
					break;
				case 2:
					alertDevice.setPagerDescription(Convert.trimR(rs.getString("DIDESC")));
					break;
				case 3:
					alertDevice.setDepartmentName(Convert.trimR(rs.getString("DIDPNM")));
					break;
				case 4:
					// The SQL quotes this column as "DIPGR#", but here it is read by its plain
					// label.
					alertDevice.setPagerPhoneNumber(Convert.trimR(rs.getString("DIPGR#")));
					break;
				case 5:
					alertDevice.setUserAssignedToPager(Convert.trimR(rs.getString("DIPGSR")));
					break;
				case 6:
					alertDevice.setPagerserviceVendorName(Convert.trimR(rs.getString("DIVEND")));
					break;
				case 7:
					// DIIO field (I/O Status - IO Counter)
					alertDevice.setIoCounter((short)rs.getInt("DIIO"));
					break;
				case 8:
					alertDevice.setEmailAddress(Convert.trimR(rs.getString("DIDEMA")));
					break;
				case 9:
					// Stored exactly as read, without Convert.trimR, as are the values in passes
					// 11 and 13.
					alertDevice.setDeviceCurrentStatus(rs.getString("DIDSTS"));
					break;
				case 10:
					alertDevice.setAlternateDevice(Convert.trimR(rs.getString("DIADEV")));
					break;
				case 11:
					alertDevice.setAllowAttachments(rs.getString("DIALWA"));
					break;
				case 12:
					alertDevice.setSkipLength(rs.getInt("DISLEN"));
					break;
				case 13:
					alertDevice.setIncludeSubject(rs.getString("DIISUB"));
					break;
				case 14:
					// Reads no column; marking the object persistent makes a later save choose
					// update instead of insert.
					alertDevice.setPersistent(true);
					break;
				default:
					throw new IllegalArgumentException("Pass #" + pass + " exceeds maximum.");
			}
		}
	}
}
