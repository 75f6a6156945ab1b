/*
 * Holds license key/value pairs, either loaded from a properties stream or filled with a trial
 * default set, and checks them for consistency. The table is static, so every constructor call
 * replaces it for all instances, and any instance's getters read the latest one. isLicenseValid
 * checks structure only: dates, module name, type and required fields. Time left against a given
 * moment is computed separately by formatTimeLeft and getTimeLeftDays.
 */
package unnamed;

import com.zenrano.xcommon.CGlobals;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;

public class LicenseInfo implements SelectableNode
{
	private static Properties		props;

	public LicenseInfo(InputStream propsFile)
	{
		props = new Properties();
		try
		{
			props.load(propsFile);
		}
		catch (Exception e)
		{
			// A failed load is only traced; the table keeps whatever was read before the failure.
			CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Getting properties file failed !!!");
		}
	}

	public LicenseInfo()
	{
		// Default set: a TRIAL type with empty dates, empty contact and database fields, and zero
		// max users.
		props = new Properties();
		props.put("license.type", "TRIAL");
		props.put("license.start", "");
		props.put("license.stop", "");
		props.put("plugin.name", "SUPPORT_SILVER");
		props.put("plugin.database.server", "");
		props.put("plugin.database.name", "");
		props.put("plugin.database.nbmaxusers", "0");
		props.put("customer.company.name", "");
		props.put("customer.contact.name", "");
		props.put("customer.contact.email", "");
		props.put("xstudio.version", "1_9");
	}

	public boolean isLicenseValid()
	{
		// Checks run in order, stop at the first failure and trace it. Both dates must be present
		// and parse, and stop must not be before start. The module name must be present and listed
		// in CGlobals.pluginNameVector, and the type must be REGISTERED or TRIAL, ignoring case.
		// Finally the company, contact and email fields and the database server and name fields
		// must be non-empty.
		if (props.getProperty("license.start") == null | props.getProperty("license.stop") == null)
		{
			CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Invalid trial license: date empty");
			return false;
		}
		Calendar licenseStartDate = CCalendarUtils.stringToCalendar(props.getProperty("license.start"));
		Calendar licenseStopDate = CCalendarUtils.stringToCalendar(props.getProperty("license.stop"));
		if (licenseStartDate == null | licenseStopDate == null)
		{
			CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Invalid trial license: dates missing");
			return false;
		}
		// Equal start and stop dates pass, since only a stop date strictly before the start fails.
		if (licenseStopDate.before(licenseStartDate))
		{
			CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Invalid trial license: dates inconsistent");
			return false;
		}
		if (props.getProperty("plugin.name") == null)
		{
			CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Empty module name");
			return false;
		}
		if (!CGlobals.pluginNameVector.contains(props.getProperty("plugin.name")))
		{
			CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Invalid module name: " + props.getProperty("plugin.name"));
			return false;
		}
		if (!(((props.getProperty("license.type")).equalsIgnoreCase("REGISTERED")) || (props.getProperty("license.type")).equalsIgnoreCase("TRIAL")))
		{
			CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Invalid license type: " + props.getProperty("license.type"));
			return false;
		}
		// Applied to any license type, not only registered ones.
		if (((props.getProperty("customer.company.name").length() == 0) || (props.getProperty("customer.contact.name").length() == 0) || (props.getProperty("customer.contact.email").length() == 0)))
		{
			CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Invalid registered license: missing contact details");
			return false;
		}
		if (((props.getProperty("plugin.database.server").length() == 0) || (props.getProperty("plugin.database.name").length() == 0)))
		{
			CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Invalid registered license: missing database information");
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		// Keys are sorted first, giving one "key = value" line per entry in key order.
		StringBuffer temp = new StringBuffer();
		Enumeration keys = CUtils.sortEnumeration(props.keys());
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			String value = props.getProperty(key);
			temp.append(key + " = " + value + "\n");
		}
		return temp.toString();
	}

	public String formatTimeLeft(long now)
	{
		// The stop date in milliseconds minus now, so a stop date already passed gives a negative
		// span; relies on license.stop parsing, which isLicenseValid checks.
		return CCalendarUtils.millisTimeToDurationString(CCalendarUtils.stringToCalendar(getLicenseStop()).getTimeInMillis() - now, true, false);
	}

	public int getTimeLeftDays(long now)
	{
		// Same span as formatTimeLeft, converted to days.
		return CCalendarUtils.millisTimeToDurationDays((CCalendarUtils.stringToCalendar(getLicenseStop()).getTimeInMillis() - now));
	}

	public String getLicenseType()
	{
		return props.getProperty("license.type");
	}

	public String getLicenseStop()
	{
		return props.getProperty("license.stop");
	}

	public String getPluginName()
	{
		return props.getProperty("plugin.name");
	}

	public String getDatabaseServer()
	{
		return props.getProperty("plugin.database.server");
	}

	public String getDatabaseName()
	{
		return props.getProperty("plugin.database.name");
	}

	public String getMaxUsers()
	{
		// Returned as the stored string, not parsed to a number.
		return props.getProperty("plugin.database.nbmaxusers");
	}

	public String getCompanyName()
	{
		return props.getProperty("customer.company.name");
	}

	public String getContactName()
	{
		return props.getProperty("customer.contact.name");
	}

	public String getXstudioVersion()
	{
		return props.getProperty("xstudio.version");
	}

}
