package com.wellebex.mobile.epc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.bean.ChooseBean;

import java.util.ArrayList;

/**
 * 筛选条件列表
 */
public class ChooseListAdapter extends Adapter<ChooseBean> {

	private ChooseBean mChecked;

	public ChooseListAdapter(Context context, ArrayList<ChooseBean> list) {
		super(context, R.layout.epc_choose_item, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(mLayoutResId, null);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.tv_choose_name);
			holder.mChecked = (ImageView) convertView.findViewById(R.id.iv_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChooseBean bean = mDataList.get(position);
		holder.mNameTv.setText(bean.mLabel);
		holder.mChecked.setVisibility(bean.equals(mChecked) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	public void setChecked(ChooseBean checked) {
		mChecked = checked;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView mNameTv;
		ImageView mChecked;
	}
}
