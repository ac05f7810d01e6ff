package com.elratia.common.core.xml;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts beans to and from a DOM tree shaped settings, then object, then property. Properties
 * come from public no-argument getters named get plus an uppercase letter. They are restored
 * through set or add methods built from the same name, so getter and setter names must match. Only
 * static members are declared here.
 */
public abstract class XMLReflector {

    private static final Logger logger = Logger.getLogger(XMLReflector.class);

    /**
     * Make an in-memory copy of an {@link XMLSerializable} object.
     * The return object is of the same type as and equivalent to the original object.
     * This method is comparable to the <code>Object.clone()</code> except it copies
     * everything it can when performing the copy (as opposed to going shallow
     * vs deep in a clone).
     *
     * @param orig  The object to make a copy of.
     * @return      The copy of the object passed in.
     */
    public static Object copy(final XMLSerializable orig) {
        // Null is rejected before the try block, so the caller gets a plain NullPointerException
        // instead of the wrapped RuntimeException below.
        if (orig == null) {
            throw new NullPointerException("Cannot copy a null object.");
        }

        try {
            Document doc = XMLReflector.writeObject(orig);

            // The original's own class loader is tried first, so classes not visible to this
            // class's loader can still be loaded. Bootstrap classes report a null loader, and
            // loadClass then goes straight to Class.forName.
            return XMLReflector.readObject(doc, orig.getClass().getClassLoader());

        } catch (Exception exc) {
            // Any write or read failure is wrapped. The message includes the original's toString,
            // so that method is called on the failure path.
            throw new RuntimeException("Unable to clone/copy " + orig.getClass().getName() + ": " + orig, exc);
        }

    }

    /**
     * Determines if two {@link XMLSerializable} objects would produce XML documents that
     * are identical when run through the {@link #writeObject(XMLSerializable)} method
     * of this class.
     *
     * @param obj1  First object to compare.
     * @param obj2  Second object to compare.
     * @return A flag which indicates whether or not the two objects would result in XML documents that
     *         are identical.
     */
    public static boolean isIdentical(final XMLSerializable obj1, final XMLSerializable obj2) {
        boolean rc;

        if (obj1 == null) {
            // Two nulls count as identical, and null against non-null does not.
            rc = (obj2 == null ? true : false);
        } else if (obj2 == null) {
            rc = false;
        } else {
            try {
                org.w3c.dom.Document doc1 = XMLReflector.writeObject(obj1);
                org.w3c.dom.Document doc2 = XMLReflector.writeObject(obj2);
                String str1 = XMLUtil.documentToString(doc1);
                String str2 = XMLUtil.documentToString(doc2);
                // Compares the complete serialized text, including every attribute, rather than
                // calling equals on the objects.
                rc = str1.equals(str2);
            } catch (Exception exc) {
                // Objects that fail to be written out are treated as not identical.
                rc = false;
            }
        }

        return rc;
    }

    /**
     * This method finds an add method for an object. This add method takes in a single datatype to append
     * to an array of object types.
     *
     * This finds the method named 'add'+'property', or 'add'+'property' with a trailing 's' or 'es' removed,
     * or with a trailing 'ies' replaced by 'y', that takes as its only parameter an object of 'paramClass'.
     *
     * @param objClass      The object who's 'add' method needs to be found.
     * @param property      The property for which the add method will add to an array/collection.
     * @param paramClass    The Class of the single input parameter the add method also needs to take in.
     * @return              The add method or null if there is no method that seems to fit the description.
     */
    public static final Method findAddMethod(final Class objClass, final String property, final Class paramClass) {
        Method rc = null;

        if (property == null) {
            throw new NullPointerException("The method name passed in is null.");
        }
        if (objClass == null) {
            throw new NullPointerException("The Object Class passed in is null.");
        }
        if (paramClass == null) {
            throw new NullPointerException("The Param Class passed in is null.");
        }

        // This one array is shared by every lookup below. findMethod may replace a wrapper entry
        // with its primitive type in place, so later lookups may search with the primitive instead
        // of paramClass.
        Class[] params = new Class[]{paramClass};

        // Look for "add[property]"...
        rc = XMLReflector.findMethod(objClass, "add" + property, params);

        if (rc != null) {
            return rc;
        }

        // Look for "addProperty" from "Propertys" - remove the 's' from the end...
        if (property.endsWith("s")) {
            // Example: "Tokens" tries addToken after addTokens.
            rc = XMLReflector.findMethod(objClass, "add" + property.substring(0, property.length() - 1), params);
            if (rc != null) {
                return rc;
            }
        }

        // Look for "addBox" from "Boxes" - remove the 'es' from the end...
        if (property.endsWith("es")) {
            // Example: "Boxes" tries addBoxe (from the 's' step) and then addBox.
            rc = XMLReflector.findMethod(objClass, "add" + property.substring(0, property.length() - 2), params);
            if (rc != null) {
                return rc;
            }
        }

        // Look for "addProperty" from "Properties" - replace 'ies' with 'y'...
        if (property.endsWith("ies")) {
            // Example: "Properties" tries addProperties, addPropertie, addProperti and finally
            // addProperty. The first method found wins.
            rc = XMLReflector.findMethod(objClass, "add" + property.substring(0, property.length() - 3) + "y", params);
            if (rc != null) {
                return rc;
            }
        }

        // Null here means no candidate name matched.
        return rc;
    }

    /**
     * Returns a <code>Method</code> object that reflects the specified public
     * member method of the class or interface represented by the given
     * <code>Class</code> object.
     *
     * This method is similar to the <code>{@link java.lang.Class#getMethod(String, Class[])}</code> but
     * is a little more flexible in that it will also accept methods whose parameters are assignable from
     * the given types, and will attempt to convert wrapper types to their primitive counterparts.
     * Note that the primitive conversion is done in place in the array passed in.
     *
     * Note: This method is used by the XMLReflector to reconstruct objects and set properties.
     *
     * @param   objClass the class to search
     * @param   name the name of the method
     * @param   paramTypes the parameter array
     * @return the <code>Method</code> object for the method of the given name
     *      and parameter types, or null if none was found.
     * @see     java.lang.Class#getMethod(String, Class[])
     */
    public static final Method findMethod(final Class objClass, final String name, final Class[] paramTypes) {
        Method rc = null;

        // Attempt a few different ways to find the method we are supposed to be invoking...
        // Attempt 1: Try to look for an exact match...
        try {
            // getMethod throws when there is no exact public match. The exception is swallowed so
            // the looser attempts below still run.
            rc = objClass.getMethod(name, paramTypes);
        }
        catch (Exception exc) { /* Ignore */ }

        // Attempt 2: Loop through all the methods attempting
        //            to match the name and assignable parameter types...
        if (rc == null) {
            // getMethods returns only public methods, including inherited and interface ones.
            Method[] methods = objClass.getMethods();

            testMethods:
            for (int i = 0; i < methods.length; i++) {
                // The first match is kept. When several overloads accept the types, which one wins
                // depends on the order of getMethods, and that order is unspecified.
                if (rc != null) {
                    break;
                }

                Method method = methods[i];
                if (method.getName().equals(name)) {
                    Class[] mParams = method.getParameterTypes();
                    if (mParams.length != paramTypes.length) {
                        continue testMethods;
                    }

                    boolean match = true;
                    for (int j = 0; j < mParams.length; j++) {
                        Class mParam = mParams[j];
                        Class param  = paramTypes[j];

                        // isAssignableFrom is false between a wrapper and its primitive (Integer
                        // against int), which is why attempt 3 exists.
                        if (!mParam.isAssignableFrom(param)) {
                            match = false;
                            break;
                        }
                    }

                    if (match) {
                        rc = method;
                    }
                }
            }
        }

        // Attempt 3: The parameters need to be changed to their primitive counterparts...
        if (rc == null) {

            boolean changed = false;
            // The caller's array is rewritten in place. Example: {Integer.class, String.class}
            // becomes {int.class, String.class}, and after the rewrite only an exact match is
            // accepted.
            for (int i = 0; i < paramTypes.length; i++) {
                Class param = paramTypes[i];
                if (param.equals(java.lang.Boolean.class)) {
                    paramTypes[i] = java.lang.Boolean.TYPE; changed = true;
                }
                if (param.equals(java.lang.Byte.class)) {
                    paramTypes[i] = java.lang.Byte.TYPE; changed = true;
                }
                if (param.equals(java.lang.Character.class)) {
                    paramTypes[i] = java.lang.Character.TYPE; changed = true;
                }
                if (param.equals(java.lang.Double.class)) {
                    paramTypes[i] = java.lang.Double.TYPE; changed = true;
                }
                if (param.equals(java.lang.Float.class)) {
                    paramTypes[i] = java.lang.Float.TYPE; changed = true;
                }
                if (param.equals(java.lang.Integer.class)) {
                    paramTypes[i] = java.lang.Integer.TYPE; changed = true;
                }
                if (param.equals(java.lang.Long.class)) {
                    paramTypes[i] = java.lang.Long.TYPE; changed = true;
                }
                if (param.equals(java.lang.Short.class)) {
                    paramTypes[i] = java.lang.Short.TYPE; changed = true;
                }
            }

            // Without any wrapper entry the types are the same ones attempt 1 already tried, so
            // the lookup is skipped.
            if (changed) {
                try {
                    rc = objClass.getMethod(name, paramTypes);
                }
                catch (Exception exc) {/* Ignore */}
            }
        }

        return rc;
    }

    /**
     * Writes out an XMLSerializable object by writing out all of the values that return non-NULL values
     * from all public get methods that return an object instance. Using the standard java Bean notation or get/set
     * object oriented style.
     *
     * @param obj   The object instance of the XMLSerializable interface to be written out to XML.
     * @return A Document object containing all of the data collected from the object passed in.
     *
     * @throws  DOMException
     *          Or if anything actually goes wrong....
     */
    public static org.w3c.dom.Document writeObject(final XMLSerializable obj) throws DOMException {
        // With no exception list, getter failures are only logged at debug level and the value is
        // dropped.
        return writeObject(obj, null);
    }

    /**
     * Writes out an XMLSerializable object by writing out all of the values that return non-NULL values
     * from all public get methods that return an object instance. Using the standard java Bean notation or get/set
     * object oriented style.
     *
     * @param obj       The object instance of the XMLSerializable interface to be written out to XML.
     * @param exceptions A list, or null. As we go through and try every getter, if the getter
     * throws an exception we will drop that value but add the exception to this list.
     * @return A Document object containing all of the data collected from the object passed in.
     *
     * @throws  DOMException
     *          Or if anything actually goes wrong....
     */
    public static org.w3c.dom.Document writeObject(final XMLSerializable obj, final List<Throwable> exceptions) throws DOMException {
        Document doc = null;

        if (obj == null) {
            throw new NullPointerException("The bean passed in is null.");
        }

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder        builder = null;
        try {
            builder = factory.newDocumentBuilder();
            doc = builder.newDocument();
        } catch (ParserConfigurationException pce) {
            throw new NullPointerException("The DocumentBuilder failed to return a new Document. " + pce.getClass().getName() + ": " + pce.getMessage());
        }

        if (doc == null) {
            throw new NullPointerException("The DocumentBuilder returned a null Document. ");
        }

        // Write the comment node...
        doc.appendChild(doc.createComment(" Created at " + new java.util.Date() + " "));

        // Write the root node...
        Element root = doc.createElement("settings");
        // fillObject requires the root to be named settings and its first element child to be
        // named object. Renaming either breaks reading.
        doc.appendChild(root);

        // We now write the root node for this object...
        Element objElement = doc.createElement("object");
        // The concrete runtime class is recorded. On reading it is loaded and built with its
        // no-argument constructor.
        objElement.setAttribute("class", obj.getClass().getName());
        XMLReflector.fillProperties(objElement, obj, exceptions);
        root.appendChild(objElement);

        return doc;
    }

    /**
     * This method will take an array of a primitive data type and using the list passed in, fill the array
     * appropriately and cast to the proper primitive type.
     *
     * @param array The array to be filled. Has to be the type of one of the primitive datatypes: boolean, byte, char,
     * short, int, long, float or double.
     * @param list  A list of objects that is to be assigned in order to fill the array, thus this list needs
     * to be of the length of the input array.
     */
    private static void fillPrimitiveArray(final Object array, final List<Object> list) {
        // The list must hold at least array.length elements of the matching wrapper type, in
        // order. Otherwise get or the cast throws. For a non-primitive component type no branch
        // matches and the array is left unchanged.
        Class cls = array.getClass();
        if (!cls.isArray()) {
            throw new IllegalArgumentException("The class " + cls.getName() + " is not an array.");
        }
        Class childClass = cls.getComponentType();

        if (childClass.equals(java.lang.Boolean.TYPE)) {
            boolean[] bArray = (boolean[]) array;
            for (int i=0; i < bArray.length; i++) {
                bArray[i] = ((Boolean) list.get(i)).booleanValue();
            }
        } else if (childClass.equals(java.lang.Byte.TYPE)) {
            byte[] bArray = (byte[]) array;
            for (int i=0; i < bArray.length; i++) {
                bArray[i] = ((Byte) list.get(i)).byteValue();
            }
        } else if (childClass.equals(java.lang.Short.TYPE)) {
            short[] bArray = (short[]) array;
            for (int i=0; i < bArray.length; i++) {
                bArray[i] = ((Short) list.get(i)).shortValue();
            }
        } else if (childClass.equals(java.lang.Character.TYPE)) {
            char[] bArray = (char[]) array;
            for (int i=0; i < bArray.length; i++) {
                bArray[i] = ((Character) list.get(i)).charValue();
            }
        } else if (childClass.equals(java.lang.Integer.TYPE)) {
            int[] bArray = (int[]) array;
            for (int i=0; i < bArray.length; i++) {
                bArray[i] = ((Integer) list.get(i)).intValue();
            }
        } else if (childClass.equals(java.lang.Long.TYPE)) {
            long[] bArray = (long[]) array;
            for (int i=0; i < bArray.length; i++) {
                bArray[i] = ((Long) list.get(i)).longValue();
            }
        } else if (childClass.equals(java.lang.Float.TYPE)) {
            float[] bArray = (float[]) array;
            for (int i=0; i < bArray.length; i++) {
                bArray[i] = ((Float) list.get(i)).floatValue();
            }
        } else if (childClass.equals(java.lang.Double.TYPE)) {
            double[] bArray = (double[]) array;
            for (int i=0; i < bArray.length; i++) {
                bArray[i] = ((Double) list.get(i)).doubleValue();
            }
        }

    }

    /**
     * This private method will traverse through an Object, bean, using reflection and
     * call all of the public get methods to get all of the values that can be accessed,
     * writing each non-null value out as a property element.
     *
     * @param node      The Node in the doc to be filled with these bean properties.
     * @param bean      The object instance to be serialized/interrogated.
     * @param exceptions A list, or null. As we go through and try every getter, if the getter
     * throws an exception we will drop that value but add the exception to this list.
     * @throws  DOMException
     *          Or if anything actually goes wrong....
     */
    private static void fillProperties(final Element node, final XMLSerializable bean, final List<Throwable> exceptions) throws DOMException
    {

        if (node == null) {
            throw new NullPointerException("The node passed in was null.");
        }
        if (bean == null) {
            throw new NullPointerException("The bean passed in was null.");
        }

        Document        doc     = node.getOwnerDocument();

        if (doc == null) {
            throw new NullPointerException("The Node that was passed in does not have a Document that owns the node.");
        }

        Object obj = null;
        Object[] params = null;
        Class cls = bean.getClass();
        Method[] methods = cls.getMethods();
        // Entries are compared with whole method names such as getFoo, not with property names.
        // Null means every getter is invoked.
        String[] skipNames = bean.doNotInvoke();
        List<String> skipList = null;
        if (skipNames != null) {
            skipList = java.util.Arrays.asList(skipNames);
        }

        testMethods:
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];

            // The static check keeps class-level getters out of the per-object data.
            if (Modifier.isStatic(method.getModifiers())) {
                continue testMethods;
            }
            if (!Modifier.isPublic(method.getModifiers())) {
                continue testMethods;
            }

            String  mName   = method.getName();

            if (skipList != null && skipList.contains(mName)) {
                continue testMethods;
            }

            Class[] mParams = method.getParameterTypes();
            String free = null;
            String propertyName = null;

            // Requiring length > 3 excludes a method named exactly get. Getters that take
            // arguments are ignored.
            if ((mName.startsWith("get") && mName.length() > 3) && (mParams.length == 0)) {
                // This is a get method that takes no parameters so get the property...
                if (mName.equals("getClass")) {
                    // Excluded so that every object does not write a Class-valued property.
                    continue testMethods;
                }

                // 65 to 90 is 'A' to 'Z' in ASCII. getName yields property Name, while getname or
                // get_x is skipped. The capital is kept, so the setter looked up later is setName.
                if (! ((mName.charAt(3) < 65)  || (mName.charAt(3) > 90)) ) {
                    free = mName.substring(3);
                } else {
                    continue testMethods;
                }

            } else {
                // Ignore the method if here because we don't care about it...
                continue testMethods;
            }

            // The property name is the method name without the get prefix.
            try {
                if (free != null) {
                    propertyName = free;
                    params = null;

                    // A null argument array invokes the getter with no arguments.
                    obj = method.invoke(bean, params);
                }

            } catch (InvocationTargetException exc) {
                // The getter's own exception, not the reflection wrapper, is recorded. The
                // property is left out of the output and writing continues with the next getter.
                logger.debug("", exc);
                propertyName = null;
                obj = null;
                if (exceptions != null) {
                    exceptions.add(exc.getCause());
                }
            } catch (IllegalAccessException exc) {
                logger.debug("", exc);
                propertyName = null;
                obj = null;
                if (exceptions != null) {
                    exceptions.add(exc);
                }
            }

            // Check that something actually happened...
            if (propertyName != null && obj != null) {
                // A null result writes nothing, so on reading no setter is called and the field
                // keeps what the no-argument constructor set.
                Class objClass = obj.getClass();
                org.w3c.dom.Element objElement = null;
                objElement = doc.createElement("property");

                objElement.setAttribute("name", propertyName);
                objElement.setAttribute("class", objClass.getName()); // When the array case occurs we then go in and override this value....

                if (objClass.isArray()) {
                    // For arrays the class attribute names the component type, for example int[]
                    // gives "int" and String[] gives "java.lang.String". The element type="array"
                    // marks the property as an array.
                    objElement.setAttribute("class", objClass.getComponentType().getName());
                    objElement.setAttribute("type", "array");

                    // Serialize each object into separate object nodes...
                    int len = java.lang.reflect.Array.getLength(obj);
                    for (int i1=0; i1<len; i1++) {
                        Object o = java.lang.reflect.Array.get(obj, i1);
                        if (o != null) {
                            // Null elements are skipped, so {a, null, b} is restored with length
                            // 2.
                            objElement.appendChild(serializeObjectToElement(doc, o, exceptions));
                        }
                    }
                } else if (objClass.isPrimitive() || objClass.getName().startsWith("java.lang.")) {
                    // This is for a primitive type, so we can just take the toString of the object and just set it as the
                    // the value - when other methods (like the readObject) look at the property tag they can optionally
                    // check to see if this is set - if not then they check for another object or list of objects contained
                    // within the property object.  This is mainly for maximizing readability.
                    objElement.setAttribute("value", obj.toString());
                } else {
                    // Other values become a child element, written by serializeObjectToElement.
                    objElement.appendChild(serializeObjectToElement(doc, obj, exceptions));
                }
                node.appendChild(objElement);
            }

        }

    }

    /**
     * With the document object and the object passed in, create an object Element.
     *
     * @param doc   The Document we need to create a new element from.
     * @param o     The object we are storing/serializing.
     * @param exceptions A list, or null. As we go through and try every getter, if the getter
     * throws an exception we will drop that value but add the exception to this list.
     * @throws  DOMException
     *          Or if anything actually goes wrong....
     */
    private static Element serializeObjectToElement(final Document doc, final Object o, final List<Throwable> exceptions) {
        Element rc = null;
        Class objClass = o.getClass();
        String value = null;
        // The java.lang check comes first, so String and the wrappers are stored readably in value
        // even though they are Serializable. Reading rebuilds them through a single String
        // constructor, or a char constructor for Character.
        if (objClass.isPrimitive() || objClass.getName().startsWith("java.lang.")) {
            rc = doc.createElement("object");
            rc.setAttribute("class", objClass.getName());
            rc.setAttribute("value", o.toString());
        } else if (o instanceof XMLSerializable) {
            rc = doc.createElement("object");
            // Checked before Serializable, so a class implementing both is written property by
            // property. Nothing records visited objects, so the object graph must be free of
            // cycles, and a shared object is written once per reference.
            rc.setAttribute("class", objClass.getName());
            // Now we must recursively call ourself to get the properties!
            fillProperties(rc, (XMLSerializable) o, exceptions);
        } else if (o instanceof java.io.Serializable) {
            Serializable objSerial = (Serializable) o;
            rc = doc.createElement("sz-object");
            try {
                value = serializeSpecial(objSerial);
            } catch (java.io.IOException exc) {
                // This failure, and the failure for a value that is neither XMLSerializable nor
                // Serializable, escapes writeObject. Neither is added to the exception list.
                throw new RuntimeException("The object " + o.getClass().getName() + " couldn't be serialized. ", exc);
            }
            rc.setAttribute("class", objClass.getName());
            rc.setAttribute("data", value);
        } else {
            // We were unable to figure out a way to serialize this object...
            throw new RuntimeException("The object " + objClass.getName() + " does not implement"
                    + " XMLSerializable nor Serializable" + " and cannot be saved.");
        }

        return rc;
    }

    /**
     * This method will return the previously saved bean.
     *
     * @param doc   The Document that serialized data is stored in.
     * @return A new instance of the Object that was stored and reconstructed.
     * @throws Exception    If anything goes wrong such as a set method missing
     * or a failure to find the correct constructor etc.
     */
    public static Object readObject(final Document doc) throws Exception {
        return readObject(doc, null);
    }
    /**
     * This method will return the previously saved bean.
     *
     * @param doc   The Document that serialized data is stored in.
     * @param loader The ClassLoader to try first when loading classes, or null.
     * @return A new instance of the Object that was stored and reconstructed.
     * @throws Exception    If anything goes wrong such as a set method missing
     * or a failure to find the correct constructor etc.
     */
    public static Object readObject(final Document doc, ClassLoader loader) throws Exception {
        return fillObject(doc, null, loader);
    }

    /**
     * This method will take an object and fill it from the serialized data.
     *
     * @param doc   The Document object
     * @param origObject    The existing object to be filled in - if it is null a new object will be instantiated.
     * @return The object retrieved from the serialized data. Same object passed in as origObject if that was not null.
     * @throws Exception If anything goes wrong such as a set method missing
     * or a failure to find the correct constructor etc.
     */
    private static Object fillObject(final Document doc, final Object origObject, final ClassLoader loader) throws Exception {

        if (doc == null) {
            throw new NullPointerException("The doc passed in was null.");
        }

        // A document with no root element yields null rather than an error.
        Element objElement = doc.getDocumentElement();
        if (objElement == null) {
            return null;
        }

        String tag = objElement.getNodeName();
        if (!"settings".equals(tag)) {
            throw new RuntimeException("The first tag in the Document was " + tag + "; expected 'settings'");
        }

        // Expect the child object node within the settings.
        Node n = objElement.getFirstChild();

        // Skips whitespace text and comment nodes to reach the first element.
        while  (n != null && !(n instanceof Element)) {
            n = n.getNextSibling();
        }

        if (n == null) {
            throw new RuntimeException("Unable to find a \"properties\" tag within the settings.");
        }

        tag = n.getNodeName();

        if (!"object".equals(tag)) {
            throw new RuntimeException("The second tag in the Document was " + tag + "; expected 'object'");
        }

        Object rc = origObject;

        // The first element found should be the object tag...
        if (rc == null) {
            // No existing object is given, so a new instance is built from the element.
            rc = createObject((Element) n, loader);
        } else {
            restoreProperties(rc, (Element) n, loader);
        }

        return rc;
    }

    /**
     * This method will take the bean specifications from a particular element and create the Object that it represents.
     *
     * @param element       The Element in the doc that represents the bean.
     * @return An JavaBeansObject that was created from the Serializable class interface implementation that the Element represents.
     * @throws Exception    If anything goes wrong such as a set method missing
     * or a failure to find the correct constructor etc.
     */
    protected static Object createObject(final Element element, ClassLoader loader) throws Exception {
        Object rc = null;

        if (element == null) {
            throw new NullPointerException("The Element passed in was null.");
        }

        String nodeName = element.getNodeName();

        if (nodeName.equals("object")) {
            rc = createRegularObject(element, loader);

        } else if (nodeName.equals("sz-object")) {
            rc = createSpecialObject(element);

        } else {
            throw new IllegalArgumentException("The element tag " + nodeName + " is not recognized.");
        }

        return rc;
    }

    /**
     * This method will take the bean specifications from a particular element and create the Object that it represents
     * of a regular serializable type.
     *
     * @param element       The Element in the doc that represents the bean.
     * @return An JavaBeansObject that was created from the Serializable class interface implementation that the Element represents.
     * @throws Exception    If anything goes wrong such as a set method missing
     * or a failure to find the correct constructor etc.
     */
    private static Object createRegularObject(final Element element, ClassLoader loader) throws Exception {
        Object          rc          = null;

        if (element == null) {
            throw new NullPointerException("The Element passed in was null.");
        }

        if (!element.getNodeName().equals("object")) {
            throw new IllegalArgumentException("The element must be an 'object' tag. The element passed in was a '" + element.getNodeName() + "' tag.");
        }

        // The 'class' attribute names the class of the object to be restored.
        String objClassName = element.getAttribute("class");

        if (objClassName == null) {
            throw new NullPointerException("The tag " + element.getNodeName() + " did not specify the" +
                " 'class' of the object to be restored.");
        }

        String propValue = null;
        // hasAttribute tells an empty value, such as a saved empty String, apart from an absent
        // one. An empty value is passed on to createSingleObject.
        if (element.hasAttribute("value")) {
            // If the 'value' attribute exists then we can know that we have a primitive type as the object
            // and can create the object...
            propValue = element.getAttribute("value");
        }

        if (propValue == null) {
            // This must be a real object...
            Class cls = loadClass(objClassName, loader);
            // The class must be loadable and have an accessible no-argument constructor.
            rc = cls.newInstance();
            restoreProperties(rc, element, loader);
        } else {
            // This is a primitive datatype to be created as a single object...
            rc = createSingleObject(objClassName, propValue, loader);
        }

        return (rc);
    }

    private static Object createSpecialObject(final Element element) throws Exception {
        Object     rc          = null;

        if (element == null) {
            throw new NullPointerException("The Element passed in was null.");
        }

        if (!element.getNodeName().equals("sz-object")) {
            throw new IllegalArgumentException("The element must be a 'sz-object' tag. The element passed in was a '" + element.getNodeName() + "' tag.");
        }

        String data = null;
        if (element.hasAttribute("data")) {
            // The 'data' attribute holds the Base64 encoded serialized object...
            data = element.getAttribute("data");
        }

        if (data == null || data.length() == 0) {
            throw new NullPointerException("The 'data' field for a 'sz-object' tag is missing or empty.");
        }

        // data holds the Base64 form produced by serializeSpecial.
        byte[] byteArray = DatatypeConverter.parseBase64Binary(data);

        java.io.ByteArrayInputStream byteArrayIn = new java.io.ByteArrayInputStream(byteArray);
        // Classes in the stream are resolved by ObjectInputStream's own lookup. The loader given
        // to readObject is not used here.
        java.io.ObjectInputStream objectIn = new java.io.ObjectInputStream(byteArrayIn);
        try {
            rc = objectIn.readObject();
        } finally {
            objectIn.close();
            byteArrayIn.close();
        }

        return rc;
    }

    /**
     * This private method is used to call all of the set and add methods for an object using data from an Element.
     * The Element is read to find a node list of properties and then any properties that represent primative
     * types are set and non-primative types are created and then set on the object.
     * This method will attempt to fill the top level object passed in.
     *
     * @param object        The object instance to be filled.
     * @param element      The Element in the doc to be filled with these bean properties.
     * @throws Exception    If anything goes wrong such as a set method missing
     * or a failure to find the correct constructor etc.
     */
    protected static void restoreProperties(final Object object, final Element element, ClassLoader loader) throws Exception {
        if (object == null) {
            throw new NullPointerException("The Object passed in was null.");
        }
        if (element == null) {
            throw new NullPointerException("The Element passed in was null.");
        }

        if (!element.getNodeName().equals("object")) {
            throw new IllegalArgumentException("The element must be an 'object' tag. The element passed in was a '" + element.getNodeName() + "' tag.");
        }

        // Initially expect child node to be property node.
        NodeList childNodeList = element.getChildNodes();

        // Keep checking the children until we don't have any left...
        for (int i=0; i < childNodeList.getLength(); i++) {
            // Children other than property elements are skipped, and properties are applied in
            // document order.
            Node node = childNodeList.item(i);
            if (node instanceof Element) {
                Element propElement = (Element) node;
                if (!"property".equals(propElement.getNodeName())) {
                    continue;
                }

                Object value = null;
                Class  valueClass = null;

                // Check for the name...
                String propName = propElement.getAttribute("name");
                // DOM getAttribute returns an empty string for a missing attribute, so the length
                // test is what catches its absence.
                if (propName == null || propName.length() == 0) {
                    throw new NullPointerException("Encountered a 'property' tag that failed to include a 'name' attribute.");
                }

                // Check for the class...
                String propClassName = propElement.getAttribute("class");
                if (propClassName == null || propClassName.length() == 0) {
                    throw new NullPointerException("Encountered a 'property' tag that failed to include a 'class' attribute.");
                }

                String primValue = null;
                if (propElement.hasAttribute("value")) {
                    primValue = propElement.getAttribute("value");
                }
                String propType = null;
                if (propElement.hasAttribute("type")) {
                    propType = propElement.getAttribute("type");
                }

                if (propType == null) {

                    // The value attribute takes precedence over any child element.
                    if (primValue != null) {
                        // This is a primitive datatype to be created as a single object...
                        value = createSingleObject(propClassName, primValue, loader);
                    } else {
                        // For the stored datatype we must get it from the first child node
                        // that will be an 'object' tag...
                        Node n = propElement.getFirstChild();
                        while (n != null && !(n instanceof Element)) {
                            n = n.getNextSibling();
                        }
                        // With neither a value nor an element child, value stays null and no
                        // setter is called.
                        Element valueElement = (Element) n;

                        if (valueElement != null) {
                            value = createObject(valueElement, loader);
                        }
                    }

                    if (value != null) {
                        // The setter is chosen by the declared class, not the value's runtime
                        // class. Example: class "java.lang.Integer" finds neither setX(Integer)
                        // nor an assignable match, then attempt 3 in findMethod finds setX(int),
                        // and invoke unboxes the value.
                        valueClass = loadClass(propClassName, loader);

                        String methodName = "set" + propName;
                        Method method = findMethod(object.getClass(), methodName, new Class[]{valueClass});
                        if (method == null) {
                            throw new RuntimeException("The class " + object.getClass().getName() + " does not contain a method " + methodName + "(" + value.getClass().getName() + ")");
                        }

                        // A setter's exception propagates wrapped in InvocationTargetException and
                        // stops the whole restore.
                        method.invoke(object, value);
                    }

                } else if (propType.equals("array")) {

                    // Load the component class...
                    Class componentClass = loadClass(propClassName, loader);

                    // We first look for a setTokens(String[] aString) method to reconstruct the object...
                    String methodName = "set" + propName;
                    // The setter taking an array is preferred. Example: Tokens with a
                    // java.lang.String component looks for setTokens(String[]), then
                    // addTokens(String), then addToken(String).
                    Method method = findMethod(object.getClass(), methodName, new Class[]{makeArrayClass(componentClass)});

                    // If we don't find one then we look for a method that adds the elements one at a time.
                    boolean methodTakesSingleItem = false;
                    if (method == null) {
                        method = findAddMethod(object.getClass(), propName, componentClass);
                        if (method != null) {
                            // With an add method, each element is added as soon as it is built, in
                            // document order.
                            methodTakesSingleItem = true;
                        }
                    }

                    if (method == null) {
                        throw new RuntimeException("The class " + object.getClass().getName() + " does not contain a method to set/add " + propName + " for objects " + propClassName);
                    }

                    List<Object> rObjList = new ArrayList<Object>();

                    NodeList subNodeList = propElement.getChildNodes();
                    for (int j=0; j < subNodeList.getLength(); j++) {
                        Node n1 = subNodeList.item(j);
                        if (n1 instanceof Element) {
                            Element objPropElement = (Element) n1;
                            if (!"object".equals(objPropElement.getNodeName()) && !"sz-object".equals(objPropElement.getNodeName())) {
                                continue;
                            }
                            value = createObject(objPropElement, loader);

                            // We now have a new object to append to the array that we are building!!!
                            if (value == null) {
                                // Elements that rebuild to null are left out rather than added as
                                // null.
                                continue;
                            }

                            rObjList.add(value);

                            if (value != null && methodTakesSingleItem) {
                                method.invoke(object, value);
                            }
                        }
                    }

                    // If a set method was found, build the array and invoke it once with all the elements.
                    if (!methodTakesSingleItem && rObjList.size() > 0) {
                        // No setter call happens for an empty list, so a saved zero-length array
                        // leaves the field as the constructor set it.
                        Object array = java.lang.reflect.Array.newInstance(componentClass, rObjList.size());
                        try {
                            // A primitive component yields for example int[], which cannot be cast
                            // to Object[]. The ClassCastException sends it to fillPrimitiveArray.
                            // Elements not assignable to a reference component throw
                            // ArrayStoreException, which is not caught.
                            Object[] objArray = (Object[]) array;
                            rObjList.toArray(objArray);
                            array = objArray;
                        } catch (ClassCastException exc) {
                            fillPrimitiveArray(array, rObjList);
                        }
                        // Wrapping the array in Object[] passes it as the single argument rather
                        // than spreading its elements as separate arguments.
                        method.invoke(object, new Object[]{array});
                    }

                } else {
                    // This is an unrecognized type.
                    throw new RuntimeException("A 'property' element has a 'type' attribute set to " + propType + ". This type is not recognized.");
                }
            }
        }

    }

    /**
     * This is a function that will take in an object class of a few different types, convert primitive
     * types to their wrapper counterparts and then construct an instance from the value passed in.
     *
     * @param objClass  The Class of the first parameter.
     * @param elemValue The value to create an object for.
     * @return The new object that has been created from the data.
     * @throws Exception If anything goes wrong such as a set method missing
     * or a failure to find the correct constructor etc.
     */
    protected static Object createSingleObject(Class objClass, final String elemValue) throws Exception {
        Object rc = null;

        if (objClass == null) {
            throw new NullPointerException("The Class passed in is null.");
        }

        java.lang.reflect.Constructor constructor = null;

        // Primitive Class objects have no constructors, so they are mapped to their wrapper
        // classes first.
        if (objClass.equals(java.lang.Boolean.TYPE)) {
            objClass = Boolean.class;
        }
        if (objClass.equals(java.lang.Byte.TYPE)) {
            objClass = Byte.class;
        }
        if (objClass.equals(java.lang.Character.TYPE)) {
            objClass = Character.class;
        }
        if (objClass.equals(java.lang.Double.TYPE)) {
            objClass = Double.class;
        }
        if (objClass.equals(java.lang.Float.TYPE)) {
            objClass = Float.class;
        }
        if (objClass.equals(java.lang.Integer.TYPE)) {
            objClass = Integer.class;
        }
        if (objClass.equals(java.lang.Long.TYPE)) {
            objClass = Long.class;
        }
        if (objClass.equals(java.lang.Short.TYPE)) {
            objClass = Short.class;
        }

        // An empty value uses the no-argument constructor, so String gives "". Wrappers such as
        // Integer have no such constructor, so newInstance throws for them.
        if (elemValue == null || elemValue.length() == 0) {
            rc = objClass.newInstance();
        } else {
            try {
                if (objClass.equals(java.lang.Character.class)) {
                    constructor = objClass.getDeclaredConstructor(new Class[]{Character.TYPE});
                    // Only the first character is kept, so "ab" restores as 'a'.
                    rc = constructor.newInstance(new Object[]{new Character(elemValue.charAt(0))} );
                } else {
                    // Example: Integer with "42" calls new Integer("42"). A value that cannot be
                    // parsed surfaces as an InvocationTargetException.
                    constructor = objClass.getDeclaredConstructor(new Class[]{String.class});
                    rc = constructor.newInstance(new Object[]{elemValue} );
                }
            } catch (NoSuchMethodException exc) {

                String error = "Can't reconstruct object " + objClass.getName() + " with value " + elemValue + " because the class doesn't have a constructor" +
                    " that takes a single String argument.";
                logger.debug(error, exc);
                throw new RuntimeException(error);

            }
        }

        return rc;
    }

    /**
     * This function will take the class text and create the object with the constructor using the String of data
     * that is passed in.
     *
     * @param classText The class name to be reconstructed.
     * @param elemValue The value to create an object for.
     * @return The new object that has been created from the data.
     * @throws Exception If anything goes wrong such as a set method missing
     * or a failure to find the correct constructor etc.
     */
    protected static Object createSingleObject(final String classText, final String elemValue, ClassLoader loader) throws Exception {
        Object rc = null;
        if (classText == null) {
            throw new NullPointerException("The classname passed in is null.");
        }

        Class c = loadClass(classText, loader);

        rc = createSingleObject(c, elemValue);

        return rc;
    }

    protected static Class loadClass(String classText, final ClassLoader loader) throws ClassNotFoundException {
        Class rc = null;

        // Primitive names are handled here because Class.forName cannot load "int" and the other
        // primitive names.
        if (classText.equals("boolean")) {
            rc = java.lang.Boolean.TYPE;
        }
        else if (classText.equals("byte")) {
            rc = java.lang.Byte.TYPE;
        }
        else if (classText.equals("char")) {
            rc = java.lang.Character.TYPE;
        }
        else if (classText.equals("double")) {
            rc = java.lang.Double.TYPE;
        }
        else if (classText.equals("float")) {
            rc = java.lang.Float.TYPE;
        }
        else if (classText.equals("int")) {
            rc = java.lang.Integer.TYPE;
        }
        else if (classText.equals("long")) {
            rc = java.lang.Long.TYPE;
        }
        else if (classText.equals("short")) {
            rc = java.lang.Short.TYPE;
        }

        // A failure in the supplied loader is swallowed. Only Class.forName's
        // ClassNotFoundException reaches the caller.
        if (rc == null && loader != null) {
            try {
                rc = loader.loadClass(classText);
            } catch (Throwable t) {}
        }
        if (rc == null) {
            // Uses the class loader of XMLReflector.
            rc = Class.forName(classText);
        }

        return rc;
    }

    /**
     * This method will take a Serializable object and
     * use the object serialization tools to allow the object to
     * store itself in a String.  This is used during storage of any
     * serializable object that does not implement XMLSerializable.
     *
     * @param obj   The Serializable object to be written out to the string.
     * @return a String containing the object that was serialized (not compressed) and Base64 encoded.
     * @throws IOException
     */
    private static String serializeSpecial(final Serializable obj) throws IOException {
        java.io.ByteArrayOutputStream byteArrayOut = new java.io.ByteArrayOutputStream();
        java.io.ObjectOutputStream objectOut = new java.io.ObjectOutputStream(byteArrayOut);
        objectOut.writeObject(obj);
        // Closing flushes the object stream's buffer, so toByteArray must come after it or the
        // bytes would be incomplete.
        objectOut.close();
        byte[] byteArray = byteArrayOut.toByteArray();
        // Any CR or LF is removed so the attribute holds one unbroken line.
        final String testString = DatatypeConverter.printBase64Binary(byteArray).replaceAll("[\r\n]", "");

        return testString;
    }

    /**
     * A method for reflection to find an array class for a primitive type...
     *
     * @param componentClass The primitive component class to create an array class for.
     * @return The new array class reflecting the array of primitive types.
     */
    private static Class makeArrayClass(final Class componentClass) {
        Class rc = null;
        if (componentClass.equals(java.lang.Boolean.TYPE)) {
            rc = (new boolean[0]).getClass();
        }
        else if (componentClass.equals(java.lang.Byte.TYPE)) {
            rc = (new byte[0]).getClass();
        }
        else if (componentClass.equals(java.lang.Short.TYPE)) {
            rc = (new short[0]).getClass();
        }
        else if (componentClass.equals(java.lang.Character.TYPE)) {
            rc = (new char[0]).getClass();
        }
        else if (componentClass.equals(java.lang.Integer.TYPE)) {
            rc = (new int[0]).getClass();
        }
        else if (componentClass.equals(java.lang.Long.TYPE)) {
            rc = (new long[0]).getClass();
        }
        else if (componentClass.equals(java.lang.Float.TYPE)) {
            rc = (new float[0]).getClass();
        }
        else if (componentClass.equals(java.lang.Double.TYPE)) {
            rc = (new double[0]).getClass();
        }
        else {
            // For class types, a zero-length instance supplies the array class, for example String
            // gives String[].
            rc = java.lang.reflect.Array.newInstance(componentClass, 0).getClass();
        }

        return rc;
    }

}
