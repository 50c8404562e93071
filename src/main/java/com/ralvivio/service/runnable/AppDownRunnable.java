/*
 * Runnable whose run method does nothing when executed.
 */
package com.ralvivio.service.runnable;

public class AppDownRunnable implements Runnable
{
    @Override
    public void run ()
    {
    }
}
