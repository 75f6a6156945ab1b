package unnamed;

import com.zenrano.xcommon.thread.IConstantsThread;

import java.io.IOException;

import org.apache.ws.commons.util.NamespaceContextImpl;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.TypeFactoryImpl;
import org.apache.xmlrpc.common.XmlRpcStreamConfig;
import org.apache.xmlrpc.parser.SerializableParser;
import org.apache.xmlrpc.parser.TypeParser;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcServer;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.webserver.WebServer;

/**
 * This class allows users to retrieve informations by using
 * XmlRpc protocol.<br>
 * Resources consumed :<br>
 * - OS resources : xmlrpc port
 * - JVM : a thread running for handling requests<br>
 */
public class XmlRpcServerStarter implements IConstantsThread, PanelContract {

	/**
	 * Constructor method.
	 */
	public XmlRpcServerStarter() {
	}

	/**
	 * Creates and launches the server listening on the configured port.
	 */
	public void startXmlRpcServer() {

		// server creation
		WebServer server = new WebServer(AppState.refreshCount);
		// The port passed to WebServer above is AppState.refreshCount; the same value is reported
		// in the start and failure messages.
		XmlRpcServer xmlRpcServer = server.getXmlRpcServer();
		AppState.session.log("XML-RPC Server created");

		// properties configuration
		PropertyHandlerMapping phm = new PropertyHandlerMapping();
		try {
			// one single handler for all requests
			ConstantsAggregate rpcProcessor = new ConstantsAggregate();
			// A single ConstantsAggregate instance is handed to the factory for all requests.
			RpcProcessorProvider rpp = new RpcProcessorProvider(this, rpcProcessor);
			phm.setRequestProcessorFactoryFactory(rpp);
			// Lets handler methods return void, so they can be exposed without returning a value.
			phm.setVoidMethodEnabled(true);

			// adding it
			phm.addHandler(RequestContext.class.getName(), ConstantsAggregate.class);
		}
		catch (XmlRpcException e) {
			// If this fails, the trace is printed and setup continues, and the mapping is
			// installed anyway.
			e.printStackTrace();
		}
		xmlRpcServer.setHandlerMapping(phm);

		// extension types are supported, except serialized java objects
		xmlRpcServer.setTypeFactory(new TypeFactoryImpl(xmlRpcServer) {
			@Override
			public TypeParser getParser(XmlRpcStreamConfig pConfig, NamespaceContextImpl pContext,
					String pURI, String pLocalName) {
				// Returning null for the serializable parser means serialized Java objects are not
				// parsed, while the other extension types still are.
				TypeParser typeParser = super.getParser(pConfig, pContext, pURI, pLocalName);
				if (typeParser instanceof SerializableParser)
					return null;
				return typeParser;
			}
		});

		// extra config
		XmlRpcServerConfigImpl serverConfig = (XmlRpcServerConfigImpl) xmlRpcServer
				.getConfig();
		// Extensions must be enabled or the extension types are refused. With the content length
		// not optional, responses carry a Content-Length header.
		serverConfig.setEnabledForExtensions(true);
		serverConfig.setContentLengthOptional(false);

		// starting server
		try {
			// A start failure is only logged and never thrown to the caller; the usual cause is
			// that the port is already taken.
			server.start();
			AppState.session.log("XML-RPC Server started and listening on port "
					+ AppState.refreshCount + "...");
		}
		catch (IOException exception) {
			exception.printStackTrace();
			AppState.session
					.log("Cannot start the server on port " + AppState.refreshCount + "!");
			AppState.session
					.log("Refer to the traces for more details (probably the port "
							+ AppState.refreshCount + " is already in use)");
		}
	}
}
