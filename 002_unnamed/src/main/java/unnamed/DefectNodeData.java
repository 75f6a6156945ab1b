/*
 * Holds the data behind one defect node in a tree: internal status, severity and priority codes, a
 * defect count, and four text fields for a defect kept in an external system. Every constructor
 * chains down to the eleven-argument one, which passes type, dbId and title to TestNode and stores
 * the rest. The shorter forms fill the codes with -1, the count with 0 and the external fields
 * with null. All fields are final except nbDefects, which can be changed through setNbDefects or
 * directly because it is public. Each getter and the setter write a level-4 trace before
 * returning.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Tree node data for defects
 *
 */
public class DefectNodeData extends TestNode implements AppConstants, SelectionLevels {

    private final short status;

    private final short severity;

    private final short priority;

    private final String externalDefectId;

    private final String externalDefectStatus;

    private final String externalDefectSeverity;

    private final String externalDefectPriority;

    /**
     * The only mutable field, so the count can be updated on a node that already sits in a tree
     * without rebuilding the node.
     */
    public int nbDefects;

    /**
     * Reads the original through its getters and passes the values to the seven-argument
     * constructor.
     */
    public DefectNodeData( DefectNodeData original ) {
        this(original.getType(), original.getDbId(), original.getTitle(), original.getStatus(), original.getSeverity(), original.getPriority(),
             original.getNbDefects());
        }

    /**
     * For nodes known only by type, database id and title: status, severity and priority all
     * become -1 and nbDefects becomes 0.
     */
    public DefectNodeData( short type, int dbId, String title ) {
        this(type, dbId, title, (short)-1, (short)-1,(short)-1, 0);
        }

    /**
     * Keeps only the external id. The internal codes become -1 and the external status, severity
     * and priority stay null.
     */
    public DefectNodeData( short type, int dbId, String title, String externalDefectId ) {
        this(type, dbId, title, (short)-1, (short)-1,(short)-1, 0, externalDefectId, null, null, null);
        }

    public DefectNodeData( short type, int dbId, String title, short status, short severity, short priority) {
        this(type, dbId, title, status, severity, priority, 0);
        }

    public DefectNodeData( short type, int dbId, String title, short status, short severity, short priority, int nbDefects) {
        this(type, dbId, title, status, severity, priority, nbDefects, null, null, null, null);
        }

    public DefectNodeData( short type, int dbId, String title, short status, short severity, short priority, int nbDefects, String externalDefectId, String externalDefectStatus, String externalDefectSeverity, String externalDefectPriority) {
        super(type, dbId, title);
        this.status = status;
        this.severity = severity;
        this.priority = priority;
        this.nbDefects = nbDefects;
        this.externalDefectId = externalDefectId;
        this.externalDefectStatus = externalDefectStatus;
        this.externalDefectSeverity = externalDefectSeverity;
        this.externalDefectPriority = externalDefectPriority;
        }

    /**
     * Joins typeName(type) and nodeId with no separator. describe instead puts a space after the
     * type name and uses the name rather than nodeId, so the two strings differ for the same node.
     */
    @Override
	public String getUniqueId() {
        CTraceUtils.trace((short) 4,true, "[dfct node data]  ", "getting unique Id...");
        return typeName(type)+nodeId;
    }

    public short getStatus() {
        CTraceUtils.trace((short) 4,true, "[dfct node data]  ", "getting status...");
        return status;
    }

    public short getSeverity() {
        CTraceUtils.trace((short) 4,true, "[dfct node data]  ", "getting severity...");
        return severity;
    }

    public short getPriority() {
        CTraceUtils.trace((short) 4,true, "[dfct node data]  ", "getting priority...");
        return priority;
    }

    public int getNbDefects() {
        CTraceUtils.trace((short) 4,true, "[dfct node data]  ", "getting nbDefects...");
        return nbDefects;
    }

    public String getExternalDefectId() {
        CTraceUtils.trace((short) 4,true, "[dfct node data]  ", "getting external defect or project id...");
        return externalDefectId;
    }

    public String getExternalDefectStatus() {
        CTraceUtils.trace((short) 4,true, "[dfct node data]  ", "getting external defect status...");
        return externalDefectStatus;
    }

    public String getExternalDefectSeverity() {
        CTraceUtils.trace((short) 4,true, "[dfct node data]  ", "getting external defect severity...");
        return externalDefectSeverity;
    }

    public String getExternalDefectPriority() {
        CTraceUtils.trace((short) 4,true, "[dfct node data]  ", "getting external defect priority...");
        return externalDefectPriority;
    }

    public void setNbDefects(int nbDefects) {
        CTraceUtils.trace((short) 4,true, "[dfct node data]  ", "setting nbDefects...");
        this.nbDefects = nbDefects;
    }

    @Override
	public String describe() {
        return typeName(type)+" "+name;
    }

    /**
     * Returns DefectNodeData instead of Object, so callers need no cast; the copy is built by the
     * copy constructor.
     */
    @Override
	public DefectNodeData clone() {
        return new DefectNodeData(this);
        }
    }
