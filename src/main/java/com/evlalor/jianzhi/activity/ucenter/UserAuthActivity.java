/*
 * Collects an identity number and photos of the front and back of an ID card, uploads each photo
 * in the background, and posts the number with both returned URLs through UCenterService. Tapping
 * a card opens the image/camera chooser and points the shared "current" fields at that side's
 * image view, mask, URL builder and file-path builder; onActivityResult then writes only through
 * those aliases. Uploads run on KCTaskExecutor and fill the side's URL builder under that
 * builder's own lock, which submit and onSaveInstanceState also take. The chosen side, file paths
 * and URLs are saved and restored across recreation, and the outcome goes back to the caller as
 * IS_AUTH_SUCCESS.
 */
package com.evlalor.jianzhi.activity.ucenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ImageChooserUtil;
import com.evlalor.jianzhi.utils.ImageUtil;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kercore.task.KCTaskExecutor;

import java.io.File;

import org.json.JSONObject;

/**
 * 身份认证页面
 */
public class UserAuthActivity extends NormalActivity {

    /**
     * Obtained once per instance from ServiceFactory; used for postUserAuth and to turn network
     * errors into messages.
     */
    private UCenterService uCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);

    private View mCardFront;
    private View mCardBack;
    private ImageView mFrontImage;
    private ImageView mBackImage;

    private EditText mCertificate;
    private Button mSubmit;

    private View mBackCardGround;//后面蒙版
    private View mFrontCardGround;//前面蒙版
    private View mCurrentCardGround;//当前蒙版

    private ImageView currentClickView;//当前点击到的view
    /**
     * Aliases frontImageUrl or backImageUrl once a card has been tapped or state restored, and is
     * null before that; writes through it land in that side's builder.
     */
    private StringBuilder currentImageUrl;//上传到服务器的相对路径
    private StringBuilder currentFilePath;//要上传的图片在本地的路径
    private String currentFileName;//上传的图片本地存储文件名

    /**
     * Server paths of the uploaded front and back photos, empty until an upload finishes. Upload
     * tasks write them and the UI thread reads them, so each access is synchronized on the builder
     * itself.
     */
    private StringBuilder frontImageUrl = new StringBuilder();
    private StringBuilder backImageUrl = new StringBuilder();

    /**
     * Set true only by a successful postUserAuth; onBackPressed reads it to choose between
     * RESULT_OK and RESULT_CANCELED.
     */
    private boolean result = false;//返回结果

    /**
     * Passed to ImageUtil.saveBitMapToCache as the file name for a camera shot of each side.
     */
    private String frontFileName = "front";
    private String backFileName = "back";
    private StringBuilder frontFilePath = new StringBuilder();//要上传的图片在本地的路径
    private StringBuilder backFilePath = new StringBuilder();//要上传的图片在本地的路径

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both methods must use
     * the same key for a value to survive recreation.
     */
    private String saveFrontImageUrlKey = "FrontImageUrl";//保存图片地址
    private String saveBackImageUrlKey = "BackImageUrl";
    private String saveFrontFileUrlKey = "FrontFileUrl";//保存图片在本地的路径
    private String saveBackFileUrlKey = "BackFileUrl";
    private String saveBackUrlTypeKey = "BackUrlType";
    private String saveFrontUrlTypeKey = "FrontUrlType";
    private String saveCurrentFileNameKey = "CurrentFileNameKey";
    /**
     * Record which card was tapped last. Each tap sets one flag and clears the other, and they are
     * saved so the current aliases can be rebuilt after recreation.
     */
    private boolean backUrlType = false;
    private boolean frontUrlType = false;

    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            switch (view.getId())
            {
                // checkSubmitForm looks only at the certificate text; submit sends whatever URLs
                // the builders hold at that moment.
                case R.id.mSubmit:
                    if (checkSubmitForm())
                    {
                        submit();
                    }
                    break;
                // Opens the chooser first, then retargets the current fields to the front side;
                // the pick arrives later in onActivityResult, by which time these assignments are
                // in place.
                case R.id.mCardFront:
                    synchronized (this)
                    {
                        ImageChooserUtil.showImageAndCameraChooser(UserAuthActivity.this);
                        currentClickView = mFrontImage;
                        currentImageUrl = frontImageUrl;
                        mCurrentCardGround = mFrontCardGround;
                        currentFilePath = frontFilePath;
                        currentFileName = frontFileName;
                        frontUrlType = true;
                        backUrlType = false;
                    }
                    break;
                // Same as the front case, using the back view, mask, builders and file name.
                case R.id.mCardBack:
                    synchronized (this)
                    {
                        ImageChooserUtil.showImageAndCameraChooser(UserAuthActivity.this);
                        currentClickView = mBackImage;
                        currentImageUrl = backImageUrl;
                        mCurrentCardGround = mBackCardGround;
                        currentFilePath = backFilePath;
                        currentFileName = backFileName;
                        backUrlType = true;
                        frontUrlType = false;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentLayoutId(R.layout.activity_userauth);
        findView();
        setListener();
    }

    private void findView()
    {
        mCardFront = findViewById(R.id.mCardFront);
        mCardBack = findViewById(R.id.mCardBack);
        mFrontImage = (ImageView) findViewById(R.id.mFrontImage);
        mBackImage = (ImageView) findViewById(R.id.mBackImageView);

        mCertificate = (EditText) findViewById(R.id.mCertificate);
        mSubmit = (Button) findViewById(R.id.mSubmit);

        mBackCardGround = findViewById(R.id.mBackCardGround);
        mFrontCardGround = findViewById(R.id.mFrontCardGround);

        setTitleText(getResources().getString(R.string.user_auth_title));

    }

    private void setListener()
    {
        mCardFront.setOnClickListener(onClickListener);
        mCardBack.setOnClickListener(onClickListener);
        mSubmit.setOnClickListener(onClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or camera leaves every field as it was.
        if (resultCode != RESULT_OK)
            return;
        Bitmap bitmap;
        switch (requestCode)
        {
            case ImageChooserUtil.REQUEST_PICK_IMAGE:
                try
                {
                    // The gallery path is resolved from the returned intent; an empty path drops
                    // the pick without feedback.
                    final String filePath = ImageChooserUtil.getPickImagePath(this, data);
                    if (!TextUtils.isEmpty(filePath))
                    {
                        // Cleared and refilled in place so the front or back builder it aliases
                        // holds the new path, which onSaveInstanceState persists.
                        if (currentFilePath.length() > 0)
                            currentFilePath.delete(0, currentFilePath.length());
                        currentFilePath.append(filePath);

                        // The 150 by 100 sampled decode only feeds the preview; the upload works
                        // from the file at filePath.
                        bitmap = ImageUtil.decodeSampledBitmapFromResource(filePath, 150, 100);
                        if (bitmap != null)
                        {
                            currentClickView.setImageBitmap(bitmap);
                            currentClickView.setBackgroundDrawable(null);
                            mCurrentCardGround.setBackgroundDrawable(null);
                            // The side's builder is taken now, when the task is queued, so a tap on
                            // the other card before the upload ends does not move this URL there.
                            final StringBuilder stringBuilder = currentImageUrl;
                            KCTaskExecutor.executeTask(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Compression and upload run off the UI thread with the
                                    // arguments as given; a null file skips the upload and leaves
                                    // the side's previous URL in its builder.
                                    final File image = ImageUtil.compressImageTo(filePath, 100, 800, 480);
                                    if (image != null)
                                    {
                                        String url = ImageChooserUtil.uploadFile(image.getAbsolutePath(), "https://images.example/UploadFile.inc.php");
                                        // Clearing and appending in place keeps the alias to the
                                        // front or back builder. Its lock keeps submit and
                                        // onSaveInstanceState from reading it half written.
                                        synchronized (stringBuilder)
                                        {
                                            if (stringBuilder.length() > 0)
                                                stringBuilder.delete(0, stringBuilder.length());
                                            stringBuilder.append(url);
                                        }
                                    }
                                }
                            });
                        }
                    }

                } catch (Exception e)
                {
                    // Any exception here is only printed. Since the upload is queued last, a
                    // failure here leaves the side's URL unchanged.
                    e.printStackTrace();
                }
                break;
            case ImageChooserUtil.REQUEST_CAMERA:
                try
                {
                    // A camera shot comes back as a bitmap. It is compressed, cached to a file
                    // named by currentFileName, and uploaded straight from the compressed bitmap.
                    bitmap = ImageChooserUtil.getCameraBitmap(data);
                    if (bitmap != null)
                    {
                        final Bitmap image = ImageUtil.compressBmpTo(bitmap, 100);
                        // The original bitmap is recycled right after compression, so only image
                        // is used from here on.
                        bitmap.recycle();
                        if (image != null)
                        {
                            if (currentFilePath.length() > 0)
                                currentFilePath.delete(0, currentFilePath.length());
                            // The cached file's path becomes this side's file path, so a restored
                            // activity can decode the photo again.
                            currentFilePath.append(ImageUtil.saveBitMapToCache(image, currentFileName));

                            currentClickView.setBackgroundDrawable(null);
                            currentClickView.setImageBitmap(image);
                            mCurrentCardGround.setBackgroundDrawable(null);
                            final StringBuilder stringBuilder = currentImageUrl;
                            KCTaskExecutor.executeTask(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    String url = ImageChooserUtil.uploadFile(image, "https://images.example/UploadFile.inc.php");
                                    // Same in-place rewrite under the builder's lock as in the
                                    // gallery branch.
                                    synchronized (stringBuilder)
                                    {
                                        if (stringBuilder.length() > 0)
                                            stringBuilder.delete(0, stringBuilder.length());
                                        stringBuilder.append(url);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
        }

    }


    /**
     * Shows a toast and returns false when the certificate field is empty; the number's format is
     * not checked.
     */
    private boolean checkSubmitForm()
    {
        boolean result = false;
        if (TextUtils.isEmpty(mCertificate.getText().toString()))
        {
            Toast.makeText(getApplicationContext(), "身份证号码不能为空", Toast.LENGTH_SHORT).show();
        } else
        {
            result = true;
        }
        return result;
    }

    private void submit()
    {
        // Copies each URL under its own builder's lock before the network call, so the request
        // carries a fixed snapshot even if an upload finishes meanwhile.
        String front;
        String back;
        synchronized (frontImageUrl)
        {
            front = frontImageUrl.toString();
        }
        synchronized (backImageUrl)
        {
            back = backImageUrl.toString();
        }
        uCenterService.postUserAuth(mCertificate.getText().toString(), front, back, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject aResult)
            {
                // On success the caller gets RESULT_OK with IS_AUTH_SUCCESS true, and the activity
                // closes.
                Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("IS_AUTH_SUCCESS", true);
                setResult(RESULT_OK, intent);
                result = true;
                finish();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(NetError error)
            {
                // Failure also sets RESULT_OK, but with IS_AUTH_SUCCESS false, and the screen
                // stays open for another try; a later back press replaces this with
                // RESULT_CANCELED because result is false.
                Intent intent = new Intent();
                intent.putExtra("IS_AUTH_SUCCESS", false);
                setResult(RESULT_OK, intent);
                result = false;
                // A null error or an empty mapped message falls back to a fixed failure text.
                String errorMeassage = error != null ? uCenterService.getNetErrorMessage(error).message : null;
                if (TextUtils.isEmpty(errorMeassage))
                {
                    errorMeassage = "提交身份认证失败";
                }
                Toast.makeText(getApplicationContext(), errorMeassage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // The result must be set before super.onBackPressed, which by default finishes the
        // activity.
        if (result)
        {
            Intent intent = new Intent();
            intent.putExtra("IS_AUTH_SUCCESS", true);
            setResult(RESULT_OK, intent);
        } else
        {
            Intent intent = new Intent();
            intent.putExtra("IS_AUTH_SUCCESS", false);
            setResult(RESULT_CANCELED, intent);
        }

        super.onBackPressed();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only non-empty values. The views are already bound because onCreate ran
        // findView before this callback.
        if (savedInstanceState != null)
        {
            String frontImageUrl = savedInstanceState.getString(saveFrontImageUrlKey);
            String backImageUrl = savedInstanceState.getString(saveBackImageUrlKey);
            String frontFileUrl = savedInstanceState.getString(saveFrontFileUrlKey);
            String backFileUrl = savedInstanceState.getString(saveBackFileUrlKey);
            String saveCurrentFileName = savedInstanceState.getString(saveCurrentFileNameKey);
            boolean backUrlType = savedInstanceState.getBoolean(saveBackUrlTypeKey);
            boolean frontUrlType = savedInstanceState.getBoolean(saveFrontUrlTypeKey);

            Bitmap bitmap;
            // Values are appended to the existing builders so the objects that current aliases
            // point at stay the same.
            if (!TextUtils.isEmpty(frontImageUrl))
                this.frontImageUrl.append(frontImageUrl);
            if (!TextUtils.isEmpty(backImageUrl))
                this.backImageUrl.append(backImageUrl);
            if (!TextUtils.isEmpty(saveCurrentFileName))
                currentFileName = saveCurrentFileName;
            if (!TextUtils.isEmpty(frontFileUrl))
            {
                frontFilePath.append(frontFileUrl);
                // Previews are decoded again from the saved local files, at the same 150 by 100
                // sample size as a fresh pick.
                bitmap = ImageUtil.decodeSampledBitmapFromResource(frontFileUrl, 150, 100);
                if (bitmap != null)
                {
                    mFrontImage.setImageBitmap(bitmap);
                    mFrontImage.setBackgroundDrawable(null);
                    mFrontCardGround.setBackgroundDrawable(null);
                }
            }
            if (!TextUtils.isEmpty(backFileUrl))
            {
                backFilePath.append(backFileUrl);
                bitmap = ImageUtil.decodeSampledBitmapFromResource(backFileUrl, 150, 100);
                if (bitmap != null)
                {
                    mBackImage.setImageBitmap(bitmap);
                    mBackImage.setBackgroundDrawable(null);
                    mBackCardGround.setBackgroundDrawable(null);
                }
            }

            // The saved side flags rebuild the current aliases, so a chooser result delivered
            // after recreation still lands on the tapped side; currentFileName comes from its own
            // key above.
            if (frontUrlType)
            {
                currentClickView = mFrontImage;
                currentImageUrl = this.frontImageUrl;
                currentFilePath = frontFilePath;
                mCurrentCardGround = mFrontCardGround;
                this.frontUrlType = true;
            }
            if(backUrlType)
            {

                currentClickView = mBackImage;
                currentImageUrl = this.backImageUrl;
                currentFilePath = backFilePath;
                mCurrentCardGround = mBackCardGround;
                this.backUrlType = true;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Empty builders and false flags are not written. This matches the restore side, which
        // reads a missing string as empty and a missing boolean as false.
        super.onSaveInstanceState(outState);
        synchronized (frontImageUrl)
        {
            if (frontImageUrl.length() > 0)
                outState.putString(saveFrontImageUrlKey, frontImageUrl.toString());
        }
        synchronized (backImageUrl)
        {
            if (backImageUrl.length() > 0)
                outState.putString(saveBackImageUrlKey, backImageUrl.toString());
        }
        // In the shown code the file-path builders are written only on the UI thread, so no lock
        // is taken for them.
        if (frontFilePath.length() > 0)
            outState.putString(saveFrontFileUrlKey, frontFilePath.toString());
        if (backFilePath.length() > 0)
            outState.putString(saveBackFileUrlKey, backFilePath.toString());
        if (frontUrlType)
            outState.putBoolean(saveFrontUrlTypeKey, frontUrlType);
        if (backUrlType)
            outState.putBoolean(saveBackUrlTypeKey, backUrlType);
        if (!TextUtils.isEmpty(currentFileName))
            outState.putString(saveCurrentFileNameKey, currentFileName);
    }
}
