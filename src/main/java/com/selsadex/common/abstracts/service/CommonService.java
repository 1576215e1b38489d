/*
 * Abstract base that gives each subclass the Log singleton at construction; setLog replaces it.
 */
package com.selsadex.common.abstracts.service;

import com.selsadex.common.util.Log;

public abstract class CommonService {
	
	protected Log log = null;
	
	protected CommonService(){
		setLog(Log.getInstance());
	}

	public Log getLog() {
		return log;
	}

	public void setLog(Log log) {
		this.log = log;
	}		
}
