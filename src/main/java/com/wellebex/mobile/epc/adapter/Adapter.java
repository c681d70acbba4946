/*
 * Base list adapter that keeps an inflater, a row layout id and a data list for subclasses to
 * render. A null list counts as empty in getCount.
 */
package com.wellebex.mobile.epc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.wellebex.mobile.tool.ActivityStore;

import java.util.ArrayList;

public abstract class Adapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected int mLayoutResId;
	protected ArrayList<T> mDataList; 

    
    public Adapter(Context context, int resource, ArrayList<T> dataList) {
    	mLayoutResId = resource;
    	mDataList = dataList;
    	mContext = context;
    	mInflater = LayoutInflater.from(context);
    }
    
    public Adapter(Context context, int resource) {
    	this(context, resource, null);
    }
    
    @Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}
    
    
    /**
     * Stores the caller's list itself without notifying, so the caller must refresh the view
     * afterwards.
     */
    public void setData(ArrayList<T> data) {
		mDataList = data;
	}

	/**
	 * Creates the list on first use, appends, then refreshes; an exception from the refresh is
	 * printed only in debug mode.
	 */
	public void addData(ArrayList<T> data) {
		if(mDataList == null)
			mDataList = new ArrayList<T>();
		
		mDataList.addAll(data);
		try {
			notifyDataSetChanged();
		} catch (Exception e) {
			if(ActivityStore.debugon){
				System.out.println("adapter addData");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Unlike addData, this does not notify the view, and neither does clear.
	 */
	public void removeData(ArrayList<T> data) {
		if(mDataList != null)
			mDataList.removeAll(data);
	}
	

	@Override
	public T getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

   /*
    * 清空数据
    */
    public void clear() {
    	if(mDataList != null)
    		mDataList.clear();
    }
	
	public ArrayList<T> getList() {
		return mDataList;
	}
	
}
