/*
 * Holds two short arrays of preset sizes, each containing 10, 20 and 30.
 */
package unnamed;

/**
 * Constant interface.
 *
 */
public interface PresetSizes2 {

    short[] presetSizesA =

    new short[] { 10, 20, 30 };

    short[] presetSizesB =

    new short[] { 10, 20, 30 };

}
