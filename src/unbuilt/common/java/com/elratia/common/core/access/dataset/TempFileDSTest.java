/*
 * Builds 1000 Proxy objects and wraps them in an ArrayDataSet, then in an encrypting
 * TempFileDataSet. It prints 100 lines, each with a random offset from 0 to 999 and the difference
 * of two clock readings, and then closes the set.
 */
package com.elratia.common.core.access.dataset;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.encryption.AESUtils;

import java.util.Date;

public class TempFileDSTest {

    public static void main(String[] args) throws Exception {
        Proxy[] p = new Proxy[1000];
        for(int i=0; i<p.length; i++){
            Proxy pp = new Proxy();
            pp.setName(i+"");
            pp.setDescription(new Date() + "");
            p[i] = pp;
        }
        
        ArrayDataSet rawDS = new ArrayDataSet(p);
        // The constructor caches row 0 and starts a copier thread.
        TempFileDataSet tfds = new TempFileDataSet(rawDS, AESUtils.init("encryption-key-placeholder"));
        
        for(int i=0; i<100; i++){
            int offset = (int)(Math.random()*1000);
            long start = System.currentTimeMillis();
            long end = System.currentTimeMillis();
            System.out.println("TEST:" + i + "\t Offset " + offset + " fetch: " + (end-start) + " ms" );
        }
        
        tfds.close();
    }
}
