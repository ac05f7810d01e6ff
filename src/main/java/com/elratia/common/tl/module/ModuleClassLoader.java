package com.elratia.common.tl.module;

import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.Processor;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A classloader used to load classes from a jar file.
 */
public class ModuleClassLoader extends URLClassLoader {
   private static final Logger logger = Logger.getLogger(ModuleClassLoader.class);

   /**
    * Read once when this class initializes, so setting the property later has no effect. Any value
    * other than "true", in any letter case, leaves the bypass off.
    */
   public static final String PROPERTY_BYPASS_CL = "bypass.module.cl";

   /**
    * This is used to enable a debugging feature so that classes can be redeployed during a debug
    * session.
    */
   static final boolean bypassEnabled = "true".equalsIgnoreCase(System
      .getProperty(ModuleClassLoader.PROPERTY_BYPASS_CL));
   static {
      if (ModuleClassLoader.bypassEnabled) {
         ModuleClassLoader.logger
            .trace("The property "
                   + ModuleClassLoader.PROPERTY_BYPASS_CL
                   + " has been set to 'true', thus the Module Clasloader will be bypassed.");
      }
   }

   // The JarFile that contains the module
   private JarFile  jarFile;

   // Maps each command name to the processor that handles it.
   protected Hashtable commandToProcessorMap;

   // Used to store the loaded Class objects.
   private Hashtable<String, Class> classTable;

   /**
    * May be null, as in main; the scan then applies no manifest exclusions.
    */
   private GenericJarModule jarModule;

   // //////////////////////////////////////////////////////////////////
   // /////// Start the construction/destruction section /////////
   // //////////////////////////////////////////////////////////////////

   public ModuleClassLoader(GenericJarModule gjm, String jarFilename) throws IOException {
      super(new URL[] {new URL("file://" + jarFilename)});
      jarModule = gjm;
      jarFile = new JarFile(jarFilename);
      classTable = new Hashtable<String, Class>();
      // The jar, class cache and this map must all exist before the scan. The scan loads classes
      // through findClass, and its failure path clears this map.
      commandToProcessorMap = new Hashtable();

      // Do a scan of the jar file
      searchForProcessors();
   }

   /**
    * Errors on close are ignored. After this, lookups through the jar fail and containsClass
    * reports false.
    */
   public void close() {
      try {
         jarFile.close();
      } catch (Exception ignore) {
      }
   }

   // Reads resources straight from the module jar, unless the classloader is bypassed.
   @Override
   public InputStream getResourceAsStream(String name) {
      // With the bypass on, resources come from the loader of this class, not from the module jar.
      if (ModuleClassLoader.bypassEnabled) {
         return getClass().getClassLoader().getResourceAsStream(name);
      }

      // Null is returned when the jar has no such entry or its stream cannot be opened; the latter
      // is only logged at debug level.
      InputStream retstream = null;

      JarEntry curEntry = jarFile.getJarEntry(name);
      if (curEntry != null) {
         try {
            // Each call rescans the jar file and opens a new stream, which the caller must close.
            retstream = prepareInputStream(name);
         } catch (IOException e) {
            ModuleClassLoader.logger.debug("Found an entry for " + name + " in jar file "
                                           + jarFile.getName()
                                           + " but could not open an InputStream for the resource.",
                                           e);
         }
      }
      return retstream;
   }

   /**
    * Builds a fresh map and swaps it in only after the whole jar has been scanned. Any exception
    * that escapes, such as two processors claiming one command, leaves the loader with an empty
    * map rather than a partial one.
    */
   protected void searchForProcessors() {
      Hashtable tmpCmdtoProcMap = new Hashtable();

      // A 'processor' is anything that implements Processor, so that is
      // used as the lowest level classification.
      ModuleInfo mi = null;
      if (jarModule != null) {
         mi = jarModule.getInfo();
      }

      try {
         Class processorIFace = Processor.class;
         Enumeration entries = jarFile.entries();
         while (entries.hasMoreElements()) {
            ZipEntry curEntry = (ZipEntry)entries.nextElement();

            // skip directories, we're only interested in class files
            if (curEntry.isDirectory()) {
               continue;
            }

            // The "Proc" test below runs on the whole entry path, so a directory name containing
            // "Proc" also qualifies. The test is case-sensitive.
            String curEntryName = curEntry.getName();

            // Fast check that avoids loading classes that aren't likely
            // to be processors: only class files with "Proc" in the name
            // are considered.
            if (curEntry.getName().indexOf("Proc") > -1 && curEntry.getName().endsWith(".class")) {
               ModuleClassLoader.logger.trace("maybe a processor: " + curEntryName);

               // Drops the 6 characters of ".class", so "com/x/FooProc.class" becomes
               // "com.x.FooProc".
               String nextClassname =
                  curEntryName.substring(0, curEntryName.length() - 6).replace('/', '.');

               if (mi != null) {
                  // Check whether the manifest tells us to ignore this
                  // classname. This is done after stripping the .class and
                  // converting the '/'s to '.'s.
                  if (mi.isNotAProcessor(nextClassname)) {
                     continue;
                  }
               }

               Class nextClass = null;
               try {
                  // With the bypass on, processors are loaded from the application classpath
                  // instead of the jar.
                  if (ModuleClassLoader.bypassEnabled) {
                     nextClass = getClass().getClassLoader().loadClass(nextClassname);
                  } else {
                     // loadClass asks the parent loader first, so a same-named class on the
                     // parent's classpath is used instead of the jar's copy.
                     nextClass = loadClass(nextClassname);
                  }
               } catch (Throwable t) {
                  // Not a loadable class, so not a processor - skip it.
                  ModuleClassLoader.logger.debug("Unable to load class " + nextClassname
                                                 + " in module " + jarFile.getName(), t);
                  // Throwable is caught so that a linkage error in one class skips that class
                  // instead of aborting the scan.
                  continue;
               }
               // isAssignableFrom also accepts classes that extend an
               // abstract class implementing Processor.
               if (processorIFace.isAssignableFrom(nextClass)) {
                  // Interfaces and abstract classes can't be instantiated,
                  // so skip those.
                  int modifiers = nextClass.getModifiers();
                  boolean isAbstract = (modifiers & Modifier.ABSTRACT) > 0;
                  if (!(nextClass.isInterface() || isAbstract)) {
                     // Mapy the class found to the commands handled by it
                     ModuleClassLoader.logger.trace("Found Processor: " + nextClassname);
                     // Instantiation and duplicate-command failures propagate and abort the whole
                     // scan.
                     registerProcessor(nextClass, tmpCmdtoProcMap);
                  } else {
                     ModuleClassLoader.logger.trace("Skipping - interface or abtract");
                  }
               } else {
                  ModuleClassLoader.logger.trace("Not really a processor: " + nextClass.getName());
               }
            }
         }

         commandToProcessorMap = tmpCmdtoProcMap;
      } catch (Exception e) {
         ModuleClassLoader.logger.warn("Error scanning the jar file for Processors", e);
         // The module then handles no commands at all.
         commandToProcessorMap.clear();
      }
   }

   // //////////////////////////////////////////////////////////////////
   // /////// End the construction/destruction section /////////
   // //////////////////////////////////////////////////////////////////

   // //////////////////////////////////////////////////////////////////
   // /////// Start the Processor retrieval section /////////
   // //////////////////////////////////////////////////////////////////

   /**
    * Gets the <code>Processor</code> for the <code>Processable</code> specified.
    *
    * @param command
    *        The <code>Processable</code> whose <code>Processor</code> is desired.
    * @return The <code>Processor</code> for the <code>Processable</code>.
    */
   public Processor getProcessor(Processable command) {
      if (command == null) {
         throw new NullPointerException("The command passed in is null.");
      }

      Class commandClass = command.getClass();
      return getProcessor(commandClass);
   }

   /**
    * Gets the <code>Processor</code> for the <code>Processable</code> specified.
    *
    * @param commandClass
    *        The <code>Processable</code> whose <code>Processor</code> is desired.
    * @return The <code>Processor</code> for the <code>Processable</code>.
    */
   public Processor getProcessor(Class commandClass) {
      if (commandClass == null) {
         throw new NullPointerException("The class passed in is null.");
      }

      // The map is keyed by the command's fully qualified class name, so processors must list
      // their commands that way. Only the exact class matches; a subclass of a listed command gets
      // null.
      String classname = commandClass.getName();
      String procName = classname;

      return (Processor)commandToProcessorMap.get(procName);
   }

   /**
    * Only checks that the jar has an entry for the class; nothing is loaded or defined.
    */
   public boolean containsClass(String classname) {
      classname = fixClassname(classname);

      // Check whether there is a jarEntry that matches the class. This way
      // we can know they don't have the class instead of a ClassNotFoundException.
      boolean noJarEntry = false;
      try {
         // For example, "com.x.Foo" is looked up as "com/x/Foo.class".
         String className = classname.replace('.', '/') + ".class";
         if (jarFile.getJarEntry(className) == null) {
            noJarEntry = true;
         }
      } catch (Exception e) {
         // Any failure, such as a closed jar, counts as the class being absent.
         noJarEntry = true;
      }

      return !noJarEntry;
   }

   /**
    * Converts an bizarre class names to something that can always be used to load
    * classes/resources.
    * 
    * Note that classNames can be like [Ljava.lang.String; for an array of strings etc..
    * 
    * @param className
    * @return the fixed up className.
    */
   protected String fixClassname(String className) {
      // For example, "[Ljava.lang.String;" becomes "java.lang.String". Names without "[L",
      // including primitive arrays like "[I", are returned unchanged.
      String out = className;
      int index;
      if ((index = className.indexOf("[L")) > -1) {
         // strip off both the array designator and ending ";"
         // TODO: This doesn't handle multi-dimensional arrays.
         out = className.substring(index + 2, className.length() - 1);
      }
      return out;
   }

   // //////////////////////////////////////////////////////////////////
   // /////// End the Processor retrieval section /////////
   // //////////////////////////////////////////////////////////////////

   private byte[] loadClassData(String classname) throws IOException {
      classname = fixClassname(classname);

      String className = classname.replace('.', '/') + ".class";
      JarEntry jarEntry = jarFile.getJarEntry(className);
      if (jarEntry == null) {
         throw new FileNotFoundException("Object " + className + " not found.");
      }

      // The class bytes are read through our own stream on the jar file
      // rather than jarFile.getInputStream.
      InputStream ins = prepareInputStream(jarEntry.getName());

      // The buffer is sized from the entry's recorded uncompressed size.
      int classSize = (int)jarEntry.getSize();
      byte classData[] = new byte[classSize];

      int pFrom = 0;
      int chunk = 0;

      // Read until the buffer is full or the entry ends.
      do {
         // Stops on -1 at the end of the entry, or on 0 once pFrom reaches classSize and the
         // requested length is zero.
         chunk = ins.read(classData, pFrom, classSize - pFrom);
         if (chunk > 0) {
            pFrom += chunk;
         }
      } while (chunk > 0);

      ins.close();
      return classData;
   }

   @Override
   public Class<?> findClass(String name) throws ClassNotFoundException {
      if (ModuleClassLoader.bypassEnabled) {
         return getClass().getClassLoader().loadClass(name);
      }

      // Array names are reduced to their element class, so the cache and the jar lookup both use
      // the plain name.
      name = fixClassname(name);

      // The cache stops a direct second call from defining the same class twice in this loader,
      // which the JVM rejects with a LinkageError.
      Class cl = classTable.get(name);
      if (cl != null) {
         return cl;
      }

      cl = null;
      byte[] arrClass;
      try {
         arrClass = loadClassData(name);
      } catch (IOException ie) {
         throw new ClassNotFoundException(name, ie);
      }

      cl = defineClass(name, arrClass, 0, arrClass.length);
      classTable.put(name, cl);
      return cl;
   }

   /**
    * Repeatedly loads the named class from module.jar in the current directory.
    */
   public static void main(String[] args) throws Exception {
      // A development harness that redeploys a module class while it runs.
      if (args.length < 1) {
         System.out
            .println("Please enter the full name of the class to be loaded from the module.jar");
         System.out.println("This program assumes that module.jar is in the current directory.");
         return;
      }

      Logger.getRootLogger().setLevel(Level.DEBUG);
      while (true) {
         // A fresh loader on each pass lets changed classes in the jar be defined again. Classes
         // that the parent loader also finds are not reloaded.
         ModuleClassLoader loader = new ModuleClassLoader(null, "module.jar");
         Class cl = loader.loadClass(args[0], true);
         if (cl == null) {
            System.out.println("Class not found.");
            return;
         }

         ModuleClassLoader.logger.trace("Found class " + cl.getName());

         // instantiate a new instance of this class and invoke
         // the processEnvelope method on it.
         Object o = cl.newInstance();
         if (o instanceof Module) {
            Module m = (Module)o;
            // Only a Module is exercised, and it receives null for both the envelope and the
            // command.
            m.processEnvelope(null, null);
         }

         System.out.print("Sleeping for 5 seconds and reloading the class...\r");
         Thread.sleep(5000);
      }
   }

   /**
    * This method retrieves a zip entry for a file in the jar and then returns the appropriate
    * InputStream to read that entry's contents.
    *
    * @param entryName
    *        The zip entry name, e.g., "com/elratia/enterprise/tl/Alert.class"
    */
   protected InputStream prepareInputStream(String entryName) throws IOException {
      // Opens the jar file again by name and reads entries from the start until the name matches,
      // so the cost grows with the entry's position. The returned stream is positioned at that
      // entry and reports end of data when the entry ends; closing it closes the file.
      BufferedInputStream buf = new BufferedInputStream(new FileInputStream(jarFile.getName()));
      ZipInputStream zis = new ZipInputStream(buf);
      ZipEntry ze;
      do {
         ze = zis.getNextEntry();
      } while (ze != null && !ze.getName().equals(entryName));

      if (ze == null) {
         // Didn't find it!
         throw new IOException("File not found within Jar: " + entryName);
      }
      return zis;
   }

   /**
    * One instance is created per processor class and shared by all of its commands. A command
    * already in the table throws, even when the same processor lists it twice. A null from
    * listCommands fails with a NullPointerException.
    */
   private void registerProcessor(Class nextClass, Hashtable<String, Processor> cmdToProcTable)
      throws InstantiationException, IllegalAccessException {
      // Mapy the class found to the commands handled by it
      // Note that newInstance calls the default constructor.
      Processor aProc = (Processor)nextClass.newInstance();
      String[] tmpCmds = aProc.listCommands();
      for (int i = 0; i < tmpCmds.length; i++) {
         Processor p = cmdToProcTable.get(tmpCmds[i]);
         if (p != null) {
            // somebody else picked this command up.
            throw new RuntimeException("The Processors " + p.getClass().getName() + " and "
                                       + aProc.getClass().getName() + " both handle Command "
                                       + tmpCmds[i]);
         } else {
            ModuleClassLoader.logger.trace("\tProcessor " + nextClass.getName() + " will handle "
                                           + tmpCmds[i]);
            cmdToProcTable.put(tmpCmds[i], aProc);
         }
      }
   }
}
