/*
 * Declares no members of its own; implementers get only what LogConstants3 declares.
 */
package unnamed;

public interface PanelContract extends LogConstants3 {
}
