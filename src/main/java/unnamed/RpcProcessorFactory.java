/*
 * XML-RPC request processor factory that ignores the request and returns the owner's subAgent, so
 * every call is served by that one object.
 */
package unnamed;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.RequestProcessorFactoryFactory;

class RpcProcessorFactory implements RequestProcessorFactoryFactory.RequestProcessorFactory
{
   final XmlRpcFactoryFactory owner;


   RpcProcessorFactory(XmlRpcFactoryFactory owner)
   {
     this.owner = owner;
   }


   public Object getRequestProcessor(XmlRpcRequest request) throws XmlRpcException
   {
     return owner.subAgent;
   }
}
