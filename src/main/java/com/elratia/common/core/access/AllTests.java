/*
 * Collects the access package's JUnit 3 test classes into one suite and nests the dataset
 * subpackage's suite, so the core AllTests can take this whole package through one call.
 */
package com.elratia.common.core.access;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests extends TestCase
{

	/**
	 * The name constructor is the JUnit 3 TestCase form; the tests themselves are assembled by the
	 * static suite method.
	 */
	public AllTests(String name)
	{
		super(name);
	}

	public static Test suite()
	{
		TestSuite suite = new TestSuite();
		// addTestSuite finds each class's public test methods by reflection, so a new test class
		// in this package runs only after it is listed here.
		suite.addTestSuite(AbstractManagerTest.class);
		suite.addTestSuite(AbstractManagerLoaderTest.class);
		suite.addTestSuite(ActionFailedExceptionTest.class);
		suite.addTestSuite(BadDataArrayExceptionTest.class);
		suite.addTestSuite(DataSetExceptionTest.class);
		suite.addTestSuite(ExistsAlreadyExceptionTest.class);
		suite.addTestSuite(GenericManagerLoaderTest.class);
		suite.addTestSuite(InterfaceVersionMismatchTest.class);
		suite.addTestSuite(InvalidIdentityExceptionTest.class);
		suite.addTestSuite(ManagerNotFoundExceptionTest.class);
		suite.addTestSuite(ManagerNotUniqueExceptionTest.class);
		suite.addTestSuite(ManagerPlugInExceptionTest.class);
		suite.addTestSuite(ManagerRegistryTest.class);
		suite.addTestSuite(MissingIdentityExceptionTest.class);
		suite.addTestSuite(MultipleMatchesExceptionTest.class);
		suite.addTestSuite(NoDataExceptionTest.class);
		suite.addTestSuite(NotAuthorizedExceptionTest.class);
		suite.addTestSuite(NotDeletedExceptionTest.class);
		suite.addTestSuite(NotSavedExceptionTest.class);
		suite.addTestSuite(ProductMissingExceptionTest.class);
		suite.addTestSuite(ResourceUnavailableExceptionTest.class);
		suite.addTestSuite(TooManyUpdatedExceptionTest.class);
		suite.addTestSuite(UserProgramCallExceptionTest.class);
		suite.addTestSuite(WarningExceptionTest.class);
		
		// The dataset subpackage supplies its own suite, which is nested as a single child test.
		suite.addTest(com.elratia.common.core.access.dataset.AllTests.suite());

		return suite;
	}

}
