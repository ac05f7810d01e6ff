/*
 * Checks GenericSortField's accessors, direction validation, secondary-sort chaining, cloning and
 * equality, using a primary field gsf that gets gsf2 as its secondary before each test. Equality
 * is expected to take the field, the direction and the secondary sort into account, with
 * secondaries compared by value rather than by identity. A minimal inner SortField,
 * OtherSortField, shows that a secondary need not be a GenericSortField, though clone() then
 * fails.
 */
package com.elratia.common.core.filter;

import junit.framework.TestCase;

public class GenericSortFieldTest extends TestCase {
    
    GenericSortField gsf;
    GenericSortField gsf2;
    
    @Override
    protected void setUp() throws Exception {
        super.setUp();

        // gsf sorts ascending (direction 0) on field 1001 and gsf2 descending (direction 1) on
        // field 2002; testEqualsObject builds copies of this pair to probe equals.
        gsf = new GenericSortField(1001, 0);
        gsf2 = new GenericSortField(2002, 1);
        gsf.setSecondarySort(gsf2);
    }

    @Override
    protected void tearDown() throws Exception {
        gsf = null;
        gsf2 = null;
        super.tearDown();
    }

    public void testGetField() {
        assertEquals(1001, gsf.getField());
        gsf.setField(2002);
        assertEquals(2002, gsf.getField());
    }
    
    public void testGetDirection() {
        assertEquals(0, gsf.getDirection());
        gsf.setDirection(1);
        assertEquals(1, gsf.getDirection());
    }

    public void testSetDirectionRejectsInvalidValues() {
        gsf.setDirection(0);
        assertEquals(0, gsf.getDirection());

        gsf.setDirection(1);
        assertEquals(1, gsf.getDirection());

        try {
            // -1234 is outside the accepted values 0 and 1, so the setter must throw rather than
            // store it.
            gsf.setDirection(-1234);   // Random invalid constant value
            fail("setDirection() accepted an invalid value");
        } catch (IllegalArgumentException e) {
            // Do nothing as this case is expected to be caught
        }
    }

    public void testIsAscending() {
        assertTrue(gsf.isAscending());
        gsf.setDirection(1);
        assertFalse(gsf.isAscending());
    }
    
    public void testIsDescending() {
        assertFalse(gsf.isDescending());
        gsf.setDirection(1);
        assertTrue(gsf.isDescending());
    }
    
    public void testDoNotInvoke() {
        String[] dni = gsf.doNotInvoke();
        // The expected result is null, not an empty array.
        assertNull(dni);
    }
    
    public void testGetSecondarySort() {
        gsf.setSecondarySort(gsf2);
        assertEquals(gsf2, gsf.getSecondarySort());
    }

    public void testSecondarySortCannotBePrimarySort() {
        // A fresh instance with no secondary replaces the setUp fixture before it tries to name
        // itself as its own secondary.
        gsf = new GenericSortField(1234, 0);
        try {
            gsf.setSecondarySort(gsf);
            fail("setSecondarySort() allowed primary sort field as secondary sort field");
        } catch (IllegalArgumentException e) {
            // Anything works
        }
    }

    public void testSecondarySortNeedNotBeGenericSortField() {
        gsf = new GenericSortField(1234, 0);
        OtherSortField osf = new OtherSortField(2345, 0);   // This class is private to the test class
        gsf.setSecondarySort(osf);

        assertEquals(osf, gsf.getSecondarySort());
    }

    public void testCloneRequiresSecondarySortIsAlsoGenericSortField() {
        gsf = new GenericSortField(1234, 0);
        OtherSortField osf = new OtherSortField(2345, 0);   // This class is private to the test class
        gsf.setSecondarySort(osf);

        try {
            gsf.clone();
            fail("clone() accepted secondary sort other than GenericSortField");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("secondary sort"));
        }
    }

    public void testClone() {
        GenericSortField clone = (GenericSortField) gsf.clone();
        // gsf carries gsf2 as its secondary, so equals can only hold if the clone carries an equal
        // secondary too.
        assertTrue(gsf.equals(clone));          // Test the equals()
        assertFalse(gsf == clone);              // Test the clone actually is a clone
    }

    public void testEqualsObject() {
        // gsfa differs from gsf only in holding a new secondary instance with the same values, and
        // it is expected to be equal, so secondaries compare by value. gsfb differs in direction,
        // gsfc in field, and gsfd has no secondary; each is expected to be unequal to gsfa.
        GenericSortField gsfa = new GenericSortField(1001, 0);
        gsfa.setSecondarySort(new GenericSortField(2002, 1));

        GenericSortField gsfb = new GenericSortField(1001, 1);
        gsfb.setSecondarySort(new GenericSortField(2002, 1));

        GenericSortField gsfc = new GenericSortField(1003, 0);
        gsfc.setSecondarySort(new GenericSortField(2002, 1));

        GenericSortField gsfd = new GenericSortField(1001, 0);
        
        assertFalse(gsf.equals(null));
        assertFalse(gsf.equals(new Object()));
        assertTrue(gsf.equals(gsf));
        assertFalse(gsfa.equals(gsfb));
        assertFalse(gsfa.equals(gsfc));
        assertFalse(gsfa.equals(gsfd));
        assertTrue(gsf.equals(gsfa));
        assertTrue(gsfa.equals(gsf));
    }

    /**
     * This is a bare minimum implementation of SortField so that tests can be performed against non-GenericSortField
     * objects. 
     */
    private class OtherSortField implements SortField {

        // Fields
        private int field;
        /**
         * direction is stored as given; nothing here rejects values other than 0 and 1.
         */
        private int direction;

        /**
         * Constructor
         *
         * @param field Field on which to sort
         * @param direction Sort direction
         */
        public OtherSortField(int field, int direction) {
            this.field = field;
            this.direction = direction;
        }

        /* (non-Javadoc)
         * @see com.elratia.common.core.filter.SortField#getDirection()
         */
        @Override
        public int getDirection() {
            return direction;
        }

        /* (non-Javadoc)
         * @see com.elratia.common.core.filter.SortField#getField()
         */
        @Override
        public int getField() {
            return field;
        }

        /* (non-Javadoc)
         * @see com.elratia.common.core.filter.SortField#getSecondarySort()
         */
        @Override
        public SortField getSecondarySort() {
            return null;  // Keep test cases simple
        }

        /* (non-Javadoc)
         * @see com.elratia.common.core.filter.SortField#isAscending()
         */
        @Override
        public boolean isAscending() {
            // Direction 0 reports ascending and 1 descending; any other value reports neither.
            return ((direction == 0) ? true : false);
        }

        /* (non-Javadoc)
         * @see com.elratia.common.core.filter.SortField#isDescending()
         */
        @Override
        public boolean isDescending() {
            return ((direction == 1) ? true : false);
        }

    }
}
