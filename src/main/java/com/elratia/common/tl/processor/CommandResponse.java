/*
 * Reply to a command: it holds any response object and, optionally, the command it answers.
 */
package com.elratia.common.tl.processor;

import com.elratia.common.tl.IDFactory;

public class CommandResponse extends Command
{
    private Object response;
    private Command command;  // The command to which this command is a response.

    public CommandResponse()
    {
    	this(null);
    }

    public CommandResponse(Object response)
    {
        // Command's constructor has already assigned a command ID, and this overwrites it with a
        // response ID. Every subclass reaches this point through the no-argument constructor.
        this.arbitraryID = IDFactory.nextResponseID();
        setResponse(response);
    }

    public Command getCommand()
    {
    	return command;
    }

    public Object getResponse()
    {
        return response;
    }

    public void setCommand(Command command)
    {
    	this.command = command;
    }

    public void setResponse(Object response)
    {
        this.response = response;
    }
}
