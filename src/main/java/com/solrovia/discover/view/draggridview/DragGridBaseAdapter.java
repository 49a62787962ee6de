package com.solrovia.discover.view.draggridview;

/**
 * The adapter side of DragGridView: it moves an item while it is dragged and blanks the dragged
 * item's cell.
 */
public interface DragGridBaseAdapter {

	/** Moves the item at oldPosition to newPosition (the adapter may refuse the move). */
	void reorderItems(int oldPosition, int newPosition);

	/** Blanks the cell at hidePosition while its item is dragged; -1 shows every cell. */
	void setHideItem(int hidePosition);
}
