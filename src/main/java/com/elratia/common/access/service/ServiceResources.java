/*
 * Message bundle whose keys join the JdbcServiceStarter_msg_ prefix to the short names the starter
 * requests: a connect-failure message and three recovery hints shown when the database link fails
 * with SQL state 08S01.
 */
package com.elratia.common.access.service;

import java.util.ListResourceBundle;

public class ServiceResources extends ListResourceBundle {

  protected Object[][] getContents() {
    return contents;
 }
  private static final Object[][] contents = new String[][] {


          /* JdbcServiceStarter messages. */
          {"JdbcServiceStarter_msg_dm_start_fail",    "Unable to connect to the database."},
          {"JdbcServiceStarter_msg_dm_start_fail_r1", "Verify that your user profile JOBD does not have an invalid INLASPGRP."},
          {"JdbcServiceStarter_msg_dm_start_fail_r2", "Verify that the database server is running."},
          {"JdbcServiceStarter_msg_dm_start_fail_r3", "Attempt to sign in to a terminal session using this system, user, password."},


          };
}
