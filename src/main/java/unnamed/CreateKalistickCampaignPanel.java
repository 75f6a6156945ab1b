package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

/**
 * This is the panel used for campaign creation.<br/>
 * It consists in 2 tabs, each containing a panel<br/>
 * - details tab, with name and description<br/>
 * - content tab, which is a customized test tree<br/>
 */
public class CreateKalistickCampaignPanel extends BaseNodePanel implements
		TreeEditorView, IConstantsResults, NodeHolder {
	protected TestTreeBuilder treePanel;

	private final Form detailsForm;

	private final ControlBar buttonPanel;

	private final CampaignNode folderInfo;

	/**
	 * true if only the selected nodes are shown
	 */
	private boolean showingOnlySelectedNodes = false;

	/**
	 * root {@link SearchTreeNode} of the filter
	 */
	protected SearchTreeNode rootFilterNode;

	/**
	 * filter unique id
	 */
	protected String filterId;

	/**
	 * filter name
	 */
	protected String filterName;

	/**
	 * true if filter is modified
	 */
	protected boolean filterModified;

	/**
	 * {@link SearchTreeNode} of the filter
	 */
	private SearchTreeNode filterTreeNode;

	/**
	 * constructor
	 * 
	 * @param itemPanel
	 *            parent panel
	 * @param selection
	 *            {@link Hashtable} mapping test ids to their to-be-retested flag;<br>
	 *            the tests flagged true are preselected in tree panel
	 * @param weightMap
	 *            {@link Hashtable} mapping test ids to their weight
	 */
	public CreateKalistickCampaignPanel(ItemPanel itemPanel,
			final Hashtable selection, final Hashtable weightMap) {
		super(itemPanel.getModel());

		// initializations
		this.folderInfo = (CampaignNode) treeNode.getUserObject();
		
		// create associated button panel
		this.buttonPanel = new ControlBar(
				0L + 1L + 2L,
				this);

		// create details tab, with associated form
		Calendar now = Calendar.getInstance();
		// The same time-stamped suggestion fills both the name and the description; the user can
		// overwrite either before submitting.
		String suggestedName = "Kalistick_"+ CCalendarUtils.calendarToString(now);
		
		// Form item ids 0 and 1 are the keys onSubmit passes to getItemValue, so they must stay in
		// step with it. The name is mandatory and limited to 128 characters.
		Node form_node = CXmlDocumentFactory.createXMLDoc(
				new StringBuilder()
				.append(
						"<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>")
				.append(
						"<formItem type=\"string\" id=\"0\" name=\""
								+ AppContext.translator.getTerm("label.Name") + "\" value=\""
								+ suggestedName + "\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>")
				.append(
						"<formItem type=\"html\"   id=\"1\" name=\""
								+ AppContext.translator.getTerm("label.Description") + "\" value=\""
								+ suggestedName + "\" readOnly=\"false\" mode=\"edit\"/>")
				.append("</form>").toString()).getFirstChild();
		this.detailsForm = new Form(this, null, form_node);

		// create content tab, with customized TestTreeBuilder
		this.treePanel = new TestTreeBuilder(this);

		// set tree
		SearchTreeNode setTreeCopy = BaseTreePanel.cloneTree(
				(short) 7, AppContext.getTestRoot());
		// registerAll fills both lookups from the copied tree. buildTree then receives them, so
		// node lookups refer to the copy and not to the global test plan tree.
		Hashtable lookup = new Hashtable();
		Hashtable lookup2 = new Hashtable();
		BaseTreePanel.registerAll(setTreeCopy, lookup, lookup2);
		
		this.treePanel.buildTree((short) 4, (short)-1, (short)-1, setTreeCopy, lookup, lookup2);

		// set weights and retest flags
		Hashtable selectedTestNodesMap = new Hashtable();
		Hashtable weightTestNodesMap = new Hashtable();
		// Test ids with no node in the copied tree are skipped, so their retest flag and weight
		// are dropped. Weights are read only for ids present in the selection table.
		Enumeration e = selection.keys();
		while (e.hasMoreElements()) {
			Integer testId = (Integer) e.nextElement();
			String uniqueId = TreeNodeData.uniqueIdOf(
					(short) 6, testId.intValue());
			SearchTreeNode treeNode = (SearchTreeNode) treePanel
					.getNodeTable().get(uniqueId);
			if (treeNode != null) {
				selectedTestNodesMap.put(treeNode, selection
						.get(testId));
				// This stores whatever weightMap returns for the id; ids with no weight are not
				// stored.
				Object weight = weightMap.get(testId);
				if (weight != null) {
					weightTestNodesMap.put(treeNode, weight);
				}
			}
		}

		// Retest flags and weights are applied to the nodes before preselection below.
		treePanel.applyToBeRetested(selectedTestNodesMap);
		treePanel.applyWeights(weightTestNodesMap);

		// preselect items
		Vector selectedTestNodes = new Vector();
		e = selectedTestNodesMap.keys();
		SearchTreeNode testNode;
		while (e.hasMoreElements()) {
			testNode = (SearchTreeNode) e.nextElement();
			// Values of the selection table must be Boolean. Only tests flagged true are
			// preselected; false ones keep their flag but stay unselected.
			if (((Boolean) selectedTestNodesMap
					.get(testNode)).booleanValue()) {
				selectedTestNodes.add(testNode);
			}
		}

		treePanel.setNodesSelectState(selectedTestNodes, (short) 2);
		treePanel.getButtonPanel().selectFilterToggle.setSelected(true);
		ActionHandler.applyNodeVisibility((TreeView) this, true);

		// expand tree if number of selected tests not huge
		if (selectedTestNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
			treePanel.expandAll();
		
		// create tabpanel
		JTabbedPane tabPanel = new JTabbedPane();
		tabPanel.setBorder(AppContext.tabBorder);

		tabPanel.addTab(AppContext.translator
				.getTerm("label.Details"), IconLoader.getPreloadedIcon("EXCLAMATION"),
				detailsForm.getMainPanel(), AppContext.translator.getTerm(
						"tooltip.item._set", "label.some_details"));
		tabPanel.addTab(AppContext.translator.getTerm("label.Content"), IconLoader.getPreloadedIcon("EXCLAMATION"),
				treePanel.getPanel(), AppContext.translator.getTerm("tooltip.item._set",
						"label.the_content"));

		this.corePanel = new JPanel(new BorderLayout());
		this.corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2,
				2, 2));
		this.corePanel.add(tabPanel, BorderLayout.CENTER);
		this.corePanel.add(buttonPanel.getButtonPanel(),
				BorderLayout.SOUTH);

	}

	/**
	 * reinitialize, free passed resources
	 */
	@Override
	public void onOpen() {
		// This clears the form, tree view and button bar. Both cancel and submit call it right
		// before closing the dialog.
		CTraceUtils.trace((short) 3, true, "[panel crt camp]  ",
				"disposing all internal components of CPanel_CreateCampaign..."+
				"");
		detailsForm.getMainPanel().removeAll();
		treePanel.getPanel().removeAll();
		buttonPanel.getButtonPanel().removeAll();
	}

	/**
	 * action method performed on cancel
	 */
	@Override
	public void onDeactivate() {
		CTraceUtils.trace((short) 3, true, "[panel crt camp]  ",
				"cancel pressed");
		this.onOpen();
		ActionHandler.disposeCreateKalistickCampaignDialog();
	}

	/**
	 * action method performed on submit
	 */
	@Override
	public void onSubmit() {
		CTraceUtils.trace((short) 3, true, "[panel crt camp]  ",
				"submit pressed");
		// manage inputs
		String campaignName = detailsForm.getItemValue(0);
		String campaignDescription = detailsForm.getItemValue(1);
		
		// An empty name stops the submit and keeps the dialog open.
		if (campaignName.length()==0) {
			CUtils.showErrorMessage(
					this.corePanel,
					AppContext.translator.getTerm(
							"error.title.Invalid_name"),
					AppContext.translator.getTerm(
							"error.content.Empty_name"),
					AppContext.translator.getTerm(
							"error.resolution.Set_valid_name"), 0);
			return;
		}

		// check the name is not already used in this folder
		int items = ServiceRegistry
				.getUserDao()
				.countRows(
						"table_camp",
						"campaign_name",campaignName,
						"folder_id", ""+folderInfo.getId());

		// The name only has to be unique within the campaign's folder; the same name in another
		// folder is accepted.
		if (items > 0) {
			CUtils
					.showErrorMessage(
							this.corePanel,
							AppContext.translator.getTerm(
									"error.title.Invalid_name"),
							AppContext.translator
									.getTerm("error.content.Item_already_exists"),
							AppContext.translator
									.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
			return;
		}

		// This uses the same node type code as the test lookup in the constructor, so only
		// selected tests are collected, not folders.
		Vector ids = treePanel.getSelectedIds((short) 6);
		if (ids.size() == 0) {
			CUtils.showErrorMessage(
					this.corePanel,
					AppContext.translator.getTerm(
							"error.title.Missing_selection"),
					AppContext.translator.getTerm(
							"error.content._Missing_selection",
							"element.test"),
					AppContext.translator.getTerm(
							"error.resolution._Select_item",
							"element.some_tests",
							"element.tests"), 0);
			return;
		}

		// valid inputs -> update the database
		int campaignId = ServiceRegistry.getUserGroupDao().insertCampaign(campaignName,
				""+folderInfo.getId(), campaignDescription, "1");

		// A non-positive id skips item insertion and the refresh, and the dialog is left open.
		if (campaignId <= 0) {
			CTraceUtils.trace((short) 1, true,
					"[panel crt camp]  ", "campaign insertion failed, id: " + campaignId);
			return;
		}
		if (campaignId > 0) {
			int inserted = ServiceRegistry.getUserGroupDao().insertCampaignTests(ids,
					"" + campaignId);
			// On a count mismatch the campaign row inserted above is removed again and the
			// dialog is left open.
			if (inserted != ids.size()) {
				CTraceUtils.trace((short) 1, true,
						"[panel crt camp]  ", "number of inserted rows: "
								+ inserted + " - should be " + ids.size() + " !!!");
				ServiceRegistry.getUserTableDao().deleteCampaigns(new Vector(Collections.singletonList(campaignId)));
				return;
			}

			// Data is reloaded before the layout refresh and selection, so that the new campaign
			// can be found by its unique id.
			AppContext.mainFrame.reloadCampaignTree();
			
			// refresh all layouts
			AppContext.mainFrame.reloadCampaignTree();

			// select created campaign node in campaign edit tree
			CampaignTreePanel campPanel = (CampaignTreePanel) AppContext.mainFrame.getCampaignTree().getTree();
			// The cast requires the current panel's tree to be a CampaignTreePanel.
			campPanel.selectKey(TreeNodeData.uniqueIdOf((short) 8, campaignId));			
		}

		this.onOpen();
		ActionHandler.disposeCreateKalistickCampaignDialog();
	}

	@Override
	public BaseTreePanel getTree() {
		return this.treePanel;
	}

	@Override
	public boolean isEditable() {
		// The editable flag is stored as the "show only selected nodes" flag; setEditable writes
		// the same field.
		return showingOnlySelectedNodes;
	}

	public ControlBar getButtonPanel() {
		return buttonPanel;
	}
		
	@Override
	public SearchTreeNode getSelectedNode() {
		// This returns the filter root set through setSelectedNode, not the node selected in the
		// tree.
		return rootFilterNode;
	}
	
	@Override
	public SearchTreeNode getNode() {
		return filterTreeNode;
	}
	
	@Override
	public void setEditable(boolean b) {
		CTraceUtils.trace((short) 3, true, "[panel crt camp]  ",
				"setting showing only selected nodes...");
		showingOnlySelectedNodes = b;
	}
	
	public Form getDetailsForm() {
		return detailsForm;
	}

	@Override
	public void setSelectedNode(SearchTreeNode root) {
		CTraceUtils.trace((short) 3, true, "[panel crt camp]  ",
				"setting rootFilterTreeNode...");
		rootFilterNode = root;
	}

	@Override
	public void setLabel(String label) {
		CTraceUtils.trace((short) 3, true, "[panel crt camp]  ",
				"setting filterId to " + label);
		// The label is kept as the filter id.
		filterId=label;
	}

	@Override
	public void setMessage(String message) {
		CTraceUtils.trace((short) 3, true, "[panel crt camp]  ",
				"setting filterName to " + message);
		// The message is kept as the filter name.
		filterName=message;
	}

	@Override
	public void setFilterModified(boolean isModified) {
		CTraceUtils.trace((short) 3, true, "[panel crt camp]  ",
				"setting isFilterModified to " + isModified);
		// This flag records whether the filter was modified, not whether the panel is editable.
		filterModified=isModified;
	}

	@Override
	public void setNode(SearchTreeNode node) {
		filterTreeNode=node;
	}
}
