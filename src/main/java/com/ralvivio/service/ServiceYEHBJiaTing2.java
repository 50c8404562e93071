/*
 * Bound service that builds one ServiceBinder in onCreate and returns that same object on every
 * bind, so clients reach the service through getService.
 */
package com.ralvivio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class ServiceYEHBJiaTing2 extends Service{
	
	public class ServiceBinder extends Binder{
		public ServiceYEHBJiaTing2 getService(){
			return ServiceYEHBJiaTing2.this;
		}
	}
	
	public ServiceBinder binder;
	
    @Override
	public void onCreate() {
		super.onCreate();
		binder=new ServiceBinder();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
}
