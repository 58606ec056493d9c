/*
 * Holds three unrelated helpers: Java serialization of an object to a file in the app cache
 * directory and back, dp-to-pixel conversion with the app density, and sizing a ListView to its
 * full content height. Both cache methods resolve the key through getCacheFile, so whatever
 * serializeObject writes under a key, deserializeObject reads under the same key. All I/O errors
 * are logged through DLog.e and swallowed, never rethrown.
 */
package com.evlalor.jianzhi.utils;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evlalor.jianzhi.JZAppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 杂项工具: 对象缓存到文件, dp 转 px, ListView 高度.
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    private Utils() {
    }

    /**
     * The key is used as a plain file name under the cache directory, so it must be a legal file
     * name. Android may clear the cache directory, and deserializeObject then returns null.
     */
    private static File getCacheFile(String key) {
        return new File(JZAppConfig.getAppContext().getCacheDir(), key);
    }

    /**
     * 把可序列化的对象存到缓存目录下名为 key 的文件.
     */
    public static void serializeObject(Object object, String key) {
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so saving replaces the previous object
            // under that key. A non-Serializable object makes writeObject throw, and the partly
            // written file then makes deserializeObject return null.
            out = new ObjectOutputStream(new FileOutputStream(getCacheFile(key)));
            out.writeObject(object);
        } catch (Exception e) {
            DLog.e(TAG, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    DLog.e(TAG, e);
                }
            }
        }
    }

    /**
     * 读回 serializeObject 存的对象, 没有或读取失败时为 null.
     */
    public static Object deserializeObject(String key) {
        File file = getCacheFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            DLog.e(TAG, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    DLog.e(TAG, e);
                }
            }
        }
    }

    public static int dipToPixel(float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 1.5 gives 15.5, which truncates to 15, and 3 dp gives 4.5 + 0.5 = 5.
        return (int) (dip * JZAppConfig.getDensity() + 0.5f);
    }

    /**
     * 让 ListView 的高度等于全部行的高度之和(放在可滚动的容器里时用).
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no convertView and measured with UNSPECIFIED specs, so
            // its natural height counts, at the cost of one new view per row.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. Three rows of 40 px with a 2 px divider give 120 + 2 * 2
        // = 124, and an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
