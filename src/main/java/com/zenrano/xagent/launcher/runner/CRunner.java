/*
 * Runs one external command for the test named by testRef and reports its output and result. The
 * constructor splits the command string into arguments and prepares a ProcessBuilder with the
 * given working directory and extra environment variables. requestAction then starts the process,
 * either waiting for it to end or returning at once, or it stops the process. Standard error is
 * merged into standard output. A background thread reads that stream line by line and either
 * forwards each line to CTestManager's events manager or writes it to a file. The process,
 * exitValue and outputFailed fields are shared between that thread and the caller.
 */
package com.zenrano.xagent.launcher.runner;

import com.zenrano.xcommon.IConstantsResults;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * A <code>Process</code> controller for the Launcher.<br>
 * This class is able to start and stop the execution of a process given a
 * command, an execution environment and a working directory.
 * 
 */
public class CRunner implements IRunner, IConstantsResults {

	private final String testRef;

	private final String command;

	private final Hashtable environment;

	private final File directory;

	private final ProcessBuilder processBuilder;

	/**
	 * Current child process. It is set on start and cleared by ACT_STOP or at the end of a waited
	 * run.
	 */
	Process process;

	/**
	 * Reader thread of the latest start. The waiting start joins it so that all output is consumed
	 * before the result is decided.
	 */
	private Thread outputThread;

	/**
	 * Exit code of the last finished run. It is written by requestAction in the waiting mode and
	 * by the forwarding reader thread, and it is 0 until any run finishes.
	 */
	private int exitValue;

	/**
	 * Set by the file-writing thread when reading or writing fails. It is volatile because
	 * requestAction reads it from another thread after the run.
	 */
	private volatile boolean outputFailed;

	/**
	 * Passes a null directory, and ProcessBuilder.directory(null) makes the child run in this
	 * JVM's current directory.
	 */
	public CRunner(String testRef, String command) {
		this(testRef, command, null);
	}

	public CRunner(String testRef, String command, File directory) {
		this(testRef, command, new Hashtable(), directory);
	}

	/**
	 * environment must be non-null, and its keys and values must be Strings for the casts below to
	 * succeed.
	 */
	public CRunner(String testRef, String command, Hashtable environment,
			File directory) {
		this.testRef = testRef;
		this.command = command;
		this.environment = environment;
		this.directory = directory;

		// Picks the splitting rule. On Windows the command is split only on spaces; elsewhere,
		// quoted groups stay single arguments.
		boolean IS_WINDOWS = System.getProperty("os.name").startsWith("Windows");
		Vector vCommand = commandStringToArray(command, IS_WINDOWS);

		System.out.println("process builder's commmand vector:");
		for (int i = 0; i < vCommand.size(); i++) {
			System.out.println("- " + (String)vCommand.get(i));
		}
		
		processBuilder = new ProcessBuilder(vCommand);
		processBuilder.directory(directory);

		// Entries of environment are added to the inherited environment and replace any inherited
		// variable with the same name.
		Map map = processBuilder.environment();
		String key;
		for (Enumeration e = environment.keys(); e.hasMoreElements();) {
			key = (String) e.nextElement();
			map.put(key, (String) environment.get(key));
		}
	}

	/**
	 * Transform the command string in a vector with every word in a specific
	 * cell except if in a group surrounded by single quotes (or, not on Windows, double quotes).
	 * 
	 * <pre>
	 * commandStringToArray(&quot;cmd /C test&quot;, true) --&gt; [&quot;cmd&quot;, &quot;/C&quot;, &quot;test&quot;]
	 * commandStringToArray(&quot;bash -lc 'cmd test'&quot;, false) --&gt; [&quot;bash&quot;, &quot;-lc&quot;, &quot;cmd test&quot;]
	 * </pre>
	 */
	public static Vector commandStringToArray(final String command,
			final boolean isWindows) {
		Vector vCommand = new Vector();

		// On Windows, the trimmed string is split at every single space, and quote characters get
		// no special treatment.
		if (isWindows) {
			final String[] arrCommand = command.trim().split(" ");

			for (int i = 0; i < arrCommand.length; i++) {
				vCommand.add(arrCommand[i]);
			}
		} else {
			// Splitting on either quote character (0x27 or 0x22) makes odd-indexed pieces the text
			// between quotes and even-indexed pieces the text outside them. For bash -lc 'cmd
			// test', the pieces are "bash -lc " and "cmd test". Piece 0 is split on spaces into
			// bash and -lc, and piece 1 is kept whole, giving three arguments. Either quote
			// character can close a group opened by the other.
			final String[] firstCmd = command.split("[\\x27\\x22]");
			for (int i = 0; i < firstCmd.length; i++) {
				final String cmd = firstCmd[i].trim();
				// An empty first piece appears when the command starts with a quote, and a last
				// piece that is empty after trimming appears when only spaces follow the closing
				// quote. Neither adds an argument.
				if (i == 0 && cmd.length() == 0)
					continue;
				if (i == firstCmd.length - 1 && cmd.length() == 0)
					continue;
				// Quoted text becomes exactly one argument, with its outer spaces trimmed.
				if (i % 2 == 1) {
					vCommand.add(cmd.trim());
				} else {
					final String[] secondCmd = cmd.trim().split(" ");
					for (int j = 0; j < secondCmd.length; j++) {
						// Empty tokens from repeated spaces are dropped.
						if (secondCmd[j].trim().length() > 0) {
							vCommand.add(secondCmd[j].trim());
						}
					}
				}
			}
		}

		return vCommand;
	}

	private void startOutputThread() {
		final CRunner runner = this;
		// Captures the process, so this thread keeps reading and waiting on the same process even
		// if ACT_STOP later clears the field.
		final Process p = process;

		Thread t = outputThread = new Thread() {

			public void run() {
				BufferedReader br = null;
				try {
					br = new BufferedReader(new InputStreamReader(p
							.getInputStream()));
					String line;

					// The loop ends at end of stream, once the child has closed its output.
					while ((line = br.readLine()) != null) {
						System.out.println(line);

						CTestManager.getInstance().getEventsManager()
								.notifyNewEvent(testRef, line,
										CTestManager.EV_SUT);
					}

					// The exit value is read only after all output is drained. The result is then
					// reported with this runner, whose getExitValue now returns that code.
					exitValue = p.waitFor();

					CTestManager.getInstance().getEventsManager()
							.notifyResult(testRef, runner);

					if (br != null) {
						br.close();
						br = null;
					}

				} catch (Exception ex) {
					// Unregister Timer and output pipes.
					CTestManager.getInstance().getEventsManager()
							.removeRunnerReferences(testRef);

					if (br != null) {
						try {
							br.close();
							br = null;
						} catch (IOException iOEx) {
							// Exception while closing BufferedReader.
							System.out.println("exception : " + iOEx.toString()
									+ " while closing reader");
						}
					}
				}
			}
		};

		t.start();
	}

	/**
	 * Unlike startOutputThread, this reads the process field directly and sends nothing to the
	 * events manager. fOutput is created or overwritten, not appended to.
	 */
	private void startOutputThreadToFile(final File fOutput) {
		(outputThread = new Thread() {
			public void run() {
				BufferedReader br = null;
				BufferedWriter bw = null;
				try {
					br = new BufferedReader(new InputStreamReader(process
							.getInputStream()));

					bw = new BufferedWriter(new FileWriter(fOutput));

					String line;
					while ((line = br.readLine()) != null) {
						bw.write(line);
						bw.newLine();
					}

					if (br != null) {
						br.close();
						br = null;
					}

					if (bw != null) {
						bw.close();
						bw = null;
					}

				} catch (Exception ex) {
					// Marks the run as failed, so a waiting requestAction returns RES_NOK even
					// when the exit code is 0.
					outputFailed = true;
					System.out.println("exception while writing output: "
							+ ex.toString());

					// Unregister Timer and output pipes.
					CTestManager.getInstance().getEventsManager()
							.removeRunnerReferences(testRef);

					if (br != null) {
						try {
							br.close();
							br = null;
						} catch (IOException iOEx) {
							// Exception while closing BufferedReader.
							System.out.println("exception : " + iOEx.toString()
									+ " while closing reader");
						}
					}

					if (bw != null) {
						try {
							bw.close();
							bw = null;
						} catch (Exception ex1) {
							// Exception while closing BufferedWriter.
							System.out.println("exception : " + ex1.toString()
									+ " while closing writer");
						}
					}
				}
			}
		}).start();
	}

	public short requestAction(short requestedAction) {
		return (requestAction(requestedAction, (short) 0));
	}

	/**
	 * Without an output file, the lines are forwarded as events instead of written to disk.
	 */
	public short requestAction(short requestedAction, short option) {
		return requestAction(requestedAction, option, null);
	}

	public short requestAction(short requestedAction, short option,
			File fOutput) {
		// Processes actions selection.
		switch (requestedAction) {

		// Start process.
		case ACT_START:
			// Processes options selection.
			switch (option) {

			// Wait for the process to terminate before returning.
			case ACT_OPTION_WAIT_END_OF_EXECUTION:

				System.out
						.println("about to start process with option WAIT_END_OF_EXECUTION");
				System.out.println(this);

				outputFailed = false;
				try {
					// Merging standard error into standard output lets the single reader thread
					// drain both streams, so the child cannot stall on a full error pipe.
					processBuilder.redirectErrorStream(true);
					process = processBuilder.start();

					if (fOutput != null) {
						startOutputThreadToFile(fOutput);
					} else {
						startOutputThread();
					}

				} catch (IOException ex) {
					System.out
							.println("exception while running the process: "
									+ ex.getMessage());

					if (process != null) {
						process.destroy();
					}

					return (IConstantsResults.RES_NOK);
				}

				// Preset to 1 so that an interrupted waitFor leaves a nonzero value instead of one
				// from an earlier run.
				exitValue = 1;

				try {
					exitValue = process.waitFor();
					// Joining the reader ensures every line has been handled and outputFailed is
					// final before it is checked.
					outputThread.join();

				} catch (InterruptedException ex) {
					System.out
							.println("exception while waiting for the end of the process: "
									+ ex.getMessage());

					// the process is still running... destroy it.
					if (process != null) {
						process.destroy();
					}

					return (IConstantsResults.RES_NOK);
				}

				System.out.println("Process exit with:" + exitValue);

				if (process != null) {
					process.destroy();
				}
				process = null;

				// A nonzero exit code or a failed output file gives RES_NOK. For example, exit
				// code 0 with the output written reaches the final return and gives RES_OK.
				if (exitValue != 0 || outputFailed) {
					return (IConstantsResults.RES_NOK);
				}

				break;

			// Return as soon as the process is started.
			case ACT_OPTION_DO_NOT_WAIT_END_OF_EXECUTION:

				System.out
						.println("about to start process with option DO_NOT_WAIT_END_OF_EXECUTION");
				System.out.println(this);

				// Returns right after the start. The reader thread keeps running, and process
				// stays set for a later ACT_STOP or killProcess.
				try {
					processBuilder.redirectErrorStream(true);
					process = processBuilder.start();

					if (fOutput != null) {
						startOutputThreadToFile(fOutput);
					} else {
						startOutputThread();
					}

				} catch (IOException ex) {
					System.out
							.println("exception while running the process: "
									+ ex.getMessage());

					if (process != null) {
						process.destroy();
					}

					return (IConstantsResults.RES_NOK);
				}

				break;

			// In any other case, consider the action as a failure !
			default:
				// Any option other than the two known ones fails without starting a process.
				return (IConstantsResults.RES_NOK);
			}

			break;

		// Stop process.
		case ACT_STOP:
			// Stopping returns RES_OK even when no process is running.
			System.out.println("about to stop process");
			System.out.println(this);

			if (process != null) {
				process.destroy();
			}
			process = null;

			System.out.println("Process destroyed");

			break;

		// In any other case, consider the action as a failure !
		default:
			return (IConstantsResults.RES_NOK);
		}

		return (IConstantsResults.RES_OK);
	}

	/**
	 * Destroys the child but, unlike ACT_STOP, keeps the reference in process.
	 */
	public void killProcess() {
		if (process != null) {
			process.destroy();
		}
	}

	public String getTestRef() {
		return testRef;
	}

	public int getExitValue() {
		return exitValue;
	}

	public Process getProcess() {
		return process;
	}

	@Override
	public String toString() {
		// Shown in the start and stop log lines, giving the command, working directory and extra
		// environment.
		return new StringBuilder("\n------------------------------------------------------\n")
				.append(command)
				.append("\n\n")
				.append("from directory [").append(directory).append("]\n")
				.append("using environment [").append(environment).append("])")
				.append("\n------------------------------------------------------\n")
				.toString();

	}

}
