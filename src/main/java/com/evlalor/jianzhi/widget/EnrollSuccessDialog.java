/*
 * A RelativeLayout holding a success layout with two image, title and message pairs. Each
 * constructor inflates the layout through the hosting Activity and looks up the six views. The
 * setters then fill each pair, skipping any view that was not found.
 */
package com.evlalor.jianzhi.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.jianzhi.R;
import com.kercer.kercore.task.KCTaskExecutor;

public class EnrollSuccessDialog extends RelativeLayout{
    //##############################
    //  报名成功对话框
    //##############################
    private View rootView;
    private ImageView firstImage;
    private ImageView secondImage;
    private TextView firstTitle;
    private TextView secondTitle;
    private TextView firstMessage;
    private TextView secondMessage;

    public EnrollSuccessDialog(Context context) {
        super(context);
        initView();
    }

    public EnrollSuccessDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EnrollSuccessDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        // The context must be an Activity; the views are only looked up when the cast gives a
        // non-null activity, otherwise every field stays null and the setters do nothing.
        Activity activity = (Activity) getContext();
        if (activity != null) {
            rootView = activity.getLayoutInflater().inflate(R.layout.dialog_enroll_sucess,null);
            addView(rootView);
            // Looked up on this layout after addView, so they are found through the inflated
            // child.
            firstImage = (ImageView) findViewById(R.id.firstImage);
            secondImage = (ImageView) findViewById(R.id.secondImage);
            firstTitle = (TextView) findViewById(R.id.firstTitle);
            secondTitle = (TextView) findViewById(R.id.secondTitle);
            firstMessage = (TextView) findViewById(R.id.firstMessage);
            secondMessage = (TextView) findViewById(R.id.secondMessage);
        }
    }

    public void setTitle(String firstTitle,String secondTitle){
        if (this.firstTitle != null) {
            this.firstTitle.setText(firstTitle);
        }
        if (this.secondTitle != null) {
            this.secondTitle.setText(secondTitle);
        }
    }

    public void setImage(final Bitmap firstBitmap, final Bitmap secondBitmap){
        // Image updates go through KCTaskExecutor.runTaskOnUiThread, while the text setters set
        // their views directly on the calling thread.
        KCTaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (firstImage != null) {
                    firstImage.setImageBitmap(firstBitmap);
                }
                if (secondImage != null) {
                    secondImage.setImageBitmap(secondBitmap);
                }
            }
        });
    }

    public void setMessage(String firstMessage,String secondMessage){
        if (this.firstMessage != null) {
            this.firstMessage.setText(firstMessage);
        }
        if (this.secondMessage != null) {
            this.secondMessage.setText(secondMessage);
        }
    }
}
