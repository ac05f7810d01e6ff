/*
 * Builds an IFSJList over a dynamic-proxy IIFSFileManager that lists one directory and two files.
 * The test checks that a *.txt filter keeps the directory and the matching file and drops /b.log.
 * IFSObjectFinderDialogTest reuses manager().
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.IFSObject;
import com.elratia.common.as400.dm.IIFSFileManager;
import com.elratia.common.core.busobj.UserIdentity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import junit.framework.TestCase;

/**
 * The IFS list over a stand-in file manager that lists one directory and two files.
 */
public class IFSJListTest extends TestCase {

	/** A stand-in manager listing /d, /a.txt and /b.log. */
	static IIFSFileManager manager() {
		return (IIFSFileManager) Proxy.newProxyInstance(IFSJListTest.class.getClassLoader(),
				new Class[] { IIFSFileManager.class }, new InvocationHandler() {
					// Only getIFSList is answered, with the same three entries whatever the
					// arguments; every other method returns null.
					public Object invoke(Object p, Method m, Object[] args) {
						if (m.getName().equals("getIFSList"))
							return new IFSObject[] { new IFSObject("/d", true), new IFSObject("/a.txt", false),
									new IFSObject("/b.log", false) };
						return null;
					}
				});
	}

	public void testFilterAppliedToListing() throws Exception {
		IFSJList list = new IFSJList(manager(), new UserIdentity("user", "system"));
		list.setListType(IFSJList.BOTH);
		list.setCurrentDir(new IFSObject("/", true));
		list.setFilter("*.txt");
		list.populateList();
		list.refreshList();
		// Two of the three entries remain after the listing and refresh: /d is kept despite the
		// filter and /a.txt matches *.txt, both in the order the manager returned them.
		assertEquals(2, list.getModel().getSize());
		assertEquals("/d", list.getModel().getElementAt(0).toString());
		assertEquals("/a.txt", list.getModel().getElementAt(1).toString());
	}
}
