/*
 * Reads and writes packets over JDBC through the helper-based base class, and cascades saves and
 * deletes to the packet's elements and distributions through the two data managers passed in.
 * Packet names are not stored, so get and getList derive each name with getPacketName. That method
 * either takes the prefix of a legacy description or joins a product code to the zero-padded OID.
 * Product codes come from the product header table and are cached per instance in productCodesMap.
 * getDataSet joins packets to product headers for filtered, sorted listing.
 */
package com.elratia.common.access.dm.jdbc;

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
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.network.ObjectID;
import com.elratia.common.core.network.Packet;
import com.elratia.common.core.network.PacketDM;
import com.elratia.common.core.network.PacketDistribution;
import com.elratia.common.core.network.PacketDistributionDM;
import com.elratia.common.core.network.PacketElement;
import com.elratia.common.core.network.PacketElementDM;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.util.MessageUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Packet Data Manager implemented via JDBC.
 */
public class PacketDMJdbc extends AbstractHelpingDatabaseManager implements PacketDM {

	private static Logger logger = Logger.getLogger(PacketDMJdbc.class);
	private PacketElementDM packetElementDM;
	private PacketDistributionDM packetDistributionDM;
	private HashMap<String, String> productCodesMap;

	/**
	 * Formats OIDs as at least ten digits without separators, so 42 becomes "0000000042".
	 */
	private static final NumberFormat NF = NumberFormat.getIntegerInstance();
	static {
		NF.setMinimumIntegerDigits(10);
		NF.setGroupingUsed(false);
	}

	public PacketDMJdbc(String databaseURL, String library, SQLManagerHelper helper,
			PacketElementDM packetElementDM, PacketDistributionDM packetDistributionDM) {
		super(databaseURL, library, helper);
		this.setName("NETWORK.PacketDM");
		this.packetElementDM = packetElementDM;
		this.packetDistributionDM = packetDistributionDM;
	}

	@Override
	public Packet get(ObjectID oid) throws DataException, ResourceUnavailableException {
		Packet p = new Packet();
		// Only the numeric ID is set on the empty packet; super.get fills the other fields from
		// the database.
		p.setObjectIDInt(oid.getObjectID());
		p = (Packet) super.get(p);
		p.setName(getPacketName(p));
		return p;
	}

	public Packet[] getList() throws ResourceUnavailableException, DataException {
		Packet packet = new Packet();
		Properties props = new Properties();

		Packet[] packetList = (Packet[]) super.search(packet, props);
	
		// An empty search result is an error here, not an empty array.
		if (packetList == null || packetList.length == 0) {
			throw new NoDataException("Packet was not found.");
		}

		for (int i = 0; i < packetList.length; i++) {
			// Set the packet name, as the database doesn't provide it.
			packetList[i].setName(getPacketName(packetList[i]));
		}
		return packetList;
	}

	public Packet save(Packet packet) throws DataException, ResourceUnavailableException {
		// The packet is saved first so that the returned copy carries the OID that its children
		// are linked to below.
		Packet p = (Packet) super.save(packet);
	
		PacketElement[] pe = packet.getElements();
		if (pe != null && pe.length > 0) {
			for (int i = 0; i < pe.length; i++) {
				// Elements are linked by getOID while distributions below use getObjectIDInt, both
				// taken from the saved copy p rather than the argument.
				pe[i].setPacketOID(p.getOID());
				packetElementDM.save(pe[i]);
			}
		}
	
		PacketDistribution[] pd = packet.getDistributions();
		if (pd != null && pd.length > 0) {
			for (int i = 0; i < pd.length; i++) {
				pd[i].setPacketOID(p.getObjectIDInt());
				packetDistributionDM.save(pd[i]);
			}
		}
	
		return p;
	}
	
	public void delete(Packet packet) throws ResourceUnavailableException, DataException {
		

		// Children are deleted before the packet, so an exception from a child delete leaves the
		// packet row in place.
		PacketElement[] pe = packet.getElements();
		if (pe != null && pe.length > 0) {
			for (int i = 0; i < pe.length; i++) {
				packetElementDM.delete(pe[i]);
			}
		}
	
		PacketDistribution[] pd = packet.getDistributions();
		if (pd != null && pd.length > 0) {
			for (int i = 0; i < pd.length; i++) {
				packetDistributionDM.delete(pd[i]);				
			}
		}
		
		super.delete(packet);
	}

	/**
	 * Returns the list of packets joined with their product headers.
	 * 
	 * @param userID
	 * @param filter criteria for selecting packets
	 * @param sort   criteria for sorting the list
	 * @return list of all packets meeting the filter criteria
	 * @throws DataSetException
	 * @throws ResourceUnavailableException
	 */
	public DataSet<?> getDataSet(UserIdentity userID, DataFilter filter, SortField sort)
			throws DataSetException, ResourceUnavailableException {
		new SQLWhereClause();
		String filterClause = "";
		// Checks for criteria directly, so a null filter or one with no criteria produces no where
		// clause and binds no parameters.
		if (filter != null && filter.getCriteria().length > 0) {
			filterClause = " where " + SQLWhereClause.getSQL(filter, false).trim() + " ";
		}
	
		// Creation date is the default order and the tie-breaker for every sort except 103, which
		// sorts by creation date alone.
		String orderClause = "order by pkhcrtdt";
		if (sort != null) {
			String descClause = "";
			if (sort.isDescending()) {
				descClause = " desc";
			}
			switch (sort.getField()) {
				case 100:
					orderClause = "order by pkhdesc" + descClause + ", pkhcrtdt";
					break;
				case 101:
					orderClause = "order by prhprc" + descClause + ", pkhcrtdt";
					break;
				case 102:
					orderClause = "order by pkhcrtr" + descClause + ", pkhcrtdt";
					break;
				case 103:
					orderClause = "order by pkhcrtdt" + descClause;
					break;
				case 104:
					orderClause = "order by pkhinsdt" + descClause + ", pkhcrtdt";
					break;
				default:
					// An unknown sort field is only logged; the default order stays in effect.
					logger.debug("Undefined sort field: " + sort.getField());
			}
		}
	
		// The inner join drops packets whose product header is missing, in both the list and the
		// count.
		String joinClause = "inner join " + library + ".rbnprh on pkhprhoid=prhoid ";
		String selectFlds = "pkhoid, pkhprhoid, pkhcrtdt, pkhcrtr, pkhinsdt, pkhdesc, pkhtype, pkhlegacy, prhprc ";
		String sql = "select " + selectFlds + "from " + library + ".rbnpkh " + joinClause + filterClause + orderClause;
		logger.trace("Packet Data Set SQL: " + sql);
		String countSQL = "select count(*) from " + library + ".rbnpkh " + joinClause + filterClause;
		logger.trace("Packet Data Set count SQL: " + countSQL);
		Connection con = super.getConnectionOrFail();
		PreparedStatement stmt = null, countStmt = null;
		ResultSet rs = null, countRS = null;
		int size = -1;
		// The list row count is passed to createDataSet together with this fixed value.
		int threshhold = 1000;
	
		try {
			try {
				stmt = con.prepareStatement(sql, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
				int prepareStart = 1;
				if (filterClause.length() > 0) {
					// Placeholders come from the where clause alone, so binding starts at index 1
					// for both the list and the count statements.
					SQLWhereClause.prepareSQLWhereClause(stmt, prepareStart, filter);
				}
				rs = stmt.executeQuery();
			} catch (SQLException ex) {
				String sqlErrorTxt = MessageUtil.formatMsg("SQL error while retrieving a {0} data set.", "Packet");
				logger.error(sqlErrorTxt, ex);
				// On failure the connection is closed; on success it stays open because its result
				// set is handed to the data set.
				closeEm(con, stmt, rs);
				throw new ResourceUnavailableException(sqlErrorTxt, ex);
			}
	
			try {
				countStmt = con.prepareStatement(countSQL);
				int prepareStart = 1;
				if (filterClause.length() > 0) {
					SQLWhereClause.prepareSQLWhereClause(countStmt, prepareStart, filter);
				}		
				countRS = countStmt.executeQuery();
				if (countRS.next()) {
					size = countRS.getInt(1);
				}
			} catch (SQLException sqlEX) {
				// The list statement and connection are closed here as well, since no data set
				// will take them.
				closeEm(con, stmt, rs);
				throw new ResourceUnavailableException("Error getting packet count.", sqlEX);
			}
	
			logger.trace("Packet data set size: " + size);
	
			BusinessObjectGenerator<?> pktGenerator = new PacketGenerator(this);
	
			DataSet<?> dataSet = ResultSetDataSet.createDataSet(rs, pktGenerator, size, threshhold);
	
			return dataSet;
		} catch (DataSetException ex) {
			closeEm(con, stmt, rs);
			String errorTxt = "Data set error while retrieving the packet data set.";
			logger.error(errorTxt, ex);
			throw new ResourceUnavailableException(errorTxt, ex);
		} finally {
			// Only the count resources are closed on every path; the connection is passed as null
			// so the list cursor stays usable.
			closeEm(null, countStmt, countRS);
		}
	}
	
	public void updateProductIID(ProductIID oldProductIID, ProductIID newProductIID) throws ResourceUnavailableException {
		Connection con = null;
		PreparedStatement stmt = null;
		String sql;
		
		try {
			con		 = getConnectionOrFail();
	
			// Re-points every packet of the old product header to the new one in a single
			// statement; the number of updated rows is not checked.
			sql = "UPDATE " + library + ".rbnpkh " +
		 		  "SET pkhprhoid=? WHERE pkhprhoid=?";
			stmt = con.prepareStatement(sql);
			stmt.setInt(1, newProductIID.getID());
			stmt.setInt(2, oldProductIID.getID());
			stmt.executeUpdate();
		} catch (SQLException ex) {
			String errorTxt = "SQL error updating Packet by Product IID.";
			throw new ResourceUnavailableException(errorTxt, ex);
		} catch (Exception ex) {
			// Non-SQL failures, such as a null ProductIID, are wrapped with a different message.
			throw new ResourceUnavailableException("Error updating Packet by Product IID.", ex);
		} finally {
			closeEm(con, stmt, null);
		}
		
	}
	
	@Override
	public String getPacketName(Packet packet) throws ResourceUnavailableException, DataException {
		if(packet == null) {
			throw new NullPointerException("getPacketName() requires a non-null packet");
		}

		// Legacy packets are named by the text before the first colon, so "ABC:install" gives
		// "ABC"; a colon at position 0, no colon, or a null description falls through to the
		// product-code name.
		if(packet.isLegacy()) {
			try {
				String desc = packet.getDescription();
				int colon = desc.indexOf(':');
				if(colon > 0) {
					return desc.substring(0, colon);
				}
			} catch (NullPointerException ex) {
				// Ignore.
			}
		}

		// Example: product code "PRD" and OID 42 give "PRD0000000042".
		String productCode = getProductCodeForOID(packet.getProductHeaderOID());
		// Product code followed by the zero-padded OID. If no product header has the OID, the
		// name starts with "null".
		return productCode + NF.format(packet.getOID());
	}

	/**
	 * Only found codes are cached, so a header OID with no row is queried again on every call.
	 */
	private String getProductCodeForOID(int productHeaderOID) throws ResourceUnavailableException {
		// Created on first use; a code read from the product header is kept for the next lookup.
		if(productCodesMap == null) {
			productCodesMap = new HashMap<>();
		}
	
	
		String productOIDString = String.valueOf(productHeaderOID);
		String productCode = productCodesMap.get(productOIDString);
		if(productCode == null) {
			Connection con = getConnectionOrFail();
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				stmt = con.prepareStatement("select prhprc from " + library + ".rbnprh where prhoid=?");
				stmt.setInt(1, productHeaderOID);
				rs = stmt.executeQuery();
				if(rs.next()) {
					// Codes are trimmed before caching, so padded column values do not end up in
					// packet names.
					productCode = rs.getString(1).trim();
					productCodesMap.put(productOIDString, productCode);
				}
			} catch (SQLException ex) {
				throw new ResourceUnavailableException("SQL error reading the product code of a packet.", ex);
			} finally {
				// The connection is closed after each lookup; a cache hit opens no connection.
				closeEm(con, stmt, rs);
			}
		}
		return productCode;
	}
}
