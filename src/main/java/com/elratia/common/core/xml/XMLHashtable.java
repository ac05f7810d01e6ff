package com.elratia.common.core.xml;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

public class XMLHashtable
  extends Hashtable
  implements XMLSerializable
{
  public XMLHashtable()
  {
    super();
  }
  public XMLHashtable(int initialCapacity)
  {
    super(initialCapacity);
  }
  public XMLHashtable(int initialCapacity, float loadFactor)
  {
    super(initialCapacity, loadFactor);
  }
  public XMLHashtable(Map t)
  {
    super(t);
  }

  /**
   * Stores the pair's key and value as a plain entry; the pair itself is not kept.
   */
  public void addObjectPair(ObjectPair data)
  {
    this.put(data.getKey(), data.getValue());
  }
  /**
   * Return an array of ObjectPairs (that are XMLSerializable) that represent
   * this Hashtable. This array is generated each time this method is invoked.
   *
   * @return An array (never null) of the keys (objects) and values (objects) in
   * this Hashtable wrapped in an ObjectPair.
   */
  public ObjectPair[] getObjectPairs()
  {
    ObjectPair[] rval = null;

    // Locks the table so that size and iteration agree; other Hashtable methods use the same lock,
    // so no put can happen between them.
    synchronized (this)
    {
      rval = new ObjectPair[this.size()];
      Set entrySet = this.entrySet();
      Iterator i = entrySet.iterator();
      int index = 0;
      while(i.hasNext())
      {
        Map.Entry mapEntry = (Map.Entry)i.next();
        // Each entry goes through ObjectPair validation, so a null-free but unsupported key or
        // value makes this throw IllegalArgumentException.
        rval[index++] =
          new ObjectPair(mapEntry.getKey(), mapEntry.getValue());
      }
    }
    return(rval);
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
    String[] rval =
    {
      "getClass"
    };
    return(rval);

  }
  /**
   * Does nothing.
   */
  public void loadCustomElement(Element customElement)
    throws DOMException
  {
  }
  /**
   * Does nothing.
   */
  public void saveCustomElements(Element rootElement)
    throws DOMException
  {
  }

}
