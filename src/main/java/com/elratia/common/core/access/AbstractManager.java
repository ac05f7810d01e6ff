package com.elratia.common.core.access;

import com.elratia.common.core.util.RelMod;
import com.elratia.common.core.util.ValidationHelper;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * This is the root of the manager classes. The abstract class defines a contract,
 * requiring the subclasses to be able to return the interface version and the manager version.
 */

public abstract class AbstractManager implements IAbstractManager
{

  private static final Logger logger = Logger.getLogger(AbstractManager.class);

  /**
   * The name of the manager. Each object that does manager registering should
   * guarantee that the name is unique.
   */
  private String name;

  /**
   * Computed lazily by getManagerVersion when not set explicitly; once derived it is cached and
   * never re-derived.
   */
  private RelMod managerVersion;
  private RelMod interfaceVersion;

  private String suffix;

  /**
   * Get the name of the manager.
   *
   * @return the manager name.
   */
  public final String getName()
  {
    return name;
  }

  /**
   * Set the name of this manager.
   *
   * @param newName
   *    the name of the manager.
   */
  public final void setName(String newName)
  {
    setName(newName, null);
  }

  /**
   * Set the name of this manager and add the specified suffix. The specified suffix
   * will be capitalized.
   *
   *
   * @param newName the name of this manager.
   * @param suffix The suffix for this manager.
   */
  public final void setName(String newName, String suffix)
  {
    // A null or empty suffix leaves the name unchanged and does not clear a previously stored
    // suffix.
    if(suffix != null && suffix.length() != 0)
    {
      this.suffix = suffix.toUpperCase();
      // Example: name "job" with suffix "pm" becomes "job.PM".
      this.name = newName + '.' + this.suffix;
    }
    else
    {
      this.name = newName;
    }
  }

  /**
   * Get the suffix for this manager.
   * @return The suffix associated with this manager or {@code null} if the suffix
   *         is not specified or is empty.
   */
  public String getSuffix()
  {
    return suffix;
  }

  /**
   * Called when this manager is removed from the registry. By default this
   * method does nothing, though subclasses can override this method if needed.
   */
  public void managerRemoved()
  {
  }

  public RelMod getManagerVersion()
  {
    // The first call caches the derived version, so a later Globals lookup is never retried.
    if(managerVersion != null) return managerVersion;

    managerVersion = guessManagerVersion();
    return managerVersion;
  }

  protected void setManagerVersion(final RelMod version)
  {
    ValidationHelper.checkForNull("Manager version", version);
    managerVersion = version;
  }

  /**
   * Derives the version from the third package segment of the concrete class name. For a class in
   * com.elratia.foo.X this reads com.elratia.foo.core.FooGlobals.MANAGER_VERSION. The
   * first two segments are skipped without being checked.
   */
  private RelMod guessManagerVersion()
  {
    StringTokenizer st = new StringTokenizer(getClass().getName(), ".", false);
    // Class names with fewer than three segments cannot name a product, so they fall back to 0.0.
    if(st.countTokens() < 3) return new RelMod(0, 0);
    st.nextToken(); // com
    st.nextToken(); // elratia
    String productname = st.nextToken();
    char firstChar = productname.charAt(0);
    StringBuffer sb = new StringBuffer();
    sb.append("com.elratia.");
    sb.append(productname);
    sb.append(".core.");
    sb.append(Character.toUpperCase(firstChar));
    sb.append(productname.substring(1));
    sb.append("Globals");

    String interfaceClassName = sb.toString();

    try
    {
      // use this class's classloader for the lookup
      Class clazz = getClass().getClassLoader().loadClass(interfaceClassName);
      Field field = clazz.getDeclaredField("MANAGER_VERSION");
      Integer integer = (Integer) field.get(null);
      // The int is handed to RelMod.parse as is; NetworkGlobals documents such values as
      // [version].[modification].
      return RelMod.parse(integer.intValue());
    }
    catch(Exception ex)
    {
      // Any failure (class or field missing, non-Integer value, null classloader) is logged at
      // debug only and yields 0.0.
      logger.debug("Unable to lookup a manager version.", ex);
    }

    return new RelMod(0, 0);
  }

  public RelMod getInterfaceVersion()
  {
    // Unlike the manager version, an unset interface version is never looked up; it defaults to
    // 0.0 and is cached.
    if(interfaceVersion == null)
      interfaceVersion = new RelMod(0, 0);

    return interfaceVersion;
  }

  public void setInterfaceVersion(RelMod version)
  {
    ValidationHelper.checkForNull("Interface version", version);
    interfaceVersion = version;
  }

  public void setSuffix(String s)
  {
    // Unlike setName, an empty string is kept here as the suffix rather than treated as absent.
    if(s == null)
    {
      this.suffix = null;
    }
    else
    {
      this.suffix = s.toUpperCase();
    }
  }

  /**
   * A useful utility to consolidate the common 'close' of any Java Closeable.
   * Note that the close() error is swallowed.
   *
   * @param thing
   *    an resource to close; if null that's fine
   */
  public static void close(Closeable thing)
  {
    if(thing == null) return;

    try
    {
      // Any exception from close, including runtime exceptions, is swallowed so cleanup code can
      // keep going.
      thing.close();
    }
    catch(Exception ex)
    {
      // swallow the error
    }
  }

}
