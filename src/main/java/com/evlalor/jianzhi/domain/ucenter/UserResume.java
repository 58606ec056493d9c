/*
 * Read-only resume view whose gender and school status arrive as ready-made text; a birth_date of
 * "0" has to be checked for before any yyyy-MM parsing.
 */
package com.evlalor.jianzhi.domain.ucenter;

/**
 * 用户简历. birth_date 为 "yyyy-MM", 未填时为 "0".
 */
public class UserResume {

    private String real_name;
    private String gender_str;
    private String at_school_str;
    private String birth_date;

    public String getReal_name() {
        return real_name;
    }

    public String getGender_str() {
        return gender_str;
    }

    public String getAt_school_str() {
        return at_school_str;
    }

    public String getBirth_date() {
        return birth_date;
    }
}
