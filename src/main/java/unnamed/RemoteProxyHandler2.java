/*
 * Dynamic-proxy handler that turns calls on interfaceType into remote calls through the bridge's
 * client. It builds each remote name from the interface name and the method name, then converts
 * the returned value with a type converter chosen for the method's declared return type. Object
 * methods are answered locally, by proxy identity.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class RemoteProxyHandler2 implements InvocationHandler {
    final Class interfaceType;
    final XmlRpcProxyFactory bridge;

    RemoteProxyHandler2(XmlRpcProxyFactory bridge, Class interfaceType) {
        this.bridge = bridge;
        this.interfaceType = interfaceType;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        // Methods declared on Object are always handled locally, based on the proxy's identity.
        if (method.getDeclaringClass().equals(Object.class)) {
            if (method.getName().equals("equals"))
                return proxy == args[0];
            if (method.getName().equals("hashCode"))
                return System.identityHashCode(proxy);
            if (method.getName().equals("toString"))
                return this.interfaceType.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
            // Any other method declared on Object is invoked on this handler instance itself.
            return method.invoke(this, args);
        }

        // remote handler name: simple class name in lower case, nested classes separated by '.'
        String handlerName = this.interfaceType.getName().replaceFirst(this.interfaceType.getPackage().getName() + ".", "").toLowerCase().replace("$", ".");

        String methodName = handlerName + "." + method.getName();

        Object result = this.bridge.client.execute(methodName, args);

        return this.bridge.typeConverterFactory.getTypeConverter(method.getReturnType()).convert(result);
    }
}
