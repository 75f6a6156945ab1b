/*
 * Keeps one configuration and one database connection in static fields shared process-wide;
 * setters store both, and the public connection field can also be read or replaced directly.
 */
package unnamed;

import com.zenrano.xcommon.CApplicationConfProperties;

import java.sql.Connection;

public class AppContext2
{

    public AppContext2()
    {
    }

    public static CApplicationConfProperties getConfiguration()
    {
        return configuration;
    }

    public static void setConnection(Connection connection1)
    {
        connection = connection1;
    }

    public static void setConfiguration(CApplicationConfProperties confprop)
    {
        configuration = confprop;
    }

    public static Connection connection;
    private static CApplicationConfProperties configuration;
}
