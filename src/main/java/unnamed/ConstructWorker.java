/*
 * Worker whose construct step creates a CampaignSessionRunner for the TestCampaignThread given at
 * construction.
 */
package unnamed;

import com.zenrano.xcommon.thread.COldSwingWorker;

class ConstructWorker extends COldSwingWorker {

	final TestCampaignThread context;
	
	ConstructWorker(TestCampaignThread context) {
		super();
		this.context = context;
	}
	
    @Override
    public Object construct() {
    	return new CampaignSessionRunner(context);
    }
}
