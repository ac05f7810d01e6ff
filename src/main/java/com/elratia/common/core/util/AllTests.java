/*
 * Gathers the util package's JUnit 3 test classes into one suite, which a JUnit runner picks up
 * through the static suite method.
 */
package com.elratia.common.core.util;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests extends TestCase
{

    public AllTests(String s)
    {
        super(s);
    }

    /**
     * Each addTestSuite call includes every test method of that class, so a new test class runs
     * here only once it is added to this list.
     */
    public static Test suite()
    {
        TestSuite suite = new TestSuite();
        suite.addTestSuite(ConvertTest.class);
        suite.addTestSuite(EBCDICComparatorTest.class);
        suite.addTestSuite(EqualTest.class);
        suite.addTestSuite(HelpInfoTest.class);
        suite.addTestSuite(IDGeneratorTest.class);
        suite.addTestSuite(ObjectNameValidatorTest.class);
        suite.addTestSuite(ParameterTest.class);
        suite.addTestSuite(MessageUtilTest.class);
        suite.addTestSuite(TargetVersionInfoTest.class);
        suite.addTestSuite(TextFolderTest.class);

        return suite;
    }
}
