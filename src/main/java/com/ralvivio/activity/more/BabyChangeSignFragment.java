/*
 * Edits the user's signature. The text box is filled from UserInfoSP, and the publish menu item
 * sends any non-empty text through BabyChangeSignAsyncTask. On success the text is saved locally,
 * broadcast as type_change_sign_success so BabyInfoFragment can update its label, and the screen
 * steps back.
 */
package com.ralvivio.activity.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvivio.activity.R;
import com.ralvivio.eventbus.Event;
import com.ralvivio.net.asynctask.BabyChangeSignAsyncTask;
import com.ralvivio.sharepreferences.UserInfoSP;

import de.greenrobot.event.EventBus;

/**
 * 用户输入签名
 */
public class BabyChangeSignFragment  extends Fragment{
    public static BabyChangeSignFragment newInstance(){
        return new BabyChangeSignFragment();
    }

    private UserInfoSP userInfoSP;
    private EditText etContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("修改签名");
        userInfoSP = UserInfoSP.getSingleInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_baby_change_sign,container,false);
        etContent = (EditText)rootView.findViewById(R.id.et_content);
        // Filled with the stored signature, so editing starts from the current value.
        etContent.setText(userInfoSP.getSign());
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so the publish menu item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_publish:{
                final String sign = etContent.getText().toString();
                // Only a completely empty box is rejected; the text is not trimmed, so
                // whitespace-only text is sent as it is.
                if(!sign.equalsIgnoreCase("")){
                    //接口调用
                    new BabyChangeSignAsyncTask(getActivity(),sign){
                        @Override
                        protected void finish(Boolean isSuccess) {
                            if(isSuccess){
                                userInfoSP.setSign(sign); //保存到本地
                                //通过eventbus通知
                                Event.MoreEvent event = new Event.MoreEvent("type_change_sign_success");
                                // The new text travels with the event, so BabyInfoFragment sets
                                // its label from it without reading the preferences again.
                                event.setSign(sign);
                                EventBus.getDefault().post(event);

                                //显示将界面返回
                                ((MoreActivity)getActivity()).onBackPressed();
                            }
                        }
                    }.execute();
                }else {
                    Toast.makeText(getActivity(),"输入内容不能为空",Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Reached for every item, since the single case has no break and nothing follows it.
        return super.onOptionsItemSelected(item);
    }
}
