/*
 * A developer screen whose buttons each trigger one app or library action. onCreate sets the
 * activity_debug layout, looks up every button and calls initDebugBoard, which attaches one click
 * listener per button. The actions include opening environment settings, resetting the device
 * token, dispatching URIs to in-app pages, querying installed and recent apps, testing logging,
 * RongIM chat and token calls, clearing unread counts and showing manifest meta-data values.
 * onCreate also pushes a referrer onto LogHelper.referrerStack and onDestroy pops it, so the two
 * calls must stay paired.
 */
package com.evlalor.jianzhi.debug;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.log.LogMgr;
import com.evlalor.framework.urd.UrdConstance;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.logcollect.logdata.dmch.DMCHBuilder;
import com.evlalor.jianzhi.service.AppManagerService;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.AccessTokenUtil;
import com.evlalor.jianzhi.utils.ActivityUtils;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.DeviceUtil;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.utils.ToastUtil;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DebugActivity extends NormalActivity {

	private Button envButton;
	private Button urdButton;
	private Button installedApp;
	private Button recentApp;
	private Button backService;
	private Button jobDetailButton;
	private Button deviceTokenButton;
	private Button picturePreview;
	private Button addTestLog;
	private Button flushLog;
	private Button alipay;
	private Button imTalk;
	private Button getIMToken;
	private Button clearUnRead;
	private Button rongAppKey;
	private Button channelInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before the lookups below, because every button comes from it.
		setContentLayoutId(R.layout.activity_debug);
	    envButton = (Button)findViewById(R.id.envButton);
        deviceTokenButton = (Button)findViewById(R.id.deviceTokenButton);
		urdButton = (Button)findViewById(R.id.urdButton);
		installedApp = (Button)findViewById(R.id.installedApp);
		recentApp = (Button)findViewById(R.id.recentApp);
		backService = (Button)findViewById(R.id.backService);
		jobDetailButton=(Button)findViewById(R.id.jobDetailButton);
		picturePreview=(Button)findViewById(R.id.picturePreview);
		addTestLog = (Button)findViewById(R.id.addTestLog);
		alipay = (Button)findViewById(R.id.alipay);
		imTalk = (Button)findViewById(R.id.imTalk);
		getIMToken = (Button)findViewById(R.id.getIMToken);
		flushLog = (Button)findViewById(R.id.flushLog);
		clearUnRead=(Button)findViewById(R.id.clearUnRead);
		rongAppKey=(Button)findViewById(R.id.rongAppKey);
		channelInfo=(Button)findViewById(R.id.channelInfo);
		// Runs after all fields are assigned, since each listener setup dereferences its button;
		// every id used above must exist in activity_debug.
		initDebugBoard();

		//测试埋点
		LogHelper.referrerStack.pushReferrer(DMCHBuilder.buildIndexTab1("北京"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the referrer pushed in onCreate, keeping the shared stack balanced.
		LogHelper.referrerStack.popReferrer();
	}

	private void initDebugBoard(){
		envButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startActivity(DebugActivity.this, EnvSettingActivity.class);
			}
		});
        deviceTokenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirm dialog with the title "Reminder" asks whether to delete the token. On
                // confirm, the stored device token is removed, a toast says deletion succeeded and
                // a new token is being fetched, and checkDeviceToken is called to request it.
                new SimpleDialog.Builder(DebugActivity.this).setTitle("提醒")
                        .setMessage("确定要删除token么？")
						.setPositiveButtonListener("确定", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								DeviceHelper.unInstallDeviceToken(JZApplication.getInstance());
								Toast.makeText(getApplicationContext(),"删除成功,正在获取新的token",Toast.LENGTH_SHORT).show();
								AccessTokenUtil.checkDeviceToken();
							}
						}).setType(SimpleDialog.CONFIRM).create().show();
            }
        });
		urdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a fixed test page through the dispatcher's NativeBrowser route.
				KCUriDispatcher.dispatcher("evlalor://NativeBrowser/http://192.168.12.60:8888/urdce-shi-shi-yong/",DebugActivity.this);
			}
		});
		installedApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtil.installedApp();
			}
		});
		recentApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtil.getRecentApp();
			}
		});

		backService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ServiceFactory returns a service that has to be cast to the type matching the
				// key passed.
				AppManagerService ams = (AppManagerService)ServiceFactory.getService(ServiceFactory.APP_MANAGER_SERVICE);
				ams.uploadDeviceAppInfo();
			}
		});

		jobDetailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final EditText et = new EditText(DebugActivity.this);
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
				et.setHint("请输入职位id");
				new AlertDialog.Builder(DebugActivity.this).setTitle("请输入职位id").setIcon(android.R.drawable.ic_dialog_info)
						.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//按下确定键后的事件
						KCUriDispatcher.dispatcher("evlalor://JobDetail" + String.format(Locale.ENGLISH, "/?job_id=%s", et.getText().toString()), DebugActivity.this);
					}
				}).setNegativeButton("取消",null).show();
			}
		});

		picturePreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startActivity(DebugActivity.this,ImageActivity.class);
			}
		});

		addTestLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs whichever referrer is on top of the stack, which is the one pushed in
				// onCreate unless another screen has pushed its own.
				LogHelper.addLog(LogHelper.referrerStack.getCurrentReferrer());
			}
		});

		alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The target URL is percent-encoded as UTF-8 because it is appended to the
					// browser dispatcher prefix; ':' and '/' become %3A and %2F, so the whole URL
					// travels as one part. Every Java runtime supports UTF-8, but the checked
					// exception still has to be caught.
					KCUriDispatcher.dispatcher(UrdConstance.getDisPatcherBrowser() + URLEncoder.encode("https://qr.alipay.com/YOUR_QR_CODE","utf-8"));
				} catch (UnsupportedEncodingException e) {
					DLog.e("DebugActivity",e);
				}
			}
		});

		imTalk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when RongIM is available. A logged-in user gets a discussion with
				// their own id and a second fixed id; a logged-out user gets a toast asking them
				// to log in.
				if(RongIM.getInstance() != null) {
					UCenterService uCenterService = (UCenterService)ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
					if(uCenterService.isLogin()){
						String accountId = UCenterDataManger.getInstance().getUserId();
						List<String> users = new ArrayList<String>();
						users.add(accountId);
						users.add("2012");
						RongIM.getInstance().createDiscussionChat(DebugActivity.this, users, "title", new RongIMClient.CreateDiscussionCallback() {
							@Override
							public void onSuccess(String s) {
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {

							}
						});
					}else{
						ToastUtil.showToast(DebugActivity.this,"请先登陆");
					}
				}
			}
		});

		getIMToken.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests an IM token for the current user's id from the user-center service.
				UCenterService uCenterService = (UCenterService)ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
				String accountId = UCenterDataManger.getInstance().getUserId();
				uCenterService.getIMToken(accountId, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(NetError error) {

					}
				});
			}
		});

		flushLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogMgr.getInstance().flushLog();
			}
		});

		clearUnRead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears both the general unread counter and the IM unread counter.
				UCenterDataManger.getInstance().clearNotReadCount();
				UCenterDataManger.getInstance().clearImNotReadCount();
			}
		});
		rongAppKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// GET_META_DATA is needed for appInfo.metaData to be filled in; without it,
					// metaData is null. The value read from the manifest meta-data is shown in a
					// toast.
					ApplicationInfo appInfo = JZApplication.getInstance().getPackageManager().getApplicationInfo(
							DebugActivity.this.getPackageName(), PackageManager.GET_META_DATA);
					String appKey = appInfo.metaData.getString("RONG_CLOUD_APP_KEY");
					Toast.makeText(JZApplication.getInstance(),appKey,Toast.LENGTH_SHORT).show();
				} catch (PackageManager.NameNotFoundException e) {
					DLog.e("DebugActivity",e);
				}
			}
		});
		channelInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					ApplicationInfo appInfo = JZApplication.getInstance().getPackageManager().getApplicationInfo(
							DebugActivity.this.getPackageName(), PackageManager.GET_META_DATA);
					// Same manifest lookup as the button above, reading the TD_CHANNEL_ID
					// meta-data key instead.
					String appKey = appInfo.metaData.getString("TD_CHANNEL_ID");
					Toast.makeText(JZApplication.getInstance(),appKey,Toast.LENGTH_SHORT).show();
				} catch (PackageManager.NameNotFoundException e) {
					DLog.e("DebugActivity",e);
				}
			}
		});

	}

}
