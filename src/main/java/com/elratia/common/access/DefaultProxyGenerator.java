/*
 * Fills Proxy objects from the current row of a ResultSet, reading a name column and, when
 * configured, the description, product IID and key columns by column name.
 */
package com.elratia.common.access;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ValidationHelper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Construct default Proxy objects from a normal ResultSet.
 * 
 */
public class DefaultProxyGenerator extends AbstractBusObjGenerator {
	
	private String nameField;
	private String descField;
	private String prdIIDField;
	private String keyField;
	
	public DefaultProxyGenerator(String name, String nameField, 
			String descField, String prdIIDField) {
		// The 4 matches the field numbers 1 to 4 that getDataFromRS handles; any other number
		// throws.
		super(4, name);
		
		// Only the name column is required; a null optional column makes its field number a no-op,
		// while a blank one is rejected.
		ValidationHelper.checkForNullAndBlank("NameField", nameField);
		ValidationHelper.checkForBlankIgnoreNull("Description Field", descField);
		ValidationHelper.checkForBlankIgnoreNull("PRDIID Field", prdIIDField);
		
		this.nameField = nameField;
		this.descField = descField;
		this.prdIIDField = prdIIDField;
	}
	
	public DefaultProxyGenerator(String name, String nameField, 
			String descField, String prdIIDField, String keyField) {
		// The four-argument constructor leaves keyField null, so field 4 sets no key.
		this(name, nameField, descField, prdIIDField);
		
		ValidationHelper.checkForBlankIgnoreNull("Key Field", keyField);
		
		this.keyField = keyField;
	}
	
	@Override
	protected void getDataFromRS(ResultSet rs, Object busObj, int field) throws SQLException {
		Proxy proxy = (Proxy) busObj;
		
		switch (field) {
		case 1 : proxy.setName(Convert.trimR(rs.getString(nameField)));
			break;
		case 2 : if(descField != null) { 
					proxy.setDescription(Convert.trimR(rs.getString(descField)));
				}
				 break;
		case 3 : if(prdIIDField != null) {
					// getInt gives 0 for an SQL NULL, so a null product IID arrives as 0.
					proxy.setProductIIDInt(rs.getInt(prdIIDField));
				 }
				 break;
		case 4 : if(keyField != null) {
					proxy.setKey(rs.getObject(keyField));
				 }
		         break;
		default : throw new RuntimeException("Too many fields requested.");
		}
		
	}

	@Override
	protected Object constructObject() {
		return new Proxy();
	}

}
