package unnamed;

/**
 * tempDir places the suffix inside java.io.tmpdir. For example, both "/tmp" and "/tmp/"
 * yield a name inside /tmp.
 */
public interface AppConstants extends LogConstants2
{	
	// temporary directory
	public static final String tempDir
			= new java.io.File(System.getProperty("java.io.tmpdir"), "_xstudio_tmp").getPath();
	
	public final static short[] supportedCodes = 
		new short[]{1,10,11,12,13,14,15,16,17,18,19,20,21,22,25,26,27,28,
				    30,40,41,43,44,47,48,49,50,51,52,53,54,55,57,58,59,
				    60,61,62,63,64,65,66,67,70,71,74,75,79,80,81,82,83,
				    84,85,86,87,88,89,90,100,110,120,121};
	
	public final static short[] levelIds = new short[]{1, 2, 3, 4};
	
	// languages
	public final static String[] languageNames 
 							= { "English", "Fran\u00e7ais", "Italian", "Espa\u00f1ol", "Deutsch", "Chinese"};
	public final static String[] platformNames
							= new String[]{"win32","linux", "macOS"};
	
}
