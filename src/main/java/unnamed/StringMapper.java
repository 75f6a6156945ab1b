/*
 * Declares a single method that maps one string to another string.
 */
package unnamed;

public interface StringMapper {
    public String map(String string);
}
