package com.elratia.common.core.util;

import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * An OutputStream which logs each line of output using a specific Logger. A prefix is
 * added to every line of output.
 * 
 */
public class OutputStreamLogger extends OutputStream 
{
	
	/**
	 * Text to be prepended to each log message from the OutputStream.
	 */
	private String prefix;
	
	/**
	 * The Logger used to log lines of output.
	 */
	private Logger logger;
	
	/**
	 * The StringBuffer containing the current line of output being written.
	 */
	private StringBuffer sb;

	public OutputStreamLogger(String prefix, Logger logger) 
	{
		ValidationHelper.checkForNull("Prefix", prefix);
		ValidationHelper.checkForNull("Logger", logger);

		this.prefix = "[" + prefix + "] ";
		this.logger = logger;
		sb = new StringBuffer();		
	}

	/**
	 * Each int is cast straight to a char, so multi-byte encoded output is not decoded and appears
	 * one byte per character.
	 */
	public void write(int b) 
	{
        //If we get a line separator char we will assume it is time to flush our buffer.
		if(b==(int)'\n' || b==(int)'\r')
        {
			flush();
        }
		else
        {
			sb.append((char)b);
        }
	}
	
	/**
	 * Text still buffered without a trailing line separator is logged only when flush is called.
	 */
	public void flush()
	{
        //Don't log empty lines.
        if(sb.length() > 0)
		{
			logger.trace(prefix + sb.toString());
			sb.delete(0, sb.length());
		}
	}
}
