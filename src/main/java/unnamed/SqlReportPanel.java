/*
 * Runs a user-defined SQL report, shows its rows in a table with a toolbar and footer, and can
 * export the same rows to an Excel file. The constructor rejects text that looks like a write
 * statement; otherwise loadData fills the column and row arrays through a scrollable JDBC
 * statement. Those arrays are shared state: the table is built from them right away and
 * exportToExcel reads them later, so export depends on a successful load. SQL failures are traced
 * and shown in a translated error dialog instead of being thrown.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class SqlReportPanel extends BaseNodePanel implements AppConstants
{
	/** A query that writes: a listed keyword as a whole word followed by whitespace, in upper case. */
	static final String WRITE_QUERY = "(?s).*\\b(DELETE|DROP|INSERT|UPDATE|TRUNCATE|ALTER)\\s.*";

	private final String query;
	private int columnCount;
	private int rowCount;
	private ColumnDef[] columns;
	private Object[][] rows;
	private final ToolbarPanel header;
	private final ControlBar footer;
	
	public SqlReportPanel(ItemDetailsPanel itemDetailsPanel)
	{
		super(itemDetailsPanel.getModel());
		// treeNode of itemDetailsPanel is the reportNode
		treeNode  = itemDetailsPanel.getModel();
		SqlReportNode sqlReportNode = (SqlReportNode) treeNode.getUserObject();
		long[] toolbarOptions= new long[17];
		toolbarOptions[16]+= 65536L;
		this.header= new ToolbarPanel(this, toolbarOptions);
		this.footer= new ControlBar(0L+128L, this);
		
		// The SQL text comes from the details panel's title and is upper-cased only for the check
		// below; loadData runs it as entered.
		query = itemDetailsPanel.getTitle();
		// only read-only queries are allowed
		if(!query.toUpperCase().matches(WRITE_QUERY))
		{			
			loadData();
			
			// If loading failed before the arrays were created, no table is built and corePanel is
			// left as it was.
			if((columns!=null)&&(rows!=null))
			{
				// load the data in the panelSQLReportTable
				ItemTablePanel iTablePanel = new ItemTablePanel(itemDetailsPanel, columns, rows);
				JScrollPane scrollPaneItems= new JScrollPane(iTablePanel.getPanel());
				scrollPaneItems.setBorder(AppContext.panelBorder);
				scrollPaneItems.setPreferredSize(new Dimension(950, 600));
				scrollPaneItems.setMinimumSize(new Dimension(100, 100));
		
				// assemble the panel
				this.corePanel= new JPanel(new BorderLayout());
				corePanel.setBorder(AppContext.panelBorder);
				corePanel.add(header.getToolBar(), BorderLayout.NORTH);
				corePanel.add(scrollPaneItems, BorderLayout.CENTER);
				corePanel.add(footer.getButtonPanel(), BorderLayout.SOUTH);
			}
		}
		else
		{
			// A rejected query shows the translated error and never reaches the database.
			CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_query"), AppContext.translator.getTerm("error.content.Query_must_be_read_only"),
					AppContext.translator.getTerm("error.resolution.Set_a_read_only_query"), 0);
		}
	}

	// load the data from the query
	private void loadData()
	{
		DatabaseSetup.setMainWindowVisible(true);
		// result only feeds the final trace line: 0 after a full read, -1 after any error,
		// including an error while closing.
		int result= -1;

		ResultSet rs= null;
		Connection conn= null;
		Statement stmt= null;

		try 
		{
			conn= AppContext.connectionPool.getConnection();
			// A scroll-insensitive cursor is needed so the code can jump to the last row to count
			// rows and then rewind with beforeFirst.
			stmt= conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY); 

			if(stmt!=null)
			{
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing report query...");
				rs= stmt.executeQuery(query);
			}

			if(rs!=null)
			{
				// get the column count of the table
				ResultSetMetaData rsmd= rs.getMetaData();
				this.columnCount= rsmd.getColumnCount();
				// get the row number of the table
				rs.beforeFirst();
				// After last(), getRow gives the row count; an empty result has no current row, so
				// getRow returns 0 and the arrays get zero rows.
				rs.last();
				this.rowCount= rs.getRow();

				// set the titles of the columns
				this.columns= new ColumnDef[columnCount];
				for(int i=0; i<columnCount; i++)
				{
					// getColumnLabel returns the SQL alias when one is given, so an AS clause sets
					// the header text.
					columns[i]= new ColumnDef(rsmd.getColumnLabel(i+1), 50, 10, 2000, false);
				}
				
				// set the items in the table
				this.rows= new Object[rowCount][columnCount];
				
				int k= 0;
				rs.beforeFirst();
				while(rs.next())
				{
					for(int j=0; j<columnCount; j++)
					{
						// Every cell is stored as a String, with SQL NULL shown as "-";
						// exportToExcel relies on this when it casts cells to String.
						rows[k][j]= new String(rs.getString(j+1)==null ? "-" : rs.getString(j+1));
					}
					k++;
				}
			}
			result= 0;
			
			// These closes are repeated in finally, so a failure here sets result to -1 and shows
			// the dialog without stopping the cleanup.
			try { rs.close(); }										// close result set
			catch(SQLException sqlEx)
			{
				result= -1;
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: "+sqlEx.getMessage());
				showErrorDialog(sqlEx.getMessage());
			}

			try { stmt.close(); }									// close statement
			catch(SQLException sqlEx)
			{
				result= -1;
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: "+sqlEx.getMessage());
				showErrorDialog(sqlEx.getMessage());
			}
		}
		catch(SQLException ex)
		{
			result= -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: "+ex.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: "+query);
			ex.printStackTrace();
			showErrorDialog(ex.getMessage());
		}
		catch(Exception ex)
		{
			// Any exception that is not an SQLException is reported to the user as a lost SQL
			// connection.
			result= -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			ex.printStackTrace();
			showErrorDialog("SQL connection lost");
		}
		finally
		{
			if(rs!=null)
			{
				try { rs.close(); }									// close result set
				catch(SQLException sqlEx) { result= -1;
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: "+sqlEx.getMessage());
				showErrorDialog(sqlEx.getMessage());
				}
			}
			if(stmt!=null)
			{
				try { stmt.close(); }								// close statement
				catch(SQLException sqlEx) { result= -1;
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: "+sqlEx.getMessage());
				showErrorDialog(sqlEx.getMessage());
				}
			}
		}

		// release connection
		AppContext.connectionPool.freeConnection(conn);

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result: "+result);

		DatabaseSetup.setMainWindowVisible(false);
	}
	
	@Override
	public void onOpen()
	{
		// Only traces here; onDestroy calls it before disposing the report dialog.
		CTraceUtils.trace((short) 3, true, "[panel run test]  ", "disposing all internal components of CPanel_RunTest...");
	}

	@Override
	public void onDestroy()
	{
		CTraceUtils.trace((short) 3, true, "[panel run test]  ", "cancel pressed");
		onOpen();
		ActionHandler.disposeRunSqlReportDialog();
	}
	
	// export report to Excel
	public void exportToExcel(String path)
	{
		// Writes the loaded columns and rows into path/sql_report_<timestamp>.xls and then opens
		// the file; columnCount, rowCount, columns and rows must come from a successful loadData.
		CTraceUtils.trace((short) 3, true, "[panel run test]  ", "submit pressed");
		
		Calendar cal= Calendar.getInstance();

		File file= new File(path+"/sql_report_"+CCalendarUtils.calendarToStringForFileName(cal)+".xls");
		try {
			WritableWorkbook workbook= Workbook.createWorkbook(file);
			if(workbook!=null)
			{
			    // create a sheet
				WritableSheet sheet= workbook.createSheet("SQL report", 0);
				
				// write the headers
				WritableFont headerFont= new WritableFont(WritableFont.TAHOMA, 11, WritableFont.BOLD, false);
				WritableCellFormat headerFormat= new WritableCellFormat(headerFont);
				
				// Headers go in sheet row 0; jxl's Label takes the column first and then the row,
				// so header i sits in column i.
				for(int i=0; i<columnCount; i++)
				{
					
					Label headerCell= new Label(i, 0, columns[i].getName(), headerFormat);
					try {
						sheet.addCell(headerCell);
					} catch (RowsExceededException e) {
						e.printStackTrace();
					} catch (WriteException e) {
						e.printStackTrace();
					}
				}
				
				// write the data
				WritableFont contentFont= new WritableFont(WritableFont.TAHOMA, 10);
				WritableCellFormat contentFormat= new WritableCellFormat(contentFont);
				
				// Data row i goes to sheet row i+1, below the header, so a report with 3 rows
				// fills sheet rows 1 to 3.
				for(int i=0; i<rowCount; i++)
				{
					for(int j=0; j<columnCount; j++)
					{
						Label dataCell= new Label(j, i+1, (String) rows[i][j], contentFormat);
						// A cell that fails to be added is printed and skipped, so the rest of the
						// sheet is still written.
						try {
							sheet.addCell(dataCell);
						} catch (RowsExceededException e) {
							e.printStackTrace();
						} catch (WriteException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
			
			// write the workbook
			try {
				// close runs even when write throws, and the exception then reaches the catches
				// below.
				workbook.write();
			} finally {
				workbook.close();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			showErrorDialog(e.getMessage());
			// Returning here means the file is opened only after the workbook was written and
			// closed without an exception.
			return;
		} catch (WriteException e) {
			e.printStackTrace();
			showErrorDialog(e.getMessage());
			return;
		}
		
		CUtils.openFile(file);
	}
	
	private static void showErrorDialog(String message)
	{
		// The database message is passed as an argument to the resolution term, so the error text
		// appears in the dialog.
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "displaying SQL report error...");
		CUtils.showSqlErrorMessage(AppContext.translator.getTerm("error.title.Sql_error"),
				AppContext.translator.getTerm("error.content.Sql_error"),
				AppContext.translator.getTerm("error.resolution.Correct_the_sql_query", message),
				new String[]{AppContext.translator.getTerm("button.continue")});
	}
}
