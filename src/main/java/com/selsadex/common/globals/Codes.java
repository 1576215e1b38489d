/*
 * Shared constants: six-digit result codes as strings, request-type numbers and the classpath
 * folder for property files.
 */
package com.selsadex.common.globals;

public class Codes {


	public final static String ERROR_CODE_SUCCESS		= "000000";
	public final static String ERROR_CODE_DUPLICATE		= "000001";
	public final static String ERROR_CODE_NODATA		= "000002";
	public final static String ERROR_CODE_FAIL			= "900000";
	public final static String ERROR_CODE_FAIL_AUTH		= "900002";
	
	
	
	public final static int REQUEST_VIEW	= 0;
	public final static int REQUEST_JSON	= 1;
	public final static int REQUEST_XML		= 2;
	
	
	/**
	 * Relative path ending in a slash, so a file name can be appended directly.
	 */
	public final static String RESOURCE_PATH = "com/selsadex/common/properties/";

}
