/*
 * Declares four constant short arrays as interface fields, which any implementing class can use
 * unqualified. Small and medium lists hold 10, 20, 30; validCodes holds ascending multiples of ten
 * from 110 to 950, with gaps.
 */
package unnamed;

public interface ChoiceValues {

    public final static short[] smallCodes = {
        10,
        20,
        30,
    };

    public final static short[] mediumCodes = {
        10,
        20,
        30,
    };

    public final static short[] pairCodes = {
        1,
        2,
    };

    public final static short[] validCodes = {
        110, 120, 130, 140, 150, 160, 170,
        210, 220, 230, 240, 250, 260, 270, 280, 290, 300,
        410, 420,
        510,
        610, 620, 630, 640, 650, 660, 670, 680,
        710, 720, 730, 740, 750, 760, 770,
        810, 820, 830,
        910, 920, 930, 940, 950
    };

}
