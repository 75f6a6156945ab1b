/*
 * Builds the attachments view for one item: a titled list of direct attachments with a
 * rights-dependent toolbar, optionally stacked over a second list of attachments inherited from
 * parent folders. Column layouts come from two XML presentation strings parsed at construction.
 * The row actions (open, commit, unlock) read cells from the direct table by fixed column
 * position, so they depend on the column order in that XML. Uploads, downloads, commits and
 * unlocks go through AttachmentActions or the database service, and several actions finish with
 * refreshParent, which asks the enclosing panel to reload so the lists show the new state. A
 * separate constructor serves a test case message panel, where a non-null owner sends some actions
 * to a different database table.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.CMutableBoolean;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Attachments panel containing buttons and list of attachments.
 * 
 */
public class AttachmentsPanel extends BasePanel implements IConstants, AppConstants
{
	/** Columns definition. */
	static final String directColumnsXml =
	    "<Presentation>" +
		    "<Type " +
				    "name=\"attachments\" " +
				    "nodeName=\"object\" " +
				    "detailsEnabled=\"false\">" +
		            
			    "<Column name=\"\" " +
			    	"preferedSize=\"1\" " +
			    	"minimumSize=\"1\" " +
				    "maximumSize=\"1\" " +
				    "readOnly=\"true\" " +
				    "sourceAttribute=\"id\" " +
				    "type=\"integer\"/>" +
				    
				"<Column name=\"" + AppContext.dictionary.getTerm("label.Name") + "\" " +
					"preferedSize=\"150\" " +
				    "minimumSize=\"20\" " +	
				    "maximumSize=\"20000\" " +
				    "readOnly=\"true\" " +
				    "sourceAttribute=\"name\" " +
				    "type=\"string\"/>" +
				
				"<Column name=\"" + AppContext.dictionary.getTerm("label.Size") + "\" " +
					"preferedSize=\"80\" " +
				    "minimumSize=\"20\" " +
					"maximumSize=\"80\" " +
				    "readOnly=\"true\" " +
				    "sourceAttribute=\"size\" " +
				    "type=\"integer\"/>" +
				    
				"<Column name=\"" + AppContext.dictionary.getTerm("label.Last_modified") + "\" " +
					"preferedSize=\"110\" " +
				    "minimumSize=\"20\" " +
					"maximumSize=\"200\" " +
				    "readOnly=\"true\" " +
				    "sourceAttribute=\"dateSubmitted\" " +
				    "type=\"string\"/>" +
					
				"<Column name=\"" + AppContext.dictionary.getTerm("label.Last_author") + "\" " +
					"preferedSize=\"100\" " +
				    "minimumSize=\"20\" " +
					"maximumSize=\"300\" " +
				    "readOnly=\"true\" " +
				    "sourceAttribute=\"lastAuthor\" " +
				    "type=\"string\"/>" +
				
				"<Column name=\"" + AppContext.dictionary.getTerm("label.Last_revision") + "\" " +
					"preferedSize=\"35\" " +
				    "minimumSize=\"20\" " +
					"maximumSize=\"60\" " +
				    "readOnly=\"true\" " +
				    "sourceAttribute=\"revision\" " +
				    "type=\"integer\"/>" +
				    
				"<Column name=\"" + AppContext.dictionary.getTerm("label.Locked") + "\" " +
			    	"preferedSize=\"" + 20 + "\" " +
			    	"minimumSize=\"" + 20 + "\" " +
				    "maximumSize=\"" + 20 + "\" " +
				    "readOnly=\"true\" " +
				    "sourceAttribute=\"locked\" " +
				    "type=\"icon_locked\"/>" +
				    
				"<Column name=\"" + AppContext.dictionary.getTerm("label.Locked_by") + "\" " +
					"preferedSize=\"100\" " +
				    "minimumSize=\"20\" " +
					"maximumSize=\"300\" " +
				    "readOnly=\"true\" " +
				    "sourceAttribute=\"lockedBy\" " +
				    "type=\"string\"/>" +
				
	    "</Type>" +
	    "</Presentation>";

	/** Columns definition. */
	static final String inheritedColumnsXml =
	    "<Presentation>" +
		    "<Type " +
		    "name=\"attachments\" " +
		    "nodeName=\"object\" " +
		    "detailsEnabled=\"false\">" +
	        
		    "<Column name=\"\" " +
		    	"preferedSize=\"1\" " +
		    	"minimumSize=\"1\" " +
			    "maximumSize=\"1\" " +
			    "readOnly=\"true\" " +
			    "sourceAttribute=\"id\" " +
			    "type=\"integer\"/>" +

		    "<Column name=\"\" " +
			    "preferedSize=\"1\" " +
			    "minimumSize=\"1\" " +
			    "maximumSize=\"1\" " +
			    "readOnly=\"true\" " +
			    "sourceAttribute=\"containerId\" " +
			    "type=\"integer\"/>" +
		    
			"<Column name=\"\" " +
		        "preferedSize=\"20\" " +
			    "minimumSize=\"20\" " +
			    "maximumSize=\"20\" " +
			    "readOnly=\"true\" " +
			    "sourceAttribute=\"containerType\" " +
			    "type=\"icon_node_type\"/>" +
			    
			"<Column name=\"" + AppContext.dictionary.getTerm("label.Parent_folder") + "\" " +
				"preferedSize=\"180\" " +
			    "minimumSize=\"20\" " +
				"maximumSize=\"2000\" " +
			    "readOnly=\"true\" " +
			    "sourceAttribute=\"containerPath\" " +
			    "type=\"anchor\" " +
			    "uniqueIdAttribute=\"containerUniqueId\" " +
			    "treeType= \"#TREE_TYPE#\"/>" +
	        
			"<Column name=\"" + AppContext.dictionary.getTerm("label.Name") + "\" " +
				"preferedSize=\"110\" " +
			    "minimumSize=\"20\" " +	
			    "maximumSize=\"2000\" " +
			    "readOnly=\"true\" " +
			    "sourceAttribute=\"name\" " +
			    "type=\"string\"/>" +
			
			"<Column name=\"" + AppContext.dictionary.getTerm("label.Size") + "\" " +
				"preferedSize=\"70\" " +
			    "minimumSize=\"20\" " +
				"maximumSize=\"80\" " +
			    "readOnly=\"true\" " +
			    "sourceAttribute=\"size\" " +
			    "type=\"integer\"/>" +
			    
			"<Column name=\"" + AppContext.dictionary.getTerm("label.Last_modified") + "\" " +
				"preferedSize=\"100\" " +
			    "minimumSize=\"20\" " +
				"maximumSize=\"200\" " +
			    "readOnly=\"true\" " +
			    "sourceAttribute=\"dateSubmitted\" " +
			    "type=\"string\"/>" +
				
			"<Column name=\"" + AppContext.dictionary.getTerm("label.Last_author") + "\" " +
				"preferedSize=\"90\" " +
			    "minimumSize=\"20\" " +
				"maximumSize=\"300\" " +
			    "readOnly=\"true\" " +
			    "sourceAttribute=\"lastAuthor\" " +
			    "type=\"string\"/>" +
			
			"<Column name=\"" + AppContext.dictionary.getTerm("label.Last_revision") + "\" " +
				"preferedSize=\"35\" " +
			    "minimumSize=\"20\" " +
				"maximumSize=\"60\" " +
			    "readOnly=\"true\" " +
			    "sourceAttribute=\"revision\" " +
			    "type=\"integer\"/>" +
			    
			"<Column name=\"" + AppContext.dictionary.getTerm("label.Locked") + "\" " +
		    	"preferedSize=\"" + 20 + "\" " +
		    	"minimumSize=\"" + 20 + "\" " +
			    "maximumSize=\"" + 20 + "\" " +
			    "readOnly=\"true\" " +
			    "sourceAttribute=\"locked\" " +
			    "type=\"icon_locked\"/>" +
			    
			"<Column name=\"" + AppContext.dictionary.getTerm("label.Locked_by") + "\" " +
				"preferedSize=\"90\" " +
			    "minimumSize=\"20\" " +
				"maximumSize=\"300\" " +
			    "readOnly=\"true\" " +
			    "sourceAttribute=\"lockedBy\" " +
			    "type=\"string\"/>" +
			
	    "</Type>" +
	    "</Presentation>";	
	
	/** Tree node representing item to which is visible list of attachments assigned. */
	private TestNode folderObject;
	/** Toolbar for list of direct attachments. */
	final ToolBarPanel directToolbar;
	/** List to hold items. */
	DispListPanel directList;
	/** Toolbar for list of inherited attachments. */
	ToolBarPanel inheritedToolbar;
	/** List to hold inherited items. */
	DispListPanel inheritedList;
	/** Type of parent tree node within items are hierarchical order are situated. */
	short parentType;
	/** Object type attachments are associated with. */
	short objectType;
	/** If provided Test Execution Details Panel. */
	TestCaseMessagePanel owner = null;

	/**
	 * No initialization needed.
	 * */
	@Override
	public void init()
	{
	}	
	
	/**
	 * Create panel with toolbar and list of attachments.
	 * @param parent base panel.
	 * @param starterDoc starting XML document.
	 * @param parentType type of parent tree node within items are hierarchical order are situated.
	 * @param objectType object type attachments are associated with.
	 */
	public AttachmentsPanel(BasePanel2 parent, Node starterDoc, short parentType, short objectType)
	{
		// Passes no inherited document, so only the directly attached list is built, and
		// inheritedList and inheritedToolbar stay null.
		this(parent, starterDoc, null, parentType, objectType);
	}

	/**
	 * Create panel with toolbar and list of attachments.
	 * @param parent base panel.
	 * @param starterDoc starting XML document with directly attached items.
	 * @param inheritedStarterDoc starting XML document with inherited items.
	 * @param parentType type of parent tree node within items are hierarchical order are situated.
	 * @param objectType object type attachments are associated with.
	 */
	public AttachmentsPanel(BasePanel2 parent, Node starterDoc, Node inheritedStarterDoc, short parentType, short objectType)
	{
		super(parent);
		// parentType and objectType together decide which rights enable the editing buttons below;
		// objectType is also the attachment type passed to every AttachmentActions call in this
		// class.
		this.parentType = parentType;
		this.objectType = objectType;
		
		CTraceUtils.trace(
				(short) 3, true,
				"[disp attach   ]  ", "disp panel list constructed");

		// The cast requires the parent's tree node to hold a TestNode, whose id is the item that
		// addFile uploads new attachments to.
		folderObject = (TestNode) parent.getTreeNode().getUserObject();
		
		// Directly attached objects; the toolbar buttons are bit flags in slot 13.
		long[] tbBut = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
		// parentType selects the right to test, and for parentTypes 8, 2 and 6 objectType narrows
		// it further, with objectType 3 accepting any right of its group. A parentType other than
		// 2 and 4 to 9, or an unlisted objectType under 8, 2 or 6, fails both checks.
		if (
				(parentType == 4 && AppContext.checkRight(409)) ||
				(parentType == 5 && AppContext.checkRight(510)) ||
				(parentType == 7 && AppContext.checkRight(618)) ||
				(parentType == 9 && AppContext.checkRight(812)) ||
				(parentType == 8 && (
						(objectType == 8 && AppContext.checkRight(711)) ||
						(objectType == 9 && AppContext.checkRight(739)) ||
						(objectType == 35 && AppContext.checkRight(783)) ||
						(objectType == 3 && (
								AppContext.checkRight(711) ||
								AppContext.checkRight(739) ||
								AppContext.checkRight(783)
						)))) ||
				(parentType == 2 && (
						(objectType == 11 && AppContext.checkRight(311)) ||
						(objectType == 13 && AppContext.checkRight(121)) ||
						(objectType == 3 && (
								AppContext.checkRight(311) ||
								AppContext.checkRight(121)
						)))) ||
				(parentType == 6 && (
						(objectType == 26 && AppContext.checkRight(1116)) ||
						(objectType == 27 && AppContext.checkRight(1136)) ||
						(objectType == 28 && AppContext.checkRight(1166)) ||
						(objectType == 3 && (
								AppContext.checkRight(1116) ||
								AppContext.checkRight(1136) ||
								AppContext.checkRight(1166)
						)))))
		{
			// These are distinct powers of two added once each, so the sum equals a bitwise OR;
			// this block contributes 1+8+32+64+128 = 233.
			tbBut[13] += 1L;
			tbBut[13] += 8L;
			tbBut[13] += 32L;
			tbBut[13] += 64L;
			tbBut[13] += 128L;
		}
		// This check has the same shape as the one above but uses another set of rights, and it
		// controls only flag 2.
		if (
				(parentType == 4 && AppContext.checkRight(452)) ||
				(parentType == 5 && AppContext.checkRight(552)) ||
				(parentType == 7 && AppContext.checkRight(652)) ||
				(parentType == 9 && AppContext.checkRight(861)) ||
				(parentType == 8 && (
						(objectType == 8 && AppContext.checkRight(772)) ||
						(objectType == 9 && AppContext.checkRight(774)) ||
						(objectType == 35 && AppContext.checkRight(784)) ||
						(objectType == 3 && (
								AppContext.checkRight(772) ||
								AppContext.checkRight(774) ||
								AppContext.checkRight(784)
						)))) ||
				(parentType == 2 && (
						(objectType == 11 && AppContext.checkRight(332)) ||
						(objectType == 13 && AppContext.checkRight(133)) ||
						(objectType == 3 && (
								AppContext.checkRight(332) ||
								AppContext.checkRight(133)
						)))) ||
				(parentType == 6 && (
						(objectType == 26 && AppContext.checkRight(1172)) ||
						(objectType == 27 && AppContext.checkRight(1174)) ||
						(objectType == 28 && AppContext.checkRight(1176)) ||
						(objectType == 3 && (
								AppContext.checkRight(1172) ||
								AppContext.checkRight(1174) ||
								AppContext.checkRight(1176)
						)))))
		{
			tbBut[13] += 2L;
		}
		// Flags 4, 256 and 16 are set whatever the rights, 276 in total. With both checks passing,
		// slot 13 becomes 233+2+276 = 511; with neither, it is 276.
		tbBut[13] += 4L;
		tbBut[13] += 256L;
		tbBut[13] += 16L;	
		directToolbar = new ToolBarPanel(this, tbBut, false);		

		// The first child of the parsed document is the Presentation element used as the column
		// definition. Its columns are id, name, size, modified, author, revision, locked and
		// locked by, at positions 0 to 7. The titles were read from AppContext.dictionary when the
		// class was initialized.
		Node coldef = CXmlDocumentFactory.createXMLDoc(directColumnsXml).getFirstChild();
		directList = new DispListPanel(parent, null, coldef, starterDoc,
				null, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)6, true);
		
		// The listener is registered on the table's selection model, so it hears each change of
		// selected rows in the direct list.
		directList.getList().getTable().getSelectionModel().addListSelectionListener(new SelectionButtonsListener(this));
		
		JPanel directPanel = new JPanel(new BorderLayout());
		directPanel.setBorder(BorderFactory.createTitledBorder(" Directly attached "));
		directPanel.add(directToolbar.getToolBar(), BorderLayout.NORTH);
		directPanel.add(directList.getPanel(), BorderLayout.CENTER);		
		
		// The second list is built and the two lists are stacked only when an inherited document
		// is given; otherwise the direct panel fills the whole panel.
		if (inheritedStarterDoc != null)
		{
			// Inherited objects.
			long[] tbButI = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
			// The inherited toolbar never gets the rights-dependent flags, so its slot 13 is 4+16
			// = 20.
			tbButI[13] += 4L;
			tbButI[13] += 16L;
			inheritedToolbar = new ToolBarPanel(this, tbButI, true);
			
			// The #TREE_TYPE# placeholder in the parent folder column is replaced by parentType;
			// for example, parentType 8 yields treeType= "8" on the anchor column.
			Node coldefI = CXmlDocumentFactory.createXMLDoc(inheritedColumnsXml.replace("#TREE_TYPE#", "" + parentType)).getFirstChild();
			inheritedList = new DispListPanel(parent, null, coldefI, inheritedStarterDoc,
					null, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)2, (short)1, (short)-1, true);
			inheritedList.getList().getTable().getSelectionModel().addListSelectionListener(new SelectionEnableListener2(this));
			
			JPanel inheritedPanel = new JPanel(new BorderLayout());
			inheritedPanel.setBorder(BorderFactory.createTitledBorder(" Inherited from parents folders "));
			inheritedPanel.add(inheritedToolbar.getToolBar(), BorderLayout.NORTH);
			inheritedPanel.add(inheritedList.getPanel(), BorderLayout.CENTER);

			// Stack both panels.
			JPanel stackPanel = new JPanel(new GridLayout(2,1));
			// GridLayout(2,1) gives both panels equal height, with the direct panel on top because
			// it is added first.
			stackPanel.add(directPanel);
			stackPanel.add(inheritedPanel);
			
			// panel is the field inherited from BasePanel; each branch and each constructor
			// assigns it.
			panel = new JPanel(new BorderLayout());
			panel.setBorder(AppContext.panelBorder);
			panel.add(stackPanel, BorderLayout.CENTER);
		}
		else
		{
			panel = new JPanel(new BorderLayout());
			panel.setBorder(AppContext.panelBorder);
			panel.add(directPanel, BorderLayout.CENTER);
		}
	}

	/**
	 * Create panel with toolbar and list of attachments.
	 * @param owner base panel.
	 * @param starterDoc starting XML document.
	 */
	public AttachmentsPanel(TestCaseMessagePanel owner, Node starterDoc)
	{
		// parentType, objectType and folderObject are not set here, so they stay 0, 0 and null.
		// owner becomes non-null, which sends direct-list actions in removeAttachments and
		// openAttachments to the table_case_exec table.
		super(owner.getParent2());
		this.owner = owner;
		
		CTraceUtils.trace(
				(short) 3, true,
				"[disp attach   ]  ", "disp panel list constructed");

		// Directly attached objects.
		long[] tbBut = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
		// Only the fixed flags 4 and 16 are set (slot 13 = 20), with no rights check, and no
		// titled border is put around the list.
		tbBut[13] += 4L;
		tbBut[13] += 16L;
		directToolbar = new ToolBarPanel(this, tbBut);		

		Node coldef = CXmlDocumentFactory.createXMLDoc(directColumnsXml).getFirstChild();
		directList = new DispListPanel(owner.getParent2(), null, coldef, starterDoc);
		
		directList.getList().getTable().getSelectionModel().addListSelectionListener(new SelectionButtonsListener(this));
		
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(directToolbar.getToolBar(), BorderLayout.NORTH);
		panel.add(directList.getPanel(), BorderLayout.CENTER);		
	}
	
	/**
	 * Retrieve associated list with panel.
	 * @return list.
	 */
	public DispListPanel getDirectList()
	{
		return directList;
	}
	
	/**
	 * Add specified file to attachments list of selected item.
	 * @param file file to add to attachments.
	 */
	public void addFile(File file)
	{
		// The upload goes under the current objectType and the folder item's id, and the reload
		// afterwards lets the new row show.
		AttachmentActions.uploadAttachment(
				objectType, folderObject.getId(), file, false);

		refreshParent();
	}

	/**
	 * Retrieve selected attachments.
	 * @param inherited if <code>true</code> work with inherited list, otherwise with direct attachments.
	 * @param notify if <code>true</code> refresh parent at end.
	 */
	public void removeAttachments(boolean inherited, boolean notify)
	{
		// One CMutableBoolean is shared by every fetch in this call.
		CMutableBoolean canceled = new CMutableBoolean();
		if (inherited)
		{
			// Inherited rows are grouped by node type: type 3 entries are fetched from
			// table_folder and type 2 entries from table_category.
			Hashtable selA = inheritedList.getList().getSelectedByType((short)3);
			Hashtable selC = inheritedList.getList().getSelectedByType((short)2);
			
			if (selA.size() > 0)
			{
				Enumeration enu = selA.keys();
				while (enu.hasMoreElements())
				{
					// Each key is looked up again to get its Integer value, which is sent to the
					// database service as a decimal string.
					int id = ((Integer) selA.get(((Integer) enu.nextElement()).intValue())).intValue();
					ServiceLocator.getDatabaseService().fetchAttachment("table_folder", "" + id, false, null, null, canceled);
				}
			}

			if (selC.size() > 0)
			{
				Enumeration enu = selC.keys();
				while (enu.hasMoreElements())
				{
					int id = ((Integer) selC.get(((Integer) enu.nextElement()).intValue())).intValue();
					ServiceLocator.getDatabaseService().fetchAttachment("table_category", "" + id, false, null, null, canceled);
				}
			}
		}
		else
		{
			// The direct branch uses the list's selected ids. With an owner, each id is fetched
			// from table_case_exec; without one, it goes to AttachmentActions together with the
			// notify flag.
			Vector selected = directList.getList().getSelectedIds();
			if (selected.size() > 0)
			{
				for (int i = 0 ; i < selected.size() ; i++)
				{
					if (owner != null)
					{
						owner.getMessageId();
						ServiceLocator.getDatabaseService().fetchAttachment("table_case_exec", "" + selected.get(i), false, null, null, canceled);
					}
					else
					{
						AttachmentActions.downloadAttachment(objectType, ((Integer) selected.get(i)).intValue(), notify);
					}
				}
			}
			// Only the direct branch reloads the parent; the inherited branch ignores notify.
			if (notify)
			{
				refreshParent();
			}
		}
	}
	
	/**
	 * Open selected attachments in list.
	 * @param inherited if <code>true</code> work with inherited list, otherwise with direct attachments.
	 * @param notify if <code>true</code> refresh parent at end.
	 */
	public void openAttachments(boolean inherited, boolean notify)
	{
		File attF = null;
		CMutableBoolean canceled = new CMutableBoolean();
		if (inherited)
		{
			Hashtable selA = inheritedList.getList().getSelectedByType((short)3);
			Hashtable selC = inheritedList.getList().getSelectedByType((short)2);
			
			if (selA.size() > 0)
			{
				// Hashtable enumeration order is unspecified, so inherited files can open in a
				// different order from their display.
				Enumeration enu = selA.keys();
				while (enu.hasMoreElements())
				{
					int id = ((Integer) selA.get(((Integer) enu.nextElement()).intValue())).intValue();
	
					attF = ServiceLocator.getDatabaseService().fetchAttachment("table_folder", "" + id, false, null, null, canceled);
					if (attF != null)
					{
						CUtils.openFile(attF);
					}
				}
			}

			if (selC.size() > 0)
			{
				Enumeration enu = selC.keys();
				while (enu.hasMoreElements())
				{
					int id = ((Integer) selC.get(((Integer) enu.nextElement()).intValue())).intValue();
	
					attF = ServiceLocator.getDatabaseService().fetchAttachment("table_category", "" + id, false, null, null, canceled);
					if (attF != null)
					{
						CUtils.openFile(attF);
					}
				}
			}
		}
		else
		{
			// Cells are read by position in the direct column layout: 0 is the Integer id, 1 is
			// the name and 6 is the lock indicator.
			int[] selected = directList.getList().getTable().getSelectedRows();
			if (selected.length > 0)
			{
				for (int i = 0 ; i < selected.length ; i++)
				{
					File javaFile = null;
	
					int row = selected[i];
					int id = ((Integer) directList.getList().getTableModel().getValueAt(row, 0)).intValue();
					String name = (String) directList.getList().getTableModel().getValueAt(row, 1);
					LockIndicatorLabel lockIcon = (LockIndicatorLabel) directList.getList().getTableModel().getValueAt(row, 6);
					
					// A locked attachment is not fetched; instead, the temp directory path built
					// from its name is opened, so a row named report.txt opens
					// <tmpdir>/report.txt.
					if (lockIcon.isLocked())
					{
						String tempDirPath = System.getProperty("java.io.tmpdir");
						javaFile = new File(tempDirPath + "/" + name);
					}
					else
					{
						if (owner != null)
						{
							owner.getMessageId();
							javaFile = ServiceLocator.getDatabaseService().fetchAttachment("table_case_exec", "" + id, false, null, null, canceled);
						}
						else
						{
							javaFile = AttachmentActions.downloadAttachment(objectType, id, notify);
						}
					}
					// A fetch that returns null is skipped without opening anything.
					if (javaFile != null)
					{
						CUtils.openFile(javaFile);
					}
				}
			}
			if (notify)
			{
				refreshParent();
			}
		}
	}
	
	/**
	 * Commit the temporary copies of selected lines and unlock them.
	 */
	public void downloadSelected()
	{
		// Each selected row's temp copy at <tmpdir>/<name> is committed against the revision in
		// column 5 and then unlocked. For example, a row named plan.doc at revision 3 commits
		// <tmpdir>/plan.doc with revision 3 before its lock is released.
		int[] selected = directList.getList().getTable().getSelectedRows();
		if (selected.length > 0)
		{
			for (int i = 0 ; i < selected.length ; i++)
			{
				int row = selected[i];
				int id = ((Integer) directList.getList().getTableModel().getValueAt(row, 0)).intValue();
				String name = (String) directList.getList().getTableModel().getValueAt(row, 1);
				int lastRev = ((Integer) directList.getList().getTableModel().getValueAt(row, 5)).intValue();
				
				String tempDirPath = System.getProperty("java.io.tmpdir");
				File attachmentFile = new File(tempDirPath + "/" + name);
				AttachmentActions.commitAttachment(objectType, id, attachmentFile, lastRev);
				AttachmentActions.unlockAttachment(objectType, id);
			}
		}
		// The parent reloads even when no row was selected.
		refreshParent();
	}
	
	/**
	 * Unlock selected rows.
	 */
	public void deleteAttachments()
	{
		// Unlocks each selected id under objectType, then reloads the parent whether or not
		// anything was selected.
		Vector selected = directList.getList().getSelectedIds();
		if (selected.size() > 0)
		{
			for (int i = 0 ; i < selected.size() ; i++)
			{
				AttachmentActions.unlockAttachment(objectType, ((Integer) selected.get(i)).intValue());
			}
		}
		refreshParent();
	}	
	
	/**
	 * Show attachment details.
	 */
	public void showDetails()
	{
		// Only a positive selected id shows details; the record XML comes from the table that
		// TestNode.tableName gives for objectType.
		int id = directList.getList().getSelectedId();
		Object elem = null;
		if (id > 0)
		{
			String attachmentXml = ServiceLocator.getDatabaseService().getRecordXml(TestNode.tableName(objectType), "" + id);		
			Node content = CXmlDocumentFactory.createXMLDoc(attachmentXml).getFirstChild();
			DialogActions.showAttachmentDetails(this, content);
		}
	}
	
	/**
	 * Reload parent from database.
	 */
	public void refreshParent()
	{
		// The first matching instanceof wins, so if one of these panel classes extends another,
		// the subclass test has to come first; each panel type is called through its own reload
		// method. A parent of any other type is only traced at level 1.
		BasePanel2 basePanel = getParent2();
		if (basePanel instanceof TestCaseDetailsPanel)
		{
			((TestCaseDetailsPanel) basePanel).reloadAttachments();
		}
		else if (basePanel instanceof StatisticsPanel2)
		{
			((StatisticsPanel2) basePanel).reloadAttachments();
		}
		else if (basePanel instanceof ItemDetailPanel)
		{
			((ItemDetailPanel) basePanel).refreshAttachments();
		}
		else if (basePanel instanceof ItemDetailsPanel12)
		{
			((ItemDetailsPanel12) basePanel).initAttachmentsPanel();
		}
		else if (basePanel instanceof TreeFolderPanel)
		{
			((TreeFolderPanel) basePanel).refreshAttachments();
		}
		else if (basePanel instanceof CampaignSessionPanel)
		{
			((CampaignSessionPanel) basePanel).refreshAttachments();
		}
		else if (basePanel instanceof DetailsTabsPanel)
		{
			((DetailsTabsPanel) basePanel).loadAttachments();
		}
		else if (basePanel instanceof ItemDetailsPanel2)
		{
			((ItemDetailsPanel2) basePanel).refreshAttachments();
		}
		else if (basePanel instanceof CompanyPanel)
		{
			((CompanyPanel) basePanel).refreshAttachments();
		}
		else if (basePanel instanceof ItemDetailsPanel6)
		{
			((ItemDetailsPanel6) basePanel).loadAttachments();
		}
		else if (basePanel instanceof ItemDetailsPanel5)
		{
			((ItemDetailsPanel5) basePanel).reloadAttachments();
		}
		else if (basePanel instanceof ItemTabsPanel)
		{
			((ItemTabsPanel) basePanel).refreshAttachments();
		}
		else if (basePanel instanceof SprintDetailsPanel)
		{
			((SprintDetailsPanel) basePanel).refreshAttachments();
		}
		else if (basePanel instanceof CampaignDetailsPanel)
		{
			((CampaignDetailsPanel) basePanel).refreshAttachments();
		}
		else if (basePanel instanceof ItemDetailsPanel11)
		{
			((ItemDetailsPanel11) basePanel).reloadAttachments();
		}
		else
		{
			CTraceUtils.trace(
					(short) 1, true,
					"[disp attach   ]  ", "unknown node type");
		}
	}
	
	/**
	 * Retrieve value for property 'objectType'.
	 * @return objectType value
	 */
	public short getObjectType()
	{
		return objectType;
	}
}
