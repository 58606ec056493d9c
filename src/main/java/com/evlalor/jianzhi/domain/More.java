/*
 * Plain data holder for one "more" entry: id, key, display name and a show flag.
 */
package com.evlalor.jianzhi.domain;

public class More {
    public int id;
    public String key;
    public String name;
    public boolean show;
}
