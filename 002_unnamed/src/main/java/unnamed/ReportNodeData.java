/*
 * Tree node data for reports that adds a count of SQL reports to the type, id and name held by
 * TestNode.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class ReportNodeData extends TestNode
        implements AppConstants {

    public ReportNodeData(ReportNodeData reportnode) {
        // Copies the type, id, name and SQL report count; clone relies on this constructor.
        this(reportnode.getType(), reportnode.getId(), reportnode.getName(), reportnode.getNbSqlReports());
    }

    public ReportNodeData(short type, int id, String name) {
        // Starts with zero SQL reports.
        this(type, id, name, 0);
    }

    public ReportNodeData(short type, int id, String name, int nbSqlReports) {
        super(type, id, name);
        this.nbSqlReports = nbSqlReports;
    }

    @Override
    public String getUniqueId() {
        CTraceUtils.trace((short) 4, true, "[rep node data ]  ", "getting unique Id...");
        // Joins the type name and the numeric id with no separator, so a type name T and id 12
        // give T12.
        return typeName(type) + id;
    }

    public int getNbSqlReports() {
        CTraceUtils.trace((short) 4, true, "[rep node data ]  ", "getting nbSqlReports...");
        return nbSqlReports;
    }

    public void setNbSqlReports(int nbSqlReports) {
        CTraceUtils.trace((short) 4, true, "[rep node data ]  ", "setting nbSqlReports...");
        this.nbSqlReports = nbSqlReports;
    }

    @Override
    public String describe() {
        // The type name, a space, and then the node name.
        return typeName(type) + " " + name;
    }

    @Override
    public ReportNodeData clone() {
        // Copies only the four values the copy constructor reads.
        return new ReportNodeData(this);
    }

    public int nbSqlReports;
}
