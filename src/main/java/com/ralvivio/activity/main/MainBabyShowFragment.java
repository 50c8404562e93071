/*
 * Second tab page, showing the child's profile. It fills the avatar, "name(relationship)", class
 * and kindergarten from UserInfoSP, and wires five tiles that each start another activity. The
 * avatar is loaded by HeaderFromLocAsyncTask into a CircleImageView and loaded again when an event
 * on the bus reports a header change. The event subscription comes from MoreEventBusFragment.
 */
package com.ralvivio.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivio.activity.R;
import com.ralvivio.activity.album.AlbumActivity;
import com.ralvivio.activity.article.ArticleActivity;
import com.ralvivio.activity.meals.MealsActivity;
import com.ralvivio.activity.more.MoreActivity;
import com.ralvivio.activity.swipecard.SwipeActivity;
import com.ralvivio.customview.CircleImageView;
import com.ralvivio.eventbus.Event;
import com.ralvivio.eventbus.MoreEventBusFragment;
import com.ralvivio.net.asynctask.HeaderFromLocAsyncTask;
import com.ralvivio.sharepreferences.UserInfoSP;

/**
 * 第二个Fragment(宝宝秀)界面
 */
public class MainBabyShowFragment extends MoreEventBusFragment {

    /**
     * Set in onCreate and read in onCreateView, which always runs later in the fragment lifecycle.
     */
    private UserInfoSP userInfoSP;
    /**
     * Kept as a field so the event handler can load a new header into the same view.
     */
    private CircleImageView cvHeader;
    private TextView tvSign;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoSP = UserInfoSP.getSingleInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_babyshow, container, false);
        //初始化头像数据
        cvHeader = (CircleImageView) rootView.findViewById(R.id.circleIV_babayshow);
        // Loads asynchronously; the view shows its layout default until the task sets the image.
        new HeaderFromLocAsyncTask(getActivity(), cvHeader).execute();
        //初始化姓名(关系)
        TextView tvName = (TextView) rootView.findViewById(R.id.tv_babyshow_name);
        // A child name A and relationship B give the text "A(B)".
        tvName.setText(userInfoSP.getChildName() +
                "(" + userInfoSP.getRelationship() + ")");
        //初始化班级
        TextView tvClass = (TextView) rootView.findViewById(R.id.tv_babyshow_class);
        tvClass.setText(userInfoSP.getClassName());
        //初始化所在幼儿园
        TextView tvSchool = (TextView) rootView.findViewById(R.id.tv_babyshow_school);
        tvSchool.setText(userInfoSP.getKinderGartenName());
        //初始化 宝宝个人信息
        RelativeLayout rlInfo = (RelativeLayout) rootView.findViewById(R.id.rl_baby_info);
        // Each tile starts its activity through getActivity(). String extras such as this one must
        // match the keys and values the target activity looks for.
        rlInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MoreActivity.class);
                intent.putExtra("key_more_activity_type", "show_baby_info");
                getActivity().startActivity(intent);
            }
        });
        //初始化刷卡记录
        LinearLayout llSwip = (LinearLayout) rootView.findViewById(R.id.ll_babyshow_swipe);
        llSwip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SwipeActivity.class);
                getActivity().startActivity(intent);
            }
        });
        //初始化成长日记
        LinearLayout llDiary = (LinearLayout) rootView.findViewById(R.id.ll_babyshow_diary);
        llDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ArticleActivity.class);
                intent.putExtra("key_article_type", "3");
                getActivity().startActivity(intent);
            }
        });
        //初始化全部相册
        LinearLayout llAlbum = (LinearLayout) rootView.findViewById(R.id.ll_babyshow_album);
        llAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AlbumActivity.class);
                // Both the key and the value, spelled "selete_picture", are sent exactly as
                // written.
                intent.putExtra("key_string", "selete_picture");
                getActivity().startActivity(intent);
            }
        });
        //初始化每日膳食
        LinearLayout llFood = (LinearLayout) rootView.findViewById(R.id.ll_babyshow_food);
        llFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MealsActivity.class);
                getActivity().startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onEventMainThread(Event.MoreEvent event) {
        // Super runs first so the base class sees every event before it is filtered here.
        super.onEventMainThread(event);
        String type = event.getEventType();
        System.out.println("====> 宝宝秀主页收到头像更新的广播...." + type);
        if (type.equalsIgnoreCase("type_change_header_success")) {
            // Starts a new load into the same view, so the new avatar replaces the old one.
            new HeaderFromLocAsyncTask(getActivity(), cvHeader).execute();
        } else if (type.equalsIgnoreCase("type_change_sign_success")) {
            //签名控件未在本界面初始化
            if (tvSign != null) {
                tvSign.setText(event.getSign());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
