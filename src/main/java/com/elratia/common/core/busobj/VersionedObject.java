package com.elratia.common.core.busobj;

import com.elratia.common.core.util.NativeSz;
import com.elratia.common.core.util.TargetVersionInfo;
import com.elratia.common.core.util.VersionedObjectOutputStream;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Base class for versioned serialization and deserialization.
 * <p>
 * When the version written and the version read are compatible, the object's
 * fields are transferred directly with NativeSz. Otherwise the fields go
 * through an ObjectFieldMap, which subclasses adjust in adjustForReading() and
 * adjustForWriting() to convert between versions.
 */
public abstract class VersionedObject implements Externalizable {
    private static final Logger logger = Logger.getLogger(VersionedObject.class);
    private static final long serialVersionUID = 221133114411551166L;

    @Override
    public boolean equals(final Object o) {
        // Objects of different classes, including subclasses, are never equal.
        if (o == null || !o.getClass().equals(this.getClass())) {
            return false;
        }

        VersionedObject vo = (VersionedObject) o;
        TargetVersionInfo theirVersion = new TargetVersionInfo();
        vo.fillInVersion(theirVersion);

        TargetVersionInfo myVersion = new TargetVersionInfo();
        this.fillInVersion(myVersion);

        // Equality compares only the version info each side fills in, not the field values.
        return myVersion.equals(theirVersion);
    }

    @Override
    public int hashCode() {
        // Equal objects share the same class, so the class hash is consistent with equals().
        return this.getClass().hashCode();
    }

    /**
     * Reads the version written to the stream first, then the object's data,
     * either directly or through an ObjectFieldMap adjusted by
     * adjustForReading().
     */
    @Override
    public final void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException
    {
        // The writer always puts the version object first, so it must be read before any field
        // data.
        TargetVersionInfo theirVersion = (TargetVersionInfo) in.readObject();
        TargetVersionInfo myVersion = new TargetVersionInfo();
        fillInVersion(myVersion);
        int versionTest = myVersion.testCompatibility(theirVersion);

        // 3: the stream holds a newer version than this class
        if (versionTest == 3) {
            logger.debug("Warning: Attempting to read a newer version of " + this.getClass().getName());
        }

        // 1: same layout, so the fields can be read directly
        if (versionTest == 1) {
            // Read directly from stream into object...
            NativeSz.readObject(in, this);
        } else {
            ObjectFieldMap map = new ObjectFieldMap();
            NativeSz.copyStreamToMap(in, map);
            try {
                adjustForReading(theirVersion, map);
                NativeSz.copyMapToObject(map, this);
            } catch (RuntimeException ex) {
                String message = "Error deserializing object " + this.getClass().getName();
                logger.debug(message + "\n" + theirVersion, ex);
                IOException ioex = new IOException(message);
                ioex.initCause(ex);
                throw ioex;
            }
        }

        // Runs after both read paths, once the fields are in place.
        afterReading();
    }

    /**
     * Subclasses can override this method if they want to perform some other
     * action at the end of the readExternal() method.
     */
    protected void afterReading() throws IOException { /* nothing by default */
    }

    /**
     * Subclasses adjust the map read from the stream, which was written by the
     * given version, so that it holds the fields of this version before they
     * are copied into the object.
     */
    protected abstract void adjustForReading(TargetVersionInfo targetVer, ObjectFieldMap map) throws IOException;

    /**
     * Writes the version first, then the object's data, either directly or
     * through an ObjectFieldMap adjusted by adjustForWriting() for the target
     * version of the stream.
     */
    @Override
    public final void writeExternal(final ObjectOutput out) throws IOException {
        beforeWriting();
        TargetVersionInfo myVersion = new TargetVersionInfo();
        fillInVersion(myVersion);

        // The target version is only known for a VersionedObjectOutputStream.
        TargetVersionInfo theirVersion = null;
        if (out instanceof VersionedObjectOutputStream) {
            VersionedObjectOutputStream voos = (VersionedObjectOutputStream) out;
            theirVersion = voos.getTargetVersionInfo();
        }

        // Without a known target, write directly.
        int versionTest = 1;
        if (theirVersion != null) {
            versionTest = myVersion.testCompatibility(theirVersion);
        }

        // A newer target (3) can read this version as is, so the object's own version and fields
        // are written directly.
        if (versionTest == 1
            || versionTest == 3) {
            out.writeObject(myVersion);

            // Write directly from object into stream...
            NativeSz.writeObject(out, this);
        } else {
            ObjectFieldMap map = new ObjectFieldMap();
            NativeSz.copyFieldsToMap(this, map);
            adjustForWriting(theirVersion, map);

            // The target's version is written in place of this object's, since the map now holds
            // that version's fields.
            out.writeObject(theirVersion);
            NativeSz.writeMapToStream(out, map);
        }
    }

    /**
     * Subclasses can override this method if they want to perform some other
     * action at the start of the writeExternal() method.
     */
    protected void beforeWriting() throws IOException { /* nothing by default */
    }

    /**
     * Subclasses adjust the map holding this object's fields so that it
     * matches the fields expected by the target version, using replace_2 where
     * a value is already present.
     *
     * @param targetVerInfo
     *            This is the version info that declares the version of the
     *            client.
     */
    protected abstract void adjustForWriting(TargetVersionInfo targetVerInfo, ObjectFieldMap map) throws IOException;

    /**
     * Subclasses fill in the version info describing this object's version.
     */
    protected abstract void fillInVersion(TargetVersionInfo targetVersionInfo);

    /**
     * Map of field names to values. put() rejects a field that is already set;
     * replace_2() overwrites it.
     */
    public class ObjectFieldMap extends HashMap {
        @Override
        public Object put(final Object key, final Object value) {
            if (!(key instanceof String)) {
                throw new IllegalArgumentException("The key passed in must be a String: " + key.getClass().getName());
            }
            // A key mapped to null counts as unset, so put() may fill it once; a second non-null
            // put throws.
            if (this.get(key) != null) {
                throw new IllegalStateException("The field " + key + " has already been set.");
            }

            return super.put(key, value);
        }

        /**
         * Sets the field whether or not it already has a value.
         */
        public void replace_2(final Object key, final Object value) {
            if (!(key instanceof String)) {
                throw new IllegalArgumentException("The key passed in must be a String: " + key.getClass().getName());
            }

            super.put(key, value);
        }
    }
}
