/*
 * Classifies the running OS from the os.name property into a short code cached at construction.
 * Static checks test whether strings are MAC addresses.
 */
package com.zenrano.xcommon;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CNetworkInfo
{
	public final static short OS_UNKNOWN = -1;
	public final static short OS_WIN32   = 1;
	public final static short OS_LINUX   = 2;
	public final static short OS_MAC     = 3;
	
	private short osType;


	public CNetworkInfo()
	{
		// Get informations on the OS
		String osName = System.getProperty( "os.name" );

		// Prefix tests are case-sensitive; SunOS is grouped with Linux, and any other name becomes
		// OS_UNKNOWN.
		if ( osName.startsWith( "Windows" ) )
			osType = OS_WIN32;
		else if ( osName.startsWith( "Linux" ) || osName.startsWith( "SunOS" ) )
			osType = OS_LINUX;
		else if ( osName.startsWith( "Mac OS X" ) )
			osType = OS_MAC;
		else
			osType = OS_UNKNOWN;
	}


	public short getOsType()
	{
		return osType;
	}
	
	
	public static boolean isMacAddress( String macAddress )
	{
		/* six uppercase hex pairs separated by '-' or ':' */
		Pattern p1 = Pattern.compile("^([0-9A-F][0-9A-F][\\-\\:]){5}[0-9A-F][0-9A-F]$");
		
		// Each separator is matched on its own, so "00-11:22-33:44-55" is accepted, while
		// lowercase hex is rejected.
		Matcher m1 = p1.matcher( macAddress );
		
		return m1.matches() == true;
	}
	
	
	public static boolean areMacAddresses( String macAddresses )
	{
		// Entries are separated by ';' and all must match; split drops trailing empty entries, so
		// "00-11-22-33-44-55;" passes, while an empty string fails.
		String listOfMAC[] = macAddresses.split(";");
		
		for (int i=0; i<listOfMAC.length; i++)
		{
			if (isMacAddress(listOfMAC[i]) == false)
			{
				return false;
			}
		}
		
		return true;
	}
}
