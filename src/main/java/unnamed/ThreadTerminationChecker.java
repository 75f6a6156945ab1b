package unnamed;

import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Runs on each timer tick; every stage returns early until satisfied, and once finished is set,
 * later ticks do nothing.
 */
public class ThreadTerminationChecker implements IConstantsThread, ActionListener, GenerateTestPanelContract
{
  private final BlinkController session;
  private final Timer timer;
  
  private boolean finished = false;
  private boolean allStarted = false;
  private boolean finalized = false;

  public ThreadTerminationChecker(final BlinkController p_session, final Timer p_timer)
  {
    this.session = p_session;
    this.timer = p_timer;
  }


  /**
   * checks if the active agent threads are all terminated and finalized;
   * then stops the timer and terminates the finalization state
   */
  public void actionPerformed(final ActionEvent evt)
  {
    if (!this.finished)
    {
      // agents and execution_infos are indexed in parallel; agents must hold at least as many
      // entries as execution_infos.
      final Vector agents = this.session.getOwner().getRows();
      final Calendar curr_time = Calendar.getInstance();
      final Vector execution_infos = this.session.getOwner().getColumns();

      // update the timing of every thread still running
      for (int i=0; i < execution_infos.size(); i++)
      {
        // Locks each thread state object while reading it, so other code changing the state under
        // the same lock is seen consistently.
        synchronized(((InstanceSession)agents.get(i)).getState())
        {
          // Threads whose state is not 4 get end, elapsed and last-update times set to the current
          // tick.
          if ((((InstanceSession)agents.get(i)).getState().getState() != 4))
          {
            // progress a little bit
            ((SingleCategoryInstanceSessionData)execution_infos.get(i)).setEndTime(curr_time.getTimeInMillis());
            ((SingleCategoryInstanceSessionData)execution_infos.get(i)).getStartTime().setTimeMillis(curr_time.getTimeInMillis() - ((SingleCategoryInstanceSessionData)execution_infos.get(i)).getCreationMillis());
            ((SingleCategoryInstanceSessionData)execution_infos.get(i)).setStartTime(curr_time.getTimeInMillis());
          }
        }
      }           
      
      // first check is to wait until all the active threads are terminated
      if (allStarted == false)
      {
        // The loop stops at the first inactive agent, so agents listed after it are never checked.
        for (int i=0; ((i < agents.size()) && ((InstanceSession)agents.get(i)).isAgentActive()); i++)
        {
          synchronized(((InstanceSession)agents.get(i)).getState())
          {
            if ((((InstanceSession)agents.get(i)).getState().getState() != 4))
            {
              // at least one is not terminated --> exit !!!
              return;
            }
          }
        }

        // Latched: once every checked state is 4, this stage is skipped on later ticks.
        allStarted = true;
      }  
      
      // second check is to wait until all the local threads have completed their finalization...
      if ((allStarted == true) && (this.finalized == false))
      {
        for (int i=0; ((i < agents.size()) && ((InstanceSession)agents.get(i)).isAgentActive()); i++)
        {
          // An exception while checking an agent is ignored, and that agent counts as finalized.
          try
          {
            if (((InstanceSession)agents.get(i)).getAgent().isStopped() == false)
            {
              // at least one is not finalized --> exit !!!
              CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "all local threads set as terminated but finalization not completed yet...");
              return;
            }
          }
          catch(final Exception ex)
          {
            // ignored
          }
        }

        this.finalized = true;
      }
      
      if ((allStarted == true) && (this.finalized == true))
      {
        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "<ALL LOCAL INSTANCES TERMINATED !>");
 
        // at this time all local threads have finished execution the end synch control timer can be stopped
        while(this.timer.isRunning())
        {
          // remove as a listener
          this.timer.removeActionListener(this);
          // stop the timer
          this.timer.stop();
        }
        
        // mark the finalization state as terminated
        synchronized(this.session.getOwner().getThreadState())
        {
          final CThreadState finalization_state = this.session.getOwner().getThreadState();
          // desactivate the finalization thread
          if (finalization_state.getState() == 2)
          {
            // Only a state of 2 is moved to 4, and only then is one waiting thread woken.
            finalization_state.setState((short) 4);
            finalization_state.notify();
          }
        }

        this.finished = true;
      }
    }
  } 
}
