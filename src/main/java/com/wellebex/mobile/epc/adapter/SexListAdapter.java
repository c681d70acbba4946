/*
 * Lists SexItem rows from the base adapter's data, showing each label and a check image on the row
 * whose sexValue equals the selected value, which is kept as a string.
 */
package com.wellebex.mobile.epc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.bean.SexItem;
import com.wellebex.mobile.epc.common.util.StringUtils;

import java.util.ArrayList;

public class SexListAdapter extends Adapter<SexItem>{

	/**
	 * Numeric string compared with sexValue; getView parses it with Integer.parseInt, so a
	 * non-numeric value throws NumberFormatException.
	 */
	private String mSelectSex;

	public SexListAdapter(Context context, ArrayList<SexItem> list) {
		super(context, R.layout.epc_mine_sex_item, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder ;
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(mLayoutResId, null);
			holder.mSexNameTv = (TextView) convertView.findViewById(R.id.tv_sex_value);
			holder.mChooseChecked = (ImageView) convertView.findViewById(R.id.iv_checked);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// When no selection is set, the check image is not assigned on this pass.
		if(!StringUtils.isEmpty(mSelectSex)){
			int selectSex = Integer.parseInt(mSelectSex);
			if(selectSex == this.mDataList.get(position).sexValue){
				holder.mChooseChecked.setImageResource(R.drawable.epc_icon_checked);
			}else{
				// Setting the transparent colour as the image blanks the mark while leaving the
				// view in place.
				holder.mChooseChecked.setImageResource(R.color.transparent);
			}
		}
		holder.mSexNameTv.setText(this.mDataList.get(position).sexLable);
		return convertView;
	}

	class ViewHolder{
		TextView mSexNameTv;
		ImageView mChooseChecked;
	}

	public String getSelectSex() {
		return mSelectSex;
	}

	public void setSelectSex(String mSelectSex) {
		// No refresh is triggered here; the list updates on its next redraw.
		this.mSelectSex = mSelectSex;
	}
}
