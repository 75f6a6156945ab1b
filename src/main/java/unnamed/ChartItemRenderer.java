/*
 * Standard JFreeChart XY item renderer that also keeps the campaign details panel passed in.
 */
package unnamed;

import org.jfree.chart.renderer.xy.StandardXYItemRenderer;

public class ChartItemRenderer extends StandardXYItemRenderer
{
  final CampaignDetailsPanel owner;

  public ChartItemRenderer(CampaignDetailsPanel owner)
  {
    super();
    this.owner= owner;
  }

}
