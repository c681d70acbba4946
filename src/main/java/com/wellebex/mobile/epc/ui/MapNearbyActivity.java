package com.wellebex.mobile.epc.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.SimpleElement;
import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.embed.EmbedManager;
import com.wellebex.mobile.epc.globaldef.AppointFiled;
import com.wellebex.mobile.hsbrowser.HSBrowser;

/**
 * 地图附近: 页面的mapNearBy(关键字), 附近网点(MapNearbyEmbed, 其地图属于打开页面的HSBrowser)
 */
public class MapNearbyActivity extends FragmentActivity {

	private Embed mEmbed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Element element = new SimpleElement();
		element.nodeName = "embed";
		element.nodeType = 1;
		element.setAttribute("keyword", getIntent().getStringExtra(AppointFiled.IntentKeyDef.SEARCH_KEYWORD));
		mEmbed = EmbedManager.getInstance(HSBrowser.instance).create("MapNearbyEmbed", new Handler());
		mEmbed.bindElement(element);
		setContentView((View) mEmbed);
	}

	@Override
	protected void onDestroy() {
		mEmbed.unbindElement();
		super.onDestroy();
	}
}
