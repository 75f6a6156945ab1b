/*
 * Asks for confirmation before deleting one user profile, then deletes it or cancels. The profile
 * id is read from the rights panel's selection when the panel is built, so a later change of
 * selection does not change which profile is deleted. Submit and cancel both clear the button
 * panel through onOpen and then call ActionHandler.disposeDeleteUserProfile.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Confirmation panel before deleting the user profile selected in the rights panel.
 */
public class DeleteProfilePanel extends BaseNodePanel implements AppConstants
{
	private final ControlBar buttons;
	private final int profileId;

	public DeleteProfilePanel(UserRightsPanel rightsPanel)
	{
		super(null);
		// getSelectedProfile must return a profile here. The id is kept as an int and turned into
		// a string only for the DAO call.
		profileId= rightsPanel.getSelectedProfile().getId();
		this.buttons= new ControlBar(0L+1L+2L, this);
		JLabel lblInfo= new JLabel("<html><body>"+
				AppContext.translator.getTerm("warning.question.Delete_user_profile_confirmation")+
				"</body></html>");
		this.corePanel= new JPanel(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		corePanel.add(lblInfo, BorderLayout.NORTH);
		corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void onOpen()
	{
		CTraceUtils.trace((short) 3, true, "[panel del usrp]  ", "disposing all internal components of CPanel_DeleteUserProfile...");
		buttons.getButtonPanel().removeAll();
	}

	@Override
	public void onDeactivate()
	{
		CTraceUtils.trace((short) 3, true, "[panel del usrp]  ", "cancel pressed");
		onOpen();
		ActionHandler.disposeDeleteUserProfile();
	}

	@Override
	public void onSubmit()
	{
		CTraceUtils.trace((short) 3, true, "[panel del usrp]  ", "submit pressed");
		// the profile list is reloaded only when the deletion succeeded
		if(ServiceRegistry.getUserTableDao().deleteUserProfile(""+profileId)!=-1)
		{
			AppContext.mainFrame.reloadUserTree();
		}
		onOpen();
		ActionHandler.disposeDeleteUserProfile();
	}

	public ControlBar getButtons()
	{
		return buttons;
	}
}
