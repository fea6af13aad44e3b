/*
 * Handles uncaught exceptions by logging, cancelling all of the app's notifications and then
 * passing the crash to the default handler. That handler is read when this object is constructed,
 * so creating it before installing it as the default keeps the previous handler as the target.
 */
package com.alberix.mp3.player.loader;

import android.app.NotificationManager;
import android.content.Context;

import com.norledor.base.util.Logger;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{

	private NotificationManager notificationManager;
	private Thread.UncaughtExceptionHandler defaultHandler = Thread
			.getDefaultUncaughtExceptionHandler();

	public CrashHandler(Context context)
	{
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		Logger.error("uncaughtException");
		if (notificationManager != null)
		{
			try
			{
				notificationManager.cancelAll();
			} catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		notificationManager = null;
		defaultHandler.uncaughtException(thread, ex);
	}
}
