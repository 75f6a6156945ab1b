package unnamed;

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
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The client as the job tests drive it: started once per test JVM from run/ on an emptied test
 * database (xstudio_test, or the one named by the system property xstudio.test.database), the
 * creation notice confirmed and admin logged in through the login dialog; then finding and
 * clicking the real components, and reading the database. Needs a display.
 */
final class ClientFixture
{
	static final String DATABASE = System.getProperty("xstudio.test.database", "xstudio_test");
	private static JFrame frame;
	private static String url;
	/** Read once before the client starts: the settings decrypt the password with a cipher the client's threads share. */
	private static String user, password;
	private static final StringBuilder settings = new StringBuilder();
	/** Run by loggedIn() after the settings are read and the test database emptied, before the client starts. */
	static java.util.concurrent.Callable<?> beforeStart = () -> null;

	private ClientFixture()
	{
	}

	/** The main window with admin logged in, the client started on the first call. */
	static synchronized JFrame loggedIn() throws Exception
	{
		assumeTrue(!GraphicsEnvironment.isHeadless(), "needs a display");
		if (frame != null) return frame;
		File conf = File.createTempFile("xstudio", ".conf");
		conf.deleteOnExit();
		Files.copy(new File("xstudio.conf").toPath(), conf.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.write(conf.toPath(), settings.toString().getBytes(), StandardOpenOption.APPEND);
		ClientMain.loadConfiguration();
		AppContext.settings = new CApplicationConfProperties(conf.getPath());
		AppContext.settings.setName(DATABASE);
		CApplicationConfProperties s = AppContext.settings;
		url = s.getTemplate().replaceFirst("database_server", s.getServer()).replaceFirst("database_name", DATABASE);
		user = s.getUsername();
		password = s.getPassword();
		DatabaseSetupTest.dropTables(url, user, password);
		beforeStart.call();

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
		frame = (JFrame) waitFor(w -> w instanceof JFrame && ((JFrame) w).getTitle().contains("Logged In: admin"));
		return frame;
	}

	/** Logs off through the File menu and logs a user in through the login dialog; the new main window. */
	static synchronized JFrame logInAs(String user, String password) throws Exception
	{
		javax.swing.JMenuBar bar = find(loggedIn(), javax.swing.JMenuBar.class);
		for (int i = 0; i < bar.getMenuCount(); i++)
			for (Component c : bar.getMenu(i).getMenuComponents())
				if (c instanceof javax.swing.JMenuItem && AppContext.translator.getTerm("menu.file.Logoff").equals(((javax.swing.JMenuItem) c).getText())) click((javax.swing.JMenuItem) c);
		JDialog login = (JDialog) waitFor(w -> w instanceof JDialog && find(w, JPasswordField.class) != null);
		SwingUtilities.invokeAndWait(() -> {
			find(login, JTextField.class, f -> !(f instanceof JPasswordField)).setText(user);
			find(login, JPasswordField.class).setText(password);
		});
		click(find(login, AbstractButton.class, b -> "Submit".equals(b.getText())));
		frame = (JFrame) waitFor(w -> w instanceof JFrame && ((JFrame) w).getTitle().contains("Logged In: " + user));
		return frame;
	}

	/** A copy of a settings file of run/ with the given "key=value" lines set. */
	static String settingsFile(String name, String... lines) throws Exception
	{
		File copy = File.createTempFile(name, ".conf");
		copy.deleteOnExit();
		Files.copy(new File(name).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.write(copy.toPath(), String.join("\n", lines).concat("\n").getBytes(), java.nio.file.StandardOpenOption.APPEND);
		return copy.getPath();
	}

	/** The first showing window that matches, waiting up to a minute. */
	static Window waitFor(Predicate<Window> match) throws InterruptedException
	{
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && match.test(w)) return w;
			Thread.sleep(100);
		}
		throw new AssertionError("window not shown");
	}

	/** A setting the client starts with, in place of the one in run/xstudio.conf; before loggedIn(). */
	static void setting(String key, String value)
	{
		settings.append('\n').append(key).append('=').append(value).append('\n');
	}

	/** Waits up to a minute for a condition. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException
	{
		waitUntilFound(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
	}

	/**
	 * Waits up to a minute for a lookup to find something, and hands back what it found: the caller
	 * reads that, not a second lookup, which may come while the panel is being refilled. A lookup
	 * read off the event thread while a panel is rebuilt may throw; that counts as not yet found.
	 */
	static <T> T waitUntilFound(java.util.function.Supplier<T> lookup) throws InterruptedException
	{
		for (int i = 0; i < 600; i++) {
			try {
				T found = lookup.get();
				if (found != null) return found;
			} catch (RuntimeException rebuilding) {
				// not yet
			}
			Thread.sleep(100);
		}
		throw new AssertionError("condition not reached");
	}

	static <T extends Component> T find(Container in, Class<T> type)
	{
		return find(in, type, c -> true);
	}

	/** The first showing component of a type that matches, depth first. */
	static <T extends Component> T find(Container in, Class<T> type, Predicate<T> match)
	{
		for (Component c : in.getComponents()) {
			if (type.isInstance(c) && c.isShowing() && match.test(type.cast(c))) return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, match);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The showing button whose text or tooltip is the given one. */
	static AbstractButton button(Container in, String textOrTip)
	{
		return find(in, AbstractButton.class, b -> textOrTip.equals(b.getText()) || textOrTip.equals(b.getToolTipText()));
	}

	/** Waits up to a minute for the button (text or tooltip) to show enabled, and hands it back. */
	static AbstractButton enabledButton(Container in, String textOrTip) throws InterruptedException
	{
		return waitUntilFound(() -> java.util.Optional.ofNullable(button(in, textOrTip)).filter(AbstractButton::isEnabled).orElse(null));
	}

	static void click(AbstractButton button) throws Exception
	{
		assertNotNull(button);
		assertTrue(button.isEnabled());
		SwingUtilities.invokeAndWait(button::doClick);
	}

	/** Clicks a button that opens a modal dialog: the click is queued, not waited for. */
	static void clickLater(AbstractButton button)
	{
		assertNotNull(button);
		assertTrue(button.isEnabled());
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Runs an update on the test database; the number of rows changed. */
	static int update(String sql, Object... params) throws Exception
	{
		try (Connection c = DriverManager.getConnection(url, user, password); PreparedStatement st = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
			return st.executeUpdate();
		}
	}

	/** The values of the first column of a query on the test database. */
	static List<String> column(String sql, Object... params) throws Exception
	{
		List<String> values = new ArrayList<>();
		try (Connection c = DriverManager.getConnection(url, user, password); PreparedStatement st = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
			ResultSet rs = st.executeQuery();
			while (rs.next()) values.add(rs.getString(1));
		}
		return values;
	}
}
