/*
 * Shows a delete confirmation for the configuration selected in a ConfigurationPanel, with a
 * ControlBar built around this panel, which overrides cancel and submit. Both paths clear the
 * button panel and dispose the dialog through DialogActions. Only submit deletes, through the user
 * group service, and it reloads the editor's configurations when the deletion succeeds.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteConfigurationPanel extends BasePanel2 implements AppConstants {
   private final ControlBar buttonBar;
   private final ConfigurationPanel configEditor;

   public DeleteConfigurationPanel(ConfigurationPanel editor) {
      super(editor.getParent2().getFrame());
      this.configEditor = editor;
      // The mask evaluates to 3 and is passed to ControlBar unchanged.
      long mask = 0L + 1L + 2L;
      buttonBar = new ControlBar(mask, this);
      JLabel label = new JLabel("<html><body>" + Globals.language.getTerm("warning.question._Delete_confirmation",
                                "element.the_configuration") + "</body></html>");
      panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
      panel.add(label, BorderLayout.NORTH);
      panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
   }

   @Override
   public void disposeComponents() {
      CTraceUtils.trace((short) 3, true, "[panel del conf]  ",
                        "disposing all internal components of CPanel_DeleteConfiguration...");
      // Only the children of the button panel are removed; the label and the outer panel stay as
      // they are.
      buttonBar.getButtonPanel().removeAll();
   }

   @Override
   public void cancel() {
      CTraceUtils.trace((short) 3, true, "[panel del conf]  ", "cancel pressed");
      disposeComponents();
      DialogActions.disposeDeleteMonitoringConfiguration();
   }

   @Override
   public void submit() {
      CTraceUtils.trace((short) 3, true, "[panel del conf]  ", "submit pressed");
      // The name is read before the deletion, while the editor still holds the selection.
      String configName = configEditor.getSelectedName();
      // deleteMonitoringConfiguration returns -1 when the deletion fails, and then resetConfigs is
      // skipped. The dialog closes either way.
      if (ServiceLocator.getUserGroupService().deleteMonitoringConfiguration(configName) != -1) {
         configEditor.resetConfigs();
      }
      disposeComponents();
      DialogActions.disposeDeleteMonitoringConfiguration();
   }

   public ControlBar getButtonBar() {
      return buttonBar;
   }
}
