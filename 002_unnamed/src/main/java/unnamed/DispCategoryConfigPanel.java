/*
 * Edits a configuration made of feature elements, one tab per feature, and writes it back as XML.
 * featureTypes and featurePanels are parallel Vectors: entry i of each describes tab i, and every
 * add or remove changes both at the same index before refreshTabs rebuilds all tabs from them in
 * order. The constructor fills them from the "feature" children of the given node, the add methods
 * insert after the selected tab, and toXml walks them in the same order, so tab order is output
 * order. A toolbar is created and shown only in update mode.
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

/************************************************************************************************************************
 * Set of tabbed panels to edit the features of a disp category configuration.
 *
*/

public class DispCategoryConfigPanel extends BasePanel implements AppConstants {

    /**
     * Short codes of the features, index-aligned with featurePanels: 1 for cpu, 2 for memory, 3
     * for storage, 4 for custom, as set in the constructor and the add methods.
     */
    private final Vector featureTypes;
    /**
     * Editor panels in tab order; the class at each index must match the code at the same index in
     * featureTypes, since toXml casts by that code.
     */
    private final Vector featurePanels;
    private final JTabbedPane tabs;
    /**
     * Created only when update is true; otherwise it stays null and is never added to the layout.
     */
    private ToolBarPanel topBar;
    private final boolean withTopBar;

    /********************************************************************************************************************************
     * Constructor.
     * @param p associated panel
     * @param node XML tag from which to create a panel
     * @param update true if update or creation
    */

        public DispCategoryConfigPanel(BasePanel2 p, Node node, boolean update) {
            super(p);
            CTraceUtils.trace((short)3,true,"[disp cat conf ]  ","disp panel list constructed");
            withTopBar = update;
            featureTypes = new Vector();
            featurePanels = new Vector();
            if (update) {
                // Only slot 14 of the 17-entry mask is set; the five additions total 248.
                long[] controlMask = new long[17];
                controlMask[14] = controlMask[14] + 8L;
                controlMask[14] = controlMask[14] + 16L;
                controlMask[14] = controlMask[14] + 32L;
                controlMask[14] = controlMask[14] + 64L;
                controlMask[14] = controlMask[14] + 128L;
                topBar = new ToolBarPanel(this,controlMask);
            }
            tabs = new JTabbedPane();
            tabs.setBorder(lr.panelBorder);
            tabs.setPreferredSize(new Dimension(400,300));

            // Names are compared case-insensitively, and an element whose name matches none of the
            // four gets no entry and no tab. Each element must carry a name attribute, because
            // getNamedItem returns null when it is absent and reading its value then fails.
            NodeList nodes = CXmlDocumentFactory.getNodeObjListFromXPath(node,"feature");
            Node featureNode;
            String type;
            for (int i=0; i<nodes.getLength(); i++) {
                featureNode = nodes.item(i);
                type = featureNode.getAttributes().getNamedItem("name").getNodeValue();
                if (type.equalsIgnoreCase("cpu")) {
                    featurePanels.add(new EmptyConfigPanel(p,featureNode,type,update));
                    featureTypes.add(new Short((short)1));
                } else if (type.equalsIgnoreCase("memory")) {
                    featurePanels.add(new ProcessPanel(p,featureNode,type,update));
                    featureTypes.add(new Short((short)2));
                } else if (type.equalsIgnoreCase("storage")) {
                    featurePanels.add(new HardDiskPanel(p,featureNode,type,update));
                    featureTypes.add(new Short((short)3));
                } else if (type.equalsIgnoreCase("custom")) {
                    featurePanels.add(new GraphFeatureEditor(p,featureNode,type,update));
                    featureTypes.add(new Short((short)4));
                }
            }

            panel = new JPanel(new BorderLayout());
            panel.setBorder(lr.panelBorder);
            if (update)
               panel.add(topBar.getToolBar(),BorderLayout.NORTH);
            panel.add(tabs,BorderLayout.CENTER);
            // Builds the tabs and selects the first; with no features that selection is rejected
            // inside refreshTabs and ignored.
            refreshTabs(0);
        }

    /********************************************************************************************************************************
     * Generate corresponding XML fragment.
     * @return XML fragment
    */

        public String toXml() {
            // Output is the codec's root start tag, one fragment per feature in tab order, then
            // the root end tag.
            StringBuffer buf = new StringBuffer();
            buf.append(XmlFormCodec.rootStartTag());
            for (int i=0; i<featureTypes.size(); i++) {
                switch (((Short) featureTypes.get(i)).shortValue()) {
                    case 1:
                        // A cpu feature has no settings, so its fixed tag is written without
                        // consulting its panel.
                        buf.append("<feature name=\"cpu\"/>");
                        break;
                    case 2:
                        buf.append(((ProcessPanel)featurePanels.get(i)).toXml());
                        break;
                    case 3:
                        buf.append(((HardDiskPanel)featurePanels.get(i)).toXml());
                        break;
                    case 4:
                        // A custom editor returning null contributes nothing, so that feature
                        // drops out of the XML.
                        if (((GraphFeatureEditor)featurePanels.get(i)).toXml()!=null)
                          buf.append(((GraphFeatureEditor)featurePanels.get(i)).toXml());
                        break;
                }
            }
            buf.append(XmlFormCodec.rootEndTag());
            return buf.toString();
        }

    /********************************************************************************************************************************
     * Add a CPU item.
    */

        public void addCpu() {
            // Allows at most one cpu tab: Short compares by value, so contains finds any existing
            // code 1. When one exists nothing is inserted, yet the selection still moves one tab
            // to the right.
            if (!featureTypes.contains(new Short((short)1))) {
                    Node root = CXmlDocumentFactory.createXMLDoc("<object type=\"root\"><feature name=\"cpu\"/></object>").getFirstChild();
                    int position = tabs.getSelectedIndex();
                    // Inserts just after the selected tab; with no selection the index is -1, so
                    // the new feature goes first.
                    featurePanels.add((position+1),new EmptyConfigPanel(parent,root,"cpu",true));
                    featureTypes.add((position+1),new Short((short)1));
            }
            refreshTabs(tabs.getSelectedIndex()+1);
        }

    /********************************************************************************************************************************
     * Add a memory item.
    */

        public void addMemory() {
            // Same rule as addCpu, for memory; the default element sets includeTotal to 1.
            if (!featureTypes.contains(new Short((short)2))) {
                    Node root = CXmlDocumentFactory.createXMLDoc("<object type=\"root\"><feature name=\"memory\" includeTotal=\"1\"/></object>").getFirstChild();
                    int position = tabs.getSelectedIndex();
                    featurePanels.add((position+1), new ProcessPanel(parent,root,"memory",true));
                    featureTypes.add((position+1), new Short((short)2));
            }
            refreshTabs(tabs.getSelectedIndex()+1);
        }

    /********************************************************************************************************************************
     * Add a storage item.
    */

        public void addStorage() {
            if (!featureTypes.contains(new Short((short)3))) {
                    Node root = CXmlDocumentFactory.createXMLDoc("<object type=\"root\"><feature name=\"storage\"/></object>").getFirstChild();
                    int position = tabs.getSelectedIndex();
                    // Example: with tabs cpu and memory and tab 0 selected, storage is inserted at
                    // index 1, giving cpu, storage, memory, and tab 1 is then selected.
                    featurePanels.add((position+1), new HardDiskPanel(parent,root,"storage",true));
                    featureTypes.add((position+1), new Short((short)3));
            }
            refreshTabs(tabs.getSelectedIndex()+1);
        }

    /********************************************************************************************************************************
     * Add a custom item.
    */

        public void addCustom() {
                    // Custom features have no uniqueness check, so several custom tabs can exist,
                    // each starting from the same default element.
                    Node root = CXmlDocumentFactory.createXMLDoc("<object type=\"root\"><feature name=\"custom\" graphName=\"custom\"/></object>").getFirstChild();
                    int position = tabs.getSelectedIndex();
                    featurePanels.add((position+1), new GraphFeatureEditor(parent,root,"custom",true));
                    featureTypes.add((position+1), new Short((short)4));
                    refreshTabs(tabs.getSelectedIndex()+1);
        }

    /********************************************************************************************************************************
     * Remove currently displayed feature.
    */

        public void removeSelected() {
            int position = tabs.getSelectedIndex();
            // The same index is removed from both vectors so they stay aligned.
            if (position >= 0 && featureTypes.get(position)!=null) {
               featurePanels.remove(position);
               featureTypes.remove(position);
            }
            if (position >= 0) {
               // The tab after the removed one moves into its index and is selected; removing the
               // last tab selects its predecessor. Example: with three tabs, removing tab 2
               // selects 1; removing the only tab passes -1, leaving none selected.
               if (position < featurePanels.size())
                   refreshTabs(position);
               else
                   refreshTabs(position-1);
            } else
                refreshTabs(0);
        }

    /********************************************************************************************************************************
     * Get tab title corresponding to item type.
     * @param type type of item
     * @return tab title
    */

        private String tabTitle(short type) {
            // Any code other than 1 to 3 gets the custom title.
            switch (type) {
                case 1:
                    return lr.terms.getTerm("label.Feature_cpu");
                case 2:
                    return lr.terms.getTerm("label.Feature_memory");
                case 3:
                    return lr.terms.getTerm("label.Feature_storage");
                default:
                    return lr.terms.getTerm("label.Feature_custom");
            }
        }

    /********************************************************************************************************************************
     * Rebuild the tabs and select the given one.
     * @param position tab index
    */

        public void refreshTabs(int position) {
            // All tabs are removed and rebuilt, so tab indexes always equal vector indexes.
            tabs.removeAll();
            for (int i=0; i<featureTypes.size(); i++) {
                tabs.addTab(tabTitle(((Short)featureTypes.get(i)).shortValue()),null,
                            ((BasePanel)featurePanels.get(i)).getPanel2(),
                            lr.terms.getTerm("tooltip.item._set","label.the_group_configuration"));
            }
            // JTabbedPane rejects an index below -1 or at or past the tab count, such as 0 on an
            // empty pane; the exception is discarded and the selection Swing made while adding
            // tabs is kept.
            try {
                tabs.setSelectedIndex(position);
            } catch (Exception ex) {}
            tabs.revalidate();
        }
}
