/*
 * Builds a tabbed Swing panel for creating a campaign session under the campaign held by the given
 * details panel. On submit it checks the user's selections, then writes the session and its
 * related rows through the database writer. The constructor gives each tree-based tab its own
 * cloned tree with its own name and id indexes. It fills the form, configuration, attribute and
 * parameter tabs from XML and database reads, then stacks the tabs above a button bar. submit
 * reads the tabs in a fixed order and stops with an error dialog at the first missing or invalid
 * input. It inserts the session row first to get its id, then the dependent rows keyed on that id.
 * cancel and a completed submit both clear the subpanels through disposeComponents before
 * DialogActions closes the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

/**
* Component comprising all sub components for creating a campaign session.<BR>
*/
public class PanelCreateCampaignSession
	extends BasePanel2
	implements AppConstants {

	/**
	 * Presentation layout for the attributes table, built once by a static initializer, so the
	 * customFieldType terms used as column headers are read when the class is first loaded. The
	 * nameless one-pixel columns carry id and testId without showing them. Only the value column
	 * has readOnly false, so it is the only cell the user can edit. The name column is an anchor
	 * that uses testUniqueId as its id, with a treeType given by the concatenated number.
	 */
	static String attributesXml = 
		"<Presentation><Type name=\"Attributes\" nodeName=\"object\" detailsEnabled=\"false\">" +

			"<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"        type=\"integer\"></Column>" +

			"<Column name=\"\"                                                                preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeAttr\"  type=\"attribute_type\"></Column>" +

			"<Column name=\"" + AppContext.customFieldType.getTerm("element.Attribute") +
			"\" preferedSize=\"150\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"name\"      type=\"string\"></Column>" +

			"<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"testId\"    type=\"integer\"></Column>" +

			"<Column name=\"" + AppContext.customFieldType.getTerm("label.Path") +
			"\" preferedSize=\"170\"                    minimumSize=\"50\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"testPath\"  type=\"string\"></Column>" +

			"<Column name=\"" + AppContext.customFieldType.getTerm("label.Name") +
			"\" preferedSize=\"100\"                    minimumSize=\"50\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"testName\"  type=\"anchor\"   uniqueIdAttribute=\"testUniqueId\"  treeType= \"" +
			7 + "\"></Column>" +

			"<Column name=\"" + AppContext.customFieldType.getTerm("label.Value") +
			"\" preferedSize=\"200\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"false\"  sourceAttribute=\"value\"     type=\"attribute_typed_value\"></Column>" +

		"</Type>" +
		"</Presentation>";

	/**
	 * Presentation layout for the parameters table, read the same way as attributesXml. Two
	 * columns are editable: the boolean select column behind the Enabled header and the typed
	 * value column. submit later reads them through getCheckValues and getParamValues on
	 * paramsPanel.
	 */
	static String paramsXml = 
		"<Presentation><Type name=\"Params\" nodeName=\"object\" detailsEnabled=\"false\">" +

			"<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"        type=\"integer\"></Column>" +

			"<Column name=\"\"                                                                preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeAttr\"  type=\"param_type\"></Column>" +

			"<Column name=\"" + AppContext.customFieldType.getTerm("label.Param") +
			"\" preferedSize=\"150\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"name\"      type=\"string\"></Column>" +

			"<Column name=\"" + AppContext.customFieldType.getTerm("label.Enabled") +
			"\" preferedSize=\"70\"                     minimumSize=\"" + 22 +
			"\" maximumSize=\"70\"                     readOnly=\"false\"  sourceAttribute=\"select\"    type=\"boolean\"></Column>" +

			"<Column name=\"" + AppContext.customFieldType.getTerm("label.Value") +
			"\" preferedSize=\"200\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"false\"  sourceAttribute=\"value\"     type=\"param_typed_value\"></Column>" +

		"</Type>" +
		"</Presentation>";

	/**
	* Subcomponent (panel).
	*/	
	SessionPanelHolder testOperatorPanel;

	/**
	* Subcomponent (panel).
	*/	
	StressLoadPanelWrapper agentsPanel;
	
	/**
	* Subcomponent (panel).
	*/	
	SelectionTreeHolder monitoringAgentPanel;

	/**
	* Subcomponent (panel).
	*/	
	NodePanelHolder monitoredServersPanel;

	/**
	* Subcomponent (panel).
	*/	
	FilteredTreePanel sutPanel;
	
	/**
	* Subcomponent (panel).
	*/	
	private final FormPanel detailsPanel;

	/**
	* Subcomponent (panel).
	*/	
	private final SessionConfigPanel configurationPanel;

	/**
	* Subcomponent (panel).
	*/	
	private final ConfigurationPanel monitoredFeaturesPanel;

	/**
	* Subcomponent (panel).
	*/	
	private final DispPanelList attributesPanel;

	/**
	* Subcomponent (panel).
	*/	
	private final TestDetailPanel4 paramsPanel;
	
	/**
	* Subcomponent (panel).
	*/	
	TreePanelHolder2 ccEmailsPanel;

	/**
	* Radio buttons selecting on which agents the session is executed.
	*/	
	private final JRadioButton allAgentsButton, firstAvailableButton;

	/**
	* Subcomponent (button bar).
	* @see ControlBar
	*/	
	private final ControlBar buttonsPanel;

	/**
	* Campaign the session is created under.
	*/	
	private final CampaignNodeData campaignItem;

	/**
	* Holds nodes that serve as basis for the creation.
	*/	
	private final Vector agentItems;

	/**
	* Constructor building all subpanels.<BR>
	* @param campaignDetails the panel with the campaign details
	*/	
	public PanelCreateCampaignSession(CampaignDetailsPanel campaignDetails) {

		// The next step reads super.node, which comes from BasePanel2 after this call. Its user
		// object must be a CampaignNodeData, or the cast below throws ClassCastException.
		super(campaignDetails.getPanel());

		// Grab items that have been selected previously..		
		agentItems = campaignDetails.getFiles();

		// Get campaign item
		campaignItem = (CampaignNodeData)super.node.getUserObject();
		// The campaign id keys both the attribute values loaded below and the duplicate-name check
		// and session insert in submit. The name only seeds the default session name.
		int campaignId = campaignItem.getId();
		String campaignName = campaignItem.getName();
		
		// Create buttonbar
		buttonsPanel = new ControlBar(
			0L + 1L + 2L, 
			this);

		// The default session name is the campaign name, an underscore and the current time as
		// CCalendarUtils formats it. For a campaign "Release" it starts with "Release_" followed
		// by that time text.
		Calendar now = Calendar.getInstance();		
		String defaultName = campaignName + "_" + CCalendarUtils.calendarToString(now);
		
		// The form holds a single string item with id 0, which submit reads back through
		// getItemValue(0). The default name is escaped first because a campaign name holding a
		// quote, an ampersand or angle brackets would otherwise break the XML attribute or the
		// parse.
		Node xmlNode = CXmlDocumentFactory.createXMLDoc(
			"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + 
			"<form>" + 
			"<formItem type=\"string\" id=\"0\" " + 
			"name=\"" + AppContext.customFieldType.getTerm("label.Name") + "\" " +
			"value=\"" + escapeXml(defaultName) + "\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>" + 
			"</form>").getFirstChild();

		// Create form holding the session name field
		detailsPanel = new FormPanel(this, null, xmlNode);

		// Each tree tab gets a fresh clone of its source tree, so this panel's copy is separate
		// from the root held by AppContext. The test operator and cc-email tabs both clone the
		// tests root with the same type value.
		FilterableTreeNode testOperatorRoot = 
			NodeTree.cloneTree(
				(short) 1, AppContext.getTestsRoot());

		// Both tables start empty; indexNodes fills them from the cloned tree, and the holder
		// receives the clone together with its two indexes.
		Hashtable operatorNamesIndex = new Hashtable();
		Hashtable operatorIdIndex = new Hashtable();			
		NodeTree.indexNodes(
			testOperatorRoot, operatorNamesIndex, operatorIdIndex);

		testOperatorPanel = new SessionPanelHolder(
			this, testOperatorRoot, operatorNamesIndex, operatorIdIndex);

		// The ButtonGroup keeps the two buttons mutually exclusive. All agents starts selected, so
		// execution mode "1" is used unless the user picks the other button.
		ButtonGroup bg = new ButtonGroup();
		allAgentsButton = new JRadioButton(
			AppContext.customFieldType.getTerm("label.All_agents"));
		allAgentsButton.setEnabled(true);
		allAgentsButton.setSelected(true);
		bg.add(allAgentsButton);
		firstAvailableButton = new JRadioButton(
			AppContext.customFieldType.getTerm("label.First_available_agent_in_the_pool"));		
		firstAvailableButton.setEnabled(true);
		bg.add(firstAvailableButton);
		// A two-row grid stacks the radio buttons vertically inside a titled border.
		JPanel executionPanel = new JPanel(
			new GridLayout(2,1));
		
		executionPanel.setBorder(BorderFactory.createTitledBorder(
			" " + AppContext.customFieldType.getTerm("label.Execute_on") + " "));  
			
		executionPanel.add(allAgentsButton);
		executionPanel.add(firstAvailableButton);

		FilterableTreeNode agentRoot = 
			NodeTree.cloneTree(
				(short) 3, AppContext.getAgentsRoot());

		Hashtable agentNamesIndex = new Hashtable();
		Hashtable agentIdIndex = new Hashtable();			
		NodeTree.indexNodes(
			agentRoot, agentNamesIndex, agentIdIndex);

		agentsPanel = new StressLoadPanelWrapper(
			this, agentRoot, agentNamesIndex, agentIdIndex);

		// Create Panel for agents
		JPanel agentsPanelHolder = new JPanel(new BorderLayout());
		
		// The execution choice appears only when the AGENTS_POOL setting exists, and an AdLabel
		// takes its place otherwise. submit reads these buttons under the same condition, so the
		// hidden buttons never affect the mode.
		if (AppContext.settings.get("AGENTS_POOL") != null) {			
			agentsPanelHolder.add(executionPanel, BorderLayout.NORTH);
		}
		else {
			AdLabel adLabel = new AdLabel(
				(AppContext.settings.get("AGENTS_POOL") == null),
				AppContext.customFieldType.getTerm("ads.info.agents_pool", AppContext.agentsPoolInfo));

			agentsPanelHolder.add(adLabel.getLabel(), BorderLayout.NORTH);
		}
		
		agentsPanelHolder.add(agentsPanel.getPanel(), BorderLayout.CENTER);

		// The monitoring-agent and monitored-servers tabs each clone the agents root again, so
		// three independent agent trees exist, each with its own indexes.
		FilterableTreeNode agentForMonitoringRoot = 
			NodeTree.cloneTree(
				(short) 3, AppContext.getAgentsRoot());

		Hashtable agentForMonitoringNamesIndex = new Hashtable();
		Hashtable agentForMonitoringIdIndex = new Hashtable();			
		NodeTree.indexNodes(
			agentForMonitoringRoot, agentForMonitoringNamesIndex, agentForMonitoringIdIndex);

		monitoringAgentPanel = new SelectionTreeHolder(
			this, agentForMonitoringRoot, agentForMonitoringNamesIndex, agentForMonitoringIdIndex);

		FilterableTreeNode agentToMonitorRoot = 
			NodeTree.cloneTree(
				(short) 3, AppContext.getAgentsRoot());

		Hashtable agentToMonitorNamesIndex = new Hashtable();
		Hashtable agentToMonitorIdIndex = new Hashtable();			
		NodeTree.indexNodes(
			agentToMonitorRoot, agentToMonitorNamesIndex, agentToMonitorIdIndex);

		monitoredServersPanel = new NodePanelHolder(
			this, agentToMonitorRoot, agentToMonitorNamesIndex, agentToMonitorIdIndex);

		// Built whatever the settings, though its tab is added only when MONITORING is set. submit
		// calls getSelectedId on it only under that same setting.
		monitoredFeaturesPanel = new ConfigurationPanel(
			this, true, false);

		FilterableTreeNode sutRoot = 
			NodeTree.cloneTree(
				(short) 2, AppContext.getSutsRoot());

		Hashtable sutNamesIndex = new Hashtable();
		Hashtable sutIdIndex = new Hashtable();			
		NodeTree.indexNodes(
			sutRoot, sutNamesIndex, sutIdIndex);

		sutPanel = new FilteredTreePanel(
			this, sutRoot, sutNamesIndex, sutIdIndex);

		// Create configuration panel
		Vector configItems = new Vector();
		// Each element of agentItems must be a FilterableTreeNode whose user object is a TestNode,
		// or the casts throw. The reader is queried once per item for a name by id, and each
		// result becomes the third value of a ConfigItem. An empty selection gives an empty list,
		// which submit later rejects as a missing configuration.
		for (int i = 0; i < agentItems.size(); i++) {
			TestNode tt = (TestNode)
				((FilterableTreeNode)agentItems.get(i)).getUserObject();
			int id = tt.getId();
			String name = tt.getName();
			String nameWithTypeString = DatabaseManager.getReader().getNameById("" + id); 

			configItems.add(new ConfigItem(id, name, nameWithTypeString));
		}	

		configurationPanel = new SessionConfigPanel(
			this, configItems, true);

		// The attributes table joins the static column layout with the attribute values the reader
		// returns for this campaign's id.
		Node attributeXmlNode = 
			CXmlDocumentFactory.createXMLDoc(attributesXml).getFirstChild();
			
		Node valueXmlNode = CXmlDocumentFactory.createXMLDoc(
			DatabaseManager.getReader().getAttributeValues("" + campaignId)).getFirstChild();

		attributesPanel = new DispPanelList(
			this, attributeXmlNode, valueXmlNode, false);

		Node paramsXmlNode = 
			CXmlDocumentFactory.createXMLDoc(paramsXml).getFirstChild();
			
		// Unlike the attribute values, the parameter values are read without any campaign or
		// session id.
		Node paramsValuesXmlNode = CXmlDocumentFactory.createXMLDoc(
			DatabaseManager.getReader().getParamValues()).getFirstChild();

		paramsPanel = new TestDetailPanel4(
			this, paramsXmlNode, paramsValuesXmlNode, false);

		// The cc-email tab is a tree tab like the others, and submit collects its items with the
		// type value 12.
		FilterableTreeNode emailsRoot = 
			NodeTree.cloneTree(
				(short) 1, AppContext.getTestsRoot());

		Hashtable emailsNamesIndex = new Hashtable();
		Hashtable emailsIdIndex = new Hashtable();			
		NodeTree.indexNodes(
			emailsRoot, emailsNamesIndex, emailsIdIndex);

		ccEmailsPanel = new TreePanelHolder2(
			this, emailsRoot, emailsNamesIndex, emailsIdIndex);

		// Create tabbed panel and add subpanels as tabs
		JTabbedPane tabbedPane = new JTabbedPane();
		// The Details, SUT and Configuration tabs carry the EXCLAMATION icon. The name, the SUT
		// and the configurations behind them are among the inputs submit refuses to go on without.
		tabbedPane.setBorder(AppContext.tabBorder);
		tabbedPane.addTab(AppContext.customFieldType.getTerm("label.Details"), ImageLoader.getImageIcon("EXCLAMATION"), detailsPanel.getRootPanel(),
			AppContext.customFieldType.getTerm("tooltip.item._set", "label.some_details"));
		tabbedPane.addTab(AppContext.customFieldType.getTerm("label.Test_operator"), null, testOperatorPanel.getPanel(),
			AppContext.customFieldType.getTerm("tooltip.item._set", "label.the_test_operator"));
		tabbedPane.addTab(AppContext.customFieldType.getTerm("element.Agents"), null, agentsPanelHolder,
			AppContext.customFieldType.getTerm("tooltip.item._set", "element.the_agents"));
			
		// The three monitoring tabs are added only when the MONITORING setting exists. submit
		// checks the same setting before reading those panels.
		if (AppContext.settings.get("MONITORING") != null) {
			tabbedPane.addTab(AppContext.customFieldType.getTerm("label.Monitoring_agent"), null, monitoringAgentPanel.getPanel(),
				AppContext.customFieldType.getTerm("tooltip.item._set", "label.the_monitoring_agent"));
			tabbedPane.addTab(AppContext.customFieldType.getTerm("label.Monitored_servers"), null, monitoredServersPanel.getPanel(),
				AppContext.customFieldType.getTerm("tooltip.item._set", "label.the_monitored_servers"));
			tabbedPane.addTab(AppContext.customFieldType.getTerm("label.Monitored_features"), null, monitoredFeaturesPanel.getPanel(),
				AppContext.customFieldType.getTerm("tooltip.item._set", "label.the_monitored_servers"));
		}
			
		tabbedPane.addTab(AppContext.customFieldType.getTerm("element.Sut"), ImageLoader.getImageIcon("EXCLAMATION"), sutPanel.getPanel(),
			AppContext.customFieldType.getTerm("tooltip.item._set", "element.the_sut"));
		tabbedPane.addTab(AppContext.customFieldType.getTerm("label.Configuration"), ImageLoader.getImageIcon("EXCLAMATION"), configurationPanel.getPanel(),
			AppContext.customFieldType.getTerm("tooltip.item._configure", "element.the_campaign_session"));
		tabbedPane.addTab(AppContext.customFieldType.getTerm("label.Attributes"), null, attributesPanel.getPanel(),				
			AppContext.customFieldType.getTerm("tooltip.item._set", "element.the_dynamic_attributes"));
		tabbedPane.addTab(AppContext.customFieldType.getTerm("label.Params"), null, paramsPanel.getPanel(),				
			AppContext.customFieldType.getTerm("tooltip.item._set", "label.the_params"));
		tabbedPane.addTab(AppContext.customFieldType.getTerm("label.CCEmails"), null, ccEmailsPanel.getPanel(),	
			AppContext.customFieldType.getTerm("tooltip.item._set", "label.the_ccemails"));
			
		// Create panel that holds tabbed panel at the center
		// and buttonbar (glued to the south)
		panel = new JPanel(new BorderLayout());
		// panel is the inherited container that callers display. It is assigned only after all the
		// subpanels exist.
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));  
		panel.add(tabbedPane, BorderLayout.CENTER);
		panel.add(buttonsPanel.getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	* Escapes text so that it can be placed inside an XML attribute value.
	*/
	private static String escapeXml(String text) {
		// The ampersand must be replaced first. Otherwise the ampersands it introduced would be
		// escaped again: "a<b" would become "a&amp;lt;b" instead of "a&lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	* Removes all internal components of the subpanels.<BR>
	*/
	@Override
	public void disposeComponents() {

		// Logs at trace level 3 before clearing. The message text names a different class than
		// this one.
		CTraceUtils.trace(
			(short) 3, true, "[panel crt test]  ",
			"disposing all internal components of CPanel_CreateCampaignSession...");

		// Clears the children of each subpanel's container without setting the fields to null.
		// Tree-based panels are reached through their model's container, the others through their
		// own panel. Both cancel and a finished submit call this just before DialogActions
		// disposes the dialog.
		detailsPanel.getRootPanel().removeAll();
		testOperatorPanel.getModel().getContainer().removeAll();
		agentsPanel.getModel().getContainer().removeAll();
		monitoringAgentPanel.getModel().getContainer().removeAll();
		monitoredServersPanel.getModel().getContainer().removeAll();
		monitoredFeaturesPanel.getPanel().removeAll();
		sutPanel.getModel().getContainer().removeAll();
		configurationPanel.getPanel().removeAll();
		attributesPanel.getPanel().removeAll();
		paramsPanel.getPanel().removeAll();
		ccEmailsPanel.getModel().getContainer().removeAll();
		buttonsPanel.getButtonPanel().removeAll();
	}

	/**
	* Callback used for cancelling the dialog.
	*/	
	@Override
	public void cancel() {

		// Cancelling writes nothing to the database; it only clears the components and closes the
		// dialog.
		CTraceUtils.trace(
			(short) 3, true, "[panel crt sess]  ",
			"cancel pressed");
			
		// Components are cleared before the dialog is disposed, the same order submit uses when it
		// ends.
		disposeComponents();
		DialogActions.disposeCreateCampaignSession();
	}

	/**
	* Callback for submitting the create campaign session dialog.<BR>
	*/		
	@Override
	public void submit() {

		// Checks run in this order: name, test operator, agents, SUT, duplicate name, monitoring,
		// configurations, outdated configurations. Each failure shows an error dialog and returns
		// with the dialog still open, so the user can correct it and press submit again.
		CTraceUtils.trace(
			(short) 3, true, "[panel crt sess]  ",
			"submit pressed");

		// Collect form items
		String name = detailsPanel.getItemValue(0);

		// Only a zero-length value is rejected here; the form's own mandatory and 128-character
		// limits come from its XML definition.
		if (name.length() == 0) {
			CUtils.showErrorMessage(panel,
				AppContext.customFieldType.getTerm("error.title.Invalid_name"),
				AppContext.customFieldType.getTerm("error.content.Empty_name"),
				AppContext.customFieldType.getTerm("error.resolution.Set_valid_name"),	
				0);
			return;	
		}
		
		// Get ID of selected user
		int userId = 0;		
		// The selected node's user object is cast to FolderData and its id becomes the test
		// operator id passed to the session insert.
		FilterableTreeNode t = testOperatorPanel.getModel().getSelectedNode();
		if (t != null) {
			userId = ((FolderData) t.getUserObject()).getId();
		}
		else {
			CUtils.showErrorMessage(panel,
				AppContext.customFieldType.getTerm("error.title.Missing_selection"),
				AppContext.customFieldType.getTerm("error.content._Missing_selection", "element.user"),
				AppContext.customFieldType.getTerm("error.resolution._Select_item", "element.a_user", "element.users"),	
				0);
			return;	
		}

		// Get ID of selected agent(s)
		Hashtable agentIds = new Hashtable();
		Hashtable agentsSync = new Hashtable();

		// Agent ids and their synchronization values are gathered in one of three ways. With
		// LOAD_AND_STRESS both come from the TreeFactPanel model and each must be non-empty.
		// Otherwise, with AGENTS_POOL every collected item maps to Integer 1 and Short 0.
		// Otherwise the single selected agent is used the same way. For instance, pooled items a
		// and b give agentIds {a=1, b=1} and agentsSync {a=0, b=0}.
		if (AppContext.settings.get("LOAD_AND_STRESS") != null) {
			agentIds = ((TreeFactPanel)agentsPanel.getModel()).refreshSelection();
			if (agentIds.size() == 0) {
				CUtils.showErrorMessage(panel,
					AppContext.customFieldType.getTerm("error.title.Missing_selection"),
					AppContext.customFieldType.getTerm("error.content._Missing_selection", "element.agent"),
					AppContext.customFieldType.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),	
					0);
				return;	
			}

			// A selection can pass the first check and still fail here if the model reports no
			// synchronization entries. Both failures show the same message.
			agentsSync = ((TreeFactPanel)agentsPanel.getModel()).getSynchronization();
			if (agentsSync.size() == 0) {
				CUtils.showErrorMessage(panel,
					AppContext.customFieldType.getTerm("error.title.Missing_selection"),
					AppContext.customFieldType.getTerm("error.content._Missing_selection", "element.agent"),
					AppContext.customFieldType.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),	
					0);
				return;	
			}
		}
		else {
			if (AppContext.settings.get("AGENTS_POOL") != null) {
				// Items are collected with the type value 24, the same value used for monitored
				// servers further down.
				Vector v = ((TreeFactPanel)agentsPanel.getModel()).collectItems((short) 24);
				if (v.size() == 0) {
					CUtils.showErrorMessage(panel,
						AppContext.customFieldType.getTerm("error.title.Missing_selection"),
						AppContext.customFieldType.getTerm("error.content._Missing_selection", "element.agent"),
						AppContext.customFieldType.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),	
						0);
					return;	
				}
				
				for (int i = 0; i < v.size(); i++) {
					agentIds.put(v.get(i),
						new Integer(1));
					agentsSync.put(v.get(i),
						new Short((short)0));
				}
			}
			else {
				// Without a pool only one agent can be chosen. Its id is keyed the same way as the
				// pooled ids.
				t = agentsPanel.getModel().getSelectedNode();
				if (t != null) {
					AgentNode theagent = (AgentNode)t.getUserObject();
					agentIds.put(
						theagent.getId(),
						new Integer(1));
					agentsSync.put(
						theagent.getId(),
						new Short((short)0));						
				}
				else {
					CUtils.showErrorMessage(panel,
						AppContext.customFieldType.getTerm("error.title.Missing_selection"),
						AppContext.customFieldType.getTerm("error.content._Missing_selection", "element.agent"),
						AppContext.customFieldType.getTerm("error.resolution._Select_item", "element.an_agent", "element.agents"),	
						0);
					return;	
				}
			}
		}

		// Get autoSUT ID of selected sut
		int autoSutId = 0;		
		// The SUT selection is required, and its user object must be a SutData.
		t = sutPanel.getModel().getSelectedNode();
		if (t != null) {
			autoSutId = ((SutData) t.getUserObject()).getId();
		}
		else {
			CUtils.showErrorMessage(panel,
				AppContext.customFieldType.getTerm("error.title.Missing_selection"),
				AppContext.customFieldType.getTerm("error.content._Missing_selection", "element.sut"),
				AppContext.customFieldType.getTerm("error.resolution._Select_item", "element.a_sut", "element.suts"),	
				0);
			return;	
		}

		// Check for prohibited duplicates
		if (DatabaseManager.getReader().countMatchingRows(
			"table_sess",
			"campaign_session_name",
			name,
			"campaign_id",
			"" + campaignItem.getId()) > 0)	{

			// The duplicate check counts rows in table_sess matching both this name and this
			// campaign's id. The same session name under another campaign passes. It runs after
			// the selection checks, so missing selections are reported first.
			CUtils.showErrorMessage(panel,
				AppContext.customFieldType.getTerm("error.title.Invalid_name"),
				AppContext.customFieldType.getTerm("error.content.Item_already_exists"),
				AppContext.customFieldType.getTerm("error.resolution.Set_name_not_already_in_use"),	
				0);
			
			return;
		}
		
		// Get selections from agent to monitor and monitoring agent
		int monitoringId = -1;
		// Both ids stay at -1 unless monitoring data is found, and the insert below turns any
		// value of zero or less into the text NULL.
		int configId = -1;
		Vector monitoringConfigVector = new Vector();
		if (AppContext.settings.get("MONITORING") != null) {
			// collect servers to monitor.
			monitoringConfigVector = 
				((TreeFactPanel)monitoredServersPanel.getModel()).collectItems((short) 24);

			// The monitoring agent is read only when at least one server to monitor was collected.
			// With no servers, or no agent selected, monitoringId stays -1.
			if (monitoringConfigVector.size() > 0) {
				// collect monitoring agent
				t = monitoringAgentPanel.getModel().getSelectedNode();
				if (t != null) {
					AgentNode theagent = (AgentNode)t.getUserObject();
					monitoringId = theagent.getId();						
				}
			}

			// With MONITORING set, a monitoring configuration id above zero is required even when
			// no servers were chosen.
			configId = monitoredFeaturesPanel.getSelectedId();
			if (configId <= 0) {
				CUtils.showErrorMessage(panel,
					AppContext.customFieldType.getTerm("error.title.Missing_selection"),
					AppContext.customFieldType.getTerm("error.content._Missing_selection", "element.monitoring_configuration"),
					AppContext.customFieldType.getTerm("error.resolution._Select_or_create_item", "element.a_monitoring_configuration"),	
					0);
				return;	
			}
		}

		// Get configurations from panel
		Vector configItems = configurationPanel.getConfigItems();
		Vector configValues = configurationPanel.getConfigValues();
		// Items and values are paired into one map. The check rejects an empty map and any entry
		// whose value equals -1. For example, {A=5, B=-1} is refused, while {A=5, B=7} goes on.
		Hashtable configurationTable = Utilities.buildNameValueMap(
			configItems, configValues);
			
		if (configurationTable.values().contains(new Integer(-1)) ||
			configurationTable.size() == 0) {
			
			CUtils.showErrorMessage(panel,
				AppContext.customFieldType.getTerm("error.title.Missing_selection"),
				AppContext.customFieldType.getTerm("error.content._Missing_selection", "element.configuration"),
				AppContext.customFieldType.getTerm("error.resolution._Select_or_create_item", "element.a_configuration"),
				0);
			
			return;
		}				

		// Check for outdated configs
		String outdated = Utilities.checkAllCategories(configItems, configValues);
		// checkAllCategories returns text only when something is outdated. A null or empty result
		// passes, and any other text is placed inside the error message between lu tags.
		if (outdated != null && outdated.length() > 0) {
			CUtils.showErrorMessage(panel,
				AppContext.customFieldType.getTerm("error.title.Outdated_configuration"),
				AppContext.customFieldType.getTerm("error.content.Outdated_configuration") + "<br/>" +
				"<lu>" + outdated + "</lu>", 
				AppContext.customFieldType.getTerm("error.resolution.Create_and_select_a_new_configuration"),
				0);
				
			return;
		}
			
		// The mode is "1" by default. It becomes "2" only when AGENTS_POOL exists and the
		// first-available button is selected.
		String executionMode = "1";
		if (AppContext.settings.get("AGENTS_POOL") != null) {
			executionMode = (allAgentsButton.isSelected()) ? ("1") : ("2");
		}
		
		// Insert values into db
		int newId = DatabaseManager.getWriter().insertCampaignSession(
			name,
			"" + campaignItem.getId(),
			"" + userId,
			"" + autoSutId,
			null,
			"" + configurationPanel.getParentFailedAction(),
			"" + configurationPanel.getParentUnknownAction(),
			(monitoringId > 0) ? ("" + monitoringId) : ("NULL"),
			(configId > 0) ? ("" + configId) : ("NULL"),
			executionMode);

		// A non-positive id means the session row was not created. Nothing else has been written
		// yet, so returning here leaves the database unchanged by this submit.
		if (newId <= 0) {
			CUtils.showErrorMessage(panel,
				AppContext.customFieldType.getTerm("error.title.Sql_error"),
				AppContext.customFieldType.getTerm("error.content.Sql_error"),
				AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"),
				0);							
			return;
		}
		
		// Insert agents for campaign			
		int successFlag = DatabaseManager.getWriter().insertAgentsAssignments(
			"" + newId, agentIds, agentsSync, false);

		// Only -1 counts as failure here, and unlike the checks below it shows the error without
		// returning, so the remaining inserts still run.
		if (successFlag == -1) {
			CUtils.showErrorMessage(panel,
				AppContext.customFieldType.getTerm("error.title.Sql_error"),
				AppContext.customFieldType.getTerm("error.content.Sql_error"),
				AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"),
				0);							
		}

		// insert monitoring agents.
		if (monitoringConfigVector.size() > 0) {
			// Monitoring rows are written only when servers were collected, and a -1 result is
			// reported without stopping the submit.
			if (DatabaseManager.getWriter().insertMonitoringAgents(
				"" + newId, monitoringConfigVector) == -1) {
					CUtils.showErrorMessage(panel,
						AppContext.customFieldType.getTerm("error.title.Sql_error"),
						AppContext.customFieldType.getTerm("error.content.Sql_error"),
						AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"),
						0);							
			}
		}
				
		// Insert configurations into db
		int inserted = DatabaseManager.getWriter().insertConfigurations(configurationTable, "" + newId);
		// The writer must report exactly one inserted row per map entry. On a mismatch this method
		// returns with the dialog open and does not delete the session row or the rows written
		// before it.
		if (inserted != configurationTable.size()) {
			CUtils.showErrorMessage(panel,
				AppContext.customFieldType.getTerm("error.title.Sql_error"),
				AppContext.customFieldType.getTerm("error.content.Sql_error"),
				AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"),
				0);								
			
			CTraceUtils.trace(
				(short) 1, true, "[panel crt sess]  ",
				"number of inserted configurations: " + inserted + " - should be " + 
				configurationTable.size() + " !!!");
			return;							
		}

		// Insert attributes
		Hashtable attributesTable = attributesPanel.getPanelTable3();
		// Three tables from the attributes panel are written in order: table 3 as attributes,
		// table 2 as attribute values, table 1 as links. Each is skipped when empty, and each
		// result is compared with CUtils.countNumberOfEntries rather than size().
		if (attributesTable.size() > 0) {
			inserted = DatabaseManager.getWriter().insertAttributes(attributesTable, "" + newId);
			if (inserted != CUtils.countNumberOfEntries(attributesTable)) {
				CUtils.showErrorMessage(panel,
					AppContext.customFieldType.getTerm("error.title.Sql_error"),
					AppContext.customFieldType.getTerm("error.content.Sql_error"),
					AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"),
					0);								
				
				CTraceUtils.trace(
					(short) 1, true, "[panel crt sess]  ",
					"number of inserted attributes: " + inserted + " - should be " + 
					CUtils.countNumberOfEntries(attributesTable) + " !!!");
				return;							
			}
		}
					
		// Insert attributes values
		Hashtable attributesValuesTable = attributesPanel.getPanelTable2();
		// Same pattern as the attributes step, using insertAttributeValues. A mismatch stops the
		// submit before the links are written.
		if (attributesValuesTable.size() > 0) {
			inserted = DatabaseManager.getWriter().insertAttributeValues(attributesValuesTable, "" + newId);
			if (inserted != CUtils.countNumberOfEntries(attributesValuesTable)) {
				CUtils.showErrorMessage(panel,
					AppContext.customFieldType.getTerm("error.title.Sql_error"),
					AppContext.customFieldType.getTerm("error.content.Sql_error"),
					AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"),
					0);
				
				CTraceUtils.trace(
					(short) 1, true, "[panel crt sess]  ",
					"number of inserted attributes: " + inserted + " - should be " + 
					CUtils.countNumberOfEntries(attributesValuesTable) + " !!!");
				return;							
			}
		}
					
		// Insert attributes links
		Hashtable attributesLinksTable = attributesPanel.getPanelTable1();
		// The last attribute step writes the links. A mismatch returns after the attributes and
		// their values have already been inserted.
		if (attributesLinksTable.size() > 0) {
			inserted = DatabaseManager.getWriter().insertAttributeLinks(attributesLinksTable, "" + newId);
			if (inserted != CUtils.countNumberOfEntries(attributesLinksTable)) {
				CUtils.showErrorMessage(panel,
					AppContext.customFieldType.getTerm("error.title.Sql_error"),
					AppContext.customFieldType.getTerm("error.content.Sql_error"),
					AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"),
					0);
					
				CTraceUtils.trace(
					(short) 1, true, "[panel crt sess]  ",
					"number of inserted attributes: " + inserted + " - should be " + 
					CUtils.countNumberOfEntries(attributesLinksTable) + " !!!");
				return;							
			}
		}

		// Insert params
		Hashtable emailsTable = paramsPanel.getStepValues();
		// Parameter steps compare the inserted count with size(), while their trace messages print
		// CUtils.countNumberOfEntries.
		if (emailsTable.size() > 0) {
			inserted = DatabaseManager.getWriter().insertParams(emailsTable, "" + newId);
			if (inserted != emailsTable.size()) {
				CUtils.showErrorMessage(panel,
					AppContext.customFieldType.getTerm("error.title.Sql_error"),
					AppContext.customFieldType.getTerm("error.content.Sql_error"),
					AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"),
					0);								
				
				CTraceUtils.trace(
					(short) 1, true, "[panel crt sess]  ",
					"number of inserted params: " + inserted + " - should be " + 
					CUtils.countNumberOfEntries(emailsTable) + " !!!");
				return;							
			}
		}

		// Insert param checkbox values
		Hashtable checkValues = paramsPanel.getCheckValues();
		// The checkbox values come from the editable select column defined in paramsXml.
		if (checkValues.size() > 0) {
			inserted = DatabaseManager.getWriter().insertParamValues(checkValues, "" + newId);
			if (inserted != checkValues.size()) {
				CUtils.showErrorMessage(panel,
					AppContext.customFieldType.getTerm("error.title.Sql_error"),
					AppContext.customFieldType.getTerm("error.content.Sql_error"),
					AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"),
					0);								
				
				CTraceUtils.trace(
					(short) 1, true, "[panel crt sess]  ",
					"number of inserted params: " + inserted + " - should be " + 
					CUtils.countNumberOfEntries(checkValues) + " !!!");
				return;							
			}
		}

		// Insert param values
		Hashtable valuesTable = paramsPanel.getParamValues();
		// The typed parameter values from the value column are written through insertParamLinks.
		if (valuesTable.size() > 0) {
			inserted = DatabaseManager.getWriter().insertParamLinks(valuesTable, "" + newId);
			if (inserted != valuesTable.size()) {
				CUtils.showErrorMessage(panel,
					AppContext.customFieldType.getTerm("error.title.Sql_error"),
					AppContext.customFieldType.getTerm("error.content.Sql_error"),
					AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"),
					0);								
				
				CTraceUtils.trace(
					(short) 1, true, "[panel crt sess]  ",
					"number of inserted params: " + inserted + " - should be " + 
					CUtils.countNumberOfEntries(valuesTable) + " !!!");
				return;							
			}
		}

		// Insert cc emails
		Vector ccEmailsVector = ccEmailsPanel.getModel().collectItems(
			(short) 12);
		// cc emails are written only when the tree yields at least one collected item, and the
		// count must match the vector size.
		if (ccEmailsVector.size() > 0) {
			inserted = DatabaseManager.getWriter().insertCcEmails(ccEmailsVector, "" + newId);
			if (inserted != ccEmailsVector.size()) {
				CUtils.showErrorMessage(panel,
					AppContext.customFieldType.getTerm("error.title.Sql_error"),
					AppContext.customFieldType.getTerm("error.content.Sql_error"),
					AppContext.customFieldType.getTerm("error.resolution.Check_sql_access"),
					0);								
				
				CTraceUtils.trace(
					(short) 1, true, "[panel crt sess]  ",
					"number of inserted cc emails: " + inserted + " - should be " + 
					ccEmailsVector.size() + " !!!");
				return;							
			}
		}

		// After all inserts pass, other dialogs are updated. The campaign tree behind
		// changeSettings refreshes a node built from the type value 9 and the new session id, and
		// the model must be a CampaignTreePanel for the cast to hold.
		if (newId > 0) {
			AppContext.dialogs.disposeCreateCategory();
			
			AppContext.dialogs.showSupportInvite();
			
			CChangeSettingsDialog cxd = AppContext.dialogs.changeSettings();
			((CampaignTreePanel)cxd.getModel()).refreshNode(
				TestNode.createNode((short) 9, newId));
		}
		
		// Reached only when every step above has passed. The panel is cleared and the create
		// dialog is closed, as in cancel.
		disposeComponents();
		DialogActions.disposeCreateCampaignSession();
	}

	/**
	* Gets the component holding the control buttons.<BR>
	* @return the component holding the control buttons
	* @see ControlBar
	*/
	public ControlBar getButtons() {
		// Returns the bar built in the constructor with this panel as its handler.
		return buttonsPanel;
	}
	
	/**
	* Gets the component holding the details.<BR>
	* @return the component holding the details
	* @see FormPanel
	*/
	public FormPanel getDetails() {
		// Returns the one-field form whose item 0 supplies the session name in submit.
		return detailsPanel;
	}	
}
