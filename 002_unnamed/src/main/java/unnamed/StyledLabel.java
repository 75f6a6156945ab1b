/*
 * JLabel that shows a title in the unvisited-anchor colour and is opaque by default. Through
 * configure it also records a style, link and tooltip and attaches a NavigationMouseAdapter.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.JLabel;

public class StyledLabel extends JLabel {

  private String title;
  short style;
  String link;
  String tooltip;

  /**
   * This form sets no colour, link or listener until configure is called.
   */
  public StyledLabel() {
    super("");
    setOpaque(true);
  }

  public StyledLabel(String aTitle, short aStyle, String aDirection) {
    this(aTitle, aStyle, aDirection, null);
  }

  public StyledLabel(String aTitle, short aStyle, String aDirection, String aTooltip) {
    this(aTitle, aStyle, aDirection, aTooltip, true);
  }

  public StyledLabel(String aTitle, short aStyle, String aDirection, String aTooltip, boolean anOpaque) {
    super(aTitle);
    setOpaque(anOpaque);
    configure(aTitle, aStyle, aDirection, aTooltip);
  }

  public void configure(String aTitle, short aStyle, String aDirection, String aTooltip) {

    title = aTitle;
    style = aStyle;
    link = aDirection;
    tooltip = aTooltip;

    setText(aTitle);
    setForeground(IConstantsStyle.COLOR_ANCHOR_UNVISITED);

    try {
      // Each configure call adds another listener, so reconfiguring a label stacks adapters; any
      // exception while adding one is ignored.
      addMouseListener(new NavigationMouseAdapter(this));
    } catch (Exception e) {
    }
  }
}
