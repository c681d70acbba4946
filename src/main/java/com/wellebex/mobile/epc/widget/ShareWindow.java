package com.wellebex.mobile.epc.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.dialog.ShareDialog;
import com.wellebex.mobile.epc.globaldef.AppointFiled.ShareDef;
import com.wellebex.mobile.epc.listener.BaseRequestListener;
import com.wellebex.mobile.epc.parser.EpcFlowMenu;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.v3.common.logger.Logger;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 分享产品: 在ShareDialog的渠道上分享产品链接, 并向服务器登记分享
 */
public class ShareWindow extends ShareDialog {

	private static final Logger LOGGER = Logger.getLogger(ShareWindow.class);

	private Context mContext;
	private String mPrdcode;
	private String mTitle = "";
	private String mContent = "";
	private String mImageUrl = "";

	public ShareWindow(Context context, String prdcode) {
		super(context);
		mContext = context;
		mPrdcode = prdcode;
		findViewById(R.id.tv_share_sina).setOnClickListener(mChannelListener);
		findViewById(R.id.tv_share_qqt).setOnClickListener(mChannelListener);
		findViewById(R.id.tv_share_qq).setOnClickListener(mChannelListener);
		findViewById(R.id.tv_share_weixin).setOnClickListener(mChannelListener);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void share(String content, String imageUrl) {
		mContent = content;
		mImageUrl = imageUrl == null ? "" : imageUrl;
		show();
	}

	private View.OnClickListener mChannelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String url = EpcFlowMenu.getContextShare(mPrdcode);
			String text = mTitle + " " + mContent;
			String channel;
			try {
				if (v.getId() == R.id.tv_share_sina) {
					channel = "sina";
					view("http://service.weibo.com/share/share.php?title=" + URLEncoder.encode(text, "UTF-8")
							+ "&url=" + URLEncoder.encode(url, "UTF-8") + "&pic=" + URLEncoder.encode(mImageUrl, "UTF-8"));
				} else if (v.getId() == R.id.tv_share_qqt) {
					channel = "qqt";
					view("http://v.t.qq.com/share/share.php?title=" + URLEncoder.encode(text, "UTF-8")
							+ "&url=" + URLEncoder.encode(url, "UTF-8") + "&pic=" + URLEncoder.encode(mImageUrl, "UTF-8"));
				} else {
					channel = v.getId() == R.id.tv_share_qq ? "qq" : "weixin";
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
					intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
					mContext.startActivity(Intent.createChooser(intent, mTitle));
				}
				record(channel, url, text);
			} catch (Exception e) {
				LOGGER.debug("分享失败", e);
			}
			dismiss();
		}
	};

	private void view(String url) {
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * 登记分享(0301)
	 */
	private void record(String channel, String url, String text) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(ShareDef.CLIENTNO, HsSharedPreferences.getString("clientno", ""));
		params.put(ShareDef.PRDCODE, mPrdcode);
		params.put(ShareDef.SHARETARGET, url);
		params.put(ShareDef.SHARECHANNEL, channel);
		params.put(ShareDef.SHARECOMMENT, mTitle);
		params.put(ShareDef.SHARECONTENT, mContent);
		HttpRequest.request(EpcFlowMenu.getCollectionShare(), params, new BaseRequestListener() {

			@Override
			public void onError(Object request) {
				LOGGER.debug("分享登记失败" + request);
			}

			@Override
			public void onData(byte[] data) {
			}
		});
	}
}
