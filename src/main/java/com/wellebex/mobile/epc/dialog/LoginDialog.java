/*
 * Prompts the user to sign in and offers register, login and close. All three views share one
 * click listener. Register and login pass the constructor's context to Redirect's sign-up or login
 * call, and every click, close included, then dismisses the dialog.
 */
package com.wellebex.mobile.epc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.v3.common.logger.Logger;

public class LoginDialog extends Dialog {

    private ImageView mCloseView;
    private Button mResgisterBtn;
    private Button mLoginBtn;

    /**
     * Kept from the constructor so that the click handler can start the next screen from it.
     */
    private Context mContext;
    Logger logger = Logger.getLogger(getClass());

    public LoginDialog(Context context) {
        super(context, R.style.Theme_CustomStyle);
        
        // Set before init so that the lookups in initView find the buttons in this layout.
        this.setContentView(R.layout.epc_dialog_login_tip);
        mContext = context;
        init();
    }

    private void init() {
        initView();
        initListener();
    }

    private void initListener() {
        mResgisterBtn.setOnClickListener(btnOnClickListener);
        mLoginBtn.setOnClickListener(btnOnClickListener);
        mCloseView.setOnClickListener(btnOnClickListener);
    }

    private void initView() {
        mResgisterBtn = (Button) findViewById(R.id.btn_resgiter);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mCloseView = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    public void show() {
        // Sizes the window to full width and content height before showing, the same as the delete
        // dialog.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);
        super.show();
    }

    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mResgisterBtn) {
                Redirect.startSignUp(mContext);
            } else if (v == mLoginBtn) {
                Redirect.startLogin(mContext);
            }

            // Reached on every click, after any redirect has started, so the prompt closes whether
            // the user chose register, login or close.
            dismiss();
        }
    };

}
