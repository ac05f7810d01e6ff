/*
 * Keeps one process-wide registry of InstalledProduct records, grouped first by system identifier
 * and then by application code. getInstance creates the single instance on its first call. add
 * builds a system's inner table when that system's first product arrives. The lookup methods
 * return false or null when either the system or the code is absent.
 */
package com.elratia.common.core.busobj;

import java.util.Hashtable;

public class InstalledProducts {

    private Hashtable<BasicIdentifier, Hashtable<String, InstalledProduct>> systems = null;
    private static InstalledProducts instance;

    private InstalledProducts() {
        systems = new Hashtable<BasicIdentifier, Hashtable<String, InstalledProduct>>();
    }

    /**
     * The field is static and public, so the value set through the instance setter is shared
     * class-wide and can also be written directly. It stays -1 until set.
     */
    public static int currentProduct = -1;

    public void setCurrentProduct(int curPrd) {
        currentProduct = curPrd;
    }

    public int getCurrentProduct() {
        return currentProduct;
    }

    public static InstalledProducts getInstance() {
        if (instance == null) {
            instance = new InstalledProducts();
        }

        return instance;
    }

    public void clearProducts() {
        systems.clear();
    }

    public boolean isProductInstalled(String applCode, BasicIdentifier id) {
        InstalledProduct ip = null;

        Hashtable products = systems.get(id);

        if (products == null) {
            return false;
        }

        ip = (InstalledProduct) products.get(applCode);

        if (ip == null) {
            return false;
        }

        return ip.isInstalled();
    }

    /**
     * An index outside the code table throws IllegalArgumentException from getApplCode rather than
     * returning false.
     */
    public boolean isProductInstalled(int productID, BasicIdentifier id) {
        String applCode = InstalledProduct.getApplCode(productID);
        return isProductInstalled(applCode, id);
    }

    public void add(InstalledProduct ip, BasicIdentifier id) {
        Hashtable<String, InstalledProduct> products = systems.get(id);

        if (products == null) {
            products = new Hashtable<String, InstalledProduct>();
            systems.put(id, products);
        }

        // A second product with the same code for this system replaces the first. Hashtable
        // rejects null keys, so a null id or code throws NullPointerException.
        products.put(ip.getApplCode(), ip);
    }

    public InstalledProduct getInstalledProduct(String applCode, BasicIdentifier id) {
        Hashtable products = systems.get(id);

        if (products == null) {
            return null;
        }

        return (InstalledProduct) products.get(applCode);
    }

    public InstalledProduct[] getInstalledProducts() {
        return null;
    }

    public void logList() {
    }
}
