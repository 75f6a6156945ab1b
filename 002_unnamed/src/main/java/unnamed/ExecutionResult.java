/*
 * Pairs a short result code with a Vector of execution steps. The code can be changed later, but
 * the steps reference is fixed and getSteps returns that same Vector, so changes made through it
 * show in this object. The defaults are result 0 and an empty Vector.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;

import java.util.Vector;

public class ExecutionResult implements IConstantsResults {

    private short result;
    private final Vector steps;

    public ExecutionResult(short result, Vector steps) {
        super();
        this.result = result;
        this.steps = steps;
    }

    public ExecutionResult(short result) {
        this(result, new Vector());
    }

    public ExecutionResult() {
        this((short) 0, new Vector());
    }

    public short getResult() {
        return result;
    }

    public void setResult(short result) {
        this.result = result;
    }

    public Vector getSteps() {
        return this.steps;
    }

    @Override
    public String toString() {
        return "{result=" + this.result + " steps=" + this.steps + "}";
    }
}
