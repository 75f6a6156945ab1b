package unnamed;

public class ObjectTableModel extends ObjectTreeTableModel implements AppConstants
{
  	public ObjectTableModel( String[] columnNames, String[] getterMethodNames, String[] setterMethodNames, String[] getterMethodArguments, Class[] classes )
  	{
    	super( columnNames, getterMethodNames, setterMethodNames, getterMethodArguments, classes );
  	}

  	/**
	 * table colunms re-definition
	 *
	 * @return java.lang.Class[]
	 */
  	public Class[] getInputTypes()
  	{
		// Both type arrays are empty, and getCellValue returns null for every row and column.
		return new Class[ 0 ];
  	}

  	/**
	 * retourne la table des types des colonnes
	 *
	 */
  	public Class[] getOutputTypes()
  	{
		return new Class[ 0 ];
  	}

    /** retourne la valeur d'un element de la table en cours*/
    @Override
    public Object getCellValue( Object rowObject, int columnId )
    {
        Object returnedObject = null;

		return returnedObject;
	}
	
}
