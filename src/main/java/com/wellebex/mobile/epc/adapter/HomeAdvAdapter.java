/*
 * Pager adapter for home banner images that scrolls without end when there are two or more images.
 * Views are cached by key and reused across positions, and tapping an image opens either the
 * in-app browser or a web view, depending on its page type and URL.
 */
package com.wellebex.mobile.epc.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.common.util.EpcDisplayImageOptionsUtil;
import com.wellebex.mobile.epc.result.HomeImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAdvAdapter extends PagerAdapter {

    private List<HomeImage> mData = null;
    private final Map<Integer, View> map = new HashMap<Integer, View>();
    private Context mContext;

	public HomeAdvAdapter(Context pContext,List<HomeImage> pData) {
        mData = pData;
        mContext = pContext;
	}

	@Override
	public int getCount() {
		// With 0 or 1 image the count is exact; otherwise it reports Integer.MAX_VALUE, and
		// instantiateItem maps each position back to an image by modulo.
		return 	mData.size()<=1?
			   mData.size():
				Integer.MAX_VALUE;

	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	/**
	 * Views are kept in the cache rather than removed here, and instantiateItem detaches a reused
	 * view from its old parent before adding it again.
	 */
	@Override
	public void destroyItem(ViewGroup view, int position, Object obj) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) { 
		int index = position%mData.size();
		// With two images, adjacent pages can show the same image, so position % 4 gives two
		// cached views per image. Positions 4 and 6 both show image 0 but use keys 0 and 2.
		int key = mData.size() == 2 ? position % 4 : index;
		View _View = map.get(key);
		if(_View == null){
            _View = View.inflate(mContext,R.layout.epc_imageview_activity, null);
            _View.setPadding(0, 0, 0, 0);
            map.put(key, _View);
			final ImageView _ImageView = (ImageView) _View.findViewById(R.id.imageview);
			_ImageView.setTag(mData.get(index));
			_ImageView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					if (view.getId() == R.id.imageview) {
						HomeImage homeImage = (HomeImage)view.getTag();
						String type = homeImage.getPagetype();
						// Page type "1", or an action URL containing "hsml", opens the browser
						// with the URL in a bundle; type "0" opens a web view, and any other type
						// does nothing.
						if("1".equals(type) || ( homeImage.getActionurl() != null && homeImage.getActionurl().lastIndexOf("hsml") !=-1 )){
							Bundle bundle = new Bundle();
							bundle.putBoolean("hsml_onclick",true);
							bundle.putString("hsml_url",homeImage.getActionurl());
							Redirect.startHsBrowser(mContext,bundle);
						}else if("0".equals(type)){
							Redirect.startWebView(mContext, homeImage.getActionurl(), homeImage.getPageremark());
						}
					}
				}
			});
            ImageLoader _ImageLoader = ImageLoader.getInstance();
            _ImageLoader.displayImage(mData.get(index).getImgurl(), _ImageView, EpcDisplayImageOptionsUtil.adImageOptions());
        }
        // A cached view may still be attached from an earlier position, and it must be detached
        // before it can be added to the container again.
        if (_View.getParent() != null) {
            ((ViewPager) _View.getParent()).removeView(_View);
        }
        ((ViewPager) container).addView(_View, 0);
		return _View;
	}


}
