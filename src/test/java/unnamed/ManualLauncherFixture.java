package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xagent.launcher.dialog.CDialogFrame;
import com.zenrano.xcommon.CApplicationConfProperties;
import com.zenrano.xcommon.CLocalization;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * For the manual launchers' tests (under Xvfb, in run/): the test database with a test and its
 * test case stored through the client's writer, and the person at the launcher's window, who
 * answers from its own thread while the launcher waits: when a showing window holds a text and
 * awaits an answer, types the comment next to the button and presses it (named by its field, action
 * command or text) on the event thread.
 */
final class ManualLauncherFixture extends Thread
{
	private final List<String[]> answers = new ArrayList<>();
	private volatile Throwable failure;

	/** Fresh schema in xstudio_test, connected as the agent connects to it; the category folder id. */
	static int createDatabase(String jarName) throws Exception
	{
		DatabaseSetupTest.createDatabase();
		AppContext.settings = new CApplicationConfProperties("xstudio.conf");
		AppContext.settings.setName("xstudio_test");
		AppContext.translator = new CLocalization(ClientMain.LOCALIZATION_BUNDLE, "en", "US");
		AppContext.databaseType = 1;
		assertEquals(DatabaseSetup.STATUS_OK, DatabaseSetup.connectMainDatabase());
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		return w.insertCategoryFolder("Manual tests", "5", "" + w.insertCategory("Manual", "", jarName), "");
	}

	/** A connection to the test database, for the launcher's own connection (which xstudio.conf points at xstudio). */
	static Connection testDatabase() throws Exception
	{
		CApplicationConfProperties conf = new CApplicationConfProperties("xstudio.conf");
		return DriverManager.getConnection(conf.getTemplate().replaceFirst("database_server", conf.getServer())
				.replaceFirst("database_name", "xstudio_test"), conf.getUsername(), conf.getPassword());
	}

	/** Stores a test with one test case whose procedure has one step; returns {test id, test case id}. */
	static int[] insertTest(int folder, String name, String description, String prerequisites, String testcase,
			String testcaseDescription, String step, String check)
	{
		return insertTestWithChecks(folder, name, description, prerequisites, testcase, testcaseDescription, step,
				"<object type=\"check\" description=\"" + check + "\"/>");
	}

	/** As insertTest, with the step's checks given as XML (check and operator objects). */
	static int[] insertTestWithChecks(int folder, String name, String description, String prerequisites, String testcase,
			String testcaseDescription, String step, String checks)
	{
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		int test = w.insertTest(name, "0", "10", "10", "" + folder);
		w.insertTestContent("" + test, "1", "Calc", description, prerequisites, "", "1");
		int id = w.insertTestCase("1", testcase, "0", "1", "" + test);
		String steps = "<object type=\"root\"><object type=\"step\" description=\"" + step + "\"><object type=\"checks\">"
				+ checks + "</object></object></object>";
		w.affectTestCaseContent("" + id, "" + w.insertTestCaseContent(steps, testcaseDescription, "", "1", "1"));
		return new int[] {test, id};
	}

	/** The next answer: when a window shows text, type the comment (if any) and press the button field. */
	ManualLauncherFixture answer(String text, String button, String comment)
	{
		answers.add(new String[] {text, button, comment});
		return this;
	}

	@Override
	public void run()
	{
		try {
			for (String[] answer : answers) {
				long end = System.currentTimeMillis() + 30000;
				boolean[] done = {false};
				while (!done[0]) {
					assertTrue(System.currentTimeMillis() < end, "no window awaits an answer with \"" + answer[0] + "\"");
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(() -> done[0] = press(answer[0], answer[1], answer[2]));
				}
			}
		} catch (Throwable e) {
			failure = e;
		}
	}

	/** Waits for the person to have given every answer. */
	void check() throws Throwable
	{
		join(60000);
		if (failure != null)
			throw failure;
		assertTrue(!isAlive(), "the person is still waiting");
	}

	private static boolean press(String text, String buttonField, String comment)
	{
		for (Window window : Window.getWindows()) {
			if (!window.isShowing() || !texts(window, new StringBuilder()).toString().contains(text)
					|| window instanceof CDialogFrame && ((CDialogFrame) window).getButtonPressed() != -1)
				continue;
			AbstractButton button = field(window, buttonField) instanceof AbstractButton ? (AbstractButton) field(window, buttonField) : button(window, buttonField);
			if (button == null || !button.isShowing() || !button.isEnabled())
				continue;
			for (Container around = button.getParent(); comment != null; around = around.getParent()) {
				JTextComponent field = editable(around);
				if (field != null) {
					field.setText(comment);
					break;
				}
			}
			button.doClick();
			return true;
		}
		return false;
	}

	/** The button with this action command or text. */
	private static AbstractButton button(Component component, String name)
	{
		if (component instanceof AbstractButton && (name.equals(((AbstractButton) component).getActionCommand()) || name.equals(((AbstractButton) component).getText())))
			return (AbstractButton) component;
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				if (button(child, name) != null)
					return button(child, name);
		return null;
	}

	/** The first editable text field in a container: the comment next to a button. */
	private static JTextComponent editable(Component component)
	{
		if (component instanceof JTextComponent && ((JTextComponent) component).isEditable())
			return (JTextComponent) component;
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				if (editable(child) != null)
					return editable(child);
		return null;
	}

	private static StringBuilder texts(Component component, StringBuilder all)
	{
		try {
			if (component instanceof JLabel)
				all.append(((JLabel) component).getText()).append('\n');
			else if (component instanceof AbstractButton)
				all.append(((AbstractButton) component).getText()).append('\n');
			else if (component instanceof JTextComponent)
				all.append(((JTextComponent) component).getDocument().getText(0, ((JTextComponent) component).getDocument().getLength())).append('\n');
		} catch (javax.swing.text.BadLocationException e) {
			throw new IllegalStateException(e);
		}
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				texts(child, all);
		return all;
	}

	private static Object field(Object owner, String name)
	{
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}
}
