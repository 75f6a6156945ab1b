package com.zenrano.xcommon;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens a connection to a URL on a thread of its own, so that the caller can bound the wait with
 * join(timeout). getConnection() stays null until the connection is open.
 */
public class CThreadOpenConnection extends Thread
{
	private final URL url;
	private final int connectTimeout;
	private final int readTimeout;
	private volatile URLConnection connection;

	public CThreadOpenConnection(URL url, int connectTimeout, int readTimeout)
	{
		this.url = url;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	public void run()
	{
		try
		{
			URLConnection c = url.openConnection();
			c.setConnectTimeout(connectTimeout);
			c.setReadTimeout(readTimeout);
			c.connect();
			connection = c;
		}
		catch (IOException e)
		{
			System.out.println("cannot open connection to " + url + ": " + e);
		}
	}

	public URLConnection getConnection()
	{
		return connection;
	}
}
