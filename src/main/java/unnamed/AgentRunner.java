/*
 * Polls the backend for work assigned to this agent and runs it, forever, on the calling thread.
 * runAgentLoop first makes sure SessionState.sessionToken is set, creating a local agent when it
 * is null. Each round then calls runAllArmedSessions and after that detectFirstSchedule, and
 * sleeps timeoutSeconds between rounds. runAllArmedSessions loads an armed session's
 * configurations and monitored servers from XML, starts an execution object, a monitoring thread
 * or both, then polls the session status every ten seconds until it reads "4". detectFirstSchedule
 * reads a schedule's data from several XML documents, checks its configurations, inserts a
 * campaign session with its agents, servers, attributes, parameters and cc users, sets it to
 * status 5 and calls runAllArmedSessions directly. State is shared only through the static
 * SessionState, ServiceRegistry and AppContext members.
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
 * The class declares no fields. Every piece of state it reads or writes lives in SessionState,
 * ServiceRegistry or AppContext, so separate instances of this class all act on the same agent
 * token and log.
 */
public class AgentRunner implements IConstantsThread , GenerateTestPanelContract  {


  /**
   * Blocks until the armed session it picks up reaches status "4". It calls itself again when the
   * backend reported more armed sessions, so one call can run several sessions back to back on the
   * same thread.
   */
  private void runAllArmedSessions ()
  {
    SessionState.currentProject.appendLog ( "Checking if there are manually armed sessions executable by this agent (" + SessionState.sessionToken + ")..." ) ;
    // The returned flag is captured once, before the session is read. It is not queried again, so
    // the decision to chain a further run rests on this value alone.
    boolean remaining = ServiceRegistry.getStatusDao ().deleteOtherAgentsIfNecessary ( SessionState.sessionToken ) ;
    // The status DAO getters are only read after deleteOtherAgentsIfNecessary has been called with
    // this agent's token. An empty id skips the whole body, so the method returns after the first
    // log line when nothing is armed.
    String campaignSessionId = ServiceRegistry.getStatusDao ().getSessionId () ;
    if ( campaignSessionId.length () > 0 )
    {    
      String campaignSessionName = ServiceRegistry.getStatusDao ().getSessionName () ;
      // Three flags decide what follows. isActive makes this agent run the session. hasNumericId
      // picks the SingleCategoryGlobalSession variant over GlobalSession. isParallel is only
      // passed through to the constructor.
      boolean executionAgent = ServiceRegistry.getStatusDao ().isActive () ;
      boolean monitoringAgent = ServiceRegistry.getStatusDao ().hasNumericId () ;
      boolean isThreadEnabled = ServiceRegistry.getStatusDao ().isParallel () ;
      SessionState.currentProject.appendLog ( "Session found: " + campaignSessionId ) ;
      SessionState.currentProject.appendLog ( "Checking if we have also to monitor this session..." ) ;
      // Monitoring is driven by this string, not by the monitoringAgent flag above. Only the exact
      // value "1" enables it, and any other value, "true" included, leaves monitoring off.
      String campaignSessionMonitoringDistributionEnabled = ServiceRegistry.getUserDao ().getMonitoringDistribution ( campaignSessionId , SessionState.sessionToken ) ;
      // The session is handled when this agent executes it, monitors it, or both. When neither
      // applies, only the trace in the else branch is written and the status loop is never
      // entered.
      if ( ( executionAgent == true ) || campaignSessionMonitoringDistributionEnabled.equals ( "1" ) )
      {
        // Both vectors stay empty when this agent only monitors. They are still handed to nothing
        // in that case, because the execution objects are only built when executionAgent is true.
        NodeList nlConf = null ;
        Vector categoryVector = new Vector () ;
        Vector confVector = new Vector () ;
        if ( executionAgent == true)
        {
          // Each configuration element in this document must carry id, name, categoryId,
          // categoryName and jarName attributes plus a text child. A missing attribute makes
          // getNamedItem return null and the chained getNodeValue throw.
          String confXMLStr = ServiceRegistry.getUserDao ().getConfigurationsXml ( campaignSessionId ) ;
          Document doc = CXmlDocumentFactory.createXMLDoc ( confXMLStr ) ;
          nlConf = CXmlDocumentFactory.getNodeList ( doc , "configuration" ) ;
          CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "nb configuration : " + nlConf.getLength () ) ;
          for ( int i = 0 ; i < nlConf.getLength () ; i++ )
          {
            Node node = nlConf.item ( i ) ;
            
            // id and categoryId must be decimal integers. A value such as "12a" throws
            // NumberFormatException and aborts the whole method before anything is started.
            int confId = Integer.parseInt ( node.getAttributes ().getNamedItem ( "id" ).getNodeValue () ) ;
            String confName = node.getAttributes ().getNamedItem ( "name" ).getNodeValue () ;
            int categoryId = Integer.parseInt ( node.getAttributes ().getNamedItem ( "categoryId" ).getNodeValue () ) ;
            String categoryName = node.getAttributes ().getNamedItem ( "categoryName" ).getNodeValue () ;
            String jarName = node.getAttributes ().getNamedItem ( "jarName" ).getNodeValue () ;
            // The configuration body is taken from the element's first child node, so the content
            // must be the element's first child. An empty element has no first child and throws
            // here.
            String confContent = node.getFirstChild ().getNodeValue () ; 
            
            CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "------------------------------------------------------------" ) ;
            CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- categoryId          : " + categoryId ) ;
            CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- categoryName        : " + categoryName ) ;
            CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- jarName             : " + jarName ) ;
            CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- configurationId     : " + confId ) ;
            CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- configurationName   : " + confName ) ;
            CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- configurationContent: " + confContent ) ;
            CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "------------------------------------------------------------" ) ;
            
            //add launcher element in vector
            CategoryRecord ts = new CategoryRecord ( categoryId , categoryName , jarName ) ;
            // One CategoryRecord is added per configuration, with no de-duplication. Two
            // configurations of the same category therefore give two equal category entries at
            // matching indices in categoryVector and confVector.
            categoryVector.add ( ts ) ;
            
            //add conf element in vector
            Configuration conf = new Configuration ( confId , confName , confContent )  ;
            confVector.add ( conf ) ;
          }
        }
        
        // The two vectors are filled in step, so the server id at index i belongs to the name at
        // the same index. MonitoringThread receives both together.
        Vector monitoredServersVector = new Vector () ;
        Vector monitoredServersNameVector = new Vector () ;
        if ( campaignSessionMonitoringDistributionEnabled.equals ( "1" ) )
        {
          String xmlStr = ServiceRegistry.getUserDao ().getMonitoredServersXml ( campaignSessionId ) ;
          Document doc = CXmlDocumentFactory.createXMLDoc ( xmlStr ) ;
          // The XPath "object" is evaluated relative to the document's root element (its first
          // child), so only object elements directly under the root are counted.
          NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath ( doc.getFirstChild () , "object" ) ;
          for ( int i = 0 ; i < nl.getLength () ; i++ )
          {
            Node node = nl.item ( i ) ;
            monitoredServersVector.add ( node.getAttributes ().getNamedItem ( "id" ).getNodeValue () ) ;
            monitoredServersNameVector.add ( node.getAttributes ().getNamedItem ( "name" ).getNodeValue () ) ;  
          }
        }
        
        CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "------------------------------------------------------" ) ;
        CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "New Job available:" ) ;
        CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "------------------------------------------------------" ) ;
        CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- campaignSessionId   = " + campaignSessionId ) ;
        CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- campaignSessionName = " + campaignSessionName ) ;
        CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- executionAgent      = " + executionAgent ) ;
        if ( executionAgent == true )
        {
          CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- categoryVector      = " + categoryVector ) ;
          CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- confVector          = " + confVector ) ;
        }
        if ( campaignSessionMonitoringDistributionEnabled.equals ( "1" ) )
        {
          // The equals call here is always true, because this block only runs when the same test
          // has already passed.
          CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- monitoringAgent     = " + campaignSessionMonitoringDistributionEnabled.equals ( "1" ) ) ;
          CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- monitoredServers    = " + monitoredServersNameVector ) ;
        }
        CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "------------------------------------------------------" ) ;
        
        //now we can start the agent !
        NodeViewController refreshAgent = null ;
        ActionCallback refreshScheduler = null ;
        //this agent execute a campaignSession
        if ( executionAgent == true )
        {
          SessionState.currentProject.appendLog ( "-----------------------------------------------------------------------" ) ;
          SessionState.currentProject.appendLog ( "Session [" + campaignSessionName + "] (" + campaignSessionId + ") started" ) ;

          // With hasNumericId true, the single-category variant is paired with AutoRefresher;
          // otherwise GlobalSession is paired with RefreshScheduler. The cast is needed because
          // each scheduler's constructor takes the concrete session type.
          if ( monitoringAgent == true )
          {
            // The session id string is parsed to an int here, so a non-numeric id throws
            // NumberFormatException before anything is started. The same vectors and token are
            // passed to both variants.
            refreshAgent = new SingleCategoryGlobalSession ( Integer.parseInt ( campaignSessionId ) , categoryVector , confVector , false , isThreadEnabled , AppContext.codebase , SessionState.sessionToken ) ;    
            refreshScheduler = new AutoRefresher ( ( SingleCategoryGlobalSession ) refreshAgent ) ;
          }
          else
          {
            refreshAgent = new GlobalSession ( Integer.parseInt ( campaignSessionId ) , categoryVector , confVector , false , isThreadEnabled , AppContext.codebase , SessionState.sessionToken ) ;
            refreshScheduler = new RefreshScheduler ( ( GlobalSession ) refreshAgent ) ;
          }
          // refresh is called once on the session object before the scheduler's execute is called.
          refreshAgent.refresh () ;  
          
          refreshScheduler.execute () ;  
        }
        if ( campaignSessionMonitoringDistributionEnabled.equals ( "1" ) )
        {
          SessionState.currentProject.appendLog ( "-----------------------------------------------------------------------" ) ;
          SessionState.currentProject.appendLog ( "Monitoring for [" + campaignSessionName + "] (" + campaignSessionId + ") started" ) ;

          // Monitoring gets its own thread, started after any execution objects have been set up.
          // This thread is free to go on to the status loop below while monitoring continues.
          new MonitoringThread ( campaignSessionId , monitoredServersVector , monitoredServersNameVector ).start () ;
        }
        
        SessionState.currentProject.appendLog ( "-----------------------------------------------------------------------" ) ;  
        
        //let's check the status of the current session
        
        CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "Waiting for the end of the session..." ) ;
        
        // The loop has no exit other than the completed status, and it holds this thread, so the
        // agent loop takes no new work while a session runs. Each check is one DAO call followed
        // by a ten-second sleep.
        while ( true ) 
        {
          CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "Checking if the session has been terminated..." ) ;
          String currentStatus = ServiceRegistry.getUserDao ().getSessionStatus ( campaignSessionId ) ;
          // The comparison ignores case and needs the exact string "4". Any other value, including
          // null handling left to equalsIgnoreCase, keeps the loop polling.
          if ( currentStatus.equalsIgnoreCase ( "4" ) /*STATUS_COMPLETED_SN*/ )
          {
            CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , ">>> Session execution completed (all agents finished their jobs)!" ) ;
            
            SessionState.currentProject.appendLog ( "Waiting a bit before starting the next session..." ) ;
            // Uses the flag captured at the top of this call. The ten-second pause runs before the
            // nested call, which then deletes, reads and runs the next armed session on its own.
            if ( remaining == true )
            {
              CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "Additional session available (re-running runAllArmedSession())" ) ;
              CUtils.sleep ( 10000 ) ;
              runAllArmedSessions () ;
            }
            else
            {
              CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "Additional session NOT available" ) ;
            }
            // Reached on either branch once the status is "4". After a nested run returns, control
            // unwinds straight back to the caller.
            break ;
          }
          else
          {
            CUtils.sleep ( 10000 ) ;
          }
        }
      }
      else
      {
        CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "This agent is not ready for execution neither monitoring !?" ) ;
      }
    }
    }
  
  /**
   * Turns at most one schedule per call into a new campaign session. Each failed check only writes
   * a trace and returns, so the next round of the agent loop tries the same schedule again.
   */
  private void detectFirstSchedule ()
  {
    SessionState.currentProject.appendLog ( "Checking if there are some schedules ready for us (" + SessionState.sessionToken + ")..." ) ;
    // Must come first: every status DAO getter below is read only after this call. An empty
    // schedule id means no schedule was found, and only the level-4 trace at the end is written.
    ServiceRegistry.getStatusDao ().detectFirstAvailableSchedule ( SessionState.sessionToken ) ;
    String scheduleId = ServiceRegistry.getStatusDao ().getScheduleId () ;
    if ( scheduleId.length () > 0 )
    {    
      String scheduleName = ServiceRegistry.getStatusDao ().getScheduleName () ;
      String scheduleNextStartDate = ServiceRegistry.getStatusDao ().getNextStartDate () ;
      String scheduleEvery = ServiceRegistry.getStatusDao ().getEvery () ;
      String scheduleAt = ServiceRegistry.getStatusDao ().getAt () ;
      String monitoringAgentId = ServiceRegistry.getStatusDao ().getMonitoringId();
      String pick = ServiceRegistry.getStatusDao ().getPick() ;
      String campaignId = ServiceRegistry.getStatusDao ().getCampaignId() ;
      String userId = ServiceRegistry.getStatusDao ().getUserId() ;
      String sutId = ServiceRegistry.getStatusDao ().getSutId() ;
      // A null monitoring agent id is replaced with the literal string "NULL", and that string is
      // what insertCampaignSession receives.
      if ( monitoringAgentId == null )
      {
        monitoringAgentId = "NULL" ;
      }
      SessionState.currentProject.appendLog ( "Schedule [" + scheduleName + "] (" + scheduleId + ") found" ) ;
      
      
      Document docHeader = CXmlDocumentFactory.createXMLDoc ( ServiceRegistry.getUserDao ().getConfigurationOptions ( scheduleId ) ) ;
      // Both options are read as integers through XPath on the options document and are later
      // turned into strings for the insert.
      int onParentFailed =  CXmlDocumentFactory.getNodeIntegerValueFromXPath ( docHeader , "object/option/@onParentFailed" ) ;
      int onParentUnknown =  CXmlDocumentFactory.getNodeIntegerValueFromXPath ( docHeader , "object/option/@onParentUnknown" ) ;
      
      
      //get agent list 
      Document doc = CXmlDocumentFactory.createXMLDoc ( ServiceRegistry.getUserDao ().getScheduleAgentsXml ( scheduleId ) ) ;
      NodeList nlAgent = CXmlDocumentFactory.getNodeObjListFromXPath ( doc.getFirstChild () , "agent" ) ;
      // Both tables are keyed by the agent id as a boxed Integer. An agent listed twice keeps only
      // its last nbInstances and synchronization values. synchronization must fit in a short, or
      // parseShort throws.
      Hashtable agentNbInstancesHashtable = new Hashtable () ;
      Hashtable agentSynchronizationHashtable = new Hashtable () ;
      for ( int i = 0 ; i < nlAgent.getLength () ; i++ )
      {
        Node node = nlAgent.item ( i ) ;
        agentNbInstancesHashtable.put ( Integer.parseInt ( node.getAttributes ().getNamedItem ( "id" ).getNodeValue () ) , Integer.parseInt ( node.getAttributes ().getNamedItem ( "nbInstances" ).getNodeValue () ) ) ;
        agentSynchronizationHashtable.put ( Integer.parseInt ( node.getAttributes ().getNamedItem ( "id" ).getNodeValue () ) , Short.parseShort ( node.getAttributes ().getNamedItem ( "synchronization" ).getNodeValue () ) ) ;
      }      
      
      //get servers list 
      String xmlStr = ServiceRegistry.getUserDao ().getMonitoredServers ( scheduleId ) ;
      Document docServers = CXmlDocumentFactory.createXMLDoc ( xmlStr ) ;
      Vector monitoredServersVector = new Vector () ;
      NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath ( docServers.getFirstChild () , "object" ) ;
      for ( int i = 0 ; i < nl.getLength () ; i++ )
      {
        Node node = nl.item ( i ) ;
        // Server ids are stored as Integer objects, not strings, unlike the string ids collected
        // in runAllArmedSessions.
        monitoredServersVector.add ( Integer.valueOf ( Integer.parseInt ( node.getAttributes ().getNamedItem ( "id" ).getNodeValue () ) ) ) ;
      }
      
      // Despite its name, this is set from the configuration's id attribute. It stays "NULL" when
      // the configuration document has no configuration element anywhere.
      String configurationName = "NULL" ;
      //get configuration list
      xmlStr = ServiceRegistry.getUserDao ().getScheduleConfigurationXml ( scheduleId ) ;
      Document confDoc = CXmlDocumentFactory.createXMLDoc ( xmlStr ) ;  
      // "//configuration" matches at any depth and is used only to test presence. The value is
      // then read from the fixed path list/configuration/@id.
      nl = CXmlDocumentFactory.getNodeObjListFromXPath( confDoc , "//configuration" ) ;
      if(nl.getLength ()>0)
      {
        configurationName = CXmlDocumentFactory.getNodeStringValueFromXPath ( confDoc , "list/configuration/@id" ) ;
      }
      
      //get all params and attrs
      xmlStr = ServiceRegistry.getUserDao ().getScheduleAttributesXml ( scheduleId ) ;
      Document attrDoc = CXmlDocumentFactory.createXMLDoc ( xmlStr ) ;      
      //extract all boolean attributes
      NodeList nlAttr = CXmlDocumentFactory.getNodeObjListFromXPath ( attrDoc , "//object[@typeAttr='boolean']" ) ;
      Hashtable booleanAttributesHashtable = new Hashtable () ;
      // Attributes are grouped into one sub-table per test, mapping testId to a table of attribute
      // id to value. The attribute XML must list nodes of the same test next to each other for the
      // grouping to hold.
      groupValuesByTest ( booleanAttributesHashtable , nlAttr ) ;
      
      //extract all integer attributes
      nlAttr = CXmlDocumentFactory.getNodeObjListFromXPath ( attrDoc , "//object[@typeAttr='integer']" ) ;
      Hashtable integerAttributesHashtable = new Hashtable () ;
      groupValuesByTest ( integerAttributesHashtable , nlAttr ) ;
      
      //extract all string attributes
      nlAttr = CXmlDocumentFactory.getNodeObjListFromXPath ( attrDoc , "//object[@typeAttr='string']" ) ;
      Hashtable stringAttributesHashtable = new Hashtable () ;
      groupValuesByTest ( stringAttributesHashtable , nlAttr ) ;
      
      //all params
      xmlStr = ServiceRegistry.getUserDao ().getScheduleParametersXml ( scheduleId ) ;
      doc = CXmlDocumentFactory.createXMLDoc ( xmlStr ) ;  
      
      //extract all boolean params
      nlAttr = CXmlDocumentFactory.getNodeObjListFromXPath ( doc , "//object[@typeAttr='boolean']" ) ;
      Hashtable booleanParamsHashtable = new Hashtable () ;
      // Parameters are not tied to a test, so each type goes into a flat table of parameter id to
      // value string.
      fillParameters ( booleanParamsHashtable , nlAttr ) ;
      
      //extract all integer params
      nlAttr = CXmlDocumentFactory.getNodeObjListFromXPath ( doc , "//object[@typeAttr='integer']" ) ;
      Hashtable integerParamsHashtable = new Hashtable () ;
      fillParameters ( integerParamsHashtable , nlAttr ) ;
      
      //extract all string params
      nlAttr = CXmlDocumentFactory.getNodeObjListFromXPath ( doc , "//object[@typeAttr='string']" ) ;
      Hashtable stringParamsHashtable = new Hashtable () ;
      fillParameters ( stringParamsHashtable , nlAttr ) ;  
      
      //cc list 
      xmlStr = ServiceRegistry.getUserDao ().getCcEmails ( scheduleId ) ;
      doc = CXmlDocumentFactory.createXMLDoc ( xmlStr ) ;
      Vector ccemailsVector = new Vector () ;
      // Only user ids are kept from the cc list. Each must be a decimal integer, or parseInt
      // throws before the session is created.
      nl = CXmlDocumentFactory.getNodeObjListFromXPath ( doc.getFirstChild () , "user" ) ;
      for ( int i = 0 ; i < nl.getLength () ; i++ )
      {
        Node node = nl.item ( i ) ;
        ccemailsVector.add ( Integer.valueOf ( Integer.parseInt ( node.getAttributes ().getNamedItem ( "id" ).getNodeValue () ) ) ) ;
      }
      
      //let's show all datas
      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "------------------------------------------------------------------" ) ;
      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "New Job available (SCHEDULE):" ) ;
      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "------------------------------------------------------------------" ) ;
      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- scheduleId            = " + scheduleId ) ;
      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- scheduleName          = " + scheduleName ) ;
      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- scheduleNextStartDate = " + scheduleNextStartDate ) ;
      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- scheduleEvery         = " + scheduleEvery ) ;
      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- scheduleAt            = " + scheduleAt ) ;
      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- monitoringAgentId     = " + monitoringAgentId ) ;
      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- pick                  = " + pick ) ;
      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- campaignId            = " + campaignId ) ;
      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- userId                = " + userId ) ;
      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- sutId                 = " + sutId ) ;
      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- agentsId/nbInstances  = " + agentNbInstancesHashtable ) ;
      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "- ccemails              = " + ccemailsVector ) ;
      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "------------------------------------------------------------------" ) ;
      
      SessionState.currentProject.appendLog ( "Creating session..." ) ;
      Calendar currentCalendar = Calendar.getInstance () ;
      // The session name is the schedule name, an underscore and the current time as formatted by
      // CCalendarUtils. Two runs of the same schedule that format to the same text produce the
      // same name.
      String campaignSessionName = scheduleName + "_" + CCalendarUtils.calendarToString ( currentCalendar ) ;
      
      // A positive id means a session with this exact name already exists for this schedule. That
      // case only traces and creates nothing, and a later round builds the name again from a later
      // time.
      int eventualIdentifier = ServiceRegistry.getUserDao ().findId ( "table_sess" ,"campaign_session_name" , campaignSessionName ,"schedule_id" ,  scheduleId ) ; 
      if ( eventualIdentifier>0 )
      { 
        //we found an existing campaign session name
        CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "Invalid name (item already exists): set name not already in use !" ) ;
      }
      else
      { 
        // Both flags start false and are only set true after their check passes, so every failure
        // path falls through to an error trace.
        boolean allCategoryHaveAConf = false ;
        boolean everyConfUpToDate = false ;

        Vector categoryVect = new Vector () ;
        Vector confVect = new Vector () ;
        
        // Parsed the same way as in runAllArmedSessions, but from the schedule's configurations.
        // Index i in categoryVect and confVect comes from the same element.
        String confXMLStr = ServiceRegistry.getUserDao ().getConfigurations ( scheduleId ) ;
        Document cdoc = CXmlDocumentFactory.createXMLDoc ( confXMLStr ) ;
        NodeList cnlConf = CXmlDocumentFactory.getNodeList ( cdoc , "configuration" ) ;
        for ( int i = 0 ; i < cnlConf.getLength () ; i++ )
        {
          Node node = cnlConf.item ( i ) ;
          
          int confId = Integer.parseInt ( node.getAttributes ().getNamedItem ( "id" ).getNodeValue () ) ;
          String confName = node.getAttributes ().getNamedItem ( "name" ).getNodeValue () ;
          int categoryId = Integer.parseInt ( node.getAttributes ().getNamedItem ( "categoryId" ).getNodeValue () ) ;
          String categoryName = node.getAttributes ().getNamedItem ( "categoryName" ).getNodeValue () ;
          String jarName = node.getAttributes ().getNamedItem ( "jarName" ).getNodeValue () ;
          String confContent = node.getFirstChild ().getNodeValue () ; 
          
          //add launcher element in vector
          
          CategoryRecord ts = new CategoryRecord ( categoryId , categoryName , jarName ) ;
          categoryVect.add ( ts ) ;
          
          //add conf element in vector
          Configuration conf = new Configuration ( confId , confName , confContent )  ;
          confVect.add ( conf ) ;
        }
        
        
        //does every category have a configuration ?
        Hashtable categoryConfHashtable = AppUtilities.buildTypeMap ( categoryVect , confVect ) ;
        
        // contains(-1) boxes to an Integer, so only Integer values equal to -1 match. For example,
        // {3=7, 5=-1} fails here, while {3=7, 5=9} passes.
        if ( !categoryConfHashtable.values ().contains ( -1 ) )
        {
          // An empty map is rejected too, so a schedule with no configurations never produces a
          // session.
          if ( categoryConfHashtable.size ()>0 )
          {
            allCategoryHaveAConf = true ;
          }
        }
        
        if ( allCategoryHaveAConf ) 
        {
          //are all configurations up to date ?
          String outdatedConfiguration = AppUtilities.checkAllFormConfigurations ( categoryVect , confVect ) ;
          if ( outdatedConfiguration == null || outdatedConfiguration.length () == 0 )
          {
            everyConfUpToDate = true ;
          }
          
          if ( everyConfUpToDate )
          {
            // The numeric options are turned into strings with +"". userId and sutId are already
            // strings, so +"" leaves them as they are. The returned identifier is used as the key
            // for every insert that follows.
            int sessionIdentifier = ServiceRegistry.getUserGroupDao ().insertCampaignSession ( campaignSessionName , campaignId , userId+""  , sutId+"" , 
                                                             scheduleId ,  onParentFailed+"" ,  onParentUnknown+"" , monitoringAgentId , configurationName , pick ) ;
            
            if ( sessionIdentifier > 0 )
            {
              CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "inserted campaign session id: " + sessionIdentifier ) ;
              
              //register the agents: all of them when pick is set, only this one otherwise
              int nbAgentRegistered = -1 ;
              
              // Only "1" in any letter case counts as pick. Any other value, "true" included,
              // restricts registration to this agent.
              if ( pick.equalsIgnoreCase ( "1" ) ) //true
              {
                nbAgentRegistered = ServiceRegistry.getUserGroupDao ().addSessionAgents ( sessionIdentifier+"" , agentNbInstancesHashtable , agentSynchronizationHashtable, false ) ;
              }
              else  //false
              {
                //we have to remove all agents from agentNbInstancesHashtable except us
                Enumeration keys = agentNbInstancesHashtable.keys () ;
                // Keeps only the entry whose key equals this agent's token parsed as an int, so
                // the token must be numeric here. For example, {12=2, 15=1} with token "15"
                // becomes {15=1}. If this agent is not listed, both tables end up empty.
                while ( keys.hasMoreElements () )
                {
                  int agentTmp = ( ( Integer ) keys.nextElement () ).intValue () ;
                  if ( agentTmp != Integer.parseInt ( SessionState.sessionToken ) )
                  {
                    CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "removing agent " + agentTmp + " from agentNbInstancesHashtable..." ) ;
                    // remove takes an Object, so the int is boxed to an Integer and matches the
                    // Integer keys put in earlier.
                    agentNbInstancesHashtable.remove ( agentTmp ) ;
                  }
                }
                
                //we have to remove all agents from agentSynchronizationHashtable except us
                keys = agentSynchronizationHashtable.keys () ;
                while ( keys.hasMoreElements () )
                {
                  int agentTmp = ( ( Integer ) keys.nextElement () ).intValue () ;
                  if ( agentTmp != Integer.parseInt ( SessionState.sessionToken ) )
                  {
                    CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "removing agent " + agentTmp + " from agentSynchronizationHashtable..." ) ;
                    agentSynchronizationHashtable.remove ( agentTmp ) ;
                  }
                }
                nbAgentRegistered = ServiceRegistry.getUserGroupDao ().addSessionAgents ( sessionIdentifier+"" , agentNbInstancesHashtable , agentSynchronizationHashtable, false ) ;
              }
              // Only -1 is treated as a failed registration. Any other count, zero included, moves
              // on to the servers.
              if ( nbAgentRegistered != -1 )
              {
                CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "agents affected: " + agentNbInstancesHashtable ) ;
                //now list of servers
                if ( ServiceRegistry.getUserGroupDao ().addSessionMonitoredServers ( sessionIdentifier+"" , monitoredServersVector ) != -1 )
                {
                  CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "monitored servers affected: " + monitoredServersVector ) ;
                  
                  int nbConfSaved = -1 ;
                  // allCategoryHaveAConf already required a non-empty map, so this branch is
                  // always taken in this path.
                  if ( categoryConfHashtable.size ()>0 )
                  {
                    nbConfSaved = ServiceRegistry.getUserGroupDao ().insertCampaignSessionConfigs ( categoryConfHashtable , sessionIdentifier+"" ) ;
                    // A count mismatch returns at once. The session row stays inserted but never
                    // receives status 5, and the attributes, parameters and cc users after this
                    // point are not inserted.
                    if ( nbConfSaved != categoryConfHashtable.size () )
                    {
                      CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "number of inserted configurations: " + nbConfSaved + " - should be " + categoryConfHashtable.size () + " !!!" ) ;
                      return ;  
                    }
                    else
                    {
                      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "category configurations: " + categoryConfHashtable ) ;         
                    }
                  }
                  
                  //insert boolean attributes
                  if ( booleanAttributesHashtable.size ()>0 )
                  {
                    int nbBool = ServiceRegistry.getUserGroupDao ().insertCampaignSessionBooleanAttributes ( booleanAttributesHashtable , sessionIdentifier+"" ) ;
                    // Compared with CUtils.countNumberOfEntries rather than size(), because size()
                    // counts tests, not attribute values. A mismatch is only traced, and insertion
                    // goes on.
                    if ( nbBool != CUtils.countNumberOfEntries ( booleanAttributesHashtable ) )
                    {
                      CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "number of inserted boolean attributes: " + nbBool + " - should be " + CUtils.countNumberOfEntries ( booleanAttributesHashtable ) + " !!!"  ) ;
                    }
                  }
                  
                  //insert integer attributes
                  if ( integerAttributesHashtable.size ()>0 )
                  {
                    int nbInt = ServiceRegistry.getUserGroupDao ().insertCampaignSessionIntegerAttributes ( integerAttributesHashtable , sessionIdentifier+"" ) ;
                    if ( nbInt != CUtils.countNumberOfEntries ( integerAttributesHashtable ) )
                    {
                      CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "number of inserted integer attributes: " + nbInt + " - should be " + CUtils.countNumberOfEntries ( integerAttributesHashtable ) + " !!!"  ) ;
                    } 
                  }
                  
                  //insert string attributes
                  if ( stringAttributesHashtable.size ()>0 )
                  {
                    int nbString = ServiceRegistry.getUserGroupDao ().insertCampaignSessionStringAttributes ( stringAttributesHashtable , sessionIdentifier+"" ) ;
                    if ( nbString != CUtils.countNumberOfEntries ( stringAttributesHashtable ) )
                    {
                      CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "number of inserted string attributes: " + nbString + " - should be " + CUtils.countNumberOfEntries ( stringAttributesHashtable ) + " !!!" ) ;
                    } 
                  }
                  //insert boolean parameters
                  if ( booleanParamsHashtable.size ()>0 )
                  {      
                    int nbBool = ServiceRegistry.getUserGroupDao ().insertCampaignSessionBooleanParams ( booleanParamsHashtable , sessionIdentifier+"" ) ;
                    // The parameter tables are flat, so size() is the expected number of inserted
                    // rows. A mismatch is only traced, as it is for the attributes.
                    if ( nbBool != booleanParamsHashtable.size () )
                    {
                      CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "number of inserted boolean params: " + nbBool + " - should be " + booleanParamsHashtable.size () + " !!!" ) ;
                    }
                  }
                  //insert integer parameters
                  if (integerParamsHashtable.size ()>0)
                  {
                    int nbInt = ServiceRegistry.getUserGroupDao ().insertCampaignSessionIntegerParams ( integerParamsHashtable , sessionIdentifier+"" ) ;
                    if ( nbInt != integerParamsHashtable.size () )
                    {
                      CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "number of inserted integer params: " + nbInt + " - should be " + integerParamsHashtable.size () + " !!!"  ) ;
                    } 
                  }
                  
                  //insert string parameters
                  if ( stringParamsHashtable.size ()>0 )
                  {
                    int nbString = ServiceRegistry.getUserGroupDao ().insertCampaignSessionStringParams ( stringParamsHashtable , sessionIdentifier+"" ) ;
                    if ( nbString != stringParamsHashtable.size () )
                    {
                      CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "number of inserted string params: " + nbString + " - should be " + stringParamsHashtable.size () + " !!!" ) ;
                    }
                  }
                  
                  //do we have to register some cc emails ?
                  CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "" + ccemailsVector.size () + " cc emails to insert" ) ;
                  if ( ccemailsVector.size ()>0 )
                  {
                    int nbCCRegistered = ServiceRegistry.getUserGroupDao ().insertCampaignSessionCcEmails ( ccemailsVector , sessionIdentifier+"" ) ;
                    // Unlike the attribute and parameter checks, a cc mismatch returns, leaving
                    // the session created but not set to status 5.
                    if ( nbCCRegistered == ccemailsVector.size () )
                    {
                      CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "ccemails affected: " + ccemailsVector ) ;
                    }
                    else
                    {
                      CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "SQL error: check SQL access to the database !" ) ;
                      CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "number of inserted cc emails: " + nbCCRegistered + " - should be " + ccemailsVector.size () + " !!!"  ) ;
                      return ;
                    }
                  }
                  
                  SessionState.currentProject.appendLog ( "Session [" + campaignSessionName + "] (" + sessionIdentifier + ") created" ) ;
                  SessionState.currentProject.appendLog ( "Arming session..." ) ;
                  // Status 5 is set only after every insert above has succeeded or been traced, so
                  // no session is set to status 5 before its data is written.
                  ServiceRegistry.getRoleDao ().setCampaignSessionStatus ( sessionIdentifier , ( short ) 5 ) ;
                  
                  CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "do not wait..." ) ;
                  // Called directly, so the session just armed is looked for now rather than after
                  // the agent loop's next sleep.
                  runAllArmedSessions () ;
                }
                else  
                {
                  CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "SQL error: check SQL access to the database !" ) ;
                }
              }
              else  
              {
                CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "SQL error: check SQL access to the database !" ) ;
              }
            }
            else
            {
              CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "SQL error: check SQL access to the database !" ) ;
            }
          }
          else
          {
            CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "-------------------------------------------------------------------------------" ) ;
            CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "Outdated configuration detected: " + outdatedConfiguration ) ;
            CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "Please create some new configurations corresponding to the current versions of the launchers you're using!" ) ;
            CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "-------------------------------------------------------------------------------" ) ;
          }
        } 
        else
        {
          CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "-------------------------------------------------------------------------------" ) ;
          CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "All categories don't have a configuration!" ) ;
          CTraceUtils.trace ( ( short ) 1 , true , "[thread utils  ]  " , "-------------------------------------------------------------------------------" ) ;
        }
      }
    }
    else
    {
      // Traced at level 4, unlike the level-1 errors and level-3 progress traces used elsewhere.
      CTraceUtils.trace ( ( short ) 4 , true , "[thread utils  ]  " , "no scheduled campaign session available" ) ;
    }
  }
  
  /**
   * Never returns: each round either tries to obtain an agent token or does one pass of work
   * followed by a sleep.
   */
  public void runAgentLoop ()
  {
    while ( true )
    {
      // A null token means this agent is unknown. Whether or not creation succeeds, the loop
      // sleeps five seconds, and the next round does real work only when a token has been set.
      if ( SessionState.sessionToken == null )
      {
        SessionState.currentProject.appendLog ( "-----------------------------------------" ) ;
        SessionState.currentProject.appendLog ( "This agent does not exist in the database" ) ;
        SessionState.currentProject.appendLog ( "-----------------------------------------" ) ;
        
        String newName = AppUtilities.createLocalAgent () ;
        if ( newName != null )
        {
          SessionState.currentProject.appendLog ( "Automatically created agent " + newName ) ;
          // The created name becomes the token that every DAO call and the agent filtering in
          // detectFirstSchedule use, and that filtering parses it as an int.
          SessionState.sessionToken = newName ;
        }
        else
        {
          SessionState.currentProject.appendLog ( "Failed to automatically create this agent" ) ;
        }
        
        //in both situations let's retry in 5s...
        CUtils.sleep ( 5000 ) ;
      }
      else
      {
        CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "about to run all armed session" ) ;
        // Armed sessions are run before any new schedule is read, so work already armed for this
        // agent comes first in each round.
        runAllArmedSessions () ;
        CTraceUtils.trace ( ( short ) 3 , true , "[thread utils  ]  " , "about to detect first available schedule" ) ;
        detectFirstSchedule () ;
        SessionState.currentProject.appendLog ( "Sleeping " + SessionState.timeoutSeconds + " seconds..." ) ;
        // timeoutSeconds is converted to milliseconds with int arithmetic, so 30 gives 30000 ms
        // between rounds.
        CUtils.sleep ( 1000 * SessionState.timeoutSeconds ) ;
      }
    }
  }
  
  
  
  // groups the id/value pairs of consecutive nodes sharing a testId into one table per test
  public static void groupValuesByTest ( Hashtable testIdHashtables , NodeList nlBool )
  {
    // Fills testIdHashtables with testId to a table of value id to value string, one sub-table per
    // run of consecutive nodes with the same testId. With (id 1, test 4, "a"), (id 2, test 4,
    // "b"), (id 3, test 6, "c"), the change to test 6 stores 4={1=a, 2=b}, and the last node
    // stores 6={3=c}. An empty list leaves the table as it is.
    int valueId = -1 ;
    int testId = -1 ;
    String value = "" ;
    int currentTestId = -1 ;
    int nodeId = -1 ;
    Hashtable subHashtable = null ;
    for ( int j = 0 ; j < nlBool.getLength () ; j++ )
    {
      NamedNodeMap nnmBool = nlBool.item ( j ).getAttributes () ;
      nodeId = Integer.parseInt ( nnmBool.getNamedItem ( "id" ).getNodeValue () ) ;
      testId = Integer.parseInt ( nnmBool.getNamedItem ( "testId" ).getNodeValue () ) ;
      
      // A new testId closes the previous group and starts a fresh sub-table holding the current
      // node. If the same testId shows up again later, not next to its first run, its new group
      // replaces the stored one.
      if ( currentTestId!= testId )
      {
        // A closed group is stored only when its testId is positive. A group with testId zero or
        // below is stored only when it is the last one, through the final-node branch.
        if ( ( currentTestId>0 ) && ( subHashtable!= null ) && ( subHashtable.size ()>0 ) )
        {
          testIdHashtables.put ( currentTestId , subHashtable ) ;
        }
        subHashtable = new Hashtable () ;
        valueId = Integer.parseInt ( nnmBool.getNamedItem ( "id" ).getNodeValue () ) ;
        value = nnmBool.getNamedItem ( "value" ).getNodeValue () ; 
        subHashtable.put ( valueId , value ) ;
      }
      else
      {
        valueId = Integer.parseInt ( nnmBool.getNamedItem ( "id" ).getNodeValue () ) ;
        value = nnmBool.getNamedItem ( "value" ).getNodeValue () ; 
        subHashtable.put ( valueId , value ) ;
      }
      // The last node's group has no later change to close it, so it is stored here. Without this
      // step the final test would be lost.
      if ( j==( nlBool.getLength ()-1 ) )
      {
        testIdHashtables.put ( testId , subHashtable ) ;
      }
      // Remembering the testId after each node is what lets the next iteration tell whether it
      // continues the same group.
      currentTestId = testId ;
    }
  }
  
  /**
   * Copies each node's id and value into a flat table of parameter id to value. A repeated id
   * overwrites the earlier value, so node order matters only when ids repeat.
   */
  private void fillParameters ( Hashtable paramsHashtable , NodeList nl )
  {
    for ( int i = 0 ; i < nl.getLength () ; i++ )
    {
      Node node = nl.item ( i ) ;
      NamedNodeMap nnm = node.getAttributes () ;
      // Each node needs a decimal id and a value attribute. A missing one throws on getNodeValue,
      // and a non-numeric id throws NumberFormatException.
      int paramId = Integer.parseInt ( nnm.getNamedItem ( "id" ).getNodeValue () ) ;
      String value = nnm.getNamedItem ( "value" ).getNodeValue () ;
      paramsHashtable.put ( paramId , value ) ;
    }
  }
}
