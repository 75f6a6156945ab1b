/*
 * Worker whose construct step builds a TestSessionRunner from the owning CampaignThread and
 * returns it as its result.
 */
package unnamed;

import com.zenrano.xcommon.thread.COldSwingWorker;

class DataLoadWorker extends COldSwingWorker
{
  final CampaignThread owner;
  DataLoadWorker(CampaignThread owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  public Object construct()
  {
    return new TestSessionRunner(owner);
  }
}
