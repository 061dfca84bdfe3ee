package com.syvorix.student.entity;

/**
 * 乐器分类 (Gson: name from the server; states = selected, kept on the client)
 */
public class CategoryEntity {
    private String name;
    private boolean states;

    public String getName() {
        return name;
    }

    public boolean isStates() {
        return states;
    }

    public void setStates(boolean states) {
        this.states = states;
    }
}
