package com.elratia.common.core.access;

import com.elratia.common.core.util.RelMod;
import com.elratia.common.core.util.ValidationHelper;

import java.io.Closeable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * This is the abstract superClass for Manager objects. In particular the
 * manager versioning and name methods are implemented here.
 */
public abstract class AbstractManager implements IAbstractManager
{
	private static final Logger logger = Logger.getLogger(AbstractManager.class);
	private String name;
	private RelMod managerVersion;
	private RelMod interfaceVersion;
	private String suffix;

	/**
	 * The method is used to determine the name of the Manager. This is
	 * different than the class name.
	 *
	 * @return The unique name assigned to this Manager.
	 */
	@Override
	public final String getName()
	{
		return name;
	}

	/**
	 * @param name The name of the Manager.
	 */
	public final void setName(String name)
	{
		// A null suffix leaves the name unchanged and the stored suffix as it was.
		this.setName(name, null);
	}

	/**
	 * @param name The name of the Manager.
	 * @param suffixName The unique suffix of the Manager.
	 */
	public final void setName(String name, String suffixName)
	{
		if (suffixName == null || suffixName.length() == 0)
		{
			this.name = name;
		}
		else
		{
			this.suffix = suffixName.toUpperCase();
			this.name = name + "." + this.suffix;
		}
	}

	public String getSuffix()
	{
		return suffix;
	}

	/**
	 * Default implementation - subclasses can override if they have specific
	 * things to do when a manager is removed.
	 */
	@Override
	public void managerRemoved()
	{
	}

	/**
	 * Returns the release/mod level of this Manager object.
	 *
	 * @return RelMod - The release/modification level of the Manager or
	 * RelMod(0,0) if there is a problem.
	 */
	@Override
	public RelMod getManagerVersion()
	{
		if (managerVersion != null)
		{
			return managerVersion;
		}

		managerVersion = guessManagerVersion();
		return managerVersion;
	}

	protected void setManagerVersion(RelMod managerVersion)
	{
		ValidationHelper.checkForNull("Manager version", managerVersion);
		this.managerVersion = managerVersion;
	}

	/*
	 * Attempt to create the name of the *Globals class for the module that this
	 * class is in. Then we will use reflection to read its MANAGER_VERSION
	 * field.
	 */
	private RelMod guessManagerVersion()
	{
		// Skip the first two parts of the class name, the third one is the
		// module name
		StringTokenizer tk = new StringTokenizer(this.getClass().getName(), ".", false);
		// Names with fewer than three parts have no module part to use.
		if (tk.countTokens() < 3)
		{
			return new RelMod(0, 0);
		}

		tk.nextToken();
		tk.nextToken();
		String moduleName = tk.nextToken();

		// Uppercase the 0th letter
		char moduleNameZeroLetter = moduleName.charAt(0);

		StringBuffer globalsClassNameBuffer = new StringBuffer();
		globalsClassNameBuffer.append("com.elratia.");
		globalsClassNameBuffer.append(moduleName);
		globalsClassNameBuffer.append(".core.");
		globalsClassNameBuffer.append(Character.toUpperCase(moduleNameZeroLetter));
		globalsClassNameBuffer.append(moduleName.substring(1));
		globalsClassNameBuffer.append("Globals");
		String globalsClassName = globalsClassNameBuffer.toString();

		try
		{
			Class<?> globalsClass = this.getClass().getClassLoader().loadClass(globalsClassName);
			// The field is read as static, with a null target, and must hold an Integer. Any
			// failure, such as a missing class or field or a wrong type, gives RelMod(0,0).
			Integer version = (Integer) globalsClass.getDeclaredField("MANAGER_VERSION").get(null);
			return RelMod.parse(version.intValue());
		}
		catch (Exception e)
		{
			logger.debug("Unable to lookup a manager version.", e);
			return new RelMod(0, 0);
		}
	}

	/**
	 * Returns the release/mod level of the Manager interface.
	 *
	 * @return RelMod - RelMod(0,0) unless an interface version has been set.
	 */
	@Override
	public RelMod getInterfaceVersion()
	{
		// The default is stored, so later calls return the same RelMod(0,0) instance until a
		// setter replaces it.
		if (this.interfaceVersion == null)
		{
			interfaceVersion = new RelMod(0, 0);
		}
		return interfaceVersion;
	}

	/**
	 * Sets the manager interface version.
	 *
	 * @param ver The interface version of this Manager
	 */
	public void setInterfaceVersion(RelMod ver)
	{
		ValidationHelper.checkForNull("Interface version", ver);
		interfaceVersion = ver;
	}
	
	/**
	 * Sets the suffix.
	 * @param newSuffix the suffix, stored upper-cased; null clears it
	 */
	public void setSuffix(String newSuffix)
	{
		if (newSuffix == null)
			suffix = null;
		else
			suffix = newSuffix.toUpperCase();
	}
	
	/**
	 * Ignores null, and discards any exception thrown by close.
	 */
	public static void close(Closeable obj)
	{
		if (obj != null)
		{
			try
			{
				obj.close();
			}
			catch (Exception e)
			{ }
		}
	}
}
