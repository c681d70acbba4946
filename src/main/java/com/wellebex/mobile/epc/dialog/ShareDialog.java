/*
 * Shows a bottom-style share sheet with four share targets, a cancel button and a surrounding
 * layout. One click listener handles them all. The outer layout and cancel dismiss the dialog.
 * mShareSina and mShareQQT each open an external share page through a VIEW intent whose address
 * carries a fixed title, and the sheet stays open after either one launches.
 */
package com.wellebex.mobile.epc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.v3.common.logger.Logger;

public class ShareDialog extends Dialog {

    private View mShareLayout;
    private TextView mShareSina;
    private TextView mShareQQT;
    private TextView mShareQQ;
    private TextView mShareWeixin;
    private Button mCancelButton;

    private Context mContext;
    Logger logger = Logger.getLogger(getClass());

    public ShareDialog(Context context) {
        // Uses Theme_DownStyle rather than the custom style of the other dialogs.
        super(context, R.style.Theme_DownStyle);
        
        this.setContentView(R.layout.epc_dialog_share);
        mContext = context;
        init();
    }

    private void init() {
        initView();
        initListener();
    }

    private void initListener() {
        mShareLayout.setOnClickListener(clickListener);
        mShareSina.setOnClickListener(clickListener);
        mShareQQT.setOnClickListener(clickListener);
        mShareQQ.setOnClickListener(clickListener);
        mShareWeixin.setOnClickListener(clickListener);
        mCancelButton.setOnClickListener(clickListener);
    }

    private void initView() {
        // Looked up as a plain View; a tap on it closes the sheet.
        mShareLayout = findViewById(R.id.rl_share);
        mShareSina = (TextView) findViewById(R.id.tv_share_sina);
        mShareQQT = (TextView) findViewById(R.id.tv_share_qqt);
        mShareQQ = (TextView) findViewById(R.id.tv_share_qq);
        mShareWeixin = (TextView) findViewById(R.id.tv_share_weixin);
        mCancelButton = (Button) findViewById(R.id.btn_share_cancel);
    }

    @Override
    public void show() {
        // Unlike the other dialogs, sets no window width before showing, so the size comes from
        // the theme and layout.
        super.show();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mShareLayout) {
                dismiss();
            } else if (v == mShareSina) {
                Intent intent = new Intent();
                // Equals Intent.ACTION_VIEW, so the system picks an app that can open the http
                // address.
                intent.setAction("android.intent.action.VIEW");
                String myTitle = "测试sina分享";
                // The title is appended as the title query parameter of the share address.
                String wburl = "http://service.weibo.com/share/share.php?title="+myTitle;
                Uri content_url = Uri.parse(wburl);
                intent.setData(content_url);
                // Starts the intent from the constructor's context; no dismiss follows, so the
                // sheet stays behind the page that opens.
                mContext.startActivity(intent);

            } else if (v == mShareQQT) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                String myTitle = "测试qq微博分享";

                // Follows the same pattern as the branch above, with a different share address and
                // title.
                String wburl = "http://v.t.qq.com/share/share.php?title="+myTitle;
                Uri content_url = Uri.parse(wburl);
                intent.setData(content_url);
                mContext.startActivity(intent);
            } else if (v == mShareQQ) {

            } else if (v == mShareWeixin) {

            } else if (v == mCancelButton) {
                // Has the same effect as tapping the outer layout.
                dismiss();
            }
        }
    };

}
