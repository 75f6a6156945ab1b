package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Panel editing the name and query of a SQL report.
 */
public class SqlReportDetailPanel extends NodeSubPanel implements AppConstants {

    /** Custom panel form. */
    private final Form form;                   // layout/form

    /** The original name. */
    private String originalName = "";   // original SQL request name

    /** The original query. */
    private String originalQuery = "";  // original SQL request query

    //***************************************************************************
    //** constructors

    /**
     * Instantiates a new SQL report detail panel.
     *
     * @param parent the parent panel
     * @param title the title
     * @param node the node
     */
    public SqlReportDetailPanel(BaseNodePanel parent, String title, Node node) {
        this(parent, title, node, true);
    }

    /**
     * Instantiates a new SQL report detail panel.
     *
     * @param parent the parent panel
     * @param title the title
     * @param node the node
     * @param bEditMode the editable mode
     */
    public SqlReportDetailPanel(BaseNodePanel parent, String title, Node node, boolean bEditMode) {

        // call to parent class constructor
        super(parent);

        // tracing
        CTraceUtils.trace((short) 3, true, "[disp rep det  ]  ", "disp panel list constructed");

        // buttons
        ControlBar cpg_Ctrl = new ControlBar(0L + 1L + 2L, this);

        // form
        form = new Form(parent, title, node);

        // panel assembly
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(form.getMainPanel(), BorderLayout.CENTER);
        panel.add(cpg_Ctrl.getButtonPanel(), BorderLayout.SOUTH);

        // initializations (item 1: name, item 2: query)
        originalName = form.getItemValue(1);
        originalQuery = form.getItemValue(2);
    }

    /**
     * Cancels the SQL request edition.
     */
    public void dispose() {

        CTraceUtils.trace((short) 3, true, "[disp rep det  ]  ", "cancel pressed");
    }

    /**
     * Submits modifications to the current SQL request.
     */
    public void submit() {

        // method traces
        CTraceUtils.trace((short) 3, true, "[disp rep det  ]  ", "submit pressed");

        // declarations
        String id = form.getItemValue(0);
        String name = form.getItemValue(1);
        String query = form.getItemValue(2);
        int ok = 0;

        // name
        if (!name.equals(originalName)) {
            // The conflict check excludes this report's own id. Any other report with the same
            // name aborts the whole submit, so the query is not saved either.
            if (ServiceRegistry.getUserDao().countRows("table_sqlreport", "sqlreport_name", name, "sqlreport_id", id) > 0) {
                CUtils.showErrorMessage(panel,
                        AppContext.translator.getTerm("error.title.Invalid_name"),
                        AppContext.translator.getTerm("error.content.Item_already_exists"),
                        AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);

                // Returns with nothing written, no audit entry and no refresh.
                return;
            } else if (ServiceRegistry.getRoleDao().updateSqlReportName(id, name) < 0) {
                CUtils.showErrorMessage(panel,
                        AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
                name = originalName;
            } else {
                ok = 1;
            }
        }

        // query
        if (!originalQuery.equals(query)) {
            // A case-insensitive test for a listed keyword as a whole word followed by whitespace,
            // as the report run tests it, so an alias such as LAST_UPDATE is accepted.
            if (query.toUpperCase().matches(SqlReportPanel.WRITE_QUERY)) {
                CUtils.showErrorMessage(panel,
                        AppContext.translator.getTerm("error.title.Invalid_query"),
                        AppContext.translator.getTerm("error.content.Query_must_be_read_only"),
                        AppContext.translator.getTerm("error.resolution.Set_a_read_only_query"), 0);

                // The query is not saved. With nothing written this returns, so the form keeps the
                // query for correction; a changed name already written still gets its audit entry
                // and the refresh.
                if (ok == 0) {
                    return;
                }
                query = originalQuery;
            } else {

                // A missing or non-numeric stored version counts as 1, so the next is 2. A stored
                // "4" writes "5".
                int iVersion = 1;
                try {
                    iVersion = Integer.parseInt(ServiceRegistry.getUserDao().getSqlReportVersion(id));
                } catch (NumberFormatException nfe) {
                }

                if (ServiceRegistry.getUserGroupDao().insertSqlReportData(id, query, String.valueOf(iVersion + 1)) <= 0) {
                    CUtils.showErrorMessage(panel,
                            AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content.Sql_error"),
                            AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
                    query = originalQuery;
                } else {
                    ok = 1;
                }
            }
        }

        // database update
        if (ok != 0) {

            // Both audit entries share this single timestamp.
            Calendar cal = Calendar.getInstance();

            // audit entries
            if (!originalName.equals(name)) {
                ServiceRegistry.getUserGroupDao().insertChange(
                        "34",
                        String.valueOf(id),
                        CCalendarUtils.calendarToString(cal),
                        String.valueOf(AppContext.currentUserId),
                        "15",
                        originalName + " --> " + name);
            }
            if (!originalQuery.equals(query)) {
                ServiceRegistry.getUserGroupDao().insertChange(
                        "34",
                        String.valueOf(id),
                        CCalendarUtils.calendarToString(cal),
                        String.valueOf(AppContext.currentUserId),
                        "22",
                        originalQuery + " --> " + query);
            }
        }

        // refresh
        AppContext.mainFrame.reloadSqlReportTree();
    }

    /**
     * Clears the date choosers of the form.
     */
    public void cleanupDateChoosers() {

        if (form != null) {
            form.cleanupDateChoosers();
        }
    }

    /**
     * Gets the query.
     *
     * @return the query
     */
    public String getQuery() {
        // Returns the form's current text, not the saved query.
        return form.getItemValue(2);
    }
}
