package unnamed;

/**
 *  Interface that enforces the definition of an execute() method.
 */
public interface Executable {
    /**  Execute the underlying action */
    public void execute();
}
