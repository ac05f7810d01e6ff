/*
 * Orders ConnectionInfo objects by one field chosen through a SortField. It compares the field's
 * text after upper-casing, ascending or descending. A null SortField falls back to sorting by
 * alias.
 */
package com.elratia.common.client.access;

import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.Convert;

import java.util.Comparator;

public class ConnectionInfoComparator implements Comparator<ConnectionInfo>{
	/**
	 * Field codes matched against sort.getField() in compare.
	 */
	public static final int SORT_ALIAS = 11111;
	public static final int SORT_ADDRESS = 22222;
	public static final int SORT_USERNAME = 33333;
	public static final int SORT_MODE = 44444;
	public static final int SORT_AUTO_CONNECT = 55555;
	
	
	private SortField sort;
	
	public ConnectionInfoComparator(SortField sort){
		if (sort == null){
			this.sort = new GenericSortField(SORT_ALIAS, 0);
		}
		else{
			this.sort = sort;
		}
	}

	public int compare(ConnectionInfo o1, ConnectionInfo o2) {
		String comp1 = null;
		String comp2 = null;
		
		// An unmatched field code leaves both strings null, and after the "" substitution every
		// pair compares equal. SORT_MODE compares the connect-option text, not the mode.
		switch (sort.getField()){
			case SORT_ALIAS:
				comp1 = o1.getSystemAlias();
				comp2 = o2.getSystemAlias();
				break;
				
			case SORT_ADDRESS:
				comp1 = o1.getSystemName();
				comp2 = o2.getSystemName();
				break;
				
			case SORT_USERNAME:
				comp1 = o1.getUserName();
				comp2 = o2.getUserName();
				break;
				
			case SORT_MODE:
				comp1 = o1.getConnectOptionAsString();
				comp2 = o2.getConnectOptionAsString();
				break;
				
			case SORT_AUTO_CONNECT:
				comp1 = Convert.booleanToYesNo(o1.isAutoReconnect());
				comp2 = Convert.booleanToYesNo(o2.isAutoReconnect());
				break;
		}
		
		// Null becomes "", so a connection with a missing alias sorts before any named one when
		// ascending.
		if (comp1 == null) comp1 = "";
		if (comp2 == null) comp2 = "";
		
		// Upper-casing both sides makes "abc" and "ABC" compare equal.
		comp1 = comp1.toUpperCase();
		comp2 = comp2.toUpperCase();
		
		// Descending order swaps the operands instead of negating the result.
		if (sort.isAscending())
			return comp1.compareTo(comp2);
		else
			return comp2.compareTo(comp1);
	}
}
