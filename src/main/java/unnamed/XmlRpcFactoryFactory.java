/*
 * Supplies the Apache XML-RPC server with a single RpcProcessorFactory for every handler class:
 * getRequestProcessorFactory ignores rpcClass and returns the factory built in the constructor.
 * That factory is given this object, whose package-visible service and subAgent fields hold the
 * server starter and the remote sub-agent.
 */
package unnamed;

import com.zenrano.xlauncher.proxy.IRemoteSubAgent;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.server.RequestProcessorFactoryFactory;
import org.apache.xmlrpc.server.RequestProcessorFactoryFactory.RequestProcessorFactory;

public class XmlRpcFactoryFactory implements RequestProcessorFactoryFactory
{
//=======================================================================
// Fields
//=======================================================================
    private final RequestProcessorFactory processorFactory;
    final IRemoteSubAgent subAgent;
    final XmlRpcServerStarter service;

//=======================================================================
// Methods
//=======================================================================
    public XmlRpcFactoryFactory(XmlRpcServerStarter service, IRemoteSubAgent subAgent)
    {
        this.service=service;
        // Built while subAgent is still unset, since this object is passed in before the next line
        // assigns it.
        processorFactory=new RpcProcessorFactory(this);
        this.subAgent=subAgent;
    }

    public RequestProcessorFactory getRequestProcessorFactory(Class rpcClass) throws XmlRpcException
    {
        return processorFactory;
    }



}
