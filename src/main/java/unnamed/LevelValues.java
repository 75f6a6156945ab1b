/*
 * Shared constant array of three short values: 10, 20 and 30.
 */
package unnamed;

public interface LevelValues {

    short [] LEVEL_VALUES =
        {
            10,
            20,
            30
        };
}
