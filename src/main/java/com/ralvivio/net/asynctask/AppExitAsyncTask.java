/*
 * Ends the session from a background thread by launching a LoginOutAsyncTask and then stopping the
 * app's service through ServiceManager, always reporting true.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvivio.service.manager.ServiceManager;

public class AppExitAsyncTask extends AsyncTask<Void, Void, Boolean>
{

	private Context context;

	public AppExitAsyncTask(Context context)
	{
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		new LoginOutAsyncTask(context).execute();
		ServiceManager.stopService(context);
		return true;
	}

}
