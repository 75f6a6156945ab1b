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
 * This Listener/Timer watches for all category session threads to terminate. When it
 * happens, it stops itself and flags termination of category session.
 *
 */
public class ThreadTerminationWatcher
        // Implementations
        implements IConstantsThread, ActionListener, PanelContract {

    // == Fields ==
    /** Owner of the timer. */
    private final AutoRefresher owner;

    /** Timer where the action happens. */
    private final Timer timer;

    /** Flag controlling processing. */
    private boolean finishing = false;

    /** Flag controlling processing. */
    private boolean allStarted = false;

    /** Flag controlling processing. */
    private boolean allTerminated = false;

    // == Init ==
    /**
     * Ctor.
     *
     * @param owner
     * @param timer
     */
    public ThreadTerminationWatcher(final AutoRefresher owner,
                                    final Timer timer) {
        // owner.getOwner() must return the instance sessions and stats as two lists that match by
        // index.
        this.owner = owner;
        this.timer = timer;
    }

    // == Listeners ==
    @Override
    public void actionPerformed(final ActionEvent event) {

        // Once finishing is set, later timer ticks do nothing.
        if (!finishing) {

            // Get agents
            final Vector agents = owner.getOwner().getInstanceSessions();

            // Compute duration
            final Calendar now = Calendar.getInstance();

            // Looped by the size of cats but also indexed into agents, so agents needs at least as
            // many entries. Index i in both refers to the same instance.
            final Vector cats = owner.getOwner().getInstanceStats();

            for (int dCounter = 0; dCounter < cats.size(); dCounter++) {

                // check for each active thread
                synchronized (((InstanceSession)
                        agents.get(dCounter))
                        .getThread()) {

                    // Only threads not in state 4 get their times refreshed. All of them share one
                    // "now": start 1000 ms and now 4500 ms give an elapsed time of 3500.
                    if (((InstanceSession)
                            agents.get(dCounter))
                            .getThread()
                            .getState() != 4) {
                        // Update time display

                        ((CategorySessionData3)
                                cats.get(dCounter))
                                .setCurrentTime(now.getTimeInMillis());
                        ((CategorySessionData3)
                                cats.get(dCounter))
                                .setElapsedTime(
                                        now.getTimeInMillis()
                                                - ((CategorySessionData3)
                                                        cats.get(dCounter))
                                                        .getStartTime());
                        ((CategorySessionData3)
                                cats.get(dCounter))
                                .setLastTime(now.getTimeInMillis());

                    }

                }

            }

            // Computation in progress ?
            if (!allStarted) {

                // Check completion
                int counter = 0;
                // The scan stops at the first inactive agent, so agents after it are never
                // checked. Any thread not yet in state 4 ends this tick, and the check is retried
                // on the next tick.
                while (counter < agents.size() &&
                        ((InstanceSession)
                                agents.get(counter))
                                .isAgentActive()) {

                    synchronized (((InstanceSession)
                            agents.get(counter))
                            .getThread()) {

                        // Check instance state
                        if (((InstanceSession)
                                agents.get(counter))
                                .getThread()
                                .getState() != 4) {

                            // not all done ===> exit
                            return;
                        } else {
                            counter++;
                        }
                    }
                }
                // reach this point means all started
                allStarted = true;
            }

            // once all started, check for terminated ones
            if (allStarted && !allTerminated) {

                // Check all agents termination
                // check for each active thread

                for (int counter = 0;
                        counter < agents.size() &&
                                ((InstanceSession)
                                        agents.get(counter))
                                        .isAgentActive();
                        counter++) {

                    // A failing agent lookup counts as finalized, so an unreachable agent does not
                    // block termination.
                    boolean allAgentsFinished;
                    try {
                        allAgentsFinished = (((InstanceSession)
                                agents.get(counter))
                                .getAgent()
                                .isFinalized());
                    } catch (final Exception ex) {
                        // Agent not available: skip it
                        allAgentsFinished = true;
                    }
                    if (allAgentsFinished) {
                        // continue to check next instance
                    } else {
                        // not all terminated ===> return
                        CTraceUtils
                                .trace(
                                        (short) 3,
                                        true,
                                        "#cat ses thread#  ",
                                        "all local threads set as terminated but finalization not completed yet...");
                        // allStarted stays true, so later ticks skip the start check and only
                        // recheck finalization.
                        return;
                    }
                }
                // all agents terminated => update state

                allTerminated = true;

            }

            // Flag termination once all terminated
            if (allStarted && allTerminated) {

                CTraceUtils
                        .trace(
                                (short) 3,
                                true,
                                "#cat ses thread#  ",
                                "<ALL LOCAL INSTANCES TERMINATED !>");

                // Stop any other timer calls
                while (timer.isRunning()) {
                    // The listener is removed before stopping, so no further tick reaches this
                    // object even if the timer keeps running.
                    timer.removeActionListener(this);
                    timer.stop();
                }

                // notify() requires holding this monitor; without it, IllegalMonitorStateException
                // is thrown.
                synchronized (owner.getOwner().getThreadState()) {

                    final CThreadState threadState = owner.getOwner().getThreadState();
                    // Only state 2 moves to 4 and wakes a waiter; any other state is left
                    // untouched.
                    if (threadState.getState() == 2) {
                        threadState.setState((short) 4);
                        // Notify if a wait is present
                        threadState.notify();
                    }
                }

                // Set last, after the notification, so later ticks return at once.
                finishing = true;
            }
        }

    }
}
