package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Classe des modèles de table des documents
 */
public class DocumentTableModel extends ObjectTableModel implements AppConstants {

	// -------------------------------------------------------------------------
	// data members
	// -------------------------------------------------------------------------

	/**
	 * noms des colonnes
	 */
	private static final String titles[][] = {
	{
		AppContext.translator.getTerm( "element.Documents" ),
		AppContext.translator.getTerm( "label.Locked_by" ),
		""
	},
	{
		// 1: bouton radio
			AppContext.translator.getTerm("element.Documents"), ""
	},
	{
		// 2: checkbox
			AppContext.translator.getTerm("element.Documents"), ""
	}
	};

	/**
	 * clés des colonnes
	 */
	private static final String selectKeys[][] = {
	{
		"", "", "DOCUMENT_NB"
	},
	{
		"", "SELECT"
	},
	{
		"", "SELECT"
	}
	};

	/**
	 * jeu de méthodes de lecture des champs
	 */
	private static final String getterNames4[][] = {
	{
		"getString", "getString", "getInt"
	},
	{
		"getString", "getBoolean"
	},
	{
		"getString",  "getBoolean"
	}
	};

	/**
	 * valeurs par défaut
	 */
	private static final String defaultValues[][] = {
	{
		"", "", ""
	},
	{
		"", ""
	},
	{
		"", ""
	}
	};

	/**
	 * données formatées - classes des colonnes
	 */
	protected static Class columnClasses4[][] = {
	{
		TreeModelView.class,
		String.class,
		Integer.class
	},
	{
		TreeModelView.class,
		null
	},
	{
		TreeModelView.class,
		CheckBoxButtonModel.class
	}
	};

	/**
	 * largeur des colonnes
	 */
	private static final int widths[][] = {
	{
		150, 90, 28
	},
	{
		150, 22
	},
	{
		150, 22
	}
	};

	/**
	 * largeur min des colonnes
	 */
	private static final int minWidths[][] = {
	{
		18, 20, 18
	},
	{
		18, 22
	},
	{
		18, 22
	}
	};

	/**
	 * largeur max des colonnes
	 */
	private static final int maxWidths[][] = {
	{
		1700, 200, 50
	},
	{
		1700, 22
	},
	{
		1700, 22
	}
	};

	/**
	 * renderer par défaut
	 */
	private static final Class rendererClasses[][] = {
	{
			null, null, DocumentStatsCellRenderer.class
	},
	{
		null, RadioMoveRenderer.class
	}, {
		null, CheckBoxCellRenderer.class
	}
	};

	/**
	 * editeur par défaut
	 */
	private static final Class editorClasses[][] = {
	{
			null, null, null
	},
	{
		null, RadioCellEditor.class
	},
	{
		null, FolderCheckBoxCellEditor.class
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
	 * -1 marks a column the variant does not have, so it never matches a real column index.
	 */
	public final int labelColumn;
	public final int countColumn;
	public final int nameColumn;
	public final int emptyColumn;

	// -------------------------------------------------------------------------
	// constructor
	// -------------------------------------------------------------------------

	/**
	 * Constructeur
	 *
	 * @param var numéro du cas
	 */
	public DocumentTableModel(short var) {
		// var indexes every static table directly, so it must be 0 to 2; any other value throws
		// ArrayIndexOutOfBoundsException here.
		super(titles[var], selectKeys[var], getterNames4[var], defaultValues[var], columnClasses4[var]);
		variant = var;

		// In variant 1, nameColumn is the radio column (RadioMoveRenderer/RadioCellEditor). In
		// variant 2, emptyColumn is the checkbox column. Variant 0 shows a label at 1 and the
		// "DOCUMENT_NB" integer count at 2.
		switch (variant) {
		case 1 : // bouton radio
			nodeColumn = 0;
			labelColumn = -1;
			countColumn = -1;
			nameColumn = 1;
			emptyColumn = -1;
			break;
		case 2 : // checkbox
			nodeColumn = 0;
			labelColumn = -1;
			countColumn = -1;
			nameColumn = -1;
			emptyColumn = 1;
			break;
		case 0:
		default :
			nodeColumn = 0;
			labelColumn = 1;
			countColumn = 2;
			nameColumn = -1;
			emptyColumn = -1;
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
		SearchTreeNode p_Node;
		DocumentNodeData p_User;

		CTraceUtils.trace((short) 4, true, "[doc tree mdl  ]  ", "getting value at column " + column + "...");
		if (o == null) {
			return null;
		}

		p_Node = (SearchTreeNode) o;
		p_User = (DocumentNodeData) p_Node.getUserObject();
		if (p_User != null) {
			if (column == nodeColumn) {
				return p_Node;
			} else if (column == labelColumn) {
				// A locker id of -1 gives an empty label. Any other id is used directly as the key
				// into the user names.
				if( p_User.getLockedBy() == -1 ) {
					return "";
				} else {
					return AppContext.userNames.get( p_User.getLockedBy());
				}
			} else if (column == countColumn) {
				return new Integer( p_User.getDocumentCount() );
			} else if (column == nameColumn) {
				return new ToggleRadioButton( "", p_User.isChoiceState() );
			} else if (column == emptyColumn) {
                // The checkbox column gets no value from the node itself.
                return null;
			} else {
				return super.getCellValue(o, column);
			}
		} else {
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
	 * Retourne le numéro de la colonne réservée au nombre de documents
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
		// This returns the shared static row, not a copy; changing it affects every model of this
		// variant.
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
	 * Permet de connaître les types de base de chaque colonne pour les éditeurs
	 *
	 * @return tableau de Class
	 */
	@Override
	public Class[] getInputTypes() {
		return editorClasses[variant];
	}

	/**
	 * Permet de connaître les types de base de chaque colonne pour les rendeurs
	 *
	 * @return tableau de Class
	 */
	@Override
	public Class[] getOutputTypes() {
		return rendererClasses[variant];
	}
}
