/*
 * Holds shared short arrays of step values in tens: selectionSizes and pageSizes each run 10 to
 * 50, the two three-step arrays 10 to 30, and fourStepValues 10 to 40.
 */
package unnamed;

public interface DisplayLevelsConstants
{
    public static final short selectionSizes[] =
    {
        10,
        20,
        30,
        40,
        50
    };



    public static final short pageSizes[] =
    {
        10,
        20,
        30,
        40,
        50
    };



    public static final short threeStepValues[] =
    {
        10,
        20,
        30
    };



    public static final short threeStepValuesAlt[] =
    {
        10,
        20,
        30
    };



    public static final short fourStepValues[] =
    {
       10,
       20,
       30,
       40
    };
}
