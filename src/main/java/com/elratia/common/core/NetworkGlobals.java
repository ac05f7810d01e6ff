package com.elratia.common.core;

/**
 * Global constants to be used across the entire network.
 */
public interface NetworkGlobals
{
  /**
   * This is the version that the manager currently supports. Remember to change this when
   * changing any IAbstractManager interfaces, or classes implement any AbstractManager
   * subclasses. [version].[modification]
   */
  public static final int OBJECT_VERSION = 1101;

  /**
   * Remember to change this when changing the implementation of any AbstractManager
   * subclasses. [version].[modification]
   */
  public static final int MANAGER_VERSION = 1101;

}
