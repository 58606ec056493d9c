/*
 * One resume tag: an int id paired with its name, both exposed only through getters.
 */
package com.evlalor.jianzhi.domain.ucenter;

/**
 * 简历标签.
 */
public class Tags {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
