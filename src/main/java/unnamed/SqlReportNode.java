/*
 * Tree node data that also counts SQL reports; its unique id is the type string followed by the
 * numeric id, and clone copies all four values through the copy constructor.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class SqlReportNode extends TreeNodeData implements AppConstants
{
	/**
	 * Public, so it can change without going through the setter.
	 */
	public int nbSqlReports;

	public SqlReportNode(SqlReportNode s)
	{
		this(s.getType(), s.getId(), s.getName(), s.getNbSqlReports());
	}

	public SqlReportNode(short t, int i, String n)
	{
		this(t, i, n, 0);
	}

	public SqlReportNode(short t, int i, String n, int ntl)
	{
		super(t, i, n);
		nbSqlReports = ntl;
	}

	// return a unique id...
	@Override
	public String getUniqueId()
	{
		CTraceUtils.trace((short) 4, true, "[rep node data ]  ", "getting unique Id...");
		// Made from the type and the id only, so two nodes with the same type and id share a key
		// even if their names differ.
		return typeToString(type) + id;
	}

	public int getNbSqlReports()
	{
		CTraceUtils.trace((short) 4, true, "[rep node data ]  ", "getting nbSqlReports...");
		return nbSqlReports;
	}

	public void setNbSqlReports(int ntl)
	{
		CTraceUtils.trace((short) 4, true, "[rep node data ]  ", "setting nbSqlReports...");
		nbSqlReports = ntl;
	}

	@Override
	public String describeNode()
	{
		return typeToString(type) + " " + name;
	}

	@Override
	public SqlReportNode clone()
	{
		return new SqlReportNode(this);
	}
}
