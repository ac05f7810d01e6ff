package com.elratia.prodmaint.pmwizard.busobj;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/*
 * This class will parse XML from an InputSource and convert it
 * into a WizardMessageList object.  This object essentially represents
 * the contents of the XML data for consumption by other classes.
 */
public class WizardMessageHandler
{
	private static final String		P_RESULT	= "loadlog";
	private static final String		REQUEST		= "request";
	private static final String		SUCCESS		= "success_indi";
	private static final String		COMPLETE	= "complete_indi";
	private static final String		MSG			= "logentry";
	private static final String		MSGID		= "id";
	private static final String		MSG_TEXT	= "text";
	private static final String		MSG_TYPE	= "type";
	private static final String		MSG_HELP	= "help";

	private WizardMessageList wml = new WizardMessageList();

	public WizardMessageList getWizardMessageList()	{ return wml; }
	
	/*
	 * Utility method to retrieve a boolean value.
	 */
	protected boolean getBoolValue(Element ele, String key)
	{
		try
		{
			// Only the exact text "1" counts as true. A missing tag throws inside getStringValue,
			// and that is also reported as false.
			String v = getStringValue(ele, key);
			if (!"1".equals(v))	return false;
		}
		catch (Throwable e)
		{
			return false;
		}

		return true;
	}

	/*
	 * Utility method to return a valid String from the given XML
	 * elements node list.
	 */
	protected String getStringValue(Element ele, String key)
	{	
		// Throws NullPointerException when the tag is absent, because item(0) returns null. Only
		// the first match is used, and nested descendants also match.
		return ele.getElementsByTagName(key).item(0).getTextContent();
	}
	
	/*
	 * Utility method to parse XML and return the respective integer.
	 */
	protected int getIntValue(Element ele, String key)
	{
		try
		{
			String val = getStringValue(ele, key);

			return Integer.parseInt(val);
		}
		catch (Throwable e)
		{
			return 0;
		}
	}

	/*
	 * Utility method to return a properly formed XML DOM.
	 */
	protected Document getDocument(InputSource xmlText)
	{
		Document	doc	= null;

		try
		{
			// Read the XML and parse it without resolving external entities:
			DocumentBuilderFactory	dbFactory	= DocumentBuilderFactory.newInstance();
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Switching off external entities keeps the parser from fetching outside files or URLs
			// named in the message XML.
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder			dBuilder	= dbFactory.newDocumentBuilder();

			doc = dBuilder.parse(xmlText);
			doc.getDocumentElement().normalize();
		}
		catch (Throwable e)
		{
			// Every parse or configuration failure, including an unsupported feature, surfaces as
			// one unchecked exception.
			throw new RuntimeException("Unable to read the Wizard Message file.", e);
		}

		return doc;
	}

	/*
	 * Method responsible for parsing the XML and populating
	 * the WizardMessageList object of this class.
	 */
	public void loadMessages(InputSource xmlText)
	{
		Document doc = getDocument(xmlText);

		// Get our result node which contains the success and complete booleans:
		// This should only return one node!
		NodeList nList = doc.getElementsByTagName(P_RESULT);
		
		// getElementsByTagName never returns null, so this check never fires. A file with no
		// loadlog element makes item(0) null and fails on the next line.
		if (nList == null)	throw new RuntimeException("Message file not properly formatted.");

		Node	nod;
		Element	e;
		
		nod = nList.item(0);

	    if	(nod.getNodeType() == Node.ELEMENT_NODE)
	    {
	    	e = (Element) nod;
	    	// Both flags set gives normal, success alone gives a warning, and anything else gives
	    	// an error.
	    	int sev = getSeverity(getBoolValue(e, SUCCESS), getBoolValue(e, COMPLETE));
	    	wml.setSeverity(sev);
	    }

	    WizardRequest wr = new WizardRequest();
	    
	    // Get our request node which describes the request made:
 		// This should only return one node!
	    nList = doc.getElementsByTagName(REQUEST);
		
		if (nList == null)	throw new RuntimeException("Message file not properly formatted.");
		// Zero or several request elements leave an empty WizardRequest, where every field is ""
		// and resolvedOpr is null.
		if (nList.getLength() == 1)
		{
			nod = nList.item(0);
			if (nod.getNodeType() == Node.ELEMENT_NODE)
			{			
		    	e = (Element) nod;
		    	wr.setProductCode(getStringValue(e, "product_code"));
		    	wr.setRelease(getStringValue(e, "release_number"));
		    	wr.setOprerationCode(getStringValue(e, "operation"));
		    	wr.setSavfLib(getStringValue(e, "save_file_lib"));
		    	wr.setResolvedOpr(getStringValue(e, "resolved_oper"));
			}				
		}
		wml.setWizardResult(wr);

		// Retrieve the messages and populate a WizardMessage instance
		// for each node:
		nList = doc.getElementsByTagName(MSG);
		
		if (nList == null)	throw new RuntimeException("Message file not properly formatted.");

		// Loop through our nodes and populate the Message List data structure:
		for	(int temp = 0; temp < nList.getLength(); temp++)
		{
			WizardMessage wm;

			nod = nList.item(temp);

			if	(nod.getNodeType() == Node.ELEMENT_NODE)
			{
		           e = (Element) nod;

		           wm = new WizardMessage();

		           wm.setMsgid(getStringValue(e, MSGID));
		           wm.setMsgText(getStringValue(e, MSG_TEXT));
		           wm.setMsgHelp(getStringValue(e, MSG_HELP));
		           // Every logentry must contain id, text, help and type tags, or getStringValue
		           // throws and stops the whole load.
		           wm.setMsgType(getStringValue(e, MSG_TYPE));

		           // Do not add any blank text fields; some messages from the Wizard
		           // are  the same but displayed differently in the UI and no value
		           // is gained in displaying two or more blank messages:
		           if (! wm.getMsgText().equals(""))
					{
						wml.addWizarMessage(wm);
					}
			}
		}
	}

	/*
	 * Utility method to calculate the severity of the Wizard response.
	 */
	private int getSeverity(boolean success, boolean complete)
	{
		if (success && complete)	return WizardMessageList.COMP_NORMAL;
		else if (success)			return WizardMessageList.COMP_WARNING;
		else						return WizardMessageList.COMP_ERROR;
	}
}
