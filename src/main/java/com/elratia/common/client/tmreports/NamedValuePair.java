package com.elratia.common.client.tmreports;

/**
 * A labelled value printed in a report header as a selection criterion.
 */
public class NamedValuePair
{
 private final String name;
 private final String value;

 /**
  * Both values are stored as given. Null is not rejected.
  */
 public NamedValuePair(String name, String value)
 {
  this.name = name;
  this.value = value;
 }

 public String getName()
 {
  return name;
 }

 public String getValue()
 {
  return value;
 }
}
