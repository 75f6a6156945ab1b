/*
 * Holds one campaign session run. The constructor copies the owner, the session settings and the
 * user-context bounds out of an InstanceSession into fields. start does not run this object as a
 * thread; it hands it to a new ConstructWorker. Most fields are package-visible, so other classes
 * in the package can read them. The result and status maps and the worker item are left null by
 * the constructor.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.net.URL;
import java.util.HashMap;

public class CampaignSessionThread extends CThread implements IConstantsResults, IConstantsThread, PanelContract {

    public CampaignSessionThread(InstanceSession defSession) {

        this.session = defSession;

        // Label used only in traces, e.g. owner name "qa", campaign session "Nightly" and lower
        // bound 2 give "qa -> Nightly -> 2".
        label = defSession.getSessionContext().getSessionHandle().getOwner().getName() + " -> "
                + defSession.getSessionContext().getCampaignSession().getName() + " -> " + defSession.getUserContext().getLowerBound();

        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", ">>> Instanciating a new thread for " + label);

        this.settings = defSession.getSessionContext().getSessionHandle().getSettings();

        // Primitive settings are copied once here, so later changes to the session's settings do
        // not reach this object.
        this.reportEnabled = defSession.getSessionContext().getSessionHandle().getSettings().isParallel();

        this.ignoreErrors = defSession.getSessionContext().getSessionHandle().getSettings().isKeepOrder();

        this.targetUrl = defSession.getSessionContext().getSessionHandle().getSettings().getUrl();

        this.retryCount = defSession.getSessionContext().getSessionHandle().getSettings().getParentFailedOption();

        this.retryInterval = defSession.getSessionContext().getSessionHandle().getSettings().getParentUnknownOption();

        this.userId = defSession.getSessionContext().getSessionHandle().getOwner().getUserId();

        this.username = defSession.getSessionContext().getSessionHandle().getOwner().getUsername();

        this.userGroupId = defSession.getSessionContext().getSessionHandle().getOwner().getUserGroupId();

        // Stores only the number of profiles, not the profiles themselves.
        this.defSessionProfiles = defSession.getSessionContext().getProfiles().size();

        this.defSessionDepth = defSession.getUserContext();

        // The four definition values come from the user context kept in defSessionDepth, not from
        // the session context's handle read above.
        this.definitionFolders = defSessionDepth.getSessionHandle().getId();

        this.definitionTestcases = defSessionDepth.getUpperBound();

        this.definitionSteps = defSessionDepth.getLowerBound();

        this.definitionNodeType = defSessionDepth.getInstanceType();
    }

    final CategorySessionData3 defSessionDepth;

    final InstanceSession session;

    final GlobalSession settings;

    final boolean reportEnabled;

    final URL targetUrl;

    final int retryCount;

    final int retryInterval;

    final int userId;

    final String username;

    final int userGroupId;

    final int defSessionProfiles;

    final int definitionFolders;

    final int definitionTestcases;

    final int definitionSteps;

    final short definitionNodeType;

    /**
     * Left null by the constructor, as are statusRows and item.
     */
    HashMap resultRows;

    HashMap statusRows;

    private final String label;

    CampaignWorker item;

    /**
     * Nothing in this class sets it to true and stop() leaves it untouched, so isStopped reports
     * false unless another class in the package assigns it.
     */
    boolean stopRequested = false;

    boolean ignoreErrors = false;

    @Override
    public void stop() {
    };

    @Override
    public void start() {

        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "starting test campaign thread...");

        // Creates a ConstructWorker around this object and starts that worker instead of starting
        // a thread here.
        new ConstructWorker(this).start();
    }

    public boolean isStopped() {
        return stopRequested;
    }
}
