/*
 * Declares no members of its own and only inherits what LogConstants declares.
 */
package unnamed;

public interface ItemView extends LogConstants {

}
