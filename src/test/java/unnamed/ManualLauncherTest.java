package unnamed;

import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xlauncher.LauncherHarness;
import com.zenrano.xlauncher.manual.CManualLauncherGlobals;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * launchers/manual.jar, loaded as the agent loads it, guides the person through a test read from
 * the database: description, prerequisites, test case description, then each step and its check;
 * the person passes the check of the first test case and fails that of the second. Needs a display
 * (xvfb-run) and the test database.
 */
class ManualLauncherTest
{
	@Test
	void personPassesOneCheckAndFailsAnother() throws Throwable
	{
		int folder = ManualLauncherFixture.createDatabase("manual.jar");
		int[] add = ManualLauncherFixture.insertTest(folder, "Add", "Checks the adder", "Switch the calculator on",
				"two and two", "Add two numbers", "Type 2+2", "4 is shown");
		int[] divide = ManualLauncherFixture.insertTest(folder, "Divide", "Checks the divider", "",
				"by zero", "Divide by zero", "Type 1/0", "an error is shown");

		LauncherHarness launcher = new LauncherHarness("manual");
		CManualLauncherGlobals.setConnection(ManualLauncherFixture.testDatabase());

		ManualLauncherFixture person = new ManualLauncherFixture()
				.answer("Checks the adder", "continueButton", null)
				.answer("Switch the calculator on", "succeededButton", null)
				.answer("Add two numbers", "continueButton", null)
				.answer("Type 2+2", "succeededButton", "typed")
				.answer("4 is shown", "yesButton", "4 shown");
		person.start();
		CReturnStatus passed = launcher.run(add[0], "Calc", "Add", "", new Vector<CAttribute>(), add[1], "two and two", "");
		person.check();
		LauncherHarness.assertResult(1, passed, "Testcase action: \"Type 2+2\" (typed)", "Testcase check: \"4 is shown\" (4 shown)");

		person = new ManualLauncherFixture()
				.answer("Checks the divider", "continueButton", null)
				.answer("Divide by zero", "continueButton", null)
				.answer("Type 1/0", "succeededButton", null)
				.answer("an error is shown", "noButton", "no error");
		person.start();
		CReturnStatus failed = launcher.run(divide[0], "Calc", "Divide", "", new Vector<CAttribute>(), divide[1], "by zero", "");
		person.check();
		LauncherHarness.assertResult(2, failed, "Testcase check: \"an error is shown\" (no error) or timeout expired");

		// skipping the test at the first of two alternative checks skips it (the timeout ends a second check)
		int[] multiply = ManualLauncherFixture.insertTestWithChecks(folder, "Multiply", "Checks the multiplier", "", "two by three",
				"Multiply two numbers", "Type 2 times 3", "<object type=\"operator\" operator=\"or\"><object type=\"check\" description=\"6 is shown\"/>"
				+ "<object type=\"check\" description=\"six is shown\"/></object>");
		Vector<CAttribute> timeout = new Vector<CAttribute>();
		timeout.add(new CAttribute((short) 2, "timeout testcases execution (ms)", "30000"));
		person = new ManualLauncherFixture().answer("Checks the multiplier", "continueButton", null)
				.answer("Multiply two numbers", "continueButton", null).answer("Type 2 times 3", "succeededButton", null)
				.answer("6 is shown", "nextTestButton", "later");
		person.start();
		CReturnStatus skipped = launcher.run(multiply[0], "Calc", "Multiply", "", timeout, multiply[1], "two by three", "");
		person.check();
		LauncherHarness.assertResult(15, skipped, "User skipped the current test (later)");
		launcher.terminate();
	}
}
