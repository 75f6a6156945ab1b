/*
 * Mouse adapter that overrides nothing, so it ignores every mouse event.
 */
package unnamed;

import java.awt.event.MouseAdapter;

final class NoOpMouseAdapter extends MouseAdapter {}
