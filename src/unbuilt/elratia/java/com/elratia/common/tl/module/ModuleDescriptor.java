package com.elratia.common.tl.module;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.xml.ObjectPair;
import com.elratia.common.core.xml.XMLSerializable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A ModuleDescriptor gives some information about the plugin. These fields are of little relevance to the actual
 * agent functionality.
 */
public class ModuleDescriptor extends CommonVersionedObject implements XMLSerializable {

    private static final long serialVersionUID = -1878527012117545163L;

    // Name that the Remotr Product calls this module.
    private String productName;

    private String specificVersion;

    // We take the liberty of also putting the file name here. The receiving agent may choose to keep the same
    // file name or let the agent choose its own alias. Remember to trim the path info when you create the file.
    private String libraryName;

    // The intention of the parameterMap is to recreate this object on the other side.
    protected HashMap<Object, Object> parameterMap = new HashMap<Object, Object>();

    // The receiver will usually use the suffix after our host name in order to prevent naming remote objects the
    // same as objects from other products.  For example, JESSupport's PM would be SYSTEMNAME_PM. We might have
    // SYSTEMNAME_XYZ where XYZ is the remotely represented product.
    private String suffix;

    /**
     * @see com.elratia.common.core.xml.XMLSerializable#doNotInvoke()
     */
    @Override
    public String[] doNotInvoke() {
        return null;
    }

    public void addParameter(ObjectPair pair) {
        // A repeated key replaces the earlier value.
        this.parameterMap.put(pair.getKey(), pair.getValue());
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getProductName() {
        return productName;
    }

    public Object getParameterValue(Object key) {
        return this.parameterMap.get(key);
    }

    public ObjectPair[] getParameters() {
        // Order follows HashMap iteration and is not stable across runs.
        ObjectPair[] array = new ObjectPair[this.parameterMap.size()];

        // Get its iterator which will produce key->value pairs.
        Set set = this.parameterMap.entrySet();
        Iterator iterator = set.iterator();

        Map.Entry entry;
        int i = 0;
        while (iterator.hasNext()) {
            entry = (Map.Entry) iterator.next();

            array[i] = new ObjectPair(entry.getKey(), entry.getValue());

            i++;
        }

        // There's no need to remove the entries from the table.

        return array;
    }

    public String getSpecificVersion() {
        return specificVersion;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setLibraryName(String name) {
        this.libraryName = name;
    }

    public void setProductName(String name) {
        this.productName = name;
    }

    /**
     * Same as addParameter; kept as a setter-style name for XML deserialization.
     */
    public void setParameter(ObjectPair pair) {
        this.addParameter(pair);
    }

    public void setSpecificVersion(String version) {
        this.specificVersion = version;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // Exact class match, so a subclass never equals a ModuleDescriptor even with equal fields.
        if (!o.getClass().equals(this.getClass())) {
            return false;
        }

        ModuleDescriptor md = (ModuleDescriptor) o;

        // Only product and library names plus inherited state count; version, suffix and
        // parameters are ignored, and hashCode is not overridden here to match.
        return Equal.isEqual(productName, md.productName) &&
                Equal.isEqual(libraryName, md.libraryName) &&
                super.equals(o);
    }
}
