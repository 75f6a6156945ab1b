/*
 * Shows which profile a user node has and, under a combo box of all profiles, a rights tree
 * marking the rights encoded in the selected profile. The constructor loads the profiles from the
 * user DAO's XML into the profiles map and combo list after a "-" entry, builds the top bar and
 * selects the starting profile. rebuildRightsView recreates the rights tree from xmlNode, marks
 * the profile's rights through loadRights and lays out the panel, so it needs selectedProfile and
 * panel set first. submit writes the selected profile's id for the user through the role DAO.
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
 * Shows the user profile of a user and the rights it grants.
 */
public class UserRightsPanel extends NodeSubPanel implements AppConstants, TreeView {

    private final ControlBar buttonPanel;
    private final boolean allowEdit;
    private final boolean showProfile;
    private final UserNodeData userNode;
    private final int userType;
    private final String userName;
    private final Node xmlNode;
    protected RightsTreePanel rightsTree;
    /**
     * Holds the TreeView editable flag: setEditable stores into it and isEditable returns it.
     */
    private boolean showOnlySelected = false;
    private final JPanel topPanel;
    private final JComboBox profileCombo;
    /**
     * Maps profile name to UserProfile, filled in the constructor; selectedProfile is looked up in
     * it by name.
     */
    final HashMap profiles;
    private final Vector profileNames;
    UserProfile selectedProfile;
    ToolbarPanel rightsPanel;

    public UserRightsPanel(final BaseNodePanel parentPanel, final String treeValues, final Node xmlNode,
                           final String profileName, final String profileContent, final boolean allowEdit,
                           final boolean showProfile) {
        super(parentPanel);
        this.xmlNode = xmlNode;
        this.allowEdit = allowEdit;
        this.showProfile = showProfile;
        CTraceUtils.trace((short) 3, true, "[disp user rght]  ", "disp panel list constructed");
        userNode = (UserNodeData) parentPanel.getModel().getUserObject();
        // userType holds the node's database id. submit sends it as the user key, and
        // rebuildRightsView compares it with 10.
        userType = userNode.getId();
        userName = userNode.getName();
        buttonPanel = new ControlBar(0L + 2L + 1L, this);
        profiles = new HashMap();
        profileNames = new Vector();
        // default profile
        profiles.put("-", new UserProfile(this, -1, "-",
                "6CF001282C3266F418FCC78CEFCCF0360E6E898C79FD8B653AC662AC01"));
        // The "-" entry has id -1, which submit sends as NULL and rebuildRightsView treats like id
        // 50.
        profileNames.add("-");
        // load profiles
        final String xmlData = ServiceRegistry.getUserDao().getProfilesXml();
        Document xmlDoc = CXmlDocumentFactory.createXMLDoc(xmlData);
        Node node2 = xmlDoc.getFirstChild();
        // iterate through profile elements
        final NodeList list = node2.getChildNodes();
        if (list != null) {
            // for each profile element
            for (int i = 0; i < list.getLength(); i++) {
                final Node profile = list.item(i);
                // Each child of the root must carry id, name and content attributes, and id must
                // parse as an int. A duplicate name replaces the earlier map entry but still adds
                // a second combo item.
                final String id = profile.getAttributes().getNamedItem("id").getNodeValue();
                final String name = profile.getAttributes().getNamedItem("name").getNodeValue();
                final String content = profile.getAttributes().getNamedItem("content").getNodeValue();
                profiles.put(name, new UserProfile(this, Integer.parseInt(id), name, content));
                profileNames.add(name);
            }
        }
        // profileName must be "-" or a loaded profile name; otherwise selectedProfile is null and
        // the constructor's last line throws NullPointerException.
        selectedProfile = (UserProfile) profiles.get(profileName);
        profileCombo = new JComboBox(profileNames);
        profileCombo.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
        profileCombo.setEnabled(allowEdit);
        profileCombo.addActionListener(new ProfileComboListener(this));
        final long[] rightsConstants = new long[17];
        rightsConstants[6] = 16777216L;
        rightsConstants[11] = 32L;
        rightsConstants[8] = 67108864L;
        rightsConstants[10] = 512L;
        rightsPanel = new ToolbarPanel(this, rightsConstants);
        // Only the "-" entry exists when the XML listed no profiles, and then the preview and
        // print-setup buttons are disabled.
        if (profileNames.size() == 1) {
            rightsPanel.getPreviewButton().setEnabled(false);
            rightsPanel.getPrintSetupButton().setEnabled(false);
        }
        topPanel = new JPanel();
        topPanel.setBorder(BorderFactory.createEmptyBorder(10, 2, 2, 2));
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.LINE_AXIS));
        topPanel.add(Box.createHorizontalStrut(6));
        topPanel.add(new JLabel(AppContext.translator.getTerm("element.User_profile")));
        topPanel.add(Box.createHorizontalStrut(4));
        topPanel.add(profileCombo);
        topPanel.add(Box.createHorizontalStrut(4));
        if (allowEdit) {
            topPanel.add(rightsPanel.getToolBar());
        }
        topPanel.add(Box.createHorizontalGlue());
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.defaultBorder);
        // Runs last because JComboBox fires an ActionEvent from setSelectedItem, which reaches the
        // ProfileComboListener added above only after panel and the combo list are in place.
        profileCombo.setSelectedItem(selectedProfile.getName());
    }

    final void rebuildRightsView() {
        // Profiles with id 50 or -1 get the zoom-reset and undock buttons disabled, and all others
        // get them enabled. Either getter may return null, so each result is checked.
        if (selectedProfile.getId() != 50 && selectedProfile.getId() != -1) {
            if (rightsPanel.getZoomResetButton() != null)
                rightsPanel.getZoomResetButton().setEnabled(true);
            if (rightsPanel.getUndockButton() != null)
                rightsPanel.getUndockButton().setEnabled(true);
        } else {
            if (rightsPanel.getZoomResetButton() != null)
                rightsPanel.getZoomResetButton().setEnabled(false);
            if (rightsPanel.getUndockButton() != null)
                rightsPanel.getUndockButton().setEnabled(false);
        }
        // A new tree is built on every call, and loadRights must follow buildTree because it looks
        // nodes up in that tree's node table.
        rightsTree = new RightsTreePanel(this);
        rightsTree.buildTree((short) 1, this.xmlNode);
        loadRights(selectedProfile.getLogin());
        rightsTree.refreshModel();
        ActionHandler.applyNodeVisibility(this, false);
        panel.removeAll();
        panel.add(topPanel, BorderLayout.NORTH);
        panel.add(rightsTree.getPanel(), BorderLayout.CENTER);
        // The button bar is added only when showProfile is set and the user's id, held in
        // userType, is not 10.
        if (showProfile && userType != 10) {
            panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
        }
        panel.repaint();
        panel.validate();
    }

    private void loadRights(final String content) {
        // The content string decodes to rights whose second integer set holds right ids. Each id
        // becomes a type-21 unique id looked up in the tree, and ids with no node are skipped.
        final EncodedRights encodedRights = new EncodedRights(content);
        final Vector newRightUniqueIds = new IntegerSetPair(encodedRights.getRights()).getSecondSet();
        final Vector userNodes = new Vector();
        try {
            for (int i = 0; i < newRightUniqueIds.size(); i++) {
                final String nodeUniqueId = RightNodeData.uniqueIdOf((short) 21, ((Integer) newRightUniqueIds.get(i)).intValue());
                final SearchTreeNode node = (SearchTreeNode) rightsTree.getNodeTable().get(nodeUniqueId);
                if (node != null) {
                    userNodes.add(node);
                }
            }
        } catch (Exception e) {
            CTraceUtils.trace((short) 1, true, "[disp user rght]  ",
                    "Exception " + e.toString() + " thrown while parsing rights !!!");
        }
        // Every node is set to state 1 first, so marks from a previously loaded profile don't
        // carry over, and then the found nodes get state 2.
        rightsTree.setAllSelectState((short) 1);
        rightsTree.setNodesSelectState(userNodes, (short) 2);
        rightsTree.refreshModel();
    }

    public UserProfile getSelectedProfile() {
        return selectedProfile;
    }

    @Override
    public void dispose() {
        // Only traces; nothing is released or reset.
        CTraceUtils.trace((short) 3, true, "[disp user rght]  ", "cancel pressed");
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp user rght]  ", "submit pressed");
        int profileId = selectedProfile.getId();
        String id;
        // The "-" profile (id -1) is sent as the string "NULL", and any other id as its decimal
        // text, e.g. 7 gives "7".
        if (profileId == -1) {
            id = "NULL";
        } else {
            id = "" + profileId;
        }
        // A negative result from the DAO is shown as an SQL error, and nothing else is changed.
        if (ServiceRegistry.getRoleDao().updateUserUserProfile("" + userType, id) < 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public boolean isEditable() {
        return showOnlySelected;
    }

    public RightsTreePanel getRightsTree() {
        return rightsTree;
    }

    @Override
    public BaseTreePanel getTree() {
        return rightsTree;
    }

    @Override
    public void setEditable(final boolean showOnlySelected_) {
        CTraceUtils.trace((short) 3, true, "[disp user rght]  ", "setting showing only selected nodes to " + showOnlySelected_ + "...");
        this.showOnlySelected = showOnlySelected_;
    }

}
