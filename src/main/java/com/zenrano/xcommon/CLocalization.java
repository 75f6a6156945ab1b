/*
 * Looks up localized text in a ResourceBundle chosen by base name and locale. The constructor
 * stores everything in static fields, so each new instance switches the bundle for all instances.
 * getTerm returns the bundle text, or "???" when the key is missing. The overloads with one to
 * four substitutions go through formatTerm, which resolves dotted sub terms from the bundle and
 * fills the {0} to {3} placeholders with MessageFormat in the stored locale.
 */
package com.zenrano.xcommon;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CLocalization implements IConstants {

  // resources, depending on the selected langauage and country
  private static ResourceBundle bundle;
  private static String baseName;
  private static String language;
  private static String country;
  private static Locale locale;

  public CLocalization(String baseName, String language, String country) {
    CLocalization.baseName = baseName;
    CLocalization.language = language;
    CLocalization.country = country;
    locale = new Locale(CLocalization.language, CLocalization.country);

    CTraceUtils.trace((short) 3,
        true,
        "[configuration ]  ",
        "getting localization resources " +
        CLocalization.baseName + ":" +
        locale + "...");
    // getBundle falls back through candidate locales and the base bundle, and throws
    // MissingResourceException when none exists; that exception propagates out of the constructor.
    bundle = ResourceBundle.getBundle(
        CLocalization.baseName,
        locale);

    if (bundle == null) {
      CTraceUtils.trace(
          (short) 2,
          true,
          "[configuration ]  ",
          "resource bundle not found. Switching to en_US... ");
      bundle = ResourceBundle.getBundle(
          CLocalization.baseName,
          new Locale("en", "US"));
    }

    // The bundle must contain "message.welcome", otherwise getString throws
    // MissingResourceException from the constructor.
    CTraceUtils.trace((short) 3,
        true,
        "[configuration ]  ",
        bundle.getString("message.welcome"));
  }

  public String getTerm(String term) {

    CTraceUtils
        .trace(
            (short) 4,
            true,
            "[configuration ]  ",
            "getting term " + term + "...");

    String mterm = null;

    // bundle is static, so before any instance is built every lookup returns "???".
    if (bundle != null) {
      try {
        mterm = bundle.getString(term);
      } catch (MissingResourceException e) {
        CTraceUtils
            .trace(
                (short) 1,
                true,
                "[configuration ]  ",
                "term not found: " + term);
      }

      if (mterm == null) {
        mterm = "???";
      }
    } else {
      mterm = "???";
    }

    return (mterm);
  }

  public String getTerm(String term, String sub1) {
    String[] terms = { sub1 };
    return formatTerm(term, terms);
  }

  public String getTerm(String term, String sub1, String sub2) {
    String[] terms = { sub1, sub2 };
    return formatTerm(term, terms);
  }

  public String getTerm(String term, String sub1, String sub2, String sub3) {
    String[] terms = { sub1, sub2, sub3 };
    return formatTerm(term, terms);
  }

  public String getTerm(String term, String sub1, String sub2,
      String sub3, String sub4) {
    String[] terms = { sub1, sub2, sub3, sub4 };
    return formatTerm(term, terms);
  }

  // sub terms containing a "." are looked up in the bundle before being inserted
  private String formatTerm(String format, String[] subTerms) {

    CTraceUtils
        .trace(
            (short) 4,
            true,
            "[configuration ]  ",
            "getting term " + format + " with compound terms...");

    String mterm = null;

    if (bundle != null) {
      Object[] mterms = new Object[subTerms.length];

      for (int i = 0; i < subTerms.length; i++) {
        // Only a dot after the first character triggers a lookup: "label.ok" is resolved, while
        // "abc" and ".x" are inserted as given. If the lookup fails, the raw text is inserted; a
        // null sub term reaches MessageFormat, which prints "null".
        if ((subTerms[i] != null) && (subTerms[i].indexOf(".") > 0)) {

          try {
            mterms[i] = bundle.getString(subTerms[i]);
          } catch (MissingResourceException e) {
            CTraceUtils.trace(
                (short) 2,
                true,
                "[configuration ]  ",
                "term not found: " + subTerms[i]);
            mterms[i] = subTerms[i];
          }
        } else {
          mterms[i] = subTerms[i];
        }
      }

      MessageFormat mformat = new MessageFormat("");
      // The locale is set before applyPattern, so number and date subformats in the pattern follow
      // it. Example: pattern "Found {0} in {1}" with "3" and "label.home" gives "Found 3 in " plus
      // the bundle text for label.home. Single quotes in a pattern act as escapes, and a malformed
      // pattern throws IllegalArgumentException, which is not caught here.
      mformat.setLocale(locale);
      try {
        mformat.applyPattern(bundle.getString(format));
        mterm = mformat.format(mterms);
      } catch (MissingResourceException e) {
        CTraceUtils
            .trace(
                (short) 1,
                true,
                "[configuration ]  ",
                "term or inline terms not found: " + format);
      }

      if (mterm == null) {
        mterm = "???";
      }
    } else {
      mterm = "???";
    }

    return (mterm);
  }

  public String getLanguage() {
    CTraceUtils
        .trace(
            (short) 4,
            true,
            "[configuration ]  ",
            "getting language...");

    // Returns the value set by the most recently constructed instance, since the field is static.
    return (language);
  }

  public String getCountry() {
    CTraceUtils
        .trace(
            (short) 4,
            true,
            "[configuration ]  ",
            "getting country...");
    return (country);
  }

  public Locale getLocale() {
    CTraceUtils
        .trace(
            (short) 4,
            true,
            "[configuration ]  ",
            "getting locale...");
    return (locale);
  }
}
