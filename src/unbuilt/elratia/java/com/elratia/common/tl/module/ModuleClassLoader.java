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

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ModuleClassLoader extends URLClassLoader {

    private static final Logger logger = LogManager.getLogger(ModuleClassLoader.class);

    // When this system property is 'true', classes and resources are taken from this class's own class loader
    // instead of the module jar.
    public static final String PROPERTY_BYPASS_CL = "bypass.module.cl";

    /**
     * Read once when the class loads; changing the property later has no effect on existing or new
     * loaders.
     */
    static final boolean bypassEnabled = "true".equalsIgnoreCase(System.getProperty(PROPERTY_BYPASS_CL));



    static {
        if (bypassEnabled) {
            logger.trace("The property " + PROPERTY_BYPASS_CL
                    + " has been set to 'true', thus the Module Clasloader will be bypassed.");
        }
    }

    private JarFile jarFile;

    // Processors found within this module will go into this table. The Agent can obtain the Processor
    // to send to command to.

    protected Hashtable commandToProcessorMap;

    // Classes already defined by this loader, keyed by name.
    private Hashtable<String, Class> classTable;

    private GenericJarModule jarModule;

    public ModuleClassLoader(GenericJarModule jarModule, String moduleJarFilename) throws IOException {
        // The URL is built by string concatenation, so a relative name such as "module.jar" yields
        // a URL whose path is not the jar; classes and resources here come from jarFile instead.
        super(new URL[] { new URL("file://" + moduleJarFilename) });

        this.jarModule = jarModule;

        this.jarFile = new JarFile(moduleJarFilename);
        this.classTable = new Hashtable<String, Class>();
        // Must be created before searchForProcessors, which clears this map when scanning fails.
        this.commandToProcessorMap = new Hashtable();

        // When a Processor is first found, its command list is used to fill up the map. This
        // will allow the Agent to be able to customise some of the processing that they can do
        // with a plugged in Module.
        searchForProcessors();
    }

    /**
     * Only the JarFile is closed; failures are swallowed so close never throws.
     */
    @Override
    public void close() {
        try {
            this.jarFile.close();
        } catch (Exception ex) {
            // Ignore.
        }
    }

    @Override
    public InputStream getResourceAsStream(String resourceName) {
        if (bypassEnabled) {
            return this.getClass().getClassLoader().getResourceAsStream(resourceName);
        }

        // This function will send back null if the resource was not found within the Jar.
        ZipEntry entry = jarFile.getEntry(resourceName);
        if (entry == null) {
            return null;
        }
        try {
            return prepareInputStream(resourceName);
        } catch (IOException ex) {
            // This would be rare. We got an entry, but we could not open it.
            logger.debug("Found an entry for " + resourceName + " in jar file " + jarFile.getName()
                    + " but could not open an InputStream for the resource.", ex);
            return null;
        }
    }

    /**
     * Loads a class from the module jar, reusing classes that were already defined.
     */
    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {

        if (bypassEnabled) {
            return this.getClass().getClassLoader().loadClass(name);
        }

        // "[Lcom.x.Foo;" becomes "com.x.Foo", so array names load and cache the element class.
        String workName = fixClassname(name);

        // First check to see whether this class has been loaded before.
        Class loadedClass = classTable.get(workName);
        // Without this cache a second defineClass for the same name would throw LinkageError.
        if (loadedClass != null) {
            return loadedClass;
        }

        byte[] buf = null;
        try {
            buf = loadClassData(workName);
        } catch (IOException ex) {
            throw new ClassNotFoundException(workName, ex);
        }

        // Classes are defined by this loader, so each new loader yields distinct Class objects;
        // main relies on this to reload.
        loadedClass = defineClass(workName, buf, 0, buf.length);

        classTable.put(workName, loadedClass);

        return loadedClass;
    }

    /**
     * Gets a Processor that can handle a particular command. This method is a convenience method if one has the
     * processable instance in hand. If it is only the class where a Processable instance might be created from, use
     * getProcessor(Class)
     * 
     * @throws NullPointerException If the Command passed in is null.
     */
    public Processor getProcessor(Processable proc) {
        if (proc == null) {
            throw new NullPointerException("The command passed in is null.");
        }

        return getProcessor(proc.getClass());
    }

    /**
     * Gets a Processor that can handle the class of object passed in.
     * 
     * @throws NullPointerException If the Class passed in is null.
     */
    public Processor getProcessor(Class processorClass) {
        if (processorClass == null) {
            throw new NullPointerException("The class passed in is null.");
        }

        // The map is keyed by command name, so this finds a Processor only when a listed command
        // equals the class's full name.
        return (Processor) commandToProcessorMap.get(processorClass.getName());
    }

    public boolean containsClass(String classname) {

        String wClassname = fixClassname(classname);

        try {
            String path = wClassname.replace('.', '/') + ".class";
            JarEntry entry = jarFile.getJarEntry(path);
            if (entry != null) {
                // It's here.
                return true;
            }
        } catch (Exception ex) {
            // Lots of things could be wrong here. Just treat it as a class not found and return false.
        }
        return false;
    }

    private byte[] loadClassData(String name) throws IOException {
        // Open the class file

        String wName = fixClassname(name);

        String path = wName.replace('.', '/');
        path += ".class";

        JarEntry entry = jarFile.getJarEntry(path);
        if (entry == null) {
            throw new FileNotFoundException("Object " + path + " not found.");
        }
        InputStream in = prepareInputStream(entry.getName());
        // Assumes the entry size is known; getSize returns -1 for unknown sizes, which would fail
        // the allocation.
        int size = (int) entry.getSize();
        byte[] buf = new byte[size];
        int offset = 0;
        // Read until the buffer is full or the entry ends.
        while (offset < size) {
            int count = in.read(buf, offset, size - offset);
            // A short stream leaves the rest of the buffer zeroed instead of raising an error.
            if (count < 0) {
                break;
            }
            offset += count;
        }

        in.close();
        return buf;
    }

    /**
     * Tests the functionality of the class. The program assumes that module.jar will be in the current directory.
     */
    public static void main(String[] args) throws Exception {

        if (args.length < 1) {
            System.out.println("Please enter the full name of the class to be loaded from the module.jar");
            System.out.println("This program assumes that module.jar is in the current directory.");
            return;
        }

        LogManager.getRootLogger().atLevel(Level.DEBUG);

        // Loops until the process is stopped; each pass builds a fresh loader so the class is
        // reloaded.
        for (;;) {

            // Need a new ClassLoader for each iteration.

            ModuleClassLoader loader = new ModuleClassLoader(null, "module.jar");

            Class clazz = loader.loadClass(args[0], true);
            if (clazz == null) {
                System.out.println("Class not found.");
                return;
            }

            logger.trace("Found class " + clazz.getName());

            Object obj = clazz.newInstance();
            if (obj instanceof Module) {
                Module module = (Module) obj;

                module.processEnvelope(null, null);
            }

            System.out.print("Sleeping for 5 seconds and reloading the class...\r");
            Thread.sleep(5000);
        }

    }

    protected InputStream prepareInputStream(String filename) throws IOException {
        // Opens a fresh stream on each call and scans entries sequentially, so cost grows with the
        // entry's position; the caller owns and must close the stream.
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(jarFile.getName())));

        ZipEntry entry;
        for (;;) {
            entry = in.getNextEntry();
            if (entry == null) {
                break;
            }

            if (entry.getName().equals(filename)) {
                // Found it.
                break;
            }
        }
        if (entry == null) {
            throw new IOException("File not found within Jar: " + filename);
        }

        // The stream is positioned at the found entry, so reads return only that entry's data.
        return in;
    }

    private void registerProcessor(Class clazz, Hashtable<String, Processor> tempTable)
            throws InstantiationException,
            IllegalAccessException {
        // Use the class as a template to create a new instance. This instance will be stored in the table.
        // This class must have a no-arg constructor.
        Processor p = (Processor) clazz.newInstance();

        String[] array = p.listCommands();
        Processor existingProcessor;
        for (int i = 0; i < array.length; i++) {
            existingProcessor = tempTable.get(array[i]);
            // Two processors claiming one command abort the whole scan, and the catch in
            // searchForProcessors then leaves the map empty.
            if (existingProcessor != null) {
                throw new RuntimeException("The Processors " + existingProcessor.getClass().getName() + " and " +
                        p.getClass().getName() + " both handle Command " + array[i]);
            } else {
                logger.trace("\tProcessor " + clazz.getName() + " will handle " + array[i]);
                tempTable.put(array[i], p);
            }
        }
    }

    protected void searchForProcessors() {
        Hashtable<String, Processor> tempTable = new Hashtable<String, Processor>();

        ModuleInfo moduleInfo = null;

        if (jarModule != null) {
            moduleInfo = jarModule.getInfo();
        }

        try {
            Class<Processor> processorClass = Processor.class;

            // Entries will be traversed in the order that the zipentries occur within the jar file.
            // No need to follow directory hierarchy to prepare entries.
            Enumeration entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();

                // This should be a class
                if (entry.isDirectory()) {
                    continue;
                }

                String name = entry.getName();

                // Cheap name filter: only class files whose path contains "Proc" are loaded and
                // checked.
                if ((name.indexOf("Proc") <= -1) || !name.endsWith(".class")) {
                    // Not interested.
                    continue;
                }

                logger.trace("maybe a processor: " + name);

                // Drops the 6-character ".class"; "a/b/FooProc.class" becomes "a.b.FooProc".
                String classname = name.substring(0, (name.length() - 6));
                classname = classname.replace('/', '.');

                if (moduleInfo != null) {
                    if (moduleInfo.isNotAProcessor(classname)) {
                        // This is a visible shortcut that the jar creator can use if this class
                        // looks like a Processor but is not one.
                        continue;
                    }
                }

                // We found something that probably implements Processor. Now, we really need to
                // try to load the class in order to know whether it is or not. This can be 'expensive'
                // thus the shortcut facility above.

                Class clazz = null;

                try {
                    if (bypassEnabled) {
                        clazz = this.getClass().getClassLoader().loadClass(classname);
                    } else {
                        clazz = this.loadClass(classname);
                    }
                } catch (Throwable t) {
                    // This can fail if the class does not exist within the Jar, the classname is invalid
                    // or some other failure. No harm of continuing.
                    logger.debug("Unable to load class " + classname + " in module " + jarFile.getName(), t);
                    // A class that fails to load is skipped without stopping the scan.
                    continue;
                }

                if (processorClass.isAssignableFrom(clazz)) {

                    // Check to see if the class is abstract or an interface. If so, skip it.
                    int flags = clazz.getModifiers();
                    boolean isAbstract = (flags & Modifier.ABSTRACT) > 0;

                    if (clazz.isInterface() || isAbstract) {
                        logger.trace("Skipping - interface or abtract");
                        continue;
                    }

                    // This is valid. Get ready to update our tables.
                    logger.trace("Found Processor: " + classname);
                    registerProcessor(clazz, tempTable);
                } else {
                    logger.trace("Not really a processor: " + clazz.getName());
                }
            }
            // Filled into a temporary table first so a failure midway never exposes a partial map.
            commandToProcessorMap = tempTable;
        } catch (Exception ex) {
            // This exception can be for many reasons: hard to recover from. Cautiously leave the Maps empty.
            logger.warn("Error scanning the jar file for Processors", ex);
            commandToProcessorMap.clear();
        }
    }

    /**
     * Strips array notation ("[L...;") from a class name, keeping only the element class name.
     */
    protected String fixClassname(String classname) {
        // Look for "[L"
        int left = classname.indexOf("[L");
        // Takes everything after "[L" up to the last character, which is assumed to be ';'.
        if (left > -1) {
            return classname.substring((left + 2), (classname.length() - 1));
        } else {
            return classname;
        }
    }
}
