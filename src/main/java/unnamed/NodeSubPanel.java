/*
 * Base for panels embedded in a node panel: subclasses build panel and may override the init,
 * dispose, submit, refresh and close hooks, which do nothing here.
 */
package unnamed;

import javax.swing.JPanel;

public abstract class NodeSubPanel  {
	protected JPanel panel;
	protected BaseNodePanel parent;

    public NodeSubPanel(BaseNodePanel p) {
		parent = p;
    }

    public JPanel getPanel() {
        return panel;
    }
  
    public BaseNodePanel getNodePanel() {
        return parent;
    }

    public void init() {
    }
  
    public void dispose() {
    }
    
    public void submit(){
    }

    public void refresh() {
    }
    
    public void close() {
    }
}
