/*
 * JUnit 3 tests that pin down the rules ObjectNameValidator.chkValidHSName enforces on names. Null
 * fails with NullPointerException, while blank input, more than ten characters, a first character
 * that is not a letter, or a character other than a letter, digit or underscore fails with
 * IllegalArgumentException.
 */
package com.elratia.common.core.util;

import java.util.Set;

import junit.framework.TestCase;

public class ObjectNameValidatorTest extends TestCase {

    protected void setUp() throws Exception {
        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }


    public void testNullIsNotAValidName() {
        try {
            ObjectNameValidator.chkValidHSName(null);
            fail("chkValidHSName() accepted null value");
        }
        catch (NullPointerException expected) {
            // expected
        }
    }


    public void testBlankIsNotAValidName() {
        try {
            ObjectNameValidator.chkValidHSName("    ");
            fail("chkValidHSName() accepted blank value");
        }
        catch (IllegalArgumentException expected) {
            // expected
        }
    }

    /**
     * ABCDEFGHIJK has eleven characters, one over the limit the test name gives.
     */
    public void testLengthCannotExceedTenCharacters() {
        try {
            ObjectNameValidator.chkValidHSName("ABCDEFGHIJK");
            fail("chkValidHSName() accepted value too long for name");
        }
        catch (IllegalArgumentException expected) {
            // expected
        }
    }

    public void testFirstCharacterOfNameMustBeALetter() {
        try {
            ObjectNameValidator.chkValidHSName("0ABC");
            fail("chkValidHSName() accepted value that does not start with a letter");
        }
        catch (IllegalArgumentException expected) {
            // expected
        }
    }

    public void testAllCharactersMustBeValid() {
        try {
            ObjectNameValidator.chkValidHSName("ABC!DEF");
            fail("chkValidHSName() accepted value that contains an invalid character");
        }
        catch (IllegalArgumentException expected) {
            // expected
        }
    }

    /**
     * Together these six names use every uppercase letter A to Z, every digit 0 to 9 and the
     * underscore, and each is at most ten characters long; any rejection throws and fails the
     * test.
     */
    public void testNamesCanContainAnyLetterNumberOrUnderscore() {
        ObjectNameValidator.chkValidHSName("ABCDE0");
        ObjectNameValidator.chkValidHSName("FGHIJ1");
        ObjectNameValidator.chkValidHSName("KLMNO2");
        ObjectNameValidator.chkValidHSName("PQRST3");
        ObjectNameValidator.chkValidHSName("UVWXY4");
        ObjectNameValidator.chkValidHSName("Z56789_");
    }

    /**
     * Only checks the size of the returned character set, not its contents: more than 30 members
     * passes.
     */
    public void testDeprecatedMethod() {
        Set<Character> set = ObjectNameValidator.getAllPossibleValidObjectOrLibraryNameCharacters();
        assertTrue(set.size() > 30);
    }

}
