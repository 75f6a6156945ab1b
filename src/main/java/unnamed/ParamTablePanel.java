/*
 * Swing panel that builds a table of parameter value combinations in one of three modes: none,
 * import from semicolon-separated text, or generate from chosen parameters. The mode field picks
 * which controls refreshView lays out, and actionPerformed sets it from the radio buttons.
 * loadByMode dispatches to clearParamTable, importParamTable or computeParamTable, which all fill
 * the shared headers, cells, rowCount and columnCount fields and the parallel paramIds/paramTypes
 * lists. Generation turns each parameter's value count into a grid of value indices and maps
 * indices back to values, while import parses the text and finds or creates each column's
 * parameter through the DAOs. previewTable renders whichever result is current as bracket-tagged
 * table text.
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

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Listens to its own radio and help buttons and is passed as listener to ControlBar and
 * ToolbarPanel; the type codes used throughout are 1 for string, 2 for integer and 3 for boolean
 * parameters.
 */
public class ParamTablePanel extends NodeSubPanel implements
		AppConstants,
		IConstants,
		IConstantsResults,
		PanelProvider,
		ActionListener
{
	
	//-------------------------------------------
	static String presentationXml="<Presentation>"+
		"<Type name=\"Params\" nodeName=\"object\" detailsEnabled=\"false\">" +
		"<Column name=\"\" preferedSize=\"1\" minimumSize=\"1\" maximumSize=\"1\" readOnly=\"true\" sourceAttribute=\"id\" type=\"integer\" ></Column>" +
		"<Column name=\"\" preferedSize=\"20\" minimumSize=\"20\" maximumSize=\"20\" readOnly=\"true\" sourceAttribute=\"typeAttr\" type=\"param_type\" ></Column>"+
		"<Column name=\""+AppContext.translator.getTerm("label.Param")+"\" preferedSize=\"150\" minimumSize=\"10\" maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"name\" type=\"string\" ></Column>"+
		"<Column name=\""+AppContext.translator.getTerm("label.Enabled")+"\" preferedSize=\"70\" minimumSize=\""+((short)20)+"\" maximumSize=\"70\" readOnly=\"false\" sourceAttribute=\"select\" type=\"boolean\" ></Column>"+
		"<Column name=\""+AppContext.translator.getTerm("label.Normal_values")+"\" preferedSize=\"200\" minimumSize=\"10\" maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"normalValues\" type=\"param_combination_typed_value\" ></Column>"+
		"<Column name=\""+AppContext.translator.getTerm("label.Invalid_values")+"\" preferedSize=\"200\" minimumSize=\"10\" maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"invalidValues\" type=\"param_combination_typed_value\" ></Column>"+
		"</Type>"+
		"</Presentation>";
	//-------------------------------------------

	//display parameters
	short mode=1;
	private final JRadioButton noneButton;
	private final JRadioButton importButton;
	private final JRadioButton createButton;
	private final JPanel buttonPanel;
	/**
	 * Created once on the first generate view and reused, so its toggle state and position survive
	 * rebuilds.
	 */
	private ToolbarPanel limitsPanel;
	private ControlBar toolbar;
	/**
	 * Created once and reused across refreshView calls, so the algorithm and input value choices
	 * survive rebuilds.
	 */
	private Form formPanel;
	/**
	 * Replaced by a new ListPanel on every generate-mode refresh; the selections of the previous
	 * instance are read first.
	 */
	ListPanel paramTable;
	JPanel contentPanel;
	
	/**
	 * Algorithm and input value labels copied from the form by computeParamTable; compared against
	 * translated labels, so they hold display text, not codes.
	 */
	String algorithm;
	String inputValues;	
	
	//file import
	private JFileChooser fileChooser;
	JTextArea rawDataArea;
	/**
	 * File content loaded by refresh; seeds the text area, but importParamTable reads the area, so
	 * user edits win.
	 */
	String rawData="";

	//-------------------------------------------
	
	Node presentationNode;
	
	/**
	 * Keyed by Integer parameter id; the ValueS tables hold semicolon-separated value lists, and
	 * all nine are filled from paramTable during a generate-mode refresh.
	 */
	Hashtable stringParamNames;
	Hashtable integerParamNames;
	Hashtable booleanParamNames;
	Hashtable stringNormalValues;
	Hashtable integerNormalValues;
	Hashtable booleanNormalValues;
	Hashtable stringInvalidValues;
	Hashtable integerInvalidValues;
	Hashtable booleanInvalidValues;
	
	/**
	 * Parallel lists: index i describes column i of the result, with its id, its type code and
	 * (when generating) its value count.
	 */
	List paramIds;
	List paramTypes;
	List valueCounts;
	
	String[] headers;
	String[][] cells;
	/**
	 * Defaults to 1 and is reset to 1 by clearParamTable, so an empty table still reports one row
	 * until a load sets it.
	 */
	int rowCount=1;
	int columnCount=0;
	long totalCombinations=0L;
	boolean tooMany=false;
	
	//-------------------------------------------
	
	Vector columnValues;
	
	/**
	 * Set when a generator reports too many combinations; previewTable checks it, and loadByMode
	 * and computeParamTable reset it.
	 */
	private boolean tooManyCombinations=false;
	
	//-------------------------------------------
	
	/**
	 * Constructor
	 */
	public ParamTablePanel(BaseNodePanel nodePanel)
	{
		// The inherited panel field is assigned below; refreshView relies on it and on buttonPanel
		// existing, so it runs last.
		super(nodePanel);
		CTraceUtils.trace((short)3,true,"[disp test det ]  ","disp panel list constructed");

		// Create the presentation nodes.
		Document docXml;
		// Parsed once here and reused by every ListPanel built later.
		docXml=(Document)CXmlDocumentFactory.createXMLDoc(presentationXml);
		presentationNode=docXml.getFirstChild();
		
		ButtonGroup radioButtons=new ButtonGroup();
		noneButton=new JRadioButton(AppContext.translator.getTerm("label.None"));
		noneButton.setEnabled(true);
		noneButton.setActionCommand("none");
		noneButton.addActionListener(this);
		// Starting selected matches the default mode of 1, so the first view shows no content.
		noneButton.setSelected(true);
		radioButtons.add(noneButton);
		
		createButton=new JRadioButton(AppContext.translator.getTerm("label.Generate"));
		createButton.setEnabled(true);
		createButton.setActionCommand("create");
		createButton.addActionListener(this);
		radioButtons.add(createButton);
		
		importButton=new JRadioButton(AppContext.translator.getTerm("label.Import_from_CSV_Edit"));
		importButton.setEnabled(true);
		importButton.setActionCommand("import");
		importButton.addActionListener(this);
		radioButtons.add(importButton);
			
		JButton helpButton=new JButton(IconLoader.getPreloadedIcon("HELP_NOFOCUS"));
		helpButton.addMouseListener(new ToolbarIconHoverListener(helpButton,IconLoader.getPreloadedIcon("HELP_NOFOCUS"),IconLoader.getPreloadedIcon("HELP_FOCUS")));
		helpButton.setBorder(null);
		helpButton.setBorderPainted(false);
		helpButton.setContentAreaFilled(false);
		helpButton.setActionCommand("help");
		helpButton.addActionListener(this);
		helpButton.setVisible(true);
		helpButton.setToolTipText(AppContext.translator.getTerm("tooltip.help"));
		
		buttonPanel=new JPanel(new FlowLayout(FlowLayout.LEADING));
		buttonPanel.add(noneButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(createButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(importButton);
		buttonPanel.add(helpButton);
		buttonPanel.add(Box.createHorizontalGlue());
		
		// Center starts with an empty placeholder; refreshView replaces everything.
		panel=new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(buttonPanel,BorderLayout.NORTH);
		panel.add(new JPanel(),BorderLayout.CENTER);
		
		refreshView();
	}
		
	/**
	 * (re)Creates the UI elements
	 */
	public void refreshView()
	{
		// A new content panel on every call, so components from the previous mode are dropped
		// rather than hidden.
		contentPanel=new JPanel(new BorderLayout());
		contentPanel.setBorder(AppContext.panelBorder);
		
		switch(mode)
		{
		// None mode: content stays empty.
		case 1: break;
		case 2: {
				// Recreated on every import view; refresh needs this field, so it works only after
				// an import-mode refresh has run.
				fileChooser=new JFileChooser(new File("data"));
				fileChooser.addChoosableFileFilter(new CCsvFilter());
				fileChooser.setCurrentDirectory(AppContext.lastDirectory);
				
				toolbar=new ControlBar(4L+1024L, this);
				
				// Seeded from rawData so a file loaded by refresh appears after the rebuild that
				// follows it.
				rawDataArea=new JTextArea(rawData); 
				rawDataArea.setLineWrap(false);
				rawDataArea.setEditable(true);
				JScrollPane scrollPane=new JScrollPane(rawDataArea);
				scrollPane.setBackground(Color.white);
				scrollPane.setBorder(BorderFactory.createTitledBorder(" Raw data "));
				
				contentPanel.add(scrollPane, java.awt.BorderLayout.CENTER);
				contentPanel.add(toolbar.getButtonPanel(),java.awt.BorderLayout.SOUTH);
				break;
			}
		case 3: {
				
				// Records
				Node data=null;
				
				// Reads the selections of the ListPanel being replaced. On the first generate view
				// paramTable is still null, the exception is swallowed, and data stays null, so
				// the new list starts without pre-selected rows.
				try
				{
					// Load the param names, normal values and invalid values
					stringParamNames=paramTable.getValuesByIds((short)1,(short)0,(short)2);
					integerParamNames=paramTable.getValuesByIds((short)2,(short)0,(short)2);
					booleanParamNames=paramTable.getValuesByIds((short)3,(short)0,(short)2);
					stringNormalValues=paramTable.getValuesByIds((short)1,(short)0,(short)4);
					integerNormalValues=paramTable.getValuesByIds((short)2,(short)0,(short)4);
					booleanNormalValues=paramTable.getValuesByIds((short)3,(short)0,(short)4);
					stringInvalidValues=paramTable.getValuesByIds((short)1,(short)0,(short)5);
					integerInvalidValues=paramTable.getValuesByIds((short)2,(short)0,(short)5);
					booleanInvalidValues=paramTable.getValuesByIds((short)3,(short)0,(short)5);
					String xml=null;
					Document docXml;
					StringBuffer buffer=new StringBuffer();
					
					// Writes one object element per selected id, booleans first, then integers,
					// then strings, each group in Hashtable key order; the order of rows in the
					// rebuilt list follows this.
					buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><objects>");
					Enumeration booleanKeys=booleanNormalValues.keys();
					while(booleanKeys.hasMoreElements())
						buffer.append("<object type=\"param\" typeAttr=\"boolean\" id=\""+booleanKeys.nextElement()+"\"/>");
					Enumeration integerKeys=integerNormalValues.keys();
					while(integerKeys.hasMoreElements())
						buffer.append("<object type=\"param\" typeAttr=\"integer\" id=\""+integerKeys.nextElement()+"\"/>");					
					Enumeration stringKeys=stringNormalValues.keys();
					while(stringKeys.hasMoreElements())
						buffer.append("<object type=\"param\" typeAttr=\"string\" id=\""+stringKeys.nextElement()+"\"/>");
					buffer.append("</objects>");
					xml=buffer.toString();
					docXml=(Document)CXmlDocumentFactory.createXMLDoc(xml);
					data=docXml.getFirstChild();
				}
				catch(Exception e)
				{
				}
				
				// Create the Params Combination Algorithm Set-up Form
				if(formPanel==null)
				{
					String xml=null;
					Document docXml;
					StringBuffer buffer=new StringBuffer();
					buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
					buffer.append("<form>");
					buffer.append("  <formItem type=\"string_choice\" id=\"1\" name=\""+CTextUtils.escapeAttributeString(AppContext.translator.getTerm("label.Algorithm"))+"\" value=\""+CTextUtils.escapeAttributeString(AppContext.translator.getTerm("label.Algorithm_pairwise_combinations"))+"\" readOnly=\"false\">");
					buffer.append("    <choice value=\""+CTextUtils.escapeAttributeString(AppContext.translator.getTerm("label.Algorithm_pairwise_combinations"))+"\"/>");
					buffer.append("    <choice value=\""+CTextUtils.escapeAttributeString(AppContext.translator.getTerm("label.Algorithm_all_combinations"))+"\"/>");
					buffer.append("  </formItem>");
					buffer.append("  <formItem type=\"string_choice\" id=\"2\" name=\""+CTextUtils.escapeAttributeString(AppContext.translator.getTerm("label.Input_values"))+"\" value=\""+CTextUtils.escapeAttributeString(AppContext.translator.getTerm("label.Input_values_only_normal"))+"\" readOnly=\"false\">");
					buffer.append("    <choice value=\""+CTextUtils.escapeAttributeString(AppContext.translator.getTerm("label.Input_values_only_normal"))+"\"/>");
					buffer.append("    <choice value=\""+CTextUtils.escapeAttributeString(AppContext.translator.getTerm("label.Input_values_only_invalid"))+"\"/>");
					buffer.append("    <choice value=\""+CTextUtils.escapeAttributeString(AppContext.translator.getTerm("label.Input_values_both"))+"\"/>");
					buffer.append("  </formItem>");
					buffer.append("</form>");
					xml=buffer.toString();
					docXml=(Document)CXmlDocumentFactory.createXMLDoc(xml);
					Node formNode=docXml.getFirstChild();
					formPanel=new Form(getNodePanel(),null,formNode);
					formPanel.getMainPanel().setPreferredSize(new Dimension(1,82));
					formPanel.getMainPanel().setBorder(BorderFactory.createEmptyBorder(0,0,20,0));
				}
				if(limitsPanel==null)
				{
					// Zeroed array with a few slots set to flag values before it is handed to
					// ToolbarPanel; unset slots stay zero.
					long[] commands=new long[17];
					commands[6]+=2097152L;
					commands[8]+=8388608L;
					commands[11]+=8L;
					commands[0]+=16L;
					limitsPanel=new ToolbarPanel(this,commands);
				}
				
				// Load the catalog
				String catalog=ServiceRegistry.getUserDao().getParamsXml();
				Document docXmlCatalog=(Document)CXmlDocumentFactory.createXMLDoc(catalog);
				Node catalogNode=docXmlCatalog.getFirstChild();
				
				paramTable=new ListPanel(parent,null,presentationNode,catalogNode,data,(short)1,
						(short)3,
						(short)4,
						(short)5
						);
		
				// The underline toggle is reset to off whenever the list is rebuilt.
				limitsPanel.getUnderlineToggle().setSelected(false);
								
				ActionHandler.applyNodeVisibility(this,false);
				
				toolbar=new ControlBar(1024L, this);
	
				JPanel topPanel=new JPanel(new BorderLayout());
				topPanel.add(formPanel.getMainPanel(),BorderLayout.NORTH);
				topPanel.add(limitsPanel.getToolBar(),BorderLayout.SOUTH);
				
				contentPanel.add(topPanel,BorderLayout.NORTH);				
				contentPanel.add(paramTable.getPanel(), java.awt.BorderLayout.CENTER);
				contentPanel.add(toolbar.getButtonPanel(),java.awt.BorderLayout.SOUTH);
				
				break;
			}
		default: {}
		}
		
		// Swing needs validate and repaint after removeAll and add, or the old layout stays on
		// screen.
		panel.removeAll();
		panel.add(buttonPanel,BorderLayout.NORTH);
		panel.add(contentPanel, java.awt.BorderLayout.CENTER);
		
		panel.validate();
		panel.repaint();
	}
	
	public ListPanel getTable()
	{
		return paramTable;
	}
	
	/**
	 * Opens the import file dialog; cancelling leaves rawData and the view unchanged.
	 */
	@Override
	public void refresh()
	{
		CTraceUtils.trace((short)3,true,"[disp test det ]  ","opening a new import file...");
		int fileChooserAnswer=fileChooser.showOpenDialog(panel);
		if(fileChooserAnswer==JFileChooser.APPROVE_OPTION)
		{
			File chosenFile=fileChooser.getSelectedFile();
			// Remembered so the next chooser, built in refreshView, opens in the same folder.
			AppContext.lastDirectory=chosenFile.getParentFile();
			
			CTraceUtils.trace((short)3,true,"[disp test det ]  ","chosen import file: "+chosenFile);
			
			rawData=(String)CFileUtils.FileToString(chosenFile,"UTF-8");
			refreshView();
		}
	}
	
	/**
	 * Generates the combination table from the parameters selected in the generate view. Call it
	 * only in mode 3: it needs formPanel and the value Hashtables, which only that mode sets up.
	 */
	public void computeParamTable()
	{
		CTraceUtils.trace((short)3,true,"#thread import #  ","computing param table...");
		tooManyCombinations=false;
		
		clearParamTable();
		// This refresh reloads the nine Hashtables from the current list selections before they
		// are read below, then rebuilds the list.
		refreshView();
		
		paramIds=new ArrayList();
		paramTypes=new ArrayList();
		valueCounts=new ArrayList();
		
		algorithm=formPanel.getItemValue(1);
		inputValues=formPanel.getItemValue(2);
		
		// Columns are ordered string, then integer, then boolean, which is not the order used in
		// the list XML.
		Enumeration stringKeys=stringNormalValues.keys();
		while(stringKeys.hasMoreElements())
		{
			int id=((Integer)stringKeys.nextElement()).intValue();
			paramIds.add(Integer.valueOf(id));
			paramTypes.add(Short.valueOf((short)1));
			// split drops trailing empty fields, so "a;b;" counts 2 values. For "both", normal
			// "a;b" and invalid "x" join to "a;b;x", giving 3; an empty invalid list joins to
			// "a;b;" and still gives 2.
			String[] normalValues=((String)stringNormalValues.get((Object)Integer.valueOf(id))).split(";");
			String[] invalidValues=((String)stringInvalidValues.get((Object)Integer.valueOf(id))).split(";");
			if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_only_normal")))
				valueCounts.add(Integer.valueOf(normalValues.length));
			else if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_only_invalid")))
				valueCounts.add(Integer.valueOf(invalidValues.length));
			else if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_both")))
				valueCounts.add(Integer.valueOf(((String)stringNormalValues.get((Object)Integer.valueOf(id))+";"+(String)stringInvalidValues.get((Object)Integer.valueOf(id))).split(";").length));
		}
		
		Enumeration integerKeys=integerNormalValues.keys();
		while(integerKeys.hasMoreElements())
		{
			int id=((Integer)integerKeys.nextElement()).intValue();
			paramIds.add(Integer.valueOf(id));
			paramTypes.add(Short.valueOf((short)2));
			String[] normalValues=((String)integerNormalValues.get((Object)Integer.valueOf(id))).split(";");
			String[] invalidValues=((String)integerInvalidValues.get((Object)Integer.valueOf(id))).split(";");
			if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_only_normal")))
				valueCounts.add(Integer.valueOf(normalValues.length));
			else if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_only_invalid")))
				valueCounts.add(Integer.valueOf(invalidValues.length));
			else if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_both")))
				valueCounts.add(Integer.valueOf(((String)integerNormalValues.get((Object)Integer.valueOf(id))+";"+(String)integerInvalidValues.get((Object)Integer.valueOf(id))).split(";").length));
		}
		
		Enumeration booleanKeys=booleanNormalValues.keys();
		while(booleanKeys.hasMoreElements())
		{
			int id=((Integer)booleanKeys.nextElement()).intValue();
			paramIds.add(Integer.valueOf(id));
			paramTypes.add(Short.valueOf((short)3));
			// Booleans always contribute exactly two values, matching the True/False array used
			// below.
			valueCounts.add(Integer.valueOf(2));
		}
		
		int[] cardinalities=new int[valueCounts.size()];
		for(int countI=0;countI<cardinalities.length;countI++)
			cardinalities[countI]=((Integer)valueCounts.get(countI)).intValue();
		
		// With one parameter the result is simply its value list, one value per row; for "a;b;c"
		// this gives 3 rows a, b, c and no generator is used. With no parameters neither branch
		// runs and headers stays null from clearParamTable.
		if(cardinalities.length==1)
		{
			rowCount=((Integer)valueCounts.get(0)).intValue();
			columnCount=1;
			totalCombinations=rowCount;
			tooMany=false;
			
			headers=new String[columnCount];
			cells=new String[rowCount][columnCount];
			
			String name="";
			for(int countI=0;countI<columnCount;countI++)
			{
				int id=((Integer)paramIds.get(countI)).intValue();
				switch(((Short)paramTypes.get(countI)).shortValue())
				{
					case 1: name=(String)stringParamNames.get((Object)Integer.valueOf(id)); break;
					case 2: name=(String)integerParamNames.get((Object)Integer.valueOf(id)); break;
					case 3: name=(String)booleanParamNames.get((Object)Integer.valueOf(id)); break;
					default: {}
				}
				headers[countI]=name;
			}
			
			String[] columnValues=null;
			for(int combinationCountRow=0;combinationCountRow<rowCount;combinationCountRow++)
			{
				int id=((Integer)paramIds.get(0)).intValue();
				switch(((Short)paramTypes.get(0)).shortValue())
				{
					case 1:
						if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_only_normal")))
							columnValues=((String)stringNormalValues.get((Object)Integer.valueOf(id))).split(";");
						else if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_only_invalid")))
							columnValues=((String)stringInvalidValues.get((Object)Integer.valueOf(id))).split(";");
						else if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_both")))
						{
							columnValues=(
								(String)stringNormalValues.get((Object)Integer.valueOf(id))+";"+
								(String)stringInvalidValues.get((Object)Integer.valueOf(id))
								).split(";");
						}
						break;
					case 2:
						if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_only_normal")))
							columnValues=((String)integerNormalValues.get((Object)Integer.valueOf(id))).split(";");
						else if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_only_invalid")))
							columnValues=((String)integerInvalidValues.get((Object)Integer.valueOf(id))).split(";");
						else if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_both")))
						{
							columnValues=(
								(String)integerNormalValues.get((Object)Integer.valueOf(id))+";"+
								(String)integerInvalidValues.get((Object)Integer.valueOf(id))
								).split(";");
						}
						break;
					case 3:
						columnValues=new String[]{"True","False"};
						break;
					default: {}
				}
				
				// Row index doubles as value index, which holds because rowCount equals this
				// list's length.
				cells[combinationCountRow][0]=columnValues[combinationCountRow];
			}
		}
		else if(cardinalities.length>1)
		{
			GridData grid=null;
			if(algorithm.equals(AppContext.translator.getTerm("label.Algorithm_pairwise_combinations")))
			{
				// Fixed seed, so the same cardinalities always give the same pairwise grid.
				grid=new CoveringArrayGenerator(cardinalities,((long)(42)));
			}
			else if(algorithm.equals(AppContext.translator.getTerm("label.Algorithm_all_combinations")))
			{
				grid=new IndexCombinations(cardinalities);
			}
			
			// Checked before reset; when set, the method returns with headers and cells still null
			// from clearParamTable and only the flag raised.
			if(grid.isDirty())
			{
				tooManyCombinations=true;
				return;
			}
			
			grid.reset();
			
			// Each grid entry is a value index for that column; for example an entry of 2 in a
			// column whose values are "a;b;c" becomes "c", and 1 in a boolean column becomes
			// "False".
			int[][] combinations=grid.getGrid();
			rowCount=grid.getRowCount();
			columnCount=grid.getColumnCount();
			
			// Scale is kept as the number of possible combinations so previewTable can report how
			// many the pairwise run left out.
			totalCombinations=grid.getScale();
			tooMany=grid.isDirty();
			
			headers=new String[columnCount];
			cells=new String[rowCount][columnCount];
			
			String name="";
			for(int countI=0;countI<columnCount;countI++)
			{
				int id=((Integer)paramIds.get(countI)).intValue();
				switch(((Short)paramTypes.get(countI)).shortValue())
				{
					case 1: name=(String)stringParamNames.get((Object)Integer.valueOf(id)); break;
					case 2: name=(String)integerParamNames.get((Object)Integer.valueOf(id)); break;
					case 3: name=(String)booleanParamNames.get((Object)Integer.valueOf(id)); break;
					default: {}
				}
				headers[countI]=name;
			}
			
			String[] columnValues=null;
			for(int combinationCountRow=0;combinationCountRow<rowCount;combinationCountRow++)
			{
				for(int combinationCountColumn=0;combinationCountColumn<columnCount;combinationCountColumn++)
				{
					int id=((Integer)paramIds.get(combinationCountColumn)).intValue();
					switch(((Short)paramTypes.get(combinationCountColumn)).shortValue())
					{
						case 1:
							if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_only_normal")))
								columnValues=((String)stringNormalValues.get((Object)Integer.valueOf(id))).split(";");
							else if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_only_invalid")))
								columnValues=((String)stringInvalidValues.get((Object)Integer.valueOf(id))).split(";");
							else if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_both")))
							{
								columnValues=(
									(String)stringNormalValues.get((Object)Integer.valueOf(id))+";"+
									(String)stringInvalidValues.get((Object)Integer.valueOf(id))
								).split(";");
							}
							break;
						case 2:
							if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_only_normal")))
								columnValues=((String)integerNormalValues.get((Object)Integer.valueOf(id))).split(";");
							else if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_only_invalid")))
								columnValues=((String)integerInvalidValues.get((Object)Integer.valueOf(id))).split(";");
							else if(inputValues.equals(AppContext.translator.getTerm("label.Input_values_both")))
							{
								columnValues=(
										(String)integerNormalValues.get((Object)Integer.valueOf(id))+";"+
										(String)integerInvalidValues.get((Object)Integer.valueOf(id))
									).split(";");
							}
							break;
						case 3:
							columnValues=new String[]{"True","False"};
							break;
						default: {}
					}
					cells[combinationCountRow][combinationCountColumn]=columnValues[combinations[combinationCountRow][combinationCountColumn]];
				}
			}
		}
	}
	
	/**
	 * Parses the text area as a header line plus data lines, each split on ";", fills headers and
	 * cells, then resolves each column to a parameter. On any format or resolution error, headers
	 * and cells are nulled, so previewTable shows its no-data message.
	 */
	public void importParamTable()
	{
		CTraceUtils.trace((short)3,true,"#thread import #  ","importing param table...");
		
		clearParamTable();
		
		paramIds=new ArrayList();
		paramTypes=new ArrayList();
		valueCounts=new ArrayList();
		
		String line;
		boolean error=false;
		boolean headerDefined=false;
		String[] values=null;
		Vector valueLines=new Vector();

		// Prepare to read one line at a time
		columnValues=new Vector();
		// Reads the live text area, so the text area must exist; that only happens after an
		// import-mode refresh.
		BufferedReader buffer=new BufferedReader(new StringReader(rawDataArea.getText()));
		
		try
		{
			while((line=buffer.readLine())!=null)
			{
				line=CTextUtils.replaceForbiddenCharacters(line);
				
				// Skip empty and comment lines
				if(line.startsWith("#") || line.length()<2) continue;
				
				// After the table header has been processed, store all lines (they'll be processed later)
				if(headerDefined)
					valueLines.add(line);
				
				// In order to define the table header, this is the next expected line
				else
				{
					// Verify that the table header defines columns
					values=line.split(";");
					// A nonempty line made only of separators, such as ";;", splits to an empty
					// array and is rejected here.
					if(values.length<1)
					{
						CTraceUtils.trace((short)1,true,"#thread import #  ","the header must include at least 2 columns definitions");
						CUtils.showErrorMessage(panel,AppContext.translator.getTerm("error.title.Invalid_format"),AppContext.translator.getTerm("error.content.Params_csv_at_least_2_columns"),AppContext.translator.getTerm("error.resolution.Provide_correctly_formatted_data"),0);
						error=true;
						break;
					}
					// Because the headers are new, the length of the columns is updated.
					columnCount=values.length;
					
					// Create the table header
					headers=new String[columnCount];
					for(int countI=0;countI<values.length;countI++)
						headers[countI]=values[countI];
					
					headerDefined=true;
				}
			}
			
			// A rejected header returns before resolveParams, leaving headers null from
			// clearParamTable.
			if(error) return;
			
			// Initialize the row count and the table cells
			rowCount=valueLines.size();
			// A header with no data lines yields zero rows but still resolves its parameters.
			cells=new String[rowCount][columnCount];
	 		
			// The total list of values is needed for some operations
			for(int countI=0;countI<columnCount;countI++)
				columnValues.add(new Vector());
			
			// Now that the headers are created, set each column cell
			for(int countJ=0;countJ<valueLines.size();countJ++)
			{
				// For each line, split the values in a temporary
				values=((String)valueLines.get(countJ)).split(";");
				
				// But before that, verify that the same number of columns are defined in the line
				if(values.length!=columnCount)
				{
					CTraceUtils.trace((short)1,true,"#thread import #  ","line "+((String)valueLines.get(countJ))+" incompatible with the header definition");
					CUtils.showErrorMessage(panel,AppContext.translator.getTerm("error.title.Invalid_format"),"<code>"+((String)valueLines.get(countJ))+"</code>",AppContext.translator.getTerm("error.resolution.Provide_correctly_formatted_data"),0);
					error=true;
					break;
				}
				
				for(int countI=0;countI<values.length;countI++)
				{
					cells[countJ][countI]=values[countI];
					
					Vector columnVector=(Vector)columnValues.get(countI);
					// Gather the list of values used by the column (only once)
					if(!columnVector.contains((Object)values[countI]))
						columnVector.add((Object)values[countI]);
				}
			}
		}
		catch(IOException e){e.printStackTrace();}

		// Resolve (and if needed, create) the params and import the param table data
		if(!error && !resolveParams())
			error=true;
		
		if(error)
		{
			headers=null;
			cells=null;
		}
	}
	
	/**
	 * Maps each header name to a parameter id and type code, appended to paramIds and paramTypes
	 * in column order. An existing string parameter wins over an integer one, and an integer one
	 * over a boolean one. Otherwise a new parameter is created with a type inferred from the
	 * column's distinct values. Returns false if a column has no values or creation fails, leaving
	 * the entries for earlier columns in the lists.
	 */
	public boolean resolveParams()
	{
		for(int nameCount=0;nameCount<columnCount;nameCount++)
		{
			// If no param with the same name, create the Param
			String paramName=headers[nameCount];
			
			// param_string search
			int qStringP=ServiceRegistry.getUserDao().findId("table_param_string","param_string_name",paramName);
			// param_integer search
			int qIntegerP=ServiceRegistry.getUserDao().findId("table_param_integer","param_integer_name",paramName);
			// param_boolean search
			int qBooleanP=ServiceRegistry.getUserDao().findId("table_param_boolean","param_boolean_name",paramName);
			
			if(qStringP>0)
			{
				paramIds.add(Integer.valueOf(qStringP));
				paramTypes.add(Short.valueOf((short)1));
			}
			else if(qIntegerP>0)
			{
				paramIds.add(Integer.valueOf(qIntegerP));
				paramTypes.add(Short.valueOf((short)2));
			}
			else if(qBooleanP>0)
			{
				paramIds.add(Integer.valueOf(qBooleanP));
				paramTypes.add(Short.valueOf((short)3));
			}
			else
			{
				Vector values=(Vector)columnValues.get(nameCount);
				
				if(values.size()<=0) return false;
				
				// Both types start possible and each value can rule one out. Boolean wins when
				// both survive, so a column of "0;1" becomes boolean, "1;2;10" becomes integer,
				// and "yes;no" becomes string.
				boolean integer=true;
				boolean bool=true;
				
				Iterator enu=values.iterator();
				String curVal;

				while(enu.hasNext())
				{
					// Test if integer succeeds
					curVal=(String)enu.next();
					try{Integer.parseInt(curVal);}catch(NumberFormatException e){integer=false;}
					// Test if boolean succeeds
					if(!curVal.equalsIgnoreCase("true")
							&& !curVal.equalsIgnoreCase("false")
							&& !curVal.equals("0")
							&& !curVal.equals("1"))
						bool=false;
					// Stop if both have been disqualified
					if(!integer && !bool) break;
				}
				
				int pid=-1;
				// Distinct values joined back with ";", the same format the generate mode splits.
				String valuesString=CConversionUtils.vectorToDelimitedString(values,";");
				
				// If the values look like booleans, create a boolean param
				if(bool)
					pid=ServiceRegistry.getUserGroupDao().insertParam("table_param_boolean",paramName);
				else if(integer)
					pid=ServiceRegistry.getUserGroupDao().insertTypedParam("table_param_integer",paramName,valuesString,"");
				else
					pid=ServiceRegistry.getUserGroupDao().insertTypedParam("table_param_string",paramName,valuesString,"");
				
				// A non-positive id is treated as a failed insert.
				if(pid<=0)
				{
					CTraceUtils.trace((short)1,true,"#thread import #  ","couldn't create param "+paramName+" with valid values "+valuesString);
					return false;
				}
				
				paramIds.add(Integer.valueOf(pid));
				
				if(bool)
					paramTypes.add(Short.valueOf((short)3));
				else if(integer)
					paramTypes.add(Short.valueOf((short)2));
				else
					paramTypes.add(Short.valueOf((short)1));
			}
		}
		
		return true;
	}
	
	/**
	 * Resets only the result fields; paramIds, paramTypes and the tooManyCombinations flag are
	 * left to the callers.
	 */
	public void clearParamTable()
	{
		CTraceUtils.trace((short)3,true,"#thread import #  ","clearing param table...");
		headers=null;
		cells=null;
		rowCount=1;
		columnCount=0;
		totalCombinations=0L;
	}
	
	/**
	 * Each getter returns the live field, filled by the last load; after an error or a too-many
	 * result, headers and cells are null.
	 */
	public List getParamIds()
	{
		return paramIds;
	}
	
	public List getParamTypes()
	{
		return paramTypes;
	}

	public String[] getHeaders()
	{
		return headers;
	}

	public String[][] getCells()
	{
		return cells;
	}

	public int getRowCount()
	{
		return rowCount;
	}

	public int getColumnCount()
	{
		return columnCount;
	}
	
	/**
	 * Single entry point for building the table for the current mode; mode 1 only clears, so any
	 * later preview reports no data.
	 */
	public void loadByMode()
	{
		tooManyCombinations=false;
		if(mode==1)
			clearParamTable();
		else if(mode==3)
			computeParamTable();
		else if(mode==2)
			importParamTable();
	}
	
	/**
	 * Rebuilds the table for the current mode and shows it, or shows an error for too many
	 * combinations or missing data.
	 */
	public void previewTable()
	{
		CTraceUtils.trace((short)3,true,"#thread import #  ","preview tables...");
		loadByMode();
		
		if(tooManyCombinations)
		{
			CUtils.showErrorMessage(panel,AppContext.translator.getTerm("error.title.Operation_impossible"),AppContext.translator.getTerm("error.content.Too_many_combinations"),0);
			return;
		}
		if(headers==null || cells==null)
		{
			CUtils.showErrorMessage(panel,AppContext.translator.getTerm("error.title.Missing_file"),AppContext.translator.getTerm("error.content.No_data_to_display"),0);
			return;
		}
		StringBuffer buffer=new StringBuffer();
		buffer.append("Nb combinations: "+rowCount+"\n");
		// For example, 12 possible combinations covered by 6 rows gives (12 - 6) / 12 = 0.5, shown
		// as a percentage of combinations saved.
		if(mode==3 && algorithm.equals(AppContext.translator.getTerm("label.Algorithm_pairwise_combinations")))
		{
			buffer.append("Nb possible combinations: "+totalCombinations+"\n");
			buffer.append("Pairwise algorithm saved: "+CConversionUtils.roundPercentageToString(((double)(totalCombinations-rowCount))/totalCombinations,2)+" of combinations\n");
		}
		buffer.append("\n");
		// Bracket tags rather than HTML; ActionHandler.showText receives this markup as is.
		buffer.append("[table]");
		buffer.append("[tr]");
		for(int headerCount=0;headerCount<headers.length;headerCount++)
			buffer.append("[th]"+headers[headerCount]+"[/th]");
		buffer.append("[/tr]");
		// Loop variables shadow the fields of the same name, hence the this. prefix on the bounds.
		for(int rowCount=0;rowCount<this.rowCount;rowCount++)
		{
			buffer.append("[tr]");
			for(int columnCount=0;columnCount<this.columnCount;columnCount++)
			{
				buffer.append("[td]"+cells[rowCount][columnCount]+"[/td]");
			}
			buffer.append("[/tr]");
		}
		buffer.append("[/table]");
		ActionHandler.showText(panel,buffer.toString());
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Changing mode only rebuilds the view; no table is computed until loadByMode runs.
		// Commands other than these four have no effect here.
		String action=event.getActionCommand();
		if(action.equals("none"))
		{
			mode=1;
			refreshView();
		}
		else if(action.equals("import"))
		{
			mode=2;
			refreshView();
		}
		else if(action.equals("create"))
		{
			mode=3;
			refreshView();
		}
		else if(action.equals("help"))
		{
			ActionHandler.showHelp(getPanel(),AppContext.translator.getTerm("import.csv.Datasets_1"));
		}
	}

	/**
	 * True only after the most recent generate run stopped early on a too-many-combinations grid.
	 */
	public boolean isTooManyCombinations()
	{
		return tooManyCombinations;
	}
	
	/**
	 * Returns the same ListPanel as getTable, null until the first generate-mode view has been
	 * built.
	 */
	@Override
	public ListPanel getSessionRepository()
	{
		return paramTable;
	}
}
