package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Path;
import org.snmp4j.smi.OID;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A monitored session (AG4): the agent runs a session armed for it, as in AgentRunsArmedSessionTest,
 * whose monitoring agent it is, with the server named "localhost" monitored; its SNMP agent
 * (Debian's snmpd with stubs/snmp/snmpd.conf, started here when it is installed) answers the
 * HOST-RESOURCES-MIB, and the samples are stored in table_monitored_results.
 */
class AgentMonitorsSessionTest
{
	@Test
	void monitoredSessionStoresSnmpSamples(@TempDir Path root) throws Exception
	{
		assumeTrue(new File("/usr/sbin/snmpd").exists(), "needs snmpd");
		Process snmpd = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-Lo", "-C", "-c", "../stubs/snmp/snmpd.conf").redirectErrorStream(true)
				.redirectOutput(root.resolve("snmpd.log").toFile()).start();
		// snmpd answers the processor loads once it has measured them for a minute
		SnmpManager probe = new SnmpManager("0", "localhost", 161);
		for (int i = 0; i < 120 && probe.walkSubtree(new OID("1.3.6.1.2.1.25.3.3.1.2")).isEmpty(); i++)
			Thread.sleep(1000);
		probe.close();
		AgentFixture agent = new AgentFixture(root, "xstudio.conf", "echo \"[Log] started with $1\" > log.txt\n"
				+ "sleep 5; echo '[Success] done' >> log.txt\n", "two and two", "Calc run", true);
		agent.start();
		try {
			agent.waitCompleted();
		} finally {
			snmpd.destroy();
		}
		assertTrue(Integer.parseInt(AgentFixture.read("SELECT COUNT(*) FROM table_monitored_results r, table_monitor m WHERE r.monitor_id=m.monitor_id"
				+ " AND m.campaign_session_id=?", agent.session)) > 0);
	}
}
