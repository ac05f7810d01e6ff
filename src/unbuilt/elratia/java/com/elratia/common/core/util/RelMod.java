/*
 * Holds a two-digit release and modification plus an optional numeric date, and converts it to and
 * from strings such as R13M08 followed by date digits, and to and from a four-digit integer.
 * parse(String) reads fixed character positions, and toString writes the same layout back with
 * zero padding. compareTo orders by release, then modification, then date, and equals delegates to
 * it.
 */
package com.elratia.common.core.util;

import com.elratia.common.core.busobj.CommonVersionedObject;

public class RelMod extends CommonVersionedObject implements Comparable {
	private static final long serialVersionUID = 6604937777062640010L;

	/**
	 * Built with the no-argument constructor, so all three fields are zero and it prints as
	 * R00M00.
	 */
	public static final RelMod UNKNOWN = new RelMod();

	private int release;
    private int modification;
    private int date;

    public RelMod() {
    }
    
    /**
     * The 0 to 99 limit keeps each part to two digits in toString and toInt; the date stays 0.
     */
    public RelMod(int release, int modification) {
        if (release < 0 || release > 99)
            throw new IllegalArgumentException("Invalid release number: " + release);
        if (modification < 0 || modification > 99)
            throw new IllegalArgumentException("Invalid modification number: " + modification);
        this.release = release;
        this.modification = modification;
    }


    public int getRelease()
    {
        return release;
    }
    public int getModification()
    {
        return modification;
    }
    public int getDate()
    {
        return date;
    }
    /**
     * parse a string of the form R13M08[990831] to configure a RelMod instance
     */
    public static RelMod parse(String s)
    {
        ValidationHelper.checkForNull("RelMod", s);

        // Positions 0 to 5 are read unconditionally, so shorter input is rejected before charAt or
        // substring can fail.
        if (s.length() < 6)
            throw new IllegalArgumentException("RelMod must be at least 6 chars.");

        char releaseTag = s.charAt(0);
        char modificationTag = s.charAt(3);

        if (releaseTag != 'R' || modificationTag != 'M') {
            throw new IllegalArgumentException("Improperly formatted RelMod:" + s);
        }

        RelMod relmod = new RelMod();
        // Positions 1-2 and 4-5 are not range-checked here, and non-digits make Integer.parseInt
        // throw NumberFormatException to the caller.
        relmod.release = Integer.parseInt(s.substring(1, 3));
        relmod.modification = Integer.parseInt(s.substring(4, 6));

        // A date is read only when at least six characters follow M; the first seven tail digits
        // are preferred over the first six if they parse to a non-negative value, e.g.
        // R13M081990831 gives 1990831, while a tail that parses neither way leaves date at 0.
        if(s.length() >= 12)
        {
        	String dateString = s.substring(6);
	        int shortDate = -1;
	        int longDate = -1;
	
	        try {
	        	String shortString = dateString;
	        	if (shortString.length() > 6) {
	        		shortString = shortString.substring(0, 6);
	        	}
	            
	            shortDate = Integer.parseInt(shortString);
	        } catch (NumberFormatException ignore) {}
	
	        try {
	        	String longString = dateString;
	        	if (longString.length() > 7) {
	        		longString = longString.substring(0, 7);
	        	}
	            
	            longDate = Integer.parseInt(longString);
	        } catch (NumberFormatException ignore) {}
	
	        if (longDate > -1) {
	            relmod.date = longDate;
	        } else if (shortDate > -1) {
	            relmod.date = shortDate;
	        }
        }
        return relmod;
    }

    /**
     * Accepts 99 to 9999 and splits it into hundreds and remainder, e.g. 1307 gives release 13,
     * modification 7.
     */
    public static RelMod parse(int number)
    {
    	if(number > 9999 || number < 99) throw new IllegalArgumentException("The number " + number + " is not valid.");
    	int release = number / 100;
    	int modification = number - (release * 100);
    	return new RelMod(release, modification);
    }
    
    /**
     * The date is not included, so parse(toInt()) loses it.
     */
    public int toInt(){
    	return (release * 100) + modification;
    }

    /**
     * A non-RelMod argument gives false; otherwise this delegates to compareTo. hashCode is not
     * overridden here.
     */
    public boolean equals(Object obj)
    {
        if (obj == null || !getClass().equals(obj.getClass()))
            return false;
        return (compareTo(obj) == 0);
    }

    /**
     * A larger field in this object returns -1, e.g. this R13M08 against R12M08 gives -1, so an
     * ascending sort puts higher releases first.
     */
    public int compareTo(Object obj)
    {
        ValidationHelper.checkForNull("Compare", obj);

        if (!getClass().equals(obj.getClass()))
            throw new IllegalArgumentException("Object " + obj.getClass().getName() + " isn't a RelMod.");

        RelMod them = (RelMod)obj;

        if (them.release < release)
            return -1;
        if (them.release > release)
            return 1;

        if (them.modification < modification)
            return -1;
        if (them.modification > modification)
            return 1;

        if (them.date < date)
            return -1;
        if (them.date > date)
            return 1;

        return 0;
    }

    public String toString()
    {
    	StringBuffer sb = new StringBuffer();
        
        sb.append('R');
        if (release < 10)
            sb.append('0');
        sb.append(release);
        
        sb.append('M');
        if (modification < 10)
            sb.append('0');
        sb.append(modification);
        
        // Only a positive date is printed; below 1000000 it gets one leading zero, e.g. 990831
        // prints as 0990831, which parse reads back as 990831.
        if (date > 0) {
        	if (date < 1000000) {
        		sb.append("0");
        	}
            sb.append(date);
        }
        
        return sb.toString();
    }


	/**
	 * Prints the parsed form of the first argument; with no arguments args[0] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) {
		
		System.out.println(parse(args[0]));

	}

}
