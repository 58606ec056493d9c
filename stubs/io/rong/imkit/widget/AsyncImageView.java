// Stand-in for the IM kit's io.rong.imkit.widget.AsyncImageView (a portrait image view).
package io.rong.imkit.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a portrait: a local picture (file:, content: or android.resource: URI) is shown as is;
 * anything else, a remote address or none, shows the default picture, since the stand-in loads
 * nothing over the network.
 */
public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAvatar(String imageUrl, int defaultResId) {
        Uri uri = imageUrl == null || imageUrl.isEmpty() ? null : Uri.parse(imageUrl);
        String scheme = uri == null ? null : uri.getScheme();
        if ("file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme)) {
            setImageURI(uri);
            if (getDrawable() != null) {
                return;
            }
        }
        if (defaultResId != 0) {
            setImageResource(defaultResId);
        } else {
            setImageDrawable(null);
        }
    }
}
