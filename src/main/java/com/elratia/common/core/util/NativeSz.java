/*
 * Serializes and deserializes an object's non-static, non-transient instance fields, inherited
 * ones included, in a tagged stream format. Each field is written as its name, a one-byte type tag
 * and its value, and the list ends with an empty name. Field values are read and written through
 * native accessor methods, so a native library is loaded when the class initializes, trying
 * several platform-specific names in turn. Reflective field lists are cached per class loader and
 * per class, and writeObject, readObject and the map-copy methods all share them. Maps serve as an
 * intermediate form: writeMapToStream writes every entry with the object tag, and copyStreamToMap
 * reads a stream from either writer back into a map with primitives boxed.
 */
package com.elratia.common.core.util;

import com.elratia.common.core.busobj.VersionedObject;

import java.io.File;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class NativeSz {

	private static final Logger logger = Logger.getLogger(NativeSz.class);

	/**
	 * Base name of the native library, fixed once during static initialization; every candidate
	 * name tried by loadNativeLibraryImpl is this value plus an optional suffix.
	 */
	public static final String LIBRARY_NAME;

	/**
	 * Maps each ClassLoader to a map from Class to that class's name-to-Field map. Bootstrap
	 * classes have a null loader, which HashMap accepts as a key. Access is guarded by
	 * synchronizing on this map itself.
	 */
	private static HashMap classloaderCache = new HashMap();

	static {
		String libName = "nativeSz";
		String osName = System.getProperty("os.name");
		if ("OpenVMS".equals(osName)) {
			// Use lower case on OpenVMS.
			System.out.println("Using OpenVMS.");
			// On OpenVMS the base name is lowercase, and every suffixed candidate is built from
			// that lowercase name.
			libName = "nativesz";
		}

		// LIBRARY_NAME must be assigned before the load below, because loadNativeLibraryImpl
		// builds every candidate from it. A load failure propagates out of class initialization,
		// after which the class cannot be used.
		LIBRARY_NAME = libName;

		loadNativeLibraryImpl();
	}

	private NativeSz() {
		// Do nothing...
	}

	/**
	 * Tries candidate names in order and stops at the first that loads. With data model "64" and
	 * specification version "1.8", the order is nativeSz, nativeSz64_j1.8, nativeSz64,
	 * nativeSz_j1.8. A missing or empty property drops the candidates that need it, so at least
	 * the plain name is always tried.
	 */
	private static void loadNativeLibraryImpl() throws UnsatisfiedLinkError {
		boolean loaded = false;

		ArrayList libNames = new ArrayList();

		// Try the plain library name first
		libNames.add(LIBRARY_NAME);

		String jVer = System.getProperty("java.specification.version");
		String dataModel = System.getProperty("sun.arch.data.model");

		if ((dataModel != null) && (dataModel.length() > 0)) {
			if ((jVer != null) && (jVer.length() > 0)) {
				libNames.add(LIBRARY_NAME + dataModel + "_j" + jVer);
			}
			libNames.add(LIBRARY_NAME + dataModel);
		}

		if ((jVer != null) && (jVer.length() > 0)) {
			libNames.add(LIBRARY_NAME + "_j" + jVer);
		}

		UnsatisfiedLinkError latestError = null;

		for (Iterator i = libNames.iterator(); i.hasNext();) {
			String libName = (String) i.next();

			try {
				// System.loadLibrary maps the bare name to the platform's file name and searches
				// java.library.path.
				System.loadLibrary(libName);
				loaded = true;
				break;
			} catch (UnsatisfiedLinkError e) {
				// Every failure is recorded in NativeSzInfo, even when a later candidate loads, so
				// listFailures can show which names were missed.
				NativeSzInfo.addFailure(e);
				// An error whose message says the library is already loaded in another class
				// loader ends the search as a success, and nothing is thrown.
				if (e.getMessage().indexOf("already loaded in another classloader") > 0) {
					loaded = true;
					break;
				} else {
					if (logger.isTraceEnabled()) {
						logger.trace("Unable to load native library " + libName, e);
					}
					// Only the most recent failure is kept; it is the one reported if nothing
					// loads.
					latestError = e;
				}
			}
		}

		// Reaching here unloaded means every candidate failed with an ordinary link error.
		if (!loaded) {
			if (latestError != null) {
				printAndThrow(latestError);
			}
		}
	}

	/**
	 * Logs at fatal level and prints to stderr the base name, working directory, library path and
	 * the platform properties that decide which file the JVM looks for. It then rethrows the same
	 * error unchanged, so callers see the original message and stack.
	 */
	private static void printAndThrow(UnsatisfiedLinkError e) throws UnsatisfiedLinkError {
		File cwd = new File(".");
		String msg = "Unable to load library: " + LIBRARY_NAME
				+ "\nCurrent working dir: " + cwd.getAbsolutePath()
				+ "\njava.library.path: " + System.getProperty("java.library.path")
				+ "\nos.arch: " + System.getProperty("os.arch")
				+ "\nos.name: " + System.getProperty("os.name")
				+ "\nos.version: " + System.getProperty("os.version")
				+ "\nsun.arch.data.model: " + System.getProperty("sun.arch.data.model")
				+ "\njava.specification.version: " + System.getProperty("java.specification.version");
		logger.fatal(msg, e);
		System.err.println(msg);
		throw e;
	}

	/**
	 * Returns the class map for a loader, creating and storing an empty one on the first request.
	 * Holding the lock on classloaderCache keeps two threads from installing different maps for
	 * the same loader.
	 */
	private static Map findClassMap(ClassLoader cl) {
		Map classMap = null;

		synchronized (classloaderCache) {
			classMap = (Map) classloaderCache.get(cl);

			if (classMap == null) {
				classMap = new HashMap();
				classloaderCache.put(cl, classMap);
			}
		}

		return classMap;
	}

	/**
	 * Builds the name-to-Field map for clazz and each superclass up to, but not including, Object,
	 * skipping static and transient fields, and caches it under the class's loader. The map is
	 * stored only after the walk finishes, so if the walk throws, nothing is cached and the next
	 * call walks again. Nothing in this class changes a map once it is cached, which lets callers
	 * read it without holding a lock.
	 */
	private static Map findFieldMap(Class clazz) throws java.io.IOException {
		Class curClass = null;
		Map classMap = findClassMap(clazz.getClassLoader());

		Map fieldMap;

		// Locking the per-loader map makes check-then-build atomic, so a class is scanned at most
		// once and every caller gets the same map instance.
		synchronized (classMap) {
			fieldMap = (Map) classMap.get(clazz);

			if (fieldMap == null) {
				fieldMap = new HashMap();

				for (curClass = clazz; curClass != Object.class; curClass = curClass.getSuperclass()) {
					Field[] fields = curClass.getDeclaredFields();

					for (int i = 0; i < fields.length; i++) {
						Field curField = fields[i];
						int modifiers = curField.getModifiers();

						if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
							continue;
						}

						// Field names are the keys in the stream and in the maps, so a name
						// declared in both a subclass and a superclass cannot be told apart. Such
						// a class is rejected with NotSerializableException, an IOException. For
						// example, a field id declared in both B and its superclass A makes B
						// unusable here.
						if (fieldMap.get(curField.getName()) != null) {
							Class c1 = ((Field) fieldMap.get(curField.getName())).getDeclaringClass();
							Class c2 = curField.getDeclaringClass();
							throw new NotSerializableException("The field '" + curField.getName()
									+ "' is defined both in " + c1.getName() + " and " + c2.getName());
						}
						fieldMap.put(curField.getName(), curField);
					}
				}

				classMap.put(clazz, fieldMap);
			}
		}

		return fieldMap;
	}

	/**
	 * Copies the cached fields into a new array whose order follows HashMap iteration, not
	 * declaration order. Readers match fields by name, so stream order does not matter.
	 */
	private static Field[] findFieldsForClass(Class clazz) throws java.io.IOException {
		Field result[] = null;

		Map classMap = findFieldMap(clazz);

		Collection c = classMap.values();

		result = new Field[c.size()];

		c.toArray(result);

		return result;
	}

	/**
	 * Reads a tagged stream into a map without needing a target object, boxing each primitive. The
	 * object tag stores whatever readObject returns, null included. Reading stops at the
	 * empty-name terminator; a stream that ends first makes readUTF throw EOFException. Negative
	 * tags and any other unknown tag throw IOException, and fields read before that point are
	 * already in the map.
	 */
	public static void copyStreamToMap(ObjectInput oi, VersionedObject.ObjectFieldMap fields) throws IOException,
			ClassNotFoundException {
		ValidationHelper.checkForNull("Object Input", oi);
		ValidationHelper.checkForNull("Object Field Map", fields);

		// Set up the field map and fields from the stream
		boolean done = false;
		while (!done) {
			String fieldName = oi.readUTF();

			// An empty String signals the end of the serialized fields.
			if (fieldName.length() == 0) {
				done = true;
				break;
			}

			// Read the field type and use it to read the correct value.
			byte fieldType = oi.readByte();
			Object value = null;

			switch (fieldType) {
			case BOOLEAN_FIELD:
				boolean b = oi.readBoolean();
				value = new Boolean(b);
				break;

			case BYTE_FIELD:
				byte bt = oi.readByte();
				value = new Byte(bt);
				break;

			case SHORT_FIELD:
				short s = oi.readShort();
				value = new Short(s);
				break;

			case CHARACTER_FIELD:
				char c = oi.readChar();
				value = new Character(c);
				break;

			case INTEGER_FIELD:
				int i = oi.readInt();
				value = new Integer(i);
				break;

			case LONG_FIELD:
				long l = oi.readLong();
				value = new Long(l);
				break;

			case FLOAT_FIELD:
				float f = oi.readFloat();
				value = new Float(f);
				break;

			case DOUBLE_FIELD:
				double d = oi.readDouble();
				value = new Double(d);
				break;

			case OBJECT_FIELD:
				value = oi.readObject();
				break;

			default:
				throw new IOException("Unknown field type: " + fieldType);
			}

			fields.put(fieldName, value);
		}
	}

	/**
	 * Copy the serialized fields of the given object to a Map. Primitive
	 * values are stored in the map as their wrapper types.
	 */
	public static void copyFieldsToMap(Object o, VersionedObject.ObjectFieldMap objectMap) throws java.io.IOException {
		ValidationHelper.checkForNull("Object", o);
		ValidationHelper.checkForNull("Object Field Map", objectMap);

		// Use the JNI to copy the fields from the object to the map.
		Field currentField[] = null;

		// The array includes inherited fields but no static or transient ones.
		currentField = findFieldsForClass(o.getClass());

		for (int i = 0; i < currentField.length; i++) {
			Field field = currentField[i];
			Class fieldType = field.getType();
			String fieldName = field.getName();
			Object value = null;

			// Primitive field types are matched exactly and boxed. Any other type, including
			// arrays and wrapper classes, goes through getObjectField and is stored as it is, null
			// included.
			if (fieldType.equals(Boolean.TYPE)) {
				value = new Boolean(getBooleanField(field, o));
			} else if (fieldType.equals(Byte.TYPE)) {
				value = new Byte(getByteField(field, o));
			} else if (fieldType.equals(Short.TYPE)) {
				value = new Short(getShortField(field, o));
			} else if (fieldType.equals(Character.TYPE)) {
				value = new Character(getCharField(field, o));
			} else if (fieldType.equals(Integer.TYPE)) {
				value = new Integer(getIntField(field, o));
			} else if (fieldType.equals(Long.TYPE)) {
				value = new Long(getLongField(field, o));
			} else if (fieldType.equals(Float.TYPE)) {
				value = new Float(getFloatField(field, o));
			} else if (fieldType.equals(Double.TYPE)) {
				value = new Double(getDoubleField(field, o));
			} else {
				value = getObjectField(field, o);
			}
			objectMap.put(fieldName, value);
		}
	}

	/**
	 * Copy the serialized fields of the given object from the map into the
	 * object. If a field exists in the Map but not in the specified object, the
	 * field will be ignored.
	 */
	public static void copyMapToObject(Map objectMap, Object o) throws java.io.IOException {
		ValidationHelper.checkForNull("Field Map", objectMap);
		ValidationHelper.checkForNull("Target", o);

		// Use the JNI to copy the fields from the map to the object.
		Map objectFieldMap = findFieldMap(o.getClass());

		Iterator iter = objectMap.entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String fieldName = (String) entry.getKey();
			Object value = entry.getValue();

			Field field = (Field) objectFieldMap.get(fieldName);
			if (field == null)
				continue; // Ignore the field

			Class fieldType = field.getType();

			// For a primitive field, a null map value sets false or zero. A non-null value must
			// already be the matching wrapper, or the cast throws ClassCastException; an Integer
			// for a long field is one such case.
			if (fieldType.equals(Boolean.TYPE)) {
				boolean bValue = false;
				if (value != null)
					bValue = ((Boolean) value).booleanValue();
				setBooleanField(field, o, bValue);
			} else if (fieldType.equals(Byte.TYPE)) {
				byte btValue = 0;
				if (value != null)
					btValue = ((Byte) value).byteValue();
				setByteField(field, o, btValue);
			} else if (fieldType.equals(Short.TYPE)) {
				short sValue = 0;
				if (value != null)
					sValue = ((Short) value).shortValue();
				setShortField(field, o, sValue);
			} else if (fieldType.equals(Character.TYPE)) {
				char cValue = 0;
				if (value != null)
					cValue = ((Character) value).charValue();
				setCharField(field, o, cValue);
			} else if (fieldType.equals(Integer.TYPE)) {
				int iValue = 0;
				if (value != null)
					iValue = ((Integer) value).intValue();
				setIntField(field, o, iValue);
			} else if (fieldType.equals(Long.TYPE)) {
				long lValue = 0;
				if (value != null)
					lValue = ((Long) value).longValue();
				setLongField(field, o, lValue);
			} else if (fieldType.equals(Float.TYPE)) {
				float fValue = 0;
				if (value != null)
					fValue = ((Float) value).floatValue();
				setFloatField(field, o, fValue);
			} else if (fieldType.equals(Double.TYPE)) {
				double dValue = 0;
				if (value != null)
					dValue = ((Double) value).doubleValue();
				setDoubleField(field, o, dValue);
			} else {
				// Object fields receive the map value unchanged, null included, with no type check
				// here.
				setObjectField(field, o, value);
			}
		}
	}

	/**
	 * Reads fields from a tagged stream into an existing object, matching each stream name against
	 * the object's class. A field in the stream that the class lacks is still read, so the stream
	 * stays aligned for the next name, and then dropped. A field of the class that is missing from
	 * the stream keeps its current value.
	 */
	public static void readObject(ObjectInput in, Object object) throws IOException, ClassNotFoundException {
		if (in == null) {
			throw new NullPointerException("ObjectInput is null.");
		}
		if (object == null) {
			throw new NullPointerException("Object is null.");
		}

		// Use the JNI to copy the serialized values in the stream to the
		// object.

		Map fieldMap = findFieldMap(object.getClass());

		Field field = null;

		// Set up the field map and fields from the stream
		while (true) {
			String fieldName = in.readUTF();

			// An empty String signals the end of the serialized fields.
			if (fieldName.length() == 0)
				break;

			field = (Field) fieldMap.get(fieldName);

			Class fieldType = null;

			if (field != null)
				fieldType = field.getType();

			byte fieldTypeByte = in.readByte();

			Object newValue = null;

			// When the object read from the stream equals one of the
			// primitive wrapper classes, a negative value is used for the
			// field type. The value is saved and the field is then treated
			// like the matching primitive type.

			if (fieldTypeByte == OBJECT_FIELD) {
				// The object is read before any type check, so even a value that is later rejected
				// has been consumed from the stream.
				newValue = in.readObject();

				// Wrapper values are unboxed only for primitive fields; object fields take them as
				// they are.
				if (fieldType != null && fieldType.isPrimitive()) {
					// For example, tag 0 carrying an Integer for a primitive int field becomes
					// WRAPPED_INTEGER_FIELD (-5), and the int case unboxes it. The same Integer
					// for a long field reaches the int case and fails that case's type check. A
					// null or non-wrapper object for a primitive field keeps tag 0 and is rejected
					// in the object case.
					if (newValue instanceof Boolean)
						fieldTypeByte = WRAPPED_BOOLEAN_FIELD;

					if (newValue instanceof Byte)
						fieldTypeByte = WRAPPED_BYTE_FIELD;

					if (newValue instanceof Short)
						fieldTypeByte = WRAPPED_SHORT_FIELD;

					if (newValue instanceof Character)
						fieldTypeByte = WRAPPED_CHARACTER_FIELD;

					if (newValue instanceof Integer)
						fieldTypeByte = WRAPPED_INTEGER_FIELD;

					if (newValue instanceof Long)
						fieldTypeByte = WRAPPED_LONG_FIELD;

					if (newValue instanceof Float)
						fieldTypeByte = WRAPPED_FLOAT_FIELD;

					if (newValue instanceof Double)
						fieldTypeByte = WRAPPED_DOUBLE_FIELD;
				}
			}

			// For a plain tag, each case reads its value from the stream; for a wrapped tag, it
			// unboxes newValue. The field is set only if its local type matches exactly, with no
			// widening, so an int in the stream never fills a long field.
			switch (fieldTypeByte) {
			case BOOLEAN_FIELD:
			case WRAPPED_BOOLEAN_FIELD:
				boolean boolValue;

				if (fieldTypeByte == BOOLEAN_FIELD)
					boolValue = in.readBoolean();
				else
					boolValue = ((Boolean) newValue).booleanValue();

				if (field != null) {
					if (fieldType.equals(Boolean.TYPE)) {
						setBooleanField(field, object, boolValue);
					} else {
						throw new IOException("Field " + fieldName + " in the stream is boolean, local class is "
								+ fieldType.getName());
					}
				}

				break;

			case BYTE_FIELD:
			case WRAPPED_BYTE_FIELD:
				byte byteValue;

				if (fieldTypeByte == BYTE_FIELD)
					byteValue = in.readByte();
				else
					byteValue = ((Byte) newValue).byteValue();

				if (field != null) {
					if (fieldType.equals(Byte.TYPE)) {
						setByteField(field, object, byteValue);
					} else {
						throw new IOException("Field " + fieldName + " in the stream is byte, local class is "
								+ fieldType.getName());
					}
				}

				break;

			case SHORT_FIELD:
			case WRAPPED_SHORT_FIELD:
				short shortValue;

				if (fieldTypeByte == SHORT_FIELD)
					shortValue = in.readShort();
				else
					shortValue = ((Short) newValue).shortValue();

				if (field != null) {
					if (fieldType.equals(Short.TYPE)) {
						setShortField(field, object, shortValue);
					} else {
						throw new IOException("Field " + fieldName + " in the stream is short, local class is "
								+ fieldType.getName());
					}
				}
				break;

			case CHARACTER_FIELD:
			case WRAPPED_CHARACTER_FIELD:
				char charValue;

				if (fieldTypeByte == CHARACTER_FIELD)
					charValue = in.readChar();
				else
					charValue = ((Character) newValue).charValue();

				if (field != null) {
					if (fieldType.equals(Character.TYPE)) {
						setCharField(field, object, charValue);
					} else {
						throw new IOException("Field " + fieldName + " in the stream is char, local class is "
								+ fieldType.getName());
					}
				}
				break;

			case INTEGER_FIELD:
			case WRAPPED_INTEGER_FIELD:
				int intValue;

				if (fieldTypeByte == INTEGER_FIELD)
					intValue = in.readInt();
				else
					intValue = ((Integer) newValue).intValue();

				if (field != null) {
					if (fieldType.equals(Integer.TYPE)) {
						setIntField(field, object, intValue);
					} else {
						throw new IOException("Field " + fieldName + " in the stream is int, local class is "
								+ fieldType.getName());
					}
				}
				break;

			case LONG_FIELD:
			case WRAPPED_LONG_FIELD:
				long longValue;

				if (fieldTypeByte == LONG_FIELD)
					longValue = in.readLong();
				else
					longValue = ((Long) newValue).longValue();

				if (field != null) {
					if (fieldType.equals(Long.TYPE)) {
						setLongField(field, object, longValue);
					} else {
						throw new IOException("Field " + fieldName + " in the stream is long, local class is "
								+ fieldType.getName());
					}
				}
				break;

			case FLOAT_FIELD:
			case WRAPPED_FLOAT_FIELD:
				float floatValue;

				if (fieldTypeByte == FLOAT_FIELD)
					floatValue = in.readFloat();
				else
					floatValue = ((Float) newValue).floatValue();

				if (field != null) {
					if (fieldType.equals(Float.TYPE)) {
						setFloatField(field, object, floatValue);
					} else {
						throw new IOException("Field " + fieldName + " in the stream is float, local class is "
								+ fieldType.getName());
					}
				}
				break;

			case DOUBLE_FIELD:
			case WRAPPED_DOUBLE_FIELD:
				double doubleValue;

				if (fieldTypeByte == DOUBLE_FIELD)
					doubleValue = in.readDouble();
				else
					doubleValue = ((Double) newValue).doubleValue();

				if (field != null) {
					if (fieldType.equals(Double.TYPE)) {
						setDoubleField(field, object, doubleValue);
					} else {
						throw new IOException("Field " + fieldName + " in the stream is double, local class is "
								+ fieldType.getName());
					}
				}
				break;

			// An object value is set into an object field without a type check; a null field means
			// it is dropped.
			case OBJECT_FIELD:
				if (field != null) {
					if (fieldType.isPrimitive())
						throw new IOException("Field " + fieldName + " in the stream is an object, local class is "
								+ fieldType.getName());
					setObjectField(field, object, newValue);
				}
				break;

			// Any other tag ends reading with IOException, and fields set before it keep their new
			// values.
			default:
				throw new IOException("Unknown field type: " + fieldTypeByte);
			}
		}
	}

	/**
	 * Writes each entry as its name, the object tag and the serialized value, then the terminator,
	 * so primitives must already be boxed. readObject can still restore such a stream into
	 * primitive fields through the wrapped tags, and copyStreamToMap reads it back into a map.
	 * Keys must be Strings, or the cast throws ClassCastException.
	 */
	public static void writeMapToStream(ObjectOutput out, Map fields) throws IOException {
		if (out == null) {
			throw new NullPointerException("ObjectOutput is null.");
		}
		if (fields == null) {
			throw new NullPointerException("Map is null.");
		}

		for (Iterator it = fields.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();

			out.writeUTF((String) entry.getKey());
			out.writeByte(OBJECT_FIELD);
			out.writeObject(entry.getValue());
		}

		// Terminate the list of fields
		out.writeUTF("");
	}

	/**
	 * Writes each non-static, non-transient field, inherited ones included, as its name, a tag and
	 * the value. Primitives use their own tag and DataOutput encoding; every other type goes
	 * through writeObject with tag 0. The output is what readObject and copyStreamToMap consume.
	 */
	public static void writeObject(ObjectOutput out, Object object) throws IOException {
		if (out == null) {
			throw new NullPointerException("ObjectOutput is null.");
		}
		if (object == null) {
			throw new NullPointerException("Object is null.");
		}

		Field currentField[] = null;

		currentField = findFieldsForClass(object.getClass());

		for (int i = 0; i < currentField.length; i++) {
			Field field = currentField[i];
			Class fieldType = field.getType();

			out.writeUTF(field.getName());

			if (fieldType.equals(Boolean.TYPE)) {
				out.writeByte(BOOLEAN_FIELD);
				out.writeBoolean(getBooleanField(field, object));
			} else if (fieldType.equals(Byte.TYPE)) {
				out.writeByte(BYTE_FIELD);
				out.writeByte(getByteField(field, object));
			} else if (fieldType.equals(Short.TYPE)) {
				out.writeByte(SHORT_FIELD);
				out.writeShort(getShortField(field, object));
			} else if (fieldType.equals(Character.TYPE)) {
				out.writeByte(CHARACTER_FIELD);
				out.writeChar(getCharField(field, object));
			} else if (fieldType.equals(Integer.TYPE)) {
				out.writeByte(INTEGER_FIELD);
				out.writeInt(getIntField(field, object));
			} else if (fieldType.equals(Long.TYPE)) {
				out.writeByte(LONG_FIELD);
				out.writeLong(getLongField(field, object));
			} else if (fieldType.equals(Float.TYPE)) {
				out.writeByte(FLOAT_FIELD);
				out.writeFloat(getFloatField(field, object));
			} else if (fieldType.equals(Double.TYPE)) {
				out.writeByte(DOUBLE_FIELD);
				out.writeDouble(getDoubleField(field, object));
			} else {
				Object newValue = getObjectField(field, object);

				out.writeByte(OBJECT_FIELD);
				out.writeObject(newValue);
			}
		}

		// Terminate the list of fields for this class
		out.writeUTF("");

	}

	/**
	 * Get the version of the native library.
	 */
	public static native int getNativeVersion();

	/**
	 * Get the version of the native stream format.
	 */
	public static native String getStreamVersion();

	/**
	 * Each accessor takes a Field from the cached maps and the object that holds it. Every call in
	 * this class picks the accessor by the field's exact primitive type and uses getObjectField
	 * for all other types.
	 */
	public static native boolean getBooleanField(Field field, Object object);

	public static native byte getByteField(Field field, Object object);

	public static native short getShortField(Field field, Object object);

	public static native char getCharField(Field field, Object object);

	public static native int getIntField(Field field, Object object);

	public static native long getLongField(Field field, Object object);

	public static native float getFloatField(Field field, Object object);

	public static native double getDoubleField(Field field, Object object);

	public static native Object getObjectField(Field field, Object object);

	/**
	 * The setters are used by readObject and copyMapToObject, and only after the same exact-type
	 * match that picks the getter.
	 */
	public static native void setBooleanField(Field field, Object object, boolean value);

	public static native void setByteField(Field field, Object object, byte value);

	public static native void setShortField(Field field, Object object, short value);

	public static native void setCharField(Field field, Object object, char value);

	public static native void setIntField(Field field, Object object, int value);

	public static native void setLongField(Field field, Object object, long value);

	public static native void setFloatField(Field field, Object object, float value);

	public static native void setDoubleField(Field field, Object object, double value);

	public static native void setObjectField(Field field, Object object, Object value);

	/**
	 * Stream type tags. The writers here emit only 0 to 8. readObject uses the negative values to
	 * mark a wrapped primitive once an object tag has been resolved, and copyStreamToMap rejects
	 * them as unknown.
	 */
	public static final byte OBJECT_FIELD = 0;
	public static final byte BOOLEAN_FIELD = 1;
	public static final byte WRAPPED_BOOLEAN_FIELD = -1;
	public static final byte BYTE_FIELD = 2;
	public static final byte WRAPPED_BYTE_FIELD = -2;
	public static final byte SHORT_FIELD = 3;
	public static final byte WRAPPED_SHORT_FIELD = -3;
	public static final byte CHARACTER_FIELD = 4;
	public static final byte WRAPPED_CHARACTER_FIELD = -4;
	public static final byte INTEGER_FIELD = 5;
	public static final byte WRAPPED_INTEGER_FIELD = -5;
	public static final byte LONG_FIELD = 6;
	public static final byte WRAPPED_LONG_FIELD = -6;
	public static final byte FLOAT_FIELD = 7;
	public static final byte WRAPPED_FLOAT_FIELD = -7;
	public static final byte DOUBLE_FIELD = 8;
	public static final byte WRAPPED_DOUBLE_FIELD = -8;
}
