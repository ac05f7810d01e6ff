/*
 * Command-line utility that writes every JVM system property and then every environment variable
 * to standard output, each group under a header line and sorted by key through a TreeMap. Entries
 * print as tab-indented key=value lines, and any entry keyed line.separator is left out. Each
 * group catches any Throwable on its own, so a failure in one still lets the other print.
 */
package com.elratia.common.core.util;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class PrintJVMProperties
{
    public static void main(String[] args)
    {
        try
        {
            printAll();
        }
        finally
        {
            // Exiting inside finally ends the JVM with status 0 even if printing threw.
            System.exit(0);
        }
    }

    public static void printAll()
    {
        printSystemProperties();
        printEnvironmentVariables();
    }

    public static void printSystemProperties()
    {
        try
        {
            printGroupHeader("System Properties");
            Properties props = System.getProperties();
            // Copying into a TreeMap orders the entries by key, which Properties does not do
            // itself.
            TreeMap sorted = new TreeMap();
            for (Map.Entry<Object, Object> entry : props.entrySet())
            {
                sorted.put(entry.getKey(), entry.getValue());
            }
            printSortedEntrySet(sorted.entrySet());
        }
        catch (Throwable ex)
        {
            writeln("Error printing system properties.");
            ex.printStackTrace();
        }
    }

    public static void printEnvironmentVariables()
    {
        try
        {
            printGroupHeader("Environment Variables");
            Map<String, String> envs = System.getenv();
            // Same sorting by key through a TreeMap as for system properties.
            Set<Map.Entry<String,String>> sortedMap = new TreeMap<String,String>(envs).entrySet();
            printSortedEntrySet(sortedMap);
        }
        catch (Throwable ex)
        {
            writeln("Error printing environment variables.");
            ex.printStackTrace();
        }
    }

    private static void printGroupHeader(String header)
    {
        writeln("**** " + header + " ****");
    }

    private static void printSortedEntrySet(Set<Map.Entry<String,String>> sortedMap)
    {
        for (Map.Entry<String,String> me : sortedMap)
        {
            // Its value is made of line-break characters, which would split the one-line-per-entry
            // output.
            if (me.getKey().equals("line.separator"))
            {
                continue;
            }
            printDetailLine(me);
        }
    }

    private static void printDetailLine(Map.Entry<String,String> me)
    {
        // A Map.Entry prints as key=value.
        writeln("\t" + me.toString());
    }

    private static void writeln(String s)
    {
        System.out.println(s);
    }
}
