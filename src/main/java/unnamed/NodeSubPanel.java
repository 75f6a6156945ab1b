package unnamed;

import javax.swing.JPanel;

public abstract class NodeSubPanel  {
	protected JPanel panel;
	protected NodePanel2 parent;

    public NodeSubPanel(NodePanel2 p) {
		parent = p;
    }

    public JPanel getPanel() {
        return panel;
    }
  
    public NodePanel2 getPanel2() {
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
