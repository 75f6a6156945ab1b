/*
 * Sets up a manual test run. The constructor loads the xstudio.conf configuration, finds and
 * registers a JDBC driver from a jar, opens a database connection, and stores the configuration,
 * the connection and a TestDataQuery context in static holders; it stops with a logged error at
 * the first step that fails. createRequest then loads per-testcase statuses, comments and a result
 * map for this.categoryId into the maps this object exposes. getDefaultSut opens the
 * TestProcedureWindow that works on those maps, and createDefaultRequest disposes it. prefixFor
 * and applyResult form a two-step reset that recolors the panels, can clear the comment areas, and
 * passes the outcome to SessionHelper.resetResults.
 */
package unnamed;

import com.zenrano.xcommon.CApplicationConfProperties;
import com.zenrano.xcommon.CDriverWrapper;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The connection and the TestDataQuery context are only set when every step of the constructor
 * succeeds; an early return leaves just the configuration stored.
 */
public class ManualTestSession extends AbstractSut implements IConstantsResults {

    // true for web start mode, false for standard
    public final boolean jnlpMode;
    // codebase URL in web start mode
    public URL codebaseUrl;

    public boolean defectSubmissionEnabled = false;
    public boolean bugTrackingReady = false;

    /**
     * Both maps are null until createRequest replaces them with empty maps.
     */
    public LinkedHashMap sutMap;
    public LinkedHashMap versionMap;

    /**
     * UI maps are keyed by Integer testcase id; applyResult casts panelMap values to JPanel and
     * labelMap values to JTextArea.
     */
    public LinkedHashMap labelMap;
    public LinkedHashMap panelMap;
    public LinkedHashMap textAreaMap;
    /**
     * statusById maps an Integer id to a Short status, and commentById maps the same id to the
     * unescaped comment text; createRequest fills both from the status XML.
     */
    public LinkedHashMap statusById;
    public LinkedHashMap commentById;
    /**
     * Filled by createRequest from the database service for this.categoryId, and null before that.
     */
    public HashMap resultMap = null;
    public HashMap infoMap;

    /**
     * Null until getDefaultSut opens the window, so createDefaultRequest, which disposes it, must
     * come after getDefaultSut.
     */
    private TestProcedureWindow worker = null;
    /**
     * Reported by isReady; createRequest clears it and setFinished sets it.
     */
    private boolean finished;

    /**
     * Read by applyResult. Without resetMode that method only closes the dialog, and clearComments
     * additionally empties each comment area.
     */
    public boolean resetMode = false;
    public boolean clearComments = false;
    /**
     * Created by prefixFor and disposed by applyResult, so applyResult must follow prefixFor.
     */
    JDialog resetDialog;

    /**
     * Every failing step logs a level 1 message and returns, so later steps are left undone; level
     * 3 lines are progress output only.
     */
    public ManualTestSession() {
        super(
                "{tabular manual}  ");

        // Both flags need bug tracking to be allowed and activated and defect submission to be
        // enabled in bugTrackingConfig; either false condition makes them false.
        defectSubmissionEnabled = AppContext.bugTrackingAllowed && AppContext.bugTrackingActivated && AppContext.bugTrackingConfig.isDefectSubmissionEnabled();
        bugTrackingReady = AppContext.bugTrackingAllowed && AppContext.bugTrackingActivated && AppContext.bugTrackingConfig.isDefectSubmissionEnabled();

        CApplicationConfProperties conf = null;
        URL driverUrl = null;

        println((short) 3, "java.library.path        : " + System.getProperty("java.library.path"));
        println((short) 3, "current location         : " + CUtils.getCurrentLocation());
        println((short) 3, "user home dir            : " + System.getProperty("user.home"));
        println((short) 3, "bug tracking activated   : " + AppContext.bugTrackingActivated);
        println((short) 3, "bug tracking type        : " + AppContext.bugTrackingType);
        println((short) 3, "defect submission enabled: " + AppContext.bugTrackingConfig.isDefectSubmissionEnabled());

        // In JNLP mode the configuration and the driver jar are both resolved against the codebase
        // URL instead of the working directory.
        jnlpMode = CUtils.isJnlpApplication();
        if (jnlpMode) {
            println((short) 3, "Mode                     : JNLP");
            codebaseUrl = CUtils.getJnlpCodebase();
            println((short) 3, "codebase URL             : " + codebaseUrl);
        } else {
            println((short) 3, "Mode                     : Standard");
        }

        if (jnlpMode) {
            println((short) 3, "Application configuration properties: " + codebaseUrl + "bin/" + "xstudio.conf");
            URL confURL;
            try {
                // Resolves relative to the codebase, so a codebase ending in app/ gives
                // app/bin/xstudio.conf.
                confURL = new URL(codebaseUrl, "bin/xstudio.conf");
                conf = new CApplicationConfProperties(confURL);
            } catch (MalformedURLException e) {
            }
        } else {
            println((short) 3, "Application configuration properties: xstudio.conf");
            conf = new CApplicationConfProperties("xstudio.conf");
        }
        AppContext2.setConfiguration(conf);

        // Stops before any driver work when the configuration has no properties or fails isValid,
        // because the jar path, driver class name and connection values all come from it.
        if (AppContext2.getConfiguration().getProperties() == null) {
            println((short) 1, "Missing file: xstudio.conf");
            return;
        }
        if (!AppContext2.getConfiguration().isValid()) {
            println((short) 1, "Corrupted file: xstudio.conf");
            return;
        }


        // <<jdbc
        println((short) 3, "checking the jar file url...");
        File driverFile;
        if (!jnlpMode) {
            println((short) 3, "Driver file URL: jdbc/" + AppContext2.getConfiguration().getJarPath());
            try {
                // Looks in jdbc/ under the working directory first and falls back to build/lib/;
                // the missing-file message names only the jar, not the folders searched.
                driverFile = new File("jdbc/" + AppContext2.getConfiguration().getJarPath());
                if (!driverFile.exists()) {
                    driverFile = new File("build/lib/" + AppContext2.getConfiguration().getJarPath());
                }
                if (driverFile.exists()) {
                    driverUrl = driverFile.toURI().toURL();
                } else {
                    println((short) 1, "Missing file: " + driverFile.getName());
                    return;
                }
            } catch (MalformedURLException e) {
                println((short) 1, "MalformedURLException while getting the driver !!!");
                return;
            }
        } else {
            try {
                // Expects the jar at bin/jdbc/ under the codebase and checks that it exists over
                // the URL with CFileUtils.doesExist.
                driverUrl = new URL(codebaseUrl, "bin/jdbc/" + AppContext2.getConfiguration().getJarPath());
            } catch (MalformedURLException e) {
            }
            if (!CFileUtils.doesExist(driverUrl)) {
                println((short) 1, "Missing file: " + driverUrl.getPath());
                return;
            }
        }
        println((short) 3, "driver found");
        // >>jdbc

        // <<jdbc
        println((short) 3, "checking the driver classpath...");
        // The child loader sees the driver jar and delegates everything else to this class's
        // loader, so the configured class name is resolved and initialized from the jar.
        URLClassLoader urlLoader = URLClassLoader.newInstance(new URL[] {driverUrl}, ManualTestSession.class.getClassLoader());
        try {
            Class dcl = Class.forName(AppContext2.getConfiguration().getClassPath(), true, urlLoader);
            // Registers the driver instance wrapped in CDriverWrapper rather than directly;
            // newInstance needs the driver class to have an accessible no-argument constructor.
            DriverManager.registerDriver(new CDriverWrapper((Driver) dcl.newInstance()));
        } catch (ClassNotFoundException e) {
            println((short) 1, "Invalid classpath: " + AppContext2.getConfiguration().getClassPath());
            return;
        } catch (SQLException e) {
            println((short) 1, "SQLException while registering the driver !!!");
            e.printStackTrace();
            return;
        } catch (InstantiationException e) {
            println((short) 1, "InstantiationException while registering the driver !!!");
            e.printStackTrace();
            return;
        } catch (IllegalAccessException e) {
            println((short) 1, "IllegalAccessException while registering the driver !!!");
            e.printStackTrace();
            return;
        }
        // >>jdbc

        Connection connection;
        println((short) 3, "checking the connection template...");
        String connectionURL = "";
        try {
            connectionURL = AppContext2.getConfiguration().getTemplate().replaceFirst("database_server", CTextUtils.escapeStringforRegex(AppContext2.getConfiguration().getServer())).replaceFirst("database_name", CTextUtils.escapeStringforRegex(AppContext2.getConfiguration().getName())).trim();
            // Appends the unicode and UTF8 options as a ?-query only when databaseType is 1.
            if (AppContext.databaseType == 1) {
                connectionURL += "?useUnicode=true&characterEncoding=UTF8";
            }
            println((short) 3, "connection URL: \"" + connectionURL + "\"");
            connection = DriverManager.getConnection(connectionURL, AppContext2.getConfiguration().getUsername(), AppContext2.getConfiguration().getPassword());
        } catch (SQLException e) {
            println((short) 1, "Invalid connection: " + e.getMessage() + " : " + e.getSQLState() + " : " + e.getErrorCode());
            return;
        } catch (Exception e) {
            println((short) 1, "sql connection lost");
            e.printStackTrace();
            return;
        }
        // Reached only after a connection succeeds; the context is installed last, once
        // AppContext2 already holds the connection.
        AppContext2.setConnection(connection);

        ContextHolder.setContext(new TestDataQuery());
    }

    @Override
    public TestResult createRequest(int categoryId, String categoryName,
                                    String subcategoryName) {
        println((short) 3, "initialize...");
        logConfiguration();

        println((short) 3, "Campaign session id: " + this.categoryId);
        println((short) 3, "Instance id        : " + subcategoryId);
        println((short) 3, "Agent id           : " + AppState.languageCode);

        sutMap = new LinkedHashMap();
        versionMap = new LinkedHashMap();

        labelMap = new LinkedHashMap();
        panelMap = new LinkedHashMap();
        textAreaMap = new LinkedHashMap();
        statusById = new LinkedHashMap();
        commentById = new LinkedHashMap();
        infoMap = new HashMap();
        finished = false;

        // build the status map (short status), and the result comment map (String comment)
        NodeList nodeList;
        String testRequirementOutputXml;
        // Ids are sent to the database service as strings, built by concatenation with an empty
        // string.
        testRequirementOutputXml = ServiceLocator.getDatabaseService().getTestcaseStatusesXml("" + this.categoryId, "" + AppState.languageCode);
        nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(testRequirementOutputXml), "//testcase");
        for (int n = 0; n < nodeList.getLength(); n++) {
            Node xTestcase = nodeList.item(n);
            NamedNodeMap xAttributes = xTestcase.getAttributes();
            try {
                // A missing attribute, non-numeric value, absent child node or missing marker
                // throws and is swallowed, so that testcase is skipped from there on; a failure
                // after the status put leaves a status with no comment.
                int id = Integer.parseInt((xAttributes.getNamedItem("id")).getNodeValue());
                short status = Short.parseShort((xAttributes.getNamedItem("status")).getNodeValue());
                statusById.put(id, status);

                // now scoop out the comment
                String data = xTestcase.getFirstChild().getNodeValue();
                // Takes the text from one character after Comment: up to one character before />.
                // For example, Comment: ok /> begins at index 9, ends at 12 minus 1, and yields
                // ok.
                String result = data.substring(data.indexOf("Comment:") + "Comment:".length() + 1, data.indexOf("/>") - 1);
                String str = CTextUtils.unescapeAttributeString(result);
                commentById.put(id, str);
            } catch (Exception e) {
            }
        }

        // Loaded once the XML loop is done, independently of the status and comment maps.
        resultMap = ServiceLocator.getDatabaseService().getResultMap("" + this.categoryId);

        return new TestResult((short) 1);
    }

    /**
     * These request variants do no work and always report code 1.
     */
    @Override
    public TestResult createRequestWithParams(int categoryId, String categoryName,
                                              String subcategoryName, Vector paramNames, String profileNameFilter) {
        return new TestResult((short) 1);
    }

    @Override
    public TestResult createFullRequest(int categoryId, String categoryName,
                                        String subcategoryName, int categoryId2, int subcategoryId2, String s1,
                                        Vector paramNames, String profileNameFilter) {
        return new TestResult((short) 1);
    }

    @Override
    public TestResult createNamedRequest(int a, String b, String c) {
        return new TestResult((short) 1);
    }

    /**
     * Closes the procedure window; worker is null before getDefaultSut, so calling this first
     * throws a NullPointerException.
     */
    @Override
    public TestResult createDefaultRequest() {
        worker.dispose();
        return new TestResult((short) 1);
    }

    /**
     * Opens a new TestProcedureWindow bound to this session; each call replaces worker, so only
     * the latest window is disposed later.
     */
    @Override
    public TestResult getDefaultSut() {
        worker = new TestProcedureWindow(this);
        worker.open();
        return new TestResult((short) 1);
    }

    /**
     * First half of a reset: it shows ResetStatusDialogPanel for the chosen outcome in a new
     * dialog, kept in resetDialog so that applyResult can close it.
     */
    public void prefixFor(short outcome) {
        println((short) 3, "reset all test cases wih result " + CUtils.resultToUserString(outcome));
        ResetStatusDialogPanel rsdp = new ResetStatusDialogPanel(this, outcome);
        resetDialog = new JDialog();
        DialogActions.showDialog(resetDialog, rsdp, AppContext.dictionary.getTerm("warning.title.Reset_testcases"), true, true, null, null);
    }

    /**
     * Always closes the reset dialog first. Only in resetMode does it paint each panel's parent
     * with the outcome's color, clear comment areas if clearComments is set, and hand the outcome
     * to SessionHelper.resetResults.
     */
    public void applyResult(short outcome) {
        resetDialog.dispose();
        // refresh the panels
        if (resetMode) {
            for (Iterator localIterator = this.panelMap.keySet().iterator(); localIterator.hasNext(); ) {
                // Keys must be Integer ids, and with clearComments each panel id also needs a
                // JTextArea entry in labelMap.
                int id = (Integer) localIterator.next();
                ((JPanel) this.panelMap.get(Integer.valueOf(id))).getParent().setBackground(CUtils.resultToColor(outcome));

                if (clearComments)
                    ((JTextArea) this.labelMap.get(Integer.valueOf(id))).setText("");
            }
            // Persists after the on-screen update, using the inherited ids and sessionData.
            SessionHelper.resetResults(this.categoryId, this.subcategoryId, this.sessionData, outcome, this.clearComments);
        }
    }

    /**
     * False from each createRequest until setFinished(true) is called.
     */
    @Override
    public boolean isReady() {
        return finished;
    }

    public void setResetMode(boolean resetMode) {
        this.resetMode = resetMode;
    }

    public void setClearComments(boolean clearComments) {
        this.clearComments = clearComments;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
