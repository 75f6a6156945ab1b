package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

/**
 * the class represents the monitoring thread
 */
public class MonitoringThread extends CThread implements IConstantsResults, IConstantsThread, GenerateTestPanelContract
{  
  // the campaign session
  private final String campaignSession;
  
  // the server names
  private final Vector serverNames;
  
  // the server labels
  private final Vector serverLabels;
  
  // the monitors
  final Vector monitors;
  
  // the name of the thread
  private final String name;
  
  // the swing worker
  private CSwingWorker worker;
  
  // the refresh timer
  private final MonitoringRefreshTimer starter;;  

  
  /**
   * constructor: instanciates the monitoring thread
   *
   * @param p_campaignSession
   *            - the campaign session that launched the monitoring thread
   * @param p_serverNames
   *            - the server names
   * @param p_serverLabels
   *            - the server labels
   */
  public MonitoringThread(final String p_campaignSession, final Vector p_serverNames, final Vector p_serverLabels)
  {
    this.campaignSession = p_campaignSession;
    this.serverNames = p_serverNames;
    this.serverLabels = p_serverLabels;

    // set the name of the thread
    this.name = "Monitoring";

    CTraceUtils.trace((short) 3, true, "#montrng thread#  ", ">>> Instanciating a new thread for " + this.name);
    this.monitors = new Vector();

    CTraceUtils.trace((short) 3, true, "#montrng thread#  ", "    - campaign session: " + p_campaignSession);
    // The loop is bounded by the label count; serverNames must have at least as many entries,
    // matched by index.
    for (int i=0; i<p_serverLabels.size(); i++)
    {
      CTraceUtils.trace((short) 3, true, "#montrng thread#  ", "    - monitored server: " + (String )p_serverNames.get(i) + " (" + (String )p_serverLabels.get(i) + ")");

      // get the corresponding monitor id
      final String monitor_id = ServiceRegistry.getUserDao().getMonitorId(p_campaignSession, (String )p_serverNames.get(i));
      CTraceUtils.trace((short) 3, true, "#montrng thread#  ", "    - monitor id      : " + monitor_id);

      try
      {
        // Only positive numeric ids get a monitor; zero or negative ids are skipped silently, and
        // non-numeric or null ids throw NumberFormatException and are logged.
        if (Integer.parseInt(monitor_id) > 0)
        {
          // 161 is the standard SNMP agent port.
          this.monitors.add(new SnmpManager(monitor_id, (String )p_serverLabels.get(i),161));
        }
      }
      catch(final NumberFormatException e)
      {
        CTraceUtils.trace((short) 1, true, "#montrng thread#  ", "couldn't find appropriate monitorId"); 
      }
    }
    
    // The refresh timer is created here but only started in start().
    this.starter = new MonitoringRefreshTimer(this);    
  }

  /*
   * stops the thread
   */
  public void stop()
  {
    // Requires start() to have run first, since the worker is only created there; monitors are
    // closed after the worker is cancelled.
    this.worker.cancel(true);
    
    for (int i=0; i<this.monitors.size(); i++)
    {
      ((SnmpManager)this.monitors.get(i)).close();
    }        
  }  


  /*
   * starts the monitoring thread
   */  
  public void start()
  {
    CTraceUtils.trace((short) 3, true, "#montrng thread#  ", "starting monitoring thread...");
    
    // The refresh timer starts before the worker is created.
    this.starter.start();
        
    this.worker = new SyncWorker(this);
    this.worker.execute();     
  }

  
/**
 * @return the campaignSession
 */
public String getCampaignSession()
{
  return this.campaignSession;
}

    
}
