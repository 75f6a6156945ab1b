package unnamed;

/**
 * Tree provider interface adding no member of its own.
 */
public interface ContentPanel2 extends TreeProvider{

}
