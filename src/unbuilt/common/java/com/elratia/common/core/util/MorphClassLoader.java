/*
 * Loads a template class file's bytes from the classpath once and finds where its slash-separated
 * internal name sits as a constant pool Utf8 entry. buildClass then makes new classes whose bytes
 * are the template with that one name replaced. The constructor must finish its reading and
 * searching before buildClass can use targetClass, classnameIndex, originalName and
 * originalPackage. Each requested name is placed in the template's package, spliced in, defined
 * through this loader and cached, so asking for the same name twice returns the same Class.
 */
package com.elratia.common.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Defines renamed copies of a template class by replacing the class name
 * inside the template's bytecode.
 */
public class MorphClassLoader extends ClassLoader
{
    private static final Logger logger = Logger.getLogger(MorphClassLoader.class);

    /**
     * Built classes keyed by the reversed internal name; only the synchronized buildClass touches
     * it.
     */
    private HashMap<String, Class> cacheMap;
    /**
     * Exact template bytes, trimmed to the number of bytes actually read.
     */
    private byte[] targetClass;
    /**
     * Offset of the first byte of the template's name inside targetClass; it stays 0 if no
     * qualifying match is found.
     */
    private int classnameIndex;
    private String originalName;
    /**
     * Slash-separated package of the template, or empty when the name has no slash; for example
     * com/x for com/x/Foo.
     */
    private String originalPackage;

    public MorphClassLoader(String className) throws IOException
    {
        super(MorphClassLoader.class.getClassLoader());

        this.cacheMap = new HashMap<String, Class>();

        // Dots become slashes, giving both the resource path and the internal name searched for in
        // the bytes.
        className = className.replace('.', '/');

        String baseClassName = className + ".class";

        InputStream is = this.getClass().getClassLoader().getResourceAsStream(baseClassName);

        if (is == null)
        {
            throw new IOException("Unable to find resource " + className);
        }

        this.originalName = className;
        this.originalPackage = this.originalName;
        int i = this.originalPackage.lastIndexOf("/");
        if (i > -1)
        {
            this.originalPackage = this.originalPackage.substring(0, i);
        }
        else
        {
            this.originalPackage = "";
        }

        // The buffer starts at 50000 bytes and doubles whenever a template fills it.
        byte[] bytes = new byte[50000];

        int pos = 0;
        while (true)
        {
            if (pos == bytes.length)
            {
                byte[] larger = new byte[bytes.length * 2];
                System.arraycopy(bytes, 0, larger, 0, pos);
                bytes = larger;
            }
            // Reading stops only at end of stream; a zero count just loops again.
            int count = is.read(bytes, pos, bytes.length - pos);
            if (count == -1)
            {
                break;
            }

            pos += count;
        }

        this.targetClass = new byte[pos];

        System.arraycopy(bytes, 0, this.targetClass, 0, pos);

        // Remember the offset of the internal class name within the template
        // bytes.
        byte[] targetClassname = className.getBytes();
        // Only a match that is a whole constant pool Utf8 entry (tag 1 and a two-byte length
        // before it) counts. The inner loop can read past the end of the array when a partial
        // match reaches the tail.
        for (int j = 0; j < this.targetClass.length; ++j)
        {
            boolean match = true;
            for (int k = 0; k < targetClassname.length; ++k)
            {
                if (this.targetClass[j + k] != targetClassname[k])
                {
                    match = false;
                    break;
                }
            }
            if (match && j >= 3 && this.targetClass[j - 3] == 1
                    && (((this.targetClass[j - 2] & 0xff) << 8) | (this.targetClass[j - 1] & 0xff))
                            == targetClassname.length)
            {
                // Later matches overwrite earlier ones, so the last qualifying offset is kept.
                this.classnameIndex = j;
            }
        }
    }

    public synchronized Class buildClass(String classname)
    {
        // Only names in a non-empty package are cleaned; for the default package the caller's name
        // is used exactly as given.
        if (this.originalPackage != null && this.originalPackage.length() > 0)
        {
            classname = this.originalPackage + "/" + this.cleanName(classname);
        }

        final String actualClassname = classname;
        // The cache key is the reversed full name; both the lookup and the store reverse it, so
        // they agree.
        classname = new StringBuffer(classname).reverse().toString();

        Class clazz = this.cacheMap.get(classname);
        if (clazz != null)
        {
            return clazz;
        }

        logger.trace("MorphClassLoader building class: " + actualClassname);

        byte[] newClassname = actualClassname.getBytes(Charset.forName("UTF-8"));
        int originalLength = this.originalName.getBytes(Charset.forName("UTF-8")).length;
        // Example: template com/x/Foo (9 bytes) and new name com/x/Bar2 (10 bytes) give a diff of
        // 1, so the new array is one byte longer.
        int diff = newClassname.length - originalLength;
        byte[] newClass = new byte[this.targetClass.length + diff];

        // Copy the bytes before the name, patch the length byte that precedes
        // it, insert the new name and then copy the rest of the template.
        System.arraycopy(this.targetClass, 0, newClass, 0, this.classnameIndex);
        newClass[this.classnameIndex - 1] = (byte)newClassname.length;
        System.arraycopy(newClassname, 0, newClass, this.classnameIndex, newClassname.length);

        // In that example, the tail after the old name starts at classnameIndex + 9 in the
        // template and lands at classnameIndex + 10, so all later bytes keep their order.
        int remainingPos = this.classnameIndex + originalLength;
        int remainingLength = this.targetClass.length - remainingPos;
        int remainingNewPos = this.classnameIndex + newClassname.length;

        System.arraycopy(this.targetClass, remainingPos, newClass, remainingNewPos, remainingLength);

        // defineClass takes the dotted binary name; caching the result means a repeated name is
        // never defined twice, which the JVM would reject.
        clazz = defineClass(actualClassname.replace('/', '.'), newClass, 0, newClass.length);
        this.cacheMap.put(classname, clazz);

        return clazz;
    }

    private String cleanName(String classname)
    {
        String maxString = classname;

        // Input is cut to its first 250 characters before cleaning.
        if (maxString.length() > 250)
        {
            maxString = maxString.substring(0, 250);
        }

        StringBuffer sb = new StringBuffer();
        // A first character that cannot start a Java identifier, or any later character that
        // cannot continue one, becomes an underscore, so 9ab-c becomes _ab_c with its length
        // unchanged.
        for (int i = 0; i < maxString.length(); ++i)
        {
            char c = maxString.charAt(i);
            if (i == 0)
            {
                if (!Character.isJavaIdentifierStart(c))
                {
                    c = '_';
                }
            }
            else
            {
                if (!Character.isJavaIdentifierPart(c))
                {
                    c = '_';
                }
            }
            sb.append(c);
        }

        return sb.toString();
    }
}
