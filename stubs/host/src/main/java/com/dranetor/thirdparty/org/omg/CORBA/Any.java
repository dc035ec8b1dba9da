/*
 * Stand-in for the report engine's CORBA type Any (the host's, not served).
 */
package com.dranetor.thirdparty.org.omg.CORBA;

/** A value of any type, handed back to the host in DbValue. */
public class Any {
    public Object value;
}
