/*
 * Plain holder of a producer's id and name. toString returns the name, null until setName is
 * called, so list adapters display it.
 */
package com.talnemex.mevalia.model;

/**
 * A food producer; lists show its name.
 */
public class ALPFoodProducer {

    private int mId;
    private String mName;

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
