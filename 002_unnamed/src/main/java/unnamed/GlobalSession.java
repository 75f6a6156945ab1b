/*
 * Builds and controls one campaign execution session from database data. The constructor loads the
 * campaign name, the SUT, execution options, email recipients, SUT custom fields and agent ids
 * through ServiceLocator. It then pairs each parent config item with the child item at the same
 * index to create one CategorySessionData2 and one CategorySession2 per category. refresh, save
 * and reset read or write the session status through the database and report services. They also
 * start, resume, pause or stop the category sessions and update the shared CThreadState under its
 * monitor. The remaining methods expose the loaded values and collect item batches for each
 * instance.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.net.URL;
import java.util.Calendar;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GlobalSession implements IConstants, IConstantsThread, TreeDataSource, PanelContract {

    /**
     * Always equal to the campaign id given to the constructor; getCount returns it.
     */
    private final int sessionId;
    private int sutId;
    private String sutName;
    private String sutVersion;
    private final boolean parallel;
    private final boolean keepOrder;
    private final URL url;
    /**
     * Starts at zero and grows through addElapsedTime; its value is passed to the session
     * statistics only once, in the constructor.
     */
    private long elapsedTime;
    private final String description;
    /**
     * Set to true only by reset and reported by isReady.
     */
    private boolean stopped;

	/**
	 * Fixed to the size of parentConfigItems; every per-category loop runs this many times.
	 */
	private final int categoryCount;
    private final int parentFailedOption;
    private final int parentUnknownOption;
    /**
     * Read from the pick attribute of the execution options and returned as the default
     * availability.
     */
    private final short pickOption;

    private final String recipientEmail;
    private final Vector ccEmails;

    private final String campaignName;
    private final GlobalSessionData sessionHandler;
    private final CThreadState threadState;


    /**
     * Index i of categorySessions and of categories refers to the same category, because both are
     * filled in one loop.
     */
    private final Vector categorySessions;  // <CategorySession2>
    private final Vector categories;        // <CategorySessionData2>

    /**
     * Holds Integer agent ids parsed from the session's agent list; reset walks it to send
     * commands to remote agents.
     */
    private final Vector agentIds;

    private final Vector primaryFields;
    private final Vector secondaryFields;
    private final Vector tertiaryFields;
    private final Vector quaternaryFields;
    private final Vector quinaryFields;
    

    /**
     * childConfigItems must hold at least as many elements as parentConfigItems, because element i
     * of each list is read together.
     */
    public GlobalSession(final int campaignId, final Vector parentConfigItems, final Vector childConfigItems,
    		final boolean parallel, final boolean keepOrder, final URL url, final String description) {

        CTraceUtils.trace((short)3, true, "[sess fact     ]  ", "instantiating global session...");
        // The session data is created first because every CategorySessionData2 built below
        // receives it.
        sessionHandler = new GlobalSessionData(campaignId);
        sessionId = campaignId;
        this.keepOrder = keepOrder;
        stopped = false;

        CTraceUtils.trace((short)3, true, "[sess fact     ]  ", "getting session details...");
        // The campaign name is the unescaped value attribute of the formItem with id 1 in the
        // campaign form document.
        final Document campaignDoc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().
            getCampaignForm("" + sessionId));
        campaignName = CTextUtils.unescapeAttributeString(CXmlDocumentFactory.
            getNodeStringValueFromXPath(campaignDoc.getFirstChild(), "formItem[@id='1']/@value"));
        
        CTraceUtils.trace((short)3, true, "[sess fact     ]  ", "getting sut details...");
        final Document sutDoc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().
            getSessionSut("" + sessionId));
        // The SUT id, name and version are attributes of the first child of the SUT document.
        final Node sutNode = sutDoc.getFirstChild();
        sutId = CXmlDocumentFactory.getNodeIntegerValueFromXPath(sutNode, "@id");
        sutName = CXmlDocumentFactory.getNodeStringValueFromXPath(sutNode, "@name");
        sutVersion = CXmlDocumentFactory.getNodeStringValueFromXPath(sutNode, "@version");
        
        CTraceUtils.trace((short)3, true, "[sess fact     ]  ", "getting execution options details...");
        final Document executionOptionsDoc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().
                getExecutionOptions("" + sessionId));
		// The three execution options are attributes of object/option in the options document.
		parentFailedOption = CXmlDocumentFactory.getNodeIntegerValueFromXPath(executionOptionsDoc, "object/option/@onParentFailed");
		parentUnknownOption = CXmlDocumentFactory.getNodeIntegerValueFromXPath(executionOptionsDoc, "object/option/@onParentUnknown");
		pickOption = CXmlDocumentFactory.getNodeShortValueFromXPath(executionOptionsDoc, "object/option/@pick");

        this.url = url;
		this.parallel = parallel;
        this.description = description;


		CTraceUtils.trace((short)3, true, "[sess fact     ]  ", "getting emails details...");
        recipientEmail = ServiceLocator.getDatabaseService().
            getEmailRecipient("" + sessionId);
        CTraceUtils.trace((short)3, true, "[sess fact     ]  ", "- to email: " + recipientEmail);
        final Document testEmailUserSet = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().
                getCcEmailUsers("" + sessionId));
        // Each user element's email attribute is one candidate cc address.
        final NodeList userNodes = CXmlDocumentFactory.getNodeObjListFromXPath(testEmailUserSet.getFirstChild(), "user");
        ccEmails = new Vector();
        if (userNodes.getLength() == 0) {
            CTraceUtils.trace((short)3, true, "[sess fact     ]  ", "- no cc email");
        } else {
            for (int i = 0; i < userNodes.getLength(); i++) {
                final String ccEmail = userNodes.item(i).getAttributes().getNamedItem("email").getNodeValue();
                // Empty addresses are traced and left out, so ccEmails holds only non-empty
                // strings.
                if (ccEmail.length() > 0) {
	                CTraceUtils.trace((short)3, true, "[sess fact     ]  ", "- cc email: " + ccEmail);
	                ccEmails.add(ccEmail);
                } else {
                	CTraceUtils.trace((short)3, true, "[sess fact     ]  ", "- empty cc email");
                }
            }
        }

        // SUT custom fields
		CTraceUtils.trace((short)3, true, "[sess fact     ]  ", "adding SUT's custom fields...");
		// Each custom-field query result is converted into a table keyed by Integer, and the entry
		// for sutId is taken. The same pattern repeats for all five field levels.
		primaryFields = (Vector)CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(
                ServiceLocator.getDatabaseService().getSutPrimaryCustomFields("" + sutId)).
                get(sutId);
		secondaryFields = (Vector)CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(
                ServiceLocator.getDatabaseService().getSutSecondaryCustomFields("" + sutId)).
                get(sutId);
		tertiaryFields = (Vector)CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(
                ServiceLocator.getDatabaseService().getSutTertiaryCustomFields("" + sutId)).
                get(sutId);
		quaternaryFields = (Vector)CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(
                ServiceLocator.getDatabaseService().getSutQuaternaryCustomFields("" + sutId)).
                get(sutId);
		quinaryFields = (Vector)CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(
                ServiceLocator.getDatabaseService().getSutQuinaryCustomFields("" + sutId)).
                get(sutId);



        // Elapsed time starts at zero and is pushed into the statistics after the category loop.
        elapsedTime = 0;

        categoryCount = parentConfigItems.size();

        CTraceUtils.trace((short)3, true, "[sess fact     ]  ", "building category sessions...");
        ConfigItem parentConfigItem;
        ConfigurationInfo categoryInfo;
        CategorySessionData2 categoryData;
        CategorySession2 categorySession;
        categories = new Vector(categoryCount);
        categorySessions = new Vector(categoryCount);
        for (int i = 0; i < categoryCount; i++) {
            parentConfigItem = (ConfigItem)parentConfigItems.get(i);
            categoryInfo = (ConfigurationInfo)childConfigItems.get(i);
    		// keepOrder and the campaign id are passed to each category's data, along with the
    		// shared session data.
    		categoryData = new CategorySessionData2(parentConfigItem, categoryInfo, sessionHandler, campaignId, keepOrder);
            // Each CategorySession2 gets this session as its owner together with its data.
            categorySession = new CategorySession2(this, categoryData);
            categories.add(categoryData);
            categorySessions.add(categorySession);
        }
        sessionHandler.getStatistics().setElapsedTime(elapsedTime);
        // The thread state is created after the categories exist; refresh, save and reset later
        // change it under its monitor.
        threadState = new CThreadState("category thread", (short)1);
        
        
        // build agent list
        final Document agentIdSet = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().
                getSessionAgents("" + sessionId));
        final NodeList agentNodes = CXmlDocumentFactory.getNodeObjListFromXPath(agentIdSet.getFirstChild(), "agent");
        agentIds = new Vector();
        for (int i = 0; i < agentNodes.getLength(); i++) {
            final Node attr = agentNodes.item(i).getAttributes().getNamedItem("id");
            // Integer.parseInt throws NumberFormatException if an id attribute is not a decimal
            // integer.
            final int agentId = Integer.parseInt(attr.getNodeValue());
            agentIds.add(Integer.valueOf(agentId));
        }

    }

    
    /**
     * Reads the session status string from the database and acts on it. Status 5 (traced as the
     * first agent) writes the start date and starts all categories. Status 2 starts them without a
     * date. Status 3 sets status 2 and resumes them. Status 4 sets status 2 and starts them. Any
     * other status is only traced.
     */
    @Override
    public void refresh() {
    	String status = ServiceLocator.getDatabaseService().
        	getSessionStatus("" + sessionId);

		Calendar calendar;
		String dateString;
    	if (status.equals("5")) {
            CTraceUtils.trace((short)3, true, "[sess fact     ]  ", "starting test campaign (first agent)...");

            // test execution start time
            calendar = Calendar.getInstance();
            // The start date is written as a calendar string into the session table's start-date
            // column before any category starts.
            dateString = CCalendarUtils.calendarToString(calendar);
            ServiceLocator.getReportService().setSessionDate(sessionId, dateString,
                    "table_sess",
            		"campaign_session_id",
                    "campaign_session_startDate");
        	
            for (int i = 0; i < categoryCount; i++) {
            	((CategorySession2)categorySessions.get(i)).start();
            }
        	// The state is set and notify is called while holding the monitor, which Object.notify
        	// requires. notify wakes at most one thread waiting on threadState.
        	synchronized (threadState) {
                threadState.setState((short)2);
                threadState.notify();
            }

    	} else if (status.equals("2")) {
            CTraceUtils.trace((short)3, true, "[sess fact     ]  ", "starting test campaign (next agent(s))...");

            for (int i = 0; i < categoryCount; i++) {
            	((CategorySession2)categorySessions.get(i)).start();
            }
        	synchronized (threadState) {
                threadState.setState((short)2);
                threadState.notify();
            }

    	} else if (status.equals("3")) {
            CTraceUtils.trace((short)3, true, "[sess fact     ]  ", "resuming test campaign...");

            ServiceLocator.getReportService().setSessionStatus(sessionId,
            		(short)2);

            for (int i = 0; i < categoryCount; i++) {
            	((CategorySession2)categorySessions.get(i)).resume();
            }
        	synchronized (threadState) {
                threadState.setState((short)2);
                threadState.notify();
            }
        } else if (status.equals("4")) {
            CTraceUtils.trace((short)3, true, "[sess fact     ]  ", "restarting test campaign...");

            ServiceLocator.getReportService().setSessionStatus(sessionId,
            		(short)2);

            for (int i = 0; i < categoryCount; i++) {
            	((CategorySession2)categorySessions.get(i)).start();
            }
        	synchronized (threadState) {
                threadState.setState((short)2);
                threadState.notify();
            }

        } else {
            // No category is started and the thread state is left unchanged for this status.
            CTraceUtils.trace((short)2, true, "[sess fact     ]  ", "couldn't start a test campaign: currently in " + status + " state)...");
        }
    }

    /**
     * Writes status 3 for the session, pauses every category and sets the thread state to 3,
     * waking one waiter.
     */
    @Override
    public void save() {
    	// save in database
    	ServiceLocator.getReportService().setSessionStatus(sessionId,
        		(short)3);

        for (int i = 0; i < categoryCount; i++) {
            ((CategorySession2)categorySessions.get(i)).pause();
        }
        synchronized (threadState) {
            threadState.setState((short)3);
            threadState.notify();
        }

    }
    
    /**
     * Stops every InstanceSession, walking from category to agent session to instance, and then
     * sets the stopped flag. Next it sends command 10 to each agent whose database status is 1.
     * Finally, if the session status is still 5, it writes status 4.
     */
    @Override
    public void reset() {
        // test execution
        CTraceUtils.trace((short)3, true, "[sess fact     ]  ", "global session: stopping global test campaign...");
        CategorySession2 categorySession;
        Vector agentSessions;  // <AgentSession>
        AgentSession agentSession;
        Vector instanceSessions;  // <InstanceSession>
	    for (int i = 0; i < categoryCount; i++) {
	        categorySession = (CategorySession2)categorySessions.get(i);
	        agentSessions = categorySession.getIds();
	        for (int j = 0; j < agentSessions.size(); j++) {
	            agentSession = (AgentSession)agentSessions.get(j);
	            instanceSessions = agentSession.getNames();
	            for (int k = 0; k < instanceSessions.size(); k++) {
	                ((InstanceSession)instanceSessions.get(k)).stop();
	            }
	        }
	    }
	    // The flag is set after the local instances stop and before any remote call, so isReady
	    // returns true even if a later call throws.
	    this.stopped = true;
	    
	    // stop remote agents
	    String agentId;
	    for (int i = 0; i < agentIds.size(); i++) {
            // Agent ids are Integers and are turned into strings by concatenation for the database
            // and report calls.
            agentId = "" + agentIds.get(i);
            String agentStatus = ServiceLocator.getDatabaseService().
                getAgentStatus("" + sessionId,
                        agentId);
            if (agentStatus.equals("1")) {
				CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "SENDING A REQUEST TO TERMINATE TO REMOTE AGENT " + agentId + "...");
				ServiceLocator.getReportService().sendAgentCommand(sessionId,
						agentId, (short)10);
            }
        }
	        
	    // terminate campaign
	    String status = ServiceLocator.getDatabaseService().
	    	getSessionStatus("" + sessionId);
	    if (status.equals("5")) {
	    	CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "FORCE THE TERMINATION !");
	    	ServiceLocator.getReportService().setSessionStatus(sessionId,
		    		(short)4);
	    }
        
    }
	
    /**
     * For each category, agent and instance, this fetches the first- and third-level item batches
     * using the instance's lower bound. Results are appended, not replaced: excludedItems gets one
     * vector per category, holding one vector per agent with one item list per instance, and
     * includedItems gets the third-level lists in the same shape. For example, one category with 3
     * agents of 2 instances each adds one entry to each vector, made of 3 vectors with 2 lists
     * each.
     */
    @Override
    public void setItemsWithAvailability(final Vector includedItems, final Vector excludedItems) {
        Vector categoryItems1;
        Vector categoryItems3;
        Vector allItems1;
        Vector allItems3;
        Vector categoryIds;  // <AgentSession>
        Vector categoryDatas;  // <AgentSessionData>
        AgentSession categoryId;
        AgentSessionData categoryData;
        Vector instanceIds;
        Vector instanceValues;  // <CategorySessionData3>
        int lowerIndex;
        ItemBatch batch1;
        ItemBatch batch3;

        CategorySession2 category;
        CategorySessionData2 categoryData2;
        int categoryIndex;
        for (int i = 0; i < categorySessions.size(); i++) {
            category = (CategorySession2)categorySessions.get(i);
            categoryData2 = (CategorySessionData2)categories.get(i);
            categoryItems1 = new Vector();
            categoryItems3 = new Vector();
            
            categoryIndex = categoryData2.getIndex();
            categoryData2.getLabel();
            
            categoryIds = category.getIds();
            categoryDatas = category.getLabels();
            for (int j = 0; j < categoryIds.size(); j++) {
                categoryId = (AgentSession)categoryIds.get(j);
                categoryData = (AgentSessionData)categoryDatas.get(j);
    
                allItems1 = new Vector();
                allItems3 = new Vector();
                
                final int agentIndex = categoryData.getIndex();
                categoryData.getLabel();
                
                instanceIds = categoryId.getNames();
                instanceValues = categoryId.getValues();
                for (int k = 0; k < instanceIds.size(); k++) {
                    // The instance's lower bound is the fourth key of both level queries, next to
                    // the session, category and agent indexes.
                    lowerIndex = ((CategorySessionData3)instanceValues.get(k)).getLowerBound();
                    
                    // level 1
                    batch1 = ServiceLocator.getDatabaseService().getFirstLevelItems(
                            "" + sessionId,
                            "" + categoryIndex,
                            "" + agentIndex,
                            "" + lowerIndex);
                    // level 3
                    batch3 = ServiceLocator.getDatabaseService().getThirdLevelItems(
                            "" + sessionId,
                            "" + categoryIndex,
                            "" + agentIndex,
                            "" + lowerIndex);
                        
                    allItems1.add(batch1.getItems());
                    allItems3.add(batch3.getItems());
                }
                
                categoryItems1.add(allItems1);
                categoryItems3.add(allItems3);
            }
            // First-level items go to excludedItems and third-level items to includedItems.
            excludedItems.add(categoryItems1);
            includedItems.add(categoryItems3);
        }
    }

    
    /**
     * Returns the agent id vector itself, so callers share it with this session.
     */
    @Override
	public Vector getChildren() {
        return agentIds;
    }
	
    
    // getters/setters
    @Override
    public GlobalSessionData getTree() {
        return sessionHandler;
    }
    /**
     * Returns the category sessions, in the same order as getSelectedNodes.
     */
    @Override
    public Vector getNodes() {
        return categorySessions;
    }
    /**
     * Returns the category data objects, indexed like getNodes.
     */
    @Override
    public Vector getSelectedNodes() {
        return categories;
    }

	public int getSutId() {
		return sutId;
	}
    public String getSutName() {
		return sutName;
	}
	public String getSutVersion() {
		return sutVersion;
	}

    public int getParentFailedOption() {
    	return parentFailedOption;
    }
    
    public int getParentUnknownOption() {
    	return parentUnknownOption;
    }
    
    /**
     * The default availability is the pick option read from the execution options.
     */
    @Override
    public short getDefaultAvailability() {
    	return pickOption;
    }
    
	public boolean isParallel() {
		return parallel;
	}
    public boolean isKeepOrder() {
        return keepOrder;
    }
    public URL getUrl() {
        return url;
    }
    @Override
    public CThreadState getThreadState() {
        return threadState;
    }
    public int getCategoryCount() {
        return categoryCount;
    }
    /**
     * The count reported here is the session id.
     */
    @Override
    public int getCount() {
		return sessionId;
	}
	public String getRecipientEmail() {
		return recipientEmail;
	}
	public Vector getCcEmails() {
		return ccEmails;
	}
    public String getCampaignName() {
        return campaignName;
    }
    public String getDescription() {
        return description;
    }

	public Vector getPrimaryFields() {
		return primaryFields;
	}
	
	public Vector getSecondaryFields() {
		return secondaryFields;
	}
	
	public Vector getTertiaryFields() {
		return tertiaryFields;
	}
	
	public Vector getQuaternaryFields() {
		return quaternaryFields;
	}
	
	public Vector getQuinaryFields() {
		return quinaryFields;
	}
	
	
	
	/**
	 * The SUT setters change only the stored id, name and version; the custom fields stay as they
	 * were loaded for the SUT id used at construction.
	 */
	public void setSutId(final int SutId) {
		sutId = SutId;
	}
	public void setSutName(final String SutName) {
		sutName = SutName;
	}
	public void setSutVersion(final String SutVersion) {
		sutVersion = SutVersion;
	}
	

    /**
     * Adds to this object's running total, which starts at zero.
     */
    public void addElapsedTime(final long time) {
        elapsedTime += time;
    }

    /**
     * Returns true only after reset has run.
     */
    @Override
	public boolean isReady() {
		return stopped;
	}
}
