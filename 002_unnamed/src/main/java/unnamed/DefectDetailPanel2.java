package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Class DefectDetailPanel2.
 */
public class DefectDetailPanel2 extends BasePanel implements AppConstants {
	private final FormPanel detailPanel;
	
	/**
	 * <b>Constructeur panel <code>DefectDetailPanel2</code>.</b>
	 * <p>
	 * 
	 * @param parent panel parent de cet instance.
	 */
	public DefectDetailPanel2(BasePanel2 parent, String paramName, Node profile) {
		super(parent);

		CTraceUtils.trace((short) 3, true, "[disp def det  ]  ", "disp panel list constructed");

		detailPanel = new FormPanel(parent, paramName, profile);

		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.sectionBorder);
		panel.add(detailPanel.getRootPanel(), BorderLayout.CENTER);
	}
	
	@Override
	public void init() {
		// reset date choosers if needed
		if (detailPanel != null) {
			// detailPanel is final and assigned in the constructor, so it can be null here only if
			// init runs during the superclass constructor.
			detailPanel.cleanupDateChoosers();
		}
	}
}
