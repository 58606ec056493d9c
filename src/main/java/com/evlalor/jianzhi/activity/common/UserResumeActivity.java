/*
 * Loads the user's resume from the user-center service, fills the form with it, and lets the user
 * edit text fields, choose birth month, enrolment year and tags through pop-up selectors, replace
 * the avatar from the gallery or camera, and save. onCreate binds the views, wires the listeners
 * and builds the selectors before initData starts the fetch. This order lets the fetch callback
 * put the tag catalogue into the existing tag selector and set its default positions. All edits
 * collect in the one putUserResume object, which checkPutResumeData checks and completes before
 * saveClick sends it. EventManager records entering, leaving and save outcomes, and the intent's
 * "action" extra decides whether saving or going back leads to the job detail page.
 */
package com.evlalor.jianzhi.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalor.framework.net.KCError;
import com.evlalor.framework.net.KCImageMgr;
import com.evlalor.framework.net.KCListener;
import com.evlalor.framework.uridispatcher.UriDispatcher;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.base.BaseActivity;
import com.evlalor.jianzhi.activity.tab.Tab4Fragment;
import com.evlalor.jianzhi.domain.ucenter.PutUserResume;
import com.evlalor.jianzhi.domain.ucenter.Tags;
import com.evlalor.jianzhi.domain.ucenter.UserResume;
import com.evlalor.jianzhi.http.ResultState;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ImageChooserUtil;
import com.evlalor.jianzhi.utils.ImageUtil;
import com.evlalor.jianzhi.utils.JianzhiUrdUtil;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.utils.event.EventManager;
import com.evlalor.jianzhi.widget.popselector.MultiSelectorManager;
import com.evlalor.jianzhi.widget.popselector.SelectState;
import com.evlalor.jianzhi.widget.popselector.Selector;
import com.evlalor.jianzhi.widget.popselector.SelectorChanged;
import com.evlalor.jianzhi.widget.popselector.SelectorCreator;
import com.evlalor.jianzhi.widget.popselector.SingleSelector;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.listener.KCHttpListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserResumeActivity extends BaseActivity {
    private static final String TAG = UserResumeActivity.class.getSimpleName();
    /**
     * One service instance does the fetch, the save, the year and month lists, tag formatting and
     * error-message lookup for this screen.
     */
    private UCenterService service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
    /**
     * The request body is built up piece by piece. updateUiFromNet sets account and certificate,
     * the selector callbacks set dates, the upload tasks set logo, and checkPutResumeData sets the
     * rest. It is never recreated, so values from earlier steps persist until it is sent.
     */
    private PutUserResume putUserResume = new PutUserResume();
    /**
     * Stays null until the fetch succeeds; setToDefaultPositions and the date default methods do
     * nothing while it is null.
     */
    private UserResume mUserResume;

    /**
     * These bounds go to service.getYearArray and getMonthArray in initSelector. The default
     * positions later look values up in the resulting lists, so changing a bound changes which
     * stored dates can be found.
     */
    private int fromYear = 1951;
    private int toYear = 2000;
    private int fromMonth = 1;
    private int toMonth = 12;
    private int enrolFromYear = 1971;
    private int enrolToYear = 2015;

    private ArrayList<String> birthdayYearArray = new ArrayList<String>();
    private ArrayList<String> birthdayMonthArray = new ArrayList<String>();
    private ArrayList<String> enrolDateYearArray = new ArrayList<String>();
    /**
     * The full tag catalogue from the fetched resume. It is null before the fetch, and a tag
     * selector position is an index into this list.
     */
    private ArrayList<Tags> tagsArray;

    /**
     * These hold the last confirmed selector values, so a cancelled selector can restore them
     * instead of leaving a half-changed label.
     */
    private String birthdayLastSelYear;
    private String birthdayLastSelMonth;
    private String enrolDateSelLast;
    /**
     * The tags currently chosen. It is seeded from the resume in updateUiFromNet, toggled by the
     * tag selector, and sent on save.
     */
    private ArrayList<Tags> tagsSelLastList = new ArrayList<Tags>();
    /**
     * Set only when the fetched resume lacks gender text, birth date, school status text or real
     * name. It is used only to label the save-success event.
     */
    private boolean isFirstResume = false;

    @Override
    protected boolean isHideBackImage() {
        return false;
    }

    private RadioButton mIsStudent;
    private RadioButton mNotStudent;
    private RadioButton mMan;
    private RadioButton mWoman;

    private EditText mNickName;
    private EditText mRealNameEditText;
    private EditText mSchoolName;
    private EditText mMajorEditText;

    private ImageView mHeaderIcon;
    private TextView mBirthdayTextView;
    private TextView mEnrolDateTextView;
    private TextView mTagsTextView;

    private EditText mDeclaration;

    private RelativeLayout mParent;
    private RelativeLayout mTagsLayout;
    private RelativeLayout mSchoolLayout;
    private RelativeLayout mUpdateHeaderContainer;
    private RelativeLayout mBirthdayLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume);
        // findView calls mTitleBar, so it runs after initView. initSelector must come before
        // initData because the fetch result is pushed into tagsSelector.
        initView();
        findView();
        setListener();
        initSelector();
        initData();

    }

    private void findView() {
        // Saving is hidden until the resume has loaded. The fetch success path shows it again and
        // the error path hides it.
        mTitleBar.setmSaveTextViewVisi(View.GONE);
        mBirthdayTextView = (TextView) findViewById(R.id.mBirthdayTextView);
        mEnrolDateTextView = (TextView) findViewById(R.id.mEnrolDateTextView);
        mTagsTextView = (TextView) findViewById(R.id.mTagsTextView);

        mNickName = (EditText) findViewById(R.id.mNickName);
        mRealNameEditText = (EditText) findViewById(R.id.mRealNameEditText);
        mMajorEditText = (EditText) findViewById(R.id.mMajorEditText);
        mDeclaration = (EditText) findViewById(R.id.mDeclaration);
        mSchoolName = (EditText) findViewById(R.id.mSchoolName);

        mParent = (RelativeLayout) findViewById(R.id.mParent);
        mTagsLayout = (RelativeLayout) findViewById(R.id.mTagsLayout);
        mSchoolLayout = (RelativeLayout) findViewById(R.id.mSchoolLayout);
        mBirthdayLayout = (RelativeLayout) findViewById(R.id.mBirthdayLayout);
        mUpdateHeaderContainer = (RelativeLayout) findViewById(R.id.mUpdateHeaderContainer);

        mHeaderIcon = (ImageView) findViewById(R.id.mHeaderIcon);

        mMan = (RadioButton) findViewById(R.id.mMan);
        mWoman = (RadioButton) findViewById(R.id.mWoman);
        mIsStudent = (RadioButton) findViewById(R.id.mIsStudent);
        mNotStudent = (RadioButton) findViewById(R.id.mNotStudent);
    }

    private void setListener() {
        if (mTitleBar != null) {
            mTitleBar.setSaveClick(saveClick);
            mTitleBar.setBackImageButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title-bar back button logs the leave event with isSoftBack true and
                    // finishes. Unlike onBackPressed, it does not dispatch to the job detail page
                    // when the screen was opened from the apply-job flow.
                    backPage(true);
                    finish();
                }
            });
        }

        if (mBirthdayLayout != null) {
            mBirthdayLayout.setOnClickListener(selectorClick);
        }
        if (mSchoolLayout != null) {
            mSchoolLayout.setOnClickListener(selectorClick);
        }
        if (mTagsLayout != null) {
            mTagsLayout.setOnClickListener(selectorClick);
        }
        if (mUpdateHeaderContainer != null) {
            mUpdateHeaderContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageChooserUtil.showImageAndCameraChooser(UserResumeActivity.this);


                }
            });
        }
        // The radio buttons share a listener whose only job is to close the soft keyboard left
        // open by the text fields.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_keyboard_from(getApplicationContext(), v);

            }
        };
        if (mIsStudent != null) {
            mIsStudent.setOnClickListener(onClickListener);
        }
        if (mNotStudent != null) {
            mNotStudent.setOnClickListener(onClickListener);
        }
        if (mMan != null) {
            mMan.setOnClickListener(onClickListener);
        }

        if (mWoman != null) {
            mWoman.setOnClickListener(onClickListener);
        }
    }

    /**
     * Also called by the retry listener, so each retry logs a new entry event and issues a new
     * fetch.
     */
    private void initData() {
        setTitleText("我的简历");
        // The load state is set to 1000 before the request. The success path moves it to 1001 and
        // the network-error path to 1002; a null result leaves it at 1000.
        updateLoadState(new ResultState(1000));
        fromWhere();
        service.getUCenterResume(new KCHttpResult.KCHttpResultListener<UserResume>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, UserResume aResult) {
                if (aResult != null) {
                    mUserResume = aResult;
                    Log.d(TAG, aResult.getMobile());
                    updateUiFromNet(aResult);
                    updateLoadState(new ResultState(1001));
                    mTitleBar.setmSaveTextViewVisi(View.VISIBLE);
                    // Any one of these four empty fields is enough to count this save as the first
                    // fill-in for analytics.
                    if (TextUtils.isEmpty(mUserResume.getGender_str()) || TextUtils.isEmpty(mUserResume.getBirth_date()) || TextUtils.isEmpty(mUserResume.getAt_school_str()) || TextUtils.isEmpty(mUserResume.getReal_name())) {
                        isFirstResume = true;
                    }
                }

            }
        }, new KCHttpListener() {

            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {
                // 在调试中，可以通过这里输出接口返回的字符串到 Log
            }

            @Override
            public void onHttpError(KCNetError error) {
                //发起请求，网络错误
                String errorMsg = service.getNetErrorMessage(error).message;
                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();

                updateLoadState(new ResultState(1002));
                mTitleBar.setmSaveTextViewVisi(View.GONE);

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so the avatar and putUserResume.logo keep their
        // current values.
        if (resultCode == Activity.RESULT_OK) {
            final String filePath;
            switch (requestCode) {
                // Request code 1000 resolves a file path. A sampled bitmap is decoded for the
                // round preview, then a background task compresses the file with the arguments
                // shown, uploads it, and stores the returned value in putUserResume.logo.
                case 1000:
                    filePath = ImageChooserUtil.getPickImagePath(this, data);
                    if (!TextUtils.isEmpty(filePath)) {
                        Bitmap bitmap = ImageUtil.decodeSampledBitmapFromResource(filePath, 150, 100);
                        if (bitmap != null) {
                            mHeaderIcon.setImageBitmap(ImageUtil.getCircleBitmap(bitmap));
                            KCTaskExecutor.executeTask(new Runnable() {
                                @Override
                                public void run() {
                                    File imageFile = ImageUtil.compressImageTo(filePath, 60, 800, 480);
                                    putUserResume.logo = ImageChooserUtil.uploadFile(imageFile.getAbsolutePath(), "https://images.example/UploadFile.inc.php");
                                }
                            });

                        }
                    }
                    break;
                // Request code 1001 reads a bitmap straight from the result intent. It is
                // previewed the same way and uploaded from memory, with no compression step.
                case 1001:
                    final Bitmap bitmap = ImageChooserUtil.getCameraBitmap(data);
                    if (bitmap != null) {
                        mHeaderIcon.setImageBitmap(ImageUtil.getCircleBitmap(bitmap));
                        KCTaskExecutor.executeTask(new Runnable() {
                            @Override
                            public void run() {
                                putUserResume.logo = ImageChooserUtil.uploadFile(bitmap, "https://images.example/UploadFile.inc.php");
                            }
                        });

                    }
                    break;
            }
        }

    }


    /**
     * Fetches the avatar through the shared image manager and application cache pool, with an
     * empty header map. It requests the image at the ImageView's current width and height. A null
     * bitmap or a request error falls back to the default tab icon drawable.
     */
    private void downLoadAndSetHeaderImage(String logo) {
        KCImageMgr mImageRequest = KCImageMgr.getKCImageMgr(getApplicationContext(), JZApplication.cachePool);
        Map<String, String> headMap = new HashMap<String, String>();
        mImageRequest.setHeaders(headMap);
        mImageRequest.getKCBitmap(logo, new KCListener.ImageListener<Bitmap>() {

            @Override
            public void onPrepare(String uri) {
            }

            @Override
            public void onDataReturned(String uri, Bitmap t) {
                if (t != null) {
                    mHeaderIcon.setImageBitmap(ImageUtil.getCircleBitmap(t));
                } else {
                    mHeaderIcon.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_item_icon4));
                }

            }

            @Override
            public void onRequestError(String errUri, KCError e) {
                mHeaderIcon.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_item_icon4));
            }
        }, mHeaderIcon.getWidth(), mHeaderIcon.getHeight());

    }

    private void updateUiFromNet(UserResume response) {
        // The form has no inputs for account or certificate number, so they are copied unchanged
        // into the save request here.
        putUserResume.account = response.getAccount();
        putUserResume.certificate_num = response.getCertificate_num();

        // Only at_school == 1 checks "student"; any other value, including 0, checks "not
        // student". Gender works the same way: 1 is man and anything else is woman.
        if (response.getAt_school() == 1) {
            mIsStudent.setChecked(true);
        } else {
            mNotStudent.setChecked(true);
        }

        // A stored "0" counts as no birth date. For example, "1990-05" becomes "1990年05月" by
        // replacing the dash and appending the month suffix.
        if (!TextUtils.isEmpty(response.getBirth_date()) && !response.getBirth_date().equalsIgnoreCase("0")) {
            mBirthdayTextView.setText(response.getBirth_date().replace("-", "年") + "月");
        }

        if (!TextUtils.isEmpty(response.getNick_name())) {
            mNickName.setText(response.getNick_name());
        }
        if (response.getGender() == 1) {
            mMan.setChecked(true);
        } else {
            mWoman.setChecked(true);
        }
        if (!TextUtils.isEmpty(response.getReal_name())) {
            mRealNameEditText.setText(response.getReal_name());
        }
        if (!TextUtils.isEmpty(response.getSchool_name())) {
            mSchoolName.setText(response.getSchool_name());
        }

        if (!TextUtils.isEmpty(response.getMajor())) {
            mMajorEditText.setText(response.getMajor());
        }

        // Enrolment year 0 counts as unset and leaves the label empty.
        if (response.getEnrol_date() != 0) {
            mEnrolDateTextView.setText(String.valueOf(response.getEnrol_date()));
        }
        if (response.getTags() != null && response.getTags().size() > 0) {
            mTagsTextView.setText(service.resolveTags(true, response.getTags()));
        }
        if (!TextUtils.isEmpty(response.getDeclaration())) {
            mDeclaration.setText(response.getDeclaration());
        }
        if (!TextUtils.isEmpty(response.getLogo())) {
            downLoadAndSetHeaderImage(response.getLogo());
        }

        // Builds the name list shown by the tag selector. It also adds to tagsSelLastList every
        // catalogue entry whose name matches one of the resume's tags, ignoring case. For example,
        // catalogue A, B, C with resume tag "b" gives the names [A, B, C] and the selection [B].
        // mUserResume is the same object as response here because the success callback assigned it
        // just before.
        tagsArray = response.getTags_list();
        ArrayList<String> tagList = new ArrayList<String>();
        for (int i = 0; i < tagsArray.size(); i++) {
            tagList.add(tagsArray.get(i).getName());
            for (Tags tag : mUserResume.getTags()) {
                if (tag.getName().equalsIgnoreCase(tagsArray.get(i).getName())) {
                    tagsSelLastList.add(tagsArray.get(i));
                }
            }
        }
        // The names must be in the selector before setToDefaultPositions, because the tag default
        // positions index into this list.
        tagsSelector.putList(tagList);
        setToDefaultPositions();
    }

    private Selector birthdaySelector;
    private Selector enrolDateSelector;
    private Selector tagsSelector;

    /**
     * Resets all three selectors to match the fetched resume; nothing happens before the fetch
     * succeeds.
     */
    public void setToDefaultPositions() {
        if (mUserResume != null) {
            setBirthdayToDefault();
            setEnrolDateToDefault();
            setTagsToDefault(mUserResume.getTags());
        }
    }

    public void setBirthdayToDefault() {
        if (mUserResume != null) {
            // Positions 2 and 2 are used when there is no usable birth date. For "1990-05", the
            // code searches for "1990年" and "05月" in the lists, and indexOf gives -1 if either is
            // absent. It also records them as the last selection so a later cancel restores them.
            int defaultYearPosition = 2, defaultMonthPosition = 2;
            if (!mUserResume.getBirth_date().equalsIgnoreCase("0")) {
                String[] birth = mUserResume.getBirth_date().split("-");
                if (birth.length >= 2) {
                    defaultYearPosition = birthdayYearArray.indexOf(birth[0] + "年");
                    defaultMonthPosition = birthdayMonthArray.indexOf(birth[1] + "月");

                    // The label is set again here because this method also runs on cancel, when it
                    // must restore the stored date.
                    mBirthdayTextView.setText(mUserResume.getBirth_date().replace("-", "年") + "月");

                    birthdayLastSelYear = birth[0] + "年";
                    birthdayLastSelMonth = birth[1] + "月";
                }
            }

            SingleSelector singleSelector = (SingleSelector) birthdaySelector;
            if (singleSelector != null) {
                singleSelector.setDefaultPosition(defaultYearPosition, defaultMonthPosition);

            }
        }
    }

    public void setEnrolDateToDefault() {
        if (mUserResume != null) {
            // Uses position 2 unless a year is stored. For 2010 it looks up "2010年", and the label
            // and last selection get "2010" without the suffix.
            int defaultYearPosition = 2;
            if (mUserResume.getEnrol_date() != 0) {
                int enrol_date = mUserResume.getEnrol_date();
                defaultYearPosition = enrolDateYearArray.indexOf(enrol_date + "年");

                mEnrolDateTextView.setText(mUserResume.getEnrol_date() + "");
                enrolDateSelLast = mUserResume.getEnrol_date() + "";
            }
            SingleSelector singleSelector = (SingleSelector) enrolDateSelector;
            if (singleSelector != null) {
                singleSelector.setDefaultPosition(defaultYearPosition);

            }
        }
    }

    /**
     * Maps each given tag to its catalogue index by id. For example, catalogue ids 5, 7, 9 and
     * given ids 9, 5 give the positions [2, 0]. Column 0 is cleared before the new checks are
     * applied, so earlier checks do not linger. An empty or null list only clears, and in every
     * case the label is redrawn from the given list.
     */
    public void setTagsToDefault(ArrayList<Tags> tags) {
        MultiSelectorManager multiSelectorManager = (MultiSelectorManager) tagsSelector;
        if (tags != null && tags.size() > 0) {

            int[] defaultPositions = new int[tags.size()];
            // tagsArray must already be loaded when the list is non-empty, because the loop walks
            // it to find matching ids.
            for (int i = 0; i < tagsArray.size(); i++) {
                if (tags != null) {
                    for (int j = 0; j < tags.size(); j++) {
                        if (tags.get(j).getId() == tagsArray.get(i).getId()) {
                            defaultPositions[j] = i;
                        }
                    }
                }
            }

            if (multiSelectorManager != null) {
                multiSelectorManager.clearColumnCheck(0);
                multiSelectorManager.setDefaultPosition(new int[][]{
                        defaultPositions
                });
            }
        } else {
            if (multiSelectorManager != null) {
                multiSelectorManager.clearColumnCheck(0);

            }
        }
        updateTags(tags);


    }

    /**
     * Checks run in a fixed nested order: birth date, nickname present, nickname not all spaces,
     * real name, then declaration length. It returns true only if every check passes. Fields are
     * written into putUserResume as the checks go, so a failed later check still leaves the
     * earlier fields set. Optional fields are copied only when non-empty.
     */
    private boolean checkPutResumeData() {
        boolean result = false;
        if (mIsStudent.isChecked()) {
            putUserResume.at_school = 1;
        } else {
            putUserResume.at_school = 0;
        }
        if (!TextUtils.isEmpty(mBirthdayTextView.getText())) {
            // Converts the display form back to the request form. For example, "1990年05月" becomes
            // "1990-05".
            putUserResume.birth_date = mBirthdayTextView.getText().toString().replace("年", "-").replace("月", "");

            if (!TextUtils.isEmpty(mNickName.getText())) {
                // All spaces are stripped, so "  " is rejected as blank and "a b" is saved as
                // "ab".
                if (TextUtils.isEmpty(mNickName.getText().toString().replace(" ", ""))) {
                    Toast.makeText(getApplicationContext(), "昵称不能为空格", Toast.LENGTH_SHORT).show();
                } else {
                    putUserResume.nick_name = mNickName.getText().toString().replace(" ", "");
                    // A changed nickname sets the static Tab4Fragment.shouldUpdate flag.
                    if (mUserResume != null && !putUserResume.nick_name.equals(mUserResume.getNick_name())) {
                        Tab4Fragment.shouldUpdate = true;
                    }
                    if (mMan.isChecked()) {
                        putUserResume.gender = 1;
                    } else {
                        // A woman is sent as 2. Loading treats any value other than 1 as woman.
                        putUserResume.gender = 2;
                    }
                    if (!TextUtils.isEmpty(mRealNameEditText.getText().toString())) {
                        putUserResume.real_name = mRealNameEditText.getText().toString();
                        if (!TextUtils.isEmpty(mSchoolName.getText().toString())) {
                            putUserResume.school_name = mSchoolName.getText().toString();
                        }
                        if (!TextUtils.isEmpty(mMajorEditText.getText().toString())) {
                            putUserResume.major = mMajorEditText.getText().toString();
                        }
                        if (!TextUtils.isEmpty(mEnrolDateTextView.getText().toString())) {
                            // A label filled by the selector reads like "2010年" and one filled
                            // from the server like "2010"; both reduce to "2010".
                            putUserResume.enrol_date = mEnrolDateTextView.getText().toString().replace("年", "");
                        }
                        if (tagsArray != null && tagsArray.size() > 0) {
                            // The tags go in the format resolveTags gives with false, whereas the
                            // labels use true. Only a loaded, non-empty catalogue sends tags at
                            // all.
                            putUserResume.tags = service.resolveTags(false, tagsSelLastList);
                        }
                        // More than 200 characters is rejected; exactly 200 passes.
                        if (!TextUtils.isEmpty(mDeclaration.getText().toString()) && mDeclaration.getText().toString().length() > 200) {
                            Toast.makeText(getApplicationContext(), "求职宣言不能超过200字", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!TextUtils.isEmpty(mDeclaration.getText().toString())) {
                                putUserResume.declaration = mDeclaration.getText().toString();
                            }


                            result = true;
                        }
                    } else {
                        // Only the birth-date and real-name failures send a saveFailed event; the
                        // nickname and declaration failures only show a toast.
                        Toast.makeText(getApplicationContext(), "请填写真实姓名", Toast.LENGTH_SHORT).show();
                        saveFailed("真实姓名未填写");

                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "请选择出生年月", Toast.LENGTH_SHORT).show();
            saveFailed("出生年月未填写");
        }
        return result;
    }

    private View.OnClickListener saveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is sent unless validation passes, and each failed check has already shown
            // its own toast.
            if (checkPutResumeData()) {
                service.putUCenterResume(putUserResume, new KCHttpResult.KCHttpResultListener<JSONObject>() {
                    @Override
                    public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                        Toast.makeText(getApplicationContext(), "保存简历成功", Toast.LENGTH_SHORT).show();
                        Tab4Fragment.shouldUpdate = true;
                        // When opened from the apply-job flow, it sets the static
                        // JobDetailActivity.applyStep to LoginAndResume. It then dispatches the
                        // job detail URI with action=applyJob, so the application continues.
                        // Otherwise it only records the Resume step.
                        if (isFromApplyJob()) {
                            JobDetailActivity.applyStep = JobDetailActivity.ApplyJobStep.LoginAndResume;
                            String uri = String.format("%s?%s=%s", JianzhiUrdUtil.DispJianzhiDetail, "action", "applyJob");
                            UriDispatcher.dispatcher(uri);
                        } else {
                            JobDetailActivity.applyStep = JobDetailActivity.ApplyJobStep.Resume;
                        }
                        saveSuccess();
                        finish();
                    }
                }, new KCHttpListener() {

                    @Override
                    public void onResponseHeaders(KCStatusLine aStatusLine,
                                                  KCHeaderGroup aHeaderGroup) {
                        // 在调试中，可以通过这里输出接口返回的字符串到 Log
                    }

                    @Override
                    public void onHttpError(KCNetError error) {
                        //发起请求，网络错误
                        Log.e(TAG, error.toString());
                        // The error is logged, shown as a toast, and sent with saveFailed; the
                        // screen stays open so the user can retry.
                        String errorMsg = service.getNetErrorMessage(error).message;
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                        saveFailed(service.getNetErrorMessage(error).message);
                    }

                    @Override
                    public void onHttpComplete(KCHttpRequest<?> request,
                                               KCHttpResponse response) {

                    }
                });
            }

        }
    };

    /**
     * Null guards make repeat calls harmless. Birthday and enrolment use selector type 1 and are
     * cast to SingleSelector elsewhere. Tags use type 2, are cast to MultiSelectorManager, and get
     * their list only after the fetch.
     */
    private void initSelector() {
        if (birthdaySelector == null) {
            birthdayYearArray = service.getYearArray(fromYear, toYear);
            birthdayMonthArray = service.getMonthArray(fromMonth, toMonth);

            birthdaySelector = SelectorCreator.createSelector(getApplicationContext(), 1);
            birthdaySelector.putList(birthdayYearArray, birthdayMonthArray);
            birthdaySelector.setTitleHint("请选择出生年月");
            birthdaySelector.setOnSelectedListener(birthdaySelectorChanged);


        }
        if (enrolDateSelector == null) {
            enrolDateYearArray = service.getYearArray(enrolFromYear, enrolToYear);
            enrolDateSelector = SelectorCreator.createSelector(getApplicationContext(), 1);
            enrolDateSelector.putList(enrolDateYearArray);
            enrolDateSelector.setTitleHint("选择入学时间");
            enrolDateSelector.setOnSelectedListener(enrolDateSelectorChanged);
        }
        if (tagsSelector == null) {
            tagsSelector = SelectorCreator.createSelector(getApplicationContext(), 2);
            tagsSelector.setTitleHint("请选择标签");
            tagsSelector.setOnSelectedListener(tagsSelectorChanged);

        }

    }

    private SelectorChanged birthdaySelectorChanged = new SelectorChanged() {
        @Override
        public void onSelectedChanged(SelectState value) {
            Log.d(TAG, "birthdaySelectorChanged" + String.valueOf(value.getColumn()));
        }

        @Override
        public void onSelectedDone(SelectState value) {
            Log.d(TAG, "birthdaySelectorChanged done");
            // Each done event carries a single column: 0 replaces the year and 1 the month. The
            // label changes only once both are known, for example "1990年" and "05月" give
            // "1990年05月".
            switch (value.getColumn()) {
                case 0:
                    birthdayLastSelYear = birthdayYearArray.get(value.getSelectedPosition());
                    break;
                case 1:
                    birthdayLastSelMonth = birthdayMonthArray.get(value.getSelectedPosition());
                    break;
            }
            if (!TextUtils.isEmpty(birthdayLastSelYear) && !TextUtils.isEmpty(birthdayLastSelMonth)) {
                updateBirthDay(birthdayLastSelYear + birthdayLastSelMonth);

            }
        }

        @Override
        public void onSelectedCancel() {
            Log.d(TAG, "birthdaySelectorChanged cancel");
            // Cancelling restores the last confirmed pair, or falls back to the resume defaults if
            // there is none.
            if (!TextUtils.isEmpty(birthdayLastSelYear) && !TextUtils.isEmpty(birthdayLastSelMonth)) {
                updateBirthDay(birthdayLastSelYear + birthdayLastSelMonth);

            } else {
                setBirthdayToDefault();
            }
        }
    };

    private SelectorChanged enrolDateSelectorChanged = new SelectorChanged() {
        @Override
        public void onSelectedChanged(SelectState value) {
            Log.d(TAG, "enrolDateSelectorChanged" + String.valueOf(value.getColumn()));
        }

        @Override
        public void onSelectedDone(SelectState value) {
            Log.d(TAG, "enrolDateSelectorChanged done");
            // The enrolment selector has only column 0, so each done event replaces the stored
            // year.
            switch (value.getColumn()) {
                case 0:
                    enrolDateSelLast = enrolDateYearArray.get(value.getSelectedPosition());
                    break;

            }
            if (!TextUtils.isEmpty(enrolDateSelLast)) {
                updateEnrolDate(enrolDateSelLast);

            }
        }

        @Override
        public void onSelectedCancel() {
            Log.d(TAG, "enrolDateSelectorChanged cancel");
            // Cancelling redraws the last confirmed year, or the resume default if none was
            // chosen.
            if (!TextUtils.isEmpty(enrolDateSelLast)) {
                updateEnrolDate(enrolDateSelLast);

            } else {
                setEnrolDateToDefault();
            }
        }
    };

    private SelectorChanged tagsSelectorChanged = new SelectorChanged() {
        @Override
        public void onSelectedChanged(SelectState value) {
            Log.d(TAG, "tagsSelectorChanged" + String.valueOf(value.getColumn()));
        }

        @Override
        public void onSelectedDone(SelectState value) {
            Log.d(TAG, "tagsSelectorChanged done");
            // The selected position indexes tagsArray directly, which relies on the selector list
            // being built from that same catalogue in updateUiFromNet.
            Tags selectedValue = tagsArray.get(value.getSelectedPosition());
            if (value.isSelected()) {

                // Membership is checked with contains and indexOf, so Tags equality decides
                // whether a tag counts as already chosen. Checking adds it at most once and
                // unchecking removes one occurrence.
                if (!tagsSelLastList.contains(selectedValue)) {
                    tagsSelLastList.add(selectedValue);
                }
            } else {
                if (tagsSelLastList.contains(selectedValue)) {
                    tagsSelLastList.remove(tagsSelLastList.indexOf(selectedValue));
                }
            }

            updateTags(tagsSelLastList);

        }

        @Override
        public void onSelectedCancel() {
            Log.d(TAG, "tagsSelectorChanged cancel");
            // Cancelling reapplies the current choice, or the fetched resume's tags when nothing
            // is chosen, so the selector's checks and the label stay in step.
            if (tagsSelLastList.size() > 0) {
                updateTags(tagsSelLastList);
                setTagsToDefault(tagsSelLastList);

            } else {
                updateTags(mUserResume.getTags());
                setTagsToDefault(mUserResume.getTags());
            }


        }
    };

    private void updateBirthDay(String birthday) {
        // Stores the request form, such as "1990-05", while the label keeps the display form
        // "1990年05月".
        putUserResume.birth_date = birthday.replace("年", "-").replace("月", "");
        if (mBirthdayTextView != null) {
            mBirthdayTextView.setText(birthday);
        }
    }

    private void updateEnrolDate(String enrolDate) {
        try {
            // Strips the year suffix, so "2010年" is stored as "2010".
            putUserResume.enrol_date = enrolDate.replace("年", "");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (mEnrolDateTextView != null) {
            mEnrolDateTextView.setText(enrolDate);
        }
    }

    private void updateTags(ArrayList<Tags> arrayList) {
        if (mTagsTextView != null) {
            // The label shows the tags in the format resolveTags gives with true.
            mTagsTextView.setText(service.resolveTags(true, arrayList));
        }
    }

    @Override
    public void onBackPressed() {
        // Each press closes at most one open selector, calling cancel then dismiss. Only when none
        // is showing does the press leave the screen.
        if (birthdaySelector != null && birthdaySelector.isShowing()) {
            birthdaySelector.cancel();
            birthdaySelector.dismiss();
        } else if (enrolDateSelector != null && enrolDateSelector.isShowing()) {
            enrolDateSelector.cancel();
            enrolDateSelector.dismiss();
        } else if (tagsSelector != null && tagsSelector.isShowing()) {
            tagsSelector.cancel();
            tagsSelector.dismiss();
        } else {
            // From the apply-job flow, back dispatches to the job detail page instead of calling
            // super. The leave event is logged with isSoftBack false on both paths.
            if (isFromApplyJob()) {
                UriDispatcher.dispatcher(JianzhiUrdUtil.DispJianzhiDetail);

            } else {
                super.onBackPressed();
            }
            backPage(false);

        }


    }

    @Override
    protected View.OnClickListener getReTryListener() {
        // Retry simply reruns initData, including the entry event and the fetch.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        };
    }


    private View.OnClickListener selectorClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hide_keyboard_from(getApplicationContext(), v);
            // The school row opens the enrolment-year selector. All three selectors anchor on
            // mParent after the keyboard is hidden.
            switch (v.getId()) {
                case R.id.mBirthdayLayout:
                    if (birthdaySelector != null) {

                        birthdaySelector.show(mParent);
                    }
                    break;
                case R.id.mSchoolLayout:
                    if (enrolDateSelector != null) {
                        enrolDateSelector.show(mParent);
                    }
                    break;
                case R.id.mTagsLayout:
                    if (tagsSelector != null) {
                        tagsSelector.show(mParent);

                    }
                    break;
            }


        }
    };

    /**
     * Hiding uses the given view's window token and the HIDE_NOT_ALWAYS flag.
     */
    public void hide_keyboard_from(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void show_keyboard_from(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Returns true only when the intent's "action" extra equals "applyJob"; a null intent or a
     * missing extra gives false.
     */
    private boolean isFromApplyJob() {
        Intent intent = getIntent();
        boolean result = false;
        if (intent != null) {
            String action = intent.getStringExtra("action");
            result = "applyJob".equals(action);
        }
        return result;
    }

    public void saveSuccess() {
        Map<String, String> map = new HashMap<String, String>();
        // The same event is labelled as a first fill-in or an edit depending on isFirstResume from
        // the fetch.
        map.put("简历状态", isFirstResume ? "第一次填写" : "修改");
        EventManager.event("简历_点击保存简历按钮", "保存成功", map);
    }

    public void saveFailed(String failedMessage) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("校验失败", failedMessage);
        EventManager.event("简历_点击保存简历按钮", "保存失败", map);
    }

    public void backPage(boolean isSoftBack) {
        // Reports which required fields are still empty when leaving, judged from the current
        // real-name text and birthday label rather than the saved data.
        Map<String, String> map = new HashMap<String, String>();
        boolean isRealNameWrite = false;
        boolean isBirthdayWrite = false;

        if (!TextUtils.isEmpty(mRealNameEditText.getText().toString())) {

            isRealNameWrite = true;
        }
        if (!TextUtils.isEmpty(mBirthdayTextView.getText())) {
            isBirthdayWrite = true;
        }
        if (isRealNameWrite && isBirthdayWrite) {
            map.put("未填项", "全部已填写");
        } else if (isRealNameWrite && !isBirthdayWrite) {
            map.put("未填项", "出生年月");
        } else if (!isRealNameWrite && isBirthdayWrite) {
            map.put("未填项", "真实姓名");
        } else {
            map.put("未填项", "出生年月");
            map.put("未填项", "真实姓名");

        }

        // isSoftBack is true from the title-bar button and false from the device back key.
        if (isSoftBack) {
            EventManager.event("简历_离开我的简历界面", "点击界面返回按钮", map);
        } else {
            EventManager.event("简历_离开我的简历界面", "Device Back key", map);
        }
    }

    public void fromWhere() {
        // The entry event tells an arrival from the apply-job flow apart from any other arrival,
        // using the same intent check as the save and back paths.
        if (isFromApplyJob()) {
            EventManager.event("简历_访问简历界面", "点击报名参加");
        } else {
            EventManager.event("简历_访问简历界面", "点击我的Tab");
        }

    }
}
