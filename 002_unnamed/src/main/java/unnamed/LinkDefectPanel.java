/*
 * Dialog panel that links checked defects to a test run. The constructor shows a defect tree from
 * the auth service above a button bar. submit needs at least one checked defect. It then takes
 * three steps: it links the defects to the SUT, but only in run mode 1. It finds the spooled test
 * entry for the test, product and set, or inserts one with status 2. Finally it links the defects
 * to that entry. Any failed step traces and returns with the dialog open, and earlier writes stay
 * in place.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class LinkDefectPanel extends BasePanel2 implements AppConstants,SelectionLevels{
	
	private final ControlBar buttonBar;
	private final ListPanelHolder defectPanel;
	/**
	 * Ids supplied by the caller; submit turns them into strings for the service calls, except
	 * insertTestStatus, which takes them as ints.
	 */
	private final int productId,sutId,testId,setId;
	
	public LinkDefectPanel(int productId, int sutId, int testId, int setId) {
		// No tree node is given to the base panel; the defect tree comes from the auth service
		// instead.
		super(null);
		this.productId=productId;
		this.sutId=sutId;
		this.testId=testId;
		this.setId=setId;
		this.buttonBar=new ControlBar(0L + 1L + 2L,this);
		
		//build defect tree
		this.defectPanel=new ListPanelHolder(this					
					,ServiceLocator.getAuthService().buildDefectTree(false)
					,ServiceLocator.getAuthService().getSelectedDefectNodes()
					,ServiceLocator.getAuthService().getDefectNodeIndex()
					);
		
		//build panel
		super.panel=new JPanel(new BorderLayout());
		super.panel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		super.panel.add(this.defectPanel.getPanel(),BorderLayout.CENTER);
		super.panel.add(this.buttonBar.getButtonPanel(),BorderLayout.SOUTH);
	}//constructor
	
	//release resources
	@Override
	public void disposeComponents(){
		CTraceUtils.trace((short)3, true, "[panel lnk dfct]  ", "disposing all internal components of CPanel_LinkDefectFromManualLauncher...");
		// Only the button panel is cleared here; the defect tree panel is left as it is.
		this.buttonBar.getButtonPanel().removeAll();
	}//disposeComponents
	
	@Override
	public void cancel() {
		CTraceUtils.trace((short)3, true, "[panel lnk dfct]  ", "cancel pressed");
  		disposeComponents();
  		DialogActions.disposeLinkDefectDialog();
	}//cancel
	
	@Override
	public void submit() {
		CTraceUtils.trace((short)3, true, "[panel lnk dfct]  ", "submit pressed");
		// Ids of the checked defects; if none are checked, an error is shown and submit returns
		// before any write.
		Vector checkedDefectIds=this.defectPanel.getModel().getCheckedIds((short)10);
		if(checkedDefectIds.size()<=0){
			CUtils.showErrorMessage(this.panel
					,AppContext.dictionary.getTerm("error.title.Missing_selection")
					,AppContext.dictionary.getTerm("error.content._Missing_selection", "element.defect")
					,AppContext.dictionary.getTerm("error.resolution._Select_item", "element.a_defect", "element.defects")
					,0);
			return;
		}//if
		
		//status to assign to the test
		int newDefectStatus=2;
		
		//link the defects to the SUT
		if(AppContext.runMode==1){
			// In run mode 1 the defects are first linked to the SUT; a negative result traces and
			// returns before the test status is looked at.
			if (ServiceLocator.getUserService().linkDefectsToSut((short)1,""+this.sutId,checkedDefectIds)<0){
				CTraceUtils.trace((short)1, true, "[panel lnk dfct]  ", "couldn't link the defect to the SUT!");
				return;
			}//if 
		}//if
		
		//get the spooled test id
		Calendar now=Calendar.getInstance();
		int spooledTestId=0;
		// A result that Integer.parseInt cannot read leaves spooledTestId at 0, so the code below
		// treats it as having no entry.
		try{
			spooledTestId=Integer.parseInt(ServiceLocator.getDatabaseService().getSpooledTestId(""+this.testId,""+this.productId,""+this.setId));
		}catch(NumberFormatException e){
		}//try
		
		//set the test as failed if no entry exists yet
		if(spooledTestId<=0){
			// With no entry yet, a status of 2 stamped with the current time in milliseconds is
			// inserted and its id is used; 0 or less aborts. An existing entry keeps its status.
			spooledTestId=ServiceLocator.getUserService().insertTestStatus(this.testId, this.productId, this.setId, (short)newDefectStatus,now.getTimeInMillis());
			if (spooledTestId<=0){
				CTraceUtils.trace((short)1, true, "[panel lnk dfct]  ", "couldn't set the test as failed!");
				return;
			}//if
		}//if
		//link the defects to the test
		if (ServiceLocator.getUserService().linkDefectsToTest(""+spooledTestId,checkedDefectIds)<0){
			CTraceUtils.trace((short)1, true, "[panel lnk dfct]  ", "couldn't link the defect to the test!");
			return;
		}//if

		//dispose
		disposeComponents();
		// The dialog is closed only after every step above succeeded.
		DialogActions.disposeLinkDefectDialog();
	}//submit
	
	public ControlBar getButtonBar() {
		return buttonBar;
	}//getButtonBar
	
}//class LinkDefectPanel
