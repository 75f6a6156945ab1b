package unnamed;

/**
 * Passes information about progress, progress max, and messages between threads.
 */
public class ProgressTracker {

    /**
     *  The start index
     */
    private long start;
    /**
     *  The progress max
     */
    private long max;
    /**
     *  The current progress
     */
    private long progress;
    /**
     *  The formatted text to display
     */
    private String message;

    /**
     *  Constructor for the ProgressTracker object
     */
    public ProgressTracker() {
        // The defaults are start 0, max 100, progress 0 and an empty message.
        this(0, 100, 0, "");
    }

    /**
     *  Constructor for the ProgressTracker object
     *
     *@param  start     the start index
     *@param  max       the progress max
     *@param  progress  the current progress
     *@param  message   the text to display
     */
    public ProgressTracker(long start, long max, long progress, String message) {
        this.start = start;
        this.max = max;
        this.progress = progress;
        this.message = message;
    }

    @Override
	public String toString() {
        // For example, progress 3 and max 10 give "3/10 (message)".
        return this.progress + "/" + this.max + " (" + this.message + ")";
    }

    /**
     *  Advances the progress and updates the message
     *
     *@param  inc  the increment
     */
    public void advance(long inc) {
        // inc may be negative. The message is rebuilt only here, so setProgress and setMax leave
        // it unchanged.
        this.progress += inc;
        // The terminated message appears once progress reaches max. For example, max 10 with
        // progress 9 advanced by 1 gives 10, which is terminated.
        if (this.progress < this.max) {
            this.message = AppContext.translator.getTerm("thread.message.Running_testcase", (this.progress + ""), (this.max + ""));
        } else {
            this.message = AppContext.translator.getTerm("thread.message.Terminated_test_campaign", (this.progress + ""), (this.max + ""));
        }
    }

    /**
     *  Gets the progress max
     *
     *@return    The progress max value
     */
    public long getMax() {
        return max;
    }

    /**
     *  Gets the start index
     *
     *@return    The start index value
     */
    public long getStart() {
        return start;
    }

    /**
     *  Gets the progress
     *
     *@return    The progress value
     */
    public long getProgress() {
        return progress;
    }

    /**
     *  Gets the message
     *
     *@return    The message value
     */
    public String getMessage() {
        return message;
    }

    /**
     *  Sets the progress max
     *
     *@param  max  The new progress max value
     */
    public void setMax(long max) {
        this.max = max;
    }

    /**
     *  Sets the start index
     *
     *@param  start  The new start index value
     */
    public void setStart(long start) {
        this.start = start;
    }

    /**
     *  Sets the progress
     *
     *@param  progress  The new progress value
     */
    public void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     *  Increases the progress max
     *
     *@param  size  The amount to add to the max value
     */
    public void extendMax(int size) {
        // The int size is widened and added to the long max.
        this.max += size;
    }

}
