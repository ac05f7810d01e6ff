package com.elratia.common.core.util;

import java.io.BufferedInputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Tests all of the visible classes contained within a Jar file. Serializable
 * classes are reported with their serialVersionUID, and Externalizable classes
 * are checked for a declared serialVersionUID and, using reflection, for a
 * public no-arg constructor so that they can be built on the target
 * environment.
 * 
 * 
 */
public class JarClassTester extends URLClassLoader
{

    private JarFile jarFile;

    /**
     * Constructor
     * 
     * @param jarPath
     *            Complete path to the jar file
     * @param verbose
     *            If true then class names are printed even if they pass all
     *            tests. This controls the level of output.
     */
    public JarClassTester(String jarPath, boolean verbose) throws IOException
    {
        // The file URL is built by concatenation, so jarPath should be absolute for the URL to
        // resolve to the same file as the JarFile below.
        super(new URL[]
            { new URL("file://" + jarPath) });
        this.jarFile = new JarFile(jarPath);
        // The whole scan runs inside the constructor; creating an instance is what prints the
        // report.
        this.searchForClasses(verbose);
    }

    /**
     * Attempt to close the Jar
     */
    @Override
    public void close()
    {
        try
        {
            this.jarFile.close();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Get an input stream for a resource
     * 
     * @param name
     *            The resource name
     * @return The resource
     */
    @Override
    public InputStream getResourceAsStream(String name)
    {
        // Only resources inside this jar are served; a missing entry yields null without asking
        // the parent loader.
        if (this.jarFile.getEntry(name) == null)
        {
            return null;
        }
        else
        {
            try
            {
                return this.prepareInputStream(name);
            }
            catch (IOException ioe)
            {
                println("Found an entry for " + name + " in jar file " + this.jarFile.getName()
                        + " but could not open an InputStream for the resource.", ioe);
                return null;
            }
        }
    }

    /**
     * Loads and creates the byte array representing the class.
     * 
     * @param name
     *            Name of the class that we wish to load into our JVM.
     * @exception ClassNotFoundException
     *                If there is no class stored in the jar with the
     *                requested name. Or we cannot construct / compile one.
     */
    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException
    {
        // Names such as "[Lcom.x.Foo;" are reduced to "com.x.Foo" before the lookup.
        name = this.fixClassname(name);
        byte data[] = null;
        try
        {
            data = this.loadClassData(name);
        }
        catch (IOException e)
        {
            throw new ClassNotFoundException(name, e);
        }
        // data is never null here, since loadClassData either returns a buffer or throws.
        return this.defineClass(name, data, 0, data.length);
    }

    /**
     * Test to see if a class is in a jar.
     * 
     * @param className
     *            The class in questions
     * @return true if the class is in the jar
     */
    public boolean containsClass(String className)
    {
        className = this.fixClassname(className);

        try
        {
            // Classes are stored as slash paths, so "a.b.C" is looked up as "a/b/C.class".
            String classname = className.replace('.', '/') + ".class";
            if (this.jarFile.getJarEntry(classname) != null)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Loads a byte array from the JarClassLoader's jar file. Assumes that the
     * name passed in is a valid class as stored in the jar file.
     * 
     * @param name
     *            Name of the class to load.
     * @exception IOException
     *                If an InputStream cannot be opened within the
     *                prepareInputStream method.
     */
    private byte[] loadClassData(String name) throws IOException
    {
        name = this.fixClassname(name);

        String entryName = name.replace('.', '/') + ".class";
        JarEntry je = this.jarFile.getJarEntry(entryName);

        if (je == null)
        {
            throw new FileNotFoundException("Object " + entryName + " not found.");
        }

        // Read the entire contents of 'name' into a byte[], which will then be
        // used to define the Class object.
        int sizeLeftToRead, bytesRead, offset = 0;
        byte buffer[];

        InputStream is = this.prepareInputStream(je.getName());
        // The size comes from the jar directory; an entry of unknown size (-1) would make the
        // array allocation fail.
        sizeLeftToRead = (int) je.getSize();
        buffer = new byte[sizeLeftToRead]; // Allocate a byte[] large enough to
        // fit this entire class file.

        do
        {
            // A single read may return fewer bytes than asked, so this loops until the entry is
            // exhausted or the buffer is full.
            bytesRead = is.read(buffer, offset, sizeLeftToRead);
            if (bytesRead > 0)
            {
                sizeLeftToRead -= bytesRead;
                offset += bytesRead;
            }
        }
        while (bytesRead > 0);

        is.close();

        return buffer; // Now buffer should contain the bytes that make up this
                       // class.
    }

    /**
     * This method searches the jar file for classes to report. Each
     * Serializable class is printed with its serialVersionUID, and each
     * Externalizable class is checked for a declared serialVersionUID field
     * and a public no-arg constructor.
     * 
     * @param verbose
     *            When true valid objects names will also be printed as the jar
     *            is tested
     */
    protected void searchForClasses(boolean verbose)
    {
        Class<Externalizable> extClass = Externalizable.class;

        try
        {
            for (Enumeration<?> e = this.jarFile.entries(); e.hasMoreElements();)
            {
                ZipEntry classEntry = (ZipEntry) e.nextElement();

                // skip directories
                if (classEntry.isDirectory())
                {
                    continue;
                }

                String entryName = classEntry.getName();

                // retain only .class files and ignore inner-classes
                if (!(entryName.endsWith(".class") && entryName.indexOf("$") <= -1))
                {
                    continue;
                }

                // convert a file path to a class name
                String className = entryName.substring(0, entryName.length() - 6);
                className = className.replace('/', '.');

                // load the class into the JVM
                Class<?> cls;
                try
                {
                    cls = this.loadClass(className);
                }
                catch (LinkageError err)
                {
                    println("!!! Unable to load class " + className, err);
                    continue;
                }

                // inspect each interface that this class extends
                Class<?> interfaces[] = this.getAllInterfaces(cls);
                try
                {
                    for (int i = 0; i < interfaces.length; i++)
                    {
                        // look for instances of java.io.Serializable
                        if (Serializable.class.isAssignableFrom(interfaces[i])
                                && !extClass.isAssignableFrom(interfaces[i]))
                        {
                            ObjectStreamClass serializableClass = ObjectStreamClass.lookup(cls);
                            println("!!! " + cls.getName() + " is marked 'Serializable'," + " serialVersionUID = "
                                    + serializableClass.getSerialVersionUID());
                            break;
                        }
                    }
                }
                catch (LinkageError err)
                {
                    println("!!! Unable to examine class " + cls.getName(), err);
                    continue;
                }

                // inspect objects that implement Externalizable
                if (extClass.isAssignableFrom(cls))
                {
                    long serialVersionUID = 0;
                    boolean missingSerialID = false;

                    try
                    {
                        Field field = cls.getDeclaredField("serialVersionUID");
                        field.setAccessible(true);
                        // Only the class itself is searched for the field; an inherited
                        // serialVersionUID counts as missing.
                        serialVersionUID = ((Long) field.get(cls)).longValue();
                    }
                    catch (NoSuchFieldException nsfe)
                    {
                        missingSerialID = true;
                    }
                    catch (LinkageError err)
                    {
                        println("!!! Unable to examine class " + cls.getName(), err);
                        continue;
                    }

                    if (missingSerialID)
                    {
                        // When no UID is declared, the computed default UID is suggested as the
                        // value to declare.
                        try
                        {
                            serialVersionUID = ObjectStreamClass.lookup(cls).getSerialVersionUID();
                        }
                        catch (LinkageError err)
                        {
                            println("!!! Unable to examine class " + cls.getName(), err);
                            continue;
                        }
                        println("!!! " + cls.getName() + " needs declaration: "
                                + "private static final long serialVersionUID = " + serialVersionUID + "L;");
                    }

                    boolean isClassAbstract = ((cls.getModifiers() & Modifier.ABSTRACT) > 0);

                    if (!(cls.isInterface() || isClassAbstract))
                    {
                        try
                        {
                            // since this is not an interface, try to make an
                            // instance via reflections
                            cls.newInstance();

                            if (verbose)
                            {
                                println("    " + cls.getName() + " is Externalizable, " + "serialVersionUID = "
                                        + serialVersionUID);
                            }
                        }
                        catch (Exception exc)
                        {
                            println("!!! " + cls.getName() + ": is Externalizable, but missing"
                                    + " a public no-arg constructor.");
                        }
                        catch (LinkageError err)
                        {
                            println("!!! Unable to instantiate class " + cls.getName(), err);
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            println("Error scanning the jar file's classes", ex);
        }
    }

    /**
     * Collects the interfaces directly implemented by a class and by each of
     * its superclasses.
     */
    private Class<?>[] getAllInterfaces(Class<?> cls)
    {
        HashSet<Class<?>> hs = new HashSet<Class<?>>();
        Class<?> c = cls;

        // Collected in a set so an interface repeated in the superclass chain is listed once.
        while (c != null)
        {
            List<Class<?>> al = Arrays.asList(c.getInterfaces());
            hs.addAll(al);
            c = c.getSuperclass();
        }

        Class<?> classes[] = new Class[hs.size()];
        hs.toArray(classes);
        return classes;
    }

    /**
     * Converts an array class name of the form [L&lt;name&gt;; to the plain
     * form &lt;name&gt;. Other names are returned unchanged.
     * 
     * @param name
     *            Name of the class to fix.
     * @return Fixed classname.
     */
    protected String fixClassname(String name)
    {
        int i = name.indexOf("[L");
        if (i > -1)
        {
            // Drops the "[L" prefix and the trailing ';', so "[La.B;" gives "a.B"; everything
            // before the "[L", such as extra array dimensions, is dropped as well.
            return name.substring(i + 2, name.length() - 1);
        }
        else
        {
            return name;
        }
    }

    /**
     * Geenerate an input stream for the given resource
     * 
     * @param fileName
     *            The name of the resource
     * @return The input stream
     */
    protected InputStream prepareInputStream(String fileName) throws IOException
    {
        // A fresh scan of the jar file on each call; the returned stream is positioned at the
        // entry and ends where that entry ends.
        ZipInputStream input = new ZipInputStream(new BufferedInputStream(new FileInputStream(this.jarFile.getName())));
        ZipEntry entry = input.getNextEntry();
        while (entry != null && !(entry.getName()).equals(fileName))
        {
            entry = input.getNextEntry();
        }
        if (entry == null)
        {
            throw new IOException("File not found within Jar: " + fileName);
        }
        return input;
    }

    /**
     * This main method is called from a command line invocation of this class
     * and should only be used for testing.
     */
    public static void main(String[] args)
    {
        if (args.length == 0)
        {
            JarClassTester.printHelp();
            return;
        }

        // check if verbose output is enabled
        boolean verbose = false;
        for (int i = 0; i < args.length; i++)
        {
            // The flag only affects jars named after it, so "-verbose a.jar" is verbose but "a.jar
            // -verbose" is not.
            if (args[i].equalsIgnoreCase("-verbose"))
            {
                verbose = true;
            }
            else
            {
                File f = new File(args[i]);
                // Paths that do not exist are silently skipped.
                if (f.exists())
                {
                    try
                    {
                        new JarClassTester(f.getPath(), verbose);
                    }
                    catch (Exception e)
                    {
                        System.err.println("Unable to examine jar file " + args[i]);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * This function prints the help output to the display.
     */
    public static void printHelp()
    {
        System.out.println("This utility examines the objects within a Jar File and for each object");
        System.out.println("\tthat extends VersionedObject, this utility verifies that the class");
        System.out.println("\tcontains a public no-arg constructor.");
        System.out.println("Please supply the name of a Jar File on the command line.");
    }

    private static void println(String msg)
    {
        System.out.println(msg);
    }

    private static void println(String msg, Throwable ex)
    {
        System.out.println(msg);
        ex.printStackTrace();
    }
}
