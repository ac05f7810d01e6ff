/*
 * Checks the job manager's static conversions without a host: code positions from mapCode,
 * user-identity settings, IFS path shortening, and the bean texts for a batch job waiting for a
 * reply.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400ActiveJobProxy;
import com.elratia.common.as400.busobj.OS400Job;

import junit.framework.TestCase;

/**
 * How jt400 job attributes turn into the job beans' codes and names.
 */
public class OS400JobDMAS400Test extends TestCase
{
	public void testCodesAndNames()
	{
		assertEquals(OS400ActiveJobProxy.JOB_TYPE_BATCH, OS400JobDMAS400.mapCode("B", " ABIMRSWX"));
		assertEquals(OS400ActiveJobProxy.JOB_TYPE_SCPF_SYSTEM, OS400JobDMAS400.mapCode("X", " ABIMRSWX"));
		assertEquals(OS400ActiveJobProxy.FUNCTION_TYPE_PROGRAM, OS400JobDMAS400.mapCode("P", " CDGIOLNMRP*"));
		assertEquals(OS400ActiveJobProxy.FUNCTION_TYPE_SPECIAL, OS400JobDMAS400.mapCode("*", " CDGIOLNMRP*"));
		// "Q" is not in the code string and null counts as blank; both fall to 0.
		assertEquals(0, OS400JobDMAS400.mapCode("Q", " ABIMRSWX"));
		assertEquals(0, OS400JobDMAS400.mapCode(null, " ABIMRSWX"));
		assertEquals(OS400Job.USER_IDENTITY_SETTING_APPLICATION, OS400JobDMAS400.userIdentitySetting("APPLICATION"));
		assertEquals(OS400Job.USER_IDENTITY_SETTING_UNKNOWN, OS400JobDMAS400.userIdentitySetting(""));
		// Only the /QSYS.LIB/ form is shortened; a special value comes back unchanged.
		assertEquals("QGPL/QDFTJOBD", OS400JobDMAS400.qualified("/QSYS.LIB/QGPL.LIB/QDFTJOBD.JOBD"));
		assertEquals("*USRPRF", OS400JobDMAS400.qualified("*USRPRF"));

		OS400Job job = new OS400Job();
		job.setJobType(OS400ActiveJobProxy.JOB_TYPE_BATCH);
		job.setMessageReply(OS400Job.MESSAGE_REPLY_WAITING);
		assertEquals("Batch", job.getJobTypeAsString());
		assertEquals("Waiting for a reply", job.getMessageReplyAsString());
	}
}
