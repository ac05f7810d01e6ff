/*
 * Pooled connection factory that, after the base class opens each physical connection, calls
 * RSL317 and then RSL863 in the library named by rbtsyslib before the pool receives the
 * connection. The library name must be set before the pool first asks for a connection; the
 * starter sets it right after construction.
 */
package com.elratia.common.access.service;

import com.elratia.common.access.AbstractDatabaseManager;

import java.sql.CallableStatement;
import java.sql.Connection;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.PoolableConnection;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.pool.KeyedObjectPoolFactory;
import org.apache.commons.pool.ObjectPool;

public class RBTUSERPoolableConnectionFactory extends PoolableConnectionFactory {

  /**
   * Library qualifier used in both CALL statements; null until setRobotSystemLibraryName is
   * called.
   */
  private String rbtsyslib;
  public String getRobotSystemLibraryName(){
    return this.rbtsyslib;
  }
  public RBTUSERPoolableConnectionFactory(ConnectionFactory connFactory,
                                          ObjectPool pool,
                                          KeyedObjectPoolFactory stmtPoolFactory,
                                          String validationQuery,
                                          boolean defaultReadOnly,
                                          boolean defaultAutoCommit) throws Exception {
    super(connFactory, pool, stmtPoolFactory, validationQuery, defaultReadOnly, defaultAutoCommit);
  };

  /**
   * Create a new Connection and run the RSL317 and RSL863 programs
   * from the robot system library on it.
   * @return Connection
   * @throws Exception
   */
  public Object makeObject() throws Exception {
    Connection con = null;

    try {
      con = (Connection) super.makeObject();

      CallableStatement swap;
      swap = con.prepareCall("CALL " + rbtsyslib + ".RSL317");
      swap.execute();
      swap.close();

      swap = con.prepareCall("CALL " + rbtsyslib + ".RSL863");
      swap.execute();
      swap.close();

    } catch(Exception ex) {
      // Closing a PoolableConnection would return it to the pool, so reallyClose is used to shut
      // the half-prepared connection. Any failure while closing is dropped, and the setup error is
      // rethrown.
      if (con instanceof PoolableConnection) {
        try {
          ((PoolableConnection) con).reallyClose();
        } catch (Exception closeEx) {
          // keep the original setup failure as the one rethrown
        }
      } else {
        AbstractDatabaseManager.closeEm(con, null, null);
      }
      throw ex;
    }

    return con;
  }

  public void setRobotSystemLibraryName(String name){
    rbtsyslib = name;
  }

}
