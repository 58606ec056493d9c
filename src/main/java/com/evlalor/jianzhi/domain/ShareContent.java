/*
 * Serializable share payload holding a title, text, image and link. SHARE_CONTENT is a key string
 * defined next to it.
 */
package com.evlalor.jianzhi.domain;

import java.io.Serializable;

public class ShareContent implements Serializable{
	private static final long serialVersionUID = 2286435594030573196L;
	public static final String SHARE_CONTENT ="share_content";
    public String title;
    public String content;
    public String img;
    public String url;
}
