/*
 * Base for value panels that keep a public selection flag and return an empty string from both
 * string-value methods unless a subclass overrides them.
 */
package unnamed;

import com.zenrano.xcommon.IReturnsStringValue;

import javax.swing.JComponent;

abstract class AbstractValuePanel implements IReturnsStringValue {
  public boolean selected;

  abstract JComponent getComponent();

  void setSelected(boolean b) {
    selected = b;
  }

  public boolean isSelected() {
    return selected;
  }

  @Override
  public String getStringValue() {
    return "";
  };

  @Override
  public String getStringValue(int index) {
    return "";
  };
}
