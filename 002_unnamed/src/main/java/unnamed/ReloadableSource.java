/*
 * Lets the user choose between no data, generated data and data imported from semicolon-separated
 * text, and builds the matching table of parameter values. A radio button or help click arrives in
 * actionPerformed, which sets mode and calls refreshView to rebuild the content below the buttons.
 * loadTable then dispatches by mode to clearParamTable, importParamTable or computeParamTable. All
 * three fill the same shared fields (columnNames, tableValues, rowCount, columnCount, paramIds,
 * paramTypes), which the getters and previewTables read afterwards. Generate mode expands the
 * values held in the on-screen parameter table through a grid model; import mode matches each CSV
 * header name to a database param or creates one.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.filter.CCsvFilter;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.w3c.dom.Node;

/**
 * Acts as its own ActionListener: the three mode radio buttons and the help button all report here
 * through their action commands "none", "import", "create" and "help".
 */
public class ReloadableSource extends BasePanel implements IConstants,IConstantsResults,AppConstants,ActionListener,PanelProvider2 {
	
	// presentation table (used for ParamTable)
	static String presentationXml="<Presentation><Type name=\"Params\" nodeName=\"object\" detailsEnabled=\"false\">" +
	                                "<Column name=\"\"                                                                  preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"            type=\"integer\"                       ></Column>" +
	                                "<Column name=\"\"                                                                  preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeAttr\"      type=\"param_type\"                    ></Column>" +
	                                "<Column name=\""+AppContext.terms.getTerm("label.Param")+"\"         preferedSize=\"150\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"name\"          type=\"string\"                        ></Column>" +
	                                "<Column name=\""+AppContext.terms.getTerm("label.Enabled")+"\" preferedSize=\"70\"                     minimumSize=\""+20+"\"     maximumSize=\"70\"                     readOnly=\"false\"  sourceAttribute=\"select\"        type=\"boolean\"                       ></Column>" +
	                                "<Column name=\""+AppContext.terms.getTerm("label.Normal_values")+"\" preferedSize=\"200\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"normalValues\"  type=\"param_combination_typed_value\" ></Column>" +
	                                "<Column name=\""+AppContext.terms.getTerm("label.Invalid_values")+"\" preferedSize=\"200\"                    minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"invalidValues\" type=\"param_combination_typed_value\" ></Column>" +
	                                "</Type>"+
	                              "</Presentation>";

	// mode (1=none, 2=import, 3=generate)
	short mode=1;
	
	// mode radio buttons
	private final JRadioButton noneRadio;
	/**
	 * The three radio buttons share one ButtonGroup, so selecting one clears the others; none
	 * starts selected, matching the initial mode of 1.
	 */
	private final JRadioButton importRadio;
	private final JRadioButton createRadio;
	/**
	 * Kept as a field because refreshView empties the outer panel on each call and must add this
	 * row back.
	 */
	private final JPanel topPanel;
	
	// options
	private ToolBarPanel optionsPanel;
	
	// actions bar
	private ControlBar actionPanel;
	
	// divers
	private FormPanel formPanel;
	
	// the table displayed on the right
	ChartSection paramTable;
	
	// for content panel
	JPanel contentPanel;

	// form panel
	String algorithm;
	/**
	 * Holds the localized text chosen in form item 2; computeParamTable compares it with the three
	 * Input_values terms to decide which value sets to split.
	 */
	String inputValues;
	
	// JFileChooser for importing datasets (CSV file from Excel)
	private JFileChooser fileChooser;
	
	// for import
	JTextArea rawDataArea;
	/**
	 * Set only by onShow from the chosen file and copied into a new text area each time import
	 * mode is rebuilt; importParamTable parses the text area itself, so edits typed there are what
	 * gets imported.
	 */
	String rawData="";
	
	// for CSV file scan (and recomputed in computeParamTable())
	Node presentationNode;
	/**
	 * Keyed by Integer param id: the paramName tables map an id to its name (table column 2) and
	 * the value tables map it to a semicolon-separated list (column 4 for normal values, column 5
	 * for invalid ones), split by type into string, integer and boolean.
	 */
	Hashtable paramNameStrings;
	Hashtable paramNameIntegers;
	Hashtable paramNameBooleans;
	Hashtable stringValues;
	Hashtable integerValues;
	Hashtable booleanValues;
	Hashtable invalidStringValues;
	Hashtable invalidIntegerValues;
	Hashtable invalidBooleanValues;

	// for CSV file scan
	List paramIds;
	/**
	 * Parallel lists indexed by output column: entry j gives the param id and type (1 string, 2
	 * integer, 3 boolean) of column j. valueCounts is filled only by computeParamTable.
	 */
	List paramTypes;
	List valueCounts;

	// for table model
	String[] columnNames;
	/**
	 * Indexed as tableValues[row][column]; its size is always set from rowCount and columnCount
	 * just before it is filled.
	 */
	String[][] tableValues;
	int rowCount=1;
	int columnCount=0;
	/**
	 * Holds the total count reported by the grid model in multi-column generate mode;
	 * previewTables uses it to show how many rows the pairwise algorithm left out.
	 */
	long totalCombinations=0;

	// for the import : outputs for the CSV file scan
	boolean limitReached=false;
	/**
	 * One Vector per CSV column, holding that column's distinct values in first-seen order;
	 * resolveParamIds uses them to infer a type for new params.
	 */
	Vector columnValues;
	
	// for combination generation
	private boolean tooManyCombinations=false;
	
	/**
	 * Builds the fixed top row of mode buttons and help, then calls refreshView, which in mode 1
	 * leaves the content area as an empty panel.
	 */
	public ReloadableSource(BasePanel2 parent){
		super(parent);
		CTraceUtils.trace((short)3,true,"[disp test det ]  ","disp panel list constructed");

		// Parsed once here and reused as the column layout of every ChartSection that refreshView
		// creates in generate mode.
		this.presentationNode=CXmlDocumentFactory.createXMLDoc(presentationXml).getFirstChild();
		
		// mode radio buttons
		// default mode
		ButtonGroup modeSelection = new ButtonGroup();

		noneRadio = new JRadioButton(AppContext.terms.getTerm("label.None"));
		noneRadio.setEnabled(true);
		noneRadio.setActionCommand("none");
		noneRadio.addActionListener(this);
		noneRadio.setSelected(true);
		modeSelection.add(noneRadio);

		createRadio = new JRadioButton(AppContext.terms.getTerm("label.Generate"));
		createRadio.setEnabled(true);
		createRadio.setActionCommand("create");
		createRadio.addActionListener(this);
		modeSelection.add(createRadio);

		importRadio = new JRadioButton(AppContext.terms.getTerm("label.Import_from_CSV_Edit"));
		importRadio.setEnabled(true);
		importRadio.setActionCommand("import");
		importRadio.addActionListener(this);
		modeSelection.add(importRadio);

		// help button
		JButton btSceneHelp=new JButton(ImageLoader.getImageIcon("HELP_NOFOCUS"));
		btSceneHelp.addMouseListener(new ToolbarIconHoverListener(btSceneHelp,ImageLoader.getImageIcon("HELP_NOFOCUS"),ImageLoader.getImageIcon("HELP_FOCUS")));
		btSceneHelp.setBorder(null);
		btSceneHelp.setBorderPainted(false);
		btSceneHelp.setContentAreaFilled(false);
		btSceneHelp.setActionCommand("help");
		btSceneHelp.addActionListener(this);
		btSceneHelp.setVisible(true);
		btSceneHelp.setToolTipText(AppContext.terms.getTerm("tooltip.help"));

		topPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		topPanel.add(noneRadio);
		topPanel.add(Box.createHorizontalStrut(10));
		topPanel.add(createRadio);
		topPanel.add(Box.createHorizontalStrut(10));
		topPanel.add(importRadio);
		topPanel.add(btSceneHelp);
		topPanel.add(Box.createHorizontalGlue());

		// part below mode radio buttons
		panel=new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(topPanel,BorderLayout.NORTH);
		// Placeholder only; the refreshView call at the end of the constructor replaces it.
		panel.add(new JPanel(),BorderLayout.CENTER);
		
		// create the panel content : options
		refreshView();
	}
	
	// set content panel (options and table panel on the right)
	public void refreshView(){
		// Always 0 here, so the ControlBar receives 1028 in import mode and 1024 in generate mode.
		long leadingTime=0;

		// A new content panel is built on every call; the previous one is discarded when the outer
		// panel is emptied below.
		contentPanel=new JPanel(new BorderLayout());
		contentPanel.setBorder(AppContext.panelBorder);
		
		switch(mode){
		case 1 :
			break;
		case 2 :
			// Recreated each time import mode is shown, starting in the last directory onShow
			// recorded; onShow depends on this, since the chooser is null until import mode has
			// been displayed once.
			fileChooser=new JFileChooser(new File("data"));
			fileChooser.addChoosableFileFilter(new CCsvFilter());
		  	fileChooser.setCurrentDirectory(AppContext.lastImportDir);
			
		    // action buttons
			actionPanel=new ControlBar(leadingTime+4+1024,this);
			
			// raw data editor
			rawDataArea=new JTextArea(rawData);
			rawDataArea.setLineWrap(false);
			rawDataArea.setEditable(true);
			JScrollPane sp=new JScrollPane(rawDataArea);
			sp.setBackground(Color.white);
			sp.setBorder(BorderFactory.createTitledBorder(" Raw data "));
			
			contentPanel.add(sp,BorderLayout.CENTER);

			contentPanel.add(actionPanel.getButtonPanel(),BorderLayout.SOUTH);
			break;
		case 3 :
			// compute param table
			Node dbParams=null;

			// Reads the values from the ChartSection built by the previous refresh, so the user's
			// edits and selections there carry over into the new table through dbParams. On the
			// first entry into generate mode paramTable is still null, the call throws, the catch
			// below swallows it and dbParams stays null.
			try{
				// get the 3 kinds of param names
				paramNameStrings=paramTable.getColumnValues((short)1,(short)0,(short)2);// type attribute 1=string
				paramNameIntegers=paramTable.getColumnValues((short)2,(short)0,(short)2);// type attribute 2=integer
				paramNameBooleans=paramTable.getColumnValues((short)3,(short)0,(short)2);// type attribute 3=boolean

				// get the 3 kinds of values
				stringValues=paramTable.getColumnValues((short)1,(short)0,(short)4);// type attribute 1=string | column attribute 4=normal values
				integerValues=paramTable.getColumnValues((short)2,(short)0,(short)4);// type attribute 2=integer | column attribute 4=normal values
				booleanValues=paramTable.getColumnValues((short)3,(short)0,(short)4);// type attribute 3=boolean | column attribute 4=normal values
				invalidStringValues=paramTable.getColumnValues((short)1,(short)0,(short)5);// type attribute 1=string | column attribute 5=invalid values
				invalidIntegerValues=paramTable.getColumnValues((short)2,(short)0,(short)5);// type attribute 2=integer | column attribute 5=invalid values
				invalidBooleanValues=paramTable.getColumnValues((short)3,(short)0,(short)5);// type attribute 3=boolean | column attribute 5=invalid values

				Object[][] data=null;
				StringBuffer objectsSb=new StringBuffer();
				objectsSb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
				objectsSb.append("<objects>");
				// Writes one object element per param id, booleans first, then integers, then
				// strings; within each type the order is the Hashtable's key order, which is not
				// defined.
				for(Enumeration e=booleanValues.keys() ; e.hasMoreElements() ;) {
					objectsSb.append("<object type=\"param\" typeAttr=\"boolean\" id=\""+e.nextElement()+"\"/>");
				}
				for(Enumeration e=integerValues.keys() ; e.hasMoreElements() ;) {
					objectsSb.append("<object type=\"param\" typeAttr=\"integer\" id=\"" +e.nextElement()+"\"/>");
				}
				for(Enumeration e=stringValues.keys() ; e.hasMoreElements() ;) {
					objectsSb.append("<object type=\"param\" typeAttr=\"string\" id=\""+e.nextElement()+"\"/>");
				}
				objectsSb.append("</objects>");
				dbParams=CXmlDocumentFactory.createXMLDoc(objectsSb.toString()).getFirstChild();
			}catch(Exception npe){/*propably null parameter exceptions, there is no table so we ignore them*/}
 
			// mode choice
			if(formPanel==null){
				StringBuffer formSb=new StringBuffer();
				formSb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
				formSb.append("<form>");
				formSb.append("  <formItem type=\"string_choice\" id=\"1\" name=\""+CTextUtils.escapeAttributeString(AppContext.terms.getTerm("label.Algorithm"))+"\" value=\""+CTextUtils.escapeAttributeString(AppContext.terms.getTerm("label.Algorithm_pairwise_combinations"))+"\" readOnly=\"false\">");
				formSb.append("    <choice value=\""+CTextUtils.escapeAttributeString(AppContext.terms.getTerm("label.Algorithm_pairwise_combinations"))+"\"/>");
				formSb.append("    <choice value=\""+CTextUtils.escapeAttributeString(AppContext.terms.getTerm("label.Algorithm_all_combinations"))+"\"/>");
				formSb.append("  </formItem>");
				formSb.append("  <formItem type=\"string_choice\" id=\"2\" name=\""+CTextUtils.escapeAttributeString(AppContext.terms.getTerm("label.Input_values"))+"\" value=\""+CTextUtils.escapeAttributeString(AppContext.terms.getTerm("label.Input_values_only_normal"))+"\" readOnly=\"false\">");
				formSb.append("    <choice value=\""+CTextUtils.escapeAttributeString(AppContext.terms.getTerm("label.Input_values_only_normal"))+"\"/>");
				formSb.append("    <choice value=\""+CTextUtils.escapeAttributeString(AppContext.terms.getTerm("label.Input_values_only_invalid"))+"\"/>");
				formSb.append("    <choice value=\""+CTextUtils.escapeAttributeString(AppContext.terms.getTerm("label.Input_values_both"))+"\"/>");
				formSb.append("  </formItem>");
				formSb.append("</form>");
				Node formNode=CXmlDocumentFactory.createXMLDoc(formSb.toString()).getFirstChild();
				formPanel=new FormPanel(getParent2(), null, formNode);
				
				// customize formPanel
				formPanel.getRootPanel().setPreferredSize(new Dimension(1, 82));
				formPanel.getRootPanel().setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
			}

			// add some options for the table
			if(optionsPanel==null){
				// Seventeen flag words configure the toolbar; only four of them get a single bit
				// set and the rest stay zero.
				long[] filterOptions=new long[17];
				filterOptions[6]+=2097152;
				filterOptions[8]+=8388608;
				filterOptions[11]+=8;
				filterOptions[0]+=16;

				optionsPanel=new ToolBarPanel(this,filterOptions);
			}
				
			// document model
			Node dbNode=CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getModelXml()).getFirstChild();
				
			// render the param table
			paramTable=new ChartSection(parent,null,presentationNode,dbNode,dbParams,(short)1,(short)3,(short)4,(short)5);

			// set text bold off
			optionsPanel.getBoldToggle().setSelected(false);
			DialogActions.applyBoldSetting(this,false);
			
		    // action buttons
			actionPanel=new ControlBar(1024+leadingTime,this);
			
			// options above the table
			JPanel optionsTablePanel=new JPanel(new BorderLayout());
			optionsTablePanel.add(formPanel.getRootPanel(),BorderLayout.NORTH);
			optionsTablePanel.add(optionsPanel.getToolBar(),BorderLayout.SOUTH);
			contentPanel.add(optionsTablePanel,BorderLayout.NORTH);
			
			contentPanel.add(paramTable.getTablePanel(),BorderLayout.CENTER);
			contentPanel.add(actionPanel.getButtonPanel(),BorderLayout.SOUTH);

			break;
		}
		// Everything is removed and added back, because the content panel is a new object each
		// time; validate and repaint make Swing lay out and draw the changed children.
		panel.removeAll();
		panel.add(topPanel,BorderLayout.NORTH);
		panel.add(contentPanel,BorderLayout.CENTER);
		panel.validate();
		panel.repaint();
	}
	
	
	public ChartSection getParamTable(){
		return paramTable;
	}
	
	@Override
	public void onShow(){
		CTraceUtils.trace((short)3,true,"[disp test det ]  ","opening a new import file...");

		// On approval, records the file's directory for the next chooser, reads the file as UTF-8
		// into rawData and rebuilds the view so the text appears in a new area. If the dialog is
		// cancelled, nothing changes.
		if(fileChooser.showOpenDialog(panel)==JFileChooser.APPROVE_OPTION){
			File aFile=fileChooser.getSelectedFile();
			AppContext.lastImportDir=aFile.getParentFile();
			CTraceUtils.trace((short)3,true,"[disp test det ]  ","chosen import file: "+aFile);
			rawData=CFileUtils.FileToString(aFile,"UTF-8");
			
			refreshView();
		}
	}

	// build the table of combinations from the params selected in the param table
	public void computeParamTable(){
		CTraceUtils.trace((short)3,true,"#thread import #  ","computing param table...");
		// Cleared first so that an overflow from a previous run does not block this preview.
		tooManyCombinations=false;
		
		// clear the param table
		clearParamTable();
		// In generate mode this refresh re-reads all nine hashtables from the current table before
		// the loops below use them, and it replaces paramTable with a new instance.
		refreshView();
		
		// for all param : store values and define the size of the grid
		paramIds=new ArrayList();
		paramTypes=new ArrayList();
		valueCounts=new ArrayList();

		// algorithm
		algorithm=formPanel.getItemValue(1);
		// Item ids 1 and 2 are the algorithm and input-value choices built in refreshView; both
		// come back as localized text.
		inputValues=formPanel.getItemValue(2);

		// fill the columns with the needed values
		String[] values;
		String[] invalidValues;
		// For each string param, the count depends on the chosen value set. For example, normal
		// "a;b;c" with invalid "x" gives 3 for only normal, 1 for only invalid and 4 for both.
		// String.split drops trailing empty pieces, so "a;b;" counts as 2.
		for(Enumeration e = stringValues.keys() ; e.hasMoreElements();) {
			int paramId=((Integer) e.nextElement()).intValue();
			paramIds.add(new Integer(paramId));
			paramTypes.add(new Short((short)1));
			
			// number of values
			values = ((String) stringValues.get(paramId)).split(";");	
			invalidValues = ((String) invalidStringValues.get(paramId)).split(";");	
			if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_only_normal"))){
				valueCounts.add(new Integer(values.length));
			}else if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_only_invalid"))){
				valueCounts.add(new Integer(invalidValues.length));
			}else if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_both"))){
				valueCounts.add(new Integer((((String) stringValues.get(paramId))+";"+((String) invalidStringValues.get(paramId))).split(";").length));
			}
		}
		for(Enumeration e = integerValues.keys() ; e.hasMoreElements();) {
			int paramId=((Integer) e.nextElement()).intValue();
			paramIds.add(new Integer(paramId));
			paramTypes.add(new Short((short)2));

			// number of values
			values = ((String) integerValues.get(paramId)).split(";");
			invalidValues = ((String) invalidIntegerValues.get(paramId)).split(";");
			if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_only_normal"))){
				valueCounts.add(new Integer(values.length));
			}else if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_only_invalid"))){
				valueCounts.add(new Integer(invalidValues.length));
			}else if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_both"))){
				valueCounts.add(new Integer((((String) integerValues.get(paramId))+";"+((String) invalidIntegerValues.get(paramId))).split(";").length));
			}
		}
		for(Enumeration e = booleanValues.keys() ; e.hasMoreElements();) {
			int paramId=((Integer) e.nextElement()).intValue();
			paramIds.add(new Integer(paramId));
			paramTypes.add(new Short((short)3));
			// Booleans always count 2, whatever input-value choice is made, matching the fixed
			// {"True","False"} array used when the cells are filled.
			valueCounts.add(new Integer(2));// only true/false
		}

		// number of values of each param
		int[] intValues=new int[valueCounts.size()];
		for(int i=0 ; i<intValues.length ; i++){
			intValues[i]=((Integer)valueCounts.get(i)).intValue();
		}
		
		// case : there is only one column : group items in a row
		if(intValues.length==1){
			
			// With a single param no grid model is used: each of its values becomes one row. For
			// example, normal values "a;b;c" with only normal selected give rowCount 3 and the
			// rows a, b and c.
			rowCount=((Integer)valueCounts.get(0)).intValue();
			columnCount=1;
			totalCombinations=rowCount;
			limitReached=false;
			
			// headers
			columnNames=new String[columnCount];
			tableValues=new String[rowCount][columnCount];

			// param names to table headers
			int paramId;
			String paramName="";
			for(int j=0 ; j<columnCount ; j++){
				paramId=((Integer)paramIds.get(j)).intValue();
				switch(((Short)paramTypes.get(j)).shortValue()){
				case 1:
					paramName=(String)paramNameStrings.get(paramId);
					break;
				case 2:
					paramName=(String)paramNameIntegers.get(paramId);
					break;
				case 3:						
					paramName=(String)paramNameBooleans.get(paramId);
					break;
				}
				columnNames[j]=paramName;
			}

			// Rebuilt on every row from the same strings, so row i simply takes element i of the
			// same array.
			String[] paramCombination=null;//values ; invalidValues

			// fill table
			for(int i=0 ; i<rowCount ; i++){
					
				// param
				paramId=((Integer)paramIds.get(0)).intValue();

				switch(((Short)paramTypes.get(0)).shortValue()){
				case 1:
					if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_only_normal"))){
						paramCombination=((String) stringValues.get(paramId)).split(";");
					}else if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_only_invalid"))){
						paramCombination=((String) invalidStringValues.get(paramId)).split(";");
					}else if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_both"))){
						// Normal values come first, then invalid ones, matching the count of
						// this joined list. For example, "a;b" and "x" give [a,
						// b, x].
						paramCombination=(((String) stringValues.get(new Integer(paramId)))+";"+((String) invalidStringValues.get(new Integer(paramId)))).split(";");
					}
					break;
				case 2:
					if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_only_normal"))){
						paramCombination=((String) integerValues.get(paramId)).split(";");
					}else if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_only_invalid"))){
						paramCombination=((String) invalidIntegerValues.get(paramId)).split(";");
					}else if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_both"))){
						paramCombination=(((String) integerValues.get(new Integer(paramId)))+";"+((String) invalidIntegerValues.get(new Integer(paramId)))).split(";");
					}
					break;
				case 3:
					paramCombination=new String[]{"True","False"};
					break;
				}
				tableValues[i][0]=paramCombination[i];// row : i ; column : 0
			}
			
		// case : many columns
		}else if(intValues.length>1){
			// Chosen by comparing the form's localized text: PairwiseCombinations for the pairwise
			// choice, CombinationGenerator for all combinations.
			GridModel pc=null;
			if(algorithm.equals(AppContext.terms.getTerm("label.Algorithm_pairwise_combinations"))){
				pc=new PairwiseCombinations(intValues,42L);
			}else if(algorithm.equals(AppContext.terms.getTerm("label.Algorithm_all_combinations"))){
				pc=new CombinationGenerator(intValues);
			}
			
			// An empty model is treated as too many combinations; the method returns with
			// columnNames still null, and previewTables checks this flag before anything else.
			if(pc.isEmpty()){
				this.tooManyCombinations=true;
				return;
			}
			
			// reset results
			pc.reset();
			
			// get a grid : the number of rows is the number of items in the param table ; the number of columns is the number of params
			int[][] pairwiseGrid=pc.getGrid();
			rowCount=pc.getRowCount();
			columnCount=pc.getColumnCount();
			totalCombinations=pc.getScale();
			limitReached=pc.isEmpty();
			
			// headers
			columnNames=new String[columnCount];
			tableValues=new String[rowCount][columnCount];

			// param names to table headers
			int paramId;
			String paramName="";
			// Each header name is looked up in the name table that matches the column's type.
			for(int j=0 ; j<columnCount ; j++){
				paramId=((Integer)paramIds.get(j)).intValue();
				switch(((Short)paramTypes.get(j)).shortValue()){
				case 1:
					paramName=(String)paramNameStrings.get(paramId);
					break;
				case 2:
					paramName=(String)paramNameIntegers.get(paramId);
					break;
				case 3:						
					paramName=(String)paramNameBooleans.get(paramId);
					break;
				}
				columnNames[j]=paramName;
			}

			String[] paramCombination=null;

			// fill table
			for(int i=0 ; i<rowCount ; i++){
				for(int j=0 ; j<columnCount ; j++){
					// param
					paramId=((Integer)paramIds.get(j)).intValue();

					switch(((Short)paramTypes.get(j)).shortValue()){
					case 1:
						if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_only_normal"))){
							paramCombination=((String) stringValues.get(paramId)).split(";");
						}else if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_only_invalid"))){
							paramCombination=((String) invalidStringValues.get(paramId)).split(";");
						}else if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_both"))){
							paramCombination=(((String) stringValues.get(new Integer(paramId)))+";"+((String) invalidStringValues.get(new Integer(paramId)))).split(";");
						}
						break;
					case 2:
						if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_only_normal"))){
							paramCombination=((String) integerValues.get(paramId)).split(";");
						}else if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_only_invalid"))){
							paramCombination=((String) invalidIntegerValues.get(paramId)).split(";");
						}else if(inputValues.equals(AppContext.terms.getTerm("label.Input_values_both"))){
							paramCombination=(((String) integerValues.get(new Integer(paramId)))+";"+((String) invalidIntegerValues.get(new Integer(paramId)))).split(";");
						}
						break;
					case 3:
						paramCombination=new String[]{"True","False"};
						break;
					}

					// Picks the value whose index the grid stores for this row and column.
					tableValues[i][j]=paramCombination[pairwiseGrid[i][j]];
				}
			}
		}
	}

	// read the column headers and located parameters in database
	// try to find or create the needed params
	public void importParamTable(){
		CTraceUtils.trace((short)3,true,"#thread import #  ","importing param table...");
		
		// clear the param table
		clearParamTable();
		
		// for all param values : needed to associate columns and param values
		paramIds=new ArrayList();
		paramTypes=new ArrayList();
		valueCounts=new ArrayList();

		// inHeader becomes true once the first kept line has been taken as the header row; every
		// later kept line is stored as data.
		boolean err=false;
		boolean inHeader=false;
		
		// headers
		Vector headerDefinition=null;
		
		// lines of the CSV file
		Vector dataLines=new Vector();
		
		// for each column : collect the possible values
		columnValues=new Vector();
		
		// read the CSV file
		BufferedReader bufReader=new BufferedReader(new StringReader(this.rawDataArea.getText()));
		try{
			String line;
			while((line=bufReader.readLine()) != null) {
				// Characters are replaced before the comment and length tests, so those tests see
				// the cleaned line.
				line=CTextUtils.replaceForbiddenCharacters(line);

				// ignore comments
				if(line.startsWith("#")||line.length()<2){
					continue;
				} 

				// process import line
				if(inHeader){
					dataLines.add(line);
				}else{
					// A header made only of separators, such as ";;", splits into zero cells
					// because trailing empty strings are dropped; that case reaches the error
					// branch below.
					String[] cells = line.split(";");
					if(cells.length >= 1){
						columnCount=cells.length;
						columnNames=new String[columnCount];
						for(int i=0 ; i<cells.length ; i++) {
							columnNames[i]=cells[i];
						}
						inHeader=true;
					}else{
						CTraceUtils.trace((short)1,true,"#thread import #  ","the header must include at least 2 columns definitions");
						CUtils.showErrorMessage(this.panel,AppContext.terms.getTerm("error.title.Invalid_format"),AppContext.terms.getTerm("error.content.Params_csv_at_least_2_columns"),AppContext.terms.getTerm("error.resolution.Provide_correctly_formatted_data"),0);
						err=true;
						break;
					}
				}
			}
			if(err){
				return;
			}
			
			// set the column names
			rowCount=dataLines.size();
			// Sized from the number of data lines, and each column gets its own set of distinct
			// values.
			tableValues=new String[rowCount][columnCount];

			// create the Vectors for values in columns
			for(int i=0 ; i<columnCount ; i++) {
				columnValues.add(new Vector());
			}
			
			// parse data line
			for(int i=0 ; i<dataLines.size() ; i++) {
				String[] cells = ((String)dataLines.get(i)).split(";");
				// Every data line must split into exactly as many cells as the header. The first
				// mismatch shows the line in an error dialog and stops parsing. Trailing empty
				// cells are dropped by split, so "a;b;" counts as two cells.
				if(cells.length==columnCount){
					for(int j=0 ; j<cells.length ; j++) {
						tableValues[i][j]=cells[j];
						
						// save and check unicity
						Vector aVec=(Vector)columnValues.get(j);
						// Keeps only distinct values; contains is a linear search through the
						// Vector.
						if(!aVec.contains(cells[j])) aVec.add(cells[j]);
					}
				}else{
					CTraceUtils.trace((short)1,true,"#thread import #  ","line "+(String)dataLines.get(i)+" incompatible with the header definition");
					CUtils.showErrorMessage(this.panel,AppContext.terms.getTerm("error.title.Invalid_format"),"<code>"+(String)dataLines.get(i)+"</code>",AppContext.terms.getTerm("error.resolution.Provide_correctly_formatted_data"),0);
					err=true;
					break;
				}
			}
		}catch(IOException ioex){
			// Reading from a StringReader is the only source of this exception here; it is
			// printed, and processing continues with the lines parsed so far.
			ioex.printStackTrace();
		}

		// dispatch values into type columns
		if(!err&&!resolveParamIds()){
			err=true;
		}
		
		// case of error
		if(err){
			// Nulling both fields makes previewTables report that there is no data. Any entries
			// already added to paramIds and paramTypes are left in place.
			columnNames=null;
			tableValues=null;
		}
	}

	/**
	 * For each header name, looks the name up in the string, integer and boolean param tables; the
	 * first positive id found, in that order, decides the type. Otherwise a new param is created
	 * with a type inferred from the column's values. Entries are appended in column order, so
	 * index j matches column j. Returns false at the first column that has no values or cannot be
	 * created.
	 */
	public boolean resolveParamIds(){
		for(int j=0 ; j<columnCount ; j++) {
			String paramName=columnNames[j];

			// allready exists ?
			int stringParamId = ServiceLocator.getDatabaseService().getIdByName("table_param_string", "param_string_name", paramName);
			int integerParamId = ServiceLocator.getDatabaseService().getIdByName("table_param_integer", "param_integer_name", paramName);
			int booleanParamId = ServiceLocator.getDatabaseService().getIdByName("table_param_boolean", "param_boolean_name", paramName);
			
			// try to find and memorize the type
			if(stringParamId>0){
				paramIds.add(new Integer(stringParamId));
				paramTypes.add(new Short((short)1));
			}else if(integerParamId>0){
				paramIds.add(new Integer(integerParamId));
				paramTypes.add(new Short((short)2));
			}else if(booleanParamId>0){
				paramIds.add(new Integer(booleanParamId));
				paramTypes.add(new Short((short)3));
				
			// create a new parameter
			}else{
				Vector aVec=(Vector)columnValues.get(j);

				if(aVec.size()>0){

					// determines type for params in the table
					boolean isInteger=true;
					boolean isBoolean=true;
					
					for(Iterator i = aVec.iterator() ;i.hasNext();) {
						String aValue=(String)i.next();
						
						try{
							int intVal=Integer.parseInt(aValue);
						}catch(NumberFormatException nfe){
							isInteger=false;
						}
						if(!(aValue.equalsIgnoreCase("true")||aValue.equalsIgnoreCase("false")||aValue.equals("0")||aValue.equals("1"))){
							isBoolean=false;
						}
						if(!(isInteger||isBoolean)){
							break;
						}
					}
					
					// The distinct values are joined with ";" and stored as the available values
					// of a new string or integer param; a boolean param is created from its name
					// only.
					String paramAvailableValues=CConversionUtils.vectorToDelimitedString(aVec,";");
					
					// from file : param
					int createdParamId=-1;
					
					// try to create according to type
					if(isBoolean){
						createdParamId=ServiceLocator.getUserService().createBooleanParam("table_param_boolean",paramName);
					}else if(isInteger){
						createdParamId=ServiceLocator.getUserService().createParam("table_param_integer",paramName,paramAvailableValues,"");
					}else{
						createdParamId=ServiceLocator.getUserService().createParam("table_param_string",paramName,paramAvailableValues,"");
					}
										
					if(createdParamId>0){
						paramIds.add(new Integer(createdParamId));// id in DB
						if(isBoolean){
							paramTypes.add(new Short((short)3));
						}else if(isInteger){
							paramTypes.add(new Short((short)2));
						}else{
							paramTypes.add(new Short((short)1));
						}
					}else{
						CTraceUtils.trace((short)1,true,"#thread import #  ","couldn't create param "+paramName+" with valid values "+paramAvailableValues);
						return false;
					}												
				}else{
					// Reached when the column has no values, which happens when the text has a
					// header but no data lines.
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns the result fields to their empty state, with rowCount at 1 and columnCount at 0; the
	 * param lists and value hashtables are left as they are.
	 */
	public void clearParamTable(){
		CTraceUtils.trace((short)3,true,"#thread import #  ","clearing param table...");
		
		// headers
		columnNames=null;
		tableValues=null;
		rowCount=1;
		columnCount=0;
		totalCombinations=0;
	}
	
	// getters
	public List getParamIds(){
		return paramIds;
	}
	public List getParamTypes(){
		return paramTypes;
	}
	public String[] getColumnNames(){
		return columnNames;
	}
	public String[][] getTableValues(){
		// Returns the internal array itself, so callers see later changes made by loadTable.
		return tableValues;
	}
	public int getRowCount(){
		return rowCount;
	}
	public int getColumnCount(){
		return columnCount;
	}
	
	/**
	 * Dispatches by mode; it is the single entry point that previewTables uses to refresh the
	 * result fields before reading them.
	 */
	public void loadTable(){
		// clean prior results
		if(mode==1){
			clearParamTable();
			
		// if mode is GENERATE then get parameters from the param table 
		}else if(mode==3){
			computeParamTable();
			
		// mode import
		}else if(mode==2){
			importParamTable();
		}
	}
	
	/**
	 * Loads the table for the current mode, then shows it as a table written in bracket tags,
	 * after checking the overflow flag first and then whether any data exists.
	 */
	public void previewTables(){
		CTraceUtils.trace((short)3,true,"#thread import #  ","preview tables...");
		
		// load tables
		loadTable();
		
		// ui
		if(tooManyCombinations){
			CUtils.showErrorMessage(this.panel,AppContext.terms.getTerm("error.title.Operation_impossible"),AppContext.terms.getTerm("error.content.Too_many_combinations"),0);
			return;
		}
		if(columnNames==null||tableValues==null){
			CUtils.showErrorMessage(this.panel,AppContext.terms.getTerm("error.title.Missing_file"),AppContext.terms.getTerm("error.content.No_data_to_display"),0);
			return;
		}

		StringBuffer rowsSb=new StringBuffer();
		
		rowsSb.append("Nb combinations: "+rowCount+"\n");
		// Savings are shown only for pairwise generation. For example, 27 possible combinations
		// and 9 rows give (27-9)/27 = 0.666…, which CConversionUtils formats with 2 as its second
		// argument.
		if(mode==3&&algorithm.equals(AppContext.terms.getTerm("label.Algorithm_pairwise_combinations"))){// benefits
			rowsSb.append("Nb possible combinations: "+totalCombinations+"\n");
			rowsSb.append("Pairwise algorithm saved: "+CConversionUtils.roundPercentageToString((double)(totalCombinations-rowCount)/(double)totalCombinations,2)+" of combinations"+"\n");
		}
		rowsSb.append("\n");
		
		// begin table
		rowsSb.append("[table]");
		
		// headers line
		rowsSb.append("[tr]");
		for(int i=0 ; i<columnNames.length ; i++){
			rowsSb.append("[th]"+columnNames[i]+"[/th]");
		}
		rowsSb.append("[/tr]");

		// result line
		for(int i=0 ; i<rowCount ; i++){
			rowsSb.append("[tr]");
			for(int j=0 ; j<columnCount ; j++){
				rowsSb.append("[td]"+tableValues[i][j]+"[/td]");
			}
			rowsSb.append("[/tr]");
		}
		
		// end table
		rowsSb.append("[/table]");
		
		// preview
		DialogActions.showHtmlPreview(this.panel,rowsSb.toString());
	}

	/*
	 * event handler
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Each mode command sets mode and rebuilds the content; loaded table data is kept until
		// the next loadTable.
		String actionCommand=e.getActionCommand();
		if(actionCommand.equals("none")){
			mode=1;
			refreshView();

		}else if(actionCommand.equals("import")){
			mode=2;
			refreshView();

		}else if(actionCommand.equals("create")){
			mode=3;
			refreshView();

		}else if(actionCommand.equals("help")){
			DialogActions.showHelp(getPanel2(), AppContext.terms.getTerm("import.csv.Datasets_1"));
		}
	}

	/**
	 * True only when the last computeParamTable found its grid model empty.
	 */
	public boolean isTooManyCombinations(){
		return tooManyCombinations;
	}
	
	@Override
	public ChartSection getPanel() {
		// Returns the parameter table, which is null until generate mode has been displayed at
		// least once.
		return paramTable;
	}
}
