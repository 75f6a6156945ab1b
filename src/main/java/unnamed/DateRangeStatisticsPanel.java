/*
 * Builds a statistics view with two date choosers and a status combo-box above a tabbed pane
 * holding two combined chart panels, one for tests and one for testcases. The constructor stores
 * the date range and the label-to-id table, then createContentPanel builds the widgets from them
 * and registers this object as a listener last. Each date or combo change runs refreshStatistics,
 * which turns the combo label into a numeric id and passes the two calendars and that id to the
 * parent, through a method that depends on the parent's class. The chart getters reach the built
 * chart panels by child index, and init releases the date choosers.
 */
package unnamed;

import com.toedter.calendar.JDateChooser;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CConversionUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.w3c.dom.Node;

/**
 * Statistics panel showing the tests and testcases charts for a date range
 * and a SUT selection. Any change of the dates or of the SUT asks the parent
 * panel to reload the results.
 */

public class DateRangeStatisticsPanel extends NodeSubPanel implements AppConstants,
        IConstantsStyle, ActionListener, PropertyChangeListener {

    /**
     * Created in createContentPanel. refreshStatistics reads their calendars, so the user's later
     * picks decide the reloaded range, not startDate and stopDate.
     */
    private JDateChooser      startDateChooser;
    private JDateChooser      stopDateChooser;
    /**
     * Holds the keys of statusValues after a leading bracketed All entry. refreshStatistics turns
     * its selection into a status id.
     */
    private JComboBox         statusCombo;

    /**
     * Built once from the XML data given to the constructor. This class does not rebuild the
     * charts in it when the selection changes; it only asks the parent to reload.
     */
    private final JPanel      contentPanel;

    /**
     * Only read by createContentPanel, to seed the choosers' initial dates.
     */
    private final Calendar    startDate;
    private final Calendar    stopDate;
    /**
     * Maps each combo label to an Integer status id. A label with no entry, such as the All entry,
     * gives -1 in refreshStatistics.
     */
    private final Hashtable   statusValues;

    /**
     * Kept so that the chart getters can reach the ChartPanel children by index.
     */
    private JPanel      testsChartsPanel;
    private JPanel      testcasesChartsPanel;

    /**
     * Class constructor.
     */

    public DateRangeStatisticsPanel( BaseNodePanel p, String panelTitle, Calendar start, Calendar stop, Node testsXmlData, Node testcasesXmlData, Hashtable statusHash, int status )
    {
        // The parent stays with the base panel; refreshStatistics only reloads results when that
        // parent is an ItemPanel, a CategoryViewPanel or a TabbedItemPanel.
        super( p );

        // These must be assigned before createContentPanel runs, because it calls
        // startDate.getTime() and stopDate.getTime(); a null start or stop throws there.
        this.startDate    = start;
        this.stopDate     = stop;
        this.statusValues = statusHash;

        contentPanel      = createContentPanel( testsXmlData, testcasesXmlData, statusHash, status );

        // The content sits in the centre of a BorderLayout, so it takes all the space the parent
        // gives the panel.
        panel = new JPanel();
        panel.setLayout( new BorderLayout() );
        panel.setBorder( AppContext.defaultBorder );
        panel.add( contentPanel, BorderLayout.CENTER );
	}

    /**
     * Creates the content of the panel.
     */

    public JPanel createContentPanel( Node testsXmlData, Node testcasesXmlData, Hashtable statusHash, int status )
	{
        /*
         * The date choosers.
         */

        startDateChooser = new JDateChooser();
        startDateChooser.setForeground  ( COLOR_USER_INPUT_READWRITE_FG );
        startDateChooser.setPreferredSize( new Dimension( 150, 20 ));
        startDateChooser.setFont        ( FONT_NORMAL_PLAIN );
        startDateChooser.setLocale      ( AppContext.translator.getLocale() );
        startDateChooser.setDate        ( startDate.getTime() );

        stopDateChooser = new JDateChooser();
        stopDateChooser.setForeground  ( COLOR_USER_INPUT_READWRITE_FG );
        stopDateChooser.setPreferredSize( new Dimension( 150, 20 ));
        stopDateChooser.setFont        ( FONT_NORMAL_PLAIN );
        stopDateChooser.setLocale      ( AppContext.translator.getLocale() );
        stopDateChooser.setDate        ( stopDate.getTime() );

        /*
         * SUT results switch combo-box.
         */

        Vector itemList = CConversionUtils.hashtableKeysToVector( statusHash );
        // Index 0 is the All entry, built with the same text as in the selection below. It matches
        // no key of statusHash unless a key has that exact text, so refreshStatistics maps it to
        // -1.
        itemList.add( 0, "[" + AppContext.translator.getTerm( "label.All" ) + "]" );

        statusCombo = new JComboBox( itemList );
        // A status of -1 selects the All entry. Any other status selects the key that
        // hashtableKeyFromValue finds for it in statusHash. No listener is registered yet, so this
        // selection does not start a reload.
        statusCombo.setSelectedItem( status == -1 ? "[" + AppContext.translator.getTerm( "label.All" ) + "]" : CConversionUtils.hashtableKeyFromValue( statusHash, status ));

        /*
         * Put together into an horizontal panel.
         */

        JPanel topPanel = new JPanel ();
        // LINE_AXIS lays out the labels, struts and controls left to right in the order they are
        // added.
        topPanel.setLayout( new BoxLayout( topPanel, BoxLayout.LINE_AXIS ));

        topPanel.add( Box.createHorizontalStrut( 6 ));

        topPanel.add( new JLabel( AppContext.translator.getTerm( "label.Start_date" )));
        topPanel.add( Box.createHorizontalStrut( 4 ));
        topPanel.add( startDateChooser );

        topPanel.add( Box.createHorizontalStrut( 10 ));
        topPanel.add( new JLabel( AppContext.translator.getTerm( "label.Stop_date" ) ));
        topPanel.add( Box.createHorizontalStrut( 4 ));
        topPanel.add( stopDateChooser );

        topPanel.add( Box.createHorizontalStrut( 10 ));
        topPanel.add( new JLabel( AppContext.translator.getTerm( "element.Sut" )));
        topPanel.add( Box.createHorizontalStrut( 4 ));
        topPanel.add( statusCombo );

        /*
         * Now lets add the top panel into a container, aligned on the left.
         */

        JPanel centralPanel = new JPanel( new BorderLayout());
        // WEST keeps the row at its preferred width instead of stretching it across the panel.
        centralPanel.add( topPanel, BorderLayout.WEST );

        /*
         * Create the two charts panels and insert them into a tabbed pane.
         */

        testsChartsPanel =
            ReportCharts.createCombinedChartPanel( null, null,
                                                    AppContext.translator.getTerm( "element.Nb_tests" ), testsXmlData,
                                                    new String[]{ AppContext.translator.getTerm( "label.Success" ),
                                                                  AppContext.translator.getTerm( "label.Failure" ),
                                                                  AppContext.translator.getTerm( "label.Unknown" )},
                                                    new Color[] { COLOR_LINE_SUCCESS,
                                                                  COLOR_LINE_FAILURE,
                                                                  COLOR_LINE_UNKNOWN }, true );

        // The testcases chart gets four series labels and colours, against three for the tests
        // chart. The getters below only reach children 0 to 2 of either panel.
        testcasesChartsPanel =
            ReportCharts.createCombinedChartPanel( null, null,
                                                    AppContext.translator.getTerm( "element.Nb_testcases" ), testcasesXmlData,
                                                    new String[]{ AppContext.translator.getTerm( "label.Success" ),
                                                                  AppContext.translator.getTerm( "label.Failure" ),
                                                                  AppContext.translator.getTerm( "label.Relative" ),
                                                                  AppContext.translator.getTerm( "label.Not_executed" )},
                                                    new Color[] { COLOR_LINE_SUCCESS,
                                                                  COLOR_LINE_FAILURE,
                                                                  COLOR_LINE_RELATIVE,
                                                                  COLOR_LINE_NOT_EXECUTED }, true );

        // Tab 0 holds the tests charts and tab 1 the testcases charts.
        JTabbedPane tabPane = new JTabbedPane();
        tabPane.setBorder( AppContext.defaultBorder );
        tabPane.addTab( AppContext.translator.getTerm( "element.Tests"     ), null, testsChartsPanel,      AppContext.translator.getTerm( "tooltip.item._get", "label.some_statistics" ));
        tabPane.addTab( AppContext.translator.getTerm( "element.Testcases" ), null, testcasesChartsPanel,  AppContext.translator.getTerm( "tooltip.item._get", "label.some_statistics" ));

        /*
         * And put everything together.
         */

        JPanel allPanels = new JPanel( new BorderLayout());
        allPanels.add( centralPanel, BorderLayout.NORTH   );
        allPanels.add( tabPane     , BorderLayout.CENTER  );

        // Listeners are added only after the dates and the combo selection are set. This way the
        // initial setDate and setSelectedItem calls do not run refreshStatistics during
        // construction.
        startDateChooser.addPropertyChangeListener( this );
        stopDateChooser.addPropertyChangeListener( this );
        statusCombo.addActionListener( this );

        return allPanels;
    }

    public JFreeChart getTestsSuccessChart()
    {
        // Casts child 0 of the combined panel to ChartPanel, so that child must be a ChartPanel.
        // If the panel has fewer children, getComponent throws ArrayIndexOutOfBoundsException.
        return ((ChartPanel)testsChartsPanel.getComponent( 0 )).getChart ();
    }

    public JFreeChart getTestsFailureChart()
    {
        // Same rule as above, for child 1 of the tests panel.
        return ((ChartPanel)testsChartsPanel.getComponent( 1 )).getChart ();
    }

    public JFreeChart getTestsUnknownChart()
    {
        return ((ChartPanel)testsChartsPanel.getComponent( 2 )).getChart ();
    }

    public JFreeChart getTestcasesSuccessChart()
    {
        // The testcases getters read children 0 to 2 of testcasesChartsPanel under the same cast
        // rule.
        return ((ChartPanel)testcasesChartsPanel.getComponent( 0 )).getChart ();
    }

    public JFreeChart getTestcasesFailureChart()
    {
        return ((ChartPanel)testcasesChartsPanel.getComponent( 1 )).getChart ();
    }

    public JFreeChart getTestcasesRelativeChart()
    {
        return ((ChartPanel)testcasesChartsPanel.getComponent( 2 )).getChart ();
    }

    /**
     * Catches changes on the two date fields and forces an update.
     */

    public void propertyChange( PropertyChangeEvent e )
    {
        /*
         * Refresh the charts only when both the old and the new values are
         * set (transitions from or to null are ignored).
         */

        if (( e.getOldValue() != null ) && ( e.getNewValue() != null ))
        {
            // The property name is not checked, so a change to any chooser property with both
            // values set also reloads the results.
            refreshStatistics();
        }
    }

    /**
     * Catches changes on the SUT combo-box and forces an update.
     */

    public void actionPerformed( ActionEvent e )
    {
        // statusCombo is the only component this listener is registered on, so every action event
        // from it starts a reload.
        refreshStatistics();
    }

    /**
     * Asks the parent panel to reload the results for the selected dates and SUT.
     */

    private void refreshStatistics()
    {
        // With statusValues {"Lab"=4}, picking Lab gives 4 and picking the All entry gives -1, the
        // same value the constructor uses to select All. Each mapped value must be an Integer, or
        // the cast fails.
        Object status = statusCombo.getSelectedItem();
        int statusId  = (( statusValues.get( status ) != null )
                            ? (( Integer )statusValues.get( status )).intValue()
                            : -1 );

        // With any other parent type this method does nothing. ItemPanel and CategoryViewPanel use
        // refreshResults, while TabbedItemPanel uses reloadResults.
        if ( parent instanceof ItemPanel )
        {
            (( ItemPanel )parent ).refreshResults( startDateChooser.getCalendar(),
                                                    stopDateChooser.getCalendar(), statusId );
        }
        else if ( parent instanceof CategoryViewPanel )
        {
            (( CategoryViewPanel )parent ).refreshResults( startDateChooser.getCalendar(),
                                                    stopDateChooser.getCalendar(), statusId );
        }
        else if ( parent instanceof TabbedItemPanel )
        {
            (( TabbedItemPanel )parent ).reloadResults( startDateChooser.getCalendar(),
                                                    stopDateChooser.getCalendar(), statusId );
        }
    }

    /**
     * Cleans up the date choosers.
     */

    @Override
    public void init()
    {
        // The null checks let init run before createContentPanel has created the choosers.
        if ( startDateChooser != null )
        {
            startDateChooser.cleanup ();
        }

        if ( stopDateChooser != null )
        {
            stopDateChooser .cleanup ();
        }
    }
}
