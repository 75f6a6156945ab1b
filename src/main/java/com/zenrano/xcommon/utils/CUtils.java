package com.zenrano.xcommon.utils;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;
import java.util.jar.Attributes;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class CUtils implements IConstantsResults {
	public static char getClasspathDelimiterChar() {
		// Only the "Windows" prefix of os.name is checked; every other system gets the ':' form,
		// as in the two methods below.
		if (System.getProperty("os.name").startsWith("Windows"))
			return (';');
		else
			return (':');
	}

	public static String getExecutableName(String baseExecutableName) {
		if (System.getProperty("os.name").startsWith("Windows"))
			return (baseExecutableName + ".exe");
		else
			return (baseExecutableName);
	}

	public static String getBatchName(String baseExecutableName) {
		if (System.getProperty("os.name").startsWith("Windows"))
			return (baseExecutableName + ".bat");
		else
			return (baseExecutableName + ".sh");
	}

	/*
	 * Check if application is a JNLP application
	 */
	public static boolean isJnlpApplication() {
		// Either version property marks a JNLP launch, and the studio property takes precedence.
		// Any value other than "1.9" is logged as newer, and the value never changes the result.
		String xstudioVersion = System.getProperty("com.zenrano.xstudio.version");
		if (xstudioVersion == null) {
			String xagentVersion = System.getProperty("com.zenrano.xagent.version");

			if (xagentVersion == null)
				return (false);
			else {
				if (!xagentVersion.equalsIgnoreCase("1.9"))
					System.out.println("newer JNLP version detected: " + xagentVersion + ")");
				else
					System.out.println("correct JNLP version detected: " + xagentVersion + ")");

				return (true);
			}
		} else {
			if (!xstudioVersion.equalsIgnoreCase("1.9"))
				System.out.println("newer JNLP version detected: " + xstudioVersion + ")");
			else
				System.out.println("correct JNLP version detected: " + xstudioVersion + ")");

			return (true);
		}
	}

	/*
	 * Returns JNLP installation location
	 */
	public static URL getJnlpCodebase() {
		BasicService basicService;
		try {
			// The lookup fails when the program was not started through JNLP, and null is then
			// returned.
			basicService = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");

			return (basicService.getCodeBase());
		} catch (UnavailableServiceException e) {
			return (null);
		}
	}

	/*
	 * Returns current program directory
	 */
	public static String getCurrentLocation() {
		String lLocation;

		// "." resolves against the working directory, which need not be the directory the program
		// was installed in.
		File lFile = new File(".");

		try {
			lLocation = lFile.getCanonicalPath();

			return (lLocation);
		} catch (IOException e) {
			return ("unknown location");
		}
	}

	public static String inputStreamToString(InputStream aInputStream) {
		StringBuffer lResult = new StringBuffer();
		BufferedReader lBufferedReader;
		String lLine;

		try {
			lBufferedReader = new BufferedReader(new InputStreamReader(aInputStream));

			// Every line, the last one included, gets a "\n", so CRLF input comes out as LF and an
			// empty stream gives "". Bytes are decoded with the platform default charset. Closing
			// the stream is left to the caller.
			while ((lLine = lBufferedReader.readLine()) != null) {
				lResult.append(lLine);
				lResult.append("\n");
			}

			return (lResult.toString());
		} catch (IOException e) {
			System.out.println("io exception");

			return (null);
		}
	}

	public static void showErrorMessage(Component lParent, String lTitle, String lText, int lType) {
		// The text is wrapped in <html>, so Swing renders it as HTML and any markup characters in
		// lText are interpreted.
		JOptionPane.showMessageDialog(lParent, "<html>" + lText + "</html>", lTitle, lType);
	}

	public static void showErrorMessage(Component lParent, String lTitle, String lText, String lText2, int lType) {
		if (lText2 != null)
			JOptionPane.showMessageDialog(lParent, "<html>" + lText + "<br><br>" + lText2 + "</html>", lTitle, lType);
		else
			JOptionPane.showMessageDialog(lParent, "<html>" + lText + "</html>", lTitle, lType);
	}

	/**
	 * lOptions must hold at least one entry, and the first one is the default. The result is the
	 * chosen index, or JOptionPane.CLOSED_OPTION when the dialog is closed.
	 */
	public static int showQuestionNoYesMessage(Component lParent, String lTitle, String lText, String lText2, int lType, Object[] lOptions) {
		int result;

		if (lText2 != null)
			result = JOptionPane.showOptionDialog(lParent, "<html>" + lText + "<br><br>" + lText2 + "</html>", lTitle, JOptionPane.YES_NO_OPTION, lType, null, lOptions, lOptions[0]);
		else
			result = JOptionPane.showOptionDialog(lParent, "<html>" + lText + "</html>", lTitle, JOptionPane.YES_NO_OPTION, lType, null, lOptions, lOptions[0]);

		return (result);
	}

	public static int showSqlErrorMessage(String lTitle, String lText, String lText2, Object[] lOptions) {
		int result;

		// lText2 is always appended, so a null shows as "null". With no parent, the dialog is
		// centered on the screen.
		result = JOptionPane.showOptionDialog(null, "<html>" + lText + "<br><br>" + lText2 + "</html>", lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, lOptions[0]);

		return (result);
	}

	/*
	 * Returns a String for the given result
	 */
	public static String resultToString(short lResult) {
		// Codes not listed give "???", including 10, 12 and 15, which resultToUserString knows.
		switch (lResult) {
		case -1:
			return ("RESULT_NO_RESULT");
		case 0:
			return ("RESULT_NOT_EXECUTED");
		case 1:
			return ("RESULT_SUCCESS");
		case 2:
			return ("RESULT_FAILURE");
		case 3:
			return ("RESULT_RELATIVE");
		case 6:
			return ("RESULT_UNKNOWN");
		case 11:
			return ("RESULT_PREVIOUS");
		case 14:
			return ("RESULT_NEXT");
		case 13:
			return ("RESULT_PAUSE");
		default:
			return ("???");
		}
	}

	/**
	 * Only the six names listed map back. "RESULT_PREVIOUS", "RESULT_NEXT", "RESULT_PAUSE" and any
	 * unknown text all give -1, the same as "RESULT_NO_RESULT". A null argument throws
	 * NullPointerException.
	 */
	public static short resultStringToShort(String aResult) {
		if (aResult.equalsIgnoreCase("RESULT_SUCCESS"))
			return (1);
		else if (aResult.equalsIgnoreCase("RESULT_FAILURE"))
			return (2);
		else if (aResult.equalsIgnoreCase("RESULT_UNKNOWN"))
			return (6);
		else if (aResult.equalsIgnoreCase("RESULT_RELATIVE"))
			return (3);
		else if (aResult.equalsIgnoreCase("RESULT_NOT_EXECUTED"))
			return (0);
		else if (aResult.equalsIgnoreCase("RESULT_NO_RESULT"))
			return (-1);

		return (-1);
	}

	/**
	 * -1 and any unlisted code fall through to "Unknown", the same text as code 6.
	 */
	public static String resultToUserString(int lResult) {
		if (lResult == 2) {
			return ("Failure");
		} else if (lResult == 1) {
			return ("Success");
		} else if (lResult == 3) {
			return ("Relative");
		} else if (lResult == 0) {
			return ("Not executed");
		} else if (lResult == 6) {
			return ("Unknown");
		} else if (lResult == 10) {
			return ("Previous test");
		} else if (lResult == 11) {
			return ("Previous testcase");
		} else if (lResult == 12) {
			return ("Rewind testcase");
		} else if (lResult == 13) {
			return ("Pause");
		} else if (lResult == 14) {
			return ("Next testcase");
		} else if (lResult == 15) {
			return ("Next test");
		}

		return ("Unknown");
	}

	/**
	 * Every code other than 1, 2 and 3, including 6 and -1, shares the not-executed background.
	 */
	public static Color resultToColor(short aResult) {
		switch (aResult) {
		case 1:
			return (IConstantsStyle.COLOR_RESULT_SUCCESS_BG);
		case 2:
			return (IConstantsStyle.COLOR_RESULT_FAILURE_BG);
		case 3:
			return (IConstantsStyle.COLOR_RESULT_RELATIVE_BG);
		default:
			return (IConstantsStyle.COLOR_RESULT_NOT_EXECUTED_BG);
		}
	}

	public static ImageIcon getImageIcon(String aIconName) {
		URL lIconUrl;

		lIconUrl = CUtils.class.getClassLoader().getResource("resources/icons/" + aIconName);

		// The fallback icon must exist on the classpath, otherwise ImageIcon receives a null URL.
		if (lIconUrl == null)
			lIconUrl = CUtils.class.getClassLoader().getResource("resources/icons/IconUnknown.gif");

		return (new ImageIcon(lIconUrl));
	}

	/**
	 * Check if a given process is running (under Windows...).
	 * 
	 * @param aProcessName
	 *            Process name
	 * 
	 * @return true if process is running
	 */
	public static boolean isProcessRunning(String aProcessName) {
		Process p;
		BufferedReader in;
		String lLine;
		int lErrorCode;

		try {
			p = Runtime.getRuntime().exec("tasklist");
			in = new BufferedReader(new InputStreamReader(p.getInputStream()));

			lLine = in.readLine();
			while (lLine != null) {
				// This is a case-sensitive substring match on the whole tasklist line, so a
				// shorter name also matches longer process names. Outside Windows the exec throws
				// and the method returns false.
				if (lLine.indexOf(aProcessName) >= 0) {
					System.out.println("tasklist found process running: " + lLine);
					in.close();
					p.getOutputStream().close();
					p.getErrorStream().close();
					p.destroy();
					p.waitFor();
					return (true);
				}
				lLine = in.readLine();
			}

			lErrorCode = p.waitFor();

			if (lErrorCode > 0) {
				System.out.println("tasklist failed: error code=" + lErrorCode);
				return (false);
			}

			return (false);
		} catch (Exception ex) {
			System.out.println("tasklist failed: " + ex.getMessage());
			return (false);
		}
	}

	/**
	 * Kill a process (under Windows....).
	 * 
	 * @param aProcessName
	 *            Process name
	 * 
	 * @return true if successful
	 */
	public static boolean killProcess(String aProcessName) {
		Process lProcess;
		InputStream lError;
		InputStreamReader lInputStreamReader;
		BufferedReader lBufferedReader;
		String lLine;
		int lErrorCode;

		System.out.println("taskkill " + aProcessName + "...");
		try {
			// /F forces termination, /T also ends child processes, and /FI selects by image name
			// instead of by PID.
			lProcess = Runtime.getRuntime().exec("taskkill /T /F /FI \"IMAGENAME eq " + aProcessName + "\"");
			lError = lProcess.getErrorStream();
			lInputStreamReader = new InputStreamReader(lError);
			lBufferedReader = new BufferedReader(lInputStreamReader);
			String str = null;

			while ((lLine = lBufferedReader.readLine()) != null) {
				System.err.println("taskkill output: " + lLine);
			}

			// Only a positive exit code counts as failure.
			lErrorCode = lProcess.waitFor();

			if (lErrorCode > 0) {
				System.out.println("taskkill failed: error code=" + lErrorCode);
				return (false);
			}
		} catch (Exception ex) {
			System.out.println("taskkill failed: " + ex.getMessage());
			return (false);
		}
		System.out.println("taskkill " + aProcessName + " succeeded");
		return (true);
	}

	/**
	 * Checks if a given process is running, if so kill it.
	 * 
	 * @param aProcessName
	 *            Process name
	 */
	public static void killIfNeeded(String aProcessName) {
		if (isProcessRunning(aProcessName)) {
			System.out.println(aProcessName + " running");
			// The "*" widens the taskkill IMAGENAME filter to every image name starting with
			// aProcessName. The check above matched the name anywhere in a tasklist line.
			killProcess(aProcessName + "*");
		} else {
			System.out.println(aProcessName + " not running");
		}
	}

	/**
	 * Sort a Vector of Strings (returns the same Vector)
	 */
	public static Vector sortStringVector(Vector aVector) {
		// Sorts in place with the default-locale Collator, which expects String elements.
		Collections.sort(aVector, Collator.getInstance());

		return (aVector);
	}

	public static Vector sortIntegerVector(Vector aVector) {
		Collections.sort(aVector);

		return (aVector);
	}

	public static Vector sortShortVector(Vector aVector) {
		Collections.sort(aVector);

		return (aVector);
	}

	/**
	 * Sort map by key
	 */
	public static Map sortMapByKey(Map map) {
		// Returns a new sorted copy and leaves the given map unchanged. The keys must be mutually
		// comparable and non-null.
		return new TreeMap(map);
	}

	/**
	 * Sort Enumeration
	 */
	public static Enumeration sortEnumeration(Enumeration lEnumeration) {
		ArrayList lArrayList;

		// Consumes the given Enumeration. Its elements must be mutually comparable.
		lArrayList = Collections.list(lEnumeration);
		Collections.sort(lArrayList);

		return (Collections.enumeration(lArrayList));
	}

	/**
	 * Compare all Vectors of Integer, they must be all identical in elements and length.
	 * 
	 * @param lVector
	 *            Vector of Vectors to be tested
	 * @return true if all Vectors are identique, false else
	 */
	public static boolean compareIntegerVectors(Vector lVector) {
		// Zero or one vector counts as identical. Otherwise each vector is compared with the
		// first.
		if (lVector.size() < 2) {
			return (true);
		}

		for (int i = 1; i < lVector.size(); i++) {
			if (!compareTwoVectors((Vector) lVector.get(0), (Vector) lVector.get(i)))
				return (false);
		}

		return (true);
	}

	/**
	 * Compare all Vectors of Short, they must be all identical in elements and length.
	 * 
	 * @param lVector
	 *            Vector of Vectors to be tested
	 * @return true if all Vectors are identique, false else
	 */
	public static boolean compareShortVectors(Vector lVector) {
		if (lVector.size() < 2) {
			return (true);
		}

		for (int i = 1; i < lVector.size(); i++) {
			if (!compareTwoVectors((Vector) lVector.get(0), (Vector) lVector.get(i)))
				return (false);
		}

		return (true);
	}

	/**
	 * Compare two Vectors of same type (ie Integer), they must be all identical in elements and length.
	 * 
	 * @param lVector1
	 *            First Vector
	 * @param lVector2
	 *            Second Vector
	 * @return true if both Vectors are identique, false else
	 */
	public static boolean compareTwoVectors(Vector lVector1, Vector lVector2) {
		if (lVector1.size() != lVector2.size())
			return (false);

		// Objects.equals accepts null elements but also compares types, so Integer 1 and Short 1
		// differ.
		for (int i = 0; i < lVector1.size(); i++)
			if (!Objects.equals(lVector1.get(i), lVector2.get(i)))
				return (false);

		return (true);
	}

	/**
	 * Sleep for a given duration.
	 * 
	 * @param milliseconds
	 *            Duration in milliseconds
	 */
	public static void sleep(long milliseconds) {
		try {
			// Interruption ends the sleep early and is swallowed, so callers cannot tell a short
			// sleep from a full one.
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Open a web browser at a given address.
	 */
	public static void openBrowser(String lUrl) {
		URI uri;

		try {
			uri = new URI(lUrl);
			openBrowser(uri);
		} catch (URISyntaxException e) {
			System.out.println("openBrowser: URISyntaxException");
		}
	}

	/**
	 * Open a web browser at a given address.
	 */
	public static void openBrowser(URI lUri) {
		String os;

		os = System.getProperty("os.name");

		try {
			if (os.startsWith("Windows")) {
				// start treats its first quoted argument as the window title. "Open file" fills
				// that slot so the quoted URI is taken as the target.
				String cmd = String.format("cmd.exe /C start \"Open file\" \"%s\"", lUri);

				Runtime.getRuntime().exec(cmd);
			} else {
				Desktop.getDesktop().browse(lUri);
			}
		} catch (Throwable e) {
			System.out.println("openBrowser: Throwable");
			CUtils.showErrorMessage(null, "Couldn't browse file", "The file <b>" + lUri + "</b> couldn't be browsed", "Please check that the file is not already opened in write mode in another application", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Open a file with the OS associated application.
	 */
	public static void openFile(String lFile) {
		try {
			openFile(new File(lFile));
		} catch (Exception e) {
			System.out.println("openFile: Exception");
		}
	}

	/**
	 * Open a file with the OS associated application.
	 */
	public static void openFile(File lFile) {
		String os;

		os = System.getProperty("os.name");

		try {
			if (os.startsWith("Windows")) {
				String cmd = "";

				String extension;
				// Image extensions, compared case-insensitively, go to mspaint with an absolute
				// path. Everything else goes through start with a file URI.
				extension = CFileUtils.getExtension(lFile);
				// Images are opened with MS Paint
				if (extension.equalsIgnoreCase("bmp") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("jpe") || extension.equalsIgnoreCase("jfif") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("tif")
						|| extension.equalsIgnoreCase("tiff") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("ico"))
					cmd = String.format("mspaint.exe \"%s\"", lFile.getAbsolutePath());
				else
					cmd = String.format("cmd.exe /C start \"Open file\" \"%s\"", lFile.toURI());

				Runtime.getRuntime().exec(cmd);
			} else {
				Desktop.getDesktop().open(lFile);
			}
		} catch (Throwable e) {
			System.out.println("openFile: Throwable");
			CUtils.showErrorMessage(null, "Couldn't open file", "The file <b>" + lFile + "</b> couldn't be opened", "Please check that the file is not already opened in write mode in another application", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Update the configuration with the values of the previous configuration (".bak" file).
	 * 
	 * @param aConfigurationFile
	 *            Configuration file
	 */
	public static void updateConf(String aConfigurationFile) {
		Properties lPreviousProperties;
		Properties lProperties;
		File lDefaultConfFile;
		File lActualConfFile;
		String key;
		String value;
		int nb_updated_values;
		FileOutputStream output;
		FileInputStream input;
		FileInputStream inputConfiguration;

		lDefaultConfFile = new File(aConfigurationFile + ".bak");
		lActualConfFile = new File(aConfigurationFile);

		// If no previous configuration file, nothing todo....
		if (!lDefaultConfFile.exists()) {
			return;
		}

		System.out.println("Configuration needs to be updated");

		// Any failure while loading either file, including a missing current file, lands in the
		// outer catch and leaves the ".bak" file in place.
		try {
			// Load previous conf
			input = new FileInputStream(lDefaultConfFile);
			lPreviousProperties = new Properties();
			try {
				lPreviousProperties.load(input);
			} finally {
				input.close();
			}

			// Load configuration file
			inputConfiguration = new FileInputStream(lActualConfFile);
			lProperties = new Properties();
			try {
				lProperties.load(inputConfiguration);
			} finally {
				inputConfiguration.close();
			}

			nb_updated_values = 0;

			// For each key of the previous conf file, if the same key exists
			// in the conf file, then update its value
			for (Enumeration e = lPreviousProperties.keys(); e.hasMoreElements();) {
				key = (String) e.nextElement();
				value = lPreviousProperties.getProperty(key);
				System.out.println("> Property from previous conf: " + key + "=" + value);

				if (lProperties.containsKey(key)) {
					System.out.println("> Auto-updating... ");
					lProperties.setProperty(key, value);
					nb_updated_values++;
				}
			}

			// If needed, save updated properties file and delete previous conf
			if (nb_updated_values != 0) {
				try {
					output = new FileOutputStream(lActualConfFile);
					// Properties.store rewrites the whole file, so comments and key order from the
					// current file are not kept.
					lProperties.store(output, "This property file shouldn't be edited manually (i.e. passwords are encrypted).");
					output.close();
				} catch (FileNotFoundException e) {
					System.out.println("remote properties at location " + lActualConfFile + " or properties couldn't be saved");
					return;
				} catch (IOException e) {
					System.out.println("Saving properties file failed !!!");
					return;
				}

				System.out.println("> Deleting previous conf... ");
				lDefaultConfFile.delete();
			}
		} catch (Exception e) {
			System.out.println("Automatic update of configuration file failed !!!");
		}
	}

	/**
	 * Compute a color between two given color, starting from a start value to a end value, the computed color is linked to the middle value (i.e. at the middle of start-end it is the middle of the
	 * two given colors).
	 * 
	 * @param fixedStartColor
	 *            Color at the beginning of the lower range
	 * @param startColor
	 *            Start color
	 * @param endColor
	 *            End color
	 * @param fixedEndColor
	 *            End color, also used if the given value is outside the start-end range
	 * @param startValue
	 *            Start value
	 * @param middleValue
	 *            Middle value
	 * @param endValue
	 *            End value
	 * @param value
	 *            Given value
	 * @return computed color
	 */
	public static Color computeColor(Color fixedStartColor, Color startColor, Color endColor, Color fixedEndColor, int startValue, int middleValue, int endValue, int value) {
		// The lower band measures the ratio from startValue to middleValue, and the upper band
		// from middleValue to endValue. With startValue 0 and middleValue 50, value 25 gives ratio
		// 0.5 between fixedStartColor and startColor. With endValue 100, value 75 gives
		// (75 - 50) / 50 = 0.5 between endColor and fixedEndColor.
		// Values below startValue or above endValue get fixedEndColor.
		if (value >= startValue && value <= middleValue)
			return (computeMiddleOfTwoColor(fixedStartColor, startColor, (middleValue == startValue) ? 1 : ((double) value - startValue) / ((double) middleValue - startValue)));
		else if (value > middleValue && value <= endValue)
			return (computeMiddleOfTwoColor(endColor, fixedEndColor, ((double) value - middleValue) / ((double) endValue - middleValue)));
		else
			return (fixedEndColor);
	}

	/**
	 * Compute a color between two given color, starting from a start value to a end value, the computed color is linked to the middle value (i.e. at the middle of start-end it is the middle of the
	 * two given colors).
	 * 
	 * @param startColor
	 *            Start color
	 * @param endColor
	 *            End color
	 * @param startValue
	 *            Start value
	 * @param endValue
	 *            End value
	 * @param value
	 *            Given value
	 * @return computed color
	 */
	public static Color computeColor(Color startColor, Color endColor, int startValue, int endValue, int value) {
		// endValue becomes the middle and endValue + 1 the end. The upper band therefore holds
		// only endValue + 1 and blends endColor with itself, so everything outside
		// startValue..endValue comes out as endColor.
		return (computeColor(startColor, endColor, endColor, endColor, startValue, endValue, endValue + 1, value));
	}

	/**
	 * Compute a linear color between two given color, the computed color depends of the given ratio between the colors.
	 * 
	 * @param startColor
	 *            Start color
	 * @param endColor
	 *            End color
	 * @param ratio
	 *            Ratio
	 * @return computed color
	 */
	public static Color computeMiddleOfTwoColor(Color startColor, Color endColor, double ratio) {
		int g1, b1, g2, b2, r1, r2;
		int r3, g3, b3;

		r1 = startColor.getRed();
		g1 = startColor.getGreen();
		b1 = startColor.getBlue();

		r2 = endColor.getRed();
		g2 = endColor.getGreen();
		b2 = endColor.getBlue();

		// Each channel is blended linearly and truncated toward zero. Ratio 0 gives startColor and
		// 1 gives endColor; red 0 to 255 at ratio 0.5 gives 127. A ratio outside 0..1 can push a
		// channel outside 0..255, which the Color constructor rejects with an
		// IllegalArgumentException. Alpha is not carried over.
		r3 = (new Double(ratio * r2 + (1 - ratio) * r1).intValue());
		g3 = (new Double(ratio * g2 + (1 - ratio) * g1).intValue());
		b3 = (new Double(ratio * b2 + (1 - ratio) * b1).intValue());

		return (new Color(r3, g3, b3));
	}

	/**
	 * Count number of entries (Hashtables at second level) into a Hashtable
	 * 
	 * @param lHashtable
	 *            Hashtable
	 * @return number of entries
	 */
	public static int countNumberOfEntries(Hashtable lHashtable) {
		Enumeration e;

		int nb = 0;

		for (e = lHashtable.keys(); e.hasMoreElements();) {
			// Every value must itself be a Hashtable. The count is the sum of their sizes, not the
			// number of keys at this level.
			nb += ((Hashtable) lHashtable.get(e.nextElement())).size();
		}

		return (nb);
	}

	/**
	 * Find if at least one Integer is inferior or equals to a given value in a Vector.
	 * 
	 * @param lVector
	 *            Vector of Integers
	 * @param value
	 *            Given value
	 * @return true if at least one Integer is inferior or equals to a given value
	 */
	public static boolean integerVectorLessThanInteger(Vector lVector, int value) {
		// This check and the similar vector checks below stop at the first match. On an empty
		// vector the "at least one" checks give false and the "differs" checks give true.
		for (int i = 0; i < lVector.size(); i++) {
			if (((Integer) lVector.get(i)).intValue() <= value)
				return (true);
		}

		return (false);
	}

	/**
	 * Find if at least one Integer is superior or equals to a given value in a Vector.
	 * 
	 * @param lVector
	 *            Vector of Integers
	 * @param value
	 *            Given value
	 * @return true if at least one Integer is superior or equals to a given value
	 */
	public static boolean integerVectorMoreThanInteger(Vector lVector, int value) {
		for (int i = 0; i < lVector.size(); i++) {
			if (((Integer) lVector.get(i)).intValue() >= value)
				return (true);
		}

		return (false);
	}

	/**
	 * Find if at least one Integer is equal to a given value in a Vector.
	 * 
	 * @param lVector
	 *            Vector of Integers
	 * @param value
	 *            Given value
	 * @return true if at least one Integer is equal to a given value
	 */
	public static boolean integerVectorEqualsInteger(Vector lVector, int value) {
		for (int i = 0; i < lVector.size(); i++) {
			if (((Integer) lVector.get(i)).intValue() == value)
				return (true);
		}

		return (false);
	}

	/**
	 * Find if no Integer is equal to a given value in a Vector.
	 * 
	 * @param lVector
	 *            Vector of Integers
	 * @param value
	 *            Given value
	 * @return true if no Integer is equal to a given value
	 */
	public static boolean integerVectorDiffersInteger(Vector lVector, int value) {
		for (int i = 0; i < lVector.size(); i++) {
			if (((Integer) lVector.get(i)).intValue() == value)
				return (false);
		}

		return (true);
	}

	/**
	 * Find if at least one String is equal to a given value in a Vector.
	 * 
	 * @param lVector
	 *            Vector of Strings
	 * @param value
	 *            Given value
	 * @return true if at least one String is equal to a given value
	 */
	public static boolean stringVectorEqualsString(Vector lVector, String value) {
		for (int i = 0; i < lVector.size(); i++) {
			if (((String) lVector.get(i)).equals(value))
				return (true);
		}

		return (false);
	}

	/**
	 * Find if no String is equal to a given value in a Vector.
	 * 
	 * @param lVector
	 *            Vector of Strings
	 * @param value
	 *            Given value
	 * @return true if no String is equal to a given value
	 */
	public static boolean stringVectorDiffersString(Vector lVector, String value) {
		for (int i = 0; i < lVector.size(); i++) {
			if (((String) lVector.get(i)).equals(value))
				return (false);
		}

		return (true);
	}

	/**
	 * Find if at least one String starts with a given value in a Vector.
	 * 
	 * @param lVector
	 *            Vector of Strings
	 * @param value
	 *            Given value
	 * @return true if at least one String starts with a given value
	 */
	public static boolean stringVectorStartsWithString(Vector lVector, String value) {
		for (int i = 0; i < lVector.size(); i++) {
			if (((String) lVector.get(i)).startsWith(value))
				return (true);
		}

		return (false);
	}

	/**
	 * Find if at least one String ends with a given value in a Vector.
	 * 
	 * @param lVector
	 *            Vector of Strings
	 * @param value
	 *            Given value
	 * @return true if at least one String ends with a given value
	 */
	public static boolean stringVectorEndsWithString(Vector lVector, String value) {
		for (int i = 0; i < lVector.size(); i++) {
			if (((String) lVector.get(i)).endsWith(value))
				return (true);
		}

		return (false);
	}

	/**
	 * Remove duplicates from a Vector
	 * 
	 * @param lVector
	 *            Vector
	 * @return Vector without duplicates
	 */
	public static Vector removeDuplicates(Vector lVector) {
		Vector lNewVector;

		lNewVector = new Vector();

		// Keeps the first occurrence of each element in the original order. The contains check
		// makes this quadratic in the vector size.
		for (int i = 0; i < lVector.size(); i++) {
			if (!lNewVector.contains(lVector.get(i)))
				lNewVector.add(lVector.get(i));
		}

		return (lNewVector);
	}

	/**
	 * Getting main class name from JAR lUrl
	 * 
	 * @param lUrl
	 *            JAR URL
	 * @return main class name
	 */
	public static String getMainClassName(URL lUrl) {
		URL lUrl2;
		JarURLConnection lJarConnection;
		Attributes lAttributes;

		try {
			// Building "jar:<url>!/" makes the connection address the archive itself. Null comes
			// back if opening fails, if the archive has no manifest, or if Main-Class is unset.
			lUrl2 = new URL("jar", "", lUrl + "!/");
			lJarConnection = (JarURLConnection) lUrl2.openConnection();
			lAttributes = lJarConnection.getMainAttributes();
		} catch (Exception e) {
			return (null);
		}

		if (lAttributes != null) {
			return (lAttributes.getValue(Attributes.Name.MAIN_CLASS));
		}

		return (null);
	}

	/**
	 * Test if a first status of a testcase is better than a second one. Duration is also an input as it is the criterion when both status are identical.
	 * 
	 * @param aFirstStatus
	 *            First status
	 * @param aSecondStatus
	 *            Second status
	 * @param aFirstDuration
	 *            First duration in milliseconds
	 * @param aSecondDuration
	 *            Second duration in milliseconds
	 * 
	 * @return boolean
	 */
	public static boolean isTestcaseStatusBetter(short aFirstStatus, short aSecondStatus, long aFirstDuration, long aSecondDuration) {
		// Equal statuses are ranked only by duration, with the shorter one winning; equal
		// durations give false. Between different statuses this method ranks 0 above 2, 2 above 3
		// and 3 above 1. Any pair involving another code, such as 6 or -1, falls through and
		// returns true.
		if (aFirstStatus == aSecondStatus) {
			// Get minimum duration
			if (aFirstDuration < aSecondDuration)
				return (true);
			else
				return (false);
		}

		// NOT EXECUTED (0)
		if (aSecondStatus == 0)
			return (false);
		else if (aFirstStatus == 0)
			return (true);

		// PASSED (1) / FAILED (2) / RELATIVE (3)
		else if (aFirstStatus == 1 && aSecondStatus == 3)
			return (false);
		else if (aFirstStatus == 1 && aSecondStatus == 2)
			return (false);
		else if (aFirstStatus == 2 && aSecondStatus == 3)
			return (true);
		else if (aFirstStatus == 2 && aSecondStatus == 1)
			return (true);
		else if (aFirstStatus == 3 && aSecondStatus == 1)
			return (true);
		else if (aFirstStatus == 3 && aSecondStatus == 2)
			return (false);

		System.err.println("Invalid result combination!");

		return (true);
	}

	/**
	 * Test if a first status of a testcase is worst than a second one. Duration is also an input as it is the criterion when both status are identical.
	 * 
	 * @param aFirstStatus
	 *            First status
	 * @param aSecondStatus
	 *            Second status
	 * @param aFirstDuration
	 *            First duration in milliseconds
	 * @param aSecondDuration
	 *            Second duration in milliseconds
	 * 
	 * @return boolean
	 */
	public static boolean isTestcaseStatusWorst(short aFirstStatus, short aSecondStatus, long aFirstDuration, long aSecondDuration) {
		// The duration rule is the same as in isTestcaseStatusBetter, so for equal statuses both
		// methods give the same answer. Between different statuses this one puts 0 first, then 1,
		// then 3, then 2. Unlisted pairs again return true.
		if (aFirstStatus == aSecondStatus) {
			// Get minimum duration
			if (aFirstDuration < aSecondDuration)
				return (true);
			else
				return (false);
		}

		// NOT EXECUTED (0)
		if (aSecondStatus == 0)
			return (false);
		else if (aFirstStatus == 0)
			return (true);

		// PASSED (1) / FAILED (2) / RELATIVE (3)
		else if (aFirstStatus == 1 && aSecondStatus == 3)
			return (true);
		else if (aFirstStatus == 1 && aSecondStatus == 2)
			return (true);
		else if (aFirstStatus == 2 && aSecondStatus == 3)
			return (false);
		else if (aFirstStatus == 2 && aSecondStatus == 1)
			return (false);
		else if (aFirstStatus == 3 && aSecondStatus == 1)
			return (false);
		else if (aFirstStatus == 3 && aSecondStatus == 2)
			return (true);

		System.err.println("Invalid result combination!");

		return (true);
	}

	/**
	 * Find a maximum value in a specific Vector of Longs.
	 * 
	 * @param lVector
	 *            Vector of Longs
	 * @return max
	 */
	public static long getLongMaximumValue(Vector lVector) {
		long max;

		// An empty vector returns Long.MIN_VALUE.
		max = Long.MIN_VALUE;
		for (int i = 0; i < lVector.size(); i++) {
			max = Math.max(max, ((Long) lVector.get(i)).longValue());
		}

		return (max);
	}

	/**
	 * Find a maximum value in a specific Vector of Integers.
	 * 
	 * @param lVector
	 *            Vector of Integers
	 * @return max
	 */
	public static int getIntMaximumValue(Vector lVector) {
		int max;

		// An empty vector returns Integer.MIN_VALUE.
		max = Integer.MIN_VALUE;
		for (int i = 0; i < lVector.size(); i++) {
			max = Math.max(max, ((Integer) lVector.get(i)).intValue());
		}

		return (max);
	}

	public static String getColorHexHtmlRepresentation(Color lColor) {
		int rgb = lColor.getRGB();
		// Alpha is masked off, then bit 24 is set so the hex string always has seven digits, and
		// substring drops that leading "1". This keeps leading zeros: blue 0x0000ff becomes
		// "10000ff", then "0000ff".
		return Integer.toHexString((rgb & 0xffffff) | 0x01000000).substring(1);
	}
}
