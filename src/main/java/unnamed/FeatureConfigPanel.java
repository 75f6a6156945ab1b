/*
 * Shows a tabbed editor with one tab per hardware feature read from the feature elements of a
 * node, and writes the features back as XML. Two parallel vectors hold, at the same index, a
 * numeric code (1 cpu, 2 memory, 3 storage, 4 custom) and its panel. Every change edits both
 * vectors, then refreshTabs rebuilds all tabs from them. When the panel is editable, a toolbar
 * calls the add and remove methods. Feature names other than the four known ones are skipped.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** This panel displays a set of features, one tab per feature */
public class FeatureConfigPanel extends NodeSubPanel implements AppConstants {

	//////////////////////////////////////////////////////////
	// variables
	private final Vector featureCodes;
	/**
	 * Same length and order as featureCodes; getFeaturesXml casts each entry according to the code
	 * at its index.
	 */
	private final Vector featurePanels;
	private final JTabbedPane tabbedPane;	// form set displayer
	private ToolbarPanel toolbar;
	private final boolean editable;

	//////////////////////////////////////////////////////////
	// construction
	/** Creates a feature configuration panel, based on XML content */
	public FeatureConfigPanel(BaseNodePanel model, Node node, boolean editable) {
		super(model);
		CTraceUtils.trace((short)3,true,"[disp cat conf ]  ","disp panel list constructed");
		this.editable=editable;
		featureCodes = new Vector();
		featurePanels = new Vector();
		if(editable) {
			// Five flag bits, 8 through 128 (sum 248), are set in slot 14 of the 17-slot option
			// array passed to ToolbarPanel.
			long[] displayOptions = new long[17];
			displayOptions[14]+= 8L;
			displayOptions[14]+= 16L;
			displayOptions[14]+= 32L;
			displayOptions[14]+= 64L;
			displayOptions[14]+= 128L;
			toolbar = new ToolbarPanel(this,displayOptions);
		}
		tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(AppContext.panelBorder);
		tabbedPane.setPreferredSize(new Dimension(400, 300));
		// get list of forms
		NodeList ndl = CXmlDocumentFactory
			.getNodeObjListFromXPath(node,"feature");
		for(int i=0;i<ndl.getLength();i++) {
			Node n = ndl.item(i);
			String name = n.getAttributes().getNamedItem("name")
				.getNodeValue();
			// Names are compared ignoring case, so "CPU" and "cpu" both map to code 1.
			if (name.equalsIgnoreCase("cpu")) {
				featurePanels.add(new NothingToConfigurePanel(model,n,name,editable));
				featureCodes.add(Short.valueOf((short)1));
			} else if (name.equalsIgnoreCase("memory")) {
				featurePanels.add(new MemoryFeaturePanel(model,n,name,editable));
				featureCodes.add(Short.valueOf((short)2));
			} else if (name.equalsIgnoreCase("storage")) {
				featurePanels.add(new HardDiskPanel(model,n,name,editable));
				featureCodes.add(Short.valueOf((short)3));
			} else if (name.equalsIgnoreCase("custom")) {
				featurePanels.add(new GraphOidPanel(model,n,name,editable));
				featureCodes.add(Short.valueOf((short)4));
			}
		}
		// layout
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		if(editable)
			panel.add(toolbar.getToolBar(),BorderLayout.NORTH);
		panel.add(tabbedPane,BorderLayout.CENTER);
		// Tabs are built only here, once all panels are collected; index 0 selects the first tab.
		refreshTabs(0);
	}

	/////////////////////////////////////////////////////
	/** Returns the XML representation of all forms */
	public String getFeaturesXml() {
		StringBuffer result = new StringBuffer();
		result.append(XmlObjectCodec.rootOpenTag());
		for(int i=0;i<featureCodes.size();i++) {
			// The Short is unboxed for the switch. Code 1 writes a fixed element, and code 4
			// appends nothing when its panel's toXml returns null.
			switch((Short)featureCodes.get(i)) {
			case 1:
				// nothing to export!
				result.append(
					"<feature name=\"cpu\"/>");
				break;
			case 2:
				result.append(
					((MemoryFeaturePanel)featurePanels.get(i))
					.toXml());
				break;
			case 3:
				result.append(
					((HardDiskPanel)featurePanels.get(i))
					.toXml());
				break;
			case 4:
				if(((GraphOidPanel)featurePanels.get(i))
						.toXml()!=null) {
				result.append(
					((GraphOidPanel)featurePanels.get(i))
					.toXml());
				}
				break;
			default:
				break;
			}
		}
		result.append(XmlObjectCodec.closeObjectTag());
		return result.toString();
	}

	/////////////////////////////////////////////////////
	/** Adds a CPU feature */
	public void addCpuFeature() {
		// cpu, memory and storage may each appear once: if the code is already present, nothing is
		// added and only the selection moves. A new entry goes right after the selected tab; with
		// no selection the index is -1, so it goes to position 0.
		if(!featureCodes.contains(Short.valueOf((short)1))) {
			Node n = CXmlDocumentFactory
				.createXMLDoc("<object type=\"root\"><feature name=\"cpu\"/></object>")
				.getFirstChild();
			int i=tabbedPane.getSelectedIndex();
			featurePanels.add(i+1,new NothingToConfigurePanel(parent,n,"cpu",true));
			featureCodes.add(i+1,Short.valueOf((short)1));
		}
		refreshTabs(tabbedPane.getSelectedIndex()+1);
	}
	public void addMemoryFeature() {
		if(!featureCodes.contains(Short.valueOf((short)2))) {
			Node n = CXmlDocumentFactory
				.createXMLDoc("<object type=\"root\"><feature name=\"memory\" includeTotal=\"1\"/></object>")
				.getFirstChild();
			int i=tabbedPane.getSelectedIndex();
			featurePanels.add(i+1,new MemoryFeaturePanel(parent,n,"memory",true));
			featureCodes.add(i+1,Short.valueOf((short)2));
		}
		refreshTabs(tabbedPane.getSelectedIndex()+1);
	}
	public void addStorageFeature() {
		if(!featureCodes.contains(Short.valueOf((short)3))) {
			Node n = CXmlDocumentFactory
				.createXMLDoc("<object type=\"root\"><feature name=\"storage\"/></object>")
				.getFirstChild();
			int i=tabbedPane.getSelectedIndex();
			featurePanels.add(i+1,new HardDiskPanel(parent,n,"storage",true));
			featureCodes.add(i+1,Short.valueOf((short)3));
		}
		refreshTabs(tabbedPane.getSelectedIndex()+1);
	}
	/**
	 * Custom features have no uniqueness check, so any number of them can be added.
	 */
	public void addCustomFeature() {
		Node n = CXmlDocumentFactory
			.createXMLDoc("<object type=\"root\"><feature name=\"custom\" graphName=\"custom\"/></object>")
			.getFirstChild();
		int i=tabbedPane.getSelectedIndex();
		featurePanels.add(i+1,new GraphOidPanel(parent,n,"custom",true));
		featureCodes.add(i+1,Short.valueOf((short)4));
		refreshTabs(tabbedPane.getSelectedIndex()+1);
	}
	public void removeSelectedFeature() {
		int i=tabbedPane.getSelectedIndex();
		// After a removal the same index stays selected, or the previous one if the last tab was
		// removed: with 3 tabs, removing index 2 leaves 2 tabs and selects index 1.
		if(i>=0 && featureCodes.get(i)!=null) {
			featurePanels.remove(i);
			featureCodes.remove(i);
		}
		if(i>=0) {
			if(i<featurePanels.size())
				refreshTabs(i);
			else 
				refreshTabs(i-1);
		} else {
			refreshTabs(0);
		}
	}
	/**
	 * Any code other than 1 to 3 gets the custom label.
	 */
	private String getFeatureLabel(short code) {
		switch(code) {
		case 1 : return AppContext.translator.getTerm("label.Feature_cpu");
		case 2 : return AppContext.translator.getTerm("label.Feature_memory");
		case 3 : return AppContext.translator.getTerm("label.Feature_storage");
		default : return AppContext.translator.getTerm("label.Feature_custom");
		}
	}
	public void refreshTabs(int i) {
		tabbedPane.removeAll();
		for(int j=0;j<featureCodes.size();j++) {
			tabbedPane.addTab(getFeatureLabel(((Short)featureCodes.get(j)).shortValue()),
				null,
				((NodeSubPanel)featurePanels.get(j)).getPanel(),
				AppContext.translator.getTerm("tooltip.item._set","label.the_group_configuration"));
		}
		// An index outside the rebuilt tabs, such as 0 with no tabs or one past the end, throws
		// and is ignored; the first tab, which JTabbedPane selects on the first addTab, then stays
		// selected.
		try {
			tabbedPane.setSelectedIndex(i); //  invalid when no tabs!!!
		} catch(Exception e) {}
		tabbedPane.revalidate();
	}	
}
