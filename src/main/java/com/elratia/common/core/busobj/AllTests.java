package com.elratia.common.core.busobj;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Collect and run any and all JUnit Tests defined for this package.
 */
public class AllTests extends TestCase {

	/**
	 * TestCase constructor with test case name
	 * 
	 * @param name
	 */
	public AllTests(String name) {
		super(name);
	}

	/**
	 * Construct the test suite pulling tests from each Test Case class in this
	 * package.
	 * 
	 * @return the Test Suite
	 */
	public static Test suite() {
		// Every test class in this package must be added here, or it is not run with this suite.
		TestSuite suite = new TestSuite();

		suite.addTestSuite(CommonVersionedObjectTest.class);
		suite.addTestSuite(DecimalNumberTest.class);
		suite.addTestSuite(FeedbackTest.class);
		suite.addTestSuite(InstalledProductTest.class);
		suite.addTestSuite(InstalledProductsTest.class);
		suite.addTestSuite(LocalizedDateTest.class);
		suite.addTestSuite(LocalizedTimeTest.class);
		suite.addTestSuite(LocalizedTimestampTest.class);
		suite.addTestSuite(ProxyTest.class);
		suite.addTestSuite(ProxyComparatorTest.class);
		suite.addTestSuite(RoutingIdentifierTest.class);
		suite.addTestSuite(SNMPTrapTest.class);
		suite.addTestSuite(SNMPTrapManagerTest.class);
		suite.addTestSuite(StaticDateTest.class);
		suite.addTestSuite(TimeOfDayTest.class);
		suite.addTestSuite(UserCredentialTest.class);
		suite.addTestSuite(UserIdentityTest.class);
		suite.addTestSuite(UserIdentityProxyTest.class);

		return suite;
	}

}
