/*
 * Maps fixed integer ids to the singleton instance of each service implementation, so callers such
 * as ScoreUtil can obtain a service without naming its class. getService returns null for an id
 * outside the seven constants.
 */
package com.evlalor.jianzhi.utils;

import android.content.Context;

import com.evlalor.jianzhi.service.BaseService;
import com.evlalor.jianzhi.service.impl.AppManagerServiceImpl;
import com.evlalor.jianzhi.service.impl.CityServiceImpl;
import com.evlalor.jianzhi.service.impl.FilterServiceImpl;
import com.evlalor.jianzhi.service.impl.JobServiceImpl;
import com.evlalor.jianzhi.service.impl.MessageServiceImpl;
import com.evlalor.jianzhi.service.impl.OnlineTaskServiceImpl;
import com.evlalor.jianzhi.service.impl.UCenterServiceImpl;

public class ServiceFactory {

	public final static int UCENTER_SERVICE = 1;

	public final static int APP_MANAGER_SERVICE = 2;

	public final static int MESSAGE_SERVICE = 3;

	public final static int FILTER_SERVICE = 4;

	public final static int CITY_SERVICE = 5;

	public final static int JOB_SERVICE = 6;

	public final static int ONLINE_TASK_SERVICE = 7;

	/**
	 * Takes a context but does nothing, so no setup is needed before calling getService.
	 */
	public static void init(Context context) {

	}

	/**
	 * Each call delegates to the implementation's getInstance, so repeated calls yield whatever
	 * single object that implementation keeps.
	 */
	public static BaseService getService(int id) {
		BaseService service = null;
		switch (id) {
			case UCENTER_SERVICE:
				service = UCenterServiceImpl.getInstance();
				break;
			case APP_MANAGER_SERVICE:
				service = AppManagerServiceImpl.getInstance();
				break;
			case MESSAGE_SERVICE:
				service = MessageServiceImpl.getInstance();
				break;
			case FILTER_SERVICE:
				service = FilterServiceImpl.getInstance();
				break;
			case CITY_SERVICE:
				service = CityServiceImpl.getInstance();
				break;
			case JOB_SERVICE:
				service = JobServiceImpl.getInstance();
				break;
			case ONLINE_TASK_SERVICE:
				service = OnlineTaskServiceImpl.getInstance();
				break;
		}

		return service;
	}
}
