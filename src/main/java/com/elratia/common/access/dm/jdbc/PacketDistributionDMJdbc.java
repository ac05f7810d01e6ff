/*
 * Reads and writes packet distribution records through JDBC and feeds list screens with filters,
 * sort fields and paged data sets. Simple lookups pass an empty PacketDistribution plus
 * getter-name properties to the inherited get and search helpers, then fill in each result's name.
 * getDataSet builds its own SQL: it joins the distribution table to the packet, product and node
 * tables, turns filter getter names into column names, and gives the open result set to a private
 * row generator. getListByStatus with includeLegacy false also needs a PacketDM, supplied through
 * setPacketDM beforehand, to check each packet's legacy flag.
 */
package com.elratia.common.access.dm.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.ResultSetDataSet;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.access.SQLWhereClause;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.access.dataset.DataSetList;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.FilterField;
import com.elratia.common.core.filter.FilterFieldList;
import com.elratia.common.core.filter.FilterFieldString;
import com.elratia.common.core.filter.FilterFieldTimestamp;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.network.ObjectID;
import com.elratia.common.core.network.Packet;
import com.elratia.common.core.network.PacketDM;
import com.elratia.common.core.network.PacketDistribution;
import com.elratia.common.core.network.PacketDistributionDM;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PacketDistributionDMJdbc extends AbstractHelpingDatabaseManager implements
		PacketDistributionDM {
	/**
	 * Holds the display names for the predefined filters and the labels for the filter fields.
	 */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(PacketDistributionDMJdbc.class.getName());
	private static Logger logger = Logger.getLogger(PacketDistributionDMJdbc.class);
	
	/**
	 * Used only by getListByStatus(int, boolean) to load each distribution's packet. It stays null
	 * until setPacketDM is called.
	 */
	private PacketDM packetDM;
	
	public PacketDistributionDMJdbc(String databaseURL, String library, SQLManagerHelper helper) {
		super(databaseURL, library, helper);
		// Registers the manager under this name with the inherited manager. The database URL and
		// library go to the superclass, and library is later joined into every table name in the
		// SQL here.
		setName("NETWORK.PacketDistributionDM");
	}
	
	public void setPacketDM(PacketDM packetDM) {
		// Rejects null here, so the only way packetDM stays null is if this setter is never
		// called.
		ValidationHelper.checkForNull("packetDM", packetDM);
		this.packetDM = packetDM;
	}
	
	public void delete(PacketDistribution packetDistribution) throws ResourceUnavailableException, DataException {
        super.delete(packetDistribution);
	}
	
	public PacketDistribution get(ObjectID oid) throws ResourceUnavailableException, DataException {
		// Creates a probe object that carries only the object ID, which the inherited get uses as
		// its key.
		PacketDistribution pd = new PacketDistribution();
		pd.setObjectIDInt(oid.getObjectID());
		// go get packet distribution with ID
		pd = (PacketDistribution) super.get(pd);
		// The loaded object's name is set separately because it is not one of the columns the
		// inherited get fills in.
		pd.setName(getPacketDistributionName(pd));
		return pd;
	}
	
	public PacketDistribution[] getList() throws ResourceUnavailableException, DataException {
		PacketDistribution packetDistribution = new PacketDistribution();
		// An empty Properties object adds no search criteria, so every distribution row is
		// returned.
		Properties props = new Properties();
		PacketDistribution[] packetDistributionList = (PacketDistribution[]) super.search(packetDistribution, props);
		// A null or empty result becomes NoDataException, so a caller never receives an empty
		// array.
		if (packetDistributionList == null || packetDistributionList.length == 0) {
			throw new NoDataException("Packet Distribution was not found.");
		}
		for (int i = 0; i < packetDistributionList.length; i++) {
			packetDistributionList[i].setName(getPacketDistributionName(packetDistributionList[i]));
		}
		return packetDistributionList;
	}
	

	public PacketDistribution[] getListByPacket(ObjectID packetOID) throws ResourceUnavailableException, DataException { 
		PacketDistribution packetDistribution = new PacketDistribution();
		Properties props = new Properties();
		// The property key is the getter name getPacketOID, which the inherited search matches
		// against. The value is the packet's integer ID written as text.
		props.setProperty("getPacketOID", String.valueOf(packetOID.getObjectID()));
		
		PacketDistribution[] packetDistributionList = (PacketDistribution[]) super.search(packetDistribution, props);
		if (packetDistributionList == null || packetDistributionList.length == 0) {
			throw new NoDataException("Packet Distribution was not found for packet ID " + packetOID.getObjectID() + ".");
		}
		for (int i = 0; i < packetDistributionList.length; i++) {
			packetDistributionList[i].setName(getPacketDistributionName(packetDistributionList[i]));
		}
		return packetDistributionList;
	}
	
	

	public DataSet getDataSetByPacket(ObjectID packetOID, SortField sort) throws ResourceUnavailableException, DataException { 
		
		DataFilter dataFilter = new DataFilter();
		// Uses the same getter-name key as getListByPacket, but this time as a FilterCriteria with
		// operator 0. getDataSet further down maps that key to the PKDPKHOID column.
		dataFilter.addCriteria(new FilterCriteria("getPacketOID", String
				.valueOf(packetOID.getObjectID()), 0));
		
		PacketDistribution[] packetDistributionList = null;
		DataSet dataSet = null;
		
		int size = 0;
 		
		// Any failure while building the data set or asking for its size, checked or not, is
		// rethrown as ResourceUnavailableException.
		try {
			dataSet = super.getDataSet(new PacketDistribution(), dataFilter, sort);
			size = dataSet.size();
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to obtain a DataSet. ", ex);
		}
		
		// This NoDataException is thrown outside the try above, so it reaches the caller
		// unwrapped.
		if (size == 0) {
			throw new NoDataException("Packet Distribution was not found for packet ID " + packetOID.getObjectID() + ".");
		} else {
			DataSetList dataSetList = null;
			
			try {
				// Copies every row out of the result-backed data set into an array, so each object
				// can be given its name before the rows go back to the caller.
				dataSetList = new DataSetList(dataSet);
				packetDistributionList = new PacketDistribution[dataSetList.size()];
				
				for (int i = 0; i < dataSetList.size(); i++) {
					packetDistributionList[i] = (PacketDistribution)dataSetList.get(i);
					packetDistributionList[i].setName(getPacketDistributionName(packetDistributionList[i]));
				}
				
			} catch (DataSetException ex) {
				throw new ResourceUnavailableException("Unable to read the packet distribution data set.", ex);
			}
		}
		
		
		// Wraps the filled array in an in-memory ArrayDataSet. The caller gets objects whose names
		// are already set, not the data set built from the result set.
		return (DataSet)new ArrayDataSet(packetDistributionList);
		
	}
	
	public PacketDistribution[] getListByProduct(ProductIID destinationPIID) throws ResourceUnavailableException, DataException {
		PacketDistribution packetDistribution = new PacketDistribution();
		Properties props = new Properties();
		// Matches on the destination product instance ID through the getDestinationPIID key.
		props.setProperty("getDestinationPIID", String.valueOf(destinationPIID.getID()));
		PacketDistribution[] packetDistributionList = (PacketDistribution[]) super.search(packetDistribution, props);
		if (packetDistributionList == null || packetDistributionList.length == 0) {
			throw new NoDataException("Packet Distribution was not found for PIID " + destinationPIID.getID() + ".");
		}
		for (int i = 0; i < packetDistributionList.length; i++) {
			packetDistributionList[i].setName(getPacketDistributionName(packetDistributionList[i]));
		}
		return packetDistributionList;
	}

	@SuppressWarnings("unchecked")
	public PacketDistribution[] getListByStatus(int status) throws ResourceUnavailableException, DataException {
		PacketDistribution packetDistribution = new PacketDistribution();
		Properties props = new Properties();
		props.setProperty("getStatus", String.valueOf(status));
		// Finds every distribution whose status column equals the given status.
		PacketDistribution[] packetDistributionList = (PacketDistribution[]) super.search(packetDistribution, props);
		// Logs before throwing so that an empty poll shows up in debug output without the caller
		// having to log it.
		if (packetDistributionList == null || packetDistributionList.length == 0) {
			if (logger.isDebugEnabled())
				logger.debug("No Packet Distributions were found for status " + PacketDistribution.getStatusAsString(status) + "["+status+"]");
			throw new NoDataException("Packet Distribution was not found for status " + PacketDistribution.getStatusAsString(status) + "["+status+"].");
		}
		ArrayList list = new ArrayList();
		for (int i = 0; i < packetDistributionList.length; i++) {
			// A failure while setting one item's name is logged and that item is dropped, so one
			// bad row does not stop the others from being returned.
			try {
				packetDistributionList[i].setName(getPacketDistributionName(packetDistributionList[i]));
				list.add(packetDistributionList[i]);
			} catch (Exception ex) {
				logger.error("Error retrieving Node Destination for Packet Distribution " + packetDistributionList[i].getObjectID());
			}
		}
		// If every row was dropped by the name lookup, this throws NoDataException, the same as
		// when the search finds nothing.
		if (list.isEmpty())
			throw new NoDataException("Packet Distribution was not found for status " + PacketDistribution.getStatusAsString(status) + "["+status+"].");
	
		if (logger.isDebugEnabled())
			logger.debug("Found " + list.size() + " Packet Distributions needing to be sent.");
		return (PacketDistribution[]) list.toArray(new PacketDistribution[0]);

	}
	
	/**
	 * With includeLegacy true this returns getListByStatus(status) unchanged. Otherwise it keeps
	 * only the distributions where both the distribution and its packet are not flagged as legacy.
	 */
	public PacketDistribution[] getListByStatus(int status, boolean includeLegacy) throws ResourceUnavailableException, DataException {
		if (includeLegacy) {
			return getListByStatus(status);
		}
		// Any NoDataException from the single-argument version goes straight to the caller before
		// filtering begins.
		PacketDistribution[] packetDistributionList = getListByStatus(status);
		if (logger.isTraceEnabled())	logger.trace("Found " + packetDistributionList.length + " Packet Distributions..");
		ArrayList list = new ArrayList();
		for (int i = 0; i < packetDistributionList.length; i++) {
			if (logger.isTraceEnabled())	logger.trace("Checking Product Status for Packet Distribution to " + packetDistributionList[i].getName());
			Packet packet = null;
			// Any failure loading the packet, including a NullPointerException when setPacketDM
			// was never called, is logged and leaves packet null. That distribution is then left
			// out of the result.
			try {
				packet = packetDM.get(new ObjectID(packetDistributionList[i].getPacketOID()));
			} catch (Exception ex) {
				logger.error("Error retrieving Packet Status for Packet Distribution to " + packetDistributionList[i].getName(), ex);
			}
			// A distribution is kept only when its packet loaded and neither the packet nor the
			// distribution is flagged as legacy.
			if (packet != null && !packet.isLegacy() && !packetDistributionList[i].isLegacy()) {
				list.add(packetDistributionList[i]);
				if (logger.isTraceEnabled())	logger.trace("Packet Distribution to " + packetDistributionList[i].getName() + " will be sent!");
			}
		}

		// If filtering removed every distribution, this throws NoDataException even though the
		// status search itself found rows.
		if (list.isEmpty())
			throw new NoDataException("Packet Distribution was not found for status " + PacketDistribution.getStatusAsString(status) + "["+status+"] for any non-legacy packet.");
	
		if (logger.isDebugEnabled())
			logger.debug("Found " + list.size() + " Packet Distributions needing to be sent.");
		return (PacketDistribution[]) list.toArray(new PacketDistribution[0]);
	}

	public PacketDistribution save(PacketDistribution packetDistribution) throws ResourceUnavailableException, DataException {
		// Delegates to the inherited save and casts the returned object back.
		return (PacketDistribution) super.save(packetDistribution);
	}

	/**
	 * Combines the statuses of all of a packet's distributions into one packet-level code. The
	 * return values use a different code set from the distribution statuses they are read from.
	 */
	public int getCurrentPacketStatus(ObjectID packetID) throws ResourceUnavailableException, DataException {
		PacketDistribution packetDistribution = new PacketDistribution();
		Properties props = new Properties();
		props.setProperty("getPacketOID", String.valueOf(packetID.getObjectID()));
		PacketDistribution[] packetDistributionList = (PacketDistribution[]) super.search(packetDistribution, props);
		
		// No distributions found
		if (packetDistributionList == null || packetDistributionList.length == 0) {
			// A packet with no distributions reports code 3, the same code the final branch
			// returns for completed.
			return 3;
		}
		
		// Look at the set of statuses and use logic to determine the aggregated status
		else {
			boolean foundPending = false;
			boolean foundInProcess = false;
			boolean foundCompleted = false;
			boolean foundFailed = false;

			for (int i = 0; i < packetDistributionList.length; i++) {
				int status = packetDistributionList[i].getStatus();
				
				// One invalid status ends the scan at once and returns -99, whatever the other
				// rows hold.
				if (! PacketDistribution.isValidStatus(status)) {
					logger.debug("Found a packet distribution with unknown status value " + status);
					return -99;
				}
				
				if (status == 7) {
					foundFailed = true;
				}
				if (status == 3) {
					foundInProcess = true;
				}
				if (status == 2) {
					foundPending = true;
				}
				if (status == 5) {
					foundCompleted = true;
				}
			}
			
			// A failed distribution (7) takes priority over every other status. For example,
			// statuses {2, 7} return 4.
			if (foundFailed) {
				return 4;
			}
			// Returns 2 when any distribution has status 3, or when statuses 2 and 5 appear
			// together. For example, {2, 5} gives 2, while {2, 2} falls through and gives 1.
			if (foundInProcess || (foundPending && foundCompleted)) {      // partially processed
				return 2;
			}
			if (foundPending) {
				return 1;
			}
			else {
				// Reached when no status 7, 3 or 2 was found, for example {5, 5}. Valid statuses
				// outside those four also end up here.
				return 3;    // completed
			}
		}

	}

	public DataSet getDataSet(UserIdentity userID, DataFilter filter, SortField sort) throws DataSetException, ResourceUnavailableException {
		
		new SQLWhereClause();
		String filterClause = "";
		
		// If there's a filter, append additional where clause criteria
		// Must change criteria names from method names to column names
		if (filter != null && filter.getCriteria().length > 0) {
			
			FilterCriteria[] criteriaArray = filter.getCriteria();
			for (int i = 0; i < criteriaArray.length; i++) {
				// Rewrites the caller's criteria objects in place. Once a filter has passed
				// through here, its criteria hold column names instead of getter names.
				if (criteriaArray[i].getFieldName().equals("getPacketOID"))		criteriaArray[i].setFieldName("PKDPKHOID");
				if (criteriaArray[i].getFieldName().equals("getStatus"))		criteriaArray[i].setFieldName("PKDSTATUS");
				if (criteriaArray[i].getFieldName().equals("getInstallDateTime"))	criteriaArray[i].setFieldName("PKDINSDT");
				if (criteriaArray[i].getFieldName().equals("getProductName"))		criteriaArray[i].setFieldName("PRDDESC");
				if (criteriaArray[i].getFieldName().equals("getDestinationName"))	criteriaArray[i].setFieldName("CSNAME");
				if (criteriaArray[i].getFieldName().equals("getPacketDescription"))	criteriaArray[i].setFieldName("PKHDESC");
				// The packet name has no column of its own, so this expression rebuilds it in SQL
				// the same way pass 1 of the generator does. Legacy packets use the first 10
				// characters of PKHDESC; other packets use PRDPRC followed by PKHOID zero-padded
				// to 10 digits. For example, "AB" and 42 give AB0000000042.
				if (criteriaArray[i].getFieldName().equals("getPacketName"))		criteriaArray[i].setFieldName("case when PKHLEGACY='1' then substr(PKHDESC, 1, 10) else PRDPRC || lpad(cast(PKHOID as varchar(10)), 10, '0') end");
			}
			
			// The clause is built with spaces on both sides, so it can sit between the join text
			// and the order clause without any extra separator.
			filterClause = " where " + SQLWhereClause.getSQL(filter, false).trim() + " ";
		}
		
		// Set the default sort fields and direction
		String orderClause = "order by pkdinsdt";
		// Without a sort, or with an unknown field code, rows are ordered by install date
		// ascending. The direction flag applies to every column in the chosen order.
		if (sort != null) {
			String descClause = "";
			if (sort.isDescending()) 
				descClause = " desc";
			orderClause = "order by pkdinsdt" + descClause;
			switch (sort.getField()) {
				case 401:	orderClause = "order by pkdinsdt" + descClause;		break;
				case 402:	orderClause = "order by pkdstatus" + descClause;	break;
				// Sorting by packet name orders by product prefix and then packet ID, matching how
				// the name is built. For example, field 403 descending gives "order by prdprc
				// desc, pkhoid desc".
				case 403:	orderClause = "order by prdprc" + descClause + ", pkhoid" + descClause;	break;
				case 404:	orderClause = "order by prddesc" + descClause;		break;
				case 405:	orderClause = "order by csname" + descClause;		break;
				default:
					logger.debug("Undefined sort field: " + sort.getField());
					break;
			}
		}  
		// The node join leaves out any node whose csishost is '1'. The count query repeats the
		// same joins and filter so that its total matches the rows returned here.
		String sql = "select prdprc, pkhoid, prddesc, pkdoid, pkdpkhoid, pkdsiid, pkdprdpiid, pkdisnow, "
				   + "pkdinsdt, pkdstatus, csname, pkdlegacy, pkhdesc, pkhlegacy "
				   + "from " + library + ".rbnpkd "
				   + "inner join " + library + ".rbnpkh on pkdpkhoid=pkhoid "
				   + "inner join " + library + ".rbnprd on pkdprdpiid=prdpiid "
				   + "inner join " + library + ".rbncs on prdsiid=cssiid and csishost <> '1' "
				   + filterClause
				   + orderClause;

		logger.trace("Packet Distribution Data Set SQL: " + sql);

		// The count query has no order clause, because ordering does not change the count.
		String countSQL =  "select count(*) from " + library + ".rbnpkd "
			   			+  "inner join " + library + ".rbnpkh on pkdpkhoid=pkhoid "
			   			+  "inner join " + library + ".rbnprd on pkdprdpiid=prdpiid "
				   		+  "inner join " + library + ".rbncs on prdsiid=cssiid and csishost <> '1' "
			   			+  filterClause;

		logger.trace("Packet Distribution Data Set count SQL: " + countSQL);
		
		Connection con = super.getConnectionOrFail();
		PreparedStatement stmt = null, countStmt = null;
		ResultSet rs = null, countRS = null;
		DataSet dataSet;
		int prepareStart;		

		int size = -1;
		// Passed to ResultSetDataSet.createDataSet together with the row count.
		int threshhold = 1000;

		try {
			try {
				// A scrollable, read-only result set is asked for here, and it is then handed to
				// the data set.
				stmt = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				prepareStart = 1;
				// Parameter values are bound only when a where clause was built. Both statements
				// bind the same filter starting at index 1, because both texts end with the same
				// filterClause.
				if (filterClause.length() > 0)
					SQLWhereClause.prepareSQLWhereClause(stmt, prepareStart, filter);
				rs = stmt.executeQuery();
			} catch (SQLException ex) {
				String sqlErrorTxt = MessageUtil.formatMsg("SQL error while retrieving a {0} data set.", 
						"Packet Distribution");
				logger.debug(sqlErrorTxt, ex);
				// On error the connection, statement and result set are all closed. When the query
				// succeeds they are left open, because rs becomes part of the returned data set.
				closeEm(con, stmt, rs);
				throw new ResourceUnavailableException(sqlErrorTxt, ex);
			}
			
			// Get the total row count
			try {
				countStmt = con.prepareStatement(countSQL);
				prepareStart = 1;
				if (filterClause.length() > 0)
					SQLWhereClause.prepareSQLWhereClause(countStmt, prepareStart, filter);
				countRS = countStmt.executeQuery();
				// If the count query returns no row, size stays -1 when it is passed on.
				if (countRS.next()) {
					size = countRS.getInt(1);
				}
			} catch (SQLException sqlEX) {
				closeEm(con, stmt, rs);
				throw new ResourceUnavailableException("Error getting packet distribution count.", sqlEX);
			}
			
			logger.trace("Packet distribution data set size: " + size);
			
			// Generate the data set
			BusinessObjectGenerator pktDistBog = new PacketDistributionGenerator();
			
			dataSet = ResultSetDataSet.createDataSet(rs, pktDistBog, size, threshhold);
		} catch (DataSetException ex) {
			closeEm(con, stmt, rs);
			String errorTxt = "Data set error while retrieving the packet distribution data set.";
			logger.debug(errorTxt, ex);
			throw new ResourceUnavailableException(errorTxt, ex);
		} finally { 
			// Only the count statement and its result are closed here. The null connection keeps
			// the connection open for the result set the data set uses.
			closeEm(null, countStmt, countRS);
		}
		return dataSet;
	}

	
	/**
	 * Moves every distribution that points at the old product instance ID over to the new one in a
	 * single UPDATE. If no rows match, no error is raised.
	 */
	public void updateProductIID(ProductIID oldProductIID, ProductIID newProductIID) throws ResourceUnavailableException {
		
		Connection con = null;
	    PreparedStatement stmt = null;
	    
	    try {
	    	con = getConnectionOrFail();
	    	String sql = "UPDATE " + library + ".rbnpkd "
	    			+    "SET pkdprdpiid=? WHERE pkdprdpiid=?";
	    	
	    	stmt = con.prepareStatement(sql);
	    	stmt.setInt(1, newProductIID.getID());
	    	stmt.setInt(2, oldProductIID.getID());
	    	
	    	stmt.executeUpdate();

	    } catch (SQLException ex) {
	    	String errorTxt = "SQL error updating Packet Distribution by Product IID.";
	    	throw new ResourceUnavailableException(errorTxt, ex);
	    } catch (Exception ex) {
	    	// Failures other than SQLException, such as a failure getting the connection, are also
	    	// wrapped. The finally block closes whatever was opened in either case.
	    	throw new ResourceUnavailableException("Error updating Packet Distribution by Product IID.", ex);
	    }
	    finally {
	    	closeEm(con, stmt, null);
	    }
	}
	
	public String getPacketDistributionName(PacketDistribution packetDistribution) throws ResourceUnavailableException, DataException {
		String nodeName = "TODO node name";
		return nodeName;
	}
	
    /**
     * Builds one filter for each index 0 to 5, which are the same indices getFilter handles, so
     * the array has no null entries.
     */
    public DataFilter[] getFilters() {
    	DataFilter[] dataFilters = new DataFilter[6];
    	
    	for(int i = 0; i < dataFilters.length; i++) {
    		dataFilters[i] = getFilter(i);
    	}
    	
    	return dataFilters;
    }
    
    /**
     * Returns the predefined filter for the given index, or null for any index outside 0 to 5.
     */
    public DataFilter getFilter(int filterType) {
    	
        DataFilter filter = null;
    	FilterCriteria[] criteria = null;

    	
    	switch(filterType) {
    	
    	case 0:		// all
    		// The all filter has only a name and no criteria, so getDataSet adds no where clause
    		// for it.
    		filter = new DataFilter(rbh.getText("all_distributions"));
    		break;
    	case 1:		// completed
    		criteria = new FilterCriteria[1];
    		criteria[0] = new FilterCriteria("getStatus", new Integer(5), 0);
    		filter = new DataFilter(0, criteria);
    		filter.setDataFilterName(rbh.getText("completed_distributions"));
    		break;
    	case 2:		// not completed
    		criteria = new FilterCriteria[1];
    		// Uses the same status value as the completed filter; only the operator differs (1
    		// instead of 0).
    		criteria[0] = new FilterCriteria("getStatus", new Integer(5), 1);
    		filter = new DataFilter(0, criteria);
    		filter.setDataFilterName(rbh.getText("not_completed_distributions"));
        	break;
    	case 3:		// failed
    		criteria = new FilterCriteria[1];
    		criteria[0] = new FilterCriteria("getStatus", new Integer(7), 0);
    		filter = new DataFilter(0, criteria);
    		filter.setDataFilterName(rbh.getText("failed_distributions"));
    		break;
    	case 4:		// in process
    		criteria = new FilterCriteria[1];
    		criteria[0] = new FilterCriteria("getStatus", new Integer(3), 0);
    		filter = new DataFilter(0, criteria);
    		filter.setDataFilterName(rbh.getText("in_process_distributions"));
    		break;
    	case 5:		// today's
    		GregorianCalendar today = new GregorianCalendar();
    		today.setTimeInMillis(System.currentTimeMillis());
    		//Zero out the time
            today.roll(Calendar.HOUR_OF_DAY, -today.get(Calendar.HOUR_OF_DAY));
            today.roll(Calendar.MINUTE, -today.get(Calendar.MINUTE));
            today.roll(Calendar.SECOND, -today.get(Calendar.SECOND));
            today.roll(Calendar.MILLISECOND, -today.get(Calendar.MILLISECOND));            
            Timestamp stamp = new Timestamp(today.getTimeInMillis());
            
    		criteria = new FilterCriteria[1];
    		// Compares install date-time against today's midnight using operator 4, the same
    		// operator the install date filter field is created with.
    		criteria[0] = new FilterCriteria("getInstallDateTime", stamp, 4);
    		filter = new DataFilter(0, criteria);
    		filter.setDataFilterName(rbh.getText("todays_distributions"));
        	break;
    	default:
    		return null;
    	}
    	return filter;
    }

    public FilterField[] getFilterFields() {
    	
    	String[] nodeNames = null;  // TODO List from DM?
    	String[] productDescriptions = null;   // TODO List from DM?
    	
    	FilterField[] fields = new FilterField[6];
    	
    	// The getter names used here are the ones getDataSet maps to columns; getPacketName maps to
    	// the name the generator builds.
    	fields[0] = new FilterFieldTimestamp(rbh.getStdMsg("install_date_time"), "getInstallDateTime", 4);

        // The status list pairs the display strings with the status integers, so choosing an entry
        // filters on the integer.
        fields[1] = new FilterFieldList(rbh.getStdMsg("status"), "getStatus", PacketDistribution.STATUS_STRINGS, PacketDistribution.VALID_STATUS_INTEGERS);
		
        // If there is a list of installed products/distribution data for them, use it, otherwise open up the text field
        if( productDescriptions != null && productDescriptions.length > 0) {
        	fields[2] = new FilterFieldList(rbh.getStdMsg("product"), "getProductName", productDescriptions, productDescriptions);
        }
        else {
        	fields[2] = new FilterFieldString(rbh.getStdMsg("product"), "getProductName", 50, true, false, 0);
        }
        
    	// Its getter name maps to the SQL packet-name expression in getDataSet.
    	fields[3] = new FilterFieldString(rbh.getStdMsg("packet_name_noun"), "getPacketName", 50, true, true, 1);
    	fields[4] = new FilterFieldString(rbh.getText("packet_description"), "getPacketDescription", 50, true, true, 0);
    	
    	// Like the product field, this uses a picklist only when a non-empty list of node names
    	// exists, and a 50-character text field otherwise.
    	if (nodeNames != null && nodeNames.length > 0) {
    		fields[5] = new FilterFieldList(rbh.getText("destination_node"), "getDestinationName", nodeNames, nodeNames);
        }
    	else {
    		fields[5] = new FilterFieldString(rbh.getText("destination_node"), "getDestinationName", 50, true, false, 1);
    	}
    	return fields;
	}
    
    public SortField[] getSortFields() {
		// Sort fields come from the shared SQL helper, based on a PacketDistribution object.
		return sqlHelper.buildGenericSortFields(new PacketDistribution());
	}
    
    public DataFilter getDefaultFilter() {
    	// The default is filter 0, the unfiltered all-distributions filter.
    	return getFilter(0);
	}
	
	/**
	 * Builds a PacketDistribution from the current result-set row in 12 numbered passes. Each pass
	 * reads the columns named in getDataSet's select list, so a column removed from that SQL
	 * breaks its pass.
	 */
	private class PacketDistributionGenerator extends AbstractBusObjGenerator {
		private NumberFormat numFormat = NumberFormat.getIntegerInstance();
		
		public PacketDistributionGenerator() {
			// The 12 given to the superclass matches the pass cases 1 to 12 below. A pass outside
			// that range throws IllegalArgumentException.
			super(12, "PacketDistribution");
			numFormat.setMinimumIntegerDigits(10);
			numFormat.setGroupingUsed(false);
		}
		
		protected Object constructObject() {
			return new PacketDistribution();
		}
		
		protected void getDataFromRS(ResultSet rs, Object object, int pass) throws SQLException {
			ValidationHelper.checkForNull("ResultSet", rs);
			ValidationHelper.checkForNull("Object", object);
			
			PacketDistribution packetDistribution = (PacketDistribution) object;
			
			switch(pass) {
				case 1:
					// The legacy flag is trimmed before comparing, so a padded '1' still counts as
					// legacy.
					if (rs.getString("PKHLEGACY").trim().equals("1")) {
						// Legacy packets take their name from the first 10 characters of the description
						packetDistribution.setPacketName(rs.getString("PKHDESC").substring(0, 10));
					} else {
					    NumberFormat numFormat = NumberFormat.getIntegerInstance();
					    numFormat.setMinimumIntegerDigits(10);
					    numFormat.setGroupingUsed(false);
						// Pads the packet ID to at least 10 digits with no grouping separators.
						// For example, PRDPRC "AB" and PKHOID 42 give AB0000000042, the same text
						// the SQL filter expression produces.
						packetDistribution.setPacketName(rs.getString("PRDPRC") + numFormat.format(rs.getInt("PKHOID")));
					}
					break;
				case 2:
					packetDistribution.setProductName(rs.getString("PRDDESC").trim());               // Destination Product Description
					break;
				case 3:
					packetDistribution.setObjectIDInt(rs.getInt("PKDOID"));                          // OID of PacketDistribution
					break;
				case 4: 
					packetDistribution.setPacketOID(rs.getInt("PKDPKHOID"));                         // Packet OID
					break;
				case 5:
					packetDistribution.setTargetHostSIID(rs.getInt("PKDSIID"));                      // Target Host system instance ID
					break;
				case 6:
					packetDistribution.setDestinationPIID(rs.getInt("PKDPRDPIID"));                  // Product instance ID of destination product
					break;
				case 7:
					// Trimmed before conversion, so padding does not affect how the flag reads.
					String installNow = rs.getString("PKDISNOW").trim();
					packetDistribution.setInstallNow(Convert.zeroOneToBoolean(installNow));          //Boolean variable whether the packet is to be installed immediately upon arrival
					break;
				case 8:
					packetDistribution.setInstallDateTime(rs.getTimestamp("PKDINSDT"));              // Scheduled date/time for packet installation (if !installNow)
					break;
				case 9:
					packetDistribution.setStatus(rs.getInt("PKDSTATUS"));
					break;
				case 10:
					// Only trailing spaces are removed from the node name, while the product name
					// in pass 2 is trimmed on both sides.
					packetDistribution.setDestinationName(Convert.trimR(rs.getString("CSNAME")));        // Distribution Destination Node Name
					break;
				case 11:
					// Unlike the packet's legacy flag read in pass 1, this is the distribution's
					// own legacy flag, which getListByStatus(int, boolean) checks separately.
					String legacy = rs.getString("PKDLEGACY").trim();
					packetDistribution.setLegacy(Convert.zeroOneToBoolean(legacy));   // Legacy
					break;
				case 12:
					// The full description is kept here, while pass 1 may have used only its first
					// 10 characters for the name.
					packetDistribution.setPacketDescription(Convert.trimR(rs.getString("PKHDESC"))); // Packet Description
					break;
											
				default:
					throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

}
