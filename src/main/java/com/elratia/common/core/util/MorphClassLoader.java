/*
 * Makes renamed copies of one compiled class at run time. The constructor reads the class file
 * bytes through this class's own loader and records where the internal class name sits in the
 * constant pool. buildClass splices a new name into a copy of those bytes and defines the result
 * as a new class in the same package. Each built class is cached, so asking for the same name
 * again returns the same Class.
 */
package com.elratia.common.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class MorphClassLoader extends ClassLoader {
	private static final Logger logger = Logger.getLogger(MorphClassLoader.class);
	
	/**
	 * Classes already built, keyed by the reversed internal name; defining the same name twice in
	 * one loader fails, so the cache is checked first.
	 */
	private HashMap<String, Class> cacheMap = new HashMap<String,Class>();
	private byte[] targetClass;
	private int classnameIndex;
	private String originalName;
	private String originalPackage;

	
	public MorphClassLoader(String classResource) throws IOException {
		super(MorphClassLoader.class.getClassLoader());
		
		String wClassResource = classResource.replace('.', '/');
				
		String resourcePath = wClassResource + ".class";
		InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath);
		if (in==null) {
			throw new IOException("Unable to find resource " + wClassResource);
		}

        originalName = wClassResource;
        
        originalPackage = originalName;
        int lastSlash = originalPackage.lastIndexOf("/");
        if (lastSlash > -1) {
        	originalPackage = originalPackage.substring(0, lastSlash);
        }
        else {
        	originalPackage = "";
        }
		
		byte[] buf = new byte[50000];
		int bytesRead;
		int offset = 0;
		// Reading stops only at end of stream. The buffer is doubled whenever it fills up.
		while (true) {
			if (offset == buf.length) {
				buf = Arrays.copyOf(buf, buf.length * 2);
			}
			bytesRead = in.read(buf, offset, buf.length-offset);
			if (bytesRead == -1) {
				break;
			}
			offset+=bytesRead;
		}
		
		targetClass = new byte[offset];
		System.arraycopy(buf, 0, targetClass, 0, offset);
		
		// Remember the last position of the internal class name within the class bytes
		byte[] searchArray = wClassResource.getBytes();
		// Only a match that is a whole constant pool Utf8 entry (tag 1 and a two-byte length
		// before it) counts, and classnameIndex stays 0 when there is no match.
		for (int i = 0; i < targetClass.length; i++) {
			boolean match = true;
			for (int j = 0; j < searchArray.length; j++) {
				if (targetClass[i+j] != searchArray[j]) {
					match = false;
					break;
				}
			}
			
			if (match && i >= 3 && targetClass[i-3] == 1
					&& (((targetClass[i-2] & 0xff) << 8) | (targetClass[i-1] & 0xff)) == searchArray.length) {
				classnameIndex = i;
			}
		}
	}
	
	/**
	 * cn is cleaned and placed in the original package: with an original of "com/x/Tpl" and cn
	 * "Foo-1", the new name is "com/x/Foo_1". In the default package cn is used unchanged.
	 * Synchronized so that the cache check and defineClass happen together.
	 */
	public synchronized Class buildClass(String cn) {
		
		String workCn;
		if (originalPackage != null && originalPackage.length() > 0) {
			workCn = originalPackage + '/' + cleanName(cn);
		}
		else {
			workCn = cn;
		}
		
		String classname = workCn;
		
		StringBuffer sb = new StringBuffer(classname);
		String reverseClassname = sb.reverse().toString();
		Class c = cacheMap.get(reverseClassname);
		if (c != null) {
			return c;
		}

		logger.trace("MorphClassLoader building class: " + classname);
		
		byte[] nameBuf = classname.getBytes(Charset.forName("UTF-8"));
		int originalLength = originalName.getBytes(Charset.forName("UTF-8")).length;
		// The copy grows or shrinks by the difference in name length: "com/x/Foo_1" is 11 bytes
		// against 9 for "com/x/Tpl", so the buffer is 2 bytes longer.
		int nameDifference = nameBuf.length - originalLength;
		
		byte[] buf = new byte[targetClass.length + nameDifference];
		
		System.arraycopy(targetClass, 0, buf, 0, classnameIndex);
		
		// Only the low byte of the two-byte Utf8 length is written; the high byte stays as copied
		// from the original entry.
		buf[classnameIndex -1 ] = (byte)nameBuf.length; // Fix the length of the classname
		
		System.arraycopy(nameBuf, 0, buf, classnameIndex, nameBuf.length);
		// The original bytes from just past the old name follow the new name unchanged.
		int offset = classnameIndex + originalLength;
		int remainder = targetClass.length - offset;
		int bufOffset = classnameIndex + nameBuf.length;
		System.arraycopy(targetClass, offset, buf, bufOffset, remainder);
		
		String expectedName = classname.replace('/', '.');
		// defineClass requires the given binary name to match the name inside the bytes, so the
		// dotted form of the spliced name is passed.
		c = defineClass(expectedName, buf, 0, buf.length);
		cacheMap.put(reverseClassname, c);
		return c;
	}

	
	/**
	 * Truncates to 250 characters and replaces each character not allowed at that position of a
	 * Java identifier with '_', so "Foo-1" becomes "Foo_1" and "9a" becomes "_a".
	 */
	private String cleanName(String s_in) {
		String s = s_in;
		if (s.length() > 250) s = s.substring(0,250);

		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (i==0) {
				if (!Character.isJavaIdentifierStart(c)) {
					c = '_';
				}  
			}
			else {
				if (!Character.isJavaIdentifierPart(c)) {
					c = '_';
				}
			}
			sb.append(c);
		}
		return sb.toString();		
	}
}
