/*
 * Bound service that creates a ThreadSingleManager in onCreate and gives each bind call a new
 * ServiceBinder, whose getService returns this running service.
 */
package com.ralvivio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class ServiceYEHBJiaTing1 extends Service{
	
	public class ServiceBinder extends Binder{
		public ServiceYEHBJiaTing1 getService(){
			return ServiceYEHBJiaTing1.this;
		}
	}
	
	private ThreadSingleManager threadSingleManager;
    @Override
	public void onCreate() {
		super.onCreate();
		threadSingleManager=new ThreadSingleManager();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder();
	}
}
