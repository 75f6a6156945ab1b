/*
 * Lets the user pick a stored configuration from a combo box and shows it as a tree under a header
 * row. loadConfigs parses the configuration list from the database service into parallel name and
 * item vectors. It also rebuilds the combo, header and main panel on every call, so selectConfig
 * and resetConfigs call showMainPanel to swap the new main panel in before choosing an entry.
 * showConfig puts one configuration's tree under that header.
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

public class ConfigurationPanel extends BasePanel implements ActionSet {
	private ToolBarPanel toolBarPanel;

	/**
	 * While this is null, the getters below fall back to -1 or "no conf".
	 */
	ConfigItem selectedConfig;
	private Vector configNames;
	/**
	 * Kept index-aligned with configNames: entry k of each comes from the k-th configuration node.
	 */
	Vector configs;
	private final boolean m_conditional;
	private final boolean m_bEditable;
	private DispCategoryConfigPanel treeView;
	private JComboBox configCombo;
	
	private JPanel mainPanel;
	private JPanel headerPanel;
	public ConfigurationPanel( BasePanel2 p, boolean editable, boolean conditional, ConfigItem initialConfig ){
		this(p,editable,conditional);
		// The chained constructor has already selected index 0. This then selects the initial
		// configuration by name, which the combo matches only if that name was loaded.
		selectedConfig=initialConfig;
		String as = selectedConfig.getName();
		configCombo.setSelectedItem(as);
	}
	
	public ConfigurationPanel( BasePanel2 p, boolean editable, boolean conditional){
		super(p);
		m_bEditable = editable;
		m_conditional=conditional;
		CTraceUtils.trace( (short)3, true, "[disp sess conf]  ", "disp panel list constructed");
		loadConfigs();
		if(configCombo.getItemCount()>0) configCombo.setSelectedIndex(0);
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(mainPanel, BorderLayout.CENTER);
	}
	private void loadConfigs(){
		Document g = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getConfigurationsXml());
		configNames=new Vector();
		configs=new Vector();
		NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(g, "//configuration");
		for(int k=0;k<nl.getLength();k++){
			Node cn = nl.item(k);
			// A configuration node missing the id or name attribute, or holding a non-numeric id,
			// makes this loop throw, so no combo is built.
			String index = cn.getAttributes().getNamedItem("id").getNodeValue();
			String name = cn.getAttributes().getNamedItem("name").getNodeValue();
			String path = cn.getFirstChild().getNodeValue();
			configNames.add(name);
			configs.add(new ConfigItem(Integer.parseInt(index), name, path));
		}
		configCombo = new JComboBox(configNames);
		configCombo.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
		configCombo.setPreferredSize(new Dimension(200, 20));
		configCombo.setEnabled(m_bEditable);
		if(!m_bEditable){
			configCombo.setBackground(IConstantsStyle.COLOR_FORM_READONLY_BG);
		}
		if(m_bEditable){
			// Only slot 14 is set, to 1+2+4 = 7; every other slot stays zero.
			long options[] = new long[17];
			options[14] = 1L + 2L + 4L;
			toolBarPanel = new ToolBarPanel(this, options);
		}
		headerPanel = new JPanel();
		headerPanel.setBorder(AppContext.panelBorder);
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.LINE_AXIS));
		headerPanel.add(Box.createHorizontalStrut(6));
		headerPanel.add(new JLabel(AppContext.dictionary.getTerm("label.Configuration")));
		headerPanel.add(Box.createHorizontalStrut(4));
		headerPanel.add(configCombo);
		headerPanel.add(Box.createHorizontalStrut(4));
		if(m_bEditable) headerPanel.add(toolBarPanel.getToolBar());
		headerPanel.add(Box.createHorizontalGlue());
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(headerPanel, BorderLayout.NORTH);
		configCombo.addActionListener(new ComboSelectionListener2(this));
	}
	public void showMainPanel(){
		// Needed after loadConfigs, which replaces mainPanel; without it the outer panel would
		// keep showing the old one.
		panel.removeAll();
		panel.add(mainPanel, BorderLayout.CENTER);
	}
	public void showConfig(ConfigItem config ){
		Document d = CXmlDocumentFactory.createXMLDoc(config.getPath());
		// The document's first child becomes the tree root, and mainPanel is rebuilt with the
		// shared header so the combo stays on top.
		Node r = d.getFirstChild();
		treeView = new DispCategoryConfigPanel(getParent2(), r, m_conditional);
		mainPanel.removeAll();
		mainPanel.add(headerPanel,BorderLayout.NORTH);
		mainPanel.add(treeView.getPanel(),BorderLayout.CENTER);
		mainPanel.revalidate();
	}
	public void selectConfig(String newConfig ){	
		loadConfigs();
		showMainPanel();
		// A DefaultComboBoxModel built from a vector starts on its first entry, so a name missing
		// from the reloaded list leaves that entry selected.
		if(configCombo.getItemCount()>0) configCombo.setSelectedItem(newConfig);
	}
	public void resetConfigs(){
		loadConfigs();
		showMainPanel();
		if(configCombo.getItemCount()>0) configCombo.setSelectedIndex(0);
	}
	public int getSelectedId(){
		if(selectedConfig!= null)
			return selectedConfig.getIndex();
		return -1;
	}
	public String getSelectedName(){
		if(selectedConfig!= null)
			return selectedConfig.getName();
		return "no conf";
	}
	public String getSelectedDescription(){
		if(selectedConfig!= null)
			return selectedConfig.getPath();
		return "no conf";
	}
	
	
}
