package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Content of a campaign node in the navigation tree.
 */
public class CampaignNode extends TreeNodeData
        implements IConstants, IConstantsResults, IConstantsThread {

    //------
    // data
    //------

    /** Progression data. */
    public int progressTotal     = 0;
    /**
     * These counters are stored exactly as given. No setter checks them against each other, for
     * example that done plus remaining equals total. The copy constructor does not carry them
     * over.
     */
    public int progressDone      = 0;
    public int progressRemaining = 0;
    public int progressErrors    = 0;
    public int timeStart         = 0;
    public int timeEnd           = 0;
    public int timeAverage       = 0;
    public int timeSpent         = 0;
    public int qualityScore      = 0;
    public int qualityMin        = 0;
    public int qualityMax        = 0;
    public int qualityCount      = 0;

    /**
     * Content of start date cell. It is null when the node is built with the three-argument
     * constructor.
     */
    private String startDate;

    /** Content of stop date cell. */
    private String stopDate;

    /** Content of status cell. */
    private short status;

    /** Number of campaigns within that folder. */
    public int nbCampaigns;

    /** Number of sessions within that folder. */
    public int nbCampaignSessions;

    //--------------
    // constructors
    //--------------

    /**
     * Clone a campaign node.
     * @param n
     */
    public CampaignNode(CampaignNode n) {
        // Copies type, id, name, dates, status and folder counts only. The progress, time and
        // quality counters start again at 0 in the copy.
        this(
            n.getType(),
            n.getId(),
            n.getName(),
            n.getStartDate(),
            n.getStopDate(),
            n.getStatus(),
            n.getNbCampaigns(),
            n.getNbCampaignSessions());
    }

    /**
     * Construct a simple campaign node.
     * @param p_type
     * @param p_id
     * @param p_name
     */
    public CampaignNode(short p_type, int p_id, String p_name) {
        // Nodes built this way have no dates and status 1, which statusToString reports as
        // "initialized".
        this(p_type, p_id, p_name, null, null, (short) 1);
    }

    /**
     * Construct a simple campaign node.
     * @param p_type
     * @param p_id
     * @param p_name
     */
    public CampaignNode(short p_type, int p_id, String p_name, String p_start) {
        // Same defaults as above, except that the start date is kept.
        this(p_type, p_id, p_name, p_start, null, (short) 1);
    }

    /**
     * Construct a campaign node.
     * @param p_type
     * @param p_id
     * @param p_name
     */
    public CampaignNode(short p_type, int p_id, String p_name, String p_start, String p_end, short p_status) {
        // Folder counts start at 0 and are filled later through their setters.
        this(p_type, p_id, p_name, p_start, p_end, p_status, 0, 0);
    }

    /**
     * Construct a campaign node.
     * @param p_type
     * @param p_id
     * @param p_name
     * @param p_start
     * @param p_end
     * @param p_status
     * @param p_nbCampaigns
     * @param p_nbSessions
     */
    public CampaignNode(short p_type, int p_id, String p_name, String p_start, String p_end, short p_status, int p_nbCampaigns, int p_nbSessions) {
        // Type, id and name are held by the parent. Everything else is held here.
        super(p_type, p_id, p_name);
        startDate = p_start;
        stopDate = p_end;
        status = p_status;
        nbCampaigns = p_nbCampaigns;
        nbCampaignSessions = p_nbSessions;
    }

    //-------
    // utils
    //-------

    /**
     * Return a unique id usable in nodeLookup regardless of target type.
     */
    @Override
    public String getUniqueId() {
        CTraceUtils.trace((short) 4, true, "[camp node data]  ", "getting unique Id...");
        // The type string keeps ids of different node types apart in the lookup. The id is
        // appended with no separator.
        return typeToString(type) + id;
    }

    //----------
    // getters
    //----------

    public String getStartDate() {
        CTraceUtils.trace((short) 4, true, "[camp node data]  ", "getting startDate...");
        return startDate;
    }

    /**
     * There is no setter for the stop date, so it changes only through a constructor.
     */
    public String getStopDate() {
        CTraceUtils.trace((short) 4, true, "[camp node data]  ", "getting stopDate...");
        return stopDate;
    }

    public short getStatus() {
        CTraceUtils.trace((short) 4, true, "[camp node data]  ", "getting status...");
        return status;
    }

    public int getNbCampaigns() {
        CTraceUtils.trace((short) 4, true, "[camp node data]  ", "getting nbCampaigns...");
        return nbCampaigns;
    }

    public int getNbCampaignSessions() {
        CTraceUtils.trace((short) 4, true, "[camp node data]  ", "getting nbCampaignSessions...");
        return nbCampaignSessions;
    }

    //----------
    // setters
    //----------

    public void setStartDate(String p_value) {
        CTraceUtils.trace((short) 4, true, "[camp node data]  ", "setting startDate...");
        startDate = p_value;
    }

    public void setStatus(short p_value) {
        CTraceUtils.trace((short) 4, true, "[camp node data]  ", "setting status...");
        status = p_value;
    }

    public void setNbCampaigns(int p_value) {
        CTraceUtils.trace((short) 4, true, "[camp node data]  ", "setting nbCampaigns...");
        nbCampaigns = p_value;
    }

    public void setNbCampaignSessions(int p_value) {
        CTraceUtils.trace((short) 4, true, "[camp node data]  ", "setting nbCampaignSessions...");
        nbCampaignSessions = p_value;
    }

    /** Setter for progress counters. */
    public void setProgressData(int p_total, int p_done, int p_remaining, int p_errors) {
        // Values are assigned as given, with no range or consistency check.
        CTraceUtils.trace((short) 4, true, "[camp node data]  ", "setting progress data...");
        progressTotal     = p_total;
        progressDone      = p_done;
        progressRemaining = p_remaining;
        progressErrors    = p_errors;
    }

    /** Setter for progress time counters. */
    public void setProgressTimeData(int p_start, int p_end, int p_average, int p_spent) {
        // Stored unchanged; no unit or ordering of start and end is enforced here.
        CTraceUtils.trace((short) 4, true, "[camp node data]  ", "setting progress time data...");
        timeStart   = p_start;
        timeEnd     = p_end;
        timeAverage = p_average;
        timeSpent   = p_spent;
    }

    /** Setter for quality counters. */
    public void setQualityData(int p_score, int p_min, int p_max, int p_count) {
        CTraceUtils.trace((short) 4, true, "[camp node data]  ", "setting quality data...");
        // No check is made that min is at most max or that count is positive.
        qualityScore = p_score;
        qualityMin   = p_min;
        qualityMax   = p_max;
        qualityCount = p_count;
    }


    @Override
    public String describeNode() {
        // A missing date prints as "null" in this description.
        return typeToString(type) + " " + name + " " + startDate + " -> " + stopDate;
    }

    /**
     * Translate an integer representation of status in a user understandable string.
     */
    public static String statusToString(short p_status) {
        // Only codes 1 to 5 are known. Any other code is traced at level 2 and returns "no_result"
        // instead of failing.
        CTraceUtils.trace((short) 4, true, "[camp node data]  ", "converting status " + p_status + " to string...");
        if (p_status == 1) {
            return "initialized";
        } else if (p_status == 2) {
            return "running";
        } else if (p_status == 3) {
            return "paused";
        } else if (p_status == 4) {
            return "terminated";
        } else if (p_status == 5) {
            return "armed";
        } else {
            CTraceUtils.trace((short) 2, true, "[camp node data]  ", "status not identified: " + p_status);
            return "no_result";
        }
    }

    /**
     * Return a clone of that node.
     */
    @Override
    public CampaignNode clone() {
        // Uses the copy constructor, so the clone loses the progress, time and quality counters.
        return new CampaignNode(this);
    }
}
