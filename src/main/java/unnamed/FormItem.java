/*
 * Holds the description of one form field (type name, id, label name, initial value, help text,
 * read-only and mandatory flags, position) and builds the Swing editor for it. Each constructor
 * fills the shared fields plus the extra settings that one family of types needs, then calls
 * createHandler. createHandler picks an AbstractValuePanel subclass from the type string and
 * caches its component in core. Callers later reach the editor through getHandler and
 * getComponent, and setHandler swaps both together.
 */
package unnamed;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class FormItem {
   
    /**
     * Final and read only by createHandler and the getters; setHandler can swap the editor without
     * changing it.
     */
    private final String   name;
    private final String   type;
    private final int      itemId;
    /**
     * Starting value handed to the handler; nothing in this class writes it after construction or
     * reads it back from the handler, so getValue returns that starting string.
     */
    private String   value;
    /**
     * Row labels and titles for the four sliders of percentage_multiple; only that constructor
     * sets them, and every other item leaves them null.
     */
    private String   firstLabel;
    private String   secondLabel;
    private String   thirdLabel;
    private String   fourthLabel;
    private String   firstTitle;
    private String   secondTitle;
    private String   thirdTitle;
    private String   fourthTitle;
	private final String   helpString;
    private final boolean  readOnly;
    private final boolean  mandatory;
    /**
     * handler and core change together: createHandler and setHandler are the only places that
     * assign them, and both take core from handler.getComponent().
     */
    private AbstractValuePanel handler;
	private JComponent core;

	/* only used for string, alpha_string and unrestricted_string types */
	private int      maxLength = 0;
	private final boolean  active = true;
	
	/* only used for integer sliders and percentage_multiple */
	private int      minValue;
	/**
	 * minValue and maxValue stay 0 unless the slider or percentage_multiple constructor sets them;
	 * createHandler passes them to the slider panels without any check here.
	 */
	private int      maxValue;

    /* only used for HTML components */
	private short    displayFlags;

	/* only used for Slider Components */
	private int      sliderSteps;
	/**
	 * Labels and values for slider positions, used by slider_string, slider_status_defect and
	 * slider_status_generic; both arrays go to the handler as given.
	 */
	private JLabel   sliderLabels[];
	private String   sliderValues[];

    /* only used for Status Components */
	private Vector   statusValues;

	/* only used for Combo Box components */
	private String   choices[];
	/**
	 * Per-choice descriptions and tooltips, passed with choices to ComboBoxInput for
	 * string_choice.
	 */
	private String   choiceDescriptions[][];
	private String   choiceTooltips[][];

	/* only used for launcher Components */
	private String   launcherConfig;
	
	/* used for HTML, status, choice and launcher Components */
	private Form 	 formContext;	

	/* only used for URL_LINK */
	private String   linkText;
	private ImageIcon linkIcon;
	
	/**
	 * Position of the item, stored and returned by getIndex; nothing in this class orders by it.
	 */
	private final int index;

    /**
     * Constructor for string_choice; it is the only one that sets choices, so getChoices returns
     * null for items built any other way.
     */
    public FormItem(String type, int itemId, String name, String value, 
            String helpString, boolean readOnly, boolean mandatory, int index,
            String choices[], String choiceDescriptions[][], String choiceTooltips[][], 
            Form formContext) {
        this.type                = type;
        this.itemId              = itemId;
        this.name                = name;
        this.value               = value;
        this.helpString 		 = helpString;
        this.readOnly            = readOnly;
        this.mandatory           = mandatory;
        this.index               = index;
        this.choices             = choices;
        this.choiceDescriptions  = choiceDescriptions;
        this.choiceTooltips      = choiceTooltips;
        this.formContext         = formContext;
        // create core panel type
        createHandler();
    }

    /**
     * Constructor for launcher items; launcherConfig is consumed only by the launcher branch of
     * createHandler.
     */
    public FormItem(String type, int itemId, String name, String value, 
            String helpString, boolean readOnly, boolean mandatory, int index,
            String launcherConfig, Form formContext) {
        this.type           	= type;
        this.itemId         	= itemId;
        this.name           	= name;
        this.value          	= value;
        this.helpString     	= helpString;
        this.readOnly       	= readOnly;
        this.mandatory      	= mandatory;
        this.index 			 	= index;
        this.launcherConfig 	= launcherConfig;
		this.formContext    	= formContext;

		// create core panel type
        createHandler();
	}

    /**
     * Constructor for slider; minValue and maxValue bound the SliderField.
     */
    public FormItem(String type, int itemId, String name, String value, 
            String helpString, boolean readOnly, boolean mandatory, int index,
            int minValue, int maxValue /* used for sliders */) {
        this.type      			= type;
        this.itemId    			= itemId;
        this.name      			= name;
        this.value     			= value;
        this.helpString			= helpString;
        this.readOnly  			= readOnly;
        this.mandatory 			= mandatory;
        this.index     			= index;
		this.minValue           = minValue;
        this.maxValue           = maxValue;
		// create core panel type
        createHandler();
	}

    /* used for percentage_multiple */
    public FormItem(String type, int itemId, String name, String firstLabel, 
	  	String secondLabel, String thirdLabel, String fourthLabel,
	  	String firstTitle, String secondTitle, String thirdTitle, String fourthTitle,
		String helpString, boolean readOnly, boolean mandatory, int index,
		int minValue, int maxValue /* used for sliders */
	  	) {

        // value stays null here, and PercentageSliderPanel is built from the labels, titles and
        // range only.
        this.type	            = type;
        this.itemId	            = itemId;
        this.name 	            = name;
        this.firstLabel	        = firstLabel;
        this.secondLabel	    = secondLabel;
        this.thirdLabel	        = thirdLabel;
        this.fourthLabel	    = fourthLabel;
        this.firstTitle	        = firstTitle;
        this.secondTitle        = secondTitle;
        this.thirdTitle	        = thirdTitle;
        this.fourthTitle        = fourthTitle;

        this.helpString   		= helpString;
        this.readOnly  	        = readOnly;
        this.mandatory 	        = mandatory;
        this.index     	        = index;
		this.minValue           = minValue;
        this.maxValue           = maxValue;
        // create core panel type
        createHandler();
	  }
	
    /**
     * Constructor for html; displayFlags and formContext matter only when the item is editable,
     * since a read-only html item gets an HtmlViewPanel built from value alone.
     */
    public FormItem(String type, int itemId, String name, String value, 
            String helpString, boolean readOnly, boolean mandatory, 
            int index, short displayFlags, Form formContext) {
        this.type           = type;
        this.itemId         = itemId;
        this.name           = name;
        this.value          = value;
        this.helpString		= helpString;
        this.readOnly       = readOnly;
        this.mandatory      = mandatory;
        this.index          = index;
		this.displayFlags   = displayFlags;
		this.formContext    = formContext;
		// create core panel type
        createHandler();
	}

    /**
     * Constructor for slider_string, the only one that sets sliderSteps.
     */
    public FormItem(String type, int itemId, String name, String value, 
            String helpString, boolean readOnly, boolean mandatory, 
            int index, int sliderSteps, JLabel sliderLabels[], 
            String sliderValues[]) {
        this.type           = type;
        this.itemId         = itemId;
        this.name           = name;
        this.value          = value;
        this.helpString 	= helpString;
        this.readOnly       = readOnly;
        this.mandatory      = mandatory;
        this.index          = index;
		this.sliderSteps    = sliderSteps;
		this.sliderLabels   = sliderLabels;
		this.sliderValues   = sliderValues;
		// create core panel type
        createHandler();
	}

    /**
     * Constructor for the two status slider types, which also receive statusValues and
     * formContext.
     */
    public FormItem(String type, int itemId, String name, String value, 
            String helpString, boolean readOnly, boolean mandatory, 
            int index, JLabel sliderLabels[], String sliderValues[],
			Vector statusValues, Form formContext) {
        this.type           = type;
        this.itemId         = itemId;
        this.name           = name;
        this.value          = value;
        this.helpString 	= helpString;
        this.readOnly       = readOnly;
        this.mandatory      = mandatory;
        this.index          = index;
		this.sliderLabels   = sliderLabels;
		this.sliderValues   = sliderValues;
		this.statusValues   = statusValues;
		this.formContext    = formContext;
		// create core panel type
        createHandler();
	}

    /**
     * Plain constructor for types that need nothing beyond the shared fields; any type-specific
     * field read by createHandler is left at null or 0.
     */
    public FormItem(String type, int itemId, String name, String value, 
            String helpString, boolean readOnly, boolean mandatory, 
            int index) {
        this.type           = type;
        this.itemId         = itemId;
        this.name           = name;
        this.value          = value;
        this.helpString		= helpString;
        this.readOnly       = readOnly;
        this.mandatory      = mandatory;
        this.index          = index;
		// create core panel type
        createHandler();
	}

    /**
     * Constructor for url_link, whose handler shows linkText and linkIcon.
     */
    public FormItem(String type, int itemId, String name, String value, 
            String helpString, boolean readOnly, boolean mandatory, 
            int index, String linkText, ImageIcon linkIcon) {
        this.type           = type;
        this.itemId         = itemId;
        this.name           = name;
        this.value          = value;
        this.helpString		= helpString;
        this.readOnly       = readOnly;
        this.mandatory      = mandatory;
        this.index          = index;
		this.linkText		= linkText;
		this.linkText       = linkText;
		this.linkIcon		= linkIcon;
		// create core panel type
        createHandler();
	}

    /**
     * Constructor for the three string types; a maxLength of 0 or less means no length limit is
     * passed on.
     */
    public FormItem(String type, int itemId, String name, String value, 
            String helpString, boolean readOnly, boolean mandatory, 
            int index, int maxLength) {
        this.type           = type;
        this.itemId         = itemId;
        this.name           = name;
        this.value          = value;
        this.helpString 	= helpString;
        this.readOnly       = readOnly;
        this.mandatory      = mandatory;
        this.index          = index;
        this.maxLength      = maxLength;
		// create core panel type
        createHandler();
	}

    /**
     * Runs last in every constructor because each branch reads fields the constructor has just
     * set; calling it earlier would build the panel with null or zero settings. A type of "String"
     * matches the string branch, and an unrecognised type such as "memo" falls through to a plain
     * TextInputField. A null type throws NullPointerException at the first equalsIgnoreCase.
     */
    private void createHandler() {
        if (type.equalsIgnoreCase("integer")) {
            handler = new IntegerInputField(value, readOnly);
        } else if (type.equalsIgnoreCase("boolean")) {
            handler = new CheckBoxFormField(value, readOnly);
        } else if (type.equalsIgnoreCase("float")) {
            handler = new TextFieldPanel(value, readOnly);
        } else if (type.equalsIgnoreCase("percentage")) {
            handler = new IntegerFormItem(value, readOnly);
		} else if (type.equalsIgnoreCase("percentage_multiple")) {
            handler = new PercentageSliderPanel(
            		firstLabel, secondLabel, thirdLabel, fourthLabel,
                    firstTitle, secondTitle, thirdTitle, fourthTitle, 
                            readOnly, minValue, maxValue);     
        } else if (type.equalsIgnoreCase("password")) {
            handler = new PasswordPanel(value, readOnly);
        } else if (type.equalsIgnoreCase("password_single")) {
            handler = new PasswordFormItem(value, readOnly);
        } else if (type.equalsIgnoreCase("icon")) {
            handler = new ShortFormField(value, readOnly);
        } else if (type.equalsIgnoreCase("string")) {
            // Example: maxLength 50 gives TextInputField(value, readOnly, 50), while the default 0
            // picks the unlimited constructor. The alpha_string and unrestricted_string branches
            // below follow the same rule.
            if (maxLength > 0)
            	handler = new TextInputField(value, readOnly, maxLength);
            else
            	handler = new TextInputField(value, readOnly);
        } else if (type.equalsIgnoreCase("alpha_string")) {
			if (maxLength>0)
				handler = new TextFieldItem(value, readOnly, maxLength);
			else
				handler = new TextFieldItem(value, readOnly);
        } else if (type.equalsIgnoreCase("unrestricted_string")) {
			if (maxLength>0)
				handler = new TextFieldInput(value, readOnly, maxLength);
			else
				handler = new TextFieldInput(value, readOnly);
        } else if (type.equalsIgnoreCase("file_browser")) {
            handler = new FileChooserField(value, readOnly, true);
        } else if (type.equalsIgnoreCase("html")) {
			// The read-only viewer gets only value; formContext, displayFlags and itemId are
			// passed to the editor alone.
			if (readOnly)
				handler = new HtmlViewPanel(value);
			else
				handler = new RichTextEditor(value, formContext, displayFlags, itemId);
        } else if (type.equalsIgnoreCase("sql_query")) {
			handler = new SqlQueryPanel(value, readOnly);
        } else if (type.equalsIgnoreCase("url")) {
			handler = new UrlInputField(value, readOnly);
        } else if (type.equalsIgnoreCase("url_link")) {
			handler = new UrlFormItem(value, linkText, linkIcon, readOnly);
        } else if (type.equalsIgnoreCase("email_address")) {
            handler = new TextFieldForm(value, readOnly);
        } else if (type.equalsIgnoreCase("slider")) {
            handler = new SliderField(value, readOnly, minValue, maxValue);
        } else if (type.equalsIgnoreCase("slider_string")) {
            handler = new LabeledSliderField(value, readOnly, sliderSteps, 
                            sliderLabels, sliderValues);
        } else if (type.equalsIgnoreCase("slider_status_defect")) {
            handler = new OptionSlider(value, readOnly, sliderLabels, sliderValues, 
                            statusValues, formContext);
        } else if (type.equalsIgnoreCase("slider_status_generic")) {
            handler = new SliderInputField(value, readOnly, sliderLabels, 
                            sliderValues, statusValues,  formContext);
        } else if (type.equalsIgnoreCase("string_choice")) {
            handler = new ComboBoxInput(value, readOnly, choices, 
							choiceDescriptions, choiceTooltips, formContext);
        } else if (type.equalsIgnoreCase("launcher")) {
            handler = new ConfigurationComboField(value, readOnly, launcherConfig, formContext);
        } else if (type.equalsIgnoreCase("launcher_configuration")) {
            handler = new ConfigurationSelector(value, readOnly);
        } else if (type.equalsIgnoreCase("date")) {
            handler = new DateField(value, readOnly);
        } else if (type.equalsIgnoreCase("time")) {
            handler = new TimeField(value, readOnly);
        } else if (type.equalsIgnoreCase("week_day_select")) {
            handler = new DaysOfWeekPanel(value, readOnly);
        } else {
            // unknown type: fall back to a plain text field
            handler = new TextInputField(value, readOnly);
        }
        // If handler.getComponent() returns null, core is null and toString reports it.
        core = handler.getComponent();
    }

    /**
     * Replaces the panel built by createHandler; type, value and the other settings are left
     * unchanged.
     */
    public void setHandler(AbstractValuePanel handler) {
        this.handler = handler;
        this.core = handler.getComponent();
    }

    // *** exposure of attributes ***
    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getItemId() {
        return itemId;
    }

    public String getHelpString() {
        return helpString;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public String getValue() {
		return value;
    }

    public JComponent getComponent() {
        return core;
    }

    /**
     * Example: name "Priority", type "integer", id 3 gives "form item Priority type=integer id=3
     * readOnly=false mandatory=true value=..." followed by the help string and the core class.
     */
    public String toString() {
        StringBuffer returnStr = new StringBuffer();
        returnStr.append("form item " + name);
        returnStr.append(" type=" + type);
        returnStr.append(" id=" + itemId);
        returnStr.append(" readOnly=" + readOnly);
        returnStr.append(" mandatory=" + mandatory);
        returnStr.append(" value=" + value);
        returnStr.append(" helpString=" + helpString);
        if (core != null) {
            returnStr.append(" core class = " + core.getClass().toString());
        } else {
            returnStr.append(" core = null\n");
        }
        return returnStr.toString();
    }

    public AbstractValuePanel getHandler() {
        return handler;
    }

    public int getIndex() {
        return index;
    }

    public String[] getChoices() {
        return choices;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }
 
    public String getLauncherConfig() {
		return launcherConfig;
	}   
}
