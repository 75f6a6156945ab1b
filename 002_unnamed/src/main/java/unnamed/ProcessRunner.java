package unnamed;

import com.zenrano.xcommon.IConstantsResults;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * This class runs processes requested by the user.<br>
 * It is allocated as a dynamic objects: that allows us to keep in memory several instances in the same time, and also to
 * associate each instance different properties, for instance the command line to execute, the environment the process
 * will use or the directory from which it will be run.
 *
 */
public class ProcessRunner implements IConstantsResults {
    private final File directory;
    private final Hashtable environment;
    private final ProcessBuilder processBuilder;
    /**
     * Object Process, is the one that manages the process execution, so it one the really used to launch the process
     */
    Process process;
    /**
     * Name associated to this process runner object
     */
    private final String name;
    /**
     * Command to execute: we keep it for log purpose
     */
    private final String command;
    /**
     * Code returned by the process after its execution. conventionally: 0 means process ended successfully, any other
     * value, something was wrong.
     */
    private int exitCode;

    /**
     * Creates new instance of ProcessRunner object. The process is not initialised here and will be done at the run
     * phase
     *
     * @param name              name for this process runner instance.
     * @param command           the command line to execute
     * @param workingDirectory1 the working directory in which the created process will run
     */
    public ProcessRunner(String name, String command, File workingDirectory1) {
        this(name, command, new Hashtable(), workingDirectory1);
    }

    /**
     * Creates new instance of ProcessRunner. The process is not initialised here and will be done at the run
     * phase
     *
     * @param name        name for this process runner object
     * @param command     the command line to execute
     * @param environment the environment variables to set just before running the command.<br> This environment
     *                    variables are added to the one already existing at the start time of the calling
     *                    process
     * @param directory   the working directory in which the created process will run
     */
    public ProcessRunner(String name, String command, Hashtable environment, File directory) {
        this.name = name;
        this.command = command;
        this.environment = environment;
        this.directory = directory;
        // On a JVM whose "os.name" starts with "Windows" the command is split on spaces only.
        // Elsewhere, single-quoted parts are kept whole.
        Vector<String> commandItems = splitCommand(command, System.getProperty("os.name").startsWith("Windows"));
        System.out.println("process builder's commmand vector:");
        for (int i = 0; i < commandItems.size(); i++) {
            System.out.println("- " + commandItems.get(i));
        }
        processBuilder = new ProcessBuilder(commandItems);
        processBuilder.directory(directory);
        // This map starts as a copy of the current process environment. Entries from the table
        // replace variables of the same name and add new ones, and the current process is
        // unaffected.
        Map existingEnvironment = processBuilder.environment();
        Enumeration keys = environment.keys();
        String key;
        while (keys.hasMoreElements()) {
            // Keys and values must be Strings, or these casts throw ClassCastException.
            key = (String) keys.nextElement();
            existingEnvironment.put(key, (String) environment.get(key));
        }

    }

    /**
     * Split the command and put it in a vector
     *
     * @param command the command to process and split
     * @param notBash if true the processing is done the Windows or DOS way: splitting by space. In that case the
     *                processing is simpler since whitespaces are never mixed on any command: their presence always marks a
     *                limit between the command and one of its parameters or either between two parameters.<br> If false
     *                the processing is done the Bash way. In that case the processing is more tricky: a command or at
     *                least one of its parameters can contain one or several spaces (by instance for path and file
     *                names). As a consequence the path and files names are quoted, meaning that when a quote is found we
     *                ignore the spaces as delimiters up to the next quote
     * @return a vector with the command items: command, its options and its parameters.
     */
    public static Vector splitCommand(String command, boolean notBash) {
        Vector<String> commandItems = new Vector<>();
        int i;
        if (notBash) {
            // Each single space is a delimiter, even inside quotes. A run of spaces yields empty
            // items: "a  b" gives [a, "", b].
            String[] splitted = command.trim().split(" ");
            for (i = 0; i < splitted.length; i++) {
                commandItems.add(splitted[i]);
            }
        } else {
            // Splitting on the single quote makes pieces at odd indexes the quoted text. "cp 'my
            // file' dest" gives ["cp ", "my file", " dest"], which ends as [cp, my file, dest].
            String[] splitted = command.split("\\x27");
            for (i = 0; i < splitted.length; i++) {
                String item = splitted[i];
                item = item.trim();
                // A command that starts with a quote produces an empty first piece.
                if ((i == 0) && (item.length() == 0)) {
                    //false item: ignore it
                    continue;
                } else if ((i == splitted.length - 1) && (item.length() == 0)) {
                    //if last item is empty: ignore it
                    continue;
                }
                // A quoted piece is added as one item with its inner spaces kept. Empty quotes in
                // the middle add an empty argument.
                if (i % 2 == 1) {
                    commandItems.add(item.trim());
                    continue;
                }
                String[] sub = item.trim().split(" ");
                for (int j = 0; j < sub.length; j++) {
                    // Unquoted text is split on spaces, dropping the blanks left by repeated or
                    // edge spaces.
                    if (sub[j].trim().length() > 0) {
                        commandItems.add(sub[j].trim());
                    }
                }
            }
        }
        return commandItems;
    }

    /**
     * Start a task that redirect the process output to the console
     */
    private void startOutputReader() {
        ConsoleRedirector reader = new ConsoleRedirector(this);
        reader.start();
    }

    /**
     * Start a task that redirect the process output to a file
     */
    private void startOutputReaderToFile(File targetFile) {
        FileRedirector reader = new FileRedirector(this, targetFile);
        reader.start();
    }

    /**
     * Run the command associated to this object
     */
    public short runCommand(short action, short execOption) {
        return runCommand(action, execOption, null);
    }

    /**
     * Run the command associated to this object
     */
    public short runCommand(short action, short execOption, File targetFile) {
        // action 0 starts and action 1 stops. The result is 1 for done and 2 for failed. Any other
        // action or exec option falls through and returns 2.
        switch (action) {
            case 0: // start
                switch (execOption) {
                    case -1:
                        //do not wait, so start the process and leave immediately: do not care of its execution
                        System.out.println("about to start process with option DO_NOT_WAIT_END_OF_EXECUTION");
                        System.out.println(this);
                        try {
                            // The field is set before the reader is built, and the reader is
                            // handed this runner.
                            process = processBuilder.start();
                            if (targetFile != null) {
                                startOutputReaderToFile(targetFile);
                            } else {
                                startOutputReader();
                            }
                        } catch (IOException ioex) {
                            System.out.println("exception while running the process: " + ioex.getMessage());
                            if (process != null) {
                                process.destroy();
                            }
                            return 2; // failed
                        }
                        return 1; // done
                    // Before this option returns, the calling thread is blocked until the process
                    // ends.
                    case -2:
                        //wait for the process to end
                        System.out.println("about to start process with option WAIT_END_OF_EXECUTION");
                        System.out.println(this);
                        try {
                            // Standard error is merged into standard output so one stream carries
                            // both. The builder is shared, so the setting stays on for later
                            // starts with option -1 too.
                            processBuilder.redirectErrorStream(true);
                            process = processBuilder.start();
                            if (targetFile != null) {
                                startOutputReaderToFile(targetFile);
                            } else {
                                startOutputReader();
                            }
                        } catch (IOException ioex) {
                            System.out.println("exception while running the process: " + ioex.getMessage());
                            if (process != null) {
                                process.destroy();
                            }
                            return 2; // failed
                        }
                        // This is a non-zero default, so an interrupted wait never reads as
                        // success.
                        exitCode = 1;
                        try {
                            exitCode = process.waitFor();
                        } catch (InterruptedException iex) {
                            System.out.println("exception while waiting for the end of the process: " + iex.getMessage());
                            if (process != null) {
                                process.destroy();
                            }
                            return 2; // failed
                        }
                        //the process is done, so: destroy it
                        System.out.println("Process exit with:" + exitCode);
                        if (process != null) {
                            process.destroy();
                        }
                        // Clearing the field makes a later stop call skip destroy().
                        process = null;
                        if (exitCode == 0) {
                            return 1; // done
                        }
                        return 2; // failed
                }
                break;
            // Stop reports done even when no process was running.
            case 1: // stop
                System.out.println("about to stop process");
                System.out.println(this);
                if (process != null) {
                    process.destroy();
                }
                process = null;
                System.out.println("Process destroyed");
                return 1; // done
        }
        return 2; // failed
    }

    /**
     * Describe the object in a String
     *
     * @return a string describing the current object
     */
    @Override
    public String toString() {
        // The environment table is printed with all its values.
        return "\n------------------------------------------------------\n" +
                command +
                "\n\n" +
                "from directory [" + directory + "]\n" +
                "using environment [" + environment + "])" +
                "\n------------------------------------------------------\n";
    }

}
