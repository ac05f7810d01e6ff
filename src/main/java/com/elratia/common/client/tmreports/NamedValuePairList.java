/*
 * Ordered list of NamedValuePair entries that silently drops pairs whose name is blank; duplicate
 * pairs are kept.
 */
package com.elratia.common.client.tmreports;

import java.util.ArrayList;
import java.util.Iterator;

public class NamedValuePairList
{
 ArrayList<NamedValuePair> list = new ArrayList<NamedValuePair>();
  
 public NamedValuePairList() {}
 
 public void add(NamedValuePair add)
 {
  // A name made only of spaces trims to length 0 and is skipped; a null name throws
  // NullPointerException here.
  if (add.getName().trim().length() < 1) return;  
  else list.add(add);
 }
 
 public void remove(NamedValuePair remove)
 {
  list.remove(remove);
 }
 
 public void clear()
 {
  list.clear();
 }
 
 public NamedValuePair[] getAll()
 {
  if (list.isEmpty()) return new NamedValuePair[0];
  else return list.toArray(new NamedValuePair[0]);
 }
 
 public int size()
 {
  return list.size();
 }
 
 public Iterator getValueIterator()
 {
  return list.iterator();
 }
}
