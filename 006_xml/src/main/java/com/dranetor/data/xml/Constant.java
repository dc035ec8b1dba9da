/*
 * Holds the package's one shared log4j 1.2 logger, named after the package.
 */
package com.dranetor.data.xml;

import org.apache.log4j.Logger;

public class Constant {

	public static final Logger logger = Logger.getLogger("com.dranetor.data.xml");

}
