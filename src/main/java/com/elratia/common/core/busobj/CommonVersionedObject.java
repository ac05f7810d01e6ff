package com.elratia.common.core.busobj;

import com.elratia.common.core.util.TargetVersionInfo;

import java.io.IOException;

/**
 * This is a version of VersionedObject where the fillInVersion method is
 * implemented but the method can also be used statically by other classes
 * that do not extend this class.
 */
public abstract class CommonVersionedObject extends VersionedObject {

	private static final long serialVersionUID = 334433223311551166L;

	/**
	 * Intentionally empty: subclasses need no field adjustment when reading or writing, unless
	 * they override these hooks.
	 */
	protected void adjustForReading(TargetVersionInfo targetVersionInfo,
			ObjectFieldMap fromServerVersionFieldMap) throws IOException {
	}

	protected void adjustForWriting(TargetVersionInfo targetVersionInfo,
			ObjectFieldMap fromServerVersionFieldMap) throws IOException {
	}

	protected void fillInVersion(TargetVersionInfo targetVersionInfo) {
		staticFillInVersion(targetVersionInfo);
	}

	/**
	 * Sets target version to current max supported version.
	 *
	 * @param info
	 *            target version information object to fill in
	 */
	public static void staticFillInVersion(TargetVersionInfo info) {
		// Just use current version+modification always.
		info.setVersion(29, 700);
	}

} // public abstract class CommonVersionedObject ...
