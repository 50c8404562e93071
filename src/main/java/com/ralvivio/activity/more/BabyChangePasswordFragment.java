/*
 * Changes the account password in three steps: the old password must match the value stored in
 * UserInfoSP, the new one must pass checkNewPWD, and the confirmation must equal it. Only then
 * does BabyChangePasswordAsyncTask send it, and only on success is the new password saved locally
 * and the screen closed. Each failed check shows a toast and stops.
 */
package com.ralvivio.activity.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvivio.activity.R;
import com.ralvivio.net.asynctask.BabyChangePasswordAsyncTask;
import com.ralvivio.sharepreferences.UserInfoSP;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class BabyChangePasswordFragment extends Fragment{
    public static BabyChangePasswordFragment newInstance(){
        return new BabyChangePasswordFragment();
    }
    /**
     * Holds the current password for the old-password check and receives the new one after the
     * server accepts it.
     */
    private UserInfoSP userInfoSP;

    private EditText etOldPWD;
    private EditText etNewPWD;
    private EditText etNewPWDAgain;
    private Button btnSubmit;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("修改密码");
        userInfoSP = UserInfoSP.getSingleInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A fresh view is inflated each time, so the input boxes start empty.
        View rootView = inflater.inflate(R.layout.fragment_baby_change_password,container,false);
        etOldPWD = (EditText)rootView.findViewById(R.id.et_old_pwd);
        etNewPWD = (EditText)rootView.findViewById(R.id.et_new_pwd);
        etNewPWDAgain = (EditText)rootView.findViewById(R.id.et_new_pwd_again);
        btnSubmit = (Button)rootView.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 //检查旧密码是否正确
                String oldPWD = etOldPWD.getText().toString();
               // The typed old password is not trimmed, and it is compared with the stored one
               // ignoring case.
               if(oldPWD.equalsIgnoreCase(userInfoSP.getPassword())){ //原来密码正确
                   final String newPWD =  etNewPWD.getText().toString().trim();
                   // A false result has already shown its own toast, so there is no else branch
                   // here.
                   if(checkNewPWD(newPWD)){ //判断新密码输入框是否合格
                       //检查确认新密码是否输入正确
                       String newPWDAgain = etNewPWDAgain.getText().toString().trim();
                       // The confirmation must match exactly, case included, after both are
                       // trimmed.
                       if(newPWD.equals(newPWDAgain)){ //输入确认密码也是正确的
                           new BabyChangePasswordAsyncTask(getActivity(),newPWD){
                               @Override
                               protected void finish(Boolean isSuccess) {
                                   if(isSuccess){
                                       // Saved locally only after the server reports success, so a
                                       // failed request keeps the old stored password.
                                       userInfoSP.setPassword(newPWD);
                                       //后退上一级，除非用户已离开这个界面
                                       if(getActivity() != null){
                                           ((MoreActivity)getActivity()).onBackPressed();
                                       }
                                   }
                               }
                           }.execute();
                       }else{
                           Toast.makeText(getActivity(),"确认新密码时有误",Toast.LENGTH_SHORT).show();
                       }
                   }
               }else{
                   Toast.makeText(getActivity(),"旧密码输入有误", Toast.LENGTH_SHORT).show();
               }

            }
        });
        return rootView;
    }

    /**
     * 检查新输入的密码是否是合格的，只有是9-16个字母数字组合，且必须含有数字和字母才合格
     * @param newPWD
     */
    private boolean checkNewPWD(String newPWD) {
        // Starts true; the first rule that fails sets it false and shows one toast, so only one
        // problem is reported at a time.
        boolean boolResult = true;
        // Because matches() needs the whole string to fit, \w{9,16} means 9 to 16 letters, digits
        // or underscores: "12345678" fails on length, "abcdefghij" passes here but fails the digit
        // check, and "abc123def" passes all three checks.
        Pattern p = Pattern.compile("\\w{9,16}");
        Matcher m = p.matcher(newPWD);
        if(m.matches()){ //符合9-16个字母数字组合，再进行一下匹配是否是含有数字和字母
            // find() needs just one digit anywhere, and the letter check below likewise needs just
            // one ASCII letter.
            Pattern p2 = Pattern.compile("\\d");
            Matcher m2 = p2.matcher(newPWD);
            if(m2.find()){ //含有数字
                Pattern p3 = Pattern.compile("[a-zA-Z]");
                Matcher m3 = p3.matcher(newPWD);
                if(!m3.find()){ //不含有字母
                    Toast.makeText(getActivity(),"新密码必须还有字母",Toast.LENGTH_LONG).show();
                    boolResult = false;
                }
            }else{ //不含有数字
                Toast.makeText(getActivity(),"新密码必须含有数字",Toast.LENGTH_LONG).show();
                boolResult = false;
            }
        }else{
            Toast.makeText(getActivity(),"新密码必须是9到16个数字或者字母的组合",Toast.LENGTH_LONG).show();
            boolResult = false;
        }
        return boolResult;
    }
}
