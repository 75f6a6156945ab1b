package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/**
 * A generic requirement (requirement.conf: Generic; ClientFixture) is a reference to an external id:
 * an empty id is refused, a numeric one is stored, edited in its details and deleted from its panel.
 */
@org.junit.jupiter.api.TestMethodOrder(org.junit.jupiter.api.MethodOrderer.MethodName.class)
class GenericRequirementTest
{
	@org.junit.jupiter.api.BeforeAll
	static void specificationsInTheLifecycle()
	{
		ClientFixture.setting("feature.specification_in_lifecycle.enabled", "1");
	}

	@Test
	void referenceIsCreatedEditedAndDeleted() throws Exception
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
		SutRequirementJobsTest.type(SutRequirementJobsTest.frame, "4711", "4712");
		ClientFixture.click(ClientFixture.button(SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Details"), "Submit"));
		assertEquals(List.of("4712"), SutRequirementJobsTest.names("table_req_generic", "external_id"));
		SwingUtilities.invokeAndWait(() -> tree.getTreeView().getTree().setSelectionPath(new javax.swing.tree.TreePath(reference.getPath())));
		SutRequirementJobsTest.submit(SutRequirementJobsTest.open(SutRequirementJobsTest.tip("delete", "element.requirement")), false);
		assertEquals(List.of(), SutRequirementJobsTest.names("table_req_generic", "external_id"));
	}

	/** Runs after referenceIsCreatedEditedAndDeleted (method name order), which counts every reference. */
	@Test
	void specificationsTabTicksTheStoredLinksAndKeepsThemOnSubmit() throws Exception
	{
		ClientFixture.beforeStart = () -> TrackerJobs.requirements("feature.requirement.selection=Generic");
		SutRequirementJobsTest.frame = ClientFixture.loggedIn();
		AssociationWriter w = ServiceRegistry.getUserGroupDao();
		int requirement = w.insertGenericRequirement("4800", "" + w.insertCompanyFolder("Linked", "3", "2", ""));
		int auth = w.insertSpecification("" + w.insertCompanyFolder("Specs", "4", "2", ""), "Auth");
		w.insertSpecificationData("" + auth, "0", "", "10", "10", "1", "0");
		ClientFixture.update("INSERT INTO table_req_spec (requirement_id, specification_id) VALUES (?, ?)", requirement, auth);
		SwingUtilities.invokeAndWait(() -> {
			AppContext.mainFrame.reloadRequirementTree(false);
			AppContext.mainFrame.reloadSpecificationTree(false);
		});
		SutRequirementJobsTest.select(AppContext.requirementTabIndex, AppContext.mainFrame::getRequirementTree, "Linked");
		NodeTreePanel2 tree = AppContext.mainFrame.getRequirementTree().getTree();
		SearchTreeNode reference = (SearchTreeNode) SutRequirementJobsTest.node(tree.getRootNode(), "Linked").getChildAt(0);
		SwingUtilities.invokeAndWait(() -> tree.getTreeView().getTree().setSelectionPath(new javax.swing.tree.TreePath(reference.getPath())));
		SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "label.Coverage");
		java.awt.Container specs = SutRequirementJobsTest.tab(SutRequirementJobsTest.frame, "element.Specifications");
		TreeTable covered = ClientFixture.waitUntilFound(() -> ClientFixture.find(specs, TreeTable.class));
		List<String> ticked = new java.util.ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (java.util.Enumeration e = ((SearchTreeNode) covered.getTree().getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
				SearchTreeNode n = (SearchTreeNode) e.nextElement();
				if (n.isLeaf() && ((TreeNodeData) n.getUserObject()).getSelectState() == 2) ticked.add(((TreeNodeData) n.getUserObject()).getName());
			}
		});
		assertEquals(List.of("Auth"), ticked);
		ClientFixture.click(ClientFixture.button(specs, "Submit"));
		assertEquals(List.of("" + auth), ClientFixture.column("SELECT specification_id FROM table_req_spec WHERE requirement_id = ?", requirement));
	}
}
