/*
 * Holds a client's id, status and type, and turns status and type into display text by looking up
 * labels such as type0 or status10 in a resource bundle.
 */
package com.elratia.common.core.client;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ResourceBundleHandler;

public class ClientProxy extends Proxy {

	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ClientProxy.class.getName());

	private static final long serialVersionUID = 71514248244570292L;

	public static final int SORT_TYPE = 333;
    public static final int SORT_STATUS = 444;

    /**
     * The id starts as an empty string rather than null, while status and type start at 0, which
     * displays as Windows.
     */
    private String clientOid = "";
    private int status;
    private int type;


    public int getType() {
        return(type);
    }

    public String getTypeAsString() {

    	try {

    		// For example, type 2 builds the label type2; if the lookup throws a RuntimeException,
    		// as ClientProxyTest shows for 1234, the number itself is returned.
    		String label = "type" + type;
    		return rbh.getText(label);

    	} catch (RuntimeException e){
    		return Integer.toString(type);
    	}
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return(status);
    }

    public String getStatusAsString() {
    	try {

    		String label = "status" + status;
    		return rbh.getText(label);

    	} catch (RuntimeException e){
    		return Integer.toString(status);
    	}
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getClientOid() {
        return clientOid;
    }

    public void setClientOid(String clientOid) {
        this.clientOid = clientOid;
    }
}
