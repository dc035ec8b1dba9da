/*
 * Stand-in for the report engine's service manager (the host's, not served): it hands the driver its ORB.
 */
package com.dranetor.enterprise.ocaframework;

import com.dranetor.thirdparty.org.omg.CORBA.ORB;

public class ServiceMgrFactory {
    private static final ServiceMgrFactory serviceMgr = new ServiceMgrFactory();

    private final ORB orb = new ORB();

    public static ServiceMgrFactory getServiceMgr() {
        return serviceMgr;
    }

    public ORB getORB() {
        return orb;
    }
}
