/*
 * Builds a dialog that turns a list of name-and-description items into one new test, with one test
 * case per item, placed in a folder picked from a cloned test tree. The constructor lays out four
 * tabs: the destination folder, the test's own form (tab3), default values for the test cases
 * (tab2) and the same-name option. onSubmit reads the forms into the g_ fields and calls
 * saveToFolder to create the test, then calls insertTestCase once per item, so the test exists
 * before any test case is written. Every exit of onSubmit except a missing folder selection calls
 * onOpen and then ActionHandler.disposeGenerateTestcases, which clears and closes the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.descriptor.CNameAndDescriptionDescriptor;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class GenerateTestPanel extends BaseNodePanel implements AppConstants, TreeView
{
	private final ControlBar buttonPanel;
	private final TestTreeBuilder folderTree;
	/**
	 * The name of this node's data is the initial value of the test name field in tab3.
	 */
	private final TreeNodeData curItem;
	
	/**
	 * onSubmit casts each element to CNameAndDescriptionDescriptor, and each one becomes a test
	 * case whose order is its index plus one.
	 */
	private final Vector items;
	
	/**
	 * The two buttons are exclusive through a ButtonGroup. saveToFolder consults only
	 * option_change_name, so selecting the other button makes a same-name clash generate nothing.
	 */
	private final JRadioButton option_change_name;
	private final JRadioButton option_do_not_generate;
	
	/**
	 * tab3 holds the test record form with item ids 0 to 4, and tab2 holds the test-case defaults
	 * plus custom fields. onSubmit reads both forms by item id, and insertTestCase passes tab2
	 * whole to AppUtilities.saveCustomValues.
	 */
	private final Form tab3;
	private final Form tab2;
	
	// custom values
	private short g_editorMode;
	/**
	 * The g_ fields are filled in onSubmit before saveToFolder and insertTestCase read them.
	 */
	private String g_name;
	private String g_priority;
	private String g_canonical_path;
	private String g_addInfo;
	/**
	 * Derived in onSubmit from the seconds field, and passed as a string to insertTest.
	 */
	private int g_timeoutMillis;
	private String g_default_path;
	private String g_default_authoring_completed;
	private String g_def_addInfo;

	
	public GenerateTestPanel(final ExploratorySessionTabsPanel parentPanel, final Vector items)
	{
		super(parentPanel.getModel());
		this.items = items;

		// treeNode is not declared in this class, so it is inherited from BaseNodePanel.
		this.curItem = (TreeNodeData)treeNode.getUserObject();
		
		this.buttonPanel = new ControlBar(0L + 1L + 2L, this);
		this.folderTree = new TestTreeBuilder(this);
		final Vector folderTypes = new Vector();
		folderTypes.add(Short.valueOf((short) 3));
		// The folder picker works on a clone of the test root rather than on the main tree.
		// registerAll fills the two lookup tables, which buildTree then receives along with the
		// root.
		final SearchTreeNode root = BaseTreePanel.cloneTree((short) 7, AppContext.getTestRoot());
		final Hashtable guiNodesByKey = new Hashtable();
		final Hashtable guiNodesById = new Hashtable();
		BaseTreePanel.registerAll(root, guiNodesByKey, guiNodesById);
		
		// folderTypes holds the single node type 3, the same type onSubmit uses to look up the
		// destination node after the reload.
		this.folderTree.buildTree((short) 5, (short) -1, (short) -1, folderTypes, root, guiNodesByKey, guiNodesById);
		
		// Item ids 0 to 4 are the ones onSubmit reads back with getItemValue. The test name is
		// passed through escapeAttributeString, so quotes or ampersands in it cannot break the XML
		// attribute. Priority is a slider from 0 to 10 starting at 4, and the execution time is
		// entered in seconds starting at 1.
		final String formRecordXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>"
																 + "<formItem type=\"string\"       id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"" + CTextUtils.escapeAttributeString(curItem.getName()) + "\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>"
																 + "<formItem type=\"slider\"       id=\"1\" name=\"" + AppContext.translator.getTerm("label.Priority") + "\" value=\"4\"                                 readOnly=\"false\" min=\"0\" max=\"10\"/>"
																 + "<formItem type=\"file_browser\" id=\"2\" name=\"" + AppContext.translator.getTerm("label.Canonical_path") + "\" value=\"\"                                  readOnly=\"false\"/>"
																 + "<formItem type=\"string\"       id=\"3\" name=\"" + AppContext.translator.getTerm("label.Additional_info") + "\" value=\"\"                                  readOnly=\"false\"/>"
																 + "<formItem type=\"integer\"      id=\"4\" name=\"" + AppContext.translator.getTerm("label.Estimated_execution_time_sec") + "\" value=\"1\"                                 readOnly=\"false\"/>"
																 + "</form>";
		final Node formRecord = CXmlDocumentFactory.createXMLDoc(formRecordXml).getFirstChild();
		tab3 = new Form(this, null, formRecord);
		
		// The item ids here are 5, 2 and 4, followed by whatever custom field items
		// getCustomFieldsFormXml adds. onSubmit reads ids 2, 5 and 4, and saveCustomValues stores
		// the custom fields.
		final String formXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>"
												 + "<formItem type=\"boolean\" id=\"5\" name=\"" + AppContext.translator.getTerm("label.Authoring_completed") + "\" value=\"true\"  readOnly=\"false\"/>"
												 + "<formItem type=\"boolean\" id=\"2\" name=\"" + AppContext.translator.getTerm("label.Development_completed") + "\" value=\"false\" readOnly=\"false\"/>"
												 + "<formItem type=\"string\"  id=\"4\" name=\"" + AppContext.translator.getTerm("label.Additional_info") + "\" value=\"\"      readOnly=\"false\"/>"
												 + ServiceRegistry.getUserDao().getCustomFieldsFormXml((short) 7, true)
												 + "</form>";
		final Node formNode = CXmlDocumentFactory.createXMLDoc(formXml).getFirstChild();
		tab2 = new Form(this, null, formNode);

		
		JPanel customizationPanel = new JPanel(new GridLayout(0, 1));
		JPanel containerPanel = new JPanel(new GridLayout(0, 1));
		containerPanel.setBorder(BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("label.Generate_option_if_a_test_with_same_name_exists") + " "));
		{
			ButtonGroup group = new ButtonGroup();
			
			option_change_name = new JRadioButton(AppContext.translator.getTerm("label.Generate_option_change_test_name"));
			// Renaming is the default, so a clash with an existing test name produces a copy name
			// unless the user picks the other button.
			option_change_name.setSelected(true);
			group.add(option_change_name);
			containerPanel.add(option_change_name);
				
			option_do_not_generate = new JRadioButton(AppContext.translator.getTerm("label.Generate_option_do_not_generate_test"));
			group.add(option_do_not_generate);
			containerPanel.add(option_do_not_generate);
		}
		customizationPanel.add(containerPanel);
		
		JPanel optionPanel = new JPanel(new BorderLayout());
		optionPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		optionPanel.add(customizationPanel, BorderLayout.NORTH);
		
		JTabbedPane guiTabs = new JTabbedPane();
		guiTabs.setBorder(AppContext.tabsBorder);
		
		guiTabs.addTab(AppContext.translator.getTerm("label.Destination_folder"), IconLoader.getPreloadedIcon("EXCLAMATION"), folderTree.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.the_destination_folder"));
		guiTabs.addTab(AppContext.translator.getTerm("element.Test"), null, tab3.getMainPanel(), AppContext.translator.getTerm("tooltip.item._set", "element.the_test"));
		guiTabs.addTab(AppContext.translator.getTerm("label.Default_values"), null, tab2.getMainPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.the_default_values"));
		guiTabs.addTab(AppContext.translator.getTerm("label.Options"), null, optionPanel, AppContext.translator.getTerm("tooltip.item._set", "label.some_options"));
		
		// corePanel is inherited and not declared here; it is also the parent of every error
		// dialog this class shows.
		corePanel = new JPanel(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		corePanel.add(guiTabs, BorderLayout.CENTER);
		corePanel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
		
	}
	
	
	@Override
	public void onOpen()
	{
		CTraceUtils.trace((short) 3, true, "[panel gen test]  ", "disposing all internal components of CPanel_GenerateTest...");
		
		// Removes the children of both panels. onDeactivate and every closing path of onSubmit run
		// this before disposing the dialog.
		folderTree.getPanel().removeAll();
		buttonPanel.getButtonPanel().removeAll();
	}

	
	@Override
	public void onDeactivate()
	{
		CTraceUtils.trace((short) 3, true, "[panel gen test]  ", "cancel pressed");
		
		// Cancel reuses onOpen's clearing and then closes the dialog.
		onOpen();
	  
		ActionHandler.disposeGenerateTestcases();
	}

	
	@Override
	public void onSubmit()
	{
		CTraceUtils.trace((short) 3, true, "[panel gen test]  ", "submit pressed");
		
	  // get the selected target (container project category)
		
		SearchTreeNode curGuiNode = folderTree.getSelectedNode();
		// Without a selected folder the method shows an error and returns without closing, so the
		// user can pick a folder and submit again.
		if(curGuiNode == null)
		{
			CUtils.showErrorMessage(corePanel,
															AppContext.translator.getTerm("error.title.Missing_selection"),
															AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
															AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.tests"),
															JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// get custom collected values
	  // [name]
	  // priority === slider
		// canonical path === file browser
		// additional info
		
	  g_name            = tab3.getItemValue(0);
	  g_priority        = tab3.getItemValue(1);
		g_canonical_path  = tab3.getItemValue(2);
		g_addInfo         = tab3.getItemValue(3);
		
		// The default of 1000 ms stays if the field does not parse. For example, "5" gives 5000,
		// "-2" gives -2000, which is clamped to 0, and "abc" throws before the assignment, so 1000
		// remains.
		g_timeoutMillis = 1000;
	  try
		{
	    g_timeoutMillis = Integer.parseInt(tab3.getItemValue(4));
		  g_timeoutMillis *= 1000; // seconds to milliseconds
	    if(g_timeoutMillis < 0)
		    g_timeoutMillis = 0;
	  }
	  catch(NumberFormatException nfEx)
		{
			// keep the default value
		}

	  
		// get the selected target (test category destination)
		
		final TreeNodeData destinationCategory = (TreeNodeData)curGuiNode.getUserObject();
		// A destination with id 0 is refused: the dialog closes after only a trace, and nothing is
		// created.
		if(destinationCategory.getId() == 0)
		{
			CTraceUtils.trace((short) 1, true, "[panel gen test]  ", "chosen node is not a valid target");
			
			// close
			onOpen();
			ActionHandler.disposeGenerateTestcases();
			
			return;
		}

	  final int categoryId = destinationCategory.getId();
		// saveToFolder returns 0 when the same-name option says not to generate, and -1 after
		// showing an SQL error. In either case the dialog closes before any test case is inserted.
		final int createdProjectId = saveToFolder(categoryId);
		if(createdProjectId <= 0)
		{
			// close
			onOpen();
			ActionHandler.disposeGenerateTestcases();
			return;
		}

		// get action values - a new testcase will be added for every item
		
		g_default_path = tab2.getItemValue(2);
	  // The tab2 item ids are 2 for the Development completed boolean (read on the previous line
	  // into g_default_path), 5 for Authoring completed and 4 for Additional info. insertTestCase
	  // reads these fields, so they are set before the loop.
	  g_default_authoring_completed = tab2.getItemValue(5);
		g_def_addInfo = tab2.getItemValue(4);
  	
		for(int i=0; i<items.size(); i++)
		{
			// The editor mode is 2 only when the default procedure editor setting is "Grid" and
			// the TESTCASE_PROCEDURE_GRID_EDITOR license entry exists; otherwise it is 1. It is
			// recomputed on each pass and read by insertTestCase.
			if(AppContext.settings.getDefaultTestcaseProcedureEditor().equals("Grid") &&
				 AppContext.enabledLicenses.get("TESTCASE_PROCEDURE_GRID_EDITOR") != null)
				g_editorMode = 2;
			else
				g_editorMode = 1;
  	
			String name = ((CNameAndDescriptionDescriptor)items.get(i)).name;
			String descr = ((CNameAndDescriptionDescriptor)items.get(i)).description;
			
			// Orders are 1-based strings, so three items get "1", "2" and "3". A failing item
			// shows an error inside insertTestCase, but the loop goes on to the next item.
			insertTestCase(""+createdProjectId, ""+(i+1), name, descr);
		}
		
		// After the reload, the lookup uses type 3 with the destination folder id. The folder that
		// now holds the new test is therefore expanded and selected, not the test itself.
		AppContext.mainFrame.reloadTestTree();
  	AppContext.mainFrame.getTabbedPane().setSelectedIndex(AppContext.testTabIndex);
		
		// reload of tree item
		
		String projectUniqueId = TreeNodeData.uniqueIdOf((short) 3, categoryId);
		SearchTreeNode projectGuiNode = (SearchTreeNode)AppContext.getTestNodes().get(projectUniqueId);
		AppContext.mainFrame.getTestTree().getTree().expandNode(projectGuiNode);
		AppContext.mainFrame.getTestTree().getTree().selectNode(projectGuiNode);
		
		// close
		onOpen();
		ActionHandler.disposeGenerateTestcases();
	}

	
	/**
	 * @return id of the created test, 0 if nothing was generated, -1 on error
	 */
	private int saveToFolder(int projectId)
	{
		// Counts the tests in the destination folder whose name equals g_name, so onSubmit must
		// set g_name first. Any count above zero is treated as a clash.
		int test = ServiceRegistry.getUserDao().countRows("table_test",
																							 "test_name",
																							 g_name,
																							 "folder_id",
																							 ""+projectId);
  	
		int createdProjectId = 0;
		if(test > 0)
		{
			// a test with the same name already exists in this folder
			if(option_change_name.isSelected())
			{
				// makeCopyName gets a replacement name from the same table and columns, scoped to
				// this folder. The copy is then created with the same insertTest,
				// insertTestContent and insertChange steps as the no-clash branch.
				String newName = DatabaseQueries.makeCopyName("table_test",
														                                "test_name",
																						    "folder_id",
																						    g_name,
																						    projectId);
				
				// insertTest returns the new test id, and a value of 0 or less is reported as an
				// SQL error.
				createdProjectId = ServiceRegistry.getUserGroupDao().insertTest(newName,
																																"" + g_timeoutMillis,
																																AppContext.currentUserId,
																																"NULL",
																																""+projectId);
				if(createdProjectId <= 0)
				{
					CUtils.showErrorMessage(corePanel,
																	AppContext.translator.getTerm("error.title.Sql_error"),
																	AppContext.translator.getTerm("error.content.Sql_error"),
																	AppContext.translator.getTerm("error.resolution.Check_sql_access"),
																	JOptionPane.ERROR_MESSAGE);
					return -1;
				}
				else
				{
					// The content row is keyed by the new test id. If this insert fails, the test
					// row has already been written, but -1 is returned.
					int result = ServiceRegistry.getUserGroupDao().insertTestContent(""+createdProjectId, g_priority, g_canonical_path, "", "", g_addInfo, "1");
					if(result <= 0)
					{
						CUtils.showErrorMessage(corePanel,
																		AppContext.translator.getTerm("error.title.Sql_error"),
																		AppContext.translator.getTerm("error.content.Sql_error"),
																		AppContext.translator.getTerm("error.resolution.Check_sql_access"),
																		JOptionPane.ERROR_MESSAGE);
						return -1;
					}
					// record the creation in the change history, as for a test added under its own name
					ServiceRegistry.getUserGroupDao().insertChange("6", ""+createdProjectId, CCalendarUtils.calendarToString(Calendar.getInstance()), ""+AppContext.currentUserId, "121", "");
				}
			}
			else
			{
				// generate nothing
				return 0;
			}
	  }
		else
		{
			// a new test will be added inside this folder
			createdProjectId = ServiceRegistry.getUserGroupDao().insertTest(g_name,
																																"" + g_timeoutMillis,
																																AppContext.currentUserId,
																																"NULL",
																																""+projectId);
			if(createdProjectId <= 0)
			{
				CUtils.showErrorMessage(corePanel,
																AppContext.translator.getTerm("error.title.Sql_error"),
																AppContext.translator.getTerm("error.content.Sql_error"),
																AppContext.translator.getTerm("error.resolution.Check_sql_access"),
																JOptionPane.ERROR_MESSAGE);
				return -1;
			}
			else
			{
				int result = ServiceRegistry.getUserGroupDao().insertTestContent(""+createdProjectId, g_priority, g_canonical_path, "", "", g_addInfo, "1");
				if(result <= 0)
				{
					CUtils.showErrorMessage(corePanel,
																	AppContext.translator.getTerm("error.title.Sql_error"),
																	AppContext.translator.getTerm("error.content.Sql_error"),
																	AppContext.translator.getTerm("error.resolution.Check_sql_access"),
																	JOptionPane.ERROR_MESSAGE);
					return -1;
				}
				else
				{
					// record the creation in the change history
					Calendar now = Calendar.getInstance();
			    ServiceRegistry.getUserGroupDao().insertChange("6",
								                                                  ""+createdProjectId,
								                                                  CCalendarUtils.calendarToString(now),
								                                                  ""+AppContext.currentUserId,
								                                                  "121",
								                                                  "");
				}
			}
		}
		
		// Reached only from the two success branches, so a positive id here means both the test
		// and its content were written. The result of insertChange is not checked.
		return createdProjectId;
	}
	
	
	/**
	 * Writes one test case in dependent steps. Content goes first to get contentId, then the test
	 * case to get its own id, then the link between the two, then the custom values against
	 * contentId, and last a change entry whose first argument is "7". Each step's id feeds a later
	 * step, so the order cannot be swapped. A failure shows an SQL error and returns, skipping the
	 * remaining steps.
	 */
	private void insertTestCase(final String projectId, final String order, final String title, final String description)
	{
		CTraceUtils.trace((short) 3, true, "[panel crt case]  ", "inserting new testcase content...");
	  
		// Taken before the inserts, so the change entry records the time the insertion started.
		Calendar now = Calendar.getInstance();
  	
		// first create the procedure content to bind this testcase to
	  
		int test = ServiceRegistry.getUserGroupDao().insertTestCaseContent(description, "", g_def_addInfo, ""+g_editorMode, "1");
		if(test <= 0)
		{
			CUtils.showErrorMessage(corePanel,
															AppContext.translator.getTerm("error.title.Sql_error"),
															AppContext.translator.getTerm("error.content.Sql_error"),
															AppContext.translator.getTerm("error.resolution.Check_sql_access"),
															JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The content is built from description, g_def_addInfo and g_editorMode, so onSubmit must
		// set those fields before calling this method. The id is later linked to the test case and
		// used for the custom values.
		final int contentId = test;
  	
		CTraceUtils.trace((short) 3, true, "[panel crt case]  ", "inserting new testcase...");
	  
		// g_default_path and g_default_authoring_completed come from tab2 and are the same for
		// every test case in the batch.
		test = ServiceRegistry.getUserGroupDao().insertTestCase(order,
																																	title,
																																	g_default_path,
																																	g_default_authoring_completed,
																																	projectId);
	  
		if(test <= 0)
		{
			CUtils.showErrorMessage(corePanel,
															AppContext.translator.getTerm("error.title.Sql_error"),
															AppContext.translator.getTerm("error.content.Sql_error"),
															AppContext.translator.getTerm("error.resolution.Check_sql_access"),
															JOptionPane.ERROR_MESSAGE);
			return;
		}
	  
		final int testFieldId = test;
		CTraceUtils.trace((short) 3, true, "[panel crt case]  ", "affecting the unique content to this new testcase...");
	  
	  test = ServiceRegistry.getUserGroupDao().affectTestCaseContent(""+testFieldId, ""+contentId);
	  // Unlike the other steps, a result of 0 passes here; only negative values are treated as
	  // errors.
	  if(test < 0)
		{
			CUtils.showErrorMessage(corePanel,
															AppContext.translator.getTerm("error.title.Sql_error"),
															AppContext.translator.getTerm("error.content.Sql_error"),
															AppContext.translator.getTerm("error.resolution.Check_sql_access"),
															JOptionPane.ERROR_MESSAGE);
			return;
	  }
	  
		// attach the custom attributes to the test procedure
	  
		test = AppUtilities.saveCustomValues(tab2, ""+contentId);
		// saveCustomValues stores the same tab2 form for every test case, keyed by each case's own
		// contentId, and a result of 0 or less counts as failure.
		if(test <= 0)
		{
			CUtils.showErrorMessage(corePanel,
															AppContext.translator.getTerm("error.title.Sql_error"),
															AppContext.translator.getTerm("error.content.Sql_error"),
															AppContext.translator.getTerm("error.resolution.Check_sql_access"),
															JOptionPane.ERROR_MESSAGE);
			return;
	  }
  	
		CTraceUtils.trace((short) 3, true, "[panel crt case]  ", "inserting change entry on this new testcase...");
  	
	  ServiceRegistry.getUserGroupDao().insertChange("7",
		                                                         ""+testFieldId,
		                                                         CCalendarUtils.calendarToString(now),
		                                                         ""+AppContext.currentUserId,
		                                                         "1",
		                                                          "");
  	}
	
	
	/**
	 * Returns the folder picker as the tree this TreeView exposes.
	 */
	@Override
	public BaseTreePanel getTree()
	{
		return folderTree;
	}
	
	/**
	 * Editing is not supported: setEditable does nothing and isEditable always reports false.
	 */
	@Override
	public void setEditable(final boolean editable)
	{
	}
	
	@Override
	public boolean isEditable()
	{
		return false;
	}

	public ControlBar getButtonPanel()
	{
		return buttonPanel;
	}
}
