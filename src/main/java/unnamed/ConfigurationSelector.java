/*
 * Wraps a combo box that lists launcher configuration names for an entity type, read as XML from
 * the user DAO. The box shows one placeholder entry until loadConfigurations refills it and
 * reselects the name given at construction. getStringValue reports the current choice, and
 * setSelected controls whether the box can be edited.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigurationSelector extends AbstractValuePanel implements IConstantsStyle {
  private final JComboBox combo;
  private final String selectedName; // may be null
  private final boolean readOnly;

  public ConfigurationSelector(final Object selectedName, final boolean readOnly) {
    // The cast throws a ClassCastException for any non-null argument that is not a String.
    this.selectedName = (String) selectedName;
    this.readOnly = readOnly;

    final Vector v = new Vector();
    v.add("...");

    this.combo = new JComboBox(v);
    this.combo.setForeground(COLOR_USER_INPUT_READWRITE_FG);
    this.combo.setPreferredSize(new Dimension(160, 20));

    if (readOnly) {
      this.combo.setEnabled(false);
      this.combo.setBackground(COLOR_FORM_READONLY_BG);
    }
  }

  public void loadConfigurations(final String entityType) {
    final Document xmlResponse = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getLauncherConfigurationsXml(entityType));

    // Clearing first makes repeated calls replace the list instead of appending to it, and it
    // drops the placeholder.
    this.combo.removeAllItems();

    final NodeList configurationNodes = CXmlDocumentFactory.getNodeObjListFromXPath(xmlResponse, "//configuration");

    for (int i = 0; i < configurationNodes.getLength(); i++) {
      final Node configurationNode = configurationNodes.item(i);
      final NamedNodeMap map = configurationNode.getAttributes();

      final String name = map.getNamedItem("name").getNodeValue();
      this.combo.addItem(name);
    }

    // On a non-editable JComboBox, a name that is not in the list leaves the current selection as
    // it is.
    if (this.selectedName != null) {
      this.combo.setSelectedItem(this.selectedName);
    }
  }

  @Override
  public JComponent getComponent() {
    return this.combo;
  }

  @Override
  public String getStringValue() {
    // This is null when the box holds no items.
    final Object item = this.combo.getSelectedItem();
    return item == null ? null : item.toString();
  }

  @Override
  void setSelected(final boolean selected) {
    this.selected = selected;
    // A read-only selector stays disabled even when it is selected.
    this.combo.setEnabled(selected && !this.readOnly);
  }
}
