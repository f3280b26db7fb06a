/*
 * A Serializable area with an int id and a name; the constructor sets only the id, leaving name
 * null.
 */
package com.galmevex.bean;

import java.io.Serializable;

public class AreaListInfo implements Serializable {

    private int id;
    private String name;

    public AreaListInfo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
