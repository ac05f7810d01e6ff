/*
 * Checks the classes in a jar file for serialization problems, acting as a class loader that
 * defines classes from the jar's own bytes. The constructor opens the jar and scans it at once,
 * printing its findings. Each top-level class goes through loadClass, which reaches findClass and
 * loadClassData when the parent loader cannot supply it. Serializable classes are reported with
 * their serialVersionUID; Externalizable classes are checked for a declared serialVersionUID and a
 * working no-arg constructor. Resources are served only from the jar, by reopening it as a zip
 * stream.
 */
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
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class JarClassTester extends URLClassLoader {
    private JarFile jarFile;

    public JarClassTester(String jarFileName, boolean verbose)
        throws IOException
    {
        // The jar is also given to the superclass as a file URL, but the overrides below read it
        // through jarFile directly.
        super (new URL[] { new URL("file://" + jarFileName) });
        jarFile = new JarFile(jarFileName);

        // The scan runs inside the constructor, so creating an instance prints the report; jarFile
        // stays open until close is called.
        searchForClasses(verbose);
    }


    public void close() {
        try {
            jarFile.close();
        }
        catch (Exception ex) {  }
    }


    /**
     * Serves only entries of this jar; a name not in the jar returns null without asking the
     * parent loader. The caller must close the returned stream.
     */
    public InputStream getResourceAsStream(String resourceName) {
        ZipEntry entry = jarFile.getEntry(resourceName);
        if (entry == null) {
            return null;
        }

        try {
            return prepareInputStream(resourceName);
        }
        catch (IOException ex) {
            println("Found an entry for " + resourceName +
                    " in jar file " + jarFile.getName() +
                    " but could not open an InputStream for the resource.",
                    ex);
            return null;
        }
    }


    /**
     * loadClass calls this only when the parent has no such class. Array-style names are reduced
     * by fixClassname first, and a missing entry or read error becomes a ClassNotFoundException
     * that keeps the cause.
     */
    public Class<?> findClass(String name)
        throws ClassNotFoundException
    {
        String localName = fixClassname(name);

        byte[] buf = null;
        try {
            buf = loadClassData(localName);
        }
        catch (IOException ex) {
            throw new ClassNotFoundException(localName, ex);
        }

        Class c = defineClass(localName, buf, 0, buf.length);  //get JVM to instantiate a class object for this byte array

        return c;  //return the class object
    }

    /**
     * True only when the jar has the matching .class entry; any exception counts as false.
     */
    public boolean containsClass(String classname) {
    	String fixedClassname = fixClassname(classname);
    	try {
    		String path = fixedClassname.replace('.', '/') + ".class";

    		JarEntry entry = jarFile.getJarEntry(path);
    		if (entry != null) {
    			return true;
    		}
    		return false;
    	}
    	catch (Exception ex) {
    		return false;
    	}
    }

    private byte[] loadClassData(String name) throws IOException {
        String fixedName = fixClassname(name);
        String path = fixedName.replace('.', '/') + ".class";

        JarEntry entry = jarFile.getJarEntry(path);
        if (entry == null) {
            throw new FileNotFoundException("Object " + path + " not found.");
        }

        //Read all bytes into an array
        InputStream in = prepareInputStream(entry.getName());

        // The array takes the size recorded in the jar; the loop repeats because one read may
        // return fewer bytes than asked, and stops early only at end of stream.
        int size = (int) entry.getSize();
        byte[] buf = new byte[size];
        int offset = 0;
        int bytesRead;
        do {
            bytesRead = in.read(buf, offset, size - offset);
            if (bytesRead > 0) {
                offset += bytesRead;
            }
        }
        while (bytesRead >= 0 && offset < size);
        in.close();
        return buf;
    }


    protected void searchForClasses(boolean verbose) {
        Class externClass = Externalizable.class;
        try {
            Enumeration enume = jarFile.entries();
            while (enume.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) enume.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String name = entry.getName();

                // Names containing '$', the nested and anonymous classes, are skipped, while their
                // outer classes are still checked.
                if (!name.endsWith(".class") ||
                    name.indexOf("$") > -1)
                {
                    continue;
                }

                // Six is the length of ".class", so "a/b/C.class" becomes "a.b.C".
                String classname = name.substring(0, name.length() - 6);
                classname = classname.replace('/','.');

                Class clazz;
                try {
                    // loadClass asks the parent loader first, so a class that is also on the
                    // parent's path is examined from there and not from this jar.
                    clazz = loadClass(classname);
                }
                catch (LinkageError err) {
                    println("!!! Unable to load class " + classname, err);
                    continue;
                }

                // This looks for all uses of the Serializable interface and reports
                // the serialVersionUID for that class, but not the use of
                // Externalizable.
                Class[] interfaceArray = getAllInterfaces(clazz);
                // Every interface of the class and all its superclasses is checked, and an
                // interface that extends Serializable (other than through Externalizable) counts.
                try {
                    for (int i = 0; i < interfaceArray.length; i++) {
                        if (Serializable.class.isAssignableFrom(interfaceArray[i])
                                && !externClass.isAssignableFrom(interfaceArray[i])) {
                            // Each class is reported once, as the break stops at the first
                            // qualifying interface.
                            ObjectStreamClass osc = ObjectStreamClass.lookup(clazz);
                            println("!!! " + clazz.getName() + " is marked 'Serializable'," +
                                    " serialVersionUID = " + osc.getSerialVersionUID());
                            break;
                        }
                    }
                }
                catch (LinkageError err) {
                    println("!!! Unable to examine class " + clazz.getName(), err);
                    continue;
                }

                // Everything below applies only to Externalizable classes.
                if (!externClass.isAssignableFrom(clazz)) {
                    continue;
                }

                long serialVersionUID = 0;
                boolean needUID = false;
                try {
                    Field field = null;
                    // getDeclaredField finds only a field declared on this class, not an inherited
                    // one; the field is static, so the argument to get is ignored.
                    field = clazz.getDeclaredField("serialVersionUID");
                    field.setAccessible(true);
                    Long l = (Long) field.get(clazz);
                    serialVersionUID = l.longValue();
                    needUID = false;
                }
                catch (NoSuchFieldException ex) {
                    // With no declared field, the default UID that ObjectStreamClass computes is
                    // printed below as the declaration to add.
                    needUID = true;
                }
                catch (LinkageError err) {
                    println("!!! Unable to examine class " + clazz.getName(), err);
                    continue;
                }

                if (needUID) {
                    try {
                        serialVersionUID = ObjectStreamClass.lookup(clazz).getSerialVersionUID();
                    }
                    catch (LinkageError err) {
                        println("!!! Unable to examine class " + clazz.getName(), err);
                        continue;
                    }

                    println("!!! " + clazz.getName() + " needs declaration: " +
                            "private static final long serialVersionUID = " +
                            serialVersionUID + "L;");
                }

                int flags = clazz.getModifiers();
                boolean isAbstract = (flags & Modifier.ABSTRACT) > 0;
                // Interfaces and abstract classes cannot be instantiated, so they skip the
                // constructor check.
                if (clazz.isInterface() || isAbstract) {
                    continue;
                }

                try {
                    // Creating an instance through the no-arg constructor is the test; any
                    // exception here, including one thrown by the constructor itself, is reported
                    // as a missing public no-arg constructor.
                    clazz.newInstance();
                    if (verbose) {
                        println("    " + clazz.getName() +
                                " is Externalizable, serialVersionUID = " +
                                serialVersionUID);
                    }
                }
                catch (Exception ex) {
                    println("!!! " + clazz.getName() +
                            ": is Externalizable, but missing" +
                            " a public no-arg constructor.");
                }
                catch (LinkageError err) {
                    println("!!! Unable to instantiate class " + clazz.getName(), err);
                }
            }
        }
        catch (Exception ex) {
            // Exceptions not caught inside the loop end the scan of the whole jar here.
            println("Error scanning the jar file's classes", ex);
        }
    }

    /**
     * Collects the interfaces declared directly on the class and on each superclass, without
     * duplicates; interfaces that those extend are not added, which is why the check above relies
     * on isAssignableFrom.
     */
    private Class[] getAllInterfaces(Class clazz) {
        HashSet<Class> set = new HashSet<Class>();
        Class loopClass = clazz;
        while (loopClass != null) {
            set.addAll(Arrays.asList(loopClass.getInterfaces()));
            loopClass = loopClass.getSuperclass();
        }

        Class[] array = new Class[set.size()];
        set.toArray(array);
        return array;
    }


    /**
     * Strips the array-descriptor wrapper: "[Lcom.x.Foo;" and "[[Lcom.x.Foo;" both become
     * "com.x.Foo", since only the text after "[L" minus the last character is kept. Other names
     * are returned unchanged.
     */
    protected String fixClassname(String classname) {
        int left = classname.indexOf("[L");
        if (left > -1) {
            return classname.substring(left+2, classname.length()-1);
        }
        return classname;
    }


    /**
     * Reopens the jar file as a fresh zip stream and walks the entries in order until the named
     * one, so each call is a sequential scan; the returned stream reads only that entry's data and
     * the caller must close it.
     */
    protected InputStream prepareInputStream(String filename)
        throws IOException
    {
        ZipInputStream in =
            new ZipInputStream(
                new BufferedInputStream(
                    new FileInputStream(jarFile.getName())));

        ZipEntry entry;
        do {
            entry = in.getNextEntry();
        }
        while (entry != null && !entry.getName().equals(filename));

        if (entry == null) {
            throw new IOException("File not found within Jar: " + filename);
        }

        return in;
    }


    public static void main(String[] args)
    {
        if (args.length == 0) {
            printHelp();
            return;
        }

        boolean verbose = false;
        // "-verbose" takes effect only for jars named after it, and paths that do not exist are
        // skipped without a message.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-verbose")) {
                verbose = true;
                continue;
            }

            File f = new File(args[i]);
            if (f.exists()) {
                try {
                    new JarClassTester(f.getPath(), verbose);
                }
                catch (Exception ex) {
                    System.err.println("Unable to examine jar file " + args[i]);
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void printHelp()
    {
        System.out.println("This utility examines the objects within a Jar File and for each object");
        System.out.println("\tthat extends VersionedObject, this utility verifies that the class");
        System.out.println("\tcontains a public no-arg constructor.");
        System.out.println("Please supply the name of a Jar File on the command line.");
    }

    private static void println(String s) {
        System.out.println(s);
    }

    private static void println(String s, Throwable t) {
        System.out.println(s);
        t.printStackTrace();
    }

}
