/*
 * Reads IBM i user profile and job description details for the user a pooled connection signs on
 * as, and stores a library list and ASP group on a user identity. Each public lookup borrows a
 * connection for the given identity, finds the current user of the first command-service job,
 * loads that profile, and releases the connection in a finally block. The private overloads take a
 * connection the caller already borrowed. This lets loadLiblInUserIdentity run the job description
 * name, ASP group and library list lookups on one connection. Stored values are attributes on the
 * identity that getIdentity resolves, so updateLiblInUserIdentity must run before
 * getLocalLibraryList or getASPGroupName can find them.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400LibraryList;
import com.elratia.common.as400.dm.OS400ProfileDM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.ibm.as400.access.JobDescription;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.access.SystemValue;

public class OS400ProfileDMAS400
    extends AbstractAS400Manager
    implements OS400ProfileDM {

  /**
   * Requires a non-null manager name, and passes the pool name to the base class, which supplies
   * the borrowed connections.
   */
  public OS400ProfileDMAS400(String nameOfPool, String managerName) {

    super(nameOfPool);

    com.elratia.common.core.util.ValidationHelper.checkForNull("Manager Name", managerName);

    this.setName(managerName);
  }

  /**
   * Reads the group profile of the user the connection runs as, and turns a value equal to
   * User.NONE into null, so null means the user has no group. Any failure, including an empty job
   * list, becomes a ResourceUnavailableException that names the user if the user was found.
   */
  @Override
public String getGroupProfileName(UserIdentity identity) throws ResourceUnavailableException {

    com.ibm.as400.access.AS400 as400 = null;
    String groupName = null;
    String username = null;

    try {
      as400 = this.borrowConnection(identity);

      // The command-service job runs as the signed-on user, so its CURRENT_USER value names the
      // profile to load.
      com.ibm.as400.access.Job[] jobList = as400.getJobs(com.ibm.as400.access.AS400.COMMAND);
      jobList[0].loadInformation();
      username = (String) jobList[0].getValue(com.ibm.as400.access.Job.CURRENT_USER);
      com.ibm.as400.access.User profile = new com.ibm.as400.access.User();
      profile.setSystem(as400);
      profile.setName(username);

      // Must run after the system and name are set; the getters below read what this call fetched.
      profile.loadUserInformation();

      groupName = profile.getGroupProfileName().trim();

      if (groupName != null && groupName.equalsIgnoreCase(com.ibm.as400.access.User.NONE)) {
        groupName = null;
      }

    } catch (Exception ex) {
      throw new ResourceUnavailableException("Unable to retrieve profile information for user " + username, ex);
    } finally {
      if (as400 != null) {
        releaseConnection(as400);
      }
    }

    return groupName;
  }

  /**
   * Borrows and releases its own connection; failures from the private overload already arrive as
   * ResourceUnavailableException, so no catch is needed here.
   */
  @Override
public String getJobDescriptionName(UserIdentity identity) throws ResourceUnavailableException {

    com.ibm.as400.access.AS400 as400 = null;
    String jobdName = null;

    try {
      as400 = this.borrowConnection(identity);

      jobdName = getJobDescriptionName(as400);

    } finally {
      if (as400 != null) {
        releaseConnection(as400);
      }
    }

    return jobdName;
  }

  /**
   * Works on the caller's connection and leaves releasing it to the caller; returns the profile's
   * job description name with the surrounding blanks trimmed.
   */
  private String getJobDescriptionName(com.ibm.as400.access.AS400 as400) throws ResourceUnavailableException {
    String jobdName = null;
    String username = null;

    try {
      com.ibm.as400.access.Job[] jobList = as400.getJobs(com.ibm.as400.access.AS400.COMMAND);
      jobList[0].loadInformation();
      username = (String) jobList[0].getValue(com.ibm.as400.access.Job.CURRENT_USER);
      com.ibm.as400.access.User profile = new com.ibm.as400.access.User();
      profile.setSystem(as400);
      profile.setName(username);

      profile.loadUserInformation();

      jobdName = profile.getJobDescription().trim();

    } catch (Exception ex) {
      throw new ResourceUnavailableException("Unable to retrieve profile information for user " + username, ex);
    }

    return jobdName;
  }

  /**
   * The connection is released in finally even though the result is returned from inside the try.
   */
  @Override
public String getJobDescriptionASPGroup(UserIdentity identity, String jobdName) throws ResourceUnavailableException {

    com.ibm.as400.access.AS400 as400 = null;

    try {
      as400 = this.borrowConnection(identity);

      return getJobDescriptionASPGroup(jobdName, as400);

    } finally {
      if (as400 != null) {
        releaseConnection(as400);
      }
    }
  }

  /**
   * Builds a JobDescription from the QSYS path in jobdName and refreshes it to load its
   * attributes; only the first initial ASP group is kept, and null means the description lists
   * none.
   */
  private String getJobDescriptionASPGroup(String jobdName, com.ibm.as400.access.AS400 as400)
      throws ResourceUnavailableException {

    String aspGroup = null;
    String username = null;

    try {
      com.ibm.as400.access.JobDescription jobd = new JobDescription(as400, new QSYSObjectPathName(jobdName));
      jobd.refresh();
      String[] aspGroupInfo = jobd.getInitialASPGroupNames();
      if (aspGroupInfo != null && aspGroupInfo.length != 0) {
        aspGroup = aspGroupInfo[0];
      }

    } catch (Exception ex) {
      throw new ResourceUnavailableException("Unable to retrieve profile information for user " + username, ex);
    }

    return aspGroup;
  }

  @Override
public String[] getJobDescriptionLibl(UserIdentity identity, String jobdName) throws ResourceUnavailableException {

    com.ibm.as400.access.AS400 as400 = null;

    try {
      as400 = this.borrowConnection(identity);

      return getJobDescriptionLibl(jobdName, as400);

    } finally {
      if (as400 != null) {
        releaseConnection(as400);
      }
    }
  }

  /**
   * Returns the job description's initial library list with each entry trimmed. When the first
   * entry is *SYSVAL, the whole list is replaced by the QUSRLIBL system value, so a description
   * holding only *SYSVAL yields the system-wide user library list.
   */
  private String[] getJobDescriptionLibl(String jobdName, com.ibm.as400.access.AS400 as400)
      throws ResourceUnavailableException {

    String[] libl = null;
    String username = null;

    try {
      com.ibm.as400.access.JobDescription jobd = new JobDescription(as400, new QSYSObjectPathName(jobdName));
      libl = jobd.getInitialLibraryList();
      if (libl != null) {

        if (libl[0].trim().equals("*SYSVAL")) {
          com.ibm.as400.access.SystemValue sysval = new SystemValue(as400, "QUSRLIBL");

          Object value = sysval.getValue();

          libl = (String[]) value;
        }

        for (int i = 0; i < libl.length; i++) {
          libl[i] = libl[i].trim();
        }
      }

    } catch (Exception ex) {
      throw new ResourceUnavailableException("Unable to retrieve profile information for user " + username, ex);
    }

    return libl;
  }

  /**
   * Returns true when the current user's special authorities include all-object; the loop stops at
   * the first match, and a null or empty list gives false.
   */
  @Override
public boolean isAllObjectAuthority(UserIdentity identity) throws ResourceUnavailableException {

    com.ibm.as400.access.AS400 as400 = null;
    boolean hasAllObject = false;
    String username = null;

    try {
      as400 = this.borrowConnection(identity);

      com.ibm.as400.access.Job[] jobList = as400.getJobs(com.ibm.as400.access.AS400.COMMAND);
      jobList[0].loadInformation();
      username = (String) jobList[0].getValue(com.ibm.as400.access.Job.CURRENT_USER);
      com.ibm.as400.access.User profile = new com.ibm.as400.access.User();
      profile.setSystem(as400);
      profile.setName(username);

      profile.loadUserInformation();

      String[] specialAuthorities = profile.getSpecialAuthority();
      if (specialAuthorities != null && specialAuthorities.length > 0) {
        for (int i = 0; i < specialAuthorities.length; i++) {
          if (specialAuthorities[i].equalsIgnoreCase(com.ibm.as400.access.User.SPECIAL_AUTHORITY_ALL_OBJECT)) {
            hasAllObject = true;
            break;
          }
        }
      }

    } catch (Exception ex) {
      throw new ResourceUnavailableException("Unable to retrieve profile information for user " + username, ex);
    } finally {
      if (as400 != null) {
        releaseConnection(as400);
      }
    }

    return hasAllObject;
  }

  /**
   * Checks the group profile rather than the user. Here username holds the group name from
   * getGroupProfileName, and when there is no group the method returns false after borrowing and
   * releasing a connection.
   */
  @Override
public boolean isGroupProfileAllObjectAuthority(UserIdentity identity) throws ResourceUnavailableException {

    com.ibm.as400.access.AS400 as400 = null;
    boolean hasAllObject = false;
    String username = null;

    try {
      // This borrows and releases a connection of its own before this method borrows one, so no
      // caller holds two pool connections at once.
      username = getGroupProfileName(identity);

      as400 = this.borrowConnection(identity);

      if (username != null) {

        com.ibm.as400.access.User profile = new com.ibm.as400.access.User();
        profile.setSystem(as400);
        profile.setName(username);

        profile.loadUserInformation();

        String[] specialAuthorities = profile.getSpecialAuthority();
        if (specialAuthorities != null && specialAuthorities.length > 0) {
          for (int i = 0; i < specialAuthorities.length; i++) {
            if (specialAuthorities[i].equalsIgnoreCase(com.ibm.as400.access.User.SPECIAL_AUTHORITY_ALL_OBJECT)) {
              hasAllObject = true;
              break;
            }
          }
        }
      }

    } catch (Exception ex) {
      throw new ResourceUnavailableException("Unable to retrieve profile information for user " + username, ex);
    } finally {
      if (as400 != null) {
        releaseConnection(as400);
      }
    }

    return hasAllObject;
  }

  /**
   * Returns true only when the user class is exactly *SECOFR; the comparison is case sensitive.
   */
  @Override
public boolean isUserSecurityOfficer(UserIdentity identity) throws ResourceUnavailableException {

    com.ibm.as400.access.AS400 as400 = null;
    boolean isSecOfr = false;
    String username = null;

    try {
      as400 = this.borrowConnection(identity);

      com.ibm.as400.access.Job[] jobList = as400.getJobs(com.ibm.as400.access.AS400.COMMAND);
      jobList[0].loadInformation();
      username = (String) jobList[0].getValue(com.ibm.as400.access.Job.CURRENT_USER);
      com.ibm.as400.access.User profile = new com.ibm.as400.access.User();
      profile.setSystem(as400);
      profile.setName(username);

      profile.loadUserInformation();

      String userClass = profile.getUserClassName();
      if (userClass.equals("*SECOFR")) {
        isSecOfr = true;
      }

    } catch (Exception ex) {
      throw new ResourceUnavailableException("Unable to retrieve profile information for user " + username, ex);
    } finally {
      if (as400 != null) {
        releaseConnection(as400);
      }
    }

    return isSecOfr;
  }

  /**
   * Runs all three job description lookups on one borrowed connection and adds each library to the
   * caller's libl in order, changing that object in place. It then stores libl and the ASP group
   * through updateLiblInUserIdentity.
   */
  @Override
public UserIdentity loadLiblInUserIdentity(UserIdentity rootIdentity, OS400LibraryList libl)
      throws ResourceUnavailableException {

    com.ibm.as400.access.AS400 as400 = null;

    try {
      as400 = this.borrowConnection(rootIdentity);

      String jobdName = getJobDescriptionName(as400);
      String aspGroupName = getJobDescriptionASPGroup(jobdName, as400);
      String[] userLibl = getJobDescriptionLibl(jobdName, as400);

      for (int i = 0; i < userLibl.length; i++) {
        libl.addLibrary(userLibl[i].trim());
      }

      return updateLiblInUserIdentity(rootIdentity, libl, aspGroupName);

    } finally {
      if (as400 != null) {
        releaseConnection(as400);
      }
    }
  }

  /**
   * Writes both values onto the identity chosen by getIdentity, which may be a separate local
   * identity, but returns rootIdentity. Callers read the values back through getLocalLibraryList
   * and getASPGroupName, which resolve the identity the same way.
   */
  @Override
public UserIdentity updateLiblInUserIdentity(UserIdentity rootIdentity, OS400LibraryList libl, String aspGroupName)
      throws ResourceUnavailableException {

    UserIdentity local = getIdentity(rootIdentity);

    local.setAttribute("os400.library_list", libl);
    local.setAttribute("os400.asp_group", aspGroupName);

    return rootIdentity;
  }

  @Override
public OS400LibraryList getLocalLibraryList(UserIdentity rootIdentity) throws ResourceUnavailableException {
    UserIdentity local = getIdentity(rootIdentity);
    return (OS400LibraryList) local.getAttribute("os400.library_list");
  }

  @Override
public String getASPGroupName(UserIdentity rootIdentity) throws ResourceUnavailableException {
    UserIdentity local = getIdentity(rootIdentity);
    return (String) local.getAttribute("os400.asp_group");
  }

  /**
   * Keeps rootIdentity itself when it is NO_USER_SPECIFIED or when the named pool is a
   * direct-connect pool; otherwise findIdentity supplies the identity that holds the stored
   * attributes.
   */
  private UserIdentity getIdentity(UserIdentity rootIdentity) throws ResourceUnavailableException {
    UserIdentity local = rootIdentity;
    AS400ObjectPool pool = (AS400ObjectPool) (AS400PoolManager.getInstance()).getPool(poolName);
    if (!rootIdentity.equals(UserIdentity.NO_USER_SPECIFIED) && !pool.getDescriptor().getDirectConnectPool()) {
      local = findIdentity(rootIdentity);
    }
    return local;
  }
}
