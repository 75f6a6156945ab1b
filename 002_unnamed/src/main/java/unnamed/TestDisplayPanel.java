package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class TestDisplayPanel extends BasePanel
implements AppConstants {
	
	
	// the form container panel
	private final FormPanel formPanel;
	
	
	// objects initially linked to the visible form items	
	private String initialName		= "";
	private String initialDescription	= "";
	
	
	// constructor
	public TestDisplayPanel(BasePanel2 p, String filePath, Node formNode) {
		this(p, filePath, formNode, true);
	}
	
	
	// constructor
	public TestDisplayPanel(
			BasePanel2	p,
			String		filePath,
			Node		formNode,
			boolean		isApt
	) {
		
		// call parent constructor
		super(p);
		
		// log this fact
		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp test tp  ]  ",
				"disp panel list constructed"
		);
		
		// construct the buttons: close and submit buttons
		ControlBar buttonBar = new ControlBar(
				0L + 1L + 2L,
				this
		);
		
		// construct the 'content' components to be displayed
		formPanel = new FormPanel(p, filePath, formNode);
		
		panel = new JPanel(new BorderLayout());
		panel.setBorder(Globals.panelBorder);
		
		// add the form panel to the parent panel (it's the
		// only one)
		panel.add(
				formPanel.getRootPanel(),
				BorderLayout.CENTER
		);
		
		// add the button bar to the parent panel
		if (Globals.isModuleEnabled(
				606
		) && isApt) {
			panel.add(
					buttonBar.getButtonPanel(),
					BorderLayout.SOUTH
			);
		}
		
		// initialize the object handles used for checking changes
		initialName = formPanel.getItemValue(1);
		initialDescription = formPanel.getItemValue(2);
		
	}
	
	
	// accessor used for retrieving the test identifier
	public String getIdentifier() {
		return formPanel.getItemValue(0);
	}
	
	
	// accessor used for retrieving the test name
	public String getName() {
		return formPanel.getItemValue(1);
	}
	

	// the close() method
	@Override
	public void close() {
		
		// log cancel notification as informative message
		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp test tp  ]  ",
				"cancel pressed"
		);
		
	}
	
	
	// the submit() method
	@Override
	public void submit() {
	
		// log an user action event (informative)
		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp test tp  ]  ",
				"submit pressed"
		);
		
		// get the node information
		TestNode testNode = (TestNode) parent.getNode().getUserObject();
		
		// read the test details
		String testID = "" + testNode.getId();

		// try to extract the 'name' form item
		String name = formPanel.getItemValue(1);
		
		// try to extract the 'description' form item
		String descr = formPanel.getItemValue(2);
		

		// log the intermediary object values
		boolean changed = false;
		
		// send update request to the server checking for changes
		if (!this.initialName.equals(name) || !this.initialDescription.equals(descr)) {
			
			// assemble the strings that represent the data
			// to be saved
			String priority = ((StatisticsPanel2) parent)
					.getDetailsPanel().getPriority();
			String execTime = ((StatisticsPanel2) parent)
					.getDetailsPanel().getExecutionTime();
			String progr = ((StatisticsPanel2) parent)
					.getDetailsPanel().getProgress();
			
			// find out the current version of the test
			int version = 1;
			try {
				String versionStr = ServiceLocator.getDatabaseService().getTestVersion(testID);
				version = Integer.parseInt(versionStr);
			} catch (NumberFormatException nfe) {
			}
			
			// if update operation succeeded...
			if (ServiceLocator.getUserService().updateTest(
					testID,
					execTime,
					progr,
					descr,
					name,
					priority,
					"" + (version + 1)
			) > 0) {
				changed = true;
			} else {
				
				// display an error message
				CUtils.showErrorMessage(
						panel,
						Globals.translator.getTerm(
								"error.title.Sql_error"
						), 
						Globals.translator.getTerm(
								"error.content.Sql_error"
						),
						Globals.translator.getTerm(
								"error.resolution.Check_sql_access"
						), 
						0
				);
				
				return;
				
			}
			
		}
		
		// if an update has been performed...
		if (changed) {
			
			// log changes
			Calendar c = Calendar.getInstance();
			if (!name.equals(this.initialName)) {
				ServiceLocator.getUserService().logEvent(
						"6",
						"" + testID,
						CCalendarUtils.calendarToString(c),
						"" + Globals.currentUserId,
						"49",
						""
				);
			}
			
			if (!descr.equals(this.initialDescription)) {
				ServiceLocator.getUserService().logEvent(
						"6",
						"" + testID,
						CCalendarUtils.calendarToString(c),
						"" + Globals.currentUserId,
						"16",
						""
				);
			}
			
			// refresh the view showing tests
			Globals
			.viewUpdater
			.reloadTestList();
			
		}
		
	}

	
}
