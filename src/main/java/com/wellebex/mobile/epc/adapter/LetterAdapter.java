/*
 * Backs a list split into letter sections. mData holds the rows in display order, mSections holds
 * each section's title and mPositions holds the row index where that section starts. This class
 * never assigns mSections or mPositions, so both must be set before rows are drawn. getView shows
 * a section header only on a section's first row and shows a check mark on the row equal to
 * mCheckedT, then passes the row to the subclass's setViewHolderValue. getPinnedHeaderState,
 * configurePinnedHeader and onScroll use the same section lookup to drive the header of a
 * PinnedHeaderListView.
 */
package com.wellebex.mobile.epc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.ui.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 按字母分节的列表适配器
 */
public abstract class LetterAdapter<T> extends BaseAdapter implements
		SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	/**
	 * 字母列表
	 */
	public List<String> mSections;

	/**
	 * Start index in mData of each section, in the same order as mSections; it must be ascending
	 * and match mData for the binary search in getSectionForPosition to work.
	 */
	public List<Integer> mPositions;

	/**
	 * 选中的对象引用
	 */
	private T mCheckedT;

	/**
	 * 数据
	 */
	public ArrayList<T> mData;

	private Context mContext;

	/**
	 * Created once in the constructor from mContext and reused for every inflated row.
	 */
	private LayoutInflater inflater = null;

	/***
	 * 初始化
	 */
	public LetterAdapter(Context pContext) {
		mData = new ArrayList<T>();
		mContext = pContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever rows are added or removed.
		return position;
	}

	/**
	 * Only mData is emptied; mSections, mPositions and the checked item stay, and no change
	 * notification is sent.
	 */
	public void clear() {
		mData.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.epc_letter_item_content,
					null);
			mHolder = new ViewHolder();
			mHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			mHolder.layout_section= (LinearLayout) convertView
					.findViewById(R.id.layout_letter_section);
			mHolder.tv_item_section = (TextView) convertView
					.findViewById(R.id.letter_item_section_text);
			mHolder.im_checked = (ImageView) convertView
					.findViewById(R.id.iv_checked);
			mHolder.lineView = (View) convertView.findViewById(R.id.line_view);

			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// With mPositions [0,3,7], position 3 maps to section 1, which starts at 3, so its header
		// shows; position 4 also maps to section 1, but 3 != 4, so the header is hidden.
		int section = getSectionForPosition(position);
		if (getPositionForSection(section) == position) {
			mHolder.layout_section.setVisibility(View.VISIBLE);
			mHolder.tv_item_section.setText(mSections.get(section));
		} else {
			mHolder.layout_section.setVisibility(View.GONE);
		}

		// Each branch sets visibility because convertView may be a recycled row that last showed
		// the mark; matching uses T.equals.
		if(mCheckedT != null){
			if(mCheckedT.equals(mData.get(position))){
				mHolder.im_checked.setVisibility(View.VISIBLE);
			}else{
				mHolder.im_checked.setVisibility(View.GONE);
			}
		}else{
			mHolder.im_checked.setVisibility(View.GONE);
		}

		// Runs last, after the header and check mark, so the subclass fills the rest of the row.
		setViewHolderValue(mHolder, mData.get(position));

		return convertView;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Returns 0 for a position outside the data, 2 for the last row of a section (with
		// [0,3,7], position 2, since section 1 starts at 3) and 1 otherwise; rows in the last
		// section get 1 because getPositionForSection returns -1 there.
		int state = 0;
		if (position >= 0 && position < getCount()) {
			// note: nextSectionPosition是下一节的位置
			int section = getSectionForPosition(position);
			int nextSectionPosition = getPositionForSection(section + 1);
			if (nextSectionPosition != -1
					&& position == nextSectionPosition - 1) {
				// 滚动到下一节第一个item之前一个item
				state = 2;
			} else {
				state = 1;
			}
		}
		return state;
	}

	/**
	 * Looks up the title of the section that holds position and writes it into the header's
	 * section text view.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// note: 得到该item所在section
		int section = getSectionForPosition(position);
		// 更新headerView
		String title = (String) (getSections()[section]);
		((TextView) header.findViewById(R.id.letter_item_section_text))
				.setText(title);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Other list types are ignored; for a PinnedHeaderListView the first visible row drives
		// the header.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	/**
	 * Caches the row's views after the first inflate so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView tv_item_section;
		LinearLayout layout_section;
		ImageView im_checked;
		View lineView;
	}

	/**
	 * Subclasses fill the row's own fields, such as tv_name, from the item.
	 */
	protected abstract void setViewHolderValue(ViewHolder holder, T t);

	protected abstract void initDateHead();

	@Override
	public Object[] getSections() {
		// Builds a new array from mSections on every call.
		return mSections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// -1 marks a section that does not exist, which getPinnedHeaderState reads as there being
		// no next section.
		if (section < 0 || section >= mPositions.size()) {
			return -1;
		}
		return mPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		// A miss returns -(insertion point)-1, so -index-2 is the section that starts before
		// position; with [0,3,7], position 5 gives -3 and then 1. An exact hit is itself the
		// section index.
		int index = Arrays.binarySearch(mPositions.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

	public void addAllData(List<T> pData) {

		// Items are appended without updating mSections or mPositions and without notifying the
		// list.
		mData.addAll(pData);
	}

	public T getChecked() {
		return mCheckedT;
	}

	/**
	 * 
	 * 功能说明：设置选中项<br>
	 * 参数说明：@param mCheckedT
	 */
	public void setChecked(T mCheckedT) {
		this.mCheckedT = mCheckedT;
		// Redraws the rows so the check mark moves to the new item.
		notifyDataSetChanged();
	}

}
