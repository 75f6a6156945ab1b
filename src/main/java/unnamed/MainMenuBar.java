/*
 * Builds the application's menu bar with File, Settings, Tools, Documentation and Help menus, and
 * acts as the ActionListener for their items. Labels come from AppContext.translator. Several
 * Tools items are built only when AppContext.enabledLicenses holds a given entry or
 * AppContext.isEnabledFeature() is true. actionPerformed tells items apart by reference and hands
 * each one to ActionHandler, to a patch object's apply(), or to the browser. The bar is built once
 * in the constructor, and getMenuBar returns that same instance.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xstudio.patch.CPatch_AutoCorrectCoverage;
import com.zenrano.xstudio.patch.CPatch_DisableSpecificationTree;
import com.zenrano.xstudio.patch.CPatch_EnableSpecificationTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenuBar implements AppConstants, ActionListener {
    private final MainFrame owner;

    private final JMenuBar menuBar;

    private final JMenuItem exitItem;
    private final JMenuItem logoffItem;

    private final JMenuItem applicationSettingsItem;
    private final JMenuItem internationalizationItem;

    private final JMenuItem importCsvItem;
    private final JMenuItem importXmlItem;
    /**
     * Built only under licence and feature checks, so it may stay null; a null field never matches
     * an event source in actionPerformed.
     */
    private JMenuItem purgeItem;
    private final JMenuItem checkIntegrityItem;
	private final JMenuItem checkCoverageItem;

    /**
     * These two stay null unless isEnabledFeature() was true during construction.
     */
    private JMenuItem enableChecksItem;
	private JMenuItem disableChecksItem;

    /**
     * Null unless enabledLicenses has an AUDIT_LOG entry.
     */
    private JMenuItem auditLogItem;

    private final JMenuItem documentationItem;
    private final JMenuItem aboutItem;

    public MainMenuBar(MainFrame owner) {
        this.owner = owner;

        menuBar = new JMenuBar();

        //<editor-fold defaultstate="collapsed" desc=" File >
        JMenu fileMenu = new JMenu(" " + AppContext.translator.getTerm("menu.File") + " ");
        {
            exitItem = new JMenuItem(AppContext.translator.getTerm("menu.file.Exit"));
            exitItem.addActionListener(this);
            fileMenu.add(exitItem);

            logoffItem = new JMenuItem(AppContext.translator.getTerm("menu.file.Logoff"));
            logoffItem.addActionListener(this);
            fileMenu.add(logoffItem);
        }
        menuBar.add(fileMenu);
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc=" Settings >
        JMenu settingsMenu = new JMenu(" " + AppContext.translator.getTerm("menu.Settings") + " ");
        {
            applicationSettingsItem = new JMenuItem(AppContext.translator.getTerm("menu.settings.Application"));
            applicationSettingsItem.addActionListener(this);
            settingsMenu.add(applicationSettingsItem);

            internationalizationItem = new JMenuItem(AppContext.translator.getTerm("menu.settings.Internationalization"));
            internationalizationItem.addActionListener(this);
            settingsMenu.add(internationalizationItem);
        }
        menuBar.add(settingsMenu);
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc=" Tools >
        int rowToPlace = 0;
        JMenu toolsMenu = new JMenu(" " + AppContext.translator.getTerm("menu.Tools") + " ");
        {
            // The two import items are built from action objects given this menu bar, an HTML text
            // and a key code, instead of through addActionListener. They are always created but
            // added to the menu only when the check below passes.
            importCsvItem = new JMenuItem(new ActionWithShortcut(this, AppContext.translator.getTerm("menu.tools.Import_from_CSV"), null,
                "<html>" +
                "<body>Import some <b>tests</b> and <b>test cases</b> from a CSV file</body>" +
                "</html>", new Integer(KeyEvent.VK_C)));

            importXmlItem = new JMenuItem(new MenuAction(this,AppContext.translator.getTerm("menu.tools.Import_from_XML"), null,
                "<html>" +
                "<body>Import some <b>requirements</b>, <b>specifications</b>, <b>tests</b> and <b>test cases</b> from an XML file</body>" +
                "</html>", new Integer(KeyEvent.VK_X)));

            // The import items and their separator are added only when enabledLicenses contains
            // "10"; otherwise rowToPlace stays 0.
            if (AppContext.enabledLicenses.contains("10")) {
                toolsMenu.add(importCsvItem);
                toolsMenu.add(importXmlItem);
                rowToPlace += 2;
                toolsMenu.insertSeparator(rowToPlace);
                rowToPlace++;
            }

            checkIntegrityItem = new JMenuItem(AppContext.translator.getTerm("menu.tools.Check_database_integrity"));
            checkIntegrityItem.addActionListener(this);
            toolsMenu.add(checkIntegrityItem);

            checkCoverageItem = new JMenuItem(AppContext.translator.getTerm("menu.tools.Check_coverage"));
            checkCoverageItem.addActionListener(this);
            toolsMenu.add(checkCoverageItem);

            // Two items were just added; the separator goes at the next index and then counts as
            // one more row.
            rowToPlace += 2;
            toolsMenu.insertSeparator(rowToPlace);
            rowToPlace++;

            // The two specification-check items and their separator exist only when
            // isEnabledFeature() is true.
            if (AppContext.isEnabledFeature()) {

                enableChecksItem = new JMenuItem(AppContext.translator.getTerm("menu.tools.Run_checks_when_enabling_specifications"));
                enableChecksItem.addActionListener(this);
                toolsMenu.add(enableChecksItem);

                disableChecksItem = new JMenuItem(AppContext.translator.getTerm("menu.tools.Run_checks_when_disabling_specifications"));
                disableChecksItem.addActionListener(this);
                toolsMenu.add(disableChecksItem);

                rowToPlace += 2;
                toolsMenu.insertSeparator(rowToPlace);
                rowToPlace++;
            }

			// Purge needs both the AUTO_PURGE entry and the enabled feature, and no separator
			// follows it.
			if (AppContext.enabledLicenses.get("AUTO_PURGE") != null) {
				if (AppContext.isEnabledFeature()) {
					purgeItem = new JMenuItem(AppContext.translator.getTerm("menu.tools.Purge"));
					purgeItem.addActionListener(this);
					toolsMenu.add(purgeItem);
					rowToPlace++;
				}
			}

			// The audit log item depends only on the AUDIT_LOG entry and goes last in Tools.
			if (AppContext.enabledLicenses.get("AUDIT_LOG") != null) {
				auditLogItem = new JMenuItem(AppContext.translator.getTerm("menu.tools.Audit_log"));
				auditLogItem.addActionListener(this);
				toolsMenu.add(auditLogItem);
				rowToPlace++;
			}
        }
        menuBar.add(toolsMenu);
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc=" Documentation >
        JMenu docMenu = new JMenu(" " + AppContext.translator.getTerm("menu.Documentation") + " ");
        {
            documentationItem = new JMenuItem(AppContext.translator.getTerm("menu.Documentation"));
            documentationItem.addActionListener(this);
            docMenu.add(documentationItem);
        }
        menuBar.add(docMenu);
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc=" Help >
        JMenu helpMenu = new JMenu(" " + AppContext.translator.getTerm("menu.Help") + " ");
        {
            aboutItem = new JMenuItem(AppContext.translator.getTerm("menu.help.About"));
            aboutItem.addActionListener(this);
            helpMenu.add(aboutItem);
        }
        menuBar.add(helpMenu);
        //</editor-fold>
    }

    /**
     * Returns the bar built in the constructor; each call also adds a trace line.
     */
    public JMenuBar getMenuBar() {
        CTraceUtils.trace((short) 4, true, "[menu          ]  ", "getting core...");

        return menuBar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The cast holds for the items registered here with addActionListener, all of which are
        // JMenuItems.
        JMenuItem item = (JMenuItem)e.getSource();

        CTraceUtils.trace((short) 4, true, "[menu          ]  ", "actionPerformed(" + item.getText() + ")");

        // Matching is by reference against the stored fields, in this order, and the first match
        // wins.
        if (item == exitItem) {
            ActionHandler.exit();
        }
        else if (item == logoffItem) {
            ActionHandler.logoff();
        }

        //<editor-fold defaultstate="collapsed" desc=" Settings >
        else if (item == applicationSettingsItem) {
            ActionHandler.openSettings();
        }
        else if (item == internationalizationItem) {
            ActionHandler.openInternationalizationSettings();
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc=" Tools >
		else if (item == purgeItem) {
            ActionHandler.openPurgeScreen();
        }

        else if (item == checkIntegrityItem) {
            ActionHandler.checkDatabaseIntegrity();
        }

		else if (item == checkCoverageItem) {
			// Coverage and the two specification-check items run a patch object's apply() directly
			// instead of going through ActionHandler.
			new CPatch_AutoCorrectCoverage().apply();
		}

        else if (item == enableChecksItem) {
            new CPatch_EnableSpecificationTree().apply();
        }
		else if (item == disableChecksItem) {
			new CPatch_DisableSpecificationTree().apply();
        }

        else if (item == auditLogItem) {
            ActionHandler.searchAuditLog();
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc=" Documentation >
        else if (item == documentationItem) {
            // Opens the fixed user guide page in the system browser.
            CUtils.openBrowser("http://www.product.example/documentation/user_guide/introduction.html");
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc=" Help >
        else if (item == aboutItem) {
            ActionHandler.showAboutBox();
        }
        //</editor-fold>

        else {
            // An unmatched source is only traced, at level 2, and nothing else happens.
            CTraceUtils.trace((short) 2, true, "[menu          ]  ", "item not identified)");
        }
    }
}
