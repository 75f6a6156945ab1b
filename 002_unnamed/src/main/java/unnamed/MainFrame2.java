/*
 * Agent window built inside a container passed in by the caller. buildGui must run before
 * appendLog, because it creates the read-only log area that appendLog writes to. It places the log
 * area in the center, adds a status field at the bottom showing the jar path and connection
 * string, closes the splash window if one is given, logs a first line and starts
 * AgentPoolStartWorker with this frame.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
Main frame
*/
public class MainFrame2 implements IConstantsStyle, ActionListener, PanelContract {
	
    /**
     * Host container; buildGui replaces its layout and adds the log and status panels to it.
     */
    private final Container container;
	JTextArea outputArea;
	JScrollPane outputScroll;
	public JPanel mainPanel; 
	private JPanel statusPanel;
	/**
	 * Static, so it is shared by every MainFrame2 and each buildGui call replaces it.
	 */
	private static JTextField infoField;
	
	public MainFrame2(Container container) {
		CTraceUtils.trace((short)3, true, "[mainframe     ]  ", "constructing main frame...");
	    this.container=container;
	}//constructor
	
  /**
   * Create GUI components and draw the frame
   */
  public void buildGui(SplashWindow splash) throws Exception {
	CTraceUtils.trace((short)3, true, "[mainframe     ]  ", "building gui...");
	// Seven rows by one hundred columns, not editable; appendLog is the only code here that writes
	// to it.
	this.outputArea=new JTextArea(7,100);
	this.outputArea.setMargin(new Insets(5,5,5,5));//Margin space between the text component's border and its text. 
	this.outputArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),BorderFactory.createEmptyBorder(1,4,1,4)));
	this.outputArea.setEditable(false);
	this.outputArea.setAutoscrolls(true);
	this.outputScroll=new JScrollPane(this.outputArea);
	this.mainPanel = new JPanel(new BorderLayout()); 
	this.mainPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
	this.mainPanel.add(this.outputScroll);
	
	//status panel
	infoField=new JTextField(40);
	infoField.setFont(FONT_NORMAL_BOLD);
	// The status line is fixed at build time as jar path, " / ", then connection string.
	infoField.setText(AppContext.settings.getJarPath()+" / "+AppContext.settings.getConnectionString());
	infoField.setEditable(false);
	infoField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),BorderFactory.createEmptyBorder(1,4,1,4)));
	this.statusPanel = new JPanel();
	this.statusPanel.setLayout(new BoxLayout(this.statusPanel,BoxLayout.X_AXIS));
	this.statusPanel.setBorder(BorderFactory.createEmptyBorder(1,0,0,0));
	this.statusPanel.add(infoField);
	
	//compose main container
	this.container.setLayout(new BorderLayout());
	this.container.add(this.mainPanel,BorderLayout.CENTER);
	this.container.add(this.statusPanel,BorderLayout.SOUTH);
	
	//dispose the splash window
	if(splash!=null){
		// The splash window is optional; with null this step is skipped.
		splash.getWindow().dispose();
		splash=null;
	}//if
	
	//start client
	appendLog("Agent initialized");
	// The pooling worker is started last, once the log area and container layout are in place, and
	// receives this frame.
	CTraceUtils.trace((short)3, true, "[main          ]  ", ">>> run the pooling task in a swing worker");
	(new AgentPoolStartWorker(this)).start();
  }//buildGui
  
  public void appendLog(String msg){
	  CTraceUtils.trace((short)4, true, "[mainframe     ]  ", "updating task output area...");
	  // A null message is ignored without a trace of its own.
	  if(msg!=null){
		  Calendar now=Calendar.getInstance();
		  // Each entry is the current time as Date.toString, a colon, the message and a newline.
		  this.outputArea.append(""+now.getTime()+": "+msg+"\n");
		  // Placing the caret at the text length minus one, just before the final newline, makes
		  // the area scroll to the newest entry.
		  this.outputArea.setCaretPosition(this.outputArea.getText().length()-1);
	  }//if
  }//appendLog
  
  

/**
* Action handling
*/

  @Override
  public void actionPerformed(ActionEvent e) {
	  
  }//actionPerformed

}//class MainFrame2
