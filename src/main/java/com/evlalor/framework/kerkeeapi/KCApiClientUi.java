/*
 * Exposes native dialog, phone-call, image and picker actions to web pages through the kerkee
 * bridge. Each static method reads its arguments from a KCArgList, builds or starts some native
 * UI, and reports back through KCJSBridge.callbackJS under the page's "callbackId". Dialogs and
 * the picker are shown through the hosting activity, which is cast from the web view's context.
 * Image work is split across selectImage, which records each local uri it hands out, and
 * uploadImage, which only uploads a file uri found in that record. Uploads run in KCTaskExecutor
 * tasks, and their loading-state changes go through View.post so they run on the UI thread.
 */
package com.evlalor.framework.kerkeeapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.evlalor.framework.R;
import com.evlalor.framework.base.H5BaseActivity;
import com.evlalor.framework.utils.ImageChooserUtil;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.gui.widget.load.LoadState;
import com.kercer.kercore.debug.KCLog;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class KCApiClientUi
{
	// local image uris handed to the page by selectImage
	private static final Set<String> sSelectedImageUris = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Shows a confirm dialog whose positive button places a call to the number in "message", e.g.
	 * message "5550100" dials uri "tel:5550100"; no result is ever sent back to the page.
	 */
	public static void showPhoneDialog(final KCWebView aWebView, KCArgList aArgList)
	{
		final String jsonStr = aArgList.toString();
		final String callbackId = aArgList.getString("callbackId");
		KCLog.d(">>>>>> KCApiWidget showDialog called: " + callbackId + ",jsonStr>>>>>" + jsonStr);

		final String title = aArgList.getString("title");
		final String message = aArgList.getString("message");
		final String okBtn = aArgList.getString("okBtn");
		String cancelBtn = aArgList.getString("cancelBtn");
		String imageName = aArgList.getString("imageName");

		SimpleDialog.Builder builder = new SimpleDialog.Builder((Activity) aWebView.getContext())
				.setType(SimpleDialog.CONFIRM)
				.setDialogTopImg(SimpleDialog.getDialogTopImgId(imageName))
				.setTitle(title)
				.setMessage(message)
				.setPositiveButtonListener(okBtn, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// the message holds the phone number to dial
						Uri uri = Uri.parse("tel:" + message);
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						aWebView.getContext().startActivity(intent);
					}
				});
		builder.create().show();
	}

	/**
	 * Receives the chosen row index of each picker column, in column order.
	 */
	public interface CallbackJS
	{
		public void callBackJS(ArrayList<Integer> positions);
	}

	/**
	 * Receives the string the image chooser produced; selectImage treats it as a local uri and
	 * selectAndUploadImage passes it to compressUriImage.
	 */
	public interface SelectImageCallbackJS
	{
		public void callBackJS(String imgData);
	}


	/**
	 * An empty "cancelBtn" gives a one-button alert; otherwise a second button reports status "0".
	 * The positive button reports status "1" through the same shared map.
	 */
	public static void showDialog(final KCWebView aWebView,KCArgList aArgList)
	{
		final String jsonStr = aArgList.toString();
		final String callbackId = aArgList.getString("callbackId");
		KCLog.d(">>>>>> KCApiWidget showDialog called: " + callbackId + ",jsonStr>>>>>" + jsonStr);
		
		String title = aArgList.getString("title");
		String message = aArgList.getString("message");
		String okBtn = aArgList.getString("okBtn");
		String cancelBtn = aArgList.getString("cancelBtn");
		String imageName = aArgList.getString("imageName");

		SimpleDialog.Builder builder = new SimpleDialog.Builder((Activity) aWebView.getContext());
		final HashMap<String,String> callBack = new HashMap<String,String>();
		
		if(TextUtils.isEmpty(cancelBtn)){
			builder.setType(SimpleDialog.ALERT);
		}else{
			builder.setType(SimpleDialog.CONFIRM)
			.setNegativeButtonListener(cancelBtn,new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(KCLog.DEBUG){
						KCLog.d(">>>>>> KCApiWidget showDialog called: NegativeButton click");
					}
					callBack.put("status", "0");
					KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBack));
				}
			});
		}
		if(TextUtils.isEmpty(title)){
		}
		
		// The top image is set only for a positive resource id, so an unknown "imageName" leaves
		// the builder's default.
		int id = SimpleDialog.getDialogTopImgId(imageName);
		if(id > 0){
			builder.setDialogTopImg(id);
		}
		Dialog dialog = builder.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButtonListener(okBtn,new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(KCLog.DEBUG){
						KCLog.d(">>>>>> KCApiWidget showDialog called: PositiveButton click");
					}
					callBack.put("status","1");
					KCJSBridge.callbackJS(aWebView,callbackId,new JSONObject(callBack));
				}
			})
			.create();
		// Dismisses the activity's earlier page dialog before recording this one, so at most one
		// such dialog stays on screen at a time.
		if(aWebView.getContext() instanceof H5BaseActivity){
			H5BaseActivity baseAc = (H5BaseActivity) aWebView.getContext();
			if(baseAc.getH5Dialog() != null){
				if(baseAc.getH5Dialog().isShowing()){
					baseAc.getH5Dialog().dismiss();
				}
			}
			baseAc.setH5Dialog(dialog);
		}
		dialog.show();
	}
	
	
	/**
	 * Same flow as showDialog, but it hides the title bar when "title" is empty and sets no top
	 * image.
	 */
	public static void alertDialog(final KCWebView aWebView,final KCArgList aArgList)
	{
		final String jsonStr = aArgList.toString();
		final String callbackId = aArgList.getString("callbackId");
		KCLog.d(">>>>>> KCApiWidget showDialog called: " + callbackId);
		
		String title = aArgList.getString("title");
		String message = aArgList.getString("message");
		String okBtn = aArgList.getString("okBtn");
		String cancelBtn = aArgList.getString("cancelBtn");
		final HashMap<String,String> callBack = new HashMap<String,String>();
		SimpleDialog.Builder builder = new SimpleDialog.Builder((Activity) aWebView.getContext());
		
		if(TextUtils.isEmpty(cancelBtn)){
			builder.setType(SimpleDialog.ALERT);
		}else{
			builder.setType(SimpleDialog.CONFIRM)
			.setNegativeButtonListener(cancelBtn,new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(KCLog.DEBUG){
						KCLog.d(">>>>>> KCApiWidget showDialog called: NegativeButton click");
					}
					callBack.put("status", "0");
					KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBack));
				}
			});
		}
		if(TextUtils.isEmpty(title)){
			builder.setmHideTitle(true);
		}
		
		Dialog dialog = builder.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButtonListener(okBtn,new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(KCLog.DEBUG){
						KCLog.d(">>>>>> KCApiWidget showDialog called: PositiveButton click");
					}
					callBack.put("status","1");
					KCJSBridge.callbackJS(aWebView,callbackId,new JSONObject(callBack));
				}
			})
			.create();
		if(aWebView.getContext() instanceof H5BaseActivity){
			H5BaseActivity baseAc = (H5BaseActivity) aWebView.getContext();
			if(baseAc.getH5Dialog() != null){
				if(baseAc.getH5Dialog().isShowing()){
					baseAc.getH5Dialog().dismiss();
				}
			}
			baseAc.setH5Dialog(dialog);
		}
		dialog.show();
	}
	
	/**
	 * Picks an image and uploads it in one step. The upload runs inside a KCTaskExecutor task, and
	 * the page gets "imageURL" plus status "1" only when the upload returned a non-empty string.
	 */
	public static void selectAndUploadImage(final KCWebView aWebView,final KCArgList aArgList)
	{
		H5BaseActivity activity = (H5BaseActivity) aWebView.getContext();
		final String callBackId = aArgList.getString("callbackId");
		if(activity !=null){
			activity.selectImage(new SelectImageCallbackJS() {
				@Override
				public void callBackJS(final String imgData) {
					KCTaskExecutor.executeTask(new Runnable()
					{
						@Override
						public void run()
						{
							H5BaseActivity activity = (H5BaseActivity) aWebView.getContext();
							String result = "";
							if (activity != null)
							{
								// View changes go through post because this code runs inside the
								// task rather than on the UI thread.
								aWebView.post(new Runnable() {
									@Override
									public void run()
									{
										activity.findViewById(R.id.mLoadingContainer).setBackgroundColor(0);
										activity.getLoadHandler().updateLoadState(new LoadState(1000));
									}
								});
								byte[] imageData = ImageChooserUtil.compressUriImage(imgData);
								result = ImageChooserUtil.uploadFile(imageData,"https://images.example/upload.php");
								aWebView.post(new Runnable() {
									@Override
									public void run()
									{
										activity.getLoadHandler().updateLoadState(new LoadState(1001));
									}
								});
							}
							// If the context is not an activity, result stays "", so the page
							// still gets a callback with status "0".
							final HashMap<String,String> callback = new HashMap<String,String>();
							callback.put("imageURL",result);
							if(!TextUtils.isEmpty(result)){
								callback.put("status","1");
							}else{
								callback.put("status","0");
							}
							KCJSBridge.callbackJS(aWebView, callBackId, new JSONObject(callback));
						}
					});
				}
			});
		}
	}
	
	/**
	 * Returns the chosen image as "localImageUrl" without uploading it, and records the uri so a
	 * later uploadImage call will accept it. A null result is sent back but not recorded.
	 */
	public static void selectImage(final KCWebView aWebView,final KCArgList aArgList)
	{
		H5BaseActivity activity = (H5BaseActivity) aWebView.getContext();
		final String callBackId = aArgList.getString("callbackId");
		if(activity !=null){
			activity.selectImage(new SelectImageCallbackJS() {
				@Override
				public void callBackJS(String imgData) {
					if (imgData != null) {
						sSelectedImageUris.add(imgData);
					}
					final HashMap<String,String> callback = new HashMap<String,String>();
					callback.put("localImageUrl",imgData);
					KCJSBridge.callbackJS(aWebView, callBackId, new JSONObject(callback));
				}
			});
		}
	}
	
	/**
	 * Uploads "data" in a KCTaskExecutor task, then answers with "imageURL" and a status derived
	 * from whether the result is empty.
	 */
	public static void uploadImage(final KCWebView aWebView,final KCArgList aArgList)
	{
		KCTaskExecutor.executeTask(new Runnable()
		{
			@Override
			public void run()
			{
				H5BaseActivity activity = (H5BaseActivity) aWebView.getContext();
				String callBackId = aArgList.getString("callbackId");
				String data = aArgList.getString("data");
				String result = "";
				if (activity != null)
				{
					aWebView.post(new Runnable() {
						@Override
						public void run()
						{
							activity.findViewById(R.id.mLoadingContainer).setBackgroundColor(0);
							activity.getLoadHandler().updateLoadState(new LoadState(1000));
						}
					});
					byte[] imageData = null;
					// data is either a file:// uri or base64 image content
					if(data.startsWith("file://")){
						if(sSelectedImageUris.contains(data)){
							imageData = ImageChooserUtil.compressUriImage(data);
							result = ImageChooserUtil.uploadFile(imageData,"https://images.example/upload.php");
						}
					}else{
						// Malformed base64 makes decode throw IllegalArgumentException, which
						// leaves imageData null so nothing is uploaded.
						try {
							imageData = Base64.decode(data.getBytes(), Base64.NO_WRAP);
						} catch (IllegalArgumentException e) {
							imageData = null;
						}
						if(imageData !=null){
							result = ImageChooserUtil.uploadFile(imageData,"https://images.example/upload.php");
						}
					}
					aWebView.post(new Runnable() {
						@Override
						public void run()
						{
							activity.getLoadHandler().updateLoadState(new LoadState(1001));
						}
					});
				}
				final HashMap<String,String> callback = new HashMap<String,String>();
				callback.put("imageURL",result);
				if(!TextUtils.isEmpty(result)){
					callback.put("status","1");
				}else{
					callback.put("status","0");
				}
				KCJSBridge.callbackJS(aWebView,callBackId,new JSONObject(callback));
			}
		});
	}


	/**
	 * Builds picker columns from the "data" JSON and the initial selection from "select", then
	 * shows the activity's picker. Any exception while parsing is logged, and then neither a
	 * picker nor a callback follows.
	 */
	public static void showPicker(final KCWebView aWebView,final KCArgList aArgList)
	{
		if(aArgList != null) {
			try {
				final String callBackId = aArgList.getString("callbackId");

				String title = aArgList.getString("title");
				String select = aArgList.getString("select");
				String jsonStr = aArgList.getString("data");
				JSONObject jsonObject = new JSONObject(jsonStr);
				// count the consecutive columns data1..data4
				int count = 0;
				// Columns must be consecutive: with data1, data2 and data4 present, the loop stops
				// at data3 and count is 2.
				for (int i = 1; i < 5; i++) {
					JSONArray data = jsonObject.optJSONArray("data" + i);
					if (data == null) {
						break;
					}
					count = i;
				}
				int[] selInts = null;
				// "select" is a JSON array of ints, e.g. "[0,2]" gives selInts {0, 2}; if it is
				// empty, selInts stays null.
				if ( ! TextUtils.isEmpty(select)) {
					JSONArray selects = new JSONArray(select);
					if (selects != null) {
						ArrayList<Integer> sel = new ArrayList<Integer>();
						for (int i = 0; i < selects.length(); i++) {
							sel.add(selects.getInt(i));
						}
						selInts = new int[sel.size()];
						for (int k = 0; k < sel.size(); k++) {
							selInts[k] = sel.get(k);
						}
					}
				}

				ArrayList<String>[] datas = new ArrayList[count];
				for (int i = 0; i < count; i++) {
					// Uses the same "dataN" keys as the counting loop, so every array read here is
					// known to exist.
					JSONArray data = jsonObject.optJSONArray(String.format("data%d", i + 1));
					ArrayList<String> column = new ArrayList<String>();
					for (int j = 0; j < data.length(); j++) {
						column.add(data.getString(j));
					}
					datas[i] = column;
				}


				H5BaseActivity activity = (H5BaseActivity) aWebView.getContext();
				if (activity != null) {
					activity.showPicker(new CallbackJS() {
						@Override
						public void callBackJS(ArrayList<Integer> positions) {
							try {
								final HashMap<String, String> callback = new HashMap<String, String>();
								// Keys mirror the input columns: positions [3, 1] send
								// {"data1":"3","data2":"1"}; null or empty positions send an empty
								// object.
								if (positions != null) {
									if (positions.size() > 0) {
										for (int i = 0; i < positions.size(); i++) {
											callback.put(String.format("data%d", i + 1), String.valueOf
													(positions.get(i)));
										}
									}
								}
								KCJSBridge.callbackJS(aWebView, callBackId, new JSONObject(callback));
							} catch (Exception e) {
								KCLog.e("showpicker", e.getMessage());
							}
						}
					}, title, selInts, datas);
				}
			} catch (Exception e) {
				KCLog.e("showpicker", e);
			}
		}
	}
}
