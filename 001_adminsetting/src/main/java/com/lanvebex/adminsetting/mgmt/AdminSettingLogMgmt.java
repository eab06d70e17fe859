/*
 * Supplies the one named slf4j logger that the admin setting management classes share.
 */
package com.lanvebex.adminsetting.mgmt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminSettingLogMgmt
{
	private static final String POWERBYUX_LOGGER = "PowerByUX_Logger";
	
	public static Logger getLogger(){
		return LoggerFactory.getLogger(POWERBYUX_LOGGER);
	}
}
