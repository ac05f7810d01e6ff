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
 *         <p>
 *         The DataReplicationRequest represents a single data replication request. The object is
 *         simply a collection of DataReplicationEntry objects with some supplementary information
 *         indicating the table to modify, the product and library involved, and a
 *         change type (insert, update, or delete) to use.
 *         </p>
 *         <p>
 *         Replication requests can be one of two modes. The first is a normal replication request.
 *         The second is a "legacy" request.
 *         </p>
 */
public class DataReplicationRequest
	extends AbstractBusinessObject
{
	private static final long serialVersionUID = -3562213205159532490L;

	/**
	 * The maximum length permitted for the table name.
	 */
	public static final int TABLE_NAME_MAX_LENGTH = 10;
	/**
	 * The maximum length permitted for the product name.
	 */
	public static final int PRODUCT_NAME_MAX_LENGTH = 10;
	/**
	 * The maximum length permitted for the product release.
	 */
	public static final int PRODUCT_RELEASE_MAX_LENGTH = 3;
	/**
	 * The maximum length permitted for the product instance ID field name.
	 */
	public static final int PIID_FIELD_NAME_MAX_LENGTH = 25;
	/**
	 * The maximum length permitted for the library name.
	 */
	public static final int LIBRARY_NAME_MAX_LENGTH = 10;

	/**
	 * A change code indicating that the requested change is an insert.
	 */
	public static final int INSERT = 1;
	/**
	 * A change code indicating that the requested change is an update.
	 */
	public static final int UPDATE = 2;
	/**
	 * A change code indicating that the requested change is a delete.
	 */
	public static final int DELETE = 3;

	/**
	 * A request mode indicating that a normal replication request is desired.
	 */
	public static final int REPLICATION = 1;
	/**
	 * A request mode indicating that a legacy replication request is desired.
	 */
	public static final int LEGACY      = 2;

	/**
	 * A Collection containing valid change type codes. This is used when performing sanity checks.
	 */
	public final static Collection VALID_CHANGE_TYPE_CODES;

	/**
	 * A map containing mappings between Character and Integer objects. The Character objects are
	 * what the user of the API will send back. The Integer objects are used to store the change
	 * type value.
	 */
	public final static Map      CHANGE_TYPE_MAPPINGS;

	static
	{
		// Map the character values sent in to their equivalent numeric values.
		Map m = new HashMap(3);
		m.put(new Character('D'), new Integer(DELETE));
		m.put(new Character('I'), new Integer(INSERT));
		m.put(new Character('U'), new Integer(UPDATE));

		// The valid codes are the map's values, so the two constants can never disagree.
		VALID_CHANGE_TYPE_CODES = Collections.unmodifiableCollection(m.values());
		CHANGE_TYPE_MAPPINGS = Collections.unmodifiableMap(m);
	}

	private String                       productName;
	private String                       productRelease;
	private String                       tableName;
	private int                          changeType;
	private String                       libraryName;
	private int                          nodeProductIID;
	private String                       piidFieldName;
	private long                         newCode;
	private int                          changeCode;
	private int                          requestMode;
	private ArrayList<DataReplicationEntry> entries = new ArrayList<DataReplicationEntry>();
	private boolean                      processedByHost;

	/**
	 * Default constructor
	 */
	public DataReplicationRequest()
	{
	}

	/**
	 * Adds an entry object to the internal list of entries.
	 * 
	 * @param entry DataReplicationEntry object to add to the list.
	 */
	public void addEntry(DataReplicationEntry entry)
	{
		entries.add(entry);
	}

	/**
	 * Initialize a new DataReplicationEntry object and add it to the request.
	 * 
	 * @param request the <code>DataReplicationRequest</code> to add the entry to.
	 * @param columnName
	 * @param newValue
	 */
	public static void addEntry(DataReplicationRequest request, String columnName, String newValue)
	{
		DataReplicationEntry entry = new DataReplicationEntry();
		entry.setColumnName(columnName);
		entry.setNewValue(newValue);
		request.addEntry(entry);
	}

	/**
	 * Returns the change type that this request represents.
	 * 
	 * @return int representing the change type.
	 */
	public int getChangeType()
	{
		return changeType;
	}

	/**
	 * Returns the request mode for this request.
	 * 
	 * @return int representing the request mode.
	 */
	public int getRequestMode()
	{
		return requestMode;
	}

	/**
	 * Returns the new VRM entry code that is referenced by this request.
	 * 
	 * @return long value representing the new VRM entry code.
	 */
	public long getNewCode()
	{
		return (newCode);
	}

	/**
	 * Returns the VRM entry code that is referenced by this request.
	 * 
	 * @return int value representing the entry code.
	 */
	public int getChangeCode()
	{
		return (changeCode);
	}

	/**
	 * Returns all of the entries contained in this request.
	 * 
	 * @return Array of DataReplicationEntry objects.
	 */
	public DataReplicationEntry[] getEntries()
	{
		DataReplicationEntry[] array = new DataReplicationEntry[entries.size()];
		entries.toArray(array);
		return array;
	}

	/**
	 * Returns the table name associated with this request.
	 * 
	 * @return String representing the name of the table to modify.
	 */
	public String getTableName()
	{
		return tableName;
	}

	/**
	 * Returns the product name that this request informs recipients about.
	 * 
	 * @return String representing the name of the product associated with this request.
	 */
	public String getProductName()
	{
		return productName;
	}

	/**
	 * Returns the product release that this request informs recipients about.
	 * 
	 * @return String representing the product release of the product associated with this request.
	 */
	public String getProductRelease()
	{
		return productRelease;
	}

	/**
	 * Returns the library name that this request informs recipients about.
	 * 
	 * @return String representing the name of the library associated with this request.
	 */
	public String getLibraryName()
	{
		return libraryName;
	}

	/**
	 * Returns the node product instance ID for this request.
	 */
	public int getNodeProductIID()
	{
		return nodeProductIID;
	}

	/**
	 * Returns the name of the field containing the nodeProductIID that needs to be processed.
	 * 
	 * @return String representing the product instance ID field name.
	 */
	public String getPiidFieldName()
	{
		return piidFieldName;
	}

	/**
	 * Returns true or false depending on whether it has been processed by the host or not.
	 */
	public boolean isProcessedByHost()
	{
		return processedByHost;
	}

	/**
	 * Removes all of the entries contained in this collection.
	 */
	public void removeAllEntries()
	{
		entries.clear();
	}

	/**
	 * Sets the change type for this replication request. This should only be one of the
	 * replication request change types.
	 *
	 * @param type The change type that this request will represent.
	 * @exception IllegalArgumentException Throws an IllegalArgumentException if the change type is
	 *            invalid.
	 * @see #VALID_CHANGE_TYPE_CODES
	 */
	public void setChangeType(int type)
	{
		// Only 1, 2 and 3 are accepted. Any other value throws, and the current type is kept.
		if (VALID_CHANGE_TYPE_CODES.contains(new Integer(type)))
		{
			changeType = type;
		}
		else
		{
			throw new IllegalArgumentException("The specified change type is not valid: " + type);
		}
	}

	/**
	 * Sets the change type for this replication request using the Java character mapping
	 * equivalent.
	 *
	 * @param c The character denoting the change type to use (e.g. 'I').
	 * @exception IllegalArgumentException Throws an IllegalArgumentException if the change type is
	 *            invalid.
	 * @see #VALID_CHANGE_TYPE_CODES
	 */
	public void setChangeType(char c)
	{
		// The letter is upper-cased first, so 'i' and 'I' both map to INSERT.
		Integer type = (Integer) CHANGE_TYPE_MAPPINGS.get(new Character(Character.toUpperCase(c)));

		if (type != null)
		{
			setChangeType(type.intValue());
		}
		else
		{
			throw new IllegalArgumentException("The specified change type is not valid: " + c);
		}
	}

	/**
	 * Sets the request mode. This should be either REPLICATION or LEGACY.
	 *
	 * @param i int indicating the request mode.
	 * @see #REPLICATION
	 * @see #LEGACY
	 */
	public void setRequestMode(int i)
	{
		// Only 1 (REPLICATION) or 2 (LEGACY) is accepted.
		if (i == REPLICATION || i == LEGACY)
		{
			requestMode = i;
		}
		else
		{
			throw new IllegalArgumentException("The specified request mode is not valid.");
		}
	}

	/**
	 * Sets the new VRM entry code that is referenced by this request.
	 *
	 * @param l long value representing the new VRM entry code.
	 * @see #getNewCode()
	 */
	public void setNewCode(long l)
	{
		newCode = l;
	}

	/**
	 * Sets the VRM entry code that is referenced by this request.
	 *
	 * @param i int value representing the VRM entry code in use.
	 * @see #getChangeCode()
	 */
	public void setChangeCode(int i)
	{
		changeCode = i;
	}

	/**
	 * Sets whether or not the request has been processed by the host.
	 *
	 * @param i boolean
	 * @see #isProcessedByHost()
	 */
	public void setProcessedByHost(boolean i)
	{
		processedByHost = i;
	}

	/**
	 * Sets the table name associated with this request.
	 *
	 * @param name String name of the table.
	 * @exception Throws an IllegalArgumentException if the table name is too long.
	 */
	public void setTableName(String name) throws IllegalArgumentException
	{
		ValidationHelper.validateLength("Table name", TABLE_NAME_MAX_LENGTH, name);
		tableName = name;
	}

	/**
	 * Sets the product name associated with this request. The String will NOT be converted to upper
	 * case.
	 *
	 * @param name String name of the product.
	 * @exception Throws an IllegalArgumentException if the product name is too long.
	 */
	public void setProductName(String name) throws IllegalArgumentException
	{
		ValidationHelper.validateLength("Product name", PRODUCT_NAME_MAX_LENGTH, name);
		productName = name;
	}

	/**
	 * Sets the product release that this request will inform recipients about. The String will NOT
	 * be converted to upper case.
	 *
	 * @param release String product release.
	 * @exception Throws an IllegalArgumentException if the product release is too long.
	 */
	public void setProductRelease(String release) throws IllegalArgumentException
	{
		ValidationHelper.validateLength("Product release", PRODUCT_RELEASE_MAX_LENGTH, release);
		productRelease = release;
	}

	/**
	 * Sets the library name of the product.
	 *
	 * @param name String name of the library.
	 * @exception Throws an IllegalArgumentException if the library name is too long.
	 */
	public void setLibraryName(String name) throws IllegalArgumentException
	{
		ValidationHelper.validateLength("Library Name", LIBRARY_NAME_MAX_LENGTH, name);
		libraryName = name;
	}

	/**
	 * Sets the node product instance ID for this request.
	 */
	public void setNodeProductIID(int piid) throws IllegalArgumentException
	{
		nodeProductIID = piid;
	}

	/**
	 * Sets the name of the field containg the nodeProductIID that should be replaced. A null name
	 * is ignored.
	 *
	 * @param name String product instance ID field name. This field contains the nodeProductIID
	 *        that a replication request should replace.
	 * @exception Throws an IllegalArgumentException if the product instance ID field name is too
	 *            long.
	 * @see #getPiidFieldName()
	 */
	public void setPiidFieldName(String name) throws IllegalArgumentException
	{
		// A null name leaves the current field name unchanged instead of clearing it.
		if (name != null)
		{
			ValidationHelper.validateLength("Product instance ID field name",
					PIID_FIELD_NAME_MAX_LENGTH, name);
			piidFieldName = name;
		}
	}

	/**
	 * Populates the request with the information from an XML String.
	 *
	 * @param xmlData String containing the XML data.
	 * @see #parseDocument(Document)
	 * @exception Throws an IOException if the XML is incorrectly formatted.
	 */
	public void setXMLData(String xmlData) throws IOException
	{
		try
		{
			Document doc = XMLUtil.stringToDocument(xmlData);

			if (doc != null)
			{
				setXMLData(doc);
			}
			else
			{
				// A null Document from the conversion is reported as a NullPointerException, not
				// an IOException.
				throw new NullPointerException("Unable to convert the XML Data into an XML Document");
			}
		}
		catch (SAXException se)
		{
			// Parser failures are wrapped in an IOException with the original kept as the cause.
			IOException ioe = new IOException("SAXException when processing the XML data.");
			ioe.initCause(se);
			throw ioe;
		}
		catch (ParserConfigurationException pce)
		{
			IOException ioe = new IOException("ParserConfigurationException when processing the XML data.");
			ioe.initCause(pce);
			throw ioe;
		}
	}

	/**
	 * Populates the request with the information from an XML document.
	 *
	 * @param document Document containing the XML data.
	 * @see #parseDocument(Document)
	 * @exception Throws an IOException if the XML is incorrectly formatted.
	 */
	public void setXMLData(Document document) throws IOException
	{
		parseDocument(document);
	}

	/**
	 * Protected method that actually handles parsing the XML Document into the appropriate data.
	 *
	 * @param doc Document representing the XML to parse into an object.
	 */
	protected void parseDocument(Document doc)
	{
		String nodeName;
		String rawOid;
		String table;
		String productName;
		String productRelease;
		String libraryName;
		String piidField;
		String type;

		// Entries are appended, never replaced, so parsing twice into one request doubles the
		// entries.
		if (doc == null)
		{
			throw new NullPointerException("The XML passed in is null.");
		}

		Element docElement = doc.getDocumentElement();

		if (docElement != null)
		{
			nodeName = docElement.getNodeName();

			if ("data-replication".equalsIgnoreCase(nodeName))
			{
				// DOM getAttribute returns an empty string for a missing attribute, so both the
				// empty and null checks are needed.
				rawOid = docElement.getAttribute("oid");

				if (rawOid != null && rawOid.length() > 0)
				{
					try
					{
						// A non-numeric oid is rethrown as a NumberFormatException with a clearer
						// message, and the original cause is lost.
						setObjectIDInt(Integer.parseInt(rawOid));
					}
					catch (NumberFormatException nfe)
					{
						throw new NumberFormatException("The OID is not a valid number.");
					}
				}

				// Required attributes are checked in a fixed order: table, product-name,
				// product-release, node-library, piid-field, type. The first one missing throws,
				// and the fields set before it stay set.
				table = docElement.getAttribute("table");

				if (table != null && table.length() != 0)
				{
					setTableName(table);

					productName = docElement.getAttribute("product-name");

					if (productName != null && productName.length() != 0)
					{
						setProductName(productName);

						productRelease = docElement.getAttribute("product-release");

						if (productRelease != null && productRelease.length() != 0)
						{
							setProductRelease(productRelease);

							libraryName = docElement.getAttribute("node-library");

							if (libraryName != null && libraryName.length() != 0)
							{
								setLibraryName(libraryName);

								piidField = docElement.getAttribute("piid-field");

								if (piidField != null && piidField.length() != 0)
								{
									setPiidFieldName(piidField);

									type = docElement.getAttribute("type");

									if (type != null && type.length() != 0)
									{
										// Only the first character counts, so "Update" and "u"
										// both select UPDATE.
										setChangeType(type.charAt(0));

										//
										// Parse out each of the column elements.
										//
										NodeList children = docElement.getChildNodes();

										for (int i = 0; i < children.getLength(); i++)
										{
											Node child = children.item(i);
											// Text and whitespace nodes between the column
											// elements are skipped.
											if (child instanceof Element)
											{
												Element childElement = (Element) child;
												nodeName = childElement.getNodeName();

												if ("column".equalsIgnoreCase(nodeName))
												{
													String columnName = childElement.getAttribute("name");

													if (columnName != null && columnName.length() != 0)
													{
														DataReplicationEntry entry = new DataReplicationEntry();
														entry.setColumnName(columnName);													

														boolean isHexmode = false;

														try
														{
															// A missing hexmode attribute yields an empty
															// string, so the value is read as plain text.
															isHexmode = childElement.getAttribute("hexmode").equalsIgnoreCase("true");
														}
														catch (Exception e)
														{
															//
															// The hexmode attribute is not present.
															// default to encoding as text 
														}
														
														if ( isHexmode )
														{
															String hexOldValue = childElement.getAttribute("old");
															
															// An empty hex value leaves the corresponding value
															// null instead of setting an empty string.
															if (hexOldValue != null && hexOldValue.length() > 0)
																entry.setOriginalValue (decodeHexValue (hexOldValue));
															
															String hexNewValue = childElement.getAttribute("new");
															
															if (hexNewValue != null && hexNewValue.length() > 0)
																entry.setNewValue ( decodeHexValue(hexNewValue) );
															
															entry.setEncoded(true);
														}
														else
														{
															// In text mode, a missing old or new attribute is
															// stored as an empty string, not null.
															entry.setOriginalValue(childElement.getAttribute("old"));
															entry.setNewValue(childElement.getAttribute("new"));
														}
														
														addEntry(entry);
													}
													else
													{
														throw new NullPointerException("A column entry for OID "
																+ rawOid
																+ " contains a null column name.");
													}
												}
											}
										}
									}
									else
									{
										throw new NullPointerException("The change type is null.");
									}

									// This is the only successful exit; every other path throws.
									return;
								}
								else
								{
									throw new NullPointerException("The product instance ID field name is null.");
								}
							}
							else
							{
								throw new NullPointerException("The node library name is null.");
							}
						}
						else
						{
							throw new NullPointerException("The product release is null.");
						}
					}
					else
					{
						throw new NullPointerException("The product name is null.");
					}
				}
				else
				{
					throw new NullPointerException("The table name is null.");
				}
			}
			else
			{
				throw new RuntimeException("The first node in the Document was "
						+ nodeName + ". It should be 'data-replication'");
			}
		}
		else
		{
			throw new NullPointerException("The document is empty/null.");
		}
	}

	/**
	 * Decodes a string of hex digit pairs into a String using the platform charset.
	 */
	private String decodeHexValue (String hexValue)
	{
		int      i;
		// Two hex digits make one byte, so an odd trailing digit is ignored. For example, "4142"
		// gives the bytes 0x41 and 0x42.
		byte[]   decodedHexValue = new byte [ hexValue.length()/2 ];
		
		for ( i = 0; i < decodedHexValue.length; i++ )
		{
			String hexDigit = hexValue.substring( i * 2, i * 2 + 2 );
			decodedHexValue[i] = (byte) Integer.parseInt ( hexDigit, 16 );
		}
		
		// The bytes are decoded with the platform default charset, so the result depends on the
		// JVM's settings.
		return new String ( decodedHexValue );
	}
	
	/**
	 * Clear all of the entries in the list of entries.
	 */
	public void clearEntries()
	{
		entries.clear();
	}

	/**
	 * Compares this DataReplicationRequest against another DataReplicationRequest.
	 *
	 * @param obj Object to compare this one to.
	 * @return boolean value indicating whether or not the DataReplicationRequests are equal.
	 */
	public boolean equals(Object obj)
	{
		// The classes must match exactly, and obj must not be null.
		if (this.getClass().equals(obj.getClass()))
		{
			return equals((DataReplicationRequest) obj);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Compares this DataReplicationRequest against another DataReplicationRequest. Ensures that the
	 * generic properties of the object are equal as well as the contained entries.
	 *
	 * @param request DataReplicationRequest to compare this one to.
	 * @see #isSimilar(DataReplicationRequest)
	 * @return boolean value indicating whether or not the DataReplicationRequests are equal.
	 */
	public boolean equals(DataReplicationRequest request)
	{
		// Beyond isSimilar, the entries and both VRM codes must also match.
		return isSimilar(request)
				&& entries.equals(request.entries)
				&& getChangeCode() == request.getChangeCode()
				&& getNewCode() == request.getNewCode();
	}

	/**
	 * Compares this DataReplicationRequest object against another DataReplicationRequest object.
	 * Unlike the equals() method, only the generic properties of the object will be used for
	 * comparison purposes. The contained entries will not be compared.
	 *
	 * @param request DataReplicationRequest to compare this one to.
	 * @see #equals(DataReplicationRequest)
	 * @return boolean value indicating whether or not the DataReplicationRequests are similar.
	 */
	public boolean isSimilar(DataReplicationRequest request)
	{
		// super compares the inherited Proxy state
		return super.equals(request) 
				&& getTableName().equals(request.getTableName())
				&& getProductName().equals(request.getProductName())
				&& getProductRelease().equals(request.getProductRelease())
				&& getLibraryName().equals(request.getLibraryName())
				&& getNodeProductIID() == request.getNodeProductIID()
				&& getPiidFieldName().equals(request.getPiidFieldName())
				&& getChangeType() == request.getChangeType()
				&& getRequestMode() == request.getRequestMode()
				&& isProcessedByHost() == request.isProcessedByHost();
	}
}
