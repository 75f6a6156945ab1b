/*
 * Most public methods here build one panel, open its content through show(), and a matching
 * dispose method later finds that window again through close(). Both rely on openDialogs, an
 * ordered list of { panel class, dialog, panel } entries: show() appends to it before making a
 * dialog visible, and a window listener prunes it when the dialog closes. Tree commands find their
 * target through treeOf, and item navigation goes through selectItem. Campaign sessions started
 * here stay in runningSessions and sessionPanels until stopCampaign or sessionRunEnded drops them.
 * Background jobs share one pattern: a CThreadState in state 2 is handed to a worker thread, and
 * waitWhileRunning blocks until it leaves that state.
 */
package unnamed;

import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xstudio_agent.IAgentConstantsBugTracking;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Dialog and action dispatcher of the client: the menu bar, the toolbars, the dialog button bars
 * and a few other places call its static methods to open a dialog around one of the panels, to
 * close it again, or to run the action behind a button.
 * Each dialog is registered under the class of the panel it shows, so the panel's own "dispose"
 * call closes the right window even when dialogs are nested.
 */
public class ActionHandler implements AppConstants
{
    /** Open dialogs, oldest first; each entry is { panel class, JDialog, panel }. */
    private static final Vector openDialogs = new Vector();

    /** Sessions started from this client, and the panels following their progress, by campaign session id. */
    private static final Hashtable runningSessions = new Hashtable();
    /**
     * Kept in step with runningSessions. startCampaignSession adds to both under the same Integer
     * key, and stopCampaign and sessionRunEnded remove from both, so findRefresher only finds
     * panels of sessions still run from here.
     */
    private static final Hashtable sessionPanels = new Hashtable();

    /** Real-time details panels opened from the details toggle, by campaign session id. */
    private static final Hashtable detailsPanels = new Hashtable();

    /** Toolbar actions counted for the support invitation, and whether it was shown. */
    private static int usageCount;
    /**
     * Set once and never reset during a run, so the invitation appears at most once however high
     * usageCount climbs.
     */
    private static boolean supportInvitationShown;

    /** Number of toolbar actions after which the support invitation is shown once. */
    private static final int SUPPORT_INVITATION_THRESHOLD = 500;

    /**
     * Private, so the class cannot be instantiated; all its state and methods are static.
     */
    private ActionHandler()
    {
    }

    //////////////////////////////////// dialog helpers ////////////////////////////////////

    /**
     * Wraps the content in a dialog over the active window, registers it under the panel's class
     * and shows it. Modal dialogs return once they are closed.
     */
    static JDialog show(final Object panel, final JPanel content, final String title, final boolean modal)
    {
        // The trace is written before the null check, so a panel that built no content still
        // leaves a "showing dialog" line in the log.
        CTraceUtils.trace(LOG_PRIORITY_INFO, true, "[actions       ]  ", "showing dialog " + title + "...");
        if (content == null) {
            // A panel that could not build its content (it has told the user why) opens nothing.
            return null;
        }
        // The active window may be null when no window of this application is active. The dialog
        // then has no owner, and setLocationRelativeTo(null) centres it on the screen.
        final Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        final JDialog dialog = new JDialog(owner, title,
            modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        // The array itself is the registry key. windowClosed removes it with
        // Vector.remove(Object), which compares arrays by identity, so only this dialog's entry
        // goes even when several dialogs show panels of the same class.
        final Object[] entry = { panel.getClass(), dialog, panel };
        // The default close is disabled so that the window's close control takes the listener path
        // below, where the panel can react before the dialog goes.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window takes the same path as the panel's cancel button.
                if (panel instanceof BaseNodePanel) {
                    ((BaseNodePanel) panel).onDeactivate();
                }
                // onDeactivate runs first. The dialog is then disposed only if that call left it
                // displayable, so it is not disposed twice.
                if (dialog.isDisplayable()) {
                    dialog.dispose();
                }
            }
            @Override
            public void windowClosed(WindowEvent e) {
                // Fires however the dialog ends, including through close(), which has already
                // removed the entry. Removing an absent entry changes nothing.
                openDialogs.remove(entry);
            }
        });
        dialog.getContentPane().add(content);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        // The entry must be registered before setVisible. For a modal dialog setVisible blocks
        // until the dialog closes, and the panel's own dispose call, made while the dialog is
        // open, has to find the entry through close().
        openDialogs.add(entry);
        // For a modal dialog this returns only after the dialog has closed, so the JDialog
        // returned is already disposed. For a modeless one it returns at once.
        dialog.setVisible(true);
        return dialog;
    }

    /** Shows the panel content in a modal dialog. */
    static void show(final Object panel, final JPanel content, final String title)
    {
        // Modal by default. The searches, the audit log, the help of openDocumentation and the run
        // dialogs that must leave the main window usable call the four-argument form with false.
        show(panel, content, title, true);
    }

    /**
     * Closes the most recently opened dialog that shows a panel of one of the given classes.
     * @return true if a dialog was closed
     */
    static boolean close(final Class... panelClasses)
    {
        // Walks from newest to oldest, so with nested dialogs of the same class the innermost one
        // closes. isAssignableFrom also lets a class given here match dialogs registered under any
        // of its subclasses. At most one dialog closes per call: the first match found.
        for (int i = openDialogs.size() - 1; i >= 0; i--) {
            final Object[] entry = (Object[]) openDialogs.get(i);
            for (int j = 0; j < panelClasses.length; j++) {
                if (panelClasses[j].isAssignableFrom((Class) entry[0])) {
                    CTraceUtils.trace(LOG_PRIORITY_INFO, true, "[actions       ]  ", "disposing dialog of " + ((Class) entry[0]).getName() + "...");
                    // The entry is removed before dispose, so the windowClosed listener that
                    // dispose triggers finds nothing left to remove.
                    openDialogs.remove(i);
                    ((JDialog) entry[1]).dispose();
                    return true;
                }
            }
        }
        // Returning false leaves every window and the registry unchanged.
        return false;
    }

    /** Title made of a toolbar verb ("create", "delete", ...) and an element key, as in the tooltips. */
    static String title(final String verb, final String element)
    {
        // For verb create and element element.test, the key looked up is tooltip.item._create,
        // with element.test passed as the second argument of getTerm.
        return AppContext.translator.getTerm("tooltip.item._" + verb, element);
    }

    /** Tree of a view (a tree container or any panel exposing one), or null. */
    static BaseTreePanel treeOf(final Object view)
    {
        // Checked in this order, so a view that is itself a BaseTreePanel is taken as the tree
        // even if it also fits one of the other types. Anything else, null included, gives null.
        if (view instanceof BaseTreePanel) {
            return (BaseTreePanel) view;
        } else if (view instanceof TreeView) {
            return ((TreeView) view).getTree();
        } else if (view instanceof NodeBase) {
            return ((NodeBase) view).getTree();
        }
        return null;
    }

    /** Id of the item shown by a detail panel, from its tree node. */
    static int itemIdOf(final Object panel)
    {
        // Expects a BaseNodePanel whose model node carries a TreeNodeData; any other panel ends in
        // a ClassCastException.
        return ((TreeNodeData) ((BaseNodePanel) panel).getModel().getUserObject()).getId();
    }

    /**
     * "Show only selected": hides the unselected nodes of the view's tree, or the unchecked rows of
     * its list, or shows everything again.
     */
    static void applyVisibility(final Object view, final boolean onlySelected)
    {
        // The first matching kind wins. A PanelProvider filters the table of its session
        // repository, a ListPanel filters its own table, and only otherwise is a tree looked up.
        if (view instanceof PanelProvider) {
            ((PanelProvider) view).getSessionRepository().getTable().getDataModel().applyFilter(onlySelected);
            return;
        }
        if (view instanceof ListPanel) {
            ((ListPanel) view).getTable().getDataModel().applyFilter(onlySelected);
            return;
        }
        final BaseTreePanel tree = treeOf(view);
        if (tree == null || tree.getRootNode() == null) {
            return;
        }
        // Filtering changes only the node children. refreshModel makes the tree show the change,
        // and expandAll opens every branch so no kept node stays folded away.
        tree.getRootNode().filterChildren(onlySelected ? new TestFilter() : ObjectFilter.DEFAULT);
        tree.refreshModel();
        tree.expandAll();
    }

    /**
     * Component that shows a panel: the panel itself when it is a component, else the one its
     * getPanel() gives (detail and dialog panels keep their Swing content there).
     */
    static Component componentOf(final Object panel)
    {
        // Tried in order: a Component as it is, a BaseNodePanel's getPanel, then a reflective call
        // to a public no-argument getPanel. A panel with none of these ends in an
        // IllegalArgumentException carrying the reflection error as its cause.
        if (panel instanceof Component) {
            return (Component) panel;
        } else if (panel instanceof BaseNodePanel) {
            return ((BaseNodePanel) panel).getPanel();
        }
        try {
            return (Component) panel.getClass().getMethod("getPanel").invoke(panel);
        } catch (Exception e) {
            throw new IllegalArgumentException("no Swing content in " + panel, e);
        }
    }

    static void showSqlError()
    {
        // Three translated strings, for title, content and resolution. The message is placed over
        // the active window, which may be null.
        CUtils.showErrorMessage(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
            AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows a prepared panel in the given dialog (the caller may pass a dialog of its own); the
     * position is centred on the active window unless both coordinates are given.
     */
    public static void showDialog(final JDialog dialog, final Object content, final String title, final boolean modal,
                                  final boolean resizable, final Object x, final Object y)
    {
        // Unlike show(), this path does not register the dialog in openDialogs, so no dispose
        // method of this class can close it. DISPOSE_ON_CLOSE lets its window controls do that.
        final Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        dialog.setTitle(title);
        dialog.setModal(modal);
        dialog.setResizable(resizable);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Clearing the content pane first lets the same dialog be shown again with another panel
        // without the old content staying under it.
        dialog.getContentPane().removeAll();
        dialog.getContentPane().add(componentOf(content));
        dialog.pack();
        // Both coordinates must be Numbers. One Number with one null, for example x=100 and
        // y=null, falls back to centring on the active window.
        if (x instanceof Number && y instanceof Number) {
            dialog.setLocation(((Number) x).intValue(), ((Number) y).intValue());
        } else {
            dialog.setLocationRelativeTo(owner);
        }
        dialog.setVisible(true);
    }

    /** Context help of a help button: the help text of the topic in a dialog. */
    public static void showDialog(final Object parent, final String helpTopic)
    {
        // The help topic goes to HelpPanel as its text. The parent argument plays no part in
        // placing the dialog, which goes over the active window.
        final HelpPanel panel = new HelpPanel(helpTopic);
        show(panel, panel.getPanel(), AppContext.translator.getTerm("tooltip.help"));
    }

    /** Help text (pseudo-HTML with embedded images) of a panel. */
    public static void showHelp(final Object parent, final String text)
    {
        final HtmlHelpPanel panel = new HtmlHelpPanel(text);
        show(panel, panel.getPanel(), AppContext.translator.getTerm("tooltip.help"));
    }

    /** Plain text (for example the rejected lines of an import) of a panel. */
    public static void showText(final Object parent, final String text)
    {
        // The text is escaped and wrapped in a pre block, so its line breaks and spacing survive
        // the HTML rendering and markup characters show as they are.
        final HelpPanel panel = new HelpPanel("<html><body><pre>" + escapeHtml(text) + "</pre></body></html>");
        show(panel, panel.getPanel(), AppContext.translator.getTerm("tooltip.help"));
    }

    /** Text with its markup characters written as HTML entities. */
    private static String escapeHtml(final String text)
    {
        // & is replaced first, so the entities produced for < and > are not escaped again: a<b&c
        // becomes a&lt;b&amp;c. A null text becomes the word null through String.valueOf.
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    //////////////////////////////////// create dialogs (toolbars) ////////////////////////////////////

    public static void showCreateCompanyFor(final Object selection, final short treeType)
    {
        // The create, move, copy and delete methods below share one pattern. Each builds the panel
        // around the selection it is given, cast to the type that panel needs, then opens it
        // modally under a verb and element title. A selection of another type ends in a
        // ClassCastException before any dialog opens.
        final CreateCompanyPanel p = new CreateCompanyPanel((TabbedItemPanel) selection, treeType);
        show(p, p.getPanel(), title("create", "element.company"));
    }

    public static void showCreateCategoryFor(final Object selection, final short treeType)
    {
        final CreateCategoryPanel p = new CreateCategoryPanel((TabbedItemPanel) selection, treeType);
        show(p, p.getPanel(), title("create", "element.category"));
    }

    public static void showCreateUser(final Object folder)
    {
        final CreateUserPanel p = new CreateUserPanel((ItemPanel) folder);
        // Its dialog is closed by disposeCreateUserDialog, which looks it up by CreateUserPanel's
        // class.
        show(p, p.getPanel(), title("create", "element.user"));
    }

    /** Registers LDAP users (the "add user" button of the user tree). */
    public static void showAddUser(final Object folder)
    {
        final RegisterUserLdapPanel p = new RegisterUserLdapPanel((ItemPanel) folder);
        // The verb here is register rather than create. The window closes through closeDialog,
        // which also serves DefectReportPanel.
        show(p, p.getPanel(), title("register", "element.ldap_users"));
    }

    public static void showCreateUserGroup(final Object folder)
    {
        final CreateUserGroupPanel p = new CreateUserGroupPanel((ItemPanel) folder);
        show(p, p.getPanel(), title("create", "element.user_group"));
    }

    public static void showCreateSut(final Object folder)
    {
        final CreateSutPanel p = new CreateSutPanel((ItemPanel) folder);
        show(p, p.getPanel(), title("create", "element.sut"));
    }

    public static void showCreateAgent(final Object folder)
    {
        final CreateAgentPanel p = new CreateAgentPanel((ItemPanel) folder);
        show(p, p.getPanel(), title("create", "element.agent"));
    }

    /**
     * Closes the newest dialog showing a CreateAgentPanel or a subclass of it.
     */
    public static void disposeCreateAgent() { close(CreateAgentPanel.class); }

    public static void showCreateSqlReport(final Object folder)
    {
        final CreateSqlReportPanel p = new CreateSqlReportPanel((ItemPanel) folder);
        show(p, p.getPanel(), title("create", "element.sql_report"));
    }

    /** Integrated requirements get the full form; generic ones only a reference to an external id; JIRA its page for a new requirement (url new requirement). */
    public static void showCreateRequirement(final Object folder)
    {
        // Any tracking type other than 1 or 2 takes the browser path. That path registers no
        // dialog, so no dispose call applies to it.
        if (AppContext.requirementTrackingType == 1) {
            final RequirementCreatePanel p = new RequirementCreatePanel((ItemPanel) folder);
            show(p, p.getPanel(), title("create", "element.requirement"));
        } else if (AppContext.requirementTrackingType == 2) {
            final CreateRequirementPanel p = new CreateRequirementPanel((ItemPanel) folder);
            show(p, p.getPanel(), title("create", "element.requirement"));
        } else {
            CUtils.openBrowser(AppContext.requirementConfProperties.getUrlNewRequirement());
        }
    }

    public static void showCreateSpecification(final Object folder)
    {
        // The dialog is registered under CreateSpecificationModel's class, which
        // disposeCreateSpecificationDialog uses to close it.
        final CreateSpecificationModel p = new CreateSpecificationModel((ItemPanel) folder);
        show(p, p.getPanel(), title("create", "element.specification"));
    }

    public static void showCreateFolder(final Object parent, final short treeType)
    {
        // Unlike most create methods, the parent is cast to BaseNodePanel rather than ItemPanel,
        // and treeType is passed on unchanged.
        final CreateFolderPanel p = new CreateFolderPanel((BaseNodePanel) parent, treeType);
        show(p, p.getPanel(), title("create", "element.folder"));
    }

    public static void showCreateTest(final Object folder)
    {
        final CreateTestPanel p = new CreateTestPanel((ItemPanel) folder);
        show(p, p.getPanel(), title("create", "element.test"));
    }

    public static void showCreateTestcase(final Object test)
    {
        // A testcase is created from its test's detail view, an ItemDetailsView, not from a
        // folder.
        final CreateTestcasePanel p = new CreateTestcasePanel((ItemDetailsView) test);
        show(p, p.getPanel(), title("create", "element.testcase"));
    }

    public static void showCreateCampaign(final Object folder)
    {
        final CreateCampaignPanel p = new CreateCampaignPanel((ItemPanel) folder);
        show(p, p.getPanel(), title("create", "element.campaign"));
    }

    /** A Kalistick campaign starts with an empty test content and no weights. */
    public static void showCreateKalistickCampaign(final Object folder)
    {
        // Each call passes two new, empty Hashtables, so no content is shared between two such
        // dialogs.
        final CreateKalistickCampaignPanel p = new CreateKalistickCampaignPanel((ItemPanel) folder, new Hashtable(), new Hashtable());
        show(p, p.getPanel(), title("create", "element.campaign_kalistick"));
    }

    public static void showCreateExploratorySession(final Object folder)
    {
        final CreateExploratorySessionPanel p = new CreateExploratorySessionPanel((ItemPanel) folder);
        show(p, p.getPanel(), title("create", "element.exploratory_session"));
    }

    public static void showCreateCampaignSession(final Object campaign)
    {
        // Sessions are created from the campaign's view panel, which acts as the owner instead of
        // a folder.
        final CreateCampaignSessionPanel p = new CreateCampaignSessionPanel((CampaignViewPanel) campaign);
        show(p, p.getPanel(), title("create", "element.campaign_session"));
    }

    /** Integrated defect tracking gets the full form; a generic tracker only a reference; an external tracker its page for a new defect (url new bug). */
    public static void showCreateDefect(final Object folder)
    {
        // Compared with the tracking constants: integrated and generic tracking each get a form.
        // Any other type opens the configured new-bug URL and shows no dialog.
        if (AppContext.bugTrackingType == IAgentConstantsBugTracking.BUGTRACKING_TYPE_INTEGRATED) {
            final CreateDefectInFolderPanel p = new CreateDefectInFolderPanel((ItemPanel) folder);
            show(p, p.getPanel(), title("create", "element.defect"));
        } else if (AppContext.bugTrackingType == IAgentConstantsBugTracking.BUGTRACKING_TYPE_GENERIC) {
            final CreateGenericDefectInFolderPanel p = new CreateGenericDefectInFolderPanel((ItemPanel) folder);
            show(p, p.getPanel(), title("create", "element.defect"));
        } else {
            CUtils.openBrowser(AppContext.bugTrackingConfProperties.getUrlNewBug());
        }
    }

    /** Defect created from the defect tree's root panel; an external tracker's root opens its page for a new defect (url new bug). */
    public static void showCreateDefectForItems(final Object root)
    {
        // Only tracking type 1 builds the dialog here; every other type returns after opening the
        // new-bug URL. The root is cast to TabbedItemPanel rather than ItemPanel.
        if (AppContext.bugTrackingType != 1) {
            CUtils.openBrowser(AppContext.bugTrackingConfProperties.getUrlNewBug());
            return;
        }
        final CreateDefectInFolderPanel p = new CreateDefectInFolderPanel((TabbedItemPanel) root);
        show(p, p.getPanel(), title("create", "element.defect"));
    }

    public static void showCreateSchedule(final Object campaign)
    {
        final CreateSchedulePanel p = new CreateSchedulePanel((CampaignViewPanel) campaign);
        show(p, p.getPanel(), title("create", "element.schedule"));
    }

    public static void showAddAttribute(final Object owner)
    {
        // Attribute and parameter dialogs take any PanelProvider as owner, and the matching edit
        // and delete dialogs below use the same owner type.
        final CreateAttributePanel p = new CreateAttributePanel((PanelProvider) owner);
        show(p, p.getPanel(), title("create", "element.attribute"));
    }

    public static void showAddParam(final Object owner)
    {
        final CreateParamPanel p = new CreateParamPanel((PanelProvider) owner);
        show(p, p.getPanel(), title("create", "label.param"));
    }

    public static void showCreateCustomField(final Object fields, final short type)
    {
        // type is passed on together with the field list it belongs to. The edit and delete
        // dialogs for custom fields take the same pair.
        final CustomItemPanel p = new CustomItemPanel((NodeSubPanel) fields, type);
        show(p, p.getPanel(), title("create", "label.custom_field"));
    }

    public static void showAddAbsence(final Object user)
    {
        // Absences hang on a user's DisplayTestDetailPanel, and the edit and delete dialogs use
        // that same owner.
        final AddAbsencePanel p = new AddAbsencePanel((DisplayTestDetailPanel) user);
        show(p, p.getPanel(), title("create", "element.absence"));
    }

    public static void showAddHoliday(final Object calendar)
    {
        final CreateHolidayPanel p = new CreateHolidayPanel((CountryCalendarPanel) calendar);
        show(p, p.getPanel(), title("create", "label.holiday"));
    }

    public static void showCreateConfigurationDialog(final Object configuration, final int index, final String jarName)
    {
        // Create and copy share ConfigurationDialogModel and differ only in the last flag: false
        // here, true in the copy variant. disposeConfigurationDialog therefore closes either.
        final ConfigurationDialogModel p = new ConfigurationDialogModel((LauncherConfigPanel) configuration, index, jarName, false);
        show(p, p.getPanel(), title("create", "element.configuration"));
    }

    public static void showCopyConfigurationDialog(final Object configuration, final int index, final String jarName)
    {
        final ConfigurationDialogModel p = new ConfigurationDialogModel((LauncherConfigPanel) configuration, index, jarName, true);
        show(p, p.getPanel(), title("copy", "element.configuration"));
    }

    public static void showAddConfigurationFormDialog(final Object target)
    {
        // The flag is false here and true in the copy variant. Both register
        // AddConfigurationPanel, so one dispose method serves both.
        final AddConfigurationPanel p = new AddConfigurationPanel((CategoryConfigPanel) target, false);
        show(p, p.getPanel(), title("add", "label.configuration_form"));
    }

    public static void showCopyConfigurationFormDialog(final Object target)
    {
        final AddConfigurationPanel p = new AddConfigurationPanel((CategoryConfigPanel) target, true);
        show(p, p.getPanel(), title("copy", "label.configuration_form"));
    }

    /** Removes the selected configuration form of the category. */
    public static void removeConfigurationForm(final Object target)
    {
        ((CategoryConfigPanel) target).removeIterativeTab();
    }

    /** User profiles: 1 create, 2 copy, 3 edit (UserProfileFormPanel modes). */
    public static void showCreateUserProfileDialog(final Object rights)
    {
        // All three profile dialogs register under UserProfileFormPanel, so each of the three
        // profile dispose methods closes whichever of them is newest.
        final UserProfileFormPanel p = new UserProfileFormPanel((UserRightsPanel) rights, (short) 1);
        show(p, p.getPanel(), title("create", "element.user_profile"));
    }

    public static void showCopyUserProfileDialog(final Object rights)
    {
        final UserProfileFormPanel p = new UserProfileFormPanel((UserRightsPanel) rights, (short) 2);
        show(p, p.getPanel(), title("copy", "element.user_profile"));
    }

    public static void showEditUserProfileDialog(final Object rights)
    {
        final UserProfileFormPanel p = new UserProfileFormPanel((UserRightsPanel) rights, (short) 3);
        show(p, p.getPanel(), title("edit", "element.user_profile"));
    }

    public static void showCreateProject(final Object folder)
    {
        final CreateProjectPanel p = new CreateProjectPanel((ItemPanel) folder);
        show(p, p.getPanel(), title("create", "element.project"));
    }

    public static void showCreateTask(final Object folder)
    {
        final CreateTaskPanel p = new CreateTaskPanel((ItemPanel) folder);
        show(p, p.getPanel(), title("create", "element.task"));
    }

    public static void showCreateSprint(final Object project)
    {
        // A sprint is created from its project's TabbedProjectPanel.
        final CreateSprintPanel p = new CreateSprintPanel((TabbedProjectPanel) project);
        show(p, p.getPanel(), title("create", "element.sprint"));
    }

    public static void showEditAttribute(final Object owner)
    {
        final AttributeEditPanel p = new AttributeEditPanel((PanelProvider) owner);
        show(p, p.getPanel(), title("edit", "element.attribute"));
    }

    public static void showEditAbsence(final Object user)
    {
        final EditAbsencePanel p = new EditAbsencePanel((DisplayTestDetailPanel) user);
        show(p, p.getPanel(), title("edit", "element.absence"));
    }

    public static void showEditHoliday(final Object calendar)
    {
        final HolidayEditPanel p = new HolidayEditPanel((CountryCalendarPanel) calendar);
        show(p, p.getPanel(), title("edit", "label.holiday"));
    }

    public static void showEditParam(final Object owner)
    {
        final ParamEditPanel p = new ParamEditPanel((PanelProvider) owner);
        show(p, p.getPanel(), title("edit", "label.param"));
    }

    public static void showEditCustomField(final Object fields, final short type)
    {
        final CustomFieldEditorPanel p = new CustomFieldEditorPanel((NodeSubPanel) fields, type);
        show(p, p.getPanel(), title("edit", "label.custom_field"));
    }

    public static void showCreateMonitoringConfigurationDialog(final Object configurations)
    {
        // Same flag convention as the launcher configurations: false here, true for the copy. Both
        // close through disposeCreateMonitoringConfigurationDialog.
        final ConfigCreatePanel p = new ConfigCreatePanel((ConfigurationListPanel) configurations, false);
        show(p, p.getPanel(), title("create", "element.configuration"));
    }

    public static void showCopyMonitoringConfigurationDialog(final Object configurations)
    {
        final ConfigCreatePanel p = new ConfigCreatePanel((ConfigurationListPanel) configurations, true);
        show(p, p.getPanel(), title("copy", "element.configuration"));
    }

    public static void showCreateProcess(final Object features)
    {
        // A monitoring process is created from the memory feature panel. Its dialog is registered
        // under CategoryCreatePanel, which disposeCreateProcessDialog closes.
        final CategoryCreatePanel p = new CategoryCreatePanel((MemoryFeaturePanel) features);
        show(p, p.getPanel(), title("create", "label.monitoring_process"));
    }

    public static void showCreateHardDisk(final Object disks)
    {
        final CreateHardDiskPanel p = new CreateHardDiskPanel((HardDiskPanel) disks);
        show(p, p.getPanel(), title("create", "label.monitoring_hard_disk"));
    }

    public static void showCreateOid(final Object graph)
    {
        final CreateOidPanel p = new CreateOidPanel((GraphOidPanel) graph);
        show(p, p.getPanel(), title("create", "label.monitoring_oid"));
    }

    //////////////////////////////////// move / copy / generate dialogs ////////////////////////////////////

    public static void showMoveFolderDialog(final Object parent, final short treeType, final boolean packageOnly)
    {
        // packageOnly is passed on unchanged, together with the parent and the tree type.
        final MoveFolderPanel p = new MoveFolderPanel((BaseNodePanel) parent, treeType, packageOnly);
        show(p, p.getPanel(), title("move", "element.folder"));
    }

    public static void showMoveUserGroupDialog(final Object group)
    {
        final UserGroupMoveModel p = new UserGroupMoveModel((BaseNodePanel) group);
        show(p, p.getPanel(), title("move", "element.user_group"));
    }

    public static void showMoveUserDialog(final Object user)
    {
        final MoveUserPanel p = new MoveUserPanel((ObjectDetailsPanel) user);
        show(p, p.getPanel(), title("move", "element.user"));
    }

    public static void showMoveSutDialog(final Object sut)
    {
        final MoveSutPanel p = new MoveSutPanel((SutViewPanel) sut);
        show(p, p.getPanel(), title("move", "element.sut"));
    }

    public static void showMoveAgentDialog(final Object agent)
    {
        final MoveAgentPanel p = new MoveAgentPanel((AgentDetailsPanel) agent);
        show(p, p.getPanel(), title("move", "element.agent"));
    }

    public static void showMoveSqlReportDialog(final Object report)
    {
        final MoveSqlReportPanel p = new MoveSqlReportPanel((ItemDetailsPanel) report);
        show(p, p.getPanel(), title("move", "element.sql_report"));
    }

    public static void showMoveRequirementDialog(final Object requirement)
    {
        // Requirement and defect dialogs take a NodeModelHolder, both for moving and for deleting.
        final MoveRequirementPanel p = new MoveRequirementPanel((NodeModelHolder) requirement);
        show(p, p.getPanel(), title("move", "element.requirement"));
    }

    public static void showMoveSpecificationDialog(final Object specification)
    {
        final MoveSpecificationPanel p = new MoveSpecificationPanel((SpecificationTabsPanel) specification);
        show(p, p.getPanel(), title("move", "element.specification"));
    }

    public static void showMoveTestDialog(final Object test)
    {
        final MoveTestPanel p = new MoveTestPanel((ItemDetailsView) test);
        show(p, p.getPanel(), title("move", "element.test"));
    }

    public static void showMoveCampaignDialog(final Object campaign)
    {
        final MoveCampaignPanel p = new MoveCampaignPanel((CampaignViewPanel) campaign);
        show(p, p.getPanel(), title("move", "element.campaign"));
    }

    public static void showMoveExploratorySessionDialog(final Object session)
    {
        final ExploratorySessionMoveModel p = new ExploratorySessionMoveModel((ExploratorySessionTabsPanel) session);
        show(p, p.getPanel(), title("move", "element.exploratory_session"));
    }

    public static void showMoveDefectDialog(final Object defect)
    {
        final DefectMoveModel p = new DefectMoveModel((NodeModelHolder) defect);
        show(p, p.getPanel(), title("move", "element.defect"));
    }

    public static void showMoveProjectDialog(final Object project)
    {
        final MoveProjectPanel p = new MoveProjectPanel((TabbedProjectPanel) project);
        show(p, p.getPanel(), title("move", "element.project"));
    }

    public static void showMoveTaskDialog(final Object task)
    {
        final MoveTaskPanel p = new MoveTaskPanel((TaskDetailsPanel) task);
        show(p, p.getPanel(), title("move", "element.task"));
    }

    public static void showGenerateSpecifications(final Object folder)
    {
        final GenerateSpecPanel p = new GenerateSpecPanel((ItemPanel) folder);
        show(p, p.getPanel(), title("generate", "element.specifications"));
    }

    public static void showGenerateTests(final Object folder)
    {
        final GenerateTestsFromFolderPanel p = new GenerateTestsFromFolderPanel((ItemPanel) folder);
        show(p, p.getPanel(), title("generate", "element.tests"));
    }

    /** Testcases are generated from the notes of the exploratory session. */
    public static void showGenerateTestcasesFromExploratory(final Object session)
    {
        // Reads the session's form XML by the item id of the panel's node and takes the text of
        // the formItem with id 5. TestcaseParser turns that text into the testcases the generate
        // panel offers. The panel must be a BaseNodePanel for itemIdOf and an
        // ExploratorySessionTabsPanel for the cast.
        final String notes = com.zenrano.xcommon.CXmlDocumentFactory.getNodeStringValueFromXPath(com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(
            ServiceRegistry.getUserDao().getSessionForm("" + itemIdOf(session))), "/form/formItem[@id='5']/.");
        final GenerateTestPanel p = new GenerateTestPanel((ExploratorySessionTabsPanel) session, new TestcaseParser(notes).parseTestcases());
        show(p, p.getPanel(), title("generate", "element.testcases"));
    }

    public static void showCopyRequirementDialog(final Object requirement)
    {
        // Requirements are copied from their ItemDetailsTabs, while their move and delete dialogs
        // take a NodeModelHolder.
        final CopyRequirementPanel p = new CopyRequirementPanel((ItemDetailsTabs) requirement);
        show(p, p.getPanel(), title("copy", "element.requirement"));
    }

    public static void showCopySpecificationDialog(final Object specification)
    {
        final CopySpecificationPanel p = new CopySpecificationPanel((SpecificationTabsPanel) specification);
        show(p, p.getPanel(), title("copy", "element.specification"));
    }

    public static void showCopyTestDialog(final Object test)
    {
        final CopyTestPanel p = new CopyTestPanel((ItemDetailsView) test);
        show(p, p.getPanel(), title("copy", "element.test"));
    }

    public static void showCopyTestcaseDialog(final Object testcase)
    {
        final CopyTestcasePanel p = new CopyTestcasePanel((EditorTabsPanel) testcase);
        show(p, p.getPanel(), title("copy", "element.testcase"));
    }

    public static void showCopyFolderDialog(final Object folder, final short treeType)
    {
        // Copying a folder needs the tree type as well, as creating and moving folders do.
        final CopyFolderPanel p = new CopyFolderPanel((ItemPanel) folder, treeType);
        show(p, p.getPanel(), title("copy", "element.folder"));
    }

    public static void showCopyCampaignDialog(final Object campaign)
    {
        final CopyCampaignPanel p = new CopyCampaignPanel((CampaignViewPanel) campaign);
        show(p, p.getPanel(), title("copy", "element.campaign"));
    }

    public static void showCopyCampaignSessionDialog(final Object session)
    {
        final CopyCampaignSessionPanel p = new CopyCampaignSessionPanel((SessionDetailsPanel) session);
        show(p, p.getPanel(), title("copy", "element.campaign_session"));
    }

    public static void showCopySutDialog(final Object sut)
    {
        final CopySutPanel p = new CopySutPanel((SutViewPanel) sut);
        show(p, p.getPanel(), title("copy", "element.sut"));
    }

    public static void showMergeCampaignSessionsDialog(final Object session)
    {
        // Merging sessions and generating a residual-tests campaign both start from the selected
        // session's details panel.
        final MergeCampaignSessionsPanel p = new MergeCampaignSessionsPanel((SessionDetailsPanel) session);
        show(p, p.getPanel(), title("merge", "element.campaign_sessions"));
    }

    public static void showGenerateResidualTestsCampaignDialog(final Object session)
    {
        final GenerateResidualCampaignPanel p = new GenerateResidualCampaignPanel((SessionDetailsPanel) session);
        // Titled from a single tooltip key instead of a verb and element pair.
        show(p, p.getPanel(), AppContext.translator.getTerm("tooltip.item.generate_residual_tests_campaign"));
    }

    /** Empties a folder, or a project folder with its whole content. */
    public static void showEmptyFolderDialog(final Object folder, final short action, final boolean recursive)
    {
        final EmptyFolderPanel p = new EmptyFolderPanel((BaseNodePanel) folder, action, recursive);
        // recursive picks the title key, element.project_folder or element.folder, and is passed
        // on together with action.
        show(p, p.getPanel(), title("empty", recursive ? "element.project_folder" : "element.folder"));
    }

    //////////////////////////////////// delete dialogs ////////////////////////////////////

    public static void showDeleteCompanyDialog(final Object company)
    {
        // Each delete dialog has a dispose method in the list further down that closes it by panel
        // class.
        final DeleteCompanyPanel p = new DeleteCompanyPanel((CompanyDetailsPanel) company);
        show(p, p.getPanel(), title("delete", "element.company"));
    }

    public static void showDeleteCategoryDialog(final Object category)
    {
        final DeleteCategoryPanel p = new DeleteCategoryPanel((CategoryViewPanel) category);
        show(p, p.getPanel(), title("delete", "element.category"));
    }

    public static void showDeleteUserDialog(final Object user)
    {
        final DeleteUserPanel p = new DeleteUserPanel((ObjectDetailsPanel) user);
        show(p, p.getPanel(), title("delete", "element.user"));
    }

    public static void showDeleteUserGroupDialog(final Object group)
    {
        final DeleteUserGroupPanel p = new DeleteUserGroupPanel((ItemTabbedPanel) group);
        show(p, p.getPanel(), title("delete", "element.user_group"));
    }

    public static void showDeleteUserProfileDialog(final Object rights)
    {
        final DeleteProfilePanel p = new DeleteProfilePanel((UserRightsPanel) rights);
        show(p, p.getPanel(), title("delete", "element.user_profile"));
    }

    /**
     * Closes the newest dialog showing a DeleteProfilePanel.
     */
    public static void disposeDeleteUserProfile() { close(DeleteProfilePanel.class); }

    public static void showDeleteSutDialog(final Object sut)
    {
        final DeleteSutPanel p = new DeleteSutPanel((SutViewPanel) sut);
        show(p, p.getPanel(), title("delete", "element.sut"));
    }

    public static void showDeleteAgentDialog(final Object agent)
    {
        final DeleteAgentPanel p = new DeleteAgentPanel((AgentDetailsPanel) agent);
        show(p, p.getPanel(), title("delete", "element.agent"));
    }

    public static void showDeleteSqlReportDialog(final Object report)
    {
        final DeleteSqlReportPanel p = new DeleteSqlReportPanel((ItemDetailsPanel) report);
        show(p, p.getPanel(), title("delete", "element.sql_report"));
    }

    public static void disposeDeleteSqlReport() { close(DeleteSqlReportPanel.class); }

    public static void showDeleteRequirementDialog(final Object requirement)
    {
        final DeleteRequirementPanel p = new DeleteRequirementPanel((NodeModelHolder) requirement);
        show(p, p.getPanel(), title("delete", "element.requirement"));
    }

    public static void showDeleteSpecificationDialog(final Object specification)
    {
        final DeleteSpecificationPanel p = new DeleteSpecificationPanel((SpecificationTabsPanel) specification);
        show(p, p.getPanel(), title("delete", "element.specification"));
    }

    public static void showDeleteFolderDialog(final Object folder, final short action)
    {
        // action is passed on unchanged to the delete panel, as it is for emptying a folder.
        final DeleteFolderPanel p = new DeleteFolderPanel((ItemPanel) folder, action);
        show(p, p.getPanel(), title("delete", "element.folder"));
    }

    public static void showDeleteTestDialog(final Object test)
    {
        final DeleteTestPanel p = new DeleteTestPanel((ItemDetailsView) test);
        show(p, p.getPanel(), title("delete", "element.test"));
    }

    public static void showDeleteTestcaseDialog(final Object testcase)
    {
        final DeleteTestcasePanel p = new DeleteTestcasePanel((EditorTabsPanel) testcase);
        show(p, p.getPanel(), title("delete", "element.testcase"));
    }

    public static void showDeleteCampaignDialog(final Object campaign)
    {
        final DeleteCampaignPanel p = new DeleteCampaignPanel((CampaignViewPanel) campaign);
        show(p, p.getPanel(), title("delete", "element.campaign"));
    }

    public static void showDeleteExploratorySessionDialog(final Object session)
    {
        final DeleteExploratorySessionPanel p = new DeleteExploratorySessionPanel((ExploratorySessionTabsPanel) session);
        show(p, p.getPanel(), title("delete", "element.exploratory_session"));
    }

    public static void showDeleteCampaignSessionDialog(final Object session)
    {
        final DeleteCampaignSessionPanel p = new DeleteCampaignSessionPanel((SessionDetailsPanel) session);
        show(p, p.getPanel(), title("delete", "element.campaign_session"));
    }

    public static void showDeleteDefectDialog(final Object defect)
    {
        final DeleteDefectPanel p = new DeleteDefectPanel((NodeModelHolder) defect);
        show(p, p.getPanel(), title("delete", "element.defect"));
    }

    public static void showDeleteScheduleDialog(final Object schedule)
    {
        final DeleteSchedulePanel p = new DeleteSchedulePanel((ScheduleTabsPanel) schedule);
        show(p, p.getPanel(), title("delete", "element.schedule"));
    }

    public static void showDeleteAttributeDialog(final Object owner)
    {
        final DeleteAttributePanel p = new DeleteAttributePanel((PanelProvider) owner);
        show(p, p.getPanel(), title("delete", "element.attribute"));
    }

    public static void showDeleteParamDialog(final Object owner)
    {
        final DeleteParamPanel p = new DeleteParamPanel((PanelProvider) owner);
        show(p, p.getPanel(), title("delete", "label.param"));
    }

    public static void showDeleteAbsenceDialog(final Object user)
    {
        final DeleteAbsenceDialog p = new DeleteAbsenceDialog((DisplayTestDetailPanel) user);
        show(p, p.getPanel(), title("delete", "element.absence"));
    }

    public static void showDeleteHolidayDialog(final Object holiday)
    {
        final DeleteHolidayPanel p = new DeleteHolidayPanel((CountryCalendarPanel) holiday);
        show(p, p.getPanel(), title("delete", "label.holiday"));
    }

    public static void showDeleteAttachmentDialog(final Object attachments)
    {
        // Built from an attachment list; the document variant below registers the same
        // DeleteAttachmentPanel class.
        final DeleteAttachmentPanel p = new DeleteAttachmentPanel((AttachmentPanel) attachments);
        show(p, p.getPanel(), title("delete", "element.attachment"));
    }

    public static void showDeleteAttachmentRecordDialog(final Object document)
    {
        // Both attachment deletions register DeleteAttachmentPanel, so disposeDeleteAttachment
        // closes whichever of them is newest.
        final DeleteAttachmentPanel p = new DeleteAttachmentPanel((DocumentDetailsPanel) document);
        show(p, p.getPanel(), title("delete", "element.attachment"));
    }

    public static void showDeleteConfigurationDialog(final Object configurations, final int index, final String configName)
    {
        // index and configName are passed on unchanged to pick the configuration inside the
        // launcher configuration panel.
        final DeleteConfigurationPanel p = new DeleteConfigurationPanel((LauncherConfigPanel) configurations, index, configName);
        show(p, p.getPanel(), title("delete", "element.configuration"));
    }

    public static void showDeleteProjectDialog(final Object project)
    {
        final ProjectDeletePanel p = new ProjectDeletePanel((TabbedProjectPanel) project);
        show(p, p.getPanel(), title("delete", "element.project"));
    }

    public static void showDeleteTaskDialog(final Object task)
    {
        final DeleteTaskPanel p = new DeleteTaskPanel((TaskDetailsPanel) task);
        show(p, p.getPanel(), title("delete", "element.task"));
    }

    public static void disposeDeleteTask() { close(DeleteTaskPanel.class); }

    public static void showDeleteSprintDialog(final Object sprint)
    {
        final DeleteSprintPanel p = new DeleteSprintPanel((SprintPanel) sprint);
        show(p, p.getPanel(), title("delete", "element.sprint"));
    }

    public static void showDeleteCustomFieldOf(final Object fields, final short type)
    {
        final CustomFieldDeletePanel p = new CustomFieldDeletePanel((NodeSubPanel) fields, type);
        show(p, p.getPanel(), title("delete", "label.custom_field"));
    }

    public static void showDeleteMonitoringConfigurationDialog(final Object configurations)
    {
        final DeleteMonitoringConfigurationPanel p = new DeleteMonitoringConfigurationPanel((ConfigurationListPanel) configurations);
        show(p, p.getPanel(), title("delete", "element.configuration"));
    }

    public static void showDeleteProcessDialog(final Object process)
    {
        final ProcessDeletePanel p = new ProcessDeletePanel((MemoryFeaturePanel) process);
        show(p, p.getPanel(), title("delete", "label.monitoring_process"));
    }

    public static void showDeleteHardDiskDialog(final Object disks)
    {
        final DeleteHardDiskPanel p = new DeleteHardDiskPanel((HardDiskPanel) disks);
        show(p, p.getPanel(), title("delete", "label.monitoring_hard_disk"));
    }

    public static void showDeleteOidDialog(final Object graph)
    {
        final DeleteOidPanel p = new DeleteOidPanel((GraphOidPanel) graph);
        show(p, p.getPanel(), title("delete", "label.monitoring_oid"));
    }

    //////////////////////////////////// reports ////////////////////////////////////

    public static void showCampaignReportChooser(final Object session)
    {
        // Report choosers are modal and each has its own dispose method, except the defect report
        // chooser, which closes through closeDialog.
        final ReportChoicePanel p = new ReportChoicePanel((SessionDetailsPanel) session);
        show(p, p.getPanel(), title("create", "element.report"));
    }

    public static void showTestplanChooser(final Object owner)
    {
        final TestplanReportPanel p = new TestplanReportPanel((BaseNodePanel) owner);
        show(p, p.getPanel(), title("create", "element.testplan"));
    }

    public static void showSutReportChooser(final Object owner)
    {
        final SutReportPanel p = new SutReportPanel((BaseNodePanel) owner);
        show(p, p.getPanel(), title("create", "element.report"));
    }

    public static void showRequirementReportChooser(final Object owner)
    {
        final RequirementReportPanel p = new RequirementReportPanel((BaseNodePanel) owner);
        show(p, p.getPanel(), title("create", "element.report"));
    }

    public static void showSpecificationReportChooser(final Object owner)
    {
        final SpecificationPanel p = new SpecificationPanel((BaseNodePanel) owner);
        show(p, p.getPanel(), title("create", "element.report"));
    }

    public static void showTaskReportChooser(final Object owner)
    {
        final TaskReportPanel p = new TaskReportPanel((BaseNodePanel) owner);
        show(p, p.getPanel(), title("create", "element.report"));
    }

    public static void showDefectReportChooser(final Object owner)
    {
        final DefectReportPanel p = new DefectReportPanel((BaseNodePanel) owner);
        show(p, p.getPanel(), title("create", "element.report"));
    }

    public static void showDefectSearchReportChooser(final Object search)
    {
        // The same DefectReportPanel class is built here from a search panel instead of a node
        // panel. Both variants close through closeDialog.
        final DefectReportPanel p = new DefectReportPanel((DefectSearchPanel) search);
        show(p, p.getPanel(), title("create", "element.report"));
    }

    //////////////////////////////////// dispose (called by the dialogs' button bars) ////////////////////////////////////

    public static void disposeCreateCompanyDialog() { close(CreateCompanyPanel.class); }
    /**
     * Each close method in this list closes only the newest dialog of the given panel class or of
     * a subclass, and does nothing when none is open.
     */
    public static void disposeCreateUserDialog() { close(CreateUserPanel.class); }
    /**
     * Closes the newest dialog showing either a RegisterUserLdapPanel or a DefectReportPanel,
     * whichever was opened later.
     */
    public static void closeDialog() { close(RegisterUserLdapPanel.class, DefectReportPanel.class); }
    public static void disposeCreateUserGroupDialog() { close(CreateUserGroupPanel.class); }
    public static void disposeCreateSutDialog() { close(CreateSutPanel.class); }
    public static void disposeCreateSqlReportDialog() { close(CreateSqlReportPanel.class); }
    public static void disposeCreateIntegratedRequirementDialog() { close(RequirementCreatePanel.class); }
    public static void disposeCreateRequirement() { close(CreateRequirementPanel.class); }
    public static void disposeCreateSpecificationDialog() { close(CreateSpecificationModel.class); }
    public static void disposeCreateFolderDialog() { close(CreateFolderPanel.class); }
    public static void disposeCreateTestDialog() { close(CreateTestPanel.class); }
    public static void disposeCreateTaskDialog() { close(CreateTaskPanel.class); }
    public static void disposeCreateTestcaseDialog() { close(CreateTestcasePanel.class); }
    public static void disposeCreateCampaignDialog() { close(CreateCampaignPanel.class); }
    public static void disposeCreateKalistickCampaignDialog() { close(CreateKalistickCampaignPanel.class); }
    public static void disposeCreateExploratorySessionDialog() { close(CreateExploratorySessionPanel.class); }
    public static void disposeCreateCampaignSessionDialog() { close(CreateCampaignSessionPanel.class); }
    /**
     * Covers both forms that showCreateDefect can open, the integrated one and the generic one.
     */
    public static void disposeCreateDefectDialog() { close(CreateDefectInFolderPanel.class, CreateGenericDefectInFolderPanel.class); }
    public static void disposeCreateDefectFromCampaign() { close(CreateCampaignSessionDefectPanel.class); }
    public static void disposeCreateDefectFromExploratory() { close(CreateExploratorySessionDefectPanel.class); }
    /**
     * Covers both forms that showCreateDefectFromManualLauncher can open.
     */
    public static void disposeCreateDefectFromManualLauncher() { close(CreateDefectPanel.class, CreateManualRunGenericDefectPanel.class); }
    public static void disposeLinkDefect() { close(ManualRunDefectLinkPanel.class); }
    /**
     * Covers the two dialogs of linkBugsFromPanel: DefectChooserPanel for an exploratory run and
     * DefectLinkPanel for session results.
     */
    public static void disposeDefectChooser() { close(DefectChooserPanel.class, DefectLinkPanel.class); }
    public static void disposeCreateSchedule() { close(CreateSchedulePanel.class); }
    public static void disposeAddAttribute() { close(CreateAttributePanel.class); }
    public static void disposeEditAttribute() { close(AttributeEditPanel.class); }
    public static void disposeAddParam() { close(CreateParamPanel.class); }
    public static void disposeEditParam() { close(ParamEditPanel.class); }
    public static void disposeAddCustomField() { close(CustomItemPanel.class); }
    public static void disposeEditCustomField() { close(CustomFieldEditorPanel.class); }
    public static void disposeAddAbsence() { close(AddAbsencePanel.class); }
    public static void disposeEditAbsence() { close(EditAbsencePanel.class); }
    public static void disposeAddHoliday() { close(CreateHolidayPanel.class); }
    public static void disposeEditHoliday() { close(HolidayEditPanel.class); }
    public static void disposeConfigurationDialog() { close(ConfigurationDialogModel.class); }
    public static void disposeAddConfigurationFormDialog() { close(AddConfigurationPanel.class); }
    /**
     * These three close the same class, so any of them closes the newest profile form whatever
     * mode it was opened in.
     */
    public static void disposeCreateUserProfileDialog() { close(UserProfileFormPanel.class); }
    public static void disposeCopyUserProfileDialog() { close(UserProfileFormPanel.class); }
    public static void disposeEditUserProfileDialog() { close(UserProfileFormPanel.class); }
    public static void disposeCreateProject() { close(CreateProjectPanel.class); }
    public static void disposeCreateSprint() { close(CreateSprintPanel.class); }
    public static void disposeCreateMonitoringConfigurationDialog() { close(ConfigCreatePanel.class); }
    public static void disposeCreateProcessDialog() { close(CategoryCreatePanel.class); }
    public static void disposeCreateHardDiskDialog() { close(CreateHardDiskPanel.class); }
    public static void disposeCreateOidDialog() { close(CreateOidPanel.class); }
    public static void disposeCreateCategoryDialog() { close(CreateCategoryPanel.class); }
    public static void disposeMoveFolderDialog() { close(MoveFolderPanel.class); }
    public static void disposeMoveUserGroupDialog() { close(UserGroupMoveModel.class); }
    public static void disposeMoveUserDialog() { close(MoveUserPanel.class); }
    public static void disposeMoveSutDialog() { close(MoveSutPanel.class); }
    public static void disposeMoveAgentDialog() { close(MoveAgentPanel.class); }
    public static void disposeMoveSqlReportDialog() { close(MoveSqlReportPanel.class); }
    public static void disposeMoveRequirementDialog() { close(MoveRequirementPanel.class); }
    public static void disposeMoveSpecificationDialog() { close(MoveSpecificationPanel.class); }
    public static void disposeMoveTestDialog() { close(MoveTestPanel.class); }
    public static void disposeMoveCampaignDialog() { close(MoveCampaignPanel.class); }
    public static void disposeMoveExploratorySessionDialog() { close(ExploratorySessionMoveModel.class); }
    public static void disposeMoveDefectDialog() { close(DefectMoveModel.class); }
    public static void disposeMoveProjectDialog() { close(MoveProjectPanel.class); }
    public static void disposeMoveTaskDialog() { close(MoveTaskPanel.class); }
    public static void disposeGenerateSpecifications() { close(GenerateSpecPanel.class); }
    public static void disposeGenerateTests() { close(GenerateTestsFromFolderPanel.class); }
    /**
     * GenerateTestPanel is the dialog of showGenerateTestcasesFromExploratory.
     */
    public static void disposeGenerateTestcases() { close(GenerateTestPanel.class); }
    public static void disposeCopyRequirementDialog() { close(CopyRequirementPanel.class); }
    public static void disposeCopySpecificationDialog() { close(CopySpecificationPanel.class); }
    public static void disposeCopyTestDialog() { close(CopyTestPanel.class); }
    public static void disposeCopyTestcaseDialog() { close(CopyTestcasePanel.class); }
    public static void disposeCopyFolderDialog() { close(CopyFolderPanel.class); }
    public static void disposeCopyCampaignDialog() { close(CopyCampaignPanel.class); }
    public static void disposeCopyCampaignSessionDialog() { close(CopyCampaignSessionPanel.class); }
    public static void disposeCopySutDialog() { close(CopySutPanel.class); }
    public static void disposeMergeCampaignSessionsDialog() { close(MergeCampaignSessionsPanel.class); }
    public static void disposeGenerateResidualTestsCampaignDialog() { close(GenerateResidualCampaignPanel.class); }
    public static void disposeEmptyFolderDialog() { close(EmptyFolderPanel.class); }
    public static void disposeDeleteCompany() { close(DeleteCompanyPanel.class); }
    public static void disposeDeleteCategory() { close(DeleteCategoryPanel.class); }
    public static void disposeDeleteUser() { close(DeleteUserPanel.class); }
    public static void disposeDeleteUserGroup() { close(DeleteUserGroupPanel.class); }
    public static void disposeDeleteSut() { close(DeleteSutPanel.class); }
    public static void disposeDeleteAgent() { close(DeleteAgentPanel.class); }
    public static void disposeDeleteRequirement() { close(DeleteRequirementPanel.class); }
    public static void disposeDeleteSpecification() { close(DeleteSpecificationPanel.class); }
    public static void disposeDeleteFolder() { close(DeleteFolderPanel.class); }
    public static void disposeDeleteTest() { close(DeleteTestPanel.class); }
    public static void disposeDeleteTestcase() { close(DeleteTestcasePanel.class); }
    public static void disposeDeleteCampaign() { close(DeleteCampaignPanel.class); }
    public static void disposeDeleteExploratorySession() { close(DeleteExploratorySessionPanel.class); }
    public static void disposeDeleteCampaignSession() { close(DeleteCampaignSessionPanel.class); }
    public static void disposeDeleteDefect() { close(DeleteDefectPanel.class); }
    public static void disposeDeleteSchedule() { close(DeleteSchedulePanel.class); }
    public static void disposeDeleteAttribute() { close(DeleteAttributePanel.class); }
    public static void disposeDeleteParam() { close(DeleteParamPanel.class); }
    public static void disposeDeleteAbsence() { close(DeleteAbsenceDialog.class); }
    public static void disposeDeleteHoliday() { close(DeleteHolidayPanel.class); }
    public static void disposeDeleteAttachment() { close(DeleteAttachmentPanel.class); }
    public static void disposeDeleteConfiguration() { close(DeleteConfigurationPanel.class); }
    public static void disposeDeleteProject() { close(ProjectDeletePanel.class); }
    public static void disposeDeleteSprint() { close(DeleteSprintPanel.class); }
    public static void disposeDeleteCustomField() { close(CustomFieldDeletePanel.class); }
    public static void disposeDeleteMonitoringConfiguration() { close(DeleteMonitoringConfigurationPanel.class); }
    public static void disposeDeleteProcess() { close(ProcessDeletePanel.class); }
    public static void disposeDeleteHardDisk() { close(DeleteHardDiskPanel.class); }
    public static void disposeDeleteOid() { close(DeleteOidPanel.class); }
    public static void disposeCampaignReportChooser() { close(ReportChoicePanel.class); }
    public static void disposeTestplanChooser() { close(TestplanReportPanel.class); }
    public static void disposeSutReportChooser() { close(SutReportPanel.class); }
    public static void disposeRequirementReportChooser() { close(RequirementReportPanel.class); }
    public static void disposeSpecificationReportChooser() { close(SpecificationPanel.class); }
    public static void disposeTaskReportChooser() { close(TaskReportPanel.class); }
    /**
     * RunTestPanel, SqlReportPanel and RunExploratorySessionPanel are the run dialogs opened
     * further down. The exploratory one is also closed by stopExploratorySession.
     */
    public static void disposeRunTestDialog() { close(RunTestPanel.class); }
    public static void disposeRunSqlReportDialog() { close(SqlReportPanel.class); }
    public static void disposeRunExploratorySessionDialog() { close(RunExploratorySessionPanel.class); }
    /**
     * TestDependenciesPanel is the modeless window of showDependencyGraph.
     */
    public static void disposeDependencyGraph() { close(TestDependenciesPanel.class); }
    public static void disposeSearchChooser() { close(SearchChoicePanel.class); }
    public static void disposeNameChooser() { close(FilterNamePanel.class); }
    public static void disposeFilterChooser() { close(FilterPanel.class); }
    public static void disposeExpressionEditor() { close(ExpressionEditor.class); }
    public static void disposeEditOperator() { close(OperatorEditorPanel.class); }
    public static void disposeEditCheck() { close(CheckEditPanel.class); }
    public static void disposeEditParameter() { close(ParameterEditorPanel.class); }
    /**
     * openInternationalizationSettings registers its dialog under CountryCalendarPanel, so this
     * call closes it.
     */
    public static void closeInternationalizationSettings() { close(CountryCalendarPanel.class); }
    public static void closeCsvImport() { close(ImportCsvPanel.class); }
    public static void closeXmlImport() { close(XmlImportPanel.class); }
    public static void disposeHelpDialog() { close(HelpPanel.class); }
    public static void disposeHtmlHelpDialog() { close(HtmlHelpPanel.class); }
    /**
     * SupportPanel is the invitation that checkUsageRate opens.
     */
    public static void disposeSupportInvitation() { close(SupportPanel.class); }

    //////////////////////////////////// trees and navigation ////////////////////////////////////

    /** "Show only selected" of the tree or list of a panel. */
    public static void applyNodeVisibility(final Object view, final boolean onlySelected) { applyVisibility(view, onlySelected); }

    /**
     * Tree refresh button: a tree of the main window is reloaded from the database; any other
     * tree (in a dialog) is redrawn from its model.
     */
    public static void refreshTree(final Object view)
    {
        final BaseTreePanel tree = treeOf(view);
        // allTrees returns the trees in a fixed order, SUT at 0 through SQL reports at 10, and the
        // index comparisons below depend on that order.
        final BaseTreePanel[] trees = allTrees();
        final MainFrame f = AppContext.mainFrame;
        // This null check must come first. Tabs that are not shown leave null entries in trees;
        // with a non-null tree those entries never match. A tree found in a dialog matches none of
        // the main window's trees and falls to the last branch, where it is only redrawn from its
        // model.
        if (tree == null) {
            return;
        } else if (tree == trees[0]) f.reloadSutTree();
        else if (tree == trees[1]) f.reloadRequirementTree();
        else if (tree == trees[2]) f.reloadSpecificationTree();
        else if (tree == trees[3]) f.reloadTestTree();
        else if (tree == trees[4]) f.reloadCampaignTree();
        else if (tree == trees[5]) f.reloadDefectTree();
        else if (tree == trees[6]) f.reloadProjectTree();
        else if (tree == trees[7]) f.reloadUserTree();
        else if (tree == trees[8]) f.reloadAgentTree();
        else if (tree == trees[9]) f.reloadDocumentTree();
        else if (tree == trees[10]) f.reloadSqlReportTree();
        else if (tree == treeOf(f.getDashboardTree())) f.reloadDashboardTree();
        else tree.refreshModel();
    }

    public static void expandAllNodes(final Object view)
    {
        final BaseTreePanel tree = treeOf(view);
        // A view without a tree is ignored, as it is by the expand and collapse variants next to
        // it.
        if (tree != null) tree.expandAll();
    }

    public static void expandNodesToTests(final Object view)
    {
        final BaseTreePanel tree = treeOf(view);
        if (tree != null) tree.expandNonLeaves();
    }

    public static void collapseAllNodes(final Object view)
    {
        final BaseTreePanel tree = treeOf(view);
        if (tree != null) tree.collapseAll();
    }

    /** The tree of every tab, in tab order; a tab that is not shown has no tree. */
    static BaseTreePanel[] allTrees()
    {
        // The order of views here is the index order refreshTree relies on. The dashboard tree is
        // not included and is handled on its own.
        final MainFrame f = AppContext.mainFrame;
        final Object[] views = { f.getSutTree(), f.getRequirementTree(), f.getSpecificationTree(), f.getTestTree(),
            f.getCampaignTree(), f.getDefectTree(), f.getProjectTree(), f.getUserTree(), f.getAgentTree(),
            f.getDocumentTree(), f.getSqlReportTree() };
        final BaseTreePanel[] trees = new BaseTreePanel[views.length];
        for (int i = 0; i < views.length; i++) {
            // treeOf gives null for a tab that is not shown, so callers skip null entries, as
            // expandAllTrees and collapseAllTrees do.
            trees[i] = treeOf(views[i]);
        }
        return trees;
    }

    public static void refreshAllTrees(final Object view)
    {
        final MainFrame f = AppContext.mainFrame;
        if (f.getSutTree() != null) f.reloadSutTree();
        if (f.getRequirementTree() != null) f.reloadRequirementTree();
        if (f.getSpecificationTree() != null) f.reloadSpecificationTree();
        if (f.getTestTree() != null) f.reloadTestTree();
        if (f.getCampaignTree() != null) f.reloadCampaignTree();
        if (f.getDefectTree() != null) f.reloadDefectTree();
        if (f.getProjectTree() != null) f.reloadProjectTree();
        if (f.getUserTree() != null) f.reloadUserTree();
        if (f.getAgentTree() != null) f.reloadAgentTree();
        if (f.getDocumentTree() != null) f.reloadDocumentTree();
        if (f.getSqlReportTree() != null) f.reloadSqlReportTree();
        // Reloaded without the presence check used for the tabs above.
        f.reloadDashboardTree();
    }

    public static void expandAllTrees(final Object view)
    {
        final BaseTreePanel[] trees = allTrees();
        for (int i = 0; i < trees.length; i++) {
            if (trees[i] != null) trees[i].expandAll();
        }
    }

    public static void collapseAllTrees(final Object view)
    {
        final BaseTreePanel[] trees = allTrees();
        for (int i = 0; i < trees.length; i++) {
            if (trees[i] != null) trees[i].collapseAll();
        }
    }

    /** The dashboard tree is kept by the main window; nothing else needs registering. */
    public static void registerDashboardTree(final Object dashboardTree)
    {
        // Only writes a trace line with the object's toString.
        CTraceUtils.trace(LOG_PRIORITY_INFO, true, "[actions       ]  ", "dashboard tree registered: " + dashboardTree);
    }

    /**
     * Shows the tab holding items of the given node type and selects the item in its tree.
     * A page code (the one kept by the navigation history: the tree 1 users ... 11 SQL reports the
     * item was shown in) decides first, since folders, categories and companies stand in several trees.
     */
    static void selectItem(final short nodeType, final int id, final short page)
    {
        final MainFrame f = AppContext.mainFrame;
        Object view = null;
        int tab = -1;
        // Index 0 is a placeholder so that a page code indexes both arrays directly: page 7 gives
        // the test tree and the test tab index.
        final Object[] pageViews = { null, f.getUserTree(), f.getSutTree(), f.getAgentTree(), f.getRequirementTree(), f.getSpecificationTree(),
            f.getProjectTree(), f.getTestTree(), f.getCampaignTree(), f.getDefectTree(), f.getDocumentTree(), f.getSqlReportTree() };
        final int[] pageTabs = { -1, AppContext.userTabIndex, AppContext.sutTabIndex, AppContext.agentTabIndex, AppContext.requirementTabIndex,
            AppContext.specificationTabIndex, AppContext.projectTabIndex, AppContext.testTabIndex, AppContext.campaignTabIndex,
            AppContext.defectTabIndex, AppContext.documentTabIndex, AppContext.sqlReportTabIndex };
        // Any page from 1 to 11 decides alone, whatever the node type. A page of -1, as
        // openItemById passes, or 0 leaves the choice to the node type.
        if (page >= 1 && page < pageViews.length) { view = pageViews[page]; tab = pageTabs[page]; }
        else if (nodeType == 3) {
            // a folder opens in the tree that holds it; one no tree holds is reported in the SUT tree
            view = f.getSutTree(); tab = AppContext.sutTabIndex;
            // Walks the pages from 11 down to 1, and each match overwrites the last, so the
            // lowest-numbered tree holding the folder wins. A folder held by the requirement tree
            // (4) and the test tree (7) opens in the requirement tree.
            for (int p = pageViews.length - 1; p >= 1; p--) {
                final BaseTreePanel t = treeOf(pageViews[p]);
                if (t != null && t.getNodeTable().get(TreeNodeData.uniqueIdOf(nodeType, id)) != null) { view = pageViews[p]; tab = pageTabs[p]; }
            }
        }
        else if (nodeType == 11 || nodeType == 13 || page == 2) { view = f.getSutTree(); tab = AppContext.sutTabIndex; }
        else if (nodeType == 4) { view = f.getRequirementTree(); tab = AppContext.requirementTabIndex; }
        else if (nodeType == 5) { view = f.getSpecificationTree(); tab = AppContext.specificationTabIndex; }
        else if (nodeType == 2 || nodeType == 6 || nodeType == 7) { view = f.getTestTree(); tab = AppContext.testTabIndex; }
        else if (nodeType == 8 || nodeType == 9 || nodeType == 25 || nodeType == 35 || page == 8) { view = f.getCampaignTree(); tab = AppContext.campaignTabIndex; }
        else if (nodeType == 10 || page == 9) { view = f.getDefectTree(); tab = AppContext.defectTabIndex; }
        else if ((nodeType >= 26 && nodeType <= 29) || page == 6) { view = f.getProjectTree(); tab = AppContext.projectTabIndex; }
        else if (nodeType == 12 || nodeType == 33 || page == 1) { view = f.getUserTree(); tab = AppContext.userTabIndex; }
        else if (nodeType == 24 || page == 3) { view = f.getAgentTree(); tab = AppContext.agentTabIndex; }
        else if (nodeType == 30) { view = f.getDocumentTree(); tab = AppContext.documentTabIndex; }
        else if (nodeType == 34 || page == 11) { view = f.getSqlReportTree(); tab = AppContext.sqlReportTabIndex; }
        // A tab that is not shown gives a null tree, and a node type matched by no branch leaves
        // tab at -1. In either case only a warning is traced.
        final BaseTreePanel tree = treeOf(view);
        if (tree == null || tab < 0) {
            CTraceUtils.trace(LOG_PRIORITY_WARNING, true, "[actions       ]  ", "no tree shows items of type " + nodeType);
            return;
        }
        // the container's index is its tab: the item panels keep their own last tab under the tab index names
        f.getTabbedPane().setSelectedIndex(((NodeBase) view).getIndex());
        // A type 7 item goes through its test (type 6). When the tree is not a TestTreeBuilder,
        // the test id is not found, or the test is not in the tree, the code falls through to the
        // general lookup below with type 7 itself.
        if (nodeType == 7) {
            // a test case is listed under its test: the test is selected, then the case in the test's case list
            final String test = ServiceRegistry.getUserDao().findTestId("" + id);
            // findTestId returns the test id as a string; null or empty means there is no test.
            // The test must also be loaded in this tree before it is selected.
            if (tree instanceof TestTreeBuilder && test != null && test.length() > 0 && tree.getNodeTable().get(TreeNodeData.uniqueIdOf((short) 6, Integer.parseInt(test))) != null) {
                tree.selectKey(TreeNodeData.uniqueIdOf((short) 6, Integer.parseInt(test)));
                // the case list built for the test refreshes its table once this event ends, which clears
                // its selection: the case is selected after that
                final BaseTreePanel cases = ((TestTreeBuilder) tree).getTestCasePanel().getTree();
                // showHistoryEntry turns history recording off only while selectItem runs and back
                // on right after. The flag is therefore captured now, so the deferred selection
                // runs under the same history setting as the call that scheduled it, not the one
                // restored afterwards.
                final boolean history = AppContext.historyEnabled;
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // The current value is saved and put back after the selection, so the
                        // deferred run leaves the global flag as it found it.
                        final boolean was = AppContext.historyEnabled;
                        AppContext.historyEnabled = history;
                        TreeSelectionUtils.selectNodeInTree(cases, cases.getNodeByKey(TreeNodeData.uniqueIdOf(nodeType, id)));
                        AppContext.historyEnabled = was;
                    }
                });
                return;
            }
        }
        // Keys combine node type and id through TreeNodeData.uniqueIdOf, so the same id under
        // another type is not found.
        if (tree.getNodeTable().get(TreeNodeData.uniqueIdOf(nodeType, id)) == null) {
            // an id no tree holds (unknown, or hidden by the user's rights) is reported
            CUtils.showErrorMessage(tree.getTreeView(), AppContext.translator.getTerm("warning.title.missing_object"),
                AppContext.translator.getTerm("warning.content.object_does_not_exist"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        tree.selectKey(TreeNodeData.uniqueIdOf(nodeType, id));
    }

    /** Item id prefixes of the global search field and of the external links, with their node types. */
    private static final String[] ID_PREFIXES = { "FL_", "SU_", "R_", "S_", "TC_", "T_", "CS_", "C_", "ES_", "D_", "TA_", "US_", "AG_", "DO_", "SR_" };
    /**
     * Parallel to ID_PREFIXES, entry for entry. "T_12" matches index 5 and opens type 6 with id
     * 12; "CS_7" matches index 6 and opens type 9 with id 7. No prefix begins another, so the
     * search order does not change which prefix matches.
     */
    private static final short[] ID_TYPES = { 3, 11, 4, 5, 7, 6, 9, 8, 35, 10, 27, 12, 24, 30, 34 };

    /** Opens the item given by an id such as "T_12"; an unknown id is reported. */
    public static void openItemById(final String itemId)
    {
        // The work is reposted to the event thread and this call returns at once. The reposted
        // call then passes this check.
        if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
            // Links arrive on the local HTTP listener's thread; the trees are changed on the EDT.
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    openItemById(itemId);
                }
            });
            return;
        }
        for (int i = 0; i < ID_PREFIXES.length; i++) {
            if (itemId != null && itemId.startsWith(ID_PREFIXES[i])) {
                try {
                    // Spaces around the number are trimmed, so "T_ 12" also opens test 12. Page -1
                    // leaves the choice of tree to the node type.
                    selectItem(ID_TYPES[i], Integer.parseInt(itemId.substring(ID_PREFIXES[i].length()).trim()), (short) -1);
                    return;
                } catch (NumberFormatException e) {
                    // A prefix followed by a non-numeric rest, such as "T_x", ends the search and
                    // the id is reported. An id that matches no prefix, or a null id, is reported
                    // the same way.
                    break;
                }
            }
        }
        CUtils.showErrorMessage(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
            AppContext.translator.getTerm("tooltip.search_for_a_node"), "" + itemId, "", JOptionPane.ERROR_MESSAGE);
    }

    /** Item named on the command line, opened once the main window is built. */
    public static void showStartupObject(final String itemId)
    {
        if (itemId != null && itemId.length() > 0) {
            // Upper-casing lets t_12 given on the command line match the T_ prefix. A null or
            // empty id opens nothing.
            openItemById(itemId.toUpperCase());
        }
    }

    public static void showHistoryEntry(final PageInfo page)
    {
        // back() or forward() give null at either end of the history, and the call then does
        // nothing.
        if (page != null && page.getItem() != null) {
            // a page shown from the history is not recorded again (that would drop the forward pages)
            AppContext.historyEnabled = false;
            // The stored page number is passed as the page code, so the item reopens in the tree
            // it was shown in.
            selectItem(page.getItem().getType(), page.getItem().getId(), page.getPageNumber());
            AppContext.historyEnabled = true;
        }
    }

    public static void navigateBack()
    {
        showHistoryEntry(AppContext.history.back());
    }

    public static void navigateForward()
    {
        showHistoryEntry(AppContext.history.forward());
    }

    /**
     * Planning calendar of a project root (TabbedItemPanel) or of a user (ObjectDetailsPanel):
     * shown again with the period set (1 month, 2 six months), or moved one period back or on.
     * The owner's next... methods start the new period before the current date (back), its
     * previous... methods after it (on). The toolbar's selection is the calendar panel; its owner
     * holds the calendar.
     */
    static void moveCalendar(final Object calendar, final short period, final int step)
    {
        // A NodeSubPanel selection is replaced by the node panel that owns it. Any other selection
        // must itself be a BaseNodePanel.
        final BaseNodePanel owner = calendar instanceof NodeSubPanel ? ((NodeSubPanel) calendar).getNodePanel() : (BaseNodePanel) calendar;
        // Period 0, as the previous and next buttons send, keeps the stored period.
        if (period > 0) {
            AppContext.calendarPeriod = period;
        }
        // An owner of neither type changes only the stored period.
        if (owner instanceof ObjectDetailsPanel) {
            final ObjectDetailsPanel user = (ObjectDetailsPanel) owner;
            // Step 0 only redraws with the stored period, which is what the month and six-month
            // buttons send after setting it.
            if (step < 0) user.nextCalendarPeriod(); else if (step > 0) user.previousCalendarPeriod(); else user.resetCalendarView();
        } else if (owner instanceof TabbedItemPanel) {
            final TabbedItemPanel root = (TabbedItemPanel) owner;
            if (step < 0) root.nextCalendar(); else if (step > 0) root.previousCalendar(); else root.refreshCalendar();
        }
    }

    /** Planning calendar: month view. */
    public static void showCalendarMonth(final Object calendar) { moveCalendar(calendar, (short) 1, 0); }
    /** Planning calendar: six-month view. */
    public static void showCalendarSixMonths(final Object calendar) { moveCalendar(calendar, (short) 2, 0); }
    /** Planning calendar: previous period. */
    public static void showPreviousCalendarPeriod(final Object calendar) { moveCalendar(calendar, (short) 0, -1); }
    /** Planning calendar: next period. */
    public static void showNextCalendarPeriod(final Object calendar) { moveCalendar(calendar, (short) 0, 1); }

    /** Project tree: show or hide the closed sprints. */
    public static void setShowClosedSprints(final Object projectTree, final boolean show)
    {
        // The flag is set before the reload, so the reload runs with the new value.
        AppContext.showClosedSprints = show;
        AppContext.mainFrame.reloadProjectTree();
    }

    /** Project tree: show or hide the closed tasks. */
    public static void setShowClosedTasks(final Object projectTree, final boolean show)
    {
        AppContext.showClosedTasks = show;
        AppContext.mainFrame.reloadProjectTree();
    }

    /** Defect tree: show or hide the closed defects. */
    public static void setShowClosedDefects(final Object view, final boolean show)
    {
        AppContext.showClosedDefects = show;
        AppContext.mainFrame.reloadDefectTree();
    }

    //////////////////////////////////// filters and inheritance ////////////////////////////////////

    public static void showFilterSettings(final Object host)
    {
        // The host must be a TreeEditorView. Its dialog closes through disposeFilterSettings.
        final FilterSettingsPanel p = new FilterSettingsPanel((TreeEditorView) host);
        show(p, p.getPanel(), AppContext.translator.getTerm("tooltip.preset_filter_settings"));
    }

    /** Closes the filter settings; once a filter is set, the tree's preset-filter toggle can apply it. */
    public static void disposeFilterSettings(final boolean saved, final ToolbarPanel treeButtons)
    {
        close(FilterSettingsPanel.class);
        // The toggle is only ever enabled here, never disabled. A cancelled dialog, or a toolbar
        // without a filter toggle, leaves it as it was.
        if (saved && treeButtons != null && treeButtons.filterToggle != null) {
            treeButtons.filterToggle.setEnabled(true);
        }
    }

    /**
     * Marks the tree nodes matching the filter tree (in the background, waited for), then hides
     * the nodes left out; without a filter, every node is shown again.
     */
    static void runFilter(final Object view, final SearchTreeNode filterRoot, final boolean on)
    {
        // A view without a tree, or whose tree has no root, is ignored whether the filter is being
        // switched on or off.
        final BaseTreePanel tree = treeOf(view);
        if (tree == null || tree.getRootNode() == null) {
            return;
        }
        if (on && filterRoot != null) {
            // The state starts at 2, running. waitWhileRunning blocks this thread until
            // FilterThread moves the state away from 2, so the filtering below sees the finished
            // marks.
            final CThreadState state = new CThreadState("filter", (short) 2);
            new FilterThread((TreeView) view, state, tree.getRootNode(), filterRoot).start();
            waitWhileRunning(state);
            tree.getRootNode().filterChildren(new TestFilter());
            tree.refreshModel();
            tree.expandAll();
        } else {
            // Switching off, or switching on with no filter tree, shows every node again through
            // the plain visibility path.
            applyVisibility(view, false);
        }
    }

    public static void applyPresetFilter(final Object host, final boolean on)
    {
        // The filter tree is the host's selected node. With nothing selected, the null leads to
        // the show-all branch of runFilter.
        runFilter(host, ((TreeEditorView) host).getSelectedNode(), on);
    }

    /** Chooses the SUT or requirement whose links the tree may be limited to. */
    /** The holder whose inheritance settings are open. */
    private static NodeHolder inheritanceHolder;

    public static void showInheritanceSettings(final Object holder)
    {
        // Remembered for disposeInheritanceSettings, which enables the toggle of this holder's
        // tree, so that dispose call has to follow a call to this method.
        inheritanceHolder = (NodeHolder) holder;
        final AuthTestPanel p = new AuthTestPanel((NodeHolder) holder);
        show(p, p.getPanel(), AppContext.translator.getTerm("tooltip.preset_inheritance_settings"));
    }

    /** Closes the inheritance settings; once a tree is chosen (already in the holder), its toggle can be used. */
    public static void disposeInheritanceSettings(final boolean chosen, final Object frame)
    {
        close(AuthTestPanel.class);
        // The italic toggle is enabled only when a tree was chosen and the holder's tree has a
        // button panel. Nothing is disabled here.
        if (chosen && inheritanceHolder.getTree().getButtonPanel() != null) {
            inheritanceHolder.getTree().getButtonPanel().getItalicToggle().setEnabled(true);
        }
    }

    /**
     * Marks the items of the holder's tree (requirements, type 4, or tests, type 6) linked to the
     * chosen SUT as kept, then hides the others not ticked; without it, every node is shown again.
     */
    static void applySutLinks(final Object holder, final short type, final boolean on)
    {
        final BaseTreePanel tree = treeOf(holder);
        if (tree == null || tree.getRootNode() == null) {
            return;
        }
        if (!on) {
            applyVisibility(holder, false);
            return;
        }
        // The SUT id comes from the holder's own node, so the links applied are those of the SUT
        // the holder shows.
        final String sut = "" + ((TreeNodeData) ((NodeHolder) holder).getNode().getUserObject()).getId();
        // requirements are linked to the SUT (sut_req), tests through their requirements
        final String links = type == 4 ? ServiceRegistry.getUserDao().getSutRequestXml(sut) : ServiceRegistry.getUserDao().getSutDisplayXml(sut);
        final org.w3c.dom.NodeList objects = com.zenrano.xcommon.CXmlDocumentFactory.getNodeObjListFromXPath(com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(links).getFirstChild(), "object");
        // The root's state is set to 1 first. Each linked node found is then set to 2 and its
        // parents are updated, before TestFilter is applied.
        tree.setFilterState(tree.getRootNode(), (short) 1);
        // kept by their filter state alone: the user's ticks (select state) stay as they are
        for (int i = 0; i < objects.getLength(); i++) {
            final SearchTreeNode node = (SearchTreeNode) tree.getNodeTable().get(TreeNodeData.uniqueIdOf(type, Integer.parseInt(objects.item(i).getAttributes().getNamedItem("id").getNodeValue())));
            // A linked id that is not in this tree is skipped.
            if (node != null) {
                tree.setFilterState(node, (short) 2);
                tree.updateParentFilter((SearchTreeNode) node.getParent());
            }
        }
        tree.getRootNode().filterChildren(new TestFilter());
        tree.refreshModel();
        tree.expandAll();
    }

    public static void applySutRequirementFilter(final Object holder, final boolean on)
    {
        applySutLinks(holder, (short) 4, on);
    }

    public static void applySutTestFilter(final Object holder, final boolean on)
    {
        applySutLinks(holder, (short) 6, on);
    }

    /** Deletes the selected node of a filter tree (the root stays). */
    public static void deleteFilterNode(final BaseTreePanel tree)
    {
        // Nothing happens when no node is selected or when the root is selected, so a filter tree
        // always keeps its root.
        if (tree.getSelectedNode() != null && tree.getSelectedNode() != tree.getRootNode()) {
            tree.deleteSelectedNode();
        }
    }

    public static void showExpressionEditor(final BaseTreePanel tree)
    {
        final ExpressionEditor p = new ExpressionEditor(tree);
        show(p, p.getPanel(), title("add", "element.an_expression"));
    }

    public static void showEditExpression(final BaseTreePanel tree)
    {
        // The edit variants read the selected node's data and expect a selection. The expression
        // editor takes its expression; the step, parameter and check editors take its name.
        final ExpressionEditor p = new ExpressionEditor(tree, ((FilterTreeNodeData) tree.getSelectedNode().getUserObject()).getExpression());
        show(p, p.getPanel(), title("edit", "element.a_node"));
    }

    public static void showEditOperator(final BaseTreePanel tree)
    {
        final OperatorEditorPanel p = new OperatorEditorPanel(tree, tree.getSelectedNode());
        show(p, p.getPanel(), title("edit", "element.a_node"));
    }

    public static void showStepEditor(final BaseTreePanel tree)
    {
        final StepEditorPanel p = new StepEditorPanel(tree);
        show(p, p.getPanel(), title("add", "element.a_step"));
    }

    public static void showEditStep(final BaseTreePanel tree)
    {
        final StepEditorPanel p = new StepEditorPanel(tree, ((TreeNodeData) tree.getSelectedNode().getUserObject()).getName());
        show(p, p.getPanel(), title("edit", "element.a_node"));
    }

    public static void disposeEditStep() { close(StepEditorPanel.class); }

    public static void showParameterEditor(final BaseTreePanel tree)
    {
        final ParameterEditorPanel p = new ParameterEditorPanel(tree);
        show(p, p.getPanel(), title("add", "element.a_parameter"));
    }

    public static void showEditParameter(final BaseTreePanel tree)
    {
        final ParameterEditorPanel p = new ParameterEditorPanel(tree, ((TreeNodeData) tree.getSelectedNode().getUserObject()).getName());
        show(p, p.getPanel(), title("edit", "element.a_node"));
    }

    public static void showCheckEditor(final BaseTreePanel tree)
    {
        final CheckEditPanel p = new CheckEditPanel(tree);
        show(p, p.getPanel(), title("add", "element.a_check"));
    }

    public static void showEditCheck(final BaseTreePanel tree)
    {
        final CheckEditPanel p = new CheckEditPanel(tree, ((TreeNodeData) tree.getSelectedNode().getUserObject()).getName());
        show(p, p.getPanel(), title("edit", "element.a_node"));
    }

    /** Moves the selected step of a procedure tree one place up or down among its siblings. */
    static void moveStep(final BaseTreePanel tree, final int offset)
    {
        final SearchTreeNode node = tree.getSelectedNode();
        if (node == null || node.getParent() == null) {
            return;
        }
        final SearchTreeNode parent = (SearchTreeNode) node.getParent();
        // The index is computed before the node is removed. With children [A, B, C], moving B down
        // gives 2, and inserting at 2 into [A, C] yields [A, C, B]. Moving B up gives 0 and [B, A,
        // C].
        final int index = parent.getIndex(node) + offset;
        // Out of range means the node is already first or last, and nothing changes.
        if (index < 0 || index >= parent.getChildCount()) {
            return;
        }
        parent.remove(node);
        parent.insert(node, index);
        tree.refreshModel();
        // After refreshModel the parent is expanded again and the moved node reselected, so the
        // selection follows the step.
        tree.expandNode(parent);
        tree.selectNode(node);
    }

    public static void moveStepUp(final BaseTreePanel tree) { moveStep(tree, -1); }
    public static void moveStepDown(final BaseTreePanel tree) { moveStep(tree, 1); }

    //////////////////////////////////// search dialogs ////////////////////////////////////

    /** Saved searches of a search panel (type 4 requirements ... 9 tests). */
    public static void showSearchChooser(final Object owner, final short type)
    {
        // The owner must be a ViewListener, and type is passed on to the saved-search list.
        final SearchChoicePanel p = new SearchChoicePanel((ViewListener) owner, type);
        show(p, p.getPanel(), AppContext.translator.getTerm("tooltip.open"));
    }

    public static void openSearch(final Object owner, final short type)
    {
        // Same as showSearchChooser.
        showSearchChooser(owner, type);
    }

    /**
     * "Open" of the filter settings (the only call made with the settings panel's own type): the
     * saved filters to choose from.
     */
    public static void showFilterChooser(final FilterSettingsPanel filterSettings)
    {
        final FilterPanel p = new FilterPanel(filterSettings);
        show(p, p.getPanel(), AppContext.translator.getTerm("tooltip.open"));
    }

    /** Name under which a search or a filter is saved (save as, rename). */
    public static void showNameChooser(final Object owner)
    {
        final FilterNamePanel p = new FilterNamePanel((ViewListener) owner);
        show(p, p.getPanel(), AppContext.translator.getTerm("tooltip.saveas"));
    }

    public static void askSearchName(final Object owner)
    {
        // Same as showNameChooser.
        showNameChooser(owner);
    }

    //////////////////////////////////// menu bar ////////////////////////////////////

    /**
     * Saves the main window's position, size and tree divider positions into the application
     * settings, then ends the program.
     */
    public static void exit()
    {
        CTraceUtils.trace(LOG_PRIORITY_INFO, true, "[actions       ]  ", "exiting...");
        final javax.swing.JFrame frame = StartupManager.getFrame();
        final com.zenrano.xcommon.CApplicationConfProperties conf = AppContext.settings;
        // Settings are saved only when the frame, the settings and the main window all exist. The
        // program exits either way.
        if (frame != null && conf != null && AppContext.mainFrame != null) {
            conf.setLastLocationX(frame.getX());
            conf.setLastLocationY(frame.getY());
            conf.setLastDimensionWidth(frame.getWidth());
            conf.setLastDimensionHeight(frame.getHeight());
            final MainFrame f = AppContext.mainFrame;
            // A divider is stored only for a tab that is present, so a missing tab keeps its
            // previously saved value.
            if (f.getSutSplitPane() != null) conf.setLastDividerLocationSut(f.getSutSplitPane().getDividerLocation());
            if (f.getRequirementSplitPane() != null) conf.setLastDividerLocationRequirement(f.getRequirementSplitPane().getDividerLocation());
            if (f.getSpecificationSplitPane() != null) conf.setLastDividerLocationSpecification(f.getSpecificationSplitPane().getDividerLocation());
            if (f.getTestSplitPane() != null) conf.setLastDividerLocationTest(f.getTestSplitPane().getDividerLocation());
            if (f.getCampaignSplitPane() != null) conf.setLastDividerLocationCampaign(f.getCampaignSplitPane().getDividerLocation());
            if (f.getDefectSplitPane() != null) conf.setLastDividerLocationDefect(f.getDefectSplitPane().getDividerLocation());
            if (f.getProjectSplitPane() != null) conf.setLastDividerLocationProject(f.getProjectSplitPane().getDividerLocation());
            if (f.getUserSplitPane() != null) conf.setLastDividerLocationUser(f.getUserSplitPane().getDividerLocation());
            if (f.getAgentSplitPane() != null) conf.setLastDividerLocationAgent(f.getAgentSplitPane().getDividerLocation());
            if (f.getDocumentSplitPane() != null) conf.setLastDividerLocationDocument(f.getDocumentSplitPane().getDividerLocation());
            if (f.getSqlReportSplitPane() != null) conf.setLastDividerLocationSqlReport(f.getSqlReportSplitPane().getDividerLocation());
            // Writes all the values set above at once, before System.exit ends the process.
            conf.saveProperties();
        }
        System.exit(0);
    }

    /** Closes the main window and shows the login screen again. */
    public static void logoff()
    {
        final javax.swing.JFrame frame = StartupManager.getFrame();
        if (frame != null) {
            frame.dispose();
        }
        final LoginScreen login = new LoginScreen();
        // The new login screen is registered with StartupManager before build runs.
        StartupManager.setLoginScreen(login);
        login.build();
    }

    public static void openSettings()
    {
        // Built by its own buildUi rather than through show(), so it is not in openDialogs.
        new AppSettingsDialog(MainFrame.class).buildUi();
    }

    public static void openInternationalizationSettings()
    {
        final CountryCalendarPanel p = new CountryCalendarPanel();
        show(p, p.getPanel(), AppContext.translator.getTerm("menu.settings.Internationalization"));
    }

    /** Purge of old data and inconsistencies. */
    public static void openPurgeScreen()
    {
        final PurgePanel p = new PurgePanel();
        show(p, p.getPanel(), AppContext.translator.getTerm("menu.tools.Purge"));
    }

    public static void disposePurgeScreen() { close(PurgePanel.class); }

    /**
     * Compares the database structure with the expected description; a mismatch is written to
     * xstudio_measured_integrity.dat and mailed by the check itself. The result is shown.
     */
    public static void checkDatabaseIntegrity()
    {
        // Only a result of exactly 1 counts as intact. Any other value shows the resolution text
        // as a warning.
        final boolean intact = DatabaseSetup.checkDatabaseIntegrity(null) == 1;
        JOptionPane.showMessageDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
            intact ? AppContext.translator.getTerm("menu.tools.Check_database_integrity") + ": OK"
                   : AppContext.translator.getTerm("error.resolution.Send_integrity_files"),
            AppContext.translator.getTerm("menu.tools.Check_database_integrity"),
            intact ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
    }

    /** Audit log: search of the change history by user (every known user) and action. */
    public static void searchAuditLog()
    {
        final SearchPanel p = new SearchPanel(objectList(AppContext.userNames));
        // Modeless, so the main window stays usable while searching. All known user names become
        // the user list of the search.
        show(p, p.getPanel(), AppContext.translator.getTerm("menu.tools.Audit_log"), false);
    }

    public static void showAboutBox()
    {
        final AboutFrame about = new AboutFrame();
        about.setLocationRelativeTo(StartupManager.getFrame());
        // The about box is a window of its own, placed over the main frame and not registered in
        // openDialogs.
        about.setVisible(true);
    }

    public static void openCsvImport()
    {
        final ImportCsvPanel p = new ImportCsvPanel();
        show(p, p.getPanel(), AppContext.translator.getTerm("menu.tools.Import_from_CSV"));
    }

    public static void openXmlImport()
    {
        final XmlImportPanel p = new XmlImportPanel();
        show(p, p.getPanel(), AppContext.translator.getTerm("menu.tools.Import_from_XML"));
    }

    /** CSV import: 10 tests, 11 testcases; runs in the background. Without a chosen file nothing is imported. */
    public static void importCsvFile(final short kind, final File file)
    {
        // A null file, as a cancelled chooser gives, imports nothing.
        if (file == null) {
            return;
        }
        final CThreadState state = new CThreadState("import", (short) 2);
        // Only kind 10 takes the flat import; any other kind, 11 included, uses the indented one.
        // The thread is started and not waited for.
        if (kind == 10) {
            new FlatCsvImportThread(state, file).start();
        } else {
            new IndentedCsvImportThread(state, file).start();
        }
    }

    /**
     * XML import: 1 requirements, 2 specifications, 3 tests; runs in the background. Without a
     * chosen file nothing is imported.
     */
    public static void importXmlFile(final short kind, final File file)
    {
        if (file == null) {
            return;
        }
        // The whole file is read as UTF-8 and parsed on the calling thread before any thread
        // starts; only the import itself runs in the background.
        final Node node = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(
            com.zenrano.xcommon.utils.CFileUtils.FileToString(file, "UTF-8")).getFirstChild();
        final CThreadState state = new CThreadState("import", (short) 2);
        // Kinds 1 and 2 pick their own threads. Any other value, 3 included, imports tests.
        if (kind == 1) {
            new ImportThread(state, node).start();
        } else if (kind == 2) {
            new SpecImportThread(state, node).start();
        } else {
            new XmlTestImportThread(state, node).start();
        }
    }

    /**
     * Context help of a toolbar: its own help text (the global toolbar's is the search help), else
     * the help of the current context.
     */
    public static void openDocumentation(final Object helpContext, final String helpText)
    {
        // helpText takes precedence. Without it the context's toString is used, and with neither
        // the dialog opens empty.
        final String text = helpText != null ? helpText : (helpContext == null ? "" : helpContext.toString());
        final HelpPanel p = new HelpPanel(text);
        show(p, p.getPanel(), AppContext.translator.getTerm("tooltip.help"), false);
    }

    /**
     * Counts toolbar actions made without a support licence; past the threshold the support
     * invitation is shown, once per run.
     */
    public static void checkUsageRate()
    {
        // Counted on every call, even after the invitation has been shown.
        usageCount++;
        if (!supportInvitationShown && usageCount >= SUPPORT_INVITATION_THRESHOLD) {
            // The flag is set before show, which blocks for a modal dialog, so calls made
            // meanwhile cannot open a second invitation. Calls 1 to 499 only count, call 500 opens
            // the dialog, and later calls only count.
            supportInvitationShown = true;
            final SupportPanel p = new SupportPanel();
            show(p, p.getPanel(), AppContext.translator.getTerm("label.Support"));
        }
    }

    //////////////////////////////////// schema and statistics ////////////////////////////////////

    /** Runs the schema update scripts of a version in the background and waits for them. */
    public static void runSchemaUpdate(final String[] queries, final int version)
    {
        final CThreadState state = new CThreadState("schema update " + version, (short) 2);
        new SchemaUpdateThread(state, queries, version).start();
        // The caller is blocked until the thread moves the state away from 2.
        waitWhileRunning(state);
    }

    /** Runs the data patch that follows the schema update of a version in the background and waits for it. */
    public static void runSchemaPatch(final int version)
    {
        final CThreadState state = new CThreadState("schema patch " + version, (short) 2);
        new PatchTask(state, version).start();
        waitWhileRunning(state);
    }

    /** Waits until a background job leaves the running state (2). */
    static void waitWhileRunning(final CThreadState state)
    {
        // wait has to be called while holding the state's monitor. The one-second timeout makes
        // the loop check the state again even if no notify arrives.
        synchronized (state) {
            while (state.getState() == 2) {
                try {
                    state.wait(1000);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, and the caller continues as if the job had
                    // finished.
                    return;
                }
            }
        }
    }

    /**
     * Idle-time statistics capture (StatisticsThread): every test category of the test tree, then
     * the defect snapshots of the integrated tracker's root or of each external tracker's project.
     */
    public static void updateStatistics()
    {
        // Without a main window or a loaded test tree, no statistics are captured.
        final BaseTreePanel tree = AppContext.mainFrame == null ? null : treeOf(AppContext.mainFrame.getTestTree());
        if (tree == null || tree.getRootNode() == null) {
            return;
        }
        final org.w3c.dom.Document categories = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc("<categories/>");
        // Breadth-first over the whole test tree: every node whose data has type 2 becomes a
        // category element with its id and name.
        final java.util.Enumeration nodes = tree.getRootNode().breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            final Object data = ((SearchTreeNode) nodes.nextElement()).getUserObject();
            if (data instanceof TreeNodeData && ((TreeNodeData) data).getType() == 2) {
                final org.w3c.dom.Element category = categories.createElement("category");
                category.setAttribute("id", "" + ((TreeNodeData) data).getId());
                category.setAttribute("name", ((TreeNodeData) data).getName());
                categories.getDocumentElement().appendChild(category);
            }
        }
        final Vector containers = new Vector();
        final BaseTreePanel defects = treeOf(AppContext.mainFrame.getDefectTree());
        // With integrated tracking, one empty container name is queued. Otherwise each top-level
        // node of the defect tree with type 2 adds its name.
        if (AppContext.bugTrackingType == IAgentConstantsBugTracking.BUGTRACKING_TYPE_INTEGRATED) {
            containers.add("");
        } else if (defects != null && defects.getRootNode() != null) {
            final java.util.Enumeration projects = defects.getRootNode().children();
            while (projects.hasMoreElements()) {
                final Object data = ((SearchTreeNode) projects.nextElement()).getUserObject();
                if (data instanceof TreeNodeData && ((TreeNodeData) data).getType() == 2) {
                    containers.add(((TreeNodeData) data).getName());
                }
            }
        }
        final CThreadState state = new CThreadState("statistics", (short) 2);
        // The container kind passed is 1 for integrated tracking and 3 otherwise. The caller
        // blocks until the statistics thread ends.
        new StatisticsThread(state, categories.getDocumentElement().getChildNodes(), AppContext.bugTrackingType == IAgentConstantsBugTracking.BUGTRACKING_TYPE_INTEGRATED ? (short) 1 : (short) 3, containers).start();
        waitWhileRunning(state);
    }

    /** Stores today's test and testcase counts of a category. */
    public static void updateCategoryStats(final String categoryId)
    {
        final Node stat = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(
            ServiceRegistry.getSessionManager().getTestStatisticsXml(categoryId)).getFirstChild();
        // values[i] is read from attribute names[i] of the stat element, so both arrays must keep
        // the order of the six insertCategoryStats arguments.
        final String[] values = new String[6];
        final String[] names = { "nbTests", "nbTestsDeveloped", "nbTestsAuthored", "nbTestcases", "nbTestcasesDeveloped", "nbTestcasesAuthored" };
        for (int i = 0; i < names.length; i++) {
            values[i] = com.zenrano.xcommon.CXmlDocumentFactory.getNodeStringValueFromXPath(stat, "stat/@" + names[i]);
        }
        // The date stored is today's, formatted by CCalendarUtils.
        ServiceRegistry.getUserGroupDao().insertCategoryStats(categoryId,
            com.zenrano.xcommon.utils.CCalendarUtils.calendarToString(java.util.Calendar.getInstance()),
            values[0], values[1], values[2], values[3], values[4], values[5]);
    }

    /**
     * Defect statistics snapshot of the integrated tracker (updateDefectStats) and of
     * an external tracker's project (updateFolderStats: the counts its engine gives for the kind).
     */
    public static void updateDefectStats(final short containerType, final short kind, final String container, final String date)
    {
        // For this method the counts are the user DAO's defect statistics XML for the container
        // type, kind and container.
        ServiceRegistry.getUserGroupDao().insertDefectFolderStats(containerType, kind, container, date,
            ServiceRegistry.getUserDao().getDefectStatXml(containerType, kind, container));
    }

    public static void updateFolderStats(final short containerType, final short kind, final String container, final String date)
    {
        // Same insert as updateDefectStats, but the counts come from the SQL DAO's text for the
        // kind and container.
        ServiceRegistry.getUserGroupDao().insertDefectFolderStats(containerType, kind, container, date,
            ServiceRegistry.getSqlDao().getTermText(kind, container));
    }

    public static void updateSprintVelocity(final String sprintId, final String date)
    {
        ServiceRegistry.getUserGroupDao().insertSprintStats(sprintId, date, ServiceRegistry.getUserDao().getSprintStatXml(sprintId));
    }

    //////////////////////////////////// searches (the five search buttons of the root panels) ////////////////////////////////////

    /** Custom fields of an item type (source type), as the search panels' custom field box reads them: object elements with type name, id and name. */
    static Node customFields(final short type)
    {
        // Parsed from the DAO's XML for the type, and the document's first child is returned.
        return com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCustomFields(type)).getFirstChild();
    }

    /** List of objects (id and name attributes) that the search panels offer as check boxes. */
    static Node objectList(final java.util.Map idsToNames)
    {
        final StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");
        // A null map gives an empty list. Ids are written as they are and names are escaped for
        // the attribute: {3 -> Ann} gives <list><object id="3" name="Ann"/></list>.
        if (idsToNames != null) {
            for (final java.util.Iterator ids = idsToNames.keySet().iterator(); ids.hasNext();) {
                final Object id = ids.next();
                xml.append("<object id=\"").append(id).append("\" name=\"")
                    .append(com.zenrano.xcommon.utils.CTextUtils.escapeAttributeString("" + idsToNames.get(id))).append("\"/>");
            }
        }
        return com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(xml.append("</list>").toString()).getFirstChild();
    }

    /** SUTs of the SUT tree, by id. */
    static java.util.Map sutNames()
    {
        // A TreeMap keyed by Integer keeps the SUTs sorted by id. A SUT found twice in the tree
        // keeps a single entry.
        final java.util.Map suts = new java.util.TreeMap();
        final BaseTreePanel tree = AppContext.mainFrame == null ? null : treeOf(AppContext.mainFrame.getSutTree());
        if (tree != null && tree.getRootNode() != null) {
            for (final java.util.Enumeration nodes = tree.getRootNode().breadthFirstEnumeration(); nodes.hasMoreElements();) {
                final Object data = ((SearchTreeNode) nodes.nextElement()).getUserObject();
                if (data instanceof TreeNodeData && ((TreeNodeData) data).getType() == 11) {
                    suts.put(Integer.valueOf(((TreeNodeData) data).getId()), ((TreeNodeData) data).getName());
                }
            }
        }
        return suts;
    }

    /** Requirement status and priority names, codes 10, 20 and 30. */
    static Vector requirementNames(final boolean statuses)
    {
        final Vector names = new Vector();
        // code takes 10, 20 and 30, so exactly three names come back, in that order.
        for (short code = 10; code <= 30; code += 10) {
            names.add(statuses ? RequirementCodes.getStatusName(code) : RequirementCodes.getPriorityName(code));
        }
        return names;
    }

    /** Requirement search. */
    public static void showRequirementSearchDialog(final Object root)
    {
        final RequirementSearchPanel p = new RequirementSearchPanel((BaseNodePanel) root, requirementNames(true), requirementNames(false), customFields((short) 4));
        show(p, p.getPanel(), title("search", "element.requirements"), false);
    }

    /** Specification search (specifications share the requirement statuses and priorities). */
    public static void showSpecificationSearchDialog(final Object root)
    {
        final SpecificationSearchPanel p = new SpecificationSearchPanel((BaseNodePanel) root, requirementNames(true), requirementNames(false), customFields((short) 5));
        show(p, p.getPanel(), title("search", "element.specifications"), false);
    }

    /** Task search. */
    public static void showTaskSearchDialog(final Object root)
    {
        final TaskSearchPanel p = new TaskSearchPanel((BaseNodePanel) root, customFields((short) 27));
        show(p, p.getPanel(), title("search", "element.tasks"), false);
    }

    /** Test search. */
    public static void showTestSearchDialog(final Object root)
    {
        final TestSearchPanel p = new TestSearchPanel((BaseNodePanel) root, customFields((short) 7));
        show(p, p.getPanel(), title("search", "element.tests"), false);
    }

    /** Defect search: reporters and assignees among the users, found-in and fixed-in among the SUTs. */
    public static void showDefectSearchDialog(final Object root)
    {
        // The same user list serves as both reporter and assignee choices, and the same SUT list
        // as both found-in and fixed-in.
        final Node users = objectList(AppContext.userNames);
        final Node suts = objectList(sutNames());
        final DefectSearchPanel p = new DefectSearchPanel((BaseNodePanel) root, users, users, suts, suts,
            btdNames(BtdValueMappings.openStatusChoices(), BtdValueMappings.closedStatusChoices(), 0),
            btdNames(BtdValueMappings.lowSeverityChoices(), BtdValueMappings.highSeverityChoices(), 1),
            btdNames(BtdValueMappings.highPriorityChoices(), BtdValueMappings.lowPriorityChoices(), 2), customFields((short) 10));
        show(p, p.getPanel(), title("search", "element.defects"), false);
    }

    /** Names of the integrated tracker's status (0), severity (1) or priority (2) codes, in order. */
    private static Vector btdNames(final Vector codes, final Vector moreCodes, final int kind)
    {
        final Vector names = new Vector();
        // The second list is appended to the first, so the names come in the order of the first
        // list and then the second. Each code is a String parsed as a short.
        codes.addAll(moreCodes);
        for (Object c : codes) {
            final short code = Short.parseShort((String) c);
            names.add(kind == 0 ? BtdValueMappings.statusName(code)
                : kind == 1 ? BtdValueMappings.severityName(code) : BtdValueMappings.priorityName(code));
        }
        return names;
    }

    //////////////////////////////////// campaign sessions and execution ////////////////////////////////////

    /** Runs a test now (the run dialog creates its campaign and session). */
    public static void showRunTestDialog(final Object test)
    {
        final RunTestPanel p = new RunTestPanel((ItemDetailsView) test);
        show(p, p.getPanel(), AppContext.translator.getTerm("tooltip.start"));
    }

    /** Starts a campaign session from this client and follows its progress. */
    public static void startCampaignSession(final Object sessionPanel)
    {
        final SessionDetailsPanel panel = (SessionDetailsPanel) sessionPanel;
        final Integer id = Integer.valueOf(panel.getObjectId());
        final NodeViewController running = (NodeViewController) runningSessions.get(id);
        // A session already registered here and not read-only is refreshed, which resumes it. A
        // read-only one falls through and is replaced by a new run below.
        if (running != null && !running.isReadOnly()) {
            // Started here already: a paused run is resumed.
            running.refresh();
            return;
        }
        // Only a session unknown here and stored with status 3 is resumed through its status. Any
        // other status starts a local run.
        if (running == null && ServiceRegistry.getUserDao().getSessionStatus("" + id).equals("3")) {
            // Paused while it runs elsewhere: the agents running it resume on status 2.
            ServiceRegistry.getRoleDao().setCampaignSessionStatus(panel.getObjectId(), (short) 2);
            AppContext.mainFrame.reloadCampaignTree();
            return;
        }
        final SingleCategoryGlobalSession session = new SingleCategoryGlobalSession(panel.getObjectId(), panel.getCategories(), panel.getConfigItems(),
            true, false, AppContext.codebase, AppContext.localAgentId);
        // Registered under the same key in both tables before anything runs, so sessionOf and
        // findRefresher see the run at once.
        runningSessions.put(id, session);
        sessionPanels.put(id, panel);
        // Status 5 is written before refresh. AutoRefresher and ExecutionProgress then follow the
        // run in the background.
        ServiceRegistry.getRoleDao().setCampaignSessionStatus(panel.getObjectId(), (short) 5);
        session.refresh();
        new AutoRefresher(session).execute();
        new ExecutionProgress(session, panel).start();
        AppContext.mainFrame.reloadCampaignTree();
    }

    /** Session run here, or null when it runs elsewhere. */
    static NodeViewController sessionOf(final Object sessionPanel)
    {
        // Null for a session not started from this client, or one whose run has ended.
        return (NodeViewController) runningSessions.get(Integer.valueOf(((SessionDetailsPanel) sessionPanel).getObjectId()));
    }

    /** Pauses a session: the local run, or through its status for the agents running it. */
    public static void pauseCampaign(final Object sessionPanel)
    {
        final NodeViewController session = sessionOf(sessionPanel);
        // A local run is paused through clearNodes. A remote one is paused only when its status is
        // 2, which becomes 3. Any other status leaves the database untouched, but the tree is
        // reloaded anyway.
        if (session != null) {
            session.clearNodes();
        } else if (ServiceRegistry.getUserDao().getSessionStatus("" + ((SessionDetailsPanel) sessionPanel).getObjectId()).equals("2")) {
            ServiceRegistry.getRoleDao().setCampaignSessionStatus(((SessionDetailsPanel) sessionPanel).getObjectId(), (short) 3);
        }
        AppContext.mainFrame.reloadCampaignTree();
    }

    /** Stops a session: the local run, or through their own status for the agents running it. */
    public static void stopCampaign(final Object sessionPanel)
    {
        final NodeViewController session = sessionOf(sessionPanel);
        if (session != null) {
            // The local run is stopped through reload and dropped from both tables, so a later
            // Start creates a new run.
            session.reload();
            runningSessions.remove(Integer.valueOf(((SessionDetailsPanel) sessionPanel).getObjectId()));
            sessionPanels.remove(Integer.valueOf(((SessionDetailsPanel) sessionPanel).getObjectId()));
        } else {
            // the agents running it end it on their status 10; with none running it, it ends here
            final int id = ((SessionDetailsPanel) sessionPanel).getObjectId();
            final org.w3c.dom.NodeList agents = com.zenrano.xcommon.CXmlDocumentFactory.getNodeObjListFromXPath(com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(
                ServiceRegistry.getUserDao().getSessionAgents("" + id)).getFirstChild(), "agent");
            boolean running = false;
            for (int i = 0; i < agents.getLength(); i++) {
                final String agent = agents.item(i).getAttributes().getNamedItem("id").getNodeValue();
                // Every agent whose status for this session is 1 is set to 10. With agent A at 1
                // and agent B at 4, only A is told to stop.
                if (ServiceRegistry.getUserDao().getAgentStatus("" + id, agent).equals("1")) {
                    ServiceRegistry.getRoleDao().setCampaignSessionAgentStatus(id, agent, (short) 10);
                    running = true;
                }
            }
            // When no agent was at status 1, none was set to 10, so the session itself is set to
            // 4.
            if (!running) {
                ServiceRegistry.getRoleDao().setCampaignSessionStatus(id, (short) 4);
            }
        }
        AppContext.mainFrame.reloadCampaignTree();
    }

    /**
     * Real-time details toggle on: the details window of a session run from this client. A
     * session run elsewhere has none here, so the toggle is cleared again.
     */
    public static void showRealTimeDetails(final Object sessionPanel)
    {
        final SessionDetailsPanel panel = (SessionDetailsPanel) sessionPanel;
        final NodeViewController session = sessionOf(sessionPanel);
        if (session == null) {
            // The toggle is cleared so that it does not stay on without a window.
            panel.getToolbar().getGridToggle().setSelected(false);
            return;
        }
        // The third argument is true only while the session's status code is 2.
        final CampaignDetailsPanel p = new CampaignDetailsPanel(session, panel, session.getStatusCode() == 2);
        // Stored by session id so that closeRealTimeDetails and getChartSource can find this
        // panel's dialog.
        detailsPanels.put(Integer.valueOf(panel.getObjectId()), p);
        show(p, p.getPanel(), AppContext.translator.getTerm("tooltip.details"), false);
    }

    /** Real-time details toggle off: closes the details window. */
    public static void closeRealTimeDetails(final Object sessionPanel)
    {
        // The details are removed from the table first, then the dialog is found by panel
        // identity, newest first. A session without details gives null, which matches no entry, so
        // nothing closes.
        final Object details = detailsPanels.remove(Integer.valueOf(((SessionDetailsPanel) sessionPanel).getObjectId()));
        for (int i = openDialogs.size() - 1; i >= 0; i--) {
            final Object[] entry = (Object[]) openDialogs.get(i);
            if (entry[2] == details) {
                openDialogs.remove(i);
                ((JDialog) entry[1]).dispose();
                return;
            }
        }
    }

    /**
     * Real-time details whose charts go into the session report: the open window, else details
     * built for a session run from this client, else for the stored session (not started).
     */
    public static CampaignDetailsPanel getChartSource(final Object sessionPanel)
    {
        for (int i = openDialogs.size() - 1; i >= 0; i--) {
            final Object[] entry = (Object[]) openDialogs.get(i);
            // Only an open dialog whose panel is the one registered for this session counts.
            // Details whose window was closed are built anew below.
            if (entry[2] instanceof CampaignDetailsPanel && entry[2] == detailsPanels.get(Integer.valueOf(((SessionDetailsPanel) sessionPanel).getObjectId()))) {
                return (CampaignDetailsPanel) entry[2];
            }
        }
        final NodeViewController session = sessionOf(sessionPanel);
        final SessionDetailsPanel panel = (SessionDetailsPanel) sessionPanel;
        // New details are built on the local session if it runs here. Otherwise they use a fresh
        // session object, built as in startCampaignSession but with its first boolean false, and
        // neither registered nor refreshed here.
        return new CampaignDetailsPanel(session != null ? session : new SingleCategoryGlobalSession(panel.getObjectId(), panel.getCategories(), panel.getConfigItems(),
            false, false, AppContext.codebase, AppContext.localAgentId), panel, false);
    }

    /** A session run from this client has ended: later panels of it build their own toolbar and progress bar, and a new Start runs it anew. */
    public static void sessionRunEnded(final int sessionId)
    {
        // Both tables are cleared together, matching how startCampaignSession filled them.
        runningSessions.remove(Integer.valueOf(sessionId));
        sessionPanels.remove(Integer.valueOf(sessionId));
    }

    /**
     * Panel whose progress bar and toolbar follow the session of a tree node run from this
     * client until its run ends, so a new panel for that node shows the same ones; null otherwise.
     */
    public static SessionDetailsPanel findRefresher(final Object treeNode)
    {
        final Object data = ((javax.swing.tree.DefaultMutableTreeNode) treeNode).getUserObject();
        // Only nodes carrying a TreeNodeData are looked up, and their id is used as the session
        // id.
        return data instanceof TreeNodeData ? (SessionDetailsPanel) sessionPanels.get(Integer.valueOf(((TreeNodeData) data).getId())) : null;
    }

    /** Exports the session for a third-party script: runs the configured script with the session id and destination folder. */
    public static void exportSessionForThirdParty(final Object sessionPanel)
    {
        final com.zenrano.xcommon.CApplicationConfProperties conf = AppContext.settings;
        // The script path, the session id and the destination folder are passed as three separate
        // arguments.
        final String[] command = { conf.getBatchFailedTestXmlExportScriptPath(), "" + ((SessionDetailsPanel) sessionPanel).getObjectId(),
            conf.getBatchFailedTestXmlExportDestinationFolder() };
        try {
            // The script's output goes to this process's console, and the call does not wait for
            // the script to end.
            new ProcessBuilder(command).inheritIO().start();
        } catch (java.io.IOException e) {
            CUtils.showErrorMessage(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                AppContext.translator.getTerm("tooltip.item._export", "label.the_session_for_scripting"), e.getMessage(), "", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Creates defects: during an exploratory session, one linked to it; from a session's results,
     * for the selected failed testcases.
     */
    public static void createBugsFromPanel(final Object results)
    {
        // Exploratory runs are checked first; any other results object must be an
        // AgentDispatchPanel.
        if (results instanceof RunExploratorySessionPanel) {
            final RunExploratorySessionPanel session = (RunExploratorySessionPanel) results;
            final CreateExploratorySessionDefectPanel p = new CreateExploratorySessionDefectPanel(session, session.getSessionId(), session.getSessionIndex());
            show(p, p.getPanel(), AppContext.translator.getTerm("tooltip.create_bugs"));
            return;
        }
        final AgentDispatchPanel panel = (AgentDispatchPanel) results;
        // the tests selected in the results tree, the session's SUT and the session
        final Vector tests = new Vector();
        // Each selected node's TreeNodeData id is collected. The session's SUT id is read by the
        // panel's context id and parsed as an int.
        for (Object node : panel.getTree().getSelectedNodes()) tests.add(((TreeNodeData) ((SearchTreeNode) node).getUserObject()).getId());
        final CreateCampaignSessionDefectPanel p = new CreateCampaignSessionDefectPanel(panel, tests, Integer.parseInt(ServiceRegistry.getUserDao().getSessionSutId("" + panel.getContextId())),
            panel.getContextId(), panel.getSelectedAgent(), panel.getSelectedInstance());
        show(p, p.getPanel(), AppContext.translator.getTerm("tooltip.create_bugs"));
    }

    /** Same, from the message view of a result: the session results it belongs to. */
    public static void createBugsFromView(final Object messages)
    {
        // The message view hands over its parent listener, which must be one of the two results
        // types that createBugsFromPanel handles.
        createBugsFromPanel(((MessageDetailPanel) messages).getParentListener());
    }

    /** Links existing defects: to the exploratory session being run, or to the selected results of a session. */
    public static void linkBugsFromPanel(final Object results)
    {
        if (results instanceof RunExploratorySessionPanel) {
            final DefectChooserPanel p = new DefectChooserPanel((RunExploratorySessionPanel) results);
            show(p, p.getPanel(), AppContext.translator.getTerm("tooltip.link_to_bugs"));
            return;
        }
        final DefectLinkPanel p = new DefectLinkPanel((AgentDispatchPanel) results);
        show(p, p.getPanel(), AppContext.translator.getTerm("tooltip.link_to_bugs"));
    }

    public static void linkBugsFromView(final Object messages)
    {
        linkBugsFromPanel(((MessageDetailPanel) messages).getParentListener());
    }

    /** Defect from a manual test run: the full form with integrated defect tracking, else the external tracker's id. */
    public static void showCreateDefectFromManualLauncher(final int testcaseId, final int sutId, final int sessionId, final int instanceId)
    {
        // Only integrated tracking gets the full form; every other tracking type gets the generic
        // one.
        if (AppContext.bugTrackingType == IAgentConstantsBugTracking.BUGTRACKING_TYPE_INTEGRATED) {
            final CreateDefectPanel p = new CreateDefectPanel(testcaseId, sutId, sessionId, instanceId);
            show(p, p.getPanel(), title("create", "element.defect"));
        } else {
            final CreateManualRunGenericDefectPanel p = new CreateManualRunGenericDefectPanel(testcaseId, sutId, sessionId, instanceId);
            show(p, p.getPanel(), title("create", "element.defect"));
        }
    }

    public static void showLinkDefectFromManualLauncher(final int testcaseId, final int sutId, final int sessionId, final int instanceId)
    {
        final ManualRunDefectLinkPanel p = new ManualRunDefectLinkPanel(testcaseId, sutId, sessionId, instanceId);
        show(p, p.getPanel(), AppContext.translator.getTerm("tooltip.link_to_bugs"));
    }

    public static void showRunSqlReportDialog(final Object report)
    {
        final SqlReportPanel p = new SqlReportPanel((ItemDetailsPanel) report);
        show(p, p.getPanel(), AppContext.translator.getTerm("tooltip.start"));
    }

    public static void showRunExploratorySessionDialog(final Object session)
    {
        final RunExploratorySessionPanel p = new RunExploratorySessionPanel((ExploratorySessionTabsPanel) session);
        show(p, p.getPanel(), AppContext.translator.getTerm("tooltip.start"), false);
    }

    /** Ends an exploratory session (status 4, terminated). */
    public static void stopExploratorySession(final Object session)
    {
        // An update count of zero or less is reported as an SQL error. The run dialog is closed
        // and the campaign tree reloaded either way.
        if (ServiceRegistry.getRoleDao().setExploratorySessionStatus(itemIdOf(session), (short) 4) <= 0) {
            showSqlError();
        }
        close(RunExploratorySessionPanel.class);
        AppContext.mainFrame.reloadCampaignTree();
    }

    //////////////////////////////////// campaign test order, dependencies ////////////////////////////////////

    public static void moveRowToBegin(final Object order) { ((TestOrderPanel) order).moveToTop(); }
    /**
     * The row moves are delegated to the test order panel, which holds the selected row.
     */
    public static void moveRowUp(final Object order) { ((TestOrderPanel) order).moveUp(); }
    public static void moveRowDown(final Object order) { ((TestOrderPanel) order).moveDown(); }
    public static void moveRowToEnd(final Object order) { ((TestOrderPanel) order).moveToBottom(); }

    /** Graph of all test dependencies, with the tests that form cycles. */
    public static TestDependenciesPanel buildDependencyGraph(final boolean cyclic)
    {
        // Both documents are parsed from the DAO's XML. The cycle search reads them before the
        // panel is built with the ids of the tests in cycles.
        final Node dependencies = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getDependenciesXml()).getFirstChild();
        final Node tests = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestsXml()).getFirstChild();
        final Vector cycles = new DependencyGraph(dependencies, tests).findCycleVertexIds();
        return new TestDependenciesPanel(dependencies, tests, cycles, cyclic);
    }

    public static void showDependencyGraph(final boolean cyclic)
    {
        final TestDependenciesPanel p = buildDependencyGraph(cyclic);
        // Opens modeless, and the cyclic flag goes to the panel unchanged.
        show(p, p.getPanel(), AppContext.translator.getTerm("tooltip.full_dependencies"), false);
    }

    //////////////////////////////////// attachments ////////////////////////////////////

    static File chooseFile()
    {
        final JFileChooser chooser = new JFileChooser();
        // Starts in the last directory used. A cancelled dialog returns null and keeps that
        // directory.
        chooser.setCurrentDirectory(AppContext.lastDirectory);
        if (chooser.showOpenDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow()) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        // The chosen file's parent folder becomes the starting folder of the next chooser.
        AppContext.lastDirectory = chooser.getSelectedFile().getParentFile();
        return chooser.getSelectedFile();
    }

    public static void chooseAttachmentForTarget(final Object attachments)
    {
        final File file = chooseFile();
        // Nothing is attached when the chooser is cancelled.
        if (file != null) {
            ((AttachmentPanel) attachments).attachFile(file);
        }
    }

    /** Uploads a document into the folder shown by a folder panel of the document tree. */
    public static void chooseAttachmentFile(final Object folder)
    {
        final File file = chooseFile();
        if (file != null) {
            ((ItemPanel) folder).attachFile(file);
        }
    }

    /** Revisions of an attachment: revision, date, size and author of each. */
    public static void showAttachmentRevisions(final AttachmentPanel attachments, final Node revisions)
    {
        final AttachmentRevisionsPanel p = new AttachmentRevisionsPanel(attachments, revisions);
        show(p, p.getPanel(), title("open", "element.attachment"));
    }

    //////////////////////////////////// copy engine failures ////////////////////////////////////

    static void importFailed(final String element)
    {
        // Uses the SQL error title and resolution. The content names the failed copy, for example
        // tooltip.item._copy with element.test.
        CUtils.showErrorMessage(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
            AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("tooltip.item._copy", element),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Each copy failure handler here differs only in the element key it passes.
     */
    public static void onSutImportFailed() { importFailed("element.sut"); }
    public static void onRequirementImportFailed() { importFailed("element.requirement"); }
    public static void onSpecificationImportFailed() { importFailed("element.specification"); }
    public static void onTestImportFailed() { importFailed("element.test"); }
    public static void onTestCaseImportFailed() { importFailed("element.testcase"); }
    public static void onCampaignImportFailed() { importFailed("element.campaign"); }
    public static void onSessionImportFailed() { importFailed("element.campaign_session"); }
}
