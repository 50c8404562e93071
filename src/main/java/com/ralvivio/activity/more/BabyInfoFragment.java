/*
 * Shows the user's profile read from UserInfoSP, with the header picture loaded asynchronously
 * from local storage. Tapping the header row, the sign row or the password row posts a navigation
 * event on EventBus. The fragment listens on the same bus to reload the header and update the
 * signature after another screen changes them. The built view is cached and reused.
 */
package com.ralvivio.activity.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivio.activity.R;
import com.ralvivio.customview.CircleImageView;
import com.ralvivio.eventbus.Event;
import com.ralvivio.eventbus.MoreEventBusFragment;
import com.ralvivio.net.asynctask.HeaderFromLocAsyncTask;
import com.ralvivio.sharepreferences.UserInfoSP;

import de.greenrobot.event.EventBus;

/**
 *  baby的个人信息
 */
public class BabyInfoFragment extends MoreEventBusFragment {
    /**
     * Cached, so returning from a sub-screen shows the same view instead of inflating a new one.
     */
    private View rootView;
    public static BabyInfoFragment newInstance(){
        return new BabyInfoFragment();
    }

    /**
     * Kept as fields because onEventMainThread updates them after the view is built.
     */
    private CircleImageView cvHeader;
    private TextView tvSign;
    private UserInfoSP userInfoSP;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoSP = UserInfoSP.getSingleInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("个人信息");
        // Text read from UserInfoSP is set only when the view is first built; on reuse only the
        // header and the signature change, through the events below.
        if(rootView != null){
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent != null){
                parent.removeView(rootView);
            }
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_baby_info,container,false);
        RelativeLayout rlBabyName = (RelativeLayout)rootView.findViewById(R.id.rl_babay_name);
        // This row, though its ids name the baby, opens the header change screen.
        rlBabyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Event.MoreEvent event = new Event.MoreEvent("type_go_baby_change_header_fragment");
                EventBus.getDefault().post(event);
            }
        });

        TextView tvBabyName = (TextView)rootView.findViewById(R.id.tv_baby_name);
        tvBabyName.setText(userInfoSP.getChildName());

        //头像的加载
        cvHeader = (CircleImageView) rootView.findViewById(R.id.circleIV_header);
        // Loads the stored header into cvHeader off the UI thread; the same task runs again when
        // the header changes.
        new HeaderFromLocAsyncTask(getActivity(),cvHeader).execute();

        TextView tvClass = (TextView)rootView.findViewById(R.id.tv_class);
        tvClass.setText(userInfoSP.getClassName());

        TextView tvSchool = (TextView)rootView.findViewById(R.id.tv_school);
        tvSchool.setText(userInfoSP.getKinderGartenName());

        tvSign = (TextView)rootView.findViewById(R.id.tv_sign);
        tvSign.setText(userInfoSP.getSign());
        RelativeLayout rlSign = (RelativeLayout)rootView.findViewById(R.id.rl_sign);
        rlSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Event.MoreEvent event = new Event.MoreEvent("type_go_baby_change_sign_fragment");
                EventBus.getDefault().post(event);
            }
        });

        TextView tvRelation = (TextView)rootView.findViewById(R.id.tv_relation);
        tvRelation.setText(userInfoSP.getRelationship());

        TextView tvAccount = (TextView)rootView.findViewById(R.id.tv_account);
        tvAccount.setText(userInfoSP.getUserName());

        RelativeLayout rlPassword = (RelativeLayout)rootView.findViewById(R.id.rl_password);
        rlPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Event.MoreEvent event = new Event.MoreEvent("type_go_baby_change_pwd_fragment");
                EventBus.getDefault().post(event);
            }
        });

        return rootView;
    }


    @Override
    public void onEventMainThread(Event.MoreEvent event) {
        super.onEventMainThread(event);
        String eventType = event.getEventType();
        // Reloads the header from local storage and leaves the other fields as they are.
        if(eventType.equalsIgnoreCase("type_change_header_success")){ //修改了头像
            new HeaderFromLocAsyncTask(getActivity(),cvHeader).execute();
        }else if(eventType.equalsIgnoreCase("type_change_sign_success")){ //修改成功签名
            // The text comes from the event posted by BabyChangeSignFragment, not from the
            // preferences.
            tvSign.setText(event.getSign());
        }
    }
}
