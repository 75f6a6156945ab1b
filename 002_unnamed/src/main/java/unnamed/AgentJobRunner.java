/*
 * Runs an agent's endless work loop against a shared database, reached through ServiceLocator, and
 * a shared AgentContext that holds the agent id, log and sleep interval. Each pass first makes
 * sure the agent is registered, then executes and/or monitors the campaign session the cache
 * service reports as armed for this agent, polling until its status reads "4". It then builds a
 * new campaign session from the first schedule the cache reports, writing its agents, servers,
 * configurations, attributes, parameters and cc users through the session writer. Finally it sets
 * that session's status to 5 and rechecks the armed sessions. Two static-style helpers turn XML
 * node lists of id/value attributes into Hashtables for those writes.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no fields of its own, so every call works only through AgentContext and the ServiceLocator
 * services.
 */
public class AgentJobRunner implements IConstantsThread, JobRunnable {

    /**
     * Never returns. Each pass either tries to register this agent and retries 5 seconds later, or
     * handles the armed sessions and then the schedules before sleeping AgentContext.sleepSeconds.
     * For example, a value of 30 gives a 30000 ms pause between passes.
     */
    public void runAgentLoop() {

        String id;
        while (true) {
            // A null agent id means this agent has no database identity yet, so neither phase
            // below can be run for it.
            if (AgentContext.agentId == null) {
                AgentContext.log.print("-----------------------------------------");
                AgentContext.log.print("This agent does not exist in the database");
                AgentContext.log.print("-----------------------------------------");
                // A null result means the creation failed; agentId then stays null and the same
                // branch runs again on the next pass.
                id = AgentUtils.createLocalAgent();
                if (id != null) {
                    AgentContext.log.print("Automatically created agent " + id);
                    AgentContext.agentId = id;
                }
                else {
                    AgentContext.log.print("Failed to automatically create this agent");
                }
                // Without this pause a failing registration would retry in a tight loop.
                CUtils.sleep(5000);
            }
            else {
                // 1 - Execute all manually armed sessions for this agent
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "about to run all armed session");
                // Armed sessions go first so that work already queued for this agent runs before a
                // new session is created from a schedule.
                runAllArmedSessions();
                // 2 - Create a session from the first available schedule
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "about to detect first available schedule");
                // runFirstSchedule ends by calling runAllArmedSessions itself, so a session it
                // arms can start in this same pass instead of after the sleep.
                runFirstSchedule();
                // and sleep...
                AgentContext.log.print("Sleeping " + AgentContext.sleepSeconds + " seconds...");
                // The seconds are converted to milliseconds in int arithmetic before the call.
                CUtils.sleep(1000 * AgentContext.sleepSeconds);
            }
        }
    }

    /**
     * Executes and/or monitors the first campaign session manually armed
     * for this agent, waits for its end, then starts again if more sessions
     * are available.
     */
    private void runAllArmedSessions() {

        String campaignSessionId;
        String campaignSessionName;
        boolean executionAgent;
        boolean monitoringAgent;
        boolean sessionMonitored;
        boolean moreSessions;
        boolean stopOnFailure;
        Vector listCategorie;
        Vector listConfiguration;
        Vector listMonitoredServerIds;
        Vector listMonitoredServerNames;
        NodeList xmlConfigurationList;
        Node xmlConfiguration;
        NodeList xmlMonitoredServerList;
        Node xmlMonitoredServer;
        Object monitoringThread, executionThread;
        Document xmlConfigurationListDocument;
        Document xmlMonitoredServerListDocument;
        int configurationId;
        String configurationName;
        int categorieId;
        String categorieName;
        String jarFileName;
        String configurationContent;
        String temp;
        AbstractSessionExecutor sessionExecutor;
        IDataSource dataSource;

        AgentContext.log.print("Checking if there are manually armed sessions executable by this agent (" +
                AgentContext.agentId + ")...");

        // The load fills the cache service with one armed session and returns whether further ones
        // remain. Every cache getter below reads what this call stored, so it must come first.
        moreSessions = ServiceLocator.getCacheService().loadArmedSessions(AgentContext.agentId);
        campaignSessionId = ServiceLocator.getCacheService().getCampaignSessionId();

        // An empty id means nothing is armed for this agent, and the method returns at once
        // without polling.
        if (campaignSessionId.length() > 0) {
            campaignSessionName = ServiceLocator.getCacheService().getCampaignSessionName();
            executionAgent = ServiceLocator.getCacheService().isExecutionAgent();
            sessionMonitored = ServiceLocator.getCacheService().isSessionMonitored();
            stopOnFailure = ServiceLocator.getCacheService().isStopOnFailure();
            AgentContext.log.print("Session found: " + campaignSessionId);
            AgentContext.log.print("Checking if we have also to monitor this session...");
            // The monitoring role comes from the database, not from the cache. Only the exact
            // string "1" turns it on; any other value leaves this agent as a non-monitor.
            if (ServiceLocator.getDatabaseService().getMonitoringAgentFlag(campaignSessionId, AgentContext.agentId).equals("1")) {
                monitoringAgent = true;
            }
            else {
                monitoringAgent = false;
            }
            // With neither role there is nothing to run or wait for. The method returns here, so
            // any further sessions reported by moreSessions wait for the next pass of
            // runAgentLoop.
            if (!executionAgent && !monitoringAgent) {
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                        "This agent is not ready for execution neither monitoring !?");
                return;
            }
            // Ready for execution - "category" and "configuration" vectors:
            listCategorie = new Vector();
            listConfiguration = new Vector();
            if (executionAgent) {
                xmlConfigurationListDocument = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getSessionConfigurations(campaignSessionId));
                xmlConfigurationList = CXmlDocumentFactory.getNodeList(xmlConfigurationListDocument, "configuration");
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "nb configuration : " + xmlConfigurationList.getLength());
                for (int i = 0; i < xmlConfigurationList.getLength(); i++) {
                    xmlConfiguration = xmlConfigurationList.item(i);
                    // A missing attribute makes getNamedItem return null and the chained call
                    // throw. A non-numeric id or categoryId makes Integer.parseInt throw
                    // NumberFormatException. Either exception leaves the method before any job
                    // starts.
                    configurationId = Integer.parseInt(xmlConfiguration.getAttributes().getNamedItem("id").getNodeValue());
                    configurationName = xmlConfiguration.getAttributes().getNamedItem("name").getNodeValue();
                    categorieId = Integer.parseInt(xmlConfiguration.getAttributes().getNamedItem("categoryId").getNodeValue());
                    categorieName = xmlConfiguration.getAttributes().getNamedItem("categoryName").getNodeValue();
                    jarFileName = xmlConfiguration.getAttributes().getNamedItem("jarName").getNodeValue();
                    // The configuration body is the value of the element's first child node, which
                    // is its text when the element starts with text.
                    configurationContent = xmlConfiguration.getFirstChild().getNodeValue();
                    CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "------------------------------------------------------------");
                    CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- categoryId          : " + categorieId);
                    CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- categoryName        : " + categorieName);
                    CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- jarName             : " + jarFileName);
                    CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- configurationId     : " + configurationId);
                    CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- configurationName   : " + configurationName);
                    CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- configurationContent: " + configurationContent);
                    CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "------------------------------------------------------------");
                    // "category" and "configuration" vectors:
                    listCategorie.add(new CategoryInfo(categorieId, categorieName, jarFileName));
                    listConfiguration.add(new ConfigItem(configurationId, configurationName, configurationContent));
                }
            }
            // Ready for monitoring - "monitored servers" ids and names:
            listMonitoredServerIds = new Vector();
            listMonitoredServerNames = new Vector();
            if (monitoringAgent) {
                xmlMonitoredServerListDocument = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getSessionMonitoredServers(campaignSessionId));
                // The XPath "object" is evaluated relative to the document's first child, so only
                // direct object children of the root element are read.
                xmlMonitoredServerList = CXmlDocumentFactory.getNodeObjListFromXPath(xmlMonitoredServerListDocument.getFirstChild(), "object");
                for (int i = 0; i < xmlMonitoredServerList.getLength(); i++) {
                    xmlMonitoredServer = xmlMonitoredServerList.item(i);
                    listMonitoredServerIds.add(xmlMonitoredServer.getAttributes().getNamedItem("id").getNodeValue());
                    listMonitoredServerNames.add(xmlMonitoredServer.getAttributes().getNamedItem("name").getNodeValue());
                }
            }
            // Traces:
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "------------------------------------------------------");
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "New Job available:");
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "------------------------------------------------------");
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- campaignSessionId   = " + campaignSessionId);
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- campaignSessionName = " + campaignSessionName);
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- executionAgent      = " + executionAgent);
            if (executionAgent) {
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- categoryVector      = " + listCategorie);
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- confVector          = " + listConfiguration);
            }
            if (monitoringAgent) {
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- monitoringAgent     = " + monitoringAgent);
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- monitoredServers    = " + listMonitoredServerNames);
            }
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "------------------------------------------------------");
            // Executions:
            monitoringThread = null;
            executionThread = null;
            dataSource = null;
            // Job 1: execution
            if (executionAgent) {
                AgentContext.log.print("-----------------------------------------------------------------------");
                AgentContext.log.print("Session [" + campaignSessionName + "] (" + campaignSessionId + ") started");
                // The session's monitored flag picks both the data source class and the executor
                // that wraps it: CampaignDataSourceA goes with MonitoredSessionExecutor, and
                // CampaignDataSourceB goes with PlainSessionExecutor. Both sources get the same
                // session id, vectors, stopOnFailure, base URL and agent id. The data source is
                // refreshed before the executor runs.
                if (sessionMonitored) {
                    dataSource = new CampaignDataSourceA(Integer.parseInt(campaignSessionId), listCategorie, listConfiguration,
                            false, stopOnFailure, AppContext.baseUrl, AgentContext.agentId);
                    sessionExecutor = new MonitoredSessionExecutor((CampaignDataSourceA) dataSource);
                }
                else {
                    dataSource = new CampaignDataSourceB(Integer.parseInt(campaignSessionId), listCategorie, listConfiguration,
                            false, stopOnFailure, AppContext.baseUrl, AgentContext.agentId);
                    sessionExecutor = new PlainSessionExecutor((CampaignDataSourceB) dataSource);
                }
                dataSource.refresh();
                sessionExecutor.execute();
            }
            // Job 2: monitoring
            if (monitoringAgent) {
                AgentContext.log.print("-----------------------------------------------------------------------");
                AgentContext.log.print("Monitoring for [" + campaignSessionName + "] (" + campaignSessionId + ") started");
                // Monitoring runs on its own started thread, which is not joined here. The status
                // poll below is what holds this method until the session ends.
                new MonitoringThread(campaignSessionId, listMonitoredServerIds, listMonitoredServerNames).start();
            }

            AgentContext.log.print("-----------------------------------------------------------------------");

            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "Waiting for the end of the session...");
            // Polls the session status every 10 seconds with no upper limit. Only a status equal
            // to "4", ignoring case, ends the wait, so the method blocks for as long as the
            // database reports anything else.
            while(true) {
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "Checking if the session has been terminated...");
                temp = ServiceLocator.getDatabaseService().getSessionStatus(campaignSessionId);
                if (temp.equalsIgnoreCase("4")) {
                    CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ">>> Session execution completed (all agents finished their jobs)!");
                    // Puis on boucle...
                    AgentContext.log.print("Waiting a bit before starting the next session...");
                    // moreSessions was captured by the load at the start of this call. When it is
                    // true, the recursive call reloads the cache and handles the next armed
                    // session after a 10 second pause. Control goes back to runAgentLoop only once
                    // a call finds no further sessions.
                    if (moreSessions) {
                        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "Additional session available (re-running runAllArmedSession())");
                        CUtils.sleep(10000);
                        runAllArmedSessions();
                    }
                    else {
                        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "Additional session NOT available");
                    }
                    break;
                }
                // Dodo:
                CUtils.sleep(10000);
            } // fin de "tant qu'il y a des sessions" while

        } // fin si des sessions à exécuter
    }


    /**
     * Creates and arms a campaign session from the first schedule available
     * for this agent, then runs the armed sessions.
     */
    private void runFirstSchedule() {

        String scheduleName;
        String every;
        String at;
        String scheduleNextStartDate;
        String pick;
        String monitoringAgentId;
        String campaignId;
        String scheduleId;
        String userId;
        String sutId;
        Document sutDocument;
        Document configurationDocument;
        Document agentDocument;
        Document serverDocument;
        Document userDocument;
        Document booleanDocument;
        NodeList sutConfigurationList;
        NodeList agentConfigurationNodeList;
        NodeList boolNodes;
        NodeList intNodes;
        NodeList strNodes;
        String sutConfiguration;
        String defaultConfigurationId;
        String outdatedConfiguration;
        Vector monitoredServers;
        Vector ccemails;
        Vector listCategorie;
        Vector listConfiguration;
        NodeList itemList;
        Node item;
        NodeList ccemailNodeList;
        Node node;
        Hashtable agentSynchronizationHashtable;
        Hashtable agentNbInstancesHashtable;
        Hashtable boolNumericAttributesHashtable;
        Hashtable intNumericAttributesHashtable;
        Hashtable strNumericAttributesHashtable;
        Hashtable boolNumericParametersHashtable;
        Hashtable intNumericParametersHashtable;
        Hashtable strNumericParametersHashtable;
        Hashtable categoryConfigurationHashtable;
        Calendar calendar;
        String campaignSessionName;
        String campaignSessionId;
        int temp;
        int onParentFailed;
        int onParentUnknown;
        int configurationId;
        String configurationName;
        int categorieId;
        String categorieName;
        String jarFileName;
        String configurationContent;

        AgentContext.log.print("Checking if there are some schedules ready for us (" + AgentContext.agentId + ")...");

        // 1 - Let's test if there are some available schedules in the database:
        ServiceLocator.getCacheService().loadSchedules(AgentContext.agentId);

        scheduleId = ServiceLocator.getCacheService().getScheduleId();
        // Only the first schedule the cache exposes is handled per call. Any others are considered
        // on later passes of runAgentLoop.
        if (scheduleId.length() > 0) {
            scheduleName = ServiceLocator.getCacheService().getScheduleName();
            scheduleNextStartDate = ServiceLocator.getCacheService().getScheduleNextStartDate();
            every = ServiceLocator.getCacheService().getScheduleEvery();
            at = ServiceLocator.getCacheService().getScheduleAt();
            monitoringAgentId = ServiceLocator.getCacheService().getMonitoringAgentId();
            pick = ServiceLocator.getCacheService().getPick();
            campaignId = ServiceLocator.getCacheService().getCampaignId();
            userId = ServiceLocator.getCacheService().getUserId();
            sutId = ServiceLocator.getCacheService().getSutId();
            // A missing monitoring agent is replaced by the literal string "NULL", which is later
            // passed unchanged to insertCampaignSession.
            if (monitoringAgentId == null) {
                monitoringAgentId = "NULL";
            }
            AgentContext.log.print("Schedule [" + scheduleName + "] (" + scheduleId + ") found");
        }
        else {
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "no scheduled campaign session available");
            return;
        }

        // 2 - Options of the schedule:
        sutDocument = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getScheduleOptions(scheduleId));
        // Both options are read as integers from attributes of object/option in the schedule
        // options XML, and are later turned into strings for the session insert.
        onParentFailed = CXmlDocumentFactory.getNodeIntegerValueFromXPath(sutDocument, "object/option/@onParentFailed");
        onParentUnknown = CXmlDocumentFactory.getNodeIntegerValueFromXPath(sutDocument, "object/option/@onParentUnknown");

        // 3 - Agents utilisés:
        agentDocument = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getScheduleAgents(scheduleId));
        // Each agent element adds one entry to two tables keyed by its Integer id. One holds its
        // nbInstances as Integer and the other its synchronization as Short. A repeated id keeps
        // the values of its last element.
        agentConfigurationNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(agentDocument.getFirstChild(), "agent");
        // For each agent, remember their desired number of instances and synchronization mode
        agentNbInstancesHashtable = new Hashtable();
        agentSynchronizationHashtable = new Hashtable();
        for (int i = 0; i < agentConfigurationNodeList.getLength(); i++) {
            node = agentConfigurationNodeList.item(i);
            agentNbInstancesHashtable.put(Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue()),
                    Integer.parseInt(node.getAttributes().getNamedItem("nbInstances").getNodeValue()));
            agentSynchronizationHashtable.put(Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue()),
                    Short.parseShort(node.getAttributes().getNamedItem("synchronization").getNodeValue()));
        }

        // 4 - Serveurs supervisés:
        serverDocument = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getScheduleMonitoredServers(scheduleId));
        monitoredServers = new Vector();
        itemList = CXmlDocumentFactory.getNodeObjListFromXPath(serverDocument.getFirstChild(), "object");
        for (int i = 0; i < itemList.getLength(); i++) {
            item = itemList.item(i);
            // Server ids are stored as Integer objects, which is the form handed to
            // insertMonitoredServers.
            monitoredServers.add(Integer.parseInt(item.getAttributes().getNamedItem("id").getNodeValue()));
        }

        // 5 - Recherche de la configuration à utiliser:
        configurationDocument = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getScheduleDefaultConfiguration(scheduleId));
        // The default configuration stays "NULL" unless a configuration element exists anywhere in
        // the document. Only in that case is the id read from list/configuration.
        defaultConfigurationId = "NULL";
        if (CXmlDocumentFactory.getNodeObjListFromXPath(configurationDocument, "//configuration").getLength() > 0) {
            defaultConfigurationId = CXmlDocumentFactory.getNodeStringValueFromXPath(configurationDocument, "list/configuration/@id");
        }

        // 6 - Attributs numériques:
        booleanDocument = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getScheduleAttributes(scheduleId));
        boolNumericAttributesHashtable = new Hashtable();
        boolNodes = CXmlDocumentFactory.getNodeObjListFromXPath(booleanDocument, "//object[@typeAttr='boolean']");
        groupParamValues(boolNumericAttributesHashtable, boolNodes);
        intNumericAttributesHashtable = new Hashtable();
        intNodes = CXmlDocumentFactory.getNodeObjListFromXPath(booleanDocument, "//object[@typeAttr='integer']");
        groupParamValues(intNumericAttributesHashtable, intNodes);
        strNumericAttributesHashtable = new Hashtable();
        strNodes = CXmlDocumentFactory.getNodeObjListFromXPath(booleanDocument, "//object[@typeAttr='string']");
        groupParamValues(strNumericAttributesHashtable, strNodes);

        // 7 - Paramètres numériques:
        booleanDocument = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getScheduleParameters(scheduleId));
        boolNumericParametersHashtable = new Hashtable();
        boolNodes = CXmlDocumentFactory.getNodeObjListFromXPath(booleanDocument, "//object[@typeAttr='boolean']");
        fillValueMap(boolNumericParametersHashtable, boolNodes);
        intNumericParametersHashtable = new Hashtable();
        intNodes = CXmlDocumentFactory.getNodeObjListFromXPath(booleanDocument, "//object[@typeAttr='integer']");
        fillValueMap(intNumericParametersHashtable, intNodes);
        strNumericParametersHashtable = new Hashtable();
        strNodes = CXmlDocumentFactory.getNodeObjListFromXPath(booleanDocument, "//object[@typeAttr='string']");
        fillValueMap(strNumericParametersHashtable, strNodes);

        // emails supplémentaires:
        userDocument = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getScheduleCcUsers(scheduleId));
        ccemails = new Vector();
        ccemailNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(userDocument.getFirstChild(), "user");
        for (int i = 0; i < ccemailNodeList.getLength(); i++) {
            node = ccemailNodeList.item(i);
            // Only the ids of the cc users are kept, parsed to Integer.
            ccemails.add(Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue()));
        }

        // Trace:
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "------------------------------------------------------------------");
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "New Job available (SCHEDULE):");
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "------------------------------------------------------------------");
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- scheduleId            = " + scheduleId);
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- scheduleName          = " + scheduleName);
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- scheduleNextStartDate = " + scheduleNextStartDate);
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- scheduleEvery         = " + every);
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- scheduleAt            = " + at);
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- monitoringAgentId     = " + monitoringAgentId);
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- pick                  = " + pick);
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- campaignId            = " + campaignId);
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- userId                = " + userId);
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- sutId                 = " + sutId);
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- agentsId/nbInstances  = " + agentNbInstancesHashtable);
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "- ccemails              = " + ccemails);
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "------------------------------------------------------------------");


        // 8 - Create the new session:
        AgentContext.log.print("Creating session...");
        calendar = Calendar.getInstance();
        // The name combines the schedule name with the current time. Two runs for the same
        // schedule only collide when the formatted calendar strings match.
        campaignSessionName = scheduleName + "_" + CCalendarUtils.calendarToString(calendar);

        // The session name must not exist yet in the db:
        if (ServiceLocator.getDatabaseService().countExistingItems("table_sess", "campaign_session_name", campaignSessionName, "schedule_id", scheduleId) > 0) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Invalid name (item already exists): set name not already in use !");
            return;
        }

        // 9 - Configurations utilisées (one per category):
        sutConfiguration = ServiceLocator.getDatabaseService().getScheduleConfigurations(scheduleId);
        configurationDocument = CXmlDocumentFactory.createXMLDoc(sutConfiguration);
        sutConfigurationList = CXmlDocumentFactory.getNodeList(configurationDocument, "configuration");
        listCategorie = new Vector();
        listConfiguration = new Vector();
        for (int i = 0; i < sutConfigurationList.getLength(); i++) {
            node = sutConfigurationList.item(i);
            configurationId = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
            configurationName = node.getAttributes().getNamedItem("name").getNodeValue();
            categorieId = Integer.parseInt(node.getAttributes().getNamedItem("categoryId").getNodeValue());
            categorieName = node.getAttributes().getNamedItem("categoryName").getNodeValue();
            jarFileName = node.getAttributes().getNamedItem("jarName").getNodeValue();
            configurationContent = node.getFirstChild().getNodeValue();
            listCategorie.add(new CategoryInfo(categorieId, categorieName, jarFileName));
            listConfiguration.add(new ConfigItem(configurationId, configurationName, configurationContent));
        }
        categoryConfigurationHashtable = AgentUtils.buildNameValueMap(listCategorie, listConfiguration);
        // Either an empty map or a value equal to the Integer -1 aborts, still before any insert.
        // contains(-1) autoboxes to Integer, so it matches only Integer values.
        if (categoryConfigurationHashtable.values().contains(-1) || (categoryConfigurationHashtable.size() <= 0)) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                    "-------------------------------------------------------------------------------");
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                    "All categories don't have a configuration!");
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                    "-------------------------------------------------------------------------------");
            return;
        }
        outdatedConfiguration = AgentUtils.findOutdatedConfigurations(listCategorie, listConfiguration);
        // A null or empty result means no outdated configuration was found. Any other text aborts
        // before the session row is written.
        if (outdatedConfiguration != null && outdatedConfiguration.length() > 0) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                    "-------------------------------------------------------------------------------");
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Outdated configuration detected: " + outdatedConfiguration);
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                    "Please create some new configurations corresponding to the current versions of the launchers you're using!");
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                    "-------------------------------------------------------------------------------");
            return;
        }

        // 10 - Insert the session, returns its id:
        temp = ServiceLocator.getSessionWriter().insertCampaignSession(campaignSessionName, campaignId, "" + userId, "" + sutId,
                scheduleId, "" + onParentFailed, "" + onParentUnknown, monitoringAgentId, defaultConfigurationId, pick);
        if (temp > 0) {
            campaignSessionId = temp + "";
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserted campaign session id: " + campaignSessionId);
        }
        else {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL error: check SQL access to the database !");
            return;
        }

        // 11 - Agents of this session:
        if (pick.equalsIgnoreCase("1")) {
            temp = ServiceLocator.getSessionWriter().insertSessionAgents(campaignSessionId, agentNbInstancesHashtable, agentSynchronizationHashtable, false);
        }
        else {
            // on ne garde que les valeurs reliées à cet agent:
            Enumeration keys = agentNbInstancesHashtable.keys();
            while (keys.hasMoreElements()) {
                Integer agId = (Integer)keys.nextElement();
                if (agId.intValue() != Integer.parseInt(AgentContext.agentId)) {
                    CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "removing agent " + agId.intValue() + " from agentNbInstancesHashtable...");
                    agentNbInstancesHashtable.remove(agId);
                }
            }
            // Ditto pour le mode synchro:
            keys = agentSynchronizationHashtable.keys();
            while (keys.hasMoreElements()) {
                Integer agId = (Integer)keys.nextElement();
                if (agId.intValue() != Integer.parseInt(AgentContext.agentId)) {
                    CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "removing agent " + agId.intValue() + " from agentSynchronizationHashtable...");
                    agentSynchronizationHashtable.remove(agId);
                }
            }
            temp = ServiceLocator.getSessionWriter().insertSessionAgents(campaignSessionId, agentNbInstancesHashtable, agentSynchronizationHashtable, false);
        }
        // Only -1 is treated as a failure; any other count, including 0, goes on.
        if (temp == -1) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL error: check SQL access to the database !");
            return;
        }
        else {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "agents affected: " + agentNbInstancesHashtable);
        }

        // 12 - Insert the servers that this schedule specifies must be monitored:
        if (ServiceLocator.getSessionWriter().insertMonitoredServers(campaignSessionId, monitoredServers) == -1) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL error: check SQL access to the database !");
            return;
        }
        else {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "monitored servers affected: " + monitoredServers);
        }

        // 13 - Configurations requested for each category:
        if (categoryConfigurationHashtable.size() > 0) {
            temp = ServiceLocator.getSessionWriter().insertCategoryConfigurations(categoryConfigurationHashtable, campaignSessionId);
            // Every category must get exactly one inserted configuration. A count that differs
            // from the map size aborts before the attributes are written.
            if (temp != categoryConfigurationHashtable.size()) {
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "number of inserted configurations: " + temp + " - should be " + categoryConfigurationHashtable.size() + " !!!");
                return;
            }
            else {
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "category configurations: " + categoryConfigurationHashtable);
            }
        }

        // 14 - Paramètres et valeurs numériques:
        if (boolNumericAttributesHashtable.size() > 0) {
            temp = ServiceLocator.getSessionWriter().insertBooleanAttributes(boolNumericAttributesHashtable, campaignSessionId);
            // The attribute tables hold one sub-table per test, so the expected count comes from
            // CUtils.countNumberOfEntries rather than size(). A mismatch is only traced, and the
            // method carries on.
            if (temp != CUtils.countNumberOfEntries(boolNumericAttributesHashtable)) {
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "number of inserted boolean attributes: " + temp + " - should be " + CUtils.countNumberOfEntries(boolNumericAttributesHashtable) + " !!!");
            }
        }
        if (intNumericAttributesHashtable.size() > 0) {
            temp = ServiceLocator.getSessionWriter().insertIntegerAttributes(intNumericAttributesHashtable, campaignSessionId);
            if (temp != CUtils.countNumberOfEntries(intNumericAttributesHashtable)) {
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "number of inserted integer attributes: " + temp + " - should be " + CUtils.countNumberOfEntries(intNumericAttributesHashtable) + " !!!");
            }
        }
        if (strNumericAttributesHashtable.size() > 0) {
            temp = ServiceLocator.getSessionWriter().insertStringAttributes(strNumericAttributesHashtable, campaignSessionId);
            if (temp != CUtils.countNumberOfEntries(strNumericAttributesHashtable)) {
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "number of inserted string attributes: " + temp + " - should be " + CUtils.countNumberOfEntries(strNumericAttributesHashtable) + " !!!");
            }
        }

        // Idem pour les paramètres numériques:
        if (boolNumericParametersHashtable.size() > 0) {
            temp = ServiceLocator.getSessionWriter().insertBooleanParams(boolNumericParametersHashtable, campaignSessionId);
            // Parameter tables are flat, so size() is the expected count. As with attributes, a
            // mismatch is traced but does not stop the arming.
            if (temp != boolNumericParametersHashtable.size()) {
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "number of inserted boolean params: " + temp + " - should be " + boolNumericParametersHashtable.size() + " !!!");
            }
        }
        if (intNumericParametersHashtable.size() > 0) {
            temp = ServiceLocator.getSessionWriter().insertIntegerParams(intNumericParametersHashtable, campaignSessionId);
            if (temp != intNumericParametersHashtable.size()) {
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "number of inserted integer params: " + temp + " - should be " + intNumericParametersHashtable.size() + " !!!");
            }
        }
        if (strNumericParametersHashtable.size() > 0) {
            temp = ServiceLocator.getSessionWriter().insertStringParams(strNumericParametersHashtable, campaignSessionId);
            if (temp != strNumericParametersHashtable.size()) {
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "number of inserted string params: " + temp + " - should be " + strNumericParametersHashtable.size() + " !!!");
            }
        }

        // 15 - Emails supplémentaires :
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ccemails.size() + " cc emails to insert");
        if (ccemails.size() > 0) {
            temp = ServiceLocator.getSessionWriter().insertCcEmails(ccemails, campaignSessionId);
            // Unlike attributes and parameters, a cc email count mismatch aborts, leaving the
            // session created but not armed.
            if (temp != ccemails.size()) {
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL error: check SQL access to the database !");
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "number of inserted cc emails: " + temp + " - should be " + ccemails.size() + " !!!");
                return;
            }
            else {
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "ccemails affected: " + ccemails);
            }
        }

        // 16 - And finally, we "arm" the session !
        AgentContext.log.print("Session [" + campaignSessionName + "] (" + campaignSessionId + ") created");
        AgentContext.log.print("Arming session...");
        // Setting status 5 is the step the log calls arming. All inserts above must have finished
        // first, since the recursive call below looks for armed sessions.
        ServiceLocator.getSessionStatusService().setSessionStatus(Integer.parseInt(campaignSessionId), (short) 5);
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "do not wait...");

        // and we loop again now, just in case:
        runAllArmedSessions();
    }


    /**
     * Groups the values of the given nodes by test id: each entry of 'map'
     * maps a test id to a table of (id, value) pairs.
     * @param map
     * @param nodes
     */
    public static void groupParamValues(Hashtable map, NodeList nodes) {

        // subTable holds the run of nodes sharing one testId, and previousTestId starts at -1 so
        // that the first node always opens a new run.
        Hashtable subTable = null;
        int currentTestId;
        int previousTestId = -1;
        int attribId;
        NamedNodeMap nodeMap;

        // Nodes must arrive ordered by testId. For example, (testId 5, id 1, "a"), (5, 2, "b"),
        // (9, 3, "c") gives {5={1=a, 2=b}, 9={3=c}}. A testId that reappears after another one
        // replaces its earlier sub-table in map. An empty node list leaves map unchanged.
        for (int i = 0; i < nodes.getLength(); i++) {
            nodeMap = nodes.item(i).getAttributes();
            attribId = Integer.parseInt(nodeMap.getNamedItem("id").getNodeValue());
            currentTestId = Integer.parseInt(nodeMap.getNamedItem("testId").getNodeValue());
            // A change of testId closes the previous run. The finished sub-table is stored under
            // the old id only if that id is positive and the table is not empty.
            if (previousTestId != currentTestId) {
                // On change de sous-tableau: mettre l'ancien sous-tableau dans le master
                // hashtable, sauf si on est sur le tout premier, ou s'il y a rien dedans:
                if (previousTestId > 0 && subTable != null && subTable.size() > 0) {
                    map.put(previousTestId, subTable);
                }
                // On crée le nouveau sous-tableau:
                subTable = new Hashtable();
                subTable.put(attribId, nodeMap.getNamedItem("value").getNodeValue());
            }
            else {
                // On est dans le même sous-tableau: ajouter à celui-ci
                subTable.put(attribId, nodeMap.getNamedItem("value").getNodeValue());
            }
            // put du tout dernier sous-tableau:
            if (i == nodes.getLength() - 1) {
                // The last node has no successor to trigger the close-out above, so its run is
                // stored here whatever its size.
                map.put(currentTestId, subTable);
            }
            previousTestId = currentTestId;
        }

    }

    // Maps the id of each node to its value
    private void fillValueMap(Hashtable map, NodeList nodes) {
        // Values stay as attribute strings keyed by Integer id, and a repeated id keeps the value
        // of its last node.
        for (int i = 0; i < nodes.getLength(); i++) {
            NamedNodeMap nodeMap = nodes.item(i).getAttributes();
            int attribId = Integer.parseInt(nodeMap.getNamedItem("id").getNodeValue());
            map.put(attribId, nodeMap.getNamedItem("value").getNodeValue());
        }
    }

}
