/*
 * Plain data holder for a list of share entries, each with a type code, title, link, image and
 * text; toString prints all five fields on one line for logging.
 */
package com.evlalor.jianzhi.social;

import java.util.ArrayList;

public class ShareList {
    public ArrayList<ShareData> share;

    public static class ShareData {
        public int type;
        public String title;
        public String url;
        public String image;
        public String text;

        @Override
        public String toString() {
            return "ShareData{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", image='" + image + '\'' +
                ", text='" + text + '\'' +
                '}';
        }
    }


}
