package com.zenrano.xcommon.utils;

import com.zenrano.xcommon.CLocalization;

/**
 * class CLocalizationUtils
 *
 * Class which implements functions which assist in the addition of localization
 *   to the client facing parts of the application.
 */
public class CLocalizationUtils {

	//supported languages
	public static final String EN_EN_LANGUAGE = "English";
	/**
	 * The Unicode escapes keep the source ASCII. Callers must pass the accented form, since the
	 * lookups below use exact equals.
	 */
	public static final String FR_FR_LANGUAGE = "Fran\u00e7ais";
	public static final String IT_IT_LANGUAGE = "Italian";
	public static final String ES_ES_LANGUAGE = "Espa\u00f1ol";
	public static final String DE_DE_LANGUAGE = "Deutsch";
	public static final String ZH_CN_LANGUAGE = "Chinese";
	
	/** Convert a locale string to a localization object
	 * @param theLanguage name of the language for the client
	 * @param theLocal    locale string, for example "fr_FR"
	 * @return CLocalization object for the language and locale
	 */
	public static CLocalization localToLocalization(String theLanguage, String theLocal) {
		// The locale must contain '_'. "fr" alone throws ArrayIndexOutOfBoundsException, and any
		// part after the second is ignored.
		String [] tmp = theLocal.split("_");
		return new CLocalization(theLanguage, tmp[0], tmp[1]);
	}
	
	/** Convert a language string to a locale string
	 * @param language	string
	 * @return locale 	string compatible with JRE locales
	 */
	public static String languageToLocal(String language)
	{
		// Matching is exact and case sensitive. Anything not listed, including EN_EN_LANGUAGE,
		// maps to "en_US".
		if( language.equals(FR_FR_LANGUAGE) )
		{
			return "fr_FR";
		}
		else if( language.equals(IT_IT_LANGUAGE) )
		{
			return "it_IT";
		}
		else if( language.equals(ES_ES_LANGUAGE) )
		{
			return "es_ES";
		}
		else if( language.equals(DE_DE_LANGUAGE) )
		{
			return "de_DE";
		}
		else if( language.equals(ZH_CN_LANGUAGE) )
		{
			return "zh_CN";
		}
		else
		{
			return "en_US";
		}
	}
	
	/** Convert a language string to a dictionary locale string
	 * @param language    language name, e.g. "Deutsch"
	 * @return dictionary locale matching input parameter
	 */
	public static String languageToDictionaryLocal(String language) 
	{
		// There is no Chinese branch, so ZH_CN_LANGUAGE maps to "en" here.
		if( language.equals(FR_FR_LANGUAGE) )
		{
			return "fr";
		}
		else if( language.equals(IT_IT_LANGUAGE) )
		{
			return "it";
		}
		else if( language.equals(ES_ES_LANGUAGE) )
		{
			return "es";
		}
		else if( language.equals(DE_DE_LANGUAGE) )
		{
			return "de";
		}
		else
		{
			return "en";
		}
	}
	
	/** Convert a locale string to a language string
	 * @param theLocal    e.g. "fr_FR"
	 * @return language string matching input parameter 
	 */
	public static String localToLanguage(String theLocal)
	{
		// "en_US" and every unknown locale map to English. Each of the six constants round-trips
		// through languageToLocal and back.
		if(theLocal.equals("fr_FR"))
		{
			return FR_FR_LANGUAGE;
		}
		else if(theLocal.equals("it_IT"))
		{
			return IT_IT_LANGUAGE;
		}
		else if(theLocal.equals("es_ES"))
		{
			return ES_ES_LANGUAGE;
		}
		else if(theLocal.equals("de_DE"))
		{
			return DE_DE_LANGUAGE;
		}
		else if(theLocal.equals("zh_CN"))
		{
			return ZH_CN_LANGUAGE;
		}		
		else
		{
			return EN_EN_LANGUAGE;
		}
	}
	
	/**
	 * Convert an boolean to a localized boolean string
	 * @param customerLocalization customer localization object with languages defined.
	 * @param value  a string containing either a boolean value
	 * @return String containing a localized string boolean or in case of error, a localized based message
	 */
	public static String stringToLocalizedBoolean(CLocalization customerLocalization, String value)
	{
		// "1" and "true" are accepted in any case. A null value throws NullPointerException.
		if( value.equalsIgnoreCase("1") || value.equalsIgnoreCase("true") )
		{
			return customerLocalization.getTerm("label.true");
		}
		else if( value.equalsIgnoreCase("0") || value.equalsIgnoreCase("false") )
		{
			return customerLocalization.getTerm("label.false");
		}
		else
		{
			return customerLocalization.getTerm("error.Not_Applicable");
		}		
	}
	
	/**
	 * Convert an boolean to a localized boolean string
	 * @param customerLocalization customer localization object with languages defined.
	 * @param value        boolean
	 * @return String containing a localized string boolean or in case of error, a localized based message
	 */
	public static String booleanToLocalizedBoolean(CLocalization customerLocalization, boolean value)
	{
		if(value == true){
			return customerLocalization.getTerm("label.true");
		}else if(value == false){
			return customerLocalization.getTerm("label.false");
		}else{
			return customerLocalization.getTerm("error.Not_Applicable");
		}
	}	
	
	/**
	 * Convert a localized boolean string to an integer string
	 * @param customerLocalization customer localization object with languages defined.
	 * @param sBoolean localized boolean string
	 * @return "1" for the localized true value, "0" otherwise
	 */
	public static String localizedBooleanToStringInteger(CLocalization customerLocalization, String sBoolean)
	{
		// Compared case-insensitively against the localized terms. Anything unrecognized returns
		// "0", the same as false.
		if( sBoolean.equalsIgnoreCase(customerLocalization.getTerm("label.true")))
		{
			return "1";
		}
		else if( sBoolean.equalsIgnoreCase(customerLocalization.getTerm("label.false")))
		{
			return "0";
		}
		else
		{
			return "0";
		}
	}
	
	/**
	 * Convert a localized boolean string to a boolean
	 * @param customerLocalization customer localization object with languages defined.
	 * @param sBoolean localized boolean string
	 * @return the native boolean 
	 */
	public static boolean localizedBooleanToStringBoolean(CLocalization customerLocalization, String sBoolean)
	{
		// Anything that is neither localized term returns false.
		if( sBoolean.equalsIgnoreCase(customerLocalization.getTerm("label.true")))
		{
			return true;
		}
		else if( sBoolean.equalsIgnoreCase(customerLocalization.getTerm("label.false")))
		{
			return false;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Convert a typing string to a localized typing string
	 * @param customerLocalization customer localization object with languages defined.
	 * @param type        boolean,integer,string
	 * @return String containing a localized string boolean or in case of error, a localized based message
	 */
	public static String stringTypeToLocalizedType(CLocalization customerLocalization, String type)
	{
		// Type names match in any case; other types return the not-applicable term.
		if(type.equalsIgnoreCase("boolean")){
			return customerLocalization.getTerm("type.boolean");
		}else if(type.equalsIgnoreCase("integer")){
			return customerLocalization.getTerm("type.integer");
		}else if(type.equalsIgnoreCase("string")){
			return customerLocalization.getTerm("type.string");
		}else{
			return customerLocalization.getTerm("error.Not_Applicable");
		}
	}
}
