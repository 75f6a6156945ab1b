package unnamed;

import com.zenrano.xcommon.thread.COldSwingWorker;

class ConstructWorker extends COldSwingWorker {

  /**
   * The campaign session thread handed to the session runner.
   */
  final CampaignSessionThread source;

  ConstructWorker(CampaignSessionThread thread)
  {
    super();
    source = thread;
  }

  /**
   * Creates the session runner for the source thread.
   *
   * @return the session runner
   */
  @Override
  public Object construct() {
    // Each call builds a new runner bound to the same session thread.
    return new TestSessionRunner(source);
  }

}
