/*
 * Holds the client's global state in static fields: configuration, connections, the logged-in user
 * and rights, licences, the main window, lookup tables, threads and many per-panel display
 * settings that panels read and write directly. Rights live in a private set that registerRights
 * fills and hasRight queries. Values handed over by name go through store into a private table,
 * keyed mostly by getter names, so each getX reads what its setX stored. Tree roots and node
 * tables come from the main window's tab panels by a type number from 1 to 11. A root is loaded
 * through the session manager when its panel is absent.
 */
package unnamed;

import com.zenrano.xcommon.CApplicationConfProperties;
import com.zenrano.xcommon.CBugTrackingConfProperties;
import com.zenrano.xcommon.CConnectionFactory;
import com.zenrano.xcommon.CLocalization;
import com.zenrano.xcommon.CMailFactory;
import com.zenrano.xcommon.CPluginConfProperties;
import com.zenrano.xcommon.CRequirementConfProperties;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThread;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.border.Border;

/**
 * Global state of the desktop client. The start class fills in the configuration, mode and
 * localization; DatabaseSetup the connections; LoginScreen the user, rights and folder access;
 * StartupManager the licences, main window, lookup tables and threads. Everything else reads it.
 */
public class AppContext {

    // ---- configuration and connections ----
    public static CLocalization translator;
    /**
     * Read by getSupportTracking, which skips it while null, and by getSystemInfo, which uses it
     * without a null check.
     */
    public static CApplicationConfProperties settings;
    public static CBugTrackingConfProperties bugTrackingConfProperties;
    public static CRequirementConfProperties requirementConfProperties;
    public static CPluginConfProperties licensePlugin;
    public static CConnectionFactory connectionPool;
    public static CConnectionFactory bugTrackingConnectionFactory;
    public static CMailFactory mailer;
    /** 1 MySQL, 2 Oracle, 3 SQL Server. */
    public static short databaseType = IConstants.DATABASE_MYSQL;
    /** 0 none, 1 integrated, 2 generic, 3 Mantis, 4 Bugzilla, 5 Trac, 6 JIRA. */
    public static short bugTrackingType;
    /** 1 integrated, 2 generic, 6 JIRA. */
    public static short requirementTrackingType = 1;
    /**
     * When false, the defect tree cannot be loaded without its panel: loaded returns null for type
     * 9.
     */
    public static boolean bugTrackingEnabled;
    public static boolean jnlpMode;
    public static URL codebase;
    /** True in the client: extra SQL engines, schema check; false in the agent. */
    public static boolean sqlEnginesEnabled;
    public static boolean serverAvailable;
    public static short osType;

    // ---- logged-in user ----
    public static String currentUserId;
    public static String currentUser;
    public static String userEmail;
    public static int userCount;
    /** Folder, category and company ids the user's groups may access (Integer). */
    public static Vector allowedFolderIds = new Vector();
    public static Vector allowedProjectIds = new Vector();
    public static Vector allowedCompanyIds = new Vector();
    /**
     * Holds Integer ids; hasRight boxes its int argument, so lookups match the entries that
     * registerRights adds.
     */
    private static final HashSet<Integer> rights = new HashSet<Integer>();
    /**
     * Cache for getSupportTracking; stays null until settings supplies a non-null value.
     */
    private static String supportTracking;

    // ---- licences: plugin/feature name -> description ----
    public static Hashtable<String, String> enabledLicenses = new Hashtable<String, String>();
    public static Hashtable<String, String> disabledLicenses = new Hashtable<String, String>();

    // ---- main window ----
    public static String localAgentId;
    public static String pendingStartupObject;
    /** The main-window content (trees, detail panels, tabs). */
    public static MainFrame mainFrame;
    /** The main JFrame, parent of dialogs. */
    public static JFrame mainWindow;

    // ---- lookup tables loaded after login ----
    public static Hashtable userNames, userCountries, userWeekendDays;
    public static Hashtable platformNames, platformIds, osNames, osIds, countryNames, countryIds;

    // ---- background threads ----
    public static CThread dbKeepAliveThread, requirementKeepAliveThread, bugTrackingKeepAliveThread;
    public static CThread adsThread, protocolThread, statisticsThread;

    /** Values handed over by the tree and list panels, by name. */
    private static final Hashtable<String, Object> data = new Hashtable<String, Object>();

    /** True when the logged-in user holds the right (ids of the rights tree, 100..1306). */
    public static boolean hasRight(int rightId) {
        // Before registerRights has run the set is empty, so every right is refused. After
        // "100,721" has been registered, for example, hasRight(721) is true and hasRight(504) is
        // false.
        return rights.contains(rightId);
    }

    /**
     * Sets the logged-in user's rights from their profile's list ("100,200,...:101,130,...": the
     * top rights, then the detailed ones).
     */
    public static void registerRights(String list) {
        // Clearing first makes the new list replace the rights of an earlier login rather than add
        // to them.
        rights.clear();
        // Both ',' and ':' split tokens, so the top rights and the detailed rights end up in one
        // set: "100,200:101" gives 100, 200 and 101. The tokenizer yields no empty tokens, even
        // for ",,".
        StringTokenizer tokens = new StringTokenizer(list, ",:");
        while (tokens.hasMoreTokens()) {
            try {
                // Spaces around an id are trimmed, and a token that is not an integer is skipped
                // without affecting the rest.
                rights.add(Integer.valueOf(tokens.nextToken().trim()));
            } catch (NumberFormatException e) {
                // not a right id
            }
        }
    }

    /**
     * The libraries shown in Help > About: each jar of the class path, with the version its file
     * name carries ("jcalendar-1.4.jar") and the licence its manifest names, if any.
     */
    public static Vector getLibraryList() {
        Vector libraries = new Vector();
        // The class path is split with the platform's separator, ';' on Windows and ':' elsewhere.
        StringTokenizer entries = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
        while (entries.hasMoreTokens()) {
            File file = new File(entries.nextToken());
            String name = file.getName();
            // Directories and other entries whose name does not end in .jar are left out of the
            // list.
            if (!name.endsWith(".jar"))
                continue;
            name = name.substring(0, name.length() - 4);
            String version = "";
            // The first '-' followed by a digit splits name from version. "commons-lang3-3.12.0"
            // gives name "commons-lang3" and version "3.12.0", because the first hyphen is
            // followed by 'l'. A name without such a hyphen keeps an empty version. Stopping one
            // short of the end keeps charAt(i + 1) in range.
            for (int i = 0; i < name.length() - 1; i++) {
                if (name.charAt(i) == '-' && Character.isDigit(name.charAt(i + 1))) {
                    version = name.substring(i + 1);
                    name = name.substring(0, i);
                    break;
                }
            }
            String licence = "";
            // The jar is closed after reading. A missing or unreadable file throws IOException,
            // which leaves the licence empty but still lists the library.
            try (JarFile jar = new JarFile(file)) {
                Manifest manifest = jar.getManifest();
                // A jar may have no manifest, and a manifest may lack the attribute; either way
                // the licence stays empty.
                if (manifest != null && manifest.getMainAttributes().getValue("Bundle-License") != null)
                    licence = manifest.getMainAttributes().getValue("Bundle-License");
            } catch (IOException e) {
                // no readable manifest: no licence shown
            }
            // Each jar entry becomes one LibraryInfo in class-path order, so a jar listed twice
            // appears twice.
            libraries.add(new LibraryInfo(name, version, licence));
        }
        return libraries;
    }

    /** User 10 is the administrator, who sees every folder. */
    public static boolean isAdministrator() {
        // Calling equals on the literal makes a null currentUserId before login give false instead
        // of throwing; any id other than "10" also gives false.
        return "10".equals(currentUserId);
    }

    public static boolean isEnabledFeature() {
        // Only the administrator gets this feature.
        return isAdministrator();
    }

    public static boolean canRunTests() {
        // Running tests depends on right 721 alone.
        return hasRight(721);
    }

    public static boolean isUpdateCheckEnabled() {
        // Always true; no setting is consulted.
        return true;
    }

    /** The support-tracking value saved back into the configuration. */
    public static String getSupportTracking() {
        // The value is looked up at most once per non-null result. While settings is null, or
        // returns null, the lookup is tried again on the next call. After a non-null result, later
        // changes to settings are not seen.
        if (supportTracking == null && settings != null)
            supportTracking = settings.getSupportTracking();
        return supportTracking;
    }

    public static void setIdVectors(Object value) {
        // Stored under this method's own name; passing null removes the entry.
        store("setIdVectors", value);
    }

    public static void setNameVectors(Object value) {
        store("setNameVectors", value);
    }

    public static void setTypeVectors(Object value) {
        store("setTypeVectors", value);
    }

    /**
     * Hashtable refuses null values, so a null value is turned into a removal. Afterwards a getter
     * returns null, the same as for a key never set; for example, setFolders(null) makes
     * getFolders() return null.
     */
    private static void store(String name, Object value) {
        if (value == null)
            data.remove(name);
        else
            data.put(name, value);
    }

    /** The tree panel of a main-window tab (1 users ... 11 SQL reports), null before login. */
    private static BaseTreePanel tree(short type) {
        // Before the main window exists there are no tree panels, and loaded returns null as well,
        // so every tree lookup gives null.
        if (mainFrame == null)
            return null;
        TreeView view = null;
        // Type numbers follow the main-window tabs. A number outside 1 to 11 leaves view null and
        // yields null.
        switch (type) {
            case 1: view = mainFrame.getUserTree(); break;
            case 2: view = mainFrame.getSutTree(); break;
            case 3: view = mainFrame.getAgentTree(); break;
            case 4: view = mainFrame.getRequirementTree(); break;
            case 5: view = mainFrame.getSpecificationTree(); break;
            case 6: view = mainFrame.getProjectTree(); break;
            case 7: view = mainFrame.getTestTree(); break;
            case 8: view = mainFrame.getCampaignTree(); break;
            case 9: view = mainFrame.getDefectTree(); break;
            case 10: view = mainFrame.getDocumentTree(); break;
            case 11: view = mainFrame.getSqlReportTree(); break;
        }
        // A tab's view may be absent, for instance when the user lacks the right to that tab.
        return view == null ? null : view.getTree();
    }

    private static SearchTreeNode root(short type) {
        BaseTreePanel panel = tree(type);
        // A present panel gives its live root; otherwise loaded builds a tree afresh.
        return panel == null ? loaded(type) : panel.getRootNode();
    }

    /** With its tab off (no right) no tree panel holds a tree, so after login the tree is loaded as its panel loads it. */
    private static SearchTreeNode loaded(short type) {
        // Like tree, this needs the main window; before it exists, no tree is loaded.
        if (mainFrame == null)
            return null;
        // Nothing loaded here is kept, so every call made without a panel builds a new tree
        // through the session manager.
        FolderTreeLoader loader = ServiceRegistry.getSessionManager();
        switch (type) {
            case 1: return loader.buildUserTree();
            case 2: return loader.getSutTree();
            case 3: return loader.getAgentTree();
            case 4: return loader.getRequirementTree();
            case 5: return loader.getSpecTree();
            // The project tree follows the showClosedSprints and showClosedTasks flags as they
            // stand at the time of the call.
            case 6: return loader.getProjectTree(showClosedSprints, showClosedTasks);
            case 7: return loader.getTestTree();
            case 8: return loader.buildCampaignTree();
            // Without bug tracking no defect tree is built; with it, showClosedDefects is passed
            // at call time.
            case 9: return bugTrackingEnabled ? loader.buildDefectTree(showClosedDefects) : null;
            case 10: return loader.getDocumentTree();
            case 11: return loader.getSqlReportTree();
        }
        return null;
    }

    private static Hashtable nodes(short type) {
        BaseTreePanel panel = tree(type);
        // Unlike root, there is no fallback here: without a panel the node table is null. Only
        // getSutNodes rebuilds one.
        return panel == null ? null : panel.getNodeTable();
    }

    /** The node key of the logged-in user in a user tree: the user pickers preselect it. */
    private static String currentUserKey() {
        // Integer.parseInt throws NumberFormatException if currentUserId is null or not a number,
        // so this needs a logged-in user.
        return TreeNodeData.uniqueIdOf((short) 12, Integer.parseInt(currentUserId));
    }

    private static Hashtable subNodes(short type) {
        BaseTreePanel panel = tree(type);
        // Null without a panel, as in nodes.
        return panel == null ? null : panel.getSubNodeTable();
    }

    // ---- per-panel state and display settings kept in the hub ----
    public static int aapf;
    public static int accessLevel;
    public static int adFrequency;
    public static long adIntervalMillis;
    public static boolean adsEnabled;
    public static String adsParameter;
    public static int agentTabIndex;
    public static int amdp;
    public static Vector assignedToFilter = new Vector();
    public static boolean bugSourceChanged;
    public static short calendarPeriod;
    public static int campaignTabIndex;
    /**
     * Each border field holds its own empty border instance. Most have 2-pixel insets on every
     * side; emptyBorder has none.
     */
    public static Border chartBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static Hashtable choiceLabels;
    public static Border contentBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static Border corePanelBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static int coverageSourceMode;
    public static int coverageTabIndex;
    public static int coverageTargetMode;
    public static Vector criteriaValues = new Vector();
    public static String currentProjectId;
    public static String currentSearchName;
    public static Vector customFieldCriteria = new Vector();
    public static Vector customFieldFilter = new Vector();
    public static int dashboardTabIndex;
    public static Border defaultBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static int defectTabIndex;
    public static Border detailBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static String detailsPanelCode;
    public static boolean disableSpecificationTreeChanged;
    public static int dividerLocation;
    /**
     * Divider positions start at 300 until a panel changes them.
     */
    public static int dividerLocationCampaign = 300;
    public static int dividerLocationDefault = 300;
    public static int dividerLocationSession = 300;
    public static int dividerLocationTest = 300;
    public static int documentTabIndex;
    public static Border emptyBorder = BorderFactory.createEmptyBorder();
    public static boolean enableSpecificationTreeChanged;
    public static boolean expandOnSelection;
    public static Vector fauLinks = new Vector();
    public static Vector fixedInFilter = new Vector();
    public static Vector foundInFilter = new Vector();
    public static Vector gImportStrings = new Vector();
    public static int gSelectedTabIndex;
    public static Border graphBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static int groupAccessTabIndex;
    public static Border groupBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static String helpContext;
    public static NavigationHistory history = new NavigationHistory();
    public static boolean historyEnabled;
    public static Vector idStrings = new Vector();
    public static Vector importIds = new Vector();
    public static Vector indexStrings = new Vector();
    public static Border innerBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static Border insetBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static Hashtable itemLabels;
    public static int itemType;
    public static Border labelBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static long lastActionTime;
    public static long lastAdTime;
    public static String lastConfigName;
    public static File lastDirectory;
    public static Integer lastPropertyValue;
    /**
     * Shared by detail panels: AgentDetailsPanel writes its selected tab here and restores it when
     * a new panel is built.
     */
    public static int lastSelectedTab;
    public static long lastSelectionTime;
    public static int lastSutId;
    public static int lastSutTabIndex;
    /** Tab last shown in a requirement's or a specification's panel (not the main window's tab). */
    public static int lastRequirementTabIndex;
    public static int lastSpecificationTabIndex;
    public static int lastTabIndex;
    public static long lastUpdated;
    public static int lastUserTabIndex;
    public static boolean legacyMode;
    public static int licenseType;
    public static Border listBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static Border listPanelBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static Border mainBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static boolean modified;
    public static Integer nodeCount;
    public static Border outerBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static Border outerPanelBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static Border paneBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static Border panelBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static Vector parentIds = new Vector();
    public static Vector preselectedRequirementFolderIds = new Vector();
    public static String priceBusiness;
    public static String priceEnterprise;
    public static String priceProfessional;
    public static Vector priorityFilter = new Vector();
    public static Hashtable profileNames;
    public static Hashtable profileRights;
    public static int progressMode;
    public static int projectTabIndex;
    public static Vector reportedByFilter = new Vector();
    public static boolean requirementSourceChanged;
    public static boolean requirementSourceIntegrated;
    public static int requirementTabIndex;
    public static boolean restrictedLicense;
    public static boolean searchModified;
    public static String searchName;
    public static String searchText;
    public static Border sectionBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static Vector selectedActionIds = new Vector();
    public static Vector selectedCustomFields = new Vector();
    public static int selectedDetailsTab;
    public static Vector selectedIds = new Vector();
    public static int selectedMessageTab;
    public static Vector selectedNodeIds = new Vector();
    public static Vector selectedPriorities = new Vector();
    public static Vector selectedPriorityIds = new Vector();
    public static Vector selectedStatusIds = new Vector();
    public static Vector selectedStatuses = new Vector();
    public static int selectedTabIndex;
    public static Vector selectedUserIds = new Vector();
    public static Vector severityFilter = new Vector();
    /**
     * Passed to the defect tree loader in loaded when no defect panel exists.
     */
    public static boolean showClosedDefects;
    /**
     * Passed, together with showClosedTasks, to the project tree loader in loaded.
     */
    public static boolean showClosedSprints;
    public static boolean showClosedTasks;
    public static int specificationScoreMode;
    public static int specificationTabIndex;
    public static int sprintTabIndex;
    public static int sqlReportTabIndex;
    public static String startBanner;
    public static String startMessage;
    public static int status;
    public static Vector statusFilter = new Vector();
    public static int storageMode;
    public static Border subPanelBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    /**
     * Empty rather than null until it is set.
     */
    public static String supportEmail = "";
    public static int sutTabIndex;
    public static Border tabBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static Border tabsBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static int testTabIndex;
    public static String traceMessage;
    // set by the API servlet at start
    public static boolean traceOnly;
    public static Hashtable projectHashtable, requirementSpecificationHashtable;
    public static Border treeBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static Border treePanelBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static boolean updateFinished;
    public static boolean updateSucceeded;
    public static Vector userIds = new Vector();
    public static int userTabIndex;

    // ---- tree roots and node tables of the main window trees (1 users ... 11 SQL reports) ----
    public static Hashtable getAccessMode() { return (Hashtable) data.get("getAccessMode"); }
    public static SearchTreeNode getAccessRights() { return (SearchTreeNode) data.get("getAccessRights"); }
    public static Hashtable getAccessSettings() { return (Hashtable) data.get("getAccessSettings"); }
    /**
     * Agent nodes come from the agent tab's panel and are null when that panel is absent, while
     * getAgentRoot falls back to loading the tree.
     */
    public static Hashtable getAgentNodes() { return nodes((short) 3); }
    public static SearchTreeNode getAgentRoot() { return root((short) 3); }
    public static Hashtable getAllTreeNodes() { return (Hashtable) data.get("getAllTreeNodes"); }
    public static SearchTreeNode getCalendarFilter() { return (SearchTreeNode) data.get("getCalendarFilter"); }
    /**
     * Builds a new calendar tree on every call; nothing is kept.
     */
    public static SearchTreeNode getCalendarSource() { return ServiceRegistry.getSessionManager().buildCalendarTree(); }
    public static Hashtable getCampaignNodes() { return nodes((short) 8); }
    public static SearchTreeNode getCampaignRoot() { return root((short) 8); }
    public static Hashtable getContactNodes() { return (Hashtable) data.get("getContactNodes"); }
    public static String getCurrentUserKey() { return currentUserKey(); }
    public static Hashtable getDefectNodes() { return nodes((short) 9); }
    public static SearchTreeNode getDefectRoot() { return root((short) 9); }
    public static Hashtable getDocumentNodes() { return nodes((short) 10); }
    public static SearchTreeNode getDocumentRoot() { return root((short) 10); }
    public static Hashtable getFolderNames() { return (Hashtable) data.get("getFolderNames"); }
    public static Hashtable getFolderNodesByKey() { return (Hashtable) data.get("getFolderNodesByKey"); }
    public static Hashtable getFolderRights() { return (Hashtable) data.get("getFolderRights"); }
    public static SearchTreeNode getFolderRoot() { return (SearchTreeNode) data.get("getFolderRoot"); }
    public static SearchTreeNode getFolders() { return (SearchTreeNode) data.get("getFolders"); }
    public static Hashtable getIdNodeMap() { return (Hashtable) data.get("getIdNodeMap"); }
    public static Hashtable getMissingStates() { return (Hashtable) data.get("getMissingStates"); }
    public static Hashtable getNodeIdMap() { return (Hashtable) data.get("getNodeIdMap"); }
    public static Hashtable getNodeIndex() { return (Hashtable) data.get("getNodeIndex"); }
    public static Hashtable getNodeLookup() { return (Hashtable) data.get("getNodeLookup"); }
    public static Hashtable getNodeMap() { return (Hashtable) data.get("getNodeMap"); }
    public static Hashtable getNodeRegistry() { return (Hashtable) data.get("getNodeRegistry"); }
    public static Hashtable getNodeStyles() { return (Hashtable) data.get("getNodeStyles"); }
    public static Hashtable getNodeTable() { return (Hashtable) data.get("getNodeTable"); }
    public static SearchTreeNode getNodes() { return (SearchTreeNode) data.get("getNodes"); }
    public static Hashtable getNodesByKey() { return (Hashtable) data.get("getNodesByKey"); }
    public static Hashtable getNodesByUniqueId() { return (Hashtable) data.get("getNodesByUniqueId"); }
    public static Hashtable getProjectNodes() { return nodes((short) 6); }
    public static SearchTreeNode getProjectRoot() { return root((short) 6); }
    /**
     * The requirement and specification trees also expose a second table, their sub-node table,
     * from the same panel.
     */
    public static Hashtable getRequirementSubNodes() { return subNodes((short) 4); }
    public static Hashtable getRequirementNodes() { return nodes((short) 4); }
    public static SearchTreeNode getRequirementRoot() { return root((short) 4); }
    public static Hashtable getRootIdTable() { return (Hashtable) data.get("getRootIdTable"); }
    public static Hashtable getRootKeyTable() { return (Hashtable) data.get("getRootKeyTable"); }
    public static SearchTreeNode getRootNode() { return (SearchTreeNode) data.get("getRootNode"); }
    public static Hashtable getSearchNodes() { return (Hashtable) data.get("getSearchNodes"); }
    public static Vector getSearchSuggestions() { return (Vector) data.get("getSearchSuggestions"); }
    public static Hashtable getSiblingNodes() { return (Hashtable) data.get("getSiblingNodes"); }
    public static Hashtable getSpecificationSubNodes() { return subNodes((short) 5); }
    public static Hashtable getSpecificationNodes() { return nodes((short) 5); }
    public static SearchTreeNode getSpecificationRoot() { return root((short) 5); }
    public static Hashtable getSpecificationSubclassTable() { return (Hashtable) data.get("getSpecificationSubclassTable"); }
    public static Hashtable getSqlReportKeys() { return (Hashtable) data.get("getSqlReportKeys"); }
    public static Hashtable getSqlReportNames() { return (Hashtable) data.get("getSqlReportNames"); }
    public static Hashtable getSqlReportNodes() { return nodes((short) 11); }
    public static SearchTreeNode getSqlReportRoot() { return root((short) 11); }
    public static Hashtable getSubNodesByKey() { return (Hashtable) data.get("getSubNodesByKey"); }
    public static Vector getSuggestions() { return (Vector) data.get("getSuggestions"); }
    public static Hashtable getSuiteNodes() { return (Hashtable) data.get("getSuiteNodes"); }
    /** With the SUT tab off (no right 300) no tree panel holds the SUT nodes, so the SUT tree is loaded for them. */
    public static Hashtable getSutNodes() {
        // The SUT tab's panel table, if there is one, is returned as is.
        Hashtable sutNodes = nodes((short) 2);
        // When no panel holds the SUT tree, the root is loaded and registered into a new table on
        // every call. The second table that registerAll fills is dropped.
        if (sutNodes == null) BaseTreePanel.registerAll(getSutRoot(), sutNodes = new Hashtable(), new Hashtable());
        return sutNodes;
    }
    /**
     * Without the SUT panel this loads a fresh tree, so getSutNodes loads one too.
     */
    public static SearchTreeNode getSutRoot() { return root((short) 2); }
    public static Hashtable getSutStatuses() { return (Hashtable) data.get("getSutStatuses"); }
    public static Hashtable getSutWeights() { return (Hashtable) data.get("getSutWeights"); }
    /** Identifies the installation as licences do: database server and database name. */
    public static String getSystemInfo() { return settings.getServer() + "/" + settings.getName(); }
    public static Hashtable getTestNodes() { return nodes((short) 7); }
    public static SearchTreeNode getTestRoot() { return root((short) 7); }
    public static SearchTreeNode getTreeRoot() { return (SearchTreeNode) data.get("getTreeRoot"); }
    public static Hashtable getUserNodes() { return nodes((short) 1); }
    public static SearchTreeNode getUserRoot() { return root((short) 1); }
    public static void loadSqlReports(Object value) { store("loadSqlReports", value); }
    public static void registerSessionKeys(Object value) { store("registerSessionKeys", value); }
    /**
     * Setters store under the matching getter's name, so setAccessRights feeds getAccessRights. A
     * different key here would leave the getter returning null.
     */
    public static void setAccessRights(SearchTreeNode value) { store("getAccessRights", value); }
    public static void setAccessSettings(Hashtable value) { store("getAccessSettings", value); }
    public static void setContactNodes(Hashtable value) { store("getContactNodes", value); }
    public static void setFolderNames(Hashtable value) { store("getFolderNames", value); }
    public static void setFolderRights(Hashtable value) { store("getFolderRights", value); }
    public static void setFolders(SearchTreeNode value) { store("getFolders", value); }
    public static void setIdNodeMap(Hashtable value) { store("getIdNodeMap", value); }
    public static void setLocale(Object value) { store("setLocale", value); }
    public static void setMissingStates(Hashtable value) { store("getMissingStates", value); }
    public static void setNodeIdMap(Hashtable value) { store("getNodeIdMap", value); }
    public static void setNodeStyles(Hashtable value) { store("getNodeStyles", value); }
    public static void setNodes(SearchTreeNode value) { store("getNodes", value); }
    public static void setNodesByKey(Hashtable value) { store("getNodesByKey", value); }
    public static void setProfile(Object value) { store("setProfile", value); }
    public static void setRootIdTable(Hashtable value) { store("getRootIdTable", value); }
    public static void setRootKeyTable(Hashtable value) { store("getRootKeyTable", value); }
    public static void setRootNode(SearchTreeNode value) { store("getRootNode", value); }
    public static void setSearchNodes(Hashtable value) { store("getSearchNodes", value); }
    public static void setSiblingNodes(Hashtable value) { store("getSiblingNodes", value); }
    public static void setSpecificationData(Object value) { store("setSpecificationData", value); }
    public static void setSpecificationSubclassTable(Hashtable value) { store("getSpecificationSubclassTable", value); }
    public static void setSqlReportKeys(Hashtable value) { store("getSqlReportKeys", value); }
    public static void setSqlReportNames(Hashtable value) { store("getSqlReportNames", value); }
    public static void setSutStatuses(Hashtable value) { store("getSutStatuses", value); }
    public static void setSutWeights(Hashtable value) { store("getSutWeights", value); }
    public static void updateNodeCache(Object value) { store("updateNodeCache", value); }
    public static void updateUserCache(Object value) { store("updateUserCache", value); }
}
