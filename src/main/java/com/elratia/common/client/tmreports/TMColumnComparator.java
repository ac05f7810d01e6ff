/*
 * Comparator that orders TMColumn objects by name, ignoring case, so "alpha" sorts before "Beta".
 * Any other argument type throws ClassCastException.
 */
package com.elratia.common.client.tmreports;

import java.util.Comparator;

public class TMColumnComparator implements Comparator
{
  public TMColumnComparator()
  {
  }
  
  public boolean equals(Object x)
  {
  return (false);
  }

  public int compare(Object x, Object y)
  {
    TMColumn tmcol_x = (TMColumn) x;
    TMColumn tmcol_y = (TMColumn) y;
    return String.CASE_INSENSITIVE_ORDER.compare(tmcol_x.getName(),
                                                 tmcol_y.getName());
}

}
