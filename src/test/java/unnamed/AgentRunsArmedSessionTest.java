package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The standard agent's job: a session armed for this agent, whose one test runs under the shell
 * launcher (launchers/shell.jar with a configuration of the "Shell" category), is run by the
 * agent's own start and polling loop, and the test case's stored result is success. The agent is
 * started as CAgentStandardMain/MainApp do, on the test database, with its log panel in a plain
 * container instead of a window. Runs in run/ (settings, jdbc/, launchers/).
 */
class AgentRunsArmedSessionTest
{
	@Test
	void agentRunsArmedSessionAndStoresSuccess(@TempDir Path root) throws Exception
	{
		AgentFixture agent = new AgentFixture(root, "xstudio.conf", "echo \"[Log] started with $1\" > log.txt\n"
				+ "if [ $((2 + 2)) -eq 4 ]; then echo '[Success] 2 + 2 = 4' >> log.txt; fi\n", "two and two", "Calc run", false);
		agent.start();
		agent.waitCompleted();
		assertEquals("1", AgentFixture.read("SELECT testcase_exec_result FROM table_case_exec WHERE case_id=?", agent.testcase));
	}
}
