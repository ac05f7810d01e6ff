/*
 * Release/modification identifier with an optional numeric date, written as text such as "R07M03",
 * optionally followed by digits. It converts between that text, a four-digit int form (release*100
 * + modification) and its three int fields. It orders, compares and hashes on release, then
 * modification, then date. The two-argument constructor, and parse(int) through it, limit release
 * and modification to 0..99, and toString pads both to two digits so its output parses back.
 */
package com.elratia.common.core.util;

import com.elratia.common.core.busobj.CommonVersionedObject;

public class RelMod extends CommonVersionedObject implements Comparable
{
    private static final long serialVersionUID = 6604937777062640010L;

    /**
     * Built by the no-argument constructor, so release, modification and date are all 0 and
     * toString gives "R00M00".
     */
    public static final RelMod UNKNOWN = new RelMod();

    private int release;
    private int modification;
    /**
     * Zero unless parse found at least six characters after the leading "RrrMmm" part; toString
     * leaves it out when it is not positive.
     */
    private int date;

    public RelMod()
    {
    }

    public RelMod(int release, int modification)
    {
        if (release < 0 || release > 99)
        {
            throw new IllegalArgumentException("Invalid release number: " + release);
        }
        else
        {
            if (modification < 0 || modification > 99)
            {
                throw new IllegalArgumentException("Invalid modification number: " + modification);
            }
            else
            {
                this.release = release;
                this.modification = modification;
            }
        }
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

    public static RelMod parse(String rm)
    {
        int tempDate;
        int tempTimeStamp;

        ValidationHelper.checkForNull("RelMod", rm);

        if (rm.length() < 6)
        {
            throw new IllegalArgumentException("RelMod must be at least 6 chars.");
        }

        // Fixed layout: 'R' at index 0, two release digits at 1-2, 'M' at 3 and two modification
        // digits at 4-5.
        char r = rm.charAt(0);
        char m = rm.charAt(3);

        if (r != 'R' || m != 'M')
        {
            throw new IllegalArgumentException("Improperly formatted RelMod:" + rm);
        }

        RelMod rv = new RelMod();
        rv.release = Integer.parseInt(rm.substring(1, 3));
        rv.modification = Integer.parseInt(rm.substring(4, 6));

        // A date is read only when at least six characters follow the first six, so an
        // eleven-character "R07M0312304" keeps date 0.
        if (rm.length() >= 12)
        {
            String dateTime = rm.substring(6);
            // -1 marks a reading that failed to parse, so that it can be told apart from a parsed
            // value.
            tempDate =  -1;
            tempTimeStamp = -1;

            try
            {
                String temp = dateTime;

                // The date candidate is the first six suffix characters; the timestamp candidate
                // below is the first seven.
                if (temp.length() > 6)
                {
                    temp = temp.substring(0, 6);
                }

                tempDate = Integer.parseInt(temp);
            }
            catch (NumberFormatException ex)
            {
                // Nothing to do, bad date
            }
            try
            {
                String temp = dateTime;

                if (temp.length() > 7)
                {
                    temp = temp.substring(0, 7);
                }

                tempTimeStamp = Integer.parseInt(temp);
            }
            catch (NumberFormatException ex)
            {
                // Nothing to do, bad timeStamp
            }
            // The seven-character reading wins when it parses. A suffix "1230415" gives 1230415,
            // while "123041x" fails at seven characters and falls back to 123041. If neither
            // parses, the date stays 0.
            if(tempTimeStamp > -1)
            {
                rv.date = tempTimeStamp;
            }
            else if(tempDate > -1)
            {
                rv.date = tempDate;
            }
        }

        return rv;
    }

    public static RelMod parse(int intRepresentation)
    {
        // Accepts 99 through 9999; 703 splits into release 7 and modification 3, and 99 into
        // release 0 and modification 99.
        if (intRepresentation > 9999 || intRepresentation < 99)
        {
            throw new IllegalArgumentException("The number " + intRepresentation + " is not valid.");
        }

        int rel = intRepresentation / 100;
        int mod = intRepresentation - (rel * 100);
        return new RelMod(rel, mod);
    }

    /**
     * Drops the date, so two RelMods that differ only in date give the same int.
     */
    public int toInt()
    {
        return (release * 100) + modification;
    }

    public boolean equals(Object o)
    {
        if (o == null || !this.getClass().equals(o.getClass()))
        {
            return false;
        }

        // Equality follows compareTo, so the date counts, matching hashCode.
        return compareTo(o) == 0;
    }

    public int hashCode()
    {
        // For release 7, modification 3 and date 0: (7*31+3)*31 = 6820.
        return (((release * 31) + modification) * 31) + date;
    }

    public int compareTo(Object o)
    {
        ValidationHelper.checkForNull("Compare", o);

        if (!this.getClass().equals(o.getClass()))
        {
            throw new IllegalArgumentException("Object " + o.getClass().getName() + " isn't a RelMod.");
        }

        RelMod other = (RelMod)o;

        // Signs are reversed from natural order: a higher release compares as less, so sorting
        // puts the newest release, modification and date first.
        if (other.release < this.release)
        {
            return -1;
        }
        else if (other.release > this.release)
        {
            return 1;
        }
        else if (other.modification < this.modification)
        {
            return -1;
        }
        else if (other.modification > this.modification)
        {
            return 1;
        }
        else if (other.date < this.date)
        {
            return -1;
        }
        else if (other.date > this.date)
        {
            return 1;
        }

        return 0;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append('R');

        if (release < 10)
        {
            sb.append('0');
        }

        sb.append(release);
        sb.append('M');

        if (modification < 10)
        {
            sb.append('0');
        }

        sb.append(modification);

        // Dates below 1000000 get one leading zero, so 123041 prints as "0123041", and
        // "R07M030123041" parses back through the seven-character branch to 123041.
        if (date > 0)
        {
            if (date < 1000000)
            {
                sb.append("0");
            }

            sb.append(date);
        }

        return sb.toString();
    }

    public static void main(String[] args)
    {
        System.out.println(RelMod.parse(args[0]));
    }

}
