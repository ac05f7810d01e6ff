/*
 * Declares, keyed by broadcast list name, the operations to read a list or a copy of it, test
 * whether a name exists, validate and save a list, and delete a list or one device from it. It
 * also declares DataSet listings of all lists or of those that refer to a given device.
 */
package com.elratia.common.core.alert;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotDeletedException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.DataSetProducer;

public interface BroadcastListDM extends IAbstractManager, DataSetProducer {
	
	/**
	 * Name string that identifies this manager, in the same COMMON. form as AlertSystemDefaultsDM.
	 */
	public static final String MANAGER_NAME = "COMMON.BroadcastListDM";

    void delete(String broadcastListName) throws NoDataException, NotDeletedException, ResourceUnavailableException;
    
    void delete_device(String broadcastListName, String deviceName) throws NoDataException, NotDeletedException, ResourceUnavailableException;

    BroadcastList getCopy(String broadcastListName) throws NoDataException, BadDataException, ResourceUnavailableException;

    DataSet getList() throws ResourceUnavailableException;

    DataSet getBroadcastLists_ThatReferToDevice(String deviceName) throws ResourceUnavailableException;
	
    BroadcastList get(String broadcastListName) throws NoDataException, BadDataException, ResourceUnavailableException;

    boolean isInDatabase(String broadcastListName) throws ResourceUnavailableException;

    BroadcastList save(BroadcastList n) throws NotSavedException, ExistsAlreadyException, ResourceUnavailableException;

    /**
     * Declares ExistsAlreadyException like save, but not NotSavedException.
     */
    void validateForSave(BroadcastList broadcastListToValidate) throws ExistsAlreadyException, ResourceUnavailableException;
}
