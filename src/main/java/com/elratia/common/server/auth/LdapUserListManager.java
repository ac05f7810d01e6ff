/*
 * Lists and looks up LDAP directory entries through JNDI. Every query opens a fresh context with
 * getContext, using the configured server and any bind credentials. It then searches the whole
 * subtree under searchBase, and close always releases the enumeration and the context. getUsers
 * reads one attribute from every entry of the configured object class and returns the values
 * upper-cased and sorted. getUserAttribute finds a single entry by that attribute and returns
 * another of its attributes. main is a command-line driver that builds a manager from its
 * arguments and prints the user list.
 */
package com.elratia.common.server.auth;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.IUserListManager;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LdapUserListManager extends AbstractManager implements IUserListManager {

	protected String serverName;

	/**
	 * Bind principal for getContext; when null, no principal entry is put into the environment.
	 */
	protected String username;

	protected String password;

	private String searchBase;

	/**
	 * Never empty after construction, because setObjectClass turns null or empty into "user".
	 */
	private String objectClass;

	/**
	 * Attribute that holds the user name; setAttributeName turns null or empty into
	 * "sAMAccountName".
	 */
	private String attributeName;

	/**
	 * @param name
	 *            The name of this manager. This is just for information and will
	 *            not be used for lookup.
	 * @param serverName
	 */
	public LdapUserListManager(String name, String serverName, String searchBase) {
		setName(name);
		this.serverName = serverName;
		this.searchBase = searchBase;
		// Passing null through the setters, rather than assigning the fields, lets setObjectClass
		// and setAttributeName install their defaults.
		setUsername(null);
		setPassword(null);
		setObjectClass(null);
		setAttributeName(null);
	}

	protected DirContext getContext() throws NamingException {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://" + serverName);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		// Principal and credentials are each added only when set, so with both null the simple
		// bind carries no identity.
		if (username != null) {
			env.put(Context.SECURITY_PRINCIPAL, username);
		}
		if (password != null) {
			env.put(Context.SECURITY_CREDENTIALS, password);
		}

		// Get the initial directory context
		return new InitialDirContext(env);
	}

	/**
	 * Getter for property attributeName.
	 *
	 * @return Value of property attributeName.
	 */
	public java.lang.String getAttributeName() {
		return attributeName;
	}

	/**
	 * Getter for property objectClass.
	 *
	 * @return Value of property objectClass.
	 */
	public java.lang.String getObjectClass() {
		return objectClass;
	}

	/**
	 * Getter for property searchBase.
	 *
	 * @return Value of property searchBase.
	 */
	public java.lang.String getSearchBase() {
		return searchBase;
	}

	/**
	 * Getter for property serverName.
	 *
	 * @return Value of property serverName.
	 */
	public java.lang.String getServerName() {
		return serverName;
	}

	/**
	 * Getter for property password.
	 *
	 * @return Value of property password.
	 */
	public java.lang.String getPassword() {
		return password;
	}

	/**
	 * Getter for property username.
	 *
	 * @return Value of property username.
	 */
	public java.lang.String getUsername() {
		return username;
	}

	/**
	 * @see com.elratia.common.core.dm.IUserListManager#getUsers(com.elratia.common.core.busobj.UserIdentity,
	 *      java.lang.String)
	 */
	@Override
	public String[] getUsers(UserIdentity performer, String type) throws ResourceUnavailableException {
		Vector<String> list = new Vector<String>();
		DirContext ctx = null;
		NamingEnumeration<?> answer = null;

		try {
			// Opening the context inside the try means a connection failure is also reported as
			// ResourceUnavailableException.
			ctx = getContext();

			SearchControls scontrols = new SearchControls();
			scontrols.setSearchScope(SearchControls.SUBTREE_SCOPE);

			// With the defaults the filter is (objectClass=user).
			String searchString = "(objectClass=" + objectClass + ")";
			answer = ctx.search(searchBase, searchString, scontrols);
			while (answer.hasMore()) {
				SearchResult sr = (SearchResult) answer.next();
				Attributes attrs = sr.getAttributes();
				Attribute attr = attrs.get(attributeName);
				// Entries without the attribute, or whose first value is null, are skipped; only
				// the first value of a multi-valued attribute is read and cast to String.
				if (attr != null) {
					String user = (String) attr.get();
					if (user != null) {
						// Upper-casing makes names differing only in case identical; jdoe and JDoe
						// both become JDOE, and both copies are kept.
						list.add(user.toUpperCase());
					}
				}
			}

		} catch (NamingException npex) {
			throw new ResourceUnavailableException("Unable to retrieve the user list", npex);
		} finally {
			// Runs after success or failure; close accepts nulls left when getContext or the
			// search failed early.
			close(ctx, answer);
		}

		// Put the list in alpha order
		String[] users = new String[list.size()];
		list.copyInto(users);
		// Sorts in natural String order, which on upper-cased names is alphabetical order.
		Arrays.sort(users);

		return users;
	}

	public String getUserAttribute(String username, String attributeToReturn) throws NamingException {
		// Opened outside the try, so a getContext failure throws NamingException directly and
		// leaves nothing to close.
		DirContext ctx = getContext();
		NamingEnumeration<?> answer = null;
		try {

		SearchControls scontrols = new SearchControls();
		scontrols.setSearchScope(SearchControls.SUBTREE_SCOPE);

		// Escaping keeps filter syntax out of the name; a*b becomes a\2ab, giving
		// (sAMAccountName=a\2ab) with the default attribute, so * is not read as a wildcard.
		String searchString = "(" + attributeName + "=" + escapeFilterValue(username) + ")";
		answer = ctx.search(searchBase, searchString, scontrols);

		// When several entries match, only the first one returned is used.
		if (answer.hasMore()) {
			SearchResult sr = (SearchResult) answer.next();
			Attributes attrs = sr.getAttributes();
			// A missing result, attribute set, attribute or first value all yield null rather than
			// an exception.
			if (attrs == null) {
				return null;
			}
			Attribute attr = attrs.get(attributeToReturn);
			if (attr == null) {
				return null;
			}

			Object val = attr.get();
			if (val == null) {
				return null;
			}

			// Returns the first value as text; further values of a multi-valued attribute are not
			// read.
			return val.toString();

		} else {
			// no user found
			return null;
		}
		} finally {
			close(ctx, answer);
		}
	}

	/**
	 * The enumeration is closed before its context. Each close swallows its NamingException, so
	 * one failure does not stop the other close or hide an exception already in flight.
	 */
	private static void close(DirContext ctx, NamingEnumeration<?> answer) {
		try {
			if (answer != null) {
				answer.close();
			}
		} catch (NamingException e) {
			// ignore
		}
		try {
			if (ctx != null) {
				ctx.close();
			}
		} catch (NamingException e) {
			// ignore
		}
	}

	/**
	 * Escapes the characters that have a special meaning in an LDAP search filter.
	 */
	private static String escapeFilterValue(String value) {
		// Null is returned unchanged.
		if (value == null) {
			return null;
		}
		// The input length is only a starting capacity, since each escaped character grows from
		// one to three characters.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Backslash, asterisk, both parentheses and the NUL character are each replaced by a
			// backslash and their two-digit hex code; every other character is copied as is.
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Setter for property attributeName.
	 *
	 * @param attributeName
	 *            New value of property attributeName.
	 */
	public void setAttributeName(java.lang.String attributeName) {
		// Null or empty restores the default, so the search filters never get an empty attribute
		// name.
		if (attributeName == null || attributeName.length() == 0) {
			this.attributeName = "sAMAccountName";
		} else {
			this.attributeName = attributeName;
		}
	}

	/**
	 * Setter for property objectClass.
	 *
	 * @param objectClass
	 *            New value of property objectClass.
	 */
	public void setObjectClass(java.lang.String objectClass) {
		if (objectClass == null || objectClass.length() == 0) {
			this.objectClass = "user";
		} else {
			this.objectClass = objectClass;
		}
	}

	/**
	 * Setter for property password.
	 *
	 * @param password
	 *            New value of property password.
	 */
	public void setPassword(java.lang.String password) {
		this.password = password;
	}

	/**
	 * Setter for property searchBase.
	 *
	 * @param searchBase
	 *            New value of property searchBase.
	 */
	public void setSearchBase(java.lang.String searchBase) {
		this.searchBase = searchBase;
	}

	/**
	 * Setter for property serverName.
	 *
	 * @param serverName
	 *            New value of property serverName.
	 */
	public void setServerName(java.lang.String serverName) {
		this.serverName = serverName;
	}

	/**
	 * Setter for property username.
	 *
	 * @param username
	 *            New value of property username.
	 */
	public void setUsername(java.lang.String username) {
		this.username = username;
	}

	/**
	 * Expects serverName and searchBase first, then optional flags, as listed by showHelp.
	 */
	public static void main(String args[]) {
		PrintStream out = System.out;

		// With fewer than two arguments there is no server or search base, so only the help is
		// printed.
		if (args.length < 2) {
			showHelp();
			return;
		}

		LdapUserListManager ldapUserListManager;
		String ldapUsername = null;
		String ldapPassword = null;
		String objectClass = null;
		String attributeName = null;

		String serverName = args[0];
		String searchBase = args[1];

		if (args.length > 2) {
			// Flags may come in any order, and each consumes the next argument by advancing i;
			// arguments that match no flag are passed over.
			for (int i = 2; i < args.length; i++) {
				if ("-u".equals(args[i])) {
					// A flag given as the last argument has no value, so a message and the help
					// are printed and nothing is queried.
					if (i + 1 >= args.length) {
						out.println("Please specify the username after the -u flag.");
						showHelp();
						return;
					}
					ldapUsername = args[++i];
				}
				if ("-p".equals(args[i])) {
					if (i + 1 >= args.length) {
						out.println("Please specify the password after the -p flag.");
						showHelp();
						return;
					}
					ldapPassword = args[++i];
				}
				if ("-o".equals(args[i])) {
					if (i + 1 >= args.length) {
						out.println("Please specify the objectClass after the -o flag.");
						showHelp();
						return;
					}
					objectClass = args[++i];
				}
				if ("-a".equals(args[i])) {
					if (i + 1 >= args.length) {
						out.println("Please specify the attribute name after the -a flag.");
						showHelp();
						return;
					}
					attributeName = args[++i];
				}
				// -x consumes the two arguments after it without reading them; in "-x jdoe mail -o
				// person" the loop resumes at -o.
				if ("-x".equals(args[i])) {
					if (i + 2 >= args.length) {
						out.println(
								"Please specify the username and the extra attribute name after the -x flag.");
						showHelp();
						return;
					}
					// Skip the username and the extra attribute name.
					i += 2;
				}
			}
		}

		// The null name only labels the manager and is not used for lookup.
		ldapUserListManager = new LdapUserListManager(null, serverName, searchBase);
		ldapUserListManager.setUsername(ldapUsername);
		ldapUserListManager.setPassword(ldapPassword);
		ldapUserListManager.setSearchBase(searchBase);
		ldapUserListManager.setObjectClass(objectClass);
		ldapUserListManager.setAttributeName(attributeName);

		String[] users = null;
		try {
			// getUsers does not read performer or type, so null for both is accepted.
			users = ldapUserListManager.getUsers(null, null);
		} catch (Exception e) {
			out.println("Error retrieving user list:");
			e.printStackTrace();
		}

		if (users != null) {
			out.println(users.length + " matches");
			for (int i = 0; i < users.length; i++) {
				out.println("\t" + users[i]);
			}
		}
	}

	public static void showHelp() {
		PrintStream out = System.out;

		out.println("Usage:");
		out.println("\tserverName\t The name of the LDAP server, like MyLdap or MyLdap:389");
		out.println("\tsearchBase\t The node where to start searching for users.");
		out.println("\t\t\t Like: dc=mydomain,dc=com");
		out.println("\t\t\t   Or: o=mydomain,c=us");
		out.println("\t-u username\t If the LDAP server does not allow anonymous queries, then");
		out.println("\t\t\t a username is required.");
		out.println("\t-p password\t The password for the specified username");
		out.println("\t-o objectClass\t The object class for users. Default is \"user\"");
		out.println("\t-a attribute\t The attribute that contains the username.");
		out.println("\t\t\t Default is \"sAMAccountName\"");
	}
}
