/*
 * Two static helpers. One asks the user, after an SQL error, whether to continue or exit the
 * program. The other copies a string into a new temporary Oracle CLOB on a given connection.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.CLOB;

public class ThreadUtils implements AppConstants, SelectionLevels {

    public static void promptRestart() {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "prompting user to restart the program");

        String[] errorButtons = new String[2];
        errorButtons[0] = Globals.translator.getTerm("button.continue");
        errorButtons[1] = Globals.translator.getTerm("button.exit_the_program");

        // ask user if he wants to restart the program
        int errorAction = CUtils.showSqlErrorMessage(Globals.translator.getTerm("error.title.Sql_error"), Globals.translator
                .getTerm("error.content.Sql_error"), Globals.translator.getTerm("error.resolution.Restart_the_program"), errorButtons);

        // Index 1 is the exit button in errorButtons; every other returned value is treated as
        // continuing.
        switch (errorAction) {
        case 1:
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "user chose to exit the program");
            DialogActions.exit();
            break;

        default:
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "user chose to ignore");
            break;
        }

    }

    public static CLOB createClob(Connection conn, String myString) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "creating a clob object from a big string...");

        CLOB tempClob = null;
        try {
            // Created without caching. On success the temporary CLOB goes to the caller, who is
            // left to free it.
            tempClob = CLOB.createTemporary(conn, false, 10);

            // JDBC LOB positions start at 1, so the string is written from the first character.
            tempClob.setString(1L, myString);

        } catch (SQLException sqlException) {
            // The failure is passed on to the caller. If only the write failed, the created but
            // unfilled CLOB is released first.
            System.err.println("Exception thrown in stringToClob function : SQL Exception : " + sqlException);
            if (tempClob != null) {
                try {
                    tempClob.freeTemporary();
                } catch (SQLException freeException) {
                    System.err.println("Exception thrown in stringToClob function : SQL Exception : " + freeException);
                }
            }
            throw new IllegalStateException("could not create the clob object", sqlException);
        }

        return tempClob;
    }

}
