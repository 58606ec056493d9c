/*
 * A tab-like button made of an icon and a one-line title, inflated from a layout into this frame.
 * Its own flag tracks whether it is pressed. setPress and setNormal swap the icon between two
 * fixed drawables and keep that flag in step, while the text setters pass straight through to the
 * inner TextView.
 */
package com.evlalor.gui.widget.filtermenu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalor.gui.R;

/**
 * 筛选菜单项
 */
public class FilterMenu extends FrameLayout {

    private Context mContext;
    private ImageView mImageView;
    private TextView mTextView;
    /**
     * Pressed state kept apart from the View's own selected state; isSelected() returns this
     * field, so only setPress and setNormal change what callers see.
     */
    private boolean isSelected = false;
    private int mNormalIcon;
    private int mPressIcon;
    private FilterMenuListener listener;

    public FilterMenu(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public FilterMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public FilterMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with this frame as root attaches the layout's views directly inside it, so the
        // icon and text lookups below find them.
        ViewGroup p = (ViewGroup) inflater.inflate(R.layout.filter_menu_button, this);

        mImageView = (ImageView) p.findViewById(R.id.filter_menu_icon);
        mTextView = (TextView) p.findViewById(R.id.filter_menu_text);
        mNormalIcon = R.drawable.btn_unfold_normal;
        mPressIcon = R.drawable.btn_unfold_selected;

        // Titles default to a single line cut off with an ellipsis at the end; setLines and
        // setEllipsize can change this later.
        mTextView.setLines(1);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);

    }

    public void setListener(FilterMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setNormal() {
        // Acts only on a real state change, so repeated calls do not reload the same image.
        if (isSelected) {
            mImageView.setImageResource(mNormalIcon);
            isSelected = false;
        }
    }

    public void setPress() {
        if (!isSelected) {
            mImageView.setImageResource(mPressIcon);
            isSelected = true;
        }
    }

    public void setTextSize(float size) {
        mTextView.setTextSize(size);
    }

    public void setLines(int line) {
        mTextView.setLines(line);
    }

    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        mTextView.setEllipsize(ellipsize);
    }

    public void setText(String title) {
        // Null or empty titles are ignored and the previous text stays on screen.
        if (!TextUtils.isEmpty(title) && null != mTextView)
            mTextView.setText(title);
    }

    public String getText() {
        return mTextView.getText().toString();
    }

    public void setTextColor(int resid) {
        mTextView.setTextColor(resid);
    }

}
