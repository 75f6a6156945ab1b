/*
 * Public static fields hold values shared across the application; only defaultLimit starts with a
 * value, 30.
 */
package unnamed;

public class AppState {
	/** MainFrame2. */
	public static MainFrame2 session;
	
	/** String. */
	public static String languageCode;
	
	/** short. */
	public static short viewMode;

	/** int */
	public static int refreshCount;
	
	/** String */
	public static String lastMessage;
	
	/** int */
	public static int defaultLimit = 30;
}
