/*
 * Builds dynamic proxies for a given interface and gives each one a RemoteProxyHandler that holds
 * this factory, so every proxy shares this factory's XML-RPC client and type converter factory.
 */
package unnamed;

import java.lang.reflect.Proxy;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.common.TypeConverterFactory;
import org.apache.xmlrpc.common.TypeConverterFactoryImpl;

public class RequirementXmlRpcProxyFactory
{
  final XmlRpcClient client;
  final TypeConverterFactory converterFactory;

  public RequirementXmlRpcProxyFactory(XmlRpcClient client, TypeConverterFactory pTypeConverterFactory)
  {
    converterFactory = pTypeConverterFactory;
    this.client = client;
  }
  
  public RequirementXmlRpcProxyFactory(XmlRpcClient client)
  {
    this(client, new TypeConverterFactoryImpl());
  }

  public Object createProxy(Class pInterface) {
    // Uses the current thread's context class loader to define the proxy class.
    return createProxy(Thread.currentThread().getContextClassLoader(), pInterface);
  }

  public Object createProxy(ClassLoader pLoader, Class pInterface) {
    return Proxy.newProxyInstance(pLoader, new Class[] { pInterface }, new RemoteProxyHandler(this, pInterface));
  }
}
