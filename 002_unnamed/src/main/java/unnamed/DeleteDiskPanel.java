/*
 * Asks the user to confirm deleting hard disks. init places a translated question above a
 * ControlBar. submit hands the disks selected in the owner's disk list to the owner for removal.
 * Both submit and cancel clear the buttons and close the dialog through DialogUtils.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteDiskPanel extends BasePanel2 implements IConstants, ActionSet {

    private ControlBar buttons;
    private final HardDiskPanel owner;

    public DeleteDiskPanel(final HardDiskPanel owner) {
        super(owner.getParent2().getTreeNode());
        this.owner = owner;
        // init assigns buttons and panel, so getButtons returns null until it has run.
        init();
    }

    public void init() {
        buttons = new ControlBar(0L + 1L + 2L, this);
        JLabel title = new JLabel("<html><body>"
                + AppContext.translator.getTerm("warning.question.Delete_confirmation") + "</body></html>");
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        panel.add(title, BorderLayout.NORTH);
        panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel del attr]  ",
                "disposing all internal components of CPanel_DeleteHardDisk...");
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel del attr]  ",
                "cancel pressed");
        disposeComponents();
        DialogUtils.disposeDeleteHardDisk();
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel del attr]  ",
                "submit pressed");
        if (owner != null) {
            Vector v = owner.getDiskList().getSelectionTree()
                    .getSelectedValues();
            // With an empty selection nothing is removed, but the dialog is still disposed below.
            if (v.size() > 0) {
                owner.removeDisks(v);
            }
        }
        disposeComponents();
        DialogUtils.disposeDeleteHardDisk();
    }

    public ControlBar getButtons() {
        return buttons;
    }
}
