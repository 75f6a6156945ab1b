package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 Header label showing the name of a node.
 */
public class HeaderLabel
	extends JLabel
	implements IConstantsStyle, AppConstants {

	/** the represented node */
	protected TestNode model;

	/**
	 * creates a full featured HeaderLabel
	 * @param model the TestNode which is represented by this HeaderLabel
	 */
	public HeaderLabel(TestNode model) {
		super();
		this.model = model;
		setBorder(BorderFactory.createEmptyBorder(2,2,4,0));
		setToolTipText(TestNode.localizedTypeName(model.getType()));
		// The name is inserted unescaped inside <html>, so any markup in it is rendered as HTML.
		setText("<html><body>" + model.getName() + "</body></html>");
		setFont(FONT_VERY_BIG_PLAIN);
		setForeground(COLOR_HEADER_FG);
		ImageLoader.setNodeLabelIcon(this, model.getType());
	}

	/**
	 * creates a simple headerlabel, with no model.
	 * @param label the label to display in the label
	 */
	public HeaderLabel(String label) {
		super();
		// This constructor leaves model null, so code reading model must check for null.
		this.model = null;
		// Left inset is 6 here versus 2 with a model, since no node icon is set.
		setBorder(BorderFactory.createEmptyBorder(2,6,4,0));
		setText("<html><body>" + label + "</body></html>");
		setFont(FONT_VERY_BIG_PLAIN);
		setForeground(COLOR_HEADER_FG);
	}

	/**
	 * casts this object as a simple JLabel
	 * @return this object as a JLabel
	 */
	public JLabel asLabel() { return this; }

}
