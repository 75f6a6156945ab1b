package unnamed;

/**
 * Simple interface, when you want to pass a sort of 'function' to another
 */
public interface StringConverter {
	/**
	 * One method, so an anonymous class can serve as the passed-in function.
	 */
	String convert (String key);
}
