/*
 * Starts an Apache XML-RPC web server on the port held in SessionState.sessionId and serves
 * IRemoteSubAgent calls through CRemoteSubAgent. The handler mapping, the server config and a
 * custom type factory are all set before server.start, and progress or failure is appended to the
 * current project's log.
 */
package unnamed;

import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xlauncher.proxy.IRemoteSubAgent;
import com.zenrano.xstudio_agent.gui.xml_rpc.CRemoteSubAgent;

import java.io.IOException;

import org.apache.ws.commons.util.NamespaceContextImpl;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.TypeFactoryImpl;
import org.apache.xmlrpc.common.XmlRpcStreamConfig;
import org.apache.xmlrpc.parser.TypeParser;
import org.apache.xmlrpc.serializer.SerializableSerializer;
import org.apache.xmlrpc.serializer.XmlRpcWriter;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcServer;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.webserver.WebServer;

/** 
 * Starts the XML-RPC server exposing the remote sub-agent. 
 */ 
public class XmlRpcServerStarter implements IConstantsThread,GenerateTestPanelContract { 

public void start() { 
      // Start the server. 
      WebServer server = new WebServer(SessionState.sessionId); 
      XmlRpcServer xmlRpcServer = server.getXmlRpcServer(); 

      SessionState.currentProject.appendLog("XML-RPC Server created");

      PropertyHandlerMapping phm = new PropertyHandlerMapping(); 
        try { 
          CRemoteSubAgent compagnie = new CRemoteSubAgent();
          // Request processors come from XmlRpcFactoryFactory, which is given this starter and the
          // single CRemoteSubAgent created here. If addHandler throws, the stack trace is printed
          // and the mapping is still installed below.
          phm.setRequestProcessorFactoryFactory(new XmlRpcFactoryFactory(this,compagnie));
          phm.setVoidMethodEnabled(true); 
          phm.addHandler(IRemoteSubAgent.class.getName(), 
                         CRemoteSubAgent.class); 
        } catch (XmlRpcException e) { 
          e.printStackTrace(); 
        } 
      xmlRpcServer.setHandlerMapping(phm); 

      XmlRpcServerConfigImpl serverConfig = 
        (XmlRpcServerConfigImpl ) xmlRpcServer.getConfig(); 
	// Extensions stay enabled, but the type factory set below returns no parser for the
	// serializable extension tag; every other type is still parsed by the default factory.
	serverConfig.setEnabledForExtensions(true); 
	// Keeps the Content-Length header required rather than optional.
	serverConfig.setContentLengthOptional(false); 
	xmlRpcServer.setTypeFactory(new TypeFactoryImpl(xmlRpcServer) {
	  public TypeParser getParser(XmlRpcStreamConfig pConfig, NamespaceContextImpl pContext, String pURI, String pLocalName) {
	    if (XmlRpcWriter.EXTENSIONS_URI.equals(pURI) && SerializableSerializer.SERIALIZABLE_TAG.equals(pLocalName)) {
	      return null;
	    }
	    return super.getParser(pConfig, pContext, pURI, pLocalName);
	  }
	});
      // An IOException from start, for example when the port is already in use, leaves the server
      // stopped. It is reported both as a stack trace and in the project log.
      try { 
        server.start(); 
        SessionState.currentProject.appendLog("XML-RPC Server started and listening on port "+SessionState.sessionId+"...");
      } catch (IOException e) {
        e.printStackTrace();     	  
     
        SessionState.currentProject.appendLog("Cannot start the server on port "+SessionState.sessionId+"!");
        SessionState.currentProject.appendLog("Refer to the traces for more details (probably the port "+SessionState.sessionId+" is already in use)");    	
      }
	  } 

}
