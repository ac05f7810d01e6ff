/*
 * Checks InstalledProduct with JUnit 3. The tests cover how the constructors trim text and turn a
 * null or blank relMod or library into an empty string, how the static lookups map APPL_ indexes
 * to codes and descriptions and back, when isInstalled reports true, and that equality follows the
 * application code alone. setUp gives every test a fresh no-argument instance whose fields all
 * start empty.
 */
package com.elratia.common.core.busobj;

import junit.framework.TestCase;

public class InstalledProductTest extends TestCase {
    InstalledProduct ip;

    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        ip = new InstalledProduct();
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        ip = null;
        super.tearDown();
    }

    public void testGetLibraryName(){
        //set Library Name to null
        ip = new InstalledProduct("RBT", "RELMOD", null);
        //get back Library Name, should be empty String
        assertEquals("", ip.getLibraryName());

        // A blank library is normalized the same way as null, so both calls above yield an empty
        // string.
        ip = new InstalledProduct("RBT", "RELMOD", "");
        assertEquals("", ip.getLibraryName());

        ip = new InstalledProduct("RBT", "RELMOD", "SOMELIB");
        assertEquals("SOMELIB", ip.getLibraryName());

        // The setter stores its argument as given, with no trimming, unlike the constructor.
        ip.setLibraryName("NEWLIB");
        assertEquals("NEWLIB", ip.getLibraryName());
    }

    public void testGetApplCode(){
        ip = new InstalledProduct("RBT", "RELMOD", "ROBOTLIB");
        assertEquals("RBT", ip.getApplCode());
        ip.setApplCode("CON");
        assertEquals("CON", ip.getApplCode());
    }

    public void testGetDescription(){
        // The int constructor turns index 0 into the code UNK through getApplCode, and
        // getDescription then finds Unknown by that code. An empty relMod is accepted here, but a
        // null or blank code would not be.
        ip = new InstalledProduct(InstalledProduct.APPL_UNKNOWN, "", "SOMELIB");
        assertEquals("Unknown", ip.getDescription());
    }
    
    public void testIsInstalled() {
        ip.setRelMod("");
        ip.setLibraryName("");
    	
    	assertFalse(ip.isInstalled());
    	
        // isInstalled needs both relMod and library to be longer than one character, so the
        // one-letter values X and L still count as not installed.
        ip.setRelMod("X");
        ip.setLibraryName("L");
    	assertFalse(ip.isInstalled());
    	
        ip.setRelMod("XYZ");
        ip.setLibraryName("");
    	assertFalse(ip.isInstalled());
    	
        ip.setRelMod("");
        ip.setLibraryName("SOMELIB");
    	assertFalse(ip.isInstalled());
    	
        // XYZ has length 3 and SOMELIB has length 7, both above 1, so only this pair reports
        // installed.
        ip.setRelMod("XYZ");
        ip.setLibraryName("SOMELIB");
    	assertTrue(ip.isInstalled());
    }

    public void testGetRelMod(){
        ip = new InstalledProduct("RBT", "R10M02  ", "ROBOTLIB");
        //empty spaces should be trimmed in the get value
        assertEquals("R10M02", ip.getRelMod());
        ip.setRelMod("R10M03");
        assertEquals("R10M03", ip.getRelMod());
        // Constructor input R10M02 with two trailing spaces came back trimmed, but setRelMod keeps
        // spaces exactly as given.
        ip.setRelMod("  SQUIGGLE  ");
        assertEquals("  SQUIGGLE  ", ip.getRelMod());
    }

    public void testGetNumApps(){
        // 41 is the length of the APPL code table, which covers indexes 0 through 40. Adding a
        // code there changes this count.
        assertEquals(41, InstalledProduct.getNumApps());
    }

    public void testGetDescriptionString(){
        // The String lookup scans APPL linearly and returns null for an unknown code, while the
        // int overloads throw.
        assertEquals("Unknown", InstalledProduct.getDescription("UNK"));
        assertEquals("Robot SCHEDULE", InstalledProduct.getDescription("RBT"));
        //what if we use a code we don't know
        assertNull(InstalledProduct.getDescription("666"));
    }

    public void testGetApplCodeInt(){
        assertEquals("UNK", InstalledProduct.getApplCode(InstalledProduct.APPL_UNKNOWN));
        assertEquals("RBT", InstalledProduct.getApplCode(InstalledProduct.APPL_SCHEDULE));
        assertEquals("CON", InstalledProduct.getApplCode(InstalledProduct.APPL_CONSOLE));

        // Indexes below zero, or at or past APPL.length, throw IllegalArgumentException. fail runs
        // only when no exception escapes.
        try{
            //negative
            InstalledProduct.getApplCode(-1);
            fail("getApplCode(int) returned value for negative application code");
        }catch(IllegalArgumentException e){
            // expected
        }

        try{
            //invalid
            InstalledProduct.getApplCode(2423423);
            fail("getApplCode(int) returned value for invalid application code");
        }catch(IllegalArgumentException e){
            // expected
        }
    }

    public void testGetDescriptionInt(){
        assertEquals("Unknown", InstalledProduct.getDescription(InstalledProduct.APPL_UNKNOWN));
        assertEquals("Robot SCHEDULE", InstalledProduct.getDescription(InstalledProduct.APPL_SCHEDULE));
        assertEquals("Robot CONSOLE", InstalledProduct.getDescription(InstalledProduct.APPL_CONSOLE));

        try{
            //negative
            InstalledProduct.getDescription(-1);
            fail("getDescription(int) returned value for negative application code");
        }catch(IllegalArgumentException e){
            // expected
        }

        try{
            //invalid
            InstalledProduct.getDescription(2423423);
            fail("getDescription(int) returned value for invalid application code");
        }catch(IllegalArgumentException e){
            // expected
        }
    }

    public void testGetProductCodes(){
        // The method returns a newly filled copy of the code table, so changing pc cannot alter
        // APPL.
        String[] pc = InstalledProduct.getProductCodes();

        assertTrue(arrayContains(pc, "UNK"));
        assertTrue(arrayContains(pc, "RBT"));
        assertTrue(arrayContains(pc, "CON"));

        assertFalse(arrayContains(pc, "666"));
    }

    public void testGetIDFromApplCode(){
        assertEquals(InstalledProduct.APPL_UNKNOWN, InstalledProduct.getIDFromApplCode("UNK"));
        assertEquals(InstalledProduct.APPL_SCHEDULE, InstalledProduct.getIDFromApplCode("RBT"));
        assertEquals(InstalledProduct.APPL_CONSOLE, InstalledProduct.getIDFromApplCode("CON"));

        // An unknown code here throws IllegalArgumentException instead of returning a sentinel
        // index.
        try{
            //invalid
            InstalledProduct.getIDFromApplCode("666");
            fail("getIDFromApplCode(String) returned value for invalid application code");
        }catch(IllegalArgumentException e){
            // expected
        }
    }

    public void testDoNotInvoke(){
        String[] dni = ip.doNotInvoke();
        assertEquals(2, dni.length);
        assertTrue(arrayContains(dni, "getDescription"));
        assertTrue(arrayContains(dni, "isInstalled"));
    }

    public void testEqualsObject() {
        //not null
        assertFalse(ip.equals(new Object()));
        //object
        assertTrue(ip.equals(ip));
        //same application code
        ip.setApplCode("RBT");
        // Index 1 resolves to RBT, so ip2 equals ip. Its relMod and library take no part in the
        // comparison.
        InstalledProduct ip2 = new InstalledProduct(1, "","");
        assertTrue(ip.equals(ip2));
        //different value
        ip.setApplCode("CON");
        assertFalse(ip.equals(ip2));
    }

    /**
     * Tests if the provided array contains the requested String.
     * @param array The array to be searched.
     * @param str The String to be found in the array.
     * @return Returns true if the String is in the array or false if it is not.
     */
    private static boolean arrayContains(String[] array, String str){
        // Calls equals on each array element, so a null element would throw NullPointerException.
        // The arrays passed here come from the class and hold no nulls.
        for(String s : array){
            if(s.equals(str))
                return true;
        }
        return false;
    }
}
