/*
 * A MouseAdapter with no overrides, so it ignores every mouse event.
 */
package unnamed;

import java.awt.event.MouseAdapter;

final class EmptyMouseAdapter extends MouseAdapter
{
}
