package com.elratia.common.access;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ErrorTable;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.access.dataset.DataSetWithAttributes;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import org.apache.log4j.Logger;

/*
 NOTE: The result set is still connected to the database, and
 a significant change in the result set could cause the get() method to
 throw a SQLException.
 */
public class ResultSetDataSet implements DataSetWithAttributes {
  /**
   * Wraps a live, still-connected ResultSet and turns rows into objects through the generator; the
   * size is cached once known, with -1 meaning unknown.
   */
  private static final Logger logger = Logger.getLogger(ResultSetDataSet.class);
  public static final String SIZE_BEFORE_TRUNCATION = "SIZE_BEFORE_TRUNCATION";
  public static final int DEFAULT_THRESHOLD = 200;
  protected ResultSet rs;
  protected BusinessObjectGenerator generator;
  private HashMap<String, Object> attributeMap = new HashMap<>();
  protected int size;

  /**
   * Validation runs before the generator check, so a bad ResultSet is reported even when the
   * generator is also null.
   */
  protected ResultSetDataSet(final ResultSet rs, final BusinessObjectGenerator generator)
      throws DataSetException {
    this.rs = rs;
    this.size = -1;

    validateResultSet();

    if (generator == null) {
      throw new NullPointerException("The BusinessObjectGenerator passed in is null.");
    }

    this.generator = generator;
  }

  @Override
  public void close() throws DataSetException {
    if (rs == null) {
      return;
    }

    try {
      Statement stmt = rs.getStatement();
      Connection con = stmt.getConnection();

      AbstractDatabaseManager.closeEm(con, stmt, rs);
    } catch (SQLException ex) {
      throw new DataSetException("Error when closing the data set.", ex);
    } finally {
      rs = null;
    }
  }

  /**
   * Closes the statement and ResultSet but leaves the connection open for the caller.
   */
  void partiallyClose() throws DataSetException {
    if (rs == null) {
      return;
    }

    try {
      Statement stmt = rs.getStatement();

      AbstractDatabaseManager.closeEm(null, stmt, rs);
    } catch (SQLException ex) {
      throw new DataSetException("Error when closing the data set.", ex);
    } finally {
      rs = null;
    }
  }

  public static DataSet createDataSet(final ResultSet rs, final BusinessObjectGenerator generator)
      throws DataSetException {
    return createDataSet(rs, generator, -1, DEFAULT_THRESHOLD);
  }

  public static DataSet createDataSet(final ResultSet rs, final BusinessObjectGenerator generator,
      final int rsSize) throws DataSetException {
    return createDataSet(rs, generator, rsSize, DEFAULT_THRESHOLD);
  }

  /**
   * Returns this live data set when the row count is above threshold, or a negative threshold asks
   * for it to stay open; otherwise all rows are copied into an ArrayDataSet and the database
   * resources are closed.
   */
  public static DataSet createDataSet(final ResultSet rs, final BusinessObjectGenerator generator,
      final int size, final int threshold) throws DataSetException {
    int localSize = size;

    // Try to adjust and confirm the size to guard against ResultSets that do not properly
    // calculate their size.
    if (localSize > -1) {
      try {
        localSize = confirmOrAdjustSize(localSize, rs);
        rs.beforeFirst();
      } catch (SQLException ex) {
        String message = ("Unable to confirm the size of the result set.");
        logger.debug(message, ex);
      }
    }

    boolean useResultSetDataSet = false;

    // With an unknown size, absolute(threshold) returns true only when at least threshold rows
    // exist; for example, with threshold 200 and 150 rows it is false, so the rows are copied into
    // memory.
    if (threshold > -1 && localSize < 0) {
      try {
        useResultSetDataSet = rs.absolute(threshold);
        rs.beforeFirst();
      } catch (SQLException ex) {
        String message = ("Unable to determine the size of the result set.");
        logger.debug(message, ex);

        // Close the ResultSet if we can.
        try {
          Statement stmt = rs.getStatement();
          Connection con = stmt.getConnection();
          AbstractDatabaseManager.closeEm(con, stmt, rs);
        } catch (SQLException ex2) {
        }

        // The ResultSet has been closed above, so it must not be used after this exception.
        throw new DataSetException(message, ex);
      }
    } else {
      useResultSetDataSet = (localSize > threshold);
    }

    if (threshold < 0) {
      // Any value less than zero means the user does not want
      // the dataset to be automatically closed.
      useResultSetDataSet = true;
    }

    ResultSetDataSet rsds = new ResultSetDataSet(rs, generator);

    if (localSize > -1) {
      rsds.setSize(localSize);
    }

    if (useResultSetDataSet) {
      return rsds;
    } else {
      DataSet ds = ArrayDataSet.createDataSet(rsds);

      // Try to close the ResultSet to be nice.
      // (all the data has been read from the result set at
      //  this point, so don't stress if we can't).
      try {
        Statement stmt = rs.getStatement();
        Connection con = stmt.getConnection();
        AbstractDatabaseManager.closeEm(con, stmt, rs);
      } catch (SQLException ex2) {
      }

      return ds;
    }
  }

  /**
   * Always returns a reloadable data set, with no threshold check, since it must keep its
   * statements open to re-query.
   */
  public static DataSet createDataSet(final PreparedStatement dataPS,
      final PreparedStatement countPS, final ResultSet rs, final BusinessObjectGenerator generator,
      final int size) throws DataSetException {
    int localSize = size;

    ReloadableResultSetDataSet rrsds =
        new ReloadableResultSetDataSet(dataPS, countPS, rs, generator);

    // Try to adjust and confirm the size to guard against ResultSets that do not properly
    // calculate their size.
    if (localSize > -1) {
      try {
        localSize = confirmOrAdjustSize(localSize, rs);
        rs.beforeFirst();
      } catch (SQLException ex) {
        String message = ("Unable to confirm the size of the result set.");
        logger.debug(message, ex);
      }

      rrsds.setSize(localSize);
    }

    return rrsds;
  }

  /**
   * row is zero-based; ResultSet rows are one-based, hence the increment below. Returns length
   * consecutive rows starting at row.
   */
  @Override
  public synchronized Object[] get(int row, final int length)
      throws DataSetException, BadDataArrayException {
    int localRow = row;

    if (rs == null) {
      throw new DataSetException("This DataSet is closed.");
    }

    if (length == 0) {
      return new Object[0];
    }

    localRow++; // To comply with the way the ResultSet works...

    int whereIsTheCursor = -1;
    int scrollType = 0;
    try {
      whereIsTheCursor = rs.getRow();
      scrollType = rs.getType();
    } catch (SQLException ex) {
      throw new DataSetException("Unable to determine the Result Set's cursor position.", ex);
    }

    if (scrollType == ResultSet.TYPE_FORWARD_ONLY) {
      // Compares the cursor with the zero-based row, so asking again for the row the cursor is
      // already on still passes.
      if (whereIsTheCursor > row) {
        throw new DataSetException("Unable to move to back to row " + row + " from current row "
            + whereIsTheCursor + ", ResultSet is fetch-forward only.");
      }

      try {
        for (; whereIsTheCursor != localRow; whereIsTheCursor++) {
          rs.next();
        }
      } catch (Exception ex) {
        throw new DataSetException(("Unable to fetch forward to row " + row), ex);
      }
    }

    // Moving one step with next() or previous() is tried before absolute(), which can cost more on
    // some drivers.
    if (localRow != whereIsTheCursor) { // Is the cursor already where we need it to be?
      if (localRow - 1 == whereIsTheCursor) { // Did we only need to go forward one row?

        boolean successful = false;
        SQLException badThing = null;

        try {
          successful = rs.next();
        } catch (SQLException ex) {
          successful = false;
          badThing = ex;
        }

        if (!successful) {
          throw new DataSetException(("Unable to advance the Result Set cursor to row " + localRow),
              badThing);
        }
      } else if (localRow + 1 == whereIsTheCursor) { // Did we only need to go back one row?

        boolean successful = false;
        SQLException badThing = null;

        try {
          successful = rs.previous();
        } catch (SQLException ex) {
          successful = false;
          badThing = ex;
        }

        if (!successful) {
          throw new DataSetException(("Unable to decrement the Result Set cursor to row " + localRow),
              badThing);
        }
      } else { // Okay, we need to move far away...

        try {
          if (!rs.absolute(localRow)) {
            throw new DataSetException("Unable to move the Result Set cursor to row " + localRow);
          }
        } catch (SQLException ex) {
          throw new DataSetException(("Unable to move the Result Set cursor to row " + localRow), ex);
        }
      }
    }

    Object[] returnArray = new Object[length];
    ErrorTable errorTable = new ErrorTable();

    for (int i = 0; i < length; i++) {
      try {
        if (i > 0) { // Only goto the next record if this isn't the first
          // (we've already moved there in step one)
          if (!rs.next()) {
            throw new SQLException("Attempt to read data beyond the end of the Result Set");
          }
        }

        returnArray[i] = generator.generateObject(rs);

        continue;
      } catch (BadDataException ex) {
        logger.trace(("Bad data loading record # " + i + "."), ex);
        errorTable.addException(i, ex);
        returnArray[i] = ex.getLoadedObject();

        continue;
      } catch (Exception ex) {
        throw new DataSetException("There was a problem reading the data from the result set.", ex);
      }
    }

    if (errorTable.getBadObjectCount() > 0) {
      throw new BadDataArrayException("One or more of the objects contained bad data.",
          returnArray, errorTable);
    }

    return returnArray;
  }

  /**
   * The size can be set only once; setting the same value again is allowed, but a different value
   * throws.
   */
  public void setSize(final int someSize) {
    if (size > -1 && someSize != size) {
      throw new IllegalArgumentException(
          "The size of this Data Set has already been set/calculated. You cannot change the size.");
    }

    this.size = someSize;
  }

  @Override
  public int size() throws DataSetException {
    if (rs == null) {
      throw new DataSetException("This DataSet is closed.");
    }

    if (size > -1) {
      return size;
    }

    try {
      rs.last();
      size = rs.getRow();

      return size;
    } catch (SQLException ex) {
      String message = "Unable to calculate the number of rows.";
      logger.debug(message, ex);
      throw new DataSetException(message, ex);
    }
  }

  /**
   * A null or unusable ResultSet throws; an empty scrollable one sets size to 0. Forward-only sets
   * are not probed because they cannot be rewound.
   */
  protected void validateResultSet() throws DataSetException {
    if (rs == null) {
      throw new NullPointerException("The ResultSet passed in is null.");
    }

    try {
      if (rs.getType() == ResultSet.TYPE_FORWARD_ONLY) {
        // We'll just assume we have rows rather than calling rs.next()
        // An exception will tell us if that's wrong
        return;
      }

      if (!rs.next()) {
        size = 0;
      }

      rs.beforeFirst();
    } catch (SQLException ex) {
      logger.debug(("Unable to validate the ResultSet " + rs.getClass().getName()), ex);
      rs = null;
      throw new DataSetException("Unable to validate the ResultSet", ex);
    }
  }

  /**
   * Checks a size hint against the real row count and returns the real count. Example: hint 100
   * with 63 rows fails at 100, 80 and 60 succeeds, then next() moves to 63.
   */
  static int confirmOrAdjustSize(int size, final ResultSet rs) throws SQLException {
    int localSize = size;

    if (rs == null) {
      throw new NullPointerException("The ResultSet passed in is null.");
    }

    // First make sure the ResultSet isn't empty
    if (!rs.first()) {
      return 0;
    }

    // Now we know there's at least 1 record in it...
    // Next see if the records can be this far into the result set
    int retryCounter = 0;
    // Steps back 20 rows at most five times; if localSize drops below 20 the count restarts from
    // 0 at the first row.
    while (!rs.absolute(localSize)) {
      localSize -= 20;

      if (localSize < 20) {
        // Count every row from the start.
        localSize = 0;
        rs.beforeFirst();
        break;
      }

      retryCounter++;

      if (retryCounter == 5) {
        // Can't seek, but we have at least 1 record
        rs.absolute(1);
        localSize = 1;
        break;
      }
    }

    // Now go forward until we hit the end of the ResultSet
    while (rs.next()) {
      localSize++;
    }

    return localSize;
  }

  public Object getAttribute(final String key) {
    return attributeMap.get(key);
  }

  @Override
  public void setAttribute(final String key, final Object value) {
    attributeMap.put(key, value);
  }

  public void clearAttributes() {
    attributeMap.clear();
  }
}
