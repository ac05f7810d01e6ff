/*
 * Command response whose value is a boxed Boolean, read back as a primitive.
 */
package com.elratia.common.tl.processor.impl;

import com.elratia.common.tl.processor.CommandResponse;

public class BooleanCommandResponse extends CommandResponse 
{
	public BooleanCommandResponse(boolean booleanResponse) 
	{
		super.setResponse(new Boolean(booleanResponse));
	}
	
	public boolean booleanValue() 
	{
		// The response must still be a Boolean. A later setResponse with any other type makes this
		// cast fail.
		return ((Boolean) getResponse()).booleanValue();
	}
	
	public String toString()
	{
		return "Response = " + booleanValue();
	}

}
