/*
 * Sends native-side events to the H5 page as JSON-RPC requests made of a method name and optional
 * params. back is sent through sendCall with a unique id and a response listener, so the page can
 * answer it. search, share, headerRightBtnClick and voice go through mRpcRouter.sendRequestToHtml5
 * with no id set.
 */
package com.evlalor.jianzhi.rpc;

import android.text.TextUtils;

import com.evlalor.jianzhi.rpc.base.BaseJsonRpcClient;

import org.json.JSONObject;

/**
 * 客户端到html5的通信
 */
public class DefaultJsonRpcClient extends BaseJsonRpcClient {
	
	/**
	 * 向html5发送返回事件
	 */
	public void back() {
		mRpcRouter.getJsonRpcServer();

		JsonRpcRequest rpcRequest = new JsonRpcRequest();
		rpcRequest.method = "back";
		rpcRequest.id = BaseJsonRpcClient.createUniqueId();
		// The activity finishes when the page returns no result, or a result whose preventDefault
		// is 0 or absent (optInt defaults to 0). Any other value keeps it open.
		rpcRequest.responseListener = new JsonRpcResponseListener() {

			@Override
			public void onResponse(JsonRpcResponse response) {
				if (response.result != null) {
					int preventDefault = response.result.optInt("preventDefault");
					if (preventDefault == 0) {
						mActivity.finish();
					}
				} else {
					mActivity.finish();
				}
			}

		};

		this.sendCall(rpcRequest);
	}
	
	
	public void search(String keyword) {
		JSONObject arguments = new JSONObject();
		try {
			arguments.put("keyword", keyword);
		} catch (Exception e) {
		}

		JsonRpcRequest rpcRequest = new JsonRpcRequest();
		rpcRequest.method = "search";
		rpcRequest.params = arguments;

		mRpcRouter.sendRequestToHtml5(rpcRequest);
	}
	
	public void share() {
		JsonRpcRequest rpcRequest = new JsonRpcRequest();
		rpcRequest.method = "share";

		mRpcRouter.sendRequestToHtml5(rpcRequest);
	}
	
	public void headerRightBtnClick(JSONObject data) {
		JsonRpcRequest rpcRequest = new JsonRpcRequest();
		rpcRequest.method = "headerRightBtnClick";
		rpcRequest.params = data;

		mRpcRouter.sendRequestToHtml5(rpcRequest);

	}

	public void voice(String action, String level, double current, long total,
			String playId, String recordId, long length) {
		// A put that throws is swallowed, which leaves the keys added so far, and the request is
		// still sent.
		JSONObject arguments = new JSONObject();
		try {
			arguments.put("action", action);
			if (TextUtils.equals(action, "updateMeters")) {
				// For meter updates a play id takes precedence over a record id. With neither,
				// only action and level are sent.
				if (playId != null) {
					arguments.put("play_id", playId);
				} else if (recordId != null) {
					arguments.put("record_id", recordId);
				}
				arguments.put("level", level);
			} else if (TextUtils.equals(action, "playProgress")) {
				arguments.put("current", current);
				arguments.put("total", total);
				arguments.put("play_id", playId);
			} else if (TextUtils.equals(action, "uploadProgress")) {
				arguments.put("current", current);
				arguments.put("record_id", recordId);
			} else if (TextUtils.equals(action, "playEnd")) {
				arguments.put("play_id", playId);
			} else if (TextUtils.equals(action, "recordEnd")) {
				arguments.put("record_id", recordId);
				// Any action other than these five sends only the action key.
				arguments.put("length", length);
			}

		} catch (Exception e) {
		}

		JsonRpcRequest rpcRequest = new JsonRpcRequest();
		rpcRequest.method = "voice";
		rpcRequest.params = arguments;

		mRpcRouter.sendRequestToHtml5(rpcRequest);
	}
}
