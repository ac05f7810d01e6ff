package com.elratia.common.tl.processor.impl;

import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.LingeringObjectRegistry;
import com.elratia.common.tl.ex.ObjectExpiredException;
import com.elratia.common.tl.processor.CommandResponse;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.Processor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a method on an object bound in the local peer's lingering object registry and replies
 * with the result, or with the exception the call threw.
 */
public class LingeringObjectProcessor extends Processor
{
	public void processObject(HeavyweightPeer localPeer, Envelope env, Processable object) throws Exception
	{
		LingeringObjectCommand command = (LingeringObjectCommand) object;
		LingeringObjectRegistry registry = localPeer.getRemoteObjectRegistry();

		// An object that expired or was removed gives ObjectExpiredException in the reply.
		Object target = registry.get(command.getObjectID());
		if (target == null)
		{
			sendReplyException(localPeer, env, command, new ObjectExpiredException("The lingering object " + command.getObjectID() + " has expired."));
			return;
		}

		// Unbound before the reply goes out, so a caller holding the reply finds it gone.
		if (command.isFinishedWithObject())
		{
			registry.remove(command.getObjectID());
		}
		invokeAndReply(localPeer, env, command, target);
	}

	/**
	 * Invokes the command's method on the target and sends the reply.
	 */
	protected void invokeAndReply(HeavyweightPeer localPeer, Envelope env, LingeringObjectCommand command, Object target) throws Exception
	{
		Object result;
		try
		{
			// Only public methods are found, matched on the exact parameter types.
			Method method = target.getClass().getMethod(command.getMethodName(), command.getParameterTypes());
			// Public methods of non-public classes (the load test's managers) need this.
			method.setAccessible(true);
			result = method.invoke(target, command.getParameters());
		}
		catch (InvocationTargetException ex)
		{
			// The caller sees the exception the method threw. A non-Exception cause, such as an
			// Error, is wrapped in RuntimeException.
			Throwable cause = ex.getCause();
			sendReplyException(localPeer, env, command, cause instanceof Exception ? (Exception) cause : new RuntimeException(cause));
			return;
		}
		catch (Exception ex)
		{
			// Lookup, access and argument failures are returned as they are.
			sendReplyException(localPeer, env, command, ex);
			return;
		}

		// A void method or a null result gives a response holding null.
		CommandResponse reply = new CommandResponse(result);
		reply.setSource(localPeer.getRemotePeerID());
		sendReplyEnvelope(localPeer, env, reply);
	}

	public String[] listCommands()
	{
		return new String[] {LingeringObjectCommand.class.getName()};
	}
}
