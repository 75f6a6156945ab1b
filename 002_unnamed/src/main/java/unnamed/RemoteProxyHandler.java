package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * The RemoteProxyHandler provides the local invocation handler implementation of a remote call. Additionally, the invoke() method is
 * redirecting the request to the XML-RPC server, and it converts the result into a type required by the proxy object.
 * 
 */
class RemoteProxyHandler implements InvocationHandler {

	/** The interface for which the stub should be created. */
	final Class interfaceType;

	/** The XML-RPC factory responsible to generate proper messages. */
	final XmlRpcProxyFactory bridge;

	/**
	 * Creates the invocation handler for an interface type
	 * 
	 * @param bridge
	 *            The proxy factory
	 * @param interfaceType
	 *            The interface type
	 */
	RemoteProxyHandler(XmlRpcProxyFactory bridge, Class interfaceType) {
		this.bridge = bridge;
		this.interfaceType = interfaceType;
	}

	/**
	 * Forwards a call on the proxy to the XML-RPC server
	 * 
	 * @param proxy the proxy instance
	 * @param method the method that was called
	 * @param args any arguments that will be forwarded
	 * @return the result converted to the return type of the method
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

		// Methods declared by Object are always handled locally, based on the proxy's identity.
		if (method.getDeclaringClass().equals(Object.class)) {
			if (method.getName().equals("equals")) {
				return proxy == args[0];
			} else if (method.getName().equals("hashCode")) {
				return System.identityHashCode(proxy);
			} else if (method.getName().equals("toString")) {
				return interfaceType.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
			}
			return method.invoke(this, args);
		} else {
			// We have to transform the interface name using the package name
			String broker = interfaceType.getName()
					.replaceFirst(interfaceType.getPackage().getName() + ".", "")
					.toLowerCase()
					.replace("$", ".");
			
			// The package prefix is stripped, the name is lower-cased and nested-class "$" becomes
			// ".". For example, a.b.Outer$Inner with method ping gives "outer.inner.ping". The
			// result is then converted to the method's declared return type.
			String operation = broker + "." + method.getName();

			// Remotely call the XML-RPC.execute method
			Object result = bridge.client.execute(operation, args);

			// Convert the result into a required type
			return bridge.typeConverterFactory.getTypeConverter(method.getReturnType()).convert(result);
		}
	}
}
