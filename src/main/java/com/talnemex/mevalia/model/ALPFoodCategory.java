/*
 * Plain holder of a food category's id and name. toString returns the name, which is null until
 * one is set, so list adapters that show items through toString display it.
 */
package com.talnemex.mevalia.model;

/**
 * A food category; lists show its name.
 */
public class ALPFoodCategory {

    private int mId;
    private String mName;

    public ALPFoodCategory() {
    }

    public ALPFoodCategory(String name) {
        mName = name;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
