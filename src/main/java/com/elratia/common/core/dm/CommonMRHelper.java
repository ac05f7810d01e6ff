package com.elratia.common.core.dm;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.alert.AlertSecurityDM;
import com.elratia.common.core.alert.AlertSystemDefaultsDM;
import com.elratia.common.core.alert.BroadcastListDM;
import com.elratia.common.core.alert.RecipientAM;
import com.elratia.common.core.alert.RecipientDM;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.client.ClientDM;
import com.elratia.common.core.console.ConsoleProgramCallDM;
import com.elratia.common.core.network.StatusMessageAM;
import com.elratia.common.core.reports.ReportSetProxyDM;
import com.elratia.common.core.schedule.CommonCalendarDM;
import com.elratia.common.core.schedule.CommonScheduleJobDM;
import com.elratia.common.core.schedule.CommonScheduleJobListDM;
import com.elratia.common.core.schedule.ReservedCommandVariableDM;

/**
 * Static lookups that cast registry entries to their manager interfaces. A cast fails with
 * ClassCastException if a registered name maps to a manager of another type.
 */
public class CommonMRHelper
{

	/**
	 * Private so the helper is never instantiated.
	 */
	private CommonMRHelper()
	{
	}

	/**
	 * Provides type-specific access to an IFilterManager
	 */
	public static IFilterManager getIFilterManager(BasicIdentifier product)
	{
		// This looks up a manager by name prefix, scoped to the product. The prefix has to match
		// the name the manager registered under, for example IFilterManager.NAME.
		return (IFilterManager) ManagerRegistry.getManagerStartsWith(product, "COMMON.FilterManager");
	}

	/**
	 * Provides type-specific access to an CommonCalendarDM
	 */
	public static CommonCalendarDM getCommonCalendarDM(BasicIdentifier product)
	{
		return (CommonCalendarDM) ManagerRegistry.getManagerStartsWith(product, "COMMON.CommonCalendarDM");
	}

	/**
	 * Provides type-specific access to an CommonScheduleJobDM
	 */
	public static CommonScheduleJobDM getScheduleJobDM(BasicIdentifier product)
	{
		return (CommonScheduleJobDM) ManagerRegistry.getManagerStartsWith(product, "COMMON.CommonScheduleJobDM");
	}

	/**
	 * Provides type-specific access to an ConsoleProgramCallDM
	 */
	public static ConsoleProgramCallDM getConsoleProgramCallDM(BasicIdentifier product)
	{
		// This prefix is "COMMON.ConsoleProgramCall", without a DM suffix. The lookup uses a
		// starts-with match, so the prefix has to stay in step with the registered name.
		return (ConsoleProgramCallDM) ManagerRegistry.getManagerStartsWith(product, "COMMON.ConsoleProgramCall");
	}

	/**
	 * Provides type-specific access to an ReservedCommandVariableDM
	 */
	public static ReservedCommandVariableDM getReservedCommandVariableDM(BasicIdentifier product)
	{
		return (ReservedCommandVariableDM) ManagerRegistry.getManagerStartsWith(product,
				"COMMON.ReservedCommandVariableDM");
	}

	/**
	 * Provides type-specific access to an CommonScheduleJobListDM
	 */
	public static CommonScheduleJobListDM getScheduleJobListDM(BasicIdentifier product)
	{
		return (CommonScheduleJobListDM) ManagerRegistry.getManagerStartsWith(product, "COMMON.CommonScheduleJobListDM");
	}

	/**
	 * Provides type-specific access to an SystemInformationDM
	 */
	public static SystemInformationDM getSystemInformationDM()
	{
		// This overload has no product argument, so the registry resolves the prefix without a
		// product scope.
		return (SystemInformationDM) ManagerRegistry.getManagerStartsWith("COMMON.SystemInformationDM");
	}

	/**
	 * Provides type-specific access to an SystemInformationDM
	 */
	public static SystemInformationDM getSystemInformationDM(BasicIdentifier product)
	{
		return (SystemInformationDM) ManagerRegistry.getManagerStartsWith(product, "COMMON.SystemInformationDM");
	}

	/**
	 * Provides type-specific access to an RecipientDM
	 */
	public static RecipientDM getRecipientDM(BasicIdentifier product)
	{
		return (RecipientDM) ManagerRegistry.getManagerStartsWith(product, "COMMON.RecipientDM");
	}

	/**
	 * Provides type-specific access to an RecipientAM
	 */
	public static RecipientAM getRecipientAM(BasicIdentifier product)
	{
		return (RecipientAM) ManagerRegistry.getManagerStartsWith(product, "COMMON.RecipientAM");
	}

	/**
	 * Provides type-specific access to an UserIdentityDM
	 */
	public static UserIdentityDM getUserIdentityDM(BasicIdentifier product)
	{
		return (UserIdentityDM) ManagerRegistry.getManagerStartsWith(product, "COMMON.UserIdentityDM");
	}

	public static ClientDM getClientDM(BasicIdentifier product)
	{
		// The prefix string has to stay equal to, or be a leading part of, the name that ClientDM
		// registers under.
		return (ClientDM) ManagerRegistry.getManagerStartsWith(product, "COMMON.ClientDM");
	}

	/**
	 * Provides type-specific access to an ReportSetProxyDM
	 */
	public static ReportSetProxyDM getReportSetProxyDM(BasicIdentifier product)
	{
		return (ReportSetProxyDM) ManagerRegistry.getManagerStartsWith(product, "COMMON.ReportSetProxyDM");
	}

	/**
	 * Provides type-specific access to an ProductSupportDM
	 */
	public static ProductSupportDM getProductSupportDM(BasicIdentifier product)
	{
		return (ProductSupportDM) ManagerRegistry.getManagerStartsWith(product, "COMMON.ProductSupportDM");
	}

	/**
	 * Provides type-specific access to an LicenseManagerDM
	 */
	public static LicenseManagerDM getLicenseManagerDM(BasicIdentifier product)
	{
		return (LicenseManagerDM) ManagerRegistry.getManagerStartsWith(product, "COMMON.LicenseManagerDM");
	}

	/**
	 * Provides type-specific access to an StatusMessageAM
	 */
	public static StatusMessageAM getStatusMessageAM(BasicIdentifier product)
	{
		// This prefix is in the NETWORK namespace, unlike the COMMON prefixes used by the other
		// lookups here.
		return (StatusMessageAM) ManagerRegistry.getManagerStartsWith(product, "NETWORK.StatusMessageAM");
	}

	/**
	 * The manager is looked up by exact name, not by prefix, and the name is built from the OS
	 * value. For example, "X" gives "X.IApplicationConfigManager", not the COMMON-prefixed NAME.
	 */
	public static IApplicationConfigManager getApplicationConfigManager(String opsys)
	{
		return (IApplicationConfigManager) ManagerRegistry.getManager(opsys + "." + IApplicationConfigManager.SHORT_NAME);
	}

	/**
	 * Provides type-specific access to an IFilterManager
	 */
	public static IFilterManager getIFilterManager()
	{
		// Product-less form of the filter manager lookup; it uses the same prefix as the
		// product-scoped overload.
		return (IFilterManager) ManagerRegistry.getManagerStartsWith("COMMON.FilterManager");
	}

	/**
	 * Provides type-specific access to an EncryptUtilAM
	 */
	public static EncryptUtilAM getEncryptUtil()
	{
		// Product-less lookup; it resolves whichever EncryptUtilAM is registered under this
		// prefix.
		return (EncryptUtilAM) ManagerRegistry.getManagerStartsWith("COMMON.EncryptUtilAM");
	}

	/**
	 * Provides type-specific access to an AlertSecurityDM
	 */
	public static AlertSecurityDM getAlertSecurityDM(BasicIdentifier product)
	{
		return (AlertSecurityDM) ManagerRegistry.getManagerStartsWith(product, AlertSecurityDM.NAME);
	}

	/**
	 * Provides type-specific access to an AlertSystemDefaultsDM
	 */
	public static AlertSystemDefaultsDM getAlertSystemDefaultsDM(BasicIdentifier product)
	{
		return (AlertSystemDefaultsDM) ManagerRegistry.getManagerStartsWith(product, AlertSystemDefaultsDM.MANAGER_NAME);
	}

	/**
	 * Provides type-specific access to a BroadcastListDM
	 */
	public static BroadcastListDM getBroadcastListDM(BasicIdentifier product)
	{
		return (BroadcastListDM) ManagerRegistry.getManagerStartsWith(product, BroadcastListDM.MANAGER_NAME);
	}
}
