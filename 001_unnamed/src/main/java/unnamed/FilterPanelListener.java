package unnamed;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;

/**
 * A search/filter panel: it listens to its own controls, runs the search life cycle, and takes
 * back the name, id and messages of the search-name dialog through the setters.
 */
public interface FilterPanelListener extends ActionListener, ItemListener, FocusListener {
	void onStart();
	void onStop();
	void onRefresh();
	void onClose();
	void onSave();
	void onReset();
	void setName(String content);
	void setPath(String id);
	void setUser(String name);
	void setMessage(String message);
	void setVisible(boolean visible);
}
