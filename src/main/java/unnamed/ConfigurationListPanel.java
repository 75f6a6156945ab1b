/*
 * Shows a combo of the configurations that the user DAO returns as XML, with an optional toolbar
 * beside it, and below that header the detail of one configuration in a FeatureConfigPanel.
 * loadConfigurations rebuilds the name list, the matching Configuration list, the combo, the
 * header and the content panel from scratch. After each rebuild, showConfigurationList must put
 * the new content panel into the outer panel. Picking an item goes through ComboSelectionListener,
 * showConfiguration draws a detail, and the getters read the field config, with fallbacks when it
 * is null.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigurationListPanel extends NodeSubPanel implements AppConstants {

    private ToolbarPanel toolbar;

    Configuration config;          // the configuration currently selected in the combo
    /**
     * Filled in step with configs, so the combo item at index i names the Configuration at index i
     * of configs.
     */
    private Vector configNames;
    Vector configs;

    private final boolean editable;
    private final boolean detailEditable;

    private FeatureConfigPanel detailPanel;
    private JComboBox configCombo;
    private JPanel headerPanel;
    private JPanel contentPanel;


    /**
     * Runs the plain constructor, which already selects the first item, then selects the given
     * configuration by name. selectedConfig must not be null. A name not found in the non-editable
     * combo leaves the selection unchanged and fires no event.
     */
    public ConfigurationListPanel(BaseNodePanel parentPanel, boolean listEditable, boolean detailEditable, Configuration selectedConfig) {
        this(parentPanel, listEditable, detailEditable);
        this.config = selectedConfig;
        String configName = selectedConfig.getName();
        configCombo.setSelectedItem(configName);
    }


    public ConfigurationListPanel(BaseNodePanel parentPanel, boolean editable, boolean detailEditable) {
        super(parentPanel);

        this.editable = editable;
        this.detailEditable = detailEditable;

        CTraceUtils.trace((short) 3, true, "[disp sess conf]  ", "disp panel list constructed");

        // Must run before the outer panel is built, because it creates contentPanel.
        loadConfigurations();
        // Selecting fires the combo's listener. With no configurations nothing is selected and no
        // event is fired.
        if (configCombo.getItemCount() > 0)
            configCombo.setSelectedIndex(0);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(contentPanel, BorderLayout.CENTER);
    }


    /**
     * reads the list of configurations from the Dao and creates the GUI for the combo
     */
    private void loadConfigurations() {
        // The XPath //configuration matches configuration elements at any depth. Each needs id and
        // name attributes and a first child holding the description. A missing attribute or child
        // throws NullPointerException, and a non-numeric id throws NumberFormatException.
        Document doc = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getConfigurationsXml());
        configNames = new Vector();
        configs = new Vector();
        final String SLASH_SLASH = "//";
        NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(doc, SLASH_SLASH + "configuration");
        for (int i = 0; i < nl.getLength(); i++) {
            Node confNode = nl.item(i);
            String confId = confNode.getAttributes().getNamedItem("id").getNodeValue();
            String confName = confNode.getAttributes().getNamedItem("name").getNodeValue();
            String confDesc = confNode.getFirstChild().getNodeValue();
            configNames.add(confName);
            configs.add(new Configuration(Integer.parseInt(confId), confName, confDesc));
        }

        // build the combo box that will allow the user to select a configuration
        configCombo = new JComboBox(configNames);
        configCombo.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
        configCombo.setPreferredSize(new Dimension(200, 20));
        // Read-only lists get a disabled combo, the read-only background and no toolbar.
        configCombo.setEnabled(editable);
        if (!editable)
            configCombo.setBackground(IConstantsStyle.COLOR_FORM_READONLY_BG);

        if (editable) {

            // create toolbar: one bit mask per command group
            long[] barItems = new long[17];
            // Sets the three lowest bits of entry 14, giving it the mask 7; every other entry
            // stays 0.
            barItems[14] += 1L;
            barItems[14] += 2L;
            barItems[14] += 4L;

            toolbar = new ToolbarPanel(this, barItems);
        }

        headerPanel = new JPanel();
        headerPanel.setBorder(AppContext.panelBorder);
        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.LINE_AXIS));
        headerPanel.add(Box.createHorizontalStrut(6));
        headerPanel.add(new JLabel(AppContext.translator.getTerm("label.Configuration")));
        headerPanel.add(Box.createHorizontalStrut(4));
        headerPanel.add(configCombo);
        headerPanel.add(Box.createHorizontalStrut(4));
        // toolbar exists only when editable, so this must stay under the same condition as its
        // creation.
        if (editable)
            headerPanel.add(toolbar.getToolBar());
        headerPanel.add(Box.createHorizontalGlue());

        contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(headerPanel, BorderLayout.NORTH);

        // Added last, so building the combo fires nothing; later selections, such as those made by
        // the constructors and reload methods, reach the listener.
        configCombo.addActionListener(new ComboSelectionListener(this));
    }


    /**
     * rebuilds the main layout around the content panel
     */
    public void showConfigurationList() {
        // loadConfigurations replaced contentPanel, so the outer panel must drop the old one and
        // take the new one.
        panel.removeAll();
        panel.add(contentPanel, BorderLayout.CENTER);
    }


    /**
     * builds the layout for a combo item
     */
    public void showConfiguration(Configuration config) {
        // Parses the configuration's XML and hands the document's first child to a new
        // FeatureConfigPanel, which replaces any earlier detail.
        String desc = config.getXml();
        Node node = CXmlDocumentFactory.createXMLDoc(desc).getFirstChild();
        detailPanel = new FeatureConfigPanel(getNodePanel(), node, detailEditable);
        // removeAll also drops the header, so it is added back before the detail.
        contentPanel.removeAll();
        contentPanel.add(headerPanel, BorderLayout.NORTH);
        contentPanel.add(detailPanel.getPanel(), BorderLayout.CENTER);
        contentPanel.revalidate();
    }


    /**
     * After the reload the new combo already shows its first item. If the name no longer exists,
     * that first item is selected again so that its detail is shown.
     */
    public void reloadAndSelect(String selectedConfigName) {
        loadConfigurations();
        showConfigurationList();
        if (configCombo.getItemCount() > 0)
            configCombo.setSelectedItem(configNames.contains(selectedConfigName) ? selectedConfigName : configNames.get(0));
    }


    /**
     * Like reloadAndSelect, but always goes back to the first item; setSelectedIndex still fires
     * the listener even though the new combo already shows that item.
     */
    public void reload() {
        loadConfigurations();
        showConfigurationList();
        if (configCombo.getItemCount() > 0)
            configCombo.setSelectedIndex(0);
    }


    /**
     * Returns -1 when no configuration is held; getConfigName and getConfigDescription return "no
     * conf" in that case.
     */
    public int getConfigId() {
        if (config != null)
            return config.getId();
        else
            return -1;
    }


    public String getConfigName() {
        if (config != null)
            return config.getName();
        else
            return "no conf";
    }


    public String getConfigDescription() {
        if (config != null)
            return config.getXml();
        else
            return "no conf";
    }
}
