/*
 * Turns a Dep element and its DepParm children into a Dependency holding one DependencyControl
 * rule per DepParm, in document order. Relation attributes (CtlKwdRel, NbrTrueRel and Rel) go
 * through PromptControlEvaluator.mapOperator. The other attributes are copied as strings, except
 * NbrTrue, which is parsed as an integer. parse calls parseRule for each DepParm child, and
 * parseRule repeats the element-name check on its own input.
 */
package com.elratia.common.as400.prompter.parser;

import com.elratia.common.as400.prompter.busobj.Dependency;
import com.elratia.common.as400.prompter.busobj.DependencyControl;
import com.elratia.common.as400.prompter.busobj.PromptControlEvaluator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class DepParser
{
	public static Dependency parse(Element depElement)
	{
		if(depElement == null)
			throw new NullPointerException("The element passed in is null.");
		
		String nodeName = depElement.getNodeName();
		
		if(!"Dep".equalsIgnoreCase(nodeName))
			throw new RuntimeException("The element passed in is a " + nodeName + ". It should be 'Dep'");
		
		Dependency dep = new Dependency();
		
		// Each attribute is set only when present, so the Dependency keeps its own value for any
		// that are missing.
		if(depElement.hasAttribute("CtlKwdRel"))
			dep.setOperator(PromptControlEvaluator.mapOperator(depElement.getAttribute("CtlKwdRel")));
		
		if(depElement.hasAttribute("CtlKwd"))
			dep.setKeyword(depElement.getAttribute("CtlKwd"));
		
		if(depElement.hasAttribute("CmpVal"))
			dep.setCompareValue(depElement.getAttribute("CmpVal"));
		
		if(depElement.hasAttribute("NbrTrueRel"))
			dep.setNumberTrueOperator(PromptControlEvaluator.mapOperator(depElement.getAttribute("NbrTrueRel")));
		
		// Unlike the number attributes read through EntryParser, a non-numeric NbrTrue is not
		// caught here. The NumberFormatException from Integer.parseInt propagates out of parse and
		// through CommandParser.
		if(depElement.hasAttribute("NbrTrue"))
			dep.setNumberTrue(Integer.parseInt(depElement.getAttribute("NbrTrue")));
		
		if(depElement.hasAttribute("MsgID"))
			dep.setMessageID(depElement.getAttribute("MsgID"));

		NodeList nodeList = depElement.getChildNodes();
		for(int i = 0; i < nodeList.getLength(); ++i)
		{
			Node aNode = nodeList.item(i);
			
			if(aNode instanceof Element)
			{
				Element childElement = (Element)aNode;
				
				if("DepParm".equalsIgnoreCase(childElement.getNodeName()))
				{
					DependencyControl depControl = DepParser.parseRule(childElement);
					if(depControl != null)
						dep.addRule(depControl);
				}
			}
		}
		
		return dep;
	}
	
	/**
	 * Builds one rule from a DepParm element; the name check throws for any other element.
	 */
	private static DependencyControl parseRule(Element depElement)
	{
		if(depElement == null)
			throw new NullPointerException("The element passed in is null.");
		
		String nodeName = depElement.getNodeName();
		
		if(!"DepParm".equalsIgnoreCase(nodeName))
			throw new RuntimeException("The element passed in is a " + nodeName + ". It should be 'DepParm'");
		
		DependencyControl rule = new DependencyControl();

		if(depElement.hasAttribute("Kwd"))
			rule.setKeyword(depElement.getAttribute("Kwd"));
		
		if(depElement.hasAttribute("Rel"))
			rule.setOperator(PromptControlEvaluator.mapOperator(depElement.getAttribute("Rel")));
		
		if(depElement.hasAttribute("CmpVal"))
			rule.setCompareValue(depElement.getAttribute("CmpVal"));
		
		// A rule can carry both CmpVal and CmpKwd; both are stored when both are present.
		if(depElement.hasAttribute("CmpKwd"))
			rule.setCompareKeyword(depElement.getAttribute("CmpKwd"));
		
		return rule;
	}
}
