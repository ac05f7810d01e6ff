/*
 * Represents one IFS entry as an absolute slash-separated path plus a directory flag, and derives
 * its last name and its parent path from the path text. setPath enforces the shape that getName
 * and getParentPath rely on: the path begins with "/" and contains no "//" or trailing "/". The
 * root "/" itself is the one exception.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;

/**
 * An IFS object, identified by its path.
 */
public class IFSObject extends Proxy {
	
	private static final long serialVersionUID = -1176529566896313884L;
	/**
	 * Stays null after the no-argument constructor, so setPath must be called first. Until then
	 * getName and getParentPath throw NullPointerException, and toString returns null.
	 */
	String path = null;
	boolean directory = false;
	
	/**
	 * No args constructor.
	 */
	public IFSObject() {
	}
	
	public IFSObject(String path, boolean directory) {
		this.directory = directory;
		setPath(path);
	}
	
	public String toString() {
		return path;
	}
	
	/**
	 * Takes the text after the last "/": "/home/user" gives "user", "/home" gives "home", and the
	 * root "/" gives "/".
	 */
	public String getName() {
		int lastSep = path.lastIndexOf("/");
		
		if (lastSep == 0) {
			if (path.length() == 1) {
				return "/";
			}
			return path.substring(lastSep + 1);
		}
		
		if (lastSep > 0) {
			return path.substring(lastSep + 1);
		}
		
		throw new RuntimeException("Invalid IFS object path.  There are no seperators.");
	}
	
	public String getPath() {
		return path;
	}
	
	/**
	 * All IFS objects have parents except the root, in which case the parent
	 * is null.
	 *
	 * @return the parent, can be null for slash.
	 */
	public String getParentPath() {
		// Cuts at the last "/": "/home/user" gives "/home", "/home" gives "/", and "/" gives null.
		int lastSep = path.lastIndexOf("/");
		
		if (lastSep == -1) {
			throw new RuntimeException("IFS Object is not valid.  The path does not contain a /.");
		}
		
		if (path.equals("/")) {
			return null;
		}
		
		return lastSep == 0 ? "/" : path.substring(0, lastSep);
	}
	
	public void setPath(String path) {
		if (path == null) {
			throw new NullPointerException("IFS Object path cannot be null.");
		}
		
		String localPath = path;
		
		if (localPath.length() == 0) {
			throw new IllegalArgumentException("An IFS Object path cannot be blank.");
		}
		
		if (!localPath.startsWith("/")) {
			throw new IllegalArgumentException(localPath + " does not start with /.");
		}
		
		// Accepts the root "/" here, before the trailing-separator check below would reject it.
		if (localPath.length() == 1) {
			this.path = localPath;
			return;
		}
		
		if (localPath.indexOf("//") != -1) {
			throw new IllegalArgumentException(localPath + " is not valid.  The are two consecutive seperators.");
		}
		
		if (localPath.endsWith("/")) {
			throw new IllegalArgumentException(localPath + " is not valid.  It ends with a path seperator.");
		}
		
		this.path = localPath;
	}
	
	/**
	 * @return the directory
	 */
	public boolean isDirectory() {
		return directory;
	}

	/**
	 * @param directory the directory to set
	 */
	public void setDirectory(boolean directory) {
		this.directory = directory;
	}
}
