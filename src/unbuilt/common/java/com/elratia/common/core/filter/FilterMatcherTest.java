/*
 * Exercises DataFilterMatcher against three Proxy records and one Date-keyed Proxy. Each test
 * builds a DataFilter from FilterCriteria (getter name, filter value, operator code), wraps it in
 * a matcher and asserts whether each record matches. setUp rebuilds every fixture before each
 * test, so tests share no state; bigFilter and deepFilter are prebuilt nested trees used by one
 * test each. The expected outcomes rest on the fixture values: names, descriptions that sort
 * around "In Between Value", keys on either side of 99999 and 100000, and a date key between
 * longAgo and now.
 */
package com.elratia.common.core.filter;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.busobj.Proxy;

import java.util.Date;

import junit.framework.TestCase;

public class FilterMatcherTest extends TestCase {
   /**
    * p1, p2 and p3 differ in name, description, Integer key and product number, so each operator
    * test can expect a mix of hits and misses among them.
    */
   private Proxy p1;
   private Proxy p2;
   private Proxy p3;
   /**
    * longAgo is epoch zero and lies below then; the less-than test with now expects then to also
    * lie below the clock reading taken in setUp.
    */
   private Date then;
   private Date now;
   private Date longAgo;

   /**
    * Built in setUp rather than per test, so testBigFilter and testDeepFilter each get a fresh
    * tree.
    */
   private DataFilter bigFilter;
   private DataFilter deepFilter;

   /**
    * The only record whose key is a Date, so every Date-valued criterion is checked against this
    * object.
    */
   private Proxy dateProxy;

   public FilterMatcherTest() {
      super();
   }

   @Override
   protected void setUp() throws Exception {
      super.setUp();

      // Create some sample "data objects" (Proxy objects) for testing....
      p1 = new Proxy();
      p1.setName("Object 1");
      p1.setDescription("Nothing special");
      // Keys are Integers, yet several tests pass the filter value as a String, so those
      // expectations depend on the matcher reconciling the two types.
      p1.setKey(new Integer(12345));
      // p2 and p3 share product number 2, so every getProductIIDInt test expects them to fall on
      // the same side.
      p1.setProductIIDInt(1);

      p2 = new Proxy();
      p2.setName("Object 2");
      p2.setDescription("Even less special");
      p2.setKey(new Integer(234567));
      p2.setProductIIDInt(2);

      p3 = new Proxy();
      p3.setName("Different Name");
      // Empty description: it sorts before any non-empty string and contains no "special", which
      // both the less-than test and the deep filter test rely on.
      p3.setDescription("");
      p3.setKey(new Integer(345678));
      p3.setProductIIDInt(2);

      then = new Date(1234567890000l);
      now = new Date();
      longAgo = new Date(0l);

      // For fine-grained Date matching...
      dateProxy = new Proxy();
      dateProxy.setName("Date proxy");
      dateProxy.setDescription("Uses a Date for its Key");
      // The same Date instance later used as the filter value in the equality and equal-or-bound
      // tests, so those comparisons meet an exactly equal instant.
      dateProxy.setKey(then);

      // For testing a nested filter... Should match anything with a key
      // greater than "0" AND a name that contains "Object" AND a
      // description that does not contain "Object".
      bigFilter = new DataFilter();
      bigFilter.setConjunction(0);

      bigFilter.addCriteria(new FilterCriteria("getKey",
            "0",
            4));

      DataFilter subFilter = new DataFilter();
      subFilter.setConjunction(0);
      subFilter.addCriteria(new FilterCriteria("getName",
            "Object",
            9));
      subFilter.addCriteria(new FilterCriteria("getDescription",
            "Object",
            11));

      // None of the descriptions contain "Object", so the second sub-criterion passes for every
      // record and only the name check separates them.
      bigFilter.addFilter(subFilter);

      // For testing a deeply nested filter mixing AND and OR conjunctions.
      deepFilter = new DataFilter();
      deepFilter.setConjunction(0);

      deepFilter.addCriteria(new FilterCriteria("getKey",
            "0",
            4));

      DataFilter deepSubFilter = new DataFilter();
      deepSubFilter.setConjunction(1);
      deepSubFilter.addCriteria(new FilterCriteria("getName",
            "Object",
            9));
      deepSubFilter.addCriteria(new FilterCriteria("getName",
            "Diff",
            6));

      deepFilter.addFilter(deepSubFilter);

      DataFilter deepSubFilter2 = new DataFilter();
      deepSubFilter2.setConjunction(1);
      deepSubFilter2.addCriteria(new FilterCriteria("getName",
            "1",
            9));
      deepSubFilter2.addCriteria(new FilterCriteria("getDescription",
            "special",
            11));

      // Each later filter is added to the one before it, not to deepFilter, so the finished chain
      // runs seven DataFilters from deepFilter down to deepSubFilter6.
      deepSubFilter.addFilter(deepSubFilter2);

      DataFilter deepSubFilter3 = new DataFilter();
      deepSubFilter3.setConjunction(0);
      // This and the deeper filters repeat the positive-key check that every fixture key passes,
      // so the lower levels only check that evaluation descends through each level and returns.
      deepSubFilter3.addCriteria(new FilterCriteria("getKey",
            "0",
            4));

      deepSubFilter2.addFilter(deepSubFilter3);

      // Lets get a little crazy...
      DataFilter deepSubFilter4 = new DataFilter();
      deepSubFilter4.setConjunction(0);
      deepSubFilter4.addCriteria(new FilterCriteria("getKey",
            "0",
            4));

      deepSubFilter3.addFilter(deepSubFilter4);

      // Lets get even MORE crazy... A whole 6 filters deep!
      DataFilter deepSubFilter5 = new DataFilter();
      deepSubFilter5.setConjunction(0);
      deepSubFilter5.addCriteria(new FilterCriteria("getKey",
            "0",
            4));

      deepSubFilter4.addFilter(deepSubFilter5);

      // That's enough... Wrap it up..
      DataFilter deepSubFilter6 = new DataFilter();
      deepSubFilter6.setConjunction(0);
      deepSubFilter6.addCriteria(new FilterCriteria("getKey",
            "0",
            4));

      deepSubFilter5.addFilter(deepSubFilter6);
   }

   @Override
   protected void tearDown() throws Exception {
      // Clean up sample data objects...
      p1 = null;
      p2 = null;
      p3 = null;

      // Clean up dates, the date proxy and filters...
      then = null;
      now = null;
      longAgo = null;

      dateProxy = null;

      bigFilter = null;
      deepFilter = null;

      // Fields are nulled because JUnit 3 keeps each TestCase instance for the whole suite run,
      // which would otherwise keep every test's fixtures reachable.
      super.tearDown();
   }

   public void testStringEqual() throws Exception {
      DataFilter f = new DataFilter();
      f.addCriteria(new FilterCriteria("getName",
            "Object 1",
            0));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      // No setConjunction call here: the expectations require the default conjunction to pass a
      // lone criterion's result through unchanged.
      assertEquals(true, matcher.matches(p1));
      assertEquals(false, matcher.matches(p2));
   }

   public void testStringEqualsWithNotConjunction() throws Exception {
      DataFilter f = new DataFilter();
      // Same criterion as testStringEqual but with conjunction 2, and both expectations flip, so
      // this conjunction inverts a single criterion's result.
      f.setConjunction(2);
      f.addCriteria(new FilterCriteria("getName",
            "Object 1",
            0));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(false, matcher.matches(p1));
      assertEquals(true, matcher.matches(p2));
   }

   public void testStringEqualIgnoreCase() throws Exception {
      DataFilter f = new DataFilter();
      FilterCriteria crit = new FilterCriteria("getName",
            "obJEct 1",
            0);
      // p1 can match only because case is folded, making "obJEct 1" equal "Object 1"; p2 still
      // differs in its last character.
      crit.setIgnoreCase(true);

      f.addCriteria(crit);

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(true, matcher.matches(p1));
      assertEquals(false, matcher.matches(p2));
   }

   public void testStringNotEqual() throws Exception {
      DataFilter f = new DataFilter();
      f.addCriteria(new FilterCriteria("getName",
            "Object 1",
            1));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(false, matcher.matches(p1));
      assertEquals(true, matcher.matches(p2));
   }

   public void testStringLessThan() throws Exception {
      DataFilter f = new DataFilter();
      // Against "In Between Value" in String order, "Even less special" (E before I) and p3's
      // empty description sort below it and "Nothing special" (N after I) above, giving false,
      // true, true.
      f.addCriteria(new FilterCriteria("getDescription",
            "In Between Value",
            5));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(false, matcher.matches(p1));
      assertEquals(true, matcher.matches(p2));
      assertEquals(true, matcher.matches(p3));
   }

   public void testStringGreaterThan() throws Exception {
      DataFilter f = new DataFilter();
      // Same bound as the less-than test, so only p1's "Nothing special" lies above it.
      f.addCriteria(new FilterCriteria("getDescription",
            "In Between Value",
            4));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(true, matcher.matches(p1));
      assertEquals(false, matcher.matches(p2));
      assertEquals(false, matcher.matches(p3));
   }

   public void testStringContains() throws Exception {
      DataFilter f = new DataFilter();
      // "Object" occurs in "Object 1" and "Object 2" but not in "Different Name".
      f.addCriteria(new FilterCriteria("getName",
            "Object",
            9));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(true, matcher.matches(p1));
      assertEquals(true, matcher.matches(p2));
      assertEquals(false, matcher.matches(p3));
   }

   public void testStringDoesNotContain() throws Exception {
      DataFilter f = new DataFilter();
      // Only p3's name includes "Different", so it is the one record expected to fail.
      f.addCriteria(new FilterCriteria("getName",
            "Different",
            11));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(true, matcher.matches(p1));
      assertEquals(true, matcher.matches(p2));
      assertEquals(false, matcher.matches(p3));
   }

   public void testStringStartsWith() throws Exception {
      DataFilter f = new DataFilter();
      // "Object" begins both p1's and p2's names, while p3's name begins with "Diff".
      f.addCriteria(new FilterCriteria("getName",
            "Object",
            6));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(true, matcher.matches(p1));
      assertEquals(true, matcher.matches(p2));
      assertEquals(false, matcher.matches(p3));
   }

   public void testStringDoesNotStartWith() throws Exception {
      DataFilter f = new DataFilter();
      // Only "Different Name" begins with "Diff", so p3 alone is rejected.
      f.addCriteria(new FilterCriteria("getName",
            "Diff",
            10));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(true, matcher.matches(p1));
      assertEquals(true, matcher.matches(p2));
      assertEquals(false, matcher.matches(p3));
   }

   public void testStringIn() throws Exception {
      DataFilter f = new DataFilter();
      // Items are separated by commas only; "Object 1" keeps its inner space and is expected to
      // match p1 whole, while "Object 2" is not in the list and misses.
      f.addCriteria(new FilterCriteria("getName",
            "Blah,Object 1,Something",
            7));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(true, matcher.matches(p1));
      assertEquals(false, matcher.matches(p2));
      assertEquals(false, matcher.matches(p3));
   }

   public void testStringNotIn() throws Exception {
      DataFilter f = new DataFilter();
      // Same list as testStringIn, with every expectation reversed.
      f.addCriteria(new FilterCriteria("getName",
            "Blah,Object 1,Something",
            8));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(false, matcher.matches(p1));
      assertEquals(true, matcher.matches(p2));
      assertEquals(true, matcher.matches(p3));
   }

   public void testNumberEqual() throws Exception {
      DataFilter f = new DataFilter();
      // An Integer filter value against an int getter result; p2 and p3 both return 2, so both
      // miss.
      f.addCriteria(new FilterCriteria("getProductIIDInt",
            Integer.valueOf(1),
            0));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(true, matcher.matches(p1));
      assertEquals(false, matcher.matches(p2));
      assertEquals(false, matcher.matches(p3));
   }

   public void testNumberNotEqual() throws Exception {
      DataFilter f = new DataFilter();
      // Gives the reverse of testNumberEqual for each record.
      f.addCriteria(new FilterCriteria("getProductIIDInt",
            Integer.valueOf(1),
            1));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(false, matcher.matches(p1));
      assertEquals(true, matcher.matches(p2));
      assertEquals(true, matcher.matches(p3));
   }

   public void testNumberIn() throws Exception {
      DataFilter f = new DataFilter();
      // p1's key 12345 is a list item; p2's 234567 is expected to miss even though "2" is an item
      // and a prefix of it, so items are compared as whole values.
      f.addCriteria(new FilterCriteria("getKey",
            "1,2,14,12345,90210,8675309",
            7));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(true, matcher.matches(p1));
      assertEquals(false, matcher.matches(p2));
      assertEquals(false, matcher.matches(p3));
   }

   public void testNumberNotIn() throws Exception {
      DataFilter f = new DataFilter();
      // Same list as testNumberIn, with every expectation reversed.
      f.addCriteria(new FilterCriteria("getKey",
            "1,2,14,12345,90210,8675309",
            8));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(false, matcher.matches(p1));
      assertEquals(true, matcher.matches(p2));
      assertEquals(true, matcher.matches(p3));
   }

   public void testNumberLessThan() throws Exception {
      DataFilter f = new DataFilter();
      // Compared as text, "234567" would sort below "99999" ('2' before '9') and p2 would pass;
      // the expected false for p2 shows the comparison is numeric: 12345 < 99999 < 234567.
      f.addCriteria(new FilterCriteria("getKey",
            "99999",
            5));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(true, matcher.matches(p1));
      assertEquals(false, matcher.matches(p2));
      assertEquals(false, matcher.matches(p3));
   }

   public void testNumberLessThanNumeric() throws Exception {
      DataFilter f = new DataFilter();
      // Same bound given as an Integer, so String and numeric filter values must give identical
      // results.
      f.addCriteria(new FilterCriteria("getKey",
            Integer.valueOf(99999),
            5));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(true, matcher.matches(p1));
      assertEquals(false, matcher.matches(p2));
      assertEquals(false, matcher.matches(p3));
   }

   public void testNumberGreaterThan() throws Exception {
      DataFilter f = new DataFilter();
      // As text, "12345" would sort above "100000" ('2' after '0'); the expected false for p1
      // again requires numeric order: 12345 < 100000 < 234567 < 345678.
      f.addCriteria(new FilterCriteria("getKey",
            "100000",
            4));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(false, matcher.matches(p1));
      assertEquals(true, matcher.matches(p2));
      assertEquals(true, matcher.matches(p3));
   }

   public void testNumberGreaterThanNumeric() throws Exception {
      DataFilter f = new DataFilter();
      // Integer form of the previous bound, expected to agree with the String form.
      f.addCriteria(new FilterCriteria("getKey",
            Integer.valueOf(100000),
            4));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(false, matcher.matches(p1));
      assertEquals(true, matcher.matches(p2));
      assertEquals(true, matcher.matches(p3));
   }

   public void testDateEquals() throws Exception {
      DataFilter f = new DataFilter();
      // then is the very Date object stored as dateProxy's key, so this equality holds both by
      // value and by identity.
      f.addCriteria(new FilterCriteria("getKey",
            then,
            0));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(true, matcher.matches(dateProxy));
   }

   public void testDateEqualsNoMatch() throws Exception {
      DataFilter f = new DataFilter();
      // now is read from the clock in setUp and is expected to differ from the fixed then.
      f.addCriteria(new FilterCriteria("getKey",
            now,
            0));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(false, matcher.matches(dateProxy));
   }

   public void testDateNotEqual() throws Exception {
      DataFilter f = new DataFilter();
      // Operator 1 is expected to report the differing instant now as a match.
      f.addCriteria(new FilterCriteria("getKey",
            now,
            1));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(true, matcher.matches(dateProxy));
   }

   public void testDateNotEqualNoMatch() throws Exception {
      DataFilter f = new DataFilter();
      f.addCriteria(new FilterCriteria("getKey",
            then,
            1));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(false, matcher.matches(dateProxy));
   }

   public void testDateLessThanMatch() throws Exception {
      DataFilter f = new DataFilter();
      // Passing here assumes then precedes the clock reading taken in setUp.
      f.addCriteria(new FilterCriteria("getKey",
            now,
            5));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(true, matcher.matches(dateProxy));
   }

   public void testDateLessThanNoMatch() throws Exception {
      DataFilter f = new DataFilter();
      // Epoch zero lies below then, so then is not less than it.
      f.addCriteria(new FilterCriteria("getKey",
            longAgo,
            5));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(false, matcher.matches(dateProxy));
   }

   public void testDateGreaterThan() throws Exception {
      DataFilter f = new DataFilter();
      // then lies above epoch zero, so this is expected to match.
      f.addCriteria(new FilterCriteria("getKey",
            longAgo,
            4));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(true, matcher.matches(dateProxy));
   }

   public void testDateGreaterThanNoMatch() throws Exception {
      DataFilter f = new DataFilter();
      // then is expected not to exceed the setUp clock reading.
      f.addCriteria(new FilterCriteria("getKey", now,
            4));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(false, matcher.matches(dateProxy));
   }

   public void testDateEqualGreaterThan() throws Exception {

      DataFilter f1 = new DataFilter();
      // Operator 2 is expected to accept both a smaller bound (longAgo) and the identical instant
      // (then), so it includes equality.
      f1.addCriteria(new FilterCriteria("getKey",
            longAgo,
            2));

      DataFilterMatcher matcher1 = new DataFilterMatcher(f1);

      assertEquals(true, matcher1.matches(dateProxy));

      DataFilter f2 = new DataFilter();
      f2.addCriteria(new FilterCriteria("getKey",
            then,
            2));

      DataFilterMatcher matcher2 = new DataFilterMatcher(f2);

      assertEquals(true, matcher2.matches(dateProxy));

   }

   public void testDateEqualGreaterThanNoMatch() throws Exception {
      DataFilter f = new DataFilter();
      // A bound above then is the case operator 2 must reject.
      f.addCriteria(new FilterCriteria("getKey",
            now,
            2));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(false, matcher.matches(dateProxy));
   }

   public void testDateEqualLessThan() throws Exception {

      DataFilter f1 = new DataFilter();
      // Operator 3 mirrors operator 2: a larger bound (now) and the identical instant (then) both
      // match.
      f1.addCriteria(new FilterCriteria("getKey",
            now,
            3));

      DataFilterMatcher matcher1 = new DataFilterMatcher(f1);

      assertEquals(true, matcher1.matches(dateProxy));

      DataFilter f2 = new DataFilter();
      f2.addCriteria(new FilterCriteria("getKey",
            then,
            3));

      DataFilterMatcher matcher2 = new DataFilterMatcher(f2);

      assertEquals(true, matcher2.matches(dateProxy));

   }

   public void testDateEqualLessThanNoMatch() throws Exception {
      // A bound below then is the case operator 3 must reject.
      DataFilter f = new DataFilter();
      f.addCriteria(new FilterCriteria("getKey",
            longAgo,
            3));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertEquals(false, matcher.matches(dateProxy));
   }

   public void testBigFilter() throws Exception {
      // p1 and p2 pass all three checks (positive key, name containing "Object", description
      // without it); p3 fails only on its name "Different Name".
      DataFilterMatcher matcher = new DataFilterMatcher(bigFilter);

      assertEquals(true, matcher.matches(p1));
      assertEquals(true, matcher.matches(p2));
      assertEquals(false, matcher.matches(p3));

   }

   public void testDeepFilter() throws Exception {
      // p2 is expected to fail although "Object 2" contains "Object": it is the only record whose
      // name lacks "1" and whose description contains "special". Its rejection also shows that the
      // nested filter's result is not simply ORed with its parent's criteria. p1 passes through
      // its "1", and p3 through its empty description and "Diff" prefix.
      DataFilterMatcher matcher = new DataFilterMatcher(deepFilter);

      assertEquals(true, matcher.matches(p1));
      assertEquals(false, matcher.matches(p2));
      assertEquals(true, matcher.matches(p3));

   }

   public void testBadFilter() {

      DataFilter f = new DataFilter();
      // The getter name is expected not to resolve on Proxy; the failure must arise in matches,
      // because building the filter and matcher happens outside the try block and a throw there
      // would error the test.
      f.addCriteria(new FilterCriteria("getBogus",
            "1234",
            0));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      try {

         matcher.matches(p1);
         fail("Filter allowed bogus method name");

      } catch (ActionFailedException e) {
         // Expected.
      }

   }

   // This is really a test of a static utility method in the DataFilterMatcher
   // class.
   public void testStaticCompare() throws Exception {
      // Calls the static helper directly with a value, a filter value and an operator code, with
      // no filter or record involved.
      assertEquals(true,
            DataFilterMatcher.evaluate("abc",
                  "abc",
                  0));
   }

   public void testSetAutoParseNumbers() {
      DataFilter f = new DataFilter();
      // This criterion is never matched here, so only the flag's getter and setter are exercised
      // and the bad getter name never fails.
      f.addCriteria(new FilterCriteria("getBogus",
            "1234",
            0));

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      // Setting false and then true checks the flag in both directions, whatever its default is.
      matcher.setAutoParseNumbers(false);
      assertFalse(matcher.getAutoParseNumbers());

      matcher.setAutoParseNumbers(true);
      assertTrue(matcher.getAutoParseNumbers());
   }

   public void testHandleFilterWithNoCriteria() throws Exception {
      // An empty filter is expected to match, so a DataFilter with no criteria places no
      // restriction.
      DataFilter f = new DataFilter();

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      assertTrue(matcher.matches(p1));
   }

   public void testHandleFilterWithCustomCriteria() throws Exception {
      DataFilter f = new DataFilter();
      f.setConjunction(2);

      // Rejects every object, so the filter's outcome depends only on the conjunction.
      CustomFilterCriteria custom = new CustomFilterCriteria() {
         @Override
         public boolean matches(Object object) {
            return false;
         }
      };
      f.addCriteria(custom);

      DataFilterMatcher matcher = new DataFilterMatcher(f);

      // Under conjunction 2 the always-false custom criterion yields a match, the same inversion
      // as in testStringEqualsWithNotConjunction.
      assertTrue(matcher.matches(p1));

      // Now switch to AND and the filter should not match
      f.setConjunction(0);

      // A new matcher is built after the change, so the assertion holds whether the matcher reads
      // the conjunction when it is built or when it matches.
      matcher = new DataFilterMatcher(f);

      assertFalse(matcher.matches(p1));
   }

}
