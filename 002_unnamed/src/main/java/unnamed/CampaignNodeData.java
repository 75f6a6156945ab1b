/*
 * Holds a campaign tree node's dates, status, campaign counts and progress and quality figures on
 * top of the TestNode type, id and name. Every constructor funnels into the eight-argument one,
 * and clone goes through the copy constructor. Getters and setters write a level-4 trace on each
 * call, and statusToString turns a status code into its text.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

public class CampaignNodeData extends TestNode implements IConstants, IConstantsResults, IConstantsThread {

  /**
  * Campaign start date and stop date.
  */
  private String startDate, stopDate;

  /**
  * Status of the campaign execution (initialized, running, paused,
  * terminated, armed).
  */
  private short status;

  /**
  * Progress data of the campaign execution.
  */
  public int progressTotal = 0;
  public int progressSuccess = 0;
  public int progressFailure = 0;
  public int progressPending = 0;

  public int progressTimeTotal = 0;
  public int progressTimeElapsed = 0;
  public int progressTimeRemaining = 0;
  public int progressTimeAverage = 0;

  /**
  * Quality data of the campaign execution.
  */
  public int qualityScore = 0;
  public int qualityPassed = 0;
  public int qualityFailed = 0;
  public int qualityPending = 0;

  /**
   * Defaults to 0 in the shorter constructors; it is public like the progress fields, so it can be
   * written without the setter and its trace.
   */
  public int nbCampaigns;

  public int nbCampaignSessions;

  /**
   * Copies only the constructor arguments: the progress, time and quality fields are not passed
   * along, so the copy starts with all of them at 0.
   */
  public CampaignNodeData(CampaignNodeData nodeData) {
    this(nodeData.getType(), nodeData.getId(), nodeData.getName(), nodeData.getStartDate(), nodeData.getStopDate(), nodeData.getStatus(), nodeData.getNbCampaigns(), nodeData.getNbCampaignSessions());
  }

  public CampaignNodeData(short type, int nodeId, String nodeName) {
    // No dates, status 1 (which statusToString reports as "initialized"), and both counts at 0.
    this(type, nodeId, nodeName, null, null, (short) 1);
  }

  public CampaignNodeData(short type, int nodeId, String nodeName, String startDate) {
    this(type, nodeId, nodeName, startDate, null, (short) 1);
  }

  public CampaignNodeData(short type, int nodeId, String nodeName, String startDate, String stopDate, short status) {
    this(type, nodeId, nodeName, startDate, stopDate, status, 0, 0);
  }

  public CampaignNodeData(short type, int nodeId, String nodeName, String startDate, String stopDate, short status, int nbCampaigns, int nbCampaignSessions) {
    // Type, id and name are handed to TestNode; the rest are stored as given, with no check on the
    // dates or the status range.
    super(type, nodeId, nodeName);
    this.startDate = startDate;
    this.stopDate = stopDate;
    this.status = status;
    this.nbCampaigns = nbCampaigns;
    this.nbCampaignSessions = nbCampaignSessions;
  }

  @Override
  public String getUniqueId() {
    CTraceUtils.trace((short) 4, true, "[camp node data]  ", "getting unique Id...");
    // The type name and id are joined with no separator.
    return typeName(type) + nodeId;
  }

  public String getStartDate() {
    CTraceUtils.trace((short) 4, true, "[camp node data]  ", "getting startDate...");
    return this.startDate;
  }

  public String getStopDate() {
    CTraceUtils.trace((short) 4, true, "[camp node data]  ", "getting stopDate...");
    return this.stopDate;
  }

  public short getStatus() {
    CTraceUtils.trace((short) 4, true, "[camp node data]  ", "getting status...");
    return this.status;
  }

  public int getNbCampaigns() {
    CTraceUtils.trace((short) 4, true, "[camp node data]  ", "getting nbCampaigns...");
    return this.nbCampaigns;
  }

  public int getNbCampaignSessions() {
    CTraceUtils.trace((short) 4, true, "[camp node data]  ", "getting nbCampaignSessions...");
    return this.nbCampaignSessions;
  }

  public void setStartDate(String startDate) {
    CTraceUtils.trace((short) 4, true, "[camp node data]  ", "setting startDate...");
    this.startDate = startDate;
  }

  public void setStatus(short status) {
    CTraceUtils.trace((short) 4, true, "[camp node data]  ", "setting status...");
    this.status = status;
  }

  public void setNbCampaigns(int nbCampaigns) {
    CTraceUtils.trace((short) 4, true, "[camp node data]  ", "setting nbCampaigns...");
    this.nbCampaigns = nbCampaigns;
  }

  public void setNbCampaignSessions(int nbCampaignSessions) {
    CTraceUtils.trace((short) 4, true, "[camp node data]  ", "setting nbCampaignSessions...");
    this.nbCampaignSessions = nbCampaignSessions;
  }

  /**
   * Stores the four counters as given; nothing checks that success, failure and pending add up to
   * total.
   */
  public void setProgressData(int total, int success, int failure, int pending) {
    CTraceUtils.trace((short) 4, true, "[camp node data]  ", "setting progress data...");
    progressTotal = total;
    progressSuccess = success;
    progressFailure = failure;
    progressPending = pending;
  }

  public void setProgressTimeData(int total, int elapsed, int remaining, int average) {
    CTraceUtils.trace((short) 4, true, "[camp node data]  ", "setting progress time data...");
    progressTimeTotal = total;
    progressTimeElapsed = elapsed;
    progressTimeRemaining = remaining;
    progressTimeAverage = average;
  }

  public void setQualityData(int score, int passed, int failed, int pending) {
    CTraceUtils.trace((short) 4, true, "[camp node data]  ", "setting quality data...");
    qualityScore = score;
    qualityPassed = passed;
    qualityFailed = failed;
    qualityPending = pending;
  }

  @Override
  public String describe() {
    // Null dates print as the text "null", so a campaign with neither date ends in "null -> null".
    return typeName(type) + " " + name + " " + startDate + " -> " + stopDate;
  }

  /**
   * Codes 1 to 5 map to the five status names; any other code, including 0 or a negative one,
   * writes a level-2 trace and yields "no_result".
   */
  public static String statusToString(short status) {
    CTraceUtils.trace((short) 4, true, "[camp node data]  ", "converting status " + status + " to string...");
    if (status == 1) {
      return "initialized";
    }
    else if (status == 2) {
      return "running";
    }
    else if (status == 3) {
      return "paused";
    }
    else if (status == 4) {
      return "terminated";
    }
    else if (status == 5) {
      return "armed";
    }
    CTraceUtils.trace((short) 2, true, "[camp node data]  ", "status not identified: " + status);
    return "no_result";
  }

  @Override
  public CampaignNodeData clone() {
    // Because it uses the copy constructor, the clone shares the date strings and has its progress
    // and quality data reset to 0.
    return new CampaignNodeData(this);
  }
}
