/*
 * Runs a SQL text taken from the parent's title as a report and shows the result. The constructor
 * rejects text holding modifying keywords, then executeQuery runs it on a pooled connection
 * switched to read-only and caches column definitions and string rows in fields. Only with both
 * present is the scrollable ResultTablePanel built; otherwise the panel stays unbuilt.
 * exportToExcel later reads the same cached fields to write a timestamped .xls file and opens it,
 * and onDispose disposes the dialog.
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

/**
 * Panel running a read-only SQL report query and displaying its results.
 */
public class RunTestPanel extends BasePanel2 implements AppConstants {
	
	private final String query;
	/**
	 * These four fields are filled only by executeQuery; they stay 0 or null when the query is
	 * rejected or fails, and exportToExcel reads them.
	 */
	private int columnCount;
	private int rowCount;
	private ColumnDef[] columns;
	private Object[][] rows;
	
	private final ToolBarPanel header;
	private final ControlBar footer;
	

	/**
	 * Constructor
	 *
	 */
	public RunTestPanel(ItemDetailsPanel4 parent) {
		super(parent.getTreeNode());
		node = parent.getTreeNode();
		ReportNodeData config = (ReportNodeData)node.getUserObject();


		/* 2. setup header */
		long[] toolFlags = new long[17];
		// Sets a single toolbar flag value in the last slot of the array.
		toolFlags[16] += 65536L;
		header = new ToolBarPanel(this, toolFlags);
		
		/* 3. setup footer toolbar */
		footer = new ControlBar
		(
			0l + 128l, this	
		);
		
		// The SQL text is the parent's title; it is checked below before anything runs.
		this.query = parent.getTitle();
		
		/* 1. do NOT allow to submit sql queries modifying the database */
		final String upperQuery = this.query.toUpperCase().replaceAll("\\s", " ");
		// Replacing every whitespace character with a space lets a keyword followed by a tab or
		// newline match too, as in "DROP\tTABLE".
		if (upperQuery.indexOf("DELETE ") >= 0
				|| upperQuery.indexOf("DROP ") >= 0
				|| upperQuery.indexOf("INSERT ") >= 0
				|| upperQuery.indexOf("UPDATE ") >= 0
				|| upperQuery.indexOf("TRUNCATE ") >= 0
				|| upperQuery.indexOf("ALTER ") >= 0) {
			// The keyword test is case-insensitive and needs whitespace after the word, so the words
			// inside literals or names also reject a query. Returning here leaves the panel
			// unbuilt.
			CUtils.showErrorMessage(panel, 
					AppContext.localization.getTerm("error.title.Invalid_query"), 
					AppContext.localization.getTerm("error.content.Query_must_be_read_only"),
		    		AppContext.localization.getTerm("error.resolution.Set_a_read_only_query"), 
		    		0);
			return;
		}		
		
		/* 2. perform query on database */
		executeQuery();
		// Both stay null when the query threw or the statement gave no result set, and the panel
		// is then left unbuilt.
		if((columns == null) || (rows == null))
			/* 3. query returns error or exception, return */
			return;
	
		/* 4. setup table */
		ResultTablePanel panelSqlReport = new ResultTablePanel(parent, columns, rows);
		
		/* 5. add panel scroll bar */
		JScrollPane scroll = new JScrollPane(panelSqlReport.getPanel());
		scroll.setBorder(AppContext.panelBorder);
		// Preferred 950 by 600 sets the initial view; the 100 by 100 minimum lets the layout
		// shrink it.
		scroll.setPreferredSize(new Dimension(950, 600));
		scroll.setMinimumSize(new Dimension(100, 100));
			
		// STEP 5: build panel
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(header.getToolBar(), BorderLayout.NORTH);
		panel.add(scroll, BorderLayout.CENTER);
		panel.add(footer.getButtonPanel(), BorderLayout.SOUTH);
		
	}

	/**
	 * connect to the database and perform the query
	 */
	private void executeQuery() {
		
		// Set to 0 on success and to -1 on any failure; it is only used in the trace at the end.
		int ret = -1;
		Statement stmt = null;
		// Paired with the false call at the end, which runs on every path, since every Exception
		// is caught inside.
		ConnectionSetup.setMainWindowVisible(true);
		
		/* 1. build query results */
		ResultSet resQuery = null;
		
		Connection dbConn = null;
		// The previous read-only state is kept, and readOnlySet records that the switch happened,
		// so finally restores the flag only when it was changed.
		boolean previousReadOnly = false;
		boolean readOnlySet = false;
		try {
			dbConn = AppContext.connectionPool.getConnection();
			/* report queries run on a read-only connection */
			previousReadOnly = dbConn.isReadOnly();
			dbConn.setReadOnly(true);
			readOnlySet = true;
			// A scroll-insensitive result set is needed for the beforeFirst and last calls that
			// count the rows.
			stmt = dbConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			if(stmt != null) {
				CTraceUtils.trace( (short) 3, true, "[sql query eng ]  ", "executing report query...");
				resQuery = stmt.executeQuery(query);
			}
			/* 2. parse query result for correct number of rows */
			if(resQuery != null) {				
				
				/* 3. store query results */
				ResultSetMetaData metadata = resQuery.getMetaData();
				
				/* 4. setup table model */
				columnCount = metadata.getColumnCount();
				resQuery.beforeFirst();
				// last then getRow gives the row count, for example 3 for three rows; an empty
				// result gives 0 and so a rows array with no rows.
				resQuery.last();
				rowCount = resQuery.getRow();

				columns = new ColumnDef[columnCount];
				for (int i = 0; i < columnCount; i++) {
					// JDBC columns are numbered from 1, so index i reads column i + 1;
					// getColumnLabel returns the alias when the query gives one.
					columns[i] = new ColumnDef(metadata.getColumnLabel(i + 1), 50, 10, 2000, false);
				}
				
				rows = new Object[rowCount][columnCount];
				int rowCounter = 0;
				resQuery.beforeFirst();
				while (resQuery.next()) {
					for (int j = 0; j < columnCount; j++) {
						// SQL nulls become "-" and every value is stored as a String, which the
						// String cast in exportToExcel relies on.
						rows[rowCounter][j] = new String(resQuery.getString(j+1) == null 
								? "-"
										: resQuery.getString(j+1));
					}
					rowCounter++;
				}
										
			}
			ret = 0;
			try{resQuery.close();}catch(SQLException sqle) {
				ret = -1;
				CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
				showSqlError(sqle.getMessage());
			}
			try{stmt.close();}catch(SQLException sqle) {
				ret = -1;
				CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
				showSqlError(sqle.getMessage());
			}
		}catch(SQLException sqle) {
			ret = -1;
			CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
			CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "Query: " + query);
			sqle.printStackTrace();
			showSqlError(sqle.getMessage());
		}catch(Exception e) {
			ret = -1;
			CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			showSqlError("SQL connection lost");
		}finally {
		    if(resQuery != null) {
		        try{resQuery.close();}catch(SQLException sqle) {
					ret = -1;
					CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					showSqlError(sqle.getMessage());
				}
		    }
		    if(stmt != null) {
		        try{stmt.close();}catch(SQLException sqle) {
					ret = -1;
					CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					showSqlError(sqle.getMessage());
				}
		    }
		    // The read-only flag is restored before the connection goes back to the pool, so other
		    // users of the pool get it as it was.
		    if(dbConn != null && readOnlySet) {
		        try{dbConn.setReadOnly(previousReadOnly);}catch(SQLException sqle) {
					CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
				}
		    }
		}

		AppContext.connectionPool.freeConnection(dbConn);
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "result: " + ret);
		ConnectionSetup.setMainWindowVisible(false);
	
	}
	
	/* #################### */
	/* # Dispose handlers # */
	/* #################### */
	
	/**
	 * dispose all GUI components
	 * 
	  */
	@Override
	public void disposeComponents() {
		// Only traces; there are no components of its own to release.
		CTraceUtils.trace( (short) 3, true, "[panel run test]  ", "disposing all internal components of CPanel_RunTest...");
	}
	
	/**
	 * Cancel button call
	 */
	@Override
	public void onDispose() {
		CTraceUtils.trace( (short) 3, true, "[panel run test]  ", "cancel pressed");
		disposeComponents();
		// The dialog is disposed after the trace and component disposal.
		DialogActions.disposeRunSqlReport();
	}
	
	/**
	 * Writes the cached results to sql_report_<timestamp>.xls in dir: labels in bold Tahoma 11 in
	 * row 0 and data in Tahoma 10 from row 1. A cell that fails to write is printed and skipped,
	 * and the rest continue.
	 */
	public void exportToExcel(String dir) {
		CTraceUtils.trace( (short) 3, true, "[panel run test]  ", "submit pressed");
		
		Calendar currentTime = Calendar.getInstance();
		File destFile = new File(dir + "/sql_report_" + CCalendarUtils.calendarToStringForFileName(currentTime) + ".xls");
		WritableWorkbook workbook = null;
		
		/* 1. open a new Excel file and paste columns */
		try {
			// If the file cannot be created, workbook stays null and both the fill and the write
			// steps are skipped.
			workbook = Workbook.createWorkbook(destFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		/* 2. if file was correctly created, open the first sheet of the workbook */
		if(workbook != null) {
			WritableSheet sheet = workbook.createSheet("SQL report", 0);
			
			/* 2.1 setup font for header columns cells */
			WritableFont wf =  new WritableFont(WritableFont.TAHOMA, 11, WritableFont.BOLD, false);
			WritableCellFormat cellFormat = new WritableCellFormat(wf);
			
			/* 2.2 write columns into columns cells */
			for (int col = 0; col < columnCount;  col++) {
				Label lab = new Label(col, 0, columns[col].getLabel(), cellFormat);
				try {
					sheet.addCell(lab);
				} catch (RowsExceededException e) {
					e.printStackTrace();
				} catch (WriteException e) {
					e.printStackTrace();
				}
			}
			
			/* 2.3 setup font for data content cells */
			WritableFont wf_rows =  new WritableFont(WritableFont.TAHOMA, 10);
			WritableCellFormat cellFormat_Row = new WritableCellFormat(wf_rows);
			
			/* 2.4 write rows into data cells */
			for (int row = 0; row < rowCount; row++) {				
				for (int col = 0; col < columnCount; col++) {
					// Data rows start one below the header row, so rows[0][2] lands in column 2,
					// row 1.
					Label lab = new Label(col, row + 1, (String)rows[row][col], cellFormat_Row);
					try {
						sheet.addCell(lab);
					} catch (RowsExceededException e) {
						e.printStackTrace();
					} catch (WriteException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		/* 3. if file was correctly created, write and close it */
		if(workbook != null) {
			try {
				// The inner finally closes the workbook even when write throws; either failure is
				// only printed.
				try {
					workbook.write();
				} finally {
					workbook.close();
				}
			} catch (WriteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		CUtils.openFile(destFile);	
	}
	
	/**
	 * Displays SQL error message dialog.
	 */
	private static void showSqlError(String message) {
		// Static, so it works without a built panel; the driver's message is placed into the
		// resolution text, and the dialog offers one continue button.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "displaying SQL report error...");
		CUtils.showSqlErrorMessage(
			    		AppContext.localization.getTerm("error.title.Sql_error"), 
			    		AppContext.localization.getTerm("error.content.Sql_error"), 
			    		AppContext.localization.getTerm("error.resolution.Correct_the_sql_query", message), 
			    		new String[]{AppContext.localization.getTerm("button.continue")});
	}
	
}
