/*
 * Paints a small shaded triangle for a sort direction, shrinking it by 20% for each depth level.
 * Colours come from the host component's background, or gray when no component is given.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class SortIcon implements Icon
{
  private final boolean up;
  private final int size;
  private final int depth;

  public SortIcon(boolean up, int size, int depth)
  {
    this.up = up;
    this.size = size;
    this.depth = depth;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    Color color = c == null ? Color.GRAY : c.getBackground();

    /// make each successive triangle 20%
    //  smaller than the previous one.
    int dx = (int) (size / 2 * Math.pow(0.8, depth));
    // Example: size 12 and depth 1 give 12/2 = 6, times 0.8 = 4.8, truncated to dx 4; dy is then 4
    // when up and -4 otherwise.
    int dy = up ? dx : -dx;
    /// set the origin to the location of the icon.

    y = y + 5 * size / 6;
    // With size 12 the baseline sits 10 pixels down and, when up, moves back to 6, so both
    // directions span rows 6 to 10.
    if (up) y -= dy;

    int orientation = up ? 1 : -1;

    g.translate(x, y);

    // left face
    g.setColor(color.darker());
    g.drawLine(dx / 2, dy, 0, 0);
    // Each face is drawn twice, one pixel apart toward the apex side, giving a two-pixel edge.
    g.drawLine(dx / 2, dy + orientation, 0, orientation);

    // right face
    g.setColor(color.brighter());
    g.drawLine(dx / 2, dy, dx, 0);
    g.drawLine(dx / 2, dy + orientation, dx, orientation);

    // bottom edge
    if (up)
      g.setColor(color.darker().darker());
    else
      g.setColor(color.brighter().brighter());

    g.drawLine(dx, 0, 0, 0);
    g.setColor(color);
    // Reverses the translation so the caller's Graphics origin is left as it was.
    g.translate(-x, -y);
  }

  @Override
  public int getIconWidth()
  {
    return size;
  }

  @Override
  public int getIconHeight()
  {
    return size;
  }
}
