/*
 * Subclass of Server that adds no state or behaviour of its own.
 */
package com.elratia.common.server.busobj;

public class LinuxServer extends Server {

   private static final long serialVersionUID = -7303812365072478980L;

}
