/*
 * JUnit 3 tests that fix the contract of ObjectNameValidator.chkValidHSName, each calling it with
 * one input and treating one specific exception as success. Null input must raise
 * NullPointerException, while blank, too-long, digit-first and punctuation-containing names must
 * raise IllegalArgumentException. Names built from upper-case letters, digits and underscores must
 * pass without throwing.
 */
package com.elratia.common.core.util;

import junit.framework.TestCase;

public class ObjectNameValidatorTest extends TestCase
{

    protected void setUp() throws Exception
    {
        super.setUp();
    }

    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    public void testNullIsNotAValidName()
    {
        try
        {
            // A null name is expected to fail with NullPointerException rather than
            // IllegalArgumentException; any other exception type escapes the catch and errors the
            // test.
            ObjectNameValidator.chkValidHSName(null);
            fail("chkValidHSName() accepted null value");
        }
        catch (NullPointerException ex)
        {
            //good
        }
    }

    public void testBlankIsNotAValidName()
    {
        try
        {
            // Four spaces: a name made only of whitespace counts as blank and must be rejected.
            ObjectNameValidator.chkValidHSName("    ");
            fail("chkValidHSName() accepted blank value");
        }
        catch (IllegalArgumentException ex)
        {
            //good
        }
    }

    public void testLengthCannotExceedTenCharacters()
    {
        try
        {
            // Eleven letters, one past the ten-character limit this test expects.
            ObjectNameValidator.chkValidHSName("ABCDEFGHIJK");
            fail("chkValidHSName() accepted value too long for name");
        }
        catch (IllegalArgumentException ex)
        {
            //good
        }
    }

    public void testFirstCharacterOfNameMustBeALetter()
    {
        try
        {
            ObjectNameValidator.chkValidHSName("0ABC");
            fail("chkValidHSName() accepted value that does not start with a letter");
        }
        catch (IllegalArgumentException ex)
        {
            //good
        }
    }

    public void testAllCharactersMustBeValid()
    {
        try
        {
            ObjectNameValidator.chkValidHSName("ABC!DEF");
            fail("chkValidHSName() accepted value that contains an invalid character");
        }
        catch (IllegalArgumentException ex)
        {
            //good
        }
    }

    public void testNamesCanContainAnyLetterNumberOrUnderscore()
    {
        // Together these six names cover every upper-case letter A-Z, every digit 0-9 and the
        // underscore, so each of those characters is accepted at least once; any exception here
        // fails the test.
        ObjectNameValidator.chkValidHSName("ABCDE0");
        ObjectNameValidator.chkValidHSName("FGHIJ1");
        ObjectNameValidator.chkValidHSName("KLMNO2");
        ObjectNameValidator.chkValidHSName("PQRST3");
        ObjectNameValidator.chkValidHSName("UVWXY4");
        ObjectNameValidator.chkValidHSName("Z56789_");
    }

    public void testDeprecatedMethod()
    {
        // Just make sure that the deprecated method returns something and doesn't blow up.
        assertTrue(ObjectNameValidator.getAllPossibleValidObjectOrLibraryNameCharacters().size() > 30);
    }

}
