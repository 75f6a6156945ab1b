/*
 * Holds a shared array of two short codes for implementing classes.
 */
package unnamed;

/**
 * Shared short codes.
 */
public interface NodeStateConstants {


  public final static short[] stateCodes = { 10,
                                             30
                                           };

}
