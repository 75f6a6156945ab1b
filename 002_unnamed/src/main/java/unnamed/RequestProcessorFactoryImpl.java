/*
 * Acts as the XML-RPC request processor factory, returning the owner's current context object for
 * every request, so one object handles all calls.
 */
package unnamed;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.RequestProcessorFactoryFactory;

class RequestProcessorFactoryImpl
         implements RequestProcessorFactoryFactory.RequestProcessorFactory {

		 final RpcProcessorProvider owner;

		 RequestProcessorFactoryImpl(RpcProcessorProvider owner) {
				 this.owner = owner;
				 }

		 public Object getRequestProcessor(XmlRpcRequest pRequest) throws XmlRpcException {
				 return owner.context;
				 }
		 }
