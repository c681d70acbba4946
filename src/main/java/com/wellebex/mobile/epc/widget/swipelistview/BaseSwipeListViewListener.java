package com.wellebex.mobile.epc.widget.swipelistview;

/**
 * SwipeListViewListener的空实现
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onStartOpen(int position, int action, boolean right) {
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}

	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onStartClose(int position, boolean right) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}

	@Override
	public void onChoiceChanged(int position, boolean selected) {
	}

	@Override
	public void onChoiceStarted() {
	}

	@Override
	public void onChoiceEnded() {
	}

	@Override
	public void onFirstListItem() {
	}

	@Override
	public void onLastListItem() {
	}

	@Override
	public void onListChanged() {
	}

	@Override
	public void onMove(int position, float x) {
	}

	@Override
	public void onClickFrontView(int position) {
	}

	@Override
	public void onClickBackView(int position) {
	}

	@Override
	public int onChangeSwipeMode(int position) {
		return -1;
	}
}
