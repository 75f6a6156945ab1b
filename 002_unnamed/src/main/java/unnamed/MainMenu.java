/*
 * Builds the application's menu bar (File, Settings, Tools, Documentation, Help) with translated
 * labels, and handles every click in one actionPerformed. That method compares the event source
 * with the stored item fields by identity. Which Tools items exist is decided once, at
 * construction, from feature "10", whether checks are enabled, and whether the AUTO_PURGE and
 * AUDIT_LOG settings are present. Items that are not built stay null, so their branches in the
 * dispatcher never match a real event source. A running position counter places separators between
 * the Tools groups.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu implements AppConstants, ActionListener {

    private final MainFrame mainWindow;
    private final JMenuBar menuBar;
    private final JMenuItem exitItem;
    private final JMenuItem logoffItem;
    private final JMenuItem applicationSettingsItem;
    private final JMenuItem internationalizationItem;
    private final JMenuItem importCsvItem;
    private final JMenuItem importXmlItem;
    /**
     * Left null unless its condition in the constructor holds; the same applies to the two checks
     * items and the audit log item, which is why these fields are not final.
     */
    private JMenuItem purgeItem;
    private final JMenuItem checkIntegrityItem;
    private final JMenuItem checkCoverageItem;
    private JMenuItem enableChecksItem;
    private JMenuItem disableChecksItem;
    private JMenuItem auditLogItem;
    private final JMenuItem documentationItem;
    private final JMenuItem aboutItem;

    public MainMenu(MainFrame mainFrame) {

        mainWindow = mainFrame;
        // Counts items and separators already placed in the Tools menu so each insertSeparator
        // lands right after its group. With feature "10": imports at 0 and 1, separator at 2,
        // integrity and coverage at 3 and 4, separator at 5. Without it: integrity and coverage at
        // 0 and 1, separator at 2.
        int itemNumber = 0;

        menuBar = new JMenuBar();

        // Menu titles are padded with a space on each side.
        JMenu menu = new JMenu(" " + AppContext.translations.getTerm("menu.File") + " ");

        exitItem = new JMenuItem(AppContext.translations.getTerm("menu.file.Exit"));
        exitItem.addActionListener(this);
        menu.add(exitItem);

        logoffItem = new JMenuItem(AppContext.translations.getTerm("menu.file.Logoff"));
        logoffItem.addActionListener(this);
        menu.add(logoffItem);

        menuBar.add(menu);

        menu = new JMenu(" " + AppContext.translations.getTerm("menu.Settings") + " ");

        applicationSettingsItem = new JMenuItem(AppContext.translations.getTerm("menu.settings.Application"));
        applicationSettingsItem.addActionListener(this);
        menu.add(applicationSettingsItem);

        internationalizationItem = new JMenuItem(AppContext.translations.getTerm("menu.settings.Internationalization"));
        internationalizationItem.addActionListener(this);
        menu.add(internationalizationItem);

        menuBar.add(menu);

        menu = new JMenu(" " + AppContext.translations.getTerm("menu.Tools") + " ");

        // Unlike the other items, these two are built from action objects that receive this menu,
        // not registered with addActionListener; actionPerformed has no branch for them.
        importCsvItem = new JMenuItem(
                new ShortcutAction(this, AppContext.translations.getTerm("menu.tools.Import_from_CSV"), null,
                        "<html><body>Import some <b>tests</b> and <b>test cases</b> from a CSV file</body></html>",
                        new Integer(KeyEvent.VK_C)));
        importXmlItem =
                new JMenuItem(new ToolbarAction(this, AppContext.translations.getTerm("menu.tools.Import_from_XML"),
                        null, "<html><body>Import some <b>requirements</b>, <b>specifications</b>, "
                        + "<b>tests</b> and <b>test cases</b> from an XML file</body></html>", new Integer(
                        KeyEvent.VK_X)));

        // the import items are only shown when the import facility is granted
        if (AppContext.features.contains("10")) {
            menu.add(importCsvItem);
            menu.add(importXmlItem);
            itemNumber += 2;
            menu.insertSeparator(itemNumber);
            ++itemNumber;
        }

        checkIntegrityItem =
                new JMenuItem(AppContext.translations.getTerm("menu.tools.Check_database_integrity"));
        checkIntegrityItem.addActionListener(this);
        menu.add(checkIntegrityItem);

        checkCoverageItem = new JMenuItem(AppContext.translations.getTerm("menu.tools.Check_coverage"));
        checkCoverageItem.addActionListener(this);
        menu.add(checkCoverageItem);

        itemNumber += 2;
        menu.insertSeparator(itemNumber);
        ++itemNumber;

        // The enable and disable checks items come as a pair followed by their own separator.
        if (AppContext.isChecksEnabled()) {

            enableChecksItem =
                    new JMenuItem(AppContext.translations.getTerm("menu.tools.Run_checks_when_enabling_specifications"));
            enableChecksItem.addActionListener(this);
            menu.add(enableChecksItem);

            disableChecksItem =
                    new JMenuItem(AppContext.translations.getTerm("menu.tools.Run_checks_when_disabling_specifications"));
            disableChecksItem.addActionListener(this);
            menu.add(disableChecksItem);

            itemNumber += 2;
            menu.insertSeparator(itemNumber);
            ++itemNumber;
        }

        // Only the presence of the AUTO_PURGE setting is tested, not its value, and checks must
        // also be enabled; no separator follows this item or the audit log item.
        if ((AppContext.settings.get("AUTO_PURGE") != null) && AppContext.isChecksEnabled()) {
            purgeItem = new JMenuItem(AppContext.translations.getTerm("menu.tools.Purge"));
            purgeItem.addActionListener(this);
            menu.add(purgeItem);
            ++itemNumber;
        }

        if (AppContext.settings.get("AUDIT_LOG") != null) {
            auditLogItem = new JMenuItem(AppContext.translations.getTerm("menu.tools.Audit_log"));
            auditLogItem.addActionListener(this);
            menu.add(auditLogItem);
            ++itemNumber;
        }

        menuBar.add(menu);

        menu = new JMenu(" " + AppContext.translations.getTerm("menu.Documentation") + " ");

        documentationItem = new JMenuItem(AppContext.translations.getTerm("menu.Documentation"));
        documentationItem.addActionListener(this);
        menu.add(documentationItem);

        menuBar.add(menu);

        menu = new JMenu(" " + AppContext.translations.getTerm("menu.Help") + " ");
        aboutItem = new JMenuItem(AppContext.translations.getTerm("menu.help.About"));
        aboutItem.addActionListener(this);
        menu.add(aboutItem);

        menuBar.add(menu);

    }

    /**
     * Returns the menu bar.
     */
    public JMenuBar getMenuBar() {

        CTraceUtils.trace((short) 4, true, "[menu          ]  ", "getting core...");

        return menuBar;
    }

    @Override
    public void actionPerformed(ActionEvent event) {

        // Every registered item passes this menu as its listener, so the source is always a
        // JMenuItem here.
        JMenuItem item = (JMenuItem) event.getSource();

        CTraceUtils.trace((short) 4, true, "[menu          ]  ", "actionPerformed("
                + item.getText() + ")");

        // Comparison is by reference against the fields; a null field (an item never built) cannot
        // equal a real source.
        if (item == exitItem) {
            DialogActions.exit();
        } else if (item == logoffItem) {
            DialogActions.logOff();
        } else if (item == applicationSettingsItem) {
            DialogActions.changeSettings();
        } else if (item == internationalizationItem) {
            DialogActions.changeInternationalization();
        } else if (item == purgeItem) {
            DialogActions.showPurgeScreen();
        } else if (item == checkIntegrityItem) {
            DialogActions.showDatabaseIntegrityResult();
        } else if (item == checkCoverageItem) {
            // Coverage and enabling checks create a new object per click; disabling checks calls
            // run directly, so that work happens within this event call.
            new CoverageCorrector().getThreadCount();
        } else if (item == enableChecksItem) {
            new RelationshipCreator().getThreadCount();
        } else if (item == disableChecksItem) {
            new DatabaseRelinker().run();
        } else if (item == auditLogItem) {
            DialogActions.searchAuditLog();
        } else if (item == documentationItem) {
            CUtils.openBrowser("http://docs.example/documentation/user_guide/introduction.html");
        } else if (item == aboutItem) {
            DialogActions.showAboutBox();
        } else {
            // Logged at trace level 2, unlike the level 4 used for normal menu activity.
            CTraceUtils.trace((short) 2, true, "[menu          ]  ", "item not identified)");
        }
    }
}
