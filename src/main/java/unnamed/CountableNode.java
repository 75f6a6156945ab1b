package unnamed;

/**
 * implemented by panels that implement getting the number of managed objects
 */
public interface CountableNode extends TreeView {
  /**
   * Retrieves the number of managed objects
   *
   * @return the number of objects
   */
  int getObjectCount();
}
