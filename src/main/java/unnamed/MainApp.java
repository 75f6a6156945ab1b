/*
 * Starts the agent application as a fixed chain of calls. main records the environment and loads
 * the application and bug-tracking configuration into AppContext: from the codebase URL in JNLP
 * mode, from local files otherwise. It then builds the mailer and calls createAndShowGUI, which
 * applies the skin, shows a splash screen and runs checkApplicationSettings. That check connects
 * the main database and either stops, opens the settings dialog or goes on to
 * checkBugTrackingSettings, which sets the bug-tracking flag and queues a loader on the event
 * thread. loadApplication resolves the agent id and builds the main frame, while the splash screen
 * and settings dialog are static state shared across these steps.
 */
package unnamed;

import com.zenrano.xcommon.CApplicationConfProperties;
import com.zenrano.xcommon.CBugTrackingConfProperties;
import com.zenrano.xcommon.CLocalization;
import com.zenrano.xcommon.CMailFactory;
import com.zenrano.xcommon.CNetworkInfo;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public abstract class MainApp implements IConstants, IConstantsStyle,
		IConstantsThread, DisplayLevelsConstants, GenerateTestPanelContract {

	/**
	 * Set by createAndShowGUI, then disposed and cleared by checkApplicationSettings.
	 */
	public static SplashScreen splashScreen;
	/**
	 * Created only when a connection check returns STATUS_ABORT and no dialog exists yet. It is
	 * disposed and set to null on the OK path and on bug-tracking errors, so a later check can
	 * build a fresh one.
	 */
	public static AppSettingsDialog applicationSettingsScreen;

	/**
	 * Set by loadApplication. setRootFrame can replace it, while glassPane and windowManager stay
	 * bound to the frame built there.
	 */
	private static JFrame rootFrame;
	private static Component glassPane;
	private static AgentMainFrame windowManager;

	// ----------------------------------------------------------------
	// load GUI
	// ----------------------------------------------------------------

	/** System look and feel with the product colours, fonts and borders; shared with the client. */
	static void applySkin() {
		// set system skin
		try {
			// All settings below share one try block, so an exception at any step skips the
			// remaining overrides and is dropped silently. The look and feel is installed first,
			// and each UIManager.put then overrides its default for a single key.
			CTraceUtils.trace((short) 3, true, "[main          ]  ", "setting skin...");
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			// override background color
			UIManager.put(
					"Panel.background",
					COLOR_PANEL_BACKGROUND);
			UIManager.put(
					"ToolBar.background",
					COLOR_PANEL_BACKGROUND);
			UIManager.put(
					"Button.background",
					COLOR_PANEL_BACKGROUND);
			UIManager.put(
					"Label.background",
					COLOR_PANEL_BACKGROUND);
			UIManager.put(
					"Menu.background",
					COLOR_PANEL_BACKGROUND);
			UIManager.put(
					"SplitPane.background",
					COLOR_PANEL_BACKGROUND);
			UIManager.put("SplitPaneDivider.draggingColor",
					COLOR_PANEL_BACKGROUND);
			UIManager.put(
					"TabbedPane.selectedHighlight",
					COLOR_PANEL_BACKGROUND);
			UIManager.put(
					"TabbedPane.highlight",
					COLOR_PANEL_BACKGROUND);
			UIManager.put(
					"TabbedPane.background",
					COLOR_PANEL_BACKGROUND);
			UIManager.put("Table.selectionBackground",
					COLOR_MEDIUM_ORANGE);

			// override foreground color
			UIManager.put(
					"Panel.foreground",
					COLOR_VERY_DARK_BLUE);
			UIManager.put(
					"TableHeader.foreground",
					COLOR_VERY_DARK_BLUE);
			UIManager.put(
					"TitledBorder.titleColor",
					COLOR_VERY_DARK_BLUE);

			// hide progress bar
			UIManager.put("ProgressBar.selectionBackground",
					COLOR_EXTREMELY_DARK_GREY);
			UIManager.put("ProgressBar.selectionForeground",
					COLOR_EXTREMELY_DARK_GREY);

			// hide borders
			UIManager.put("SplitPane.border",
					BorderFactory.createEmptyBorder());
			UIManager.put("SplitPaneDivider.border",
					BorderFactory.createEmptyBorder());
			// Matte insets of top 0, left 0, bottom 1 and right 1 draw only a bottom line and a
			// right line on each header cell.
			UIManager.put("TableHeader.cellBorder",
					BorderFactory.createMatteBorder(0, 0, 1, 1,
							COLOR_DARK_GREY));

			// override font
			UIManager.put("Panel.font",
					FONT_SMALL_PLAIN);
			UIManager.put("ToolBar.font",
					FONT_SMALL_PLAIN);
			UIManager.put("TabbedPane.font",
					FONT_SMALL_PLAIN);
			UIManager.put("Button.font",
					FONT_SMALL_PLAIN);
			UIManager.put("ToolTip.font",
					FONT_SMALL_PLAIN);
			UIManager.put("TableHeader.font",
					FONT_SMALL_PLAIN);
			UIManager.put("Menu.font",
					FONT_NORMAL_PLAIN);
			UIManager.put("TitledBorder.font",
					FONT_NORMAL_PLAIN);

			// UIDefaults reads the ClassLoader entry when loading UI delegate classes, so
			// delegates are looked up through the loader that loaded MainApp.
			UIManager.getLookAndFeelDefaults().put("ClassLoader",
					MainApp.class.getClassLoader());
		}

		catch (Exception e) {
		}
	}

	/**
	 * The skin is applied before the splash screen is built, so the splash already uses it;
	 * checkApplicationSettings disposes the splash once the database check returns.
	 */
	protected static void createAndShowGUI() {
		applySkin();

		CTraceUtils.trace((short) 3, true, "[main          ]  ", "building splash screen...");
		splashScreen = new SplashScreen();
		splashScreen.show();
		IconLoader.loadIcons();

		CTraceUtils.trace((short) 3, true, "[main          ]  ", ">>> checking application settings...");
		checkApplicationSettings();
	}

	// ----------------------------------------------------------------
	// check configuration before loading the application
	// ----------------------------------------------------------------

	public static void checkApplicationSettings() {
		// The status picks the path: STATUS_ERROR stops startup, STATUS_ABORT shows the settings
		// dialog and STATUS_OK continues. Any other value only disposes the splash.
		short status = DatabaseSetup.connectMainDatabase();

		// The splash is closed before any branch runs, so it is gone even when startup stops on an
		// error.
		if (splashScreen != null) {
			splashScreen.getWindow().dispose();
			splashScreen = null;
		}

		// case 1: an error occurred
		if (status == DatabaseSetup.STATUS_ERROR) {
			return;
		}

		// case 2: the connection parameters will be checked
		if (status == DatabaseSetup.STATUS_ABORT) {
			// create dialogue box to set application settings
			if (applicationSettingsScreen == null) {
				// If a dialog already exists, it stays open and this call does nothing more.
				CTraceUtils.trace((short) 3, true, "[main          ]  ", "building application settings screen...");
				applicationSettingsScreen = new AppSettingsDialog(MainApp.class);
				applicationSettingsScreen.buildUi();
			}

		}

		// case 3: the connection was OK
		else if (status == DatabaseSetup.STATUS_OK) {
			// check patching
			if (applicationSettingsScreen != null) {
				// Patches are applied only when a settings dialog is held, as after an earlier
				// STATUS_ABORT built one.
				applicationSettingsScreen.applyPatches();
			}

			// dispose:
			if (applicationSettingsScreen != null) {
				applicationSettingsScreen.getDialog().dispose();
				applicationSettingsScreen = null;
			}

			// load application
			CTraceUtils.trace((short) 3, true, "[main          ]  ", ">>> checking bug-tracking settings...");
			checkBugTrackingSettings();
		}
	}

	public static void checkBugTrackingSettings() {
		// Unlike the main database, a failed bug-tracking connection does not stop startup; the
		// application is still loaded, with bug tracking turned off.
		short status = DatabaseSetup.connectBugTrackingDatabase();

		// case 1: an error occurred
		if (status == DatabaseSetup.STATUS_ERROR) {
			// dispose:
			if (applicationSettingsScreen != null) {
				applicationSettingsScreen.getDialog().dispose();
				applicationSettingsScreen = null;
			}

			AppContext.bugTrackingEnabled = false;

			// load application
			CTraceUtils.trace((short) 3, true, "[main          ]  ", "------------------------------------------------------------");
			CTraceUtils.trace((short) 3, true, "[main          ]  ", "Create the GUI and run the swing application in the EDT");
			CTraceUtils.trace((short) 3, true, "[main          ]  ", "------------------------------------------------------------");
			// invokeLater queues the loader on the event dispatch thread instead of building Swing
			// components on the calling thread.
			SwingUtilities.invokeLater(new ApplicationLoader());
		}

		// case 2: the connection parameters will be checked
		else if (status == DatabaseSetup.STATUS_ABORT) {
			// create dialogue box to set application settings
			if (applicationSettingsScreen == null) {
				CTraceUtils.trace((short) 3, true, "[main          ]  ", "building bug-tracking settings screen...");
				applicationSettingsScreen = new AppSettingsDialog(MainApp.class);
				applicationSettingsScreen.buildUi();
			}

		}

		// case 3: the connection was OK
		else {
			// dispose:
			if (applicationSettingsScreen != null) {
				// Any status other than STATUS_ERROR or STATUS_ABORT counts as success here,
				// whereas checkApplicationSettings tests STATUS_OK explicitly.
				applicationSettingsScreen.getDialog().dispose();
				applicationSettingsScreen = null;
			}

			// The match ignores case, so a selection of none or NONE also disables bug tracking;
			// any other value enables it.
			if (AppContext.bugTrackingConfProperties.getBugTrackingSelection()
					.equalsIgnoreCase("None")) {
				AppContext.bugTrackingEnabled = false;
			} else {
				AppContext.bugTrackingEnabled = true;
			}

			// load application
			CTraceUtils.trace((short) 3, true, "[main          ]  ", "------------------------------------------------------------");
			CTraceUtils.trace((short) 3, true, "[main          ]  ", "Create the GUI and run the swing application in the EDT");
			CTraceUtils.trace((short) 3, true, "[main          ]  ", "------------------------------------------------------------");
			SwingUtilities.invokeLater(new ApplicationLoader2());
		}
	}

	// ----------------------------------------------------------------
	// build application
	// ----------------------------------------------------------------

	public static void loadApplication() {
		// With a non-empty session label, the agent is looked up and, if needed, created under
		// that alias; otherwise the local agent is used. On both paths an empty id from the lookup
		// means not found and triggers creation.
		String agentId = null;

		if ((SessionState.sessionLabel != null)
				&& (SessionState.sessionLabel.length() > 0)) {
			CTraceUtils.trace((short) 3, true, "[main          ]  ", ">>> Checking if the aliased agent already exists in the DB...");
			agentId = AppUtilities.findAliasAgentId(SessionState.sessionLabel);

			if (agentId.length() <= 0) {
				CTraceUtils.trace((short) 3, true, "[main          ]  ", "Creating current agent id...");
				agentId = AppUtilities
						.createAgent(SessionState.sessionLabel);
			}
		} else {
			CTraceUtils.trace((short) 3, true, "[main          ]  ", ">>> Checking if the current agent already exists in the DB...");
			agentId = AppUtilities.findLocalAgentId();

			if (agentId.length() <= 0) {
				CTraceUtils.trace((short) 3, true, "[main          ]  ", "Creating current agent id...");
				agentId = AppUtilities.createLocalAgent();
			}
		}

		// The resolved id becomes the session token before the frame is built.
		SessionState.sessionToken = agentId;

		CTraceUtils.trace((short) 3, true, "[main          ]  ", "Current agent id: " + agentId);

		// create frame
		String title = (SessionState.sessionFlags == 1) ? "XAgent v1.9"
				: "XSubAgent v1.9";
		// For example, with sessionFlags 1 and the label qa, the title gains the suffix - alias
		// "qa"; a null or empty label keeps the base title.
		if ((SessionState.sessionLabel != null)
				&& (SessionState.sessionLabel.length() > 0)) {
			title += " - alias \"" + SessionState.sessionLabel + "\"";
		}

		rootFrame = new JFrame(title);

		// create glass pane to disable container
		glassPane = rootFrame.getGlassPane();
		// The glass pane carries a wait cursor and a mouse listener. Once it is made visible
		// through getGlassPane, it receives the mouse events meant for the content below.
		glassPane.setCursor(Cursor
				.getPredefinedCursor(Cursor.WAIT_CURSOR));
		glassPane.addMouseListener(new NoOpMouseAdapter());

		// create root panel
		Container contentPane = rootFrame.getContentPane();

		// set window manager
		windowManager = new AgentMainFrame(contentPane);

		// A failure while building the GUI is only printed; the frame is still registered, packed
		// and shown.
		try {
			windowManager.buildGui(splashScreen);
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		SessionState.currentProject = windowManager;

		// window
		AppContext.mainWindow = rootFrame;
		rootFrame.addWindowListener(new ExitOnCloseListener());
		rootFrame.setResizable(true);

		// bounds
		rootFrame.pack();
		// Passing null centres the packed frame on the screen.
		rootFrame.setLocationRelativeTo(null);

		// make sure we are visible
		rootFrame.setVisible(true);
		rootFrame.repaint();
		rootFrame.validate();
	}

	public static Component getGlassPane() {
		return glassPane;
	}

	public static JFrame getRootFrame() {
		return rootFrame;
	}

	public static void setRootFrame(JFrame rootFrame) {
		MainApp.rootFrame = rootFrame;
	}

	public static AppSettingsDialog getApplicationSettingsScreen() {
		return applicationSettingsScreen;
	}

	public static void setApplicationSettingsScreen(
			AppSettingsDialog applicationSettingsScreen) {
		MainApp.applicationSettingsScreen = applicationSettingsScreen;
	}

	/**
	 * Order matters here. AppContext.settings must be filled before databaseType and the mailer
	 * read it, and both configuration files are loaded before createAndShowGUI starts the database
	 * checks.
	 */
	public static void main() {
		boolean serverAvailable;

		CTraceUtils.trace((short) 3, true, "[main          ]  ", "starting XAgent 1.9...");
		CTraceUtils.trace((short) 3, true, "[main          ]  ", "java.library.path: "
				+ System.getProperty("java.library.path"));
		CTraceUtils.trace((short) 3, true, "[main          ]  ", "current location : " + CUtils.getCurrentLocation());
		CTraceUtils.trace((short) 3, true, "[main          ]  ", "user home dir    : "
				+ System.getProperty("user.home"));

		// get the operating system type
		AppContext.osType = new CNetworkInfo().getOsType();

		// check execution mode JNLP/Standard
		AppContext.jnlpMode = CUtils.isJnlpApplication();

		if (AppContext.jnlpMode) {
			CTraceUtils.trace((short) 3, true, "[main          ]  ", "disabling sandbox...");
			// In JNLP mode this removes the installed security manager before any configuration is
			// read.
			System.setSecurityManager(null);

			CTraceUtils.trace((short) 3, true, "[main          ]  ", "Mode             : JNLP");
			AppContext.codebase = CUtils.getJnlpCodebase();
			CTraceUtils.trace((short) 3, true, "[main          ]  ", "codebase URL     : "
					+ AppContext.codebase);
		} else {
			CTraceUtils.trace((short) 3, true, "[main          ]  ", "Mode             : Standard");
		}

		CTraceUtils.trace((short) 3, true, "[main          ]  ", "OS type          : " + AppContext.osType);

		// The server is always recorded as unavailable at startup.
		serverAvailable = false;
		AppContext.serverAvailable = serverAvailable;

		// update xstudio.conf file in standard mode
		if (!AppContext.jnlpMode) {
			// The local configuration file is updated before being read only in standard mode; in
			// JNLP mode it is fetched from the codebase instead.
			CUtils.updateConf("xstudio.conf");
		}

		// load application settings
		CApplicationConfProperties pprops = null;

		if (AppContext.jnlpMode) {
			CTraceUtils.trace((short) 3, true, "[main          ]  ", "Application configuration properties: "
					+ AppContext.codebase + "bin/"
					+ "xstudio.conf");

			// If the URL is malformed, the exception is ignored and pprops stays null, and that
			// null is stored in AppContext.settings as is.
			try {
				URL url = new URL(AppContext.codebase,
						"bin/xstudio.conf");

				pprops = new CApplicationConfProperties(url);
			}

			catch (MalformedURLException e) {
			}
		} else {
			CTraceUtils.trace((short) 3, true, "[main          ]  ", "Application configuration properties: "
					+ "xstudio.conf");
			pprops = new CApplicationConfProperties("xstudio.conf");
		}

		// set application properties
		AppContext.settings = pprops;
		// the launchers' windows (tabular manual) show localized labels
		AppContext.translator = new com.zenrano.xcommon.CLocalization(ClientMain.LOCALIZATION_BUNDLE, "en", "US");
		// The codes follow the trace below. Exact, case-sensitive matches turn Oracle into 2 and
		// SQLServer into 3; any other value, for example MySql or oracle, keeps 1.
		AppContext.databaseType = 1;

		if (AppContext.settings.getDatabaseType().equals("Oracle")) {
			AppContext.databaseType = 2;
		} else {
			if (AppContext.settings.getDatabaseType().equals("SQLServer")) {
				AppContext.databaseType = 3;
			}
		}

		CTraceUtils.trace((short) 3, true, "[main          ]  ", "Database type: "
				+ AppContext.databaseType + " (1=MySql, 2=Oracle, 3=SQLServer)");

		// mail factory
		String smtpHost = pprops.getSmtpHost();
		String smtpPort = pprops.getSmtpPort();
		String smtpUsername = pprops.getSmtpUsername();
		String smtpPassword = pprops.getSmtpPassword();
		String smtpFrom = pprops.getSmtpFrom();
		String smtpSecure = pprops.getSmtpSecureConnection();

		// The secure-connection value picks SSL or TLS by exact, case-sensitive match; any other
		// value turns both off.
		AppContext.mailer = new CMailFactory(null, smtpHost,
				smtpPort, smtpFrom, smtpUsername, smtpPassword,
				smtpSecure.equals("SSL"), smtpSecure.equals("TLS"));

		// update bugtracking.conf file in standard mode
		if (!AppContext.jnlpMode) {
			CUtils.updateConf("bugtracking.conf");
		}

		// load bug-tracking settings
		CBugTrackingConfProperties bprops = null;

		if (AppContext.jnlpMode) {
			CTraceUtils.trace((short) 3, true, "[main          ]  ", "Bug-tracking configuration properties: "
					+ AppContext.codebase + "bin/"
					+ "bugtracking.conf");

			// Same pattern as the application settings: a malformed URL leaves bprops null.
			try {
				URL url = new URL(AppContext.codebase,
						"bin/bugtracking.conf");

				bprops = new CBugTrackingConfProperties(url);
			}

			catch (MalformedURLException e) {
			}
		} else {
			CTraceUtils.trace((short) 3, true, "[main          ]  ", "Bug-tracking configuration properties: "
					+ "bugtracking.conf");
			bprops = new CBugTrackingConfProperties("bugtracking.conf");
		}

		// set bug-tracking properties
		AppContext.bugTrackingConfProperties = bprops;

		// default language of the messages, as the client has before login
		AppContext.translator = new CLocalization(ClientMain.LOCALIZATION_BUNDLE, "en", "US");

		// create the GUI and show it
		createAndShowGUI();
	}
}
