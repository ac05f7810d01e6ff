/*
 * Persists trees of UserIdentity rows in one table whose name and column prefix are set at
 * construction, using the inherited helper for single-row save, delete and search. Each row names
 * its parent in the OWN column, and top-level rows hold -1. Reads rebuild a tree depth-first from
 * a top-level name match. Saves stamp the whole tree with one time, write every node, then delete
 * older rows owned by any node of the tree.
 */
package com.elratia.common.access.server;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.UserIdentityDM;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class UserIdentityDMJdbc extends AbstractHelpingDatabaseManager implements UserIdentityDM {
	private static final Logger logger = Logger.getLogger(UserIdentityDMJdbc.class);

    private static final String TABLE_PLACEHOLDER = "__TABLE__";
    private static final String PREFIX_PLACEHOLDER = "__FIELD__";
    /**
     * Each column is the prefix plus a fixed suffix and maps to a UserIdentity setter; with prefix
     * UI, the autoincrement key column is UIOID.
     */
    private static final String BASE_XML =
        "<database-mappings>" +
        "<association class=\"com.elratia.common.core.busobj.UserIdentity\" table=\"" + TABLE_PLACEHOLDER + "\">" +
        "<mapping field=\"" + PREFIX_PLACEHOLDER + "OID\" method=\"setOID\" type=\"int\" pk=\"true\" autoincrement=\"true\"/>" +
        "<mapping field=\"" + PREFIX_PLACEHOLDER + "OWN\" method=\"setParentOID\" type=\"int\"/>" +
        "<mapping field=\"" + PREFIX_PLACEHOLDER + "SYS\" method=\"setSystem\" type=\"String\"/>" +
        "<mapping field=\"" + PREFIX_PLACEHOLDER + "XNM\" method=\"setName\" type=\"String\"/>" +
        "<mapping field=\"" + PREFIX_PLACEHOLDER + "XPW\" method=\"setEncryptedPassword\" type=\"String\"/>" +
        "<mapping field=\"" + PREFIX_PLACEHOLDER + "FLAG\" method=\"setFlags\" type=\"int\"/>" +
        "<mapping field=\"" + PREFIX_PLACEHOLDER + "WHEN\" method=\"setWhenSaved\" type=\"long\"/>" +
        "</association>" +
        "</database-mappings>";

    /**
     * Kept for purge, which writes its SQL by hand as library.table with prefixed column names.
     */
    private String library;
    private String tableName;
    private String columnPrefix;
    
    public UserIdentityDMJdbc(String databaseURL, String library, String tableName, String columnPrefix) throws ResourceUnavailableException {
    	super(databaseURL, library, createHelper(tableName, columnPrefix));
    	
    	this.library = library;
    	this.tableName = tableName;
    	this.columnPrefix = columnPrefix;
    }

    /**
     * Static because it runs inside the super(...) argument, before the instance exists. Both
     * values are used as String.replaceAll replacement text, so a $ or backslash in them is not
     * copied literally. Any parse or helper failure becomes a ResourceUnavailableException.
     */
    private static SQLManagerHelper createHelper(String tableName, String columnPrefix) throws ResourceUnavailableException {
    	String xml = BASE_XML.replaceAll(TABLE_PLACEHOLDER, tableName).replaceAll(PREFIX_PLACEHOLDER, columnPrefix);
    	
    	logger.trace("Generated XML is: " + xml);
    	try {
    		Document doc = XMLUtil.stringToDocument(xml);
            SQLManagerHelper helper = new SQLManagerHelper(doc);
            return helper;
    	} catch (Exception ex) {
    		throw new ResourceUnavailableException("Unable to prepare a SQL Helper.", ex);
    	}
    }

    /**
     * Deletes the row itself, then purges with Long.MAX_VALUE so the time test passes for every
     * smaller timestamp. This removes all rows owned by this identity or by any in-memory
     * descendant.
     */
    @Override
    public void delete(UserIdentity identity) throws ResourceUnavailableException, DataException {
    	super.delete(identity);

    	purge(identity, Long.MAX_VALUE);
    }
    

    /**
     * Deletes rows older than sinceWhen whose OWN is the OID of the identity or of one of its
     * in-memory descendants. gatherOIDs always adds the root, so the IN list is never empty; a
     * root with two children gives "OWN in (?, ?, ?)".
     */
    private void purge(UserIdentity identity, long sinceWhen) throws ResourceUnavailableException {
        List<String> list = new ArrayList<String>();
        gatherOIDs(identity, list);

        String[] array = new String[list.size()];
        Iterator iterator = list.iterator();
        int i = 0;
        while (iterator.hasNext()) {
        	array[i] = iterator.next().toString();
        	++i;
        }
    	
    	StringBuffer sb = new StringBuffer();
    	sb.append("delete from ");
    	sb.append(library);
    	sb.append(".");
    	sb.append(tableName);
    	sb.append(" where ");
    	sb.append(columnPrefix);
    	sb.append("WHEN < ");
    	sb.append(sinceWhen);
    	sb.append(" and ");
    	sb.append(columnPrefix);
    	sb.append("OWN in (");
    	for (i = 0; i < array.length; ++i) {
    		if (i > 0) {
    			sb.append(", ");
    		}
    		sb.append("?");
    	}
    	sb.append(")");
    	
    	logger.trace("Purge SQL is: " + sb.toString());

    	Connection con = null;
    	PreparedStatement ps = null;
    	try {
    		con = getConnectionOrFail();
    		ps = con.prepareStatement(sb.toString());
        	
        	for (i = 0; i < array.length; ++i) {
        		logger.trace("Setting parameter " + (i+1) + " = " + array[i]);
        		ps.setString(i+1, array[i]);
        	}
        	
        	ps.executeUpdate();
        	
    	} catch (SQLException ex) {
    		throw new ResourceUnavailableException("Unable to purge records", ex);
    	} finally {
    		closeEm(con, ps, null);
    	}
    }

    /**
     * Loads rows whose parent OID is this identity's OID, attaches each one and recurses into it,
     * so the stored subtree is filled depth-first.
     */
    private void fillIdentities(UserIdentity identity) throws ResourceUnavailableException, DataException {
    	HashMap<String, Serializable> searchMap = new HashMap<String, Serializable>();
    	searchMap.put("getParentOID", identity.getOID());
    	
    	UserIdentity[] array = (UserIdentity[]) super.search(new UserIdentity(), searchMap);
    	
    	for (int i = 0; i < array.length; ++i) {
    		identity.addIdentity(array[i]);
    		fillIdentities(array[i]);

    	}
    }
    
    /**
     * Matches only top-level rows (parent OID -1) with that name, and returns null when none
     * match.
     */
    public UserIdentity getIdentity(String loginUsername) throws ResourceUnavailableException, DataException {
    	HashMap<String, Serializable> searchMap = new HashMap<String, Serializable>();
    	searchMap.put("getName", loginUsername);
    	searchMap.put("getParentOID", -1);
    	
    	UserIdentity[] array = (UserIdentity[]) super.search(new UserIdentity(), searchMap);
    	
    	if (array.length == 0) {
    	    return null;
    	}
    	
    	// Only the first top-level match is used; if several exist, which one is returned is not defined.
    	UserIdentity identity = array[0];
    	
    	fillIdentities(identity);
    	
    	return identity;
    }

    /**
     * Every node gets the same timestamp, and the purge must follow the writes so that rows just
     * saved, which hold WHEN = now, survive the strict "<". Example: saved at 100 with children A
     * and B, then at 200 with only A; A's row now holds 200, B's still holds 100 under the root,
     * so B is deleted.
     */
    public void save(UserIdentity identity) throws ResourceUnavailableException, DataException {
    	ValidationHelper.checkForNull("UserIdentity", identity);

    	long now = System.currentTimeMillis();
    	updateTimestamp(identity, now);

    	recursiveSave(identity);
    	purge(identity, now);
    }
    
    /**
     * Writes each parent before its children, in pre-order.
     */
    private void recursiveSave(UserIdentity identity) throws ResourceUnavailableException, DataException {
    	super.save(identity);
    	
    	UserIdentity[] array = identity.getIdentities();
    	for (int i = 0; i < array.length; ++i) {
        	recursiveSave(array[i]);
    	}
    }

    private void gatherOIDs(UserIdentity identity, List<String> list) {
    	list.add(String.valueOf(identity.getOID()));
    	
    	UserIdentity[] array = identity.getIdentities();
    	for (int i = 0; i < array.length; ++i) {
        	gatherOIDs(array[i], list);
    	}
    }
    
    private void updateTimestamp(UserIdentity identity, long when) {
    	identity.setWhenSaved(when);
    	
    	UserIdentity[] array = identity.getIdentities();
    	for (int i = 0; i < array.length; ++i) {
    		updateTimestamp(array[i], when);
    	}
    }
}
