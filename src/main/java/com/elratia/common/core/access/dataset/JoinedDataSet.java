package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ErrorTable;
import com.elratia.common.core.util.ValidationHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Full outer merge-join of several DataSets, each assumed sorted by the comparator; every joined
 * row holds one entry per DataSet, null where that DataSet has no matching value.
 */
public class JoinedDataSet<T> implements DataSet
  {
  private static final Logger logger = Logger.getLogger(JoinedDataSet.class);

  /**
   * Order of this list fixes the column order of every joined row.
   */
  protected ArrayList<CachingDataSet<T>> dataSetList  = null;
  protected volatile boolean        isClosed;
  private JoinedRowFilter  rowFilter;

  /**
   * Each entry has one slot per DataSet: a row number into that DataSet, or -1 when it has nothing
   * for the row.
   */
  protected List<int[]>   joinList;
  protected Thread         joiner;
  protected volatile boolean        keepJoining;
  protected Comparator     comparator;
  
  /**
   * @param comp The comparator to use when joining columns (generally used for row keys).
   */
  public JoinedDataSet(Comparator comp)
    {
    dataSetList = new ArrayList<CachingDataSet<T>>();
    this.comparator = comp;
    clearJoin();
    }
  
  
  protected void clearJoin()
    {
    // Interrupting only ends a sleep or blocking wait; the join loop itself stops through
    // keepJoining and isClosed.
    if (joiner != null && joiner.isAlive())
      joiner.interrupt();
    
    joiner        = null;
    keepJoining   = false;
    joinList     = null;
    }

  public void add(DataSet<T> ds) throws DataSetException
    {
    ValidationHelper.checkForNull("DataSet", ds);

    checkIfClosed();
    
    // Rows already joined index the existing DataSets by position, so adding one after the join
    // starts would misalign them.
    if (joinList != null)
      throw new IllegalStateException("Joining has already commenced.");
    
    if (!(ds instanceof CachingDataSet))
      dataSetList.add(new CachingDataSet(ds));
    else
      dataSetList.add((CachingDataSet)ds);
    }

  public void close()
    {
    DataSet ds;
    // Cleared before the closed check so a second close still stops a running join.
    keepJoining = false;
    
    if (isClosed)
      return;
    
    isClosed = true;
    
    for (Iterator iterator= dataSetList.iterator(); iterator.hasNext();)
      {
      ds = (DataSet)iterator.next();
      
      try
        {
        ds.close();
        }
      catch (DataSetException ex)
        {
        logger.debug("Unable to close a DataSet", ex);
        }
      }
    }
  
  protected void checkIfClosed() throws DataSetClosedException
    {
    if (isClosed)
      throw new DataSetClosedException("This DataSet is Closed.");
    }

  
  public T get(int offset) throws DataSetException, BadDataException
    {
    // Returns the first non-null column, so for a row present in several DataSets the leftmost
    // DataSet wins.
    for (Object o: getAll(offset))
      if (o != null)
        return (T)o;
    
    throw new DataSetException("Invalid row, all values are null");
    }
  
  
  public T[] get(int offset, int length) throws DataSetException, BadDataArrayException
    {
    T[] array;
    ErrorTable et;
    
    et = new ErrorTable();
    
    // Built as Object[], so callers that cast it to a concrete array type will get a
    // ClassCastException.
    array = (T[])new Object[length];
    
    for (int i= 0; i < array.length; i++)
      {
      try
        {
        array[i] = get(offset + i);
        }
      catch (BadDataException bex)
        {
        // Add it to a list of errors
        et.addException(i, bex);
        }
      }
    
    if (et.getBadObjectCount() > 0)
      throw new BadDataArrayException("One or more objects contains bad data.", array, et);

    return array;
    }
  
  
  public Object[] getAll(int offset) throws DataSetException, BadDataException
    {
    CachingDataSet<T>  cds;
    
    checkIfClosed();
    
    Object[] array = new Object[dataSetList.size()];

    // With no DataSets every row is empty and no join is started.
    if (array.length == 0)   // it's happened
      return array;
    // A single DataSet needs no join; its row numbers are used directly.
    if (array.length == 1)   // treat specially for speed
      {
      array[0] = dataSetList.get(0).get(offset);
      return array;
      }

    // Waits until this row exists or the join thread ends, so the bounds check below sees the
    // final size.
    blockForRow(offset);
    
    if (offset < 0 || offset >= joinList.size())
      throw new IndexOutOfBoundsException("Invalid offset: " + offset);

    int[] rowArray = joinList.get(offset);

    for (int i= 0; i < array.length; i++)
      {
      cds = dataSetList.get(i);

      // -1 means this DataSet has no value for the row, leaving its column null.
      if (rowArray[i] > -1)
        array[i] = cds.get(rowArray[i]);
      }

    return array;
    }

  /**
   * Runs on the join thread, appending to joinList while readers poll its size.
   */
  protected void joinOfSlow() throws DataSetException, BadDataException
    {
    int         dsCount      = dataSetList.size();
    int[]         dsIndex        = new int[dsCount];
    int[]         dsSize     = new int[dsCount];

    CachingDataSet<T>[] dsArray = (CachingDataSet<T>[]) new CachingDataSet[dsCount];

    Object[]         objectRow;
    int[]         currentRow;
    T         currentObject;

    T         tempObject;  // one of the objects to be compared
    int         compareValue;  // result of the comparison
    
    for (int i= 0; i < dsCount; i++)
      {
      dsIndex[i] = 0;
      dsArray[i] = (CachingDataSet)dataSetList.get(i);
      dsSize[i] = dsArray[i].size();
      }
  
    objectRow = new Object[dsCount];

    logger.trace("Beginning merge-join");    
    
    while (keepJoining && !isClosed)
      {
      currentRow = new int[dsCount];
      currentObject = null;
      
      for (int i= 0; i < dsCount; i++)
        {
        // An exhausted DataSet contributes nothing to this or later rows.
        if (dsIndex[i] == dsSize[i])
          {
          currentRow[i] = -1;
          objectRow[i] = null;
          continue;
          }
        
        // get the "next" value from this data set (i).
        tempObject = dsArray[i].get(dsIndex[i]);
        
        if (currentObject == null)  // We don't have list ReadObject yet.  We only get here once per loop.
          {
          currentObject = tempObject;
          currentRow[i] = dsIndex[i];
          objectRow[i] = tempObject;
          dsIndex[i]++;
          }
        else
          {
          // Positive means the value taken so far sorts after this one, so this one starts the row
          // instead.
          compareValue = comparator.compare(currentObject, tempObject);

          if (compareValue > 0)
            {
            // We found a ReadObject that "comes before" the current one.
            // Reset the index for this DataSet so we keep this object for the next row.
            // Any objects in the list to the LEFT of this one need to be reset to -1,
            // thus skipping the objects from previous DataSet from listing this row.
            currentObject = tempObject;

            for (int j= 0; j < i; j++)
              {
              // Only columns that consumed a value are stepped back, so that value is read again
              // next pass.
              if (currentRow[j] > -1)    // only reset if it's set
                dsIndex[j]--;
              
              currentRow[j] = -1;
              objectRow[j] = null;
              }

            currentRow[i] = dsIndex[i];
            objectRow[i] = tempObject;
            dsIndex[i]++;
            }
          else if (compareValue == 0)
            {
            // Same ReadObject as we already found, add this row.
            currentRow[i] = dsIndex[i];
            objectRow[i] = tempObject;
            dsIndex[i]++;
            }
          else   // compareValue < 0 - do nothing.  We'll want this one on the next pass.
            {
            // This row doesn't match our criteria.
            currentRow[i] = -1;
            objectRow[i] = null;
            }
          }
        }
      
      // At this point, we have list row of references to row numbers, one per DataSet.
      // If the ReadObject exists in that DataSet w/ that key, it will be set to the row number.
      // If the ReadObject doesn't exist in that DataSet, it will be set to -1.
      
      if (currentObject == null)
        break;   // All datasets are exhausted.
      
      // No DataSetRowFilter?  Add the row.
      if (rowFilter == null)
        {
        joinList.add(currentRow);
        }
      // Otherwise apply the filter
      else if (rowFilter.keep(this, objectRow))      
        {
        joinList.add(currentRow);
        }
      }
      
    logger.trace("  join done!");
    }
  
  
  
  
  public void startJoin()
    {
    // Joins once per instance; clearJoin is the only way to reset joinList.
    if (joinList != null)
      throw new IllegalStateException("Join has already been run.");
    
    joinList      = Collections.synchronizedList(new ArrayList<int[]>());
    joiner            = new Thread() 
      {
      public void run()
        {
        // Changing the name is only possible from inside the thread, so it is set here.
        setName("JoinedDataSet join Thread");
        try
          {
          keepJoining = true;
          joinOfSlow();
          }
        catch (Exception ex)
          {
          logger.debug("Error while doing join", ex);
          // A failed join closes the whole set, which makes waiting readers throw
          // DataSetClosedException.
          close();
          }
        }
      };

    joiner.start();
    }
  

  public int size() throws DataSetException
    {
    // -1 waits for the whole join, since the size is only known once it ends.
    blockForRow(-1);
    return joinList.size();
    }


  // returns once the requested row has been joined or the join has finished
  private void blockForRow(int row) throws DataSetClosedException
    {
    if (joinList == null)
      startJoin();
    
    // Polls every 500 ms; interruptions are ignored and the loop goes on until the thread ends or
    // the set closes.
    while (joiner.isAlive())
      {
      checkIfClosed();
      if (row > -1 && joinList != null && joinList.size() > row)
        return;
      
      try
        {
        Thread.sleep(500);
        }
      catch (InterruptedException ex)
        {}
      }
    checkIfClosed();
    }

  
  
  
  public static void main(String[] args) throws Exception
    {
    // Merge-join of three sorted lists; "B" is shared by the first two and "Z" by all three,
    // giving one row each.
    ArrayDataSet<String> ds1 = new ArrayDataSet<String>(new String[] {"B", "Q", "X", "Z"});
    ArrayDataSet<String> ds2 = new ArrayDataSet<String>(new String[] {"A", "B", "Z"});
    ArrayDataSet<String> ds3 = new ArrayDataSet<String>(new String[] {"A", "Q", "R", "T", "Y", "Z"});
    
    JoinedDataSet<String> jds = new JoinedDataSet<String>(Collator.getInstance());
    jds.add(ds1);
    jds.add(ds2);
    jds.add(ds3);
    
    System.out.println("Size = " + jds.size());
    
    for (int i= 0; i < jds.size(); i++)
      {
      Object[] stuff = jds.getAll(i);
      
      for (int j= 0; j < stuff.length; j++)
        {
        if (j > 0)
          System.out.print("\t");
        
        if (stuff[j] != null)
          System.out.print(stuff[j]);
        else
          System.out.print("-");
        }
      
      System.out.println();
      }
    }


  public  JoinedRowFilter getRowFilter()
    {
    return rowFilter;
    }

  public  void setRowFilter(JoinedRowFilter rowFilter)
    {
    // The filter is read during the join, so changing it afterwards would affect only part of the
    // rows.
    if (joinList != null)
      throw new IllegalStateException("Join has already started.");
    
    this.rowFilter = rowFilter;
    }
  }
