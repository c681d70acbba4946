/*
 * Lets the user change one profile value and submit it; an intent extra chooses which value.
 * onCreate reads the client number from shared preferences and reads the item key and the old
 * value from the intent. It then titles the header and fills the edit box. The header's confirm
 * button calls vfyEidtIpt, which validates the box and stores its text in mNewText. doEdit then
 * either closes unchanged or sends the value with the client number, showing a wait indicator
 * until the response arrives. On a "0" state the new text is returned with result code 1.
 */
package com.wellebex.mobile.epc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.common.util.ResUtils;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.common.util.ViewUtils;
import com.wellebex.mobile.epc.globaldef.AppointFiled;
import com.wellebex.mobile.epc.parser.EpcFlowMenu;
import com.wellebex.mobile.epc.parser.ResultHandler;
import com.wellebex.mobile.epc.result.Result;
import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.net.RequestListener;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.ui.plus.WellebexInfoDialog;

import java.util.HashMap;

/**
 * 编辑用户单项信息（手机号、昵称）的界面
 */
public class UserItemUpdateActivity extends BaseActivity {
    private EditText mUserItemEt;
    private String mClientNo;
    /**
     * Intent value that picks the title and also serves as the request parameter name for the new
     * value.
     */
    private String editUserItem;
    private String mOldText;
    private String mNewText;

    protected void initHeader() {
        super.initHeader();
        mHeaderMenu.setRightText(R.string.confirm);
        mHeaderMenu.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // An empty error string means the input is valid. vfyEidtIpt must run before
                    // doEdit because it is the only place that sets mNewText.
                    String errInfo = vfyEidtIpt();
                    if (StringUtils.isEmpty(errInfo)) {
                        doEdit();
                    } else {
                        WellebexInfoDialog.showErrorInfo(errInfo, UserItemUpdateActivity.this);
                    }
                } catch (Exception e) {
                    // Exceptions thrown while starting the request are printed only when debugging
                    // is on; the user gets no message.
                    if (ActivityStore.debugon) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    protected int getContentLayout() {
        return R.layout.epc_mine_useritem_edittext;
    }

    public void initView() {
        super.initView();
        mUserItemEt = (EditText) findViewById(R.id.et_useritem);
    }

    @Override
    protected void onCreate(Bundle pBundle) {
        super.onCreate(pBundle);
        // 获取用户信息
        mClientNo = HsSharedPreferences.getString("clientno", null);

        // The tag extra is required: if it is missing, the equals call below throws.
        editUserItem = getIntent().getStringExtra(AppointFiled.IntentKeyDef.MINE_EDIT_INTENT_TAG);
        mOldText = getIntent().getStringExtra(AppointFiled.IntentKeyDef.MINE_EDIT_INTENT_OLD);
        // 设置用户编辑界面
        String title = "";
        // Any key other than the mobile or short-name keys leaves the title empty, so the hint
        // label and the validation message lose their item name too.
        if (editUserItem.equals(AppointFiled.UserEditDef.MOBILE)) {
            title = ResUtils.getString(R.string.mine_username);
        } else if (editUserItem.equals(AppointFiled.UserEditDef.SHORTNAME)) {
            title = ResUtils.getString(R.string.mine_nike);
        }

        mHeaderMenu.setTitle(title);

        // The title is the format argument of the hint string resource.
        mUserItemEt.setHint(ResUtils.getString(R.string.mine_edit_useritem, title));

        mUserItemEt.setText(mOldText);
    }

    /**
     * @Title: vfyEidtIpt
     * @Description: 验证编辑框内容是否为空，返回错误信息
     */
    private String vfyEidtIpt() {
        String errStr = "";
        mNewText = ViewUtils.getText(mUserItemEt);
        if (StringUtils.isEmpty(mNewText)) {
            // The message reuses the header title; the nickname screen, for example, asks for
            // input followed by its nickname title.
            errStr = "请输入" + mHeaderMenu.getTitle();
        }

        return errStr;
    }

    /**
     * @Title: doEdit
     * @Description: 提交修改后的用户信息
     */
    private void doEdit() throws Exception {
        // 内容未修改时直接退出
        if (mNewText.equals(mOldText)) {
            finish();
            return;
        }
        // getUserItemParams reads the edit box again at send time rather than using mNewText.
        HttpRequest.request(EpcFlowMenu.getUserInfoEdit(), getUserItemParams(), new RequestListener() {

            @Override
            public void onProgress(int bytes) {
            }

            @Override
            public void onError(Object data) {
                // Errors arrive as an Object that is cast to String before the toast is shown.
                HSRendererContext.hideWait();
                Redirect.makeToast(UserItemUpdateActivity.this, (String) data);
            }

            @Override
            public void onData(byte[] data) {
                HSRendererContext.hideWait();
                // The response bytes are decoded with the platform default charset before
                // ResultHandler parses them.
                String content = new String(data);
                ResultHandler handler = new ResultHandler(content);
                handler.handle();
                final Result result = handler.getResult();
                // onData may run off the main thread, so setResult, finish and the toast are
                // posted to the main looper.
                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(new Runnable() {
                    public void run() {
                        // State "0" means success. A non-null result with any other state toasts
                        // its info, and a null result only hides the wait indicator.
                        if (result != null && "0".equals(result.getState())) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra(AppointFiled.IntentKeyDef.MINE_EDIT_RESUTLT_INTENT,
                                    ViewUtils.getText(mUserItemEt));
                            // Result code 1 is a custom value, distinct from RESULT_OK, which is
                            // -1.
                            setResult(1, resultIntent);
                            finish();
                        } else if (result != null) {
                            Redirect.makeToast(UserItemUpdateActivity.this, result.getInfo());
                        }
                    }
                });

                HSRendererContext.dismissWait();
            }

            @Override
            public void onAfData(byte[] data) {
            }
        });
        // The indicator is shown after the request is issued; onError and onData hide it again.
        HSRendererContext.showWait(this);
    }

    /**
     * 组装修改请求参数：编辑项的值和客户号
     */
    private HashMap<String, String> getUserItemParams() {
        HashMap<String, String> paramPair = new HashMap<String, String>();
        String item = ViewUtils.getText(mUserItemEt);
        // The intent tag itself is the parameter key, so the field sent to the server is the one
        // the caller chose.
        paramPair.put(editUserItem, item);
        paramPair.put(AppointFiled.UserEditDef.CLIENTNO, mClientNo);
        return paramPair;
    }
}
