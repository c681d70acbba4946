/*
 * List adapter for saved products, where each row shows a product and either a share icon or, in
 * delete mode, a selection checkbox. Selections are kept in isSelected, and setCheckDelete toggles
 * a product in that list. The delete button asks for confirmation, sends a collection request with
 * operation code 2, and on success removes the product, posts to mHandler to refresh the list, and
 * tells MainActivity to refresh its shop list. The context comes from the fragment's activity,
 * which the delete path casts to both Activity and MainActivity.
 */
package com.wellebex.mobile.epc.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.bean.ProductViewHolder;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.common.util.DateUtils;
import com.wellebex.mobile.epc.common.util.ResUtils;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.fragment.CollectionSwipeFragment;
import com.wellebex.mobile.epc.listener.OnHttpRequestListener;
import com.wellebex.mobile.epc.result.Product;
import com.wellebex.mobile.epc.result.Result;
import com.wellebex.mobile.epc.ui.MainActivity;
import com.wellebex.mobile.epc.widget.ShareWindow;
import com.wellebex.mobile.epc.widget.UIActionSheetDialog;
import com.wellebex.mobile.tool.ActivityStore;

import java.util.ArrayList;

public class CollectionSwipeListAdapter extends Adapter<Product> {

	/**
	 * Bound to the thread that creates the adapter, so the refresh after a delete runs there
	 * whatever thread delivers onSuccess. It also shows the fragment's empty text once the last
	 * product is removed.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			CollectionSwipeListAdapter.this.notifyDataSetChanged();
			if (mDataList.size() == 0){
				fragment.setEmptyTvVisibility(View.VISIBLE);
			}
		}
		
	};
	
	CollectionSwipeFragment fragment;
	private boolean isDelete = false;
	/**
	 * Products are matched by equals through contains and remove, and the list survives mode
	 * changes until it is cleared elsewhere.
	 */
	private ArrayList<Product> isSelected;
	
	public CollectionSwipeListAdapter(CollectionSwipeFragment context) {
		super((context.getActivity()), R.layout.epc_collection_swipe_item);
		fragment = context;
		isSelected = new ArrayList<Product>();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 每次都重新创建列表项视图，不复用 convertView
		if(true){
			convertView = LayoutInflater.from(mContext).inflate(mLayoutResId, null);
			holder = new ViewHolder(convertView, mContext);
			holder.ivShare = (ImageView) convertView.findViewById(R.id.share_iv);
			holder.delLayout = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.mDelBox = (CheckBox) convertView.findViewById(R.id.cb_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Product product = mDataList.get(position);
		holder.setProduct(product);
		// The checkbox state is set on every bind because rows are rebuilt each time and carry no
		// previous state.
		if (isDelete()){
			holder.mDelBox.setVisibility(View.VISIBLE);
			holder.ivShare.setVisibility(View.GONE);
			holder.mDelBox.setChecked(isSelected.contains(product));
		}
		else {
			holder.mDelBox.setVisibility(View.GONE);
			holder.ivShare.setVisibility(View.VISIBLE);
		}
		// 删除按钮点击事件监听
        holder.delLayout.setOnClickListener(new DeleteOnClickListener(product));
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ShareWindow shareWindow = new ShareWindow(mContext,product.getPrdcode());
				String _bankName = product.getBankname();
				if (!TextUtils.isEmpty(_bankName)) {
					shareWindow.setTitle(_bankName + "-理财");
				}
				// The rate string is a fraction scaled to percent, so "0.045" becomes 4.5 before
				// formatting, and an empty rate counts as 0.
				double _maxguestrate = Double.parseDouble(StringUtils.isEmpty(product.getMaxguestrate())? "0"  : product.getMaxguestrate()) * 100;
				String _maxguestratecvr = StringUtils.decimalFormat(_maxguestrate);
				String _Interestway = product.getInterestway();
				//////////////////////////////分享内容
				StringBuffer shareContent = new StringBuffer();
				// When the interest type is "0", the expected rate is left out and the text starts
				// with a comma before the product name.
				if (!"0".equals(_Interestway)) {
					shareContent.append("预期收益率:").append(_maxguestratecvr).append("%");
				}
				shareContent.append(",").append(product.getPrdname());
				shareContent.append(",起购金额:").append(product.getFirstamtcvr()).append("万");
				String ipostartdate = product.getIpostartdate();
				if (!StringUtils.isEmpty(ipostartdate)) {
					shareContent.append(",起售时间:").append(DateUtils.getIpoDate(product.getIpostartdate()));
				}
				if (!StringUtils.isEmpty(product.getBankname())) {
					shareContent.append(",发行银行:").append(product.getBankname());
				}
				shareContent.append(".#e比价#");
				shareWindow.share(shareContent.toString(),product.getImgurl());
			}
		});
		return convertView;
	}
		
	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
		this.notifyDataSetChanged();
	}
		
	/**
	 * Toggles the item at this position in and out of the selection, then redraws so its checkbox
	 * follows.
	 */
	public void setCheckDelete(int position){
		Product product = getItem(position);
		if (isSelected.contains(product)){
			isSelected.remove(product);
		} else {
			isSelected.add(product);
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public void setData(ArrayList<Product> list) {
		super.setData(list);
	}
	
	public ArrayList<Product> getIsSelected() {
		return isSelected;
	}

	class ViewHolder extends ProductViewHolder{
		/**
		 * 分享icon
		 */
		ImageView ivShare;
		/**
		 * 删除view
		 */
		TextView delLayout;
		
		CheckBox mDelBox;
		
		public ViewHolder(View convertView,Context pContext) {
			super(convertView,pContext);
		}
	}
	
	private class DeleteOnClickListener implements android.view.View.OnClickListener{
		private Product mProduct;
	    
		public DeleteOnClickListener(Product product){
			mProduct = product;
		}
	    
		@Override
		public void onClick(View v) {
			
			// The confirm item is drawn in opaque red (ARGB 0xFFFF0000).
			final UIActionSheetDialog dialog = new UIActionSheetDialog(mContext) ;
			dialog.setTitle(ResUtils.getString(R.string.dialog_detele_collection_desc));
			dialog.addSheetItem("确认", 0xFFFF0000, new UIActionSheetDialog.OnSheetItemClickListener() {

				@Override
				public void onClick() {
					try{
						// Operation code 2 is passed to the shared collection request for removal.
						HttpRequest.doCollection((Activity)mContext, mProduct.getPrdcode(), 
								2, new OnHttpRequestListener() {
	
							@Override
							public void onSuccess(Result result) {
								// The removal happens in the callback, and the refresh is posted
								// through mHandler instead of being called directly here.
								mDataList.remove(mProduct);
								mHandler.sendEmptyMessage(0);
								((MainActivity)mContext).refrshShopList(mProduct);
								Redirect.showSuccessMessage(mContext,"删除收藏成功");									
							}
		
							@Override
							public void onFailed() {
								Redirect.showErrorMessage(mContext,"删除收藏失败");
							}
	
	    	            });
	    	            // The dialog closes as soon as the request is sent, before the result
	    	            // arrives.
	    	            dialog.dismiss();
					}catch(Exception e){
						if(ActivityStore.debugon){
							e.printStackTrace();
						}
					}
				}
			});
			dialog.show();
      }
	 }
}
