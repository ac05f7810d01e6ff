package com.elratia.common.core.access;

import com.elratia.common.core.util.RelMod;
import com.elratia.common.core.util.ValidationHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class GenericManagerLoader
  extends
    AbstractManagerLoader
{
  private static final Logger logger = Logger.getLogger(GenericManagerLoader.class);

  private String aspGroup;

  private String libraryName;
  private RelMod interfaceVersion;
  /**
   * Stays "" unless a non-blank suffix is given, so the mode checks and endsWith never see null.
   */
  private String suffix = ""; //$NON-NLS-1$

  private List<AbstractManager> list;

  /**
   * Construct a new loader and specify the manager's library.
   */
  protected GenericManagerLoader(String libraryName, String suffix)
  {
    super();
    ValidationHelper.checkForNullAndBlank("Library", libraryName);
    this.libraryName = libraryName;
    // A blank suffix is ignored rather than stored; the value is kept untrimmed when accepted.
    if(suffix != null && suffix.trim().length() > 0)
    {
      this.suffix = suffix;
    }

    this.list = new ArrayList<>();
  }

  public RelMod getInterfaceVersion()
  {
    return interfaceVersion;
  }

  public String getLibrary()
  {
    return libraryName;
  }

  public String getSuffix()
  {
    return this.suffix;
  }

  protected boolean isProductMasterMode()
  {
    // Exact, case-sensitive comparison, so a suffix of "_pm" is not product master mode.
    return this.suffix.equals("_PM"); //$NON-NLS-1$
  }

  protected boolean isDataReplicationMode()
  {
    return this.suffix.equals("_DR"); //$NON-NLS-1$
  }

  protected abstract RelMod retrieveInterfaceVersion()
                                              throws ResourceUnavailableException;

  /**
   * Register the specified manager.
   *
 * @param manager
   *    the manager being registered
   */
  protected final void registerManager(AbstractManager manager)
  {
    //if the interface version hasn't been set yet, set it now.
    if(interfaceVersion == null)
    {
      try
      {
        interfaceVersion = retrieveInterfaceVersion();
      }
      catch(Exception ex)
      {
        logger.debug("Unable to retrieve the interface version.", ex);  //$NON-NLS-1$
        // A failed lookup is stored as UNKNOWN, so it is not retried for later registrations.
        interfaceVersion = RelMod.UNKNOWN;
      }
    }

    // Version and extra attributes are set before registry entry, so a registered manager is
    // already complete.
    manager.setInterfaceVersion(interfaceVersion);
    setAdditionalManagerAttributes(manager);

    logger.trace(" Registering Manager: " + manager.getName()); //$NON-NLS-1$
    ManagerRegistry.registerManager(manager);

    // Kept so that unloadAll can remove exactly the managers this loader registered.
    this.list.add(manager);
  }

  /**
   * Register the specified manager.  If the specified manager's name does not have the suffix
   * associated with this loader, then the manager's name will be modified to include the suffix.
   * If the specified manager's name already contains the suffix than the manager will be
   * registered using its original name.
   *
   * @param manager The manager being registered.
   */
  protected final void registerManagerWithSuffix(AbstractManager manager)
  {
    String managerName = manager.getName();

    // An empty suffix always matches, so the name is left alone. Otherwise setName adds "." and
    // upper-cases it, so "job" with "_pm" becomes "job._PM".
    if(!managerName.endsWith(suffix))
    {
      manager.setName(managerName, suffix);
    }

    registerManager(manager);
  }

  /**
   * This provides a hook for subclasses to use if they need to do additional manager initialization
   * before the manager is registered.
   *
 * @param manager
   *    the manager currently being registered
   */
  protected void setAdditionalManagerAttributes(AbstractManager manager)
  {
  }

  /**
   * Remove all managers that have been loaded by this associated loader from the manager registry.
   */
  public void unloadAll()
  {
    for(IAbstractManager manager : this.list)
    {
      // Removal goes by the name held now; a manager renamed after registration is looked up under
      // its new name.
      ManagerRegistry.removeManager(manager.getName());
    }
    this.list.clear();
  }

  /**
   * Returns the associated ASP group for the related jobs.
   *
   * @return the aspGroup
   */
  public String getAspGroup()
  {
    return this.aspGroup;
  }

  /**
   * Set the ASP group for these jobs.
   *
   * @param aspGroup
   *          the aspGroup to set
   */
  public void setAspGroup(String aspGroup)
  {
    this.aspGroup = aspGroup;
  }

}
