/*
 * Marker interface with no members of its own; it only inherits LogConstants3.
 */
package unnamed;

public interface SelectableNode extends LogConstants3 {
}
