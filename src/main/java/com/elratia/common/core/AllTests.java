/*
 * Builds one JUnit 3 suite from the suites of the core subpackages listed below, so running this
 * class runs all of their tests together.
 */
package com.elratia.common.core;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests extends TestCase
{
	public AllTests(String name)
	{
		super(name);
	}

	public static Test suite()
	{
		TestSuite suite = new TestSuite();

		// Each subpackage's AllTests.suite() is nested as one child test, so a new subpackage is
		// included only when a line for it is added here.
		suite.addTest(com.elratia.common.core.access.AllTests.suite());
		suite.addTest(com.elratia.common.core.busobj.AllTests.suite());
		suite.addTest(com.elratia.common.core.client.AllTests.suite());
		suite.addTest(com.elratia.common.core.console.AllTests.suite());
		suite.addTest(com.elratia.common.core.filter.AllTests.suite());
		suite.addTest(com.elratia.common.core.network.AllTests.suite());
		suite.addTest(com.elratia.common.core.opal.AllTests.suite());
		suite.addTest(com.elratia.common.core.reporting.AllTests.suite());
		suite.addTest(com.elratia.common.core.schedule.AllTests.suite());
		suite.addTest(com.elratia.common.core.util.AllTests.suite());

		return suite;
	}
}
