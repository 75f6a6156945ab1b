/*
 * Shows and stores a user's rights profile. The constructor loads the profiles listed in the
 * database's profile XML into a map and an ordered list, next to a default "-" entry with id -1.
 * It then builds the profile combo, a rights toolbar and a profile strip, and finally selects the
 * requested profile in the combo. buildPanel creates a fresh rights tree for the given node and
 * marks the rights read from the selected profile's label. It swaps the panel's contents and shows
 * the button bar only when submit is wanted and the user id is not 10. submit writes the selected
 * profile id, or NULL for the default entry, through the report service.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The panel to display and change the rights profile of a user.
 */

public class UserRightsPanel extends BasePanel implements TreeProvider, AppConstants {
	private final ControlBar buttonBar;
	private final boolean profileEnabled;
	private final boolean showSubmit;
	private final UserNodeData currentUser;
	private final int userId;
	private final String userName;
	/**
	 * Root data handed to the rights tree each time buildPanel runs.
	 */
	private final Node node;
	protected RightTreeFactory rightsPanel;
	private boolean onlySelected = false;
	private final JPanel profilePanel;
	private final JComboBox profileCombo;
	/**
	 * Maps profile code to profile; profileNames keeps the same codes in load order for the combo.
	 */
	final HashMap profiles;
	private final Vector profileNames;
	/**
	 * Package-visible and read by buildPanel and submit; must not be null by the time either runs.
	 */
	UserProfile selectedProfile;
	ToolBarPanel rightsToolbar;
	
	/**
	 * Constructor.
	 */

	public UserRightsPanel (
			BasePanel2 baseContainer, 
			String containerSubCode,
			Node nodeToCheckSteries, 
			String selectedProfileCode,
			String selectedSectionXml,
			boolean profileEnabled,
			boolean showSubmit) {
		super(baseContainer);
		this.node = nodeToCheckSteries;
		this.profileEnabled = profileEnabled;
		this.showSubmit = showSubmit;
		CTraceUtils.trace((short) 3, true, "[disp user rght]  ", "disp panel list constructed");
		currentUser = (UserNodeData) baseContainer.getNode().getUserObject();
		userId = currentUser.getId();
		userName = currentUser.getName();

		// buttons
		buttonBar = new ControlBar(0L + 2L + 1L, this);

		profiles = new HashMap();
		profileNames = new Vector();
		
		// the default profile
		profiles.put("-", new UserProfile(this, -1, "-", "EAAC783DBFA1C1112AE4D43EE14F064EE5C32026AC3F842D95EC756A01"));
		profileNames.add("-");
		
		// read the list of available profiles
		Document listDocument = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getProfilesXml());
		// Each child of the document's first node must carry id, name and content attributes, and
		// id must parse as an integer. A repeated name replaces the earlier map entry but still
		// adds a second combo item.
		NodeList children = listDocument.getFirstChild().getChildNodes();
		if (children != null) {
			for (int i=0; i < children.getLength(); i++) {
				Node profileNode = children.item(i);
				String id = profileNode.getAttributes().getNamedItem("id").getNodeValue();
				String code = profileNode.getAttributes().getNamedItem("name").getNodeValue();
				String content = profileNode.getAttributes().getNamedItem("content").getNodeValue();
				profiles.put(code, new UserProfile(this, Integer.parseInt(id), code, content));
				profileNames.add(code);
			}
		}
		// A code that matches no loaded profile or "-" leaves this null, and the getCode call at
		// the end of the constructor then throws.
		selectedProfile = (UserProfile) profiles.get(selectedProfileCode);

		profileCombo = new JComboBox(profileNames);
		profileCombo.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
		profileCombo.setEnabled(profileEnabled);
		profileCombo.addActionListener(new ComboSelectionListener4(this));

		// toolbar button masks
		long[] rightsMask = new long[17];
		rightsMask[6] += 16777216L;
		rightsMask[11] += 32L;
		rightsMask[8] += 67108864L;
		rightsMask[10] += 512L;
		rightsToolbar = new ToolBarPanel(this, rightsMask);
		// A size of 1 means only the default "-" entry exists, so the indent and outdent buttons
		// are disabled.
		if (profileNames.size() == 1) {
			rightsToolbar.getIndentButton().setEnabled(false);
			rightsToolbar.getOutdentButton().setEnabled(false);
		}

		profilePanel = new JPanel();
		profilePanel.setBorder(BorderFactory.createEmptyBorder(10, 2, 2, 2));
		profilePanel.setLayout(new BoxLayout(profilePanel, BoxLayout.LINE_AXIS));
		profilePanel.add(Box.createHorizontalStrut(6));
		profilePanel.add(new JLabel(Globals.terms.getTerm("element.User_profile")));
		profilePanel.add(Box.createHorizontalStrut(4));
		profilePanel.add(profileCombo);
		profilePanel.add(Box.createHorizontalStrut(4));
		// The toolbar appears only when the profile may be changed, matching the combo's enabled
		// state.
		if (profileEnabled) {
			profilePanel.add(rightsToolbar.getToolBar());
		}
		profilePanel.add(Box.createHorizontalGlue());

		// global panel
		panel = new JPanel(new BorderLayout());
		panel.setBorder(Globals.panelBorder);
		
		// Runs last, once every field is set, because JComboBox notifies its action listeners from
		// setSelectedItem.
		profileCombo.setSelectedItem(selectedProfile.getCode());
	}

	/**
	 * May run more than once: each call builds a new tree and clears the panel before refilling
	 * it, so components do not pile up. Profiles 50 and -1 get the bullet and numbering buttons
	 * disabled; the null checks cover toolbars that lack them.
	 */
	final void buildPanel() {
		
		// disable some buttons
		if ((selectedProfile.getProfileId() == 50)
				|| (selectedProfile.getProfileId() == -1)) {
			if (rightsToolbar.getBulletButton() != null) {
				rightsToolbar.getBulletButton().setEnabled(false);
			}
			if (rightsToolbar.getNumberingButton() != null) {
				rightsToolbar.getNumberingButton().setEnabled(false);
			}
		} else {
			if (rightsToolbar.getBulletButton() != null) {
				rightsToolbar.getBulletButton().setEnabled(true);
			}
			if (rightsToolbar.getNumberingButton() != null) {
				rightsToolbar.getNumberingButton().setEnabled(true);
			}
		}
		
		// tree panel instantiation
		rightsPanel = new RightTreeFactory(this);
		rightsPanel.buildTree((short) 1, node);
		// Rights are read from the selected profile's label.
		loadRights(selectedProfile.getLabel());

		rightsPanel.updateView();
		DialogActions.updateDialog(this, false);
		
		panel.removeAll();
		panel.add(profilePanel, BorderLayout.NORTH);
		panel.add(rightsPanel.getTreeComponent(), BorderLayout.CENTER);
		if (showSubmit && (userId != 10)) {
			panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
		}
		panel.repaint();
		panel.validate();
	}
	
	private void loadRights(String selectedSectionXml) {
		RightsParser rightNodeSelector = new RightsParser(selectedSectionXml);
		IdListPair rightsKeys = new IdListPair(rightNodeSelector.getRights());
		// The excluded ids are the ones marked; each becomes a type 21 unique id, and ids with no
		// node in the tree's index are skipped.
		Vector selectedIds = rightsKeys.getExcludedIds();
		Vector rightNodes = new Vector();
		try {
			for (int i=0; i < selectedIds.size(); i++) {
				String id = RightNode.uniqueIdOf((short) 21, ((Integer) selectedIds.get(i)).intValue());
				FilterableTreeNode node = (FilterableTreeNode) rightsPanel.getNodeIndex().get(id);
				if (node != null) {
					rightNodes.add(node);
				}
			}
		} catch (Exception e) {
			// On an exception the nodes gathered so far are still selected below.
			CTraceUtils.trace((short) 1, true, "[disp user rght]  ", "Exception " + e.toString() + " thrown while parsing rights !!!");
		}
		// The old selection is cleared before the gathered nodes are selected, then the tree is
		// redrawn.
		rightsPanel.resetSelection((short) 1);
		rightsPanel.selectNodes(rightNodes, (short) 2);
		rightsPanel.refreshTree();
	}
	
	public UserProfile getSelectedProfile() {
		return selectedProfile;
	}
	
	/**
	 * Called when the user hits the cancel button.
	 */

	@Override
	public void close() {
		CTraceUtils.trace((short) 3, true, "[disp user rght]  ", "cancel pressed");
	}

	/**
	 * Stores the selected profile of the user. This method is called when the user hits the OK button.
	 */

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[disp user rght]  ", "submit pressed");
		int result;
		int profileId = selectedProfile.getProfileId();
		String insertedSectionId;
		// For example, profile id 7 is sent as "7", while the "-" entry's -1 is sent as the text
		// NULL.
		if (profileId == -1) {
			insertedSectionId = "NULL";
		} else {
			insertedSectionId = "" + profileId;
		}
		result = ServiceLocator.getReportService().setUserProfile("" + userId, insertedSectionId);
		if (result < 0) {
			CUtils.showErrorMessage(
				panel,
				Globals.terms.getTerm("error.title.Sql_error"),
				Globals.terms.getTerm("error.content.Sql_error"),
				Globals.terms.getTerm("error.resolution.Check_sql_access"),
				JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Indicates if only the selected nodes are shown.
	 */
	
	@Override
	public boolean isSingleSelection() {
		return onlySelected;
	}

	public RightTreeFactory getRightsPanel() {
		return rightsPanel;
	}
	
	@Override
	public NodeTree getModel() {
		return rightsPanel;
	}
	
	@Override
	public void setSelectable(boolean selectable) {
		CTraceUtils.trace((short) 3, true, "[disp user rght]  ", "setting showing only selected nodes to " + selectable + "...");
		// Only stores the flag that isSingleSelection returns.
		onlySelected = selectable;
	}
	
}
