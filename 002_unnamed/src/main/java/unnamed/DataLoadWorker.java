/*
 * Background worker whose construct step creates a SessionRunner bound to the given
 * CampaignThread.
 */
package unnamed;

import com.zenrano.xcommon.thread.COldSwingWorker;

class DataLoadWorker extends COldSwingWorker {

  final CampaignThread owner;

  DataLoadWorker(CampaignThread owner) {
    this.owner = owner;
  }

  @Override
  public Object construct() {
    return new SessionRunner(owner);
  }

}
