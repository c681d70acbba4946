package com.wellebex.mobile.epc.widget.swipelistview;

/**
 * Callbacks a swipe list view raises for opening, closing, dismissing, clicks, choice mode, list
 * edges and movement; positions are item positions in the list.
 */
public interface SwipeListViewListener {

	/**
	 * Called when an item starts to open; action and right describe that swipe as the caller
	 * reports it.
	 */
	public abstract void onStartOpen(int position, int action, boolean right);

	/**
	 * Called when dismiss item
	 * @param reverseSortedPositions
	 */
	public abstract void onDismiss(int[] reverseSortedPositions);

	/**
	 *	Called when open item
	 */
	public abstract void onOpened(int position, boolean toRight);

	/**
	 * Called when start a "close" action
	 */
	public abstract void onStartClose(int position, boolean right);

	/**
	 * Called when the view has finished closing
	 */
	public abstract void onClosed(int position, boolean fromRight);

	/**
	 * Called in CHOICE_MODE_MULTIPLE_MODAL.
	 * 
	 * @see android.widget.AbsListView.MultiChoiceModeListener#onItemCheckedStateChanged(android.view.ActionMode, int, long, boolean)
	 */
	public abstract void onChoiceChanged(int position, boolean selected);

	/**
	 * Called in CHOICE_MODE_MULTIPLE_MODAL.
	 * 
	 * @see android.widget.AbsListView.MultiChoiceModeListener#onCreateActionMode(android.view.ActionMode, Menu)
	 * @see android.widget.AbsListView.MultiChoiceModeListener#onDestroyActionMode(android.view.ActionMode)
	 */
	public abstract void onChoiceStarted();
	
	/**
	 * Called in CHOICE_MODE_MULTIPLE_MODAL.
	 * 
	 * @see android.widget.AbsListView.MultiChoiceModeListener#onCreateActionMode(android.view.ActionMode, Menu)
	 * @see android.widget.AbsListView.MultiChoiceModeListener#onDestroyActionMode(android.view.ActionMode)
	 */
	public abstract void onChoiceEnded();

	/**
	 * Called when user is at the start of the list
	 */
	public abstract void onFirstListItem();

	/**
	 * Called when user is at the end of the list
	 */
	public abstract void onLastListItem();

	/**
	 * Called when open/close/choiceMode/left/right was changed
	 */
	public abstract void onListChanged();

	/**
	 * Called when user is swiping (ACTION_MOVE)
	 */
	public abstract void onMove(int position, float x);

     /**
      * Called when user click on the frontview
      * Will not be called if view is opened
      */
     public abstract void onClickFrontView(int position);

     /**
      * Called when user is opened and press on the backview
     */
     public abstract void onClickBackView(int position);

    /**
     * Called when open/close changed, use it checking the next swipe action is change mode or not
     * @param position
     * @return int
     */
    public abstract int onChangeSwipeMode(int position);

}
