package com.elratia.common.core.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class reads a file and replaces all the occurrences of a pattern.
 *  
 */
public abstract class SearchAndReplace
{
   /**
    * 14 selects the regex-based String.replaceAll; 13 selects the literal searchAndReplace below.
    */
   private static int whichSearchMethod = 14;


   static
   {
       // String.replaceAll is not available before Java 1.4, so fall back to
       // the searchAndReplace method when it is missing.
       //
       // Checking to see if it exists by trying to use it is more reliable
       // than checking the reported Java version.
       try
       {
           "".replaceAll("",""); 
       }
       catch (java.lang.NoSuchMethodError err)
       {
           whichSearchMethod = 13;
       }
   }

   /**
    * This searches the filename (filename) using the search string
    * (charsToBeReplaced) and does a replace using the replacement string
    * (replaceWithStr). If a backup file name was specified, a backup will be
    * made of the original file.
    * 
    * @param filename A String containing the path and name of the file to
    *            search and replace inside.
    * @param backupFilename A String containing the path and name of the file
    *            that is to be your backup file. If this field is null, then no
    *            backup of the file is written.
    * @param charsToBeReplaced A String containing matching pattern you wish to
    *            replace
    * @param replaceWithStr A String containing the string to replace with
    *            charsToBeReplaced.
    * @exception IOException Thrown if an I/O problem such as improper
    *                permissions occurs.
    */
   public static void replace(String filename, String backupFilename,
                              String charsToBeReplaced, String replaceWithStr) throws IOException
   {

     // Explicit check so the message names the argument rather than failing inside File.
     if(filename == null)
      throw new NullPointerException("The filename passed in was null.");

     // A null replacement deletes the matches.
     if(replaceWithStr == null)
         replaceWithStr = "";

      File fin = new File(filename);
      BufferedReader fileIn;

      fileIn = new BufferedReader(new FileReader(fin));

      // read the entire file, remove then remember all the occurances
      // of the chars we're looking for.
      String line;
      Vector mem = new Vector();

      // readLine strips line terminators and println writes the platform separator, so line
      // endings may change and a missing final newline is added.
      while ((line = fileIn.readLine()) != null)
      {

          if (whichSearchMethod == 14)
          {
              // Search and replace (using java 1.4 replaceAll method)
              mem.add(line.replaceAll(charsToBeReplaced, replaceWithStr));
          }
          else
          {
              // Search and replace
              mem.add(searchAndReplace(line, charsToBeReplaced, replaceWithStr));
          }
      }

      fileIn.close();

      // The whole file is already in memory, so renaming the original before rewriting loses no
      // data; both delete and renameTo report failure only through their return values, which are
      // ignored.
      if (backupFilename != null)
      {
         // Get rid of the old file first.
         File backupFile = new File(backupFilename);
         backupFile.delete();

         // Create the backup
         fin.renameTo(backupFile);
      }

      PrintWriter fileOut = new PrintWriter(new BufferedWriter(new FileWriter(  filename  )));

      Iterator iter = mem.iterator();

      while (iter.hasNext())
      {
         fileOut.println((String)iter.next());
      }

      boolean writeFailed = fileOut.checkError();
      fileOut.close();
      if (writeFailed)
         throw new IOException("Error writing " + filename);
   }

   /**
    * Literal, non-regex replacement of every occurrence of oldText, scanning left to right.
    */
   public static String searchAndReplace(String source, String oldText, String newText)
   {
      if (source == null)
       return null;

      if (newText == null)
       newText = "";

      StringBuffer newSource = new StringBuffer(source);

      int next = -1;
      int i = 0;
      while (i < newSource.length())
      {
          // Searches the updated string from just past the last inserted text, so the replacement
          // itself is never rescanned: "aa" with "a"->"aa" gives "aaaa".
          next = source.indexOf(oldText, i);
          if (next != -1)
          {
              newSource.replace(next, next + oldText.length(), newText);
              source = newSource.toString();

              // Move past what we just put in
              i = next+newText.length() + (oldText.length() == 0 ? 1 : 0);
          }
          else
          {
            return newSource.toString();
          }
       }
       return newSource.toString();
   }

   /**
    * This is the main method which acts as an entry point to running the
    * program.
    * 
    * @param args A String[] containing the command line args.
    */
   public static void main(String[] args) throws IOException
   {
      String fileName = null;
      String backupFileName = null;
      String patternStr = null;
      String replaceStr = null;

        // Needs at least the input file and one more argument.
        if (args == null || args.length < 2)
     {
         printHelp();
         return;
     }
      else
      {
         fileName = args[0];

         // should we do a backup
         int argSection = 1;
         // With "-b", the backup name is the next argument and the pattern follows it.
         if (args[argSection].equals("-b"))
         {
            if (args.length < 3)
            {
               System.out.println("Please specify the backup filename with the -b flag.");
               return;
            }
            backupFileName = args[++argSection];
            argSection++;
         }

         if (args.length >= argSection+1)
            patternStr = args[argSection++];

         if (args.length >= argSection+1)
            replaceStr = args[argSection];

         // Reached when "-b" was given with no pattern after the backup name.
         if (patternStr == null)
         {
            System.out.println("Error: Please specify the pattern to use");
            return;
         }
        replace(fileName, backupFileName,
                     patternStr, replaceStr);
      }
   }

   protected static void printHelp()
   {
       PrintStream o = System.out;
       o.println("Usage: inputFile [-b backupFile] searchPattern [replaceString]");
       o.println("\tExample: somefile.txt -b somefile.bak hi hello");
       o.println("\t\tThis replaces all matches of the characters \"hi\" with \"hello\",");
       o.println("\t\tand it also creates a backup copy of the original file.");
   }
}
