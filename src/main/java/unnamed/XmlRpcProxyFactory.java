/*
 * Creates dynamic proxies for one interface. Calls on a proxy are handled by a RemoteProxyHandler2
 * that receives this factory, giving it the XML-RPC client and type converter factory stored here.
 */
package unnamed;

import java.lang.reflect.Proxy;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.common.TypeConverterFactory;
import org.apache.xmlrpc.common.TypeConverterFactoryImpl;

public class XmlRpcProxyFactory {
	final XmlRpcClient client;
	final TypeConverterFactory typeConverterFactory;
	private boolean initialized;

	public XmlRpcProxyFactory(XmlRpcClient pClient,
			TypeConverterFactory pTypeConverterFactory) {
		typeConverterFactory = pTypeConverterFactory;
		client = pClient;
	}

	public XmlRpcProxyFactory(XmlRpcClient pClient) {
		// Without an explicit factory, a default TypeConverterFactoryImpl is used.
		this(pClient, new TypeConverterFactoryImpl());
	}

	public boolean isInitialized() {
		return initialized;
	}

	public Object newProxy(Class pClass) {
		// Uses the current thread's context class loader to define the proxy class.
		return newProxy(Thread.currentThread().getContextClassLoader(), pClass);
	}

	public Object newProxy(ClassLoader pClassLoader, Class pClass) {
		return Proxy.newProxyInstance(pClassLoader,
				new Class[] { pClass }, new RemoteProxyHandler2(this, pClass));
	}
}
