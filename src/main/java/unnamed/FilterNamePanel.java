/*
 * Dialog panel that asks for a new filter name, turns down names already used by saved filters,
 * and passes an accepted name to a view listener. The constructor reads the existing filter
 * descriptions from the user's filters XML once, so filters saved after the panel is built are not
 * checked. Cancel and a successful submit both close the chooser through ActionHandler. A
 * duplicate name leaves it open.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.NodeList;

public class FilterNamePanel extends BaseNodePanel {
  private final JTextField nameField;
  protected ControlBar buttonBar;
  private final Vector existingNames;

  private final ViewListener callback;

  public FilterNamePanel(ViewListener v) {
    callback = v;

    corePanel = new JPanel();
    corePanel.setLayout(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    // Button bar definition
    buttonBar = new ControlBar(0L + 1L + 2L, this);

    // GUI components
    nameField = new JTextField();

    corePanel.add(new JLabel(AppContext.translator.getTerm("label.Choose_a_filter_name")), BorderLayout.NORTH);
    corePanel.add(nameField, BorderLayout.CENTER);
    corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);

    // Get existing filter names
    NodeList resHome = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory
        .createXMLDoc(ServiceRegistry.getUserDao().getFiltersXml())
        .getFirstChild(), "object");

    // Each "object" node is decoded to a SavedQueryData whose description is the name to guard.
    // With no nodes the list stays empty and every name is accepted.
    int nbResHome = resHome.getLength();
    existingNames = new Vector();
    if (nbResHome > 0) {
      SavedQueryData filter;
      for (int i = 0; i < nbResHome; i++) {
        filter = XmlObjectCodec.parseMessage(resHome.item(i));
        existingNames.add(filter.getDescription());
      }
    }
  }

  @Override
  public void onDeactivate() {
    CTraceUtils.trace((short) 3, true, "[panel name ch ]  ", "canceling...");
    callback.setVisible(false);

    ActionHandler.disposeNameChooser();
  }

  @Override
  public void onSubmit() {
    CTraceUtils.trace((short) 3, true, "[panel name ch ]  ", "submitting...");

    // The match is exact and case-sensitive because it goes through Vector.contains, which uses
    // equals. On a hit only an error is shown and the dialog stays open for another attempt.
    if (existingNames.contains(nameField.getText())) {
      CUtils.showErrorMessage(corePanel,
          AppContext.translator.getTerm("error.title.Invalid_name"),
          AppContext.translator.getTerm("error.content.Item_already_exists"),
          AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
          0);

    } else {
      // Success calls setVisible(true) and then hands over the typed name. Cancel only calls
      // setVisible(false) and passes no message.
      callback.setVisible(true);
      callback.setMessage(nameField.getText());

      ActionHandler.disposeNameChooser();
    }
  }

  public ControlBar getButtonBar() {
    return buttonBar;
  }
}
