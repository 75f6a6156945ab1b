/*
 * Checks the XML fragment that the user DAO builds for defect 77 against the XPaths the mail
 * threads read. Users, a defect with two revisions, an assignee and a copy recipient are inserted
 * straight into the tables. The fragment is then wrapped in a properties element, parsed and read
 * back. Names holding & and < must come out as the same text, so the fragment has to stay
 * well-formed XML.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrano.xcommon.CXmlDocumentFactory;
import java.sql.Connection;
import java.sql.Statement;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The defect data the notification mails read (id, name, status of the latest revision, reporter,
 * assignees, people in copy), read back with the XPaths of the mail threads.
 */
class DefectMailRecipientsTest
{
	@Test
	void recipientsComeAsTheXmlTheMailThreadsRead() throws Exception
	{
		// The user inserts copy folder_id from the admin row; with no such row they insert nothing
		// and the assertions below fail.
		DatabaseSetupTest.createDatabase();
		Connection c = AppContext.connectionPool.getConnection();
		try (Statement st = c.createStatement()) {
			// The & in this name and the <...> in the defect name below only read back intact if
			// the fragment escapes them.
			st.execute("INSERT INTO table_user (user_id, user_name, folder_id, user_email) SELECT 901, 'Ann & Co', folder_id, 'ann@x.org' FROM table_user WHERE user_name = 'admin'");
			st.execute("INSERT INTO table_user (user_id, user_name, folder_id, user_email) SELECT 902, 'Bob', folder_id, 'bob@x.org' FROM table_user WHERE user_name = 'admin'");
			st.execute("INSERT INTO table_def_int (defect_id, folder_id, defect_name, reporter) SELECT 77, folder_id, 'Sum <wrong>', 901 FROM table_user WHERE user_id = 901");
			// There are two revisions with statuses 1 and 3, and the expected status 3 is the one
			// of revision 2, the latest.
			st.execute("INSERT INTO table_def_int_data (defect_id, status, revision) VALUES (77, 1, 1), (77, 3, 2)");
			st.execute("INSERT INTO table_def_int_assigned_to VALUES (77, 902)");
			st.execute("INSERT INTO table_def_int_ccemails VALUES (77, 901)");
		} finally {
			// The connection goes back to the pool even when an insert throws.
			AppContext.connectionPool.freeConnection(c);
		}
		// The fragment is concatenated inside a properties element, which gives it one root for
		// the parser and matches the properties/ paths below.
		Document d = CXmlDocumentFactory.createXMLDoc("<properties>" + ServiceRegistry.getUserDao().findEmailRecipients("77") + "</properties>");
		assertEquals("77", CXmlDocumentFactory.getNodeStringValueFromXPath(d, "properties/id"));
		assertEquals("Sum <wrong>", CXmlDocumentFactory.getNodeStringValueFromXPath(d, "properties/name"));
		assertEquals(3, CXmlDocumentFactory.getNodeShortValueFromXPath(d, "properties/status"));
		// User 901 is both reporter and copy recipient and 902 is the assignee, so the reporter's
		// name and the cc email come from the same user.
		assertEquals("Ann & Co", CXmlDocumentFactory.getNodeStringValueFromXPath(d, "properties/reporter/@name"));
		assertEquals("bob@x.org", CXmlDocumentFactory.getNodeStringValueFromXPath(d, "properties/assignedTo/@email"));
		assertEquals("ann@x.org", CXmlDocumentFactory.getNodeStringValueFromXPath(d, "properties/cc/@email"));
	}
}
