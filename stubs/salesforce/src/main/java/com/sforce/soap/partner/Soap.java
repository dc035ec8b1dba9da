/*
 * Stand-in for the Salesforce partner API (not served by any registry): the calls of the partner service.
 */
package com.sforce.soap.partner;

import java.rmi.RemoteException;

public interface Soap extends java.rmi.Remote {
    LoginResult login(String username, String password) throws RemoteException;

    GetUserInfoResult getUserInfo() throws RemoteException;

    DescribeGlobalResult describeGlobal() throws RemoteException;

    DescribeSObjectResult describeSObject(String sObjectType) throws RemoteException;

    DescribeSObjectResult[] describeSObjects(String[] sObjectType) throws RemoteException;

    QueryResult query(String queryString) throws RemoteException;

    QueryResult queryMore(String queryLocator) throws RemoteException;
}
