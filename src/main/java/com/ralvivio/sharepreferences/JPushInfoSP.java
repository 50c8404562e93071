/*
 * Lazily created shared instance over the private jpushInfo preferences file. It stores an alias
 * string and a flag saying whether the alias was set. Each setter commits at once, and cleearInfo
 * wipes every key, after which isAlias gives false and getAlias an empty string.
 */
package com.ralvivio.sharepreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInfoSP
{
    private  SharedPreferences sp;
    private  SharedPreferences.Editor editor;
    public static JPushInfoSP singleInstance = null;

    public JPushInfoSP (Context context)
    {
        this.sp = context.getSharedPreferences ("jpushInfo", Context.MODE_PRIVATE);
        this.editor = this.sp.edit ();
    }

    public synchronized static JPushInfoSP getSingleInstance (Context context)
    {
        // Only the first call builds the instance, so contexts passed on later calls are ignored.
        if (singleInstance == null)
        {
            singleInstance = new JPushInfoSP (context);
        }
        return singleInstance;
    }

    public void setIsAlias (boolean isSetAlias)
    {
        editor.putBoolean ("has_alias", isSetAlias);
        editor.commit ();
    }

    public boolean isAlias ()
    {
        return sp.getBoolean ("has_alias", false);
    }

    public void setAlias (String alias)
    {
        editor.putString ("alias", alias);
        editor.commit ();
    }

    public String getAlias ()
    {
        return sp.getString ("alias", "");
    }

    public void cleearInfo ()
    {
        editor.clear ();
        editor.commit ();
    }
}
