/*
 * Exercises DataFilterMatcher by building DataFilter trees of FilterCriteria and asserting which
 * Proxy objects each tree accepts. Each criterion names a getter on the proxy, a comparison value
 * and an integer operator code. Each filter carries an integer conjunction and may nest child
 * filters. setUp builds three proxies with Integer keys, one proxy with a Date key, and two nested
 * filters shared by testBigFilter and testDeepFilter; the single-criterion tests build their own
 * filter and a fresh matcher. A failed getter lookup is expected to surface as
 * ActionFailedException, and the static evaluate entry point is checked on two equal strings.
 */
package com.elratia.common.core.filter;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.busobj.Proxy;

import java.util.Date;

import junit.framework.TestCase;

public class FilterMatcherTest extends TestCase {

    /**
     * p1, p2 and p3 carry Integer keys 12345, 234567 and 345678, which fall on both sides of the
     * 99999 and 100000 thresholds and of the In list used by the numeric tests.
     */
    private Proxy p1;
    private Proxy p2;
    private Proxy p3;
    /**
     * dateProxy is the only fixture whose getKey returns a Date, so the date tests run against it
     * alone.
     */
    private Proxy dateProxy;
    /**
     * then is a fixed instant strictly between longAgo and now, which lets the date tests check
     * the earlier side, the later side and the equal case of each ordering.
     */
    private Date then;
    private Date now;
    private Date longAgo;
    
    /**
     * Both trees are rebuilt before every test, so a test that changed them could not affect
     * another.
     */
    private DataFilter bigFilter;
    private DataFilter deepFilter;
    
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        
        p1 = new Proxy();
        p1.setName("Object 1");
        p1.setDescription("Nothing special");
        p1.setKey(new Integer(12345));
        // p2 and p3 both get productIIDInt 2, so the number-equality tests separate p1 from the
        // other two.
        p1.setProductIIDInt(1);
        
        p2 = new Proxy();
        p2.setName("Object 2");
        p2.setDescription("Even less special");
        p2.setKey(new Integer(234567));
        p2.setProductIIDInt(2);
        
        p3 = new Proxy();
        p3.setName("Different Name");
        // The empty description gives the ordering and does-not-contain tests an empty-string
        // case.
        p3.setDescription("");
        p3.setKey(new Integer(345678));
        p3.setProductIIDInt(2);
        
        then = new Date(1234567890000L);
        // now is read at setUp time and so is later than then; the date less-than and greater-than
        // tests depend on that ordering.
        now = new Date();
        longAgo = new Date(0L);
        
        dateProxy = new Proxy();
        dateProxy.setName("Date proxy");
        dateProxy.setDescription("Uses a Date for its Key");
        dateProxy.setKey(then);
        
        // bigFilter's top level pairs a key criterion, which every Integer key here passes, with
        // one child filter on name and description.
        bigFilter = new DataFilter();
        bigFilter.setConjunction(0);
        bigFilter.addCriteria(new FilterCriteria("getKey", "0", 4));
        
        DataFilter subFilter = new DataFilter();
        subFilter.setConjunction(0);
        subFilter.addCriteria(new FilterCriteria("getName", "Object", 9));
        subFilter.addCriteria(new FilterCriteria("getDescription", "Object", 11));
        
        bigFilter.addFilter(subFilter);
        
        // deepFilter nests six filters. subFilter1 and subFilter2 use conjunction 1. subFilter3 to
        // subFilter6 use conjunction 0, and each tests only getKey against "0", so they treat p1,
        // p2 and p3 alike.
        deepFilter = new DataFilter();
        deepFilter.setConjunction(0);
        deepFilter.addCriteria(new FilterCriteria("getKey", "0", 4));
        
        DataFilter subFilter1 = new DataFilter();
        subFilter1.setConjunction(1);
        subFilter1.addCriteria(new FilterCriteria("getName", "Object", 9));
        subFilter1.addCriteria(new FilterCriteria("getName", "Diff", 6));
        
        DataFilter subFilter2 = new DataFilter();
        subFilter2.setConjunction(1);
        subFilter2.addCriteria(new FilterCriteria("getName", "1", 9));
        subFilter2.addCriteria(new FilterCriteria("getDescription", "special", 11));
        
        DataFilter subFilter3 = new DataFilter();
        subFilter3.setConjunction(0);
        subFilter3.addCriteria(new FilterCriteria("getKey", "0", 4));
        
        DataFilter subFilter4 = new DataFilter();
        subFilter4.setConjunction(0);
        subFilter4.addCriteria(new FilterCriteria("getKey", "0", 4));

        DataFilter subFilter5 = new DataFilter();
        subFilter5.setConjunction(0);
        subFilter5.addCriteria(new FilterCriteria("getKey", "0", 4));
        
        DataFilter subFilter6 = new DataFilter();
        subFilter6.setConjunction(0);
        subFilter6.addCriteria(new FilterCriteria("getKey", "0", 4));

        // Children are attached innermost first; the resulting chain is deepFilter, subFilter1,
        // subFilter2, subFilter3, subFilter4, subFilter5, subFilter6.
        subFilter5.addFilter(subFilter6);
        subFilter4.addFilter(subFilter5);
        subFilter3.addFilter(subFilter4);
        subFilter2.addFilter(subFilter3);
        
        subFilter1.addFilter(subFilter2);
        deepFilter.addFilter(subFilter1);
    }

    @Override
    protected void tearDown() throws Exception {
        p1 = null;
        p2 = null;
        p3 = null;
        then = null;
        now = null;
        longAgo = null;
        dateProxy = null;
        bigFilter = null;
        deepFilter = null;
        super.tearDown();
    }

    public void testStringEqual() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getName", "Object 1", 0));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(true, matcher.matches(p1));
        assertEquals(false, matcher.matches(p2));
    }
    
    public void testStringEqualsWithNotConjunction() throws Exception {
        DataFilter df = new DataFilter();
        // Conjunction 2 inverts the outcome of the same criterion used in testStringEqual: p1 now
        // fails and p2 passes.
        df.setConjunction(2);
        df.addCriteria(new FilterCriteria("getName", "Object 1", 0));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(false, matcher.matches(p1));
        assertEquals(true, matcher.matches(p2));
    }
    
    public void testStringEqualIgnoreCase() throws Exception {
        DataFilter df = new DataFilter();
        FilterCriteria fc = new FilterCriteria("getName", "obJEct 1", 0);
        // The flag is set on the criterion itself, not on the filter or the matcher; without it
        // "obJEct 1" would not equal "Object 1".
        fc.setIgnoreCase(true);
        df.addCriteria(fc);
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(true, matcher.matches(p1));
        assertEquals(false, matcher.matches(p2));
    }
    
    public void testStringNotEqual() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getName", "Object 1", 1));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(false, matcher.matches(p1));
        assertEquals(true, matcher.matches(p2));
    }
    
    public void testStringLessThan() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getDescription", "In Between Value", 5));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(false, matcher.matches(p1));    // 'Nothing special' > 'In Between Value'
        assertEquals(true, matcher.matches(p2));    // 'Even less special' < 'In Between Value'
        assertEquals(true, matcher.matches(p3));    // '' < 'In Between Value'
    }
    
    public void testStringGreaterThan() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getDescription", "In Between Value", 4));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(true, matcher.matches(p1));    // 'Nothing special' > 'In Between Value'
        assertEquals(false, matcher.matches(p2));    // 'Even less special' < 'In Between Value'
        assertEquals(false, matcher.matches(p3));    // '' < 'In Between Value'
    }
    
    public void testStringContains() throws Exception {
        DataFilter df = new DataFilter();
        // p3's name "Different Name" lacks "Object" and both other names contain it; the same
        // criterion reappears inside bigFilter and deepFilter.
        df.addCriteria(new FilterCriteria("getName", "Object", 9));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(true, matcher.matches(p1));
        assertEquals(true, matcher.matches(p2));
        assertEquals(false, matcher.matches(p3));
    }

    public void testStringDoesNotContain() throws Exception {
        DataFilter df = new DataFilter();
        // The expected results are the complement of a contains test on "Different": only p3's
        // name includes it.
        df.addCriteria(new FilterCriteria("getName", "Different", 11));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(true, matcher.matches(p1));
        assertEquals(true, matcher.matches(p2));
        assertEquals(false, matcher.matches(p3));
    }

    public void testStringStartsWith() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getName", "Object", 6));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(true, matcher.matches(p1));
        assertEquals(true, matcher.matches(p2));
        assertEquals(false, matcher.matches(p3));
    }

    public void testStringDoesNotStartWith() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getName", "Diff", 10));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(true, matcher.matches(p1));
        assertEquals(true, matcher.matches(p2));
        assertEquals(false, matcher.matches(p3));
    }
    
    public void testStringIn() throws Exception {
        DataFilter df = new DataFilter();
        // The value is a comma-separated list. Only "Object 1" equals a whole entry, so "Object 2"
        // is rejected even though it shares the "Object " prefix with that entry.
        df.addCriteria(new FilterCriteria("getName", "Blah,Object 1,Something", 7));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(true, matcher.matches(p1));
        assertEquals(false, matcher.matches(p2));
        assertEquals(false, matcher.matches(p3));
    }
    
    public void testStringNotIn() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getName", "Blah,Object 1,Something", 8));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(false, matcher.matches(p1));
        assertEquals(true, matcher.matches(p2));
        assertEquals(true, matcher.matches(p3));
    }
    
    public void testNumberEqual() throws Exception {
        DataFilter df = new DataFilter();
        // The comparison value is an Integer, matched against getProductIIDInt rather than getKey.
        df.addCriteria(new FilterCriteria("getProductIIDInt", Integer.valueOf(1), 0));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(true, matcher.matches(p1));
        assertEquals(false, matcher.matches(p2));
        assertEquals(false, matcher.matches(p3));
    }
    
    public void testNumberNotEqual() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getProductIIDInt", Integer.valueOf(1), 1));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(false, matcher.matches(p1));
        assertEquals(true, matcher.matches(p2));
        assertEquals(true, matcher.matches(p3));
    }

    public void testNumberIn() throws Exception {
        DataFilter df = new DataFilter();
        // The list is text while getKey returns an Integer. p1's key 12345 is an entry; 234567 and
        // 345678 are not. The list also holds 2, which is p2's productIIDInt but not its key.
        df.addCriteria(new FilterCriteria("getKey", "1,2,14,12345,90210,8675309", 7));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(true, matcher.matches(p1));
        assertEquals(false, matcher.matches(p2));
        assertEquals(false, matcher.matches(p3));
    }

    public void testNumberNotIn() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getKey", "1,2,14,12345,90210,8675309", 8));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(false, matcher.matches(p1));
        assertEquals(true, matcher.matches(p2));
        assertEquals(true, matcher.matches(p3));
    }

    public void testNumberLessThan() throws Exception {
        DataFilter df = new DataFilter();
        // The expected results require a numeric comparison of the text. Compared as strings,
        // "234567" would sort below "99999" because '2' < '9', yet p2 is expected to fail.
        df.addCriteria(new FilterCriteria("getKey", "99999", 5));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(true, matcher.matches(p1));
        assertEquals(false, matcher.matches(p2));
        assertEquals(false, matcher.matches(p3));
    }
    
    public void testNumberLessThanNumeric() throws Exception {
        DataFilter df = new DataFilter();
        // Same threshold as the text-valued test, so the pair shows that text and Integer values
        // give identical results.
        df.addCriteria(new FilterCriteria("getKey", Integer.valueOf(99999), 5));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(true, matcher.matches(p1));
        assertEquals(false, matcher.matches(p2));
        assertEquals(false, matcher.matches(p3));
    }
    
    public void testNumberGreaterThan() throws Exception {
        DataFilter df = new DataFilter();
        // Compared as strings, "12345" would sort above "100000" at the second character, yet p1
        // is expected to fail, so this too relies on numeric comparison.
        df.addCriteria(new FilterCriteria("getKey", "100000", 4));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(false, matcher.matches(p1));
        assertEquals(true, matcher.matches(p2));
        assertEquals(true, matcher.matches(p3));
    }

    public void testNumberGreaterThanNumeric() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getKey", Integer.valueOf(100000), 4));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(false, matcher.matches(p1));
        assertEquals(true, matcher.matches(p2));
        assertEquals(true, matcher.matches(p3));
    }

    public void testDateEquals() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getKey", then, 0));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(true, matcher.matches(dateProxy));
    }

    public void testDateEqualsNoMatch() throws Exception {
        DataFilter df = new DataFilter();
        // now is later than then, so the two Dates differ and equality fails.
        df.addCriteria(new FilterCriteria("getKey", now, 0));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(false, matcher.matches(dateProxy));
    }
    
    public void testDateNotEqual() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getKey", now, 1));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(true, matcher.matches(dateProxy));
    }

    public void testDateNotEqualNoMatch() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getKey", then, 1));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(false, matcher.matches(dateProxy));
    }

    public void testDateLessThanMatch() throws Exception {
        DataFilter df = new DataFilter();
        // dateProxy's key then lies before now, so it passes. testDateLessThanNoMatch swaps the
        // bound for longAgo, which lies before then.
        df.addCriteria(new FilterCriteria("getKey", now, 5));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(true, matcher.matches(dateProxy));
    }

    public void testDateLessThanNoMatch() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getKey", longAgo, 5));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(false, matcher.matches(dateProxy));
    }

    public void testDateGreaterThan() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getKey", longAgo, 4));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(true, matcher.matches(dateProxy));
    }

    public void testDateGreaterThanNoMatch() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getKey", now, 4));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(false, matcher.matches(dateProxy));
    }

    public void testDateEqualGreaterThan() throws Exception {
        DataFilter df = new DataFilter();
        // Both sides of the inclusive bound are covered: longAgo is strictly earlier than then,
        // and then itself must also pass. That separates this operator from the strict
        // greater-than test.
        df.addCriteria(new FilterCriteria("getKey", longAgo, 2));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        assertEquals(true, matcher.matches(dateProxy));
        
        df = new DataFilter();
        df.addCriteria(new FilterCriteria("getKey", then, 2));
        matcher = new DataFilterMatcher(df);
        assertEquals(true, matcher.matches(dateProxy));
    }
    
    public void testDateEqualGreaterThanNoMatch() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getKey", now, 2));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(false, matcher.matches(dateProxy));
    }
    
    public void testDateEqualLessThan() throws Exception {
        DataFilter df = new DataFilter();
        // Mirror of the previous test: now is later than then, and then equals itself, so both
        // filters accept dateProxy.
        df.addCriteria(new FilterCriteria("getKey", now, 3));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        assertEquals(true, matcher.matches(dateProxy));
        
        df = new DataFilter();
        df.addCriteria(new FilterCriteria("getKey", then, 3));
        matcher = new DataFilterMatcher(df);
        assertEquals(true, matcher.matches(dateProxy));
    }
    
    public void testDateEqualLessThanNoMatch() throws Exception {
        DataFilter df = new DataFilter();
        df.addCriteria(new FilterCriteria("getKey", longAgo, 3));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        assertEquals(false, matcher.matches(dateProxy));
    }
    
    public void testBigFilter() throws Exception {
        // Trace for p1: key 12345 passes the top-level key criterion, its name contains "Object"
        // and its description "Nothing special" lacks "Object", so it is accepted; p2 follows the
        // same path. p3 fails only the name criterion, and its expected false shows that one
        // failing criterion rejects a proxy under conjunction 0.
        DataFilterMatcher matcher = new DataFilterMatcher(bigFilter);
        
        assertEquals(true, matcher.matches(p1));
        assertEquals(true, matcher.matches(p2));
        assertEquals(false, matcher.matches(p3));
    }
    
    public void testDeepFilter() throws Exception {
        // Only p2 is expected to be rejected. All three pass the key criteria. In subFilter1, p1
        // and p2 have names containing "Object" and p3's name starts with "Diff". The difference
        // lies in subFilter2, where p2 is the only proxy failing both criteria: its name lacks "1"
        // and its description contains "special". p1 passes on the "1" in "Object 1", and p3
        // passes because its empty description lacks "special".
        DataFilterMatcher matcher = new DataFilterMatcher(deepFilter);
        
        assertEquals(true, matcher.matches(p1));
        assertEquals(false, matcher.matches(p2));
        assertEquals(true, matcher.matches(p3));
    }
    
    public void testBadFilter() {
        DataFilter df = new DataFilter();
        // Proxy is expected to expose no getBogus getter, so retrieving the value fails inside
        // matches.
        df.addCriteria(new FilterCriteria("getBogus", "1234", 0));
        DataFilterMatcher matcher = new DataFilterMatcher(df);
        
        // Any exceptions thrown from the proxy should be packaged as an ActionFailedException
        try {
            matcher.matches(p1);
            fail("Filter allowed bogus method name");
        } catch(ActionFailedException df2) {
            // we'll just assume it is correct.
        }
    }
    
    public void testStaticCompare() throws Exception {
        String s1 = "abc";
        String s2 = "abc";
        
        // evaluate is called statically with two values and an operator code, with no filter,
        // proxy or matcher involved.
        assertEquals(true, DataFilterMatcher.evaluate(s1, s2, 0));
    }
    
    public void testSetAutoParseNumbers() {
        DataFilter df = new DataFilter();
        // matches is never called here, so the bogus getter name is never looked up and causes no
        // failure.
        df.addCriteria(new FilterCriteria("getBogus", "1234", 0));
        DataFilterMatcher matcher = new DataFilterMatcher(df);

        matcher.setAutoParseNumbers(false);
        assertFalse(matcher.getAutoParseNumbers());
        matcher.setAutoParseNumbers(true);
        assertTrue(matcher.getAutoParseNumbers());
    }

    public void testHandleFilterWithNoCriteria() throws Exception {
        DataFilter df = new DataFilter();
        DataFilterMatcher matcher = new DataFilterMatcher(df);

        // Making this call will result in the handleFilter method being called and must result in a return of true
        assertTrue(matcher.matches(p1));
    }

    public void testHandleFilterWithCustomCriteria() throws Exception {
        DataFilter df = new DataFilter();
        df.setConjunction(2);

        // The anonymous CustomFilterCriteria supplies its own matches(Object), which always
        // returns false, so the outcome depends only on the filter's conjunction.
        FilterCriteria fc = new CustomFilterCriteria() {

            @Override
            public boolean matches(Object testValue) {
                // This is a terrible way to match anything, but we're trying to test handling of custom criteria
                return false;
            }
        };

        df.addCriteria(fc);
        DataFilterMatcher matcher = new DataFilterMatcher(df);

        // Making this call will result in the handleFilter method being called and must result in a return of true
        assertTrue(matcher.matches(p1));

        // Let's also check that the negation is correctly applied to the custom filter's result
        df.setConjunction(0);
        // A new matcher is built after the conjunction changes on the same DataFilter. The
        // expected false shows that conjunction 0 passes the custom result through unchanged.
        matcher = new DataFilterMatcher(df);
        assertFalse(matcher.matches(p1));
    }
}
