package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Container;
import java.util.List;
import javax.swing.JDialog;
import org.junit.jupiter.api.Test;

/**
 * A generic defect (bugtracking.conf: Generic; ClientFixture) is a reference to an external id:
 * an empty id is refused, a numeric one is stored, shown and edited in its details (the tree shows
 * the new id), a taken one refused.
 */
class GenericDefectTest
{
	@Test
	void referenceIsCreatedShownAndEdited() throws Exception
	{
		ClientFixture.beforeStart = () -> AppContext.bugTrackingConfProperties = new com.zenrano.xcommon.CBugTrackingConfProperties(
				ClientFixture.settingsFile("bugtracking.conf", "feature.bugtracking.selection=Generic"));
		ClientFixture.loggedIn();
		Container defects = DefectJobsTest.tab("Defects");
		DefectJobsTest.createFolder(defects, "Root", "External");
		DefectJobsTest.select(defects, "External");
		JDialog dialog = DefectJobsTest.open(defects, "Create Defect", "");
		SutRequirementJobsTest.submit(dialog, true);
		SutRequirementJobsTest.type(dialog, null, "4711");
		SutRequirementJobsTest.submit(dialog, false);
		assertEquals(List.of("4711"), SutRequirementJobsTest.names("table_def_generic", "external_id"));
		DefectJobsTest.select(defects, "{4711}");
		SutRequirementJobsTest.type(defects, "4711", "4712");
		ClientFixture.click(ClientFixture.button(defects, "Submit"));
		assertEquals(List.of("4712"), SutRequirementJobsTest.names("table_def_generic", "external_id"));
		// the tree and the panel's header show the new id at once
		assertNotNull(TreeOperationsTest.node(AppContext.mainFrame.getDefectTree().getTree(), "{4712}"));
		assertNotNull(ClientFixture.waitUntilFound(() -> ClientFixture.find(defects, HeaderLabel.class, l -> l.getText().contains(">{4712}<"))));
		// an id already registered is refused
		DefectJobsTest.select(defects, "External");
		JDialog again = DefectJobsTest.open(defects, "Create Defect", "4712");
		SutRequirementJobsTest.submit(again, true);
		ClientFixture.click(ClientFixture.button(again, "Cancel"));
		assertEquals(List.of("4712"), SutRequirementJobsTest.names("table_def_generic", "external_id"));
	}
}
