package com.dranetor.data.salesforce;

import java.util.ResourceBundle;

/**
 * The driver's messages, looked up by key in the resource bundle SForceServerRes.
 */
public class Constant {
	public static ResourceBundle res = ResourceBundle.getBundle("SForceServerRes");
}
