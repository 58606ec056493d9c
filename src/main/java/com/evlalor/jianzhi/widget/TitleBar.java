/*
 * Title bar that inflates R.layout.title_bar into itself and exposes setters for the title, city
 * text, view visibility and click listeners of the back, save, city and QR views. Every
 * constructor runs initView, which inflates the layout, attaches it, then looks up the child
 * views. Setters that null-check their view do nothing when the layout lacks that id.
 */
package com.evlalor.jianzhi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.jianzhi.R;

public class TitleBar extends RelativeLayout {

    RelativeLayout root;

    TextView titleView;

    TextView cityView;

    TextView mSaveTextView;

    TextView mBackImage;

    TextView mQrCode;

    LayoutInflater mInflater;

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitleBar(Context context) {
        super(context);
        initView();
    }

    /**
     * Inflated without a parent and then attached with match-parent size. findView must follow
     * addView because findViewById searches only attached children.
     */
    private void initView() {
        mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(mInflater != null) {
            root = (RelativeLayout)mInflater.inflate(R.layout.title_bar, null);
        }
        addView(root, new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        findView();
        setListener();
    }

    /**
     * Ids missing from the layout leave their field null, which the guarded setters tolerate.
     */
    private void findView() {
        titleView = (TextView)findViewById(R.id.bar_title);
        cityView = (TextView)findViewById(R.id.bar_city);
        mBackImage = (TextView)findViewById(R.id.mBackImage);
        mSaveTextView = (TextView)findViewById(R.id.mSaveTextView);
        mQrCode = (TextView)findViewById(R.id.mQrCode);
    }

    /**
     * Expects View.VISIBLE, INVISIBLE or GONE.
     */
    public void setmSaveTextViewVisi(int visi) {
        if(mSaveTextView != null) {
            mSaveTextView.setVisibility(visi);
        }
    }

    public void setSaveClick(View.OnClickListener listener) {
        if(mSaveTextView != null) {
            mSaveTextView.setOnClickListener(listener);
        }
    }

    public void setBackImageButtonClick(View.OnClickListener onBackImageClick) {
        if(mBackImage != null) {
            mBackImage.setOnClickListener(onBackImageClick);
        }
    }

    public void setCityViewClickListener(View.OnClickListener listener) {
        if(cityView != null) {
            cityView.setOnClickListener(listener);
        }
    }

    public void setQrViewClickListener(View.OnClickListener listener) {
        if(mQrCode != null) {
            mQrCode.setOnClickListener(listener);
        }
    }

    private void setListener() {

    }

    public void setTitle(String string) {
        if(titleView != null) {
            titleView.setText(string);
        }
    }

    public void setCity(String cityStr) {
        cityView.setText(cityStr);
    }

    /**
     * true uses GONE, so the view also stops taking space; false restores VISIBLE. setQrHide and
     * setCityHide follow the same rule.
     */
    public void setBackImageHide(boolean isHide) {
        if(mBackImage != null) {
            if(isHide) {
                mBackImage.setVisibility(GONE);
            }else {
                mBackImage.setVisibility(VISIBLE);
            }
        }
    }

    public void setQrHide(boolean isHide) {
        if(mQrCode != null) {
            if(isHide) {
                mQrCode.setVisibility(GONE);
            }else {
                mQrCode.setVisibility(VISIBLE);
            }
        }
    }

    public void setCityHide(boolean isHide) {
        if(cityView != null) {
            if(isHide) {
                cityView.setVisibility(GONE);
            }else {
                cityView.setVisibility(VISIBLE);
            }
        }
    }
}
