package unnamed;

import com.zenrano.xcommon.CApplicationConfProperties;
import com.zenrano.xcommon.CBugTrackingConfProperties;
import com.zenrano.xcommon.CLocalization;
import com.zenrano.xcommon.CMailFactory;
import com.zenrano.xcommon.CNetworkInfo;
import com.zenrano.xcommon.CPluginConfProperties;
import com.zenrano.xcommon.CRequirementConfProperties;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Start class of the desktop client: environment, configuration files from the working directory
 * (or from the codebase under Java Web Start), localization, look and feel and splash, then
 * StartupManager's sequence: main database, requirement and bug-tracking databases, login,
 * licences, main window. An optional argument is the id of an object to open once logged in.
 */
public class ClientMain {

    /** Base name of the localization bundle (localization/xstudio_en_US.properties on the class path). */
    static final String LOCALIZATION_BUNDLE = "localization.xstudio";

    public static void main(String[] args) {
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "starting XStudio 1.9...");
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "java.library.path: " + System.getProperty("java.library.path"));
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "current location : " + CUtils.getCurrentLocation());
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "user home dir    : " + System.getProperty("user.home"));
        if (args.length > 0)
            AppContext.pendingStartupObject = args[0];

        AppContext.osType = new CNetworkInfo().getOsType();
        AppContext.jnlpMode = CUtils.isJnlpApplication();
        if (AppContext.jnlpMode) {
            System.setSecurityManager(null);
            AppContext.codebase = CUtils.getJnlpCodebase();
            CTraceUtils.trace((short) 3, true, "[main          ]  ", "codebase URL     : " + AppContext.codebase);
        }
        loadConfiguration();
        start();
    }

    /**
     * Client mode (all SQL engines and the schema version check), then the four configuration
     * files into AppContext, with the settings derived from them.
     */
    static void loadConfiguration() {
        AppContext.sqlEnginesEnabled = true;
        // A missing or damaged xstudio.conf is reported by DatabaseSetup when it connects.
        if (AppContext.jnlpMode) {
            AppContext.settings = new CApplicationConfProperties(remote("xstudio.conf"));
            AppContext.requirementConfProperties = new CRequirementConfProperties(remote("requirement.conf"));
            AppContext.bugTrackingConfProperties = new CBugTrackingConfProperties(remote("bugtracking.conf"));
            AppContext.licensePlugin = new CPluginConfProperties(remote("plugin.conf"));
        } else {
            AppContext.settings = new CApplicationConfProperties(local("xstudio.conf"));
            AppContext.requirementConfProperties = new CRequirementConfProperties(local("requirement.conf"));
            AppContext.bugTrackingConfProperties = new CBugTrackingConfProperties(local("bugtracking.conf"));
            AppContext.licensePlugin = new CPluginConfProperties(local("plugin.conf"));
        }
        CApplicationConfProperties conf = AppContext.settings;
        if (conf.getProperties() != null) {
            AppContext.databaseType = "Oracle".equals(conf.getDatabaseType()) ? IConstants.DATABASE_ORACLE
                : "SQLServer".equals(conf.getDatabaseType()) ? IConstants.DATABASE_MSSQL : IConstants.DATABASE_MYSQL;
            String secure = conf.getSmtpSecureConnection();
            AppContext.mailer = new CMailFactory(null, conf.getSmtpHost(), conf.getSmtpPort(), conf.getSmtpFrom(),
                conf.getSmtpUsername(), conf.getSmtpPassword(), "SSL".equals(secure), "TLS".equals(secure));
        }
    }

    /**
     * Default localization, look and feel, splash and icons, then the start sequence: databases,
     * login (the sequence goes on from the login dialog), main window.
     */
    static void start() {
        // DatabaseSetup already shows localized messages, so the default language comes first; the
        // user's language is not known before login.
        AppContext.translator = new CLocalization(LOCALIZATION_BUNDLE, "en", "US");

        MainApp.applySkin();
        SplashWindow splash = new SplashWindow();
        splash.show();
        StartupManager.splashScreen = splash;
        IconLoader.loadIcons();
        StartupManager.checkMainDatabaseSettings();
    }

    /** A file of the working directory, after merging the values a previous version left in its .bak. */
    private static String local(String name) {
        CUtils.updateConf(name);
        return name;
    }

    private static URL remote(String name) {
        try {
            return new URL(AppContext.codebase, "bin/" + name);
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
