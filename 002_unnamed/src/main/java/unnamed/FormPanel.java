package unnamed;

import com.toedter.calendar.JDateChooser;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** a form to give a unified view for many edit components */
public class FormPanel implements IConstantsStyle, AppConstants {
	//	attributes
	private final BasePanel2 owner;
	private JPanel rootPanel;	// updatable
	private JPanel itemsPanel;	// static, used in updates
	private GridBagLayout layout;
	private final String title;	// may be null
private final String formName;
	private final Node formNode;
	/**
	 * Stays null when the XML has no formItem children; the accessors that loop over it check for
	 * null first.
	 */
	private FormItem[ ] items;
	private boolean iterative= false;
	//--------------------------------------------------------------------------
	//	constructors
	//--------------------------------------------------------------------------
	public FormPanel (final BasePanel2 ref, final String name, final Node xml) {
		// Forms built this way get an empty form name.
		this (ref, name, xml, "");
	}
	/** new panel initialisation from an xml tree */
	public FormPanel (final BasePanel2 ref, final String name, final Node xml, final String filename) {
		CTraceUtils.trace( (short) 3, true, "[form          ]  ", "form constructed");
		//	create form root panel
		owner= ref;
		title= name;
		formNode= xml;
formName= filename;
		// Items must be parsed first because buildUi() reads them.
		parseItems (xml);
		buildUi();
	}
	//--------------------------------------------------------------------------
	//	methods
	//--------------------------------------------------------------------------
	private void parseItems (final Node xml) {
		//	specifies an iterative form?
		Node iterativeAttr= xml.getAttributes().getNamedItem ("iterative");
		// Only the value "true", in any letter case, makes the form iterative.
		if ((iterativeAttr != null) && (iterativeAttr.getNodeValue().equalsIgnoreCase ("true")))	iterative= true;
		//	select fields from configuration
		NodeList formItems= CXmlDocumentFactory.getNodeObjListFromXPath( xml, "formItem");
		int nOfItems= formItems.getLength();
		CTraceUtils.trace( (short) 3, true, "[form          ]  ", "form contains "+ nOfItems +" items");
		//	init all form items
		if (nOfItems > 0) {
			items= new FormItem[ nOfItems];
			for (int i= 0; i < nOfItems; i++) {
				Node item= formItems.item (i);
				items[ i]= XmlFormCodec.parseFormItem( item, this);
			}
		}
	}
private void buildUi() {
		rootPanel= new JPanel (new BorderLayout());
		rootPanel.setBorder (Globals.formBorder);
		//	define grid bag layout for form items alignement
		layout= new GridBagLayout();
		GridBagConstraints constraints= new GridBagConstraints();
		itemsPanel= new JPanel (layout);
		//	init & place items
		if (items != null) {
			//	add items with adequates constaints
			boolean expandable= false;
			for( int i=0; i< items.length; i++) {
				JPanel labelPanel= new JPanel (new BorderLayout());
				// Mandatory items are shown with a "* " prefix and a red label.
				String label= (items[ i].isMandatory())	?	("* "+ items[ i].getName())
																:	items[ i].getName();
				JLabel nameLabel= new JLabel (label);
				if (items[ i].isMandatory())	nameLabel.setForeground (COLOR_VERY_DARK_PURE_RED);
				labelPanel.add (nameLabel, BorderLayout.WEST);
				//	add a question button if has help sting
				if ((items[ i].getHelpString() != null) && (items[ i].getHelpString().length() > 0)) {
					HelpButton helpButton= new HelpButton (this, items[ i].getHelpString());
					labelPanel.add (helpButton.getButton(), BorderLayout.EAST);
				}
				// Item i fills grid row i, with its label in column 0 and its component in column
				// 1. Labels and components are added to itemsPanel alternately, so the component
				// of item i is child 2*i+1; the switch methods rely on this.
				constraints.gridx= 0;
				constraints.gridy= i;
				constraints.insets= new Insets( 5, 0, 0, 6);
				constraints.anchor= GridBagConstraints.FIRST_LINE_END;
				constraints.weightx= 0;
				constraints.weighty= 0;
				constraints.fill= GridBagConstraints.NONE;
				layout.setConstraints( labelPanel, constraints);
				itemsPanel.add (labelPanel);
				JComponent itemC= items[ i].getComponent();
				constraints.gridx= 1;
				constraints.gridy= i;
				constraints.insets= new Insets( 2, 0, 2, 0);
				constraints.anchor= GridBagConstraints.FIRST_LINE_START;
				// HTML and SQL editors take all the extra width and height.
				if (items[ i].getEditor() instanceof HtmlEditorPanel
				|| items[ i].getEditor() instanceof HtmlViewPanel
				|| items[ i].getEditor() instanceof SqlQueryEditor) {
					expandable= true;
					constraints.weightx= 1;
					constraints.weighty= 1;
					constraints.fill= GridBagConstraints.BOTH;
				} else {
					constraints.weightx= 0;
					constraints.weighty= 0;
					constraints.fill= GridBagConstraints.NONE;
				}
				layout.setConstraints( itemC, constraints);
				itemsPanel.add (itemC);
			}
			//	add a unique extra empty space if no dynamic component to set extra dimensions
			if( !expandable) {
				JLabel glue= new JLabel ("");
				constraints.gridx= 1;
				constraints.gridy= items.length;
				constraints.insets= new Insets( 2, 0, 2, 0);
				constraints.anchor= GridBagConstraints.FIRST_LINE_START;
				constraints.weightx= 1;
				constraints.weighty= 1;
				constraints.fill= GridBagConstraints.BOTH;
				layout.setConstraints( glue, constraints);
				itemsPanel.add (glue);
			}
		}
		// With a null title, no title label is added.
		if( title != null) {
			JLabel titleLabel= new JLabel (title);
			titleLabel.setFont (FONT_NORMAL_PLAIN);
			titleLabel.setBorder (BorderFactory.createEmptyBorder( 1, 0, 5, 0));
			rootPanel.add (titleLabel, BorderLayout.NORTH);
		}
		JScrollPane scroller= new JScrollPane( itemsPanel);
		scroller.getVerticalScrollBar().setUnitIncrement( 16);
		scroller.setBorder (Globals.formBorder);
		rootPanel.add( scroller, BorderLayout.CENTER);
		//	apply last selections
		if( items != null) {
			for( int i=0; i<items.length; i++) {
				//	search launcher selector item
				if (items[ i].getType().equals ("launcher")) {
					CTraceUtils.trace( (short) 3, true, "[form          ]  ", "launcher field found: selecting the right launcher in the list...");
					ConfigComboField selector= (ConfigComboField)items[ i].getEditor();
					selector.resetValue();
				}
			}
		}
}
	//----------
	/** update form from widgets */
	public void saveValues() {
		//	update xml from panel & items from xml
		if (items == null)	return;
		for (int i= 0; i < items.length; i++) {
			int id= items[ i].getId();
			String value= getItemValue( id);
			//	update data model from components values
			Node item= CXmlDocumentFactory.getNodeFromXPath( formNode, "formItem[@id='"+ id+ "']");
			item.getAttributes().getNamedItem( "value").setNodeValue (value);
			//	update corresponding item
			items[ i]= XmlFormCodec.parseFormItem( item, this);
		}
	}
	//----------
	/** switch an item from standard to edit mode */
	public void switchToEditMode (final int ref) {
		//	search item to replace
		//	enable edition: replace html view panel by dedicated edit panel
		int location= 0;
		String value= "";
		int index= -1;
		for( int i=0; i<items.length; i++) {
			// The first item with this id is used, and its editor must be an HtmlEditorPanel.
			if( ref == items[ i].getId()) {
				index= i;
				value= ((HtmlEditorPanel)items[ i].getEditor()).getStringValue();
				break;
			}
		}
		// The new editor replaces child 2*location+1, the component column of that row; the label
		// at 2*location is left alone.
		location= index;
		if( location >= 0) {
			//	replace component
			GridBagConstraints constraints= new GridBagConstraints();
			constraints.gridx= 1;
			constraints.gridy= location;
			constraints.weightx= 1;
			constraints.weighty= 1;
			constraints.fill= GridBagConstraints.BOTH;
			constraints.insets= new Insets( 2, 0, 2, 0);			// same as previous
			constraints.anchor= GridBagConstraints.FIRST_LINE_START;
			// This differs from switchToFocusMode() only in the mode value passed (1 here, 2
			// there) and in the focus request.
			HtmlEditorPanel widget= new HtmlEditorPanel (value, this, (short) 1, ref);						// new edit panel
			JPanel editor= (JPanel)widget.getEditorComponent();
			layout.setConstraints( editor, constraints);								// update layout
			items[ location].setEditor (widget);						// update items array
			itemsPanel.remove( 1 + (2 * location));								// remove component to replace from form panel
			itemsPanel.add( editor, 1 + (2 * location));					// insert new component in parent component
			itemsPanel.revalidate();
			itemsPanel.repaint();
		} else	System.err.println( "Component to replace not found!");
	}
	//----------
	/** swich to edit mode and set focus  */
	public void switchToFocusMode( final int ref) {
		//	search item to replace
		//	enable edition: replace html view panel by dedicated edit panel
		int location= 0;
		String value= "";
		int index= -1;
		for( int i=0; i<items.length; i++) {
			if( ref == items[ i].getId()) {
				index= i;
				value= ((HtmlEditorPanel)items[ i].getEditor()).getStringValue();
				break;
			}
		}
		location= index;
		if( location >= 0) {
			//	replace component
			GridBagConstraints constraints= new GridBagConstraints();
			constraints.gridx= 1;
			constraints.gridy= location;
			constraints.weightx= 1;
			constraints.weighty= 1;
			constraints.fill= GridBagConstraints.BOTH;
			constraints.insets= new Insets( 2, 0, 2, 0);			// same as previous
			constraints.anchor= GridBagConstraints.FIRST_LINE_START;
			((HtmlEditorPanel)items[ location].getEditor()).setMode ((short) 2);
			HtmlEditorPanel widget= new HtmlEditorPanel (value, this, (short) 2, ref);						// new edit panel
			JPanel editor= (JPanel)widget.getEditorComponent();
			layout.setConstraints( editor, constraints);								// update layout
			items[ location].setEditor (widget);						// update items array
			itemsPanel.remove( 1 + (2 * location));								// remove component to replace from form panel
			itemsPanel.add( editor, 1 + (2 * location));					// insert new component in parent component
			widget.getEditorComponent().requestFocus();	// gives focus when get displayed on screen
			itemsPanel.revalidate();
			itemsPanel.repaint();
		} else	System.err.println( "Component to replace not found!");
	}
	//------------------------------------------------------------------------
	//	accessors
	//------------------------------------------------------------------------
	/** give the form component ready to display */
	public JPanel getRootPanel() {	return rootPanel;	}
	/** give the form internal name */
	public String getFormName() {	return formName;	}
	/** form item array getter */
	public FormItem[ ] getItems() {	return items;	}
	/** find & return first matching item */
	public FormItem findItem (final int itemId) {
		if (items != null) {
			for (int i= 0; i < items.length; i++) {
				if ((items[ i] != null) && (items[ i].getId() == itemId))	return items[ i];
			}
		}
		return null;
	}
	/** field label getter */
	public Vector getItemLabels() {
		if (items != null) {
			Vector labels= new Vector();
			for (int i= 0; i < items.length; i++) {
				//	skip standard items
				if ((items[ i] != null) && (items[ i].getId() >= 1000))	labels.add (getItemLabel (items[ i].getId()));
			}
			return labels;
		}
		return null;
	}
	/** field value getter */
	public Vector getItemValues() {
		if( items != null) {
			Vector values= new Vector();
			for (int i= 0; i < items.length; i++) {
				//	skip standard items
				if ((items[ i] != null) && (items[ i].getId() >= 1000))	values.add (getItemValue (items[ i].getId()));
			}
			return values;
		}
		return null;
	}
	/** field label getter */
	public String getItemLabel( final int ref) {
		FormItem item= findItem( ref);
		if( item != null)	return item.getName();
		else return null;
	}
	/** item value getter */
	public String getItemValue( final int ref) {
		FormItem item= findItem( ref);
		// Returns null when no item has this id.
		if( item != null)	return item.getEditor().getStringValue();
		else	return null;
	}
	/** item value getter */
	public String getIndexedValue (final int ref, final int index) {
		FormItem item= findItem (ref);
		if (item != null)	return item.getEditor().getStringValue (index);
		else	return null;
	}
	/** item value getter */
	public boolean isChecked( final int ref) {
		FormItem found= findItem( ref);
		AbstractSelectablePanel item= (found != null) ? found.getEditor() : null;
		if( item != null)	return item.isSelected();
		else	return false;
	}
	/** iterative property getter */
	public boolean isIterative() {	return iterative;	}
	/** auto cleanup of all date choosers in the form */
	public void cleanupDateChoosers() {
		if( items != null) {
			for( int i=0; i<items.length; i++) {
				if( items[ i].getEditor() instanceof DateInputField) {
					CTraceUtils.trace( (short) 3, true, "[form          ]  ", "cleaning up "+ items[ i] +"...");
					// Each date chooser in the form is cleaned up here; the chooser components
					// themselves stay in the form.
					JDateChooser chooser= (JDateChooser)((DateInputField)items[ i].getEditor()).getDateChooserComponent();
					chooser.cleanup();
				}
			}
		}
	}
}
