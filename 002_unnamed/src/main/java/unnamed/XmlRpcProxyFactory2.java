package unnamed;

import java.lang.reflect.Proxy;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.common.TypeConverterFactory;
import org.apache.xmlrpc.common.TypeConverterFactoryImpl;

/**
 * This Factory allows simple creation of client-side dynamic proxies for
 * XML-RPC.
 */
public class XmlRpcProxyFactory2 {
	/**
	 * Package-visible so the ProxyInvocationHandler created with this factory can reach the client
	 * and the converter factory.
	 */
	final XmlRpcClient client;
	final TypeConverterFactory converterFactory;
	private boolean initialized;

 /**
	* Create a new instance using the specified {@link
	* TypeConverterFactory} and the specified {@link
	* XmlRpcClient}.
	* @param pTypeConverterFactory A factory providing instances for
	*   a suitable TypeConverter.
	* @param pClient The client, which is used to execute requests.
	*/
	public XmlRpcProxyFactory2(XmlRpcClient pClient, TypeConverterFactory pTypeConverterFactory) {
		converterFactory = pTypeConverterFactory;
		client = pClient;
	}
 /**
	* Create a new instance using the specified {@link
	* XmlRpcClient}. The resulting instance is using a
	* default {@link TypeConverterFactoryImpl} instance.
	* @param pClient The client, which is used to execute requests.
	*/
	public XmlRpcProxyFactory2(XmlRpcClient pClient) {
		this(pClient, new TypeConverterFactoryImpl());
	}
 /**
	* Returns, whether the factory is initialized.
	*/
	public boolean isInitialized() {
		return initialized;
	}
 /**
	* Create a Proxy for executing calls to the service identified by
	* the interface {@code pClass}, using the context class loader of
	* the current thread.
	* @param pClass The interface to use for the proxy class.
	* @return An object, which implements the interface {@code pClass}.
	*/
	public Object createProxy(Class pClass) {
		// The proxy class is defined in the current thread's context class loader, so pClass must
		// be visible from that loader.
		return createProxy(Thread.currentThread().getContextClassLoader(), pClass);
	}
 /**
	* Create a Proxy for executing calls to the service identified by
	* the interface {@code pClass}. Returns a dynamic proxy of this
	* interface, which executes a call to a corresponding XML-RPC service
	* on invocation.
	* @param pClass The interface to use for the proxy class.
	* @return An object, which implements the interface {@code pClass}.
	*/
	public Object createProxy(ClassLoader pClassLoader, Class pClass) {
		// pClass must be an interface, or Proxy.newProxyInstance throws IllegalArgumentException.
		// Every call creates a new handler and a new proxy, and each method call on the proxy goes
		// to that handler.
		return Proxy.newProxyInstance(pClassLoader, new Class[]{ pClass }, new ProxyInvocationHandler(this, pClass));
	}

}
