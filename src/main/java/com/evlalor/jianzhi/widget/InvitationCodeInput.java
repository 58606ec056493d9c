/*
 * Shows a five-character invitation code as five separate text views fed by a hidden EditText, and
 * reports the code to a listener. Tapping the number pad focuses the hidden field and forces the
 * soft keyboard open. Each change to that field runs a TextWatcher that copies the text into
 * mResult, redraws the five views and, once the code is accepted, calls onInputFinished. mResult
 * is the state shared by the watcher, setInvitationCode, reset and the getters. The constructors
 * must look up the views first, then build the list and reset, then attach the listeners.
 */
package com.evlalor.jianzhi.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.utils.DLog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 用户激活邀请码输入框
 */
public class InvitationCodeInput extends LinearLayout {
    // used to TAG
    private static final String TAG = "InvitationCodeInput";
    // transforming result
    String mResult;
    // flag to determine if it is fixed length
    boolean mIsFixedLength = true;
    // the length of invitation code
    private static final int MAX_INVITATION_CODE_LENGTH = 5;
    // the root layout of whole UI
    LinearLayout mRoot;
    // TextView is used to show single invitation code number on UI.
    TextView mNumber1, mNumber2, mNumber3, mNumber4, mNumber5;
    // Number pad for user to input invitation code
    View mNumberPad;
    // hidden edittext to store input
    EditText mInvisibleTextEdit;
    // layout inflater
    LayoutInflater mInflater;
    // listener to receive result
    InvitationCodeInputListener mListener;
    // store 5 single textviews
    List<TextView> mTextViewList;

    public InvitationCodeInput(Context context) {
        super(context);
        // initView must come first because findView fills the mNumber fields that initData then
        // puts into the list. initData's reset also sets mResult to "", so later equals calls on
        // it never see null.
        initView();
        initData();
        setListener();
    }

    /**
     * Clears the five views and the hidden field, then sets mResult to "". Once the watcher is
     * attached, clearing a non-empty field also runs it and mResult becomes "". With fixed length
     * off, the listener is then called with an empty code. With fixed length on, length 0 fails
     * the check and nothing is reported.
     */
    public void reset(){
        for (TextView v : mTextViewList){
            v.setText("");
        }
        mInvisibleTextEdit.setText("");
        mResult = "";
    }

    public InvitationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater != null) {
            // Inflated with no parent, so the layout params come from the addView call below.
            mRoot = (LinearLayout) mInflater.inflate(R.layout.invite_code, null);
        }
        addView(mRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        findView();
    }

    private void initData() {
      mTextViewList = new ArrayList<>(MAX_INVITATION_CODE_LENGTH);
        mTextViewList.add(mNumber1);
        mTextViewList.add(mNumber2);
        mTextViewList.add(mNumber3);
        mTextViewList.add(mNumber4);
        mTextViewList.add(mNumber5);
        // Caps the hidden field at five characters. updateUi relies on this, since it indexes the
        // list up to mResult.length() - 1 and the list holds exactly five views.
        mInvisibleTextEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_INVITATION_CODE_LENGTH) });
        reset();
    }

    private void findView() {
        mNumber1 = (TextView) findViewById(R.id.invite_code_number_1);
        mNumber2 = (TextView) findViewById(R.id.invite_code_number_2);
        mNumber3 = (TextView) findViewById(R.id.invite_code_number_3);
        mNumber4 = (TextView) findViewById(R.id.invite_code_number_4);
        mNumber5 = (TextView) findViewById(R.id.invite_code_number_5);
        mNumberPad = findViewById(R.id.invite_code_input);
        mInvisibleTextEdit = (EditText) findViewById(R.id.invite_code_receiver);

    }

    private void setListener() {
        mNumberPad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes the hidden field focusable, focuses it and forces the keyboard
                // open, so typing goes into the field the watcher observes. The length filter is
                // applied again here, as on init.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                mInvisibleTextEdit.setFocusableInTouchMode(true);
                mInvisibleTextEdit.requestFocus();
                mInvisibleTextEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_INVITATION_CODE_LENGTH) });
                imm.showSoftInput(mInvisibleTextEdit, InputMethodManager.SHOW_FORCED);
            }
        });
        mInvisibleTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                DLog.i(TAG, "afterTextChanged:" + s.toString());
                // Skips the redraw and notify when the text matches the stored result, for example
                // when setText writes back the same value. The value is stored as a String rather
                // than as the Editable, which keeps changing as the user types.
                if (!s.toString().equals(mResult)) {
                    mResult = String.copyValueOf(s.toString().toCharArray());
                    updateUi();
                    notifyListener();
                }
            }
        });
    }

    /**
     * Puts character i of mResult into view i and blanks the rest. For "123", views 0 to 2 show 1,
     * 2 and 3, and views 3 and 4 are emptied.
     */
    private void updateUi() {
        int len = mResult.length();
        int i;
        for (i = 0; i < len; i++) {
            mTextViewList.get(i).setText("" + Character.toString(mResult.charAt(i)));
        }
        for (i = len; i < MAX_INVITATION_CODE_LENGTH; i++) {
            mTextViewList.get(i).setText("");
        }
    }

    /**
     * With fixed length on, only a five-character code passes, so "1234" is not reported. With it
     * off, any length passes, including the empty string.
     */
    private boolean verifyInvitationCode() {
        return !mIsFixedLength || mResult.length() == MAX_INVITATION_CODE_LENGTH;
    }

    private void notifyListener(){
        if (mListener != null && verifyInvitationCode()) {
            mListener.onInputFinished(mResult);
        }
    }

    public void setFixedLength(boolean isFixedLength) {
        mIsFixedLength = isFixedLength;
    }

    public boolean getIsFixedLength() {
        return mIsFixedLength;
    }

    public void setInputListener(InvitationCodeInputListener listener) {
        mListener = listener;
    }

    public String getInvitationCode() {
        return mResult;
    }

    /**
     * Ignores null, empty or unchanged codes. setText runs the watcher synchronously, which
     * updates mResult, redraws and notifies. The explicit notify below runs only when mResult
     * ended up unchanged. That happens when the field's length filter cuts the code down to the
     * value already held, for example "12345" held and "123456" passed.
     */
    public void setInvitationCode(String code) {
        if(!TextUtils.isEmpty(code)&&!mResult.equals(code)) {
            String previous = mResult;
            mInvisibleTextEdit.setText(code);
            updateUi();
            if (previous.equals(mResult)) {
                notifyListener();
            }
        }
    }

    /**
     * Drops the view list and clears focus from the hidden field. If the input method reports an
     * active view, it hides the keyboard using the field's window token.
     */
    public void destroy(){
        mTextViewList.clear();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        mInvisibleTextEdit.setFocusableInTouchMode(true);
        mInvisibleTextEdit.clearFocus();
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(mInvisibleTextEdit.getWindowToken(),0);
        }

    }

    /**
     * Called through notifyListener only when verifyInvitationCode accepts the current result;
     * with no listener set, nothing is reported.
     */
    public interface InvitationCodeInputListener {
        void onInputFinished(String code);
    }
}
