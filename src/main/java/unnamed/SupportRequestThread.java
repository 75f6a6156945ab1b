/*
 * Builds an HTML support request describing the current user and installation, and hands it to a
 * background SupportEmailWorker. The constructor captures the user name, email, server, database
 * name, activity points and enabled-user count once. start turns them into the html buffer and
 * runs the worker, and stop cancels that worker, so stop relies on start having run first.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;

public class SupportRequestThread
        extends CThread
        implements AppConstants, IConstantsThread, DisplayLevelsConstants {

    /**
     * Set in start and cancelled by stop.
     */
    private CSwingWorker worker;

    final String supportEmail = "support@vendor.example";

    private final String userName;
    private final String userEmail;
    /**
     * These figures are read through the DAOs at construction, so the message reflects when the
     * object was made, not when start runs.
     */
    private final long activityPoints;
    private final long namedUsers;
    private final String serverName;
    private final String databaseName;

    /**
     * Package-visible buffer that is rebuilt from scratch on each start.
     */
    StringBuffer html;

    public SupportRequestThread() {
        userName = AppContext.currentUser;
        userEmail = AppContext.userEmail;
        activityPoints = ServiceRegistry.getUserDao().getActivityPoints();
        namedUsers = ServiceRegistry.getUserDao().countEnabledUsers();
        serverName = AppContext.settings.getServer();
        databaseName = AppContext.settings.getName();
    }

    @Override
    public void stop() {
        worker.cancel(true);
    }

    @Override
    public void start() {
        // Prints the application's start message to standard output before building the request.
        System.out.println(AppContext.startMessage);
        html = new StringBuffer();
        html.append("<html>");
        html.append("<head>\n");

        // Inline stylesheet giving fonts and colours for the body, headings and links, plus the
        // table classes.
        html.append("   <style TYPE=\"text/css\">\n" +
                "      BODY {background: white; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" +
                "      H1 {margin-top:0pt;  margin-bottom:2pt; padding-left:0pt; font-weight:bold; font-size:14pt; color:#d66d18}\n" +
                "      H2 {margin-top:10pt; margin-bottom:2pt; padding-left:4pt; font-weight:bold; font-size:12pt; color:#d66d18}\n" +
                "      TABLE {border:none; border-collapse:separate}\n" +
                "      A:link {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n" +
                "      A:visited {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-repeat:no-repeat;  background-color:transparent;  color:#518b72}\n" +
                "      A:active {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n" +
                "      A:hover {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#ff9535}\n" +
                "      .medium_green_font {background: white; color: #2d693b; font-size: 12pt; font-family: Helvetica, Arial, sans-serif;}\n" +
                "      .table_data_header {font-weight:bold; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#518b72; color:#ffffff; vertical-align:top}\n" +
                "      .table_data_subheader {font-weight:bold; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#a7d9c2; color:#518b72; vertical-align:top}\n" +
                "      .table_data_content {font-weight:normal; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#def2e9; color:#000000; vertical-align:top}\n" +
                "      .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}" +
                "    </style>");

        html.append("   <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/> ");
        html.append("</head>\n");
        html.append("<body>\n");

        html.append("   <img border=\"0\" src=\"http://www.vendor.example/resources/images/vendor_thumbnail.gif\">\n");

        html.append("   <h1>Request for support</h1><br/>\n");

        // The user name and email are inserted as given, in bold, into the body text.
        html.append("   The user \"<b>" + userName + "</b>\"" + " with email \"<b><u>" + userEmail + "</u></b>\"" + " would like to be recontacted for support information...<br/>\n");

        html.append("   <br/>\n");

        // Installation details follow, one per line, each in quotes and bold.
        html.append("   MySQL server: \"<b>" + serverName + "</b>\"<br/>\n");
        html.append("   Database name: \"<b>" + databaseName + "</b>\"<br/>\n");
        html.append("   Nb named users: \"<b>" + namedUsers + "</b>\"<br/>\n");
        html.append("   Nb activity points: \"<b>" + activityPoints + "</b>\"<br/>\n");

        html.append("   <br/>\n");

        html.append("   <br/>\n");

        html.append("   <a href=\"http://www.vendor.example\">http://www.vendor.example</a><br/>\n");
        html.append("</body>\n");
        html.append("</html>\n");

        // The worker gets this object as its source. It is stored in worker before execute, so
        // stop can reach it.
        SupportEmailWorker bgThread = new SupportEmailWorker(this);

        worker = bgThread;
        bgThread.execute();
    }
}
