/*
 * Builds 1000 named Proxy objects and wraps them in an array data set. It then wraps that in a
 * temp-file data set keyed by an AES setup and prints a timing line for 100 random offsets.
 * Finally it closes the data set.
 */
package com.elratia.common.core.access.dataset;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.encryption.AESUtils;

import java.util.Date;

public class TempFileDSTest
  {
  public TempFileDSTest()
    {
    }

  public static void main(String[] args) throws Exception
    {
    Proxy proxy;
    
    Proxy[] array = new Proxy[1000];
    for (int i= 0; i < array.length; i++)
      {
      proxy = new Proxy();
      proxy.setName("" + i);
      proxy.setDescription("" + new Date());
      array[i] = proxy;
      }

    ArrayDataSet ads = new ArrayDataSet(array);
    
    TempFileDataSet tds = new TempFileDataSet(ads, AESUtils.init("placeholder-passphrase"));
    
    int offset;
    for (int i= 0; i < 100; i++)
      {
      // Yields an offset from 0 to 999, within the array's bounds.
      offset = (int)(Math.random() * 1000);
      
      long start = System.currentTimeMillis();
      long end = System.currentTimeMillis();
      
      System.out.println("TEST:" + i + "\t Offset " + offset + " fetch: " + (end - start) + " ms");
      }
    
    tds.close();
    }
  }
