package unnamed;

import com.zenrano.xcommon.CBugTrackingConfProperties;
import com.zenrano.xcommon.CRequirementConfProperties;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
 * What the connector tests share: the trackers' servers of stubs/ (the Mantis and Bugzilla tables
 * loaded into the test database, the JIRA and Trac stand-in started in the test JVM), the tracker
 * settings the client starts with, and the job itself: the tracker's tree lists an issue, and
 * selecting it shows its details.
 */
final class TrackerJobs
{
	private TrackerJobs()
	{
	}

	/** The browser call asked for a page (no browser here: the call says so in a message, closed here). */
	static void asksForPage(String page) throws Exception
	{
		javax.swing.JDialog asked = (javax.swing.JDialog) ClientFixture.waitFor(w -> w instanceof javax.swing.JDialog && ClientFixture.find(w, javax.swing.JOptionPane.class) != null
			&& String.valueOf(ClientFixture.find(w, javax.swing.JOptionPane.class).getMessage()).contains(page));
		ClientFixture.click(ClientFixture.find(asked, javax.swing.AbstractButton.class));
	}

	/** The JIRA and Trac stand-in on a free port, answering user xstudio / xstudio; its base URL. */
	static String startServer() throws Exception
	{
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		trackers.TrackerServer.main(new String[] {"" + port, "xstudio", "xstudio", "../stubs/trackers/issues.tsv"});
		return "http://127.0.0.1:" + port;
	}

	/** Bug-tracking settings of run/ with these lines, over the Mantis and Bugzilla tables loaded into the test database. */
	static Object bugTracking(String... lines) throws Exception
	{
		String sql = new String(Files.readAllBytes(Paths.get("../stubs/trackers/bugtracker.sql")), StandardCharsets.UTF_8);
		for (String statement : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\\n"))
			if (!statement.isBlank()) ClientFixture.update(statement);
		return AppContext.bugTrackingConfProperties = new CBugTrackingConfProperties(ClientFixture.settingsFile("bugtracking.conf", lines));
	}

	static Object requirements(String... lines) throws Exception
	{
		return AppContext.requirementConfProperties = new CRequirementConfProperties(ClientFixture.settingsFile("requirement.conf", lines));
	}

	/** Selects the issue with this summary in the tree of a tab, as a click does; its details show the description. */
	static void showsIssue(int tab, BaseTreePanel tree, String summary, String description) throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		SearchTreeNode node = ClientFixture.waitUntilFound(() -> node(tree.getRootNode(), summary));
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(tab);
			tree.getTreeView().getTree().setSelectionPath(new TreePath(node.getPath()));
		});
		ClientFixture.waitUntil(() -> ClientFixture.find(frame, JTextComponent.class, t -> text(t).contains(description)) != null);
	}

	/** The text shown, without the markup of styled documents. */
	private static String text(JTextComponent t)
	{
		try {
			return t.getDocument().getText(0, t.getDocument().getLength());
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	static SearchTreeNode node(SearchTreeNode root, String summary)
	{
		for (Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
			SearchTreeNode n = (SearchTreeNode) e.nextElement();
			if (String.valueOf(n.getUserObject()).contains(summary)) return n;
		}
		return null;
	}
}
