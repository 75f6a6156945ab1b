/*
 * Copies the new value of every property change it receives into AppContext.treeFilterNumber; that
 * value must be an Integer, or the cast throws ClassCastException.
 */
package unnamed;

public class SettingChangeListener2 implements java.beans.PropertyChangeListener {

    final unnamed.TestTreePanel treePanel;

    public SettingChangeListener2(final unnamed.TestTreePanel treePanel) {
        this.treePanel = treePanel;
    }

    @Override
    public void propertyChange(final java.beans.PropertyChangeEvent e) {
        unnamed.AppContext.treeFilterNumber = (Integer) e.getNewValue();
    }
}
