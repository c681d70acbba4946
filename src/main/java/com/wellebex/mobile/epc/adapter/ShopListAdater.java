/*
 * Shows Product rows, with ProductViewHolder filling the shared product fields and an extra
 * collection icon whose image follows the product's collect flag. When a client number is stored,
 * tapping the icon sends an add or delete collection request through HttpRequest.doCollection. On
 * success the request flips the product's flag, marks a collection change on the application, and
 * posts to mHandler to redraw the list. With no client number the tap opens a LoginDialog instead.
 */
package com.wellebex.mobile.epc.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.bean.ProductViewHolder;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.dialog.LoginDialog;
import com.wellebex.mobile.epc.globaldef.AppointFiled;
import com.wellebex.mobile.epc.listener.OnHttpRequestListener;
import com.wellebex.mobile.epc.result.Product;
import com.wellebex.mobile.epc.result.Result;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.tool.ActivityStore;

/**
 * 产品列表adapter
 */
public class ShopListAdater extends Adapter<Product>{

	/**
	 * Adds the collection icon to the shared product row views.
	 */
	class ViewHolder extends ProductViewHolder{
		ImageView ivCollection; //收藏图标

		public ViewHolder(View convertView, Context pContext) {
			super(convertView, pContext);
		}

	}


	/**
	 * Built with the no-argument Handler, so it is bound to the creating thread's looper and
	 * notifyDataSetChanged runs there, whichever thread onSuccess runs on.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			notifyDataSetChanged();
		}
	};

	public ShopListAdater(Context context) {
		super(context, R.layout.epc_shop_item);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(mLayoutResId, null);
			holder = new ViewHolder(convertView, mContext);
			holder.ivCollection = (ImageView) convertView.findViewById(R.id.collection_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Product product = mDataList.get(position);

		holder.setProduct(product);

		// An empty flag or COLLECTION_NO shows the normal icon; any other value shows the pressed
		// one.
		if (StringUtils.isEmpty(product.getCollectflag())||AppointFiled.CollectflagDef.COLLECTION_NO.equals(product.getCollectflag())){
			holder.ivCollection.setImageResource(R.drawable.epc_icon_product_collection_normal);
		}else{
			holder.ivCollection.setImageResource(R.drawable.epc_icon_product_collection_pressed);
		}

		// The listener is set again on every bind, so a recycled row acts on its current product
		// rather than the one it showed before.
		holder.ivCollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String clientNo = HsSharedPreferences.getString("clientno", null);
				if(!StringUtils.isEmpty(clientNo)){
					int handler = 0;
					// Only COLLECTION_YES leads to a delete; an empty or any other flag sends an
					// add.
					if (AppointFiled.CollectflagDef.COLLECTION_YES.equals(product.getCollectflag())){
						handler = AppointFiled.CollectflagHandler.COLLECTION_DEL;
					}else{
						handler = AppointFiled.CollectflagHandler.COLLECTION_ADD;
					}
					final boolean isDelete = handler == AppointFiled.CollectflagHandler.COLLECTION_DEL;
					// The message is fixed before the request, so onFailed reports the action that
					// was attempted.
					final String errorMessage = isDelete ? "删除收藏失败": "收藏失败";
					try {
						// mContext is cast to Activity; if it is not one, the ClassCastException
						// lands in the catch below and the tap does nothing visible.
						HttpRequest.doCollection((Activity) mContext, product.getPrdcode(), handler, new OnHttpRequestListener() {

							@Override
							public void onSuccess(Result result) {
								// Sets the application-wide collection change flag on both add and
								// delete.
								HSBrowserApplication.getHSApplication().setCollectionChange(true);
								if(isDelete){
									product.setCollectflag(AppointFiled.CollectflagDef.COLLECTION_NO);
								}else{
									product.setCollectflag(AppointFiled.CollectflagDef.COLLECTION_YES);
								}
								// Updates the local flag first, then asks the handler to redraw so
								// the icon reflects it.
								mHandler.sendEmptyMessage(0);
							}

							@Override
							public void onFailed() {
								Redirect.showErrorMessage(mContext, errorMessage);
							}
						});
					} catch (final Exception e) {
						// The stack trace is printed only when ActivityStore.debugon is set.
						if(ActivityStore.debugon) {
							e.printStackTrace();
						}
					}

				}else{
					LoginDialog dialog = new LoginDialog(mContext);
					dialog.show();
				}
			}
		});

		return convertView;
	}


}
