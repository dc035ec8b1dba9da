/*
 * Stand-in for the report engine's CORBA type StringHolder (the host's, not served).
 */
package com.dranetor.thirdparty.org.omg.CORBA;

public class StringHolder {
    public String value;
}
