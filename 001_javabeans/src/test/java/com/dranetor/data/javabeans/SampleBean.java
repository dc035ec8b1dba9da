package com.dranetor.data.javabeans;

import java.sql.ResultSet;

/** A bean: a public method returns a ResultSet. It records its calls. */
public class SampleBean {
    static String lastCall;

    public ResultSet orders(int count, String customer) {
        lastCall = "orders(" + count + ", '" + customer + "')";
        return null;
    }

    public static ResultSet notPlainPublic() {
        return null;
    }

    public void grade(char grade) {
        lastCall = "grade(" + (int) grade + ")";
    }

    public void close() {
        lastCall = "close()";
    }
}
