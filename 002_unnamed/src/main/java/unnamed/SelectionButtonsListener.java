/*
 * Sets the enabled state of the direct toolbar's buttons from the rows selected in the direct list
 * table. It scans the selection once to learn whether the rows are all locked, all unlocked or
 * mixed. Among locked rows it also tracks whether the column 7 value equals lr.noneValue. It then
 * applies one fixed pattern of button states for each case.
 */
package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionButtonsListener implements ListSelectionListener
{

	final AttachmentsPanel owner;
	
	SelectionButtonsListener(AttachmentsPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) 
	{
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		// An empty selection returns without touching any button, so every button keeps its
		// previous state.
		if (!lsm.isSelectionEmpty()) 
		{
			// Calculate buttons state
			int minIndex = lsm.getMinSelectionIndex();
			int maxIndex = lsm.getMaxSelectionIndex();
			
			boolean allLocked = true;
			boolean allNoneType = true;
			boolean allUnlocked = true;
			boolean noNoneType = true;
			
			// The min..max range can contain gaps in a multi-interval selection, so each index is
			// checked with isSelectedIndex.
			for (int i = minIndex; i <= maxIndex; i++) 
			{
				if (lsm.isSelectedIndex(i)) 
				{
					// Column 6 must hold a LockIndicatorLabel and column 7 a String; other cell
					// types throw ClassCastException.
					if (((LockIndicatorLabel)owner.directList.getList().getTable().getValueAt(i, 6)).isLocked())
					{
						allUnlocked = false;
						
						// The none-type flags only track locked rows; unlocked rows leave them
						// untouched.
						if (((String)owner.directList.getList().getTable().getValueAt(i, 7)).equals(lr.noneValue))
							noNoneType = false;
						else
							allNoneType = false;
					}
					else
					{
						allLocked = false;
					} 
				}
			}
	
			if (owner.directToolbar.getTagButton() != null)
				owner.directToolbar.getTagButton().setEnabled(true);
			
			// Delete Button: only for a single selection
			if (minIndex == maxIndex)
			{
				if (owner.directToolbar.getDeleteButton() != null)
					owner.directToolbar.getDeleteButton().setEnabled(true);
			}
			else
			{
				if (owner.directToolbar.getDeleteButton() != null)
					owner.directToolbar.getDeleteButton().setEnabled(false);
			}
			
			// Example: rows 2 and 5 are selected and both are locked, with row 2 none-type and row
			// 5 not. This clears both allNoneType and noNoneType, so the innermost else disables
			// favorite, bookmark, sort, filter and group. Delete is also off because 2 differs
			// from 5.
			if (allLocked)
			{
				// History Button
				if (owner.directToolbar.getHistoryButton() != null)
					owner.directToolbar.getHistoryButton().setEnabled(false);
				// All locked and all none-type: favorite and bookmark go off, while sort, filter
				// and group go on.
				if (allNoneType)
				{
					// Favorite Button
					owner.directToolbar.getFavoriteButton().setEnabled(false);
					// Bookmark Button
					owner.directToolbar.getBookmarkButton().setEnabled(false);
					if (owner.directToolbar.getSortButton() != null)
						owner.directToolbar.getSortButton().setEnabled(true);
					if (owner.directToolbar.getFilterButton() != null)
						owner.directToolbar.getFilterButton().setEnabled(true);
					if (owner.directToolbar.getGroupButton() != null)
						owner.directToolbar.getGroupButton().setEnabled(true);
				}
				else
				{
					// All locked with no none-type row: favorite and bookmark go on, while sort,
					// filter and group go off.
					if (noNoneType)
					{
						// Favorite Button
						owner.directToolbar.getFavoriteButton().setEnabled(true);
						// Bookmark Button
						owner.directToolbar.getBookmarkButton().setEnabled(true);
						if (owner.directToolbar.getSortButton() != null)
							owner.directToolbar.getSortButton().setEnabled(false);
						if (owner.directToolbar.getFilterButton() != null)
							owner.directToolbar.getFilterButton().setEnabled(false);
						if (owner.directToolbar.getGroupButton() != null)
							owner.directToolbar.getGroupButton().setEnabled(false);
					}
					else
					{
						// Favorite Button
						owner.directToolbar.getFavoriteButton().setEnabled(false);
						// Bookmark Button
						owner.directToolbar.getBookmarkButton().setEnabled(false);
						if (owner.directToolbar.getSortButton() != null)
							owner.directToolbar.getSortButton().setEnabled(false);
						if (owner.directToolbar.getFilterButton() != null)
							owner.directToolbar.getFilterButton().setEnabled(false);
						if (owner.directToolbar.getGroupButton() != null)
							owner.directToolbar.getGroupButton().setEnabled(false);
					}
				}
			}
			else if (allUnlocked)
			{
				// Favorite Button
				owner.directToolbar.getFavoriteButton().setEnabled(true);
				// Bookmark Button
				owner.directToolbar.getBookmarkButton().setEnabled(true);
				// History Button
				if (owner.directToolbar.getHistoryButton() != null)
					owner.directToolbar.getHistoryButton().setEnabled(true);
				// Of the three list buttons, only sort is enabled for an all-unlocked selection.
				if (owner.directToolbar.getSortButton() != null)
					owner.directToolbar.getSortButton().setEnabled(true);
				if (owner.directToolbar.getFilterButton() != null)
					owner.directToolbar.getFilterButton().setEnabled(false);
				if (owner.directToolbar.getGroupButton() != null)
					owner.directToolbar.getGroupButton().setEnabled(false);
			}
			else
			{
				// Favorite Button
				owner.directToolbar.getFavoriteButton().setEnabled(false);
				// Bookmark Button
				owner.directToolbar.getBookmarkButton().setEnabled(false);
				// History Button
				if (owner.directToolbar.getHistoryButton() != null)
					owner.directToolbar.getHistoryButton().setEnabled(false);
				// A mix of locked and unlocked rows needs at least two rows, so delete is already
				// off and only tag stays enabled.
				if (owner.directToolbar.getSortButton() != null)
					owner.directToolbar.getSortButton().setEnabled(false);
				if (owner.directToolbar.getFilterButton() != null)
					owner.directToolbar.getFilterButton().setEnabled(false);
				if (owner.directToolbar.getGroupButton() != null)
					owner.directToolbar.getGroupButton().setEnabled(false);
			}
		}
	}
}
