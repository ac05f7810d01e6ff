/*
 * Declares how a service is created from its descriptor, how it is stopped, and how it is given an
 * encryption helper.
 */
package com.elratia.common.core.service;

import com.elratia.common.core.encryption.EncryptUtil;

public interface ServiceStarter {
    Service startService(ServiceDescriptor descriptor) throws ServiceException;
    void stopService(Service service) throws ServiceException;
    void useEncryption(EncryptUtil util);
}
