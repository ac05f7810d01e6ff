package com.elratia.common.tl.processor.impl;

import com.elratia.common.tl.processor.Command;

/**
 * Carries a file's name and raw bytes; the array is stored and returned without copying.
 */
public class DownloadModuleJarCommand extends Command 
{
	private byte[] fileData;
	private String filename;
	
	/**
	 * @return Returns the data.
	 */
	public byte[] getData() 
	{
		return fileData;
	}

	/**
	 * @return Returns the filename.
	 */
	public String getFilename() 
	{
		return filename;
	}

	/**
	 * @param data The data to set.
	 */
	public void setData(byte[] data) 
	{
		this.fileData = data;
	}
	
	/**
	 * @param filename The file name to set.
	 */
	public void setFilename(String filename) 
	{
		this.filename = filename;
	}
}
