/*
 * Tracks progress as done out of total, plus an offset and a status message. advance adds to done
 * and picks the running message while done is below total, and the terminated one otherwise: with
 * total 10 and done 9, advance(1) gives done 10 and the terminated message. setDone and setTotal
 * leave the message as it was.
 */
package unnamed;

public class ProgressCounter{

	/**
	 * Starts at 0 of 100 with an empty message and zero offset.
	 */
	public ProgressCounter(){
		this(0, 100, 0, "");
	}

	public ProgressCounter(long l, long l1, long l2, String s)
	{
		offset = l;
		total = l1;
		done = l2;
		message = s;
	}

	@Override
	public String toString()
	{
		return done + "/" + total + " (" + message + ")";
	}

	public void advance(long l)
	{
		done += l;
		if (done < total)
		{
			message = AppContext.translator.getTerm("thread.message.Running_testcase", done+"", total+"");
		} else
		{
			message = AppContext.translator.getTerm("thread.message.Terminated_test_campaign", done+"", total+"");
		}
	}

	public long getTotal()
	{
		return total;
	}

	public long getOffset() { return offset; }

	public long getDone()
	{
		return done;
	}

	public String getMessage()
	{
		return message;
	}

	public void setTotal(long l)
	{
		total = l;
	}

	public void increaseTotal(long l)
	{
		total += l;
	}

	public void setOffset(long l) { offset = l; }

	public void setDone(long l)
	{
		done = l;
	}

	public void extendTotal(int i)
	{
		total += i;
	}

	private long offset;
	private long total;
	private long done;
	private String message;
}
