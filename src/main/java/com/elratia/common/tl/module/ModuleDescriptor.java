package com.elratia.common.tl.module;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.xml.ObjectPair;
import com.elratia.common.core.xml.XMLSerializable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Describes a module: its product, library, version, suffix and parameters.
 */
public class ModuleDescriptor extends CommonVersionedObject implements XMLSerializable
{
    private static final long serialVersionUID = -1878527012117545163L;

    /** The product belonging to the module */
    private String productName;

    /** The version and build of the module */
    private String specificVersion;

    /** library name */
    private String libraryName;

    /** parameter(s) passed to module */
    protected HashMap<Object, Object> parameterMap = new HashMap<Object, Object>();

    /** The mount suffix. */
    private String suffix;

    public ModuleDescriptor() {}

    /**
     * Two descriptors are equal only when their classes match exactly and the product name,
     * library name and inherited versioned fields are equal. The suffix is ignored as well.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!o.getClass().equals(getClass())) {
            return false;
        }

        ModuleDescriptor md = (ModuleDescriptor)o;

        boolean retval = true;
        retval = retval && Equal.isEqual(productName, md.productName);
        retval = retval && Equal.isEqual(libraryName, md.libraryName);

        // This won't handle parameter list, or specific version.
        // Note that this thing is a Versioned Object, so anything added
        // to the Versioned Object commonly-held versions values will
        // also be used in this callers comparison logic.
        retval = retval && super.equals(o);

        return retval;
    }

    /**
     * Adds the <code>parameter</code> pair
     *
     * @param param
     *        The parameter to be added.
     */
    public void addParameter(ObjectPair param) {
        // A repeated key replaces its earlier value.
        parameterMap.put(param.getKey(), param.getValue());
    }

    /** Get the type of this module */
    public String getLibraryName() {
        return libraryName;
    }

    /**
     * Getter for property productName.
     *
     * @return Value of property productName.
     */
    public String getProductName() {
        return productName;
    }

    /**
     * Returns the value associated with the specified key in this parameter map. Returns null if the
     * key contains no mapping for this key;
     *
     * @param key
     *        key whose associated value is to be returned.
     * @return the value to which this map maps the specified key.
     */
    public Object getParameterValue(Object key) {
        return parameterMap.get(key);
    }

    /**
     * Getter for property parameters.
     *
     * @return Value of property parameters.
     */
    public ObjectPair[] getParameters() {
        // Returns a new array on each call, in HashMap iteration order, which is unspecified. With
        // no parameters the array is empty.
        ObjectPair pairs[] = new ObjectPair[parameterMap.size()];
        Iterator i = parameterMap.entrySet().iterator();
        int j = 0;
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            ObjectPair pair = new ObjectPair(entry.getKey(), entry.getValue());
            pairs[j] = pair;
            j++;
        }
        return pairs;
    }

    /**
     * Getter for the property specificVersion.
     *
     * @return the specificVersion.
     */
    public String getSpecificVersion() {
        return specificVersion;
    }

    /**
     * @return the suffix.
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * Set the type of the module
     *
     * @param libraryName
     *        The type of this module
     */
    public void setLibraryName(String libraryName) {
        this.libraryName = libraryName;
    }

    /**
     * Setter for property productName.
     *
     * @param productName
     *        New value of property productName.
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Set a parameter for this module and its logic. This proxies to addParameter to
     * maintain API consistency.
     *
     * @param param
     *        The <code>ObjectPair</code> of parameters.
     */
    public void setParameter(ObjectPair param) {
        // Adds to the existing parameters; it never clears them.
        addParameter(param);
    }

    /**
     * Setter for the property specificVersion.
     *
     * @param specificVersion
     *        the specificVersion to set.
     */
    public void setSpecificVersion(String specificVersion) {
        this.specificVersion = specificVersion;
    }

    /**
     * Setter for the property suffix.
     *
     * @param suffix
     *        the suffix to set.
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String[] doNotInvoke() {
        return null;
    }
}
