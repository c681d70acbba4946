/*
 * Shows a confirm-delete dialog and reports a confirmed delete through an OnDeleteListener that
 * the caller supplies. The constructor loads the layout, looks up the cancel, delete and close
 * views, and points all three at one click listener. A click on any of them dismisses the dialog;
 * only the delete button first calls the listener, and only if one is set.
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
import com.wellebex.mobile.v3.common.logger.Logger;

public class CollectionDeteleDialog extends Dialog {

    private ImageView mCloseView;
    private Button mCancelBtn;
    private Button mDeleteBtn;

    private Context mContext;
    Logger logger = Logger.getLogger(getClass());

    private OnDeleteListener mDeleteListener;

    public CollectionDeteleDialog(Context context) {
        super(context, R.style.Theme_CustomStyle);
        
        // Must come before init, because findViewById in initView only finds views once the layout
        // is set; without it initListener would get nulls.
        this.setContentView(R.layout.epc_dialog_delete_tip);
        mContext = context;
        init();
    }

    private void init() {
        initView();
        initListener();
    }

    private void initListener() {
        mCancelBtn.setOnClickListener(btnOnClickListener);
        mDeleteBtn.setOnClickListener(btnOnClickListener);
        mCloseView.setOnClickListener(btnOnClickListener);
    }

    /**
     * Runs before initListener, because that method dereferences these three fields.
     */
    private void initView() {
        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
        mDeleteBtn = (Button) findViewById(R.id.btn_detele);
        mCloseView = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    public void show() {
        // Widens the window to the screen before super.show, so the dialog opens at full width
        // with its content height.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);
        super.show();
    }

    public OnDeleteListener getDeleteListener() {
        return mDeleteListener;
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        mDeleteListener = deleteListener;
    }

    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cancel and the close icon take no action here and only reach the dismiss below.
            if (v == mCancelBtn) {

            } else if (v == mDeleteBtn) {
                // The listener runs before dismiss, while the dialog is still showing; with no
                // listener set, delete acts like cancel.
                if (null != mDeleteListener) {
                    mDeleteListener.delete();
                }
            }

            dismiss();
        }
    };

    public interface OnDeleteListener {
        public void delete();
    }

}
