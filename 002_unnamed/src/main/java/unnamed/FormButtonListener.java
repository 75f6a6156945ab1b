package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for switching a form item to edit or focus mode
 */
public class FormButtonListener implements ActionListener {
  /**
   * Index of the item this listener involves
   */
  private final int index;

  /**
   * Mode
   */
  private final short mode;

  /**
   * Form panel this listener involves
   */
  private final FormPanel formPanel;

  /**
   * Constructor
   * @param index   index of the item this listener involves
   * @param mode    mode
   * @param formPanel  form panel this listener involves
   */
  public FormButtonListener(final int index, final short mode,
    final FormPanel formPanel) {

    // The mode decides in actionPerformed whether the item at index is edited or focused.
    this.index = index;
    this.mode = mode;
    this.formPanel = formPanel;
  }

  /**
   * listener for switching to edit or focus mode
   * @param e Event which triggered it
   */
  @Override
  public void actionPerformed(final ActionEvent e) {

    // Only mode 2 switches to edit mode. Any other value switches to focus mode.
    if (mode == 2) {
      formPanel.switchToEditMode(index);
    } else {
      formPanel.switchToFocusMode(index);
    }
  }

}
