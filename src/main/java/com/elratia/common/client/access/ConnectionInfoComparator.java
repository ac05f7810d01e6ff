/*
 * Orders ConnectionInfo objects by a single text column chosen through a SortField. The column is
 * compared after upper-casing, in ascending or descending order. Any missing value is treated as
 * empty.
 */
package com.elratia.common.client.access;

import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.Convert;

import java.util.Comparator;

public class ConnectionInfoComparator implements Comparator<ConnectionInfo>
{
  public static final int SORT_ALIAS = 11111;
  public static final int SORT_ADDRESS = 22222;
  public static final int SORT_USERNAME = 33333;
  public static final int SORT_MODE = 44444;
  public static final int SORT_AUTO_CONNECT = 55555;

  private SortField sort;

  /**
   * @param sort the sort field to use; defaults to sorting by alias when null
   */
  public ConnectionInfoComparator(SortField sort)
  {
    // Without a sort field, the comparator sorts by alias.
    if (sort == null)
      this.sort = new GenericSortField(SORT_ALIAS, 0);
    else
      this.sort = sort;
  }

  /**
   * @param ci1
   * @param ci2
   * @return int
   */
  public int compare(ConnectionInfo ci1, ConnectionInfo ci2)
  {
    String s1 = null;
    String s2 = null;

    // An unrecognized field leaves both strings null, so every pair compares as equal.
    switch (sort.getField())
    {
      case (SORT_ALIAS) :
        s1 = ci1.getSystemAlias();
        s2 = ci2.getSystemAlias();
        break;

      case (SORT_ADDRESS) :
        s1 = ci1.getSystemName();
        s2 = ci2.getSystemName();
        break;

      case (SORT_USERNAME) :
        s1 = ci1.getUserName();
        s2 = ci2.getUserName();
        break;

      // The mode column compares the connect option text, not the mode value.
      case (SORT_MODE) :
        s1 = ci1.getConnectOptionAsString();
        s2 = ci2.getConnectOptionAsString();
        break;

      case (SORT_AUTO_CONNECT) :
        s1 = Convert.booleanToYesNo(ci1.isAutoReconnect());
        s2 = Convert.booleanToYesNo(ci2.isAutoReconnect());
        break;
    }

    // Null is always the smallest value
    if (s1 == null) s1 = "";
    // Because null becomes empty, missing values sort first when ascending and last when
    // descending.
    if (s2 == null) s2 = "";

    // We do sorts on tables in "UI order"
    s1 = s1.toUpperCase();
    // Upper-casing makes "abc" and "ABC" compare as equal.
    s2 = s2.toUpperCase();

    // Descending order swaps the operands instead of negating the result.
    if (sort.isAscending())
      return s1.compareTo(s2);
    else
      return s2.compareTo(s1);

  }

}
