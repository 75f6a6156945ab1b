package com.zenrano.xcommon;

/**
 * This class contains info composed of a type, a name and two arrays of Objects.
 *
 */
public class CParamValues
{
	/**
	 * Type codes: 1 string, 2 integer, 3 boolean.
	 */
	private short    type;
	private String   name;
	/**
	 * The arrays are stored and returned by reference, so the caller and this object share them.
	 */
	private Object[] normalValues;
	private Object[] invalidValues;


	/**
	 * Create a new CParamValues with defined type, name and valid/invalid objects.
	 *
	 * @param type          type of object in the *Values arrays
	 * @param name          name of the parameter
	 * @param normalValues  array of normal values
	 * @param invalidValues array of invalid values
	 */
	public CParamValues( short type, String name, Object[] normalValues, Object[] invalidValues )
	{
		this.type          = type;
		this.name          = name;
		this.normalValues  = normalValues;
		this.invalidValues = invalidValues;
	}


	/**
	 * Get type of CParamValues object.
	 *
	 * @return short containing parameter type
	 */
	public short getType()
	{
		return type;
	}


	/**
	 * Get name of CParamValues object.
	 *
	 * @return String containing parameter name
	 */
	public String getName()
	{
		return name;
	}


	/**
	 * Get normalValues of CParamValues object.
	 *
	 * @return Object[] object containing valid values
	 */
	public Object[] getNormalValues()
	{
		return normalValues;
	}


	/**
	 * Get invalidValues of CParamValues object.
	 *
	 * @return Object[] object containing invalid values
	 */
	public Object[] getInvalidValues()
	{
		return invalidValues;
	}


	/**
	 * Set type of CParamValues object.
	 *
	 * @param type short containing param type
	 */
	public void setType( short type )
	{
		this.type = type;
	}


	/**
	 * Set name of CParamValues object.
	 *
	 * @param name String containing param name
	 */
	public void setName( String name )
	{
		this.name = name;
	}


	/**
	 * Set normalValues array of CParamValues object.
	 *
	 * @param normalValues Object[] containing list of valid values
	 */
	public void setNormalValues( Object[] normalValues )
	{
		this.normalValues = normalValues;
	}


	/**
	 * Set invalidValues array of CParamValues object.
	 *
	 * @param invalidValues Object[] containing list of invalid values
	 */
	public void setInvalidValues( Object[] invalidValues )
	{
		this.invalidValues = invalidValues;
	}


	/**
	 * Convert this CParamValues object to a String.
	 *
	 * @return String containing this info
	 */
	public String toString()
	{
		// Arrays print through Object.toString, which shows type and hash rather than contents.
		return "(" + typeShortToString( type ) + ") " + name + " = " + normalValues + " : " + invalidValues;
	}


	/**
	 * Convert a short integer to its equivalent representation as a Java type.
	 *
	 * @param type Type to convert (ex: 1, 2, 3).
	 * @return Java type equivalent (ex: string, integer, boolean).
	 */
	public static String typeShortToString( short type )
	{
		// Codes outside 1 to 3 give "Unknown".
		switch ( type )
		{
			case 1:
				return "string";
			case 2:
				return "integer";
			case 3:
				return "boolean";
			default:
				return "Unknown";
		}
	}


	/**
	 * Convert a String Java type to its principal equivalent representation as a short int.
	 *
	 * @param typeName Java type equivalent (ex: string, integer, boolean).
	 * @return short int associated (ex: 1, 2, 3).
	 */
	public static short typeStringToShort( String typeName )
	{
		// The match is case-insensitive. Any unrecognised name, including "Unknown", maps to 1, so
		// code 99 turned into a name and back becomes 1 ("string"). A null name throws.
		if ( typeName.equalsIgnoreCase( "string" ) )
			return 1;
		else if ( typeName.equalsIgnoreCase( "integer" ) )
			return 2;
		else if ( typeName.equalsIgnoreCase( "boolean" ) )
			return 3;
		else
			return 1;
	}


	public boolean equals( Object obj )
	{
		if ( this == obj )
			return true;
		// Comparing getClass means a subclass instance never equals a CParamValues.
		if ( (obj == null) || (obj.getClass() != this.getClass()) )
			return false;
		// object must be CParamValues at this point
		CParamValues test = (CParamValues) obj;
		// Only type and name take part; the value arrays are ignored.
		return (type == test.type && (name == test.name || (name != null && name.equals( test.name ))));
	}


	public int hashCode()
	{
		// Uses the same fields as equals. Example: type 2 with a null name gives 31 * (31 * 7 + 2)
		// + 0 = 6789.
		int hash = 7;
		hash = 31 * hash + type;
		hash = 31 * hash + (null == name ? 0 : name.hashCode());
		return hash;
	}

}
