/*
 * Lazily created shared instance over the private userInfo preferences file, holding the user's
 * account, encrypted password and profile fields. setUserVo writes each UserVo field through its
 * own setter, and getUserVo reads the same fields back into a new UserVo, so both lists must be
 * kept in step. Every setter commits at once through one shared editor, and every getter returns
 * an empty string when its key is absent.
 */
package com.ralvivio.sharepreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvivio.util.AESUtil;
import com.ralvivio.vo.UserVo;

/**
 * 返回单例--UserInfoSP
 */
public class UserInfoSP
{

    private  SharedPreferences sp;
    private  SharedPreferences.Editor editor;

    public UserInfoSP (Context context)
    {
        this.sp = context.getSharedPreferences ("userInfo", Context.MODE_PRIVATE);
        this.editor = this.sp.edit ();
    }
    public static UserInfoSP singleInstance = null;

    public synchronized static UserInfoSP getSingleInstance (Context context)
    {
        // Only the first call constructs the instance, so contexts passed on later calls are
        // ignored.
        if (singleInstance == null)
        {
            singleInstance = new UserInfoSP (context);
        }
        return singleInstance;
    }

    /**
     * 帐号
     */
    public void setAccount (String account)
    {
        editor.putString ("account", account);
        editor.commit ();
    }

    public String getAccount ()
    {
        return sp.getString ("account", "");
    }

    /**
     * 密码
     */
    public void setPassword (String password)
    {
        // Starts empty, so a failed encryption stores an empty string, which getPassword then
        // reads as no password.
        String encryptingCode = "";
        try
        {
            // The value stored under password is the AESUtil.encrypt output for the fixed key
            // string, not the text passed in.
            encryptingCode = AESUtil.encrypt ("AES_KEY_PLACEHOLDER", password);
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }
        editor.putString ("password", encryptingCode);
        editor.commit ();
    }

    public String getPassword ()
    {
        String encryptingCode = sp.getString ("password", "");
        String password = "";
        // An absent or empty stored value returns an empty string without calling decrypt.
        if (encryptingCode.equalsIgnoreCase (""))
        {
            return password;
        }
        try
        {
            // Decrypts with the same key string that setPassword uses, and if decryption throws,
            // the empty default is returned.
            password = AESUtil.decrypt ("AES_KEY_PLACEHOLDER", encryptingCode);
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }
        return password;
    }

    public void setUserVo (UserVo userVo)
    {
        // A null UserVo leaves every stored field unchanged.
        if (userVo != null)
        {
            // Each setter commits on its own, so this makes thirteen commits, one per field.
            // Account and password are not part of this copy.
            setCookie (userVo.getCookie ());
            setUserId (userVo.getUserId ());
            setUserName (userVo.getUserName ());
            setChildId (userVo.getChildId ());
            setChildName (userVo.getChildName ());
            setClassId (userVo.getClassId ());
            setClassName (userVo.getClassName ());
            setKinderGartenID (userVo.getKinderGartenID ());
            setKinderGartenName (userVo.getKinderGartenName ());
            setRelationship (userVo.getRelationship ());
            setSign (userVo.getSign ());
            setPhotoUrl (userVo.getPhotoUrl ());
            setHeaderName (userVo.getHeaderName ());
        }
    }

    public UserVo getUserVo ()
    {
        // Builds a fresh UserVo on each call, and fields never stored come back as empty strings.
        // Account and password are not included.
        UserVo userVo = new UserVo ();
        userVo.setCookie (getCookie ());
        userVo.setUserId (getUserId ());
        userVo.setUserName (getUserName ());
        userVo.setChildId (getChildId ());
        userVo.setChildName (getChildName ());
        userVo.setClassId (getClassId ());
        userVo.setClassName (getClassName ());
        userVo.setKinderGartenID (getKinderGartenID ());
        userVo.setKinderGartenName (getKinderGartenName ());
        userVo.setRelationship (getRelationship ());
        userVo.setSign (getSign ());
        userVo.setPhotoUrl (getPhotoUrl ());
        userVo.setHeaderName (getHeaderName ());
        return userVo;
    }

    public void setCookie (String cookie)
    {
        editor.putString ("cookie", cookie);
        editor.commit ();
    }

    public String getCookie ()
    {
        return sp.getString ("cookie", "");
    }

    public void setUserId (String userId)
    {
        editor.putString ("userId", userId);
        editor.commit ();
    }

    public String getUserId ()
    {
        return sp.getString ("userId", "");
    }

    public void setUserName (String userName)
    {
        editor.putString ("userName", userName);
        editor.commit ();
    }

    public String getUserName ()
    {
        return sp.getString ("userName", "");
    }

    public void setChildId (String childId)
    {
        editor.putString ("childId", childId);
        editor.commit ();
    }

    public String getChildId ()
    {
        return sp.getString ("childId", "");
    }

    public void setChildName (String childName)
    {
        editor.putString ("childName", childName);
        editor.commit ();
    }

    public String getChildName ()
    {
        return sp.getString ("childName", "");
    }

    public void setClassId (String classId)
    {
        editor.putString ("classId", classId);
        editor.commit ();
    }

    public String getClassId ()
    {
        return sp.getString ("classId", "");
    }

    public void setClassName (String className)
    {
        editor.putString ("className", className);
        editor.commit ();
    }

    public String getClassName ()
    {
        return sp.getString ("className", "");
    }

    public void setKinderGartenID (String kinderGartenID)
    {
        editor.putString ("kinderGartenID", kinderGartenID);
        editor.commit ();
    }

    public String getKinderGartenID ()
    {
        return sp.getString ("kinderGartenID", "");
    }

    public void setKinderGartenName (String kinderGartenName)
    {
        editor.putString ("kinderGartenName", kinderGartenName);
        editor.commit ();
    }

    public String getKinderGartenName ()
    {
        return sp.getString ("kinderGartenName", "");
    }

    public void setRelationship (String relationship)
    {
        editor.putString ("relationship", relationship);
        editor.commit ();
    }

    public String getRelationship ()
    {
        return sp.getString ("relationship", "");
    }

    public void setSign (String sign)
    {
        editor.putString ("sign", sign);
        editor.commit ();
    }

    public String getSign ()
    {
        return sp.getString ("sign", "");
    }

    /**
     * The header services download from this value. Changing it alone does not refresh a cached
     * header, because those services do nothing while the file for the current header name exists.
     */
    public void setPhotoUrl (String photoUrl)
    {
        editor.putString ("photoUrl", photoUrl);
        editor.commit ();
    }

    public String getPhotoUrl ()
    {
        return sp.getString ("photoUrl", "");
    }

    /**
     * Names the cached header file inside the header directory. A name with no file yet makes the
     * header services fetch and save the image on their next intent.
     */
    public void setHeaderName (String headerName)
    {
        editor.putString ("headerName", headerName);
        editor.commit ();
    }

    public String getHeaderName ()
    {
        return sp.getString ("headerName", "");
    }

    /**
     * Removes every key, including the encrypted password, so every getter returns an empty string
     * afterwards.
     */
    public void clearInfo ()
    {
        editor.clear ();
        editor.commit ();
    }

}
