package unnamed;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * 
 * this class represents an item of a form (a label / value pair) that can be displayed and edited on screen as part of a form panel.
 */

public class FormItem {

    /** holds the name for this item */
    private final String name;

    /** holds the type of this item */
    private final String type;

    /** holds the id of this item */
    private final int id;

    /** the initial value */
    private String value;

    /** label 1 */
    private String label1;

    /** label 2 */
    private String label2;

    /** label 3 */
    private String label3;

    /** label 4 */
    private String label4;

    /** label 5 */
    private String label5;

    /** label 6 */
    private String label6;

    /** label 7 */
    private String label7;

    /** label 8 */
    private String label8;

    /** holds the help string for this item */
    private final String helpString;

    /** holds the readonly status flag */
    private final boolean readOnly;

    /** holds the mandatory status flag */
    private final boolean mandatory;

    /** the component responsible with the editing and display of this field value */
    private AbstractSelectablePanel editor;

    /** The Component used to view and edit the form item. */
    private JComponent component;

    /** The maximum length of the item. */
    private int maxLength = 0;

    /** flag telling whether the field is active or not */
    private final boolean active = true;

    /** the start value for a range of integer */
    private int rangeStart;

    /** the end value for a range of integer */
    private int rangeEnd;

    /**
     * the mode (layout) for an item of type "HTML"
     */
    private short htmlMode;

    /**
     * holds the slider position for a LabeledSliderField
     */
    private int sliderPosition;

    /**
     * holds the set of labels to place under the slider
     */
    private JLabel[] sliderLabels;

    /**
     * holds the set of label texts to place under the slider
     */
    private String[] sliderLabelTexts;

    /**
     * holds the list of statuses for the status sliders
     */
    private Vector statuses;

    /** The choices of a string choice item. */
    private String[] choices;

    /** The labels of the choices of a string choice item. */
    private String[][] choiceLabels;

    /** The values of the choices of a string choice item. */
    private String[][] choiceValues;

    /**
     * Read only by the "launcher" type, which hands it to ConfigComboField; it stays null for
     * items built by any other constructor.
     */
    private String launcherConfig;

    /** Reference to the panel this form item belongs to. */
    private FormPanel context;

    /**
     * Read only by the "url_link" type; it is set only by the link constructor and stays null
     * otherwise.
     */
    private String linkLabel;

    /**
     * Icon for the "url_link" editor; it is null unless the link constructor was used.
     */
    private ImageIcon linkIcon;

    /** holds the index of this item in the list this form belongs to */
    private final int index;

    /**
     * this constructor builds a FormItem from all the supplied data that is specific to a string selector
     */
    public FormItem(String inType, int inId, String inFormItemName, String inFormItemValue, String inFormItemHelp,
            boolean inFormItemReadOnly, boolean inFormItemMandatory, int inIndex, String[] inChoices,
            String[][] inChoiceLabels, String[][] inChoiceValues, FormPanel inContext) {

        type = inType;
        id = inId;
        name = inFormItemName;
        value = inFormItemValue;
        helpString = inFormItemHelp;
        readOnly = inFormItemReadOnly;
        mandatory = inFormItemMandatory;
        index = inIndex;
        choices = inChoices;
        choiceLabels = inChoiceLabels;
        choiceValues = inChoiceValues;
        context = inContext;

        // This must stay the last statement of every constructor, because initEditor reads type,
        // value, readOnly and the type-specific fields assigned above.
        initEditor();
    }

    /**
     * this constructor builds a FormItem from all the supplied data that is specific to a launcher selector
     */
    public FormItem(String inType, int inId, String inFormItemName, String inFormItemValue, String inFormItemHelp, boolean inFormItemReadOnly,
            boolean inFormItemMandatory, int inIndex, String inConfig, FormPanel inContext) {

        type = inType;
        id = inId;
        name = inFormItemName;
        value = inFormItemValue;
        helpString = inFormItemHelp;
        readOnly = inFormItemReadOnly;
        mandatory = inFormItemMandatory;
        index = inIndex;
        launcherConfig = inConfig;
        context = inContext;

        initEditor();
    }

    /**
     * this constructor builds a FormItem from all the supplied data that is specific to a integer range selector
     */
    public FormItem(String inType, int inId, String inFormItemName, String inFormItemValue, String inFormItemHelp, boolean inFormItemReadOnly,
            boolean inFormItemMandatory, int inIndex, int inRangeStart, int inRangeEnd) {

        // This constructor leaves context null and the labels unset, so it only suits types whose
        // editor reads neither, such as "slider".
        type = inType;
        id = inId;
        name = inFormItemName;
        value = inFormItemValue;
        helpString = inFormItemHelp;
        readOnly = inFormItemReadOnly;
        mandatory = inFormItemMandatory;
        index = inIndex;
        rangeStart = inRangeStart;
        rangeEnd = inRangeEnd;

        initEditor();
    }

    /**
     * this constructor builds a FormItem from all the supplied data that is specific to a group of integer range selectors
     */
    public FormItem(String inType, int inId, String inFormItemName, String inLabel1, String inLabel2, String inLabel3, String inLabel4,
            String inLabel5, String inLabel6, String inLabel7, String inLabel8, String inFormItemHelp, boolean inFormItemReadOnly,
            boolean inFormItemMandatory, int inIndex, int inRangeStart, int inRangeEnd) {
        // value stays null here; only the "percentage_multiple" branch of initEditor reads label1
        // to label8.
        type = inType;
        id = inId;
        name = inFormItemName;
        label1 = inLabel1;
        label2 = inLabel2;
        label3 = inLabel3;
        label4 = inLabel4;
        label5 = inLabel5;
        label6 = inLabel6;
        label7 = inLabel7;
        label8 = inLabel8;
        helpString = inFormItemHelp;
        readOnly = inFormItemReadOnly;
        mandatory = inFormItemMandatory;
        index = inIndex;
        rangeStart = inRangeStart;
        rangeEnd = inRangeEnd;
        initEditor();
    }

    /**
     * this constructor builds a FormItem from all the supplied data that is specific to HTML items so it will use a special HTML
     * editor/viewer component
     */
    public FormItem(String inType, int inId, String inFormItemName, String inFormItemValue, String inFormItemHelp, boolean inFormItemReadOnly,
            boolean inFormItemMandatory, int inIndex, short inHtmlMode, FormPanel context) {

        type = inType;
        id = inId;
        name = inFormItemName;
        value = inFormItemValue;
        helpString = inFormItemHelp;
        readOnly = inFormItemReadOnly;
        mandatory = inFormItemMandatory;
        index = inIndex;
        htmlMode = inHtmlMode;
        this.context = context;

        initEditor();
    }

    /**
     * this constructor builds a FormItem from all the supplied data that is specific to labeled slider items
     */
    public FormItem(String inType, int inId, String inFormItemName, String inFormItemValue, String inFormItemHelp, boolean inFormItemReadOnly,
            boolean inFormItemMandatory, int inIndex, int inSliderPosition, JLabel[] inSliderLabels, String[] inSliderLabelTexts) {

        type = inType;
        id = inId;
        name = inFormItemName;
        value = inFormItemValue;
        helpString = inFormItemHelp;
        readOnly = inFormItemReadOnly;
        mandatory = inFormItemMandatory;
        index = inIndex;
        sliderPosition = inSliderPosition;
        sliderLabels = inSliderLabels;
        sliderLabelTexts = inSliderLabelTexts;

        initEditor();
    }

    /**
     * this constructor builds a FormItem from all the supplied data that is specific to status slider items so it will use a special
     * status slider component
     */
    public FormItem(String inType, int inId, String inFormItemName, String inFormItemValue, String inFormItemHelp, boolean inFormItemReadOnly,
            boolean inFormItemMandatory, int inIndex, JLabel[] inSliderLabels, String[] inSliderLabelTexts, Vector inStatuses, FormPanel context) {
        type = inType;
        id = inId;
        name = inFormItemName;
        value = inFormItemValue;
        helpString = inFormItemHelp;
        readOnly = inFormItemReadOnly;
        mandatory = inFormItemMandatory;
        index = inIndex;
        sliderLabels = inSliderLabels;
        sliderLabelTexts = inSliderLabelTexts;
        statuses = inStatuses;
        this.context = context;

        initEditor();
    }

    /**
     * this constructor builds a FormItem from all the supplied data
     */
    public FormItem(String inType, int inId, String inFormItemName, String inFormItemValue, String inFormItemHelp, boolean inFormItemReadOnly,
            boolean inFormItemMandatory, int inIndex) {
        type = inType;
        id = inId;
        name = inFormItemName;
        value = inFormItemValue;
        helpString = inFormItemHelp;
        readOnly = inFormItemReadOnly;
        mandatory = inFormItemMandatory;
        index = inIndex;

        initEditor();
    }

    /**
     * this constructor builds a FormItem from all the supplied data for a link
     */
    public FormItem(String inType, int inId, String inFormItemName, String inFormItemValue, String inFormItemHelp, boolean inFormItemReadOnly,
            boolean inFormItemMandatory, int inIndex, String label, ImageIcon icon) {
        type = inType;
        id = inId;
        name = inFormItemName;
        value = inFormItemValue;
        helpString = inFormItemHelp;
        readOnly = inFormItemReadOnly;
        mandatory = inFormItemMandatory;
        index = inIndex;
        linkLabel = label;
        linkLabel = label;
        linkIcon = icon;
        initEditor();

    }

    /**
     * this constructor builds a FormItem from all the supplied data with a limited length
     */

    public FormItem(String inType, int inId, String inFormItemName, String inFormItemValue, String inFormItemHelp, boolean inFormItemReadOnly,
            boolean inFormItemMandatory, int inIndex, int inMaxLength) {

        type = inType;
        id = inId;
        name = inFormItemName;
        value = inFormItemValue;
        helpString = inFormItemHelp;
        readOnly = inFormItemReadOnly;
        mandatory = inFormItemMandatory;
        index = inIndex;
        // Only the "string", "alpha_string" and "unrestricted_string" types honour this limit. A
        // value of zero or below builds the editor without a length limit.
        maxLength = inMaxLength;
        initEditor();
    }

    /**
     * this method initializes the item
     */
    private void initEditor() {

        // PARSE THE TYPE AND CREATE THE RIGHT TYPE OF GUI COMPONENT FOR IT
        // INCLUDING THE PRE-DEFINED CUSTOM COMPONENTS

        if (type.equalsIgnoreCase("integer")) {
            // Type matching ignores case, so "Integer" and "INTEGER" both pick this branch. A null
            // type throws NullPointerException before any editor is built.
            editor = new TextFieldItem(value, readOnly);
        } else if (type.equalsIgnoreCase("boolean")) {
            editor = new CheckBoxField(value, readOnly);
        } else if (type.equalsIgnoreCase("float")) {
            editor = new TextInputField3(value, readOnly);
        } else if (type.equalsIgnoreCase("percentage")) {
            editor = new IntegerFormItem(value, readOnly);
        } else if (type.equalsIgnoreCase("percentage_multiple")) {
            editor = new PercentageSlidersPanel(label1, label2, label3, label4, label5, label6, label7, label8, readOnly, rangeStart, rangeEnd);
        } else if (type.equalsIgnoreCase("password")) {
            editor = new PasswordConfirmInput(value, readOnly);
        } else if (type.equalsIgnoreCase("password_single")) {
            editor = new PasswordFormItem(value, readOnly);
        } else if (type.equalsIgnoreCase("icon")) {
            editor = new ShortField(value, readOnly);
        } else if (type.equalsIgnoreCase("string")) {
            // maxLength keeps its default of 0 unless the limited-length constructor ran, so every
            // other constructor takes the unlimited variant.
            if (maxLength > 0) {
                editor = new TextInputField2(value, readOnly, maxLength);
            } else {
                editor = new TextInputField2(value, readOnly);
            }
        } else if (type.equalsIgnoreCase("alpha_string")) {
            if (maxLength > 0) {
                editor = new StringInputField(value, readOnly, maxLength);
            } else {
                editor = new StringInputField(value, readOnly);
            }
        } else if (type.equalsIgnoreCase("unrestricted_string")) {
            if (maxLength > 0) {
                editor = new TextFieldEditor(value, readOnly, maxLength);
            } else {
                editor = new TextFieldEditor(value, readOnly);
            }
        } else if (type.equalsIgnoreCase("file_browser")) {
            editor = new FilePathPanel(value, readOnly, true);
        } else if (type.equalsIgnoreCase("html")) {
            // A read-only HTML item gets a viewer that receives only the value; htmlMode, context
            // and id reach only the editable panel.
            if (readOnly) {
                editor = new HtmlViewPanel(value);
            } else {
                editor = new HtmlEditorPanel(value, context, htmlMode, id);
            }
        } else if (type.equalsIgnoreCase("sql_query")) {
            editor = new SqlQueryEditor(value, readOnly);
        } else if (type.equalsIgnoreCase("url")) {
            editor = new TextInputField(value, readOnly);
        } else if (type.equalsIgnoreCase("url_link")) {
            editor = new UrlInputField(value, linkLabel, linkIcon, readOnly);
        } else if (type.equalsIgnoreCase("email_address")) {
            editor = new TextFieldEditor2(value, readOnly);
        } else if (type.equalsIgnoreCase("slider")) {
            editor = new SliderField(value, readOnly, rangeStart, rangeEnd);
        } else if (type.equalsIgnoreCase("slider_string")) {
            editor = new LabeledSliderField(value, readOnly, sliderPosition, sliderLabels, sliderLabelTexts);
        } else if (type.equalsIgnoreCase("slider_status_defect")) {
            editor = new SliderChoiceField(value, readOnly, sliderLabels, sliderLabelTexts, statuses, context);
        } else if (type.equalsIgnoreCase("slider_status_generic")) {
            editor = new ValueSlider(value, readOnly, sliderLabels, sliderLabelTexts, statuses, context);
        } else if (type.equalsIgnoreCase("string_choice")) {
            editor = new ComboBoxFormField(value, readOnly, choices, choiceLabels, choiceValues, context);
        } else if (type.equalsIgnoreCase("launcher")) {
            editor = new ConfigComboField(value, readOnly, launcherConfig, context);
        } else if (type.equalsIgnoreCase("launcher_configuration")) {
            editor = new ConfigurationChooser(value, readOnly);
        } else if (type.equalsIgnoreCase("date")) {
            editor = new DateInputField(value, readOnly);
        } else if (type.equalsIgnoreCase("time")) {
            editor = new TimeInputField(value, readOnly);
        } else if (type.equalsIgnoreCase("week_day_select")) {
            editor = new WeekdaySelectionPanel(value, readOnly);
        } else {
            // Unknown types fall back to a plain text input. maxLength is ignored here, even when
            // it was set.
            editor = new TextInputField2(value, readOnly);
        }
        // The component is built once per editor and cached; getComponent returns this same
        // instance until setEditor replaces it.
        component = editor.createComponent();
    } // end of initEditor();

    /**
     * this method is used to assign a custom component to an item
     */
    public void setEditor(AbstractSelectablePanel inEditor) {
        // The editor is replaced and a new component is built, so a container that already holds
        // the previous component has to fetch getComponent again.
        editor = inEditor;
        component = editor.createComponent();
    }

    /**
     * retrieves the name of this item.
     */
    public String getName() {
        return name;
    }

    /**
     * retrieves the type of this item.
     */
    public String getType() {
        return type;
    }

    /**
     * retrieves the id of this item.
     */
    public int getId() {
        return id;
    }

    /**
     * This returns the help text given at construction, which may be null.
     */
    public String getHelpString() {
        return helpString;
    }

    /**
     * retrieves the readonly status of this item.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * retrieves the mandatory status of this item.
     */
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * retrieves the value of this item.
     */
    public String getValue() {
        // This is the value supplied at construction. Nothing in this class ever reassigns it, so
        // edits made in the editor are read through getEditor.
        return value;
    }

    /**
     * retrieves the editor component of this item.
     */
    public JComponent getComponent() {
        return component;
    }

    /**
     * produces a displayable string describing this object
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("form item " + name);

        buf.append(" type=" + type);

        buf.append(" id=" + id);

        buf.append(" readOnly=" + readOnly);

        buf.append(" mandatory=" + mandatory);

        buf.append(" value=" + value);

        buf.append(" helpString=" + helpString);

        // component is null only if createComponent returned null. Only that branch ends the text
        // with a newline.
        if (component != null) {
            buf.append(" core class = " + component.getClass().toString());
        } else {
            buf.append(" core = null\n");
        }
        return buf.toString();
    }

    /**
     * This may differ from the editor chosen by initEditor if setEditor has been called.
     */
    public AbstractSelectablePanel getEditor() {
        return editor;
    }

    /**
     * returns the index of this items in the list it belongs to
     */
    public int getIndex() {
        // The index is fixed at construction and is not updated if the owning list is reordered.
        return index;
    }

    /**
     * retrieves the choices of a string choice item
     */
    public String[] getChoices() {
        // The caller gets the array itself, not a copy. It is null unless the string-choice
        // constructor was used.
        return choices;
    }

    /**
     * returns the max value for an interval of integers
     */
    public int getRangeEnd() {
        // This is 0 unless one of the two range constructors set it.
        return rangeEnd;
    }

    /**
     * returns the start value for an interval of integers
     */
    public int getRangeStart() {
        return rangeStart;
    }

    /**
     * This is null for every item not built by the launcher constructor.
     */
    public String getLauncherConfig() {
        return launcherConfig;
    }

}
