package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteProfilePanel extends BasePanel2
implements AppConstants {
	
	
	// the button bar
	private final ControlBar buttonBar;
	
	private final int profileId;
	
	
	// constructor
	public DeleteProfilePanel(UserRightsPanel p) {
		
		super(null);
		
		profileId =
				p
				.getSelectedProfile()
				.getId();
		
		// construct the buttons
		buttonBar = new ControlBar(
				0L + 1L + 2L,
				this
		);
		
		// construct the 'content' components to be displayed
		JLabel l = new JLabel(
				"<html><body>"
				+ Globals.translator.getTerm(
						"warning.question.Delete_user_profile_confirmation"
				)
				+ "</body></html>"
		);
		
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		panel.add(l, BorderLayout.NORTH);
		panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);

	}
	
	
	// method used for releasing references occupied by UI components
	@Override
	public void disposeComponents() {
	
		// log releasing...
		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel del usrp]  ",
				"disposing all internal components of CPanel_DeleteUserProfile..."
		);
		
		// release the button container panel
		buttonBar.getButtonPanel().removeAll();
		
	}
	
	
	// the cancel() method
	@Override
	public void cancel() {
	
		// log Cancel button was pressed
		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel del usrp]  ",
				"cancel pressed"
		);
		
		// release internal components
		disposeComponents();
		
		DialogActions.disposeDeleteUserProfile();

	}
	
	
	// the submit() method
	@Override
	public void submit() {

		// log an user action event
		CTraceUtils.trace(
				(short) 3,
				true,
				"[panel del usrp]  ",
				"submit pressed"
		);
		
		// ask server to delete the profile...
		int deleted =
				ServiceLocator.getUserGroupService().deleteProfile(
						"" + profileId
				);
		
		// if successfully deleted...
		if (deleted != -1) {
			
			// refresh the view showing profiles
			Globals
			.viewUpdater
			.reloadProfileList();
		}
		
		// release internal components
		disposeComponents();
		
		DialogActions.disposeDeleteUserProfile();
		
	}
	
	
	// accessor used for retrieving the button bar 
	public ControlBar getButtonBar() {
		return buttonBar;
	}

	
}
