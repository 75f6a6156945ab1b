/*
 * Holds the toolbar's Swing buttons, toggle buttons, text fields and combo boxes as protected
 * fields, and exposes the JToolBar and many of the buttons through plain getters. The only logic
 * is setTitleText, which turns a border-position string into a vertical or horizontal toolbar
 * orientation. getToolBar and setTitleText share the toolBar field, and setTitleText calls a
 * method on it, so that field must be assigned before setTitleText runs. Getters hand back the
 * field references themselves, so callers and this class work on the same component instances.
 */
package unnamed;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.text.Document;

/**
 * Implements ActionListener, so an instance can be registered on components as their action
 * handler.
 */
public class ToolBarPanel implements IConstantsStyle, ActionSet, ActionListener {
	
	/**
	 * Component fields are protected, so subclasses and classes in the same package can assign or
	 * read them directly without the getters.
	 */
	protected JButton editButton;
	protected JButton addButton;
	protected JButton removeButton;
	protected JButton clearButton;
	protected JToggleButton filterButton;
	protected JButton expandButton;
	protected JToggleButton fullScreenButton;
	protected JButton renameButton;
	protected JToggleButton favoriteButton;
	protected JButton collapseButton;
	protected JButton upButton;
	protected JButton downButton;
	protected JButton searchButton;
	protected JButton forwardButton;
	protected JButton reloadButton;
	protected JButton settingsButton;
	protected JButton homeButton;
	protected JButton backButton;
	protected JToggleButton groupButton;
	protected JToggleButton bookmarkButton;
	protected JButton aboutButton;
	protected JButton exitButton;
	/**
	 * The search and filter inputs are each held next to a listener field, so the input and its
	 * listener object can both be reached from this instance.
	 */
	protected JTextField searchField;
	protected Document searchDocument;
	protected SearchFieldListener searchListener;
	protected JTextField filterField;
	protected FilterFieldListener filterListener;
	protected JToggleButton detailsButton;
	protected JToggleButton treeButton;
	protected JToggleButton consoleButton;
	protected JComboBox filterCombo;
	protected JComboBox sortCombo;
	protected JComboBox groupCombo;
	protected JButton mailButton;
	protected JButton deleteButton;
	protected JButton shareButton;
	protected JToggleButton lockButton;
	protected JButton moveButton;
	protected JButton infoButton;
	protected JButton tagButton;
	protected JButton historyButton;
	protected JButton linkButton;
	protected JButton sortButton;
	protected JButton viewButton;
	protected JButton themeButton;
	protected JButton newButton;
	protected JButton undoAllButton;
	protected JButton zoomResetButton;
	protected JButton zoomInButton;
	protected JButton zoomOutButton;
	protected JButton selectAllButton;
	protected JButton helpButton;
	protected JButton previousPageButton;
	protected JButton nextPageButton;
	protected JButton firstPageButton;
	protected JButton lastPageButton;
	protected JButton cutButton;
	protected JButton copyButton;
	protected JButton pasteButton;
	protected JButton findButton;
	protected JButton undoButton;
	protected JButton redoButton;
	protected JButton printButton;
	protected JButton printPreviewButton;
	protected JButton saveAsButton;
	protected JButton exportButton;
	protected JButton saveButton;
	protected JButton runButton;
	protected JButton stopButton;
	protected JButton reportButton;
	protected JButton closeButton;
	protected JButton importButton;
	protected JButton openButton;
	protected JButton duplicateButton;
	/**
	 * Read by getToolBar and changed by setTitleText; a null value here makes setTitleText throw a
	 * NullPointerException.
	 */
	protected JToolBar toolBar;

	/*
	 * GETTERS
	 */
	
	public JToolBar getToolBar() {
		// Passes a trace message to CTraceUtils on every call, before the reference is returned.
		CTraceUtils.trace((short) 4, true, "[toolbar       ]  ", "getting core...");
		return this.toolBar;
	}


	/*
	 * UI
	 */

	public void setTitleText(String titlePosition) {
		CTraceUtils.trace((short) 4, true, "[toolbar       ]  ", "setting toolbar orientation...");
		
		// Calling equals on the literal rather than on the argument lets a null titlePosition
		// reach the else branch instead of throwing.
		if ("West".equals(titlePosition) || "East".equals(titlePosition)) {
			this.toolBar.setOrientation(SwingConstants.VERTICAL);
		}
		else {
			// Any value other than the two side positions gives a horizontal toolbar, so an
			// unrecognised position string still yields a valid layout.
			this.toolBar.setOrientation(SwingConstants.HORIZONTAL);
		}
		
	}
	
	
	/**
	 * Returns the held reference, not a copy, so adding listeners or changing enabled state
	 * through it affects the same button this class holds.
	 */
	public JButton getHomeButton() {
		return this.homeButton;
	}
	
	
	public JButton getBackButton() {
		return this.backButton;
	}
	
	
	public JButton getForwardButton() {
		return this.forwardButton;
	}
	
	
	public JButton getReloadButton() {
		return this.reloadButton;
	}
	
	
	public JButton getSettingsButton() {
		return this.settingsButton;
	}
	
	
	public JButton getMailButton() {
		return this.mailButton;
	}
	
	
	public JButton getShareButton() {
		return this.shareButton;
	}
	
	
	public JButton getDeleteButton() {
		return this.deleteButton;
	}
	
	
	/**
	 * Toggle getters return JToggleButton rather than JButton, so callers can read or set the
	 * selected state with isSelected and setSelected.
	 */
	public JToggleButton getLockButton() {
		return this.lockButton;
	}
	
	
	public JToggleButton getFullScreenButton() {
		return this.fullScreenButton;
	}
	
	
	public JToggleButton getFavoriteButton() {
		return this.favoriteButton;
	}
	
	
	public JButton getRenameButton() {
		return this.renameButton;
	}
	
	
	public JToggleButton getFilterButton() {
		return this.filterButton;
	}
	
	
	public JToggleButton getGroupButton() {
		return this.groupButton;
	}
	
	
	public JToggleButton getBookmarkButton() {
		return this.bookmarkButton;
	}
	
	
	public JButton getDuplicateButton() {
		return this.duplicateButton;
	}
	
	
	public JButton getMoveButton() {
		return this.moveButton;
	}
	
	
	public JButton getInfoButton() {
		return this.infoButton;
	}
	
	
	public JButton getTagButton() {
		return this.tagButton;
	}
	
	
	public JButton getHistoryButton() {
		return this.historyButton;
	}
	
	
	public JButton getSortButton() {
		return this.sortButton;
	}
	
	
	public JButton getViewButton() {
		return this.viewButton;
	}
	
	
	public JButton getThemeButton() {
		return this.themeButton;
	}
	
	
	public JButton getNewButton() {
		return this.newButton;
	}
	
	
	public JButton getUndoAllButton() {
		return this.undoAllButton;
	}
	
	
	public JButton getZoomResetButton() {
		return this.zoomResetButton;
	}
	
	
	public JButton getZoomInButton() {
		return this.zoomInButton;
	}
	
	
	public JButton getZoomOutButton() {
		return this.zoomOutButton;
	}
	
	
	public JButton getSelectAllButton() {
		return this.selectAllButton;
	}
	
	
	public JButton getHelpButton() {
		return this.helpButton;
	}
	
	
	public JButton getPreviousPageButton() {
		return this.previousPageButton;
	}
	
	
	public JButton getNextPageButton() {
		return this.nextPageButton;
	}
	
	
	public JButton getFirstPageButton() {
		return this.firstPageButton;
	}
	
	
	public JButton getLastPageButton() {
		return this.lastPageButton;
	}
	
	
	public JButton getCutButton() {
		return this.cutButton;
	}
	
	
	public JButton getCopyButton() {
		return this.copyButton;
	}
	
	
	public JButton getPasteButton() {
		return this.pasteButton;
	}
	
	
	public JButton getFindButton() {
		return this.findButton;
	}
	
	
	public JButton getUndoButton() {
		return this.undoButton;
	}
	
	
	public JButton getRedoButton() {
		return this.redoButton;
	}
	
	
	public JButton getPrintButton() {
		return this.printButton;
	}
	
	
	public JButton getPrintPreviewButton() {
		return this.printPreviewButton;
	}
	
	
	public JButton getSaveAsButton() {
		return this.saveAsButton;
	}
	
	
	public JButton getExportButton() {
		return this.exportButton;
	}
	
	
	/**
	 * Like the other getters, this returns whatever the field holds at call time, so it returns
	 * null if the field has not yet been assigned.
	 */
	public JButton getCloseButton() {
		return this.closeButton;
	}
	
	
	public JButton getImportButton() {
		return this.importButton;
	}
	
	
	public JButton getOpenButton() {
		return this.openButton;
	}
	
	
	public JButton getSaveButton() {
		return this.saveButton;
	}
	
	
	public JButton getStopButton() {
		return this.stopButton;
	}
	
	
	public JButton getRunButton() {
		return this.runButton;
	}
	
	
	/**
	 * Returns the reportButton field as it stands at call time, with no tracing or other side
	 * effect, unlike getToolBar.
	 */
	public JButton getReportButton() {
		return this.reportButton;
	}

}
