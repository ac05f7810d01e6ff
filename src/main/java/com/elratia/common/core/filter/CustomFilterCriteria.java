/*
 * Filter criterion whose subclasses decide in matches whether a given item satisfies it; the
 * constructors hand the field name, value and operator to FilterCriteria unchanged.
 */
package com.elratia.common.core.filter;

import java.io.Serializable;

public abstract class CustomFilterCriteria extends FilterCriteria {

  private static final long serialVersionUID = -5243960848780340871L;

  public CustomFilterCriteria() {
    super();
  }

  public CustomFilterCriteria(String fieldName, Serializable valueForCriteria, int operator) {
    super(fieldName, valueForCriteria, operator);
  }

  public abstract boolean matches(Object item);

}
