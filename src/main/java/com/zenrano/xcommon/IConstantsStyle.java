/*
 * Holds the shared look of the user interface as constants: opaque java.awt.Color values,
 * java.awt.Font values and HTML style snippets. A base palette is decoded from hex strings, and
 * most role-specific fields for results, charts, trees, statuses and tables alias one of those
 * palette entries, so they share its Color object. The fields are implicitly public static final.
 * The Color and Font fields are built once, in declaration order, when the interface is first
 * initialized. The String and float fields are compile-time constants, copied into every class
 * that reads them, so a change to one takes effect only after those classes are recompiled.
 */
package com.zenrano.xcommon;

import java.awt.Color;
import java.awt.Font;

/**
 * Declares only fields and no methods; a class may implement it to use the names unqualified, or
 * code may write IConstantsStyle.NAME.
 */
public interface IConstantsStyle {
    // =========================================================
    // Colors
    // =========================================================
    public static final Color COLOR_PANEL_BACKGROUND = Color.decode("0xedf0f5");
    // Colors hierarchy
    public static final Color COLOR_VERY_DARK_ORANGE = Color.decode("0x502B0A");
    /**
     * Color.decode parses the string with Integer.decode, so the 0x prefix selects hex and the
     * result is an opaque RGB colour with alpha 255. A malformed string would throw
     * NumberFormatException while the interface initializes, which surfaces as
     * ExceptionInInitializerError on first use of any Color or Font field here.
     */
    public static final Color COLOR_DARK_ORANGE = Color.decode("0xFF7F01");
    public static final Color COLOR_MEDIUM_ORANGE = Color.decode("0xff933b");
    public static final Color COLOR_LIGHT_ORANGE = Color.decode("0xFFCA3C");
    public static final Color COLOR_VERY_LIGHT_ORANGE = Color.decode("0xFFD163");

    public static final Color COLOR_EXTREMELY_DARK_GREEN = Color.decode("0x089412");
    public static final Color COLOR_VERY_DARK_GREEN = Color.decode("0x449A42");
    public static final Color COLOR_DARK_GREEN = Color.decode("0x88caa1");
    public static final Color COLOR_DARK_GREY_GREEN = Color.decode("0x6da57d");
    public static final Color COLOR_MEDIUM_GREEN = Color.decode("0xAADABC");
    public static final Color COLOR_GREEN = Color.decode("0xBAE0C9");
    public static final Color COLOR_LIGHT_GREEN = Color.decode("0xCEEAD9");
    public static final Color COLOR_LIGHT_PURE_GREEN = Color.decode("0x82fe7c");
    public static final Color COLOR_MEDIUM_PURE_GREEN = Color.decode("0x0ef602");
    public static final Color COLOR_DARK_PURE_GREEN = Color.decode("0x0bbe02");
    public static final Color COLOR_VERY_DARK_PURE_GREEN = Color.decode("0x0d9a02");

    public static final Color COLOR_VERY_DARK_BLUE = Color.decode("0x2e6182");
    public static final Color COLOR_DARK_BLUE = Color.decode("0x4C94C2");
    public static final Color COLOR_MEDIUM_BLUE = Color.decode("0x83b5d5");
    public static final Color COLOR_LIGHT_BLUE = Color.decode("0xe5ecff");
    /**
     * Decodes the same string as COLOR_PANEL_BACKGROUND, so the two are equal by equals but are
     * separate objects: COLOR_PANEL_BACKGROUND == COLOR_EXTREMELY_LIGHT_BLUE is false.
     */
    public static final Color COLOR_EXTREMELY_LIGHT_BLUE = Color.decode("0xedf0f5");
    public static final Color COLOR_KAKI = Color.decode("0x808404");

    public static final Color COLOR_DARK_YELLOW  = Color.decode("0xE8CA00");
    public static final Color COLOR_MEDIUM_YELLOW  = Color.decode("0xffe749");
    public static final Color COLOR_LIGHT_YELLOW = Color.decode("0xFFFFE0");

    public static final Color COLOR_LIGHT_PURPLE = Color.decode("0xb2a1cf");
    public static final Color COLOR_VERY_LIGHT_PURPLE  = Color.decode("0xdac3ff");

    public static final Color COLOR_WHITE = Color.decode("0xFFFFFF");
    public static final Color COLOR_EXTREMELY_LIGHT_GREY = Color.decode("0xDFDFDF");
    public static final Color COLOR_VERY_LIGHT_GREY = Color.decode("0xCCCCCC");
    public static final Color COLOR_MEDIUM_GREY = Color.decode("0xAAAAAA");
    public static final Color COLOR_DARK_GREY = Color.decode("0x888888");
    public static final Color COLOR_VERY_DARK_GREY = Color.decode("0x555555");
    public static final Color COLOR_EXTREMELY_DARK_GREY = Color.decode("0x222222");

    public static final Color COLOR_BLACK = Color.decode("0x000000");


    public static final Color COLOR_DARK_RED = Color.decode("0xEE0000");
    public static final Color COLOR_VERY_DARK_RED = Color.decode("0xDA0000");
    public static final Color COLOR_EXTREMELY_DARK_RED = Color.decode("0xC71D15");

    public static final Color COLOR_LIGHT_PURE_RED = Color.decode("0xfe5a5a");
    public static final Color COLOR_MEDIUM_PURE_RED = Color.decode("0xfd0909");
    public static final Color COLOR_DARK_PURE_RED = Color.decode("0xe40000");
    public static final Color COLOR_VERY_DARK_PURE_RED = Color.decode("0x880000");
    public static final Color COLOR_EXTREMELY_DARK_PURE_RED = Color.decode("0x660000");
    // Color results to be used...
    public static final Color COLOR_RESULT_NOT_COVERED = COLOR_EXTREMELY_DARK_PURE_RED;
    /**
     * Result colours either alias a palette entry by reference or decode their own value; for an
     * alias, COLOR_RESULT_SUCCESS == COLOR_VERY_DARK_GREEN is true, and editing the palette line
     * changes every alias at once. An alias must stay below its target, because a simple-name
     * reference to a field declared later does not compile.
     */
    public static final Color COLOR_RESULT_SUCCESS = COLOR_VERY_DARK_GREEN;
    public static final Color COLOR_RESULT_FAILURE = COLOR_EXTREMELY_DARK_RED;
    public static final Color COLOR_RESULT_NOT_EXECUTED = Color.decode("0x62727A");
    public static final Color COLOR_RESULT_UNKNOWN = Color.decode("0xC66516");
    public static final Color COLOR_RESULT_RELATIVE = Color.decode("0x148AC8");
    /**
     * Each _BG value is decoded on its own and does not follow its foreground partner;
     * COLOR_RESULT_NOT_EXECUTED_BG, for example, decodes the same string as COLOR_WHITE but is a
     * separate object.
     */
    public static final Color COLOR_RESULT_SUCCESS_BG = Color.decode("0x9ef99a");
    public static final Color COLOR_RESULT_FAILURE_BG = Color.decode("0xffa6a6");
    public static final Color COLOR_RESULT_NOT_EXECUTED_BG = Color.decode("0xffffff");
    public static final Color COLOR_RESULT_RELATIVE_BG = Color.decode("0xa7ddfc");
    // Default colors for components / containers :
    public static final Color COLOR_BORDER_ENABLED = COLOR_DARK_BLUE;
    /**
     * The enabled border aliases COLOR_DARK_BLUE, while the disabled border decodes its own grey,
     * so only the enabled one follows palette edits.
     */
    public static final Color COLOR_BORDER_DISABLED = Color.decode("0xBBBBBB");
    public static final Color COLOR_PANEL_BG = Color.decode("0xEAF6F0");
    public static final Color COLOR_HEADER_FG = COLOR_VERY_DARK_BLUE;
    public static final Color COLOR_POPUP_MENU_ITEM_BG = Color.decode("0xF5F5FB");
    public static final Color COLOR_POPUP_MENU_ITEM_SELECTION_BG = Color.decode("0xE3E3F5");
    public static final Color COLOR_POPUP_MENU_ITEM_SELECTION_FG  = Color.decode("0x58588E");
    public static final Color COLOR_RW_TREE_BG = Color.decode("0xFFFFFF");
    public static final Color COLOR_R_TREE_BG = Color.decode("0xF9F5F5");

    public static final Color COLOR_MENU_BG = Color.decode("0x7D7DAF");
    public static final Color COLOR_MENU_FG = Color.decode("0xFFFFFF");
    public static final Color COLOR_MESSAGE_BG = Color.decode("0xCCCCCC");
    /**
     * COLOR_MESSAGE_FAILURE_FG decodes the same string as COLOR_DARK_RED, so the two compare equal
     * but changing one leaves the other as it is.
     */
    public static final Color COLOR_MESSAGE_SUCCESS_FG = Color.decode("0x00BB00");
    public static final Color COLOR_MESSAGE_FAILURE_FG = Color.decode("0xEE0000");
    public static final Color COLOR_MESSAGE_UNSPECIFIED_FG = Color.decode("0x0000DD");
    public static final Color COLOR_ANCHOR_UNVISITED = Color.decode("0x466a4e");
    public static final Color COLOR_TABLE = Color.decode("0x1428c8");
    public static final Color COLOR_TR = Color.decode("0x146ec8");
    public static final Color COLOR_TD = Color.decode("0x14b4c8");
    public static final Color COLOR_UL = Color.decode("0x962864");
    public static final Color COLOR_OL = Color.decode("0x966428");
    public static final Color COLOR_LI = Color.decode("0x968282");
    /**
     * COLOR_IMG decodes the same string as COLOR_TR, and COLOR_URL the same as COLOR_TD, each as
     * its own object; the entries after COLOR_PDNL's neighbours that alias palette fields share
     * objects instead.
     */
    public static final Color COLOR_IMG = Color.decode("0x146ec8");
    public static final Color COLOR_URL = Color.decode("0x14b4c8");
    public static final Color COLOR_BOLD = COLOR_EXTREMELY_DARK_RED;
    public static final Color COLOR_ITALIC = COLOR_VERY_DARK_GREEN;
    public static final Color COLOR_UNDERLINE = COLOR_VERY_DARK_BLUE;
    public static final Color COLOR_PRESENTATION = COLOR_VERY_DARK_RED;
    public static final Color COLOR_TBD = COLOR_DARK_GREY;
    public static final Color COLOR_ABBR = COLOR_DARK_GREY;
    public static final Color COLOR_PARAM = Color.decode("0xCC0000");
    public static final Color COLOR_PDNL = Color.decode("0xFF0000");

    /**
     * Bar chart colours alias palette entries, and the bad or uncovered variants of coverage,
     * progress and quality all resolve to COLOR_EXTREMELY_LIGHT_GREY, so those three cases draw
     * identically.
     */
    public static final Color COLOR_BARCHART_COVERED_GOOD = COLOR_LIGHT_PURPLE;
    public static final Color COLOR_BARCHART_COVERED_BAD = COLOR_MEDIUM_PURE_RED;
    public static final Color COLOR_BARCHART_PARTIALLYCOVERED = COLOR_VERY_LIGHT_GREY;
    public static final Color COLOR_BARCHART_NOTCOVERED = COLOR_EXTREMELY_LIGHT_GREY;

    public static final Color COLOR_BARCHART_PROGRESS_GOOD = COLOR_MEDIUM_BLUE;
    public static final Color COLOR_BARCHART_PROGRESS_BAD = COLOR_EXTREMELY_LIGHT_GREY;

    public static final Color COLOR_BARCHART_QUALITY_GOOD = COLOR_DARK_GREY_GREEN;
    public static final Color COLOR_BARCHART_QUALITY_BAD = COLOR_EXTREMELY_LIGHT_GREY;
    // =========================================================
    // Tables
    // =========================================================
    public static final Color COLOR_TABLE_GRID_FG = Color.decode("0xD8D9F0");
    /**
     * Row backgrounds are decoded here rather than aliased; COLOR_TABLE_LIGHTLINE_BG decodes the
     * same string as COLOR_WHITE, giving an equal but distinct object.
     */
    public static final Color COLOR_TABLE_DARKLINE_BG = Color.decode("0xF0F0FA");
    public static final Color COLOR_TABLE_DARKERLINE_BG = Color.decode("0xEBEBF9");
    public static final Color COLOR_TABLE_LIGHTLINE_BG = Color.decode("0xFFFFFF");
    /**
     * The qualified form IConstantsStyle.COLOR_MEDIUM_ORANGE escapes the forward-reference check,
     * so this line would still compile if moved above its target, but it would then read the
     * default null while the interface initializes; keep it below the field it names.
     */
    public static final Color COLOR_TABLE_SELECTED_BG = IConstantsStyle.COLOR_MEDIUM_ORANGE;
    public static final Color COLOR_TABLE_NBITEM_FG = Color.decode("0x26273C");
    /**
     * Read-write input text uses COLOR_VERY_DARK_BLUE and read-only text uses COLOR_BLACK, both on
     * the same white background.
     */
    public static final Color COLOR_USER_INPUT_READWRITE_FG = COLOR_VERY_DARK_BLUE;
    public static final Color COLOR_USER_INPUT_READONLY_FG = COLOR_BLACK;
    public static final Color COLOR_USER_INPUT_BG = COLOR_WHITE;


    public static final Color COLOR_FORM_HTML_VIEW_BG = COLOR_WHITE;
    public static final Color COLOR_FORM_READWRITE_BG = COLOR_WHITE;
    public static final Color COLOR_FORM_READONLY_BG = Color.decode("0xf5f5fd");
    public static final Color COLOR_GRAPH_BG = Color.decode("0xFFFFFF");

    // =========================================================
    // Colors for some charts and progress details
    // =========================================================
    public static final Color COLOR_PROGRESSDETAILS_CATEGORY = IConstantsStyle.COLOR_LIGHT_BLUE;
    /**
     * Both entries use the qualified form, so the ordering rule noted at COLOR_TABLE_SELECTED_BG
     * applies here too.
     */
    public static final Color COLOR_PROGRESSDETAILS_AGENT = IConstantsStyle.COLOR_GREEN;
    // =========================================================
    // String Colors
    // =========================================================
    public static final String COLOR_PIECHART_SUCCESS_HTML_STR = "#0ef602";         // COLOR_MEDIUM_PURE_GREEN
    /**
     * These hex strings are independent literals, not derived from the Color fields; the trailing
     * comment names the Color whose decode string holds the same digits, ignoring case, as with
     * "#ff7f01" and "0xFF7F01". Editing a Color above does not change these strings, so each pair
     * must be kept in step by hand.
     */
    public static final String COLOR_PIECHART_FAILURE_HTML_STR = "#fd0909";         // COLOR_MEDIUM_PURE_RED
    public static final String COLOR_PIECHART_UNKNOWN_HTML_STR = "#ff7f01";         // COLOR_DARK_ORANGE
    public static final String COLOR_PIECHART_NOT_EXECUTED_HTML_STR = "#555555";    // COLOR_VERY_DARK_GREY
    /**
     * No Color field in this interface decodes these digits; COLOR_PIECHART_RELATIVE further down
     * aliases COLOR_DARK_BLUE, whose string is 0x4C94C2.
     */
    public static final String COLOR_PIECHART_RELATIVE_HTML_STR = "#4f74df";
    public static final String COLOR_PIECHART_NOT_COVERED_HTML_STR = "#dfdfdf";     // COLOR_EXTREMELY_LIGHT_GREY

    // Status
    public static final String COLOR_LINECHART_STATUS_NEW_HTML_STR             = "#fd0909";  // COLOR_MEDIUM_PURE_RED
    /**
     * The status strings follow the same five-value pattern as the severity strings below, but
     * they are not tied to the COLOR_STATUS_ fields: COLOR_STATUS_NEW aliases COLOR_DARK_RED,
     * decoded from 0xEE0000, while the new-status string here holds the MEDIUM_PURE_RED digits.
     */
    public static final String COLOR_LINECHART_STATUS_ASSIGNED_HTML_STR        = "#ff7f01";  // COLOR_DARK_ORANGE
    public static final String COLOR_LINECHART_STATUS_ACKNOWLEDGED_HTML_STR    = "#4f74df";
    public static final String COLOR_LINECHART_STATUS_RESOLVED_HTML_STR        = "#0ef602";  // COLOR_MEDIUM_PURE_GREEN
    public static final String COLOR_LINECHART_STATUS_CLOSED_HTML_STR          = "#555555";  // COLOR_VERY_DARK_GREY
    // Severity
    public static final String COLOR_LINECHART_SEVERITY_BLOCKING_HTML_STR     = "#fd0909";  // COLOR_MEDIUM_PURE_RED
    /**
     * Severity strings reuse, position for position, the same five literals as the status strings,
     * from "#fd0909" for the first level down to "#555555" for the last.
     */
    public static final String COLOR_LINECHART_SEVERITY_MAJOR_HTML_STR        = "#ff7f01";  // COLOR_DARK_ORANGE
    public static final String COLOR_LINECHART_SEVERITY_MINOR_HTML_STR        = "#4f74df";
    public static final String COLOR_LINECHART_SEVERITY_COSMETIC_HTML_STR     = "#0ef602";  // COLOR_MEDIUM_PURE_GREEN
    public static final String COLOR_LINECHART_SEVERITY_ENHANCEMENT_HTML_STR  = "#555555";  // COLOR_VERY_DARK_GREY
    // Priority
    public static final String COLOR_LINECHART_PRIORITY_HIGH_HTML_STR     = "#fd0909";  // COLOR_MEDIUM_PURE_RED
    /**
     * Priority has three levels, and each reuses a literal from the status list: high, normal and
     * low take its first, third and fifth values.
     */
    public static final String COLOR_LINECHART_PRIORITY_NORMAL_HTML_STR   = "#4f74df";
    public static final String COLOR_LINECHART_PRIORITY_LOW_HTML_STR      = "#555555";  // COLOR_VERY_DARK_GREY
    // =========================================================
    // Transparency
    // =========================================================
    public static final float COLOR_PIECHART_TRANSPARENCY = 0.5f;
    // =========================================================
    // Colors for PIE CHARTS
    // =========================================================
    public static final Color COLOR_PIECHART_NOT_COVERED = COLOR_EXTREMELY_LIGHT_GREY;
    /**
     * Pie chart colours alias palette entries and stay fully opaque as decoded;
     * COLOR_PIECHART_TRANSPARENCY is a separate float and is not applied to these objects in this
     * interface.
     */
    public static final Color COLOR_PIECHART_SUCCESS = COLOR_MEDIUM_PURE_GREEN;
    public static final Color COLOR_PIECHART_FAILURE = COLOR_MEDIUM_PURE_RED;
    public static final Color COLOR_PIECHART_UNKNOWN = COLOR_DARK_ORANGE;
    public static final Color COLOR_PIECHART_NOT_EXECUTED = COLOR_VERY_DARK_GREY;
    public static final Color COLOR_PIECHART_RELATIVE = COLOR_DARK_BLUE;
    /**
     * Line series mostly alias the same palette entries as the pie slices, so a success line and a
     * success slice share one Color object.
     */
    public static final Color COLOR_LINE_TOTAL = COLOR_DARK_GREY;
    public static final Color COLOR_LINE_SUCCESS = COLOR_MEDIUM_PURE_GREEN;
    public static final Color COLOR_LINE_FAILURE = COLOR_MEDIUM_PURE_RED;
    public static final Color COLOR_LINE_UNKNOWN = COLOR_DARK_ORANGE;
    /**
     * Not-executed lines use COLOR_VERY_LIGHT_GREY, whereas the not-executed pie slice above uses
     * COLOR_VERY_DARK_GREY.
     */
    public static final Color COLOR_LINE_NOT_EXECUTED = COLOR_VERY_LIGHT_GREY;
    public static final Color COLOR_LINE_RELATIVE = COLOR_DARK_BLUE;
    /**
     * Several states share one object: RUNNING with ASSIGNED, APPROVED with RESOLVED and FINISHED
     * with CLOSED, so colour alone cannot tell those pairs apart.
     */
    public static final Color COLOR_STATUS_NEW = COLOR_DARK_RED;
    public static final Color COLOR_STATUS_ASSIGNED = COLOR_DARK_ORANGE;
    public static final Color COLOR_STATUS_RUNNING = COLOR_DARK_ORANGE;
    public static final Color COLOR_STATUS_ACKNOWLEDGED = COLOR_DARK_BLUE;
    public static final Color COLOR_STATUS_RESOLVED = COLOR_VERY_DARK_GREEN;
    public static final Color COLOR_STATUS_APPROVED = COLOR_VERY_DARK_GREEN;
    public static final Color COLOR_STATUS_CLOSED = COLOR_VERY_DARK_GREY;
    public static final Color COLOR_STATUS_FINISHED = COLOR_VERY_DARK_GREY;

    /**
     * Severity levels reuse the status palette, running from COLOR_DARK_RED through
     * COLOR_DARK_ORANGE, COLOR_DARK_BLUE and COLOR_VERY_DARK_GREEN to COLOR_VERY_DARK_GREY.
     */
    public static final Color COLOR_SEVERITY_BLOCKING = COLOR_DARK_RED;
    public static final Color COLOR_SEVERITY_MAJOR = COLOR_DARK_ORANGE;
    public static final Color COLOR_SEVERITY_MINOR = COLOR_DARK_BLUE;
    public static final Color COLOR_SEVERITY_COSMETIC = COLOR_VERY_DARK_GREEN;
    public static final Color COLOR_SEVERITY_ENHANCEMENT = COLOR_VERY_DARK_GREY;

    /**
     * Priority takes three of those five colours, leaving out the orange and green ones.
     */
    public static final Color COLOR_PRIORITY_HIGH = COLOR_DARK_RED;
    public static final Color COLOR_PRIORITY_NORMAL = COLOR_DARK_BLUE;
    public static final Color COLOR_PRIORITY_LOW = COLOR_VERY_DARK_GREY;
    // =========================================================
    // Colors for line charts
    // =========================================================
    public static final Color COLOR_BURNCHART_THEORETICAL_LINE_FG = COLOR_EXTREMELY_DARK_RED;
    /**
     * The two burn chart lines alias COLOR_EXTREMELY_DARK_RED and COLOR_DARK_BLUE, so they change
     * with those palette entries.
     */
    public static final Color COLOR_BURNCHART_IDEALREAL_LINE_FG = COLOR_DARK_BLUE;
    // =========================================================
    // Colors for Navigation Tree
    // =========================================================
    public static final Color COLOR_TREE_CATEGORY_BG = COLOR_GREEN;
    /**
     * Tree node backgrounds draw from only three palette entries, COLOR_GREEN, COLOR_LIGHT_BLUE
     * and COLOR_EXTREMELY_LIGHT_BLUE, so many node kinds share one Color object.
     */
    public static final Color COLOR_TREE_COMPANY_BG = COLOR_GREEN;
    public static final Color COLOR_TREE_DASHBOARDGROUP_BG = COLOR_GREEN;
    public static final Color COLOR_TREE_FOLDER_BG = COLOR_LIGHT_BLUE;
    public static final Color COLOR_TREE_DASHBOARDITEM_BG = COLOR_LIGHT_BLUE;
    public static final Color COLOR_TREE_TEST_BG = COLOR_EXTREMELY_LIGHT_BLUE;
    public static final Color COLOR_TREE_TESTCASE_BG = COLOR_EXTREMELY_LIGHT_BLUE;
    public static final Color COLOR_TREE_CAMPAIGN_BG = COLOR_GREEN;
    public static final Color COLOR_TREE_CAMPAIGNSESSION_BG = COLOR_EXTREMELY_LIGHT_BLUE;
    public static final Color COLOR_TREE_SUT_BG = COLOR_EXTREMELY_LIGHT_BLUE;
    public static final Color COLOR_TREE_USER_BG = COLOR_EXTREMELY_LIGHT_BLUE;
    public static final Color COLOR_TREE_STEP_BG = COLOR_GREEN;
    public static final Color COLOR_TREE_STEPPARAMETERS_BG = COLOR_LIGHT_BLUE;
    public static final Color COLOR_TREE_STEPCHECKS_BG = COLOR_LIGHT_BLUE;
    public static final Color COLOR_TREE_RIGHTGROUP_BG = COLOR_GREEN;
    public static final Color COLOR_TREE_PROJECT_BG = COLOR_GREEN;
    public static final Color COLOR_TREE_SPRINT_BG = COLOR_EXTREMELY_LIGHT_BLUE;
    /**
     * Calendar cells alias palette entries; the weekend and holiday cells use the two lightest
     * greys, and absence moves from COLOR_MEDIUM_BLUE when new to COLOR_DARK_BLUE when approved.
     */
    public static final Color COLOR_TREE_CALENDAR_USER_BG = COLOR_DARK_GREEN;
    public static final Color COLOR_TREE_CALENDAR_TODAY_BG = COLOR_MEDIUM_YELLOW;
    public static final Color COLOR_TREE_CALENDAR_PROJECT_BG = COLOR_GREEN;
    public static final Color COLOR_TREE_CALENDAR_WEEKEND_BG = COLOR_VERY_LIGHT_GREY;
    public static final Color COLOR_TREE_CALENDAR_HOLIDAY_BG = COLOR_EXTREMELY_LIGHT_GREY;
    public static final Color COLOR_TREE_CALENDAR_ABSENCE_NEW_BG = COLOR_MEDIUM_BLUE;
    public static final Color COLOR_TREE_CALENDAR_ABSENCE_APPROVED_BG = COLOR_DARK_BLUE;
    /**
     * Only four workload levels have a colour here: two alias the pure greens at their light and
     * very dark ends, and two alias the pure reds at their light and dark steps.
     */
    public static final Color COLOR_TREE_CALENDAR_WORKLOAD_1_BG = COLOR_LIGHT_PURE_GREEN;
    public static final Color COLOR_TREE_CALENDAR_WORKLOAD_100_BG = COLOR_VERY_DARK_PURE_GREEN;
    public static final Color COLOR_TREE_CALENDAR_WORKLOAD_101_BG = COLOR_LIGHT_PURE_RED;
    public static final Color COLOR_TREE_CALENDAR_WORKLOAD_150_BG = COLOR_DARK_PURE_RED;

    // =========================================================
    // FONTS
    // =========================================================
    public static final Font FONT_VERY_SMALL_PLAIN = new Font("Century Gothic", Font.PLAIN, 10);
    /**
     * Each Font names a family and a point size; if the family is not installed, the JDK maps it
     * to its Dialog logical font and keeps the style and size.
     */
    public static final Font FONT_VERY_SMALL_BOLD = new Font("Century Gothic", Font.BOLD, 10);
    public static final Font FONT_SMALL_PLAIN = new Font("Century Gothic", Font.PLAIN, 11);
    public static final Font FONT_SMALL_ITALIC = new Font("Century Gothic", Font.ITALIC, 11);
    public static final Font FONT_SMALL_BOLD = new Font("Century Gothic", Font.BOLD, 11);
    // Default font
    public static final Font FONT_NORMAL_PLAIN = new Font("Century Gothic", Font.PLAIN, 12);
    /**
     * FONT_NORMAL_PLAIN, just above, is the default named by the section comment; the other
     * 12-point variants keep its family and change only the style.
     */
    public static final Font FONT_NORMAL_ITALIC = new Font("Century Gothic", Font.ITALIC, 12);
    public static final Font FONT_NORMAL_BOLD = new Font("Century Gothic", Font.BOLD, 12);
    /**
     * Font.ITALIC + Font.BOLD is 2 + 1 = 3, the same as BOLD | ITALIC, because the two flags are
     * separate bits.
     */
    public static final Font FONT_NORMAL_BOLDITALIC = new Font("Century Gothic", Font.ITALIC + Font.BOLD, 12);
    public static final Font FONT_BIG_PLAIN = new Font("Century Gothic", Font.PLAIN, 16);
    public static final Font FONT_BIG_BOLD = new Font("Century Gothic", Font.BOLD, 16);

    public static final Font FONT_VERY_BIG_PLAIN = new Font("Century Gothic", Font.PLAIN, 20);
    public static final Font FONT_VERY_BIG_BOLD = new Font("Century Gothic", Font.BOLD, 20);

    public static final Font FONT_HUGE_PLAIN = new Font("Century Gothic", Font.PLAIN, 24);
    public static final Font FONT_HUGE_BOLD = new Font("Century Gothic", Font.BOLD, 24);

    /**
     * FONT_NORMAL_CODE uses Courier as the fixed-width face for code text, and
     * FONT_ARIAL_SMALL_PLAIN is the only font here that names Arial rather than Century Gothic.
     */
    public static final Font FONT_NORMAL_CODE = new Font("Courier", Font.PLAIN, 11);
    public static final Font FONT_ARIAL_SMALL_PLAIN = new Font("Arial", Font.PLAIN, 11);
    /**
     * FONT_ADS and FONT_DESC are built with the same family, style and size as FONT_SMALL_PLAIN,
     * so all three compare equal by equals, but each is a separate object.
     */
    public static final Font FONT_ADS = new Font("Century Gothic", Font.PLAIN, 11);
    public static final Font FONT_DESC = new Font("Century Gothic", Font.PLAIN, 11);

    /**
     * Each CSS constant is a whole style element, from the opening tag to the closing tag, so
     * callers insert it as it stands. The colours in the rules are literals: for example .table_th
     * uses #4c94c2, the digits of COLOR_DARK_BLUE, and .table_td uses those of COLOR_LIGHT_BLUE
     * and COLOR_VERY_DARK_BLUE, so editing those Color fields does not change this sheet. The last
     * two rules have no "\n", so they share a line with the closing tag; CSS reads them the same
     * way.
     */
    public static final String CSS =
	  "   <style TYPE=\"text/css\">\n"
	  + "      BODY {background: white; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n"

	  + "      H1 {margin-top:0pt;  margin-bottom:2pt; padding-left:0pt; font-weight:bold; font-size:14pt; color:#d66d18}\n"
	  + "      H2 {margin-top:10pt; margin-bottom:2pt; padding-left:4pt; font-weight:bold; font-size:12pt; color:#d66d18}\n"

	  + "      TABLE {border:none; border-collapse:separate}\n"


	  + "      A:link {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n"
	  + "      A:visited {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-repeat:no-repeat;  background-color:transparent;  color:#518b72}\n"
	  + "      A:active {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n"
	  + "      A:hover {font-weight:bold;  font-size:11pt;  text-decoration:none;  background-color:transparent;  color:#ff9535}\n"

	  + "      .medium_green_font {background: white; color: #2d693b; font-size: 12pt; font-family: Helvetica, Arial, sans-serif;}\n"

	  + "      .table_data_header {font-weight:bold; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#518b72; color:#ffffff; vertical-align:top}\n"
	  + "      .table_data_subheader {font-weight:bold; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#a7d9c2; color:#518b72; vertical-align:top}\n"
	  + "      .table_data_content {font-weight:normal; font-size:11pt; border-spacing:1px; margin:0; padding-left:3px; padding-right:3px; background-color:#def2e9; color:#000000; vertical-align:top}\n"

	  + "      .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}"
	  + "       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}"
	  + "    </style>"
	  ;

    /**
     * .content is declared twice, and in the cascade the later rule wins where they clash. An
     * element of that class therefore gets font-size 12pt, not 11pt, together with font-weight
     * normal, padding 3px and background #e5ecff. Links are set at 8pt inside a 14pt body, and
     * .TBD and .ABBR use #58588E, the digits of COLOR_POPUP_MENU_ITEM_SELECTION_FG.
     */
    public static final String CSS_PREVIEW_HTML =
	  "   <style TYPE=\"text/css\">"
	  + "      BODY {color: #000000; font-size: 14pt; font-family: \"century gothic\", Helvetica, Arial, sans-serif}"

	  + "       A:link {font-weight:bold;  font-size:8pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n"
	  + "      A:visited {font-weight:bold;  font-size:8pt;  text-decoration:none;  background-repeat:no-repeat;  background-color:transparent;  color:#518b72}\n"
	  + "      A:active {font-weight:bold;  font-size:8pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n"
	  + "      A:hover {font-weight:bold;  font-size:8pt;  text-decoration:none;  background-color:transparent;  color:#ff9535}\n"

	  + "      UL {padding-top: 0px; padding-bottom: 0px; margin-top: 0px; margin-bottom: 0px}"
	  + "       LI {padding-top: 0px; padding-bottom: 0px; margin-top: 0px; margin-bottom: 0px}"


	  + "       .subtitle {font-size: 12pt; font-weight: bold; color: #4c94c2 }"
	  + "       .content {font-size: 11pt; font-weight: normal }"
	  + "       .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}"
	  + "       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}"
	  + "       .instruction {font-size: 12pt}"
	  + "       .content {padding: 3px; background: #e5ecff; font-size: 12pt}"
	  + "       .TBD {font-weight: bold; color: #58588E}"
	  + "       .ABBR {font-weight: bold; color: #58588E}"
	  + "    </style>"
	  ;

    /**
     * Only A:link sets a font size, 10pt; visited, active and hover links set none, so they take
     * the size inherited from their parent element.
     */
    public static final String CSS_API =
	  "   <style TYPE=\"text/css\">"
	  + "      BODY {color: #000000; font-size: 10pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif}"

	  + "       H1 {margin-top:10pt;  margin-bottom:6pt; font-weight:bold; font-size:14pt; background-color:#c7e1d5; color:#283c2d}"
	  + "       H2 {margin-top:8pt;   margin-bottom:0pt; font-weight:bold; font-size:12pt; background-color:#ebf5f0; color:#283c2d}"
	  + "       DIV {margin-top:2pt;  margin-bottom:0pt}"

	  + "       A:link {font-weight:bold;  font-size:10pt;  text-decoration:none;  background-color:transparent;  color:#518b72}\n"
	  + "      A:visited {font-weight:bold; text-decoration:none;  background-repeat:no-repeat;  background-color:transparent;  color:#518b72}\n"
	  + "      A:active {font-weight:bold; text-decoration:none;  background-color:transparent;  color:#518b72}\n"
	  + "      A:hover {font-weight:bold; text-decoration:none;  background-color:transparent;  color:#ff9535}\n"

	  + "      UL {padding-top: 0px; padding-bottom: 0px; margin-top: 0px; margin-bottom: 0px}"
	  + "       LI {padding-top: 0px; padding-bottom: 0px; margin-top: 0px; margin-bottom: 0px}"

	  + "       .status {color:#283c2d}"
	  + "       .html {border-style:solid; border-width: 1px; border-color: #ebf5f0}"

	  + "    </style>"
	  ;

    /**
     * Like CSS_PREVIEW_HTML, this sheet declares .content twice, so the later 12pt rule with
     * padding and background wins. UL is indented by 10px while LI has no left margin, so list
     * indentation comes from the list alone.
     */
    public static final String CSS_MANUAL_LAUNCHERS =
	  "   <style TYPE=\"text/css\">\n"
	  + "      BODY {color: #000000; font-size: 11pt; font-family: \"century gothic\", Helvetica, Arial, sans-serif}"

	  + "       UL {padding-top: 0px; padding-bottom: 0px; margin-left: 10px; margin-top: 0px; margin-bottom: 0px}"
	  + "       LI {padding-top: 0px; padding-bottom: 0px; margin-left: 0px; margin-top: 0px; margin-bottom: 0px}"


	  + "       .subtitle {font-size: 12pt; font-weight: bold; color: #4c94c2 }"
	  + "       .content {font-size: 11pt; font-weight: normal }"
	  + "       .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}"
	  + "       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}"
	  + "       .instruction {font-size: 12pt}"
	  + "       .content {padding: 3px; background: #e5ecff; font-size: 12pt}"
	  + "    </style>"
	  ;

    /**
     * Unlike the other sheets, this body font list starts at Helvetica and does not name Century
     * Gothic.
     */
    public static final String CSS_MANUAL_LAUNCHERS_TITLE =
	  "   <style TYPE=\"text/css\">"
	  + "      BODY {color: #000000; font-size: 11pt; font-family: Helvetica, Arial, sans-serif}"

	  + "       .title    {font-size: 12pt; font-weight: bold; color: #F77501 }"
	  + "    </style>"
	  ;

    /**
     * The body background #edf0f5 has the same digits as COLOR_PANEL_BACKGROUND. The two highlight
     * colours match COLOR_VERY_DARK_GREEN, which COLOR_RESULT_SUCCESS aliases, and
     * COLOR_VERY_DARK_RED; the green text is set at 18pt and the red at 16pt.
     */
    public static final String CSS_COVERAGE_LABEL =
	  "   <style TYPE=\"text/css\">\n"
	  + "      BODY {background: #edf0f5; color: black; font-size: 11pt; font-family: \"Century Gothic\", Helvetica, Arial, sans-serif;}\n"

	  + "      .highlight_green {font-weight:bold; font-size:18pt; color:#449A42}\n"
	  + "      .highlight_red {font-weight:bold; font-size:16pt; color:#da0000}\n"
	  + "   </style>";

    /**
     * A single meta element that declares UTF-8 as the character set; it only declares the
     * encoding, so text that carries it must also be written out as UTF-8.
     */
    public static final String UTF8_ENCODING =
	  "   <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/> ";

}
