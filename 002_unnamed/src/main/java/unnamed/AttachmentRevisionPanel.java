/*
 * Builds a panel with a toolbar above a read-only table of an attachment's revisions, and
 * downloads or opens the revisions selected in it. The table columns come from the XML
 * presentation string, and the rows come from the source node given to either constructor. Both
 * constructors set the source node and object type before calling buildUi, because the table is
 * built from them. saveRevisions and openRevisions read each selected row's id and revision number
 * and turn the revision into a prefix. They then ask the database service to download the file
 * from the table named by the object type, showing a localized SQL error dialog for any row that
 * fails.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.CMutableBoolean;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Panel listing the revisions of an attachment, allowing to download or
 * open them.
 * 
 */
public class AttachmentRevisionPanel extends BasePanel implements
		AppConstants {

	/**
	 * Column order matters: saveRevisions and openRevisions read model column 0 as the id and
	 * column 1 as an Integer revision, which matches the integer type declared here. The id column
	 * has an empty title and a width of 1 in every size attribute. Titles are looked up in the
	 * dictionary once, when the class is initialized.
	 */
	static final String presentationXml = "<Presentation>"
			+ "<Type name=\"attachments\" nodeName=\"object\" detailsEnabled=\"false\">"
			+ "<Column name=\"\"                                                             preferedSize=\"1\"    minimumSize=\"1\"   maximumSize=\"1\"     readOnly=\"true\" sourceAttribute=\"id\"             type=\"integer\"></Column>"
			+ "<Column name=\""
			+ AppContext.dictionary.getTerm("label.Revision")
			+ "\" preferedSize=\"50\"   minimumSize=\"20\"  maximumSize=\"1000\"  readOnly=\"true\" sourceAttribute=\"revision\"       type=\"integer\"></Column>"
			+ "<Column name=\""
			+ AppContext.dictionary.getTerm("label.Date")
			+ "\" preferedSize=\"110\"  minimumSize=\"20\"  maximumSize=\"2000\"  readOnly=\"true\" sourceAttribute=\"dateSubmitted\"  type=\"string\"></Column>"
			+ "<Column name=\""
			+ AppContext.dictionary.getTerm("label.Size")
			+ "\" preferedSize=\"70\"   minimumSize=\"20\"  maximumSize=\"1000\"  readOnly=\"true\" sourceAttribute=\"size\"           type=\"integer\"></Column>"
			+ "<Column name=\""
			+ AppContext.dictionary.getTerm("label.Author")
			+ "\" preferedSize=\"100\"  minimumSize=\"20\"  maximumSize=\"3000\"  readOnly=\"true\" sourceAttribute=\"lastAuthor\"     type=\"string\"></Column>"
			+ "</Type>" + "</Presentation>";

	/**
	 * Built in buildUi and placed at the top of the panel.
	 */
	ToolBarPanel toolbar;

	/** The resource list panel panel. */
	private ChartSection table;
	
	/** Source node for resources. */
	private final Node sourceNode;
	
	/** Type of attached object. */
	private final short objectType;

	/**
	 * Constructor
	 */
	public AttachmentRevisionPanel(ItemDetailsPanel9 me, Node theNode) {

		super(me);

		this.sourceNode = theNode;

		// Fixed here, while the other constructor copies the type from the owning attachments
		// panel.
		objectType = 3;

		CTraceUtils.trace((short) 3, true, "[disp att rev  ]  ", "disp panel list constructed from CPanel");

		// Must run after sourceNode is set, since the chart section is built from it.
		buildUi();
	}
	
	/**
	 * Constructor
	 */
	public AttachmentRevisionPanel(AttachmentsPanel me, Node theNode) {

		// The parent comes from the attachments panel's own parent, so this panel shares it.
		super(me.getParent2());

		this.sourceNode = theNode;

		objectType = me.getObjectType();

		CTraceUtils.trace((short) 3, true, "[disp att rev  ]  ", "disp panel list constructed from CDispPanel");

		buildUi();
	}
	
	private void buildUi() {
		
		// All 17 entries start at zero. Entry 13 gets 1024, plus 2048 unless the current view is
		// 3, giving 3072 in that case.
		long availables[] = new long[17];
		availables[13] += 1024L;
		if (AppContext.currentView != 3)
			availables[13] = availables[13]
					+ 2048L;
		toolbar = new ToolBarPanel(this, availables,
				false);

		// The string has no prolog, so the document's first child is the Presentation element
		// passed to the chart section.
		org.w3c.dom.Document doc = CXmlDocumentFactory.createXMLDoc(presentationXml);
		Node presentation = doc.getFirstChild();
		
		table = new ChartSection(parent, null, presentation, sourceNode);

		// adding the listener to update the deletion button
		table.getTablePanel().getTable().getSelectionModel().addListSelectionListener(
				new SelectionButtonStateListener(this));

		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);

		panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
		panel.add(table.getPanel2(), BorderLayout.CENTER);
	}
	

	/**
	 * Downloads all selected revisions.
	 */
	public void saveRevisions() {

		// A single flag object is reused for every download in the loop.
		CMutableBoolean toDelete = new CMutableBoolean();
		// gets selected rows
		int selectedRows[] = table.getTablePanel().getTable()
				.getSelectedRows();

		int firstObjectIndex;
		String objectId;
		int revision;
		String previousRev;

		// An empty selection does nothing.
		if (selectedRows.length > 0) {

			// iterates through the selected rows one by one.
			for (int counter = 0; counter < selectedRows.length; counter++) {

				firstObjectIndex = selectedRows[counter];

				// fill all panels infos from current model info
				objectId = ""
						+ table.getTablePanel().getModel().getValueAt(
								firstObjectIndex, 0);
				// This cast sits outside the try, so a non-Integer value in column 1 throws
				// instead of showing the error dialog.
				revision = ((Integer)table.getTablePanel().getModel().getValueAt(
						firstObjectIndex, 1)).intValue();
				// For example, revision 4 gives the prefix "r4_".
				previousRev = "r" + revision + "_";

				// retrieve file from database
				try {
					// The returned file is not used here. A failure on one row shows the dialog,
					// and the loop goes on to the next row.
					ServiceLocator.getDatabaseService().downloadFile(
							TestNode.tableName(objectType), objectId, false, null,
									previousRev, toDelete);

				} catch (Exception s) {
					CUtils.showErrorMessage(this.panel, AppContext.dictionary
							.getTerm("error.title.Sql_error"), AppContext.dictionary
							.getTerm("error.content.Sql_error"), AppContext.dictionary
							.getTerm("error.resolution.Check_sql_access"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Downloads then opens all selected revisions.
	 */
	public void openRevisions() {

		File fileToOpen = null;
		CMutableBoolean toDelete = new CMutableBoolean();
		// gets selected rows
		int selectedRows[] = table.getTablePanel().getTable()
				.getSelectedRows();

		int firstObjectIndex;
		String objectId;
		int revision;
		String previousRev;

		if (selectedRows.length > 0) {

			// iterates through the selected rows one by one.
			for (int counter = 0; counter < selectedRows.length; counter++) {

				firstObjectIndex = selectedRows[counter];

				// fill all panels infos from current model info
				objectId = ""
						+ table.getTablePanel().getModel().getValueAt(
								firstObjectIndex, 0);
				revision = ((Integer)table.getTablePanel().getModel().getValueAt(
						firstObjectIndex, 1)).intValue();
				previousRev = "r" + revision + "_";

				// retrieve file from database
				try {
					// The result decides below whether the file is opened or reported as missing.
					fileToOpen = ServiceLocator.getDatabaseService().downloadFile(
							TestNode.tableName(objectType), objectId, false, null,
							previousRev, toDelete);
				} catch (Exception s) {
					CUtils.showErrorMessage(this.panel, AppContext.dictionary
							.getTerm("error.title.Sql_error"), AppContext.dictionary
							.getTerm("error.content.Sql_error"), AppContext.dictionary
							.getTerm("error.resolution.Check_sql_access"),
							JOptionPane.ERROR_MESSAGE);
					// Skips the null check and the open for this row only.
					continue;
				}

				/**
				 * no file is found
				 */
				if (fileToOpen == null) {
					// A null download is reported with the same SQL error text as an exception.
					CUtils.showErrorMessage(this.panel, AppContext.dictionary
							.getTerm("error.title.Sql_error"), AppContext.dictionary
							.getTerm("error.content.Sql_error"), AppContext.dictionary
							.getTerm("error.resolution.Check_sql_access"),
							JOptionPane.ERROR_MESSAGE);
				}

				// download attached file and open it
				else {
					// Each row that downloads successfully is opened in turn.
					CUtils.openFile(fileToOpen);
				}
			}
		}

	}

}
