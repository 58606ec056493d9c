/*
 * Records microphone audio to AMR files, plays audio back, and, when built with the full
 * constructor, reports voice events to H5 on a timer. That constructor stores an action and its
 * values, then schedules a task that sends them through DefaultJsonRpcClient.voice every 300 ms.
 * For "updateMeters" each tick first turns the recorder's amplitude into a 0–100 level, and for
 * "playProgress" each tick advances the position by 0.3. startRecord and stopRecord share
 * mRecorder, mStartTime and mDuration, and playback reports completion or error once to a
 * caller-supplied listener.
 */
package com.evlalor.jianzhi.media;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.rpc.DefaultJsonRpcClient;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.FileUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceTimer implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	private Timer mTimer;

	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	private String mRecordFilePath;
	private long mDuration;
	private long mStartTime;
	private MediaPlayer.OnCompletionListener mCurrentListener;

	private DefaultJsonRpcClient mJsonRpcClient;

	private String mAction;
	private String mLevel;
	private double mCurrent;
	private long mTotal;
	private String mPlayId;
	private String mRecordId;
	private long mLength;

	/**
	 * Creates no timer and no RPC client, so getTimer returns null on an instance made this way.
	 */
	public VoiceTimer() {

	}

	public VoiceTimer(DefaultJsonRpcClient jsonRpcClient, String action,
			String level, double current, long total, String playId,
			String recordId, long length) {
		this.mJsonRpcClient = jsonRpcClient;
		this.mAction = action;
		this.mLevel = level;
		this.mCurrent = current;
		this.mTotal = total;
		this.mPlayId = playId;
		this.mRecordId = recordId;
		this.mLength = length;

		mTimer = new Timer();
		// The first tick comes after 300 ms and then every 300 ms on the Timer's own thread, until
		// the timer is cancelled through getTimer().
		mTimer.schedule(new SendTimerTask(), 300, 300);
	}

	private class SendTimerTask extends TimerTask {

		@Override
		public void run() {
			// 录音音量
			if (TextUtils.equals(VoiceTimer.this.mAction, "updateMeters")) {
				// For "updateMeters" a recorder must be set before the first tick. getMaxAmplitude
				// returns the peak since the previous call.
				int ratio = mRecorder.getMaxAmplitude();
				double db = 0;// 分贝
				if (ratio > 1){
					db = 10 * Math.log(ratio) / Math.log(10);
				}
				// The int cast binds before the division. Ratio 10000 gives db 40, 40 / 7 = 5,
				// level 50; ratio 32767 gives db about 45.2, 45 / 7 = 6, level 60.
				int level = (int) db / 7 * 10;

				if (level <= 0) {
					VoiceTimer.this.mLevel = "0";
				} else if (level > 100) {
					VoiceTimer.this.mLevel = "100";
				} else {
					VoiceTimer.this.mLevel = String.valueOf(level);
				}
			}

			VoiceTimer.this.mJsonRpcClient.voice(VoiceTimer.this.mAction,
					VoiceTimer.this.mLevel, VoiceTimer.this.mCurrent,
					VoiceTimer.this.mTotal, VoiceTimer.this.mPlayId,
					VoiceTimer.this.mRecordId, VoiceTimer.this.mLength);

			if (TextUtils.equals(VoiceTimer.this.mAction, "playProgress")) {
				// Adds 0.3 per tick to match the 300 ms period.
				VoiceTimer.this.mCurrent = VoiceTimer.this.mCurrent + 0.3;
			}
		}

	}

	public Timer getTimer() {
		return mTimer;
	}

	public MediaRecorder getRecorder() {
		return mRecorder;
	}

	public void setRecorder(MediaRecorder mediaRecorder) {
		this.mRecorder = mediaRecorder;
	}

	public boolean startRecord() {
		boolean isSuccess = false;
		if (!FileUtil.sdcardAvailable()) {
			Toast.makeText(JZAppConfig.appContext, "sd卡不存在!", Toast.LENGTH_LONG)
					.show();
		} else {
			// 创建目录
			File fileDir = new File(
					Environment.getExternalStorageDirectory()
							+ "/ganji/record");
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// 创建文件
			mRecordFilePath = fileDir.getAbsolutePath() + "/"
					+ System.currentTimeMillis() + ".amr";

			mRecorder = new MediaRecorder();
			// MediaRecorder requires the source, then the output format, then the encoder, then
			// the output file, all before prepare.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mRecordFilePath);
			try {
				mRecorder.prepare();
				mRecorder.start();
				// Taken after start, so the duration covers only time actually recorded.
				mStartTime = System.currentTimeMillis();
				isSuccess = true;
			} catch (Throwable t) {
				Toast.makeText(JZAppConfig.appContext, "录制失败,请重新录制!",
						Toast.LENGTH_LONG).show();
				DLog.e("html5", t.getMessage());
				// A failed prepare or start leaves the recorder released and null, so a later
				// stopRecord does nothing.
				mRecorder.release();
				mRecorder = null;
			}
		}
		return isSuccess;
	}

	public void stopRecord() {
		if (mRecorder != null) {
			try {
				// Whole seconds by integer division, so 2999 ms gives 2. It is computed before
				// release, so the value is kept even if stopping throws.
				mDuration = (System.currentTimeMillis() - mStartTime) / 1000;
				release();
			} catch (Throwable e) {
				Toast.makeText(JZAppConfig.appContext,
						"录制失败 ,失败信息=" + e.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	public long getDuration() {
		return mDuration;
	}

	public String getResultFilePath() {
		return mRecordFilePath;
	}

	/**
	 * mRecorder is released and becomes null even when stop fails. A stop error reaches the caller.
	 */
	private void release() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} finally {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	public void stopPlay() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	public void startPlaying(String path, VoiceTimer audioTimer,
			MediaPlayer.OnCompletionListener lis, boolean isStart) {
		this.mCurrentListener = lis;
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnCompletionListener(this);
		try {
			mPlayer.reset();
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			// Keeps the other timer's recorded duration when it is non-zero. Otherwise it uses the
			// prepared file's length in seconds, so 4500 ms becomes 4.
			mDuration = audioTimer.getDuration() == 0 ? mPlayer.getDuration() / 1000
					: audioTimer.getDuration();
			if (isStart) {
				mPlayer.start();
			}
		} catch (Exception e) {
			DLog.e("Record", e.getMessage());
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mCurrentListener != null) {
			mCurrentListener.onCompletion(mp);
			mCurrentListener = null;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mCurrentListener != null) {
			mCurrentListener.onCompletion(mp);
			mCurrentListener = null;
		}
		// Returning false makes MediaPlayer also call onCompletion, which then finds the listener
		// cleared, so the caller is told only once.
		return false;
	}
}
