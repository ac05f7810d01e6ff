/*
 * Loads each listed PCML document by name with no system object, then sets and reads values on
 * three of them to check their field layouts and sizes. A parse failure throws out of the
 * constructor, so the not-null assertion mainly labels which document failed.
 */
package com.elratia.common.as400.access;

import com.ibm.as400.data.ProgramCallDocument;

import junit.framework.TestCase;

/**
 * Every PCML document a program-call manager loads parses without a host and takes the values
 * its manager sets.
 */
public class PcmlDocumentsTest extends TestCase
{
	/**
	 * Resource names given to the constructor. Indexes 0, 2 and 5 are reused below, so reordering
	 * the array changes which documents those checks load.
	 */
	private static final String[] DOCUMENTS = {
		"com.elratia.common.as400.access.common",
		"com.elratia.common.as400.access.commandprompter",
		"com.elratia.common.as400.access.xx911s",
		"com.elratia.common.as400.access.rsl019",
		"com.elratia.common.as400.access.rsl509",
		"com.elratia.common.as400.access.rsl8077",
		"com.elratia.common.as400.access.rsl807",
		"com.elratia.common.as400.access.rsl8074",
		"com.elratia.common.as400.access.OS400ServerInfoDMAS400",
		"com.elratia.common.as400.access.rsl3040",
		"com.elratia.common.as400.access.OS400ProductLicenseDMAS400",
		"com.elratia.common.as400.alert.AlertSecurityDMAS400",
		"com.elratia.common.as400.alert.RecipientAMAS400",
		"com.elratia.common.as400.console.ConsoleProgramCall",
		"com.elratia.common.as400.schedule.ReservedCommandVariableAMAS400" };

	public void testLoadAll() throws Exception
	{
		for (int i = 0; i < DOCUMENTS.length; i++)
			assertNotNull(DOCUMENTS[i], new ProgramCallDocument(null, DOCUMENTS[i]));

		ProgramCallDocument common = new ProgramCallDocument(null, DOCUMENTS[0]);
		// Setting values needs only the parsed layout, so these calls work without a host. The
		// password length of 6 matches the six characters set just above.
		common.setValue("QSYGENPT.Username", "QUSER");
		common.setValue("QSYGENPT.Password", "secret");
		common.setValue("QSYGENPT.PasswordLength", Integer.valueOf(6));
		common.setPath("whoami", "/QSYS.lib/RBTSYSLIB.lib/RSL841.pgm");
		// QWCRSSTS SSTS0200 up to the number of processors is 100 bytes, and the receiver length says so.
		assertEquals(100, common.getOutputsize("QWCRSSTS_SSTS0200.Everything"));
		assertEquals(100, common.getIntValue("QWCRSSTS_SSTS0200.ReceiverLength"));

		// The value -3 comes back unchanged, so the field takes a signed integer. The returned
		// array is laid out as 32 bytes.
		ProgramCallDocument lic = new ProgramCallDocument(null, DOCUMENTS[2]);
		lic.setIntValue("XX911S.funcAndOffset", -3);
		assertEquals(-3, lic.getIntValue("XX911S.funcAndOffset"));
		assertEquals(32, lic.getOutputsize("XX911S.returnArray"));
		assertEquals(5100, new ProgramCallDocument(null, DOCUMENTS[5]).getOutputsize("RSL8077.licenseInfo"));
	}
}
