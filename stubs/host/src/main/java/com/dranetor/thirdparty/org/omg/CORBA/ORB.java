/*
 * Stand-in for the report engine's CORBA type ORB (the host's, not served).
 */
package com.dranetor.thirdparty.org.omg.CORBA;

public class ORB {
    public Any create_any() {
        return new Any();
    }
}
