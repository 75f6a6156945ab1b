package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.CLOB;

public class ThreadUtils
        implements AppConstants, DisplayLevelsConstants {

    /**
     * Prompts user with a Dialog Box asking to either exit or ignore a SQL Exception.
     */
    public static void promptRestart() {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "prompting user to restart the program");
        String[] options = new String[2];

        options[0] = AppContext.translator.getTerm("button.continue");
        options[1] = AppContext.translator.getTerm("button.exit_the_program");

        int choice = CUtils.showSqlErrorMessage(AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Restart_the_program"), options);

        // Choice 1 is the second option, exit. Any other value, including a closed dialog,
        // continues.
        switch (choice) {
            case 1:
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "user chose to exit the program");

                ActionHandler.exit();

                break;
            default:
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "user chose to ignore");
        }
    }

    /**
     * Creates a temporary clob object holding the given string.
     *
     * @param conn connection reference to the database
     * @param str  string object to be converted to Clob
     * @return the clob object; a failure throws IllegalStateException
     */

    public static CLOB stringToClob(Connection conn, String str)
    {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "creating a clob object from a big string...");

        // The clob is a temporary LOB lasting for the database session. JDBC LOB positions start
        // at 1, so the string is written from the start.
        oracle.sql.CLOB clob = null;
        try
        {
            //Here conn is the jdbc connection Object, the clob is not cached
            //and lives for the session
            clob = oracle.sql.CLOB.createTemporary(conn, false, oracle.sql.CLOB.DURATION_SESSION);

            //Placing the string in the Temporary Clob
            clob.setString(1, str);
            return clob;
        }
        catch(SQLException sqlexception)
        {
            System.err.println("Exception thrown in stringToClob function : SQL Exception : " + sqlexception);
            // The failure is passed on to the caller. If only the write failed, the created clob
            // is released first.
            if (clob != null)
            {
                try
                {
                    clob.freeTemporary();
                }
                catch(SQLException freeException)
                {
                    System.err.println("Exception thrown in stringToClob function : SQL Exception : " + freeException);
                }
            }
            throw new IllegalStateException("could not create the clob object", sqlexception);
        }
    }
}
