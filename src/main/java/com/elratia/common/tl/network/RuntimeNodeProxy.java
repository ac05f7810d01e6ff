package com.elratia.common.tl.network;

import com.elratia.common.core.network.NodeProxy;
import com.elratia.common.core.network.ProductProxy;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a runtime instance of a remote node. 
 */
public class RuntimeNodeProxy extends NodeProxy
{
	/**
	 * Fixed so serialized proxies stay compatible across builds; change it only when the field
	 * layout changes on purpose.
	 */
	private static final long serialVersionUID = 1951512160730518040L;

	// Perform localization for this class.
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(RuntimeNodeProxy.class);

	// States
	public static final int UNKNOWN = 0;
	public static final int ONLINE = 1;
	public static final int OFFLINE = 2;
	/**
	 * The values skip 3 and 4; setState rejects them, so any new state must be added both here and
	 * in setState's case list.
	 */
	public static final int DOWNLEVEL = 5;	// Not connected because node is down-level
	
	private String address;
	private int state;
	private int timezone;
	private String hwIdentifier;
	private String systemName;
	private String systemDesc;
	private List<ProductProxy> productList;
	
	/**
	 * Default constructor.
	 */
	public RuntimeNodeProxy()
	{
		super();
	}

	/**
	 * Get the state of this node. The state must be one of the values listed as a constant
	 * for this class.
	 * 
	 * @return Value indicating the state of this node.
	 * @see #getStateAsString
	 */
	public int getState()
	{
		return state;
	}
	
	/**
	 * Get the state of this node, as a localized String.
	 * 
	 * @return Localized value of the state.
	 */
	public String getStateAsString()
	{
		return getStateAsString(state);
	}
	
	/**
	 * Get the state of this node, as a localized String.
	 * 
	 * @param state The node state
	 * @return Localized value of the state.
	 */
	public static String getStateAsString(int state)
	{
		// Any value without its own case, including UNKNOWN and values outside the constants, maps
		// to the "unknown" message.
		switch (state)
		{
			case ONLINE:
			{
				return rbh.getStdMsg("online");
			}
			case OFFLINE:
			{
				return rbh.getStdMsg("offline");
			}
			case DOWNLEVEL:
			{
				return rbh.getStdMsg("downlevel");
			}
			default:
			{
				return rbh.getStdMsg("unknown");
			}
		}
	}
	
	/**
	 * Set the state of this node.
	 * 
	 * @param state The current state. This property is used by software only.
	 */
	public void setState(int state)
	{
		// Only the four constants are accepted; any other value, for example 3, throws and leaves
		// the previous state unchanged.
		switch (state)
		{
			case UNKNOWN:
			case ONLINE:
			case OFFLINE:
			case DOWNLEVEL:
				this.state = state;
				break;
			default:
				throw new IllegalArgumentException("The state is not valid.");
		}
	}
	
	/**
	 * Get the network address of this node. 
	 * 
	 * @return String containing the network address of this node.
	 */
	public String getAddress()
	{
		return address;
	}

	/**
	 * Set the network address of the node. The network address listed here is how the replicator
	 * manager knows the remote node and is a property used by software only.
	 * 
	 * @param address The network address or addresses of this node, as seen from another node on the
	 * 		  network. This property is used by software only. 
	 */
	public void setAddress(String address)
	{
		this.address = address;
	}
	
	/**
	 * Get the hardware identifier of this node.
	 * 
	 * @return String containing the hardware identifier of this node.
	 */
	public String getHardwareIdentifier()
	{
		return hwIdentifier;
	}

	/**
	 * Set the hardware identifier of this node. The hardware identifier is used to determine that a
	 * system is who it claims to be and is a property returned by software only.
	 * 
	 * @param hwIdentifier The unique hardware identifier for this system. This property is used by
	 *        software only.
	 */
	public void setHardwareIdentifier(String hwIdentifier)
	{
		this.hwIdentifier = hwIdentifier;
	}
	
	/**
	 * Get the number of minutes to be added or subtracted from GMT to get local time.
	 * For example, Central Standard Time would be -360 and Central Daylight Savings
	 * Time would be -300.
	 * 
	 * @return Returns the number of minutes to be added or subtracted from GMT to get local time.
	 */
	public int getTimeZone()
	{
		return timezone;
	}
	
	/**
	 * Set the time zone, offset from GMT in minutes.
	 * 
	 * @param timezone Number of minutes between GMT and local time.
	 */
	public void setTimeZone(int timezone)
	{
		this.timezone = timezone;
	}

	/**
	 * Get the name of the system associated with this node.
	 * 
	 * @return String containing the name of the system associated with this node.
	 */
	public String getSystemName()
	{
		return systemName;
	}
	
	/**
	 * Set the name of the system associated with this node. This property is set
	 * based on the information from the remote system and used by software only.
	 * 
	 * @param systemName The name of the system associated with this node. This property is
	 * 		  used by software only.
	 */
	public void setSystemName(String systemName)
	{
		this.systemName = systemName;
	}
	
	/**
	 * Get the system description of the system associated with this node.
	 * 
	 * @return The system description of the system associated with this node.
	 */
	public String getSystemDescription()
	{
		return systemDesc;
	}
	
	/**
	 * Set the description of the system associated with this node.
	 * 
	 * @param systemDesc The description of the system associated with this node.
	 */
	public void setSystemDescription(String systemDesc)
	{
		this.systemDesc = systemDesc;
	}
	
	/**
	 * Clear out the product list.
	 */
	public void clearProducts()
	{
		// The list is created lazily, so a proxy that never had products has nothing to clear.
		if (productList != null)
		{
			productList.clear();
		}
	}
	
	/**
	 * Return the list of products associated with this node proxy.
	 * 
	 * @return Array of products associated with this node proxy.
	 */
	public ProductProxy[] getProducts()
	{
		// Callers always get an array, never null, even when no product was ever added.
		if (productList == null)
		{
			return new ProductProxy[0];
		}
		
		// Returns a new array, so changes to it do not alter the internal list.
		ProductProxy[] proxys = new ProductProxy[ this.productList.size() ];
	    this.productList.toArray(proxys);
	    return proxys;
	}
	
	/**
	 * Add a product to this node proxy.
	 * 
	 * @param proxy Product proxy
	 */
	public void addProduct(ProductProxy proxy)
	{
		// The list is created on the first add; duplicates and null entries are stored as given.
		if (this.productList == null)
		{
			this.productList = new ArrayList<ProductProxy>();
		}
		
		this.productList.add(proxy);
	}
}
