package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Dialog panel for creating a SQL report.
 * <br>
 * The GUI contains three parts:
 * <ul>
 * <li>The name field (for entering the name of the item).
 * <li>The query field (for entering the query).
 * <li>The two-buttons button bar (handled by the control bar object).
 * </ul>
 */

public class CreateSqlReportPanel extends BaseNodePanel implements AppConstants
{
    private final Form       form;
    private final ControlBar buttonBar;
    /**
     * This initializer runs after the superclass constructor, so treeNode must already be set
     * there and hold an ItemRecord.
     */
    private final SqlReportNode userData = ( SqlReportNode )treeNode.getUserObject();

    /**
     * Only whole words match, in any case. "update t" is rejected, but "UPDATED" and "last_update"
     * are not, since letters and "_" are word characters. A keyword inside a string literal or
     * comment still matches.
     */
    private static final Pattern WRITE_KEYWORDS =
        Pattern.compile( "\\b(DELETE|DROP|INSERT|UPDATE|TRUNCATE|ALTER)\\b", Pattern.CASE_INSENSITIVE );

    /**
     * Class constructor.
     */

    public CreateSqlReportPanel( ItemPanel parent )
    {
        super ( parent.getModel() );
        buttonBar = new ControlBar( 0L + 1L + 2L, this );

        StringBuffer theProperties = new StringBuffer();

        /*
         * Create the properties list and declare properties.
         */

        theProperties.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" );
        theProperties.append( "<form>" );
        // The ids 0 and 1 are the indexes read back by getItemValue in onSubmit. The name is
        // mandatory and limited to 128 characters.
        theProperties.append( "<formItem type=\"string\"    id=\"0\" name=\"" + AppContext.translator.getTerm( "label.Name" ) + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>" );
        theProperties.append( "<formItem type=\"sql_query\" id=\"1\" name=\"" + AppContext.translator.getTerm( "label.Sql_query" ) + "\" value=\"\" readOnly=\"false\" mandatory=\"true\"/>" );
        theProperties.append( "</form>" );

        // The first child of the parsed document is the form element that Form expects.
        Node xmlData = CXmlDocumentFactory.createXMLDoc( theProperties.toString()).getFirstChild();
        form = new Form( this, null, xmlData );

        /*
         * Now, add everything in the panel.
         */

        corePanel = new JPanel( new BorderLayout());
        corePanel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ));
        corePanel.add( form     .getMainPanel(), BorderLayout.CENTER );
        corePanel.add( buttonBar.getButtonPanel(), BorderLayout.SOUTH  );
    }

    /**
     * Disposes all internal components.
     */

    @Override
    public void onOpen()
    {
        CTraceUtils.trace( (short) 3, true,
                           "[panel crt rep ]  ", "disposing all internal components of CPanel_CreateSqlReport..." );
        form       .getMainPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }

    /**
     * Called when the user pressed on the cancel button. Nothing to save, we just
     * need to reset the dialog box state.
     */

    @Override
    public void onDeactivate()
    {
        CTraceUtils.trace( (short) 3, true,
                           "[panel crt rep ]  ", "cancel pressed" );

        onOpen (); // Clears all internal states.
        ActionHandler.disposeCreateSqlReportDialog();
    }

    /**
     * Called when the user pressed on the ok button. Save and close.
     */

    @Override
    public void onSubmit()
    {
        CTraceUtils.trace( (short) 3, true,
                           "[panel crt rep ]  ", "submit pressed" );

        /*
         * Get the name of the item.
         */

        String formItem;

        formItem = form.getItemValue( 0 );

        // An empty name is rejected first. Otherwise the name must not exist yet in the
        // sqlreport_name column of table_sqlreport.
        if ( formItem.length() == 0 )
        {
            CUtils.showErrorMessage( corePanel,
                                     AppContext.translator.getTerm( "error.title.Invalid_name" ),
                                     AppContext.translator.getTerm( "error.content.Empty_name" ),
                                     AppContext.translator.getTerm( "error.resolution.Set_valid_name" ),
                                     0 );
            return;
        }
        else
          if ( ServiceRegistry.getUserDao().countRows( "table_sqlreport", "sqlreport_name", formItem ) > 0 )

        {
            CUtils.showErrorMessage( corePanel,
                                     AppContext.translator.getTerm( "error.title.Invalid_name" ),
                                     AppContext.translator.getTerm( "error.content.Item_already_exists" ),
                                     AppContext.translator.getTerm( "error.resolution.Set_name_not_already_in_use" ),
                                     0 );
            return;
        }

        /*
         * Make sure the user typed a "read-only" query: reject it if it
         * contains "DELETE", "DROP", "INSERT", "UPDATE", "TRUNCATE" or
         * "ALTER" as a whole word.
         */

        String query = form.getItemValue( 1 );

        // find() matches a keyword anywhere in the query, not only at its start.
        if ( WRITE_KEYWORDS.matcher( query ).find() )
        {
            CUtils.showErrorMessage( corePanel,
                                     AppContext.translator.getTerm( "error.title.Invalid_query" ),
                                     AppContext.translator.getTerm( "error.content.Query_must_be_read_only" ),
                                     AppContext.translator.getTerm( "error.resolution.Set_a_read_only_query" ),
                                     0 );
            return;
        }

        /*
         * Create the custom report in the DB.  And add the custom report and its
         * parameters in the tree.
         */

        int      index = ServiceRegistry.getUserGroupDao().insertSqlReport( "" + userData.getId(), formItem );

        // An index of zero or below means the report row was not created.
        if ( index <= 0 )
        {
            showSqlError();
            return;
        }

        boolean test = ServiceRegistry.getUserGroupDao().insertSqlReportData( "" + index, query, "1" ) > 0;

        if ( ! test )
        {
            showSqlError();
            return;
        }

        /*
         * Create a node in the tree with the reassigned id.
         */

        AppContext.mainFrame.reloadSqlReportTree();
        Calendar  newDate    = Calendar.getInstance();

        // History type "34" must match the type 34 used for the tree id below.
        ServiceRegistry.getUserGroupDao().insertChange( "34",
                                                     "" + index,
                                                     CCalendarUtils.calendarToString( newDate    ),
                                                     "" + AppContext.currentUserId,
                                                     "1",
                                                     "" );

        /*
         * Update the tree for the newly created node.
         */

        (( TreeReportPanel )AppContext.mainFrame.getSqlReportTree().getTree()).selectKey(
            TreeNodeData.uniqueIdOf( (short) 34,  index ));

        // The dialog closes only on success. After any error above it stays open so the input can
        // be corrected.
        onOpen (); // Clears all internal states.
        ActionHandler.disposeCreateSqlReportDialog();
    }

    /**
     * Internal method showing an error message.
     */

    private void showSqlError()
    {
        CUtils.showErrorMessage( corePanel,
                                 AppContext.translator.getTerm( "error.title.Sql_error" ),
                                 AppContext.translator.getTerm( "error.content.Sql_error" ),
                                 AppContext.translator.getTerm( "error.resolution.Check_sql_access" ),
                                 0 );
    }

    /**
     * Returns the reference to the already created dialog box button bar.
     */

    public ControlBar getButtonBar()
    {
        return buttonBar;
    }

    /**
     * Get the form contained in the panel itself.
     */

    public Form getForm()
    {
        return form;
    }
}
