/*
 * Read-only job list row. Its private fields are named as in the JSON and exposed through
 * camel-case getters with no setters, so values can only be set by reflection, as a JSON parser
 * does.
 */
package com.evlalor.jianzhi.domain;

/**
 * 职位列表中的一项.
 */
public class Job {

    private String title;
    private String post_area;
    private String salary;
    private String salary_type_str;
    private String date_start_str;
    private String date_end_str;
    /**
     * The apply status comes both as a numeric code and as a ready-made display string.
     */
    private int apply_status;
    private String apply_status_str;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getPostArea() {
        return post_area;
    }

    public String getSalary() {
        return salary;
    }

    public String getSalaryTypeStr() {
        return salary_type_str;
    }

    public String getDateStartStr() {
        return date_start_str;
    }

    public String getDateEndStr() {
        return date_end_str;
    }

    public int getApplyStatus() {
        return apply_status;
    }

    public String getApplyStatusStr() {
        return apply_status_str;
    }

    public String getImage() {
        return image;
    }
}
