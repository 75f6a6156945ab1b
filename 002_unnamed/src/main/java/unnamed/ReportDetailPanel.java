/*
 * Edits a stored SQL report through a FormPanel whose items 0, 1 and 2 hold its id, name and
 * query. The name and query are copied when the panel is built, and submit compares the form with
 * these copies. It checks a new name for duplicates and a new query for write keywords, stores
 * each change, writes one history entry per change and refreshes the report tree.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;

//------------------------------------------------------------------------------
// CLASS "CPanel_DisplayReportDetail"
//------------------------------------------------------------------------------
public class ReportDetailPanel extends BasePanel implements AppConstants {

	/**
	 * These copies are not updated after submit, so a second submit on the same panel still
	 * compares against the values shown at construction.
	 */
	private String originalName = "";
	private String originalQuery = "";
	
	private final FormPanel detailsForm;

	public ReportDetailPanel(BasePanel2 parentPanel, String name, Node inputNode,
			boolean flag) {
		 super(parentPanel);
		 
		 CTraceUtils.trace((short) 3, true, "[disp rep det  ]  ", "disp panel list constructed");
		 
		 ControlBar buttonBar = new ControlBar(0L + 1L + 2L,this);
		 
		 detailsForm = new FormPanel(parentPanel, name, inputNode);
		 
		 panel = new JPanel(new BorderLayout());
	     panel.setBorder(AppGlobals.panelBorder);
		 panel.add(detailsForm.getRootPanel(),BorderLayout.CENTER);
		 panel.add(buttonBar.getButtonPanel(),BorderLayout.SOUTH);
		 
		 originalName = detailsForm.getItemValue(1);
		 originalQuery = detailsForm.getItemValue(2);
	}
	
	public ReportDetailPanel(BasePanel2 parentPanel, String name, Node inputNode) {
		this(parentPanel, name, inputNode, true);
	}

	//--------------------------------------------------------------------------
	// RootPanel Interface Methods
	//--------------------------------------------------------------------------
	@Override
	public void close() {
		CTraceUtils.trace((short) 3, true, "[disp rep det  ]  ", "cancel pressed");
	} // ====== cancel ======

	@Override
	public void submit() {

		CTraceUtils.trace((short) 3, true, "[disp rep det  ]  ",
				"submit pressed");
		String _id = detailsForm.getItemValue(0);
		String _name = detailsForm.getItemValue(1);
		String _query = detailsForm.getItemValue(2);
		 
		int _rc = 0;
		boolean update = false;
		boolean renamed = false;
		
		// check user form entry
		if (!_name.equals(originalName)) {
			// A changed name is first checked with countDuplicates, given this report's id. Any
			// positive count shows the error and ends submit before anything is stored.
			_rc = ServiceLocator.getDatabaseService().countDuplicates(	"table_sqlreport",
					  				   						"sqlreport_name", _name, 
					  				   						"sqlreport_id", _id);
			if	(_rc>0) {
				CUtils.showErrorMessage(
						panel,
						AppGlobals.dictionary.getTerm("error.title.Invalid_name"),
						AppGlobals.dictionary.getTerm("error.content.Item_already_exists"),
						AppGlobals.dictionary.getTerm("error.resolution.Set_valid_name"),
						JOptionPane.OK_OPTION);
				return;
			}
			_rc = ServiceLocator.getReportService().renameReport(_id, _name);
			// A failed rename shows an SQL error but submit goes on to the query. update and
			// renamed turn true only on success.
			if (_rc < 0) CUtils.showErrorMessage(panel,
							AppGlobals.dictionary.getTerm("error.title.Sql_error"),
							AppGlobals.dictionary.getTerm("error.content.Sql_error"),
							AppGlobals.dictionary.getTerm("error.resolution.Check_sql_access"),
							JOptionPane.OK_OPTION);
			else { 
				update = true;
				renamed = true;
			}
		 }
		
		// update user query if no invalid words such as delete,
		// drop, alter, insert, update
		
		if (!originalQuery.equals(_query)) {
			// The check ignores case and matches these keywords followed by whitespace anywhere in
			// the text. A match ends submit, but a rename already done above remains.
			if (_query.toUpperCase().matches("(?s).*DELETE\\s.*")
					|| _query.toUpperCase().matches("(?s).*DROP\\s.*")
					|| _query.toUpperCase().matches("(?s).*INSERT\\s.*")
					|| _query.toUpperCase().matches("(?s).*UPDATE\\s.*")
					|| _query.toUpperCase().matches("(?s).*TRUNCATE\\s.*")
					|| _query.toUpperCase().matches("(?s).*ALTER\\s.*")) {
				
				// For example, "SELECT updated_at FROM t" passes because UPDATE is followed by D,
				// while a query holding "DELETE FROM t" on any line is rejected.
				CUtils.showErrorMessage(panel, 
									   AppGlobals.dictionary.getTerm("error.title.Invalid_query"),
									   AppGlobals.dictionary.getTerm("error.content.Query_must_be_read_only"),
									   AppGlobals.dictionary.getTerm("error.resolution.Set_a_read_only_query"),
									   JOptionPane.OK_OPTION);

				return;
			}
			
			// update sql query
			int iVersion = 1;
			// The next version is the stored one plus one, so a stored value of 3 gives 4. A value
			// that does not parse, null included, counts as 1 and gives 2.
			try {
				iVersion = Integer.parseInt(ServiceLocator.getDatabaseService().getReportVersion(_id));
			} catch (NumberFormatException nfe) {
			}
			
			_rc = ServiceLocator.getUserService().updateReportQuery(_id, _query, "" + (iVersion + 1));
			// Any result of 0 or less is reported as an SQL error.
			if (_rc <= 0)
				CUtils.showErrorMessage(panel,
											AppGlobals.dictionary.getTerm("error.title.Sql_error"),
											AppGlobals.dictionary.getTerm("error.content.Sql_error"),
											AppGlobals.dictionary.getTerm("error.resolution.Check_sql_access"),
											JOptionPane.OK_OPTION);
			else 
				update = true;
			
		}
		// History needs at least one stored change. The rename entry records the old and new name,
		// and the query entry is written whenever the text differs from the copy.
		if (update) {

			Calendar c = Calendar.getInstance();
			if (renamed) {
				ServiceLocator.getUserService().insertHistory("34", "" + _id,
									   CCalendarUtils.calendarToString(c), "" + AppGlobals.userId,
									   "15", originalName + " --> " + _name);
			}
			if (!originalQuery.equals(_query)) {
				ServiceLocator.getUserService().insertHistory("34", "" + _id,
						   						   CCalendarUtils.calendarToString(c), "" + AppGlobals.userId,
						   						   "22", originalQuery + " --> " + _query);
  			}
		}
		
		// Runs at the end of every submit that passed both checks above, whether or not anything
		// was stored.
		AppGlobals.mainWindow.refreshReportTree(); 
	} //====== submit ======

	@Override
	public void init(){
		if (detailsForm!=null) detailsForm.cleanupDateChoosers();
	}
	
	public String getQuery(){
		return detailsForm.getItemValue(2);
	}
	
}
