package com.wellebex.mobile.ui.menu;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.tool.SelectFunctionStore;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.HsmlBox;

import java.util.ArrayList;

/**
 * 左侧菜单中用户已选功能的列表：编辑时可拖动排序、点击删除，平时点击执行onclick
 */
public class ListViewNoChild extends ListView {
	private ArrayList<SelectFunctionStore> functions = new ArrayList<SelectFunctionStore>();
	private Context context;
	private Handler handler = new Handler();
	private DropListener dropListener;
	private int dragFrom = INVALID_POSITION;

	public interface DropListener {
		void drop(int from, int to);
	}

	public ListViewNoChild(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void bindElement(ArrayList<SelectFunctionStore> selected) {
		this.functions = selected;
		setAdapter(showAdapter);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelectFunctionStore sfs = functions.get(position);
				if (sfs.del) {
					delSelected(sfs.getMenuid());
					return;
				}
				final String url = sfs.getOnclik();
				if (url.length() > 0 && Base.rendererContext != null) {
					HSMLPanel rootpanel = Base.rendererContext.rootPanel;
					final HsmlBox hsmlbox = rootpanel.contentView;
					if (hsmlbox != null && hsmlbox.getBindedElement() != null) {
						rootpanel.gooutFromLeft();
						handler.postDelayed(new Runnable() {
							public void run() {
								((StyledDocument) hsmlbox.getBindedElement().ownerDocument).scriptExecutor
										.execute(hsmlbox.getBindedElement(), url);
							}
						}, 400);
					}
				}
			}
		});
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	public void addSelected(SelectFunctionStore sfs) {
		for (SelectFunctionStore s : functions) {
			if (s.getMenuid().equals(sfs.getMenuid())) {
				return;
			}
		}
		functions.add(sfs);
		showAdapter.notifyDataSetChanged();
	}

	public void delSelected(String id) {
		for (int i = 0; i < functions.size(); i++) {
			if (functions.get(i).getMenuid().equals(id)) {
				functions.remove(i);
				break;
			}
		}
		showAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dropListener != null) {
			int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragFrom = pos;
				break;
			case MotionEvent.ACTION_UP:
				if (dragFrom != INVALID_POSITION && pos != INVALID_POSITION && pos != dragFrom) {
					int from = dragFrom;
					dragFrom = INVALID_POSITION;
					dropListener.drop(from, pos);
					return true;
				}
				dragFrom = INVALID_POSITION;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	public BaseAdapter showAdapter = new BaseAdapter() {
		public int getCount() {
			return functions != null ? functions.size() : 0;
		}

		public Object getItem(int position) {
			return functions.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem, parent, false);
			}
			SelectFunctionStore sfs = functions.get(position);
			TextView text = (TextView) convertView.findViewById(R.id.litext);
			ImageView image = (ImageView) convertView.findViewById(R.id.liimage);
			text.setText(sfs.getText());
			text.setCompoundDrawablesWithIntrinsicBounds(0, 0, sfs.del ? R.drawable.deskdel : 0, 0);
			String img = sfs.getImg();
			int w = img.indexOf(".");
			int id = context.getResources().getIdentifier(w != -1 ? img.substring(0, w) : img,
					"drawable", context.getPackageName());
			if (id != 0) {
				image.setBackgroundResource(id);
			} else {
				image.setBackgroundResource(0);
			}
			return convertView;
		}
	};
}
