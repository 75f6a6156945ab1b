/*
 * Builds a small confirmation panel with a translated question above a control bar, and acts on
 * its two outcomes. Submitting takes the names selected in the owner's list table and asks the
 * owner to remove those hard disks; cancelling removes nothing. Both outcomes then empty the
 * button panel through onOpen and close the dialog through ActionHandler.disposeDeleteHardDisk, in
 * that order.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteHardDiskPanel extends BaseNodePanel implements AppConstants,
		IConstants {

	private ControlBar buttonBar;

	private final HardDiskPanel owner;

	// ----------------------------------------------------------------
	// constructor
	// ----------------------------------------------------------------

	public DeleteHardDiskPanel(HardDiskPanel owner) {
		// owner is dereferenced here, so it must be non-null even though onSubmit checks it later.
		super(owner.getNodePanel().getModel());
		this.owner = owner;
		initComponents();
	}

	public void initComponents() {
		// create buttons
		final long VALID_BTN_MASK = 0L + 1L + 2L;
		// The mask sums to 3, so only bits 0 and 1 are set.
		buttonBar = new ControlBar(VALID_BTN_MASK, this);

		JLabel questionLabel = new JLabel(
				"<html><body>"
						+ AppContext.translator.getTerm("warning.question.Delete_confirmation")
						+ "</body></html>");

		// place components
		corePanel = new JPanel(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		corePanel.add(questionLabel, BorderLayout.NORTH);
		corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void onOpen() {
		CTraceUtils.trace((short) 3, true, "[panel del attr]  ", "disposing all internal components of CPanel_DeleteHardDisk...");

		// Only removes the button panel's children; the question label and corePanel are left as
		// they are.
		buttonBar.getButtonPanel().removeAll();
	}

	@Override
	public void onDeactivate() {
		CTraceUtils.trace((short) 3, true, "[panel del attr]  ", "cancel pressed");

		onOpen();
		ActionHandler.disposeDeleteHardDisk();
	}

	@Override
	public void onSubmit() {
		CTraceUtils.trace((short) 3, true, "[panel del attr]  ", "submit pressed");

		// remove from model
		if (owner != null) {
			Vector attrsToRemove = owner.getListPanel().getTable().getSelectedNames();

			// An empty selection skips the owner call, so nothing is removed, but the dialog still
			// closes below.
			if (attrsToRemove.size() > 0) {
				owner.removeHardDisks(attrsToRemove);
			}
		}

		onOpen();
		ActionHandler.disposeDeleteHardDisk();
	}

	public ControlBar getButtonBar() {
		return buttonBar;
	}
}
