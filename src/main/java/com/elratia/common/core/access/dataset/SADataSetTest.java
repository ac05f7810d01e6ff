/*
 * Checks that SortedAggregateDataSet merges many sorted integer sets into one ordered sequence.
 * main builds the sets, checks that the aggregate size equals the sum of their sizes, starts the
 * background merge and reads ever larger prefixes while timing them. It then walks the full result
 * to confirm the values never decrease. Every failure prints a message and exits with status 1.
 */
package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

public class SADataSetTest
  {
  /**
   * Seeding from the clock gives different data each run, so a failure may not repeat.
   */
  static Random random = new Random(System.currentTimeMillis());
  static int dataSetCount     = 100;
  static int basicDataSetSize = 1000;
  
  static private DataSet createSortedDataSet(int size)
    {
    Integer[]  array;
    
    array = new Integer[size];
    
    // Values fall in 0..9999, and sorting each array meets the merge's need for already ordered
    // inputs.
    for (int i= 0; i < size; i++)
      array[i] = new Integer(random.nextInt(10000));
    
    Arrays.sort(array);
    
    return new ArrayDataSet<Integer>(array);
    }

  
  /**
   * Unboxes both arguments as Integer, so only Integer elements can be compared.
   */
  static private class IntegerComparator implements Comparator
    {
    public int compare(Object o1, Object o2)
      {
      return ((Integer)o1).compareTo((Integer)o2);
      }
    
    public boolean equals(Object obj)
      {
      return false;
      }
    }



  static public void main(String[] args)
    {
    long startTime = 0;
    long endTime = 0;
    SortedAggregateDataSet sads;
    Object[] aggregateArray = null;
    int totalElements = 0;

    
    sads = new SortedAggregateDataSet<Integer>(new IntegerComparator());

    for (int i= 0; i < dataSetCount; i++)
      {
      // Sizes vary from 1000 to 1004, so the sets do not all line up evenly during the merge.
      int size = basicDataSetSize + random.nextInt(5);
      DataSet ds = createSortedDataSet(size);
      
      try
        {
        sads.add(ds);
        }
      catch (DataSetException ex)
        {
        System.out.println("Life is over.");
        ex.printStackTrace();
        System.exit(1);
        }
      
      totalElements += size;
      }
    
    try
      {
      System.out.println("\nCreated " + dataSetCount + " DataSets, each containing " + basicDataSetSize + " or more elements.");
      System.out.println("Sum of all DataSet sizes is: " + totalElements);
      System.out.println("AggregateDataSet contains " + sads.size() + " elements.");

      // add skips empty sets, but none are empty here, so the two sizes must match exactly.
      if (totalElements != sads.size())
        {
        System.out.println("\nSize mismatch. LIFE IS OVER.");
        System.exit(1);
        }
      
      startTime = System.currentTimeMillis();
      
      System.out.println("starting sort");
      
      sads.startSort();
      
      System.out.println("sort should be humming along... waiting for results.");
    
      // get polls until the sort point covers offset plus length, so this times how long the first
      // tenth takes to merge.
      aggregateArray = sads.get(0, sads.size() / 10);
    
      System.out.println("10% sorted and returned in " + (System.currentTimeMillis() - startTime) + " ms");
    
      aggregateArray = sads.get(0, sads.size() / 2);
    
      System.out.println("50% sorted and returned in " + (System.currentTimeMillis() - startTime) + " ms");
    
      aggregateArray = sads.get(0, sads.size());
      
      endTime = System.currentTimeMillis();
    
      if (aggregateArray.length != sads.size())
        {
        System.out.println("\nI didn't get all my numbers back. LIFE IS OVER!");
        System.exit(1);
        }
      }
    catch (Exception ex)
      {
      System.out.println("Life is over.");
      ex.printStackTrace();
      System.exit(1);
      }
    
    // I hope this is sorted.
    int lastnum = 0;
    int thisnum;
    
    for (int i= 0; i < aggregateArray.length; i++)
      {
      thisnum = ((Integer)aggregateArray[i]).intValue();
      
      if (thisnum < lastnum)
        {
        System.out.println("At " + i + ", " + thisnum + " !< " + lastnum);
        System.out.println("ERROR! Numbers out of order.  Life is over.");
        System.exit(1);
        }
      
      lastnum = thisnum;
      }
    
    System.out.println("\nTest complete.  Numbers merge-sorted successfully in " + (endTime - startTime) + "ms!");
    }
  }
