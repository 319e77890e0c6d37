// Stand-in for the app-encyclopedia ("baike") client library's model com.easyx.baike.model.Label:
// a user tag on an app and how many users gave it. Only the getters the app calls.
package com.easyx.baike.model;

import java.io.Serializable;

public class Label implements Serializable {

    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
