/*
 * Shows the stored revisions of one attachment as a read-only table and lets the user download or
 * open the selected revisions. The constructors record the result XML node and a node type, then
 * initPanel builds the toolbar. It parses presentationXml into the column layout for ListPanel and
 * stacks the toolbar above the list in panel. downloadSelected and openSelected both read the
 * record id and revision from the selected table rows. They pass these, with the table name
 * derived from nodeType, to the user DAO's downloadAttachment.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.CMutableBoolean;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class AttachmentRevisionsPanel extends NodeSubPanel implements AppConstants{
	/**
	 * Column layout for ListPanel: a one-pixel id column (column 0), then revision (column 1),
	 * date, size and author. The headers are translated once, when the class is initialised,
	 * because this is a static final field.
	 */
	static final String presentationXml =
			"<Presentation><Type name=\"attachments\" nodeName=\"object\" detailsEnabled=\"false\">" +

			"<Column name=\"\"                                                             preferedSize=\"1\"    minimumSize=\"1\"   maximumSize=\"1\"     readOnly=\"true\" sourceAttribute=\"id\"             type=\"integer\"></Column>" +
			"<Column name=\"" + AppContext.translator.getTerm("label.Revision") + "\" preferedSize=\"50\"   minimumSize=\"20\"  maximumSize=\"1000\"  readOnly=\"true\" sourceAttribute=\"revision\"       type=\"integer\"></Column>" +
			"<Column name=\"" + AppContext.translator.getTerm( "label.Date") + "\" preferedSize=\"110\"  minimumSize=\"20\"  maximumSize=\"2000\"  readOnly=\"true\" sourceAttribute=\"dateSubmitted\"  type=\"string\"></Column>" +
			"<Column name=\"" + AppContext.translator.getTerm( "label.Size") + "\" preferedSize=\"70\"   minimumSize=\"20\"  maximumSize=\"1000\"  readOnly=\"true\" sourceAttribute=\"size\"           type=\"integer\"></Column>" +
			"<Column name=\"" + AppContext.translator.getTerm( "label.Author") + "\" preferedSize=\"100\"  minimumSize=\"20\"  maximumSize=\"3000\"  readOnly=\"true\" sourceAttribute=\"lastAuthor\"     type=\"string\"></Column>" +
			"</Type>" +
			"</Presentation>";
	ToolbarPanel toolBar;
	private ListPanel listPanel;
	private final Node xmlNode;
	/**
	 * Chooses the attachment table through TreeNodeData.tableNameForType when downloading; the
	 * first constructor fixes it at 3 and the second takes it from the attachment's subtype code.
	 */
	private final short nodeType;

	public AttachmentRevisionsPanel(DocumentDetailsPanel argAttachmentPanelModel, Node xmlResultNode) {
		super(argAttachmentPanelModel);
		xmlNode = xmlResultNode;
		nodeType = 3;

		CTraceUtils.trace((short) 3,
				true,
				"[" + "disp att rev  " + "]  ",
				"disp panel list constructed from CPanel");
		initPanel();
	}

	public AttachmentRevisionsPanel(AttachmentPanel argAttachment, Node xmlResultNode) {
		super(argAttachment.getNodePanel());
		xmlNode = xmlResultNode;
		nodeType = argAttachment.getSubtypeCode();

		CTraceUtils.trace((short) 3,
				true,
				"[" + "disp att rev  " + "]  ",
				"disp panel list constructed from CDispPanel");
		initPanel();
	}

	private void initPanel(){
		// ToolbarPanel reads the slots and bit values; here slot 13 always gets 1024, and also
		// gets 2048 unless the access level is 3.
		long[] buttonArray = new long[17];

		buttonArray[13] += 1024L;
		if(AppContext.accessLevel!=3){
			buttonArray[13] += 2048L;
		}

		toolBar = new ToolbarPanel(this, buttonArray,false);

		// The parsed document's first child is the Presentation element, which ListPanel takes as
		// its layout root.
		Node treeRoot = (CXmlDocumentFactory.createXMLDoc(presentationXml)).getFirstChild();

		listPanel = new ListPanel(parent, null, treeRoot, xmlNode);
		// Row selection changes on the inner table are reported to a ListSelectionEnabler bound to
		// this panel.
		listPanel.getTable()
				.getTable()
				.getSelectionModel()
				.addListSelectionListener(new ListSelectionEnabler(this));

		// create whole panel
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(toolBar.getToolBar(), BorderLayout.NORTH);
		panel.add(listPanel.getPanel(), BorderLayout.CENTER);
	}

	public void downloadSelected() {
		CMutableBoolean taken = new CMutableBoolean();
		int[] rows = listPanel.getTable().getTable().getSelectedRows();

		if(rows.length > 0){
			for(int i=0; i<rows.length; i++){
				int row = rows[i];
				String recordId = "" + listPanel.getTable().getTableModel().getValueAt(row, 0);
				int revision = ((Integer)(listPanel.getTable().getTableModel().getValueAt(row, 1))).intValue();
				// Column 0 holds the id and column 1 the revision as an Integer, matching the
				// column order in presentationXml; a revision of 3 gives the suffix "r3_".
				String revisionSuffix = "r" + revision + "_";

				// Each selected row is downloaded on its own, so a failure shows the SQL error and
				// the loop goes on with the next row; the same taken flag object is passed for
				// every row.
				try{
					ServiceRegistry
					.getUserDao()
					.downloadAttachment(TreeNodeData.tableNameForType(nodeType),
							recordId, false, null, revisionSuffix, taken);
				}catch (Exception e){
					CUtils.showErrorMessage(panel,
							AppContext.translator.getTerm("error.title.Sql_error"),
							AppContext.translator.getTerm("error.content.Sql_error"),
							AppContext.translator.getTerm("error.resolution.Check_sql_access"),
							0);
				}
			}
		}
	}

	public void openSelected() {
		File openedAttachment = null;
		CMutableBoolean taken = new CMutableBoolean();
		int[] rows = listPanel.getTable().getTable().getSelectedRows();

		if(rows.length > 0){
			for(int i=0; i < rows.length; i++){
				int row = rows[i];
				String recordId = "" + listPanel.getTable().getTableModel().getValueAt(row, 0);
				int revision = ((Integer)(listPanel.getTable().getTableModel().getValueAt(row, 1))).intValue();
				String revisionSuffix = "r" + revision + "_";

				// Reset for each row, so a file downloaded for an earlier row is never opened when
				// this row's download throws.
				openedAttachment = null;
				try{
					openedAttachment = ServiceRegistry.getUserDao().downloadAttachment(TreeNodeData.tableNameForType(nodeType), recordId,
							false, null, revisionSuffix, taken);
				}catch (Exception e){
					CUtils.showErrorMessage(panel,
							AppContext.translator.getTerm("error.title.Sql_error"),
							AppContext.translator.getTerm("error.content.Sql_error"),
							AppContext.translator.getTerm("error.resolution.Check_sql_access"),
							0);
				}

				// A null result, whether from an exception or returned by the DAO, shows the SQL
				// error; otherwise CUtils.openFile opens the downloaded file.
				if(openedAttachment==null){
					CUtils.showErrorMessage(panel,
							AppContext.translator.getTerm("error.title.Sql_error"),
							AppContext.translator.getTerm("error.content.Sql_error"),
							AppContext.translator.getTerm("error.resolution.Check_sql_access"),
							0);
				}else{
					CUtils.openFile(openedAttachment);
				}
			}
		}
	}

}
