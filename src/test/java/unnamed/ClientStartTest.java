package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JFrame;
import org.junit.jupiter.api.Test;

/**
 * The desktop client starts on an empty database (ClientFixture): it creates the schema, the user
 * confirms the creation notice, logs in as admin in the login dialog, and the main window opens
 * with the test tree holding the default category.
 */
class ClientStartTest
{
	@Test
	void firstStartCreatesSchemaAndAdminReachesMainWindow() throws Exception
	{
		JFrame frame = ClientFixture.loggedIn();
		assertEquals(frame, StartupManager.getFrame());
		SearchTreeNode root = AppContext.mainFrame.getTestTree().getTree().getRootNode();
		assertEquals(1, root.getChildCount());
		assertEquals("Default", ((TreeNodeData) ((SearchTreeNode) root.getChildAt(0)).getUserObject()).getName());
	}
}
