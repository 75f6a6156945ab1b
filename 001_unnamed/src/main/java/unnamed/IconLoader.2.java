package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Static helpers that map element type codes to icons and tooltips. Icons are looked up in
 * iconCache by string key, and the lookup methods here only read it, so keys must be present
 * before they are called. A missing key is replaced by the "UNKNOWN" entry rather than raising an
 * error.
 */
public class IconLoader implements IConstants, IConstantsThread, DisplayLevelsConstants, DefaultSizes, LevelValues, ChoiceValues, LogConstants4 {

    // Fields =================================================================

    /**
     * Cache of loaded icons, by image key.
     */
    private static Hashtable iconCache = new Hashtable();

    // Methods ================================================================

    /**
     * Returns an ImageIcon instance from an image key, or the "UNKNOWN" icon
     * if the key is not cached.
     */
    public static ImageIcon getPreloadedIcon(String a_imageKey) {
        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "getting preloaded image key: " + a_imageKey);
        ImageIcon l_imageIcon = (ImageIcon) iconCache.get(a_imageKey);
        // A missing key is answered with the "UNKNOWN" entry. If that entry is missing as well,
        // the method returns null, so setIcon callers below may receive null. A null key makes
        // Hashtable.get throw NullPointerException.
        if (l_imageIcon == null) {
            CTraceUtils.trace((short) 1, true, "[image Loader  ]  ", "getLoadedImageIcon() did NOT find image icon " + a_imageKey + "...");
            return (ImageIcon) iconCache.get("UNKNOWN");
        }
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

        // File names resolve relative to resources/icons/ through the class loader held by
        // ClassLoaderHolder. For example, "x.gif" is looked up as "resources/icons/x.gif", so
        // a_fileName must not repeat that folder.
        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "getting image icon " + a_fileName + "...");

        // load the requested icon or if it does not exist load the default icon
        URL l_url = ClassLoaderHolder.getInstance().getClassLoader().getResource("resources/icons/" + a_fileName);
        // A missing file is not reported to the caller. The request silently falls back to the
        // generic unknown icon, so the result alone does not show that the file was absent.
        if (l_url==null) {
            l_url = ClassLoaderHolder.getInstance().getClassLoader().getResource("resources/icons/IconUnknown.gif");
        }

        // IconUnknown.gif must be on the class path. If both lookups return null, l_url.getFile()
        // throws NullPointerException before any icon is built.
        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "got image icon from URL " + l_url.getFile() + " ..." + CCalendarUtils.getCurrentTime());
        // A new ImageIcon is built on every call. This method neither reads nor fills iconCache,
        // so loading the same file twice reads it twice.
        return new ImageIcon(l_url);

    }


    /**
     * Returns a BufferedImage instance from a cached ImageIcon instance.
     *
     */
    public static BufferedImage getBufferedImage(String a_imageKey) {
        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "getting buffered image from image key " + a_imageKey + "...");
        ImageIcon imageIcon = (ImageIcon) iconCache.get(a_imageKey);
        // This falls back to "UNKNOWN" like getPreloadedIcon, but the icon is dereferenced right
        // after, so the fallback entry must be cached.
        if (imageIcon == null) {
            CTraceUtils.trace((short) 1, true, "[image Loader  ]  ", "getBufferedImageFromImageIcon() did NOT find image icon " + a_imageKey + "...");
            imageIcon = (ImageIcon) iconCache.get("UNKNOWN");
        }
        // Both dimensions must be positive. If the icon failed to load, getWidth(null) and
        // getHeight(null) return -1 and the BufferedImage constructor throws
        // IllegalArgumentException. If "UNKNOWN" is not cached either, imageIcon is still null
        // here and getImage() throws NullPointerException.
        Image image = imageIcon.getImage();

        // create the right sized bufferedimage based on the source image
        BufferedImage buffi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);

        // draw the image in the bufferedimage
        buffi.getGraphics().drawImage(image, 0, 0, null);
        // The result is a fresh ARGB image drawn at the source's own size from 0,0, so
        // transparency is kept and drawing on it never alters the cached icon. Every call
        // allocates a new image.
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

        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to label...");

        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- type  : " + a_type);

        // set icon according to physical type
        switch(a_type) {

            // Each case maps a type code to a "_LARGE" cache key and a translated tooltip term.
            // Codes 14 to 23 have no case here and land in default.
            case 1:
                a_label.setIcon(getPreloadedIcon("ROOT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.root"));
                break;

            case 2:
                a_label.setIcon(getPreloadedIcon("CATEGORY_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.category"));
                break;

            case 3:
                a_label.setIcon(getPreloadedIcon("CLOSED_FOLDER_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.folder"));
                break;

            case 4:
                a_label.setIcon(getPreloadedIcon("REQUIREMENT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.requirement"));
                break;

            case 5:
                a_label.setIcon(getPreloadedIcon("SPECIFICATION_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.specification"));
                break;

            case 6:
                a_label.setIcon(getPreloadedIcon("TEST_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.test"));
                break;

            case 7:
                a_label.setIcon(getPreloadedIcon("TESTCASE_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.testcase"));
                break;

            case 8:
                a_label.setIcon(getPreloadedIcon("CAMPAIGN_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.campaign"));
                break;

            case 9:
                a_label.setIcon(getPreloadedIcon("CAMPAIGNSESSION_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.campaign_session"));
                break;

            case 10:
                a_label.setIcon(getPreloadedIcon("DEFECT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.defect"));
                break;

            case 11:
                a_label.setIcon(getPreloadedIcon("SUT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.sut"));
                break;

            case 12:
                a_label.setIcon(getPreloadedIcon("USER_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.user"));
                break;

            case 13:
                a_label.setIcon(getPreloadedIcon("COMPANY_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.company"));
                break;

            case 24:
                a_label.setIcon(getPreloadedIcon("AGENT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.agent"));
                break;

            case 25:
                a_label.setIcon(getPreloadedIcon("SCHEDULE_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.schedule"));
                break;

            case 26:
                a_label.setIcon(getPreloadedIcon("PROJECT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.project"));
                break;

            case 27:
                a_label.setIcon(getPreloadedIcon("TASK_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.task"));
                break;

            case 28:
                a_label.setIcon(getPreloadedIcon("SPRINT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.sprint"));
                break;

            // This uses the same icon as type 3. Only the tooltip term distinguishes a project
            // folder from a folder.
            case 29:
                a_label.setIcon(getPreloadedIcon("CLOSED_FOLDER_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.project_folder"));
                break;

            case 30:
                a_label.setIcon(getPreloadedIcon("ATTACHMENT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.document"));
                break;

            case 31:
                a_label.setIcon(getPreloadedIcon("DASHBOARD_GROUP_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.dashboard_group"));
                break;

            case 32:
                a_label.setIcon(getPreloadedIcon("DASHBOARD_ITEM_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.dashboard_item"));
                break;

            case 33:
                a_label.setIcon(getPreloadedIcon("USERGROUP_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.user_group"));
                break;

            case 34:
                a_label.setIcon(getPreloadedIcon("SQLREPORT_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.sql_report"));
                break;

            case 35:
                a_label.setIcon(getPreloadedIcon("EXPLORATORYSESSION_LARGE"));
                a_label.setToolTipText(AppContext.translator.getTerm("element.exploratory_session"));
                break;

            // Only the icon is reset here. The tooltip keeps whatever text the label had before.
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

        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to search menu item...");

        // The type is read from a_node, not from a_menuItem. Only case 14 looks at a_node again,
        // through its user object.
        short l_type = NodeTreePanel2.getNodeType(a_node);

        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- type  : " + l_type);

        // The suffix is appended to a base name to form the cache key. For example, type 4 with
        // a_match true looks up "REQUIREMENT_MATCH", and with false it looks up
        // "REQUIREMENT_NO_MATCH". Every base name below therefore needs both variants cached, or
        // getPreloadedIcon substitutes "UNKNOWN".
        String l_matchStr;
        if (a_match)
            l_matchStr = "_MATCH";
        else
            l_matchStr = "_NO_MATCH";

        // set icon according to phisical type
        switch(l_type) {

            // This is the same code-to-name table as in setLabelIcon, but keys carry the match
            // suffix instead of "_LARGE". Types 6, 7 and 8 use different base names here:
            // "TEST_RELATIVE", "TESTCASE_RELATIVE" and "CLOSED_CAMPAIGN". Codes 14 to 21 are
            // handled only in this method.
            case 1:
                a_menuItem.setIcon(getPreloadedIcon("ROOT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.root"));
                break;

            case 2:
                a_menuItem.setIcon(getPreloadedIcon("CATEGORY" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.category"));
                break;

            case 3:
                a_menuItem.setIcon(getPreloadedIcon("CLOSED_FOLDER" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.folder"));
                break;

            case 4:
                a_menuItem.setIcon(getPreloadedIcon("REQUIREMENT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.requirement"));
                break;

            case 5:
                a_menuItem.setIcon(getPreloadedIcon("SPECIFICATION" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.specification"));
                break;

            case 6:
                a_menuItem.setIcon(getPreloadedIcon("TEST_RELATIVE" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.test"));
                break;

            case 7:
                a_menuItem.setIcon(getPreloadedIcon("TESTCASE_RELATIVE" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.testcase"));
                break;

            case 8:
                a_menuItem.setIcon(getPreloadedIcon("CLOSED_CAMPAIGN" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.campaign"));
                break;

            case 9:
                a_menuItem.setIcon(getPreloadedIcon("CAMPAIGNSESSION" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.campaign_session"));
                break;

            case 10:
                a_menuItem.setIcon(getPreloadedIcon("DEFECT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.defect"));
                break;

            case 11:
                a_menuItem.setIcon(getPreloadedIcon("SUT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.sut"));
                break;

            case 12:
                a_menuItem.setIcon(getPreloadedIcon("USER" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.user"));
                break;

            case 13:
                a_menuItem.setIcon(getPreloadedIcon("COMPANY" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.company"));
                break;

            // The icon depends on the operator of the ModelHolder's model: 0 gives
            // "BOOLEANOPERATOR_AND", 1 gives "BOOLEANOPERATOR_OR" and 2 gives
            // "BOOLEANOPERATOR_NOT", each followed by the match suffix. If the user object is not
            // a ModelHolder, or the operator is outside 0 to 2, the icon is left as it was. The
            // tooltip below is still set in that case.
            case 14:
                if (a_node.getUserObject() instanceof ModelHolder) {
                    switch(((ModelHolder) a_node.getUserObject()).getModel().getOperator()) {
                        case 0: // AND
                        {
                            a_menuItem.setIcon(getPreloadedIcon("BOOLEANOPERATOR_AND" + l_matchStr));
                            break;
                        }
                        case 1: // OR
                        {
                            a_menuItem.setIcon(getPreloadedIcon("BOOLEANOPERATOR_OR" + l_matchStr));
                            break;
                        }
                        case 2: // NOT
                        {
                            a_menuItem.setIcon(getPreloadedIcon("BOOLEANOPERATOR_NOT" + l_matchStr));
                            break;
                        }
                    }
                }
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.booleanoperator"));
                break;

            case 15:
                a_menuItem.setIcon(getPreloadedIcon("EXPRESSION" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.expression"));
                break;

            case 16:
                a_menuItem.setIcon(getPreloadedIcon("STEP" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.step"));
                break;

            case 17:
                a_menuItem.setIcon(getPreloadedIcon("STEPPARAMETERS" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.parameters"));
                break;

            case 18:
                a_menuItem.setIcon(getPreloadedIcon("STEPPARAMETER" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.parameter"));
                break;

            case 19:
                a_menuItem.setIcon(getPreloadedIcon("STEPCHECKS" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.checks"));
                break;

            case 20:
                a_menuItem.setIcon(getPreloadedIcon("STEPCHECK" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.check"));
                break;

            // Type 21 leaves both the icon and the tooltip untouched and traces nothing. Types 22
            // and 23 have no case, so they fall to default and get the UNKNOWN icon.
            case 21:
                // no icon for this node type
                break;

            case 24:
                a_menuItem.setIcon(getPreloadedIcon("AGENT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.agent"));
                break;

            case 25:
                a_menuItem.setIcon(getPreloadedIcon("SCHEDULE" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.schedule"));
                break;

            case 26:
                a_menuItem.setIcon(getPreloadedIcon("PROJECT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.project"));
                break;

            case 27:
                a_menuItem.setIcon(getPreloadedIcon("TASK" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.task"));
                break;

            case 28:
                a_menuItem.setIcon(getPreloadedIcon("SPRINT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.sprint"));
                break;

            case 29:
                a_menuItem.setIcon(getPreloadedIcon("CLOSED_FOLDER" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.project_folder"));
                break;

            case 30:
                a_menuItem.setIcon(getPreloadedIcon("ATTACHMENT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.document"));
                break;

            case 31:
                a_menuItem.setIcon(getPreloadedIcon("DASHBOARD_GROUP" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.dashboard_group"));
                break;

            case 32:
                a_menuItem.setIcon(getPreloadedIcon("DASHBOARD_ITEM" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.dashboard_item"));
                break;

            case 33:
                a_menuItem.setIcon(getPreloadedIcon("USERGROUP" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.user_group"));
                break;

            case 34:
                a_menuItem.setIcon(getPreloadedIcon("SQLREPORT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.sql_report"));
                break;

            case 35:
                a_menuItem.setIcon(getPreloadedIcon("EXPLORATORYSESSION" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.exploratory_session"));
                break;

            // Only the icon is reset here. The tooltip keeps whatever text the menu item had
            // before.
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

        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "setting icon to page menu item...");

        // The type is read from the element behind the menu entry. A null entry or element makes
        // this chain throw NullPointerException.
        short l_type = a_menuItem.getMenuEntry().getElement().getType();

        CTraceUtils.trace((short) 4, true, "[image Loader  ]  ", "- type  : " + l_type);

        String l_matchStr;
        if (a_match)
            l_matchStr = "_MATCH";
        else
            l_matchStr = "_NO_MATCH";

        // set icon according to phisical type
        switch(l_type) {

            // This is the same key table as in setSearchItemIcon, but codes 14 to 21 have no case.
            // Such elements get the UNKNOWN icon and keep their previous tooltip.
            case 1:
                a_menuItem.setIcon(getPreloadedIcon("ROOT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.root"));
                break;

            case 2:
                a_menuItem.setIcon(getPreloadedIcon("CATEGORY" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.category"));
                break;

            case 3:
                a_menuItem.setIcon(getPreloadedIcon("CLOSED_FOLDER" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.folder"));
                break;

            case 4:
                a_menuItem.setIcon(getPreloadedIcon("REQUIREMENT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.requirement"));
                break;

            case 5:
                a_menuItem.setIcon(getPreloadedIcon("SPECIFICATION" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.specification"));
                break;

            case 6:
                a_menuItem.setIcon(getPreloadedIcon("TEST_RELATIVE" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.test"));
                break;

            case 7:
                a_menuItem.setIcon(getPreloadedIcon("TESTCASE_RELATIVE" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.testcase"));
                break;

            case 8:
                a_menuItem.setIcon(getPreloadedIcon("CLOSED_CAMPAIGN" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.campaign"));
                break;

            case 9:
                a_menuItem.setIcon(getPreloadedIcon("CAMPAIGNSESSION" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.campaign_session"));
                break;

            case 10:
                a_menuItem.setIcon(getPreloadedIcon("DEFECT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.defect"));
                break;

            case 11:
                a_menuItem.setIcon(getPreloadedIcon("SUT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.sut"));
                break;

            case 12:
                a_menuItem.setIcon(getPreloadedIcon("USER" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.user"));
                break;

            case 13:
                a_menuItem.setIcon(getPreloadedIcon("COMPANY" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.company"));
                break;

            case 24:
                a_menuItem.setIcon(getPreloadedIcon("AGENT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.agent"));
                break;

            case 25:
                a_menuItem.setIcon(getPreloadedIcon("SCHEDULE" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.schedule"));
                break;

            case 26:
                a_menuItem.setIcon(getPreloadedIcon("PROJECT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.project"));
                break;

            case 27:
                a_menuItem.setIcon(getPreloadedIcon("TASK" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.task"));
                break;

            case 28:
                a_menuItem.setIcon(getPreloadedIcon("SPRINT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.sprint"));
                break;

            case 29:
                a_menuItem.setIcon(getPreloadedIcon("CLOSED_FOLDER" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.project_folder"));
                break;

            case 30:
                a_menuItem.setIcon(getPreloadedIcon("ATTACHMENT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.document"));
                break;

            case 31:
                a_menuItem.setIcon(getPreloadedIcon("DASHBOARD_GROUP" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.dashboard_group"));
                break;

            case 32:
                a_menuItem.setIcon(getPreloadedIcon("DASHBOARD_ITEM" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.dashboard_item"));
                break;

            case 33:
                a_menuItem.setIcon(getPreloadedIcon("USERGROUP" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.user_group"));
                break;

            case 34:
                a_menuItem.setIcon(getPreloadedIcon("SQLREPORT" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.sql_report"));
                break;

            case 35:
                a_menuItem.setIcon(getPreloadedIcon("EXPLORATORYSESSION" + l_matchStr));
                a_menuItem.setToolTipText(AppContext.translator.getTerm("element.exploratory_session"));
                break;

            // Only the icon is reset here. The tooltip keeps whatever text the menu item had
            // before.
            default:
                CTraceUtils.trace((short) 2, true, "[image Loader  ]  ", "node type not identified");
                a_menuItem.setIcon(getPreloadedIcon("UNKNOWN"));
                break;
        }
    }

}
