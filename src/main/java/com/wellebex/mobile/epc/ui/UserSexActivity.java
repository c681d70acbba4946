/*
 * Shows a two-row list of sex choices and submits the tapped value to the same user-info edit
 * endpoint. Tapping a row sends the value at once, together with the client number read from
 * shared preferences. On a "0" state the integer value is returned with result code 1 and the
 * screen closes. Any other state shows the server's info message.
 */
package com.wellebex.mobile.epc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.adapter.SexListAdapter;
import com.wellebex.mobile.epc.bean.SexItem;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.globaldef.AppointFiled;
import com.wellebex.mobile.epc.parser.EpcFlowMenu;
import com.wellebex.mobile.epc.parser.ResultHandler;
import com.wellebex.mobile.epc.result.Result;
import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.net.RequestListener;
import com.wellebex.mobile.tool.ActivityStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择用户性别的界面
 */
public class UserSexActivity extends BaseActivity {
    private ListView mSexLv;
    private ArrayList<SexItem> mSexItems;
    private SexListAdapter mAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSexLv must already be assigned by initView at this point, or setAdapter fails.
        mSexItems = getSexItems();
        mAdapter = new SexListAdapter(this, mSexItems);
        mSexLv.setAdapter(mAdapter);
    }

    protected void initHeader() {
        super.initHeader();
        mHeaderMenu.setTitle(R.string.mine_sex);
        // The right header button is hidden because a row tap is the only way to submit.
        mHeaderMenu.toggleRight(View.INVISIBLE);
    }

    public void initView() {
        super.initView();
        mSexLv = (ListView) findViewById(R.id.lv_sex);
        mSexLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read from the adapter by position. There is no check against the
                // current value, so tapping the current choice still sends a request.
                SexItem item = (SexItem) mAdapter.getItem(position);
                try {
                    doEdit(item.sexValue);
                } catch (Exception e) {
                    if (ActivityStore.debugon) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.epc_mine_sex_select;
    }

    /**
     * @Title: getSexItems
     * @Description: 生产列表选项，进行添加
     */
    private ArrayList<SexItem> getSexItems() {
        ArrayList<SexItem> items = new ArrayList<SexItem>();
        // Only the values 0 and 1 are offered; what label each shows is up to SexItem.
        items.add(new SexItem(0));
        items.add(new SexItem(1));
        return items;
    }

    /**
     * @Title: doEdit
     * @Description: 编辑用户性别
     */
    private void doEdit(final int sexValue) throws Exception {
        HttpRequest.request(EpcFlowMenu.getUserInfoEdit(), getUserItemParams(sexValue), new RequestListener() {

            @Override
            public void onProgress(int bytes) {
            }

            @Override
            public void onError(Object data) {
                HSRendererContext.hideWait();
                Redirect.makeToast(UserSexActivity.this, (String) data);
            }

            @Override
            public void onData(byte[] data) {
                HSRendererContext.hideWait();
                String content = new String(data);
                ResultHandler handler = new ResultHandler(content);
                handler.handle();
                final Result result = handler.getResult();
                // Callbacks may arrive off the main thread, so finishing and toasting are posted
                // to the main looper.
                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(new Runnable() {
                    public void run() {
                        if (result != null && "0".equals(result.getState())) {
                            Intent resultIntent = new Intent();
                            // The extra is an int here, while the item editor puts a String under
                            // the same key, so receivers must read it with the matching getter.
                            resultIntent.putExtra(AppointFiled.IntentKeyDef.MINE_EDIT_RESUTLT_INTENT, sexValue);
                            setResult(1, resultIntent);
                            finish();
                        } else if (result != null) {
                            Redirect.makeToast(UserSexActivity.this, result.getInfo());
                        }
                    }
                });

                HSRendererContext.dismissWait();
            }

            @Override
            public void onAfData(byte[] data) {
            }
        });
        // The wait indicator appears after the request starts and is hidden by onError or onData.
        HSRendererContext.showWait(this);
    }

    /**
     * 组装修改请求参数：性别值和客户号
     *
     * @param sexvalue 编辑的值
     */
    private HashMap<String, String> getUserItemParams(int sexvalue) {
        HashMap<String, String> paramPair = new HashMap<String, String>();
        // The value is sent as text; 1 becomes "1".
        paramPair.put(AppointFiled.UserEditDef.SEX, String.valueOf(sexvalue));
        paramPair.put(AppointFiled.UserEditDef.CLIENTNO,
                HsSharedPreferences.getString("clientno", null));
        return paramPair;
    }
}
