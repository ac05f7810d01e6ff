/*
 * Deserializes objects whose classes may live in a module jar. Each class is first resolved the
 * usual way, and only on ClassNotFoundException is the module asked. The module gives null rather
 * than throwing when its jar lacks the class, so resolveClass can return null.
 */
package com.elratia.common.tl.module;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class ModuleObjectInputStream extends ObjectInputStream
{
    private GenericJarModule module;

    public ModuleObjectInputStream(InputStream in, GenericJarModule module) throws IOException {
        super(in);
        this.module = module;
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException,
            ClassNotFoundException {
        Class clazz = null;
        try {
            clazz = super.resolveClass(desc);
        } catch (ClassNotFoundException cnfe) {
            // Could not load from the current classloader. Maybe the module has it.
        }

        if (clazz == null) {
            clazz = module.loadClass(desc.getName());
        }

        return clazz;
    }

}
