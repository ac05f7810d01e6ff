package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.OS400ProfileDM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.ibm.as400.access.AS400;

import junit.framework.TestCase;

/**
 * How many pooled connections the profile manager holds at once; the pool is a stand-in that
 * counts borrows and releases.
 */
public class OS400ProfileDMAS400Test extends TestCase
{
	public void testGroupAuthorityHoldsOneConnectionAtATime()
	{
		final int[] held = new int[2]; // now, most at once
		OS400ProfileDMAS400 dm = new OS400ProfileDMAS400("TEST_POOL", OS400ProfileDM.NAME)
		{
			@Override
			protected WrappedAS400 borrowConnection(UserIdentity identity)
			{
				held[1] = Math.max(held[1], ++held[0]);
				return new WrappedAS400("localhost", "TESTER");
			}

			@Override
			protected void releaseConnection(AS400 as400)
			{
				held[0]--;
			}
		};
		try
		{
			dm.isGroupProfileAllObjectAuthority(UserIdentity.NO_USER_SPECIFIED);
		}
		catch (ResourceUnavailableException expected)
		{
			// no host to read the profile from
		}
		assertEquals("connections held at once", 1, held[1]);
		assertEquals("connections not released", 0, held[0]);
	}
}
