/*
 * Checks both stages of command handling: CommandTokenizer splitting a CL string into keyword
 * groups, and a PromptedCommand built by CommandParser from a QCDRCMDD XML document. The
 * PromptedCommand takes a command string, reports parse errors, rebuilds a normalized string and
 * evaluates the required, dependency and prompt-control rules. The DSPOBJD and CHGDTAARA
 * definitions are loaded as class-path resources, while malformed XML is built inline.
 */
package com.elratia.common.as400.prompter.parser;

import com.elratia.common.as400.prompter.busobj.ParameterEntry;
import com.elratia.common.as400.prompter.busobj.PromptControlEvaluator;
import com.elratia.common.as400.prompter.busobj.PromptedCommand;
import com.elratia.common.as400.prompter.busobj.StringValue;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Tokenizes and parses CL commands against sample QCDRCMDD definitions (resources beside this
 * class).
 */
public class CommandParserTest extends TestCase
{
	/**
	 * Parses the named resource into a DOM. assertNotNull fails the test with the resource name
	 * when the resource is not on the class path, and the finally block closes the stream even
	 * when parsing throws.
	 */
	private static Document load(String name) throws Exception
	{
		InputStream in = CommandParserTest.class.getResourceAsStream(name);
		assertNotNull(name, in);
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
		finally
		{
			in.close();
		}
	}

	public void testTokenizer()
	{
		// One string covers a qualified name with a wildcard, a value list, a quoted value with a
		// doubled apostrophe and parentheses inside it, a nested list and a trailing positional
		// value. Each nextValue call below consumes these groups in that order.
		CommandTokenizer ct = new CommandTokenizer("DSPOBJD OBJ(QGPL/MY*) OBJTYPE(*FILE *PGM) TEXT('It''s (x)') DTAARA((QTEMP/X 1 5)) POS");
		assertEquals("DSPOBJD", ct.getCommandName());
		ParsedParameterList v = ct.nextValue();
		assertEquals("OBJ", v.getKeyword());
		assertEquals("QGPL/MY*", ((StringValue) v.getValues()[0]).getValue());
		assertEquals(2, ct.nextValue().getValues().length);
		assertEquals("'It''s (x)'", ct.nextValue().getValues()[0].toString());
		v = ct.nextValue();
		assertEquals("(QTEMP/X 1 5)", v.getValues()[0].toString());
		v = ct.nextValue();
		// A value with no keyword is positional, so getKeyword returns null. After the last group,
		// nextValue returns null rather than an empty list.
		assertNull(v.getKeyword());
		assertEquals("POS", v.getValues()[0].toString());
		assertNull(ct.nextValue());
		ct = new CommandTokenizer("SNDMSG 'Backup done at 02:00' QSECOFR");
		assertEquals("'Backup done at 02:00'", ct.nextValue().getValues()[0].toString());
		assertEquals("QSECOFR", ct.nextValue().getValues()[0].toString());
		assertNull(new CommandTokenizer("WRKACTJOB").nextValue());
		try
		{
			// A parenthesis in the command name makes the constructor itself throw
			// IllegalArgumentException, before any nextValue call.
			new CommandTokenizer("BAD(CMD");
			fail("malformed name accepted");
		}
		catch (IllegalArgumentException e)
		{
		}
	}

	public void testParseAndBuild() throws Exception
	{
		PromptedCommand cmd = CommandParser.parse(load("DSPOBJD.xml"));
		assertEquals("DSPOBJD", cmd.getCommandName());
		assertEquals("MDY", cmd.getDateFormat());
		assertEquals(6, cmd.getEntries().length);
		assertTrue(cmd.getEntries()[4].isAdvancedOption());
		assertEquals("CPD9861", cmd.getMessageIDs()[0]);

		// The library qualifier is dropped, and the two positional values are given the OBJ and
		// OBJTYPE keywords in the rebuilt string. The lowercase value and the quoting stay as
		// typed.
		cmd.setCommandString("QSYS/DSPOBJD qgpl/abc* (*FILE *PGM) OUTPUT(*OUTFILE) TEXT('It''s')");
		assertEquals(0, cmd.getParseErrors().length);
		assertEquals("DSPOBJD OBJ(qgpl/abc*) OBJTYPE(*FILE *PGM) OUTPUT(*OUTFILE) TEXT('It''s')", cmd.getCommandString());
		assertNull(cmd.checkRequiredParameters());
		// OUTPUT(*OUTFILE) needs OUTFILE, and prompts it.
		assertEquals("CPD9861", cmd.checkDependencies());
		ParameterEntry outfile = cmd.findEntry("OUTFILE");
		assertTrue(PromptControlEvaluator.evaluate(cmd, outfile.getPromptControl()));

		// The unknown keyword NOKWD and the surplus positionals are not kept in the rebuilt
		// string. That string holds only known keywords, with DETAIL(C) taken from the positional
		// run, and four errors are expected. Without OUTPUT(*OUTFILE), the dependency check passes
		// and OUTFILE is no longer prompted.
		cmd.setCommandString("DSPOBJD OBJ(*ALL) OBJTYPE(*ALL) OUTFILE(X) NOKWD(1) A B C D");
		assertEquals("DSPOBJD OBJ(*ALL) OBJTYPE(*ALL) DETAIL(C) OUTFILE(X)", cmd.getCommandString());
		assertEquals(4, cmd.getParseErrors().length);
		assertNull(cmd.checkDependencies());
		assertFalse(PromptControlEvaluator.evaluate(cmd, outfile.getPromptControl()));

		cmd.setCommandString("DSPOBJD OBJTYPE(*FILE)");
		// With only OBJTYPE given, the required-parameter check must return a message instead of
		// null. Nested template 1 of OBJ then maps a lowercase *libl to *LIBL.
		assertNotNull(cmd.checkRequiredParameters());
		assertEquals("*LIBL", PromptControlEvaluator.unmapVariableIfNecessary(cmd.findEntry("OBJ").getNestedParameterTemplates()[1], "*libl"));
	}

	public void testElementsAndMalformed() throws Exception
	{
		PromptedCommand cmd = CommandParser.parse(load("CHGDTAARA.xml"));
		// Element lists (DTAARA with two numbers) and a list of nested lists must round-trip
		// unchanged with no errors.
		cmd.setCommandString("CHGDTAARA DTAARA(MYLIB/DA 3 5) VALUE('abc def') RECEIVERS((BOB 2) (ANN))");
		assertEquals(0, cmd.getParseErrors().length);
		assertEquals("CHGDTAARA DTAARA(MYLIB/DA 3 5) VALUE('abc def') RECEIVERS((BOB 2) (ANN))", cmd.getCommandString());
		cmd.setCommandString("CHGDTAARA *LDA X");
		assertEquals("CHGDTAARA DTAARA(*LDA) VALUE(X)", cmd.getCommandString());
		// An extra element in DTAARA and a repeated VALUE keyword are expected to give two parse
		// errors.
		cmd.setCommandString("CHGDTAARA DTAARA(A 1 2 3) VALUE(X) VALUE(Y)");
		assertEquals(2, cmd.getParseErrors().length);

		// Bogus is not accepted as a child of Parm, so parsing must throw
		// IllegalArgumentException.
		String bad = "<QcdCLCmd><Cmd CmdName=\"X\"><Parm Kwd=\"A\" Type=\"CHAR\"><Bogus/></Parm></Cmd></QcdCLCmd>";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(bad)));
		try
		{
			CommandParser.parse(doc);
			fail("unknown tag accepted");
		}
		catch (IllegalArgumentException e)
		{
		}
		// A document whose root is Cmd rather than QcdCLCmd must be rejected; any RuntimeException
		// satisfies the test.
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader("<Cmd CmdName=\"X\"/>")));
		try
		{
			CommandParser.parse(doc);
			fail("wrong root accepted");
		}
		catch (RuntimeException e)
		{
		}
	}
}
