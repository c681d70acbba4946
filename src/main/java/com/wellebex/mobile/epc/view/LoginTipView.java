/*
 * Shows a compound prompt with register, login and close controls that asks the user to sign in.
 * Both constructors inflate the layout into this view and then look up the children before
 * attaching one shared click listener, so initView must run before initListener. The close icon is
 * hidden, and the shared listener has no branch for it.
 */
package com.wellebex.mobile.epc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.v3.common.logger.Logger;

/**
 * @ClassName: LoginTipView
 * @Description: 登录提示view
 */
public class LoginTipView extends LinearLayout {

    private Button mLoginBtn;
    private Button mResgisterBtn;
    private ImageView mCloseView;
    private Context mContext;

    Logger logger = Logger.getLogger(getClass());

    public LoginTipView(Context context) {
        super(context);
        init(context);
    }

    public LoginTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Passing this as the parent attaches the inflated layout directly under this
        // LinearLayout.
        View.inflate(mContext, R.layout.epc_dialog_login_tip, this);
        initView();
        initListener();
    }

    private void initListener() {
        mResgisterBtn.setOnClickListener(btnOnClickListener);
        mLoginBtn.setOnClickListener(btnOnClickListener);
        mCloseView.setOnClickListener(btnOnClickListener);
        // 隐藏关闭按钮
        mCloseView.setVisibility(View.GONE);
    }

    private void initView() {
        mResgisterBtn = (Button) findViewById(R.id.btn_resgiter);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mCloseView = (ImageView) findViewById(R.id.iv_close);
    }

    private OnClickListener btnOnClickListener = new OnClickListener() {
        public void onClick(View v) {
            // Buttons are matched by reference: register opens sign-up and login opens the login
            // screen. Any other view, including the close icon, does nothing.
            if (v == mResgisterBtn) {
                Redirect.startSignUp(mContext);
                return;
            } else if (v == mLoginBtn) {
                Redirect.startLogin(mContext);
                return;
            }
        }
    };

}
