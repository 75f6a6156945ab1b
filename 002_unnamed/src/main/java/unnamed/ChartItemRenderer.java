/*
 * StandardXYItemRenderer subclass that only stores the CampaignPanel passed in and changes no
 * drawing.
 */
package unnamed;

import org.jfree.chart.renderer.xy.StandardXYItemRenderer;

public class ChartItemRenderer extends StandardXYItemRenderer
{

	final CampaignPanel context;
	
	// CONSTRUCTOR ................................................................................
	
	public ChartItemRenderer(CampaignPanel context)
	{
		super();

		this.context = context;
	}
}
