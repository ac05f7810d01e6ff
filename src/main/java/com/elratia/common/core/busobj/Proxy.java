/*
 * Holds a named, described object with an optional identifier and lookup key, and orders such
 * objects by name or description through the nested comparator. getComparator builds that
 * comparator only after it checks the sort field, while the static sort builds it directly and
 * falls back to name order when the sort field is null. A static map shared by all instances links
 * class names to packet element types; setPacketElementInfo fills it and getPacketElementType
 * reads it. Each instance also keeps a list of method names that callers should not invoke.
 */
package com.elratia.common.core.busobj;

import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.TargetVersionInfo;
import com.elratia.common.core.util.ValidationHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class Proxy extends CommonVersionedObject implements Identifiable, Cloneable {

	private static final Logger logger = Logger.getLogger(Proxy.class);
	public static final int SORT_NAME = 10101;
	public static final int SORT_DESCRIPTION = 20202;
	private static final long serialVersionUID = 110022003300440055L;
	/**
	 * Keyed by the exact runtime class name, so a subclass is not found under its parent's entry,
	 * and registering the same class again replaces the earlier entry.
	 */
	private static HashMap<String, PacketElementInfo> packetElementInfoMap = new HashMap<String, PacketElementInfo>();
	private String name = "";
	private String description = "";
	private Object key = null;

	private BasicIdentifier myId;
	private transient ArrayList<String> badMethodList = new ArrayList<String>();

	public Proxy() {
		super();
		// The constructor always runs, so doNotInvoke reports these two accessors for every Proxy
		// and every subclass.
		this.addDoNotInvoke("getProductIID");
		this.addDoNotInvoke("getProductIIDInt");
	}

	protected void addDoNotInvoke(String methodName) {
		badMethodList.add(methodName);
	}

	@Override
	public BasicIdentifier getIdentifier() {
		return myId;
	}

	@Override
	public void setIdentifier(BasicIdentifier id) {
		this.myId = id;
	}

	public Comparator<Proxy>getComparator(SortField sortField) {
		return getComparator(sortField, true);
	}


	/**
	 * Compares the names or descriptions picked by the sort field, upper-casing both when the
	 * comparison is not case sensitive and treating null as an empty string. For example, apple
	 * and Banana sort Banana first when case sensitive, because 'B' is 66 and 'a' is 97, but apple
	 * first when not. If the field matches neither sort constant, both strings stay empty and
	 * every pair compares equal.
	 */
	private static class ProxyComparator implements Comparator<Proxy> {

		SortField sort;
		boolean caseSensitive;

		ProxyComparator(SortField sort, boolean caseSensitive) {
			this.sort = sort;
			this.caseSensitive = caseSensitive;
		}

		@Override
		public int compare(Proxy p1, Proxy p2) {
			String s1 = null;
			String s2 = null;

			if (sort.getField() == Proxy.SORT_NAME) {
				s1 = upperCaseIfNeeded(p1.getName());
				s2 = upperCaseIfNeeded(p2.getName());
			} else if (sort.getField() == Proxy.SORT_DESCRIPTION) {
				s1 = upperCaseIfNeeded(p1.getDescription());
				s2 = upperCaseIfNeeded(p2.getDescription());
			}

			if (s1 == null) {
				s1 = "";
			}
			if (s2 == null) {
				s2 = "";
			}

			if (sort.isAscending()) {
				return s1.compareTo(s2);
			} else {
				return s2.compareTo(s1);
			}
		}

		private String upperCaseIfNeeded(String s) {
			if (s == null) {
				return s;
			}

			if (!caseSensitive) {
				return s.toUpperCase();
			} else {
				return s;
			}
		}

		@Override
		public boolean equals(Object o) {
			return false;
		}
	}

	public Comparator<Proxy>getComparator(SortField sortField, boolean caseSensitive) {
		ValidationHelper.checkForNull("SortField", sortField);

		int fieldNumber = sortField.getField();
		// Only the two sort constants are accepted; any other field number fails at once with
		// IllegalArgumentException, and the message names the runtime class.
		if ((fieldNumber != SORT_NAME) && (fieldNumber != SORT_DESCRIPTION)) {
			throw new IllegalArgumentException("The sort field index " + fieldNumber + " is not valid in class "
					+ getClass().getName());
		}

		return new ProxyComparator(sortField, caseSensitive);
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public ProductIID getProductIID() {
		if ((myId != null) && (myId instanceof ProductIID)) {
			return (ProductIID) myId;
		} else {
			return null;
		}
	}

	// Names of methods that callers should not invoke on this object.
	public final String[] doNotInvoke() {
		String array[] = new String[badMethodList.size()];
		badMethodList.toArray(array);
		return array;
	}

	/**
	 * If the identifier is missing or is not a ProductIID, the method returns 0 instead of
	 * throwing.
	 */
	public int getProductIIDInt() {
		if ((myId != null) && (myId instanceof ProductIID)) {
			return ((ProductIID) myId).getID();
		} else {
			return 0;
		}
	}

	/**
	 * Falls back to the name while no key is set, so setKey(null) restores the name as the key.
	 */
	public Object getKey() {
		if (key == null) {
			return getName();
		} else {
			return key;
		}
	}

	public void setName(String name) {
		ValidationHelper.checkForNull("Name", name);

		this.name = name;
	}

	public void setDescription(String description) {
		ValidationHelper.checkForNull("Description", description);

		this.description = description;
	}

	public void setProductIIDInt(int piid) {
		this.setIdentifier(new ProductIID(piid));
	}

	public void setKey(Object key) {
		this.key = key;
	}

	@Override
	public boolean equals(Object o) {
		if ((o == null) || !(o instanceof Proxy)) {
			return false;
		} else {
			Proxy p = (Proxy) o;

			return (Equal.isEqual(p.name, this.name) && Equal.isEqual(p.description, this.description) && Equal
					.isEqual(p.myId, this.myId) && Equal.isEqual(p.key, this.key));
		}
	}

	/**
	 * Combines the same four fields that equals compares and counts null as 0, so equal proxies
	 * get equal hashes. For example, with name hash h and the other three fields null, the result
	 * is 31 cubed times h, which is 29791h.
	 */
	@Override
	public int hashCode() {
		int result = hashOf(name);
		result = 31 * result + hashOf(description);
		result = 31 * result + hashOf(myId);
		result = 31 * result + hashOf(key);
		return result;
	}

	private static int hashOf(Object o) {
		return (o == null) ? 0 : o.hashCode();
	}

	/**
	 * Builds a case-sensitive comparator without getComparator's field check. Arrays.sort on
	 * objects is stable, so elements that compare equal keep their input order.
	 */
	public static void sort(Proxy[] array, SortField sort_in) {
		SortField sort = sort_in;
		if (sort == null) {
			sort = new GenericSortField(SORT_NAME, 0);
		}

		Comparator<Proxy> comparator = new ProxyComparator(sort, true);
		Arrays.sort(array, comparator);
	}

	protected static void setPacketElementInfo(Class clazz, String type, String description) {
		packetElementInfoMap.put(clazz.getName(), new PacketElementInfo(type, description));
		if (logger.isTraceEnabled()) {
			logger.trace(">>> Proxy now knows that a " + clazz.getName() + " is a [" + type + "]");
		}
	}

	/**
	 * Any class never registered through setPacketElementInfo gets "Unknown Object Type"; a null
	 * argument throws when getClass is called.
	 */
	public static String getPacketElementType(Object object) {
		String name = object.getClass().getName();

		if (logger.isTraceEnabled()) {
			logger.trace(">>> Proxy getting element type of a " + name + "...");
		}

		PacketElementInfo info = packetElementInfoMap.get(name);
		if (info != null) {
			if (logger.isTraceEnabled()) {
				logger.trace(">>> Proxy recognized that a " + name + " is a [" + info.type + "]");
			}
			return info.type;
		}

		if (logger.isTraceEnabled()) {
			logger.trace(">>> Proxy didn't recognize a " + name);
		}

		return "Unknown Object Type";
	}

	/**
	 * The argument must be a Proxy, because any other object fails the cast with
	 * ClassCastException.
	 */
	public static String getPacketElementDescription(Object object) {
		Proxy proxy = (Proxy) object;
		return proxy.getName();
	}

	@Override
	protected void adjustForReading(TargetVersionInfo theirVersionInfo, VersionedObject.ObjectFieldMap objectFieldMap)
			throws IOException {}

	@Override
	protected void adjustForWriting(TargetVersionInfo theirVersionInfo, VersionedObject.ObjectFieldMap objectFieldMap)
			throws IOException {}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("common.core.busobj.Proxy [");
		sb.append("key=" + getKey());
		sb.append(", name=" + getName());
		sb.append(", desc=" + getDescription());

		sb.append(", obj=" + super.toString());
		sb.append("]");
		return sb.toString();
	}

	/**
	 * CloneNotSupportedException is wrapped in an unchecked RuntimeException, so callers need not
	 * handle a checked exception.
	 */
	@Override
	protected Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException("Unable to clone this instance.");
		}
	}

	private static class PacketElementInfo {

		String type;
		String description;

		PacketElementInfo(String type, String description) {
			this.type = type;
			this.description = description;
		}
	}
}
