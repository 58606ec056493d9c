/*
 * Lets a user request a cash withdrawal from their balance to either an Alipay account typed into
 * form fields or a bound Weixin account, and bind or unbind that Weixin account. onCreate wires
 * views and listeners, then initData fetches the mobile number, balance, auth flag and saved
 * payment accounts from UCenterService into fields that updateUi, the click listener and
 * getPaymentAccountByType all read. A user who has not been verified is sent to UserAuthActivity,
 * and onActivityResult closes this screen if that check does not succeed. Submitting runs
 * checkSubmitForm before posting, and onSaveInstanceState with onRestoreInstanceState carries the
 * fetched values across recreation instead of fetching again.
 */
package com.evlalor.jianzhi.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.base.BaseActivity;
import com.evlalor.jianzhi.domain.ucenter.ApplyCash;
import com.evlalor.jianzhi.domain.ucenter.PaymentAccount;
import com.evlalor.jianzhi.http.ResultState;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.share.SocialManager;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.widget.button.CountButton;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.listener.KCHttpListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields filled by initData or onRestoreInstanceState are null until one of them runs.
 * getPaymentAccountByType and isWeixinBound tolerate a null list, and checkSubmitForm turns a null
 * balance into its invalid-amount toast through its catch block.
 */
public class UserApplyCashActivity extends BaseActivity {
	public static final String TAG = "UserApplyCashActivity";
	private static final String TEXT_BIND_IN_PROGRESS = "绑定中";
	private static final String TEXT_UNBIND_IN_PROGRESS = "解除绑定中";
	private static final String TEXT_BIND = "绑定";
	private static final String TEXT_UNBIND = "解除绑定";
	/**
	 * Sentinel passed to weixinBindEnd in place of a nickname and compared with equals, so the row
	 * is reset without the failure toast.
	 */
	private static final String PARAM_WEIXIN_BIND_CANCELLED = "com.evlalor.jianzhi.PARAM_WEIXIN_BIND_CANCELLED";

	private LinearLayout mAliPayContainer;
	private RelativeLayout mWeiXinPayContainer;
	private TextView mAliPayTextView;
	private TextView mWeiXinPayTextView;
	private TextView mWeiXinAccountTextView;
	private TextView mWeixinBindTextView;
	private EditText mAliPayNameEdit;
	private EditText mAliPayAccountEdit;
	private EditText mAmountEdit;
	private EditText mMobileCodeEdit;
	private CountButton mMobileCodeButton;
	private Button mSubmitButton;

	private boolean isAuth = false;
	private String balance;
	private String mobile;
	private ArrayList<PaymentAccount> mPaymentAccountList;

	/**
	 * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState. On restore,
	 * alipayAccountKey and weixinNameKey also act as presence markers, because an account is
	 * rebuilt only when its key holds a non-null string.
	 */
	private String alipayNameKey = "alipayName";
	private String mobileKey = "mobile";
	private String balanceKey = "balance";
	private String alipayAccountKey = "alipayAccount";
	private String isAuthKey = "isAuth";
	private String weixinNameKey = "weixinName";
	private String paymentTypeKey = "paymentType";

	/**
	 * Static, so it outlives single instances of this activity within the process. It turns false
	 * only after a fetch that lists no Weixin account, so the cached authorization is cleared at
	 * most once per process.
	 */
	private static boolean isWeixinFirstTimeAccess = true;
	/**
	 * True only after getApplyCash delivers a non-null result; the retry listener uses it to
	 * choose between resubmitting and fetching again.
	 */
	private boolean initSuccess = false;

	/**
	 * The ordinal is what goes into the saved bundle, so reordering these constants changes which
	 * type a restored instance selects. paymentTypeToString maps NONE to an empty string, which
	 * matches no account.
	 */
	private enum PaymentType {
		ALI_PAY,
		WEIXIN_PAY,
		NONE
	}

	/**
	 * Weixin is the default selection. findView reads this to set tab selection and container
	 * visibility, so onCreate restores it from the bundle before calling findView.
	 */
	private PaymentType mCurrentPayType = PaymentType.WEIXIN_PAY;
	private UCenterService mUCenterService = (UCenterService) ServiceFactory
			.getService(ServiceFactory.UCENTER_SERVICE);
	private SocialManager mSocialManager;

	public static final int APPLY_CASH_REQUEST = 1000;
	public static final String IS_AUTH_SUCCESS = "IS_AUTH_SUCCESS";

	/**
	 * One listener dispatches by view id for both tabs, the code button, submit and the Weixin
	 * row. The bind and unbind start methods detach it from the row during a request and the
	 * matching end methods reattach it, so repeated taps cannot start a second request.
	 */
	private View.OnClickListener buttonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.mAliPay:
					// Switching tabs refills the Alipay fields from the cached account every time,
					// overwriting anything typed before; with no cached account the fields are
					// cleared.
					mAliPayTextView.setSelected(true);
					mWeiXinPayTextView.setSelected(false);
					mCurrentPayType = PaymentType.ALI_PAY;
					mAliPayContainer.setVisibility(View.VISIBLE);
					mWeiXinPayContainer.setVisibility(View.GONE);
					PaymentAccount aliAccount = getPaymentAccountByType(PaymentType.ALI_PAY);
					if (aliAccount != null) {
						mAliPayAccountEdit.setText(aliAccount.account);
						mAliPayNameEdit.setText(aliAccount.name);
					} else {
						mAliPayAccountEdit.setText("");
						mAliPayNameEdit.setText("");
					}

					break;
				case R.id.mWeiXinPay:
					mAliPayTextView.setSelected(false);
					mWeiXinPayTextView.setSelected(true);
					mCurrentPayType = PaymentType.WEIXIN_PAY;
					mAliPayContainer.setVisibility(View.GONE);
					mWeiXinPayContainer.setVisibility(View.VISIBLE);

					PaymentAccount weixinAccount = getPaymentAccountByType(PaymentType.WEIXIN_PAY);
					if (weixinAccount != null) {
						// This shows the nickname, as updateUi does for the same entry.
						mWeiXinAccountTextView.setText(weixinAccount.name);
						mWeixinBindTextView.setText(TEXT_UNBIND);
					} else {
						mWeiXinAccountTextView.setText("");
						mWeixinBindTextView.setText(TEXT_BIND);
					}

					break;
				case R.id.mCodeButton:
					getMobileCode();
					break;
				case R.id.mSubmit:
					submit();
					break;
				case R.id.mWeiXinPayContainer:
					// Chooses by the cached list rather than the label text, so an entry just
					// added by bindWeixin makes the next tap unbind.
					if (isWeixinBound()) {
						unbindWeixin();
					} else {
						bindWeixin();
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applycash2);

		mSocialManager = SocialManager.getInstance(this);

		initView();
		// Only a recreated activity has a bundle here; its pay type must be set before findView
		// applies the selection.
		if (savedInstanceState != null) {
			mCurrentPayType = PaymentType.values()[savedInstanceState.getInt(paymentTypeKey)];
		}
		findView();
		setListener();

		// Only a fresh start contacts the server. A recreated activity gets its data back in
		// onRestoreInstanceState, which the framework calls after onCreate returns.
		if (savedInstanceState == null) {
			initData();
		}
	}

	private void findView() {
		mAliPayContainer = (LinearLayout) findViewById(R.id.mAlipayContainer);
		mWeiXinPayContainer = (RelativeLayout) findViewById(R.id.mWeiXinPayContainer);
		mAliPayTextView = (TextView) findViewById(R.id.mAliPay);
		mWeiXinPayTextView = (TextView) findViewById(R.id.mWeiXinPay);
		mWeiXinAccountTextView = (TextView) findViewById(R.id.mWeiXinAccount);
		mWeixinBindTextView = (TextView) findViewById(R.id.mBindWeixinText);
		mAliPayNameEdit = (EditText) findViewById(R.id.mName);
		mAliPayAccountEdit = (EditText) findViewById(R.id.mAccount);
		mAmountEdit = (EditText) findViewById(R.id.mAmount);
		mMobileCodeEdit = (EditText) findViewById(R.id.mCode);
		mMobileCodeButton = (CountButton) findViewById(R.id.mCodeButton);
		mSubmitButton = (Button) findViewById(R.id.mSubmit);

		if (mCurrentPayType == PaymentType.ALI_PAY) {
			mAliPayTextView.setSelected(true);
			mWeiXinPayTextView.setSelected(false);
			mAliPayContainer.setVisibility(View.VISIBLE);
			mWeiXinPayContainer.setVisibility(View.GONE);
		} else {
			mAliPayTextView.setSelected(false);
			mWeiXinPayTextView.setSelected(true);
			mAliPayContainer.setVisibility(View.GONE);
			mWeiXinPayContainer.setVisibility(View.VISIBLE);
		}

		setTitleText("提现申请");
	}

	private void setListener() {
		mMobileCodeButton.setOnClickListener(buttonClick);
		mSubmitButton.setOnClickListener(buttonClick);
		mAliPayTextView.setOnClickListener(buttonClick);
		mWeiXinPayTextView.setOnClickListener(buttonClick);
		// The Weixin row container, not the bind label, takes the clicks; this is the registration
		// the bind and unbind helpers remove and restore.
		mWeiXinPayContainer.setOnClickListener(buttonClick);
	}

	private void initData() {
		initSuccess = false;
		// State 1000 goes to updateLoadState before the request; the result callback passes 1001
		// and the error callback 1002, and onActivityResult uses the same values.
		updateLoadState(new ResultState(1000));

		mUCenterService.getApplyCash(new KCHttpResult.KCHttpResultListener<ApplyCash>() {
			@Override
			public void onHttpResult(KCHttpResponse aResponse, ApplyCash aResult) {
				updateLoadState(new ResultState(1001));
				// A null result still passes 1001 but leaves initSuccess false and the fields
				// untouched, so the retry listener fetches again.
				if (aResult != null) {
					initSuccess = true;
					mobile = aResult.getMobile();
					balance = aResult.getBalance();
					mPaymentAccountList = aResult.getPayment_account();

					// An unverified user is sent to UserAuthActivity with APPLY_CASH_REQUEST. The
					// data is still stored and the UI filled below, so a successful return needs
					// no new fetch.
					if (aResult.getIs_auth()) {
						isAuth = true;
					} else {
						isAuth = false;
						Toast.makeText(getApplicationContext(), "请验证身份信息", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(UserApplyCashActivity.this, UserAuthActivity.class);
						startActivityForResult(intent, APPLY_CASH_REQUEST);
					}

					// When the first fetch in this process lists no Weixin account, the cached
					// Weixin authorization is cancelled with a null listener. If an account is
					// present the flag stays true, so the check runs again on the next fetch.
					if (isWeixinFirstTimeAccess) {
						PaymentAccount payAccount = getPaymentAccountByType(PaymentType.WEIXIN_PAY);
						if (payAccount == null) {
							mSocialManager.weixinCancelAuth(null);
							isWeixinFirstTimeAccess = false;
						}
					}

					// updateUi moves its work onto the UI thread itself, so it can be called from
					// this network callback.
					updateUi();
				}

			}
		}, new KCHttpListener() {
			@Override
			public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

			}

			@Override
			public void onHttpError(KCNetError error) {
				initSuccess = false;
				updateLoadState(new ResultState(1002));
				// getNetErrorMessage can yield an empty message; the fixed fallback text then
				// takes its place, the same pattern used by the other error callbacks.
				String msg = mUCenterService.getNetErrorMessage(error).message;
				msg = TextUtils.isEmpty(msg) ? "获取用户认证信息失败" : msg;
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == APPLY_CASH_REQUEST) {
			updateLoadState(new ResultState(1000));
			// Any return without a true IS_AUTH_SUCCESS extra, including a null data intent,
			// counts as failure and closes this screen.
			boolean result = data != null && data.getBooleanExtra(IS_AUTH_SUCCESS, false);
			if (!result) {
				Toast.makeText(getApplicationContext(), "验证身份失败", Toast.LENGTH_SHORT).show();
				this.finish();
			} else {
				isAuth = true;
				updateLoadState(new ResultState(1001));
			}

		}
	}

	private void getMobileCode() {
		// The countdown starts before the request is sent and does not depend on its outcome; an
		// error only shows a toast. The mobile sent is the one stored by initData or restored
		// state.
		mMobileCodeButton.beginCount();
		mUCenterService.getMobileCode(mobile, null, new KCHttpListener() {
			@Override
			public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

			}

			@Override
			public void onHttpError(KCNetError error) {
				String msg = mUCenterService.getNetErrorMessage(error).message;
				msg = TextUtils.isEmpty(msg) ? "获取验证码失败" : msg;
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

			}
		});
	}

	private void submit() {
		if (checkSubmitForm()) {
			// Stays disabled until one of the two callbacks below re-enables it, so a second tap
			// cannot post the same request twice.
			mSubmitButton.setEnabled(false);
			String accountEdit, nameEdit, type;
			String amount = mAmountEdit.getText().toString();
			String mobile_code = mMobileCodeEdit.getText().toString();

			if (mCurrentPayType == PaymentType.ALI_PAY) {
				accountEdit = mAliPayAccountEdit.getText().toString();
				nameEdit = mAliPayNameEdit.getText().toString();
				type = "alipay";
			} else {
				// For Weixin, the account and name are sent as empty strings; the destination is
				// not taken from any field here.
				accountEdit = "";
				nameEdit = "";
				type = "weixin";
			}
			mUCenterService.postApplyCash(accountEdit, nameEdit, amount, mobile_code, type,
					new KCHttpResult.KCHttpResultListener<JSONObject>() {
						@Override
						public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
							// The JSON body is not inspected, so any result delivered to this
							// listener is treated as success and closes the screen.
							mSubmitButton.setEnabled(true);
							Toast.makeText(getApplicationContext(), "申请成功", Toast.LENGTH_SHORT).show();
							UserApplyCashActivity.this.finish();
						}
					}, new KCHttpListener() {
						@Override
						public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

						}

						@Override
						public void onHttpError(KCNetError error) {
							mSubmitButton.setEnabled(true);
							String msg = mUCenterService.getNetErrorMessage(error).message;
							msg = TextUtils.isEmpty(msg) ? "申请失败" : msg;
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

						}
					});

		}
	}

	private boolean checkSubmitForm() {

		// Checks stop at the first failure, each with its own toast, in this order: payee fields,
		// amount, verification code.
		if (mCurrentPayType == PaymentType.ALI_PAY) {

			if (TextUtils.isEmpty(mAliPayNameEdit.getText())) {
				Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (TextUtils.isEmpty(mAliPayAccountEdit.getText())) {
				Toast.makeText(getApplicationContext(), "账号不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}

		} else {
			// Weixin readiness is judged by the nickname label being non-empty; weixinBindEnd,
			// weixinUnbindEnd and updateUi set that label together with the bind text.
			if (TextUtils.isEmpty(mWeiXinAccountTextView.getText())) {
				Toast.makeText(getApplicationContext(), "请先绑定微信", Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		if (TextUtils.isEmpty(mAmountEdit.getText())) {
			Toast.makeText(getApplicationContext(), "提现金额不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			try {
				// The literal "0" is rejected first; other spellings of zero such as "0.00" parse
				// to 0.0 and fail the check below.
				if (mAmountEdit.getText().toString().equalsIgnoreCase("0")) {
					Toast.makeText(getApplicationContext(), "您输入的金额有误", Toast.LENGTH_SHORT).show();
					return false;
				}

				double amount = Double.valueOf(mAmountEdit.getText().toString());
				if (amount <= 0) {
					Toast.makeText(getApplicationContext(), "您输入的金额有误", Toast.LENGTH_SHORT).show();
					return false;
				}

				// Both values are compared as doubles: with balance "50.5", an amount of 50.6 is
				// rejected and 50.5 passes. A non-numeric or missing amount or balance throws into
				// the catch below, giving the generic invalid-amount toast.
				if (amount > Double.valueOf(balance)) {
					Toast.makeText(getApplicationContext(), "您输入的金额不能大于余额", Toast.LENGTH_SHORT).show();
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "您输入的金额有误", Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		if (TextUtils.isEmpty(mMobileCodeEdit.getText())) {
			Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	private void updateUi() {
		// Only the widgets of the selected type are filled; the other tab is refilled by the click
		// listener when it is chosen.
		KCTaskExecutor.runTaskOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mCurrentPayType == PaymentType.WEIXIN_PAY) {
					PaymentAccount paymentAccount = getPaymentAccountByType(PaymentType.WEIXIN_PAY);
					if (paymentAccount != null) {
						mWeiXinAccountTextView.setText(paymentAccount.name);
						mWeixinBindTextView.setText(TEXT_UNBIND);
					} else {
						mWeiXinAccountTextView.setText("");
						mWeixinBindTextView.setText(TEXT_BIND);
					}
				} else if (mCurrentPayType == PaymentType.ALI_PAY) {
					PaymentAccount paymentAccount = getPaymentAccountByType(PaymentType.ALI_PAY);
					if (paymentAccount != null) {

						String accountEdit = paymentAccount.account;
						String nameEdit = paymentAccount.name;
						// An empty account or name leaves whatever the field already holds,
						// whereas the click listener always overwrites both fields.
						if (!TextUtils.isEmpty(accountEdit)) {
							mAliPayAccountEdit.setText(accountEdit);
						}
						if (!TextUtils.isEmpty(nameEdit)) {
							mAliPayNameEdit.setText(nameEdit);
						}
					} else {
						mAliPayAccountEdit.setText("");
						mAliPayNameEdit.setText("");
					}
				}

				if (!TextUtils.isEmpty(balance)) {
					// The balance appears only as the amount field's hint, so it is hidden once
					// the user starts typing.
					mAmountEdit.setHint(String.format("当前余额为%s", balance));
				}

			}
		});

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Rebuilds only what onSaveInstanceState wrote: at most one Alipay entry and one Weixin
		// entry carrying only its name, so any other entries the server returned are not restored.
		mobile = savedInstanceState.getString(mobileKey);
		balance = savedInstanceState.getString(balanceKey);
		isAuth = savedInstanceState.getBoolean(isAuthKey);
		mCurrentPayType =  PaymentType.values()[savedInstanceState.getInt(paymentTypeKey)];
		mPaymentAccountList = new ArrayList<>();

		// An Alipay entry is recreated only when its account string was saved; a saved name
		// without an account is dropped.
		if (savedInstanceState.getString(alipayAccountKey) != null) {
			PaymentAccount aliPayAccount = new PaymentAccount();
			aliPayAccount.account = savedInstanceState.getString(alipayAccountKey);
			aliPayAccount.name = savedInstanceState.getString(alipayNameKey);
			aliPayAccount.type = "alipay";
			mPaymentAccountList.add(aliPayAccount);
		}

		if (savedInstanceState.getString(weixinNameKey) != null) {
			PaymentAccount weixinPayAccount = new PaymentAccount();
			weixinPayAccount.name = savedInstanceState.getString(weixinNameKey);
			weixinPayAccount.type = "weixin";
			mPaymentAccountList.add(weixinPayAccount);
		}

		updateUi();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(mobileKey, mobile);
		outState.putString(balanceKey, balance);
		outState.putBoolean(isAuthKey, isAuth);
		// Saved as an ordinal; the restore side indexes PaymentType.values() with it.
		outState.putInt(paymentTypeKey, mCurrentPayType.ordinal());

		// Each account is written only when cached, so a missing key on restore means no account
		// of that type.
		PaymentAccount alipayAccount = getPaymentAccountByType(PaymentType.ALI_PAY);
		if (alipayAccount != null) {
			outState.putString(alipayNameKey, alipayAccount.name);
			outState.putString(alipayAccountKey, alipayAccount.account);
		}

		PaymentAccount weixinAccount = getPaymentAccountByType(PaymentType.WEIXIN_PAY);
		if (weixinAccount != null) {
			outState.putString(weixinNameKey, weixinAccount.name);
		}
	}

	@Override
	protected View.OnClickListener getReTryListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a successful fetch, retrying resubmits the current form; otherwise it
				// repeats the fetch.
				if (initSuccess) {
					submit();
				} else {
					initData();
				}
			}
		};
	}

	/**
	 * These strings must equal the type strings on PaymentAccount entries, since lookups compare
	 * them with equals; bindWeixin and onRestoreInstanceState create entries with the same
	 * strings.
	 */
	private String paymentTypeToString(PaymentType type){
		String result = "";
		switch (type){
			case ALI_PAY:
				result = "alipay";
				break;
			case WEIXIN_PAY:
				result = "weixin";
				break;
		}
		return result;
	}

	/**
	 * Returns the first entry whose type matches, so later duplicates of a type are ignored; null
	 * entries are skipped.
	 */
	private PaymentAccount getPaymentAccountByType(PaymentType paymentType) {
		PaymentAccount result = null;
		String type = paymentTypeToString(paymentType);

		// the list is still unset when loading the data failed
		if (mPaymentAccountList == null) {
			return result;
		}

		for (PaymentAccount account : mPaymentAccountList){
			if (account != null && account.type.equals(type)){
				result = account;
				break;
			}
		}
		return result;
	}

	/**
	 * Same scan as getPaymentAccountByType for WEIXIN_PAY, but it reports only whether a match
	 * exists.
	 */
	private boolean isWeixinBound(){
		boolean result = false;
		if (mPaymentAccountList == null) {
			return result;
		}
		for (PaymentAccount account : mPaymentAccountList){
			if (account != null && account.type.equals("weixin")){
				result = true;
				break;
			}
		}
		return result;
	}

	private void unbindWeixin(){
		// Removes every Weixin entry, not just the first, before the server call, so the cached
		// list already reads as unbound while the request runs.
		synchronized (mPaymentAccountList){
			Iterator<PaymentAccount> iterator = mPaymentAccountList.iterator();
			while (iterator.hasNext()){
				PaymentAccount account = iterator.next();
				if (account != null && account.type.equals("weixin")){
					iterator.remove();
				}
			}
		}

		// The label shows the unbinding text and the row takes no clicks until weixinUnbindEnd
		// runs from one of the two callbacks below.
		weixinUnbindStart();
		// clear weixin authenticate cache
		mSocialManager.weixinCancelAuth(new SocialManager.AuthListener() {
			@Override
			public void onComplete(int i, Map<String, Object> stringObjectMap) {

			}

			@Override
			public void onError(String s) {

			}
		});
		// inform service to execute unbind operation
		mUCenterService.unbindWeixin(new KCHttpResult.KCHttpResultListener<JSONObject>() {
			@Override
			public void onHttpResult(KCHttpResponse kcHttpResponse, JSONObject jsonObject) {
				weixinUnbindEnd();
				DLog.i(TAG, "weixin unbind finished." + jsonObject.toString());
			}
		}, new KCHttpListener() {
			@Override
			public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup) {

			}

			@Override
			public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

			}

			@Override
			public void onHttpError(KCNetError kcNetError) {
				// An error also resets the row to the bind state, which matches the list already
				// emptied above.
				weixinUnbindEnd();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A label still reading TEXT_BIND_IN_PROGRESS on resume is reset through the cancel
		// sentinel, reattaching the row listener without a failure toast.
		if (TEXT_BIND_IN_PROGRESS.equals(mWeixinBindTextView.getText())){
			weixinBindEnd(PARAM_WEIXIN_BIND_CANCELLED);
		}
	}

	/**
	 * 绑定微信账号
	 */
	private void bindWeixin(){
		// When Weixin is not installed only a toast is shown, and the row keeps its listener
		// because weixinBindStart is never reached.
		if (!mSocialManager.isWeixinInstalled()){
			Toast.makeText(this, "未安装微信", Toast.LENGTH_LONG).show();
		} else {
			weixinBindStart();
			mSocialManager.weixinAuthenticate(new SocialManager.AuthListener() {
				@Override
				public void onError(String s) {
					weixinBindEnd(null);
				}

				@Override
				public void onComplete(int i, Map<String, Object> stringObjectMap) {
					if (stringObjectMap != null) {
						JSONObject jsonContent = new JSONObject();
						Iterator<Map.Entry<String, Object>> iter = stringObjectMap.entrySet().iterator();
						try {
							// Each entry of the authorization map is copied as a string into the
							// JSON body sent to bindWeixin; a JSONException stops the copying, but
							// the partial object is still sent.
							while (iter.hasNext()) {
								Map.Entry entry = iter.next();
								Object key = entry.getKey();
								Object val = entry.getValue();
								jsonContent.put(key.toString(), val.toString());
								DLog.i(TAG, key.toString() + "==>" + val.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The nickname is read from the map's "nickname" entry and captured for
						// the callbacks below.
						final String nickName = stringObjectMap.get("nickname").toString();
						mUCenterService.bindWeixin(jsonContent, new KCHttpResult.KCHttpResultListener<JSONObject>() {
							@Override
							public void onHttpResult(KCHttpResponse kcHttpResponse, JSONObject jsonObject) {
								// Success requires a body whose code field reads as the string
								// "0"; a null body or a missing field, which throws into the
								// catch, counts as failure.
								boolean isSuccess = false;
								if (jsonObject != null) {
									try {
										if ("0".equals(jsonObject.getString("code")))
											isSuccess = true;
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								if (isSuccess) {
									final PaymentAccount account = new PaymentAccount();
									account.type = "weixin";
									account.name = nickName;
									// The list is still null if initData never succeeded, so it is
									// created before the new entry is added.
									if (mPaymentAccountList == null) {
										mPaymentAccountList = new ArrayList<>();
									}
									synchronized (mPaymentAccountList) {
										mPaymentAccountList.add(account);
									}

									weixinBindEnd(nickName);
								} else {
									weixinBindEnd(null);
								}
							}
						}, new KCHttpListener() {
							@Override
							public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup) {

							}

							@Override
							public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

							}

							@Override
							public void onHttpError(KCNetError kcNetError) {
								weixinBindEnd(null);
							}
						});

					}
				}
			});
		}
	}

	/**
	 * Removing the row listener keeps taps from starting a second authorization; weixinBindEnd
	 * restores it.
	 */
	private void weixinBindStart(){
		mWeixinBindTextView.setText(TEXT_BIND_IN_PROGRESS);
		mWeiXinPayContainer.setOnClickListener(null);
	}

	/**
	 *
	 * @param weixinNickName  can be null.
	 */
	private void weixinBindEnd(String weixinNickName){
		// Three outcomes: the cancel sentinel resets the row silently, a non-empty nickname marks
		// it bound with a success toast, and a null or empty value marks it unbound with a failure
		// toast. Only the labels change here; the caller updates the cached list.
		if (PARAM_WEIXIN_BIND_CANCELLED.equals(weixinNickName)) {
			mWeiXinAccountTextView.setText("");
			mWeixinBindTextView.setText(TEXT_BIND);
		} else if (!TextUtils.isEmpty(weixinNickName)) {
			mWeiXinAccountTextView.setText(weixinNickName);
			mWeixinBindTextView.setText(TEXT_UNBIND);
			Toast.makeText(this, "微信绑定成功", Toast.LENGTH_SHORT).show();
		} else {
			mWeiXinAccountTextView.setText("");
			mWeixinBindTextView.setText(TEXT_BIND);
			Toast.makeText(this, "微信绑定失败", Toast.LENGTH_SHORT).show();
		}
		mWeiXinPayContainer.setOnClickListener(buttonClick);
	}

	private void weixinUnbindStart(){
		mWeixinBindTextView.setText(TEXT_UNBIND_IN_PROGRESS);
		mWeiXinPayContainer.setOnClickListener(null);
	}

	private void weixinUnbindEnd(){
		// Always ends in the unbound look, whether the server call succeeded or failed, matching
		// the list that unbindWeixin already emptied.
		mWeiXinAccountTextView.setText("");
		mWeixinBindTextView.setText(TEXT_BIND);
		mWeiXinPayContainer.setOnClickListener(buttonClick);
	}
}
