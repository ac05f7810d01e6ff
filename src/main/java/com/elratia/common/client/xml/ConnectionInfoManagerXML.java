/*
 * Keeps connection settings in an in-memory table keyed by system alias, loaded from and written
 * back to an XML file through AbstractXMLFileManager. After loading, passwords are decoded with
 * the supplied EncryptUtil; at save time they are encoded only in a copy that gets written.
 * Entries marked temporary live only in the cache: save(ConnectionInfo) does not write them, and
 * save() drops them from the written copy. The lookup, list, delete and save methods synchronize
 * on the table itself.
 */
package com.elratia.common.client.xml;

import com.elratia.common.client.access.ConnectionInfo;
import com.elratia.common.client.dm.IConnectionInfoManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.xml.AbstractXMLFileManager;
import com.elratia.common.core.xml.XMLHashtable;
import com.elratia.common.core.xml.XMLSerializable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class ConnectionInfoManagerXML extends AbstractXMLFileManager implements IConnectionInfoManager {
	private static final Logger logger = Logger
			.getLogger(ConnectionInfoManagerXML.class);
	/**
	 * Maps system alias to ConnectionInfo; when crypto is set, successfully decoded passwords are
	 * held in plain form.
	 */
	private XMLHashtable infoCache;
    private EncryptUtil crypto;

	public ConnectionInfoManagerXML(File f, EncryptUtil crypto) throws IOException, ResourceUnavailableException {
		super(f);
		this.setName("COMMON.ConnectionInfoManager");
        this.crypto = crypto;

		// A missing file starts an empty table with capacity 100; a file holding anything other
		// than an XMLHashtable fails with a RuntimeException.
		if (f.exists()){
			XMLSerializable readIn = load();

			if (readIn instanceof XMLHashtable) {
				infoCache = (XMLHashtable) readIn;
			}
			else {
				throw new RuntimeException("Error: The file " + f.getAbsolutePath() + 
										   " contains an object of type " + readIn.getClass().getName() + 
										   " we were expecting a " + "XMLHashtable.");
			}
            
            // Runs only after loading, since a newly created empty table has nothing to decode.
            decryptPasswords();
		}
		else {
			infoCache = new XMLHashtable(100);
		}
	}

    private void decryptPasswords() {
        // Without an EncryptUtil, stored passwords are used exactly as read from the file.
        if (crypto == null) {
            return;
        }
        
        Collection c = infoCache.values();
        for (Iterator iter = c.iterator(); iter.hasNext();) {
            ConnectionInfo info = (ConnectionInfo) iter.next();

            String password = info.getPassword();
            if (password != null && password.length() > 0) {
                try {
                    // A password that cannot be decoded is left as read and a warning is logged,
                    // so one bad entry does not stop loading.
                    info.setPassword(crypto.decode(password));
                } catch (Exception e) {
                    logger.warn("Unable to decode password for user " + info.getUserName() + " for server "
                            + info.getSystemName());
                }
            }
        }
    }
    
	/**
	 * @see com.elratia.common.client.dm.IConnectionInfoManager#getByAlias(java.lang.String)
	 */
	public ConnectionInfo getByAlias(String alias){
		// Returns a clone, so a caller can change the result without altering the cache until it
		// passes it to save.
		if (alias == null)
			return null;

		synchronized (infoCache){
			Object o = infoCache.get(alias);

			if (o == null)
				return null;

			return (ConnectionInfo) ((ConnectionInfo)o).clone();
		}
	}

	/**
	 * @see com.elratia.common.client.dm.IConnectionInfoManager#listAliases()
	 */
	public String[] listAliases(){
		// Temporary entries are left out.
		return listAliases(false);
	}

	/**
	 * @see com.elratia.common.client.dm.IConnectionInfoManager#listConnectionInfo(boolean)
	 */
	public ConnectionInfo[] listConnectionInfo(boolean listTempAliases){
		ArrayList<ConnectionInfo> set = new ArrayList<ConnectionInfo>();
		ConnectionInfo ci;
		Collection values;
		synchronized (infoCache){
			values = infoCache.values();
			for(Iterator i = values.iterator(); i.hasNext(); ) {
				ci = (ConnectionInfo)i.next();
	
				// Unlike getByAlias, the objects added here are the cached instances themselves,
				// not clones.
				if (listTempAliases == false && ci.isTemporary()){
					continue;
				}
	
				set.add(ci);
			}
		}

		// Now put the set into an array...
		ConnectionInfo[] found = new ConnectionInfo[set.size()];
		set.toArray(found);

		return found;
	}

	/**
	 * @see com.elratia.common.client.dm.IConnectionInfoManager#listOids(boolean)
	 */
	public String[] listOids(boolean listTempAliases){
		ArrayList<String> set = new ArrayList<String>();
		ConnectionInfo ci;
		String info;
		Collection values;
		synchronized (infoCache){
			values = infoCache.values();
			for(Iterator i = values.iterator(); i.hasNext(); ) {
				ci = (ConnectionInfo)i.next();
	
				if (listTempAliases == false && ci.isTemporary()){
					continue;
				}
	
				// Each oid is returned as a decimal string; for example, 42 becomes "42".
				info = Long.toString(ci.getOid());
				set.add(info);
			}
		}

		// Now put the set into a string array...
		String[] found = new String[set.size()];
		set.toArray(found);

		return found;
	}

	/**
	 * @see com.elratia.common.client.dm.IConnectionInfoManager#listAliases(boolean)
	 */
	public String[] listAliases(boolean listTempAliases){
		ArrayList<String> set = new ArrayList<String>();
		ConnectionInfo ci;
		String alias;
		Collection values;
		synchronized (infoCache){
			values = infoCache.values();
			for(Iterator i = values.iterator(); i.hasNext(); ) {
				ci = (ConnectionInfo)i.next();

				if (listTempAliases == false && ci.isTemporary()){
					continue;
				}

				alias = ci.getSystemAlias();
				set.add(alias);
			}
		}

		// Now put the set into a string array...
		String[] found = new String[set.size()];
		set.toArray(found);

		return found;
	}

	/**
	 * @see com.elratia.common.client.dm.IConnectionInfoManager#delete(java.lang.String)
	 */
	public void delete(String alias) throws ResourceUnavailableException{
		// The file is rewritten even when the alias was not present.
		synchronized (infoCache){
			infoCache.remove(alias);
		}

		// Now persist the output...
		save();
	}

	/**
	 * @see com.elratia.common.client.dm.IConnectionInfoManager#save(com.elratia.common.client.access.ConnectionInfo)
	 */
	public void save(ConnectionInfo ci) throws ResourceUnavailableException {
		// Both checks come before the table is touched, so a rejected argument leaves the cache as
		// it was.
		if (ci == null)
			throw new NullPointerException("The object passed in was null.");
		else if (ci.getSystemAlias() == null)
			throw new NullPointerException("The connection info passed in has a null alias.");

		synchronized (infoCache){
			// An existing entry with the same alias is replaced.
			infoCache.put(ci.getSystemAlias(), ci);
		}

		// Temporary entries are cached, but the file is not rewritten for them.
		if (ci.isTemporary() == false)
			save();
	}

	/**
	 * @see com.elratia.common.client.dm.IConnectionInfoManager#save()
	 */
	public void save() throws ResourceUnavailableException {
		// Works on a copy, so the lock is held only while copying, and removing or replacing
		// entries below leaves the cache untouched.
		XMLHashtable toWrite = new XMLHashtable(infoCache.size() * 2);
		synchronized (infoCache){
			toWrite.putAll(infoCache);
		}

		// Now remove any temporary ConnectionInfos...
        Map.Entry entry;
		for(Iterator i = toWrite.entrySet().iterator(); i.hasNext(); ) {
            entry = (Map.Entry)i.next();
            
            Object value = entry.getValue();
            ConnectionInfo info = (ConnectionInfo) value;

            // Temporary entries are dropped from the copy only, so they stay usable in memory.
            if (info.isTemporary()) {
                i.remove();
                continue;
            }

            // Without an EncryptUtil, passwords go to the file in the form the cache holds them.
            if (crypto != null) {
                String password = info.getPassword();

                if (password != null && password.length() > 0) {
                    String encoded = null;
                    try {
                        encoded = crypto.encode(password);
                        info = (ConnectionInfo) info.clone(); // don't wipe out password in cache
                        info.setPassword(encoded);
                        entry.setValue(info);
                    } catch (Exception e) {
                        logger.warn("Unable to encode password for user " + info.getUserName() + " for system "
                                + info.getSystemName(), e);
                    }
                }
            }
        }

		// Now persist the output...
		save(toWrite);
	}

	/**
	 * @see com.elratia.common.client.dm.IConnectionInfoManager#getByOid(long)
	 */
	public ConnectionInfo getByOid(long oid) {
		// Scans the non-temporary aliases in turn and returns a clone of the first entry with a
		// matching oid, or null; temporary entries are never found here. Each lookup takes the
		// lock separately, so the scan costs one lookup per alias.
		ConnectionInfo found = null;

		String[] aliases = listAliases();
		ConnectionInfo curr;
		for(int i = 0; i < aliases.length; i++) {
			curr = getByAlias(aliases[i]);
			if (curr.getOid() == oid){
				found = curr;
				break;
			}
		}

		return found;
	}
}
