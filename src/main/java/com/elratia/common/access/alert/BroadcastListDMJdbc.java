package com.elratia.common.access.alert;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.DefaultProxyGenerator;
import com.elratia.common.access.ResultSetDataSet;
import com.elratia.common.access.SQLWhereClause;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotDeletedException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.alert.BroadcastList;
import com.elratia.common.core.alert.BroadcastListDM;
import com.elratia.common.core.alert.BroadcastListEntry;
import com.elratia.common.core.busobj.TimeOfDay;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class BroadcastListDMJdbc extends AbstractDatabaseManager implements BroadcastListDM {

	// Data Table Identifiers
	private static final String TABLE_BL			= "RBABL";		// Broadcast List table
	private static final String TABLE_BI			= "RBABI";		// Broadcast List Item file
	private static final String TABLE_BJ1			= "RBABJ1";		// Broadcast List Item extended file
	private static final String RBTALRLIB		= "RBTALRLIB";		// Library of the devices table
	private static final String TABLE_AD			= "RBADI";		// devices table
	
	private static final String OBJDESC		= "Broadcast List";	// Name of the list type used in messages
	private static Logger logger	=	Logger.getLogger(BroadcastListDMJdbc.class);
	private ResourceBundleHandler rbh	=	ResourceBundleHandler.getHandler(BroadcastListDMJdbc.class);

	private String blTable;						// BL table name without library
	private String biTable;						// BI table name without library
	private String bjTable;						// BJ table name without library
	private String qualifiedBlTable;		// BL table name with library as is always used in SQL statements
	private String qualifiedBiTable;		// BI table name with library as is always used in SQL statements
	private String qualifiedBjTable;		// BJ table name with library as is always used in SQL statements
	

	/**
	 * Creates a database manager for the broadcast list tables in the given library.
	 */
	public BroadcastListDMJdbc( String databaseUrl, String library, String managerName ) {

		super( databaseUrl );

		ValidationHelper.checkForNull( "Library", library ); // null not allowed
		ValidationHelper.checkForNull( "ManagerName", managerName ); // null not allowed
		
		// Set all the file names
		blTable = TABLE_BL;
		biTable = TABLE_BI;
		bjTable = TABLE_BJ1;
		// Every statement uses these qualified names. For example, library ALRLIB gives
		// ALRLIB.RBABL.
		qualifiedBlTable = library + "." + blTable; // SQL statements use library qualified table names
		qualifiedBiTable = library + "." + biTable;
		qualifiedBjTable = library + "." + bjTable;		
		// Keep the manager name
		this.setName( managerName );
	}

	public void delete( String name ) throws NoDataException, NotDeletedException, ResourceUnavailableException {

		// Validate args for null checks and length issues. Null name is not allowed.
		ValidationHelper.checkForNull( "Name", name );
		ValidationHelper.validateLength( "Name", 10, name );

		delete_internal( name, false );
	}

	private void delete_internal( String name, boolean isBypassErrorsForPacket ) throws NoDataException, NotDeletedException, ResourceUnavailableException  {
		
		// Validate any business rules inherent in the class that would cause the delete to fail.
		if( isBypassErrorsForPacket == false ) {
			BroadcastList broadcastList; 
			try {
				broadcastList = get( name );
			}
			catch( NoDataException ex ) {
				// The object has already been deleted or never existed. Create a new transient one to do more tests...
				broadcastList = new BroadcastList();	// empty list
				broadcastList.setName( name );
			}
			catch( BadDataException ex ) {
				// There are one or more bad fields in the object. 
				// Retrieve the loaded object from the exception to do more tests...
				broadcastList = (BroadcastList) ex.getLoadedObject();
			}

			// Do delete context-specific business rule tests
			try {
				validateForDelete( broadcastList );
			}
			catch( ResourceUnavailableException ex ) {
				String errorTxt =  MessageUtil.formatMsg( "Error while deleting {0} {1}. The {0} was not deleted.", OBJDESC, name );
				throw new NotDeletedException( errorTxt, ex );
			}
		}

		// Delete
		String sql = "DELETE FROM " + getBlTable() + " WHERE BLBRNM=?";
		
		// Get the stmt.
		PreparedStatement stmt = getDefaultPreparedStmt( sql );
	
		int rowsAffected = 0;
	
		try {
			// Use the statement's connection for the entry deletes as well.
			Connection con = stmt.getConnection();
			
			// Delete the related entries first.
			deleteEntries( name, con );
			deleteEntriesExtended( name, con );

			// Execute the delete of the base record
			stmt.setString( 1, name );
			rowsAffected = stmt.executeUpdate();
														
			// Exactly one row should be deleted.
			if( rowsAffected == 0 ) {
				String errorTxt = rbh.getMsg( "already_deleted", OBJDESC ); 
				throw new NoDataException( errorTxt );
			}
			else if( rowsAffected > 1 ) {
				String errorTxtEnglishOnly =  MessageUtil.formatMsg( "Program error: More than 1 {0} was deleted (name= {1} count= {2}.",
                        OBJDESC, name, Integer.toString( rowsAffected ) );
				logger.debug( errorTxtEnglishOnly );
				throw new RuntimeException( errorTxtEnglishOnly );
			}
		}
		catch( SQLException ex ) {
			String sqlErrorTxt = MessageUtil.formatMsg( "SQL error while deleting {0}.", OBJDESC );
			logger.debug( sqlErrorTxt, ex );
			throw new NotDeletedException( sqlErrorTxt, ex );
		}
		finally {
			closeConnection( stmt );
		}
	}

	private void deleteEntries( String name, Connection con ) throws ResourceUnavailableException, NotDeletedException {

		String sql = "DELETE FROM " + getBiTable() + " WHERE BIBRNM=?";
		
		try {
			PreparedStatement stmt = con.prepareStatement( sql );
			stmt.setString( 1, name );
			// Zero rows is normal here, because a list can have no entries.
			stmt.executeUpdate();
			// Don't check row count as BI records might not exist.
		}
		catch( SQLException ex ) {
			String sqlErrorTxt = MessageUtil.formatMsg( "SQL error while deleting the entries associated with the {0}. The {1} was not deleted, but some or all of the entries may have been.", OBJDESC, OBJDESC );
			logger.debug( sqlErrorTxt, ex );
			throw new NotDeletedException( sqlErrorTxt, ex );
		}
	}
	
	private void deleteEntriesExtended( String name, Connection con ) throws ResourceUnavailableException, NotDeletedException {
		
		String sql = "DELETE FROM " + getBjTable() + " WHERE BJBRNM=?";
		
		try {
			PreparedStatement stmt = con.prepareStatement( sql );
			stmt.setString( 1, name );
			stmt.executeUpdate();
			// Don't check row count, BJ record may not exist
		}
		catch( SQLException ex ) {
			String sqlErrorTxt = MessageUtil.formatMsg( "SQL error while deleting the entries associated with the {0}. The {1} was not deleted, but some or all of the entries may have been.", OBJDESC, OBJDESC );
			logger.debug( sqlErrorTxt, ex );
			throw new NotDeletedException( sqlErrorTxt, ex );
		}
	}

	@Override
	public void delete_device(String name, String deviceName)
			throws NoDataException, NotDeletedException,
					ResourceUnavailableException {
		BroadcastList broadcastList; 
		try {
			broadcastList = get( name );
		}
		catch( NoDataException ex ) {
			// The object has already been deleted or never existed. Create a new transient one to do more tests...
			broadcastList = new BroadcastList();	// empty list
			broadcastList.setName( name );
		}
		catch( BadDataException ex ) {
			// There are one or more bad fields in the object. 
			// Retrieve the loaded object from the exception to do more tests...
			broadcastList = (BroadcastList) ex.getLoadedObject();
		}
		// Find the device.
		BroadcastListEntry[]	ble	=	broadcastList.getEntries();			// Get the existing set of devices.
		// The new array starts at the original length and is trimmed to the kept entries after
		// the copy.
		BroadcastListEntry[]	ble_new	=	new BroadcastListEntry[ble.length];	// Holder for the set excluding the deleted device.
		// Move the devices to an array that won't include the deleted device.
		if ( ble.length > 0 ) {
			int newIndex	=	0;
			// Move all devices except the one being deleted to new array.
			for (int index = 0; index < ble.length; index++) {
				// Matching is an exact, case-sensitive equals(). Every entry with that device name
				// is dropped, not just the first.
				if (!ble[index].getDeviceName().equals(deviceName)) {
					ble_new[newIndex]	=	ble[index];	// This not the device being deleted, move to new array.
					newIndex++;
				}
			}
			ble_new	=	Arrays.copyOf( ble_new, newIndex );	// Keep only the filled slots.
			
			try {
				broadcastList.setEntriesSave(ble_new);
				// This connection is opened here and closed below, so its lifetime is owned by
				// this method.
				Connection con = getConnection();
				try {
					updateEntries( broadcastList, con );
				}
				finally {
							
					try {
						if( con != null && con.isClosed() == false ) con.close();
					} catch( Exception ex ) {
						logger.debug( "Error closing connection.", ex );
					}
				}
			}
			catch (SQLException e) {
				logger.debug( "delete device error getting sql connection.", e);
			}
		}
	}

	public BroadcastList getCopy( String name ) throws NoDataException, BadDataException, ResourceUnavailableException {

		// Validate args for null checks and length issues. Null name is not allowed.
		ValidationHelper.checkForNull( "Name", name );
		ValidationHelper.validateLength( "Name", 10, name );
		
		try {
			BroadcastList copy = get( name ); // This throws NoDataException and BadDataException 
			copy.resetForCopy();
			return copy;
		}
		catch( BadDataException ex ) {
			BroadcastList copy = (BroadcastList) ex.getLoadedObject();
			copy.resetForCopy();
			throw ex;
		}
	}

    /**
     * Any identity, filter and sort field is accepted, because none of them is used.
     */
    public DataSet getDataSet( UserIdentity identity, DataFilter f, SortField sortField ) throws ResourceUnavailableException {
        // The identity, filter and sort order are ignored; the data set is always the full list sorted by name.
        return getList();
    }
	
	public DataSet getList() throws ResourceUnavailableException {

		// Construct the list of fields to SELECT and the sort order here and pass to ResultSetDataSet.
		String sql = "SELECT BLBRNM, BLBRDS FROM " + getBlTable() + 
				" ORDER BY BLBRNM";  
	
		// Get a prepared stmt with a scrollable ResultSet.
		PreparedStatement stmt = getPreparedStmtForScrollableList( sql );
	
		ResultSet rs = null;

		try {
			rs = stmt.executeQuery();
		}
		catch( SQLException ex ) {
			String sqlErrorTxt = "SQL error while retrieving the list of Broadcast Lists.";
			logger.debug( sqlErrorTxt, ex );
			closeConnection( stmt );
			throw new ResourceUnavailableException( sqlErrorTxt, ex );
		}

		// Create a generator that will be used each time a ResultSetDataSet object requests data for the next row.
		// In this case, it will create a proxy object with the two fields indicated.
		BusinessObjectGenerator proxyGenerator = new DefaultProxyGenerator( "Broadcast List Proxy", "BLBRNM", "BLBRDS", null );

		try {
			// A size of -1 with a threshold of 100 is passed on to ResultSetDataSet.
			int size		= -1;
			int threshhold	= 100;

			// The stmt stays open for the data set.
			DataSet dataSet = ResultSetDataSet.createDataSet( rs, proxyGenerator, size, threshhold );
			return dataSet;
		}
		catch( DataSetException ex ) {
			String errorTxt = "Data set error while retrieving the list of Broadcast Lists.";
			logger.debug( errorTxt, ex);
			closeConnection( stmt );
			throw new ResourceUnavailableException( errorTxt, ex );
		}
	}

	@Override
	public DataSet getBroadcastLists_ThatReferToDevice( String deviceName ) throws ResourceUnavailableException {

	    ValidationHelper.checkForNull( "Device Name", deviceName ); // null not allowed
	    ValidationHelper.validateLength( "Device Name", 10, deviceName );
	    
	    // Construct the where clause.
	    DataFilter filter = new DataFilter();
	    // Filters on the BI device column, so only lists with an entry for this device match. The
	    // left join therefore behaves like an inner join.
	    filter.addCriteria( new FilterCriteria( "BITOPG", deviceName, 0 ) );
	    String filterClause = " WHERE " + SQLWhereClause.getSQL( filter, false );
	    
		// Construct the SQL.
		String sql = "SELECT BLBRNM, BLBRDS FROM " + getBlTable() + " LEFT OUTER JOIN " + getBiTable() + " ON BLBRNM = BIBRNM " +
				filterClause + " ORDER BY BLBRNM";  
	
		// Get a prepared stmt with a scrollable ResultSet.
		PreparedStatement stmt = getPreparedStmtForScrollableList( sql );
		
		ResultSet rs = null;

		// Fill the '?' wildcards with the values from the filter	
		try {
			// Parameters start at index 1 because the filter clause holds the only placeholders in
			// the statement.
			SQLWhereClause.prepareSQLWhereClause( stmt, 1, filter );
			rs = stmt.executeQuery();
		}
		catch( SQLException ex ) {
			closeConnection( stmt );
			String sqlErrorTxt = MessageUtil.formatMsg( "SQL error while retrieving the {0} list.", OBJDESC );
			logger.debug( sqlErrorTxt, ex );
			throw new ResourceUnavailableException( sqlErrorTxt, ex );
		}
      
		// Create a generator that will be used each time a ResultSetDataSet object requests data for the next row.
		// In this case, it will create a proxy object with the two fields indicated.
		BusinessObjectGenerator proxyGenerator = new DefaultProxyGenerator( "Broadcast List Proxy", "BLBRNM", "BLBRDS", null );

		try {
			// The stmt stays open for the data set.
			return ResultSetDataSet.createDataSet( rs, proxyGenerator );
		}
		catch( DataSetException ex )	{
			closeConnection( stmt );
			String errorTxt = "Data set error while retrieving the Message Center list.";
			logger.debug( errorTxt, ex );
			throw new ResourceUnavailableException( errorTxt, ex );
		}
	} 
	
	/**
	 * Sums column 1 over all rows, so a COUNT(*) query returns its single value. The statement and
	 * its connection are always closed afterwards.
	 */
	private int getCount( PreparedStatement stmt, Object keyValue ) throws ResourceUnavailableException {

		ResultSet rs = null;

		try {
			stmt.setObject( 1, keyValue ); // the arg. is 1-based 
			int count = 0;
			rs = stmt.executeQuery();
			while( rs.next() ) {
				count += rs.getInt( 1 ); // The result col. is 1-based
			}
			return count;
		}
		catch( SQLException ex ) {
			String sqlErrorTxt = "Error while executing the SQL statement in the getCount method.";
			logger.debug( sqlErrorTxt, ex );
			throw new ResourceUnavailableException( sqlErrorTxt, ex );
		}
		finally {
			closeConnection( stmt );
		}
	} 
	
	public BroadcastList get( String name ) throws NoDataException, BadDataException, ResourceUnavailableException {
        return get( name, null );
	}

    /**
     * When a connection is passed in, the caller owns it and it is not closed here. With null,
     * this manager opens and closes its own.
     */
    public BroadcastList get( String name, Connection con ) throws NoDataException, BadDataException, ResourceUnavailableException {

	    // Validate args for null checks and length issues. Null name is not allowed.
	    ValidationHelper.checkForNull( "Name", name ); // null not allowed
	    ValidationHelper.validateLength( "Name", 10, name );
	
	    // Create a generator that will be used to create a BroadcastList object and to put data from the BL row into the object. 
	    BusinessObjectGenerator busObjGenerator = new BroadcastListGenerator();

	    // Fetch the row for the given name from the database
	    String sql = "SELECT BLBRNM, BLBRDS, BLRBCL, BLDPNM, BLRPMS, BLREP, BLMNRP" +
	                " FROM " + getBlTable() +
	                " WHERE BLBRNM=?";
	
	    PreparedStatement stmt;
        boolean sharedConnection;
        if( con != null ) {
            stmt = getDefaultPreparedStmt( sql, con );
            sharedConnection = true;
        }
        else {
            stmt = getDefaultPreparedStmt( sql );
            sharedConnection = false;   // This dm will manage the connection
        }
	
	    try {
	        stmt.setString( 1, name );
	        ResultSet rs = stmt.executeQuery();
	
	        // If there is any data, create the BroadcastList object otherwise, throw an exception.
	        if( rs.next() ) {
	            BroadcastList busObj = (BroadcastList) busObjGenerator.generateObject( rs );
	            return busObj;
	        }
	        else {
	            String errorTxt = rbh.getMsg( "broadcast_list_not_found", name );
	            throw new NoDataException( errorTxt );
	        }
	    }
	    catch( SQLException ex ) {
	        String sqlErrorTxt = MessageUtil.formatMsg( "SQL error while retrieving the {0} named {1}.", OBJDESC, name );
	        logger.debug( sqlErrorTxt, ex );
	        throw new ResourceUnavailableException( sqlErrorTxt, ex );
	    }
	    finally {
            if( sharedConnection == false ) {
                closeConnection( stmt ); // If this dm managed the connection close it.
            }
	    }
	}

	public boolean isInDatabase( String name ) throws ResourceUnavailableException {

		ValidationHelper.checkForNull( "Name", name ); // null not allowed
		ValidationHelper.validateLength( "Name", 10, name );

		String sql = "SELECT COUNT(*) FROM " + getBlTable() + " WHERE BLBRNM=?";
		try {
			// Any count above zero counts as existing, so duplicate rows still return true.
			return getCount( sql, name ) > 0; // returns false if no data is found
		}
		catch( ResourceUnavailableException ex ) {
			String errorTxt =  MessageUtil.formatMsg( "Error while checking if Broadcast List {0} exists.", name );
			throw new ResourceUnavailableException( errorTxt, ex );
		}
	}
	
	public BroadcastList save( BroadcastList broadcastList ) throws NotSavedException, ExistsAlreadyException, ResourceUnavailableException {

		ValidationHelper.checkForNull( "Broadcast List", broadcastList );
		
		// Save the broadcast list. Validation throws exceptions if it's not in a savable state.
		return save_internal( broadcastList, false );
	}
	
	private BroadcastList save_internal( BroadcastList broadcastList, boolean bypassErrors ) throws NotSavedException, ExistsAlreadyException, ResourceUnavailableException {

		// General business rule validation for save to database that is always done regardless of context.
		// Throws exceptions if it's not in a savable state.
		validateForSave( broadcastList );

		// Save = insert or update. The persistent flag determines which one.
		String name = broadcastList.getName();
		String description = broadcastList.getDescription();

		// The persistent flag chooses between insert and update. Insert sets it, so a second save
		// of the same object becomes an update.
		if( broadcastList.isPersistent() == false ) {
			insert( broadcastList, name, description );
		}
		else {
			update( broadcastList, name, description );
		}
		return broadcastList;
	}

	// Do delete context-specific business rule validation after retrieving the object but before deleting it here.
	private void validateForDelete( BroadcastList broadcastList ) throws ResourceUnavailableException {

		ValidationHelper.checkForNull( "BroadcastList", broadcastList );
	}
	
	// Do context-specific business rule validation after retrieving or creating the object but 
	// before saving it here. 
	public void validateForSave( BroadcastList broadcastList ) throws ExistsAlreadyException, ResourceUnavailableException {

		// Test for any null field. Will throw exception if null
		ValidationHelper.checkForNull( "Broadcast List", broadcastList );

		// Validate the whole broadcast list.
		broadcastList.validate();

		// The list name must not already be used as a device name.
		if(countUsedAsDevice(broadcastList.getName()) > 0)
		{
			throw new IllegalArgumentException(rbh.getText("device") + broadcastList.getName() + rbh.getText("already_exists"));
		}
		validateBroadcastListEntries( broadcastList );

		if( broadcastList.isPersistent() == false ) {
			validateDMRules_Insert( broadcastList );
		}
		else {
			validateDMRules_Update( broadcastList );
		}
	}

	private void validateBroadcastListEntries(BroadcastList aBroadcastList)
			throws ResourceUnavailableException {

		BroadcastListEntry[] notificationListEntryArray = aBroadcastList.getEntriesSave();
		int size = 0;
		
		if(notificationListEntryArray != null) 
		{
			size = notificationListEntryArray.length;
			
			BroadcastListEntry entry = null;
			
			// Use a hash map to ensure that there are no duplicate devices.
			HashMap<String, BroadcastListEntry> userMap = new HashMap<String, BroadcastListEntry>();
			
			for(int i=0; i<size; i++)
			{
				entry = notificationListEntryArray[i];
				
				// Unlike insertEntries, this fails on a null slot before any SQL runs.
				if(entry == null)
				{
					throw new NullPointerException("BroadcastListEntry cannot be null.");
				}
				
				entry.validate();

				String userName = entry.getDeviceName(); 
				
				if(userName != null && userName.trim().length() > 0)
				{
					if(userMap.containsKey(userName))
					{
						throw new IllegalStateException( rbh.getMsg("usrprf_already_exists",userName));
					}
					else
					{
						userMap.put(userName, entry);
					}
				}
			}
		}
	}

	// Do context-specific business rule validation of this BroadcastList object for insert here before inserting into 
	// the database. This method does not validate data types, lengths, or formats of any of the model object's fields.
	private void validateDMRules_Insert( BroadcastList broadcastList ) throws ExistsAlreadyException, ResourceUnavailableException {
	
		if( isInDatabase( broadcastList.getName() ) ) {
			String errorTxt = rbh.getMsg( "alreadyExists", broadcastList.getName());
			throw new ExistsAlreadyException( errorTxt );
		}
	}

	// Do context-specific business rule validation of this BroadcastList object for update here before updating the database.
	// This method does not validate data types, lengths, or formats of any of the model object's fields.
	private void validateDMRules_Update( BroadcastList broadcastList ) throws ResourceUnavailableException {

		// If the name was changed, make sure the new name doesn't hit another broadcast list.
		String name = broadcastList.getName();
		String nameSave = broadcastList.getNameSave(); 

	    // Checked only when the name differs from the name loaded or last saved, so saving without
	    // a rename never conflicts with its own row.
	    if( ( name.equals( nameSave ) == false ) && isInDatabase( name ) ) { // hits a different record
	        String errorTxt = rbh.getMsg( "cant_rename_to_dup", nameSave, name );
	        throw new IllegalStateException( errorTxt );
	    }
	}

	private void insert( BroadcastList broadcastList, String name, String description ) throws NotSavedException, ExistsAlreadyException, ResourceUnavailableException {

		String sql = ( "INSERT INTO " + getBlTable() + " (" +
					"BLBRNM, BLBRDS, BLRBCL, BLDPNM, BLRPMS, BLREP, BLMNRP) " +
					"VALUES(?,?,?,?,?,?,?)" );
		
		// Get the stmt.
		PreparedStatement stmt = getPreparedStmtThatReturnsGeneratedKeys( sql, null );
	
		try {
			try {
				stmt.setString( 1, name);
				stmt.setString( 2, description );
				stmt.setString( 3, broadcastList.getCalendarName() );
				stmt.setString( 4, broadcastList.getDepartmentName() );
				stmt.setString( 5, broadcastList.getResponseRequiredCode() );
				stmt.setInt( 6, broadcastList.getResponseRequiredRepeatLimit() );
				stmt.setInt( 7, broadcastList.getMinutesBetweenRepeat() );
				
				// Execute the insert of the base record.
				int insertCount = stmt.executeUpdate();
		
				// Verify that the insert was successful.
				if( insertCount < 1 ) {
					String errorTxt = rbh.getMsg( "not_created" );
					logger.debug( errorTxt );
					throw new NotSavedException( errorTxt );
				}
				
				// Set that this is now a persistent object so that a subsequent save will be recognized as an update. 
				broadcastList.setPersistent( true );
				broadcastList.setNameSave( broadcastList.getName() ); // in case the name changes for subsequent save
			}
			catch( SQLException ex )	{
				String sqlErrorTxt = MessageUtil.formatMsg( "SQL error while inserting {0} {1}.", OBJDESC, name );
				logger.debug( sqlErrorTxt, ex );
				throw new ResourceUnavailableException( sqlErrorTxt, ex );
			}

			// Save the entries using the connection that was just used for the above insert.
			try {
				Connection con = stmt.getConnection(); 
				insertEntries( name, broadcastList.getEntriesSave(), con );
				insertEntriesExtended( name, broadcastList.getEntriesSave(), con ); 
			}
			catch( Exception ex ) {
				// Only the BL entry was saved. The entries associated with this BL may or may not have been saved.
				String errorTxt = MessageUtil.formatMsg( "Error while saving the entries associated with {0} {1}. The {2} was saved but some of its entries may not have been saved.", OBJDESC, name, OBJDESC );
				logger.debug( errorTxt, ex );
				throw new RuntimeException( errorTxt, ex );
			}
		}
		finally {
			closeConnection( stmt );
		}
	}

	// The entries get their name from the BroadcastList, so an insert of a BLE without a name is not possible.
	private void insertEntries( String name, BroadcastListEntry[] entries, Connection con ) throws SQLException, NoDataException, ResourceUnavailableException {

		PreparedStatement stmt = getInsertEntryStmt( con );
		
		stmt.setString( 1, name );
	
		int nbrEntries = entries.length;
		
		// Initialize the sequence number increment depending on how many entries exist (if we try to save too many entries
		// the sequence numbers may run out of room (limit is 3 digits, 999).
		int increment;
		if( nbrEntries < 100 ) {
		    increment = 10;
		}
		else {
		    increment = 999 / nbrEntries;
		}
		
		int sequenceNumber = 0; // The record's seq number
		for( int i=0; i<nbrEntries; i++ ) {
		    BroadcastListEntry entry = entries[i];
            String deviceName = entry.getDeviceName();
		    // Entries with a blank device name are not written and do not use up a sequence
		    // number, so numbers stay evenly spaced over the stored rows.
		    if( deviceName != null && deviceName.trim().length() > 0 ) {
		        sequenceNumber += increment; 
		        stmt.setInt(2, sequenceNumber );
		        stmt.setString( 3, deviceName);
		        stmt.setString( 4, Convert.booleanToYN( entry.isAvailableMonday()    ) );
		        stmt.setString( 5, Convert.booleanToYN( entry.isAvailableTuesday()   ) );
		        stmt.setString( 6, Convert.booleanToYN( entry.isAvailableWednesday() ) );
		        stmt.setString( 7, Convert.booleanToYN( entry.isAvailableThursday()  ) );
		        stmt.setString( 8, Convert.booleanToYN( entry.isAvailableFriday()    ) );
		        stmt.setString( 9, Convert.booleanToYN( entry.isAvailableSaturday()  ) );
		        stmt.setString( 10, Convert.booleanToYN( entry.isAvailableSunday()   ) );
		        stmt.setString( 11, entries[i].getNonWorkDayStartTime().toStringHHMM() );
		        stmt.setString( 12, entries[i].getNonWorkDayEndTime().toStringHHMM() );
		        stmt.setString( 13, entries[i].getWorkDayStartTime().toStringHHMM() );
		        stmt.setString( 14, entries[i].getWorkDayEndTime().toStringHHMM() );
		        
		        stmt.executeUpdate();						
		        // Marking the entry persistent and recording its number only after its row is
		        // written keeps the object in step with what is actually stored.
		        entries[i].setPersistent( true );
	            entries[i].setSequenceNumber( sequenceNumber );
		        entries[i].resetModifiedFlag(); // for subsequent inserting or updating
		    }
		}
	} 

	// The entries get their name from the BroadcastList, so an insert of a BLE without a name is not possible.
	private void insertEntriesExtended( String name, BroadcastListEntry[] entries, Connection con ) throws SQLException, NoDataException, ResourceUnavailableException {

		PreparedStatement stmt = getInsertEntryExtendedStmt( con );
	
		stmt.setString( 1, name );
	
		int nbrEntries = entries.length;
		
		for( int i=0; i<nbrEntries; i++ ) {
		    BroadcastListEntry entry = entries[i];
		    String deviceName = entry.getDeviceName();
		    // Uses the same blank-name filter as insertEntries, so BI and BJ rows exist for the
		    // same devices.
		    if( deviceName != null && deviceName.trim().length() > 0 ) {
		        stmt.setString( 2, deviceName);
		        stmt.setInt( 3, entry.getRepeatLimit() );
		        stmt.setInt( 4, entry.getMinutesBetween() );
		        stmt.executeUpdate();
		    }
        }
	} 
	
	private void update( BroadcastList broadcastList, String name, String description ) throws NotSavedException, ResourceUnavailableException {

	    String sql = ( "UPDATE " + getBlTable() + " SET BLBRNM=?, " +
				"BLBRDS=?, BLRBCL=?, BLDPNM=?, BLRPMS=?, BLREP=?, BLMNRP=? WHERE BLBRNM=?" );
	    
	    PreparedStatement stmt = getDefaultPreparedStmt( sql );
	
	    try {
	    	try {
			    stmt.setString( 1, name);
				stmt.setString( 2, description);
				stmt.setString( 3, broadcastList.getCalendarName() );
				stmt.setString( 4, broadcastList.getDepartmentName() );
				stmt.setString( 5, broadcastList.getResponseRequiredCode() );
				stmt.setInt( 6, broadcastList.getResponseRequiredRepeatLimit() );
				stmt.setInt( 7, broadcastList.getMinutesBetweenRepeat() );
				stmt.setString( 8, name);
			    
	    		// Execute the update of the base record.
		        int updateCount = stmt.executeUpdate();
		
		        // Verify that the update was successful (only 1 row should be changed).
		        if( updateCount < 1 ) {
		            String errorTxt = "";
				    // If the name was changed by another user the name will already exist.
					if( isInDatabase( name ) ) {
						errorTxt = rbh.getMsg( "changed_by_other" );
					}
					else {
						errorTxt	=	rbh.getMsg( "cant_change_deleted" );
					}
		            logger.debug( errorTxt );
		            throw new NotSavedException( errorTxt );
		        }
		        else if( updateCount > 1 ) {
		            String errorTxtEnglishOnly =  MessageUtil.formatMsg( "Program error: More than 1 {0} was updated (name= {1} count= {2}.", 
                            OBJDESC, name, Integer.toString( updateCount ) );
		            logger.debug( errorTxtEnglishOnly );
		            throw new RuntimeException( errorTxtEnglishOnly );
				}
			}
	        catch( SQLException ex )	{
	            String sqlErrorTxt = MessageUtil.formatMsg( "SQL error while updating {0} {1}.", OBJDESC, name );
	            logger.debug( sqlErrorTxt, ex );
	            throw new ResourceUnavailableException( sqlErrorTxt, ex );
		    }

		    // Replace the entries using the same connection.
		    try {
		        Connection con = stmt.getConnection(); 
		        updateEntries( broadcastList, con );
		    }
	    	catch( Exception ex ) {
		        // Only the BL entry was saved. The entries associated with this BL may or may not have been
		        // saved.
		        String errorTxt = MessageUtil.formatMsg( "Error while updating the entries associated with {0} {1}. The {2} was updated but some of the entries may not have been added or changed properly.", OBJDESC, name, OBJDESC );
		        logger.debug( errorTxt, ex );
		        throw new RuntimeException( errorTxt, ex );
		    }
	    }
	    finally {
	    	closeConnection( stmt ); // close the connection obtained by the stmt
	    }
	    
	    // Set the previously selected object's name to the changed name
	    broadcastList.setNameSave( broadcastList.getName() );
	}

	private void updateEntries( BroadcastList broadcastList, Connection con ) throws ResourceUnavailableException {
	    // This method requires an open connection. Delete all the entries and then write them again.
		String name = broadcastList.getName();
		try {
				// The old BI and BJ rows are always removed. New rows are written only when the
				// list has entries.
					// Old rows are removed before the new ones are written. Keeping this order on
					// one connection avoids rows from the old and new sets appearing together.
					deleteEntries( name, con );
				    deleteEntriesExtended( name, con );  
				if( broadcastList.getEntriesSave().length > 0 ) { // do nothing if there are no entries
					insertEntries( name, broadcastList.getEntriesSave(), con );
				    insertEntriesExtended( name, broadcastList.getEntriesSave(), con );
				}
		}
		catch( Exception ex ) {
			String errorTxt = rbh.getMsg( "error_updating_entries", name );
			logger.debug( errorTxt, ex );
			throw new ResourceUnavailableException( errorTxt, ex );
		}
	}

	private PreparedStatement getInsertEntryStmt( Connection con ) throws ResourceUnavailableException {
	
		String sql = ( "INSERT INTO " + getBiTable() + " (BIBRNM, " +
					"BIPSEQ, BITOPG, BIMNDY, BITUE, BIWED, BITHUR, BIFRI, BISAT, BISUN, BINWKL, BINWKH, BIWKTL, BIWKTH) " +
					"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)" );
		
		// Get the stmt.
		return getPreparedStmtThatReturnsGeneratedKeys( sql, con );
	}

	private PreparedStatement getInsertEntryExtendedStmt( Connection con ) throws ResourceUnavailableException {
		
		String sql = ( "INSERT INTO " + getBjTable() + " (BJBRNM, " +
					"BJTOPG, BJREP, BJMNRP) " +
					"VALUES(?,?,?,?)" );
		
		// Get the stmt.
		return getPreparedStmtThatReturnsGeneratedKeys( sql, con );
	}

	private String getBlTable() {
		return qualifiedBlTable;
	}

	private String getBiTable() {
		return qualifiedBiTable;
	}

	private String getBjTable() {
		return qualifiedBjTable;
	}

	private int getCount( String sql, Object keyValue ) throws ResourceUnavailableException {

		PreparedStatement stmt = getDefaultPreparedStmt( sql );
		try{
			stmt.setObject( 1, keyValue ); // the arg. is 1-based
		}
		catch( SQLException ex ) {
			String sqlErrorTxt = "SQL error while setting the PreparedStatement parameters.";
			logger.debug( sqlErrorTxt, ex );
			throw new ResourceUnavailableException( sqlErrorTxt, ex );
		}
		return getCount( stmt );
	}

	private int getCount( PreparedStatement stmt ) throws ResourceUnavailableException {

		try {
			int count = 0;
			ResultSet rs = stmt.executeQuery();
			while( rs.next() ) {
				count += rs.getInt( 1 ); // The result col. is 1-based
			}
			return count;
		}
		catch( SQLException ex ) {
			String sqlErrorTxt = "Error while executing the SQL statement in the getCount method.";
			logger.debug( sqlErrorTxt, ex );
			throw new ResourceUnavailableException( sqlErrorTxt, ex );
		}
		finally {
			closeConnection( stmt );
		}
	}

	private void loadEntries( BroadcastList broadcastList, Connection con ) throws SQLException, ResourceUnavailableException {
	    // This method assumes an open connection.

		// Fetch the entries for the list name
		String sql = ( "SELECT BIBRNM, BIPSEQ, BITOPG, BIMNDY, BITUE, BIWED, BITHUR, BIFRI, BISAT, BISUN, BINWKL, BINWKH, BIWKTL, BIWKTH, BJBRNM, BJTOPG, BJREP, BJMNRP FROM " + getBiTable() +
				" LEFT OUTER JOIN " + getBjTable() + " on (BIBRNM = BJBRNM and BITOPG = BJTOPG) " +
				" WHERE BIBRNM=? " +
				"ORDER BY BIPSEQ" );
	
		PreparedStatement stmt = getDefaultPreparedStmt( sql, con );
	
		try {
			stmt.setString( 1, broadcastList.getName() );
			
			ResultSet rs = stmt.executeQuery();
	
			boolean	entryError	=	false;
			while( rs.next() ) {
			    BroadcastListEntry entry = new BroadcastListEntry();
			    // An individual entry may be in error. Remember it for a later exception throw.
			    try {
				    entry.setName(broadcastList.getName());
				    entry.setSequenceNumber( rs.getInt( "BIPSEQ" ) );
				    entry.setDeviceName(rs.getString( "BITOPG" ).trim());
				    entry.setAvailableMonday(Convert.ynToBoolean( rs.getString( "BIMNDY" )));
				    entry.setAvailableTuesday(Convert.ynToBoolean( rs.getString( "BITUE" )));
				    entry.setAvailableWednesday(Convert.ynToBoolean( rs.getString( "BIWED" )));
				    entry.setAvailableThursday(Convert.ynToBoolean( rs.getString( "BITHUR" )));
				    entry.setAvailableFriday(Convert.ynToBoolean( rs.getString( "BIFRI" )));
				    entry.setAvailableSaturday(Convert.ynToBoolean( rs.getString( "BISAT" )));
				    entry.setAvailableSunday(Convert.ynToBoolean( rs.getString( "BISUN" )));
				    entry.setRepeatLimit(rs.getInt( "BJREP" ));
				    entry.setMinutesBetween(rs.getInt( "BJMNRP" ));

					int hhmm = 0;
					hhmm = rs.getInt( "BINWKL" );
					entry.setNonWorkDayStartTime(new TimeOfDay(hhmm));
					hhmm = rs.getInt("BINWKH" );
					entry.setNonWorkDayEndTime(new TimeOfDay(hhmm));
					hhmm = rs.getInt("BIWKTL" );
					entry.setWorkDayStartTime(new TimeOfDay(hhmm));
					hhmm = rs.getInt("BIWKTH" );
					entry.setWorkDayEndTime(new TimeOfDay(hhmm));
				    entry.setPersistent( true );
				    entry.resetModifiedFlag();
			    }
			    catch( Exception ex ) {
			        entryError = true;
			        String errorTxt = "Error while retrieving the entries.";
			        logger.debug( errorTxt, ex );
			    }

			    // Put this entry into the broadcast list regardless
		        broadcastList.addEntry( entry );
			}
			// Save the array (0 or more entries here) so it can be compared for a delete on an update
			broadcastList.setEntriesSave( broadcastList.getEntriesSave() );
			
			if( entryError) {
			    String errorTxt = "One or more errors ocurred while retrieving the entries. Please see the error log for details.";
			    throw new IllegalStateException( errorTxt );
			}
		}
		catch( Exception ex ) {
			String errorTxt = "Error while retrieving the entries.";
			logger.debug( errorTxt, ex );
			throw new RuntimeException( errorTxt, ex );
		}
	}
	
	/**
	 * Builds a BroadcastList from a BL row in nine passes. Pass 8 loads the entries on the same
	 * connection, and pass 9 marks the object persistent last, so it counts as stored only after
	 * every field and entry has been read.
	 */
	private class BroadcastListGenerator extends AbstractBusObjGenerator	{
		// Override all the methods required for the base class.
	
		public BroadcastListGenerator() {
			// The constructor calls super() with the number of passes to be implemented.
			super( 9, OBJDESC );
		}
	
		@Override
		protected Object constructObject() {
			BroadcastList bl	=	null;
			try {
				bl = new BroadcastList();
			} catch (Throwable e) {
				logger.debug( "BroadcastListGenerator", e);
			}
			return bl;
		}
	
		@Override
		protected void getDataFromRS( ResultSet rs, Object busObj, int pass ) throws SQLException, ResourceUnavailableException {
	
			BroadcastList broadcastList = (BroadcastList) busObj; 
			
			switch( pass ) {
			// The data is fetched from the passed-in ResultSet object and used to set the corresponding value in the passed-in object.
	        case 1:
                String name = Convert.trimR( rs.getString("BLBRNM" ) );
                broadcastList.setName( name );
                broadcastList.setNameSave( name );
	            break;
	        case 2:
				broadcastList.setDescription( Convert.trimR( rs.getString("BLBRDS" ) ) );
	            break;
	        case 3:
	            broadcastList.setCalendarName( Convert.trimR( rs.getString( "BLRBCL" ) ) );
	            break;
	        case 4:
	            broadcastList.setDepartmentName( Convert.trimR( rs.getString( "BLDPNM" ) ) );
	            break;
			case 5:
				broadcastList.setResponseRequiredCode( Convert.trimR( rs.getString( "BLRPMS" ) ) );
			    break;
			case 6:				
				broadcastList.setResponseRequiredRepeatLimit(  rs.getInt( "BLREP" ) );
			    break;
			case 7:				
				broadcastList.setMinutesBetweenRepeat(  rs.getInt( "BLMNRP" ) );
			    break;
			
			// Reuses the connection of the open BL result set, so the entry query runs while that
			// statement is still open and before get() closes it.
			case 8:
			    // In this case all the entries must be retrieved in a separate method (loadEntries())
			    Connection con = rs.getStatement().getConnection(); 
			    loadEntries( broadcastList, con );
			    break;

            // This must stay the last pass. If the pass count passed to super() grows, this case
            // and the count must move together.
            case 9:
                // This is the last pass so this object is in the database
                broadcastList.setPersistent( true );
                break;

			default:
				// The pass number is beyond the limit.
				throw new IllegalArgumentException( "Pass number argument exceeds maximum." );
			}
		}

		@Override
		protected void validate( Object busObj ) {
	
			BroadcastList broadcastList	=	(BroadcastList) busObj;
			broadcastList.validate();
		}
	}
    public int countUsedAsDevice( String name ) throws ResourceUnavailableException
    {
    	ValidationHelper.checkForNull("Device Name", name); // null not allowed
    	ValidationHelper.validateLength( "Device Name", 10, name);
    	
    	// The device table is read from its own fixed library, not from the library passed to the
    	// constructor.
    	String sql = "SELECT COUNT(*) FROM " + RBTALRLIB + "." + TABLE_AD + " WHERE DITOPG=?";
    	PreparedStatement stmt = getDefaultPreparedStmt(sql);
		return getCount(stmt, name);

    }
}
