/*
 * Declares a manager named by NAME with two echo methods, one of which also takes a byte count.
 */
package com.elratia.common.tl;

import com.elratia.common.core.access.IAbstractManager;

public interface LoadDM extends IAbstractManager {

  public final static String NAME = "BLAH.LoadDM";

  public abstract Object echo(Object testString);

  public abstract Object echo(Object testString, int byteCount);


}
