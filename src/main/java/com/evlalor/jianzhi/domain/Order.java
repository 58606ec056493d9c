/*
 * Plain data holder for one order option: an id and its display name.
 */
package com.evlalor.jianzhi.domain;

public class Order {
    public int id;
    public String name;
}
