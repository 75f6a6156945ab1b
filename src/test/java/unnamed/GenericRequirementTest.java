package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/**
 * A generic requirement (requirement.conf: Generic; ClientFixture) is a reference to an external id:
 * an empty id is refused, a numeric one is stored, and the reference is deleted from its panel.
 */
class GenericRequirementTest
{
	@Test
	void referenceIsCreatedAndDeleted() throws Exception
	{
		ClientFixture.beforeStart = () -> TrackerJobs.requirements("feature.requirement.selection=Generic");
		SutRequirementJobsTest.frame = ClientFixture.loggedIn();
		ServiceRegistry.getUserGroupDao().insertCompanyFolder("Web", "3", "2", "");
		SwingUtilities.invokeAndWait(() -> AppContext.mainFrame.reloadRequirementTree(false));
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Web");
		JDialog dialog = SutRequirementJobsTest.open(SutRequirementJobsTest.tip("create", "element.requirement"));
		SutRequirementJobsTest.submit(dialog, true);
		SutRequirementJobsTest.type(dialog, null, "4711");
		SutRequirementJobsTest.submit(dialog, false);
		assertEquals(List.of("4711"), SutRequirementJobsTest.names("table_req_generic", "external_id"));
		// the reference shows under its folder, named from the tracker
		NodeTreePanel2 tree = AppContext.mainFrame.getRequirementTree().getTree();
		SearchTreeNode reference = (SearchTreeNode) SutRequirementJobsTest.node(tree.getRootNode(), "Web").getChildAt(0);
		SwingUtilities.invokeAndWait(() -> tree.getTreeView().getTree().setSelectionPath(new javax.swing.tree.TreePath(reference.getPath())));
		SutRequirementJobsTest.submit(SutRequirementJobsTest.open(SutRequirementJobsTest.tip("delete", "element.requirement")), false);
		assertEquals(List.of(), SutRequirementJobsTest.names("table_req_generic", "external_id"));
	}
}
