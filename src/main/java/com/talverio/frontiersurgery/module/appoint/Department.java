/*
 * Holds a department's numeric code and display name, set once in the constructor and only read
 * afterwards.
 */
package com.talverio.frontiersurgery.module.appoint;

public class Department {
    private int code;
    private String name;

    public Department(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }
}
