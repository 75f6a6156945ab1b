/*
 * Builds a support request and sends it by email in the background. The constructor takes a
 * snapshot of the user's name and email, the activity-point and named-user counts from the
 * database service, and the server and database names from the settings. start writes these into
 * an HTML message held in htmlBody, then creates and runs a SupportEmailSender worker for this
 * thread. stop cancels that worker, so it depends on start having run first.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;

/**
 * Class intended to manage the sending of an email message.
 *
 */
public class SupportRequestThread extends CThread implements IConstantsThread, AppConstants, SelectionLevels {

    //-----------------------------
    //MEMBERS
    //-----------------------------
    /**
     * Thread worker obect to run the request.
     */
    private CSwingWorker worker;
    /**
     * Email recpient for the request.
     */
    final String supportEmail = "support@vendor.example";
    /**
     * Name of the user sending the request.
     */
    private final String userName;
    /**
     * Email of the user sending the request.
     */
    private final String userEmail;
    /**
     * Activity points at the time of the request.
     */
    private final long activityPoints;
    /**
     * Number of named users.
     */
    private final long namedUsers;
    /**
     * Server used for processing.
     */
    private final String serverName;
    /**
     * Database on the server.
     */
    private final String databaseName;
    /**
     * HTML message.
     */
    StringBuffer htmlBody;

    //-----------------------------
    //CONSTRUCTORS
    //-----------------------------
    /**
     * Instantiates a thread to manage the sending of a support request.
     */
    public SupportRequestThread() {
        // All values are read here, once, so a request started later still reports the counts as
        // they were at construction.
        this.userName = AppContext.userName;
        this.userEmail = AppContext.userEmail;
        this.activityPoints = ServiceLocator.getDatabaseService().getActivityPoints();
        this.namedUsers = ServiceLocator.getDatabaseService().getNamedUserCount();
        serverName = AppContext.settings.getServer();
        databaseName = AppContext.settings.getName();
    }

    //-----------------------------
    //METHODS
    //-----------------------------
    /**
     * Stops the current process.
     */
    @Override
    public void stop() {

        // Only valid after start, the one place where worker is assigned.
        this.worker.cancel(true);
    }

    /**
     * Starts the current process.
     */
    @Override
    public void start() {
        // Prints the application banner to standard output before the message is built.
        System.out.println(AppContext.banner);

        // A new buffer on each call means a repeated start rebuilds the message instead of
        // appending a second copy.
        htmlBody = new StringBuffer();
        htmlBody.append("<html>");
        htmlBody.append("<head>\n");
        // The stylesheet is inlined in the head so the message carries its own formatting rather
        // than depending on an external file.
        htmlBody.append("   <style TYPE=\"text/css\">\n" + "      BODY {background: white; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n" + "      H1 {margin-top:0pt;  margin-bottom:2pt; padding-left:0pt; font-weight:bold; font-size:14pt; color:#d66d18}\n" + "      H2 {margin-top:10pt; margin-bottom:2pt; padding-left:4pt; font-weight:bold; font-size:12pt; color:#d66d18}\n" + "      TABLE {border:none; border-collapse:separate}\n" + "      A:link {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n" + "      A:visited {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-repeat:no-repeat;  background-color:transparent;  color:#518b72}\n" + "      A:active {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n" + "      A:hover {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#ff9535}\n" + "      .medium_green_font {background: white; color: #2d693b; font-size: 12pt; font-family: Helvetica, Arial, sans-serif;}\n" + "      .table_data_header {font-weight:bold; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#518b72; color:#ffffff; vertical-align:top}\n" + "      .table_data_subheader {font-weight:bold; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#a7d9c2; color:#518b72; vertical-align:top}\n" + "      .table_data_content {font-weight:normal; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#def2e9; color:#000000; vertical-align:top}\n" + "      .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}" + "       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}" + "    </style>");
        // Declares the body as UTF-8 HTML.
        htmlBody.append("   <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/> ");
        htmlBody.append("</head>\n");
        htmlBody.append("<body>\n");
        htmlBody.append("   <img border=\"0\" src=\"http://www.vendor.example/resources/images/logo_thumbnail.gif\">\n");

        htmlBody.append("   <h1>Request for support</h1><br/>\n");

        // The user name and email are inserted into the markup exactly as read in the constructor.
        htmlBody.append("   The user \"<b>" + userName + "</b>\" with email \"<b><u>" + userEmail + "</u></b>\" would like to be recontacted for support information...<br/>\n");
        htmlBody.append("   <br/>\n");

        // Server and database names come from the settings, while the two counts are long values
        // turned into text by concatenation.
        htmlBody.append("   MySQL server: \"<b>" + serverName + "</b>\"<br/>\n");
        htmlBody.append("   Database name: \"<b>" + databaseName + "</b>\"<br/>\n");
        htmlBody.append("   Nb named users: \"<b>" + namedUsers + "</b>\"<br/>\n");
        htmlBody.append("   Nb activity points: \"<b>" + activityPoints + "</b>\"<br/>\n");
        htmlBody.append("   <br/>\n");
        htmlBody.append("   <br/>\n");

        htmlBody.append("   <a href=\"http://www.vendor.example\">http://www.vendor.example</a><br/>\n");

        htmlBody.append("</body>\n");
        htmlBody.append("</html>\n");

        // The worker is created only after the closing html tag is appended, so htmlBody is
        // complete when this thread is handed to it.
        this.worker = new SupportEmailSender(this);
        this.worker.execute();
    }

}
