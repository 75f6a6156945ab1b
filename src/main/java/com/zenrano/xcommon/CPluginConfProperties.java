/*
 * Loads a Java properties file from a URL or a file path once, at construction, and exposes the
 * result through getProperties. Neither constructor throws. On failure, properties stays null or
 * holds whatever was read before the error, so callers must check for null.
 */
package com.zenrano.xcommon;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

public class CPluginConfProperties implements IConstants
{
    private final String source;
    private Properties properties;
    private FileInputStream inputStream;

    public CPluginConfProperties(URL propertiesFile_)
    {
        CTraceUtils.trace((short) 3, true, "[properties    ]  ", "checking if property file exists...");
        source = propertiesFile_.toString();
        try
        {
            // Any IOException, including a missing resource, is dropped silently, with no trace.
            URLConnection URLconnection = propertiesFile_.openConnection();
            // The reader uses the platform default charset, whereas loading from an InputStream in
            // the file-path constructor reads ISO-8859-1.
            try (InputStreamReader inReader = new InputStreamReader(URLconnection.getInputStream()))
            {
                properties = new Properties();
                properties.load(inReader);
            }
        } catch (IOException e)  {}
    }

    public CPluginConfProperties(String fileName_)
    {
        CTraceUtils.trace((short) 3, true, "[properties    ]  ", "checking if property file exists...");
        source = fileName_;

        boolean propertyAvailable = false;
        try
        {
            inputStream = null;
            try
            {
                inputStream = new FileInputStream(fileName_);
                CTraceUtils.trace((short) 3, true, "[properties    ]  ", "property file found in " + new File(fileName_).getAbsolutePath());
                propertyAvailable = true;
            } catch (FileNotFoundException fe)
            {
                CTraceUtils.trace((short) 1, true, "[properties    ]  ", "property file not found !!!");
            }
            // Only a file that opened gets parsed; otherwise properties stays null.
            if (propertyAvailable)
            {
                properties = new Properties();
                try
                {
                    properties.load(inputStream);
                } finally
                {
                    // Closing in finally releases the file even when load fails; the field keeps
                    // the closed stream.
                    inputStream.close();
                }
            }
        } catch (Exception e)
        {
            CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Getting properties file failed !!!" + e);
        }
    }

    public Properties getProperties()
    {
        return properties;
    }
}
