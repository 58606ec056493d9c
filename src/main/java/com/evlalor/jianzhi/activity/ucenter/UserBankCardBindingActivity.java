/*
 * Shows the wallet-binding page and a native single-choice picker that the page can open through
 * showPicker. showPicker keeps the card list and a script callback, then fills and shows the
 * selector. When selection finishes in column 0, the string at the chosen position goes back
 * through that callback. Back closes an open picker before it would leave the activity, and retry
 * sets load state 1001 and reloads the page.
 */
package com.evlalor.jianzhi.activity.ucenter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.evlalor.framework.base.H5BaseActivity;
import com.evlalor.gui.widget.load.IRetryListener;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.gui.widget.popselector.SelectState;
import com.evlalor.gui.widget.popselector.Selector;
import com.evlalor.gui.widget.popselector.SelectorChanged;
import com.evlalor.gui.widget.popselector.SelectorCreator;
import com.evlalor.jianzhi.kerkeeapi.KCApiWidget;

import java.util.ArrayList;

public class UserBankCardBindingActivity extends H5BaseActivity {
    public static final String TAG = UserBankCardBindingActivity.class.getSimpleName();

    /**
     * Created in onCreate as a single-type selector and reused by every showPicker call.
     */
    private Selector mBankCardSelector;

    /**
     * Replaced on each showPicker call. It is the same list handed to putList, so a selected
     * position indexes it directly.
     */
    private ArrayList<String> mBankCards;

    /**
     * Also replaced on each showPicker call; when it is null, a finished selection is dropped.
     */
    private KCApiWidget.CallbackJS mCallbackJS;

    private SelectorChanged bankCardSelectorChanged = new SelectorChanged() {

        @Override
        public void onSelectedChanged(SelectState value) {
            Log.d(TAG, "bankCardSelectorChanged" + value.getColumn());
        }

        @Override
        public void onSelectedDone(SelectState value) {
            Log.d(TAG, "bankCardSelectorChanged done");
            // Only column 0 sends a value back; a done event from any other column does nothing.
            switch (value.getColumn()) {
                case 0:
                    if (mCallbackJS != null) {
                        mCallbackJS.callBackJS(mBankCards.get(value.getSelectedPosition()));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSelectedCancel() {
            Log.d(TAG, "bankCardSelectorChanged cancel");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("绑定钱包");

        mBankCardSelector = SelectorCreator.createSelector(this, SelectorCreator.TYPE_SINGLE);
    }

    @Override
    protected void setListener() {
        super.setListener();
        if (getLoadHandler() != null) {
            getLoadHandler().setRetryListener(new IRetryListener() {
                @Override
                public void onRetry(View view) {
                    getLoadHandler().updateLoadState(new LoadState(1001));
                    if (getWebView() != null) {
                        getWebView().reload();
                    }
                }
            });
        }
    }

    /**
     * A null list leaves the stored list, the callback and the selector untouched and shows
     * nothing.
     */
    public void showPicker(ArrayList<String> bankCards, KCApiWidget.CallbackJS callbackJS) {
        if (bankCards != null) {
            mBankCards = bankCards;
            mCallbackJS = callbackJS;
            if (mBankCardSelector != null) {
                mBankCardSelector.putList(bankCards);
                mBankCardSelector.setTitleHint("选择银行卡");
                mBankCardSelector.setOnSelectedListener(bankCardSelectorChanged);
                // The selector is anchored to the window's decor view.
                mBankCardSelector.show(getWindow().getDecorView());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open picker takes the first back press; only when none is showing does back reach the
        // activity.
        if (mBankCardSelector != null && mBankCardSelector.isShowing()) {
            mBankCardSelector.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
