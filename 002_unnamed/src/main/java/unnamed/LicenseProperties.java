/*
 * Holds license settings in a Properties table, loaded from a stream or filled with trial
 * defaults, and checks them in isValid. The table is static, so each construction replaces the
 * settings that every instance reads through its getters. Remaining time and remaining days are
 * computed from the license.stop date against a current time supplied by the caller.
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

public class LicenseProperties
  implements ItemView {

  /**
   * Shared by all instances and written only by the constructors.
   */
  private static Properties properties;

  public LicenseProperties(final InputStream p_inputStream) {
    properties = new Properties();
    try {
      properties.load(p_inputStream);
    } catch (final Exception e) {
      CTraceUtils.trace((short) 1, true, "[properties    ]  ",
        "Getting properties file failed !!!");
    }
  }

  public LicenseProperties() {
    properties = new Properties();
    // Every key read by isValid and the getters gets a value here, so right after this constructor
    // no getter returns null.
    properties.put("license.type", "TRIAL");
    properties.put("license.start", "");
    properties.put("license.stop", "");
    properties.put("plugin.name", "SUPPORT_SILVER");
    properties.put("plugin.database.server", "");
    properties.put("plugin.database.name", "");
    properties.put("plugin.database.nbmaxusers", "0");
    properties.put("customer.company.name", "");
    properties.put("customer.contact.name", "");
    properties.put("customer.contact.email", "");
    properties.put("xstudio.version", "1_9");
  }

  public boolean isValid() {
    // Checks run in order, and the first failure is traced and returns false. First, both dates
    // must be present and parsable, with stop not before start. Next, the plugin name must be
    // present and listed in CGlobals.pluginNameVector. The type must be REGISTERED or TRIAL in any
    // letter case. Then company, contact and email must be non-empty, and finally database server
    // and name must be non-empty.
    if (properties.getProperty("license.start") == null
      || properties.getProperty("license.stop") == null) {
      CTraceUtils.trace((short) 1, true, "[properties    ]  ",
        "Invalid trial license: date empty");
      return false;
    }
    final Calendar start =
      CCalendarUtils.stringToCalendar(properties.getProperty("license.start"));
    final Calendar stop =
      CCalendarUtils.stringToCalendar(properties.getProperty("license.stop"));

    if (start == null || stop == null) {
      CTraceUtils.trace((short) 1, true, "[properties    ]  ",
        "Invalid trial license: dates missing");
      return false;
    }
    // Equal start and stop dates pass, since before is strict.
    if (stop.before(start)) {
      CTraceUtils.trace((short) 1, true, "[properties    ]  ",
        "Invalid trial license: dates inconsistent");
      return false;
    }
    if (properties.getProperty("plugin.name") == null) {
      CTraceUtils.trace((short) 1, true, "[properties    ]  ",
        "Empty module name");
      return false;
    }
    if (!CGlobals.pluginNameVector.contains(properties
      .getProperty("plugin.name"))) {
      CTraceUtils.trace((short) 1, true, "[properties    ]  ",
        "Invalid module name: "
          + properties.getProperty("plugin.name"));
      return false;
    }
    if (!properties.getProperty("license.type")
      .equalsIgnoreCase("REGISTERED")
      && !properties.getProperty("license.type")
        .equalsIgnoreCase("TRIAL")) {
      CTraceUtils.trace((short) 1, true, "[properties    ]  ",
        "Invalid license type: "
          + properties.getProperty("license.type"));
      return false;
    }
    // These contact and database checks apply to TRIAL licenses as well as REGISTERED ones.
    if (properties.getProperty("customer.company.name").length() == 0
      || properties.getProperty("customer.contact.name")
        .length() == 0
      || properties.getProperty("customer.contact.email")
        .length() == 0) {
      CTraceUtils.trace((short) 1, true, "[properties    ]  ",
        "Invalid registered license: missing contact details");
      return false;
    }
    if (properties.getProperty("plugin.database.server")
      .length() == 0
      || properties.getProperty("plugin.database.name")
        .length() == 0) {
      CTraceUtils.trace((short) 1, true, "[properties    ]  ",
        "Invalid registered license: missing database information");
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    // Keys are sorted first, so the output has one "key = value" line per entry in sorted key
    // order.
    final Enumeration sortedEnum =
      CUtils.sortEnumeration(properties.keys());
    while (sortedEnum.hasMoreElements()) {
      final String key = (String) sortedEnum.nextElement();
      final String prop = properties.getProperty(key);
      sb.append(key + " = " + prop + "\n");
    }
    return sb.toString();
  }

  public String getRemainingTimeText(final long p_currentMillis) {
    // The difference is stop millis minus p_currentMillis. For example, a stop 86,400,000 ms after
    // the given time passes 86,400,000 to the formatter, and a stop in the past gives a negative
    // value.
    return CCalendarUtils.millisTimeToDurationString(CCalendarUtils
      .stringToCalendar(getLicenseStop()).getTimeInMillis() - p_currentMillis,
      true, false);
  }

  public int getRemainingDays(final long p_currentMillis) {
    return CCalendarUtils.millisTimeToDurationDays(CCalendarUtils
      .stringToCalendar(getLicenseStop()).getTimeInMillis() - p_currentMillis);
  }

  /**
   * Each getter returns the raw value of one key, or null if a loaded file lacks that key.
   */
  public String getLicenseType() {
    return properties.getProperty("license.type");
  }

  public String getLicenseStop() {
    return properties.getProperty("license.stop");
  }

  public String getPluginName() {
    return properties.getProperty("plugin.name");
  }

  public String getDatabaseServer() {
    return properties.getProperty("plugin.database.server");
  }

  public String getDatabaseName() {
    return properties.getProperty("plugin.database.name");
  }

  public String getMaxUsers() {
    return properties.getProperty("plugin.database.nbmaxusers");
  }

  public String getCompanyName() {
    return properties.getProperty("customer.company.name");
  }

  public String getContactName() {
    return properties.getProperty("customer.contact.name");
  }

  public String getVersion() {
    return properties.getProperty("xstudio.version");
  }

}
