/*
 * Interface constant holding three short codes, 1, 2 and 3, in order.
 */
package unnamed;

public interface FieldTypeCodes
{
  static short[] typeCodes =
  {
		 1,
		 2,
		 3
	  };
}
