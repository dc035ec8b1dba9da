/*
 * Stand-in for the report engine's CORBA type BooleanHolder (the host's, not served).
 */
package com.dranetor.thirdparty.org.omg.CORBA;

public class BooleanHolder {
    public boolean value;
}
