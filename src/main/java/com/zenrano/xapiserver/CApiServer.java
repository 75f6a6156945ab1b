/*
 * A servlet whose init reads four configuration files from the web application's real path into
 * static AppContext fields, builds the mailer, then checks the main, requirement and bug-tracking
 * database connections in that order. Each check calls the next only when DatabaseSetup reports
 * STATUS_OK; any other status throws IllegalStateException and ends init before the lookup tables
 * load. After the last check, loadHashtables fills AppContext with user, platform, OS and country
 * maps and registers rights. doGet routes the command query parameter to a static CApi method and
 * writes back the string it returns, while doPost always answers with a fixed message.
 */
package com.zenrano.xapiserver;

import com.zenrano.xcommon.CApplicationConfProperties;
import com.zenrano.xcommon.CBugTrackingConfProperties;
import com.zenrano.xcommon.CMailFactory;
import com.zenrano.xcommon.CNetworkInfo;
import com.zenrano.xcommon.CPluginConfProperties;
import com.zenrano.xcommon.CRequirementConfProperties;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.ChoiceValues;
import unnamed.AppConstants;
import unnamed.AppUtilities;
import unnamed.AppContext;
import unnamed.DisplayLevelsConstants;
import unnamed.DatabaseSetup;

public class CApiServer extends HttpServlet implements ChoiceValues, IConstants, IConstantsStyle, IConstantsThread, AppConstants, DisplayLevelsConstants{


/**
 * Everything set here goes into static AppContext fields, so one init fills state shared by every
 * request and every instance.
 */
@Override
    public void init() throws ServletException {
        super.init();
         ServletContext context = getServletContext();
        
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "constructing main...");
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "java.library.path: " + System.getProperty("java.library.path"));
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "user home dir    : " + System.getProperty("user.home"));

        // CNetworkInfo supplies the OS type stored for the whole application.
        CNetworkInfo networkInfo = new CNetworkInfo();
        AppContext.osType = networkInfo.getOsType();
        AppContext.traceOnly = false;
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "Mode             : Standard");
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "OS type          : " + AppContext.osType);
        System.err.println(context.getRealPath("xstudio.conf"));
        String propertiesFileUrl = null;
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "Application configuration properties: " + context.getRealPath("xstudio.conf"));
        // ServletContext.getRealPath maps the name to a file path inside the deployed application;
        // the settings built from it drive the database type and the mailer below.
        CApplicationConfProperties properties = new CApplicationConfProperties(context.getRealPath("xstudio.conf"));  
        AppContext.settings = properties;
        // workout database type
        AppContext.databaseType = 1;
        if (AppContext.settings.getDatabaseType().equals("Oracle")) {
            AppContext.databaseType = 2;
        } else if (AppContext.settings.getDatabaseType().equals("SQLServer")) {
            AppContext.databaseType = 3;
        }
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "Database type: " + AppContext.databaseType+ " (1=MySql, 2=Oracle, 3=SQLServer)");

        // creating mail instance.
        String smtpMailHost = properties.getSmtpHost();
        String smtpMailPort = properties.getSmtpPort();
        String smtpMailLogin = properties.getSmtpUsername();
        String smtpMailPassword = properties.getSmtpPassword();
        String smtpMailFrom = properties.getSmtpFrom();
        String smtpMailSecureConnection = properties.getSmtpSecureConnection();
        // Both flags come from one setting: "SSL" sets only the first, "TLS" only the second, and
        // any other value sets neither; the first constructor argument is null.
        AppContext.mailer = new CMailFactory(null, smtpMailHost, smtpMailPort, smtpMailFrom, smtpMailLogin, smtpMailPassword, smtpMailSecureConnection.equals("SSL"), smtpMailSecureConnection.equals("TLS"));

        // requirement database configuration properties.
        String requirementPropertiesFileUrl = null;
            CTraceUtils.trace((short) 3, true, "[main          ]  ", "Requirement configuration properties: " + context.getRealPath("requirement.conf"));
            // Built before checkApplicationSettings runs, like the other conf objects, so they are
            // already in AppContext when the checks start.
            AppContext.requirementConfProperties = new CRequirementConfProperties(context.getRealPath("requirement.conf"));
      
        // bug-tracking database configuration properties.
        String bugTrackingPropertiesFileURL = null;
            CTraceUtils.trace((short) 3, true, "[main          ]  ", "Bug-tracking configuration properties: " +  context.getRealPath("bugtracking.conf"));
            // The selection value read from this file is what checkBugTrackingSettings later
            // compares with "None".
            AppContext.bugTrackingConfProperties = new CBugTrackingConfProperties( context.getRealPath("bugtracking.conf"));
        
        // plugin configuration properties.
        String pluginPropertiesFileUrl = null;
            CTraceUtils.trace((short) 3, true, "[main          ]  ", "Plugin configuration properties: " +  context.getRealPath("plugin.conf"));
            AppContext.licensePlugin = new CPluginConfProperties( context.getRealPath("plugin.conf"));
        
        // checking application settings.
        CTraceUtils.trace((short) 3, true, "[main          ]  ", ">>> checking application settings...");
        // Starts the chain of checks; the IllegalStateException any of them throws propagates out
        // of init unchecked.
        checkApplicationSettings(context);
    }

    /**
     * First link, the main database, which uses the servlet context; the later links only hand the
     * context on down the chain.
     */
    private static void checkApplicationSettings(ServletContext context) {
        if (DatabaseSetup.connectMainDatabase(context) == DatabaseSetup.STATUS_OK) {
            CTraceUtils.trace((short) 3, true, "[main          ]  ", ">>> checking requirement settings...");
            checkRequirementSettings(context);
        } else {
            System.err.println("Wrong application settings");
            throw new IllegalStateException("Wrong application settings");
        }
    }

    /**
     * Second link, reached only after the main database connected.
     */
    private static void checkRequirementSettings(ServletContext context) {
        if (DatabaseSetup.connectRequirementDatabase() == DatabaseSetup.STATUS_OK) {
            checkBugTrackingSettings(context);
        } else {
            System.err.println("Wrong requirements settings");
            throw new IllegalStateException("Wrong requirements settings");
        }
    }

    /**
     * Third link; the connection must succeed even when the selection is "None".
     * bugTrackingEnabled is false only when the selection equals "None" ignoring case, so "none"
     * or "NONE" disables it and any other value enables it.
     */
    private static void checkBugTrackingSettings(ServletContext context) {
        if (DatabaseSetup.connectBugTrackingDatabase() == DatabaseSetup.STATUS_OK) {
            if (AppContext.bugTrackingConfProperties.getBugTrackingSelection().equalsIgnoreCase("None")) {
                AppContext.bugTrackingEnabled = false;
           } else {
                AppContext.bugTrackingEnabled = true;
           }
            // loading certain filter hashtables.
            loadHashtables(context) ;
        } else {
            System.err.println("Wrong bug-tracking settings");
            throw new IllegalStateException("Wrong bug-tracking settings");
        }

    }
 /**
  * The project and requirement-specification tables start empty; the others come from
  * TestDataQueries. Platform, OS and country data are each fetched once as a coded string and
  * parsed twice, into an id-to-name map and a name-to-id map, so both directions come from the
  * same query result.
  */
 private static void loadHashtables(ServletContext context) {
        AppContext.projectHashtable = new Hashtable<>();
        AppContext.requirementSpecificationHashtable = new Hashtable<>();

        CTraceUtils.trace((short) 3, true, "[main          ]  ", "retrieving userIdUserName hashtable...");
        // Each step traces the resulting map in full at level 3 through toString.
        AppContext.userNames = TestDataQueries.getUserIdUserNameHashtable();
        CTraceUtils.trace((short) 3, true, "[main          ]  ", AppContext.userNames.toString());

        CTraceUtils.trace((short) 3, true, "[main          ]  ", "retrieving userIdCountryId hashtable...");
        AppContext.userCountries = AppUtilities.parseIdNameMap(TestDataQueries.getUserIdCountryIdCoded());
        CTraceUtils.trace((short) 3, true, "[main          ]  ", AppContext.userCountries.toString());

        CTraceUtils.trace((short) 3, true, "[main          ]  ", "retrieving userIdWeekendDays hashtable...");
        AppContext.userWeekendDays = AppUtilities.parseIdIntVectorMap(TestDataQueries.getUserIdWeekendDaysCoded());
        CTraceUtils.trace((short) 3, true, "[main          ]  ", AppContext.userWeekendDays.toString());

        CTraceUtils.trace((short) 3, true, "[main          ]  ", "retrieving platform hashtables...");
        String platformCoded = TestDataQueries.getPlatformsCoded();
        AppContext.platformNames = AppUtilities.parseIdNameMap(platformCoded);
        CTraceUtils.trace((short) 3, true, "[main          ]  ", AppContext.platformNames.toString());
        AppContext.platformIds = AppUtilities.parseNameIdMap(platformCoded);

        CTraceUtils.trace((short) 3, true, "[main          ]  ", "retrieving OS hashtables...");
        String osCoded = TestDataQueries.getOsCoded();
        AppContext.osNames = AppUtilities.parseIdNameMap(osCoded);
        CTraceUtils.trace((short) 3, true, "[main          ]  ", AppContext.osNames.toString());
        AppContext.osIds = AppUtilities.parseNameIdMap(osCoded);

      CTraceUtils.trace((short) 3, true, "[main          ]  ", "retrieving country hashtable...");
        String countryCoded = TestDataQueries.getCountriesCoded();
        AppContext.countryNames = AppUtilities.parseIdStringMap(countryCoded);
        CTraceUtils.trace((short) 3, true, "[main          ]  ", AppContext.countryNames.toString());
        AppContext.countryIds = AppUtilities.parseStringIdMap(countryCoded);

       // registers the level id list pair
       AppContext.registerRights("100,200,300,400,500,600,700,800,900,1010,1000,1100,1200,1300:"
                + "101,130,102,131,103,110,111,112,132,120,121,133,"
                + "201,230,202,231,204,205,206,207,208,209,210,232,211,220,233,221,222,223,"
                + "301,330,302,331,304,305,306,307,308,310,311,332,320,333,"
                + "401,450,402,451,404,405,406,407,408,409,452,410,411,430,431,432,433,434,435,440,453,"
                + "501,550,502,551,504,505,506,508,509,510,552,511,530,531,532,533,534,535,540,553,"
                + "601,650,602,651,604,605,606,603,607,608,609,610,611,613,614,615,616,617,618,652,619,620,621,622,630,653,631,632,633,635,640,654,641,"
                + "701,770,702,771,703,704,705,706,710,711,772,720,773,721,722,723,724,725,726,727,728,733,729,744,730,731,732,737,738,739,774,740,741,742,743,"
                + "785,786,787,780,781,788,789,790,791,792,793,782,783,784,750,775,751,752,753,754,755,756,757,758,759,760,761,762,763,764,765,766,767,768,769,"
                + "801,860,802,803,804,805,806,807,809,810,820,821,811,812,861,813,814,815,830,831,832,833,834,835,836,837,838,839,840,841,850,862,"
                + "901,902,903,904,905,906,"
                + "1011,1001,1020,1002,1021,1004,1101,1170,1102,1171,1104,1105,1106,1107,1108,1109,1110,1115,1116,1172,"
                + "1129,1173,1130,1135,1136,1174,1149,1175,1150,1151,1152,1153,1154,1155,1156,1157,1158,1159,1160,1165,1166,1176,"
                + "1301,1304,1302,1305,1303,1306,1201,1210,1202,1211,1204");

        // Reached only when every query above and the rights registration returned without
        // throwing.
        System.err.println("- - - - LOAD APPLICATION FINISHED");

    }

    

    /**
     * Ignores the request; every POST gets the same fixed HTML fragment.
     */
    public void doPost(HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        System.err.println("- - - - DOPOST");
        response.setContentType("text/html");
        response.getWriter().println("<b>POST NOT USED</b>");
    }
    /**
     * Compares the command ignoring case, so "GETALLSUTS" selects getAllSuts. Parameters go to
     * CApi as getParameter returns them, so an absent one arrives as null. When no branch matches,
     * the preset failure JSON in output1 is the reply.
     */
    public void doGet(HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        System.err.println("- - - - DOGET");
        String output1 = "{\"result\": \"failure\", \"message\": \"unexpected exit\"} ";
        String command = request.getParameter("command");    
        // Turning a missing command into "" lets the equalsIgnoreCase chain run and fall through
        // to the failure reply.
        if (command == null) {
            command = "";
        }
       
          // Username and password arrive as query parameters, since this servlet handles
          // authentication in GET.
          if (command.equalsIgnoreCase("authenticate")) {
                String username = request.getParameter("username");
                String password = request.getParameter("password");
                output1 = CApi.authenticateUser(username, password);
          } else if (command.equalsIgnoreCase("getAllSuts")) {
                output1 = CApi.getAllSuts();
          } else if (command.equalsIgnoreCase("getSutCampaigns")) {
                String sutId = request.getParameter("sutId");
                output1 = CApi.getSutCampaigns(sutId);
          } else if (command.equalsIgnoreCase("getSutAndCampaignCampaignSessions")) {
                String sutId = request.getParameter("sutId");
                String campaignId = request.getParameter("campaignId");
                output1 = CApi.getSutAndCampaignCampaignSessions(sutId, campaignId);
          } else if (command.equalsIgnoreCase("getCampaignSessionResults")) {
                String campaignSessionId = request.getParameter("campaignSessionId");
                output1 = CApi.getCampaignSessionResults(campaignSessionId);
          } else if (command.equalsIgnoreCase("getCampaignSessionGraphics")) {
                String campaignSessionId = request.getParameter("campaignSessionId");
                output1 = CApi.getCampaignSessionGraphics(campaignSessionId);
          } else if (command.equalsIgnoreCase("getSutBugs")) {
              String sutId = request.getParameter("sutId");
                output1 = CApi.getSutBugs(sutId);
          } else if (command.equalsIgnoreCase("getBugDetails")) {
              String bugId = request.getParameter("bugId");
              output1 = CApi.getBugDetails(bugId);
          } else if (command.equalsIgnoreCase("getBugDetailsHtml")) {
              String bugId = request.getParameter("bugId");
              output1 = CApi.getBugDetailsHtml(bugId);
          } else if (command.equalsIgnoreCase("getBugGraphics")) {
              output1 = CApi.getBugGraphics();
          } else if (command.equalsIgnoreCase("getAllCategories")) {
              output1 = CApi.getAllCategories();
          } else if (command.equalsIgnoreCase("getCampaignSessionDefects")) {
              String campaignSessionId = request.getParameter("campaignSessionId");
              output1 = CApi.getCampaignSessionDefects(campaignSessionId);
          }

          
        // The whole reply, including any authenticate result, is logged to standard error before
        // it is sent.
        System.err.println("- - - - output1=" + output1);
        // The reply is labelled text/html whatever the CApi method produced, and println adds a
        // line separator after it.
        response.setContentType("text/html");
        response.getWriter().println(output1);
    }

         


    /**
     * Only logs and delegates; nothing init stored in AppContext is cleared.
     */
    @Override
    public void destroy() {
        System.err.println("- - - - DESTROY");
        super.destroy();
    }


    }
