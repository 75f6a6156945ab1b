/*
 * Lets the user pick one saved filter and passes its details to a FilterConfPanel. The constructor
 * reads the filters XML from the database service and turns each "object" child of the root's
 * first child into a FilterOption. It shows them in a combo box with the first one preselected.
 * Submit passes the chosen filter to the listener and closes the dialog; cancel disables the
 * listener and closes it.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FilterChooserPanel extends BasePanel2 {
   protected ControlBar buttonBar;
   private ComboBoxFormField filterCombo;
   private final FilterConfPanel listener;

   public FilterChooserPanel(FilterConfPanel listener) {
      this.listener = listener;

      panel = new JPanel();
      panel.setLayout(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      // button flags
      buttonBar = new ControlBar(0L + 1L + 2L, this);

      // This stays null when the XML holds no "object" entries; both the layout below and submit
      // check for that.
      filterCombo = null;
      Node rootNode = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getFiltersXml()).getFirstChild();
      NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(rootNode, "object");
      int nf = nl.getLength();

      Object selectedItem = null;
      FilterOption[] filters;
      // initialize the filter list
      if (nf > 0) {
         filters = new FilterOption[nf];
         for (int i = 0; i < nf; i++) {
            Node node = nl.item(i);
            FilterOption f = SearchXmlTags.parseDescriptionNode(node);
            filters[i] = f;
         }
         // The first filter is the initial selection.
         filterCombo = new ComboBoxFormField(filters[0], false, filters);
      }

      JPanel labelPanel = new JPanel();
      labelPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
      labelPanel.add(new JLabel(Globals.translator.getTerm("label.Choose_a_filter")));

      panel.add(labelPanel, BorderLayout.NORTH);
      if (filterCombo != null) {
         panel.add(filterCombo.createComponent(), BorderLayout.CENTER);
      } else {
         // Shown in place of the combo when no filter exists.
         panel.add(new JLabel("No filter available !!!"), BorderLayout.CENTER);
      }

      panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
   }

   @Override
   public void cancel() {
      CTraceUtils.trace((short) 3, true, "[panel filt ch ]  ", "canceling...");
      // Cancel leaves the listener disabled, the opposite of what submit does.
      listener.setEnabled2(false);
      DialogActions.closeDialog();
   }

   @Override
   public void submit() {
      CTraceUtils.trace((short) 3, true, "[panel filt ch ]  ", "submitting...");

      // Without the combo built in the constructor there is no filter to pass on; the dialog just closes.
      if (filterCombo == null) {
         DialogActions.closeDialog();
         return;
      }
      // The index and the item are both read from the component that createComponent returns, cast
      // to JComboBox.
      int selectedIndex = ((JComboBox) filterCombo.createComponent()).getSelectedIndex();
      FilterOption selectedFilter = (FilterOption) ((JComboBox) filterCombo.createComponent()).getItemAt(selectedIndex);

      // The id becomes the listener's message, turned into a string by joining it to "", the
      // description becomes its status and the content its title.
      listener.setEnabled2(true);
      listener.setMessage("" + selectedFilter.getId());
      listener.setStatus(selectedFilter.getDescription());
      listener.setTitle(selectedFilter.getContent());

      DialogActions.closeDialog();
   }

   public ControlBar getButtonBar() {
      return buttonBar;
   }
}
