/*
 * Builds parameter objects for a command prompter from a DOM element tree. parse copies the
 * attributes of one Parm, Qual or Elem element into a GenericParameter, then fillParameter walks
 * its child elements. It routes value lists, special values, choice-program data and prompt
 * controls to the helper methods, and recurses through parse for each nested Qual or Elem. Every
 * walker looks only at Element children, so text and comments between tags are skipped, and an
 * unrecognised child tag ends the whole parse with an IllegalArgumentException. The methods are
 * static and keep no state of their own; results build up only in the objects passed in.
 */
package com.elratia.common.as400.prompter.parser;

import com.elratia.common.as400.prompter.busobj.ChoiceProgram;
import com.elratia.common.as400.prompter.busobj.ControlCondition;
import com.elratia.common.as400.prompter.busobj.GenericParameter;
import com.elratia.common.as400.prompter.busobj.ParameterEntry;
import com.elratia.common.as400.prompter.busobj.PromptControl;
import com.elratia.common.as400.prompter.busobj.PromptControlEvaluator;
import com.elratia.common.as400.prompter.busobj.SingleValueDefinition;
import com.elratia.common.as400.prompter.busobj.SpecialValueDefinition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ParameterParser {

    /**
     * Appends the Val attribute of each Value child to the program's list in document order,
     * keeping duplicates as given. Any other child element fails the call, possibly after some
     * values were already added.
     */
    protected static void fillChoiceProgramValues(Element parentElement, ChoiceProgram pgm) {
        if (parentElement == null) {
            throw new NullPointerException("The element passed in was null.");
        }
        if (pgm == null) {
            throw new NullPointerException("The ChoiceProgram passed in was null.");
        }

        NodeList nodeList = parentElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node aNode = nodeList.item(i);
            if (aNode instanceof Element) {
                Element subElement = (Element) aNode;
                String subName = subElement.getNodeName();
                if ("Value".equals(subName)) {
                    pgm.addValue(subElement.getAttribute("Val"));
                } else {
                    throw new IllegalArgumentException("Don't know what to do with '" + subName + "' tag.");
                }
            }
        }
    }

    /**
     * Dispatches each child element by exact, case-sensitive tag name and changes lastParam in
     * place. parse calls it only after all attributes are set, so nested parameters are attached
     * to a parent that is already configured.
     */
    protected static void fillParameter(Element paramElement, GenericParameter lastParam) {
        NodeList nodeList = paramElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node aNode = nodeList.item(i);
            if (aNode instanceof Element) {
                Element subElement = (Element) aNode;
                String subName = subElement.getNodeName();
                if ("SngVal".equals(subName)) {
                    parseSingleValues(subElement, lastParam);
                } else if ("Values".equals(subName)) { // <Values Val1='79' Val2='74' MapTo='GROUP - RSLTL 6'/>
                    parseSingleValues(subElement, lastParam); // So far Values and SngVal appear to be the same thing.
                } else if ("SpcVal".equals(subName)) {
                    parseSpecialValues(subElement, lastParam);
                } else if ("Qual".equals(subName)) {
                    GenericParameter subParameter = new GenericParameter();
                    parse(subElement, subParameter);
                    lastParam.addNestedParameterTemplate(subParameter);
                } else if ("Elem".equals(subName)) {
                    GenericParameter subParameter = new GenericParameter();
                    parse(subElement, subParameter);
                    lastParam.addNestedParameterTemplate(subParameter);
                } else if ("ChoicePgmText".equals(subName)) {
                    String text = subElement.getAttribute("Text");
                    ChoiceProgram pgm = lastParam.getChoiceProgram();
                    if (pgm == null) {
                        pgm = new ChoiceProgram();
                        lastParam.setChoiceProgram(pgm);
                    }
                    pgm.setText(text);
                } else if ("ChoicePgmValues".equals(subName)) {
                    ChoiceProgram pgm = lastParam.getChoiceProgram();
                    if (pgm == null) {
                        pgm = new ChoiceProgram();
                        lastParam.setChoiceProgram(pgm);
                    }
                    fillChoiceProgramValues(subElement, pgm);
                } else if ("PmtCtl".equals(subName) && (lastParam instanceof ParameterEntry)) {
                    PromptControl control = parsePromptControls(subElement);
                    ((ParameterEntry) lastParam).addPromptControl(control);
                } else {
                    throw new IllegalArgumentException("Don't know what to do with '" + subName + "' tag.");
                }
            }
        }
    }

    /**
     * Accepts the element name in any letter case, unlike the case-sensitive child dispatch. Null
     * arguments raise NullPointerException before anything is set, but later failures leave
     * parameter partly filled.
     */
    public static void parse(Element paramElement, GenericParameter parameter) {
        if (null == paramElement) {
            throw new NullPointerException("The element passed in is null.");
        }
        if (null == parameter) {
            throw new NullPointerException("The Parameter passed in is null.");
        }

        String nodeName = paramElement.getNodeName();

        boolean ok = false;
        if ("Parm".equalsIgnoreCase(nodeName)) {
            ok = true;
        } else if ("Qual".equalsIgnoreCase(nodeName)) {
            ok = true;
        } else if ("Elem".equalsIgnoreCase(nodeName)) {
            ok = true;
        }
        if (!ok) {
            throw new IllegalArgumentException("The element passed in is a " + nodeName + ". It should be 'Parm', 'Qual', or 'Elem'.");
        }

        // Type, Prompt, Dft, RelVal, DspInput and Choice are copied every time, so an absent
        // attribute is stored as the empty string that DOM returns. PmtCtlPgm, PmtCtlLib and Rel
        // are set only when present, and otherwise the parameter keeps its earlier value.
        String type = paramElement.getAttribute("Type");
        parameter.setType(type);
        parameter.setMinOccurrence(EntryParser.parseNumber(paramElement, "Min", false));
        parameter.setMaxOccurrence(EntryParser.parseNumber(paramElement, "Max", false));

        if (paramElement.hasAttribute("PmtCtlPgm")) {
            parameter.setPromptControlProgram(paramElement.getAttribute("PmtCtlPgm"));
        }
        if (paramElement.hasAttribute("PmtCtlLib")) {
            parameter.setPromptControlLibrary(paramElement.getAttribute("PmtCtlLib"));
        }

        parameter.setPrompt(paramElement.getAttribute("Prompt"));

        // The two-argument parseNumber returns a whole part and a decimal part, which are stored
        // separately as the length and the fraction length.
        EntryParser.ParsedDecimal pd = EntryParser.parseNumber(paramElement, "Len");
        parameter.setLength(pd.integer);
        parameter.setFractionLength(pd.decimal);

        parameter.setDefaultValue(paramElement.getAttribute("Dft"));
        if (paramElement.hasAttribute("Rel")) {
            parameter.setRelOperator(paramElement.getAttribute("Rel"));
        }
        parameter.setRelValue(paramElement.getAttribute("RelVal"));

        // The RelKwd, RangeMinKwd and RangeMaxKwd attributes are not supported.
        String testString = "";

        // Each keyword check rejects only a non-empty value, since getAttribute returns an empty
        // string for a missing attribute; the first one found stops the parse.
        testString = paramElement.getAttribute("RelKwd");
        if (testString.length() > 0) {
            throw new RuntimeException("Attribute 'RelKwd' is not supported.");
        }

        testString = paramElement.getAttribute("RangeMinKwd");
        if (testString.length() > 0) {
            throw new RuntimeException("Attribute 'RangeMinKwd' is not supported.");
        }

        testString = paramElement.getAttribute("RangeMaxKwd");
        if (testString.length() > 0) {
            throw new RuntimeException("Attribute 'RangeMaxKwd' is not supported.");
        }

        parameter.setRangeMinValue(EntryParser.parseDouble(paramElement, "RangeMinVal"));
        parameter.setRangeMaxValue(EntryParser.parseDouble(paramElement, "RangeMaxVal"));

        parameter.setDisplayInput(paramElement.getAttribute("DspInput"));

        // Only the exact string YES turns these flags on. Any other value, including lower-case
        // yes, leaves the flag as it was rather than setting it to false.
        if ("YES".equals(paramElement.getAttribute("Rstd"))) {
            parameter.setRestricted(true);
        }

        if ("YES".equals(paramElement.getAttribute("Full"))) {
            parameter.setFullFieldSize(true);
        }

        parameter.setChoice(paramElement.getAttribute("Choice"));

        // Now parse any sub-elements (such as edits, choices, and conditions)
        fillParameter(paramElement, parameter);
    }

    /**
     * Builds one PromptControl from a PmtCtl element: the keyword, count, optional logical
     * relation and count operator come from attributes, then one ControlCondition is added per
     * PmtCtlCond child in document order.
     */
    protected static PromptControl parsePromptControls(Element element) {
        if (!"PmtCtl".equals(element.getNodeName())) {
            throw new IllegalArgumentException("The element passed is  was a '" + element.getNodeName() + "' it should " + " have been a 'PmtCtl'");
        }
        PromptControl control = new PromptControl();

        control.setKeyword(element.getAttribute("CtlKwd"));
        control.setNumberTrue(EntryParser.parseNumber(element, "NbrTrue", true));
        // When LglRel is absent the control keeps its default boolean setting.
        if (element.hasAttribute("LglRel")) {
            control.setBooleanControl(PromptControl.parseBooleanControl(element.getAttribute("LglRel")));
        }
        control.setOperator(PromptControlEvaluator.mapOperator(element.getAttribute("NbrTrueRel")));

        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node aNode = nodeList.item(i);
            if (aNode instanceof Element) {
                Element subElement = (Element) aNode;
                String subName = subElement.getNodeName();
                if ("PmtCtlCond".equals(subName)) {
                    ControlCondition cond = new ControlCondition(subElement.getAttribute("CmpVal"), subElement.getAttribute("Rel"));
                    control.addCondition(cond);
                } else {
                    throw new IllegalArgumentException("I don't know what to do with a '" + subName + "' tag.");
                }
            }
        }
        return control;
    }

    /**
     * Adds one SpecialValueDefinition per Value child, pairing its Val with its MapTo; a missing
     * MapTo is passed on as an empty string.
     */
    protected static void parseSpecialValues(Element element, GenericParameter param) {
        if (!"SpcVal".equals(element.getNodeName())) {
            throw new IllegalArgumentException("The element passed is  was a '" + element.getNodeName() + "' it should " + " have been a 'SpcVal'");
        }
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node aNode = nodeList.item(i);
            if (aNode instanceof Element) {
                Element subElement = (Element) aNode;
                String subName = subElement.getNodeName();
                if ("Value".equals(subName)) {
                    SpecialValueDefinition sv = new SpecialValueDefinition(subElement.getAttribute("Val"), subElement.getAttribute("MapTo"));
                    param.addSpecialValueDefinition(sv);
                } else {
                    throw new IllegalArgumentException("I don't know what to do with a '" + subName + "' tag.");
                }
            }
        }
    }

    /**
     * Accepts either SngVal or Values, which fillParameter treats alike, and adds each Value child
     * as a single-value definition built from its Val and MapTo attributes.
     */
    protected static void parseSingleValues(Element element, GenericParameter param) {
        String nodeName = element.getNodeName();
        if (!("SngVal".equals(nodeName) || "Values".equals(nodeName))) {
            throw new IllegalArgumentException("The element passed is  was a '" + element.getNodeName() + "' it should " + " have been a 'SngVal' or 'Values'");
        }
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node aNode = nodeList.item(i);
            if (aNode instanceof Element) {
                Element subElement = (Element) aNode;
                String subName = subElement.getNodeName();
                if ("Value".equals(subName)) {
                    SingleValueDefinition sv = new SpecialValueDefinition(subElement.getAttribute("Val"), subElement.getAttribute("MapTo"));
                    param.addSingleValueDefinition(sv);
                } else {
                    throw new IllegalArgumentException("I don't know what to do with a '" + subName + "' tag.");
                }
            }
        }
    }

}
