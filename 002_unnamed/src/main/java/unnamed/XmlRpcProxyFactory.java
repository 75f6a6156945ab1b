package unnamed;

import java.lang.reflect.Proxy;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.common.TypeConverterFactory;
import org.apache.xmlrpc.common.TypeConverterFactoryImpl;

/** Factory for creating dynamic proxy objects, which access an
 * XmlRpc server.
 */
public class XmlRpcProxyFactory {
    final XmlRpcClient client;
    final TypeConverterFactory typeConverterFactory;

    /** Creates a new instance.
     * @param pClient The client used for server communication.
     * @param pTypeConverterFactory The factory for creating type converter.
     */
    public XmlRpcProxyFactory(XmlRpcClient pClient,
                              TypeConverterFactory pTypeConverterFactory) {
        // Both references are kept as given; every proxy created later shares this client and
        // converter factory.
        typeConverterFactory = pTypeConverterFactory;
        client = pClient;
    }

    /** Creates a new Instance of the factory, using a
     * {@link org.apache.xmlrpc.common.TypeConverterFactoryImpl}.
     * @param pClient The client used for server communication.
     */
    public XmlRpcProxyFactory(XmlRpcClient pClient) {
        this(pClient, new TypeConverterFactoryImpl());
    }

    private boolean ready;

    public boolean isReady() {
        return ready;
    }

    /** Creates a new proxy for accessing the XmlRpc server,
     * using the context class loader of the current thread.
     * @param pClass The interface implemented by the proxy.
     * @return The created proxy object.
     */
    public Object createProxy(Class pClass) {
        // The context class loader of the calling thread must be able to see pClass.
        return createProxy(Thread.currentThread().getContextClassLoader(),
                pClass);
    }

    /** Creates a new proxy for accessing the XmlRpc server.
     * @param pClassLoader The class loader, which is being used for
     *   creating the dynamic proxy object.
     * @param pClass The interface implemented by the proxy.
     * @return The created proxy object.
     */
    public Object createProxy(ClassLoader pClassLoader,
                              Class pClass) {
        // pClass must be an interface, or Proxy.newProxyInstance throws IllegalArgumentException.
        // Each call makes a new proxy with its own handler bound to this factory.
        return Proxy.newProxyInstance(pClassLoader,
                new Class[]{pClass},
                new RemoteProxyHandler(this,
                        pClass));
    }
}
