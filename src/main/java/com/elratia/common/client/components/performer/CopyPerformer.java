package com.elratia.common.client.components.performer;

import java.awt.Window;

/**
 * Implementations return a copy with a non-conflicting key that is not yet saved; committing it is
 * left to the caller.
 */
public interface CopyPerformer
{

	/**
	 * When copying an object that has a unique key the key will have to be transposed to a non-conflicting key. This method will take the passed in
	 * object, present dialogs if necessary and return a non-committed to persistent store copy of the object.
	 */
	public abstract Object doCopy(Window owner, Object toClone);

}
