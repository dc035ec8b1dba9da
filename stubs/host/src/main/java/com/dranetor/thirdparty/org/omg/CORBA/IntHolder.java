/*
 * Stand-in for the report engine's CORBA type IntHolder (the host's, not served).
 */
package com.dranetor.thirdparty.org.omg.CORBA;

public class IntHolder {
    public int value;
}
