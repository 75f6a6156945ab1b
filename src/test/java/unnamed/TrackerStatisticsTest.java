package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.Test;

/**
 * An external tracker's statistics (Mantis, its tables in the test database): the Update of a
 * project's statistics tab stores the snapshots its engine counts, and the tab charts them.
 */
class TrackerStatisticsTest
{
	@Test
	void projectSnapshotsOfMantisAreStoredAndCharted() throws Exception
	{
		ClientFixture.beforeStart = () -> TrackerJobs.bugTracking("feature.bugtracking.selection=Mantis", "database.name=" + ClientFixture.DATABASE);
		JFrame frame = ClientFixture.loggedIn();
		BaseTreePanel tree = AppContext.mainFrame.getDefectTree().getTree();
		TreeOperationsTest.select(AppContext.defectTabIndex, tree, ClientFixture.waitUntilFound(() -> TreeOperationsTest.node(tree, "Web shop")));
		String tab = AppContext.translator.getTerm("label.Statistics");
		JTabbedPane tabs = ClientFixture.waitUntilFound(() -> ClientFixture.find(frame, JTabbedPane.class, t -> t.indexOfTab(tab) >= 0));
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(tab)));
		ClientFixture.click(ClientFixture.button(frame, AppContext.translator.getTerm("button.update")));

		// one snapshot per kind: by assignee and by reporter, with severities and priorities, under the tracker's names
		List<String> stats = ClientFixture.column("SELECT stat FROM table_def_stat WHERE database_type = 3 AND container_type = 3 AND container = 'Web shop' ORDER BY type");
		assertEquals(4, stats.size());
		assertTrue(stats.get(0).contains("<user name=\"bob\">") && stats.get(0).contains("<status name=\"Assigned\">") && stats.get(0).contains("<severity name=\"Major\" nb=\"1\"/>"));
		assertTrue(stats.get(3).contains("<user name=\"alice\">") && stats.get(3).contains("<priority name=\"High\" nb=\"1\"/>"));
		ClientFixture.waitUntil(() -> ClientFixture.find(frame, ChartPanel.class) != null);
	}
}
