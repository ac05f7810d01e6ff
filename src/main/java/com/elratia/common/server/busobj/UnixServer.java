package com.elratia.common.server.busobj;

/**
 * Adds nothing to Server. Its fields and equality come entirely from there.
 */
public class UnixServer extends Server {

   private static final long serialVersionUID = 3791450722902099204L;

}
