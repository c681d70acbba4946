/*
 * Builds the profile screen, which shows the signed-in client's mobile, nickname, sex and
 * birthday, edits them, toggles push messages, logs in or out, and opens feedback, about and
 * update actions from a header popup. The view is inflated once in onCreateView and reused after
 * that. Each onResume re-reads the stored client number and fills the fields from the MineDao
 * record, or blanks them when no number is stored. Edits come back through onActivityResult or the
 * date listener, and each one updates the shared LoginResult and then saves it through MineDao.
 * The birthday edit goes to the server first and is saved locally only when the reply state is
 * "0".
 */
package com.wellebex.mobile.epc.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.common.util.DateUtils;
import com.wellebex.mobile.epc.common.util.SpUtil;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.common.util.ViewUtils;
import com.wellebex.mobile.epc.dao.MineDao;
import com.wellebex.mobile.epc.globaldef.AppointFiled;
import com.wellebex.mobile.epc.parser.EpcFlowMenu;
import com.wellebex.mobile.epc.parser.ResultHandler;
import com.wellebex.mobile.epc.result.LoginResult;
import com.wellebex.mobile.epc.result.Result;
import com.wellebex.mobile.epc.view.NewDatePickerDialog;
import com.wellebex.mobile.epc.widget.FragmentHeaderMenu;
import com.wellebex.mobile.epc.widget.UIActionSheetDialog;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.net.RequestListener;
import com.wellebex.mobile.push.NotificationService;
import com.wellebex.mobile.push.PushInfoManager;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.v3.common.logger.AndroidLogger;
import com.wellebex.mobile.v3.common.logger.Logger;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;

import java.util.Calendar;
import java.util.HashMap;

public class MyFragment_ extends BaseFragment {
	private TextView mSexTv;
	/**
	 * Stored client number, refreshed in initValue; null means signed out, and both initValue and
	 * the click handler branch on it.
	 */
	private String mClientNo;
	/**
	 * Root view kept across onCreateView calls so widgets and listeners are built only once.
	 */
	private View mContainer;
	private PopupWindow popupWindow;
	private ImageView mPushMessageReceive;
	private BirthdayOnDateSetListener mBirthdayOnDateSetListener;
	private MineDao mineDao;
	/**
	 * Profile record for mClientNo; edit results change it in place and then write it back with
	 * MineDao.updateMineResult.
	 */
	private LoginResult mLoginResult;
	private Handler handler = new Handler();

	private TextView mUserNameTv, mNikeTv, mAboutTv, mUpdateApkTv, mBirthdayTv;
	private View mUserNameView, mNikeView, mSexView, mBirthdayView, mPwdView, mFeedbackView;
	private Button mQuitBtn;
	
	public static Logger logger = new AndroidLogger() ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Later calls return the cached view, so it is first removed from any old parent, because
		// a View with a parent cannot be added to another container.
		if (mContainer == null) {
			inflater(inflater, container);
			// The DAO must exist before onResume runs initValue, and initView must run before
			// initListener because the listeners go on the views it finds.
			mineDao = new MineDao(getActivity());
			initHeader();
			initView();
			initListener();
		} else {
			ViewGroup parent = (ViewGroup) mContainer.getParent();
			if (parent != null) {
				parent.removeView(mContainer);
			}
		}

		return mContainer;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the login state on every resume, so a login or logout made on another screen
		// shows when the user returns.
		init();
	}

	private void init() {
		initValue();
	}

	private void initValue() {
		// clientno is cleared on logout, so null here selects the signed-out layout.
		mClientNo = HsSharedPreferences.getString("clientno", null);
		if (mClientNo == null) {
			// 退出登录按钮
			mQuitBtn.setText(R.string.go_login);
			mUserNameTv.setText("");
			mNikeTv.setText("");
			mSexTv.setText("");
			mBirthdayTv.setText("");
			mPwdView.setVisibility(View.GONE);
		} else {
			mPwdView.setVisibility(View.VISIBLE);
			mLoginResult = mineDao.queryMineResult(mClientNo);
			ViewUtils.setText(mUserNameTv, mLoginResult.getMobile());
			ViewUtils.setText(mNikeTv, mLoginResult.getShortname());
			setBirthdayViewText(mLoginResult.getBirthday());

			String sexStr = mLoginResult.getSex();
			if (StringUtils.isNotEmpty(sexStr)) {
				// Sex is stored as a numeric string; 0 shows 女 and every other number shows 男, so
				// "1" shows 男.
				int sexInt = Integer.parseInt(sexStr);
				mSexTv.setText(sexInt == 0 ? "女" : "男");
			}
			mQuitBtn.setText(R.string.quit_login);
		}
	}

	private void inflater(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		mContainer = inflater.inflate(R.layout.epc_my_, container, false);
	}

	private void setBirthdayViewText(String birthday) {
		// Null or empty birthdays leave the label as it is; otherwise the value is read with
		// pattern yyyyMMdd, the form onDateSet builds, and shown with pattern yyyy年MM月dd日.
		if (!StringUtils.isEmpty(birthday)) {
			String newBirthday = DateUtils.getDatePart(birthday, "yyyyMMdd", "yyyy年MM月dd日");
			mBirthdayTv.setText(newBirthday);
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// Each rl_ row takes the clicks and the matching TextView shows its value.
		mUserNameView = mContainer.findViewById(R.id.rl_username);
		mUserNameTv = (TextView) mContainer.findViewById(R.id.tv_username);

		mNikeView = mContainer.findViewById(R.id.rl_nike);
		mNikeTv = (TextView) mContainer.findViewById(R.id.tv_nike);

		mSexView = mContainer.findViewById(R.id.rl_sex);
		mSexTv = (TextView) mContainer.findViewById(R.id.tv_sex);

		mBirthdayView = mContainer.findViewById(R.id.rl_birthday);
		mBirthdayTv = (TextView) mContainer.findViewById(R.id.tv_birthday);

		mPwdView = mContainer.findViewById(R.id.rl_modify_pwd);
		mFeedbackView = mContainer.findViewById(R.id.rl_feedback);
		mPushMessageReceive = (ImageView) mContainer.findViewById(R.id.iv_pushmessage_receive);// 消息推送开关
		mQuitBtn = (Button) mContainer.findViewById(R.id.mine_quit);

		// Sets the toggle icon from the saved push flag once at creation; after that
		// handlePushOpen keeps it in step.
		if (!SpUtil.isPushEnabled(getActivity())) {
			mPushMessageReceive.setImageResource(R.drawable.epc_icon_toggle_close);
		} else {
			mPushMessageReceive.setImageResource(R.drawable.epc_icon_toggle_open);
		}
	}

	private void initListener() {
		// All rows share one listener, which dispatches on the identity of the clicked view.
		mNikeView.setOnClickListener(mClickListener);
		mPushMessageReceive.setOnClickListener(mClickListener);
		mBirthdayView.setOnClickListener(mClickListener);
		mSexView.setOnClickListener(mClickListener);
		mQuitBtn.setOnClickListener(mClickListener);
		mFeedbackView.setOnClickListener(mClickListener);
		mPwdView.setOnClickListener(mClickListener);
		
		// One instance serves every date picker opened from the birthday row.
		mBirthdayOnDateSetListener = new BirthdayOnDateSetListener() ;

	}

	/**
	 * Push toggle, feedback and the quit/login button work in either login state; every other row
	 * is handled only while mClientNo is set, and otherwise shows a not-logged-in toast.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		// The HONEYCOMB-only theme constant and getDatePicker call below run only behind the SDK
		// check.
		@TargetApi(11)
		@Override
		public void onClick(View v) {
			if (v == mPushMessageReceive) {
				handlePushOpen();
			} else if (v == mFeedbackView) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("hsml_onclick", true);
				bundle.putString("hsml_url", EpcFlowMenu.getFeedback());
				Redirect.startHsBrowser(getActivity(), bundle);
			} else if (v == mQuitBtn) {
				// 理财终端, 未登录点击后, 跳转到登陆页面
				if (mClientNo == null) {
					Redirect.startLogin(getActivity());
				} else {
					// Signed in, so the user must confirm in an action sheet before logging out.
					final UIActionSheetDialog dialog = new UIActionSheetDialog(getActivity());
					dialog.setTitle("确定要退出登录吗？");
					dialog.addSheetItem("确认", -65536, new UIActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick() {
							try {
								// Logs out on the server, clears the stored client number and
								// password so initValue sees the signed-out state, and notifies
								// login observers with "0".
								HttpRequest.doQuit(MyFragment_.this.getActivity(), mClientNo, mLoginResult.getMobile(), null);
								HsSharedPreferences.clear("clientno");
								HsSharedPreferences.clear("pwd");
								HSBrowserApplication.getHSApplication().getLoginObservable().notifyObservers("0");
								// 退出后立刻更新页面
								initValue();
								dialog.dismiss();
							} catch (Exception e) {
								// Any exception is printed only in debug builds, and dismiss is
								// then skipped, so the sheet stays open.
								if (ActivityStore.debugon) {
									e.printStackTrace();
								}
							}

						}
					});
					dialog.show();

				}
			} else if (mClientNo != null) {
				// 如果未登录，不做下列动作
				if (v == mUserNameView) {
					Redirect.startUserItemEditForResult(MyFragment_.this, AppointFiled.UserEditDef.MOBILE, mLoginResult.getMobile(), AppointFiled.RequestCodeDef.MINE_USERNAME);
				} else if (v == mNikeView) {
					Redirect.startUserItemEditForResult(MyFragment_.this, AppointFiled.UserEditDef.SHORTNAME, mLoginResult.getShortname(), AppointFiled.RequestCodeDef.MINE_NIKE);
				} else if (v == mBirthdayView) {
					NewDatePickerDialog datePickerDialog = null;
					// The picker starts at today's date, not at the saved birthday.
					Calendar mDate = Calendar.getInstance();
					// On API 11 and up the dialog uses the holo light theme and setMaxDate blocks
					// dates after now; older devices get the default dialog without that limit.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						datePickerDialog = new NewDatePickerDialog(MyFragment_.this.getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, mBirthdayOnDateSetListener, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
						datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
					} else {
						datePickerDialog = new NewDatePickerDialog(MyFragment_.this.getActivity(), mBirthdayOnDateSetListener, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
					}
					datePickerDialog.show();
				} else if (v == mSexView) {
					Redirect.startUserSexEditForResult(MyFragment_.this, AppointFiled.RequestCodeDef.MINE_SEX);
				} else if (v == mPwdView) {
					Redirect.startModifyPwd(getActivity(), AppointFiled.IntentValueDef.PWD_RESET);
				}
			} else {
				Redirect.makeToast(getActivity(), R.string.login_error_noLogin);
			}
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null Intent changes nothing, and resultCode is not checked.
		if (data != null) {
			if (requestCode == AppointFiled.RequestCodeDef.MINE_USERNAME) {
				// The record, the label and the database are updated together, so the next
				// onResume reads back the new value.
				mLoginResult.setMobile(data.getStringExtra(AppointFiled.IntentKeyDef.MINE_EDIT_RESUTLT_INTENT));
				mUserNameTv.setText(mLoginResult.getMobile());
				mineDao.updateMineResult(mClientNo, mLoginResult);
			} else if (requestCode == AppointFiled.RequestCodeDef.MINE_NIKE) {
				mLoginResult.setShortname(data.getStringExtra(AppointFiled.IntentKeyDef.MINE_EDIT_RESUTLT_INTENT));
				mNikeTv.setText(mLoginResult.getShortname());
				mineDao.updateMineResult(mClientNo, mLoginResult);
			} else if (requestCode == AppointFiled.RequestCodeDef.MINE_SEX) {
				// -1 is the default when the extra is missing, and then only the label is cleared.
				// Otherwise the number is saved as the string initValue parses, so 1 is saved as
				// "1" and shows 男.
				int sexvalue = data.getIntExtra(AppointFiled.IntentKeyDef.MINE_EDIT_RESUTLT_INTENT, -1);
				if (sexvalue == -1) {
					mSexTv.setText("");
				} else {
					mLoginResult.setSex(String.valueOf(sexvalue));
					mineDao.updateMineResult(mClientNo, mLoginResult);

					mSexTv.setText(sexvalue == 0 ? "女" : "男");
				}
			}

		}
	}

	/**
	 * 顶部命令的初始化
	 * 
	 */
	private void initHeader() {
		// The header menu is created only when none is set yet.
		if (mHeaderMenu == null) {
			mHeaderMenu = new FragmentHeaderMenu(mContainer);
		}

		// The left button is hidden and has no listener; the right "more" button opens the popup.
		mHeaderMenu.toggleLeft(View.INVISIBLE);
		mHeaderMenu.setLeftClickListener(null);

		mHeaderMenu.toggleRight(View.VISIBLE);
		mHeaderMenu.setRightBG(R.drawable.epc_icon_more);
		mHeaderMenu.setRightText(R.string.more);
		mHeaderMenu.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPop(v);
			}
		});

		mHeaderMenu.setTitle(R.string.main_my);
	}

	private void showPop(View v) {
		// Every tap builds a new layout and PopupWindow and overwrites mAboutTv, mUpdateApkTv and
		// popupWindow; the item listeners dismiss whichever window is current.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.epc_my_about_list_item, null);
		mAboutTv = (TextView) view.findViewById(R.id.tv_about);
		mUpdateApkTv = (TextView) view.findViewById(R.id.tv_update_apk);
		mUpdateApkTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Redirect.makeToast(getActivity(), "检测更新中...");
				// The listener is registered before forceUpdate so the result of this check
				// reaches it.
				setUpdate();
				UmengUpdateAgent.forceUpdate(getActivity());
				popupWindow.dismiss();
			}
		});

		mAboutTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("hsml_onclick", true);
				bundle.putString("hsml_url", EpcFlowMenu.getAbout(getActivity()));
				Redirect.startHsBrowser(MyFragment_.this.getActivity(), bundle);
				popupWindow.dismiss();
			}
		});

		// Focusable, outside-touchable and a background drawable together let a tap outside or the
		// back key close the popup; older Android versions need the background for outside-touch
		// dismissal.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(v);
	}

	/**
	 * handle push notification and it's setting menu
	 */
	private void handlePushOpen() {
		// Flips the saved setting. When push was on, the icon switches to closed, false is saved
		// and the NotificationService intent is stopped; when push was off, the reverse happens
		// and the push service is started.
		boolean isPushOpen = SpUtil.isPushEnabled(getActivity());
		mPushMessageReceive.setImageResource(isPushOpen ? R.drawable.epc_icon_toggle_close : R.drawable.epc_icon_toggle_open);
		SpUtil.setPushEnabled(getActivity(), !isPushOpen);
		if (!isPushOpen) {
			PushInfoManager.startPushService(getActivity());
		} else {
			Intent intent = NotificationService.getIntent(getActivity());
			getActivity().stopService(intent);
		}
	}

	/**
	 * Turns the picked date into a yyyyMMdd-style string and hands it to doBirthDayEdit.
	 */
	private class BirthdayOnDateSetListener implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			try {
				StringBuilder sb = new StringBuilder();
				sb.append(String.valueOf(year));
				// DatePicker months start at 0, so January arrives as 0 and is passed on as 1.
				sb.append(StringUtils.singleChange(monthOfYear + 1));
				sb.append(StringUtils.singleChange(dayOfMonth));

				doBirthDayEdit(sb.toString());
			} catch (Exception e) {
				if (ActivityStore.debugon) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 编辑生日
	 */
	private void doBirthDayEdit(final String birthday) throws Exception {
		// Sends the birthday and client number to the user-info edit endpoint. The wait indicator
		// is shown right after the request starts and hidden in onError or onData.
		HttpRequest.request(EpcFlowMenu.getUserInfoEdit(), getUserItemParams(birthday), new RequestListener() {

			@Override
			public void onProgress(int size) {

			}

			@Override
			public void onError(Object error) {
				HSRendererContext.hideWait();
				// The error object is cast to String for the toast.
				Redirect.makeToast(getActivity(), (String) error);
			}

			@Override
			public void onData(byte[] b) {
				HSRendererContext.hideWait();
				// The bytes are decoded with the platform default charset.
				String content = new String(b);

				ResultHandler handler = new ResultHandler(content);
				handler.handle();
				final Result result = handler.getResult();
				// Database and view work is posted to the main looper, so it runs on the UI thread
				// whatever thread delivers onData.
				Handler handler2 = new Handler(Looper.getMainLooper());
				handler2.post(new Runnable() {
					@Override
					public void run() {
						// Only state "0" counts as success: then the record, database and label
						// take the new birthday. Any other state shows the server's info text, and
						// a null result changes nothing.
						if (result != null && "0".equals(result.getState())) {

							mLoginResult.setBirthday(birthday);
							mineDao.updateMineResult(mClientNo, mLoginResult);

							setBirthdayViewText(birthday);
						} else if (result != null) {
							Redirect.makeToast(getActivity(), result.getInfo());
						}
					}
				});
			}

			@Override
			public void onAfData(byte[] b) {

			}
		});
		HSRendererContext.showWait(getActivity());
	}

	/**
	 * Two entries: the birthday string and the current client number.
	 */
	private HashMap<String, String> getUserItemParams(String birthday) {
		HashMap<String, String> paramPair = new HashMap<String, String>();
		paramPair.put(AppointFiled.UserEditDef.BIRTHDAY, birthday);
		paramPair.put(AppointFiled.UserEditDef.CLIENTNO, mClientNo);
		return paramPair;
	}

	

	private void setUpdate() {
		UpdateConfig.setDebug(true);
		// Four status codes get feedback (0 to 3) and any other code gets none. setDefault is
		// called after every code, inside the same try block.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				try {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
						break;
					case 1: // has no update
						Redirect.showInfoMessage(getActivity(), "当前是最新版本");
						break;
					case 2: // none wifi
						Redirect.makeToast(getActivity(), "没有wifi连接， 只在wifi下更新");
						break;
					case 3: // time out
						Redirect.showInfoMessage(getActivity(), "请求更新超时");
						break;
					}
					UmengUpdateAgent.setDefault();
				} catch (Exception e) {
					if (ActivityStore.debugon) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
