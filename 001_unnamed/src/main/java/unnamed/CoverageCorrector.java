package unnamed;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

/**
 * The CoverageCorrector class implements the {@link ThreadJob} interface to
 * correct the <code>coverage</code> of specifications, requirements and SUTs according to their links.
 *
 * <p>Concerned tables are a subset from :<code>table_spec_data, table_req_int_data, table_sut_data</code>
 */
public class CoverageCorrector implements AppConstants, ThreadJob {

    /**
     * Sets the <code>CThread</code>, required in the <code>ThreadJob</code> interface...not used
     * @param thread object
     */
    @Override
    public void setThread(CThread thread) {
    }

    /**
     * Executes a full correction of the coverage flags of specifications,
     * requirements and SUTs.
     *
     * @return 0 on success, -1 if one of the corrections failed
     */
    @Override
    public int apply() {
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "applying CPatch_AutoCorrectCoverage...");
        // The corrections run in a fixed order: specifications, then requirements, then SUTs. The
        // first negative result stops the chain, so the later corrections do not run.
        if (correctSpecificationCoverage() < 0) return -1;
        if (correctRequirementCoverage() < 0) return -1;
        if (correctSutCoverage() < 0) return -1;
        return 0;
    }


    /**
     * Corrects the coverage flags in table_spec_data table.
     *
     * @return the result of the last update, negative on failure
     */
    public int correctSpecificationCoverage() {

        Vector vData;
        int iCmd = 0, j;
        String sqlMySql;
        String id_specification, id_data;

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking specs...");

        // When specifications are not part of the lifecycle, no check or update runs and 0 is
        // returned.
        if (AppContext.settings.isSpecificationInLifecycleEnabled()) {    // specifications are enabled

            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "(specifications are enabled)");
            vData = null;


            /*  check spec with coverage=0 and tests (coverage should be >0) */
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking covered specifications...");

            // Only the latest revision of each specification is checked, through the MAX(revision)
            // subquery, so older revisions keep their coverage. Any link row in table_spec_test
            // counts as covered, and DISTINCT collapses several test links into one row per data
            // row.
            sqlMySql = "SELECT DISTINCT data_id, table_spec_test.specification_id       FROM table_spec_test, table_spec_data,           (              SELECT specification_id, MAX(revision) AS rev              FROM table_spec_data              GROUP BY specification_id           ) tmp       WHERE table_spec_test.specification_id=table_spec_data.specification_id       AND table_spec_data.specification_id=tmp.specification_id       AND table_spec_data.revision=tmp.rev       AND coverage=0";

            // Each result row is a Vector where column 0 is data_id and column 1 is the
            // specification id, both read as String.
            vData = ServiceRegistry.getMenuDao().queryRows((short) 11, sqlMySql);

            for (j = 0; j < vData.size(); j++) {

                id_data = (String) ((Vector) (vData.get(j))).get(0);
                id_specification = (String) ((Vector) (vData.get(j))).get(1);

                CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- specification "
                                + id_specification
                                + " needs to be updated with coverage=100...");

                // Only the values 100 and 0 are ever written to coverage by this class.
                sqlMySql = ("UPDATE table_spec_data SET coverage=#coverage# " +
                          "WHERE specification_id=#specification_id# " +
                          "AND data_id=#data_id#");

                // The ids are put unquoted into the statement text, exactly as the SELECT above
                // returned them.
                sqlMySql = sqlMySql.replaceFirst("#data_id#", id_data);
                sqlMySql = sqlMySql.replaceFirst("#specification_id#", id_specification);
                sqlMySql = sqlMySql.replaceFirst("#coverage#", "100");

                iCmd = ServiceRegistry.getMenuDao().executeFunction((short) 3, sqlMySql, null);
                // This stops at the first failed update. Remaining rows and the "not covered" pass
                // are skipped, and the negative code goes back to the caller.
                if (iCmd < 0) return iCmd;

              }// for - table_spec_data & table_spec_test


            /*  check spec with coverage>0 and no tests (coverage should be =0) */
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking not covered specifications...");

            // notCovered holds the specifications in table_spec with no table_spec_test row (LEFT
            // JOIN plus IS NULL). This pass needs no link and the first pass needs one, so the two
            // passes never touch the same data row.
            sqlMySql = "SELECT DISTINCT data_id, table_spec_data.specification_id FROM table_spec_data,      ( \t       SELECT table_spec.specification_id \t       FROM table_spec LEFT JOIN table_spec_test ON table_spec.specification_id = table_spec_test.specification_id \t       WHERE table_spec_test.specification_id IS NULL      ) notCovered,      (          SELECT specification_id, MAX(revision) AS rev         FROM table_spec_data          GROUP BY specification_id       ) tmp  WHERE table_spec_data.specification_id=notCovered.specification_id AND table_spec_data.specification_id=tmp.specification_id AND table_spec_data.revision=tmp.rev AND coverage>0";

            vData = ServiceRegistry.getMenuDao().queryRows((short) 11, sqlMySql);

            for (j = 0; j < vData.size(); j++) {

                id_data = (String) ((Vector) (vData.get(j))).get(0);
                id_specification = (String) ((Vector) (vData.get(j))).get(1);

                CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- specification "
                                + id_specification
                                + " needs to be updated with coverage=0...");

                sqlMySql = ("UPDATE table_spec_data SET coverage=#coverage# " +
                          "WHERE specification_id=#specification_id# " +
                          "AND data_id=#data_id#");

                sqlMySql = sqlMySql.replaceFirst("#data_id#", id_data);
                sqlMySql = sqlMySql.replaceFirst("#specification_id#", id_specification);
                sqlMySql = sqlMySql.replaceFirst("#coverage#", "0");

                iCmd = ServiceRegistry.getMenuDao().executeFunction((short) 3, sqlMySql, null);
                if (iCmd < 0) return iCmd;

              }// for - table_spec_data & NO table_spec_test

            // A failure to dispose the dependency graph is only traced. It never changes the
            // returned value.
            try {
                AppContext.dialogActions.disposeDependencyGraph();
            } catch (Exception e) {
                CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "couldn't refresh the trees..");
            }

          }// if - check coverage of specifications

        // This is the result of the last update executed, or 0 when no row needed a change.
        return iCmd;

    }// correctSpecificationCoverage


    /**
     * Corrects the coverage flags in the table_req_int_data table.
     *
     * @return the result of the last update, negative on failure
     */
    public int correctRequirementCoverage() {

        Vector vData;
        int iCmd = 0, j;
        String sqlMySql;
        String id_requirement, id_data;

        // Requirement coverage comes from spec links (table_req_spec) when specifications are
        // enabled. Otherwise it comes from test links (table_req_test).
        if (AppContext.settings.isSpecificationInLifecycleEnabled()) {    // specifications are enabled

            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "(specifications are enabled)");
            vData = null;


            /*  check requirement with coverage=0 and spec (coverage should be >0) */
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking covered requirements...");

            // As with specifications, only the latest revision of each requirement is checked, and
            // any spec link counts as covered.
            sqlMySql = "SELECT DISTINCT data_id, table_req_spec.requirement_id       FROM table_req_spec, table_req_int_data,           (              SELECT requirement_id, MAX(revision) AS rev              FROM table_req_int_data              GROUP BY requirement_id           ) tmp       WHERE table_req_spec.requirement_id=table_req_int_data.requirement_id       AND table_req_int_data.requirement_id=tmp.requirement_id       AND table_req_int_data.revision=tmp.rev       AND coverage=0";

            vData = ServiceRegistry.getMenuDao().queryRows((short) 11, sqlMySql);

            for (j = 0; j < vData.size(); j++) {

                id_data = (String) ((Vector) (vData.get(j))).get(0);
                id_requirement = (String) ((Vector) (vData.get(j))).get(1);

                CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- requirement "
                                + id_requirement
                                + " needs to be updated with coverage=100...");

                sqlMySql = ("UPDATE table_req_int_data SET coverage=#coverage# " +
                          "WHERE requirement_id=#requirement_id# " +
                          "AND data_id=#data_id#");

                sqlMySql = sqlMySql.replaceFirst("#data_id#", id_data);
                sqlMySql = sqlMySql.replaceFirst("#requirement_id#", id_requirement);
                sqlMySql = sqlMySql.replaceFirst("#coverage#", "100");

                iCmd = ServiceRegistry.getMenuDao().executeFunction((short) 3, sqlMySql, null);
                if (iCmd < 0) return iCmd;

              }// for - table_req_int_data & table_req_spec


            /*  check requirement with coverage>0 and no spec (coverage should be =0) */
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking not covered requirements...");

            // notCovered holds the requirements in table_req_int with no table_req_spec row. Only
            // the latest revision with coverage>0 is reset.
            sqlMySql = "SELECT DISTINCT data_id, table_req_int_data.requirement_id FROM table_req_int_data,      ( \t       SELECT table_req_int.requirement_id \t       FROM table_req_int LEFT JOIN table_req_spec ON table_req_int.requirement_id = table_req_spec.requirement_id \t       WHERE table_req_spec.requirement_id IS NULL      ) notCovered,      (          SELECT requirement_id, MAX(revision) AS rev         FROM table_req_int_data          GROUP BY requirement_id       ) tmp  WHERE table_req_int_data.requirement_id=notCovered.requirement_id AND table_req_int_data.requirement_id=tmp.requirement_id AND table_req_int_data.revision=tmp.rev AND coverage>0";

            vData = ServiceRegistry.getMenuDao().queryRows((short) 11, sqlMySql);

            for (j = 0; j < vData.size(); j++) {

                id_data = (String) ((Vector) (vData.get(j))).get(0);
                id_requirement = (String) ((Vector) (vData.get(j))).get(1);

                CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- requirement "
                                + id_requirement
                                + " needs to be updated with coverage=0...");

                sqlMySql = ("UPDATE table_req_int_data SET coverage=#coverage# " +
                          "WHERE requirement_id=#requirement_id# " +
                          "AND data_id=#data_id#");

                sqlMySql = sqlMySql.replaceFirst("#data_id#", id_data);
                sqlMySql = sqlMySql.replaceFirst("#requirement_id#", id_requirement);
                sqlMySql = sqlMySql.replaceFirst("#coverage#", "0");

                iCmd = ServiceRegistry.getMenuDao().executeFunction((short) 3, sqlMySql, null);
                if (iCmd < 0) return iCmd;

              }// for - table_req_int_data & NO table_req_spec


          } else {                                                        // specifications are disabled

            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "(specifications are disabled)");
            vData = null;


            /*  check requirement with coverage=0 and test (coverage should be >0) */
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking covered requirements...");

            // Without specifications, a requirement counts as covered as soon as any test is
            // linked to it.
            sqlMySql = "SELECT DISTINCT data_id, table_req_test.requirement_id       FROM table_req_test, table_req_int_data,           (              SELECT requirement_id, MAX(revision) AS rev              FROM table_req_int_data              GROUP BY requirement_id           ) tmp       WHERE table_req_test.requirement_id=table_req_int_data.requirement_id       AND table_req_int_data.requirement_id=tmp.requirement_id       AND table_req_int_data.revision=tmp.rev       AND coverage=0";

            vData = ServiceRegistry.getMenuDao().queryRows((short) 11, sqlMySql);

            for (j = 0; j < vData.size(); j++) {

                id_data = (String) ((Vector) (vData.get(j))).get(0);
                id_requirement = (String) ((Vector) (vData.get(j))).get(1);

                CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- requirement "
                                + id_requirement
                                + " needs to be updated with coverage=100...");

                sqlMySql = ("UPDATE table_req_int_data SET coverage=#coverage# " +
                          "WHERE requirement_id=#requirement_id# " +
                          "AND data_id=#data_id#");

                sqlMySql = sqlMySql.replaceFirst("#data_id#", id_data);
                sqlMySql = sqlMySql.replaceFirst("#requirement_id#", id_requirement);
                sqlMySql = sqlMySql.replaceFirst("#coverage#", "100");

                iCmd = ServiceRegistry.getMenuDao().executeFunction((short) 3, sqlMySql, null);
                if (iCmd < 0) return iCmd;

              }// for - table_req_int_data & table_req_test


            /*  check requirement with coverage>0 and no test (coverage should be =0) */
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking covered requirements...");

            // notCovered holds the requirements in table_req_int with no table_req_test row.
            sqlMySql = "SELECT DISTINCT data_id, table_req_int_data.requirement_id FROM table_req_int_data,      ( \t       SELECT table_req_int.requirement_id \t       FROM table_req_int LEFT JOIN table_req_test ON table_req_int.requirement_id = table_req_test.requirement_id \t       WHERE table_req_test.requirement_id IS NULL      ) notCovered,      (          SELECT requirement_id, MAX(revision) AS rev         FROM table_req_int_data          GROUP BY requirement_id       ) tmp  WHERE table_req_int_data.requirement_id=notCovered.requirement_id AND table_req_int_data.requirement_id=tmp.requirement_id AND table_req_int_data.revision=tmp.rev AND coverage>0";

            vData = ServiceRegistry.getMenuDao().queryRows((short) 11, sqlMySql);

            for (j = 0; j < vData.size(); j++) {

                id_data = (String) ((Vector) (vData.get(j))).get(0);
                id_requirement = (String) ((Vector) (vData.get(j))).get(1);

                CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- requirement "
                                + id_requirement
                                + " needs to be updated with coverage=0...");

                sqlMySql = ("UPDATE table_req_int_data SET coverage=#coverage# " +
                          "WHERE requirement_id=#requirement_id# " +
                          "AND data_id=#data_id#");

                sqlMySql = sqlMySql.replaceFirst("#data_id#", id_data);
                sqlMySql = sqlMySql.replaceFirst("#requirement_id#", id_requirement);
                sqlMySql = sqlMySql.replaceFirst("#coverage#", "0");

                iCmd = ServiceRegistry.getMenuDao().executeFunction((short) 3, sqlMySql, null);
                if (iCmd < 0) return iCmd;

              }// for - table_req_int_data & NO table_req_test


          }// if-else - check coverage of requirements

        // The trees are refreshed in both branches, even when no row changed. A failure is only
        // traced.
        try {
            AppContext.dialogActions.refreshTrees();
        } catch (Exception e) {
            CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "couldn't refresh the trees..");
        }

        // This is the result of the last update executed, or 0 when no row needed a change.
        return iCmd;

    }// correctRequirementCoverage


    /**
     * Corrects coverage flags in the table_sut_data table.
     *
     * @return the result of the last update, negative on failure
     */
    public int correctSutCoverage() {

        // SUT coverage is always checked, whatever the specification setting. A SUT is covered
        // when table_sut_req links it to a requirement.
        Vector vData;
        int iCmd = 0, j;
        String sqlMySql;
        String id_sut, id_data;

        vData = null;


        /*  check sut with coverage=0 and requirements (coverage should be >0) */
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking covered suts...");

        // Only the latest revision of each SUT is checked. DISTINCT collapses several requirement
        // links into one row per data row.
        sqlMySql = "SELECT DISTINCT data_id, table_sut_req.sut_id       FROM table_sut_req, table_sut_data,           (              SELECT sut_id, MAX(revision) AS rev              FROM table_sut_data              GROUP BY sut_id           ) tmp       WHERE table_sut_req.sut_id=table_sut_data.sut_id       AND table_sut_data.sut_id=tmp.sut_id       AND table_sut_data.revision=tmp.rev       AND coverage=0";

        vData = ServiceRegistry.getMenuDao().queryRows((short) 11, sqlMySql);

        for (j = 0; j < vData.size(); j++) {

            id_data = (String) ((Vector) (vData.get(j))).get(0);
            id_sut = (String) ((Vector) (vData.get(j))).get(1);

            CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- sut "
                            + id_sut
                            + " needs to be updated with coverage=100...");

            sqlMySql = ("UPDATE table_sut_data SET coverage=#coverage# " +
                      "WHERE sut_id=#sut_id# " +
                      "AND data_id=#data_id#");

            sqlMySql = sqlMySql.replaceFirst("#data_id#", id_data);
            sqlMySql = sqlMySql.replaceFirst("#sut_id#", id_sut);
            sqlMySql = sqlMySql.replaceFirst("#coverage#", "100");

            iCmd = ServiceRegistry.getMenuDao().executeFunction((short) 3, sqlMySql, null);
            if (iCmd < 0) return iCmd;

          }// for - table_sut_data & table_sut_req


        /*  check sut with coverage>0 and no requirements (coverage should be =0) */
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking not covered suts...");

        // notCovered holds the SUTs in table_sut with no table_sut_req row.
        sqlMySql = "SELECT DISTINCT data_id, table_sut_data.sut_id FROM table_sut_data,      ( \t       SELECT table_sut.sut_id \t       FROM table_sut LEFT JOIN table_sut_req ON table_sut.sut_id = table_sut_req.sut_id \t       WHERE table_sut_req.sut_id IS NULL      ) notCovered,      (          SELECT sut_id, MAX(revision) AS rev         FROM table_sut_data          GROUP BY sut_id       ) tmp  WHERE table_sut_data.sut_id=notCovered.sut_id AND table_sut_data.sut_id=tmp.sut_id AND table_sut_data.revision=tmp.rev AND coverage>0";

        vData = ServiceRegistry.getMenuDao().queryRows((short) 11, sqlMySql);

        for (j = 0; j < vData.size(); j++) {

            id_data = (String) ((Vector) (vData.get(j))).get(0);
            id_sut = (String) ((Vector) (vData.get(j))).get(1);

            CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- sut "
                            + id_sut
                            + " needs to be updated with coverage=0...");

            sqlMySql = ("UPDATE table_sut_data SET coverage=#coverage# " +
                      "WHERE sut_id=#sut_id# " +
                      "AND data_id=#data_id#");

            sqlMySql = sqlMySql.replaceFirst("#data_id#", id_data);
            sqlMySql = sqlMySql.replaceFirst("#sut_id#", id_sut);
            sqlMySql = sqlMySql.replaceFirst("#coverage#", "0");

            iCmd = ServiceRegistry.getMenuDao().executeFunction((short) 3, sqlMySql, null);
            if (iCmd < 0) return iCmd;

          }// for - table_sut_data & NO table_sut_req

        // A failure here is only traced and never changes the returned value.
        try {
            AppContext.dialogActions.disposeEditStep();
        } catch (Exception e) {
            CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "couldn't refresh the trees..");
        }


        // This is the result of the last update executed, or 0 when no row needed a change.
        return iCmd;

    }// correctSutCoverage

}// CoverageCorrector
