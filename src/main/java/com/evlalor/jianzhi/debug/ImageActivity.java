/*
 * Debug viewer that collects the PNG and JPEG files directly under files/html/static/images and
 * pages through them in a ViewPager with a position counter. A button saves the current page's
 * file through PicSaveDialog. The file list is filled once in onCreate and then read by the pager
 * adapter, the counter and the save button. Images added later therefore do not appear until the
 * activity is recreated.
 */
package com.evlalor.jianzhi.debug;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.widget.PicSaveDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 调试：浏览 H5 资源包中的图片（files/html/static/images），可保存到相册
 */
public class ImageActivity extends NormalActivity {

    private ViewPager mViewPager;
    private TextView mCurrentImgIndex;
    private Button mSaveBtn;
    private final List<File> mImages = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutId(R.layout.debug_activity_image);
        setTitleText("图片预览");

        File dir = new File(getFilesDir(), "html/static/images");
        // listFiles returns null when the folder is missing or unreadable, which leaves the image
        // list empty.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Extensions are compared in lower case, so PHOTO.JPG is included; folders are
                // skipped by the isFile check.
                String name = f.getName().toLowerCase();
                if (f.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                    mImages.add(f);
                }
            }
        }

        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mCurrentImgIndex = (TextView) findViewById(R.id.mCurrentImgIndex);
        mSaveBtn = (Button) findViewById(R.id.mSaveBtn);

        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so a view matches only itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageActivity.this);
                // The file is decoded each time its page is created. A file that does not decode
                // shows the load_failed drawable instead.
                Bitmap bitmap = BitmapFactory.decodeFile(mImages.get(position).getAbsolutePath());
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(R.drawable.load_failed);
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view lets the pager discard pages far from the current one.
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }
        });
        // Sets the counter for the first page, since onPageSelected does not fire for the initial
        // item. With no images it reads 0/0.
        updateIndex(0);

        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no images there is no current file, so the click does nothing.
                if (mImages.isEmpty()) {
                    return;
                }
                PicSaveDialog.saveImageToGallery(ImageActivity.this, mImages.get(mViewPager.getCurrentItem()));
                Toast.makeText(ImageActivity.this, "已保存到相册", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateIndex(int position) {
        // The counter is 1-based; for example, position 0 of 5 images shows 1/5.
        mCurrentImgIndex.setText(mImages.isEmpty() ? "0/0" : (position + 1) + "/" + mImages.size());
    }
}
