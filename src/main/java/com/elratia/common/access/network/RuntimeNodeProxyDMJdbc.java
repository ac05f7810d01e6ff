/*
 * Builds runtime node views by reading the system, product and node-service tables through one SQL
 * helper configured from an inline XML mapping, then joining the rows in memory on the system id.
 * getDataSet does the join: each system row becomes a RuntimeNodeProxy carrying its products and a
 * node type, but only systems with a NETHOST or NETNODE location keep a non-null slot. The getList
 * overloads call getDataSet, optionally keep only one named product per node, and keep nodes by
 * type. Every failure is rethrown as ResourceUnavailableException.
 */
package com.elratia.common.access.network;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.network.NodeProxy;
import com.elratia.common.core.network.ProductProxy;
import com.elratia.common.core.network.SystemIID;
import com.elratia.common.core.network.SystemProxy;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.common.tl.network.RuntimeNodeProxy;
import com.elratia.common.tl.network.RuntimeNodeProxyDM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/*
 * RuntimeNodeProxyDMJdbc deals with managing RuntimeNodeProxy instances in a relational database via the SQLManagerHelper
 * class. Note that RuntimeNodeProxy instances are synthesized from SystemProxy, ProductProxy, and NodeProxy instances
 * so this class need only provide methods for retrieving lists of RuntimeNodeProxy. 
 */
public class RuntimeNodeProxyDMJdbc extends AbstractHelpingDatabaseManager implements RuntimeNodeProxyDM
{
	private static final Logger logger = Logger.getLogger(RuntimeNodeProxyDMJdbc.class);

	/**
	 * Maps each of the three tables to a proxy class and each column to the setter and Java type
	 * used to fill it; the system rows sort by SYSNAME ascending because its sort key matches
	 * defaultSortField.
	 */
	private static final String BASE_XML = "<database-mappings>" +
	    "<association class=\"com.elratia.common.core.network.SystemProxy\" table=\"RBNSYS\" defaultSortField=\"10101\" defaultSortDirection=\"asc\">" +
		"<mapping field=\"SYSSIID\" method=\"setSystemIID\" type=\"int\"/>" +
		"<mapping field=\"SYSNAME\" method=\"setName\" type=\"String\" sort=\"10101\"/>" +
		"<mapping field=\"SYSDESC\" method=\"setDescription\" type=\"String\"/>" +
		"<mapping field=\"SYSADDR\" method=\"setAddress\" type=\"String\"/>" +
		"<mapping field=\"SYSHKEY\" method=\"setHardwareKey\" type=\"String\"/>" +
		"<mapping field=\"SYSTIMZON\" method=\"setTimeZone\" type=\"int\"/>" +
	    "</association>" +
	    "<association class=\"com.elratia.common.core.network.ProductProxy\" table=\"RBNPRD\">" +
	    "<mapping field=\"PRDSIID\" method=\"setSystemIID\" type=\"int\"/>" +
	    "<mapping field=\"PRDNAME\" method=\"setName\" type=\"String\"/>" +
	    "<mapping field=\"PRDDESC\" method=\"setDescription\" type=\"String\"/>" +
	    "<mapping field=\"PRDLOC\" method=\"setLocation\" type=\"String\"/>" +
	    "<mapping field=\"PRDPIID\" method=\"setProductIIDInt\" type=\"int\"/>" +
	    "<mapping field=\"PRDNPIID\" method=\"setNodeProductIID\" type=\"int\"/>" +
	    "<mapping field=\"PRDRELMOD\" method=\"setRelmod\" type=\"String\"/>" +
	    "</association>" +
	    "<association class=\"com.elratia.common.core.network.NodeProxy\" table=\"RBNCS\">" +
	    "<mapping field=\"CSSIID\" method=\"setSystemIIDInt\" type=\"int\"/>" +
	    "<mapping field=\"CSPIID\" method=\"setProductIIDInt\" type=\"int\"/>" +
	    "<mapping field=\"CSISHOST\" method=\"setType\" type=\"int\"/>" +
	    "</association>" +
	    "</database-mappings>";
	
	
	public RuntimeNodeProxyDMJdbc(String url, String libraryName, String managerName) throws ResourceUnavailableException
	{
		// createHelper must be static because Java allows no instance method call inside the
		// super(...) arguments.
		super(url, libraryName, createHelper());
		setName(managerName);
	}

	/**
	 * HELPER METHODS
	 * @throws ResourceUnavailableException 
	 */
	private static SQLManagerHelper createHelper() throws ResourceUnavailableException
	{
		SQLManagerHelper helper;
		try
		{
			// Any failure to parse the mapping or build the helper is wrapped, so the constructor
			// reports it only as ResourceUnavailableException.
			Document doc = XMLUtil.stringToDocument(BASE_XML);
			helper = new SQLManagerHelper(doc);
		}
		catch (Exception ex)
		{
			throw new ResourceUnavailableException("Unable to prepare a SQL Helper.", ex);
		}
		return helper;
	}


	/**
	 * The identity, filter and sort arguments are not used; all three tables are read in full on
	 * every call.
	 */
	public DataSet getDataSet(UserIdentity identity, DataFilter filter, SortField sort) throws ResourceUnavailableException
	{
		SystemProxy systemProxy = new SystemProxy();
		ProductProxy productProxy = new ProductProxy();
		NodeProxy nodeProxy = new NodeProxy();
		try
		{
			// toArray gives a plain Object[] for an empty table, so the rows are copied into typed arrays.
			SystemProxy[] systemProxyList = Arrays.asList(ArrayDataSet.toArray(super.getDataSet(systemProxy, null, null), true)).toArray(new SystemProxy[0]);
			ProductProxy[] productProxyList = Arrays.asList(ArrayDataSet.toArray(super.getDataSet(productProxy, null, null), true)).toArray(new ProductProxy[0]);
			// Unlike the two calls above, this one leaves the node data set open.
			NodeProxy[] nodeProxyList = Arrays.asList(ArrayDataSet.toArray(super.getDataSet(nodeProxy, null, null), false)).toArray(new NodeProxy[0]);
			// One slot per system row; slots for systems that fail the location check below stay
			// null, and getList has to step over them.
			RuntimeNodeProxy[] runtimeNodeProxyList = new RuntimeNodeProxy[systemProxyList.length];

			for (int i = 0; i < systemProxyList.length; i++)
			{
				systemProxy = systemProxyList[i];

				RuntimeNodeProxy runtimeNodeProxy = new RuntimeNodeProxy();
				runtimeNodeProxy.setSystemName(systemProxy.getName());
				runtimeNodeProxy.setSystemDescription(systemProxy.getDescription());
				runtimeNodeProxy.setAddress(systemProxy.getAddress());
				runtimeNodeProxy.setHardwareIdentifier(systemProxy.getHardwareKey());

				// The type is overwritten by every node row of this system until one with type 0,
				// 2 or 3 ends the scan, so node types 1 then 3 give 3, while 1 then 4 give 4, the
				// last one seen.
				for (int x = 0; x < nodeProxyList.length; x++)
				{
					// We include this node if at least one of its NodeControlService values has Type of 0, 2, or 3
					if (nodeProxyList[x].getSystemIIDInt() == systemProxy.getSystemIID())
					{
						runtimeNodeProxy.setType(nodeProxyList[x].getType());

						if (nodeProxyList[x].getType() == 0 ||
							nodeProxyList[x].getType() == 2 ||
							nodeProxyList[x].getType() == 3)
							break;
					}
				}

				String nodeLocation = null;
				String hostLocation = null;

				// Every product of the system is attached whatever its name; when several NETNODE
				// or NETHOST rows exist, the last one's location is kept.
				for (int j = 0; j < productProxyList.length; j++)
				{
					productProxy = productProxyList[j];

					if (productProxy.getSystemIID() == systemProxy.getSystemIID())
					{
						runtimeNodeProxy.addProduct(productProxy);

						if ("NETNODE".equals(productProxy.getName()))
						{
							nodeLocation = productProxy.getLocation();
						}
						if ("NETHOST".equals(productProxy.getName()))
						{
							hostLocation = productProxy.getLocation();
						}
					}
				}

				// Use the "linked" systems location, if present
				// Also make sure this system has the required products.
				String location = hostLocation;
				if (hostLocation == null)
					location = nodeLocation;

				// With a NETHOST location that one is used, otherwise NETNODE; a system with
				// neither keeps a null slot, and only kept systems get their id and time zone set.
				if (location != null)
				{
					runtimeNodeProxy.setSystemIID(new SystemIID(systemProxy.getSystemIID()));
					runtimeNodeProxy.setTimeZone(systemProxy.getTimeZone());
					runtimeNodeProxyList[i] = runtimeNodeProxy;
				}
			}

			// The array passed on may hold null entries and keeps the order of the system rows.
			DataSet dataSet = new ArrayDataSet(runtimeNodeProxyList);
			return dataSet;
		}
		catch (Exception ex)
		{
			// Any exception from the three reads or the join, unchecked ones included, is rethrown
			// as ResourceUnavailableException.
			throw new ResourceUnavailableException("Unable to retrieve a DataSet.", ex);
		}
    }      

	public RuntimeNodeProxy[]getList() throws ResourceUnavailableException
	{
		// Defaults are local nodes only and no product filter.
		return getList(false, (String)null);
	}
	
	public RuntimeNodeProxy[] getList(boolean includeRemote) throws ResourceUnavailableException
	{
		return getList(includeRemote, (String)null);
	}
	
	public RuntimeNodeProxy[] getList(String productName) throws ResourceUnavailableException
	{
    	return getList(false, productName);
    }
	
	public RuntimeNodeProxy[] getList(boolean includeRemote, String productName) throws ResourceUnavailableException
    {    
		// The 'products' are all upper-case.
		// If you add an entry here, you have to make sure the product string
		// shows up in the DB.
		String workProductName = productName;
		// SCHEDULE and SAVE, matched without regard to case, become their stored product names;
		// any other name passes through unchanged and is compared case-insensitively in
		// keepProducts.
		if (productName != null)
		{
			if (productName.equalsIgnoreCase("SCHEDULE"))
				workProductName = "ROBOT";
			if (productName.equalsIgnoreCase("SAVE"))
				workProductName = "ROBOTSAV";
		}
		try
		{
			Vector<RuntimeNodeProxy> runtimeNodeVector = new Vector<RuntimeNodeProxy>();
			RuntimeNodeProxy[] runtimeNodeProxyList = new RuntimeNodeProxy[0];			
			
			DataSet ds = this.getDataSet(null, null, null);
			
			// The size check keeps the empty-table case on the zero-length typed array, so the
			// cast never meets the plain Object[] that toArray returns for an empty table.
			if (ds.size() > 0)
			{
				runtimeNodeProxyList = (RuntimeNodeProxy[]) ArrayDataSet.toArray(ds, false);
			}
			
			if (runtimeNodeProxyList != null)
			{
				logger.trace("Found " + runtimeNodeProxyList.length + " RuntimeNodeProxy objects.");
				
				// Now reduce the list if we have be asked.
				for (int i=0; i<runtimeNodeProxyList.length; i++)
				{
					RuntimeNodeProxy runtimeNodeProxy = null;
					// Null slots from getDataSet skip the product filter and fall through as null,
					// so they reach the "possible bad data" trace and are dropped.
					if (workProductName != null && runtimeNodeProxyList[i] != null)
					{
						// keepProducts may change this entry's product list in place and returns
						// null when the product is absent.
						runtimeNodeProxy = keepProducts(workProductName, runtimeNodeProxyList[i]);
					}
					else 
					{
						runtimeNodeProxy = runtimeNodeProxyList[i];
					}
					
					if (runtimeNodeProxy != null)
					{
						// There is a matching product, therefore we should include its type
						
						if ((runtimeNodeProxy.getType() == 0) 
								|| (runtimeNodeProxy.getType() == 3 && includeRemote))
						{
							if (logger.isTraceEnabled())
							{
								logger.trace("Including Node " + runtimeNodeProxy.getName());
							}
							runtimeNodeVector.add(runtimeNodeProxy);
						}
						else if (logger.isTraceEnabled())
						{
								logger.trace("Exluding Node " + runtimeNodeProxy.getSystemName() + 
										" with Type " + runtimeNodeProxy.getType() + 
										" - Type is invalid.");
						}						
					}
					else if (logger.isTraceEnabled()) 
					{
						if (runtimeNodeProxyList[i] != null)
						{
							logger.trace("Exluding Node " + runtimeNodeProxyList[i].getSystemName() + 
									" with Type " + runtimeNodeProxyList[i].getType() + 
									" - No Matching Product found.");
						}
						else 
						{
							logger.trace("Excluding runtimeNodeProxyElement " + i + " RuntimeNodeProxy is null, possible bad data. ");	
						}
					}
				}
				
				// Create the array to return.
				
				if (runtimeNodeVector.size() > 0)
				{
					RuntimeNodeProxy[] goodList = new RuntimeNodeProxy[runtimeNodeVector.size()];
					for (int i=0; i<runtimeNodeVector.size(); i++)
					{
						goodList[i] = runtimeNodeVector.elementAt(i);
					}
					return goodList;
				}
				else 
				{
					return null;
				}
			}
			else
			{
				logger.debug("No RuntimeNodeProxy objects were found.");
				// Null is the only result when nothing is found, whichever branch produces it.
				return null;
			}
		} 
		catch (Exception ex)
		{
			throw new ResourceUnavailableException("Unable to retrieve a list of RuntimeNodeProxy objects.", ex);
		}
	}

	/**
	 * Returns null when no product on the node matches the name case-insensitively; otherwise
	 * trims the node's own product list to only the matches and returns the same object.
	 */
	private RuntimeNodeProxy keepProducts(String productName,
										 RuntimeNodeProxy runtimeNodeProxy)
	{
		logger.trace("RuntimeNodeProxy object found for " + runtimeNodeProxy.getSystemName());
		ProductProxy[] array = runtimeNodeProxy.getProducts();
		
		ArrayList<ProductProxy> matchingProductList = new ArrayList<ProductProxy>();
		for (int x = 0; x < array.length; x++)
		{
			ProductProxy productProxy = array[x];
			logger.trace("Product name is " + productProxy.getName());
			
			// Is there a product match?
			if (productProxy.getName().equalsIgnoreCase(productName))
			{
				logger.trace(productName + " exists on the Node " + runtimeNodeProxy.getSystemName());
				matchingProductList.add(productProxy);
			}
		}
		
		if (matchingProductList.size() == 0)
		{
			logger.trace("Node " + runtimeNodeProxy.getSystemName() + " does not have the Product " + productName + " installed."); 
			return null;
		}
		else
		{
			// We have products to keep! But we need to eliminate the others.
			// They could be added by the CG node from another remote Node
			// along the way. Then they're really not connected. 
			runtimeNodeProxy.clearProducts();
			
			for (Iterator iterator = matchingProductList.iterator(); iterator
					.hasNext();)
			{
				ProductProxy pp = (ProductProxy) iterator.next();
				runtimeNodeProxy.addProduct(pp);
			}
			return runtimeNodeProxy;
		}
	}
}
