package unnamed;

import javax.swing.JPanel;

/**
 * Any panel with a sensible name.
 */
public interface TitledPanel {

  /**
   * @return the component of the panel
   */
  public JPanel getPanel();

  /**
   * @return a name for the panel
   */
  public String getTitle();
}
