package com.dranetor.data.javabeans;

/** No public method returns a ResultSet. */
public class NotABean {
    public String name() {
        return "";
    }
}
