/*
 * Table model that keeps the full row array and serves a view of it, either every row or only the
 * rows whose filter column holds Boolean true. applyFilter rebuilds that view, resets the row
 * count and fires a data-changed event; the constructor calls it so the view exists before any
 * getter runs. Cell reads and writes go through the view, whose entries are the same row arrays as
 * the full set, so an edit made while filtered also shows in the full set.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

public class FilterableTableModel extends DefaultTableModel
{
   private final ColumnDef[] columns;
   private final Object[][] rows;


   private final int filterColumn;

   private Object[][] visibleRows;

   public FilterableTableModel( ColumnDef[] columns, Object[][] rows, int filterColumn )
   {
     super( rows, columns );
     this.columns = columns;
     this.rows = rows;
     this.filterColumn = filterColumn;

     applyFilter( false );
   }


   @Override
   public String getColumnName( int column ){ return columns[column].getName(); }

   @Override
   public Class getColumnClass( int column )
   {
     // The column type comes from the value in the first visible row; an empty view or a null cell
     // gives Object.
     Object value = visibleRows.length > 0 ? getValueAt( 0, column ) : null;
     return value == null ? Object.class : value.getClass();
   }

   @Override
   public boolean isCellEditable( int row, int column )
   {
    return columns[column].isEditable();
   }

   @Override
   public Object getValueAt( int row, int column )
   {
     return visibleRows[row][column];
   }

   @Override
   public void setValueAt( Object value, int row, int column )
   {
     visibleRows[row][column] = value;
     fireTableCellUpdated( row, column );
   }


   public void applyFilter( boolean active )
   {
     int nrIn = rows.length;
     int nrEl = columns.length;

     // A filter column of 0 is treated as no filter, so column 0 can never act as the filter
     // column.
     if ( active && filterColumn > 0 )
     {
       // count the number of rows that should be displayed...
       int nrOut = 0;
       for ( int i=0; i<nrIn; i++ )
       {
         if ( rows[i][filterColumn] instanceof Boolean && ( (Boolean)rows[i][filterColumn] ).booleanValue() )
           nrOut++;
       }

       visibleRows = new Object[nrOut][nrEl];
       int j = 0;
       for ( int i=0; i<nrIn; i++ )
       {
         if ( rows[i][filterColumn] instanceof Boolean && ( (Boolean)rows[i][filterColumn] ).booleanValue() )
         {
           visibleRows[j] = rows[i];
           j++;
         }
       }
       setNumRows( nrOut );
     }
     else
     {
       visibleRows = new Object[nrIn][nrEl];
       for ( int i=0; i<nrIn; i++ )
         visibleRows[i] = rows[i];

       setNumRows( nrIn );
     }

     fireTableDataChanged();

   }
}
