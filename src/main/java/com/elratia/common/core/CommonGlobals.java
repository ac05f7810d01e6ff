/*
 * Declares shared integer constants: two version numbers, both 700, and distinct codes 0 through
 * 10 that name kinds of component.
 */
package com.elratia.common.core;

public interface CommonGlobals
{
	static final int OBJECT_VERSION = 700;
	/**
	 * AbstractManager finds this field by reflection and by name, parses it with RelMod.parse, and
	 * falls back to RelMod(0,0) if the lookup fails, so the field name must stay as it is.
	 */
	static final int MANAGER_VERSION = 700;
	static final int UNKNOWN = 0;
	static final int HOST = 1;
	static final int NODE = 2;
	static final int UI = 3;
	static final int AGENT = 4;
	static final int PORTAL = 5;
	static final int SCHENT_SERVER = 6;
	static final int AGENT_SERVICE_MANAGER = 7;
	static final int SCHENT_SERVER_SERVICE = 8;
	static final int SCHENT_STANDBY_SERVER = 9;
	static final int SKYBOT_COMMAND_PEER = 10;
}
