/*
 * Builds a PromptedCommand from a DOM document whose root element must be QcdCLCmd. The
 * document-level parse finds the Cmd child and hands it to the element-level parse. It then
 * applies Extra name/value pairs (time separator, date separator and date format) to the command
 * already built. The element-level parse copies each Cmd attribute that is present, then passes
 * each Parm child to EntryParser and each Dep child to DepParser, adding every non-null result in
 * document order. Element names are compared without regard to case; attribute names are not.
 */
package com.elratia.common.as400.prompter.parser;

import com.elratia.common.as400.prompter.busobj.Dependency;
import com.elratia.common.as400.prompter.busobj.ParameterEntry;
import com.elratia.common.as400.prompter.busobj.PromptedCommand;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class CommandParser
{
	
	/**
	 * Parse the XML document and build a PromptedCommand object.
	 * @param xml
	 * @return the new PromptedCommand object generated from the given xml
	 */
	public static PromptedCommand parse(Document xml)
	{
		if(xml == null)
			throw new NullPointerException("The XML passed in is null.");
		
		Element rootElement = xml.getDocumentElement();
		
		// A document without a root element yields null rather than an exception.
		if(rootElement == null)
			return null;
		
		String nodeName = rootElement.getNodeName();
		
		if(!"QcdCLCmd".equalsIgnoreCase(nodeName))
			throw new RuntimeException("The first node in the Document was " + nodeName + ". It should be 'QcdCLCmd'");
		
		NodeList nodeList = rootElement.getChildNodes();
		// Stays null if no Cmd element appears, and then the method returns null. If several Cmd
		// children appear, each replaces the last, and Extra settings applied to an earlier one
		// are lost.
		PromptedCommand command = null;
	
		for(int i = 0; i < nodeList.getLength(); ++i)
		{
			Node aNode = nodeList.item(i);
			
			if(aNode instanceof Element)
			{
				Element element = (Element)aNode;
				
				// An Extra element is applied only after a Cmd has been seen; one that comes
				// before Cmd is skipped because command is still null.
				if("Cmd".equalsIgnoreCase(element.getNodeName()))
					command = CommandParser.parse(element);
				else if("Extra".equalsIgnoreCase(element.getNodeName()) && command != null)
				{
					String name  = element.getAttribute("name");
					String value = element.getAttribute("value");
					
					// Names other than these three are ignored. A missing value attribute reaches
					// the setter as an empty string, since DOM getAttribute returns "" when the
					// attribute is absent.
					if("timeseparator".equalsIgnoreCase(name))
						command.setTimeSeparator(value);
					else if("dateseparator".equalsIgnoreCase(name))
						command.setDateSeparator(value);
					else if("dateformat".equalsIgnoreCase(name))
						command.setDateFormat(value);
				}
			}
		}
		
		return command;
	}
		
	/**
	 * Parse a &lt;Cmd&gt; XML element into a PromptedCommand object.
	 * @param cmdElement
	 * @return the new PromptedCommand object generated from the given element
	 */
	public static PromptedCommand parse(Element cmdElement)
	{
		if(cmdElement == null)
			throw new NullPointerException("The element passed in is null.");
		
		String nodeName = cmdElement.getNodeName();
		
		if(!"cmd".equalsIgnoreCase(nodeName))
			throw new RuntimeException("The element passed in is a " + nodeName + ". It should be 'Cmd'");
		
		PromptedCommand command = new PromptedCommand();
		
		// Each attribute is set only when present, so PromptedCommand keeps whatever it holds by
		// default for the missing ones.
		if(cmdElement.hasAttribute("CmdName"))
			command.setCommandName(cmdElement.getAttribute("CmdName"));
	
		if(cmdElement.hasAttribute("CmdLib"))
			command.setLibraryName(cmdElement.getAttribute("CmdLib"));
		
		if(cmdElement.hasAttribute("Prompt"))
			command.setDescription(cmdElement.getAttribute("Prompt"));
		
		// Parsed without throwing, so an unparsable MaxPos becomes a positional limit of 0 instead
		// of failing the parse.
		if(cmdElement.hasAttribute("MaxPos"))
			command.setPositionalLimit(EntryParser.parseNumber(cmdElement, "MaxPos", false));
		
		if(cmdElement.hasAttribute("HlpPnlGrp"))
			command.setHelpPanelGroup(cmdElement.getAttribute("HlpPnlGrp"));
		
		if(cmdElement.hasAttribute("HlpID"))
			command.setHelpID(cmdElement.getAttribute("HlpID"));
		
		if(cmdElement.hasAttribute("PrdLib"))
			command.setProductLibrary(cmdElement.getAttribute("PrdLib"));
		
		if(cmdElement.hasAttribute("MsgF"))
			command.setMessageFile(cmdElement.getAttribute("MsgF"));
		
		NodeList paramNodeList = cmdElement.getChildNodes();
		
		// Text nodes and child elements with other names are skipped.
		for(int i = 0; i < paramNodeList.getLength(); ++i)
		{
			Node aNode = paramNodeList.item(i);
			
			if(aNode instanceof Element)
			{
				Element paramElement = (Element)aNode;
				
				if("Parm".equalsIgnoreCase(paramElement.getNodeName()))
				{
					ParameterEntry entry = EntryParser.parse(paramElement);
					
					if(entry != null)
						command.addEntry(entry);
				}
				else if("Dep".equalsIgnoreCase(paramElement.getNodeName()))
				{
					Dependency dep = DepParser.parse(paramElement);
					
					if(dep != null)
						command.addDependency(dep);
				}
			}
		}
		
		return command;
	}
		
}
