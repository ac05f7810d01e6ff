package com.elratia.common.core.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An object pair is an object that contains two other objects.
 *
 */
public class ObjectPair
  implements Serializable, XMLSerializable
{
  /**
   * The key object property.
   */
  private Object key;
  /**
   * The value object property for this instance.
   */
  private Object value;
  /**
   * Creates an ObjectPair.
   */
  public ObjectPair()
  {
  }
  /**
   * Create an ObjectPair with the given values.
   *
   * @param key The name of this ObjectPair
   * @param value The value of this ObjectPair
   *
   * @see ObjectPair#getKey()
   * @see ObjectPair#getValue()
   */
  public ObjectPair(Object key, Object value)
  {
    // Both go through the setters, so the constructor rejects null and unsupported types as well.
    setKey(key);
    setValue(value);
  }

  /**
   * Returns an array of strings which represent methods that should NOT be
   * invoked by the XML reflection machinery.
   *
   * @returns An array (never null) of strings that indicate methods that should
   * NOT be invoked. Each string should contain the name of a method without
   * any arguments or parentheses.
   *
   * @see XMLReflector
   */
  public String[] doNotInvoke()
  {
    // Excludes getClass so that reflection does not treat it as a property.
    String[] rval =
    {
      "getClass"
    };
    return(rval);

  }
  /**
   * Return the key value property of this ObjectPair.
   *
   * @return The key value object property of this ObjectPair.
   *
   * @see ObjectPair#ObjectPair(Object, Object)
   */
  public Object getKey()
  {
    return(key);
  }
  /**
   * Return the value of this ObjectPair.
   *
   * @return The value of this ObjectPair.
   *
   * @see ObjectPair#ObjectPair(Object, Object)
   */
  public Object getValue()
  {
    return(value);
  }
  /**
   * Checks to see if an object can be persisted in an ObjectPair.
   *
   * @param object The object to check to see if it is persistable.
   *
   * @throws NullPointerException If the object passed in is a null.
   * @throws IllegalArgumentException If the object passed in can't be persisted.
   */
  protected void isValidObjectType(Object object)
  {
    // The object cannot be null.
    if (object == null)
    {
      throw new NullPointerException("The object passed in is null.");
    }

    // Get the runtime class so we can do some tests.
    Class cls = object.getClass();

    if (cls.equals(Boolean.class) ||
        cls.equals(Byte.class)    ||
        cls.equals(Character.class) ||
        cls.equals(Double.class)    ||
        cls.equals(Float.class)     ||
        cls.equals(Integer.class)   ||
        cls.equals(Long.class)      ||
        cls.equals(Short.class)     ||
        cls.equals(String.class)    ||
        object instanceof XMLSerializable)
    {
      return;
    }

    throw new IllegalArgumentException("The object " + cls.getName() +
                                       " cannot be stored in this ObjectPair.");
  }
  /**
   * Set the key of this ObjectPair.
   *
   * @param key The object to use as the key for this ObjectPair.
   *
   * @see ObjectPair#getKey()
   */
  public void setKey(Object key)
  {
    this.isValidObjectType(key);

    this.key = key;
  }
  /**
   * Set the value of this ObjectPair.
   *
   * @param value The value to use in this ObjectPair.
   *
   * @see ObjectPair#getValue()
   */
  public void setValue(Object value)
  {
    this.isValidObjectType(value);

    this.value = value;
  }

  /**
   * Convert a Map into an list (array) of ObjectPairs.
   *
   * @param map Any Map (Hashtable, HashMap, etc)
   *
   * @return An array (never null) of ObjectPairs.
   */
  public static ObjectPair[] toArray(Map map)
  {
    List<ObjectPair> pairs = new ArrayList<ObjectPair>();
    Set entrySet = map.entrySet();
    Iterator i = entrySet.iterator();
    while(i.hasNext())
    {
      Map.Entry mapEntry = (Map.Entry)i.next();
      pairs.add(new ObjectPair(mapEntry.getKey(), mapEntry.getValue()));
    }
    ObjectPair[] rval = new ObjectPair[pairs.size()];
    pairs.toArray(rval);
    return(rval);
  }

}
