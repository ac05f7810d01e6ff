package com.elratia.common.core.xml;

import java.util.Arrays;
import java.util.Date;

/**
 * Fixture for TestXMLReflector: one property of each kind XMLReflector handles, plus a getter
 * that always throws so the writer reports exactly one warning.
 */
public class XMLTestObject implements XMLSerializable
{
  private String name;
  private int count;
  private boolean flag;
  private double ratio;
  private byte[] data;
  private String[] tags;
  private Date created;

  public XMLTestObject()
  {
  }

  /**
   * @return an object with every property set
   */
  public static XMLTestObject makeAnObject()
  {
    XMLTestObject obj = new XMLTestObject();
    // Holds <, &, > and double quotes, so a round trip only compares equal if the writer escapes
    // markup characters.
    obj.setName("parent <&> \"quoted\"");
    obj.setCount(42);
    obj.setFlag(true);
    obj.setRatio(3.25);
    // Covers zero, -1 and both byte extremes, so any byte encoding has to keep signed and negative
    // values.
    obj.setData(new byte[] { 0, 1, -1, 127, -128 });
    obj.setTags(new String[] { "one", "two", "three" });
    // A fixed instant keeps the fixture repeatable; its nonzero milliseconds make equals fail if a
    // date format drops them.
    obj.setCreated(new Date(1234567890123L));
    return obj;
  }

  public String getName() { return name; }

  public void setName(String name) { this.name = name; }

  public int getCount() { return count; }

  public void setCount(int count) { this.count = count; }

  public boolean getFlag() { return flag; }

  public void setFlag(boolean flag) { this.flag = flag; }

  public double getRatio() { return ratio; }

  public void setRatio(double ratio) { this.ratio = ratio; }

  public byte[] getData() { return data; }

  public void setData(byte[] data) { this.data = data; }

  public String[] getTags() { return tags; }

  public void setTags(String[] tags) { this.tags = tags; }

  public Date getCreated() { return created; }

  public void setCreated(Date created) { this.created = created; }

  /**
   * Always fails, so the writer must skip it and report the exception.
   */
  public String getCranky()
  {
    throw new IllegalStateException("cranky getter");
  }

  public String[] doNotInvoke()
  {
    return null;
  }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof XMLTestObject))
      return false;
    XMLTestObject x = (XMLTestObject) o;
    // Double.compare treats NaN as equal to itself and tells 0.0 from -0.0, unlike ==;
    // Arrays.equals compares contents, not identity.
    return eq(name, x.name) && count == x.count && flag == x.flag
        && Double.compare(ratio, x.ratio) == 0 && Arrays.equals(data, x.data)
        && Arrays.equals(tags, x.tags) && eq(created, x.created);
  }

  @Override
  public int hashCode()
  {
    // Uses only name and count; equal objects always agree on both, so this stays consistent with
    // equals.
    return (name == null ? 0 : name.hashCode()) * 31 + count;
  }

  private static boolean eq(Object a, Object b)
  {
    return a == null ? b == null : a.equals(b);
  }

  @Override
  public String toString()
  {
    return "XMLTestObject[name=" + name + ", count=" + count + ", flag=" + flag + ", ratio=" + ratio
        + ", data=" + Arrays.toString(data) + ", tags=" + Arrays.toString(tags) + ", created="
        + created + "]";
  }
}
