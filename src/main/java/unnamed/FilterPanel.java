/*
 * Panel for choosing a stored filter. The constructor loads the filters XML from the user DAO,
 * decodes each "object" node into SavedQueryData and offers them in a combo box with the first one
 * preselected. Submitting copies the chosen entry into the FilterSettingsPanel callback and shows
 * it; cancelling hides it. Both paths end by disposing the filter chooser through ActionHandler.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * FilterPanel lets the user choose one of the stored filters
 */
public class FilterPanel extends BaseNodePanel {

   protected ControlBar controlBar;

   private ComboBoxInput filterInput;

   private final FilterSettingsPanel callback;

   
   public FilterPanel(FilterSettingsPanel callback) { 
      this.callback = callback;

      corePanel = new JPanel();
      corePanel.setLayout(new BorderLayout());
      corePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      controlBar = new ControlBar(0L + 1L + 2L, this);
      filterInput = null;

      // read filter options
      String filterDoc = ServiceRegistry.getUserDao().getFiltersXml();
      Document filterTreeDoc = CXmlDocumentFactory.createXMLDoc(filterDoc);
      // Entries are searched below the document's first child, so the XML is expected to wrap them
      // in one root element.
      Node filterTreeNode = filterTreeDoc.getFirstChild();
      NodeList filterNodes = CXmlDocumentFactory.getNodeObjListFromXPath(filterTreeNode, "object");
      SavedQueryData[] filterOptions;

      int filterCount = filterNodes.getLength();
      // With no filters, filterInput stays null and a placeholder label is shown. onSubmit then
      // treats submitting as cancelling.
      if (filterCount > 0) {
         filterOptions = new SavedQueryData[filterCount];
         for (int i=0; i<filterCount; i++) {
            // Each matching node is decoded into one SavedQueryData, keeping document order in the
            // combo box.
            filterOptions[i] = XmlObjectCodec.parseMessage(filterNodes.item(i));
         }
         filterInput = new ComboBoxInput(filterOptions[0], false, filterOptions);
      }

      JPanel inputPanel = new JPanel();
      inputPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
      inputPanel.add(new JLabel(AppContext.translator.getTerm("label.Choose_a_filter")));
      corePanel.add(inputPanel, BorderLayout.NORTH);
      if (filterInput != null) {
         corePanel.add(filterInput.getComponent(), BorderLayout.CENTER);
      } else {
         corePanel.add(new JLabel("No filter available !!!"), BorderLayout.CENTER);
      }
      corePanel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
   }
   
   
   @Override
   public void onDeactivate() { 
      CTraceUtils.trace((short)3,true,"[panel filt ch ]  ","canceling...");
      callback.setVisible(false);
      ActionHandler.disposeFilterChooser();
   }

   
   @Override
   public void onSubmit() { // select a filter
      CTraceUtils.trace((short)3,true,"[panel filt ch ]  ","submitting...");

      // With no filters there is nothing to choose, so the callback is hidden and the chooser
      // closed, as on cancel.
      if (filterInput == null) {
         onDeactivate();
         return;
      }

      // collect filter data
      int filterIndex = ((JComboBox)filterInput.getComponent()).getSelectedIndex();
      // The selected entry is read back by index from the same combo box that filterInput wraps.
      SavedQueryData nodeData = (SavedQueryData)((JComboBox)filterInput.getComponent()).getItemAt(filterIndex);

      // The chosen entry is mapped onto the callback's fields: id as path, description as user,
      // and content as name.
      callback.setVisible(true);
      callback.setPath(nodeData.getId() + "");
      callback.setUser(nodeData.getDescription());
      callback.setName(nodeData.getContent());

      // The chooser is disposed only after the callback has been filled.
      ActionHandler.disposeFilterChooser();
   }


   public ControlBar getToolbar() {
      return controlBar;
   }


}
