/*
 * Builds and sends requests to the EPC server, then turns each response into a parsed result,
 * cached state and listener callbacks. The generic request overloads wrap a URL, the shared native
 * headers, method code 1, a content type and optional key/value parameters into a Request, and
 * hand it to the NetClient singleton. Each domain method (city, bank, currency, favourites, login,
 * filter, SMS code, password, logout) takes its URL from EpcFlowMenu and decodes the response
 * bytes into a string. It parses that string with a matching handler and treats state "0" as
 * success. Some methods show the loading indicator after queuing the request, and some hide it in
 * their callbacks; login, filter and password post their outcome to the main looper.
 */
package com.wellebex.mobile.epc.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wellebex.mobile.epc.bean.ShopSearch;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.dao.MineDao;
import com.wellebex.mobile.epc.globaldef.AppointFiled;
import com.wellebex.mobile.epc.listener.BaseRequestListener;
import com.wellebex.mobile.epc.listener.OnHttpRequestListener;
import com.wellebex.mobile.epc.parser.BankHandler;
import com.wellebex.mobile.epc.parser.CityHandler;
import com.wellebex.mobile.epc.parser.CurrencyHandler;
import com.wellebex.mobile.epc.parser.EpcFlowMenu;
import com.wellebex.mobile.epc.parser.LoginHandler;
import com.wellebex.mobile.epc.parser.ProductHandler;
import com.wellebex.mobile.epc.parser.ResultHandler;
import com.wellebex.mobile.epc.result.BankResult;
import com.wellebex.mobile.epc.result.CityResult;
import com.wellebex.mobile.epc.result.CurrencyResult;
import com.wellebex.mobile.epc.result.LoginResult;
import com.wellebex.mobile.epc.result.ProductResult;
import com.wellebex.mobile.epc.result.Result;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.net.Request;
import com.wellebex.mobile.net.RequestListener;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.v3.common.logger.Logger;

import java.net.URI;
import java.util.HashMap;

/**
 * 发送请求统一入口
 * 
 */
public class HttpRequest {
	/**
	 * Shared by the response callbacks below to log raw response bodies and error objects.
	 */
	static final Logger LOGGER = Logger.getLogger(HttpRequest.class);

	/**
	 * 请求
	 * 
	 * @param url
	 *            请求地址
	 * @param pPairs
	 *            Key-value请求参
	 * @param pListener
	 *            监听器
	 * @throws Exception 
	 */
	public static void request(String url, HashMap<String, String> pPairs,
			RequestListener pListener) throws Exception {

		// Uses content type 100. Every domain method in this class goes through this overload, so
		// all of them send with that value.
		request(url, 100, pPairs, pListener);
	}

	/**
	 * 指定请求类型的请求
	 * 
	 * @param url
	 * @param contentType
	 * @param pPairs
	 * @param pListener
	 * @throws Exception 
	 */
	public static void request(String url, int contentType, HashMap<String, String> pPairs,
			RequestListener pListener) throws Exception {

		// A malformed url makes the URI constructor throw here, before anything is queued; the
		// exception reaches the caller through the throws clause.
		URI uri = new URI(url);
		Request request = new Request(uri);
		request.putHeaders(ActivityStore.getDefaultNativeHeader()); // 增加公共请求头部信息
		request.method = 1;
		request.contentType = contentType;
		// A null map skips parameters entirely; the city, bank and currency lookups pass null.
		if (pPairs != null) {
			request.putParams(pPairs);
		}
		request.addListener(pListener);
		// Sending is asynchronous from the caller's point of view: the method returns here, and
		// the listener is called later with the outcome.
		NetClient.getNetClient().sendPacket(request);
	}

	/**
	 * 城市
	 * @param context
	 * @param pListener
	 * @throws Exception
	 */
	public static void cityRequest(Context context, final OnHttpRequestListener pListener) throws Exception {

		request(EpcFlowMenu.getCity(), null, new BaseRequestListener() {

			@Override
			public void onError(Object object) {

				// On a transport error the listener gets onFailed and the loading indicator is
				// hidden, the same end state as a bad response.
				LOGGER.error("城市：" + (String) object);
				if (pListener != null) {

					pListener.onFailed();
				}
				HSRendererContext.hideWait(); //收起loadingBar
			}

			@Override
			public void onData(byte[] pData) {

				// Decodes the bytes with the platform default charset before parsing.
				String string = new String(pData);
				LOGGER.debug("城市" + string);
				CityHandler handler = new CityHandler(string);
				handler.handle();

				CityResult result = handler.getResult();
				// Success needs both a non-null parsed result and state "0". A missing result or
				// any other state goes to onFailed.
				if (result != null && "0".equals(result.getState())) {

					// The result is stored on the application object before onSuccess runs, so
					// code reacting to onSuccess already sees the new city data there.
					HSBrowserApplication.getHSApplication().setCityResult(result);
					if (pListener != null) {

						pListener.onSuccess(result);
					}
				} else {
					if (pListener != null) {

						pListener.onFailed();
					}
				}
				// Runs on both branches. This method never calls showWait itself, so it only
				// closes an indicator the caller opened.
				HSRendererContext.hideWait(); //收起loadingBar
			}
		});

	}

	/**
	 * 银行
	 * @param context
	 * @param pListener
	 * @throws Exception
	 */
	public static void bankRequest(Context context, final OnHttpRequestListener pListener) throws Exception {

		// Same flow as cityRequest; a successful result is cached with setBankResult.
		request(EpcFlowMenu.getBank(), null, new BaseRequestListener() {

			@Override
			public void onError(Object object) {

				LOGGER.error("银行：" + object.toString());
				if (pListener != null) {

					pListener.onFailed();
				}
				HSRendererContext.hideWait(); //收起loadingBar
			}

			@Override
			public void onData(byte[] pData) {
				String string = new String(pData);
				LOGGER.debug("银行：" + string);
				BankHandler handler = new BankHandler(string);
				handler.handle();

				BankResult result = handler.getResult();
				if (result != null && "0".equals(result.getState())) {

					HSBrowserApplication.getHSApplication().setBankResult(result);
					if (pListener != null) {

						pListener.onSuccess(result);
					}
				} else {
					if (pListener != null) {

						pListener.onFailed();
					}
				}
				HSRendererContext.hideWait(); //收起loadingBar
			}
		});

	}

	public static void CurrRequest(Context context, final OnHttpRequestListener pListener) throws Exception {

		// Same flow as cityRequest; a successful result is cached with setCurrencyResult.
		request(EpcFlowMenu.getCurrency(), null, new BaseRequestListener() {

			@Override
			public void onError(Object object) {

				LOGGER.error("币种：" + object.toString());
				if (pListener != null) {

					pListener.onFailed();
				}
				HSRendererContext.hideWait(); //收起loadingBar
			}

			@Override
			public void onData(byte[] pData) {

				String string = new String(pData);
				LOGGER.debug("币种：" + string);
				CurrencyHandler handler = new CurrencyHandler(string);
				handler.handle();

				CurrencyResult result = handler.getResult();
				if (result != null && "0".equals(result.getState())) {

					HSBrowserApplication.getHSApplication().setCurrencyResult(result);
					if (pListener != null) {

						pListener.onSuccess(result);
					}
				} else {

					if (pListener != null) {

						pListener.onFailed();
					}
				}
				HSRendererContext.hideWait(); //收起loadingBar
			}

		});

	}

	/**
	 * 收藏/取消收藏
	 * @param pActivity
	 * @param prdcode
	 * @param flag
	 * @param pListener
	 * @throws Exception
	 */
	public static void doCollection(final Activity pActivity, String prdcode, int flag, final OnHttpRequestListener pListener) throws Exception {

		// Parameters come from the product code and flag through RequestParams. On a transport
		// error only a prompt is shown, and the listener gets no callback.
		request(EpcFlowMenu.getCollectionHandler(), RequestParams.getCollectionHandlerParams(prdcode, flag), new BaseRequestListener() {

			@Override
			public void onError(Object object) {
				HSRendererContext.showPrompt((String) object, pActivity);
			}

			@Override
			public void onData(byte[] pData) {
				String responseStr = new String(pData);
				LOGGER.debug("收藏：" + responseStr);
				ResultHandler hander = new ResultHandler(responseStr);
				hander.handle();

				final Result result = hander.getResult();
				if (result != null && "0".equals(result.getState())) {

					if (pListener != null) {

						pListener.onSuccess(result);
					}
				} else {

					if (pListener != null) {

						pListener.onFailed();
					}
				}
				HSRendererContext.hideWait(); //收起loadingBar
			}
		});
		// The indicator is shown after the request is handed to NetClient; the hideWait call in
		// onData closes it.
		HSRendererContext.showWait(pActivity); //显示loadingBar
	}

	/**
	 * 登陆
	 * @param activity
	 * @param pParams
	 * @param pListener
	 * @param isShowWait
	 * @throws Exception
	 */
	public static void doLogin(final Activity activity, final HashMap<String, String> pParams, final OnHttpRequestListener pListener, final boolean isShowWait) throws Exception {
		request(EpcFlowMenu.getLogin(), pParams, new BaseRequestListener() {

			@Override
			public void onError(Object object) {
				HSRendererContext.showPrompt((String) object, activity);
			}

			@Override
			public void onData(byte[] pData) {

				String responseStr = new String(pData);
				LOGGER.error("登陆：" + responseStr);
				if (!StringUtils.isEmpty(responseStr)) {
					LoginHandler hander = new LoginHandler(responseStr);
					hander.handle();


					final LoginResult result = hander.getResult();
					// Parsing happens on the callback's thread. The outcome is posted to the main
					// looper, so the preference writes, the database insert, the listener and the
					// observers all run on the UI thread.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (result != null && "0".equals(result.getState())) {

								HSBrowserApplication.getHSApplication().setEpcLoginResult(result);
								HsSharedPreferences.putString("clientno", result.getClientno());

								HsSharedPreferences.putString("mobile", pParams.get(AppointFiled.LoginDef.MOBILE));
								// pParams must contain both the mobile and password keys. A
								// missing password makes toUpperCase throw inside the posted
								// runnable.
								HsSharedPreferences.putString("pwd", pParams.get(AppointFiled.LoginDef.PASSWORD).toUpperCase());

								// The login result is also persisted locally through MineDao
								// before the listener is told.
								MineDao mineDao = new MineDao(activity);
								mineDao.insertMineResult(result);

								if (pListener != null) {

									pListener.onSuccess(result);
								}

								// Login observers are notified with "1" after the listener's
								// onSuccess has returned.
								HSBrowserApplication.getHSApplication().getLoginObservable().notifyObservers("1");
							} else {
								// Failure clears the saved client number and password but keeps
								// the saved mobile. A toast with the server's info appears only
								// when the parser returned a result.
								HsSharedPreferences.clear("clientno");
								HsSharedPreferences.clear("pwd");
								if (result != null) {
									Redirect.makeToast(activity, result.getInfo());
								}
							}
						}
					});

				}
				// Called here rather than inside the posted runnable, so the indicator can close
				// before the login result is applied.
				HSRendererContext.hideWait(); //收起loadingBar
			}
		});
		// Callers pass false to log in without a loading indicator.
		if (isShowWait) {
			HSRendererContext.showWait(activity); //显示loadingBar
		}
	}

	/**
	 * 筛选
	 * @param activity
	 * @param shopSearch
	 * @param pListener
	 * @param isShowWait
	 * @throws Exception
	 */
	public static void doChoose(final Activity activity, ShopSearch shopSearch, final OnHttpRequestListener pListener, boolean isShowWait) throws Exception {
		request(EpcFlowMenu.getShopChoose(), RequestParams.getChooseParams(shopSearch), new BaseRequestListener() {

			@Override
			public void onError(Object object) {
				HSRendererContext.showPrompt((String) object, activity);
				if (pListener != null) {

					pListener.onFailed();
				}
			}

			@Override
			public void onData(byte[] pData) {
				String responseStr = new String(pData);
				LOGGER.error("筛选：" + responseStr);
				// An empty body is reported as onFailed without being parsed.
				if (StringUtils.isEmpty(responseStr)) { //筛选数据为空

					if (pListener != null) {

						pListener.onFailed();
					}
				} else {
					ProductHandler hander = new ProductHandler(responseStr);
					hander.handle();

					final ProductResult result = hander.getResult();
					Handler handler = new Handler(Looper.getMainLooper());
					// No state check is made, so the listener's onSuccess receives whatever
					// ProductHandler produced, including null.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (pListener != null) {

								pListener.onSuccess(result);
							}
						}
					});
				}
				HSRendererContext.hideWait(); //收起loadingBar
			}
		});
		if (isShowWait) {
			HSRendererContext.showWait(activity); //显示loadingBar
		}
	}

	/**
	 * 短信验证码
	 * @param pContext
	 * @param mobile
	 * @param transcode
	 * @throws Exception
	 */
	public static void obtainSms(final Context pContext, String mobile, String transcode) throws Exception {
		// Takes no listener. Feedback is only a toast on a transport error or a non-"0" state, and
		// success is silent.
		request(EpcFlowMenu.getSmsCode(), RequestParams.getVfyMobiParams(mobile, transcode), new BaseRequestListener() {

			@Override
			public void onError(Object object) {
				Redirect.makeToast(pContext, (String) object);
			}

			@Override
			public void onData(byte[] pData) {
				LOGGER.debug("短信验证码返回：" + new String(pData));

				String responseStr = new String(pData);
				if (!StringUtils.isEmpty(responseStr)) {
					ResultHandler hander = new ResultHandler(responseStr);
					hander.handle();

					Result result = hander.getResult();
					if (result != null && !result.getState().equals("0")) {

						Redirect.makeToast(pContext, result.getInfo());
					}
				}
			}
		});
	}

	/**
	 * 密码重置/密码修改
	 * @param context
	 * @param pParams
	 * @param httpRequestListener
	 * @throws Exception
	 */
	public static void pwdSet(final Context context, HashMap<String, String> pParams, final OnHttpRequestListener httpRequestListener) throws Exception {

		// Uses RequestListener directly instead of BaseRequestListener, so onProgress and onAfData
		// have to be implemented here and are left empty.
		request(EpcFlowMenu.getPwdSet(), pParams, new RequestListener() {
			@Override
			public void onProgress(int bytes) {

			}

			@Override
			public void onError(Object object) {
				Redirect.makeToast(context, (String) object);
			}

			@Override
			public void onData(byte[] bytes) {
				String responseStr = new String(bytes);
				LOGGER.debug("密码重置" + responseStr);
				if (!StringUtils.isEmpty(responseStr)) {
					ResultHandler hander = new ResultHandler(responseStr);
					hander.handle();

					final Result result = hander.getResult();
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							// On state "0" the listener gets onSuccess, or a default toast is
							// shown if there is none. Either way, context is then cast to Activity
							// and finished, so callers must pass an Activity.
							if (result != null && result.getState().equals("0")) {

                                if (httpRequestListener != null) {
                                    httpRequestListener.onSuccess(result);
                                } else {
                                    Redirect.makeToast(context, "密码修改成功");
                                }
								((Activity) context).finish();
							} else if (result != null) {

								// For any other state, the server's info text is shown and the
								// screen stays open.
								Redirect.makeToast(context, result.getInfo());
							}
						}
					});

				}

			}

			@Override
			public void onAfData(byte[] bytes) {

			}
		});
	}
	
	/**
	 * 注销
	 * 
	 * @param pClientNo
	 * @param pMobile
	 * @throws Exception 
	 */
	public static void doQuit(final Context context, String pClientNo, String pMobile, final OnHttpRequestListener pListener) throws Exception {

		
		// onData ignores the response body and calls onSuccess(null) for any response that
		// arrives, so listeners must accept a null result. On a transport error only a prompt is
		// shown.
		HttpRequest.request(EpcFlowMenu.getLoginOut(), RequestParams.getQuitParams(pClientNo, pMobile), new BaseRequestListener(){
			@Override
			public void onError(Object object) {
				HSRendererContext.showPrompt((String) object, context);
			}
			
			@Override
			public void onData(byte[] pData) {
				
				if (pListener != null) {
					pListener.onSuccess(null);
				}
			}
		});
		
	}
}
