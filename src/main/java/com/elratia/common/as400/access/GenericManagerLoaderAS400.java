package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400LibraryList;
import com.elratia.common.core.access.GenericManagerLoader;

/**
 * Manager loader for IBM i managers that keeps an optional OS400 library list and hands it to each
 * AbstractAS400Manager as it is registered.
 */
public abstract class GenericManagerLoaderAS400 extends GenericManagerLoader {

	private OS400LibraryList libraryList;

	protected GenericManagerLoaderAS400(final String libraryName, final String suffix) {
		super(libraryName, suffix);
	}

	public void setLibraryList(OS400LibraryList libraryList) {
		this.libraryList = libraryList;
	}

	protected final void registerManagerWithSuffix(AbstractAS400Manager manager) {
		// When no list has been set, setLibraryList is not called and the manager is registered as
		// it is.
		if (libraryList != null) {
			manager.setLibraryList(libraryList);
		}

		super.registerManagerWithSuffix(manager);
	}
}
