package com.wellebex.mobile.epc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.util.DensityUtil;

/**
 * 底部弹出的操作菜单: 标题, 选项, 取消
 */
public class UIActionSheetDialog extends Dialog {

	public interface OnSheetItemClickListener {
		void onClick();
	}

	private Context mContext;
	private LinearLayout mContent;
	private TextView mTitleTv;

	public UIActionSheetDialog(Context context) {
		super(context, R.style.Theme_DownStyle);
		mContext = context;
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		mContent.setBackgroundColor(Color.WHITE);
		mTitleTv = addRow("", Color.GRAY);
		mTitleTv.setVisibility(View.GONE);
		addRow("取消", Color.BLACK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mContent);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	public void setTitle(String title) {
		mTitleTv.setText(title);
		mTitleTv.setVisibility(View.VISIBLE);
	}

	public UIActionSheetDialog addSheetItem(String text, int color, final OnSheetItemClickListener listener) {
		TextView item = addRow(text, color);
		mContent.removeView(item);
		mContent.addView(item, mContent.getChildCount() - 1);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}
				dismiss();
			}
		});
		return this;
	}

	private TextView addRow(String text, int color) {
		TextView row = new TextView(mContext);
		row.setText(text);
		row.setTextColor(color);
		row.setTextSize(16);
		row.setGravity(Gravity.CENTER);
		mContent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(mContext, 48)));
		return row;
	}
}
