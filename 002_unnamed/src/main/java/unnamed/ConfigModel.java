/*
 * Builds a Swing panel with one tab per category. Each tab holds a combo listing that category's
 * configurations, which are loaded as XML from the database service. Two radio groups above the
 * tabs choose the action code to use when a parent failed or has an unknown status. Construction
 * first sizes the per-category arrays, then builds each tab row, registers a
 * ComboSelectionListener3 and fires an initial selection. configValues keeps one ConfigItem per
 * category, in the same order as the tabs and combos, and the getters read from it.
 * showSessionPanel and the reset methods later replace a tab's component in place, and the static
 * helpers read a launcher's XML configuration file locally or from the code base.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigModel extends BaseListPanel implements ActionSet {

    /**
     * Holds the AccessMask built by the latest buildItemPanel call on an editable panel; each
     * rebuild overwrites it, whatever the category.
     */
    private AccessMask sessionEditor;
    /**
     * Category list given at construction; its elements are cast to CategoryInfo, and its size
     * fixes the number of tabs and of entries in every per-category array.
     */
    private final Vector configItems;
    Vector configValues; // array of ConfigItem
    /**
     * One Vector of ConfigItem per category, refilled from the database XML each time that
     * category's row is built.
     */
    final Vector configListsByItem;

    /**
     * Both counts equal ParentActionCodes.codes.length, so radio position i always stands for
     * codes[i].
     */
    int failedOptionCount;
    int unknownOptionCount;
    // this first row contains radio buttons' group:
    JRadioButton[] failedRadios;
    JRadioButton[] unknownRadios;
    /**
     * Option codes as passed in or defaulted by the constructor; getParentFailedAction and
     * getParentUnknownAction read the radios, not these fields.
     */
    private int failedOption;
    private int unknownOption;

    /**
     * Taken from the constructor's readOnly argument; when true, the combos are enabled and an
     * action toolbar is added to each row.
     */
    private final boolean editable;

    private final JPanel optionsPanel;
    private final JTabbedPane tabs;
    /**
     * These arrays are indexed by category position, which is also the tab index passed to
     * setComponentAt.
     */
    private FormTabsPanel[] sessions;
    private JComboBox[] combos;
    private JPanel[] configRows;
    private JPanel[] sessionRows;
    private JPanel[] itemPanels;

    /**
     * Builds the full panel first, then replaces configValues with the caller's vector and selects
     * each stored configuration name in its combo; the vector must not be longer than the category
     * list, since entry i is matched to combos[i].
     */
    public ConfigModel(BasePanel2 owner, Vector cats, boolean readOnly, Vector configValues, int failedOption, int unknownOption) {
        this(owner, cats, readOnly);

        this.configValues = configValues;

        this.failedOption = failedOption;
        this.unknownOption = unknownOption;

        // Each setSelectedItem fires the combo's action event, so the listener registered during
        // construction runs for every restored name.
        for (int i = 0; i < configValues.size(); i++) {
            String confName = ((ConfigItem) configValues.get(i)).getName();
            combos[i].setSelectedItem(confName);
        }

        // The stored codes are turned into radio positions, overriding the default selections made
        // by the other constructor.
        failedRadios[ParentFailedOption.toIndex((short) this.failedOption)].setSelected(true);
        unknownRadios[ParentFailedOption.toIndex((short) this.unknownOption)].setSelected(true);
    }

    /**
     * Sets the defaults to radio 2 for a failed parent and radio 0 for an unknown one, so
     * ParentActionCodes.codes needs at least three entries; then builds one tab per category.
     */
    public ConfigModel(BasePanel2 owner, Vector cats, boolean readOnly) {

        super(owner);

        this.configItems = cats;
        editable = readOnly;
        // initItemArrays fills this with one empty ConfigItem per category, so the getters have an
        // entry for every index even before any selection.
        configValues = new Vector();

        failedOption = ParentActionCodes.codes[2];
        unknownOption = ParentActionCodes.codes[0];

        CTraceUtils.trace((short) 3, true, "[disp sess conf]  ", "disp panel list constructed");

        // Must exist before initItemArrays runs, since that method appends one Vector per category
        // to it.
        configListsByItem = new Vector();

        // create component arrays (but do not set them up yet):
        initItemArrays(cats.size());

        //   ***************************************
        //   top panel: configuration for parent failure:
        JPanel failedPanel = new JPanel(new GridLayout(0, 1));
        failedPanel.setBorder(BorderFactory.createTitledBorder(" " + AppContext.localizer.getTerm("execution_options.if_parent_failed") + " "));

        this.failedOptionCount = ParentActionCodes.codes.length;
        ButtonGroup bgPt;
        bgPt = new ButtonGroup();
        this.failedRadios = new JRadioButton[failedOptionCount];

        // Radio i is labelled from codes[i]; all radios share one ButtonGroup, so at most one
        // stays selected.
        for (int i = 0; i < failedOptionCount; i++) {
            failedRadios[i] = new JRadioButton(ParentFailedOption.getLabel(ParentActionCodes.codes[i]));
            bgPt.add(failedRadios[i]);
            failedPanel.add(failedRadios[i]);
        }
        failedRadios[2].setSelected(true);

        JPanel unknownPanel = new JPanel(new GridLayout(0, 1));
        unknownPanel.setBorder(BorderFactory.createTitledBorder(" " + AppContext.localizer.getTerm("execution_options.if_parent_unknown") + " "));

        unknownOptionCount = ParentActionCodes.codes.length;
        // A fresh ButtonGroup keeps the unknown-status radios independent of the failed-status
        // ones.
        bgPt = new ButtonGroup();
        this.unknownRadios = new JRadioButton[unknownOptionCount];

        for (int i = 0; i < unknownOptionCount; i++) {
            unknownRadios[i] = new JRadioButton(ParentFailedOption.getLabel(ParentActionCodes.codes[i]));
            bgPt.add(unknownRadios[i]);
            unknownPanel.add(unknownRadios[i]);
        }

        unknownRadios[0].setSelected(true);

        optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));

        optionsPanel.add(failedPanel);
        optionsPanel.add(unknownPanel);
        optionsPanel.add(Box.createHorizontalGlue());
        tabs = new JTabbedPane();
        tabs.setBorder(AppContext.panelBorder);

        //   ***************************************
        //   creating component rows:
        for (int i = 0; i < cats.size(); i++) {
            //   ***************************************
            //   setup each row:
            buildItemPanel(i);

            //   ***************************************
            //   tab including one row:

            tabs.addTab(((CategoryInfo) cats.get(i)).getLabel(), null, itemPanels[i],
                    AppContext.localizer.getTerm("tooltip.item._set", "label.the_category_configuration"));
            // The listener must be added before the selection below, otherwise the initial
            // selection would not reach it.
            combos[i].addActionListener(new ComboSelectionListener3(this, i));
            // trick to save the selected config value for by default:
            if (combos[i].getItemCount() > 0) {
                // The combo model already shows its first entry, but setSelectedIndex still fires
                // an action event, so the listener runs once for the default entry.
                combos[i].setSelectedIndex(0);
            }
        }

        //   ***************************************
        //   assemble tabs and radios:
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(optionsPanel, BorderLayout.NORTH);
        panel.add(tabs, BorderLayout.CENTER);
    }

    /**
     * Must run before any buildItemPanel call, which writes slot i of these arrays; it also seeds
     * configListsByItem and configValues with one empty entry per category.
     */
    private void initItemArrays(int size) {
        this.sessions = new FormTabsPanel[size];
        this.combos = new JComboBox[size];
        this.configRows = new JPanel[size];
        this.sessionRows = new JPanel[size];
        this.itemPanels = new JPanel[size];

        for (int i = 0; i < size; i++) {
            configListsByItem.add(new Vector());
            configValues.add(new ConfigItem());
        }
    }

    /**
     * Fetches the category's configurations as XML and keeps child nodes named "configuration" as
     * ConfigItem entries in configListsByItem, with their name attributes as combo entries. It
     * then builds the row: label, combo and, when editable, the AccessMask toolbar. Each call
     * creates a new combo, so callers must register the selection listener again.
     */
    private void buildItemPanel(int i) {
        String itemName = ((CategoryInfo) configItems.get(i)).getName();
        Vector vec = new Vector();
        Document doc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCategoryConfigurations(itemName));
        if (doc != null) {
            Node n = doc.getFirstChild();
            NodeList nl;
            Node personNode;
            String name;
            String node;
            String id;
            String filepath;

            // empty vector in order to avoid error with
            // duplication of campaign names:
            ((Vector) configListsByItem.get(i)).removeAllElements();
            // For example, a configuration element with id "4", name "nightly" and text "path"
            // yields ConfigItem(4, "nightly", "path") and the combo entry "nightly".
            if ((nl = n.getChildNodes()) != null) {
                for (int j = 0; j < nl.getLength(); j++) {
                    personNode = nl.item(j);
                    name = personNode.getNodeName();
                    id = personNode.getAttributes().getNamedItem("id").getNodeValue();
                    node = personNode.getAttributes().getNamedItem("name").getNodeValue();
                    filepath = personNode.getFirstChild().getNodeValue();
                    if (name.equals("configuration")) {
                        ((Vector) configListsByItem.get(i)).add(new ConfigItem(Integer.parseInt(id), node, filepath));
                        vec.add(node);
                    }
                }
            }
        }
        else {
            // When the XML cannot be parsed, the combo is created with no entries.
            CTraceUtils.trace((short) 1, true, "[disp sess conf]  ", "Invalid XML (list of the configurations for " + "\"" + itemName + "\"");
            System.out.println("- - - - confNames: " + vec);
        }

        combos[i] = new JComboBox(vec);
        combos[i].setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
        combos[i].setPreferredSize(new Dimension(200, 20));
        // Read-only rows disable the combo and use the read-only background.
        combos[i].setEnabled(editable);
        if (!editable) {
            combos[i].setBackground(IConstantsStyle.COLOR_FORM_READONLY_BG);
        }


        //   setup the button bar for the configuration actions:
        if (editable) {
            // The 17-entry mask is handed to AccessMask; when feature 725 is enabled, entries 6, 8
            // and 10 get extra bits added.
            long[] rightsMask = new long[17];
            if (AppContext.isFeatureEnabled(725)) {
                rightsMask[6] += 32 * 1024;
                rightsMask[8] += 64 * 1024;
                rightsMask[10] += 128;
            }
            sessionEditor = new AccessMask(this, rightsMask, i, itemName);
            if (vec.size() == 0) { // if no entry in combox, NEW is the only action available!!
                sessionEditor.getIndentButton().setEnabled(false);
                sessionEditor.getOutdentButton().setEnabled(false);
            }
        }

        // The row is laid out left to right: spacer, label, combo, spacer, the toolbar when
        // editable, then glue that keeps them to the left.
        configRows[i] = new JPanel();
        configRows[i].setBorder(AppContext.panelBorder);
        configRows[i].setLayout(new BoxLayout(configRows[i], BoxLayout.LINE_AXIS));
        configRows[i].add(Box.createHorizontalStrut(6));
        configRows[i].add(new JLabel(AppContext.localizer.getTerm("label.Configuration")));
        configRows[i].add(Box.createHorizontalStrut(4));
        configRows[i].add(combos[i]);
        configRows[i].add(Box.createHorizontalStrut(4));
        if (editable) {
            configRows[i].add(sessionEditor.getToolBar());
        }
        configRows[i].add(Box.createHorizontalGlue());

        // A fresh item panel holds only the row; showSessionPanel later adds the configuration
        // content below it.
        itemPanels[i] = new JPanel(new BorderLayout());
        itemPanels[i].add(configRows[i], BorderLayout.NORTH);
    }

    /**
     * Loads the chosen configuration's content by its id, passes it through
     * SearchXmlTags.makeReadOnly, parses it and shows it in a FormTabsPanel under the existing
     * row, replacing tab i's component.
     */
    public void showSessionPanel(int i, ConfigItem item) {
        final int idb = item.getIndex();
        Document tmpDocument = CXmlDocumentFactory.createXMLDoc(SearchXmlTags.makeReadOnly(ServiceLocator.getDatabaseService().getConfigurationContent("" + idb)));
        Node tmpNode = tmpDocument.getFirstChild();

        sessions[i] = new FormTabsPanel(getParent2(), idb, tmpNode, false);

        // rearrange row structure:
        sessionRows[i] = new JPanel(new BorderLayout());
        // Adding configRows[i] here detaches it from the previous item panel, since a Swing
        // component has only one parent.
        sessionRows[i].add(configRows[i], BorderLayout.WEST);
        sessionRows[i].setBorder(BorderFactory.createEmptyBorder(4, 2, 2, 0));

        itemPanels[i] = new JPanel(new BorderLayout());
        itemPanels[i].add(sessionRows[i], BorderLayout.NORTH);
        itemPanels[i].add(sessions[i].getPanel(), BorderLayout.CENTER);

        // setComponentAt keeps the tab's title and tooltip; revalidate lays out the tabbed pane
        // again.
        this.tabs.setComponentAt(i, itemPanels[i]);
        this.tabs.revalidate();
    }

    /**
     * Rebuilds tab i from fresh database data, registers a listener on the new combo and selects
     * selectedEntry.
     */
    public void resetItemWithSelection(int i, String itemName, String selectedEntry) {
        refreshItemPanel(i);

        combos[i].addActionListener(new ComboSelectionListener3(this, i));
        // trick to save the selected config value for by default:
        if (combos[i].getItemCount() > 0) {
            combos[i].setSelectedItem(selectedEntry);
        }
    }

    /**
     * Same rebuild as above, then selects the first entry so the listener sees the default, as the
     * constructor does.
     */
    public void resetItem(int i) {
        refreshItemPanel(i);

        combos[i].addActionListener(new ComboSelectionListener3(this, i));
        // trick to save the selected config value for by default:
        if (combos[i].getItemCount() > 0) {
            combos[i].setSelectedIndex(0);
        }
    }

    /**
     * buildItemPanel also replaces itemPanels[i], so the new panel must be swapped into the tab
     * here.
     */
    private void refreshItemPanel(int i) {

        buildItemPanel(i);

        this.tabs.setComponentAt(i, itemPanels[i]);
        this.tabs.revalidate();
    }

    /**
     * These getters read configValues by category index; before any selection they return the
     * values of the placeholder ConfigItem created by initItemArrays.
     */
    public int getConfigId(int nb) {
        return ((ConfigItem) configValues.get(nb)).getIndex();
    }

    public String getConfigName(int nb) {
        return ((ConfigItem) configValues.get(nb)).getName();
    }

    public String getConfigFile(int nb) {
        return ((ConfigItem) configValues.get(nb)).getPath();
    }

    /**
     * Returns the code for the selected failed-status radio; if none is selected, it falls back to
     * 3.
     */
    public int getParentFailedAction() {
        for (int i = 0; i < this.failedOptionCount; i++) {
            if (this.failedRadios[i].isSelected()) {
                return ParentFailedOption.fromIndex(i);
            }
        }
        return 3;
    }

    /**
     * Same lookup for unknown status, falling back to 1.
     */
    public int getParentUnknownAction() {
        for (int i = 0; i < this.unknownOptionCount; i++) {
            if (this.unknownRadios[i].isSelected()) {
                return ParentFailedOption.fromIndex(i);
            }
        }
        return 1;
    }


    /**
     * Places the raw launcher XML between the root start and end tags from SearchXmlTags; returns
     * null when the file cannot be read.
     */
    public static String loadLauncherConfig(String launcherName, String itemDesc) {
        final String rawXml = readLauncherConfigText(launcherName, itemDesc);

        if (rawXml == null) {
            return null;
        }

        final StringBuffer xmlContent = new StringBuffer();

        xmlContent.append(SearchXmlTags.rootStartTag());
        xmlContent.append(rawXml);
        xmlContent.append(SearchXmlTags.rootEndTag());

        return xmlContent.toString();
    }

    /**
     * Reads the configuration stored in a configuration file related to a given launcher.
     *
     * @return textual version of the XML configuration loaded; returns null when cannot be loaded
     */
    public static String readLauncherConfigText(String launcherName, String itemDesc) {
        String confLocation;
        String confFile;

        CTraceUtils.trace((short) 3, true, "[panel campaign]  ", "building configuration for launcher " + launcherName);

        // check if the launcher is correctly associated
        if (launcherName.trim().length() == 0) {
            // A blank launcher name shows an error dialog naming the category and returns null.
            CUtils.showErrorMessage(AppContext.mainWindow.getFrame(), AppContext.localizer.getTerm("error.title.Missing_configuration"),
                    AppContext.localizer.getTerm("error.content._No_launcher_set", itemDesc),
                    AppContext.localizer.getTerm("error.resolution._Associate_a_launcher_to_category", itemDesc), 0);
            return null;
        }
        // Derives the file name from the launcher name, for example "runner.jar" becomes
        // "runner.xml"; every ".jar" occurrence is replaced.
        confFile = launcherName.replace(".jar", ".xml");

        // if configuration is found:
        // then read the file xml:
        String rawXml;
        // In remote mode the file is fetched relative to AppContext.codeBase under bin/launchers;
        // a malformed URL returns null without a dialog.
        if (AppContext.remoteMode) {
            CTraceUtils.trace((short) 3, true, "[panel campaign]  ", "looking remotely (JNLP) for conf file launchers/" + confFile);
            try {
                rawXml = CFileUtils.remoteFileToString(new URL(AppContext.codeBase, "bin/launchers/" + confFile));
            } catch (MalformedURLException e) {
                return null;
            }
        }
        else {
            CTraceUtils.trace((short) 3, true, "[panel campaign]  ", "looking locally for conf file launchers/" + confFile);
            // Locally, launchers/ relative to the working directory is tried first, then
            // dist/tmp/bin/launchers/; if neither exists, an error dialog is shown and null
            // returned.
            File source = new File("launchers/" + confFile);
            if (source.exists()) {
                CTraceUtils.trace((short) 3, true, "[panel campaign]  ", "conf file found in " + source);
            }
            else {
                source = new File("dist/tmp/bin/launchers/" + confFile);
                if (!source.exists()) {
                    CUtils.showErrorMessage(AppContext.mainWindow.getFrame(), AppContext.localizer.getTerm("error.title.Missing_file"),
                            AppContext.localizer.getTerm("error.content._Missing_file", confFile),
                            AppContext.localizer.getTerm("error.resolution._Check_launcher_location", launcherName, confFile), 0);
                    return null;
                }
                CTraceUtils.trace((short) 3, true, "[panel campaign]  ", "conf file found in " + source);
            }
            // The file is read as UTF-8 text.
            rawXml = source.exists() ? CFileUtils.FileToString(source, "UTF-8") : null;
        }

        return rawXml;
    }

    public Vector getConfigItems() {
        return configItems;
    }

    public Vector getConfigValues() {
        return configValues;
    }

    public JComboBox[] getConfigCombos() {
        return combos;
    }
}
