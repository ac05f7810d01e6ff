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
 * Base for objects that write a TargetVersionInfo header before their fields, so that a reader or
 * writer at another version can convert the fields through a name-keyed map.
 */
public abstract class VersionedObject implements Externalizable {

	private static final Logger logger = Logger.getLogger(VersionedObject.class);

	private static final long serialVersionUID = 221133114411551166L;

	/**
	 * Equality looks only at the class and the version info each object fills in. Field values are
	 * never compared, so two instances of one class with the same version info are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!o.getClass().equals(this.getClass())) {
			return false;
		}
		VersionedObject object = (VersionedObject) o;
		TargetVersionInfo otherInfo = new TargetVersionInfo();
		object.fillInVersion(otherInfo);
		TargetVersionInfo info = new TargetVersionInfo();
		this.fillInVersion(info);

		return info.equals(otherInfo);
	}

	/**
	 * Consistent with equals: objects of one class share a hash code.
	 */
	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	@Override
	public final void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {
		// The header must come first, matching the order in writeExternal, where the info object
		// is written before any field.
		TargetVersionInfo streamInfo = (TargetVersionInfo) input.readObject();

		TargetVersionInfo info = new TargetVersionInfo();
		this.fillInVersion(info);
		int testCompatibility = info.testCompatibility(streamInfo);
		// 3: the stream holds a newer version than this class
		if (testCompatibility == 3) {
			logger.debug("Warning: Attempting to read a newer version of "
					+ getClass().getName());
		}
		// 1: versions are compatible, the fields can be read directly
		if (testCompatibility == 1) {
			NativeSz.readObject(input, this);
		} else {
			// Any result other than 1 reads the fields into a map. The subclass can then add
			// defaults or rename entries before they are copied into this object.
			ObjectFieldMap map = new ObjectFieldMap();
			NativeSz.copyStreamToMap(input, map);
			try {
				adjustForReading(streamInfo, map);
				NativeSz.copyMapToObject(map, this);
			} catch (RuntimeException e) {
				String s = "Error deserializing object " + getClass().getName();
				logger.debug(s + "\n" + streamInfo, e);
				IOException e1 = new IOException(s);
				e1.initCause(e);
				throw e1;
			}
		}

		// This runs on both paths, only after every field has been set.
		afterReading();
	}

	protected void afterReading() throws IOException {}

	/**
	 * Transform the Object to fit the required version to be read. Do this by
	 * adding default data based on the targetVersion information.
	 * 
	 * @param targetVersion
	 *            target version info for this VersionedObject
	 */
	protected abstract void adjustForReading(TargetVersionInfo targetVersion,
			ObjectFieldMap map) throws IOException;

	@Override
	public final void writeExternal(ObjectOutput output) throws IOException {
		// This runs before the version is computed or the header is written, so field changes made
		// here are included in the output.
		beforeWriting();

		TargetVersionInfo info = new TargetVersionInfo();
		fillInVersion(info);

		TargetVersionInfo outputInfo = null;
		if (output instanceof VersionedObjectOutputStream) {
			VersionedObjectOutputStream stream = (VersionedObjectOutputStream) output;
			outputInfo = stream.getTargetVersionInfo();
		}

		// A plain ObjectOutput, or a versioned stream with no target info, counts as compatible,
		// so the current version is written unchanged.
		int compatibility = 1;
		if (outputInfo != null) {
			compatibility = info.testCompatibility(outputInfo);
		}

		// A target newer than this class gets the current form too. Only the remaining results
		// convert through the map.
		if (compatibility == 1
				|| compatibility == 3) {
			// No change
			output.writeObject(info);
			NativeSz.writeObject(output, this);
		} else {
			// Convert the fields to the target version before writing
			ObjectFieldMap map = new ObjectFieldMap();
			NativeSz.copyFieldsToMap(this, map);
			adjustForWriting(outputInfo, map);
			// The header carries the target version, not this object's own, so the reader sees the
			// converted layout.
			output.writeObject(outputInfo);
			NativeSz.writeMapToStream(output, map);
		}
	}

	/**
	 * Give the VersionedObject a chance to do anything that must be done right
	 * before it writes itself to the OutputStream. This method is called
	 * before the targetVersion information is written to the stream.
	 */
	protected void beforeWriting() throws IOException {}
	
	/**
	 * Transform the Object to fit the required version to be written.
	 * 
	 * @param targetVersion
	 */
	protected abstract void adjustForWriting(TargetVersionInfo targetVersion,
			ObjectFieldMap map) throws IOException;

	/**
	 * Adds all the version information for this object to the given
	 * TargetVersionInfo instance.
	 * 
	 * @param info
	 *            TargetVersionInfo to add version information to.
	 */
	protected abstract void fillInVersion(TargetVersionInfo info);

	/**
	 * Field map keyed by field name. put refuses a key that already holds a non-null value, so
	 * each field is set at most once. A null key ends in a NullPointerException while the message
	 * is built.
	 */
	public class ObjectFieldMap extends HashMap {
		@Override
		public Object put(Object key, Object value) {
			if (!(key instanceof String))
				throw new IllegalArgumentException(
						"The key passed in must be a String: "
								+ key.getClass().getName());
			// A key stored with a null value counts as unset and may be put again.
			Object object = get(key);
			if (object != null) {
				throw new IllegalStateException("The field " + key + " has already been set.");
			}
			return super.put(key, value);
		}
		
		/**
		 * Unlike HashMap.replace, this also adds a key that is absent, and it overwrites without
		 * the duplicate check.
		 */
		@Override
		public Object replace(Object key, Object value) {
			if (!(key instanceof String))
				throw new IllegalArgumentException(
						"The key passed in must be a String: "
								+ key.getClass().getName());
			return super.put(key, value);
		}
	}
}
