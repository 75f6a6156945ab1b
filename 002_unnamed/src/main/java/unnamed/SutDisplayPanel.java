package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

public class SutDisplayPanel extends BasePanel
implements TreeProvider, AppConstants, SelectionLevels {
	
	
	// the tree panel
	protected SutTreePanel sutTree;
	
	
	// flag indicating whether only selected nodes should be shown
	private boolean showOnlySelected = false;
	
	// flag used to store operation type
	private final short mode;
	
	// flag indicating that the panel is embedded into another dialog
	// panel
	private final boolean embedded;
	
	// cached vector of previously selected versions
	private Vector selectedVersions;
	
	
	/**
	 * Constructor.
	 * 
	 * @param parent				the parent panel.
	 * @param title					the dialog title.
	 * @param degenerateRoot		the degenerate root node (used for filtering
	 * 								the tree).
	 * @param unitNodes				the identifiers of the unit nodes that have
	 * 								to be selected.
	 * @param versions				the versions of the SUT selected for the
	 * 								current item.
	 * @param testNodesHash			the hash table used for fast look-ups on
	 * 								the nodes of the tree.
	 * @param testSubnodesHash		the hash table used for fast look-ups on
	 * 								the sub-nodes of the tree.
	 * @param context				1 for 'found in' selection, 2 for 'fixed in'
	 * 								selection.
	 * @param embedded				flag indicating whether the panel is
	 * 								embedded into another dialog panel.
	 */
	public SutDisplayPanel(
			BasePanel2	parent,
			String		title,
			FilterableTreeNode degenerateRoot,
			Vector	unitNodes,
			Vector	versions,
			Hashtable	testNodesHash,
			Hashtable	testSubnodesHash,
			short		context,
			boolean		embedded
	) {
		
		// call parent constructor
		super(parent);
		
		// store the operation type
		mode = context;
		
		// store the embedded flag
		this.embedded = embedded;
		
		// store the versions
		selectedVersions = versions;
		
		// log the initialisation of the panel list
		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp def sut  ]  ",
				"disp panel list constructed"
		);
		
		// construct the buttons: close and submit buttons
		ControlBar buttonBar = new ControlBar(
				0L + 1L + 2L,
				this
		);
		
		// construct the SUT tree
		sutTree = new SutTreePanel(this);
		
		// create trees only for sut elements
		Vector nodeTypes = new Vector();
		nodeTypes.add(Short.valueOf((short) 11));
		
		// build up tree for selection
		if (mode == 1) {
			sutTree.buildTree(
					(short) 1,
					nodeTypes,
					degenerateRoot,
					testNodesHash,
					testSubnodesHash
			);
			
			// auto-select nodes according to their previous selection state
			Vector found = new Vector();
			for (int i = 0; i < unitNodes.size(); i++) {
				String nodeID = TestNode.uniqueIdOf(
						(short) 11,
						((Integer) unitNodes.get(i)).intValue()
				);
				FilterableTreeNode node = (FilterableTreeNode)
						sutTree.getNodeTable().get(nodeID);
				if (node != null) {
					found.add(node);
				}
			}
			// auto-select SUT nodes based on node IDs and reflect the
			// selection into buttons
			sutTree.selectNodes(found, (short) 2);
			sutTree.getButtonPanel().getShowSelectedToggle().setSelected(true);
			DialogActions.applySelectionFilter(this, true);
			
			// if the number of selected nodes is less than the limit
			// automatically expand nodes
			if (found.size() < Globals.preferences.getMaxNumberSelectedNodesAutoExpanded()) {
				sutTree.expandNodes();
			}
			
		} else
		
		// build up tree for check-box rendering
		if (mode == 2) {
			
			// if the panel is embedded into another dialog panel
			if (embedded) {
				sutTree.buildTree(
						(short) 8,
						nodeTypes,
						degenerateRoot,
						testNodesHash,
						testSubnodesHash
				);
			} else {
				sutTree.buildTree(
						(short) 1,
						nodeTypes,
						degenerateRoot,
						testNodesHash,
						testSubnodesHash
				);
				
				// auto-select nodes according to their previous selection state
				Vector found = new Vector();
				for (int i = 0; i < unitNodes.size(); i++) {
					String nodeID = TestNode.uniqueIdOf(
							(short) 11,
							((Integer) unitNodes.get(i)).intValue()
					);
					FilterableTreeNode node = (FilterableTreeNode)
							sutTree.getNodeTable().get(nodeID);
					if (node != null) {
						found.add(node);
					}
				}
				// auto-select SUT nodes based on node IDs and reflect the
				// selection into buttons
				sutTree.selectNodes(found, (short) 2);
				sutTree.getButtonPanel().getShowSelectedToggle().setSelected(true);
				DialogActions.applySelectionFilter(this, true);
				
				// if the number of selected nodes is less than the limit
				// automatically expand nodes
				if (found.size() < Globals.preferences.getMaxNumberSelectedNodesAutoExpanded()) {
					sutTree.expandNodes();
				}
			}
		}
		
		// construct the actual panel
		panel = new JPanel(new BorderLayout());
		panel.setBorder(Globals.panelBorder);
		
		// add the trees to the actual panel
		panel.add(sutTree.getTreePanel(), BorderLayout.CENTER);
		
		if (!embedded) {
			
			// add the button bar to the actual panel
			panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
			
		}
		
	}
	
	
	// tells whether only the selected nodes are shown
	@Override
	public boolean isSingleSelection() {
		return showOnlySelected;
	}
	
	
	// accessor used for retrieving the tree model
	@Override
	public NodeTree getModel() {
		return sutTree;
	}
	
	
	// requests for showing only the selected nodes
	@Override
	public void setSelectable(boolean selectable) {
		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp def sut  ]  ",
				"setting showing only selected nodes to " + selectable + "..."
		);
		this.showOnlySelected = selectable;
	}
	
	
	// default close handler
	@Override
	public void close() {
		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp def sut  ]  ",
				"cancel pressed"
		);
	}
	

	// default submit handler
	@Override
	public void submit() {
		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp def sut  ]  ",
				"submit pressed"
		);
		Vector foundIn = null;
		Vector foundInNamesSUT = null;
		Vector fixedIn = null;
		Vector fixedInNamesSUT = null;
		if (!embedded) {
			TestNode bug = (TestNode)
					parent.getNode().getUserObject();
			String bugID = "" + bug.getId();
			String bugName = "" + bug.getName();
			int result = -1;
			if (mode == 1) {
				foundIn = this.sutTree.getCheckedIds(
						(short) 11
				);
				foundInNamesSUT = this.sutTree.getCheckedNames(
						(short) 11
				);
				if (foundIn.size() > 0) {
					// analyze defects
					result = ServiceLocator.getUserService().assignSuts(
							(short) 1,
							bugID,
							foundIn
					);
					// warn user in case more defects have same name and
					// have not been found
					if (result != foundIn.size()) {
						CUtils.showErrorMessage(
								panel,
								Globals.translator.getTerm(
										"error.title.Invalid_external_id"
								), 
								Globals.translator.getTerm(
										"error.content.Item_already_exists"
								),
								Globals.translator.getTerm(
										"error.resolution.Set_external_id_not_already_in_use"
								), 
								0
						);
					}
				} else {
					CUtils.showErrorMessage(
							panel,
							Globals.translator.getTerm(
									"error.title.Missing_selection"
							), 
							Globals.translator.getTerm(
									"error.content._Missing_selection",
									"element.sut"
							),
							Globals.translator.getTerm(
									"error.resolution._Select_item",
									"element.a_sut",
									"element.suts"
							), 
							0
					);
					return;
				}
			} else {
				// retrieve search result from the tree
				fixedIn = this.sutTree.getCheckedIds(
						(short) 11
				);
				fixedInNamesSUT = this.sutTree.getCheckedNames(
						(short) 11
				);
				if (fixedIn.size() > 0) {
					// analyze defects
					result = ServiceLocator.getUserService().assignSuts(
							(short) 2,
							bugID,
							fixedIn
					);
					// warn user in case more defects have same name and
					// have not been found
					if (result != fixedIn.size()) {
						CUtils.showErrorMessage(
								panel,
								Globals.translator.getTerm(
										"error.title.Invalid_external_id"
								), 
								Globals.translator.getTerm(
										"error.content.Item_already_exists"
								),
								Globals.translator.getTerm(
										"error.resolution.Set_external_id_not_already_in_use"
								), 
								0
						);
					}
				} else {
					CUtils.showErrorMessage(
							panel,
							Globals.translator.getTerm(
									"error.title.Missing_selection"
							), 
							Globals.translator.getTerm(
									"error.content._Missing_selection",
									"element.sut"
							),
							Globals.translator.getTerm(
									"error.resolution._Select_item",
									"element.a_sut",
									"element.suts"
							), 
							0
					);
					return;
				}
			}
			// in case of no exception is thrown inform the server
			if (result != -1) {
				
				// generate e-mail body...
				Vector mailBody = new Vector();
				
				// generate timestamp
				Calendar c = Calendar.getInstance();
				
				// write log message and send log entry to the server
				// create 'found in' entries
				if (mode == 1) {
					ServiceLocator.getUserService().logEvent(
							"10",
							"" + bugID,
							CCalendarUtils.calendarToString(c),
							"" + Globals.currentUserId,
							"74",
							"" + selectedVersions
							+ " --> "
							+ foundInNamesSUT
					);
					mailBody.add(
							"Found in: "
							+ selectedVersions
							+ " --> "
							+ foundInNamesSUT
					);
				} else
				
				// create 'fixed in' entries
				{
					ServiceLocator.getUserService().logEvent(
							"10",
							"" + bugID,
							CCalendarUtils.calendarToString(c),
							"" + Globals.currentUserId,
							"75",
							"" + selectedVersions
							+ " --> "	
							+ fixedInNamesSUT
					);
					mailBody.add(
							"Fixed in: "
							+ selectedVersions
							+ " --> "
							+ fixedInNamesSUT
					);
				}
				
				// update selected values and reselect
				selectedVersions = (mode == 1)
						? foundInNamesSUT
								: fixedInNamesSUT;
						
				// send e-mail if permission is granted
				if (!Globals.preferences.isEmailNotificationOnlyOnStatusChangeEnabled()) {
					String reporterEmail = ServiceLocator.getDatabaseService().getDefectEmail(bugID);
					BugReportEmailBuilder bugReport = new BugReportEmailBuilder(
							CCalendarUtils.calendarToString(c),
							mailBody,
							reporterEmail
					);
					bugReport.start();
				}
                this.sutTree.getButtonPanel().getShowSelectedToggle().setSelected(true);
                DialogActions.applySelectionFilter(this, true);
		} else {
				// inform the user
				CUtils.showErrorMessage(
						panel,
						Globals.translator.getTerm(
								"error.title.Sql_error"
						), 
						Globals.translator.getTerm(
								"error.content.Sql_error"
						),
						Globals.translator.getTerm(
								"error.resolution.Check_sql_access"
						), 
						0
				);
			}
		}
	}
	
	
}
