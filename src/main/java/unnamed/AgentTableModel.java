package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Classe des modèles de table des agents
 */
public class AgentTableModel extends ObjectTableModel implements AppConstants {

	// -------------------------------------------------------------------------
	// data members
	// -------------------------------------------------------------------------

	/**
	 * noms des colonnes
	 */
	private static final String titles[][] = {
			{
					AppContext.translator.getTerm("element.Agents"),
					AppContext.translator.getTerm("label.Os"),
					"",
					"" },
			{
					AppContext.translator.getTerm("element.Agents"),
					AppContext.translator.getTerm("label.Os"), "" },
			{
					AppContext.translator.getTerm("element.Agents"),
					AppContext.translator.getTerm("label.Os"), "" },
			{
					AppContext.translator.getTerm("element.Agents"),
					AppContext.translator.getTerm("label.Os"), "" },
			{
					AppContext.translator.getTerm("element.Agents"),
					AppContext.translator.getTerm("label.Os"),
					"",
					AppContext.translator.getTerm("element.Instances"),
					AppContext.translator.getTerm("label.Synchronization") },
			{
					AppContext.translator.getTerm("element.Agents"),
					AppContext.translator.getTerm("label.Os"),
					"",
					AppContext.translator.getTerm("element.Instances"),
					AppContext.translator.getTerm("label.Synchronization") },
			{
					AppContext.translator.getTerm("element.Agents"),
					AppContext.translator.getTerm("label.Os"), "" },
			{
					AppContext.translator.getTerm("element.Agents"),
					AppContext.translator.getTerm("label.Os"), "" },
			{
					AppContext.translator.getTerm("element.Agents"),
					AppContext.translator.getTerm("label.Os"), "" } };

	/**
	 * clés des colonnes
	 */
	private static final String selectKeys[][] = {
			{ "", "", "SELECT", "AGENT_NB" },
			{ "", "", "SELECT" },
			{ "", "", "SELECT" },
			{ "", "", "SELECT" },
			{ "", "", "SELECT", "", "" },
			{ "", "", "SELECT", "", "" },
			{ "", "", "AGENT_NB" },
			{ "", "", "SELECT" },
			{ "", "", "SELECT" } };

	/**
	 * jeu de méthodes de lecture des champs
	 */
	private static final String getterNames3[][] = {
			{ "getString", "getString", "getBoolean", "getInt" },
			{ "getString", "getString", "getBoolean" },
			{ "getString", "getString", "getBoolean" },
			{ "getString", "getString", "getBoolean" },
			{ "getString", "getString", "getBoolean", "getInt", "getString" },
			{ "getString", "getString", "getBoolean", "getInt", "getString" },
			{ "getString", "getString", "getInt" },
			{ "getString", "getString", "getBoolean" },
			{ "getString", "getString", "getBoolean" } };

	/**
	 * valeurs par défaut
	 */
	private static final String defaultValues[][] = {
			{ "", "", "", "" },
			{ "", "", "" },
			{ "", "", "" },
			{ "", "", "" },
			{ "", "", "", "", "" },
			{ "", "", "", "", "" },
			{ "", "", "" },
			{ "", "", "" },
			{ "", "", "" }
	};

	/**
	 * données formatées - classes des colonnes
	 */
	protected static Class columnClasses3[][] = {
			{
					TreeModelView.class,
					String.class,
					CheckBoxButtonModel.class,
					Integer.class
			},
			{
					TreeModelView.class,
					String.class,
					CheckBoxButtonModel.class
			},
			{
					TreeModelView.class,
					String.class,
					CheckBoxButtonModel.class
			},
			{
					TreeModelView.class,
					String.class,
					CheckBoxButtonModel.class
			},
			{
					TreeModelView.class,
					String.class,
					CheckBoxButtonModel.class,
					ShortValueHolder.class,
					SynchronizationHolder.class
			},
			{
					TreeModelView.class,
					String.class,
					CheckBoxButtonModel.class,
					ShortValueHolder.class,
					SynchronizationHolder.class
			},
			{
					TreeModelView.class,
					String.class,
					Integer.class
			},
			{
					TreeModelView.class,
					String.class,
					null
			},
			{
					TreeModelView.class,
					String.class,
					null
			}
	};

	/**
	 * largeur d'éléments des colonnes
	 */
	private static final int widths[][] = {
			{ 150, 20, 22, 28 },
			{ 150, 20, 22 },
			{ 150, 20, 22 },
			{ 150, 20, 22 },
			{ 150, 20, 22, 60, 80 },
			{ 150, 20, 22, 60, 80 },
			{ 150, 20, 28 },
			{ 150, 20, 22 },
			{ 150, 20, 22 }
	};

	/**
	 * largeur min d'éléments des colonnes
	 */
	private static final int minWidths[][] = {
			{ 18, 10, 22, 18 },
			{ 18, 10, 22 },
			{ 18, 10, 22 },
			{ 18, 10, 22 },
			{ 18, 10, 22, 60, 30 },
			{ 18, 10, 22, 60, 30 },
			{ 18, 10, 18 },
			{ 18, 10, 22 },
			{ 18, 10, 22 }
	};

	/**
	 * largeur max d'éléments des colonnes
	 */
	private static final int maxWidths[][] = {
			{ 1700, 100, 22, 50 },
			{ 1700, 100, 22 },
			{ 1700, 100, 22 },
			{ 1700, 100, 22 },
			{ 1700, 100, 22, 60, 200 },
			{ 1700, 100, 22, 60, 200 },
			{ 1700, 100, 50 },
			{ 1700, 100, 22 },
			{ 1700, 100, 22 }
	};

	/**
	 * renderer par défaut
	 */
	private static final Class rendererClasses[][] = {
			{
					null,
					AgentStatsCellRenderer.class,
					AnyNodeCheckBoxCellRenderer.class,
					AgentStatsCellRenderer.class
			}, {
					null,
					AgentStatsCellRenderer.class,
					AnyNodeCheckBoxCellRenderer.class
			}, {
					null,
					AgentStatsCellRenderer.class,
					AnyNodeCheckBoxCellRenderer.class
			}, {
					null,
					AgentStatsCellRenderer.class,
					CheckBoxCellRenderer.class
			}, {
					null,
					AgentStatsCellRenderer.class,
					AnyNodeCheckBoxCellRenderer.class,
					AgentInstancesCellRenderer.class,
					PercentCellRenderer.class
			}, {
					null,
					AgentStatsCellRenderer.class,
					AnyNodeCheckBoxCellRenderer.class,
					AgentInstancesCellRenderer.class,
					PercentCellRenderer.class
			}, {
					null,
					AgentStatsCellRenderer.class,
					AgentStatsCellRenderer.class
			}, {
					null,
					AgentStatsCellRenderer.class,
					RadioMoveRenderer.class
			}, {
					null,
					AgentStatsCellRenderer.class,
					RadioMoveRenderer.class
			}
	};

	/**
	 * editeur par défaut
	 */
	private static final Class editorClasses[][] = {
			{
					null,
					null,
					AnyNodeCheckBoxCellEditor.class,
					null
			}, {
					null,
					null,
					null
			}, {
					null,
					null,
					AnyNodeCheckBoxCellEditor.class
			}, {
					null,
					null,
					FolderCheckBoxCellEditor.class
			}, {
					null, null,
					null,
					null,
					null

			}, {
					null, null,
					AnyNodeCheckBoxCellEditor.class,
					BoundNodeCellEditor.class,
					SynchronizationCellEditor.class },
			{
					null,
					null,
					null
			}, {
					null,
					null,
					RadioCellEditor.class
			}, {
					null,
					null,
					null
			}
	};

	/**
	 * numéro du cas
	 */
	private final short variant;

	/**
	 * numéros des colonnes qui contiennent une info
	 */
	public final int nodeColumn;
	/**
	 * Each index is a position in this variant's rows of the tables above, or -1 when the variant
	 * has no such column. A real column index is never -1, so absent columns never match in
	 * getCellValue.
	 */
	public final int valueColumn;
	public final int typeColumn;
	public final int enumColumn;
	public final int listColumn;
	public final int countColumn;
	public final int statusColumn;

	// -------------------------------------------------------------------------
	// constructor
	// -------------------------------------------------------------------------

	/**
	 * Constructeur
	 *
	 * @param var numéro du cas
	 */
	public AgentTableModel(short var) {
		// var indexes every static table directly, so it must be 0 to 8. Outside that range an
		// ArrayIndexOutOfBoundsException is thrown here, before the switch default is reached. For
		// any one variant, all of its rows must have the same length.
		super(
				titles[var],
				selectKeys[var],
				getterNames3[var],
				defaultValues[var],
				columnClasses3[var]);
		variant = var;

		// The indices must agree with the variant's table rows. For example, variant 6 has three
		// columns with getInt/Integer/"AGENT_NB" at position 2, so countColumn = 2. Variant 0 has
		// four columns with the count at 3. Variants 4 and 5 add two columns: enum at 3
		// (ShortValueHolder) and list at 4 (SynchronizationHolder).
		switch (variant) {
		case 1:
		case 2:
		case 3:
			nodeColumn = 0;
			valueColumn = 1;
			typeColumn = 2;
			enumColumn = -1;
			listColumn = -1;
			countColumn = -1;
			statusColumn = -1;
			break;
		case 4:
		case 5:
			nodeColumn = 0;
			valueColumn = 1;
			typeColumn = 2;
			enumColumn = 3;
			listColumn = 4;
			countColumn = -1;
			statusColumn = -1;
			break;
		case 6:
			nodeColumn = 0;
			valueColumn = 1;
			typeColumn = -1;
			enumColumn = -1;
			listColumn = -1;
			countColumn = 2;
			statusColumn = -1;
			break;
		// Column 2 of variants 7 and 8 is drawn by RadioMoveRenderer and filled from the node's
		// selected state.
		case 7:
		case 8:
			nodeColumn = 0;
			valueColumn = 1;
			typeColumn = -1;
			enumColumn = -1;
			listColumn = -1;
			countColumn = -1;
			statusColumn = 2;
			break;
		case 0:
		default:
			nodeColumn = 0;
			valueColumn = 1;
			typeColumn = 2;
			enumColumn = -1;
			listColumn = -1;
			countColumn = 3;
			statusColumn = -1;
			break;
		}
	}

	// -------------------------------------------------------------------------
	// methods
	// -------------------------------------------------------------------------

	/**
	 * Permet de récupèrer la valeur d'une case en fonction de sa colonne
	 *
	 * @param o     Object contenant les données de la case ( présent)
	 * @param column numéro de la colonne
	 * @return element de la case
	 */
	@Override
	public Object getCellValue(Object o, int column) {
		// o must be a SearchTreeNode whose user object is an AgentNodeData. Any other type throws
		// ClassCastException at the casts below.
		SearchTreeNode p_Node;
		AgentNodeData p_User;

		CTraceUtils.trace((short) 4, true, "[agnt tree mdl ]  ", "getting value at column " + column + "...");
		if (o == null) {
			return null;
		}

		p_Node = (SearchTreeNode) o;
		p_User = (AgentNodeData) p_Node.getUserObject();
		if (p_User != null) {
			if (column == nodeColumn) {
				return p_Node;
			} else if (column == valueColumn) {
				return p_User.getOs();
			} else if (column == typeColumn) {
				return null;
			} else if (column == enumColumn) {
				// The same fixed holder value is returned for every row; it does not depend on the
				// node.
				return new ShortValueHolder((short)3);
			} else if (column == listColumn) {
				return new SynchronizationHolder(p_User.getSynchronization());
			} else if (column == countColumn) {
				return new Integer(p_User.getNbAgents());
			} else if (column == statusColumn) {
				// A new button is built on every call, so the cell shows the node's selection at
				// the moment it is read.
				return new ToggleRadioButton("",p_User.isChoiceState());
			} else {
				// This is reached only for a column that matches none of this variant's indices.
				return super.getCellValue(o, column);
			}
		} else {
			// A node without user data gives an empty cell in every column, including the node
			// column.
			return null;
		}
	}

	/**
	 * Retourne le numéro de la colonne réservée à l'élément spécifié
	 *
	 * @return numéro de la colonne
	 */
	public int getNodeColumn() {
		return nodeColumn;
	}

	/**
	 * Retourne le numéro de la colonne réservée au nombre d'agents
	 *
	 * @return numéro de la colonne
	 */
	public int getCountColumn() {
		return countColumn;
	}

	/**
	 * Permet de connaître la taille attribuée à chaque colonne
	 *
	 * @return tableau des largeurs
	 */
	public int[] getWidths() {
		// This returns the shared static row, not a copy. A caller that changes it changes the
		// widths of every model built with this variant.
		return widths[variant];
	}

	/**
	 * Permet de connaître la taille minimale attribuée à chaque colonne
	 *
	 * @return tableau des largeurs min
	 */
	public int[] getMinWidths() {
		return minWidths[variant];
	}

	/**
	 * Permet de connaître la taille maximale attribuée à chaque colonne
	 *
	 * @return tableau des largeurs max
	 */
	public int[] getMaxWidths() {
		return maxWidths[variant];
	}

	/**
	 * Permet de connaître les types de base de chaque colonne pour les rendeurs
	 *
	 * @return tableau de Class
	 */
	@Override
	public Class[] getInputTypes() {
		// This is a shared static row, read for the renderers as of every tree model.
		return rendererClasses[variant];
	}

	/**
	 * Permet de connaître les types de base de chaque colonne pour les éditeurs
	 *
	 * @return tableau de Class
	 */
	@Override
	public Class[] getOutputTypes() {
		// A null entry means no editor class for that column. In variants 1, 4, 6 and 8, no
		// column has an editor at all.
		return editorClasses[variant];
	}
}
