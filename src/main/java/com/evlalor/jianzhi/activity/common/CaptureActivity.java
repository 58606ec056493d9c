package com.evlalor.jianzhi.activity.common;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.utils.DLog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫一扫：从相机预览帧中识别二维码，识别结果以 extra "registerCode" 返回给调用方
 */
public class CaptureActivity extends NormalActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";
    public static final String RESULT_KEY = "registerCode";

    private Camera mCamera;
    private SurfaceView mPreview;
    private View mScanLine;
    private boolean mHasSurface = false;
    private boolean mDone = false;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private final MultiFormatReader mReader = new MultiFormatReader();

    /**
     * Main-thread handler; message ids are the R.id values decode_succeeded, decode_failed,
     * restart_preview and return_scan_result.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == R.id.decode_succeeded) {
                handleDecode((String) msg.obj);
            } else if (msg.what == R.id.decode_failed || msg.what == R.id.restart_preview) {
                requestPreviewFrame();
            } else if (msg.what == R.id.return_scan_result) {
                setResult(RESULT_OK, (Intent) msg.obj);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutId(R.layout.activity_capture);
        setTitleText("扫一扫");

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);

        mPreview = (SurfaceView) findViewById(R.id.capture_preview);
        mScanLine = findViewById(R.id.capture_scan_line);
        if (mScanLine != null) {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0.9f);
            animation.setDuration(2000);
            animation.setRepeatCount(Animation.INFINITE);
            mScanLine.startAnimation(animation);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDecodeThread = new HandlerThread("decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        if (mPreview != null) {
            SurfaceHolder holder = mPreview.getHolder();
            if (mHasSurface) {
                openCamera(holder);
            } else {
                holder.addCallback(this);
            }
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        mHandler.removeCallbacksAndMessages(null);
        if (mDecodeThread != null) {
            mDecodeThread.quit();
            mDecodeThread = null;
            mDecodeHandler = null;
        }
        if (!mHasSurface && mPreview != null) {
            mPreview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void openCamera(SurfaceHolder holder) {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                return;
            }
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            requestPreviewFrame();
        } catch (Exception e) {
            // No camera, or it is in use: the screen stays open without a preview.
            DLog.e(TAG, e);
            closeCamera();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void requestPreviewFrame() {
        if (mCamera != null && !mDone) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Camera callback: the frame is decoded on the decode thread.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || camera == null || mDecodeHandler == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        mDecodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
    }

    /**
     * Decodes one NV21 (YUV) preview frame of the given size, as the camera callback does. A
     * QR code found in it is returned to the caller and the screen closes; otherwise the next
     * frame is requested. Returns the decoded text, or null.
     */
    public String decodeFrame(byte[] yuv, int width, int height) {
        if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height) {
            return null;
        }
        String text = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            text = result != null ? result.getText() : null;
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            mReader.reset();
        }
        if (!TextUtils.isEmpty(text)) {
            Message.obtain(mHandler, R.id.decode_succeeded, text).sendToTarget();
        } else {
            Message.obtain(mHandler, R.id.decode_failed).sendToTarget();
        }
        return text;
    }

    private void handleDecode(String text) {
        if (mDone) {
            return;
        }
        mDone = true;
        playBeep();
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY, text);
        Message.obtain(mHandler, R.id.return_scan_result, intent).sendToTarget();
    }

    private void playBeep() {
        try {
            MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
            if (player != null) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            }
        } catch (Exception e) {
            DLog.e(TAG, e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }
}
