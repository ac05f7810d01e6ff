package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.util.ValidationHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Presents several sorted DataSets as one sorted DataSet by merging them on a background thread.
 */
public class SortedAggregateDataSet<T> implements DataSet
  {
  private static final Logger logger = Logger.getLogger(SortedAggregateDataSet.class);

  protected ArrayList<DataSet<T>> dataSetList  = null;
  protected int            aggregateSize;
  protected boolean        isClosed;

  /**
   * -1 before sorting, then the count of entries merged so far; readers wait until it covers their
   * range.
   */
  protected volatile int          sortPoint;   // praying it's at least atomic. Must never exceed aggregateSize.
  /**
   * sortedSource and sortedIndex are parallel: position p maps to DataSet sortedSource[p], row
   * sortedIndex[p].
   */
  protected int[]            sortedSource; // index of the DataSet holding each sorted element
  protected int[]            sortedIndex;

  protected Thread         sorter;
  protected boolean        keepSorting;
  protected Comparator     comparator;
  
  /**
   * @param comp The comparator to use when sorting.
   */
  public SortedAggregateDataSet(Comparator comp)
    {
    dataSetList = new ArrayList<DataSet<T>>();
    this.comparator = comp;
    clearSort();
    }
  
  
  protected void clearSort()
    {
    aggregateSize = 0;
    sortPoint     = -1;
    sortedSource  = null;
    sortedIndex   = null;
    
    if (sorter != null && sorter.isAlive())
      sorter.interrupt();
      
    sorter = null;
    keepSorting = false;
    }

  public void add(DataSet<T> ds) throws DataSetException
    {
    ValidationHelper.checkForNull("DataSet", ds);

    checkIfClosed();
    
    // Merged positions refer to the current list, so DataSets cannot be added once sorting starts.
    if (sortPoint >= 0)
      throw new IllegalStateException("Sorting has already commenced.  It's too late to add DataSets unless you close() first.");

    // Empty sets are skipped so the merge never reads a first element that is not there.
    if (ds.size() == 0)   // no rows? Then don't bother adding
      return;
    
    synchronized(dataSetList)
      {
      if (!(ds instanceof CachingDataSet))
        dataSetList.add(new CachingDataSet(ds));
      else
        dataSetList.add(ds);

      aggregateSize += ds.size();
      }
    }

  public void close()
    {
    DataSet ds;
    Iterator iterator = dataSetList.iterator();
    
    keepSorting = false;
    
    if (isClosed)
      return;
    
    isClosed = true;
    
    while (iterator.hasNext())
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

    // Makes any waiting get see the loop condition fail rather than reading stale results.
    sortPoint = -1;      // in case someone has a stale "size" hanging around.  fail-fast.
    }
  
  protected void checkIfClosed() throws DataSetClosedException
    {
    if (isClosed)
      throw new DataSetClosedException("This DataSet is Closed.");
    }

  
  public T[] get(int offset, int length) throws DataSetException, BadDataArrayException
    {
    DataSet<T>  ds;
    T[]   array;
    
    array = null;
    
    checkIfClosed();
    
    if (dataSetList.size() < 1)
      return null;

    // A single DataSet is already sorted and is read directly.
    if (dataSetList.size() < 2)
      {
      ds = dataSetList.get(0);
      return ds.get(offset, length);
      }
    
    if (offset < 0 || offset >= aggregateSize)
      throw new IndexOutOfBoundsException("Invalid offset: " + offset);
    
    if (offset + length > aggregateSize)
      throw new IndexOutOfBoundsException("Offset: " + offset + " + Length: " + length + " > Size: " + aggregateSize);
    
    
    if (sortPoint < 0)
      startSort();

    // Polls once a second; a failed or closed sort ends the wait with DataSetClosedException.
    while (offset + length > sortPoint)
      {
      try{Thread.sleep(1000);}
      catch (InterruptedException ex)
        {
        }
      
      // The DataSet was likely closed by another thread.
      if (!keepSorting || isClosed)
        throw new DataSetClosedException("DataSet has been closed.");
      }
    
    // If the sorted section is even partially paged out, it'll slow things a bit.
    synchronized (dataSetList)  // Helps a bit with the jumbled mess we sometimes cause in the DS list.
      {
      array = (T[])new Object[length];

      for (int i= 0; i < length; i++)
        {
        // DataSet containing the element, and the offset into that DataSet of the element.
        ds = (DataSet)dataSetList.get(sortedSource[i + offset]);
        array[i] = ds.get(sortedIndex[i + offset], 1)[0];
        }
      }
    return array;
    }

  protected void sortOfSlow() throws DataSetException, BadDataArrayException
    {
    int         dsCount      = dataSetList.size();
    int[]         dsIndex        = new int[dsCount];
    int[]         dsSize     = new int[dsCount];
    boolean[]       exhausted = new boolean[dsCount];
    
    checkIfClosed();
    
    for (int i= 0; i < dsCount; i++)
      {
      exhausted[i] = false;
      dsIndex[i] = 0;
      dsSize[i] = dataSetList.get(i).size();
      }
  
    // The first DataSet starts as the smallest; each later set replaces it only if strictly
    // smaller, so ties keep the lower index.
    DataSet<T>                precedent = dataSetList.get(0);
    int                       precedentIndex = 0;

    DataSet<T>                candidate = null;

    logger.trace("Beginning merge-sort");    
    
    sortedIndex   = new int[aggregateSize];
    sortedSource  = new int[aggregateSize];

    while (sortPoint < aggregateSize && keepSorting && !isClosed)
      {
      // identify which data set to use.  The one with the lowest value for the next sequential
      // record.
      for (int i= 0; i < dsCount; i++)
        {
        // After the last precedent ran out, the first non-exhausted DataSet becomes the new one.
        if (precedent == null)
          {
          if (!exhausted[i])   // I've been exhausted?  Don't use me then.
            {
            precedent = dataSetList.get(i);
            precedentIndex = i;
            }

          continue;   // already the best possible dataset with an empty array.
          }

        if (exhausted[i] || i == precedentIndex)
          {
          continue;
          }
        
        candidate = dataSetList.get(i);

        if (comparator.compare(candidate.get(dsIndex[i],1)[0], precedent.get(dsIndex[precedentIndex],1)[0]) < 0)
          {
          precedent = candidate;  // keeper
          precedentIndex = i;
          }
        }
       
      // Save the index and continue looking.  We have our winner.
      if (sortPoint >= 0)
        {
        sortedSource[sortPoint]   = precedentIndex;
        // Stores the position within that DataSet, not a row number of the whole set.
        sortedIndex[sortPoint]    = dsIndex[precedentIndex];   // use the index count, not the sourceRow!
        }
      else
        {
        if (keepSorting)  // this might be bad.
          logger.debug("Sort point " + sortPoint + " is not valid.");
        }
      
      dsIndex[precedentIndex]++;
      
      // Is the DataSet done?
      if (dsIndex[precedentIndex] == dsSize[precedentIndex])    // after that last .get() above, done?
        {
        exhausted[precedentIndex] = true;
        precedent = null;
        }

      sortPoint++;
      }

    logger.trace("  sort done!");
    }


  // this doesn't get the lock required.
  public void startSort()
    {
    // With one DataSet, marking everything sorted lets get skip waiting.
    if (dataSetList.size() < 2)   // no sort if you've only one DataSet.
      {
      sortPoint = aggregateSize;
      return;
      }

    // only kick it off once for this DataSet
    if (sortPoint < 0)
      {
      sortPoint = 0;
      sorter = new Thread() 
        {
        public void run()
          {
          setName("SortedAggregateDataSet sort Thread");

          try
            {
            keepSorting = true;
            sortOfSlow();
            }
          catch (Exception ex)
            {
            logger.debug("Error while doing sort", ex);
            close();
            }
          }
        };

      sorter.start();
      }
    }
  

  public int size() throws DataSetException
    {
    return aggregateSize;
    }
  }
