package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenrano.xcommon.CApplicationConfProperties;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/**
 * The desktop client starts on an empty database (xstudio_test, made by .ci/mariadb.sh, with the
 * other settings of run/xstudio.conf): it creates the schema, the user confirms the creation
 * notice, logs in as admin in the login dialog, and the main window opens with the test tree
 * holding the default category. Needs a display; runs with run/ as working directory.
 */
class ClientStartTest
{
	@Test
	void firstStartCreatesSchemaAndAdminReachesMainWindow() throws Exception
	{
		assumeTrue(!GraphicsEnvironment.isHeadless(), "needs a display");
		File conf = File.createTempFile("xstudio", ".conf");
		conf.deleteOnExit();
		Files.copy(new File("xstudio.conf").toPath(), conf.toPath(), StandardCopyOption.REPLACE_EXISTING);
		ClientMain.loadConfiguration();
		AppContext.settings = new CApplicationConfProperties(conf.getPath());
		AppContext.settings.setName("xstudio_test");
		emptyDatabase(AppContext.settings);

		Thread client = new Thread(ClientMain::start, "client start");
		client.setDaemon(true);
		client.start();

		// the notice before the schema is created (modal, on the start thread), then the login dialog
		JDialog notice = (JDialog) waitFor(w -> w instanceof JDialog && find(w, JOptionPane.class) != null);
		click(find(notice, AbstractButton.class));
		JDialog login = (JDialog) waitFor(w -> w instanceof JDialog && find(w, JPasswordField.class) != null);
		SwingUtilities.invokeAndWait(() -> {
			find(login, JTextField.class, f -> !(f instanceof JPasswordField)).setText("admin");
			find(login, JPasswordField.class).setText("password");
		});
		click(find(login, AbstractButton.class, b -> "Submit".equals(b.getText())));

		JFrame frame = (JFrame) waitFor(w -> w instanceof JFrame && ((JFrame) w).getTitle().contains("Logged In: admin"));
		assertEquals(frame, StartupManager.getFrame());
		SearchTreeNode root = AppContext.mainFrame.getTestTree().getTree().getRootNode();
		assertEquals(1, root.getChildCount());
		assertEquals("Default", ((TreeNodeData) ((SearchTreeNode) root.getChildAt(0)).getUserObject()).getName());
	}

	private static void emptyDatabase(CApplicationConfProperties conf) throws Exception
	{
		String url = conf.getTemplate().replaceFirst("database_server", conf.getServer()).replaceFirst("database_name", conf.getName());
		DatabaseSetupTest.dropTables(url, conf.getUsername(), conf.getPassword());
	}

	/** The first showing window that matches, waiting up to a minute. */
	private static Window waitFor(Predicate<Window> match) throws InterruptedException
	{
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && match.test(w)) return w;
			Thread.sleep(100);
		}
		throw new AssertionError("window not shown");
	}

	private static <T extends Component> T find(Container in, Class<T> type)
	{
		return find(in, type, c -> true);
	}

	private static <T extends Component> T find(Container in, Class<T> type, Predicate<T> match)
	{
		for (Component c : in.getComponents()) {
			if (type.isInstance(c) && match.test(type.cast(c))) return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, match);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void click(AbstractButton button) throws Exception
	{
		assertNotNull(button);
		assertTrue(button.isEnabled());
		SwingUtilities.invokeAndWait(button::doClick);
	}
}
