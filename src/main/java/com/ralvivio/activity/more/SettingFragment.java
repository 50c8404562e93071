/*
 * Builds the settings screen, in which each row gets its own click handler. The rows start an
 * update check through ApkDownService, open the device Settings app, show the baby info screen
 * through a MoreEvent, log out, show an about dialog and open GuideActivity. Logging out and
 * exiting both end by posting a "finsh_app" MoreEvent, which makes MoreActivity call finish(). The
 * header shows the child's name, relationship and account, read from UserInfoSP each time the view
 * is created.
 */
package com.ralvivio.activity.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivio.activity.GuideActivity;
import com.ralvivio.activity.LoginActivity;
import com.ralvivio.activity.R;
import com.ralvivio.eventbus.Event;
import com.ralvivio.net.asynctask.LoginOutAsyncTask;
import com.ralvivio.service.intentservice.ApkDownService;
import com.ralvivio.sharepreferences.UserInfoSP;

import de.greenrobot.event.EventBus;

public class SettingFragment extends Fragment{
    public static SettingFragment newInstance(){
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("设置");
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        RelativeLayout rlCheckUpdate = (RelativeLayout) rootView.findViewById(R.id.rl_check_update);
        rlCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentService = new Intent(getActivity(), ApkDownService.class);
                // The service is started with "key_boolean" set to false.
                intentService.putExtra("key_boolean", false);
                getActivity().startService(intentService);
            }
        });

        RelativeLayout rlNetworkSetting = (RelativeLayout) rootView.findViewById(R.id.rl_network_setting);
        rlNetworkSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SETTINGS opens the device's main Settings screen, not a page about the
                // network.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                getActivity().startActivity(intent);
            }
        });

        RelativeLayout rlBabyInfo = (RelativeLayout) rootView.findViewById(R.id.rl_baby_info);
        rlBabyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MoreActivity handles this by adding BabyInfoFragment with a back-stack entry, so
                // back returns here.
                Event.MoreEvent moreEvent = new Event.MoreEvent("type_go_baby_info_fragment");
                EventBus.getDefault().post(moreEvent);
            }
        });

        // Values are read once per view creation. A child name "A" with relationship "B" shows as
        // "A（B）".
        UserInfoSP userInfoSP = UserInfoSP.getSingleInstance(getActivity());
        ((TextView)rootView.findViewById(R.id.tv_baby_name)).setText(userInfoSP.getChildName()+"（"+userInfoSP.getRelationship()+"）");
        ((TextView)rootView.findViewById(R.id.tv_school)).setText("账号："+userInfoSP.getAccount());

        RelativeLayout rlUserChange = (RelativeLayout) rootView.findViewById(R.id.rl_user_change);
        rlUserChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setIcon(R.drawable.ic_top_logo)
                        .setTitle("提示")
                        .setMessage("是否退出当前帐号，使用其他帐号登录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The logout runs as an AsyncTask, and onPostExecute runs on the
                                // main thread only after its background work ends. Login therefore
                                // opens only once the logout has finished.
                                new LoginOutAsyncTask(getActivity()){
                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        Intent intent = new Intent(SettingFragment.this.getActivity(), LoginActivity.class);
                                        // Clear the activities above LoginActivity in the task
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        SettingFragment.this.getActivity().startActivity(intent);
                                        // Posted after LoginActivity starts, so MoreActivity
                                        // finishes itself and is not left behind the login screen.
                                        Event.MoreEvent moreEvent = new Event.MoreEvent("finsh_app");
                                        EventBus.getDefault().post(moreEvent);
                                    }
                                }.execute();

                            }
                        })
                        .setNegativeButton("取消",null)
                        .create();
                alertDialog.show();
            }
        });

        RelativeLayout rlAbout = (RelativeLayout) rootView.findViewById(R.id.rl_about);
        rlAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("关于");
                builder.setIcon(R.drawable.ic_top_logo);
                // The text comes from the string resource R.string.about, not from a literal.
                builder.setMessage(R.string.about);
                builder.setPositiveButton("确认", null);
                builder.show();
            }
        });

        RelativeLayout rlGuide = (RelativeLayout)rootView.findViewById(R.id.rl_guide);
        rlGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GuideActivity.class);
                getActivity().startActivity(intent);
            }
        });

        Button btnExit = (Button) rootView.findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming posts the same "finsh_app" event as logout, but starts no logout and
                // opens no login screen.
                new AlertDialog.Builder(getActivity())
                        .setTitle("温馨提示")
                        .setMessage("亲！真的要退出吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // MoreActivity handles this event by calling finish() on itself.
                                Event.MoreEvent moreEvent=new Event.MoreEvent("finsh_app");
                                EventBus.getDefault().post(moreEvent);
                            }
                        }).setNegativeButton("取消", null)
                        .create().show();
            }
        });

        return rootView;
    }
}
