/*
 * Wraps the Baidu action-tracking SDK as an ad manager. init checks that the SDK classes exist and
 * that a set id and secret are configured, then initializes the SDK and records the outcome in
 * mAction and mMessage. trackBaiduSdkInit reports that outcome through Reporter, guarded by a
 * preference check. The mInit flag gates every later call, so purchase, register, login,
 * permission and privacy calls do nothing unless init succeeded. Each event is sent both to Baidu
 * and to Reporter.
 */
package com.q1.sdk.manager.impl;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.q1.sdk.constant.ActionConstants;
import com.q1.sdk.entity.AdParams;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.report.Reporter;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduAdManagerImpl extends BaseAdManager {

	public static final String TAG = "Q1SDK";
	/**
	 * 是否初始
	 */
	private boolean mInit = false;
	/**
	 * 行为
	 */
	public String mAction = "";
	/**
	 * 信息
	 */
	public String mMessage = "";
	/**
	 * 第三方sdk名
	 */
	public String mThirdSdkName = ActionConstants.Q1_NAME_BAIDU;

	/**
	 * 打个点，第三方Sdk 初始化状态统计
	 */
	private void trackBaiduSdkInit(String appId, String appSecret, Application application) {

		// Reads mAction, so callers must set it first. When the preference check returns true for
		// this key and action, nothing is saved or reported.
		if(Q1SpUtils.isNeedReporterADInitState("q1_ad_baidu_init_reporter", mAction, application)){
			return;
		}
		// Saved before reporting, so the next call with the same key and action is checked against
		// this state.
		Q1SpUtils.saveReporterAdInitState("q1_ad_baidu_init_reporter", mAction);

		EventParams thirdEventParams = new EventParams.Builder()
				.action(mAction)
				.thirdAppId(String.valueOf(appId))
				.thirdAppSecret(appSecret)
				.thirdSdkName(mThirdSdkName)
				.msg(mMessage)
				.thirdBuild();

		Log.d(TAG, "【上报】百度SDK上报状态" + mAction);
		Reporter.getInstance().thirdSdkReporterStart(thirdEventParams);
	}

	@Override
	public void init(Application application) {
		long adUserActionSetId = Q1MetaUtils.getBaiduUserActionSetId();
		String adAppSecret = Q1MetaUtils.getBaiduAppSecret();
		try {
			String baiduActionClassName = "com.baidu.mobads.action.BaiduAction";
			// Throws ClassNotFoundException when the Baidu SDK is not on the classpath, and the
			// catch below handles it. That path only logs and never reports.
			Class.forName(baiduActionClassName);
			// A set id of zero or below counts as missing config and is reported as an init
			// failure.
			if (adUserActionSetId <= 0) {
				mMessage = "未在AndroidManifest配置 Q1_BAIDU_SET_ID";
				mAction = ActionConstants.Q1_THIRD_INIT_FAILED;
				trackBaiduSdkInit(String.valueOf(adUserActionSetId), adAppSecret, application);
				Log.d(TAG, mMessage);
				return;
			}
			if (TextUtils.isEmpty(adAppSecret)) {
				mMessage = "未在AndroidManifest配置 Q1_BAIDU_APP_SECRET";
				mAction = ActionConstants.Q1_THIRD_INIT_FAILED;
				trackBaiduSdkInit(String.valueOf(adUserActionSetId), adAppSecret, application);
				Log.d(TAG, mMessage);
				return;
			}
			BaiduAction.init(application, adUserActionSetId, adAppSecret);
			// The interval of 7 and the enabled logging are fixed here, not read from config.
			BaiduAction.setActivateInterval(application, 7);
			BaiduAction.setPrintLog(true);
			mInit = true;
			mAction = ActionConstants.Q1_THIRD_INIT_SUC;
			mMessage = "[Baidu SDK初始化成功]";
			trackBaiduSdkInit(String.valueOf(adUserActionSetId), adAppSecret, application);
			Log.d(TAG, mMessage);
		} catch (Exception e) {
			mMessage = "Baidu SDK没有集成, " + e.getMessage();
			Log.d(TAG, mMessage);
		} catch (Error e) {
			mMessage = "Baidu SDK没有集成, " + e.getMessage();
			Log.d(TAG, mMessage);
		}

	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// super always runs, but Baidu receives the result only after a successful init.
		if (!mInit) return;
		BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void purchase(AdParams params) {
		if (!mInit) return;
		try {
			JSONObject jsonObject = new JSONObject();
			// Sent scaled by 100, so a payNum of 6 becomes 600.0. Reporter below receives the
			// unscaled payNum as a string.
			jsonObject.put("purchase_money", params.payNum * 100.0);
			BaiduAction.logAction("PURCHASE", jsonObject);

			EventParams event = new EventParams.Builder()
					.action(ActionConstants.Q1_THIRD_PURCHASE)
					.thirdSdkName(mThirdSdkName)
					.thirdAppPayNum(params.payNum + "").thirdBuild();
			Reporter.getInstance().thirdSdkReporterUser(event);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void register(AdParams params) {
		if (!mInit) return;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("isSuccess", params.registerResult);
			BaiduAction.logAction("REGISTER", jsonObject);

			EventParams event = new EventParams.Builder()
					.action(ActionConstants.Q1_THIRD_REGISTER)
					.thirdSdkName(mThirdSdkName)
					.thirdAppRegisterSuccess(params.registerResult).thirdBuild();
			Reporter.getInstance().thirdSdkReporterUser(event);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void login(AdParams params) {
		if (!mInit) return;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("isSuccess", params.loginResult);
			BaiduAction.logAction("LOGIN", jsonObject);

			EventParams event = new EventParams.Builder()
					.action(ActionConstants.Q1_THIRD_LOGIN)
					.thirdSdkName(mThirdSdkName)
					.thirdAppLoginSuccess(params.loginResult).thirdBuild();
			Reporter.getInstance().thirdSdkReporterUser(event);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setPrivacyStatus(int status) {
		if (!mInit) return;
		// Only 1 passes through; any other value, such as 0, is sent as -1.
		if (status == 1) {
			BaiduAction.setPrivacyStatus(1);
		} else {
			BaiduAction.setPrivacyStatus(-1);
		}
	}
}
