package unnamed;

/**
 * tempDirectory names a folder inside java.io.tmpdir. Where java.io.tmpdir is "/tmp", it becomes
 * "/tmp/_xstudio_tmp".
 */
public interface AppConstants
    extends
        LogConstants4
{
    /** Platform independent temporary directory. */
    public static final String tempDirectory = new java.io.File(System.getProperty("java.io.tmpdir"), "_xstudio_tmp").getPath();

    /**
     * Provides a list of the supported types in the node tree.
     */
    public static final short supportedTypeIds[] = {
        1, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 25, 26, 27, 28, 30, 40, 41,
        43, 44, 47, 48, 49, 50, 51, 52, 53, 54, 55, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66,
        67, 70, 71, 74, 75, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 100, 110, 120,
        121};


    /** Interaction levels. */
    public static final short levels[] = {
        1,
        2,
        3,
        4
    };

    /** Static list of available languages. */
    public static final String [] languageNames = {
        "English",
        "Fran\u00e7ais",
        "Italian",
        "Espa\u00f1ol",
        "Deutsch",
        "Chinese"};
    
    /** OS platforms. */
    public static final String [] platformNames = {
        "win32",
        "linux",
        "macOS"};

}
