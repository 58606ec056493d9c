/*
 * Resume edit payload built by filling its public fields; numeric choices such as gender and
 * at_school are ints, while dates and tags travel as strings.
 */
package com.evlalor.jianzhi.domain.ucenter;

/**
 * 提交修改的简历. tags 为以逗号连接的标签 id.
 */
public class PutUserResume {

    public String account;
    public String certificate_num;
    public int at_school;
    public String birth_date;
    public String nick_name;
    public int gender;
    public String real_name;
    public String school_name;
    public String major;
    public String enrol_date;
    public String tags;
    public String declaration;
    public String logo;
}
