package com.elratia.common.core.network;

import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * DataReplicationRequest is used to store data that needs to be replicated to
 * one or more destination nodes. Data is stored in a list of
 * DataReplicationEntry objects. Each entry contains a column name, its old
 * value (on the original node) and its new value (on the destination nodes).
 */
public class DataReplicationRequest
	extends AbstractBusinessObject
{
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -3562213205159532490L;

	/** The Constant TABLE_NAME_MAX_LENGTH. */
	public static final int TABLE_NAME_MAX_LENGTH = 10;

	/** The Constant PRODUCT_NAME_MAX_LENGTH. */
	public static final int PRODUCT_NAME_MAX_LENGTH = 10;

	/** The Constant PRODUCT_RELEASE_MAX_LENGTH. */
	public static final int PRODUCT_RELEASE_MAX_LENGTH = 3;

	/** The Constant PIID_FIELD_NAME_MAX_LENGTH. */
	public static final int PIID_FIELD_NAME_MAX_LENGTH = 25;

	/** The Constant LIBRARY_NAME_MAX_LENGTH. */
	public static final int LIBRARY_NAME_MAX_LENGTH = 10;

	// Types of requests we handle - insert, update, delete.
	/** The Constant INSERT. */
	public static final int INSERT = 1;

	/** The Constant UPDATE. */
	public static final int UPDATE = 2;

	/** The Constant DELETE. */
	public static final int DELETE = 3;

	/** The Constant REPLICATION. */
	public static final int REPLICATION = 1;

	/** The Constant LEGACY. */
	public static final int LEGACY = 2;

	/** The Constant VALID_CHANGE_TYPE_CODES. */
	public static final Collection VALID_CHANGE_TYPE_CODES;

	/** The Constant CHANGE_TYPE_MAPPINGS. */
	public static final Map CHANGE_TYPE_MAPPINGS;

	/**
	 * This one table drives both the character lookup and the integer check, so adding a code here
	 * makes it valid for both setChangeType overloads.
	 */
	static
	{
		HashMap<Character, Integer> types = new HashMap<Character, Integer>(3);
		types.put(new Character('D'), new Integer(DELETE));
		types.put(new Character('I'), new Integer(INSERT));
		types.put(new Character('U'), new Integer(UPDATE));

		// This is an unmodifiable view of the map's values, and contains() on it scans the three
		// Integers one by one.
		VALID_CHANGE_TYPE_CODES = Collections.unmodifiableCollection(types.values());

		CHANGE_TYPE_MAPPINGS = Collections.unmodifiableMap(types);
	}

	/** The product name. */
	private String productName;

	/** The product release. */
	private String productRelease;

	/** The table name. */
	private String tableName;

	// The type of request we're dealing with.
	/** The change type. */
	private int changeType;

	/** The library name. */
	private String libraryName;

	/** The node product iid. */
	private int nodeProductIID;

	/** The piid field name. */
	private String piidFieldName;

	/** The new code. */
	private long newCode;

	/** The change code. */
	private int changeCode;

	/**
	 * Stays 0 until setRequestMode runs, and 0 is neither REPLICATION nor LEGACY.
	 */
	private int requestMode;

	// The entries representing what needs to be replicated.
	/** The entries. */
	private ArrayList<DataReplicationEntry> entries;

	/** The processed by host. */
	private boolean processedByHost;

	/** Instantiates a new data replication request. */
	public DataReplicationRequest()
	{
		// Entries keep insertion order, which for parsed XML is the order the column elements
		// appear in.
		entries = new ArrayList<DataReplicationEntry>();
	}

	/**
	 * Adds an entry to this request.
	 *
	 * @param entry the entry
	 */
	public void addEntry(DataReplicationEntry entry)
	{
		entries.add(entry);
	}

	/**
	 * Add a single column with its new value to the given request.
	 *
	 * @param request the request
	 * @param columnName the column name
	 * @param value the value
	 */
	public static void addEntry(DataReplicationRequest request, String columnName, String value)
	{
		// Only the column name and new value are set. The original value, encoded flag and
		// placeholder keep the DataReplicationEntry defaults.
		DataReplicationEntry entry = new DataReplicationEntry();
		entry.setColumnName(columnName);
		entry.setNewValue(value);

		request.addEntry(entry);
	}

	/**
	 * The type of operation being performed that caused this DataReplicationRequest to be created.
	 *
	 * @return The type of operation being performed that caused this DataReplicationRequest to be created.
	 */
	public int getChangeType()
	{
		return changeType;
	}

	/**
	 * This will either be Replication or Legacy.
	 *
	 * @return This will either be Replication or Legacy.
	 */
	public int getRequestMode()
	{
		return requestMode;
	}

	/**
	 * Gets the new code.
	 *
	 * @return the new code
	 */
	public long getNewCode()
	{
		return newCode;
	}

	/**
	 * Gets the change code.
	 *
	 * @return the change code
	 */
	public int getChangeCode()
	{
		return changeCode;
	}

	/**
	 * Returns the entries that have been set. Entries represent columns and their values on local AND remote servers.
	 *
	 * @return the entries
	 */
	public DataReplicationEntry[] getEntries()
	{
		// A new array is built on each call, so changing the array leaves the list alone, though
		// the entry objects themselves are shared.
		DataReplicationEntry[] array = new DataReplicationEntry[entries.size()];
		entries.toArray(array);
		return array;
	}

	/**
	 * Returns the name of the database table for which the entries need to be replicated on destination systems.
	 *
	 * @return the tableName
	 */
	public String getTableName()
	{
		return tableName;
	}

	/**
	 * Returns the name of the product that owns the table.
	 *
	 * @return the product
	 */
	public String getProductName()
	{
		return productName;
	}

	/**
	 * Returns the release of the Product
	 *
	 * @return the productRelease
	 */
	public String getProductRelease()
	{
		return productRelease;
	}

	/**
	 * Get the node library name for this Data Replication Request.
	 *
	 * @return The node library name for this Data Replication Request.
	 */
	public String getLibraryName()
	{
		return libraryName;
	}

	/**
	 * Get the node product instance ID for this Data Replication Request.
	 *
	 * @return The node product instance ID for this Data Replication Request.
	 */
	public int getNodeProductIID()
	{
		return nodeProductIID;
	}

	/**
	 * Get the node product instance ID field name for this Data Replication Request.
	 *
	 * @return The node product instance ID field name for this Data Replication Request.
	 */
	public String getPiidFieldName()
	{
		return piidFieldName;
	}

	/**
	 * Returns true if the request for this "entries" has been processed by the host or not.
	 *
	 * @return the processedByHost
	 */
	public boolean isProcessedByHost()
	{
		return processedByHost;
	}

	/** Removes all entries from this Data Replication Request. */
	public void removeAllEntries()
	{
		entries.clear();
	}

	/**
	 * Sets the change type.
	 *
	 * @param whatHappened Insert, update, or delete.
	 */
	public void setChangeType(int whatHappened)
	{
		// Accepts 1, 2 or 3. When this throws, changeType keeps its previous value.
		if (VALID_CHANGE_TYPE_CODES.contains(new Integer(whatHappened)))
		{
			changeType = whatHappened;
		}
		else
		{
			throw new IllegalArgumentException("The specified change type is not valid: " + whatHappened);
		}
	}

	/**
	 * Sets the change type.
	 *
	 * @param whatHappened the change type code: 'I', 'U' or 'D' (case-insensitive)
	 */
	public void setChangeType(char whatHappened)
	{
		// Upper-casing lets 'i', 'u' and 'd' map like 'I', 'U' and 'D'; for example 'u' gives 2,
		// which is UPDATE. An unknown character gets null from the map.
		Integer changeTypeCode = (Integer) CHANGE_TYPE_MAPPINGS.get(new Character(Character.toUpperCase(whatHappened)));

		if (changeTypeCode != null)
		{
			setChangeType(changeTypeCode.intValue());
		}
		else
		{
			throw new IllegalArgumentException("The specified change type is not valid: " + whatHappened);
		}
	}

	/**
	 * Sets the data replication request mode.
	 *
	 * @param requestMode the new request mode
	 */
	public void setRequestMode(int requestMode)
	{
		// The mode must be 1 or 2. Any other value throws and leaves the current mode in place.
		if (requestMode == REPLICATION || requestMode == LEGACY)
		{
			this.requestMode = requestMode;
		}
		else
		{
			throw new IllegalArgumentException("The specified request mode is not valid.");
		}
	}

	/**
	 * Sets the new code.
	 *
	 * @param newCode the newCode to set
	 */
	public void setNewCode(long newCode)
	{
		this.newCode = newCode;
	}

	/**
	 * Sets the change code.
	 *
	 * @param changeCode the new change code
	 */
	public void setChangeCode(int changeCode)
	{
		this.changeCode = changeCode;
	}

	/**
	 * Sets whether or not the entries have been processed by the host.
	 *
	 * @param allDone The value to set processedByHost to
	 */
	public void setProcessedByHost(boolean allDone)
	{
		this.processedByHost = allDone;
	}

	/**
	 * @param name table name e.g. SCHEDULEDJO
	 * @throws IllegalArgumentException (unchecked) when name is over allowed maximum character length
	 */
	public void setTableName(String name)
		throws IllegalArgumentException
	{
		// The length is checked before the assignment, so a name that is too long leaves the old
		// table name unchanged.
		ValidationHelper.validateLength("Table name", TABLE_NAME_MAX_LENGTH, name);
		tableName = name;
	}

	/**
	 * @param name product name
	 * @throws IllegalArgumentException (unchecked) when name is over allowed maximum character length
	 */
	public void setProductName(String name)
		throws IllegalArgumentException
	{
		ValidationHelper.validateLength("Product name", PRODUCT_NAME_MAX_LENGTH, name);
		productName = name;
	}

	/**
	 * @param name product release, e.g. R20, R3M, etc...
	 * @throws IllegalArgumentException (unchecked) when name is over allowed maximum character length
	 */
	public void setProductRelease(String name)
		throws IllegalArgumentException
	{
		ValidationHelper.validateLength("Product release", PRODUCT_RELEASE_MAX_LENGTH, name);
		productRelease = name;
	}

	/**
	 * Set the node library name for this Data Replication Request.
	 *
	 * @param libraryName the library name
	 * @throws IllegalArgumentException (unchecked) when library name is too long
	 */
	public void setLibraryName(String libraryName)
		throws IllegalArgumentException
	{
		ValidationHelper.validateLength("Library Name", LIBRARY_NAME_MAX_LENGTH, libraryName);
		this.libraryName = libraryName;
	}

	/**
	 * Set the node product instance ID for this Data Replication Request.
	 *
	 * @param nodeProductIID the node product iid
	 */
	public void setNodeProductIID(int nodeProductIID)
		throws IllegalArgumentException
	{
		this.nodeProductIID = nodeProductIID;
	}

	/**
	 * Set the node product instance ID field name for this Data Replication Request.
	 * A null name is ignored.
	 *
	 * @param name the name
	 * @throws IllegalArgumentException (unchecked) when name is over maximum character length
	 */
	public void setPiidFieldName(String name)
		throws IllegalArgumentException
	{
		// A null name leaves the current field name as it is instead of clearing it.
		if (name != null)
		{
			ValidationHelper.validateLength("Product instance ID field name", PIID_FIELD_NAME_MAX_LENGTH, name);
			piidFieldName = name;
		}
	}

	/**
	 * Accepts the string representing the XML, converts it into an XML document
	 * and populates this request from it.
	 * Throws NullPointerException if the document cannot be created or required data is missing.
	 * Throws IOException if encounters a ParserConfigurationException from stringToDocument()
	 * Throws IOException if encounters a SAXException from stringToDocument()
	 * Throws NumberFormatException if the OID is not a number
	 * @param xmlData the XML data
	 */
	public void setXMLData(String xmlData)
		throws IOException
	{
		try
		{
			// Checked parser exceptions are rethrown below as IOException with the cause kept, so
			// callers handle one exception type.
			Document doc = XMLUtil.stringToDocument(xmlData);

			if (doc == null)
				throw new NullPointerException("Unable to convert the XML Data into an XML Document");

			setXMLData(doc);
		}
		catch (ParserConfigurationException ex1)
		{
			IOException ioex = new IOException("ParserConfigurationException when processing the XML data.");
			ioex.initCause(ex1);
			throw ioex;
		}
		catch (SAXException ex2)
		{
			IOException ioex = new IOException("SAXException when processing the XML data.");
			ioex.initCause(ex2);
			throw ioex;
		}
	}

	/**
	 * Populates this request from the given XML document.
	 *
	 * @param doc the doc
	 * @throws IOException if there is a problem reading/parsing data from the document
	 */
	public void setXMLData(Document doc)
		throws IOException
	{
		parseDocument(doc);
	}

	/**
	 * Reads the request attributes and column entries from a "data-replication" document.
	 *
	 * @param xml the document to parse
	 */
	protected void parseDocument(Document xml)
	{
		if (xml == null)
			throw new NullPointerException("The XML passed in is null.");

		// The first element in the tree should be data-replication.
		Element rootElement = xml.getDocumentElement();
		if (rootElement == null)
			throw new NullPointerException("The document is empty/null.");

		String nodeName = rootElement.getNodeName();

		// The root name check ignores case, so "DATA-REPLICATION" is also accepted.
		if (! "data-replication".equalsIgnoreCase(nodeName))
			throw new RuntimeException("The first node in the Document was " + nodeName + ". It should be 'data-replication'");

		// Use the OID attribute if it is present.
		String oidString = rootElement.getAttribute("oid");

		// DOM getAttribute returns "" for an absent attribute, so a missing oid leaves the object
		// ID untouched.
		if (oidString != null && oidString.length() > 0)
		{
			// The original NumberFormatException message is replaced; for example oid="12a" fails
			// here.
			try
			{
				// Parse the OID as an integer.
				setObjectIDInt(Integer.parseInt(oidString));
			}
			catch (NumberFormatException ex)
			{
				// Rethrow with a clearer message.
				throw new NumberFormatException("The OID is not a valid number.");
			}
		}

		String localTableName = rootElement.getAttribute("table");

		// Each required attribute is checked and then passed to its setter, which can still throw
		// for length. Attributes handled before a failure stay set on this object.
		if (localTableName == null || localTableName.length() == 0)
			throw new NullPointerException("The table name is null.");

		setTableName(localTableName);

		String localProductName = rootElement.getAttribute("product-name");

		if (localProductName == null || localProductName.length() == 0)
			throw new NullPointerException("The product name is null.");

		setProductName(localProductName);

		String localProductRelease = rootElement.getAttribute("product-release");

		if (localProductRelease == null || localProductRelease.length() == 0)
			throw new NullPointerException("The product release is null.");

		setProductRelease(localProductRelease);

		String nodeLibrary = rootElement.getAttribute("node-library");

		if (nodeLibrary == null || nodeLibrary.length() == 0)
			throw new NullPointerException("The node library name is null.");

		setLibraryName(nodeLibrary);

		String localPiidFieldName = rootElement.getAttribute("piid-field");

		if (localPiidFieldName == null || localPiidFieldName.length() == 0)
			throw new NullPointerException("The product instance ID field name is null.");

		setPiidFieldName(localPiidFieldName);

		String localChangeType = rootElement.getAttribute("type");

		if (localChangeType == null || localChangeType.length() == 0)
			throw new NullPointerException("The change type is null.");

		// Only the first character is read, so type="Update" is taken as 'U'.
		setChangeType(localChangeType.charAt(0));

		// The data for the columns are stored as child nodes of the root node.
		NodeList nodeList = rootElement.getChildNodes();

		// Text nodes, comments and any element not named column are skipped.
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			Node aNode = nodeList.item(i);

			if (aNode instanceof Element)
			{
				Element childElement = (Element) aNode;

				if ("column".equalsIgnoreCase(childElement.getNodeName()))
				{
					String columnName = childElement.getAttribute("name");

					if (columnName == null || columnName.length() == 0)
						throw new NullPointerException("A column entry for OID " + oidString + " contains a null column name.");

					// Create a DataReplicationEntry object for each column's data.
					DataReplicationEntry entry = new DataReplicationEntry();
					entry.setColumnName(columnName);

					boolean hexMode = false;

					// Determine whether the value is hex-encoded.
					try
					{
						String hexModeString = childElement.getAttribute("hexmode");
						// An absent hexmode gives "", so the values are then treated as plain
						// text.
						hexMode = hexModeString.equalsIgnoreCase("true") ? true : false;
					}
					catch (Exception ignore)
					{
					}

					if (hexMode)
					{
						// There's a distinct possibility that the old value will not have been supplied. Only decode it if it
						// exists.
						String oldValue = childElement.getAttribute("old");

						// An empty or missing old value is left unset on the entry rather than
						// decoded.
						if (oldValue != null && oldValue.length() > 0)
							entry.setOriginalValue(decodeHexValue(oldValue));

						String newValue = childElement.getAttribute("new");

						if (newValue != null && newValue.length() > 0)
							entry.setNewValue(decodeHexValue(newValue));

						// The entry is marked encoded even when neither value was present to
						// decode.
						entry.setEncoded(true);
					}
					else
					{
						// In plain mode an absent attribute becomes "" rather than null.
						entry.setOriginalValue(childElement.getAttribute("old"));
						entry.setNewValue(childElement.getAttribute("new"));
					}

					// Add the entry to the internal list.
					addEntry(entry);
				}
			}
		}
	}

	/**
	 * Decodes a string of hex digit pairs into a string using the platform default charset.
	 *
	 * @param encodedString the hex-encoded value
	 * @return the decoded value
	 */
	private String decodeHexValue(String encodedString)
	{
		// Two hex digits make one byte; for example "414243" has 6 characters and gives 3 bytes.
		// An odd trailing digit is dropped, and a non-hex pair throws NumberFormatException.
		byte decodedData[] = new byte[encodedString.length() / 2];

		for (int i = 0; i < decodedData.length; i++)
		{
			decodedData[i] = (byte) Integer.parseInt(encodedString.substring(i * 2, i * 2 + 2), 16);
		}

		// Bytes become characters using the platform default charset, so the result can differ
		// between JVMs.
		return new String(decodedData);
	}

	/** Clears the entries. */
	public void clearEntries()
	{
		entries.clear();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
		// The classes must match exactly, so a subclass instance never equals a plain
		// DataReplicationRequest.
		if (o != null && getClass().equals(o.getClass()))
			return equals((DataReplicationRequest) o);
		else
			return false;
	}

	/**
	 * Equals.
	 *
	 * @param other the other
	 * @return true, if successful
	 */
	public boolean equals(DataReplicationRequest other)
	{
		// This short-circuits: entries, change code and new code are compared only when isSimilar
		// holds.
		return isSimilar(other) &&
				entries.equals(other.entries) && getChangeCode() == other.getChangeCode() &&
				getNewCode() == other.getNewCode();
	}

	/**
	 * Checks if is similar.
	 *
	 * @param other the other
	 * @return true, if is similar
	 */
	public boolean isSimilar(DataReplicationRequest other)
	{
		// Compares everything except the entries, the change code and the new code.
		return super.equals(other) && getTableName().equals(other.getTableName()) &&
				getProductName().equals(other.getProductName()) && getProductRelease().equals(other.getProductRelease()) &&
				getLibraryName().equals(other.getLibraryName()) && getNodeProductIID() == other.getNodeProductIID() &&
				getPiidFieldName().equals(other.getPiidFieldName()) && getChangeType() == other.getChangeType() &&
				getRequestMode() == other.getRequestMode() && isProcessedByHost() == other.isProcessedByHost();
	}
}
