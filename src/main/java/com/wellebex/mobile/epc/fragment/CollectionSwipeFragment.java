/*
 * Shows the signed-in user's saved products in a swipe list and lets them open entries or delete
 * several at once. onResume decides what to show from the stored client number. It reloads the
 * list through doCollectionList when isLoginRefresh or the application's collection-change flag is
 * set, and update() sets isLoginRefresh whenever the location or login observable notifies. The
 * header's right button moves the adapter between browse and delete mode. Confirming a delete runs
 * delAllCollection, whose success callback messages mHandler to reset the mode and pass each
 * removed product to MainActivity.
 */
package com.wellebex.mobile.epc.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.adapter.CollectionSwipeListAdapter;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.common.util.ResUtils;
import com.wellebex.mobile.epc.globaldef.AppointFiled;
import com.wellebex.mobile.epc.listener.OnHttpRequestListener;
import com.wellebex.mobile.epc.parser.EpcFlowMenu;
import com.wellebex.mobile.epc.parser.ProductHandler;
import com.wellebex.mobile.epc.result.Product;
import com.wellebex.mobile.epc.result.ProductResult;
import com.wellebex.mobile.epc.result.Result;
import com.wellebex.mobile.epc.ui.MainActivity;
import com.wellebex.mobile.epc.widget.FragmentHeaderMenu;
import com.wellebex.mobile.epc.widget.UIActionSheetDialog;
import com.wellebex.mobile.epc.widget.swipelistview.BaseSwipeListViewListener;
import com.wellebex.mobile.epc.widget.swipelistview.SwipeListView;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.net.RequestListener;
import com.wellebex.mobile.tool.ActivityStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 *
 * Description:<br>
 * 收藏Fragment
 *
 *
 */
public class CollectionSwipeFragment extends BaseFragment implements Observer {
	private View mContainer;
	/**侧滑控件*/
	private SwipeListView swipeListView;
	private View mEmptyView;
	private Button mGotoShopBtn;
	private CollectionSwipeListAdapter mAdater;
	private boolean isLoginRefresh = true;
	/**
	 * Runs after a successful delete. It passes each selected product to
	 * MainActivity.refrshShopList, then empties the adapter's selection list in place so the next
	 * edit session starts with nothing selected. It then leaves delete mode and restores swipe
	 * mode 3, as set in initSwipListView.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<Product> list = mAdater.getIsSelected();
			for (int i = 0; i < list.size(); i++) {
				((MainActivity)getActivity()).refrshShopList(list.get(i));
			}
			list.clear();
			mHeaderMenu.setRightText(R.string.collection_edit);
			mAdater.setDelete(false);
			swipeListView.setSwipeMode(3);
			// If the delete removed the last item, switches to the empty view, which also hides
			// the list and the edit button.
			if(mAdater.getCount() == 0){
				 setEmptyTvVisibility(View.VISIBLE);
			}
		}

	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only once and then kept. On later calls the cached view is detached
		// from its previous parent, because a View can have only one parent and the framework adds
		// the returned view again.
		if(mContainer == null){
			inflater(inflater, container);
			initHeader();
			initView();
		}else{
			ViewGroup parent = (ViewGroup) mContainer.getParent();
			if (parent != null){
				parent.removeView(mContainer);
			}
		}
		
		return mContainer;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// With no stored client number, only the list is hidden and no request is made.
		if(HsSharedPreferences.getString("clientno", null) == null){
			swipeListView.setVisibility(View.GONE);
		}else {
			if(mAdater != null && mAdater.getCount() == 0){
				setEmptyTvVisibility(View.VISIBLE);
			} else {
				setEmptyTvVisibility(View.GONE);
			}
			// The adapter is rebuilt and the data refetched only on the first resume, after a
			// login or location notification, or when the application flag reports a collection
			// change; otherwise the loaded list is kept. Both flags are cleared before the
			// request, so a repeated resume does not fetch again.
			if(isLoginRefresh ||HSBrowserApplication.getHSApplication().isCollectionChange()){
				isLoginRefresh = false;
				mHeaderMenu.setRightText(R.string.collection_edit);
				HSBrowserApplication.getHSApplication().setCollectionChange(false);
				mAdater = new CollectionSwipeListAdapter(this);
				swipeListView.setAdapter(mAdater);
				swipeListView.closeOpenedItems();
				requestCollection(true);
			}
		}
	}
	
	/**
	 * Description:<br>
	 * 初始化隐藏头标题
	 * 
	 */
	private void initHeader() {
		if (mHeaderMenu == null) {
			mHeaderMenu = new FragmentHeaderMenu(mContainer);
		}
		mHeaderMenu.toggleLeft(View.INVISIBLE);
		mHeaderMenu.setLeftClickListener(null);
		mHeaderMenu.toggleRight(View.VISIBLE);
		mHeaderMenu.setRightText(R.string.collection_edit);
		mHeaderMenu.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mAdater == null){
					return;
				}
				// The first tap enters delete mode: it changes the label, sets swipe mode 0 and
				// closes open rows, so that front-view taps select rows through onClickFrontView.
				if(!mAdater.isDelete()){
					mHeaderMenu.setRightText(R.string.collection_delete_finish);
					mAdater.setDelete(true);
					swipeListView.setSwipeMode(0);
					swipeListView.closeOpenedItems();
				}else{
					// The second tap asks for confirmation before deleting when rows are selected;
					// with none selected it just returns to browse mode.
					if (mAdater.getIsSelected().size()>0) {
						final UIActionSheetDialog dialog = new UIActionSheetDialog(getActivity());
						dialog.setTitle(ResUtils.getString(R.string.dialog_detele_collection_desc));
						dialog.addSheetItem("确认", Color.RED, new UIActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick() {
								try{
								     mHeaderMenu.setRightText(R.string.collection_edit);
								     swipeListView.setSwipeMode(3);
								     delAllCollection();
								     dialog.dismiss();
								}catch(Exception e){
									if(ActivityStore.debugon)
			                        	e.printStackTrace();
								}
							}
						});
						dialog.show();
					} else {
						mHeaderMenu.setRightText(R.string.collection_edit);
					    swipeListView.setSwipeMode(3);
						mAdater.setDelete(false);
					}
				}
			}
		});
		mHeaderMenu.setTitle(R.string.main_collection);
	}

	
	private void inflater(LayoutInflater inflater, ViewGroup container) {
		mContainer = inflater.inflate(R.layout.epc_collection_swipe_listview, container, false);
	}
	
	/**
	 * Description:<br>
	 * 初始化布局
	 * 
	 */
	private void initView() {
		swipeListView = (SwipeListView) mContainer.findViewById(R.id.lv_collection);
		initSwipListView();
		mEmptyView = mContainer.findViewById(R.id.ll_empty);
		mGotoShopBtn = (Button) mContainer.findViewById(R.id.btn_goto_shop);
		swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener(){
			@Override
			public void onClickFrontView(int position) {
				super.onClickFrontView(position);
				// In browse mode a tap opens the product detail page in the in-app browser, built
				// from the item's product code and bank number. In delete mode it toggles the
				// row's selection, and the header shows the delete label while at least one row is
				// selected.
				if(!mAdater.isDelete()){
					swipeListView.closeOpenedItems();
					Product item = (Product) mAdater.getItem(position);
					Bundle bundle = new Bundle();
					bundle.putBoolean("hsml_onclick", true);
					bundle.putString("hsml_url", EpcFlowMenu.getPrdDesc(item.getPrdcode(), item.getBankno(),"1"));
					Redirect.startHsBrowser(getActivity(), bundle);
				}else{
					mAdater.setCheckDelete(position);
					if (mAdater.getIsSelected().size()>0) {
						mHeaderMenu.setRightText(R.string.collection_delete);
					} else {
						
						mHeaderMenu.setRightText(R.string.collection_delete_finish);
					}
				}
				
			}
		});
		mGotoShopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).switchShopFragment(-1);
			}
		});
	}
	
	/**
	 * Description:<br>
	 * 初始化侧滑控件
	 * 
	 */
	 private void initSwipListView() {
		 // The left offset is the screen width less 60dp, computed by convertDpToPixel; rows can
		 // also be opened by long press.
		 swipeListView.setSwipeMode(3);
		 swipeListView.setSwipeActionLeft(0);
		 swipeListView.setOffsetLeft(convertDpToPixel(60f));
		 swipeListView.setSwipeOpenOnLongPress(true);
		
	}

	 /**
	  * Description:<br>
	  * 滑动侧滑控件宽度 */
	 public int convertDpToPixel(float dp) {
	        DisplayMetrics metrics = getResources().getDisplayMetrics();
	        // Converts dp to px against the 160-dpi baseline and returns the screen width minus
	        // that amount. For 60dp on a 480-dpi screen 1080 px wide, px is 60 * 3 = 180 and the
	        // result is 900, so the value is a remainder of the width, not a converted dp.
	        float px = dp * (metrics.densityDpi / 160f);
	        return  metrics.widthPixels- (int) px;
	 }
	
	/**
	 * Description:<br>
	 * 获取并设置该数据
	 * 
	 */
	private void requestCollection(boolean isShowWait){
		try {
			doCollectionList(isShowWait);
		} catch (Exception e) {
			if(ActivityStore.debugon)
            	e.printStackTrace();
		}
	}

	private void doCollectionList(boolean isShowWait) throws Exception {
		// Current rows are cleared before the request, so the reply's products replace them
		// instead of being appended.
		mAdater.clear();
		HttpRequest.request(EpcFlowMenu.getCollectionList(), getCollectionParams(), new RequestListener(){
			@Override
			public void onProgress(int progressValue) {
				
			}
			
			@Override
			public void onError(Object error) {
				HSRendererContext.showPrompt((String)error, getActivity());
			}
			
			@Override
			public void onData(byte[] data) {
				// The reply is parsed inside the callback, and the adapter and view changes are
				// posted to the main looper because they touch views. The list is shown only when
				// a result exists and its state is "0"; a null result or any other state shows the
				// empty view.
				String s = new String(data);
				System.out.println(s);
				ProductHandler handler = new ProductHandler(s);
				handler.handle();
				final ProductResult result = handler.getResult();
				Handler handler2 = new Handler(Looper.getMainLooper());
				handler2.post(new Runnable() {
					@Override
					public void run() {
						if (result != null && "0".equals(result.getState())) {
							mAdater.addData(result.getProducts());
							setEmptyTvVisibility(View.GONE);
						}else{
							setEmptyTvVisibility(View.VISIBLE);
						}
					}
				});
				HSRendererContext.hideWait();
			}

			@Override
			public void onAfData(byte[] data) {
			}
		});
		// The wait dialog is opened after the request has been issued and is hidden in onData.
		if (isShowWait) {
			HSRendererContext.showWait(getActivity());
		}
	}
	
	private HashMap<String, String> getCollectionParams(){
		HashMap<String, String> paramData = new HashMap<String, String>();
		// Sends the stored client number, or an empty string when none is stored.
		paramData.put(AppointFiled.CollectionListDef.CLIENTNO, HsSharedPreferences.getString("clientno", ""));
		return paramData;
	}
	
	public SwipeListView getRefreshListView() {
		return swipeListView;
	}
	public void setRefreshListView(SwipeListView mRefreshListView) {
		this.swipeListView = mRefreshListView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity)activity).getLocationObservable().addObserver(this);
		HSBrowserApplication.getHSApplication().getLoginObservable().addObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// A notification from either observable only marks the list as stale; the reload itself
		// waits for the next onResume.
		isLoginRefresh = true;
	}
	
	/**
	 * The empty view and the list are never shown together, and the edit button is hidden whenever
	 * the empty view shows.
	 */
	public void setEmptyTvVisibility(int visibility){
		swipeListView.closeOpenedItems();
		mEmptyView.setVisibility(visibility);
		if(visibility == View.VISIBLE){
			mHeaderMenu.toggleRight(View.INVISIBLE);
			swipeListView.setVisibility(View.GONE);
		}else{
			mHeaderMenu.toggleRight(View.VISIBLE);
			swipeListView.setVisibility(View.VISIBLE);
		}
	}
	
	private void delAllCollection(){
		final ArrayList<Product> _DelProducts = mAdater.getIsSelected();
		final int _delSize = _DelProducts.size();
		if(_delSize > 0){
			// Builds the code list with a comma after each code, so codes A and B become "A,B,",
			// and sends it to doCollection with 2.
			StringBuffer _delProcode = new StringBuffer();
			for (int i = 0; i < _DelProducts.size(); i++) {
				_delProcode.append(_DelProducts.get(i).getPrdcode()).append(",");
			}
				try {
					HttpRequest.doCollection(getActivity(), _delProcode.toString(), 2, new OnHttpRequestListener() {

						@Override
						public void onSuccess(Result result) {
							// Selected products are removed from the adapter before mHandler is
							// messaged, so its empty-count check sees the size after the delete.
							mAdater.removeData(_DelProducts);
							mHandler.sendEmptyMessage(0);
							
							Redirect.showSuccessMessage(getActivity(), "删除收藏成功");
						}

						@Override
						public void onFailed() {
							Redirect.showErrorMessage(getActivity(), "删除收藏失败");
						}
					});
				} catch (Exception e) {
					if(ActivityStore.debugon)
	                	e.printStackTrace();
				}
		}
	}
}
