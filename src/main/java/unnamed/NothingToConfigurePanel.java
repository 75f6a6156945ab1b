/*
 * Node sub-panel whose whole content is one translated message saying there is nothing to
 * configure, placed in a vertical box inside a 6-pixel empty border.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class NothingToConfigurePanel extends NodeSubPanel implements AppConstants, IConstants {

	public NothingToConfigurePanel(BaseNodePanel dispHost, Node doc, String rights, boolean ignoreStatus) {
		super(dispHost);
		CTraceUtils.trace((short) 3, true, "[disp attach   ]  ", "disp panel list constructed");
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		panel.add(new JLabel(AppContext.translator.getTerm("label.nothing_to_configure_for_cpu")));
	}

}
