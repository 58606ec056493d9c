/*
 * Share targets, with intToEnum turning integer type codes into targets.
 */
package com.evlalor.jianzhi.social.service;

public enum MediaType {
    WEIBO,   //新浪微博
    QZONE,   //QQ空间
    QQ,      //手机QQ
    WEIXIN,  //微信
    WEIXIN_CIRCLE,//微信朋友圈
    DEFAULT; //系统默认

    /**
     * Maps 1→WEIXIN, 2→WEIXIN_CIRCLE, 3→QQ and 4→QZONE. Code 0 and any unlisted code, such as 5 or
     * -1, give DEFAULT, and no code gives WEIBO.
     */
    public static MediaType intToEnum(int type) {
        MediaType mt = DEFAULT;
        switch (type) {
            case 0:
                mt = DEFAULT;
                break;
            case 1:
                mt = WEIXIN;
                break;
            case 2:
                mt = WEIXIN_CIRCLE;
                break;
            case 3:
                mt = QQ;
                break;
            case 4:
                mt = QZONE;
                break;
        }
        return mt;
    }
}
