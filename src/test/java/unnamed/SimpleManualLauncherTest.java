package unnamed;

import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xlauncher.LauncherHarness;
import com.zenrano.xlauncher.simple_manual.CSimpleManualLauncherGlobals;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * launchers/simple_manual.jar, loaded as the agent loads it, shows a test's description and
 * prerequisites, then one dialog per test case, read from the database; the person passes the
 * first test case and fails the second. Needs a display (xvfb-run) and the test database.
 */
class SimpleManualLauncherTest
{
	@Test
	void personPassesOneTestcaseAndFailsAnother() throws Throwable
	{
		int folder = ManualLauncherFixture.createDatabase("simple_manual.jar");
		int[] add = ManualLauncherFixture.insertTest(folder, "Add", "Checks the adder", "Switch the calculator on",
				"two and two", "Add two numbers", "Type 2+2", "4 is shown");
		int[] divide = ManualLauncherFixture.insertTest(folder, "Divide", "Checks the divider", "",
				"by zero", "Divide by zero", "Type 1/0", "an error is shown");

		LauncherHarness launcher = new LauncherHarness("simple_manual");
		CSimpleManualLauncherGlobals.setConnection(ManualLauncherFixture.testDatabase());

		ManualLauncherFixture person = new ManualLauncherFixture()
				.answer("Checks the adder", "continueButton", null)
				.answer("Switch the calculator on", "succeededButton", null)
				.answer("Type 2+2", "succeededButton", "4 shown");
		person.start();
		CReturnStatus passed = launcher.run(add[0], "Calc", "Add", "", new Vector<CAttribute>(), add[1], "two and two", "");
		person.check();
		LauncherHarness.assertResult(1, passed, "Testcase suceeded (4 shown)");

		person = new ManualLauncherFixture()
				.answer("Checks the divider", "continueButton", null)
				.answer("an error is shown", "failedButton", "no error");
		person.start();
		CReturnStatus failed = launcher.run(divide[0], "Calc", "Divide", "", new Vector<CAttribute>(), divide[1], "by zero", "");
		person.check();
		LauncherHarness.assertResult(2, failed, "Testcase failed (no error) or timeout expired");
		launcher.terminate();
	}
}
