/*
 * A MouseAdapter that overrides nothing, so every mouse event is ignored.
 */
package unnamed;

import java.awt.event.MouseAdapter;

final class EmptyMouseAdapter2 extends MouseAdapter {

}
