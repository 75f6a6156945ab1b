package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Detail panel of a selected definition tree node.
 *
 * @see Form
 */
public class DefinitionDetailPanel extends NodeSubPanel implements AppConstants {
  /**
   * the main note detail panel in definition mode
   */
  private final Form detail;

  // === initialization ===

  /**
   * Create the definition detail panel.
   *
   * @param parent the parent panel
   * @param label  the panel label
   * @param data   the node data
   */
  public DefinitionDetailPanel(BaseNodePanel parent,
                               String label,
                               Node data
  ) {
    super(parent);

    // === initialization of panel + detail ===
    CTraceUtils.trace((short) 3, true, "[disp def det  ]  ", "disp panel list constructed");
    // The form is built on the parent panel, not on this one.
    this.detail = new Form(parent, label, data);
    // === panel layout ===
    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);
    panel.add(this.detail.getMainPanel(), BorderLayout.CENTER);
  }

  // === cleanup ===

  /**
   * cleans up the detail panel
   */
  @Override
  public void init() {
    // The guard covers a call made before the constructor assigns detail, such as one from the
    // superclass constructor, when the final field still reads null.
    if (this.detail != null) {
      this.detail.cleanupDateChoosers();
    }
  }
}
