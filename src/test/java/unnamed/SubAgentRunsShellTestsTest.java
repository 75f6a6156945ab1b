/*
 * Starts a sub-agent in-process on a free loopback port and drives a shell launcher through its
 * XML-RPC interface from start to finish. The database is created, a launcher configuration
 * pointing at a temporary test root is stored, and the agent frame is built. The client then polls
 * until the server answers and calls instanciateLauncher, initialize, preRun, two runs, postRun,
 * terminate and freeLauncher in that order. It checks each return code and, after each run, the
 * execution steps that steps reads back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xcommon.CApplicationConfProperties;
import com.zenrano.xcommon.CBugTrackingConfProperties;
import com.zenrano.xlauncher.proxy.IRemoteSubAgent;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.swing.JPanel;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The sub-agent's job: started as CAgentXmlRpcMain/MainApp do (mode 2, the port as its setting, on
 * the test database, log panel in a plain container), its XML-RPC server loads launchers/shell.jar
 * with a configuration stored by the client's writer, and a remote caller runs a passing and a
 * failing shell test case, reading each result and the steps the launcher reported. Runs in run/.
 */
class SubAgentRunsShellTestsTest
{
	@Test
	void remoteCallerRunsPassingAndFailingTestcase(@TempDir Path root) throws Exception
	{
		DatabaseSetupTest.createDatabase();
		Path script = Files.createDirectories(root.resolve("Calc")).resolve("Sum.sh");
		// The script logs its first argument, writes a Success line only when that argument is
		// /testcaseIndex=1 and a Failure line otherwise, and touches test_completed.txt last.
		Files.write(script, ("#!/bin/bash\necho \"[Log] started with $1\" > log.txt\n"
				+ "if [ \"$1\" = /testcaseIndex=1 ]; then echo '[Success] 2 + 2 = 4' >> log.txt; else echo '[Failure] 2 + 2 = 5' >> log.txt; fi\n"
				+ "touch test_completed.txt\n").getBytes(StandardCharsets.UTF_8));
		assertTrue(script.toFile().setExecutable(true));
		// Whitespace between tags is collapsed so the form embeds as one string; the two replace
		// calls then point the path value at the temporary root and turn the value 600 into 30,
		// each only if that exact attribute text appears in shell.xml.
		String form = new String(Files.readAllBytes(Paths.get("launchers/shell.xml")), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><").trim();
		ServiceRegistry.getUserGroupDao().insertConfiguration("shell.jar", "remote", "<object type=\"root\">"
				+ form.replace("value=\"/opt/tests/shell\"", "value=\"" + root + "\"").replace("value=\"600\"", "value=\"30\"") + "</object>");

		int port;
		// Binding to port 0 lets the system pick a free port; the socket is closed again before
		// the agent binds the same number.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		AppContext.settings = new CApplicationConfProperties("xstudio.conf");
		AppContext.settings.setName("xstudio_test");
		AppContext.bugTrackingConfProperties = new CBugTrackingConfProperties("bugtracking.conf");
		SessionState.sessionFlags = 2;
		SessionState.sessionId = port;
		assertEquals(DatabaseSetup.STATUS_OK, DatabaseSetup.connectMainDatabase());
		SessionState.currentProject = new AgentMainFrame(new JPanel());
		SessionState.currentProject.buildGui(null);

		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(new URL("http://127.0.0.1:" + port + "/RPC2"));
		config.setEnabledForExtensions(true);
		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);
		String h = IRemoteSubAgent.class.getName() + ".";
		Object[] none = {};
		// Polls at most 50 times, 200 ms apart (about 10 seconds), using freeLauncher as a probe;
		// if the server never answers, the loop just ends and the next call fails.
		for (int i = 0; i < 50; i++) {
			try {
				client.execute(h + "freeLauncher", none);
				break;
			} catch (Exception notYetListening) {
				Thread.sleep(200);
			}
		}

		assertEquals(1, client.execute(h + "instanciateLauncher", new Object[] {"shell.jar", "remote"}));
		assertEquals(1, client.execute(h + "initialize", new Object[] {1, "Calculator", "1.0"}));
		assertEquals(1, client.execute(h + "preRun", new Object[] {5, "Calc", "Sum", none, ""}));
		assertEquals(1, client.execute(h + "run", new Object[] {5, "Calc", "Sum", 7, 1, "pass", none, ""}));
		// Trace: index 1 reached the script as /testcaseIndex=1, so after the launcher's own step
		// the Log line gives result 6 and the Success line gives result 1.
		assertEquals("1:run: result file found\n6:started with /testcaseIndex=1\n1:2 + 2 = 4", steps(client, h));
		// Index 2 fails the script's test, so the Failure line gives step result 2 and run itself
		// returns 2.
		assertEquals(2, client.execute(h + "run", new Object[] {5, "Calc", "Sum", 8, 2, "fail", none, ""}));
		assertEquals("1:run: result file found\n6:started with /testcaseIndex=2\n2:2 + 2 = 5", steps(client, h));
		assertEquals(1, client.execute(h + "postRun", new Object[] {5, "Calc", "Sum"}));
		assertEquals(1, client.execute(h + "terminate", none));
		assertEquals(1, client.execute(h + "freeLauncher", none));
	}

	/** The steps of the latest call as "result:message" lines. */
	private static String steps(XmlRpcClient client, String h) throws Exception
	{
		// The reply may arrive as a Document or as its root Element, so both are unwrapped to the
		// same element before the type check.
		Node n = (Node) client.execute(h + "getExecutionSteps", new Object[] {});
		Element root = n instanceof Document ? ((Document) n).getDocumentElement() : (Element) n;
		assertEquals("root", root.getAttribute("type"));
		NodeList l = root.getElementsByTagName("executionStep");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.getLength(); i++) {
			Element e = (Element) l.item(i);
			// A newline goes only between steps, so one step gives no separator and no steps give
			// an empty string.
			b.append(b.length() > 0 ? "\n" : "").append(e.getAttribute("result")).append(':').append(e.getAttribute("message"));
		}
		return b.toString();
	}
}
