package com.wellebex.mobile.epc.common.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.wellebex.mobile.epc.R;

/**
 * 图片加载选项
 */
public class EpcDisplayImageOptionsUtil {

	public static DisplayImageOptions adImageOptions() {
		return options(R.drawable.epc_ad_image_defult);
	}

	public static DisplayImageOptions bankImageOptions() {
		return options(R.drawable.epc_icon_bank_default);
	}

	private static DisplayImageOptions options(int defaultImage) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
