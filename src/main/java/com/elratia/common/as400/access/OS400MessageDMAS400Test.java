/*
 * Checks the message manager's rules that need no host: the SNDPGMMSG command text built from send
 * information, the QHST selection values written into the program call document, and message queue
 * path building, including the rejection of a message with no destination and of a queue name that
 * is too long.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400MessageSendInfo;
import com.ibm.as400.access.MessageQueue;
import com.ibm.as400.data.ProgramCallDocument;

import java.util.GregorianCalendar;

import junit.framework.TestCase;

/**
 * The host-free rules of the message manager: the SNDPGMMSG command, the QHST selection and
 * message queue paths.
 */
public class OS400MessageDMAS400Test extends TestCase
{
	public void testSendCommand()
	{
		OS400MessageSendInfo info = new OS400MessageSendInfo();
		info.setMsgID("CPF9898");
		info.setMsgFile("QCPFMSG");
		info.setMsgFileLib("QSYS");
		// The apostrophe is expected doubled inside the quoted MSGDTA value, as CL quoting
		// requires.
		info.setMsgData("It's done");
		info.setSendToHistoryLog(true);
		// Together with the history log, a user is expected to become the queue QUSRSYS/BOB.
		info.setSendToUser("BOB");
		assertEquals("SNDPGMMSG MSGID(CPF9898) MSGF(QSYS/QCPFMSG) MSGDTA('It''s done') TOMSGQ(*HSTLOG QUSRSYS/BOB) MSGTYPE(*INFO)",
				OS400MessageDMAS400.sendCommand(info));

		OS400MessageSendInfo text = new OS400MessageSendInfo();
		text.setMsgData("Reply Y");
		text.setSendToMsgQueue("OPS");
		text.setMsgType(OS400MessageSendInfo.TYPE_INQUIRY);
		// With no message ID the text goes in MSG, a queue with no library gets *LIBL, and the
		// inquiry type becomes *INQ.
		assertEquals("SNDPGMMSG MSG('Reply Y') TOMSGQ(*LIBL/OPS) MSGTYPE(*INQ)", OS400MessageDMAS400.sendCommand(text));

		try
		{
			OS400MessageDMAS400.sendCommand(new OS400MessageSendInfo());
			fail("sent without destination");
		}
		catch (IllegalArgumentException expected)
		{
			// no destination
		}
	}

	public void testQhstSelectionAndQueues() throws Exception
	{
		ProgramCallDocument doc = new ProgramCallDocument(null, OS400MessageDMAS400.PCML_FILE);
		// Calendar months start at 0, so 2 is March; the expected date 1240315 is century digit 1
		// followed by 24, 03 and 15, and the time 13:45:01 becomes 134501.
		OS400MessageDMAS400.setSelection(doc, new GregorianCalendar(2024, 2, 15, 13, 45, 1).getTime(), null, "QPADEV0001", "qsecofr", null);
		assertEquals("1240315", doc.getValue("RSL3040.startDate"));
		assertEquals("134501", doc.getValue("RSL3040.startTime"));
		// A missing end date is expected as a single blank.
		assertEquals(" ", doc.getValue("RSL3040.endDate"));
		assertEquals("QSECOFR", doc.getValue("RSL3040.jobUser"));

		// *current is accepted in lower case and maps to MessageQueue.CURRENT, with no library.
		assertEquals(MessageQueue.CURRENT, OS400MessageDMAS400.messageQueuePath("*current", null));
		// The name is expected upper-cased, and *LIBL becomes %LIBL% in the path.
		assertEquals("/QSYS.LIB/%LIBL%.LIB/QSYSOPR.MSGQ", OS400MessageDMAS400.messageQueuePath("qsysopr", "*LIBL"));
		try
		{
			// This name has 16 characters, over the 10 allowed.
			OS400MessageDMAS400.messageQueuePath("TOOLONGQUEUENAME", "QGPL");
			fail("queue name over 10 characters");
		}
		catch (IllegalArgumentException expected)
		{
			// bad name
		}
	}
}
