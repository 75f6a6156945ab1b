/*
 * Builds one shared, string-keyed cache of Swing icons and the helpers that pick icons and
 * tooltips for labels, menu items and tree cells. loadIcons reads image files from the classpath
 * through loadIcon, then builds the derived variants by copying cached images with
 * getBufferedImage and combining them through CImageUtils. The derived entries read keys stored
 * earlier in the same method, so the order of the puts matters. Every lookup goes through
 * getPreloadedIcon, which falls back to the UNKNOWN entry. loadIcons must therefore run before any
 * setter, or lookups find nothing. The setters map numeric type, status, severity and priority
 * codes to cache keys and to translated tooltip terms.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.image.CImageUtils;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import javax.swing.JLabel;

/**
 * This class loads all icon resources for the user interface.<BR>
 */
public class IconLoader implements IConstants, IConstantsThread, DisplayLevelsConstants, DefaultSizes, LevelValues, ChoiceValues, LogConstants4 {

    // Icons by key<BR>
    private static Hashtable iconCache = new Hashtable();


    // -- Loads all the icons [ simple and complex ones. ] ---------------------
    // -------------------------------------------------------------------------
    public static void loadIcons(){

        // Writes a level-3 trace before any file is read, so the log brackets the loading of the
        // simple icons. The timestamp taken just after this is paired with one taken after the
        // last simple icon. The reported duration covers only the file loading, not the derived
        // images built afterwards.
        CTraceUtils.trace(
            (short) 3,
            true,
            "[image Loader  ]  ",
            "getting simple image icon: "
            + CCalendarUtils.getCurrentTime());

        // -- Timer start --------------------------------------------------
        long start = CCalendarUtils.getCurrentTimeMillis();

        // -- Simple icons -------------------------------------------------------
        iconCache.put("_ADD", loadIcon("_add.gif"));
        // Each put in this block stores the result of one loadIcon call. A missing file does not
        // fail here: loadIcon swaps in IconUnknown.gif, so a misspelled file name only shows up as
        // the wrong picture under the right key.
        iconCache.put("_ARMED", loadIcon("_armed.gif"));
        // _ASCENDING and _DESCENDING are not shown alone by any setter in this class. They are
        // placed after other images in concat calls further down to build the sort-direction keys,
        // such as WEIGHT_ASCENDING and USER_NB_DESCENDING.
        iconCache.put("_ASCENDING", loadIcon("_ascending.gif"));
        // The _ACTION_* keys are overlay glyphs. The composed CREATE*, DELETE*, MOVE*, COPY*,
        // ASSOCIATE*, OPEN*, DOWNLOAD* and EXPORT* entries below pass them as the second argument
        // to overlayCentered. Replacing one of these files therefore changes every action button
        // built from it.
        iconCache.put("_ACTION_ASSOCIATE", loadIcon("_associate.gif"));
        // Read by the COPY* composites, for example COPYREQUIREMENT_FOCUS and COPYFOLDER_NOFOCUS,
        // each of which lays it over its element image.
        iconCache.put("_ACTION_COPY", loadIcon("_copy.gif"));
        // The most widely reused glyph: CREATE* buttons, the *NEW buttons for logical operators,
        // expressions, steps, parameters and checks, and the CREATEBUGS and
        // CREATEKALISTICKCAMPAIGN buttons all overlay it.
        iconCache.put("_ACTION_CREATE", loadIcon("_create.gif"));
        // Overlaid by every DELETE* composite. The plain DELETE key further down is a separate
        // file (IconDelete.gif) and is used on its own.
        iconCache.put("_ACTION_DELETE", loadIcon("_delete.gif"));
        // Only MERGECAMPAIGNSESSIONS_NOFOCUS and _FOCUS read this glyph.
        iconCache.put("_ACTION_MERGE", loadIcon("_merge.gif"));
        // Stored under an _ACTION_ key even though the file name has no action prefix. Its
        // counterpart _ACTION_UP is loaded further down in this block.
        iconCache.put("_ACTION_DOWN", loadIcon("_down.gif"));
        // DOWNLOADATTACHMENT and DOWNLOADREVISION overlay this glyph. The lock variant uses the
        // separate _DOWNLOAD_LARGE image instead.
        iconCache.put("_ACTION_DOWNLOAD", loadIcon("_download.gif"));
        // Besides the EDIT*PROFILE, EDITCUSTOMFIELD and EDITABSENCE composites, this image is the
        // source of the focused EDIT entry built right after the simple icons.
        iconCache.put("_ACTION_EDIT", loadIcon("_edit.gif"));
        // Overlaid on _TYPE_EXCEL for the EXPORTEXCEL buttons and on CAMPAIGNSESSION for the
        // SESSIONEXPORTSCRIPTING buttons.
        iconCache.put("_ACTION_EXPORT", loadIcon("_export.gif"));
        // The key drops the underscores of the file name. GENERATERESIDUALTESTSCAMPAIGN_* must use
        // this exact key, or getBufferedImage falls back to UNKNOWN.
        iconCache.put("_ACTION_GENERATERESIDUALTESTS", loadIcon("_generate_residual_tests.gif"));
        // Overlaid by every MOVE* composite, such as MOVEREQUIREMENT_FOCUS, MOVESUT_NOFOCUS and
        // MOVESQLREPORT_FOCUS.
        iconCache.put("_ACTION_MOVE", loadIcon("_move.gif"));
        // Overlaid on ATTACHMENT and REVISION for the OPENATTACHMENT and OPENREVISION buttons.
        iconCache.put("_ACTION_OPEN", loadIcon("_open.gif"));
        // Used twice: over TEST_RELATIVE for TESTATTRIBUTE, and as the inner base of the nested
        // CREATE/EDIT/DELETEATTRIBUTE overlays.
        iconCache.put("_ATTRIBUTE", loadIcon("_attribute.gif"));
        // This and the other *_LARGE glyphs (_DOWNLOAD_LARGE, _OPEN_LARGE) are overlays reserved
        // for the attachment lock/unlock buttons. The plain action glyphs serve the other
        // attachment actions.
        iconCache.put("_COMMIT_LARGE", loadIcon("_commit_large.gif"));
        // Paired with _ASCENDING. Every *_DESCENDING sort key below ends with a concat whose last
        // argument is this image.
        iconCache.put("_DESCENDING", loadIcon("_descending.gif"));
        // Overlaid on ATTACHMENT_AND_LOCK for DOWNLOADANDLOCKATTACHMENT_NOFOCUS and _FOCUS.
        iconCache.put("_DOWNLOAD_LARGE", loadIcon("_download_large.gif"));
        // Not the same as EMPTY (IconEmpty.gif). This underscore key is only the overlay for the
        // EMPTYFOLDER buttons, while EMPTY fills the *_NO_MATCH slots and the default branches.
        iconCache.put("_EMPTY", loadIcon("_empty.gif"));
        // No composite or setter in this class reads this key. It is only available to callers of
        // getPreloadedIcon.
        iconCache.put("_EXECUTE", loadIcon("_execute.gif"));
        // The overlay for the GENERATESPECIFICATIONS, GENERATETESTS and GENERATETESTCASES buttons.
        iconCache.put("_GENERATE", loadIcon("_generate.gif"));
        // Serves as the base, not the overlay, for the three GLOBAL* toolbar composites: REFRESH,
        // COLLAPSE_ALL and EXPAND_ALL are drawn over it.
        iconCache.put("_GLOBAL", loadIcon("_global.gif"));
        // Overlaid on CAMPAIGNSESSION and EXPLORATORYSESSION to build their *_INITIALIZED icons.
        // Tree status 1 selects those icons in setTreeCellIconDetailed.
        iconCache.put("_INITIALIZED", loadIcon("_initialized.gif"));
        // Overlaid on USER to form USER_LDAP. The tree shows that icon for an enabled, non-special
        // LDAP user.
        iconCache.put("_LDAP", loadIcon("_ldap.gif"));
        // Paired with USER_DISABLED to form USER_DISABLED_LDAP, the icon for a disabled LDAP user.
        iconCache.put("_LDAP_DISABLED", loadIcon("_ldap_disabled.gif"));
        // The overlay behind ATTACHMENT_LOCKED, shown for type 30 when isLocked is true.
        iconCache.put("_LOCKED", loadIcon("_locked.gif"));
        // Overlaid on an element image to build every *_NB key. The _NB_ASCENDING and
        // _NB_DESCENDING keys repeat that overlay before appending a sort arrow.
        iconCache.put("_NUMBER", loadIcon("_number.gif"));
        // Overlaid on ATTACHMENT_AND_LOCK for the OPENANDLOCKATTACHMENT buttons.
        iconCache.put("_OPEN_LARGE", loadIcon("_open_large.gif"));
        // Drawn over TESTCASE_RELATIVE for TESTCASEPARAM, and the inner base of the
        // CREATE/EDIT/DELETEPARAM nested overlays.
        iconCache.put("_PARAM", loadIcon("_param.gif"));
        // Gives CAMPAIGNSESSION_PAUSED, selected by tree status 3. Exploratory sessions have no
        // paused variant.
        iconCache.put("_PAUSED", loadIcon("_paused.gif"));
        // No composite or setter in this class reads this key.
        iconCache.put("_PLAY", loadIcon("_play.gif"));
        // Only TESTPROPERTY reads it, laying it over TEST_RELATIVE.
        iconCache.put("_PROPERTY", loadIcon("_property.gif"));
        // No composite or setter in this class reads this key.
        iconCache.put("_REMOVE", loadIcon("_remove.gif"));
        // Overlaid on BY_PRIORITY and on DEPEND_GRAPH_FULL_LARGE for the two REORDERBY* button
        // pairs.
        iconCache.put("_REORDER", loadIcon("_reorder.gif"));
        // The base image of the three EXPORTEXCEL entries. _ACTION_EXPORT is drawn over it.
        iconCache.put("_TYPE_EXCEL", loadIcon("_type_excel.gif"));

        // Each right action is stored under three keys (plain, _ASCENDING, _DESCENDING) that all
        // point at one file. No arrow is added, and each put makes its own ImageIcon from a fresh
        // loadIcon call.
        iconCache.put("ACTION_CREATE", loadIcon("_rightcreate.gif"));
        iconCache.put("ACTION_CREATE_ASCENDING", loadIcon("_rightcreate.gif"));
        iconCache.put("ACTION_CREATE_DESCENDING", loadIcon("_rightcreate.gif"));
        // Same three-key pattern for delete rights. All three keys give identical images.
        iconCache.put("ACTION_DELETE", loadIcon("_rightdelete.gif"));
        iconCache.put("ACTION_DELETE_ASCENDING", loadIcon("_rightdelete.gif"));
        iconCache.put("ACTION_DELETE_DESCENDING", loadIcon("_rightdelete.gif"));
        // Same pattern for edit rights. These keys have no leading underscore, unlike the
        // _ACTION_EDIT overlay glyph.
        iconCache.put("ACTION_EDIT", loadIcon("_rightedit.gif"));
        iconCache.put("ACTION_EDIT_ASCENDING", loadIcon("_rightedit.gif"));
        iconCache.put("ACTION_EDIT_DESCENDING", loadIcon("_rightedit.gif"));
        // Same pattern for move rights, read from _rightmove.gif.
        iconCache.put("ACTION_MOVE", loadIcon("_rightmove.gif"));
        iconCache.put("ACTION_MOVE_ASCENDING", loadIcon("_rightmove.gif"));
        iconCache.put("ACTION_MOVE_DESCENDING", loadIcon("_rightmove.gif"));
        // Same pattern for run rights. No other action in this group has a matching overlay glyph.
        iconCache.put("ACTION_RUN", loadIcon("_rightrun.gif"));
        iconCache.put("ACTION_RUN_ASCENDING", loadIcon("_rightrun.gif"));
        iconCache.put("ACTION_RUN_DESCENDING", loadIcon("_rightrun.gif"));
        // Same pattern for view rights, closing the group of eighteen right-action keys.
        iconCache.put("ACTION_VIEW", loadIcon("_rightview.gif"));
        iconCache.put("ACTION_VIEW_ASCENDING", loadIcon("_rightview.gif"));
        iconCache.put("ACTION_VIEW_DESCENDING", loadIcon("_rightview.gif"));

        // Overlaid on both session kinds to build their *_RUNNING icons. Tree status 2 selects
        // those icons.
        iconCache.put("_RUNNING", loadIcon("_running.gif"));
        // Loaded under two roles: as an overlay for SEARCH*, FILTER_* and INHERITANCE* composites,
        // and, through the FILTER keys below, as a plain icon.
        iconCache.put("_SEARCH", loadIcon("_search.gif"));
        // FILTER and its sort-direction keys reuse the _search.gif file without any arrow, unlike
        // the sort keys built with concat later. FILTER_FOCUS and FILTER_NOFOCUS are separate
        // composites, not renderings of this entry.
        iconCache.put("FILTER", loadIcon("_search.gif"));
        iconCache.put("FILTER_ASCENDING", loadIcon("_search.gif"));
        iconCache.put("FILTER_DESCENDING", loadIcon("_search.gif"));
        // SELECT and its two direction keys share _select.gif. The SELECT_FOCUS and SELECT_NOFOCUS
        // buttons instead come from RED_FILTER overlaid with _ACTION_SELECT.
        iconCache.put("SELECT", loadIcon("_select.gif"));
        iconCache.put("SELECT_ASCENDING", loadIcon("_select.gif"));
        iconCache.put("SELECT_DESCENDING", loadIcon("_select.gif"));
        // Another key on the same file, used as the overlay glyph when the SELECT_* buttons are
        // composed.
        iconCache.put("_ACTION_SELECT", loadIcon("_select.gif"));
        // Drawn last in the two-level FILTERSETTINGS_* and INHERITANCESETTINGS_* overlays, on top
        // of an already combined image.
        iconCache.put("_SETTINGS", loadIcon("_settings.gif"));
        // Overlaid on SPRINT_STATUS_FINISHED, TASK_DISABLED and DEFECT_STATUS_CLOSED for the
        // SHOWCLOSED* buttons.
        iconCache.put("_SHOW", loadIcon("_show.gif"));
        // Overlaid on COMPANY, USERGROUP, USER and both folder states to build the *_SPECIAL keys
        // that the tree uses when isSpecial is true.
        iconCache.put("_SPECIAL", loadIcon("_special.gif"));
        // Gives the *_TERMINATED session icons, selected by tree status 4 for both session kinds.
        iconCache.put("_TERMINATED", loadIcon("_terminated.gif"));
        // Key and file name differ in the same way as _ACTION_DOWN. No composite in this class
        // reads this key.
        iconCache.put("_ACTION_UP", loadIcon("_up.gif"));
        // No composite or setter in this class reads this key. The VIEW_SOURCE buttons come from a
        // separate file.
        iconCache.put("_VIEW", loadIcon("_view.gif"));
        // These underscore insert keys load files separate from INSERT_BEFORE and INSERT_AFTER
        // below. The step insert buttons read the latter, so editing these files does not change
        // those buttons.
        iconCache.put("_INSERT_BEFORE", loadIcon("_insert_before.gif"));
        iconCache.put("_INSERT_AFTER", loadIcon("_insert_after.gif"));

        // The three banner slots load like any icon. The 320x50 in the names is not enforced,
        // because loadIcon does not scale images.
        iconCache.put("DEFAULT_ADS_LEFT", loadIcon("defaultLeft_320x50.gif"));
        iconCache.put("DEFAULT_ADS_CENTER", loadIcon("defaultCenter_320x50.gif"));
        iconCache.put("DEFAULT_ADS_RIGHT", loadIcon("defaultRight_320x50.gif"));
        // The placeholder slot reads IconEmpty2.gif, a different file from the one behind EMPTY.
        iconCache.put("DEFAULT_ADS_PLACEHOLDER", loadIcon("IconEmpty2.gif"));

        // Source of ABBREVIATION_FOCUS and ABBREVIATION_NOFOCUS, which are built without an
        // overlay.
        iconCache.put("ABBREVIATION", loadIcon("IconAbbreviation.gif"));
        // The base image of the CREATE/EDIT/DELETEABSENCE button pairs.
        iconCache.put("ABSENCE", loadIcon("IconAbsence.gif"));
        // Advertising keys load from files without the Icon prefix. Callers must use these exact
        // keys; a misspelled key falls back to UNKNOWN.
        iconCache.put("AD_REMOVE_ADS", loadIcon("remove_ads.gif"));
        iconCache.put("AD_ADVERTISE_HERE", loadIcon("advertise_here.gif"));

        // Element icons come in up to three sizes stored under separate keys: a plain GIF for
        // trees and menus, and 32x32 and 24x24 PNGs. loadIcon does not resize, so each size is
        // whatever the file contains.
        iconCache.put("AGENT", loadIcon("IconAgent.gif"));
        iconCache.put("AGENT_32x32", loadIcon("IconAgent_32x32.png"));
        iconCache.put("AGENT_24x24", loadIcon("IconAgent_24x24.png"));
        // The two alarm states are separate files. No composite in this class reads them.
        iconCache.put("ALARM_OFF", loadIcon("IconAlarmOff.gif"));
        iconCache.put("ALARM_ON", loadIcon("IconAlarmOn.gif"));
        // The four alignment icons feed the ALIGN*_FOCUS and _NOFOCUS pairs. The derived keys drop
        // the underscore, e.g. ALIGN_LEFT gives ALIGNLEFT_FOCUS.
        iconCache.put("ALIGN_LEFT", loadIcon("IconAlignLeft.gif"));
        iconCache.put("ALIGN_CENTER", loadIcon("IconAlignCenter.gif"));
        iconCache.put("ALIGN_RIGHT", loadIcon("IconAlignRight.gif"));
        iconCache.put("ALIGN_JUSTIFIED", loadIcon("IconAlignJustified.gif"));
        // ANCHOR and ANCHOR_LARGE are separate files. No composite in this class reads them.
        iconCache.put("ANCHOR", loadIcon("IconAnchor.gif"));
        iconCache.put("ANCHOR_LARGE", loadIcon("IconAnchor_large.gif"));
        // One key per attribute data type. None is read by a setter here, so callers pick them by
        // key.
        iconCache.put("ATTRIBUTE_TYPE_INTEGER", loadIcon("IconAttributeInteger.gif"));
        iconCache.put("ATTRIBUTE_TYPE_BOOLEAN", loadIcon("IconAttributeBoolean.gif"));
        iconCache.put("ATTRIBUTE_TYPE_STRING", loadIcon("IconAttributeString.gif"));
        // Custom field type icons, parallel to the attribute ones, with HTML and string-choice
        // kinds added.
        iconCache.put("CUSTOM_FIELD_TYPE_INTEGER", loadIcon("IconCustomFieldInteger.gif"));
        iconCache.put("CUSTOM_FIELD_TYPE_BOOLEAN", loadIcon("IconCustomFieldBoolean.gif"));
        iconCache.put("CUSTOM_FIELD_TYPE_STRING", loadIcon("IconCustomFieldString.gif"));
        iconCache.put("CUSTOM_FIELD_TYPE_HTML", loadIcon("IconCustomFieldHtml.gif"));
        iconCache.put("CUSTOM_FIELD_TYPE_STRING_CHOICE", loadIcon("IconCustomFieldStringChoice.gif"));
        // DOCUMENT and ATTACHMENT load the same file under two keys. DOCUMENT_NB is built from
        // DOCUMENT, while the tree, search and lock composites read ATTACHMENT.
        iconCache.put("DOCUMENT", loadIcon("IconAttachment.gif"));
        iconCache.put("DOCUMENT_32x32", loadIcon("IconDocument_32x32.png"));
        iconCache.put("DOCUMENT_24x24", loadIcon("IconDocument_24x24.png"));
        // ATTACHMENT is the base for ATTACHMENT_LOCKED, the *ATTACHMENT_MATCH and _NO_MATCH keys,
        // and the create/delete/download/open buttons.
        iconCache.put("ATTACHMENT", loadIcon("IconAttachment.gif"));
        // Lock-state images: ATTACHMENT_AND_LOCK is the base under the download-and-lock and
        // open-and-lock buttons, and ATTACHMENT_AND_UNLOCK under commit and unlock.
        iconCache.put("ATTACHMENT_AND_LOCK", loadIcon("IconAttachmentAndLock.gif"));
        iconCache.put("ATTACHMENT_AND_UNLOCK", loadIcon("IconAttachmentAndUnlock.gif"));
        // The base of the FILTER_* and FILTERSETTINGS_* composites. RED_FILTER plays the same role
        // for SELECT_*.
        iconCache.put("BLUE_FILTER", loadIcon("IconBlueFilter.gif"));
        // Source of BOLD_FOCUS and BOLD_NOFOCUS. ITALIC and UNDERLINE further down follow the same
        // pattern.
        iconCache.put("BOLD", loadIcon("IconBold.gif"));
        // Key has underscores that BUYABOOK_FOCUS and _NOFOCUS drop when derived.
        iconCache.put("BUY_A_BOOK", loadIcon("IconBuyABook.gif"));
        // Base of the REORDERBYPRIORITY buttons, under the _REORDER glyph.
        iconCache.put("BY_PRIORITY", loadIcon("IconByPriority.gif"));
        // The base of every campaign-session composite: status overlays, _NB and sort keys, match
        // keys and action buttons.
        iconCache.put("CAMPAIGNSESSION", loadIcon("IconCampaignSession.gif"));
        // Size variants for campaigns. The tree and search code read CLOSED_CAMPAIGN and
        // OPENED_CAMPAIGN, not these.
        iconCache.put("CAMPAIGN_32x32", loadIcon("IconCampaign_32x32.png"));
        iconCache.put("CAMPAIGN_24x24", loadIcon("IconCampaign_24x24.png"));
        // Source of CANCEL_FOCUS and CANCEL_NOFOCUS.
        iconCache.put("CANCEL", loadIcon("IconCancel.gif"));
        // Read by the CATEGORY_MATCH and _NO_MATCH keys and by the CREATE/DELETECATEGORY buttons.
        // setTreeCellIconDetailed shows it for type 1 nodes' sibling type 2.
        iconCache.put("CATEGORY", loadIcon("IconCategory.gif"));
        // CHECKED and NOT_CHECKED are plain file icons. No composite in this class reads them.
        iconCache.put("CHECKED", loadIcon("IconChecked.gif"));
        // Although named CLOSED_, this is IconCampaign.gif and the default campaign image.
        // CAMPAIGN_NB, CLOSED_CAMPAIGN_MATCH and the campaign buttons are built from it.
        iconCache.put("CLOSED_CAMPAIGN", loadIcon("IconCampaign.gif"));
        // The key names differ from the setters' lookups: DASHBOARD_GROUP_MATCH and _NO_MATCH are
        // built from this CLOSED_ key, so the search setters can append the suffix to
        // DASHBOARD_GROUP.
        iconCache.put("CLOSED_DASHBOARD_GROUP", loadIcon("IconDashboardGroup.gif"));
        // The default folder image, and the base of the folder composites, the *_MATCH keys and
        // the CLOSED_STEPPARAMETERS and CLOSED_STEPCHECKS entries.
        iconCache.put("CLOSED_FOLDER", loadIcon("IconFolder.gif"));

        // Base of COLLAPSEALL_* and of the GLOBALCOLLAPSEALL_* composite drawn over _GLOBAL.
        iconCache.put("COLLAPSE_ALL", loadIcon("IconCollapseAll.gif"));
        // Base of COMPANY_SPECIAL, the match keys and the CREATE/DELETECOMPANY buttons.
        iconCache.put("COMPANY", loadIcon("IconCompany.gif"));
        // Shared by two families of buttons: CREATE/DELETE/COPYCONFIGURATION and
        // CREATE/DELETE/COPYMONITORINGCONFIGURATION. Both families draw identical composites from
        // this image.
        iconCache.put("CONFIGURATION", loadIcon("IconConfiguration.gif"));
        iconCache.put("CONFIGURATION_FORM", loadIcon("IconConfigurationForm.gif"));
        // Source of COPY_FOCUS and COPY_NOFOCUS. The _ACTION_COPY glyph is a separate file.
        iconCache.put("COPY", loadIcon("IconCopy.gif"));
        // Base of COVERAGE_ASCENDING and COVERAGE_DESCENDING.
        iconCache.put("COVERAGE", loadIcon("IconCoverage.gif"));
        iconCache.put("CPU", loadIcon("IconCpu.gif"));
        // A 24x24 key backed by a GIF, unlike the PNG size variants. The CREATEBUGSBIGICON_*
        // entries render it with no overlay.
        iconCache.put("CREATEBUGS_24x24", loadIcon("IconCreateBugs_24x24.gif"));
        // No composite or setter in this class reads this key.
        iconCache.put("CURRENT_STEP", loadIcon("IconCurrentStep.gif"));
        iconCache.put("CUSTOM", loadIcon("IconCustom.gif"));
        // Base of the CREATE/EDIT/DELETECUSTOMFIELD button pairs.
        iconCache.put("CUSTOMFIELD", loadIcon("IconCustomField.gif"));
        // Source of CUT_FOCUS and CUT_NOFOCUS.
        iconCache.put("CUT", loadIcon("IconCut.gif"));
        // Defect base image. The default tree icon for type 10 when no defect status matches, and
        // the base of the CREATEBUGS, LINKTOBUGS and defect action buttons.
        iconCache.put("DEFECT", loadIcon("IconDefect.gif"));
        iconCache.put("DEFECT_32x32", loadIcon("IconDefect_32x32.png"));
        iconCache.put("DEFECT_24x24", loadIcon("IconDefect_24x24.png"));
        // DASHBOARD itself is not read by a setter here. setLabelIcon shows DASHBOARD_32x32 for
        // both dashboard types.
        iconCache.put("DASHBOARD", loadIcon("IconDashboard.gif"));
        iconCache.put("DASHBOARD_32x32", loadIcon("IconDashboard_32x32.png"));
        iconCache.put("DASHBOARD_24x24", loadIcon("IconDashboard_24x24.png"));
        // Base of DASHBOARD_ITEM_MATCH and _NO_MATCH. setTreeCellIconDetailed shows it for type
        // 32.
        iconCache.put("DASHBOARD_ITEM", loadIcon("IconDashboardItem.gif"));
        // Five severity icons. setSeverityIcon maps codes 10, 20, 30, 40 and 50 to them in this
        // order, e.g. severity 40 gives DEFECT_SEVERITY_COSMETIC.
        iconCache.put("DEFECT_SEVERITY_BLOCKING", loadIcon("IconDefectSeverityBlocking.gif"));
        iconCache.put("DEFECT_SEVERITY_MAJOR", loadIcon("IconDefectSeverityMajor.gif"));
        iconCache.put("DEFECT_SEVERITY_MINOR", loadIcon("IconDefectSeverityMinor.gif"));
        iconCache.put("DEFECT_SEVERITY_COSMETIC", loadIcon("IconDefectSeverityCosmetic.gif"));
        iconCache.put("DEFECT_SEVERITY_ENHANCEMENT", loadIcon("IconDefectSeverityEnhancement.gif"));
        // Defect status icons. The tree maps status 10 to NEW through 50 to CLOSED.
        // DEFECT_STATUS_CLOSED is also the base of the SHOWCLOSEDDEFECTS buttons.
        iconCache.put("DEFECT_STATUS_NEW", loadIcon("IconDefectStatusNew.gif"));
        iconCache.put("DEFECT_STATUS_ASSIGNED", loadIcon("IconDefectStatusAssigned.gif"));
        iconCache.put("DEFECT_STATUS_ACKNOWLEDGED", loadIcon("IconDefectStatusAcknowledged.gif"));
        iconCache.put("DEFECT_STATUS_RESOLVED", loadIcon("IconDefectStatusResolved.gif"));
        iconCache.put("DEFECT_STATUS_CLOSED", loadIcon("IconDefectStatusClosed.gif"));
        // Used as-is for DELETE_* and DELETEMONITORINGFEATURE_*, none of which have an overlay.
        iconCache.put("DELETE", loadIcon("IconDelete.gif"));
        // The plain graph icon feeds DEPENDGRAPHFULL_*. The _LARGE file is instead the base of the
        // REORDERBYDEPENDENCY buttons.
        iconCache.put("DEPEND_GRAPH_FULL", loadIcon("IconDependGraphFull.gif"));
        iconCache.put("DEPEND_GRAPH_FULL_LARGE", loadIcon("IconDependGraphFull_large.gif"));
        // No composite in this class reads these two dependency-direction keys.
        iconCache.put("DEPENDS_FROM", loadIcon("IconDependsFrom.gif"));
        iconCache.put("DEPENDS_TO", loadIcon("IconDependsTo.gif"));
        // Source of the three DETAILS_* states, including a disabled one.
        iconCache.put("DETAILS", loadIcon("IconDetails.gif"));
        // DONATE_* entries are derived from this image without any overlay.
        iconCache.put("DONATE", loadIcon("IconDonate.gif"));
        // No composite or setter in this class reads this key.
        iconCache.put("DONE", loadIcon("IconDone.gif"));
        iconCache.put("DYNAMIC", loadIcon("IconDynamic.gif"));
        // Key keeps its underscore in the derived EDIT_HTML_FOCUS and _NOFOCUS names, unlike most
        // toolbar keys.
        iconCache.put("EDIT_HTML", loadIcon("IconEditHtml.gif"));
        // The blank image. It fills the left slot of every *_NO_MATCH concat, is the status-1 icon
        // in setStatusIcon, and is the default in the severity and numeric priority setters.
        iconCache.put("EMPTY", loadIcon("IconEmpty.gif"));
        // Registers the blank image under an empty key as well, so an empty key passed to
        // getPreloadedIcon finds an entry instead of falling back to UNKNOWN.
        iconCache.put("", loadIcon("IconEmpty.gif"));
        // Source of EXIT_FOCUS and EXIT_NOFOCUS.
        iconCache.put("EXIT", loadIcon("IconExit.gif"));
        // Base of EXPANDALL_* and GLOBALEXPANDALL_*.
        iconCache.put("EXPAND_ALL", loadIcon("IconExpandAll.gif"));
        // Feeds EXPANDTOTEST_FOCUS and _NOFOCUS. The derived keys drop both underscores.
        iconCache.put("EXPAND_TO_TEST", loadIcon("IconExpandToTest.gif"));
        // Base for the exploratory-session status overlays, _NB and sort keys, match keys and
        // action buttons.
        iconCache.put("EXPLORATORYSESSION", loadIcon("IconExploratorySession.gif"));
        // Used plain for EXPORT_* and TESTPLANEXPORT_*. Only the test-plan family adds a disabled
        // rendering.
        iconCache.put("EXPORT", loadIcon("IconExport.gif"));
        // Loaded here, then replaced after the simple icons by its focused rendering under the
        // same key. Only this plain image is ever read for that replacement.
        iconCache.put("EXPRESSION", loadIcon("IconExpression.gif"));
        // FAILED and SUCCEEDED are plain file icons. No composite in this class reads them.
        iconCache.put("FAILED", loadIcon("IconFailed.gif"));
        // setStatusIcon shows FILTERED for status 2 and FILTEREDGREYED for status 3, both with the
        // same tooltip term.
        iconCache.put("FILTERED", loadIcon("IconFiltered.gif"));
        iconCache.put("FILTEREDGREYED", loadIcon("IconFilteredGreyed.gif"));
        // HALF_YEAR and MONTH feed calendar buttons; their derived keys drop the underscore,
        // giving HALFYEAR_FOCUS.
        iconCache.put("HALF_YEAR", loadIcon("IconHalfYear.gif"));
        // Base of the CREATE/DELETEMONITORINGHARDDISK buttons.
        iconCache.put("HARD_DISK", loadIcon("IconHardDisk.gif"));
        // HELP drives HELP_*, while HELP_24x24 drives HELPBIGICON_*. No composite reads
        // HELP_32x32.
        iconCache.put("HELP", loadIcon("IconHelp.gif"));
        iconCache.put("HELP_24x24", loadIcon("IconHelp_24x24.png"));
        iconCache.put("HELP_32x32", loadIcon("IconHelp_32x32.png"));
        // Source of HIDE_FOCUS and HIDE_NOFOCUS.
        iconCache.put("HIDE", loadIcon("IconHide.gif"));
        // The three history icons each get focus, no-focus and disabled renderings, with GLOBAL
        // prefixed in the derived key names.
        iconCache.put("HISTORY_PREVIOUS", loadIcon("IconHistoryPrevious.gif"));
        iconCache.put("HISTORY_NEXT", loadIcon("IconHistoryNext.gif"));
        iconCache.put("HISTORY_SELECTOR", loadIcon("IconHistorySelector.gif"));
        // Base of the CREATE/EDIT/DELETEHOLIDAY button pairs.
        iconCache.put("HOLIDAY", loadIcon("IconHoliday.gif"));
        // Source of IMAGE_FOCUS and IMAGE_NOFOCUS.
        iconCache.put("IMAGE", loadIcon("IconImage.gif"));
        // Shared by IMPORT_* and TESTPLANIMPORT_*. Only the latter adds a disabled state.
        iconCache.put("IMPORT", loadIcon("IconImport.gif"));
        // Base of the INHERITANCE_* and INHERITANCESETTINGS_* composites, always under the _SEARCH
        // glyph.
        iconCache.put("INHERITANCE", loadIcon("IconInheritance.gif"));
        // The step insert buttons (STEPINSERTBEFORE_* and STEPINSERTAFTER_*) read these keys, not
        // the underscore-prefixed ones loaded earlier.
        iconCache.put("INSERT_BEFORE", loadIcon("IconInsertBefore.gif"));
        iconCache.put("INSERT_AFTER", loadIcon("IconInsertAfter.gif"));
        // Source of ITALIC_FOCUS and ITALIC_NOFOCUS.
        iconCache.put("ITALIC", loadIcon("IconItalic.gif"));
        // Base of the CREATEKALISTICKCAMPAIGN buttons, under the _ACTION_CREATE glyph.
        iconCache.put("KALISTICK", loadIcon("IconKalistick.gif"));
        // The key says LINKTOBUGS while the file says LinkABug. LINKTOBUGSBIGICON_* reads it by
        // this key.
        iconCache.put("LINKTOBUGS_24x24", loadIcon("IconLinkABug_24x24.gif"));
        // LIST_ORDERED and LIST_UNORDERED feed LISTORDERED_* and LISTUNORDERED_*.
        iconCache.put("LIST_ORDERED", loadIcon("IconListOrdered.gif"));
        iconCache.put("LIST_UNORDERED", loadIcon("IconListUnordered.gif"));
        // No composite or setter in this class reads LOCKED. The lock overlay comes from _LOCKED.
        iconCache.put("LOCKED", loadIcon("IconLocked.gif"));
        // The plain operator images. They stay under these keys and feed BOOLEANOPERATOR_*_MATCH
        // and _NO_MATCH and the *NEW buttons. Their focused renderings are stored under
        // LOGICALAND, LOGICALNOT and LOGICALOR.
        iconCache.put("LOGICAL_AND", loadIcon("IconLogicalAND.gif"));
        iconCache.put("LOGICAL_NOT", loadIcon("IconLogicalNOT.gif"));
        iconCache.put("LOGICAL_OR", loadIcon("IconLogicalOR.gif"));
        // Base of the CREATEMONITORINGMEMORY buttons.
        iconCache.put("MEMORY", loadIcon("IconMemory.gif"));
        iconCache.put("MONTH", loadIcon("IconMonth.gif"));
        // The four move icons produce MOVETOBEGIN_*, MOVEUP_*, MOVEDOWN_* and MOVETOEND_*. MOVE_UP
        // and MOVE_DOWN also produce the STEPMOVE* sets.
        iconCache.put("MOVE_TO_BEGIN", loadIcon("IconMoveToBegin.gif"));
        iconCache.put("MOVE_UP", loadIcon("IconMoveUp.gif"));
        iconCache.put("MOVE_DOWN", loadIcon("IconMoveDown.gif"));
        iconCache.put("MOVE_TO_END", loadIcon("IconMoveToEnd.gif"));
        // Source of NEW_FOCUS and NEW_NOFOCUS.
        iconCache.put("NEW", loadIcon("IconNew.gif"));
        // NEXT and NEXT_TEST are not read by any composite here. NEXT_CALENDAR feeds
        // NEXTCALENDAR_*.
        iconCache.put("NEXT", loadIcon("IconNext.gif"));
        iconCache.put("NEXT_CALENDAR", loadIcon("IconNextCalendar.gif"));
        iconCache.put("NEXT_TEST", loadIcon("IconNextTest.gif"));
        // Source of NO_FOCUS and NO_NOFOCUS.
        iconCache.put("NO", loadIcon("IconNo.gif"));
        // Feeds both STEPDELETE_* and NODEDELETE_*, built as separate identical entries.
        iconCache.put("NODE_DELETE", loadIcon("IconNodeDelete.gif"));
        // Feeds NODEEDIT_* in three states.
        iconCache.put("NODE_EDIT", loadIcon("IconNodeEdit.gif"));
        iconCache.put("NOT_CHECKED", loadIcon("IconNotChecked.gif"));
        // Base of the CREATE/DELETEMONITORINGOID buttons.
        iconCache.put("OID", loadIcon("IconOid.gif"));
        // Source of OPEN_FOCUS and OPEN_NOFOCUS. The _ACTION_OPEN glyph is a separate file.
        iconCache.put("OPEN", loadIcon("IconOpen.gif"));
        // The expanded images. The tree picks OPENED_CAMPAIGN, OPENED_FOLDER or
        // OPENED_DASHBOARD_GROUP when expanded is true, and the matching CLOSED_ key otherwise.
        iconCache.put("OPENED_CAMPAIGN", loadIcon("IconCampaignOpened.gif"));
        iconCache.put("OPENED_FOLDER", loadIcon("IconFolderOpened.gif"));
        iconCache.put("OPENED_DASHBOARD_GROUP", loadIcon("IconDashboardGroupOpened.gif"));
        // Parameter data type icons. No setter in this class reads them.
        iconCache.put("PARAM_TYPE_INTEGER", loadIcon("IconParamInteger.gif"));
        iconCache.put("PARAM_TYPE_BOOLEAN", loadIcon("IconParamBoolean.gif"));
        iconCache.put("PARAM_TYPE_STRING", loadIcon("IconParamString.gif"));
        // Source of PASTE_FOCUS and PASTE_NOFOCUS.
        iconCache.put("PASTE", loadIcon("IconPaste.gif"));
        // Source of PAUSE_* in three states. Not the same file as the _PAUSED session overlay.
        iconCache.put("PAUSE", loadIcon("IconPause.gif"));
        // PRESENTATION and PREVIEW each feed a focus/no-focus pair.
        iconCache.put("PRESENTATION", loadIcon("IconPresentation.gif"));
        iconCache.put("PREVIEW", loadIcon("IconPreview.gif"));
        // Feeds PREVIOUSCALENDAR_*. PREVIOUS_STEP and PREVIOUS_TEST are not read by any composite
        // here.
        iconCache.put("PREVIOUS_CALENDAR", loadIcon("IconPreviousCalendar.gif"));
        iconCache.put("PREVIOUS_STEP", loadIcon("IconPreviousStep.gif"));
        iconCache.put("PREVIOUS_TEST", loadIcon("IconPreviousTest.gif"));
        // PRIORITY and PRIORITY_HIGH load the same file. PRIORITY is the base of the priority sort
        // keys, and setPriorityIcon shows PRIORITY_HIGH for code 10.
        iconCache.put("PRIORITY", loadIcon("IconPriorityHigh.gif"));
        iconCache.put("PRIORITY_HIGH", loadIcon("IconPriorityHigh.gif"));
        // setPriorityIcon shows PRIORITY_NORMAL for code 20 and PRIORITY_LOW for code 30.
        iconCache.put("PRIORITY_NORMAL", loadIcon("IconPriorityNormal.gif"));
        iconCache.put("PRIORITY_LOW", loadIcon("IconPriorityLow.gif"));
        // Eleven numbered icons. setNumericPriorityIcon maps priority n in 0..10 to the key
        // PRIORITY_n, e.g. 7 gives PRIORITY_7.
        iconCache.put("PRIORITY_0", loadIcon("IconPriority0.gif"));
        iconCache.put("PRIORITY_1", loadIcon("IconPriority1.gif"));
        iconCache.put("PRIORITY_2", loadIcon("IconPriority2.gif"));
        iconCache.put("PRIORITY_3", loadIcon("IconPriority3.gif"));
        iconCache.put("PRIORITY_4", loadIcon("IconPriority4.gif"));
        iconCache.put("PRIORITY_5", loadIcon("IconPriority5.gif"));
        iconCache.put("PRIORITY_6", loadIcon("IconPriority6.gif"));
        iconCache.put("PRIORITY_7", loadIcon("IconPriority7.gif"));
        iconCache.put("PRIORITY_8", loadIcon("IconPriority8.gif"));
        iconCache.put("PRIORITY_9", loadIcon("IconPriority9.gif"));
        iconCache.put("PRIORITY_10", loadIcon("IconPriority10.gif"));
        // Base of the CREATE/DELETEMONITORINGPROCESS buttons.
        iconCache.put("PROCESS", loadIcon("IconProcess.gif"));
        // The project base image, read by the match keys, PROJECT_NB and the create/delete/move
        // buttons.
        iconCache.put("PROJECT", loadIcon("IconProject.gif"));
        iconCache.put("PROJECT_32x32", loadIcon("IconProject_32x32.png"));
        iconCache.put("PROJECT_24x24", loadIcon("IconProject_24x24.png"));
        // The base of SELECT_FOCUS and SELECT_NOFOCUS, under _ACTION_SELECT.
        iconCache.put("RED_FILTER", loadIcon("IconRedFilter.gif"));
        // Feeds REFRESH_* directly and GLOBALREFRESH_* as an overlay on _GLOBAL.
        iconCache.put("REFRESH", loadIcon("IconRefresh.gif"));
        // Base of REMAINING_ASCENDING and _DESCENDING.
        iconCache.put("REMAINING", loadIcon("IconRemaining.gif"));
        // Source of RENAME_FOCUS and RENAME_NOFOCUS.
        iconCache.put("RENAME", loadIcon("IconRename.gif"));
        // Loaded here, then replaced under the same key by its focused rendering after the simple
        // icons. The tree (type 23) and CREATEREPORT_* then read the replaced image.
        iconCache.put("REPORT", loadIcon("IconReport.gif"));
        // The default requirement image, shown in the tree when the status is not 10, 20 or 30,
        // and the base of the requirement composites.
        iconCache.put("REQUIREMENT", loadIcon("IconRequirement.gif"));
        // The tree maps requirement status 10, 20 and 30 to NEW, ACKNOWLEDGED and APPROVED.
        iconCache.put("REQUIREMENT_STATUS_NEW", loadIcon("IconRequirementStatusNew.gif"));
        iconCache.put("REQUIREMENT_STATUS_ACKNOWLEDGED", loadIcon("IconRequirementStatusAcknowledged.gif"));
        iconCache.put("REQUIREMENT_STATUS_APPROVED", loadIcon("IconRequirementStatusApproved.gif"));
        iconCache.put("REQUIREMENT_32x32", loadIcon("IconRequirement_32x32.png"));
        iconCache.put("REQUIREMENT_24x24", loadIcon("IconRequirement_24x24.png"));
        // Result icons. Each also gets an _ASCENDING and _DESCENDING key by concat with an arrow
        // further down.
        iconCache.put("RESULTSUCCESS", loadIcon("IconResultSuccess.gif"));
        iconCache.put("RESULTFAILURE", loadIcon("IconResultFailure.gif"));
        iconCache.put("RESULTUNKNOWN", loadIcon("IconResultUnknown.gif"));
        iconCache.put("RESULTNOTEXECUTED", loadIcon("IconResultNotExecuted.gif"));
        iconCache.put("RESULTRELATIVE", loadIcon("IconResultRelative.gif"));
        iconCache.put("RESULTNOTCOVERED", loadIcon("IconResultNotCovered.gif"));
        // Larger result variants in GIF form. No composite in this class reads them.
        iconCache.put("RESULTSUCCESS_24x24", loadIcon("IconResultSuccess_24x24.gif"));
        iconCache.put("RESULTFAILURE_24x24", loadIcon("IconResultFailure_24x24.gif"));
        iconCache.put("RESULTNOTEXECUTED_24x24", loadIcon("IconResultNotExecuted_24x24.gif"));
        iconCache.put("RESULTRELATIVE_24x24", loadIcon("IconResultRelative_24x24.gif"));
        // No composite or setter in this class reads RETEST.
        iconCache.put("RETEST", loadIcon("IconRetest.gif"));
        // Base of the DELETE/DOWNLOAD/OPENREVISION buttons.
        iconCache.put("REVISION", loadIcon("IconRevision.gif"));
        // Like EXPRESSION and REPORT, replaced later by its focused rendering under the same key.
        // RIGHT_MATCH and the tree's type 22 icon therefore show the replaced image.
        iconCache.put("RIGHT", loadIcon("IconRight.gif"));
        // Read by ROOT_MATCH and _NO_MATCH and shown by the tree for type 1. ROOT_LARGE is a
        // separate header file.
        iconCache.put("ROOT", loadIcon("IconRoot.gif"));
        // SAVE and SAVEAS each feed a focus/no-focus pair. No composite reads SAVE_ALL.
        iconCache.put("SAVE", loadIcon("IconSave.gif"));
        iconCache.put("SAVEAS", loadIcon("IconSaveAs.gif"));
        iconCache.put("SAVE_ALL", loadIcon("IconSaveAll.gif"));
        // Base of SCHEDULE_NB and its sort keys, the match keys and the create/delete buttons.
        iconCache.put("SCHEDULE", loadIcon("IconSchedule.gif"));
        // No composite or setter in this class reads SEARCH_TREE.
        iconCache.put("SEARCH_TREE", loadIcon("IconSearchTree.gif"));
        // The key says SENDEMAIL while the file is IconEmail.gif. SENDEMAIL_* are derived from it.
        iconCache.put("SENDEMAIL", loadIcon("IconEmail.gif"));
        // Reads the blocking-severity file under a neutral key. It is the base of
        // SEVERITY_ASCENDING and SEVERITY_DESCENDING.
        iconCache.put("SEVERITY", loadIcon("IconDefectSeverityBlocking.gif"));
        // Source of SHOWREVISIONS_FOCUS and _NOFOCUS.
        iconCache.put("SHOW_REVISIONS", loadIcon("IconShowRevisions.gif"));
        // Default specification image when the tree status is not 10, 20 or 30, and the base of
        // the specification composites.
        iconCache.put("SPECIFICATION", loadIcon("IconSpecification.gif"));
        iconCache.put("SPECIFICATION_STATUS_NEW", loadIcon("IconSpecificationStatusNew.gif"));
        iconCache.put("SPECIFICATION_STATUS_ACKNOWLEDGED", loadIcon("IconSpecificationStatusAcknowledged.gif"));
        iconCache.put("SPECIFICATION_STATUS_APPROVED", loadIcon("IconSpecificationStatusApproved.gif"));
        iconCache.put("SPECIFICATION_32x32", loadIcon("IconSpecification_32x32.png"));
        iconCache.put("SPECIFICATION_24x24", loadIcon("IconSpecification_24x24.png"));
        // SPRINT and SPRINT_STATUS_NEW share IconSprintNew.gif. SPRINT_STATUS_FINISHED reads
        // IconSprintClosed.gif and is also the base of SHOWCLOSEDSPRINTS_*.
        iconCache.put("SPRINT", loadIcon("IconSprintNew.gif"));
        iconCache.put("SPRINT_STATUS_NEW", loadIcon("IconSprintNew.gif"));
        iconCache.put("SPRINT_STATUS_RUNNING", loadIcon("IconSprintRunning.gif"));
        iconCache.put("SPRINT_STATUS_FINISHED", loadIcon("IconSprintClosed.gif"));
        // Base of SQLREPORT_NB, its sort keys, the match keys and the create/delete/move buttons.
        iconCache.put("SQLREPORT", loadIcon("IconSqlReport.gif"));
        iconCache.put("SQLREPORT_32x32", loadIcon("IconSqlReport_32x32.png"));
        iconCache.put("SQLREPORT_24x24", loadIcon("IconSqlReport_24x24.png"));
        // START and STOP each get three renderings: focus, no-focus and disabled.
        iconCache.put("START", loadIcon("IconStart.gif"));
        // STEP, STEPPARAMETER and STEPCHECK are the bases of the step match keys, the *NEW buttons
        // and the folder-overlay entries for parameters and checks.
        iconCache.put("STEP", loadIcon("IconStep.gif"));
        iconCache.put("STEPPARAMETER", loadIcon("IconStepParameter.gif"));
        iconCache.put("STEPCHECK", loadIcon("IconStepCheck.gif"));
        iconCache.put("STOP", loadIcon("IconStop.gif"));
        // Base of the CREATEMONITORINGSTORAGE buttons.
        iconCache.put("STORAGE", loadIcon("IconStorage.gif"));
        // Fills the left slot of every *_MATCH concat, mirroring EMPTY in the *_NO_MATCH keys.
        // Also feeds SUBMIT_FOCUS and _NOFOCUS.
        iconCache.put("SUBMIT", loadIcon("IconSubmit.gif"));
        iconCache.put("SUCCEEDED", loadIcon("IconSucceeded.gif"));
        // Base of SUT_NB and its sort keys, the match keys and the create/delete/copy/move
        // buttons.
        iconCache.put("SUT", loadIcon("IconSut.gif"));
        iconCache.put("SUT_32x32", loadIcon("IconSut_32x32.png"));
        iconCache.put("SUT_24x24", loadIcon("IconSut_24x24.png"));
        // Five table-editing icons. Their derived keys drop underscores, e.g. TABLE_INSERT_ROW
        // gives TABLEINSERTROW_FOCUS.
        iconCache.put("TABLE_INSERT", loadIcon("IconTableInsert.gif"));
        iconCache.put("TABLE_INSERT_ROW", loadIcon("IconTableInsertRow.gif"));
        iconCache.put("TABLE_INSERT_COLUMN", loadIcon("IconTableInsertColumn.gif"));
        iconCache.put("TABLE_DELETE_ROW", loadIcon("IconTableDeleteRow.gif"));
        iconCache.put("TABLE_DELETE_COLUMN", loadIcon("IconTableDeleteColumn.gif"));
        // TASK is shown for enabled tasks and TASK_DISABLED otherwise. TASK_DISABLED also forms
        // SHOWCLOSEDTASKS_*.
        iconCache.put("TASK", loadIcon("IconTask.gif"));
        iconCache.put("TASK_DISABLED", loadIcon("IconTaskDisabled.gif"));
        // The RELATIVE keys are the test and test-case base images read by the tree, search keys,
        // _NB keys and test buttons.
        iconCache.put("TEST_RELATIVE", loadIcon("IconTest.gif"));
        iconCache.put("TESTCASE_RELATIVE", loadIcon("IconTestcase.gif"));
        iconCache.put("TEST_32x32", loadIcon("IconTest_32x32.png"));
        iconCache.put("TEST_24x24", loadIcon("IconTest_24x24.png"));
        // Base of CREATETESTPLAN_FOCUS and _NOFOCUS.
        iconCache.put("TESTPLAN", loadIcon("IconTestplan.gif"));
        // Source of TOBEDEFINED_FOCUS and _NOFOCUS.
        iconCache.put("TOBEDEFINED", loadIcon("IconToBeDefined.gif"));
        // Source of UNDERLINE_FOCUS and _NOFOCUS.
        iconCache.put("UNDERLINE", loadIcon("IconUnderline.gif"));
        // The fallback image. getPreloadedIcon and getBufferedImage both return or copy this entry
        // on a miss, so any lookup before this put has run has no fallback.
        iconCache.put("UNKNOWN", loadIcon("IconUnknown.gif"));
        // Source of URL_FOCUS and URL_NOFOCUS.
        iconCache.put("URL", loadIcon("IconUrl.gif"));
        // USERGROUP is the base of USERGROUP_SPECIAL, the match keys and the user-group buttons.
        // USERPROFILE serves the profile buttons.
        iconCache.put("USERGROUP", loadIcon("IconUserGroup.gif"));
        iconCache.put("USERPROFILE", loadIcon("IconUserProfile.gif"));
        // USER and USER_DISABLED are the bases for the LDAP and special composites that the tree
        // picks for type 12.
        iconCache.put("USER", loadIcon("IconUser.gif"));
        iconCache.put("USER_DISABLED", loadIcon("IconUserDisabled.gif"));
        iconCache.put("USER_32x32", loadIcon("IconUser_32x32.png"));
        iconCache.put("USER_24x24", loadIcon("IconUser_24x24.png"));
        // Feeds VIEWSOURCE_*, whose key drops the underscore.
        iconCache.put("VIEW_SOURCE", loadIcon("IconViewSource.gif"));
        // Base of WEIGHT_ASCENDING and _DESCENDING.
        iconCache.put("WEIGHT", loadIcon("IconWeight.gif"));
        // Source of YES_FOCUS and YES_NOFOCUS.
        iconCache.put("YES", loadIcon("IconYes.gif"));
        // Status icons read from files without the Icon prefix. No composite or setter in this
        // class reads them.
        iconCache.put("STATUS_ERROR", loadIcon("StatusError.gif"));
        iconCache.put("STATUS_WARNING", loadIcon("StatusWarning.gif"));
        iconCache.put("STATUS_QUESTION", loadIcon("StatusQuestion.gif"));
        iconCache.put("STATUS_INFO", loadIcon("StatusInfo.gif"));
        // EXCLAMATION and INFO are plain file icons. No setter in this class reads them.
        iconCache.put("EXCLAMATION", loadIcon("IconExclamation.gif"));
        iconCache.put("INFO", loadIcon("IconInfo.gif"));
        // A welcome image cached like any icon. Its size comes from the file.
        iconCache.put("INTRO", loadIcon("Welcome.gif"));
        // A background image stored in the icon cache. Callers read it by this key.
        iconCache.put("PANEL_BACKGROUND", loadIcon("zenrano_thumbnail.gif"));

        // Header images for setLabelIcon, each under the plain element key with _LARGE appended,
        // so setLabelIcon can look up e.g. ROOT_LARGE for type 1.
        iconCache.put("ROOT_LARGE", loadIcon("IconHeaderRoot.png"));
        iconCache.put("CATEGORY_LARGE", loadIcon("IconHeaderCategory.png"));
        iconCache.put("COMPANY_LARGE", loadIcon("IconHeaderCompany.png"));
        iconCache.put("USERGROUP_LARGE", loadIcon("IconHeaderUserGroup.png"));
        iconCache.put("USER_LARGE", loadIcon("IconHeaderUser.png"));
        iconCache.put("SUT_LARGE", loadIcon("IconHeaderSut.png"));
        iconCache.put("AGENT_LARGE", loadIcon("IconHeaderAgent.png"));
        // ATTACHMENT_LARGE reads the document header file, matching setLabelIcon, which uses it
        // for type 30 with the element.document tooltip.
        iconCache.put("ATTACHMENT_LARGE", loadIcon("IconHeaderDocument.png"));
        // CLOSED_FOLDER_LARGE serves both folder kinds in setLabelIcon (types 3 and 29).
        iconCache.put("CLOSED_FOLDER_LARGE", loadIcon("IconHeaderFolder.png"));
        iconCache.put("REQUIREMENT_LARGE", loadIcon("IconHeaderRequirement.png"));
        iconCache.put("SPECIFICATION_LARGE", loadIcon("IconHeaderSpecification.png"));
        iconCache.put("PROJECT_LARGE", loadIcon("IconHeaderProject.png"));
        iconCache.put("TASK_LARGE", loadIcon("IconHeaderTask.png"));
        iconCache.put("SPRINT_LARGE", loadIcon("IconHeaderSprint.png"));
        iconCache.put("TEST_LARGE", loadIcon("IconHeaderTest.png"));
        iconCache.put("TESTCASE_LARGE", loadIcon("IconHeaderTestcase.png"));
        iconCache.put("DEFECT_LARGE", loadIcon("IconHeaderDefect.png"));
        iconCache.put("SCHEDULE_LARGE", loadIcon("IconHeaderSchedule.png"));
        iconCache.put("SQLREPORT_LARGE", loadIcon("IconHeaderSqlReport.png"));
        iconCache.put("CAMPAIGN_LARGE", loadIcon("IconHeaderCampaign.png"));
        iconCache.put("CAMPAIGNSESSION_LARGE", loadIcon("IconHeaderCampaignSession.png"));
        iconCache.put("EXPLORATORYSESSION_LARGE", loadIcon("IconHeaderExploratorySession.png"));
        // Marks the end of the file-based icons in the level-3 trace.
        CTraceUtils.trace(
            (short) 3,
            true,
            "[image Loader  ]  ",
            "completed getting simple image icon: "
            + CCalendarUtils.getCurrentTime());

        // Ends the timing window. The duration passed to millisTimeToDurationString is end minus
        // start in milliseconds, e.g. start 5000 and end 5420 give 420.
        long end = CCalendarUtils.getCurrentTimeMillis();
        // Reports the elapsed time for the simple icons only. Everything composed after this point
        // adds to startup time but not to this figure.
        CTraceUtils.trace(
            (short) 3,
            true,
            "[image Loader  ]  ",
            "loading time: "
            + CCalendarUtils.millisTimeToDurationString(end - start));

        // -- Images -------------------------------------------------------------
        // focus --------------------------------------------------------------
        iconCache.put("EDIT",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("_ACTION_EDIT"))));
        // compound -----------------------------------------------------------
        iconCache.put("COMPANY_SPECIAL",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("COMPANY"),
                    getBufferedImage("_SPECIAL"))));
        // Each derived entry copies its sources out of iconCache through getBufferedImage, which
        // makes a fresh image per call. The sources must therefore be stored before this point,
        // and a missing source silently becomes the UNKNOWN image. Here USERGROUP goes first and
        // _SPECIAL second to overlayCentered.
        iconCache.put("USERGROUP_SPECIAL",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("USERGROUP"),
                    getBufferedImage("_SPECIAL"))));
        // The tree uses USER_SPECIAL for any type 12 node with isSpecial set, ahead of the enabled
        // and LDAP checks.
        iconCache.put("USER_SPECIAL",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("USER"),
                    getBufferedImage("_SPECIAL"))));
        // Must come before REGISTERUSERLDAP_*, which reads USER_LDAP back out of the cache as its
        // own base image.
        iconCache.put("USER_LDAP",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("USER"),
                    getBufferedImage("_LDAP"))));
        // Built from USER_DISABLED and _LDAP_DISABLED. The tree shows it when isEnabled is false
        // and isLdap is true.
        iconCache.put("USER_DISABLED_LDAP",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("USER_DISABLED"),
                    getBufferedImage("_LDAP_DISABLED"))));
        // Combines ATTACHMENT with _LOCKED. The tree shows it for type 30 when isLocked is true.
        iconCache.put("ATTACHMENT_LOCKED",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("ATTACHMENT"),
                    getBufferedImage("_LOCKED"))));
        // Folder composites for special nodes. The tree chooses between them by the expanded flag
        // for types 3 and 29.
        iconCache.put("CLOSED_FOLDER_SPECIAL",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("CLOSED_FOLDER"),
                    getBufferedImage("_SPECIAL"))));
        iconCache.put("OPENED_FOLDER_SPECIAL",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("OPENED_FOLDER"),
                    getBufferedImage("_SPECIAL"))));
        // The five campaign-session status icons. The tree maps status 1 to INITIALIZED, 2 to
        // RUNNING, 3 to PAUSED, 4 to TERMINATED and 5 to ARMED.
        iconCache.put("CAMPAIGNSESSION_TERMINATED",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("CAMPAIGNSESSION"),
                    getBufferedImage("_TERMINATED"))));
        // Initialized session: CAMPAIGNSESSION base with the _INITIALIZED overlay, selected by
        // tree status 1.
        iconCache.put("CAMPAIGNSESSION_INITIALIZED",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("CAMPAIGNSESSION"),
                    getBufferedImage("_INITIALIZED"))));
        // Armed session, selected by tree status 5, the last code in that switch.
        iconCache.put("CAMPAIGNSESSION_ARMED",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("CAMPAIGNSESSION"),
                    getBufferedImage("_ARMED"))));
        // Running session, selected by tree status 2.
        iconCache.put("CAMPAIGNSESSION_RUNNING",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("CAMPAIGNSESSION"),
                    getBufferedImage("_RUNNING"))));
        // Paused session, selected by tree status 3. There is no matching exploratory key.
        iconCache.put("CAMPAIGNSESSION_PAUSED",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("CAMPAIGNSESSION"),
                    getBufferedImage("_PAUSED"))));
        // Exploratory-session status icons. The tree maps statuses 1, 2 and 4; statuses 3 and 5
        // show the plain EXPLORATORYSESSION image.
        iconCache.put("EXPLORATORYSESSION_INITIALIZED",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("EXPLORATORYSESSION"),
                    getBufferedImage("_INITIALIZED"))));
        // Running exploratory session, selected by tree status 2.
        iconCache.put("EXPLORATORYSESSION_RUNNING",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("EXPLORATORYSESSION"),
                    getBufferedImage("_RUNNING"))));
        // Terminated exploratory session, selected by tree status 4.
        iconCache.put("EXPLORATORYSESSION_TERMINATED",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("EXPLORATORYSESSION"),
                    getBufferedImage("_TERMINATED"))));
        // Folder images with a step parameter or check glyph overlaid. No setter in this class
        // reads these four keys.
        iconCache.put("CLOSED_STEPPARAMETERS",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("CLOSED_FOLDER"),
                    getBufferedImage("STEPPARAMETER"))));
        iconCache.put("OPENED_STEPPARAMETERS",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("OPENED_FOLDER"),
                    getBufferedImage("STEPPARAMETER"))));
        // Closed folder with the STEPCHECK glyph, built the same way as the parameter folders
        // above.
        iconCache.put("CLOSED_STEPCHECKS",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("CLOSED_FOLDER"),
                    getBufferedImage("STEPCHECK"))));
        iconCache.put("OPENED_STEPCHECKS",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("OPENED_FOLDER"),
                    getBufferedImage("STEPCHECK"))));
        // The focused renderings of the plain LOGICAL_* images. The plain keys remain unchanged
        // for the operator match keys and *NEW buttons.
        iconCache.put("LOGICALAND",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("LOGICAL_AND"))));
        // Focused NOT operator, from the plain LOGICAL_NOT image.
        iconCache.put("LOGICALNOT",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("LOGICAL_NOT"))));
        // Focused OR operator, from the plain LOGICAL_OR image.
        iconCache.put("LOGICALOR",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("LOGICAL_OR"))));
        // Reads the plain EXPRESSION image, then stores its focused rendering under the same key,
        // replacing the plain one. EXPRESSION_MATCH, EXPRESSION_NO_MATCH and EXPRESSIONNEW_* below
        // read the replaced image, so moving this put after them would change how they look.
        iconCache.put("EXPRESSION",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("EXPRESSION"))));
        // Same in-place replacement for RIGHT. RIGHT_MATCH, RIGHT_NO_MATCH and the tree's type 22
        // icon all read the focused version.
        iconCache.put("RIGHT",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("RIGHT"))));
        // Same in-place replacement for REPORT. The tree's type 23 icon and CREATEREPORT_* read
        // the focused version.
        iconCache.put("REPORT",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("REPORT"))));
        // Test attribute and property icons overlay their glyphs on TEST_RELATIVE. No setter in
        // this class reads these keys.
        iconCache.put("TESTATTRIBUTE",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("TEST_RELATIVE"),
                    getBufferedImage("_ATTRIBUTE"))));
        iconCache.put("TESTPROPERTY",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("TEST_RELATIVE"),
                    getBufferedImage("_PROPERTY"))));
        // The parameter counterpart for test cases: TESTCASE_RELATIVE with the _PARAM overlay.
        iconCache.put("TESTCASEPARAM",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("TESTCASE_RELATIVE"),
                    getBufferedImage("_PARAM"))));
        // The *_MATCH keys pass SUBMIT first and the element image second to concat. The search
        // setters build the key by appending _MATCH to a base name, e.g. type 1 with a match gives
        // ROOT_MATCH.
        iconCache.put("ROOT_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("ROOT"))));
        // Category with the SUBMIT prefix, selected for type 2 when a_match is true.
        iconCache.put("CATEGORY_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("CATEGORY"))));
        // Company match key, type 13 in the search and page setters.
        iconCache.put("COMPANY_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("COMPANY"))));
        // User group match key, type 33 in those setters.
        iconCache.put("USERGROUP_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("USERGROUP"))));
        // User match key, type 12. It uses the plain USER image, not the LDAP or special variants.
        iconCache.put("USER_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("USER"))));
        // SUT match key, type 11.
        iconCache.put("SUT_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("SUT"))));
        // Agent match key, type 24.
        iconCache.put("AGENT_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("AGENT"))));
        // Folder match key. Both type 3 and type 29 resolve to CLOSED_FOLDER_MATCH.
        iconCache.put("CLOSED_FOLDER_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("CLOSED_FOLDER"))));
        // The key omits CLOSED_ while the image comes from CLOSED_DASHBOARD_GROUP. The setters'
        // lookup of DASHBOARD_GROUP plus the suffix relies on this name.
        iconCache.put("DASHBOARD_GROUP_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("CLOSED_DASHBOARD_GROUP"))));
        // Dashboard item match key, type 32.
        iconCache.put("DASHBOARD_ITEM_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("DASHBOARD_ITEM"))));
        // Requirement match key, type 4, built from the plain REQUIREMENT image rather than a
        // status variant.
        iconCache.put("REQUIREMENT_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("REQUIREMENT"))));
        // Specification match key, type 5.
        iconCache.put("SPECIFICATION_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("SPECIFICATION"))));
        // Test match key. The setters look up TEST_RELATIVE plus the suffix for type 6.
        iconCache.put("TEST_RELATIVE_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("TEST_RELATIVE"))));
        // Test case match key, type 7.
        iconCache.put("TESTCASE_RELATIVE_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("TESTCASE_RELATIVE"))));
        // Campaign match key. The setters append the suffix to CLOSED_CAMPAIGN for type 8.
        iconCache.put("CLOSED_CAMPAIGN_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("CLOSED_CAMPAIGN"))));
        // Campaign-session match key, type 9, from the plain image without a status overlay.
        iconCache.put("CAMPAIGNSESSION_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("CAMPAIGNSESSION"))));
        // Exploratory-session match key, type 35.
        iconCache.put("EXPLORATORYSESSION_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("EXPLORATORYSESSION"))));
        // Defect match key, type 10.
        iconCache.put("DEFECT_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("DEFECT"))));
        // Schedule match key, type 25.
        iconCache.put("SCHEDULE_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("SCHEDULE"))));
        // Step match key, read by both search setters for type 16.
        iconCache.put("STEP_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("STEP"))));
        // Step parameter match key. The ConfigMenuItem setter shares it between types 17 and 18.
        iconCache.put("STEPPARAMETER_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("STEPPARAMETER"))));
        // Step check match key, shared between types 19 and 20.
        iconCache.put("STEPCHECK_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("STEPCHECK"))));
        // Reads EXPRESSION after it was replaced by its focused rendering, so the match icon
        // carries that rendering.
        iconCache.put("EXPRESSION_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("EXPRESSION"))));
        // Reads the focused RIGHT image for the same reason. No setter in this class appends a
        // suffix to RIGHT.
        iconCache.put("RIGHT_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("RIGHT"))));
        // Project match key, type 26.
        iconCache.put("PROJECT_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("PROJECT"))));
        // Task match key, type 27, from the plain TASK image regardless of enabled state.
        iconCache.put("TASK_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("TASK"))));
        // Sprint match key, type 28.
        iconCache.put("SPRINT_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("SPRINT"))));
        // Attachment match key, type 30.
        iconCache.put("ATTACHMENT_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("ATTACHMENT"))));
        // The *_NO_MATCH keys put EMPTY where the match keys put SUBMIT. A non-matching row keeps
        // the same left slot, filled with the blank image. Type 1 without a match gives
        // ROOT_NO_MATCH.
        iconCache.put("ROOT_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("ROOT"))));
        // Category no-match key, type 2 with a_match false.
        iconCache.put("CATEGORY_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("CATEGORY"))));
        // Company no-match key.
        iconCache.put("COMPANY_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("COMPANY"))));
        // User group no-match key.
        iconCache.put("USERGROUP_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("USERGROUP"))));
        // User no-match key.
        iconCache.put("USER_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("USER"))));
        // SUT no-match key.
        iconCache.put("SUT_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("SUT"))));
        // Agent no-match key.
        iconCache.put("AGENT_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("AGENT"))));
        // Folder no-match key, shared by types 3 and 29.
        iconCache.put("CLOSED_FOLDER_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("CLOSED_FOLDER"))));
        // Built from CLOSED_DASHBOARD_GROUP but stored without CLOSED_, like the match key.
        iconCache.put("DASHBOARD_GROUP_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("CLOSED_DASHBOARD_GROUP"))));
        // Dashboard item no-match key.
        iconCache.put("DASHBOARD_ITEM_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("DASHBOARD_ITEM"))));
        // Requirement no-match key.
        iconCache.put("REQUIREMENT_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("REQUIREMENT"))));
        // Specification no-match key.
        iconCache.put("SPECIFICATION_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("SPECIFICATION"))));
        // Test no-match key, under the TEST_RELATIVE base name.
        iconCache.put("TEST_RELATIVE_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("TEST_RELATIVE"))));
        // Test case no-match key.
        iconCache.put("TESTCASE_RELATIVE_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("TESTCASE_RELATIVE"))));
        // Campaign no-match key, under the CLOSED_CAMPAIGN base name.
        iconCache.put("CLOSED_CAMPAIGN_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("CLOSED_CAMPAIGN"))));
        // Campaign-session no-match key.
        iconCache.put("CAMPAIGNSESSION_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("CAMPAIGNSESSION"))));
        // Exploratory-session no-match key.
        iconCache.put("EXPLORATORYSESSION_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("EXPLORATORYSESSION"))));
        // Defect no-match key.
        iconCache.put("DEFECT_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("DEFECT"))));
        // Schedule no-match key.
        iconCache.put("SCHEDULE_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("SCHEDULE"))));
        // Step no-match key.
        iconCache.put("STEP_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("STEP"))));
        // Step parameter no-match key.
        iconCache.put("STEPPARAMETER_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("STEPPARAMETER"))));
        // Step check no-match key.
        iconCache.put("STEPCHECK_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("STEPCHECK"))));
        // Reads the focused EXPRESSION image, like EXPRESSION_MATCH.
        iconCache.put("EXPRESSION_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("EXPRESSION"))));
        // Reads the focused RIGHT image.
        iconCache.put("RIGHT_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("RIGHT"))));
        // Project no-match key.
        iconCache.put("PROJECT_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("PROJECT"))));
        // Task no-match key.
        iconCache.put("TASK_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("TASK"))));
        // Sprint no-match key.
        iconCache.put("SPRINT_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("SPRINT"))));
        // Attachment no-match key.
        iconCache.put("ATTACHMENT_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("ATTACHMENT"))));
        // Operator match keys. The ConfigMenuItem search setter picks AND, OR or NOT from the
        // model value 0, 1 or 2 under type 14, then appends the suffix. These read the plain
        // LOGICAL_* images.
        iconCache.put("BOOLEANOPERATOR_AND_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("LOGICAL_AND"))));
        // OR operator match key, model value 1.
        iconCache.put("BOOLEANOPERATOR_OR_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("LOGICAL_OR"))));
        // NOT operator match key, model value 2.
        iconCache.put("BOOLEANOPERATOR_NOT_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SUBMIT"),
                    getBufferedImage("LOGICAL_NOT"))));
        // Operator no-match keys, with EMPTY in place of SUBMIT.
        iconCache.put("BOOLEANOPERATOR_AND_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("LOGICAL_AND"))));
        // OR operator no-match key.
        iconCache.put("BOOLEANOPERATOR_OR_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("LOGICAL_OR"))));
        // NOT operator no-match key.
        iconCache.put("BOOLEANOPERATOR_NOT_NO_MATCH",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("EMPTY"),
                    getBufferedImage("LOGICAL_NOT"))));
        // The *_NB keys draw _NUMBER centered over an element image. No setter in this class reads
        // them, so callers use the keys directly.
        iconCache.put("USER_NB",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("USER"),
                    getBufferedImage("_NUMBER"))));
        // Sort variants redo the _NUMBER overlay, not reading USER_NB back, then pass the result
        // and _ASCENDING to concat. Changing USER_NB alone would therefore not change this key.
        iconCache.put("USER_NB_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USER"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        // Same nested build, with _DESCENDING as the last concat argument.
        iconCache.put("USER_NB_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USER"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        // SUT count icon: SUT base with _NUMBER overlaid.
        iconCache.put("SUT_NB",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("SUT"),
                    getBufferedImage("_NUMBER"))));
        // SUT count with ascending arrow, rebuilt from SUT and _NUMBER.
        iconCache.put("SUT_NB_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SUT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        // SUT count with descending arrow.
        iconCache.put("SUT_NB_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SUT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        // Agent count icon.
        iconCache.put("AGENT_NB",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("AGENT"),
                    getBufferedImage("_NUMBER"))));
        // Agent count with ascending arrow.
        iconCache.put("AGENT_NB_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("AGENT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        // Agent count with descending arrow.
        iconCache.put("AGENT_NB_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("AGENT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        // Requirement count icon.
        iconCache.put("REQUIREMENT_NB",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("REQUIREMENT"),
                    getBufferedImage("_NUMBER"))));
        // Requirement count with ascending arrow.
        iconCache.put("REQUIREMENT_NB_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REQUIREMENT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        // Requirement count with descending arrow.
        iconCache.put("REQUIREMENT_NB_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REQUIREMENT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        // Specification count icon.
        iconCache.put("SPECIFICATION_NB",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("SPECIFICATION"),
                    getBufferedImage("_NUMBER"))));
        // Specification count with ascending arrow.
        iconCache.put("SPECIFICATION_NB_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPECIFICATION"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        // Specification count with descending arrow.
        iconCache.put("SPECIFICATION_NB_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPECIFICATION"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        // Document count icon. It uses DOCUMENT, which loads the same file as ATTACHMENT.
        iconCache.put("DOCUMENT_NB",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("DOCUMENT"),
                    getBufferedImage("_NUMBER"))));
        // Document count with ascending arrow.
        iconCache.put("DOCUMENT_NB_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DOCUMENT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        // Document count with descending arrow.
        iconCache.put("DOCUMENT_NB_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DOCUMENT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        // Test count icon, over TEST_RELATIVE.
        iconCache.put("TEST_NB",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("TEST_RELATIVE"),
                    getBufferedImage("_NUMBER"))));
        // Test count with ascending arrow.
        iconCache.put("TEST_NB_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        // Test count with descending arrow.
        iconCache.put("TEST_NB_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        // Test-case count icon, over TESTCASE_RELATIVE.
        iconCache.put("TESTCASE_NB",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("TESTCASE_RELATIVE"),
                    getBufferedImage("_NUMBER"))));
        // Test-case count with ascending arrow.
        iconCache.put("TESTCASE_NB_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        // Test-case count with descending arrow.
        iconCache.put("TESTCASE_NB_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        // Campaign count icon. The key drops CLOSED_ while the image comes from CLOSED_CAMPAIGN.
        iconCache.put("CAMPAIGN_NB",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("CLOSED_CAMPAIGN"),
                    getBufferedImage("_NUMBER"))));
        // Campaign count with ascending arrow.
        iconCache.put("CAMPAIGN_NB_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_CAMPAIGN"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        // Campaign count with descending arrow.
        iconCache.put("CAMPAIGN_NB_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_CAMPAIGN"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        // Campaign-session count icon.
        iconCache.put("CAMPAIGNSESSION_NB",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("CAMPAIGNSESSION"),
                    getBufferedImage("_NUMBER"))));
        // Campaign-session count with ascending arrow.
        iconCache.put("CAMPAIGNSESSION_NB_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CAMPAIGNSESSION"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        // Campaign-session count with descending arrow.
        iconCache.put("CAMPAIGNSESSION_NB_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CAMPAIGNSESSION"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        // Exploratory-session count icon.
        iconCache.put("EXPLORATORYSESSION_NB",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("EXPLORATORYSESSION"),
                    getBufferedImage("_NUMBER"))));
        // Exploratory-session count with ascending arrow.
        iconCache.put("EXPLORATORYSESSION_NB_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("EXPLORATORYSESSION"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        // Exploratory-session count with descending arrow.
        iconCache.put("EXPLORATORYSESSION_NB_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("EXPLORATORYSESSION"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        // Defect count icon.
        iconCache.put("DEFECT_NB",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("DEFECT"),
                    getBufferedImage("_NUMBER"))));
        // Defect count with ascending arrow.
        iconCache.put("DEFECT_NB_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        // Defect count with descending arrow.
        iconCache.put("DEFECT_NB_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        // Schedule count icon.
        iconCache.put("SCHEDULE_NB",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("SCHEDULE"),
                    getBufferedImage("_NUMBER"))));
        // Schedule count with ascending arrow.
        iconCache.put("SCHEDULE_NB_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SCHEDULE"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        // Schedule count with descending arrow.
        iconCache.put("SCHEDULE_NB_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SCHEDULE"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        // Project count icon.
        iconCache.put("PROJECT_NB",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("PROJECT"),
                    getBufferedImage("_NUMBER"))));
        // Project count with ascending arrow.
        iconCache.put("PROJECT_NB_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("PROJECT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        // Project count with descending arrow.
        iconCache.put("PROJECT_NB_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("PROJECT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        // Task count icon.
        iconCache.put("TASK_NB",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("TASK"),
                    getBufferedImage("_NUMBER"))));
        // Task count with ascending arrow.
        iconCache.put("TASK_NB_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TASK"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        // Task count with descending arrow.
        iconCache.put("TASK_NB_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TASK"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        // Sprint count icon.
        iconCache.put("SPRINT_NB",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("SPRINT"),
                    getBufferedImage("_NUMBER"))));
        // Sprint count with ascending arrow.
        iconCache.put("SPRINT_NB_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPRINT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        // Sprint count with descending arrow.
        iconCache.put("SPRINT_NB_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPRINT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        iconCache.put("PRIORITY_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPRINT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        iconCache.put("PRIORITY_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPRINT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        // Plain sort keys have no _NUMBER overlay: the element image is the first concat argument
        // and the arrow the second. Here the base is SEVERITY, the blocking-severity file.
        iconCache.put("SEVERITY_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SEVERITY"),
                    getBufferedImage("_ASCENDING"))));
        // Severity with the descending arrow.
        iconCache.put("SEVERITY_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("SEVERITY"),
                    getBufferedImage("_DESCENDING"))));
        // Stores the priority sort icon: the PRIORITY image followed by _ASCENDING. Being the last
        // put for this key in the method, this is the value that lookups return.
        iconCache.put("PRIORITY_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("PRIORITY"),
                    getBufferedImage("_ASCENDING"))));
        // Likewise the last put for PRIORITY_DESCENDING, so lookups get the PRIORITY image with
        // _DESCENDING.
        iconCache.put("PRIORITY_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("PRIORITY"),
                    getBufferedImage("_DESCENDING"))));
        // Result sort keys: each result image is followed by an arrow, giving two keys per result
        // kind.
        iconCache.put("RESULTSUCCESS_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("RESULTSUCCESS"),
                    getBufferedImage("_ASCENDING"))));
        // Success result with descending arrow.
        iconCache.put("RESULTSUCCESS_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("RESULTSUCCESS"),
                    getBufferedImage("_DESCENDING"))));
        // Failure result with ascending arrow.
        iconCache.put("RESULTFAILURE_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("RESULTFAILURE"),
                    getBufferedImage("_ASCENDING"))));
        // Failure result with descending arrow.
        iconCache.put("RESULTFAILURE_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("RESULTFAILURE"),
                    getBufferedImage("_DESCENDING"))));
        // Unknown result with ascending arrow.
        iconCache.put("RESULTUNKNOWN_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("RESULTUNKNOWN"),
                    getBufferedImage("_ASCENDING"))));
        // Unknown result with descending arrow.
        iconCache.put("RESULTUNKNOWN_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("RESULTUNKNOWN"),
                    getBufferedImage("_DESCENDING"))));
        // Not-executed result with ascending arrow.
        iconCache.put("RESULTNOTEXECUTED_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("RESULTNOTEXECUTED"),
                    getBufferedImage("_ASCENDING"))));
        // Not-executed result with descending arrow.
        iconCache.put("RESULTNOTEXECUTED_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("RESULTNOTEXECUTED"),
                    getBufferedImage("_DESCENDING"))));
        // Relative result with ascending arrow.
        iconCache.put("RESULTRELATIVE_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("RESULTRELATIVE"),
                    getBufferedImage("_ASCENDING"))));
        // Relative result with descending arrow.
        iconCache.put("RESULTRELATIVE_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("RESULTRELATIVE"),
                    getBufferedImage("_DESCENDING"))));
        // Not-covered result with ascending arrow.
        iconCache.put("RESULTNOTCOVERED_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("RESULTNOTCOVERED"),
                    getBufferedImage("_ASCENDING"))));
        // Not-covered result with descending arrow.
        iconCache.put("RESULTNOTCOVERED_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("RESULTNOTCOVERED"),
                    getBufferedImage("_DESCENDING"))));
        // Weight with ascending arrow.
        iconCache.put("WEIGHT_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("WEIGHT"),
                    getBufferedImage("_ASCENDING"))));
        // Weight with descending arrow.
        iconCache.put("WEIGHT_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("WEIGHT"),
                    getBufferedImage("_DESCENDING"))));
        // Coverage with ascending arrow.
        iconCache.put("COVERAGE_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("COVERAGE"),
                    getBufferedImage("_ASCENDING"))));
        // Coverage with descending arrow.
        iconCache.put("COVERAGE_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("COVERAGE"),
                    getBufferedImage("_DESCENDING"))));
        // Remaining with ascending arrow.
        iconCache.put("REMAINING_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("REMAINING"),
                    getBufferedImage("_ASCENDING"))));
        // Remaining with descending arrow.
        iconCache.put("REMAINING_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("REMAINING"),
                    getBufferedImage("_DESCENDING"))));
        // Test case with ascending arrow, with no _NUMBER overlay, unlike TESTCASE_NB_ASCENDING.
        iconCache.put("TESTCASE_RELATIVE_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("TESTCASE_RELATIVE"),
                    getBufferedImage("_ASCENDING"))));
        // Test case with descending arrow.
        iconCache.put("TESTCASE_RELATIVE_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    getBufferedImage("TESTCASE_RELATIVE"),
                    getBufferedImage("_DESCENDING"))));
        // SQL report count icon, built after the sort keys but in the same way as the other *_NB
        // keys.
        iconCache.put("SQLREPORT_NB",
            new ImageIcon(
                CImageUtils.overlayCentered(
                    getBufferedImage("SQLREPORT"),
                    getBufferedImage("_NUMBER"))));
        // SQL report count with ascending arrow.
        iconCache.put("SQLREPORT_NB_ASCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SQLREPORT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_ASCENDING"))));
        // SQL report count with descending arrow.
        iconCache.put("SQLREPORT_NB_DESCENDING",
            new ImageIcon(
                CImageUtils.concat(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SQLREPORT"),
                        getBufferedImage("_NUMBER")),
                    getBufferedImage("_DESCENDING"))));
        // Composition happens inside-out: REFRESH is overlaid on _GLOBAL first, and the focus
        // rendering is applied to that composite, not to either source alone.
        iconCache.put("GLOBALREFRESH_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("_GLOBAL"),
                        getBufferedImage("REFRESH")))));
        // The no-focus rendering of the same GLOBAL/REFRESH composite, rebuilt from fresh copies.
        iconCache.put("GLOBALREFRESH_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("_GLOBAL"),
                        getBufferedImage("REFRESH")))));
        // Global collapse-all, focused: COLLAPSE_ALL over _GLOBAL, then buildFocus.
        iconCache.put("GLOBALCOLLAPSEALL_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("_GLOBAL"),
                        getBufferedImage("COLLAPSE_ALL")))));
        // Global collapse-all, not focused.
        iconCache.put("GLOBALCOLLAPSEALL_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("_GLOBAL"),
                        getBufferedImage("COLLAPSE_ALL")))));
        // Global expand-all, focused.
        iconCache.put("GLOBALEXPANDALL_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("_GLOBAL"),
                        getBufferedImage("EXPAND_ALL")))));
        // Global expand-all, not focused.
        iconCache.put("GLOBALEXPANDALL_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("_GLOBAL"),
                        getBufferedImage("EXPAND_ALL")))));
        // History buttons get three renderings of one image. The DISABLED key comes from
        // buildDisabled, and no overlay is involved.
        iconCache.put("GLOBALHISTORYPREVIOUS_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("HISTORY_PREVIOUS"))));
        // Previous-history button, not focused.
        iconCache.put("GLOBALHISTORYPREVIOUS_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("HISTORY_PREVIOUS"))));
        // Previous-history button, disabled.
        iconCache.put("GLOBALHISTORYPREVIOUS_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("HISTORY_PREVIOUS"))));
        // Next-history button, focused.
        iconCache.put("GLOBALHISTORYNEXT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("HISTORY_NEXT"))));
        // Next-history button, not focused.
        iconCache.put("GLOBALHISTORYNEXT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("HISTORY_NEXT"))));
        // Next-history button, disabled.
        iconCache.put("GLOBALHISTORYNEXT_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("HISTORY_NEXT"))));
        // History selector, focused.
        iconCache.put("GLOBALHISTORYSELECTOR_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("HISTORY_SELECTOR"))));
        // History selector, not focused.
        iconCache.put("GLOBALHISTORYSELECTOR_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("HISTORY_SELECTOR"))));
        // History selector, disabled.
        iconCache.put("GLOBALHISTORYSELECTOR_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("HISTORY_SELECTOR"))));
        // Local counterparts of the GLOBAL* buttons: the same images rendered without the _GLOBAL
        // base.
        iconCache.put("REFRESH_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("REFRESH"))));
        // Refresh, not focused.
        iconCache.put("REFRESH_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("REFRESH"))));
        // Collapse-all, focused. The key drops the underscore of COLLAPSE_ALL.
        iconCache.put("COLLAPSEALL_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("COLLAPSE_ALL"))));
        // Collapse-all, not focused.
        iconCache.put("COLLAPSEALL_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("COLLAPSE_ALL"))));
        // Expand-all, focused.
        iconCache.put("EXPANDALL_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("EXPAND_ALL"))));
        // Expand-all, not focused.
        iconCache.put("EXPANDALL_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("EXPAND_ALL"))));
        // Expand-to-test, focused.
        iconCache.put("EXPANDTOTEST_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("EXPAND_TO_TEST"))));
        // Expand-to-test, not focused.
        iconCache.put("EXPANDTOTEST_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("EXPAND_TO_TEST"))));
        // The select button is RED_FILTER with _ACTION_SELECT overlaid, then focus-rendered. It
        // does not read the SELECT key loaded from _select.gif.
        iconCache.put("SELECT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("RED_FILTER"),
                        getBufferedImage("_ACTION_SELECT")))));
        // Select button, not focused.
        iconCache.put("SELECT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("RED_FILTER"),
                        getBufferedImage("_ACTION_SELECT")))));
        // The filter button is BLUE_FILTER with _SEARCH overlaid. It is unrelated to the FILTER
        // key, which holds _search.gif alone.
        iconCache.put("FILTER_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("BLUE_FILTER"),
                        getBufferedImage("_SEARCH")))));
        // Filter button, not focused.
        iconCache.put("FILTER_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("BLUE_FILTER"),
                        getBufferedImage("_SEARCH")))));
        // Filter button, disabled.
        iconCache.put("FILTER_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    CImageUtils.overlayCentered(
                        getBufferedImage("BLUE_FILTER"),
                        getBufferedImage("_SEARCH")))));
        // Two-level overlay: _SEARCH goes over BLUE_FILTER, then _SETTINGS over that result, and
        // only then is the focus rendering applied.
        iconCache.put("FILTERSETTINGS_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        CImageUtils.overlayCentered(
                            getBufferedImage("BLUE_FILTER"),
                            getBufferedImage("_SEARCH")),
                        getBufferedImage("_SETTINGS")))));
        // Filter-settings button, not focused, with the same two-level overlay.
        iconCache.put("FILTERSETTINGS_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        CImageUtils.overlayCentered(
                            getBufferedImage("BLUE_FILTER"),
                            getBufferedImage("_SEARCH")),
                        getBufferedImage("_SETTINGS")))));
        // Filter-settings button, disabled.
        iconCache.put("FILTERSETTINGS_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    CImageUtils.overlayCentered(
                        CImageUtils.overlayCentered(
                            getBufferedImage("BLUE_FILTER"),
                            getBufferedImage("_SEARCH")),
                        getBufferedImage("_SETTINGS")))));
        // Inheritance button: INHERITANCE with the _SEARCH overlay, in three renderings.
        iconCache.put("INHERITANCE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("INHERITANCE"),
                        getBufferedImage("_SEARCH")))));
        // Inheritance button, not focused.
        iconCache.put("INHERITANCE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("INHERITANCE"),
                        getBufferedImage("_SEARCH")))));
        // Inheritance button, disabled.
        iconCache.put("INHERITANCE_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    CImageUtils.overlayCentered(
                        getBufferedImage("INHERITANCE"),
                        getBufferedImage("_SEARCH")))));
        // Same two-level overlay as FILTERSETTINGS, with INHERITANCE as the base image.
        iconCache.put("INHERITANCESETTINGS_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        CImageUtils.overlayCentered(
                            getBufferedImage("INHERITANCE"),
                            getBufferedImage("_SEARCH")),
                        getBufferedImage("_SETTINGS")))));
        // Inheritance-settings button, not focused.
        iconCache.put("INHERITANCESETTINGS_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        CImageUtils.overlayCentered(
                            getBufferedImage("INHERITANCE"),
                            getBufferedImage("_SEARCH")),
                        getBufferedImage("_SETTINGS")))));
        // Inheritance-settings button, disabled.
        iconCache.put("INHERITANCESETTINGS_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    CImageUtils.overlayCentered(
                        CImageUtils.overlayCentered(
                            getBufferedImage("INHERITANCE"),
                            getBufferedImage("_SEARCH")),
                        getBufferedImage("_SETTINGS")))));
        // DEFECT with _ACTION_CREATE. The same sources as CREATEDEFECT_*, but this family adds a
        // disabled rendering.
        iconCache.put("CREATEBUGS_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create-bugs button, not focused.
        iconCache.put("CREATEBUGS_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create-bugs button, disabled.
        iconCache.put("CREATEBUGS_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // DEFECT with _ACTION_ASSOCIATE, like ASSOCIATEDEFECT_*, plus a disabled state.
        iconCache.put("LINKTOBUGS_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_ACTION_ASSOCIATE")))));
        // Link-to-bugs button, not focused.
        iconCache.put("LINKTOBUGS_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_ACTION_ASSOCIATE")))));
        // Link-to-bugs button, disabled.
        iconCache.put("LINKTOBUGS_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_ACTION_ASSOCIATE")))));
        // Big-icon variants render the 24x24 GIF directly, with no overlay.
        iconCache.put("CREATEBUGSBIGICON_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("CREATEBUGS_24x24"))));
        // Big create-bugs icon, not focused.
        iconCache.put("CREATEBUGSBIGICON_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("CREATEBUGS_24x24"))));
        // Big create-bugs icon, disabled.
        iconCache.put("CREATEBUGSBIGICON_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("CREATEBUGS_24x24"))));
        // Big link-to-bugs icon, focused.
        iconCache.put("LINKTOBUGSBIGICON_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("LINKTOBUGS_24x24"))));
        // Big link-to-bugs icon, not focused.
        iconCache.put("LINKTOBUGSBIGICON_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("LINKTOBUGS_24x24"))));
        // Big link-to-bugs icon, disabled.
        iconCache.put("LINKTOBUGSBIGICON_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("LINKTOBUGS_24x24"))));
        // Full dependency graph, focused. The small file is used; the _LARGE one feeds
        // REORDERBYDEPENDENCY.
        iconCache.put("DEPENDGRAPHFULL_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("DEPEND_GRAPH_FULL"))));
        // Full dependency graph, not focused.
        iconCache.put("DEPENDGRAPHFULL_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("DEPEND_GRAPH_FULL"))));
        // KALISTICK with the create glyph, in three renderings.
        iconCache.put("CREATEKALISTICKCAMPAIGN_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("KALISTICK"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Kalistick campaign button, not focused.
        iconCache.put("CREATEKALISTICKCAMPAIGN_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("KALISTICK"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Kalistick campaign button, disabled.
        iconCache.put("CREATEKALISTICKCAMPAIGN_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    CImageUtils.overlayCentered(
                        getBufferedImage("KALISTICK"),
                        getBufferedImage("_ACTION_CREATE")))));
        // SQL report buttons overlay the create, delete and move glyphs on SQLREPORT. No disabled
        // state is built for them.
        iconCache.put("CREATESQLREPORT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SQLREPORT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create SQL report, not focused.
        iconCache.put("CREATESQLREPORT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SQLREPORT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete SQL report, not focused. From here the NOFOCUS key is put before FOCUS; put order
        // within a pair has no effect.
        iconCache.put("DELETESQLREPORT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SQLREPORT"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete SQL report, focused.
        iconCache.put("DELETESQLREPORT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SQLREPORT"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Move SQL report, not focused.
        iconCache.put("MOVESQLREPORT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SQLREPORT"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Move SQL report, focused.
        iconCache.put("MOVESQLREPORT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SQLREPORT"),
                        getBufferedImage("_ACTION_MOVE")))));
        // _TYPE_EXCEL is the base and _ACTION_EXPORT the overlay, in three renderings.
        iconCache.put("EXPORTEXCEL_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("_TYPE_EXCEL"),
                        getBufferedImage("_ACTION_EXPORT")))));
        // Excel export, focused.
        iconCache.put("EXPORTEXCEL_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("_TYPE_EXCEL"),
                        getBufferedImage("_ACTION_EXPORT")))));
        // Excel export, disabled.
        iconCache.put("EXPORTEXCEL_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    CImageUtils.overlayCentered(
                        getBufferedImage("_TYPE_EXCEL"),
                        getBufferedImage("_ACTION_EXPORT")))));
        // Plain toolbar commands: each source image gets a no-focus and a focus rendering only.
        // Any *_DISABLED lookup for these falls back to UNKNOWN.
        iconCache.put("NEW_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("NEW"))));
        // New, focused.
        iconCache.put("NEW_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("NEW"))));
        // Open, not focused.
        iconCache.put("OPEN_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("OPEN"))));
        // Open, focused.
        iconCache.put("OPEN_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("OPEN"))));
        // Save, not focused.
        iconCache.put("SAVE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("SAVE"))));
        // Save, focused.
        iconCache.put("SAVE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("SAVE"))));
        // Save-as, not focused.
        iconCache.put("SAVEAS_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("SAVEAS"))));
        // Save-as, focused.
        iconCache.put("SAVEAS_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("SAVEAS"))));
        // Rename, not focused.
        iconCache.put("RENAME_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("RENAME"))));
        // Rename, focused.
        iconCache.put("RENAME_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("RENAME"))));
        // Delete, not focused, from the plain DELETE file.
        iconCache.put("DELETE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("DELETE"))));
        // Delete, focused.
        iconCache.put("DELETE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("DELETE"))));
        // Import, not focused.
        iconCache.put("IMPORT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("IMPORT"))));
        // Import, focused.
        iconCache.put("IMPORT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("IMPORT"))));
        // Export, not focused.
        iconCache.put("EXPORT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("EXPORT"))));
        // Export, focused.
        iconCache.put("EXPORT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("EXPORT"))));
        // Cut, not focused.
        iconCache.put("CUT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("CUT"))));
        // Cut, focused.
        iconCache.put("CUT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("CUT"))));
        // Copy, not focused, from COPY rather than the _ACTION_COPY glyph.
        iconCache.put("COPY_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("COPY"))));
        // Copy, focused.
        iconCache.put("COPY_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("COPY"))));
        // Paste, not focused.
        iconCache.put("PASTE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("PASTE"))));
        // Paste, focused.
        iconCache.put("PASTE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("PASTE"))));
        // View source, not focused.
        iconCache.put("VIEWSOURCE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("VIEW_SOURCE"))));
        // View source, focused.
        iconCache.put("VIEWSOURCE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("VIEW_SOURCE"))));
        // Text formatting buttons follow: bold, italic, underline, each as a no-focus and a focus
        // pair.
        iconCache.put("BOLD_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("BOLD"))));
        // Bold, focused.
        iconCache.put("BOLD_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("BOLD"))));
        // Italic, not focused.
        iconCache.put("ITALIC_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("ITALIC"))));
        // Italic, focused.
        iconCache.put("ITALIC_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("ITALIC"))));
        // Underline, not focused.
        iconCache.put("UNDERLINE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("UNDERLINE"))));
        // Underline, focused.
        iconCache.put("UNDERLINE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("UNDERLINE"))));
        // Presentation, not focused.
        iconCache.put("PRESENTATION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("PRESENTATION"))));
        // Presentation, focused.
        iconCache.put("PRESENTATION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("PRESENTATION"))));
        // URL, not focused.
        iconCache.put("URL_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("URL"))));
        // URL, focused.
        iconCache.put("URL_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("URL"))));
        // Image, not focused.
        iconCache.put("IMAGE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("IMAGE"))));
        // Image, focused.
        iconCache.put("IMAGE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("IMAGE"))));
        // To-be-defined, not focused.
        iconCache.put("TOBEDEFINED_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("TOBEDEFINED"))));
        // To-be-defined, focused.
        iconCache.put("TOBEDEFINED_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("TOBEDEFINED"))));
        // Abbreviation, not focused.
        iconCache.put("ABBREVIATION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("ABBREVIATION"))));
        // Abbreviation, focused.
        iconCache.put("ABBREVIATION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("ABBREVIATION"))));
        // Alignment buttons: four source images, each with a no-focus and a focus rendering.
        iconCache.put("ALIGNLEFT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("ALIGN_LEFT"))));
        // Align left, focused.
        iconCache.put("ALIGNLEFT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("ALIGN_LEFT"))));
        // Align center, not focused.
        iconCache.put("ALIGNCENTER_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("ALIGN_CENTER"))));
        // Align center, focused.
        iconCache.put("ALIGNCENTER_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("ALIGN_CENTER"))));
        // Align right, not focused.
        iconCache.put("ALIGNRIGHT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("ALIGN_RIGHT"))));
        // Align right, focused.
        iconCache.put("ALIGNRIGHT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("ALIGN_RIGHT"))));
        // Justify, not focused.
        iconCache.put("ALIGNJUSTIFIED_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("ALIGN_JUSTIFIED"))));
        // Justify, focused.
        iconCache.put("ALIGNJUSTIFIED_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("ALIGN_JUSTIFIED"))));
        // Unordered list, not focused.
        iconCache.put("LISTUNORDERED_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("LIST_UNORDERED"))));
        // Unordered list, focused.
        iconCache.put("LISTUNORDERED_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("LIST_UNORDERED"))));
        // Ordered list, not focused.
        iconCache.put("LISTORDERED_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("LIST_ORDERED"))));
        // Ordered list, focused.
        iconCache.put("LISTORDERED_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("LIST_ORDERED"))));
        // Table editing buttons, two renderings each, keys without underscores.
        iconCache.put("TABLEINSERT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("TABLE_INSERT"))));
        // Insert table, focused.
        iconCache.put("TABLEINSERT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("TABLE_INSERT"))));
        // Insert row, not focused.
        iconCache.put("TABLEINSERTROW_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("TABLE_INSERT_ROW"))));
        // Insert row, focused.
        iconCache.put("TABLEINSERTROW_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("TABLE_INSERT_ROW"))));
        // Insert column, not focused.
        iconCache.put("TABLEINSERTCOLUMN_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("TABLE_INSERT_COLUMN"))));
        // Insert column, focused.
        iconCache.put("TABLEINSERTCOLUMN_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("TABLE_INSERT_COLUMN"))));
        // Delete row, not focused.
        iconCache.put("TABLEDELETEROW_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("TABLE_DELETE_ROW"))));
        // Delete row, focused.
        iconCache.put("TABLEDELETEROW_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("TABLE_DELETE_ROW"))));
        // Delete column, not focused.
        iconCache.put("TABLEDELETECOLUMN_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("TABLE_DELETE_COLUMN"))));
        // Delete column, focused.
        iconCache.put("TABLEDELETECOLUMN_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("TABLE_DELETE_COLUMN"))));
        // New-operator buttons overlay _ACTION_CREATE on the plain LOGICAL_* images, which were
        // left unchanged when LOGICALAND and its siblings were built.
        iconCache.put("LOGICALANDNEW_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("LOGICAL_AND"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New AND operator, not focused.
        iconCache.put("LOGICALANDNEW_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("LOGICAL_AND"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New AND operator, disabled.
        iconCache.put("LOGICALANDNEW_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    CImageUtils.overlayCentered(
                        getBufferedImage("LOGICAL_AND"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New NOT operator, focused.
        iconCache.put("LOGICALNOTNEW_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("LOGICAL_NOT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New NOT operator, not focused.
        iconCache.put("LOGICALNOTNEW_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("LOGICAL_NOT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New NOT operator, disabled.
        iconCache.put("LOGICALNOTNEW_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    CImageUtils.overlayCentered(
                        getBufferedImage("LOGICAL_NOT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New OR operator, focused.
        iconCache.put("LOGICALORNEW_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("LOGICAL_OR"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New OR operator, not focused.
        iconCache.put("LOGICALORNEW_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("LOGICAL_OR"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New OR operator, disabled.
        iconCache.put("LOGICALORNEW_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    CImageUtils.overlayCentered(
                        getBufferedImage("LOGICAL_OR"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Built on EXPRESSION after its in-place replacement, so the create glyph lands on the
        // focused expression image.
        iconCache.put("EXPRESSIONNEW_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("EXPRESSION"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New expression, not focused.
        iconCache.put("EXPRESSIONNEW_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("EXPRESSION"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New expression, disabled.
        iconCache.put("EXPRESSIONNEW_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    CImageUtils.overlayCentered(
                        getBufferedImage("EXPRESSION"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New step: STEP with the create glyph, in three renderings.
        iconCache.put("STEPNEW_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("STEP"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New step, not focused.
        iconCache.put("STEPNEW_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("STEP"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New step, disabled.
        iconCache.put("STEPNEW_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    CImageUtils.overlayCentered(
                        getBufferedImage("STEP"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Step move buttons are built from the same MOVE_UP and MOVE_DOWN images as MOVEUP_* and
        // MOVEDOWN_*. Each put creates its own ImageIcon.
        iconCache.put("STEPMOVEUP_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("MOVE_UP"))));
        // Step move-up, not focused.
        iconCache.put("STEPMOVEUP_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("MOVE_UP"))));
        // Step move-up, disabled.
        iconCache.put("STEPMOVEUP_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("MOVE_UP"))));
        // Step move-down, focused.
        iconCache.put("STEPMOVEDOWN_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("MOVE_DOWN"))));
        // Step move-down, not focused.
        iconCache.put("STEPMOVEDOWN_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("MOVE_DOWN"))));
        // Step move-down, disabled.
        iconCache.put("STEPMOVEDOWN_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("MOVE_DOWN"))));
        // Step delete comes from NODE_DELETE, the same source as the NODEDELETE_* keys below.
        iconCache.put("STEPDELETE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("NODE_DELETE"))));
        // Step delete, not focused.
        iconCache.put("STEPDELETE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("NODE_DELETE"))));
        // Step delete, disabled.
        iconCache.put("STEPDELETE_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("NODE_DELETE"))));
        // Insert-before comes from the INSERT_BEFORE key, not _INSERT_BEFORE.
        iconCache.put("STEPINSERTBEFORE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("INSERT_BEFORE"))));
        // Insert-before, not focused.
        iconCache.put("STEPINSERTBEFORE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("INSERT_BEFORE"))));
        // Insert-before, disabled.
        iconCache.put("STEPINSERTBEFORE_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("INSERT_BEFORE"))));
        // Insert-after, focused.
        iconCache.put("STEPINSERTAFTER_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("INSERT_AFTER"))));
        // Insert-after, not focused.
        iconCache.put("STEPINSERTAFTER_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("INSERT_AFTER"))));
        // Insert-after, disabled.
        iconCache.put("STEPINSERTAFTER_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("INSERT_AFTER"))));
        // New parameter: STEPPARAMETER with the create glyph.
        iconCache.put("PARAMETERNEW_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("STEPPARAMETER"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New parameter, not focused.
        iconCache.put("PARAMETERNEW_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("STEPPARAMETER"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New parameter, disabled.
        iconCache.put("PARAMETERNEW_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    CImageUtils.overlayCentered(
                        getBufferedImage("STEPPARAMETER"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New check: STEPCHECK with the create glyph.
        iconCache.put("CHECKNEW_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("STEPCHECK"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New check, not focused.
        iconCache.put("CHECKNEW_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("STEPCHECK"),
                        getBufferedImage("_ACTION_CREATE")))));
        // New check, disabled.
        iconCache.put("CHECKNEW_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    CImageUtils.overlayCentered(
                        getBufferedImage("STEPCHECK"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Node edit in three renderings from NODE_EDIT.
        iconCache.put("NODEEDIT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("NODE_EDIT"))));
        // Node edit, not focused.
        iconCache.put("NODEEDIT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("NODE_EDIT"))));
        // Node edit, disabled.
        iconCache.put("NODEEDIT_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("NODE_EDIT"))));
        // Node delete, focused, from the same image as STEPDELETE_FOCUS.
        iconCache.put("NODEDELETE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("NODE_DELETE"))));
        // Node delete, not focused.
        iconCache.put("NODEDELETE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("NODE_DELETE"))));
        // Node delete, disabled.
        iconCache.put("NODEDELETE_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("NODE_DELETE"))));
        // Test-plan import reuses the IMPORT image and adds a disabled rendering that IMPORT_*
        // lacks.
        iconCache.put("TESTPLANIMPORT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("IMPORT"))));
        // Test-plan import, focused.
        iconCache.put("TESTPLANIMPORT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("IMPORT"))));
        // Test-plan import, disabled.
        iconCache.put("TESTPLANIMPORT_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("IMPORT"))));
        // Test-plan export, from EXPORT, in three renderings.
        iconCache.put("TESTPLANEXPORT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("EXPORT"))));
        // Test-plan export, focused.
        iconCache.put("TESTPLANEXPORT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("EXPORT"))));
        // Test-plan export, disabled.
        iconCache.put("TESTPLANEXPORT_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("EXPORT"))));
        // Generic move buttons, three renderings each. These keys have no STEP prefix.
        iconCache.put("MOVETOBEGIN_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("MOVE_TO_BEGIN"))));
        // Move to beginning, not focused.
        iconCache.put("MOVETOBEGIN_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("MOVE_TO_BEGIN"))));
        // Move to beginning, disabled.
        iconCache.put("MOVETOBEGIN_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("MOVE_TO_BEGIN"))));
        // Move up, focused.
        iconCache.put("MOVEUP_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("MOVE_UP"))));
        // Move up, not focused.
        iconCache.put("MOVEUP_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("MOVE_UP"))));
        // Move up, disabled.
        iconCache.put("MOVEUP_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("MOVE_UP"))));
        // Move down, focused.
        iconCache.put("MOVEDOWN_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("MOVE_DOWN"))));
        // Move down, not focused.
        iconCache.put("MOVEDOWN_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("MOVE_DOWN"))));
        // Move down, disabled.
        iconCache.put("MOVEDOWN_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("MOVE_DOWN"))));
        // Move to end, focused.
        iconCache.put("MOVETOEND_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("MOVE_TO_END"))));
        // Move to end, not focused.
        iconCache.put("MOVETOEND_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("MOVE_TO_END"))));
        // Move to end, disabled.
        iconCache.put("MOVETOEND_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("MOVE_TO_END"))));
        // Start, focused.
        iconCache.put("START_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("START"))));
        // Start, not focused.
        iconCache.put("START_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("START"))));
        // Start, disabled.
        iconCache.put("START_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("START"))));
        // Stop, focused.
        iconCache.put("STOP_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("STOP"))));
        // Stop, not focused.
        iconCache.put("STOP_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("STOP"))));
        // Stop, disabled.
        iconCache.put("STOP_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("STOP"))));
        // Pause, focused, from PAUSE rather than the _PAUSED overlay.
        iconCache.put("PAUSE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("PAUSE"))));
        // Pause, not focused.
        iconCache.put("PAUSE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("PAUSE"))));
        // Pause, disabled.
        iconCache.put("PAUSE_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("PAUSE"))));
        // Details, focused.
        iconCache.put("DETAILS_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("DETAILS"))));
        // Details, not focused.
        iconCache.put("DETAILS_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("DETAILS"))));
        // Details, disabled.
        iconCache.put("DETAILS_DISABLED",
            new ImageIcon(
                CImageUtils.buildDisabled(
                    getBufferedImage("DETAILS"))));
        // Preview, not focused.
        iconCache.put("PREVIEW_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("PREVIEW"))));
        // Preview, focused.
        iconCache.put("PREVIEW_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("PREVIEW"))));
        // HTML edit, not focused. The key keeps the underscore of EDIT_HTML.
        iconCache.put("EDIT_HTML_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("EDIT_HTML"))));
        // HTML edit, focused.
        iconCache.put("EDIT_HTML_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("EDIT_HTML"))));
        // Help, not focused.
        iconCache.put("HELP_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("HELP"))));
        // Help, focused.
        iconCache.put("HELP_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("HELP"))));
        // Big help icon, not focused, from HELP_24x24.
        iconCache.put("HELPBIGICON_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("HELP_24x24"))));
        // Big help icon, focused.
        iconCache.put("HELPBIGICON_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("HELP_24x24"))));
        // Cancel, not focused.
        iconCache.put("CANCEL_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("CANCEL"))));
        // Cancel, focused.
        iconCache.put("CANCEL_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("CANCEL"))));
        // Submit, not focused. The plain SUBMIT image is also the left slot of the match keys.
        iconCache.put("SUBMIT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("SUBMIT"))));
        // Submit, focused.
        iconCache.put("SUBMIT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("SUBMIT"))));
        // Yes, not focused.
        iconCache.put("YES_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("YES"))));
        // Yes, focused.
        iconCache.put("YES_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("YES"))));
        // No, not focused.
        iconCache.put("NO_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("NO"))));
        // No, focused.
        iconCache.put("NO_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("NO"))));
        // Hide, not focused.
        iconCache.put("HIDE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("HIDE"))));
        // Hide, focused.
        iconCache.put("HIDE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("HIDE"))));
        // Donate, not focused.
        iconCache.put("DONATE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("DONATE"))));
        // Donate, focused.
        iconCache.put("DONATE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("DONATE"))));
        // Buy-a-book, not focused.
        iconCache.put("BUYABOOK_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("BUY_A_BOOK"))));
        // Buy-a-book, focused.
        iconCache.put("BUYABOOK_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("BUY_A_BOOK"))));
        // Exit, not focused.
        iconCache.put("EXIT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("EXIT"))));
        // Exit, focused.
        iconCache.put("EXIT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("EXIT"))));
        // Send e-mail, not focused.
        iconCache.put("SENDEMAIL_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("SENDEMAIL"))));
        // Send e-mail, focused.
        iconCache.put("SENDEMAIL_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("SENDEMAIL"))));
        // Reorder by priority: _REORDER over BY_PRIORITY.
        iconCache.put("REORDERBYPRIORITY_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("BY_PRIORITY"),
                        getBufferedImage("_REORDER")))));
        // Reorder by priority, focused.
        iconCache.put("REORDERBYPRIORITY_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("BY_PRIORITY"),
                        getBufferedImage("_REORDER")))));
        // Reorder by dependency uses DEPEND_GRAPH_FULL_LARGE as its base, not the small graph
        // image.
        iconCache.put("REORDERBYDEPENDENCY_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEPEND_GRAPH_FULL_LARGE"),
                        getBufferedImage("_REORDER")))));
        // Reorder by dependency, focused.
        iconCache.put("REORDERBYDEPENDENCY_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEPEND_GRAPH_FULL_LARGE"),
                        getBufferedImage("_REORDER")))));
        // Next calendar, not focused.
        iconCache.put("NEXTCALENDAR_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("NEXT_CALENDAR"))));
        // Next calendar, focused.
        iconCache.put("NEXTCALENDAR_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("NEXT_CALENDAR"))));
        // Previous calendar, not focused.
        iconCache.put("PREVIOUSCALENDAR_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("PREVIOUS_CALENDAR"))));
        // Previous calendar, focused.
        iconCache.put("PREVIOUSCALENDAR_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("PREVIOUS_CALENDAR"))));
        // Month, not focused.
        iconCache.put("MONTH_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("MONTH"))));
        // Month, focused.
        iconCache.put("MONTH_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("MONTH"))));
        // Half year, not focused.
        iconCache.put("HALFYEAR_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("HALF_YEAR"))));
        // Half year, focused.
        iconCache.put("HALFYEAR_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("HALF_YEAR"))));
        // Element action buttons: the element image comes first and the action glyph second in
        // overlayCentered, then a focus or no-focus rendering. These pairs have no disabled key.
        iconCache.put("CREATECATEGORY_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CATEGORY"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create category, focused.
        iconCache.put("CREATECATEGORY_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CATEGORY"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete category, not focused.
        iconCache.put("DELETECATEGORY_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CATEGORY"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete category, focused.
        iconCache.put("DELETECATEGORY_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CATEGORY"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Create company, not focused.
        iconCache.put("CREATECOMPANY_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("COMPANY"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create company, focused.
        iconCache.put("CREATECOMPANY_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("COMPANY"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete company, not focused.
        iconCache.put("DELETECOMPANY_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("COMPANY"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete company, focused.
        iconCache.put("DELETECOMPANY_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("COMPANY"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Create requirement, not focused.
        iconCache.put("CREATEREQUIREMENT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REQUIREMENT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create requirement, focused.
        iconCache.put("CREATEREQUIREMENT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REQUIREMENT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete requirement, not focused.
        iconCache.put("DELETEREQUIREMENT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REQUIREMENT"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete requirement, focused.
        iconCache.put("DELETEREQUIREMENT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REQUIREMENT"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Move requirement, not focused.
        iconCache.put("MOVEREQUIREMENT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REQUIREMENT"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Move requirement, focused.
        iconCache.put("MOVEREQUIREMENT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REQUIREMENT"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Copy requirement, not focused.
        iconCache.put("COPYREQUIREMENT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REQUIREMENT"),
                        getBufferedImage("_ACTION_COPY")))));
        // Copy requirement, focused.
        iconCache.put("COPYREQUIREMENT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REQUIREMENT"),
                        getBufferedImage("_ACTION_COPY")))));
        // Associate requirement, not focused.
        iconCache.put("ASSOCIATEREQUIREMENT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REQUIREMENT"),
                        getBufferedImage("_ACTION_ASSOCIATE")))));
        // Associate requirement, focused.
        iconCache.put("ASSOCIATEREQUIREMENT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REQUIREMENT"),
                        getBufferedImage("_ACTION_ASSOCIATE")))));
        // Search buttons overlay the _SEARCH glyph on the element image.
        iconCache.put("SEARCHREQUIREMENT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REQUIREMENT"),
                        getBufferedImage("_SEARCH")))));
        // Search requirement, not focused.
        iconCache.put("SEARCHREQUIREMENT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REQUIREMENT"),
                        getBufferedImage("_SEARCH")))));
        // Create specification, not focused.
        iconCache.put("CREATESPECIFICATION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPECIFICATION"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create specification, focused.
        iconCache.put("CREATESPECIFICATION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPECIFICATION"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete specification, not focused.
        iconCache.put("DELETESPECIFICATION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPECIFICATION"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete specification, focused.
        iconCache.put("DELETESPECIFICATION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPECIFICATION"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Move specification, not focused.
        iconCache.put("MOVESPECIFICATION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPECIFICATION"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Move specification, focused.
        iconCache.put("MOVESPECIFICATION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPECIFICATION"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Copy specification, not focused.
        iconCache.put("COPYSPECIFICATION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPECIFICATION"),
                        getBufferedImage("_ACTION_COPY")))));
        // Copy specification, focused.
        iconCache.put("COPYSPECIFICATION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPECIFICATION"),
                        getBufferedImage("_ACTION_COPY")))));
        // Associate specification, not focused.
        iconCache.put("ASSOCIATESPECIFICATION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPECIFICATION"),
                        getBufferedImage("_ACTION_ASSOCIATE")))));
        // Associate specification, focused.
        iconCache.put("ASSOCIATESPECIFICATION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPECIFICATION"),
                        getBufferedImage("_ACTION_ASSOCIATE")))));
        // Search specification, focused.
        iconCache.put("SEARCHSPECIFICATION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPECIFICATION"),
                        getBufferedImage("_SEARCH")))));
        // Search specification, not focused.
        iconCache.put("SEARCHSPECIFICATION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPECIFICATION"),
                        getBufferedImage("_SEARCH")))));
        // Create project, not focused.
        iconCache.put("CREATEPROJECT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("PROJECT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create project, focused.
        iconCache.put("CREATEPROJECT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("PROJECT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete project, not focused.
        iconCache.put("DELETEPROJECT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("PROJECT"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete project, focused.
        iconCache.put("DELETEPROJECT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("PROJECT"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Move project, not focused.
        iconCache.put("MOVEPROJECT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("PROJECT"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Move project, focused.
        iconCache.put("MOVEPROJECT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("PROJECT"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Create task, not focused. Built on the enabled TASK image.
        iconCache.put("CREATETASK_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TASK"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create task, focused.
        iconCache.put("CREATETASK_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TASK"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete task, not focused.
        iconCache.put("DELETETASK_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TASK"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete task, focused.
        iconCache.put("DELETETASK_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TASK"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Move task, not focused.
        iconCache.put("MOVETASK_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TASK"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Move task, focused.
        iconCache.put("MOVETASK_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TASK"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Search task, focused.
        iconCache.put("SEARCHTASK_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TASK"),
                        getBufferedImage("_SEARCH")))));
        // Search task, not focused.
        iconCache.put("SEARCHTASK_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TASK"),
                        getBufferedImage("_SEARCH")))));
        // Create sprint, not focused. SPRINT holds the new-sprint file.
        iconCache.put("CREATESPRINT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPRINT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create sprint, focused.
        iconCache.put("CREATESPRINT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPRINT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete sprint, not focused.
        iconCache.put("DELETESPRINT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPRINT"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete sprint, focused.
        iconCache.put("DELETESPRINT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPRINT"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Folder buttons use the closed-folder image as their base.
        iconCache.put("CREATEFOLDER_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_FOLDER"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create folder, focused.
        iconCache.put("CREATEFOLDER_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_FOLDER"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete folder, not focused.
        iconCache.put("DELETEFOLDER_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_FOLDER"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete folder, focused.
        iconCache.put("DELETEFOLDER_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_FOLDER"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Move folder, not focused.
        iconCache.put("MOVEFOLDER_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_FOLDER"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Move folder, focused.
        iconCache.put("MOVEFOLDER_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_FOLDER"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Copy folder, not focused.
        iconCache.put("COPYFOLDER_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_FOLDER"),
                        getBufferedImage("_ACTION_COPY")))));
        // Copy folder, focused.
        iconCache.put("COPYFOLDER_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_FOLDER"),
                        getBufferedImage("_ACTION_COPY")))));
        // Empty-folder buttons overlay the _EMPTY glyph, not the EMPTY image.
        iconCache.put("EMPTYFOLDER_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_FOLDER"),
                        getBufferedImage("_EMPTY")))));
        // Empty folder, focused.
        iconCache.put("EMPTYFOLDER_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_FOLDER"),
                        getBufferedImage("_EMPTY")))));
        // Create test, not focused.
        iconCache.put("CREATETEST_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create test, focused.
        iconCache.put("CREATETEST_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete test, not focused.
        iconCache.put("DELETETEST_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete test, focused.
        iconCache.put("DELETETEST_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Move test, not focused.
        iconCache.put("MOVETEST_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Move test, focused.
        iconCache.put("MOVETEST_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Copy test, not focused.
        iconCache.put("COPYTEST_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        getBufferedImage("_ACTION_COPY")))));
        // Copy test, focused.
        iconCache.put("COPYTEST_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        getBufferedImage("_ACTION_COPY")))));
        // Search test, focused.
        iconCache.put("SEARCHTEST_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        getBufferedImage("_SEARCH")))));
        // Search test, not focused.
        iconCache.put("SEARCHTEST_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        getBufferedImage("_SEARCH")))));
        // Create test case, not focused.
        iconCache.put("CREATETESTCASE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create test case, focused.
        iconCache.put("CREATETESTCASE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete test case, not focused.
        iconCache.put("DELETETESTCASE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete test case, focused.
        iconCache.put("DELETETESTCASE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Move test case, not focused.
        iconCache.put("MOVETESTCASE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Move test case, focused.
        iconCache.put("MOVETESTCASE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Copy test case, not focused.
        iconCache.put("COPYTESTCASE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        getBufferedImage("_ACTION_COPY")))));
        // Copy test case, focused.
        iconCache.put("COPYTESTCASE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        getBufferedImage("_ACTION_COPY")))));
        // Nested the other way from FILTERSETTINGS: the action glyph is first overlaid on
        // _ATTRIBUTE, and that combined glyph is then drawn over TEST_RELATIVE.
        iconCache.put("CREATEATTRIBUTE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        CImageUtils.overlayCentered(
                            getBufferedImage("_ATTRIBUTE"),
                            getBufferedImage("_ACTION_CREATE"))))));
        // Create attribute, focused.
        iconCache.put("CREATEATTRIBUTE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        CImageUtils.overlayCentered(
                            getBufferedImage("_ATTRIBUTE"),
                            getBufferedImage("_ACTION_CREATE"))))));
        // Edit attribute, not focused, with the _ACTION_EDIT glyph in the inner overlay.
        iconCache.put("EDITATTRIBUTE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        CImageUtils.overlayCentered(
                            getBufferedImage("_ATTRIBUTE"),
                            getBufferedImage("_ACTION_EDIT"))))));
        // Edit attribute, focused.
        iconCache.put("EDITATTRIBUTE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        CImageUtils.overlayCentered(
                            getBufferedImage("_ATTRIBUTE"),
                            getBufferedImage("_ACTION_EDIT"))))));
        // Delete attribute, not focused.
        iconCache.put("DELETEATTRIBUTE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        CImageUtils.overlayCentered(
                            getBufferedImage("_ATTRIBUTE"),
                            getBufferedImage("_ACTION_DELETE"))))));
        // Delete attribute, focused.
        iconCache.put("DELETEATTRIBUTE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        CImageUtils.overlayCentered(
                            getBufferedImage("_ATTRIBUTE"),
                            getBufferedImage("_ACTION_DELETE"))))));
        // Same nesting with _PARAM as the inner base and TESTCASE_RELATIVE as the outer base.
        iconCache.put("CREATEPARAM_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        CImageUtils.overlayCentered(
                            getBufferedImage("_PARAM"),
                            getBufferedImage("_ACTION_CREATE"))))));
        // Create parameter, focused.
        iconCache.put("CREATEPARAM_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        CImageUtils.overlayCentered(
                            getBufferedImage("_PARAM"),
                            getBufferedImage("_ACTION_CREATE"))))));
        // Edit parameter, not focused.
        iconCache.put("EDITPARAM_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        CImageUtils.overlayCentered(
                            getBufferedImage("_PARAM"),
                            getBufferedImage("_ACTION_EDIT"))))));
        // Edit parameter, focused.
        iconCache.put("EDITPARAM_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        CImageUtils.overlayCentered(
                            getBufferedImage("_PARAM"),
                            getBufferedImage("_ACTION_EDIT"))))));
        // Delete parameter, not focused.
        iconCache.put("DELETEPARAM_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        CImageUtils.overlayCentered(
                            getBufferedImage("_PARAM"),
                            getBufferedImage("_ACTION_DELETE"))))));
        // Delete parameter, focused.
        iconCache.put("DELETEPARAM_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        CImageUtils.overlayCentered(
                            getBufferedImage("_PARAM"),
                            getBufferedImage("_ACTION_DELETE"))))));
        // Custom field buttons: CUSTOMFIELD with create, edit or delete glyphs.
        iconCache.put("CREATECUSTOMFIELD_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CUSTOMFIELD"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create custom field, focused.
        iconCache.put("CREATECUSTOMFIELD_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CUSTOMFIELD"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Edit custom field, not focused.
        iconCache.put("EDITCUSTOMFIELD_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CUSTOMFIELD"),
                        getBufferedImage("_ACTION_EDIT")))));
        // Edit custom field, focused.
        iconCache.put("EDITCUSTOMFIELD_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CUSTOMFIELD"),
                        getBufferedImage("_ACTION_EDIT")))));
        // Delete custom field, not focused.
        iconCache.put("DELETECUSTOMFIELD_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CUSTOMFIELD"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete custom field, focused.
        iconCache.put("DELETECUSTOMFIELD_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CUSTOMFIELD"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Absence buttons: ABSENCE with create, edit or delete glyphs.
        iconCache.put("CREATEABSENCE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ABSENCE"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create absence, focused.
        iconCache.put("CREATEABSENCE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ABSENCE"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Edit absence, not focused.
        iconCache.put("EDITABSENCE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ABSENCE"),
                        getBufferedImage("_ACTION_EDIT")))));
        // Edit absence, focused.
        iconCache.put("EDITABSENCE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ABSENCE"),
                        getBufferedImage("_ACTION_EDIT")))));
        // Delete absence, not focused.
        iconCache.put("DELETEABSENCE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ABSENCE"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete absence, focused.
        iconCache.put("DELETEABSENCE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ABSENCE"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Holiday buttons: HOLIDAY with create, edit or delete glyphs.
        iconCache.put("CREATEHOLIDAY_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("HOLIDAY"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create holiday, focused.
        iconCache.put("CREATEHOLIDAY_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("HOLIDAY"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Edit holiday, not focused.
        iconCache.put("EDITHOLIDAY_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("HOLIDAY"),
                        getBufferedImage("_ACTION_EDIT")))));
        // Edit holiday, focused.
        iconCache.put("EDITHOLIDAY_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("HOLIDAY"),
                        getBufferedImage("_ACTION_EDIT")))));
        // Delete holiday, not focused.
        iconCache.put("DELETEHOLIDAY_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("HOLIDAY"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete holiday, focused.
        iconCache.put("DELETEHOLIDAY_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("HOLIDAY"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Generate buttons overlay the _GENERATE glyph on specifications, tests and test cases.
        iconCache.put("GENERATESPECIFICATIONS_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPECIFICATION"),
                        getBufferedImage("_GENERATE")))));
        // Generate specifications, focused.
        iconCache.put("GENERATESPECIFICATIONS_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPECIFICATION"),
                        getBufferedImage("_GENERATE")))));
        // Generate tests, not focused.
        iconCache.put("GENERATETESTS_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        getBufferedImage("_GENERATE")))));
        // Generate tests, focused.
        iconCache.put("GENERATETESTS_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TEST_RELATIVE"),
                        getBufferedImage("_GENERATE")))));
        // Generate test cases, not focused.
        iconCache.put("GENERATETESTCASES_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        getBufferedImage("_GENERATE")))));
        // Generate test cases, focused.
        iconCache.put("GENERATETESTCASES_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTCASE_RELATIVE"),
                        getBufferedImage("_GENERATE")))));
        // Configuration buttons. The MONITORINGCONFIGURATION family further down composes the same
        // two images into separate entries.
        iconCache.put("CREATECONFIGURATION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create configuration, focused.
        iconCache.put("CREATECONFIGURATION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete configuration, not focused.
        iconCache.put("DELETECONFIGURATION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete configuration, focused.
        iconCache.put("DELETECONFIGURATION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Copy configuration, not focused.
        iconCache.put("COPYCONFIGURATION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION"),
                        getBufferedImage("_ACTION_COPY")))));
        // Copy configuration, focused.
        iconCache.put("COPYCONFIGURATION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION"),
                        getBufferedImage("_ACTION_COPY")))));
        // Configuration form buttons. The keys shorten the name to CONFFORM.
        iconCache.put("CREATECONFFORM_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION_FORM"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create configuration form, focused.
        iconCache.put("CREATECONFFORM_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION_FORM"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete configuration form, not focused.
        iconCache.put("DELETECONFFORM_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION_FORM"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete configuration form, focused.
        iconCache.put("DELETECONFFORM_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION_FORM"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Copy configuration form, not focused.
        iconCache.put("COPYCONFFORM_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION_FORM"),
                        getBufferedImage("_ACTION_COPY")))));
        // Copy configuration form, focused.
        iconCache.put("COPYCONFFORM_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION_FORM"),
                        getBufferedImage("_ACTION_COPY")))));
        // Attachment buttons with the plain action glyphs. The lock and unlock variants below use
        // the *_LARGE glyphs.
        iconCache.put("CREATEATTACHMENT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ATTACHMENT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create attachment, focused.
        iconCache.put("CREATEATTACHMENT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ATTACHMENT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete attachment, not focused.
        iconCache.put("DELETEATTACHMENT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ATTACHMENT"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete attachment, focused.
        iconCache.put("DELETEATTACHMENT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ATTACHMENT"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Download attachment, not focused.
        iconCache.put("DOWNLOADATTACHMENT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ATTACHMENT"),
                        getBufferedImage("_ACTION_DOWNLOAD")))));
        // Download attachment, focused.
        iconCache.put("DOWNLOADATTACHMENT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ATTACHMENT"),
                        getBufferedImage("_ACTION_DOWNLOAD")))));
        // Download-and-lock: ATTACHMENT_AND_LOCK with _DOWNLOAD_LARGE overlaid.
        iconCache.put("DOWNLOADANDLOCKATTACHMENT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ATTACHMENT_AND_LOCK"),
                        getBufferedImage("_DOWNLOAD_LARGE")))));
        // Download-and-lock, focused.
        iconCache.put("DOWNLOADANDLOCKATTACHMENT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ATTACHMENT_AND_LOCK"),
                        getBufferedImage("_DOWNLOAD_LARGE")))));
        // Open attachment, not focused.
        iconCache.put("OPENATTACHMENT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ATTACHMENT"),
                        getBufferedImage("_ACTION_OPEN")))));
        // Open attachment, focused.
        iconCache.put("OPENATTACHMENT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ATTACHMENT"),
                        getBufferedImage("_ACTION_OPEN")))));
        // Open-and-lock: ATTACHMENT_AND_LOCK with _OPEN_LARGE overlaid.
        iconCache.put("OPENANDLOCKATTACHMENT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ATTACHMENT_AND_LOCK"),
                        getBufferedImage("_OPEN_LARGE")))));
        // Open-and-lock, focused.
        iconCache.put("OPENANDLOCKATTACHMENT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ATTACHMENT_AND_LOCK"),
                        getBufferedImage("_OPEN_LARGE")))));
        // Commit: ATTACHMENT_AND_UNLOCK with _COMMIT_LARGE overlaid.
        iconCache.put("COMMITATTACHMENT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ATTACHMENT_AND_UNLOCK"),
                        getBufferedImage("_COMMIT_LARGE")))));
        // Commit, focused.
        iconCache.put("COMMITATTACHMENT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("ATTACHMENT_AND_UNLOCK"),
                        getBufferedImage("_COMMIT_LARGE")))));
        // Unlock renders ATTACHMENT_AND_UNLOCK alone, with no overlay.
        iconCache.put("UNLOCKATTACHMENT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("ATTACHMENT_AND_UNLOCK"))));
        // Unlock, focused.
        iconCache.put("UNLOCKATTACHMENT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("ATTACHMENT_AND_UNLOCK"))));
        // Show revisions, not focused.
        iconCache.put("SHOWREVISIONS_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("SHOW_REVISIONS"))));
        // Show revisions, focused.
        iconCache.put("SHOWREVISIONS_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("SHOW_REVISIONS"))));
        // Revision buttons: REVISION with delete, download or open glyphs.
        iconCache.put("DELETEREVISION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REVISION"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete revision, focused.
        iconCache.put("DELETEREVISION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REVISION"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Download revision, not focused.
        iconCache.put("DOWNLOADREVISION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REVISION"),
                        getBufferedImage("_ACTION_DOWNLOAD")))));
        // Download revision, focused.
        iconCache.put("DOWNLOADREVISION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REVISION"),
                        getBufferedImage("_ACTION_DOWNLOAD")))));
        // Open revision, not focused.
        iconCache.put("OPENREVISION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REVISION"),
                        getBufferedImage("_ACTION_OPEN")))));
        // Open revision, focused.
        iconCache.put("OPENREVISION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REVISION"),
                        getBufferedImage("_ACTION_OPEN")))));
        // Campaign buttons use CLOSED_CAMPAIGN as their base.
        iconCache.put("CREATECAMPAIGN_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_CAMPAIGN"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create campaign, focused.
        iconCache.put("CREATECAMPAIGN_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_CAMPAIGN"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete campaign, not focused.
        iconCache.put("DELETECAMPAIGN_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_CAMPAIGN"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete campaign, focused.
        iconCache.put("DELETECAMPAIGN_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_CAMPAIGN"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Copy campaign, not focused.
        iconCache.put("COPYCAMPAIGN_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_CAMPAIGN"),
                        getBufferedImage("_ACTION_COPY")))));
        // Copy campaign, focused.
        iconCache.put("COPYCAMPAIGN_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_CAMPAIGN"),
                        getBufferedImage("_ACTION_COPY")))));
        // Move campaign, not focused.
        iconCache.put("MOVECAMPAIGN_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_CAMPAIGN"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Move campaign, focused.
        iconCache.put("MOVECAMPAIGN_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_CAMPAIGN"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Campaign-session buttons use the plain session image, without status overlays.
        iconCache.put("CREATECAMPAIGNSESSION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CAMPAIGNSESSION"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create campaign session, focused.
        iconCache.put("CREATECAMPAIGNSESSION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CAMPAIGNSESSION"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete campaign session, not focused.
        iconCache.put("DELETECAMPAIGNSESSION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CAMPAIGNSESSION"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete campaign session, focused.
        iconCache.put("DELETECAMPAIGNSESSION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CAMPAIGNSESSION"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Copy campaign session, not focused.
        iconCache.put("COPYCAMPAIGNSESSION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CAMPAIGNSESSION"),
                        getBufferedImage("_ACTION_COPY")))));
        // Copy campaign session, focused.
        iconCache.put("COPYCAMPAIGNSESSION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CAMPAIGNSESSION"),
                        getBufferedImage("_ACTION_COPY")))));
        // Merge uses the only read of the _ACTION_MERGE glyph.
        iconCache.put("MERGECAMPAIGNSESSIONS_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CAMPAIGNSESSION"),
                        getBufferedImage("_ACTION_MERGE")))));
        // Merge campaign sessions, focused.
        iconCache.put("MERGECAMPAIGNSESSIONS_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CAMPAIGNSESSION"),
                        getBufferedImage("_ACTION_MERGE")))));
        // Residual-test generation on campaigns, from the _ACTION_GENERATERESIDUALTESTS glyph.
        iconCache.put("GENERATERESIDUALTESTSCAMPAIGN_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_CAMPAIGN"),
                        getBufferedImage("_ACTION_GENERATERESIDUALTESTS")))));
        // Residual-test generation, focused.
        iconCache.put("GENERATERESIDUALTESTSCAMPAIGN_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CLOSED_CAMPAIGN"),
                        getBufferedImage("_ACTION_GENERATERESIDUALTESTS")))));
        // Script export for sessions overlays _ACTION_EXPORT on CAMPAIGNSESSION.
        iconCache.put("SESSIONEXPORTSCRIPTING_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CAMPAIGNSESSION"),
                        getBufferedImage("_ACTION_EXPORT")))));
        // Script export, focused.
        iconCache.put("SESSIONEXPORTSCRIPTING_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CAMPAIGNSESSION"),
                        getBufferedImage("_ACTION_EXPORT")))));
        // The only session button with a disabled rendering.
        iconCache.put("SESSIONEXPORTSCRIPTING_DISABLED",
                new ImageIcon(
                    CImageUtils.buildDisabled(
                        CImageUtils.overlayCentered(
                            getBufferedImage("CAMPAIGNSESSION"),
                            getBufferedImage("_ACTION_EXPORT")))));
        // Exploratory-session buttons: create, delete and move, with no copy.
        iconCache.put("CREATEEXPLORATORYSESSION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("EXPLORATORYSESSION"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create exploratory session, focused.
        iconCache.put("CREATEEXPLORATORYSESSION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("EXPLORATORYSESSION"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete exploratory session, not focused.
        iconCache.put("DELETEEXPLORATORYSESSION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("EXPLORATORYSESSION"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete exploratory session, focused.
        iconCache.put("DELETEEXPLORATORYSESSION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("EXPLORATORYSESSION"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Move exploratory session, not focused.
        iconCache.put("MOVEEXPLORATORYSESSION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("EXPLORATORYSESSION"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Move exploratory session, focused.
        iconCache.put("MOVEEXPLORATORYSESSION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("EXPLORATORYSESSION"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Defect buttons. CREATEDEFECT_* repeats the composition of CREATEBUGS_* without the
        // disabled state.
        iconCache.put("CREATEDEFECT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create defect, focused.
        iconCache.put("CREATEDEFECT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete defect, not focused.
        iconCache.put("DELETEDEFECT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete defect, focused.
        iconCache.put("DELETEDEFECT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Move defect, not focused.
        iconCache.put("MOVEDEFECT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Move defect, focused.
        iconCache.put("MOVEDEFECT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Associate defect, not focused.
        iconCache.put("ASSOCIATEDEFECT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_ACTION_ASSOCIATE")))));
        // Associate defect, focused.
        iconCache.put("ASSOCIATEDEFECT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_ACTION_ASSOCIATE")))));
        // Search defect, focused.
        iconCache.put("SEARCHDEFECT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_SEARCH")))));
        // Search defect, not focused.
        iconCache.put("SEARCHDEFECT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT"),
                        getBufferedImage("_SEARCH")))));
        // Create schedule, not focused.
        iconCache.put("CREATESCHEDULE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SCHEDULE"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create schedule, focused.
        iconCache.put("CREATESCHEDULE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SCHEDULE"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete schedule, not focused.
        iconCache.put("DELETESCHEDULE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SCHEDULE"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete schedule, focused.
        iconCache.put("DELETESCHEDULE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SCHEDULE"),
                        getBufferedImage("_ACTION_DELETE")))));
        // SUT buttons: create, delete, copy and move.
        iconCache.put("CREATESUT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SUT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create SUT, focused.
        iconCache.put("CREATESUT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SUT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete SUT, not focused.
        iconCache.put("DELETESUT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SUT"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete SUT, focused.
        iconCache.put("DELETESUT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SUT"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Copy SUT, not focused.
        iconCache.put("COPYSUT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SUT"),
                        getBufferedImage("_ACTION_COPY")))));
        // Copy SUT, focused.
        iconCache.put("COPYSUT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SUT"),
                        getBufferedImage("_ACTION_COPY")))));
        // Move SUT, not focused.
        iconCache.put("MOVESUT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SUT"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Move SUT, focused.
        iconCache.put("MOVESUT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SUT"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Agent buttons: create, delete and move.
        iconCache.put("CREATEAGENT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("AGENT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create agent, focused.
        iconCache.put("CREATEAGENT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("AGENT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete agent, not focused.
        iconCache.put("DELETEAGENT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("AGENT"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete agent, focused.
        iconCache.put("DELETEAGENT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("AGENT"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Move agent, not focused.
        iconCache.put("MOVEAGENT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("AGENT"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Move agent, focused.
        iconCache.put("MOVEAGENT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("AGENT"),
                        getBufferedImage("_ACTION_MOVE")))));
        // User-group buttons.
        iconCache.put("CREATEUSERGROUP_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USERGROUP"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create user group, focused.
        iconCache.put("CREATEUSERGROUP_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USERGROUP"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete user group, not focused.
        iconCache.put("DELETEUSERGROUP_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USERGROUP"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete user group, focused.
        iconCache.put("DELETEUSERGROUP_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USERGROUP"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Move user group, not focused.
        iconCache.put("MOVEUSERGROUP_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USERGROUP"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Move user group, focused.
        iconCache.put("MOVEUSERGROUP_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USERGROUP"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Create user, not focused, on the plain USER image.
        iconCache.put("CREATEUSER_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USER"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create user, focused.
        iconCache.put("CREATEUSER_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USER"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Overlays _ADD on USER_LDAP, itself a composite built earlier. If that put moved below
        // this one, the base would fall back to UNKNOWN.
        iconCache.put("REGISTERUSERLDAP_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USER_LDAP"),
                        getBufferedImage("_ADD")))));
        // Register LDAP user, focused.
        iconCache.put("REGISTERUSERLDAP_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USER_LDAP"),
                        getBufferedImage("_ADD")))));
        // Delete user, not focused.
        iconCache.put("DELETEUSER_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USER"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete user, focused.
        iconCache.put("DELETEUSER_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USER"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Move user, not focused.
        iconCache.put("MOVEUSER_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USER"),
                        getBufferedImage("_ACTION_MOVE")))));
        // Move user, focused.
        iconCache.put("MOVEUSER_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USER"),
                        getBufferedImage("_ACTION_MOVE")))));
        // User profile buttons: create, delete, copy and edit.
        iconCache.put("CREATEUSERPROFILE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USERPROFILE"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create user profile, focused.
        iconCache.put("CREATEUSERPROFILE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USERPROFILE"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete user profile, not focused.
        iconCache.put("DELETEUSERPROFILE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USERPROFILE"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete user profile, focused.
        iconCache.put("DELETEUSERPROFILE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USERPROFILE"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Copy user profile, not focused.
        iconCache.put("COPYUSERPROFILE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USERPROFILE"),
                        getBufferedImage("_ACTION_COPY")))));
        // Copy user profile, focused.
        iconCache.put("COPYUSERPROFILE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USERPROFILE"),
                        getBufferedImage("_ACTION_COPY")))));
        // Edit user profile, not focused.
        iconCache.put("EDITUSERPROFILE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USERPROFILE"),
                        getBufferedImage("_ACTION_EDIT")))));
        // Edit user profile, focused.
        iconCache.put("EDITUSERPROFILE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("USERPROFILE"),
                        getBufferedImage("_ACTION_EDIT")))));
        // Same CONFIGURATION and _ACTION_CREATE sources as CREATECONFIGURATION_*, built again
        // under monitoring keys, so each family has its own ImageIcon.
        iconCache.put("CREATEMONITORINGCONFIGURATION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create monitoring configuration, focused.
        iconCache.put("CREATEMONITORINGCONFIGURATION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete monitoring configuration, not focused.
        iconCache.put("DELETEMONITORINGCONFIGURATION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete monitoring configuration, focused.
        iconCache.put("DELETEMONITORINGCONFIGURATION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Copy monitoring configuration, not focused.
        iconCache.put("COPYMONITORINGCONFIGURATION_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION"),
                        getBufferedImage("_ACTION_COPY")))));
        // Copy monitoring configuration, focused.
        iconCache.put("COPYMONITORINGCONFIGURATION_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CONFIGURATION"),
                        getBufferedImage("_ACTION_COPY")))));
        // Monitoring feature buttons each pair a resource image (CPU, MEMORY, STORAGE, CUSTOM)
        // with the create glyph.
        iconCache.put("CREATEMONITORINGCPU_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CPU"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create CPU monitor, focused.
        iconCache.put("CREATEMONITORINGCPU_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CPU"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create memory monitor, not focused.
        iconCache.put("CREATEMONITORINGMEMORY_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("MEMORY"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create memory monitor, focused.
        iconCache.put("CREATEMONITORINGMEMORY_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("MEMORY"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create storage monitor, not focused.
        iconCache.put("CREATEMONITORINGSTORAGE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("STORAGE"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create storage monitor, focused.
        iconCache.put("CREATEMONITORINGSTORAGE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("STORAGE"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create custom monitor, not focused.
        iconCache.put("CREATEMONITORINGCUSTOM_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CUSTOM"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create custom monitor, focused.
        iconCache.put("CREATEMONITORINGCUSTOM_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("CUSTOM"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Feature deletion uses the plain DELETE image for every feature kind, with no overlay.
        iconCache.put("DELETEMONITORINGFEATURE_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    getBufferedImage("DELETE"))));
        // Delete monitoring feature, focused.
        iconCache.put("DELETEMONITORINGFEATURE_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    getBufferedImage("DELETE"))));
        // Process, hard-disk and OID monitors have both create and delete pairs, unlike the
        // feature kinds above.
        iconCache.put("CREATEMONITORINGPROCESS_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("PROCESS"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create process monitor, focused.
        iconCache.put("CREATEMONITORINGPROCESS_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("PROCESS"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete process monitor, not focused.
        iconCache.put("DELETEMONITORINGPROCESS_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("PROCESS"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete process monitor, focused.
        iconCache.put("DELETEMONITORINGPROCESS_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("PROCESS"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Create hard-disk monitor, not focused.
        iconCache.put("CREATEMONITORINGHARDDISK_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("HARD_DISK"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create hard-disk monitor, focused.
        iconCache.put("CREATEMONITORINGHARDDISK_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("HARD_DISK"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete hard-disk monitor, not focused.
        iconCache.put("DELETEMONITORINGHARDDISK_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("HARD_DISK"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete hard-disk monitor, focused.
        iconCache.put("DELETEMONITORINGHARDDISK_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("HARD_DISK"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Create OID monitor, not focused.
        iconCache.put("CREATEMONITORINGOID_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("OID"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create OID monitor, focused.
        iconCache.put("CREATEMONITORINGOID_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("OID"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Delete OID monitor, not focused.
        iconCache.put("DELETEMONITORINGOID_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("OID"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Delete OID monitor, focused.
        iconCache.put("DELETEMONITORINGOID_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("OID"),
                        getBufferedImage("_ACTION_DELETE")))));
        // Built on REPORT after its replacement by the focused rendering.
        iconCache.put("CREATEREPORT_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REPORT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create report, focused.
        iconCache.put("CREATEREPORT_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("REPORT"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create test plan, not focused.
        iconCache.put("CREATETESTPLAN_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTPLAN"),
                        getBufferedImage("_ACTION_CREATE")))));
        // Create test plan, focused.
        iconCache.put("CREATETESTPLAN_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TESTPLAN"),
                        getBufferedImage("_ACTION_CREATE")))));
        // The show-closed buttons overlay _SHOW on each kind's closed or disabled image:
        // SPRINT_STATUS_FINISHED here, then TASK_DISABLED and DEFECT_STATUS_CLOSED.
        iconCache.put("SHOWCLOSEDSPRINTS_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPRINT_STATUS_FINISHED"),
                        getBufferedImage("_SHOW")))));
        // Show closed sprints, focused.
        iconCache.put("SHOWCLOSEDSPRINTS_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("SPRINT_STATUS_FINISHED"),
                        getBufferedImage("_SHOW")))));
        // Show closed tasks, not focused.
        iconCache.put("SHOWCLOSEDTASKS_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TASK_DISABLED"),
                        getBufferedImage("_SHOW")))));
        // Show closed tasks, focused.
        iconCache.put("SHOWCLOSEDTASKS_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("TASK_DISABLED"),
                        getBufferedImage("_SHOW")))));
        // Show closed defects, not focused.
        iconCache.put("SHOWCLOSEDDEFECTS_NOFOCUS",
            new ImageIcon(
                CImageUtils.buildNoFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT_STATUS_CLOSED"),
                        getBufferedImage("_SHOW")))));
        // The last entry. Nothing else is written to iconCache after loadIcons returns, so every
        // key a setter looks up must be put somewhere in this method.
        iconCache.put("SHOWCLOSEDDEFECTS_FOCUS",
            new ImageIcon(
                CImageUtils.buildFocus(
                    CImageUtils.overlayCentered(
                        getBufferedImage("DEFECT_STATUS_CLOSED"),
                        getBufferedImage("_SHOW")))));
    }


    // Fields =================================================================


    // Methods ================================================================

    /**
     * Returns an ImageIcon instance from an image key, or the "UNKNOWN" icon
     * if the key is not cached.
     */
    public static ImageIcon getPreloadedIcon(String a_imageKey) {
        // Logs every lookup at level 4. A null key throws NullPointerException, because Hashtable
        // does not accept null keys.
        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "getting preloaded image key: " + a_imageKey);
        // The cast holds because loadIcons is the only writer and it stores only ImageIcon values.
        ImageIcon l_imageIcon = (ImageIcon) iconCache.get(a_imageKey);
        // A miss is logged at level 1 and answered with the UNKNOWN entry. Before loadIcons has
        // stored UNKNOWN, that fallback lookup also misses and the method returns null.
        if (l_imageIcon == null) {
            CTraceUtils.trace((short) 1, true, "[image Loader  ]  ", "getLoadedImageIcon() did NOT find image icon " + a_imageKey + "...");
            // The fallback is the cached instance itself, so every missing key shares one
            // ImageIcon.
            return (ImageIcon) iconCache.get("UNKNOWN");
        }
        // Returns the cached object, not a copy, so changes a caller makes to it show wherever the
        // key is used.
        return l_imageIcon;
    }

    /**
     * Returns an ImageIcon loaded from the icon resources, or the default
     * unknown icon if the file was not found.
     * <br><br>
     *
     * @param a_fileName the filename of the image under resources/icons/.
     */
    public static ImageIcon loadIcon(String a_fileName) {

        // Traces the requested file name at level 4 before the class-loader lookup.
        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "getting image icon " + a_fileName + "...");

        // load the requested icon or if it does not exist load the default icon
        URL l_url = ClassLoaderHolder.getInstance().getClassLoader().getResource("resources/icons/" + a_fileName);
        // getResource returns null when no resource exists at resources/icons/ plus the file name,
        // e.g. "IconUser.gif" becomes "resources/icons/IconUser.gif". That case switches to the
        // fallback file.
        if (l_url==null) {
            // The fallback must exist on the class path: if this lookup also returns null, the
            // getFile call in the next trace throws NullPointerException.
            l_url = ClassLoaderHolder.getInstance().getClassLoader().getResource("resources/icons/IconUnknown.gif");
        }

        // Logs the URL's file part, which records whether the requested file or the fallback was
        // used.
        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "got image icon from URL " + l_url.getFile() + " ..." + CCalendarUtils.getCurrentTime());
        // The ImageIcon(URL) constructor waits for the image to finish loading before returning,
        // so the dimensions are available when getBufferedImage later reads them.
        return new ImageIcon(l_url);

    }


    /**
     * Returns a BufferedImage instance from a cached ImageIcon instance.
     *
     */
    public static BufferedImage getBufferedImage(String a_imageKey) {
        // Traces the key at level 4. Every derived entry in loadIcons comes through here once per
        // source image.
        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "getting buffered image from image key " + a_imageKey + "...");
        // Lookup is by exact key. Keys replaced earlier in loadIcons, such as EXPRESSION, return
        // their replacement here.
        ImageIcon imageIcon = (ImageIcon) iconCache.get(a_imageKey);
        // On a miss, logs at level 1 and copies UNKNOWN instead. That entry must already be
        // cached, or the getImage call below throws NullPointerException.
        if (imageIcon == null) {
            CTraceUtils.trace((short) 1, true, "[image Loader  ]  ", "getBufferedImageFromImageIcon() did NOT find image icon " + a_imageKey + "...");
            imageIcon = (ImageIcon) iconCache.get("UNKNOWN");
        }
        // The image comes from a loaded ImageIcon, so getWidth and getHeight with a null observer
        // return its real size, e.g. 16 and 16 for a 16x16 icon.
        Image image = imageIcon.getImage();

        // create the right sized bufferedimage based on the source image
        BufferedImage buffi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);

        // draw the image in the bufferedimage
        buffi.getGraphics().drawImage(image, 0, 0, null);
        // Each call returns a new ARGB image with the source drawn at the origin. Callers and
        // CImageUtils can therefore modify it without touching the cached icon, and transparent
        // pixels stay transparent.
        return (buffi);
    }

    /**
     * Puts an icon image to the label with related type icon.
     * <br><br>
     *
     * @param a_label Label to decorate
     * @param a_type Type of node
     */
    public static void setLabelIcon(JLabel a_label, short a_type) {

        // Logs at level 4. The label is only changed inside the switch below.
        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to label...");

        // The type is logged before matching, so a trace for an unmatched type shows which code
        // reached the default.
        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- type  : " + a_type);

        // set icon according to physical type
        switch(a_type) {

            // Types map to *_LARGE header keys plus a translated element term. Type 1 gives
            // ROOT_LARGE with the element.root tooltip.
            case 1:
                a_label.setIcon(getPreloadedIcon("ROOT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.root"));
                break;

            // Category header, type 2.
            case 2:
                a_label.setIcon(getPreloadedIcon("CATEGORY_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.category"));
                break;

            // Folder header, type 3. Type 29 reuses this icon with a different tooltip.
            case 3:
                a_label.setIcon(getPreloadedIcon("CLOSED_FOLDER_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.folder"));
                break;

            // Requirement header. The status is not considered here, unlike in the tree renderer.
            case 4:
                a_label.setIcon(getPreloadedIcon("REQUIREMENT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.requirement"));
                break;

            // Specification header, type 5.
            case 5:
                a_label.setIcon(getPreloadedIcon("SPECIFICATION_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.specification"));
                break;

            // Test header, type 6.
            case 6:
                a_label.setIcon(getPreloadedIcon("TEST_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.test"));
                break;

            // Test case header, type 7.
            case 7:
                a_label.setIcon(getPreloadedIcon("TESTCASE_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.testcase"));
                break;

            // Campaign header, type 8.
            case 8:
                a_label.setIcon(getPreloadedIcon("CAMPAIGN_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.campaign"));
                break;

            // Campaign session header, type 9.
            case 9:
                a_label.setIcon(getPreloadedIcon("CAMPAIGNSESSION_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.campaign_session"));
                break;

            // Defect header, type 10.
            case 10:
                a_label.setIcon(getPreloadedIcon("DEFECT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.defect"));
                break;

            // SUT header, type 11.
            case 11:
                a_label.setIcon(getPreloadedIcon("SUT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.sut"));
                break;

            // User header, type 12.
            case 12:
                a_label.setIcon(getPreloadedIcon("USER_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.user"));
                break;

            // Company header, type 13. Codes 14 through 23 have no case here and reach the
            // default.
            case 13:
                a_label.setIcon(getPreloadedIcon("COMPANY_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.company"));
                break;

            // Agent header, type 24.
            case 24:
                a_label.setIcon(getPreloadedIcon("AGENT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.agent"));
                break;

            // Schedule header, type 25.
            case 25:
                a_label.setIcon(getPreloadedIcon("SCHEDULE_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.schedule"));
                break;

            // Project header, type 26.
            case 26:
                a_label.setIcon(getPreloadedIcon("PROJECT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.project"));
                break;

            // Task header, type 27.
            case 27:
                a_label.setIcon(getPreloadedIcon("TASK_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.task"));
                break;

            // Sprint header, type 28.
            case 28:
                a_label.setIcon(getPreloadedIcon("SPRINT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.sprint"));
                break;

            // Same icon as type 3, but the tooltip term is element.project_folder instead of
            // element.folder.
            case 29:
                a_label.setIcon(getPreloadedIcon("CLOSED_FOLDER_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.project_folder"));
                break;

            // Uses the ATTACHMENT_LARGE key, which loads the document header file, with the
            // element.document term.
            case 30:
                a_label.setIcon(getPreloadedIcon("ATTACHMENT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.document"));
                break;

            // Types 31 and 32 both show DASHBOARD_32x32 and differ only in tooltip, since no
            // dashboard header image is loaded.
            case 31:
                a_label.setIcon(getPreloadedIcon("DASHBOARD_32x32"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.dashboard_group"));
                break;

            // Dashboard item, same icon as type 31.
            case 32:
                a_label.setIcon(getPreloadedIcon("DASHBOARD_32x32"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.dashboard_item"));
                break;

            // User group header, type 33.
            case 33:
                a_label.setIcon(getPreloadedIcon("USERGROUP_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.user_group"));
                break;

            // SQL report header, type 34.
            case 34:
                a_label.setIcon(getPreloadedIcon("SQLREPORT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.sql_report"));
                break;

            // Exploratory session header, type 35, the highest code handled.
            case 35:
                a_label.setIcon(getPreloadedIcon("EXPLORATORYSESSION_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.exploratory_session"));
                break;

            // Unmatched types get UNKNOWN and a level-2 trace. The tooltip is not touched, so the
            // label keeps any earlier tooltip.
            default:
                CTraceUtils.trace((short) 2, true, "[image Loader  ]  ", "node type not identified");
                a_label.setIcon(getPreloadedIcon("UNKNOWN"));
                break;
        }
    }

    /**
     * Puts an icon image to the search item with related type icon from search tree node.
     * <br><br>
     *
     * @param a_menuItem Menu item proper to the element
     * @param a_node Search tree node on which icon to be related
     * @param a_match whether the match or no-match variant of the icon is used
     */
    public static void setSearchItemIcon(ConfigMenuItem a_menuItem, SearchTreeNode a_node, boolean a_match) {

        // Logs at level 4 before the node type is read.
        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to search menu item...");

        // The type code comes from BaseTreePanel.getNodeType for this node, so it uses the same
        // numbering as the tree renderer.
        short l_type = BaseTreePanel.getNodeType(a_node);

        // Logs the resolved type, which shows which branch below ran.
        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- type  : " + l_type);

        // The suffix picks the match or no-match family built in loadIcons. For type 4 with
        // a_match false the key is REQUIREMENT_NO_MATCH.
        String l_matchStr;
        if (a_match)
            l_matchStr = "_MATCH";
        else
            l_matchStr = "_NO_MATCH";

        // set icon according to phisical type
        switch(l_type) {

            // Root, type 1: ROOT plus the suffix.
            case 1:
                a_menuItem.setIcon(getPreloadedIcon("ROOT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.root"));
                break;

            // Category, type 2.
            case 2:
                a_menuItem.setIcon(getPreloadedIcon("CATEGORY" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.category"));
                break;

            // Folder, type 3. Type 29 resolves to the same key.
            case 3:
                a_menuItem.setIcon(getPreloadedIcon("CLOSED_FOLDER" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.folder"));
                break;

            // Requirement, type 4.
            case 4:
                a_menuItem.setIcon(getPreloadedIcon("REQUIREMENT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.requirement"));
                break;

            // Specification, type 5.
            case 5:
                a_menuItem.setIcon(getPreloadedIcon("SPECIFICATION" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.specification"));
                break;

            // Test, type 6, under the TEST_RELATIVE base name.
            case 6:
                a_menuItem.setIcon(getPreloadedIcon("TEST_RELATIVE" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.test"));
                break;

            // Test case, type 7.
            case 7:
                a_menuItem.setIcon(getPreloadedIcon("TESTCASE_RELATIVE" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.testcase"));
                break;

            // Campaign, type 8, under the CLOSED_CAMPAIGN base name.
            case 8:
                a_menuItem.setIcon(getPreloadedIcon("CLOSED_CAMPAIGN" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.campaign"));
                break;

            // Campaign session, type 9.
            case 9:
                a_menuItem.setIcon(getPreloadedIcon("CAMPAIGNSESSION" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.campaign_session"));
                break;

            // Defect, type 10.
            case 10:
                a_menuItem.setIcon(getPreloadedIcon("DEFECT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.defect"));
                break;

            // SUT, type 11.
            case 11:
                a_menuItem.setIcon(getPreloadedIcon("SUT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.sut"));
                break;

            // User, type 12.
            case 12:
                a_menuItem.setIcon(getPreloadedIcon("USER" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.user"));
                break;

            // Company, type 13.
            case 13:
                a_menuItem.setIcon(getPreloadedIcon("COMPANY" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.company"));
                break;

            // Boolean operators need the node's model value, not just the type code, to choose
            // AND, OR or NOT.
            case 14:
                // If the user object is not a ModelHolder, no icon is set and the item keeps its
                // previous icon. The tooltip below is still set.
                if (a_node.getUserObject() instanceof ModelHolder) {
                    // Model value 0 gives AND, 1 gives OR and 2 gives NOT. Any other value matches
                    // no case and leaves the icon unchanged.
                    switch(((ModelHolder) a_node.getUserObject()).getModel().getValue()) {
                        // AND operator, model value 0.
                        case 0: // AND
                        {
                            // The key is built like the others, e.g. BOOLEANOPERATOR_AND_MATCH
                            // when a_match is true.
                            a_menuItem.setIcon(getPreloadedIcon("BOOLEANOPERATOR_AND" + l_matchStr));
                            // Leaves only the inner switch. The outer case continues to the
                            // tooltip.
                            break;
                        }
                        // OR operator, model value 1.
                        case 1: // OR
                        {
                            // Gives BOOLEANOPERATOR_OR with the chosen suffix.
                            a_menuItem.setIcon(getPreloadedIcon("BOOLEANOPERATOR_OR" + l_matchStr));
                            // Leaves the inner switch only.
                            break;
                        }
                        // NOT operator, model value 2.
                        case 2: // NOT
                        {
                            // Gives BOOLEANOPERATOR_NOT with the chosen suffix.
                            a_menuItem.setIcon(getPreloadedIcon("BOOLEANOPERATOR_NOT" + l_matchStr));
                            // Leaves the inner switch only.
                            break;
                        }
                    }
                }
                // Runs for every type 14 node, including those whose icon was left unchanged
                // above.
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.booleanoperator"));
                // Ends the type 14 case.
                break;

            // Expression, type 15. The expression match images were built from the focused
            // EXPRESSION rendering.
            case 15:
                a_menuItem.setIcon(getPreloadedIcon("EXPRESSION" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.expression"));
                break;

            // Step, type 16.
            case 16:
                a_menuItem.setIcon(getPreloadedIcon("STEP" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.step"));
                break;

            // Types 17 and 18 share the STEPPARAMETER icon and differ only in the plural or
            // singular tooltip term. Types 19 and 20 do the same with STEPCHECK.
            case 17:
                a_menuItem.setIcon(getPreloadedIcon("STEPPARAMETER" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.parameters"));
                break;

            // Single step parameter, type 18.
            case 18:
                a_menuItem.setIcon(getPreloadedIcon("STEPPARAMETER" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.parameter"));
                break;

            // Step checks collection, type 19.
            case 19:
                a_menuItem.setIcon(getPreloadedIcon("STEPCHECK" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.checks"));
                break;

            // Single step check, type 20.
            case 20:
                a_menuItem.setIcon(getPreloadedIcon("STEPCHECK" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.check"));
                break;

            // Type 21 sets neither icon nor tooltip, leaving the item as it was. Unmatched types
            // instead get UNKNOWN.
            case 21:
                // no icon for this node type
                break;

            // Agent, type 24. Codes 22 and 23 have no case here and reach the default.
            case 24:
                a_menuItem.setIcon(getPreloadedIcon("AGENT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.agent"));
                break;

            // Schedule, type 25.
            case 25:
                a_menuItem.setIcon(getPreloadedIcon("SCHEDULE" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.schedule"));
                break;

            // Project, type 26.
            case 26:
                a_menuItem.setIcon(getPreloadedIcon("PROJECT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.project"));
                break;

            // Task, type 27.
            case 27:
                a_menuItem.setIcon(getPreloadedIcon("TASK" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.task"));
                break;

            // Sprint, type 28.
            case 28:
                a_menuItem.setIcon(getPreloadedIcon("SPRINT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.sprint"));
                break;

            // Project folder, type 29: folder icon with the element.project_folder tooltip.
            case 29:
                a_menuItem.setIcon(getPreloadedIcon("CLOSED_FOLDER" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.project_folder"));
                break;

            // Attachment, type 30, with the element.document term.
            case 30:
                a_menuItem.setIcon(getPreloadedIcon("ATTACHMENT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.document"));
                break;

            // Appends the suffix to DASHBOARD_GROUP. The matching keys exist because loadIcons
            // stored them under that name while reading CLOSED_DASHBOARD_GROUP.
            case 31:
                a_menuItem.setIcon(getPreloadedIcon("DASHBOARD_GROUP" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.dashboard_group"));
                break;

            // Dashboard item, type 32.
            case 32:
                a_menuItem.setIcon(getPreloadedIcon("DASHBOARD_ITEM" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.dashboard_item"));
                break;

            // User group, type 33.
            case 33:
                a_menuItem.setIcon(getPreloadedIcon("USERGROUP" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.user_group"));
                break;

            // SQL report, type 34.
            case 34:
                a_menuItem.setIcon(getPreloadedIcon("SQLREPORT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.sql_report"));
                break;

            // Exploratory session, type 35.
            case 35:
                a_menuItem.setIcon(getPreloadedIcon("EXPLORATORYSESSION" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.exploratory_session"));
                break;

            // Unmatched types get UNKNOWN with a level-2 trace. The tooltip is left as it was.
            default:
                CTraceUtils.trace((short) 2, true, "[image Loader  ]  ", "node type not identified");
                a_menuItem.setIcon(getPreloadedIcon("UNKNOWN"));
                break;
        }
    }

    /**
     * Puts an icon image to the menu entry item with related type icon from menu entry.
     * <br><br>
     *
     * @param a_menuItem Menu item proper to the element
     * @param a_match whether the match or no-match variant of the icon is used
     */
    public static void setPageItemIcon(MenuEntryItem a_menuItem, boolean a_match) {

        // Logs at level 4 before reading the entry type.
        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to page menu item...");

        // The type comes from the menu entry's item, not from a tree node. The codes follow the
        // same numbering as the tree setters.
        short l_type = a_menuItem.getMenuEntry().getItem().getType();

        // Logs the resolved type.
        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- type  : " + l_type);

        // Picks the _MATCH or _NO_MATCH suffix exactly as the search-item setter does.
        String l_matchStr;
        if (a_match)
            l_matchStr = "_MATCH";
        else
            l_matchStr = "_NO_MATCH";

        // set icon according to phisical type
        switch(l_type) {

            // Types 1 to 13 and 24 to 35 map exactly as in setSearchItemIcon. Types 14 to 21 have
            // no case here and reach the default.
            case 1:
                a_menuItem.setIcon(getPreloadedIcon("ROOT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.root"));
                break;

            // Category, type 2.
            case 2:
                a_menuItem.setIcon(getPreloadedIcon("CATEGORY" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.category"));
                break;

            // Folder, type 3.
            case 3:
                a_menuItem.setIcon(getPreloadedIcon("CLOSED_FOLDER" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.folder"));
                break;

            // Requirement, type 4.
            case 4:
                a_menuItem.setIcon(getPreloadedIcon("REQUIREMENT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.requirement"));
                break;

            // Specification, type 5.
            case 5:
                a_menuItem.setIcon(getPreloadedIcon("SPECIFICATION" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.specification"));
                break;

            // Test, type 6.
            case 6:
                a_menuItem.setIcon(getPreloadedIcon("TEST_RELATIVE" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.test"));
                break;

            // Test case, type 7.
            case 7:
                a_menuItem.setIcon(getPreloadedIcon("TESTCASE_RELATIVE" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.testcase"));
                break;

            // Campaign, type 8.
            case 8:
                a_menuItem.setIcon(getPreloadedIcon("CLOSED_CAMPAIGN" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.campaign"));
                break;

            // Campaign session, type 9.
            case 9:
                a_menuItem.setIcon(getPreloadedIcon("CAMPAIGNSESSION" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.campaign_session"));
                break;

            // Defect, type 10.
            case 10:
                a_menuItem.setIcon(getPreloadedIcon("DEFECT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.defect"));
                break;

            // SUT, type 11.
            case 11:
                a_menuItem.setIcon(getPreloadedIcon("SUT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.sut"));
                break;

            // User, type 12.
            case 12:
                a_menuItem.setIcon(getPreloadedIcon("USER" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.user"));
                break;

            // Company, type 13.
            case 13:
                a_menuItem.setIcon(getPreloadedIcon("COMPANY" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.company"));
                break;

            // Agent, type 24.
            case 24:
                a_menuItem.setIcon(getPreloadedIcon("AGENT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.agent"));
                break;

            // Schedule, type 25.
            case 25:
                a_menuItem.setIcon(getPreloadedIcon("SCHEDULE" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.schedule"));
                break;

            // Project, type 26.
            case 26:
                a_menuItem.setIcon(getPreloadedIcon("PROJECT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.project"));
                break;

            // Task, type 27.
            case 27:
                a_menuItem.setIcon(getPreloadedIcon("TASK" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.task"));
                break;

            // Sprint, type 28.
            case 28:
                a_menuItem.setIcon(getPreloadedIcon("SPRINT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.sprint"));
                break;

            // Project folder, type 29.
            case 29:
                a_menuItem.setIcon(getPreloadedIcon("CLOSED_FOLDER" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.project_folder"));
                break;

            // Attachment, type 30.
            case 30:
                a_menuItem.setIcon(getPreloadedIcon("ATTACHMENT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.document"));
                break;

            // Dashboard group, type 31.
            case 31:
                a_menuItem.setIcon(getPreloadedIcon("DASHBOARD_GROUP" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.dashboard_group"));
                break;

            // Dashboard item, type 32.
            case 32:
                a_menuItem.setIcon(getPreloadedIcon("DASHBOARD_ITEM" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.dashboard_item"));
                break;

            // User group, type 33.
            case 33:
                a_menuItem.setIcon(getPreloadedIcon("USERGROUP" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.user_group"));
                break;

            // SQL report, type 34.
            case 34:
                a_menuItem.setIcon(getPreloadedIcon("SQLREPORT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.sql_report"));
                break;

            // Exploratory session, type 35.
            case 35:
                a_menuItem.setIcon(getPreloadedIcon("EXPLORATORYSESSION" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.exploratory_session"));
                break;

            // Unmatched types get UNKNOWN and a level-2 trace. The tooltip is left unchanged.
            default:
                CTraceUtils.trace((short) 2, true, "[image Loader  ]  ", "node type not identified");
                a_menuItem.setIcon(getPreloadedIcon("UNKNOWN"));
                break;
        }
    }


    /**
     * Image loader
     * This class loads an icon depending on the value specified
     *
     */

	
	
	
	public static void setSearchItemIcon(
		short type,
		NamedMenuItem item,
		boolean isMatch)
	{
		// An overload that takes the type code directly instead of reading it from a node. Java
		// picks it by its short, NamedMenuItem and boolean parameters.
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to search menu item...");
		// Logs the type passed in.
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- type  : " + type);

		//--- match / no match variant of the icon
		String suffix = (isMatch ? "_MATCH" : "_NO_MATCH");
		// Handles only the three single step types. Types 17 and 19, which the ConfigMenuItem
		// overload accepts, reach the default and get UNKNOWN.
		switch (type)
		{
			// Step, type 16. With isMatch true the key is STEP_MATCH.
			case 16 :
				// Looks up STEP with the suffix chosen above.
				item.setIcon(getPreloadedIcon("STEP" + suffix));
				//- tooltip text
				item.setToolTipText(AppContext.translator.getTerm("element.step"));
				// Ends the step case.
				break;
			// Single step parameter, type 18.
			case 18 :
				// Looks up STEPPARAMETER with the suffix.
				item.setIcon(getPreloadedIcon("STEPPARAMETER" + suffix));
				//- tooltip text
				item.setToolTipText(AppContext.translator.getTerm("element.parameter"));
				// Ends the parameter case.
				break;
			// Single step check, type 20.
			case 20 :
				// Looks up STEPCHECK with the suffix.
				item.setIcon(getPreloadedIcon("STEPCHECK" + suffix));
				//- tooltip text
				item.setToolTipText(AppContext.translator.getTerm("element.check"));
				// Ends the check case.
				break;
			// Any other type, such as 1 or 17, gets UNKNOWN and a level-2 trace. The tooltip is
			// left unchanged.
			default :
				// Logs the miss at level 2.
				CTraceUtils.trace((short) 2, true, "[image Loader  ]  ", "node type not identified");
				// Falls back to the UNKNOWN entry.
				item.setIcon(getPreloadedIcon("UNKNOWN"));
				// Ends the default case.
				break;
		}

	}
	
	/**
	 * Maps filter status codes 1, 2 and 3 to an icon and a translated tooltip.
	 */
	public static void setStatusIcon(JLabel label, short status)
	{
		// Logs at level 4 before the status switch.
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to label ...");
		// Logs the status value.
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- status: " + status);
		
		// Only codes 1 to 3 are handled.
		switch (status)
		{
			// Status 1 shows the blank EMPTY image with the not-filtered term, so an unfiltered
			// label takes up space without showing a mark.
			case 1 :
				// Looks up the blank image.
				label.setIcon(getPreloadedIcon("EMPTY"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("status.not_filtered"));
				// Ends status 1.
				break;
			// Status 2 gives FILTERED.
			case 2 :
				// Looks up the filtered image.
				label.setIcon(getPreloadedIcon("FILTERED"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("status.filtered"));
				// Ends status 2.
				break;
			// Status 3 gives the greyed image but the same status.filtered term as status 2, so
			// only the picture tells them apart.
			case 3 :
				// Looks up the greyed filter image.
				label.setIcon(getPreloadedIcon("FILTEREDGREYED"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("status.filtered"));
				// Ends status 3.
				break;
			// Other codes get UNKNOWN and a level-2 trace, and the tooltip stays as it was.
			default :
				// The trace wording says node type although the value is a status.
				CTraceUtils.trace((short) 2, true, "[image Loader  ]  ", "node type not identified");
				// Falls back to UNKNOWN.
				label.setIcon(getPreloadedIcon("UNKNOWN"));
				// Ends the default case.
				break;
		}
	}


	/**
	 * Maps severity codes 10 to 50 in steps of ten to the five severity icons with tooltip terms,
	 * e.g. 20 gives DEFECT_SEVERITY_MAJOR.
	 */
	public static void setSeverityIcon(JLabel label, short severity) {
		// Logs at level 4 before the severity switch.
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to label ...");
		// Logs the severity value.
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- severity: " + severity);

		// Handles only the multiples of ten from 10 to 50.
		switch (severity)
		{
            // Severity 10 gives the blocking icon.
            case 10 :
				// Looks up the blocking icon.
				label.setIcon(getPreloadedIcon("DEFECT_SEVERITY_BLOCKING"));
                // Tooltip term for blocking severity.
                label.setToolTipText(AppContext.translator.getTerm("label.tooltip.Blocking_severity"));
				// Ends severity 10.
				break;
			// Severity 20 gives the major icon.
			case 20 :
				// Looks up the major icon.
				label.setIcon(getPreloadedIcon("DEFECT_SEVERITY_MAJOR"));
                // Tooltip term for major severity.
                label.setToolTipText(AppContext.translator.getTerm("label.tooltip.Major_severity"));
				// Ends severity 20.
				break;
			// Severity 30 gives the minor icon.
			case 30 :
				// Looks up the minor icon.
				label.setIcon(getPreloadedIcon("DEFECT_SEVERITY_MINOR"));
                // Tooltip term for minor severity.
                label.setToolTipText(AppContext.translator.getTerm("label.tooltip.Minor_severity"));
				// Ends severity 30.
				break;
			// Severity 40 gives the cosmetic icon.
			case 40 :
				// Looks up the cosmetic icon.
				label.setIcon(getPreloadedIcon("DEFECT_SEVERITY_COSMETIC"));
                // Tooltip term for cosmetic severity.
                label.setToolTipText(AppContext.translator.getTerm("label.tooltip.Cosmetic_severity"));
				// Ends severity 40.
				break;
			// Severity 50 gives the enhancement icon.
			case 50 :
				// Looks up the enhancement icon.
				label.setIcon(getPreloadedIcon("DEFECT_SEVERITY_ENHANCEMENT"));
                // Tooltip term for enhancement severity.
                label.setToolTipText(AppContext.translator.getTerm("label.tooltip.Enhancement_severity"));
				// Ends severity 50.
				break;
			// Any other code, e.g. 0 or 25, shows the blank EMPTY image without a trace. The
			// tooltip is left as it was, unlike the setters that fall back to UNKNOWN.
			default :
				// Looks up the blank image.
				label.setIcon(getPreloadedIcon("EMPTY"));
				// Ends the default case.
				break;
		}
	}

	/**
	 * Maps priority codes 10, 20 and 30 to high, normal and low. The final modifier only stops
	 * reassignment inside the method.
	 */
	public static void setPriorityIcon(final JLabel label, short priority) {
		// Logs at level 4 before the priority switch.
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to label ...");
		// Logs the priority value.
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- priority: " + priority);

		// Handles only 10, 20 and 30.
		switch (priority)
		{
			// Code 10 gives PRIORITY_HIGH, which loads the same file as PRIORITY.
			case 10 :
				// Looks up the high-priority icon.
				label.setIcon(getPreloadedIcon("PRIORITY_HIGH"));
                // Tooltip term for high priority.
                label.setToolTipText(AppContext.translator.getTerm("label.tooltip.High_priority"));
				// Ends code 10.
				break;
			// Code 20 gives PRIORITY_NORMAL.
			case 20 :
				// Looks up the normal-priority icon.
				label.setIcon(getPreloadedIcon("PRIORITY_NORMAL"));
                // Tooltip term for normal priority.
                label.setToolTipText(AppContext.translator.getTerm("label.tooltip.Normal_priority"));
				// Ends code 20.
				break;
			// Code 30 gives PRIORITY_LOW.
			case 30 :
				// Looks up the low-priority icon.
				label.setIcon(getPreloadedIcon("PRIORITY_LOW"));
                // Tooltip term for low priority.
                label.setToolTipText(AppContext.translator.getTerm("label.tooltip.Low_priority"));
				// Ends code 30.
				break;

			// Other codes show EMPTY without a trace and leave the tooltip unchanged.
			default :
				// Looks up the blank image.
				label.setIcon(getPreloadedIcon("EMPTY"));
				// Ends the default case.
				break;
		}
	}

	/**
	 * Maps a numeric priority 0 to 10 directly to the key PRIORITY_n. The tooltip is always set,
	 * to the number itself.
	 */
	public static void setNumericPriorityIcon(final JLabel label, short priority) {
		// Logs at level 4 before the switch.
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to label ...");
		// Logs the priority value.
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- priority: " + priority);

		// One case per value from 0 to 10. Each uses the PRIORITY_n key with the same n.
		switch (priority)
		{
			// Priority 0.
			case 0 :
				// Looks up PRIORITY_0.
				label.setIcon(getPreloadedIcon("PRIORITY_0"));
				// Ends priority 0.
				break;
			// Priority 1.
			case 1 :
				// Looks up PRIORITY_1.
				label.setIcon(getPreloadedIcon("PRIORITY_1"));
				// Ends priority 1.
				break;
			// Priority 2.
			case 2 :
				// Looks up PRIORITY_2.
				label.setIcon(getPreloadedIcon("PRIORITY_2"));
				// Ends priority 2.
				break;
			// Priority 3.
			case 3 :
				// Looks up PRIORITY_3.
				label.setIcon(getPreloadedIcon("PRIORITY_3"));
				// Ends priority 3.
				break;
			// Priority 4.
			case 4 :
				// Looks up PRIORITY_4.
				label.setIcon(getPreloadedIcon("PRIORITY_4"));
				// Ends priority 4.
				break;
			// Priority 5.
			case 5 :
				// Looks up PRIORITY_5.
				label.setIcon(getPreloadedIcon("PRIORITY_5"));
				// Ends priority 5.
				break;
			// Priority 6.
			case 6 :
				// Looks up PRIORITY_6.
				label.setIcon(getPreloadedIcon("PRIORITY_6"));
				// Ends priority 6.
				break;
			// Priority 7.
			case 7 :
				// Looks up PRIORITY_7.
				label.setIcon(getPreloadedIcon("PRIORITY_7"));
				// Ends priority 7.
				break;
			// Priority 8.
			case 8 :
				// Looks up PRIORITY_8.
				label.setIcon(getPreloadedIcon("PRIORITY_8"));
				// Ends priority 8.
				break;
			// Priority 9.
			case 9 :
				// Looks up PRIORITY_9.
				label.setIcon(getPreloadedIcon("PRIORITY_9"));
				// Ends priority 9.
				break;
			// Priority 10, the highest value with its own image.
			case 10 :
				// Looks up PRIORITY_10.
				label.setIcon(getPreloadedIcon("PRIORITY_10"));
				// Ends priority 10.
				break;
			// Negative values and values above 10 show the blank EMPTY image.
			default :
				// Looks up the blank image.
				label.setIcon(getPreloadedIcon("EMPTY"));
				// Ends the default case.
				break;
		}
        // Runs after the switch for every value, in range or not. A priority of 12 shows the blank
        // image with tooltip "12", and -1 gives "-1".
        label.setToolTipText("" + priority);
	}
	
	/**
	 * Set the element icon depending on the type
	 * 
	 * @param label JLabel to set
	 * @param type Node type
	 * @param expanded if it is a grouping node, whether it is expanded or not
	 */
	public static void setTreeCellIconExpanded(JLabel label, short type, boolean expanded)
	{
		// Passes status -1, which matches no status case below, so status-driven types show their
		// default branch. Type 4 shows plain REQUIREMENT, while type 28 shows
		// SPRINT_STATUS_FINISHED.
		setTreeCellIconWithStatus(label, type, (short)-1, expanded);
	}

	/**
	 * Set the element icon depending on the type and status
	 * 
	 * @param label JLabel to set
	 * @param type Node type
	 * @param status Node status
	 * @param expanded if it is a grouping node, whether it is expanded or not
	 */
	public static void setTreeCellIconWithStatus(JLabel label, short type, short status, boolean expanded) {
		// Fixes isEnabled to true and the LDAP, special and locked flags to false, so a type 12
		// node shows plain USER and type 27 shows the enabled TASK image.
		setTreeCellIconDetailed(label, type, status, expanded, true, false, false, false);
	}

	/**
	 * Set the element icon depending on the type and flags
	 * Equivalent to calling setTreeCellIconDetailed(label, type, (short)-1, expanded, enabled, isLdap, isSpecial, false);
	 * 
	 * @param label JLabel to set
	 * @param type Type
	 * @param expanded Whether it is expanded or not
	 * @param enabled Whether it is enabled or not
	 * @param isLdap Whether the user is LDAP
	 * @param isSpecial Whether it is a special node
	 */
	public static void setTreeCellIconFlags(JLabel label, short type, boolean expanded, boolean enabled, boolean isLdap, boolean isSpecial) {
		// Passes status -1 and isLocked false, so only the expanded, enabled, LDAP and special
		// flags affect the choice. An attachment (type 30) always shows the unlocked ATTACHMENT
		// image through this entry point.
		setTreeCellIconDetailed(label, type, (short)-1, expanded, enabled, isLdap, isSpecial, false);
	}

	/**
	 * Set the element icon depending on the type, status and expanded flag
	 * 
	 * @param label JLabel to set
	 * @param type Type
	 * @param status Status
	 * @param expanded Whether it is expanded or not
	 * @param isEnabled Whether it is enabled or not
	 * @param isLdap Whether the user is LDAP
	 * @param isSpecial Whether it is a special node
	 * @param isLocked Whether it is locked or not
	 */
	public static void setTreeCellIconDetailed(JLabel label, short type, short status, boolean expanded, boolean isEnabled, boolean isLdap, boolean isSpecial, boolean isLocked) {
		// Logs at level 4 with the inputs on the following lines. isEnabled and isLdap are not
		// traced.
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to tree cell renderer ...");
		// Logs the type.
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- type     : " + type);
		// Logs the status. It is -1 when a shorter overload was used.
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- status   : " + status);
		// Logs the expanded flag.
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- expanded : " + expanded);
		// Logs the special flag.
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- isSpecial: " + isSpecial);
		// Logs the locked flag.
		CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- isLocked : " + isLocked);
		
		//--- set labels

		//- icon
		switch (type)
		{
			// Root, type 1, uses the small ROOT image. The _LARGE header keys are only for
			// setLabelIcon.
			case 1 :
				// Looks up the root icon.
				label.setIcon(getPreloadedIcon("ROOT"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.root"));
				// Ends type 1.
				break;
			// Category, type 2.
			case 2 :
				// Looks up the category icon.
				label.setIcon(getPreloadedIcon("CATEGORY"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.category"));
				// Ends type 2.
				break;
			// Types 3 and 29 share this branch, and both get the element.folder tooltip here,
			// unlike setLabelIcon, which gives type 29 a project-folder term.
			case 3 :
			// Type 29 falls through into the folder branch.
			case 29 :
				// First picks by expanded: true gives the OPENED_ images, false the CLOSED_ ones.
				if (expanded)
				{
					// Within the expanded branch, isSpecial selects the composite with the
					// _SPECIAL overlay.
					if (isSpecial)
						label.setIcon(getPreloadedIcon("OPENED_FOLDER_SPECIAL"));
					else
						label.setIcon(getPreloadedIcon("OPENED_FOLDER"));
				}
				else
				{
					// Same special/plain choice for a collapsed folder.
					if (isSpecial)
						label.setIcon(getPreloadedIcon("CLOSED_FOLDER_SPECIAL"));
					else
						label.setIcon(getPreloadedIcon("CLOSED_FOLDER"));	
				}
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.folder"));
				// Ends the folder case.
				break;
			// Requirement status 10, 20 and 30 select NEW, ACKNOWLEDGED and APPROVED. Any other
			// status, including -1, shows the plain REQUIREMENT image.
			case 4 :
				// Inner switch on the status code.
				switch (status) {
					// Status 10.
					case 10 :
						// New requirement icon.
						label.setIcon(getPreloadedIcon("REQUIREMENT_STATUS_NEW"));
						// Ends status 10.
						break;
					// Status 20.
					case 20 :
						// Acknowledged requirement icon.
						label.setIcon(getPreloadedIcon("REQUIREMENT_STATUS_ACKNOWLEDGED"));
						// Ends status 20.
						break;
					// Status 30.
					case 30 :
						// Approved requirement icon.
						label.setIcon(getPreloadedIcon("REQUIREMENT_STATUS_APPROVED"));
						// Ends status 30.
						break;
					// Unknown or absent status.
					default :
						// Plain requirement icon.
						label.setIcon(getPreloadedIcon("REQUIREMENT"));
						// Ends the inner default. The tooltip after the switch is set for every
						// status.
						break;
				}
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.requirement"));
				// Ends type 4.
				break;
			// Specification, type 5, uses the same status codes as requirements.
			case 5 :
				// Inner switch on the status code.
				switch (status) {
					// Status 10.
					case 10 :
						// New specification icon.
						label.setIcon(getPreloadedIcon("SPECIFICATION_STATUS_NEW"));
						// Ends status 10.
						break;
					// Status 20.
					case 20 :
						// Acknowledged specification icon.
						label.setIcon(getPreloadedIcon("SPECIFICATION_STATUS_ACKNOWLEDGED"));
						// Ends status 20.
						break;
					// Status 30.
					case 30 :
						// Approved specification icon.
						label.setIcon(getPreloadedIcon("SPECIFICATION_STATUS_APPROVED"));
						// Ends status 30.
						break;
					// Unknown or absent status.
					default :
						// Plain specification icon.
						label.setIcon(getPreloadedIcon("SPECIFICATION"));
						// Ends the inner default.
						break;
				}
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.specification"));
				// Ends type 5.
				break;
			// Test, type 6. No status or flag changes this icon.
			case 6 :
				// Looks up the test icon.
				label.setIcon(getPreloadedIcon("TEST_RELATIVE"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.test"));
				// Ends type 6.
				break;
			// Test case, type 7.
			case 7 :
				// Looks up the test-case icon.
				label.setIcon(getPreloadedIcon("TESTCASE_RELATIVE"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.testcase"));
				// Ends type 7.
				break;
			// Campaign, type 8: expanded picks OPENED_CAMPAIGN and collapsed picks
			// CLOSED_CAMPAIGN. The status is ignored.
			case 8 :
				// Checks the expanded flag.
				if (expanded)
					label.setIcon(getPreloadedIcon("OPENED_CAMPAIGN"));
				else
					label.setIcon(getPreloadedIcon("CLOSED_CAMPAIGN"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.campaign"));
				// Ends type 8.
				break;
			// Campaign session status 1 to 5 select INITIALIZED, RUNNING, PAUSED, TERMINATED and
			// ARMED. Other values show the plain session image.
			case 9 :
				// Inner switch on the session status.
				switch (status) {
					// Status 1.
					case 1 :
						// Initialized session.
						label.setIcon(getPreloadedIcon("CAMPAIGNSESSION_INITIALIZED"));
						// Ends status 1.
						break;
					// Status 2.
					case 2 :
						// Running session.
						label.setIcon(getPreloadedIcon("CAMPAIGNSESSION_RUNNING"));
						// Ends status 2.
						break;
					// Status 3.
					case 3 :
						// Paused session.
						label.setIcon(getPreloadedIcon("CAMPAIGNSESSION_PAUSED"));
						// Ends status 3.
						break;
					// Status 4.
					case 4 :
						// Terminated session.
						label.setIcon(getPreloadedIcon("CAMPAIGNSESSION_TERMINATED"));
						// Ends status 4.
						break;
					// Status 5.
					case 5 :
						// Armed session.
						label.setIcon(getPreloadedIcon("CAMPAIGNSESSION_ARMED"));
						// Ends status 5.
						break;
					// Any other status, such as -1.
					default :
						// Plain session image.
						label.setIcon(getPreloadedIcon("CAMPAIGNSESSION"));
						// Ends the inner default.
						break;
				}
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.campaign_session"));
				// Ends type 9.
				break;
			// Defect status 10 to 50 in steps of ten select NEW, ASSIGNED, ACKNOWLEDGED, RESOLVED
			// and CLOSED. Other values show the plain DEFECT image.
			case 10 :
				// Inner switch on the defect status.
				switch (status) {
				// Status 10.
				case 10 :
					// New defect.
					label.setIcon(getPreloadedIcon("DEFECT_STATUS_NEW"));
					// Ends status 10.
					break;
				// Status 20.
				case 20 :
					// Assigned defect.
					label.setIcon(getPreloadedIcon("DEFECT_STATUS_ASSIGNED"));
					// Ends status 20.
					break;
				// Status 30.
				case 30 :
					// Acknowledged defect.
					label.setIcon(getPreloadedIcon("DEFECT_STATUS_ACKNOWLEDGED"));
					// Ends status 30.
					break;
				// Status 40.
				case 40 :
					// Resolved defect.
					label.setIcon(getPreloadedIcon("DEFECT_STATUS_RESOLVED"));
					// Ends status 40.
					break;
				// Status 50.
				case 50 :
					// Closed defect.
					label.setIcon(getPreloadedIcon("DEFECT_STATUS_CLOSED"));
					// Ends status 50.
					break;
				// Any other status.
				default :
					// Plain defect image.
					label.setIcon(getPreloadedIcon("DEFECT"));
					// Ends the inner default.
					break;
				}
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.defect"));
				// Ends type 10.
				break;
			// SUT, type 11.
			case 11 :
				// Looks up the SUT icon.
				label.setIcon(getPreloadedIcon("SUT"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.sut"));
				// Ends type 11.
				break;
			// User, type 12: isSpecial wins over every other flag. Then isEnabled and isLdap
			// choose among four images. For example, special false, enabled false and LDAP true
			// gives USER_DISABLED_LDAP.
			case 12 :
				// Special users get USER_SPECIAL whatever their enabled or LDAP state.
				if (isSpecial)
					label.setIcon(getPreloadedIcon("USER_SPECIAL"));
				else if (isEnabled)
				{
					// Enabled user: the LDAP flag picks between USER_LDAP and USER.
					if (isLdap)
						label.setIcon(getPreloadedIcon("USER_LDAP"));
					else
						label.setIcon(getPreloadedIcon("USER"));
				}
				else
				{
					// Disabled user: the LDAP flag picks between USER_DISABLED_LDAP and
					// USER_DISABLED.
					if (isLdap)
						label.setIcon(getPreloadedIcon("USER_DISABLED_LDAP"));
					else
						label.setIcon(getPreloadedIcon("USER_DISABLED"));
				}
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.user"));
				// Ends type 12.
				break;
			// Company, type 13: only the special flag changes the icon.
			case 13 :
				// Special companies get COMPANY_SPECIAL.
				if (isSpecial)
					label.setIcon(getPreloadedIcon("COMPANY_SPECIAL"));
				else
					label.setIcon(getPreloadedIcon("COMPANY"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.company"));
				// Ends type 13.
				break;
			// Right, type 22. The RIGHT key holds the focused rendering stored over the plain
			// image in loadIcons.
			case 22 :
				// Looks up the right icon.
				label.setIcon(getPreloadedIcon("RIGHT"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.right"));
				// Ends type 22.
				break;
			// Report, type 23, also shows the focused rendering stored under REPORT.
			case 23 :
				// Looks up the report icon.
				label.setIcon(getPreloadedIcon("REPORT"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.report"));
				// Ends type 23.
				break;
			// Agent, type 24.
			case 24 :
				// Looks up the agent icon.
				label.setIcon(getPreloadedIcon("AGENT"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.agent"));
				// Ends type 24.
				break;
			// Schedule, type 25.
			case 25 :
				// Looks up the schedule icon.
				label.setIcon(getPreloadedIcon("SCHEDULE"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.schedule"));
				// Ends type 25.
				break;
			// Project, type 26.
			case 26 :
				// Looks up the project icon.
				label.setIcon(getPreloadedIcon("PROJECT"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.project"));
				// Ends type 26.
				break;
			// Task, type 27: isEnabled picks TASK or TASK_DISABLED.
			case 27 :
				// Checks the enabled flag.
				if (isEnabled)
					label.setIcon(getPreloadedIcon("TASK"));
				else
					label.setIcon(getPreloadedIcon("TASK_DISABLED"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.task"));
				// Ends type 27.
				break;
			// Sprint status 10 gives NEW and 20 gives RUNNING. Every other value, including -1
			// from the shorter overloads, shows SPRINT_STATUS_FINISHED.
			case 28 :
				// Inner switch on the sprint status.
				switch (status) {
					// Status 10.
					case 10 :
						// New sprint.
						label.setIcon(getPreloadedIcon("SPRINT_STATUS_NEW"));
						// Ends status 10.
						break;
					// Status 20.
					case 20 :
						// Running sprint.
						label.setIcon(getPreloadedIcon("SPRINT_STATUS_RUNNING"));
						// Ends status 20.
						break;
					// Any other status.
					default :
						// Finished sprint image.
						label.setIcon(getPreloadedIcon("SPRINT_STATUS_FINISHED"));
						// Ends the inner default.
						break;
				}
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.sprint"));
				// Ends type 28.
				break;
			// Attachment, type 30: isLocked picks ATTACHMENT_LOCKED. The tooltip term here is
			// element.attachment, while the label and menu setters use element.document.
			case 30 :
				// Checks the locked flag.
				if (isLocked)
					label.setIcon(getPreloadedIcon("ATTACHMENT_LOCKED"));
				else
					label.setIcon(getPreloadedIcon("ATTACHMENT"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.attachment"));
				// Ends type 30.
				break;
			// Dashboard group, type 31: expanded picks the opened image.
			case 31 :
				// Checks the expanded flag.
				if (expanded)
					label.setIcon(getPreloadedIcon("OPENED_DASHBOARD_GROUP"));
				else
					label.setIcon(getPreloadedIcon("CLOSED_DASHBOARD_GROUP"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.dashboard_group"));
				// Ends type 31.
				break;
			// Dashboard item, type 32.
			case 32 :
				// Looks up the dashboard item icon.
				label.setIcon(getPreloadedIcon("DASHBOARD_ITEM"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.dashboard_item"));
				// Ends type 32.
				break;
			// User group, type 33: only the special flag changes the icon.
			case 33 :
				// Special groups get USERGROUP_SPECIAL.
				if (isSpecial)
					label.setIcon(getPreloadedIcon("USERGROUP_SPECIAL"));
				else
					label.setIcon(getPreloadedIcon("USERGROUP"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.user_group"));
				// Ends type 33.
				break;
			// SQL report, type 34.
			case 34 :
				// Looks up the SQL report icon.
				label.setIcon(getPreloadedIcon("SQLREPORT"));
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.sql_report"));
				// Ends type 34.
				break;
			// Exploratory session status 1, 2 and 4 select INITIALIZED, RUNNING and TERMINATED.
			// Statuses 3 and 5, handled for campaign sessions, show the plain image here.
			case 35 :
				// Inner switch on the exploratory status.
				switch (status) {
					// Status 1.
					case 1 :
						// Initialized exploratory session.
						label.setIcon(getPreloadedIcon("EXPLORATORYSESSION_INITIALIZED"));
						// Ends status 1.
						break;
					// Status 2.
					case 2 :
						// Running exploratory session.
						label.setIcon(getPreloadedIcon("EXPLORATORYSESSION_RUNNING"));
						// Ends status 2.
						break;
					// Status 4.
					case 4 :
						// Terminated exploratory session.
						label.setIcon(getPreloadedIcon("EXPLORATORYSESSION_TERMINATED"));
						// Ends status 4.
						break;
					// Any other status.
					default :
						// Plain exploratory-session image.
						label.setIcon(getPreloadedIcon("EXPLORATORYSESSION"));
						// Ends the inner default.
						break;
				}
				//- tooltip text
				label.setToolTipText(AppContext.translator.getTerm("element.exploratory_session"));
				// Ends type 35.
				break;
			// Unmatched types, such as 14 to 21, get UNKNOWN. This setter also overwrites the
			// tooltip, unlike the other setters' defaults.
			default :
				// The level-2 trace includes the type value here, which the other setters'
				// defaults omit.
				CTraceUtils.trace((short) 2, true, "[image Loader  ]  ", "node type " + type + " not identified");
				// Falls back to the UNKNOWN image.
				label.setIcon(getPreloadedIcon("UNKNOWN"));
				// Sets a fixed placeholder tooltip so a previously rendered cell's tooltip does
				// not remain.
				label.setToolTipText("???");
				// Ends the default case.
				break;
		}
	}
	
}
