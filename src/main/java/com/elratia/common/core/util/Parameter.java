/*
 * Holds one positional command-line style parameter: its position, a required name, a value that
 * defaults to an empty string, and optionally the raw text it was parsed from. parse removes a
 * case-insensitive prefix and splits the rest at the first equals sign. With prefix "-",
 * "-xyz=234" yields name "xyz" and value "234", while text with no equals sign becomes a name with
 * the empty default value.
 */
package com.elratia.common.core.util;

public class Parameter
{
    private int position = 0;
    private String value = "";
    private String name = null;
    /**
     * Set only by parse when the text holds both a name and a value; a bare-name parse and both
     * constructors leave it null.
     */
    private String rawString = null;

    public Parameter(int position, String name, String value)
    {
        this.setPosition(position);
        this.setName(name);
        this.setValue(value);
    }

    /**
     * Leaves value at its initializer, the empty string, so toString still prints " with value: "
     * followed by nothing.
     */
    public Parameter(int position, String name)
    {
        this.setPosition(position);
        this.setName(name);
    }

    public String getRawString()
    {
        return rawString;
    }

    public void setRawString(String rawString)
    {
        this.rawString = rawString;
    }

    public static Parameter parse(int position, String prefix, String rawString)
    {
        Parameter retval0 = null;
        int urlPrefixSize = prefix.length();

        // The trimmed text must be at least one character longer than the prefix; with prefix
        // "-p", the text "-p" (length 2) fails because it leaves nothing to parse.
        if (rawString.trim().length() < urlPrefixSize + 1)
        {
            throw new IllegalArgumentException("Parameter " + rawString + " at position "
                + position + " is too short.");
        }

        // The prefix comparison ignores case, so "-Pxyz" also matches prefix "-p".
        if (rawString.substring(0, urlPrefixSize).equalsIgnoreCase(prefix) == false)
        {
            throw new IllegalArgumentException("Parameter " + rawString + " at position "
                + position + " does not start with " + prefix);
        }

        String value = rawString.substring(urlPrefixSize);

        // Only the first '=' splits, so the remainder "a=b=c" gives name "a" and value "b=c".
        int equalSignIndex = value.indexOf("=");

        if (equalSignIndex == -1)
        {
            return new Parameter(position, value);
        }

        // A remainder such as "=23" would leave an empty name.
        if (equalSignIndex == 0)
        {
            throw new IllegalArgumentException("Parameter " + rawString + " at position "
                + position + " does not have a name.");
        }

        // A trailing '=', as in "-px=", would leave an empty value, and this is rejected rather
        // than defaulted.
        if (equalSignIndex == (value.length() - 1))
        {
            throw new IllegalArgumentException("Parameter " + rawString + " at position "
                + position + " does not have a value.");
        }

        String name = value.substring(0, equalSignIndex);
        value = value.substring(equalSignIndex + 1);
        retval0 = new Parameter(position, name, value);
        retval0.setRawString(rawString);

        return retval0;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Null is the only name rejected; an empty string is accepted.
     */
    public void setName(String name)
    {
        if (name == null)
        {
            throw new IllegalArgumentException("Parameter name cannot be null.");
        }
        else
        {
            this.name = name;
        }
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        if (value == null)
        {
            this.value = "";
        }
        this.value = value;
    }

    public String toString()
    {
        StringBuffer retval = new StringBuffer();

        // With a null value only the position and name are printed, with no " with value: " part.
        if (value == null)
        {
            retval.append("Parameter at position ").append(position).append(" is named ").append(name);
        }
        else
        {
            retval.append("Parameter at position ")
                    .append(position)
                    .append(" is named ")
                    .append(name)
                    .append(" with value: ")
                    .append(value);
        }

        return retval.toString();
    }

}
