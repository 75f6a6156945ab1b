/*
 * Declares an empty interface whose only content is what it inherits from LogConstants.
 */
package unnamed;

public interface GenerateTestPanelContract extends LogConstants {
}
