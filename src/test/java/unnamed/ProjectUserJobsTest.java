package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.ClientFixture.*;
import static unnamed.DefectJobsTest.*;

import java.awt.Container;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Project, task, sprint and user jobs through the client. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProjectUserJobsTest
{
	@Test
	@Order(1)
	void createsAProjectWithATaskAndASprint() throws Exception
	{
		Container projects = tab("Projects");
		createFolder(projects, "Root", "Main");
		select(projects, "Main");
		click(button(open(projects, "Create Project", "Alpha"), "Submit"));
		assertEquals(1, column("SELECT project_id FROM table_project WHERE project_name = 'Alpha'").size());
		select(projects, "Alpha");
		JDialog sprint = open(projects, "Create Sprint", "Sprint 1");
		click(button(sprint, "Submit"));
		assertEquals(1, column("SELECT sprint_id FROM table_sprint WHERE sprint_name = 'Sprint 1'").size());
		select(projects, "Default tasks container");
		JDialog task = open(projects, "Create Task", "Task 1");
		click(button(task, "Submit"));
		assertEquals(1, column("SELECT task_id FROM table_task WHERE task_name = 'Task 1'").size());
	}

	@Test
	@Order(2)
	void editsASprint() throws Exception
	{
		Container projects = tab("Projects");
		select(projects, "Sprint 1");
		SwingUtilities.invokeAndWait(() -> find(projects, JTextField.class, f -> "Sprint 1".equals(f.getText())).setText("Sprint one"));
		click(button(projects, "Submit"));
		assertEquals(1, column("SELECT sprint_id FROM table_sprint WHERE sprint_name = 'Sprint one'").size());
		assertEquals(2, column("SELECT user_id FROM table_change WHERE type = 28 AND user_id = 10").size());
	}
}
