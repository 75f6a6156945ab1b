/*
 * Lets the user pick a named configuration for each category record in a list. It also offers two
 * exclusive radio groups for what to do when a parent failed or is unknown. Each record gets a
 * tab; loadConfigurations(pos) fills that tab's combo from the configuration XML returned for the
 * record's path, and the combo's listener and loadSession replace the tab body with a
 * CategoryConfigPanel for the chosen configuration. The per-tab arrays and the configLists and
 * configs vectors are all indexed by the tab position. The static methods read a launcher's XML
 * file from the working directory or, in JNLP mode, from the codebase URL.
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

public class LauncherConfigPanel extends NodeSubPanel implements AppConstants {

    private ToolbarPanel editor;
    /**
     * Holds one CategoryRecord per tab; its name labels the tab and its path selects the
     * configuration XML.
     */
    private final Vector items;
    /**
     * Holds one Configuration per tab, indexed by tab position, which getConfigId, getConfigName
     * and getConfigArgs read. allocateSlots fills it with blank entries, and the six-argument
     * constructor replaces it with the caller's vector.
     */
    Vector configs; // content : Configuration

    /**
     * For each tab, holds the Configuration objects parsed from the XML, in the same order as the
     * names in that tab's combo.
     */
    final Vector configLists; // content : vector of Configuration
    int failedOptionCount;
    int unknownOptionCount;
    JRadioButton[] failedOptionButtons;
    JRadioButton[] unknownOptionButtons;

    /**
     * Kept as given, but getFailedOption and getUnknownOption report the radio buttons, not these
     * fields.
     */
    private int failedOption;
    private int unknownOption;

    private final boolean editable;
    private final JPanel optionsPanel;
    private final JTabbedPane tabs;
    private CategoryConfigPanel[] sessionPanels;
    private JComboBox[] configCombos;
    private JPanel[] configRows;
    private JPanel[] topRows;
    private JPanel[] itemPanels;

    /**
     * Runs the three-argument constructor first, so the combos and their listeners exist before
     * any selection is made here. The caller's configs must not have more entries than items,
     * since entry i selects by name in combo i.
     */
    public LauncherConfigPanel(BaseNodePanel context, Vector items, boolean editable, Vector configs, int failedOption, int unknownOption) {
        this(context, items, editable);
        this.configs = configs;
        this.failedOption = failedOption;
        this.unknownOption = unknownOption;


        for (int i = 0; i < configs.size(); i++) {
            String confName = ((Configuration) configs.get(i)).getName();
            configCombos[i].setSelectedItem(confName);
        }
        // keep parent failed non default values
        this.failedOptionButtons[ParentFailedOptions.indexOfParentFailed((short) failedOption)].setSelected(true);
        this.unknownOptionButtons[ParentFailedOptions.indexOfParentFailed((short) unknownOption)].setSelected(true);
    }

    public LauncherConfigPanel(BaseNodePanel context, Vector items, boolean editable) {
        super(context);
        this.items = items;
        this.editable = editable;
        this.configs = new Vector();
        // These defaults match the buttons preselected below: DEFAULT_IDS[2] goes with failed
        // button 2, and DEFAULT_IDS[0] with unknown button 0.
        this.failedOption = IdConstants.DEFAULT_IDS[2];
        this.unknownOption = IdConstants.DEFAULT_IDS[0];
        CTraceUtils.trace((short) 3, true, "[disp sess conf]  ", "disp panel list constructed");
        this.configLists = new Vector();

        // init table of panels
        this.allocateSlots(items.size());

        //------------ Failed Option --------------------
        final JPanel optionPanel1 = new JPanel(new GridLayout(0, 1));
        optionPanel1.setBorder(BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("execution_options.if_parent_failed") + " "));

        // There is one radio per DEFAULT_IDS entry, and the ButtonGroup keeps at most one
        // selected. Preselecting button 2 needs at least three entries.
        this.failedOptionCount = IdConstants.DEFAULT_IDS.length;
        ButtonGroup listArgsPanel1 = new ButtonGroup();
        this.failedOptionButtons = new JRadioButton[this.failedOptionCount];
        for (int i = 0; i < this.failedOptionCount; i++) {
            this.failedOptionButtons[i] = new JRadioButton(ParentFailedOptions.getParentFailedLabel(IdConstants.DEFAULT_IDS[i]));
            listArgsPanel1.add(this.failedOptionButtons[i]);
            optionPanel1.add(this.failedOptionButtons[i]);
        }
        this.failedOptionButtons[2].setSelected(true);

        //------------ Unknown Option --------------------
        final JPanel optionPanel2 = new JPanel(new GridLayout(0, 1));
        optionPanel2.setBorder(BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("execution_options.if_parent_unknown") + " "));

        // The unknown group uses the same codes and labels as the failed group.
        this.unknownOptionCount = IdConstants.DEFAULT_IDS.length;
        ButtonGroup listArgsPanel2 = new ButtonGroup();
        this.unknownOptionButtons = new JRadioButton[this.unknownOptionCount];
        for (int i = 0; i < this.unknownOptionCount; i++) {
            this.unknownOptionButtons[i] = new JRadioButton(ParentFailedOptions.getParentFailedLabel(IdConstants.DEFAULT_IDS[i]));
            listArgsPanel2.add(this.unknownOptionButtons[i]);
            optionPanel2.add(this.unknownOptionButtons[i]);
        }
        this.unknownOptionButtons[0].setSelected(true);

        //------------ Build option panel  -------------
        this.optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        this.optionsPanel.add(optionPanel1);
        this.optionsPanel.add(optionPanel2);
        this.optionsPanel.add(Box.createHorizontalGlue());

        //------------ Build tab panels  -------------
        this.tabs = new JTabbedPane();
        this.tabs.setBorder(AppContext.panelBorder);
        // For each record, loadConfigurations builds itemPanels[i] and configCombos[i] before the
        // tab is added. The listener is attached before index 0 is selected, so that first
        // selection reaches it; an empty combo gets no selection.
        for (int i = 0; i < items.size(); i++) {
            this.loadConfigurations(i);

            this.tabs.addTab(
                    ((CategoryRecord) items.get(i)).getName(),
                    null,
                    this.itemPanels[i],
                    AppContext.translator.getTerm(
                            "tooltip.item._set",
                            "label.the_category_configuration"));
            this.configCombos[i].addActionListener(new LauncherConfigComboListener(this, i));
            if (this.configCombos[i].getItemCount() > 0) {
                this.configCombos[i].setSelectedIndex(0);
            }
        }
        //------------ Build top level container -------------
        this.panel = new JPanel(new BorderLayout());
        this.panel.setBorder(AppContext.panelBorder);
        this.panel.add(optionsPanel, BorderLayout.NORTH);
        this.panel.add(tabs, BorderLayout.CENTER);

    }

    /**
     * private members
     */
    private void allocateSlots(int size) {
        // This appends rather than replaces, so calling it twice would add a second set of blank
        // entries to configLists and configs.
        this.sessionPanels = new CategoryConfigPanel[size];
        this.configCombos = new JComboBox[size];
        this.configRows = new JPanel[size];
        this.topRows = new JPanel[size];
        this.itemPanels = new JPanel[size];

        for (int i = 0; i < size; i++) {
            this.configLists.add(new Vector());
            this.configs.add(new Configuration());
        }
    }

    private void loadConfigurations(int pos) {
        // The record's path is both the key passed to getConfigXml and the launcher name given to
        // the toolbar.
        String launchName = ((CategoryRecord) items.get(pos)).getPath();
        // Holds only the names shown in the combo, and it hides the configs field inside this
        // method.
        Vector configs = new Vector();


        Document d = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getConfigXml(launchName));
        if (d != null) {

            // get root element
            Node root = d.getFirstChild();

            // update configurations list
            ((Vector) this.configLists.get(pos)).removeAllElements();
            NodeList nodes = root.getChildNodes();
            if (nodes != null) {
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    if (node.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    String name = node.getNodeName();
                    // get node attributes
                    String idText = node.getAttributes().getNamedItem("id").getNodeValue();
                    String nameText = node.getAttributes().getNamedItem("name").getNodeValue();

                    String configText = node.getFirstChild().getNodeValue();

                    if (name.equals("configuration")) {
                        // found configuration entry
                        ((Vector) this.configLists.get(pos)).add(
                                new Configuration(Integer.parseInt(idText), nameText, configText));
                        configs.add(nameText);
                    }
                }
            }
        } else {
            // invalid XML
            CTraceUtils.trace((short) 1, true, "[disp sess conf]  ", "Invalid XML (list of the configurations for \"" + launchName + "\"");
            System.out.println("- - - - confNames: " + configs);

        }

        // Each load builds a new combo, and listeners on the old one do not carry over. This is
        // why selectConfig and resetConfig attach a new LauncherConfigComboListener after refreshTab.
        this.configCombos[pos] = new JComboBox(configs);
        this.configCombos[pos].setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
        this.configCombos[pos].setPreferredSize(new Dimension(200, 20));
        this.configCombos[pos].setEnabled(this.editable);
        if (!this.editable) {
            this.configCombos[pos].setBackground(IConstantsStyle.COLOR_FORM_READONLY_BG);
        }

        if (this.editable) {
            // All 17 slots start at zero, and the rights check adds flags only to slots 6, 8 and
            // 10 before the array goes to the toolbar.
            long[] actions = new long[17];
            //------------ Build control panel  -------------
            if (AppContext.hasRight(725)) {
                actions[6] += 32768L;
                actions[8] += 65536L;
                actions[10] += 128L;

            }
            // The editor field is overwritten for each tab, so after construction it refers to the
            // toolbar of the last tab loaded.
            this.editor = new ToolbarPanel(this, actions, pos, launchName);

            // With no configurations, the delete and print-setup buttons start disabled.
            if (configs.size() == 0)
            {
                this.editor.deleteConfigurationButton.setEnabled(false);
                this.editor.getPrintSetupButton().setEnabled(false);
            }
        }
        // The row is rebuilt around the new combo on every load.
        this.configRows[pos] = new JPanel();
        this.configRows[pos].setBorder(AppContext.panelBorder);
        this.configRows[pos].setLayout(new BoxLayout(this.configRows[pos], BoxLayout.LINE_AXIS));
        this.configRows[pos].add(Box.createHorizontalStrut(6));
        this.configRows[pos].add(new JLabel(AppContext.translator.getTerm("label.Configuration")));
        this.configRows[pos].add(Box.createHorizontalStrut(4));
        this.configRows[pos].add(this.configCombos[pos]);
        this.configRows[pos].add(Box.createHorizontalStrut(4));
        if (this.editable) {
            this.configRows[pos].add(this.editor.getToolBar());
        }
        this.configRows[pos].add(Box.createHorizontalGlue());

        // init panel
        this.itemPanels[pos] = new JPanel(new BorderLayout());
        this.itemPanels[pos].add(this.configRows[pos], BorderLayout.NORTH);
    }

    /**
     * public members
     */


    public void loadSession(int pos, Configuration config) {
        int configId = config.getId();

        // Fetches the configuration's XML by its id as text, marks it read-only, and parses it;
        // the document's first child becomes the root given to the session panel.
        Document doc = CXmlDocumentFactory.createXMLDoc(XmlObjectCodec.markReadOnly(ServiceRegistry.getUserDao().getConfigurationXml("" + configId)));
        Node root = doc.getFirstChild();

        this.sessionPanels[pos] = new CategoryConfigPanel(this.getNodePanel(), configId, root, false);

        this.topRows[pos] = new JPanel(new BorderLayout());
        // A Swing component has only one parent, so adding configRows[pos] here moves it out of
        // the previous tab body into the new top row.
        this.topRows[pos].add(this.configRows[pos], BorderLayout.WEST);
        this.topRows[pos].setBorder(BorderFactory.createEmptyBorder(4, 2, 2, 0));

        // new item
        this.itemPanels[pos] = new JPanel(new BorderLayout());
        this.itemPanels[pos].add(this.topRows[pos], BorderLayout.NORTH);
        this.itemPanels[pos].add(this.sessionPanels[pos].getPanel(), BorderLayout.CENTER);

        //update tab
        this.tabs.setComponentAt(pos, this.itemPanels[pos]);
        this.tabs.revalidate();
    }


    public void selectConfig(int pos, String launcher, String key) {

        // The refresh builds a new combo, so the listener must be attached again before the
        // configuration is selected by its name in key.
        this.refreshTab(pos);
        this.configCombos[pos].addActionListener(new LauncherConfigComboListener(this, pos));
        if (this.configCombos[pos].getItemCount() > 0) {
            this.configCombos[pos].setSelectedItem(key);
        }
    }

    /**
     * Rebuilds the tab and selects the first configuration, if there is any.
     */
    public void resetConfig(int pos) {
        this.refreshTab(pos);
        this.configCombos[pos].addActionListener(new LauncherConfigComboListener(this, pos));
        if (this.configCombos[pos].getItemCount() > 0) {
            this.configCombos[pos].setSelectedIndex(0);
        }
    }


    /**
     * Reloads the combo from the XML and shows the bare configuration row as the tab body.
     */
    private void refreshTab(int pos) {
        // update combo
        this.loadConfigurations(pos);
        // update top row
        this.tabs.setComponentAt(pos, this.itemPanels[pos]);
        this.tabs.revalidate();
    }


    public int getConfigId(int pos) {
        // Until something replaces it, this is the blank Configuration added by allocateSlots.
        return ((Configuration) this.configs.get(pos)).getId();
    }

    public String getConfigName(int pos) {
        return ((Configuration) this.configs.get(pos)).getName();
    }

    public String getConfigArgs(int pos) {
        return ((Configuration) this.configs.get(pos)).getXml();
    }

    public int getFailedOption() {
        // Returns the code for the first selected button, mapped from its position. The value 3 is
        // only a fallback for when no button is selected.
        for (int i = 0; i < this.failedOptionCount; i++) {
            if (this.failedOptionButtons[i].isSelected()) {
                return ParentFailedOptions.parentFailedFromIndex(i);
            }
        }
        return 3; // default value
    }

    public int getUnknownOption() {
        // Works like getFailedOption, with a fallback of 1.
        for (int i = 0; i < this.unknownOptionCount; i++) {
            if (this.unknownOptionButtons[i].isSelected()) {
                return ParentFailedOptions.parentFailedFromIndex(i);
            }
        }
        return 1; // default value
    }


    /**
     * Static methods
     */
    public static String getLauncherConfig(String launcherName, String category) {
        // Wraps the file's text between the codec's root open tag and close tag; a null read
        // passes through as null.
        String xmlConf = readLauncherConfig(launcherName, category);
        if (xmlConf == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(XmlObjectCodec.rootOpenTag());
        sb.append(xmlConf);
        sb.append(XmlObjectCodec.closeObjectTag());
        return sb.toString();
    }


    /**
     * A blank launcher name shows an error dialog and returns null. The file name is the launcher
     * name with every ".jar" changed to ".xml", so "demo.jar" looks for "demo.xml".
     */
    public static String readLauncherConfig(String launcherName, String category) {
        CTraceUtils.trace((short) 3, true, "[panel campaign]  ", "building configuration for launcher " + launcherName);
        String result = null;
        File searchedFile;
        if (launcherName.trim().length() == 0) {
            CUtils.showErrorMessage(
                    AppContext.mainWindow,
                    AppContext.translator.getTerm("error.title.Missing_configuration"),
                    AppContext.translator.getTerm("error.content._No_launcher_set", category),
                    AppContext.translator.getTerm("error.resolution._Associate_a_launcher_to_category", category), 0);
            return null;
        }


        // 1 - compute path to conf
        String fileName = launcherName.replace(".jar", ".xml");
        if (AppContext.jnlpMode) {
            CTraceUtils.trace((short) 3, true, "[panel campaign]  ", "looking remotely (JNLP) for conf file launchers/" + fileName);
            try {
                // In JNLP mode the file is fetched from bin/launchers under the codebase; a
                // malformed URL returns null without a dialog.
                URL u = new URL(AppContext.codebase, "bin/launchers/" + fileName);
                result = CFileUtils.remoteFileToString(u);
            } catch (MalformedURLException e) {
                return null;
            }

        } else {
            CTraceUtils.trace((short) 3, true, "[panel campaign]  ", "looking locally for conf file launchers/" + fileName);
            // Looks in launchers/ under the working directory first and then in
            // dist/tmp/bin/launchers/. If neither file exists, it shows a dialog and returns null.
            searchedFile = new File("launchers/" + fileName);
            if (searchedFile.exists()) {
                CTraceUtils.trace((short) 3, true, "[panel campaign]  ", "conf file found in " + searchedFile);
            } else {
                searchedFile = new File("dist/tmp/bin/launchers/" + fileName);
                if (searchedFile.exists()) {
                    CTraceUtils.trace((short) 3, true, "[panel campaign]  ", "conf file found in " + searchedFile);
                } else {
                    // conf file not found - warn user
                    CUtils.showErrorMessage(AppContext.mainWindow,
                            AppContext.translator.getTerm("error.title.Missing_file"),
                            AppContext.translator.getTerm("error.content._Missing_file", fileName),
                            AppContext.translator.getTerm("error.resolution._Check_launcher_location",
                                    launcherName,
                                    fileName), 0);
                    return null;
                }
            }
            // read configuration
            if (searchedFile.exists()) {
                result = CFileUtils.FileToString(searchedFile, "UTF-8");
            }
        }

        return result;
    }

    public Vector getItems() {
        return this.items;
    }

    public Vector getConfigs() {
        return this.configs;
    }

    public JComboBox[] getConfigCombos() {
        return this.configCombos;
    }
}
