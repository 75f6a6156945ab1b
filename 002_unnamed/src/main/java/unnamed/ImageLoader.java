/*
 * Maps numeric codes for element types, statuses, severities and priorities to icons and localized
 * tooltips on Swing labels and menu items. All icons come from one static keyed cache through
 * getImageIcon, which falls back to the "UNKNOWN" entry when a key is absent, so that entry must
 * be in the cache before any lookup misses. The menu-item setters add a "_MATCH" or "_NO_MATCH"
 * suffix to a base key so one element type can show a hit or miss variant. The tree-cell setters
 * are thin wrappers that fill in default flags and pass everything to setTreeCellIconFull, which
 * picks the icon from the type and then from status or flags.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Stateless apart from the shared static icon cache; every method is static and writes its result
 * straight into the component it is given, so callers never need an instance.
 */
public class ImageLoader implements ImageProvider, OperatorCodes, LogConstants2, IConstants, IConstantsThread, PresetSizes2, SelectionLevels {


    /*
    ** Class variables...
    */
    private static Hashtable imageCache = new Hashtable();


    /*
    ** Static methods to prepare cached images...
    */
    public static ImageIcon getImageIcon(String key) {
        // Traces every lookup, including hits, at the same level as the other detail traces in
        // this class.
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "getting preloaded image key: " + key);

        // Hashtable lookups are synchronized, and a null key throws NullPointerException instead
        // of returning null.
        ImageIcon returnImage = (ImageIcon)imageCache.get(key);
        // A missing key is traced at a different level from the hit above and then replaced by the
        // "UNKNOWN" icon, so a wrong key shows a placeholder instead of leaving the component
        // empty.
        if (returnImage == null) {
            CTraceUtils.trace((short)1, true, "[image Loader  ]  ", "getLoadedImageIcon() did NOT find image icon " + key + "...");
            returnImage = (ImageIcon)imageCache.get("UNKNOWN");
        }
        // Is null only when neither the requested key nor "UNKNOWN" is in the cache.
        return returnImage;
    }
    public static BufferedImage getBufferedImage(String key) {
        // Produces a new ARGB copy of a cached icon's image, for callers that need pixel access or
        // want to draw without touching the shared cached icon.
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "getting buffered image from image key " + key + "...");

        // Repeats the lookup and "UNKNOWN" fallback of getImageIcon with its own trace text; the
        // icon is dereferenced below, so either the key or "UNKNOWN" has to be cached.
        ImageIcon returnImage = (ImageIcon)imageCache.get(key);
        if (returnImage == null) {
            CTraceUtils.trace((short)1, true, "[image Loader  ]  ", "getBufferedImageFromImageIcon() did NOT find image icon " + key + "...");
            returnImage = (ImageIcon)imageCache.get("UNKNOWN");
        }

        // The icon's Image is shared with the cache, which is why it is copied below and not
        // returned directly.
        Image image = returnImage.getImage();

        // Width and height are read with a null observer; ImageIcon waits for its image to load,
        // so the sizes are normally final here. TYPE_INT_ARGB keeps any transparency from the
        // source image.
        BufferedImage bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        // Draws the source at the origin, so the copy has the same pixels; changes a caller makes
        // to the returned image never reach the cached icon.
        bimage.getGraphics().drawImage(image, 0, 0, null);

        return bimage;
    }


    /*
    ** Static methods for selecting node icons to components...
    */
    public static void setNodeLabelIcon(JLabel label, short type) {
        // Sets the large ("_LARGE") icon and the translated element name as tooltip for one
        // element type. Types 1 to 13 and 24 to 35 are handled; any other type, such as 14 to 23,
        // goes to the default branch.
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "setting icon to label...");
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "- type  : " + type);

        // Each case reads its icon through getImageIcon, so a large icon missing from the cache
        // turns into the "UNKNOWN" icon, not null.
        switch (type) {
            // For example, type 1 sets the icon cached under "ROOT_LARGE" and the tooltip from the
            // term "element.root".
            case 1: label.setIcon(getImageIcon("ROOT_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.root")); break;
            case 2: label.setIcon(getImageIcon("CATEGORY_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.category")); break;
            case 3: label.setIcon(getImageIcon("CLOSED_FOLDER_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.folder")); break;
            case 4: label.setIcon(getImageIcon("REQUIREMENT_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.requirement")); break;
            case 5: label.setIcon(getImageIcon("SPECIFICATION_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.specification")); break;
            case 6: label.setIcon(getImageIcon("TEST_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.test")); break;
            case 7: label.setIcon(getImageIcon("TESTCASE_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.testcase")); break;
            case 8: label.setIcon(getImageIcon("CAMPAIGN_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.campaign")); break;
            case 9: label.setIcon(getImageIcon("CAMPAIGNSESSION_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.campaign_session")); break;
            case 10: label.setIcon(getImageIcon("DEFECT_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.defect")); break;
            case 11: label.setIcon(getImageIcon("SUT_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.sut")); break;
            case 12: label.setIcon(getImageIcon("USER_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.user")); break;
            case 13: label.setIcon(getImageIcon("COMPANY_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.company")); break;
            case 24: label.setIcon(getImageIcon("AGENT_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.agent")); break;
            case 25: label.setIcon(getImageIcon("SCHEDULE_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.schedule")); break;
            case 26: label.setIcon(getImageIcon("PROJECT_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.project")); break;
            case 27: label.setIcon(getImageIcon("TASK_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.task")); break;
            case 28: label.setIcon(getImageIcon("SPRINT_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.sprint")); break;
            // Type 29 shares the closed-folder icon with type 3 and differs only in its tooltip
            // term.
            case 29: label.setIcon(getImageIcon("CLOSED_FOLDER_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.project_folder")); break;
            // Type 30 uses the attachment icon with the "element.document" tooltip term.
            case 30: label.setIcon(getImageIcon("ATTACHMENT_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.document")); break;
            case 31: label.setIcon(getImageIcon("DASHBOARD_GROUP_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.dashboard_group")); break;
            case 32: label.setIcon(getImageIcon("DASHBOARD_ITEM_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.dashboard_item")); break;
            case 33: label.setIcon(getImageIcon("USERGROUP_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.user_group")); break;
            case 34: label.setIcon(getImageIcon("SQLREPORT_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.sql_report")); break;
            case 35: label.setIcon(getImageIcon("EXPLORATORYSESSION_LARGE")); label.setToolTipText(AppGlobals.translator.getTerm("element.exploratory_session")); break;

            // Only the icon is replaced here; the tooltip is not set, so a reused label keeps the
            // tooltip it had before.
            default: CTraceUtils.trace((short)2, true, "[image Loader  ]  ", "node type not identified"); label.setIcon(getImageIcon("UNKNOWN")); break;
        }
    }

    /**
     * Sets the icon and tooltip of a search result entry from the node's element type, picking the
     * hit or miss icon variant from isHit. The type comes from TreeFactory.getNodeType, so the
     * node does not need to hold the type itself.
     */
    public static void setSearchMenuItemIcon(SearchMenuItem menuItem, FilterableTreeNode node, boolean isHit) {
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "setting icon to search menu item...");

        // determine iconkey...
        String imageKey;
        short type = TreeFactory.getNodeType(node);
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "- type  : " + type);

        // The suffix is added to a base key in each case; for example, type 4 with isHit true
        // looks up "REQUIREMENT_MATCH", and with isHit false "REQUIREMENT_NO_MATCH".
        String isHitSuffix = (isHit ? "_MATCH" : "_NO_MATCH");

        // Both suffixed variants of each base key must be cached, or the entry falls back to the
        // "UNKNOWN" icon.
        switch (type) {
            case 1: imageKey = "ROOT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.root")); break;
            case 2: imageKey = "CATEGORY" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.category")); break;
            case 3: imageKey = "CLOSED_FOLDER" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.folder")); break;
            case 4: imageKey = "REQUIREMENT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.requirement")); break;
            case 5: imageKey = "SPECIFICATION" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.specification")); break;
            // Types 6 and 7 use the "_RELATIVE" base keys here, unlike setNodeLabelIcon, which
            // uses the large icons.
            case 6: imageKey = "TEST_RELATIVE" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.test")); break;
            case 7: imageKey = "TESTCASE_RELATIVE" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.testcase")); break;
            // Type 8 uses the closed campaign icon as its base key.
            case 8: imageKey = "CLOSED_CAMPAIGN" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.campaign")); break;
            case 9: imageKey = "CAMPAIGNSESSION" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.campaign_session")); break;
            case 10: imageKey = "DEFECT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.defect")); break;
            case 11: imageKey = "SUT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.sut")); break;
            case 12: imageKey = "USER" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.user")); break;
            case 13: imageKey = "COMPANY" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.company")); break;
            case 24: imageKey = "AGENT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.agent")); break;
            case 25: imageKey = "SCHEDULE" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.schedule")); break;
            case 26: imageKey = "PROJECT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.project")); break;
            case 27: imageKey = "TASK" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.task")); break;
            case 28: imageKey = "SPRINT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.sprint")); break;
            // As in setNodeLabelIcon, type 29 reuses the closed-folder icons and only changes the
            // tooltip term.
            case 29: imageKey = "CLOSED_FOLDER" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.project_folder")); break;
            case 30: imageKey = "ATTACHMENT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.document")); break;
            case 31: imageKey = "DASHBOARD_GROUP" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.dashboard_group")); break;
            case 32: imageKey = "DASHBOARD_ITEM" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.dashboard_item")); break;
            case 33: imageKey = "USERGROUP" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.user_group")); break;
            case 34: imageKey = "SQLREPORT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.sql_report")); break;
            case 35: imageKey = "EXPLORATORYSESSION" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.exploratory_session")); break;

            // Boolean operator nodes pick their icon from the operator code in the user object:
            // for example, code 1 with a hit gives "BOOLEANOPERATOR_OR_MATCH".
            case 14:
                // If the user object is of another class, or the operator code is not 0, 1 or 2,
                // no icon is set and the item keeps whatever icon it had; the tooltip below is
                // still set in every case.
                if (node.getUserObject() instanceof BooleanOperatorData) {
                    BooleanOperatorData operatorData = (BooleanOperatorData)node.getUserObject();
                    switch (operatorData.getOperator().getCode()) {
                        case 0: imageKey = "BOOLEANOPERATOR_AND" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); break;
                        case 1: imageKey = "BOOLEANOPERATOR_OR" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); break;
                        case 2: imageKey = "BOOLEANOPERATOR_NOT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); break;
                    }
                }
                menuItem.setToolTipText(AppGlobals.translator.getTerm("element.booleanoperator"));
                break;

            // Types 15 to 20 are handled only in this search variant; setPageMenuItemIcon sends
            // them to its default branch.
            case 15: imageKey = "EXPRESSION" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.expression")); break;

            case 16: imageKey = "STEP" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.step")); break;
            case 17: imageKey = "STEPPARAMETERS" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.parameters")); break;
            case 18: imageKey = "STEPPARAMETER" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.parameter")); break;
            case 19: imageKey = "STEPCHECKS" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.checks")); break;
            case 20: imageKey = "STEPCHECK" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.check")); break;

            // Type 21 is matched on purpose and leaves both icon and tooltip unchanged, so it does
            // not reach the default branch and its trace.
            case 21:
                break;

            // The default branch sets the "UNKNOWN" icon without a suffix and leaves the tooltip
            // as it was.
            default: CTraceUtils.trace((short)2, true, "[image Loader  ]  ", "node type not identified"); menuItem.setIcon(getImageIcon("UNKNOWN")); break;
        }
    }

    /**
     * Sets a page entry's icon and tooltip from the type of the element behind its item; the call
     * chain needs the item and its element to be present, or it throws NullPointerException.
     */
    public static void setPageMenuItemIcon(PageMenuItem menuItem, boolean isHit) {
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "setting icon to page menu item...");

        // determine iconkey...
        String imageKey;
        short type = menuItem.getItem().getElement().getType();
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "- type  : " + type);

        // The same hit or miss suffix rule as in setSearchMenuItemIcon: base key plus "_MATCH" or
        // "_NO_MATCH".
        String isHitSuffix = (isHit ? "_MATCH" : "_NO_MATCH");

        // Types 1 to 13 and 24 to 35 use the same base keys and tooltip terms as the search
        // variant; there is no case for boolean operators, expressions or step parts.
        switch (type) {
            case 1: imageKey = "ROOT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.root")); break;
            case 2: imageKey = "CATEGORY" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.category")); break;
            case 3: imageKey = "CLOSED_FOLDER" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.folder")); break;
            case 4: imageKey = "REQUIREMENT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.requirement")); break;
            case 5: imageKey = "SPECIFICATION" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.specification")); break;
            case 6: imageKey = "TEST_RELATIVE" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.test")); break;
            case 7: imageKey = "TESTCASE_RELATIVE" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.testcase")); break;
            case 8: imageKey = "CLOSED_CAMPAIGN" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.campaign")); break;
            case 9: imageKey = "CAMPAIGNSESSION" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.campaign_session")); break;
            case 10: imageKey = "DEFECT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.defect")); break;
            case 11: imageKey = "SUT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.sut")); break;
            case 12: imageKey = "USER" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.user")); break;
            case 13: imageKey = "COMPANY" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.company")); break;
            case 24: imageKey = "AGENT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.agent")); break;
            case 25: imageKey = "SCHEDULE" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.schedule")); break;
            case 26: imageKey = "PROJECT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.project")); break;
            case 27: imageKey = "TASK" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.task")); break;
            case 28: imageKey = "SPRINT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.sprint")); break;
            case 29: imageKey = "CLOSED_FOLDER" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.project_folder")); break;
            case 30: imageKey = "ATTACHMENT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.document")); break;
            case 31: imageKey = "DASHBOARD_GROUP" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.dashboard_group")); break;
            case 32: imageKey = "DASHBOARD_ITEM" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.dashboard_item")); break;
            case 33: imageKey = "USERGROUP" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.user_group")); break;
            case 34: imageKey = "SQLREPORT" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.sql_report")); break;
            case 35: imageKey = "EXPLORATORYSESSION" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.exploratory_session")); break;

            // Any other type gets the unsuffixed "UNKNOWN" icon and keeps its previous tooltip.
            default: CTraceUtils.trace((short)2, true, "[image Loader  ]  ", "node type not identified"); menuItem.setIcon(getImageIcon("UNKNOWN")); break;
        }
    }

    /**
     * Unlike the other menu-item setters, the element type is passed in by the caller and not read
     * from the item. Only step (16), step parameter (18) and step check (20) are recognized.
     */
    public static void setStepMenuItemIcon(short elementType, StepMenuItem menuItem, boolean isHit) {
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "setting icon to search menu item...");

        // determine iconkey...
        String imageKey;
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "- type  : " + elementType);

        // For example, elementType 18 with isHit false looks up "STEPPARAMETER_NO_MATCH".
        String isHitSuffix = (isHit ? "_MATCH" : "_NO_MATCH");

        switch (elementType) {
            case 16: imageKey = "STEP" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.step")); break;
            case 18: imageKey = "STEPPARAMETER" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.parameter")); break;
            case 20: imageKey = "STEPCHECK" + isHitSuffix; menuItem.setIcon(getImageIcon(imageKey)); menuItem.setToolTipText(AppGlobals.translator.getTerm("element.check")); break;

            // Container types such as 17 and 19, which setSearchMenuItemIcon handles, end up here
            // with the "UNKNOWN" icon.
            default: CTraceUtils.trace((short)2, true, "[image Loader  ]  ", "node type not identified"); menuItem.setIcon(getImageIcon("UNKNOWN")); break;
        }
    }

    /**
     * Shows the filter state of a label: status 1 gets the "EMPTY" icon with the "not filtered"
     * tooltip, while 2 and 3 differ only in icon and share the "filtered" tooltip.
     */
    public static void setStatusIcon(JLabel label, short status) {
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "setting icon to label ...");
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "- status: " + status);

        switch (status) {
            case 1:
                label.setIcon(getImageIcon("EMPTY"));
                label.setToolTipText(AppGlobals.translator.getTerm("status.not_filtered"));
                break;
            case 2:
                label.setIcon(getImageIcon("FILTERED"));
                label.setToolTipText(AppGlobals.translator.getTerm("status.filtered"));
                break;
            case 3:
                label.setIcon(getImageIcon("FILTEREDGREYED"));
                label.setToolTipText(AppGlobals.translator.getTerm("status.filtered"));
                break;

            // Unknown status values get the "UNKNOWN" icon; the tooltip is not touched, so it
            // keeps its previous text.
            default:
                CTraceUtils.trace((short)2, true, "[image Loader  ]  ", "node type not identified");
                label.setIcon(getImageIcon("UNKNOWN"));
                break;
        }
    }

    /**
     * Severity codes step by ten from 10 to 50, each with its own icon and tooltip term; any value
     * in between, such as 25, is not matched.
     */
    public static void setSeverityIcon(JLabel label, short severity) {
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "setting icon to label ...");
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "- severity: " + severity);

        switch (severity) {
            case 10: label.setIcon(getImageIcon("DEFECT_SEVERITY_BLOCKING")); label.setToolTipText(AppGlobals.translator.getTerm("label.tooltip.Blocking_severity")); break;
            case 20: label.setIcon(getImageIcon("DEFECT_SEVERITY_MAJOR"));    label.setToolTipText(AppGlobals.translator.getTerm("label.tooltip.Major_severity")); break;
            case 30: label.setIcon(getImageIcon("DEFECT_SEVERITY_MINOR"));    label.setToolTipText(AppGlobals.translator.getTerm("label.tooltip.Minor_severity")); break;
            case 40: label.setIcon(getImageIcon("DEFECT_SEVERITY_COSMETIC")); label.setToolTipText(AppGlobals.translator.getTerm("label.tooltip.Cosmetic_severity")); break;
            case 50: label.setIcon(getImageIcon("DEFECT_SEVERITY_ENHANCEMENT")); label.setToolTipText(AppGlobals.translator.getTerm("label.tooltip.Enhancement_severity")); break;

            // The fallback here is the "EMPTY" icon, not "UNKNOWN", and no tooltip is set, so a
            // reused label keeps its old severity tooltip.
            default:
                label.setIcon(getImageIcon("EMPTY"));
                break;
        }
    }

    /**
     * Priority codes 10, 20 and 30 map to the high, normal and low icons with matching tooltip
     * terms.
     */
    public static void setPriorityIcon(JLabel label, short priority) {
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "setting icon to label ...");
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "- priority: " + priority);

        switch (priority) {
            case 10: label.setIcon(getImageIcon("PRIORITY_HIGH"));    label.setToolTipText(AppGlobals.translator.getTerm("label.tooltip.High_priority")); break;
            case 20: label.setIcon(getImageIcon("PRIORITY_NORMAL"));  label.setToolTipText(AppGlobals.translator.getTerm("label.tooltip.Normal_priority")); break;
            case 30: label.setIcon(getImageIcon("PRIORITY_LOW"));     label.setToolTipText(AppGlobals.translator.getTerm("label.tooltip.Low_priority")); break;

            // Other codes, including 0, get the "EMPTY" icon and leave the tooltip unchanged.
            default:
                label.setIcon(getImageIcon("EMPTY"));
                break;
        }
    }

    /**
     * Numeric priority display for the range 0 to 10, where each value has its own "PRIORITY_n"
     * key; values outside the range get the "EMPTY" icon.
     */
    public static void setPriorityNumberIcon(JLabel label, short priority) {
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "setting icon to label ...");
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "- priority: " + priority);

        switch (priority) {
            case 0: label.setIcon(getImageIcon("PRIORITY_0"));  break;
            case 1: label.setIcon(getImageIcon("PRIORITY_1"));  break;
            case 2: label.setIcon(getImageIcon("PRIORITY_2"));  break;
            case 3: label.setIcon(getImageIcon("PRIORITY_3"));  break;
            case 4: label.setIcon(getImageIcon("PRIORITY_4"));  break;
            case 5: label.setIcon(getImageIcon("PRIORITY_5"));  break;
            case 6: label.setIcon(getImageIcon("PRIORITY_6"));  break;
            case 7: label.setIcon(getImageIcon("PRIORITY_7"));  break;
            case 8: label.setIcon(getImageIcon("PRIORITY_8"));  break;
            case 9: label.setIcon(getImageIcon("PRIORITY_9"));  break;
            case 10: label.setIcon(getImageIcon("PRIORITY_10")); break;

            default:
                label.setIcon(getImageIcon("EMPTY"));
                break;
        }
        // The tooltip is set after the switch, so it is set for every value, including
        // out-of-range ones: priority 12 shows the "EMPTY" icon with tooltip "12". Concatenating
        // with an empty string turns the short into its decimal text.
        label.setToolTipText("" + priority);
    }

    /**
     * Shortcut for a tree cell with no status: it passes status -1, which matches no status case
     * in setTreeCellIconFull, so status-dependent types show their fallback icon.
     */
    public static void setTreeCellIcon(JLabel label, short nodeType, boolean isExpanded) {
        setTreeCellIconWithStatus(label, nodeType, (short)-1, isExpanded);
    }

    /**
     * Fixes the flags to active, not from LDAP, not special and not locked; for example, a user
     * node (12) gets the plain "USER" icon and a task node (27) the "TASK" icon.
     */
    public static void setTreeCellIconWithStatus(JLabel label, short nodeType, short status, boolean isExpanded) {
        setTreeCellIconFull(label, nodeType, status, isExpanded, true, false, false, false);
    }

    /**
     * Keeps the caller's active, LDAP and special flags but passes status -1 and not locked; with
     * status -1 a sprint node (28) falls to its default branch and shows "SPRINT_STATUS_FINISHED".
     */
    public static void setTreeCellIconWithFlags(JLabel label, short nodeType, boolean isExpanded, boolean isActive, boolean fromLdap, boolean isSpecial) {
        setTreeCellIconFull(label, nodeType, (short)-1, isExpanded, isActive, fromLdap, isSpecial, false);
    }

    /**
     * Sets the icon and tooltip of a tree cell. The element type picks the branch, and only some
     * branches look at the other inputs: expansion matters for folders (3, 29), dashboard groups
     * (31) and campaigns (8); isSpecial for folders, users (12), user groups (33) and companies
     * (13); isActive for users and tasks (27); fromLdap only for users; isLocked only for
     * attachments (30); status for requirements, specifications, sprints, defects and both session
     * types.
     */
    public static void setTreeCellIconFull(JLabel label, short type, short status, boolean isExpanded, boolean isActive, boolean fromLdap, boolean isSpecial, boolean isLocked) {
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "setting icon to tree cell renderer ...");
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "- type     : " + type);
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "- status   : " + status);
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "- expanded : " + isExpanded);
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "- isSpecial: " + isSpecial);
        CTraceUtils.trace((short)4, true, "[image Loader  ]  ", "- isLocked : " + isLocked);

        // Types 3 and 29 share one branch and both get the "element.folder" tooltip, unlike the
        // node-label and menu setters, which give type 29 its own term.
        switch (type) {
            case 3:
            case 29:
                // Four folder icons come from the two flags; for example, expanded and special
                // gives "OPENED_FOLDER_SPECIAL", collapsed and not special gives "CLOSED_FOLDER".
                if (isExpanded) {
                    if (isSpecial) {
                        label.setIcon(getImageIcon("OPENED_FOLDER_SPECIAL"));
                    }
                    else {
                        label.setIcon(getImageIcon("OPENED_FOLDER"));
                    }
                }
                else {
                    if (isSpecial) {
                        label.setIcon(getImageIcon("CLOSED_FOLDER_SPECIAL"));
                    }
                    else {
                        label.setIcon(getImageIcon("CLOSED_FOLDER"));
                    }
                }
                label.setToolTipText(AppGlobals.translator.getTerm("element.folder"));
                break;

            case 1: label.setIcon(getImageIcon("ROOT")); label.setToolTipText(AppGlobals.translator.getTerm("element.root")); break;
            case 6: label.setIcon(getImageIcon("TEST_RELATIVE")); label.setToolTipText(AppGlobals.translator.getTerm("element.test"));  break;
            case 24: label.setIcon(getImageIcon("AGENT")); label.setToolTipText(AppGlobals.translator.getTerm("element.agent")); break;
            // isSpecial is checked first and overrides the other flags; otherwise isActive and
            // fromLdap choose one of four icons, for example inactive and from LDAP gives
            // "USER_DISABLED_LDAP", active and not from LDAP gives "USER".
            case 12: if (isSpecial) { label.setIcon(getImageIcon("USER_SPECIAL")); }
                            else {if (isActive) { if (fromLdap) { label.setIcon(getImageIcon("USER_LDAP")); } else { label.setIcon(getImageIcon("USER")); } } else { if (fromLdap) { label.setIcon(getImageIcon("USER_DISABLED_LDAP")); } else { label.setIcon(getImageIcon("USER_DISABLED")); } } }
                            label.setToolTipText(AppGlobals.translator.getTerm("element.user")); break;
            // Special user groups get their own icon; the tooltip is the same either way.
            case 33: if (isSpecial) { label.setIcon(getImageIcon("USERGROUP_SPECIAL")); }
                                 else { label.setIcon(getImageIcon("USERGROUP")); }
                                 label.setToolTipText(AppGlobals.translator.getTerm("element.user_group")); break;
            case 26: label.setIcon(getImageIcon("PROJECT")); label.setToolTipText(AppGlobals.translator.getTerm("element.project")); break;
            // An inactive task gets the "TASK_DISABLED" icon; the tooltip is set after the if, so
            // it is the same for both.
            case 27: if(isActive) { label.setIcon(getImageIcon("TASK")); } else { label.setIcon(getImageIcon("TASK_DISABLED")); } label.setToolTipText(AppGlobals.translator.getTerm("element.task")); break;
            case 2: label.setIcon(getImageIcon("CATEGORY")); label.setToolTipText(AppGlobals.translator.getTerm("element.category")); break;
            case 11: label.setIcon(getImageIcon("SUT")); label.setToolTipText(AppGlobals.translator.getTerm("element.sut"));  break;
            // As with user groups, the special flag only changes the icon, not the tooltip.
            case 13: if (isSpecial) { label.setIcon(getImageIcon("COMPANY_SPECIAL")); }
                               else { label.setIcon(getImageIcon("COMPANY")); }
                               label.setToolTipText(AppGlobals.translator.getTerm("element.company")); break;
            case 7: label.setIcon(getImageIcon("TESTCASE_RELATIVE")); label.setToolTipText(AppGlobals.translator.getTerm("element.testcase")); break;
            case 25: label.setIcon(getImageIcon("SCHEDULE")); label.setToolTipText(AppGlobals.translator.getTerm("element.schedule")); break;
            // Requirement status codes 10, 20 and 30 select the new, acknowledged and approved
            // icons; any other status, including the -1 passed by the wrappers, gives the plain
            // "REQUIREMENT" icon.
            case 4:  switch (status) {
                                        case 10: label.setIcon(getImageIcon("REQUIREMENT_STATUS_NEW")); break;
                                        case 20: label.setIcon(getImageIcon("REQUIREMENT_STATUS_ACKNOWLEDGED")); break;
                                        case 30: label.setIcon(getImageIcon("REQUIREMENT_STATUS_APPROVED")); break;

                                        // This default is the last label of the inner switch, so
                                        // it needs no break; the outer tooltip line still runs for
                                        // every status.
                                        default: label.setIcon(getImageIcon("REQUIREMENT"));
                                    }
                                    label.setToolTipText(AppGlobals.translator.getTerm("element.requirement"));
                                    break;
            // Specifications follow the same 10/20/30 status scheme as requirements, with their
            // own keys and tooltip.
            case 5: switch (status) {
                                        case 10: label.setIcon(getImageIcon("SPECIFICATION_STATUS_NEW")); break;
                                        case 20: label.setIcon(getImageIcon("SPECIFICATION_STATUS_ACKNOWLEDGED")); break;
                                        case 30: label.setIcon(getImageIcon("SPECIFICATION_STATUS_APPROVED")); break;

                                        default: label.setIcon(getImageIcon("SPECIFICATION"));
                                    }
                                    label.setToolTipText(AppGlobals.translator.getTerm("element.specification"));
                                    break;
            // Dashboard groups switch between opened and closed icons on expansion, like folders
            // but with no special variant.
            case 31: if (isExpanded) { label.setIcon(getImageIcon("OPENED_DASHBOARD_GROUP"));
                                       } else { label.setIcon(getImageIcon("CLOSED_DASHBOARD_GROUP")); }
                                       label.setToolTipText(AppGlobals.translator.getTerm("element.dashboard_group"));
                                       break;
            case 32: label.setIcon(getImageIcon("DASHBOARD_ITEM")); label.setToolTipText(AppGlobals.translator.getTerm("element.dashboard_item")); break;
            // Campaigns also show an opened or closed icon depending on expansion.
            case 8: if (isExpanded) { label.setIcon(getImageIcon("OPENED_CAMPAIGN"));
                                } else { label.setIcon(getImageIcon("CLOSED_CAMPAIGN")); }
                                label.setToolTipText(AppGlobals.translator.getTerm("element.campaign"));
                                break;
            // Exploratory sessions have icons for status 1, 2 and 4 only; status 3 and all other
            // values get the plain "EXPLORATORYSESSION" icon.
            case 35: switch (status) {
                                  case 1: label.setIcon(getImageIcon("EXPLORATORYSESSION_INITIALIZED")); break;
                                  case 2: label.setIcon(getImageIcon("EXPLORATORYSESSION_RUNNING")); break;
                                  case 4: label.setIcon(getImageIcon("EXPLORATORYSESSION_TERMINATED")); break;

                                  default: label.setIcon(getImageIcon("EXPLORATORYSESSION"));
                              }
                              label.setToolTipText(AppGlobals.translator.getTerm("element.exploratory_session"));
                              break;
            // Campaign sessions cover status 1 to 5, each with its own icon; any other value, such
            // as -1, gives the plain "CAMPAIGNSESSION" icon.
            case 9:  switch (status) {
                                                case 1: label.setIcon(getImageIcon("CAMPAIGNSESSION_INITIALIZED")); break;
                                                case 2: label.setIcon(getImageIcon("CAMPAIGNSESSION_RUNNING")); break;
                                                case 3: label.setIcon(getImageIcon("CAMPAIGNSESSION_PAUSED")); break;
                                                case 4: label.setIcon(getImageIcon("CAMPAIGNSESSION_TERMINATED")); break;
                                                case 5: label.setIcon(getImageIcon("CAMPAIGNSESSION_ARMED")); break;

                                                default: label.setIcon(getImageIcon("CAMPAIGNSESSION"));
                                            }
                                            label.setToolTipText(AppGlobals.translator.getTerm("element.campaign_session"));
                                            break;
            case 34: label.setIcon(getImageIcon("SQLREPORT")); label.setToolTipText(AppGlobals.translator.getTerm("element.sql_report")); break;
            // Types 22 and 23 are handled only in this method; the node-label and menu setters
            // send them to their default branch.
            case 23: label.setIcon(getImageIcon("REPORT")); label.setToolTipText(AppGlobals.translator.getTerm("element.report")); break;
            case 22: label.setIcon(getImageIcon("RIGHT")); label.setToolTipText(AppGlobals.translator.getTerm("element.right")); break;
            // Sprints have no neutral fallback: 10 gives new, 20 gives running, and every other
            // status, including -1, gives "SPRINT_STATUS_FINISHED".
            case 28: switch (status) {
                                        case 10: label.setIcon(getImageIcon("SPRINT_STATUS_NEW")); break;
                                        case 20: label.setIcon(getImageIcon("SPRINT_STATUS_RUNNING")); break;

                                        default: label.setIcon(getImageIcon("SPRINT_STATUS_FINISHED"));
                                    }
                                    label.setToolTipText(AppGlobals.translator.getTerm("element.sprint"));
                                    break;
            // A locked attachment gets its own icon; the tooltip uses the "element.attachment"
            // term, where the other setters use "element.document" for type 30.
            case 30: if (isLocked) { label.setIcon(getImageIcon("ATTACHMENT_LOCKED")); } else { label.setIcon(getImageIcon("ATTACHMENT")); }
                              label.setToolTipText(AppGlobals.translator.getTerm("element.attachment"));
                              break;
            // Defect status codes step by ten from 10 to 50 (new, assigned, acknowledged,
            // resolved, closed); any other value gives the plain "DEFECT" icon.
            case 10: switch (status) {
                                        case 10: label.setIcon(getImageIcon("DEFECT_STATUS_NEW")); break;
                                        case 20: label.setIcon(getImageIcon("DEFECT_STATUS_ASSIGNED")); break;
                                        case 30: label.setIcon(getImageIcon("DEFECT_STATUS_ACKNOWLEDGED")); break;
                                        case 40: label.setIcon(getImageIcon("DEFECT_STATUS_RESOLVED")); break;
                                        case 50: label.setIcon(getImageIcon("DEFECT_STATUS_CLOSED")); break;

                                        default: label.setIcon(getImageIcon("DEFECT"));
                                    }
                                    label.setToolTipText(AppGlobals.translator.getTerm("element.defect"));
                                    break;

            // Unlike the other defaults in this class, this one also replaces the tooltip with
            // "???" and traces the type value, so a reused tree cell never keeps a stale tooltip.
            // Types with no case here, such as 14 to 21, end up in this branch.
            default: CTraceUtils.trace((short)2, true, "[image Loader  ]  ", "node type " + type + " not identified"); label.setIcon(getImageIcon("UNKNOWN")); label.setToolTipText("???"); break;
        }
    }

}
