package com.ralvivio.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;

import com.ralvivio.activity.R;
import com.ralvivio.activity.album.AlbumActivity;
import com.ralvivio.activity.article.ArticleActivity;
import com.ralvivio.activity.babyaccess.BabyAccessActivity;
import com.ralvivio.activity.resource.ResourceActivity;
import com.ralvivio.activity.swipecard.SwipeActivity;
import com.ralvivio.activity.websms.SMSActivity;
import com.ralvivio.db.DbPushMessageHelper;
import com.ralvivio.db.Db_message;
import com.ralvivio.eventbus.BaseEventFragment;
import com.ralvivio.eventbus.Event;
import com.ralvivio.vo.ArticleVo;
import com.ralvivio.vo.MainMsgVo;
import com.ralvivio.vo.ResourceVo;
import com.ralvivio.vo.SmsVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainMessageFragment extends BaseEventFragment {
    private int currentItem  = 0;//current adver's id
    private int[] imageResId;
    private ScheduledExecutorService scheduledExecutorService;
    private List<Db_message> dbMessagelist;
    private int unReadCount;
    private RecyclerView recyclerView;
    private MainMessageRecyAdapter adapter;
    private ImageSwitcher imageSwitcher;
    private List<MainMsgVo> msgVos;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        imageResId = new int[]{
                R.drawable.iv_ad0_message,
                R.drawable.iv_ad1_message,
                R.drawable.iv_ad2_message,
                R.drawable.iv_ad3_message,
        };
        recyclerView = new RecyclerView(getActivity());
        msgVos = new ArrayList<MainMsgVo>();
        adapter = new MainMessageRecyAdapter(getActivity(), msgVos){
            @Override
            public void onBindViewHolder(MainMessageRecyAdapter.ViewHolder holder, int position) {
                super.onBindViewHolder(holder,position);
                if(position == 0){
                    imageSwitcher = holder.imageSwitcher;
                    imageSwitcher.setImageResource(imageResId[currentItem]);
                    imageSwitcher.setInAnimation(MainMessageFragment.this.getActivity(), R.anim.ad_bottom_in);
                    imageSwitcher.setOutAnimation(MainMessageFragment.this.getActivity(), R.anim.ad_top_out);

                }
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnAdClickListener(new MainMessageRecyAdapter.OnAdClickListener() {
            @Override
            public void OnAdClick(View view) {

            }
        });
        adapter.setOnItemClickListener(new MainMessageRecyAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int positon) {
                MainMsgVo msgVo = msgVos.get(positon);
                if(msgVo.getMsgType() == -1){
                    return;
                }
                Db_message message = dbMessagelist.get(positon);
                String msgType = message.getMessage_type();
                String tsid = message.getMessage_tsid();
                if (msgType.equals("1")) {
                    Intent intent = new Intent(getActivity(), ArticleActivity.class);
                    intent.putExtra("key_article_type", "2");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (tsid == null || tsid.length() == 0) {
                        getActivity().startActivity(intent);
                    } else {
                        ArticleVo articleVo = new ArticleVo();
                        articleVo.setArticleID(tsid);
                        intent.putExtra("key_string", "article_detail");
                        intent.putExtra("key_article_vo", articleVo);
                        intent.putExtra("key_to_main", true);
                        getActivity().startActivity(intent);
                    }
                } else if (msgType.equals("2")) {
                    Intent intent = new Intent(getActivity(), ArticleActivity.class);
                    intent.putExtra("key_article_type","1");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if(tsid == null||tsid.length()== 0){
                        getActivity().startActivity(intent);
                    }else{
                        ArticleVo articleVo = new ArticleVo();
                        articleVo.setArticleID(tsid);
                        intent.putExtra("key_string","article_detail");
                        intent.putExtra("key_article_vo",articleVo);
                        intent.putExtra("key_to_main", true);
                        getActivity().startActivity(intent);
                    }
                }  else if (msgType.equals("3")) {
                    Intent intent = new Intent(getActivity(), SwipeActivity.class);
                    intent.putExtra("key_to_main", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                } else if (msgType.equals("4")) {
                    Intent intent = new Intent(getActivity(), SMSActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("key_to_main",true);
                    if (tsid == null || tsid.length() == 0) {
                        getActivity().startActivity(intent);
                    } else {
                        SmsVo smsVo = new SmsVo();
                        smsVo.setID(tsid);
                        intent.putExtra("key_sms_vo", smsVo);
                        intent.putExtra("key_string", "sms_detail");
                        getActivity().startActivity(intent);
                    }
                }  else if (msgType.equals("5")) {
                    Intent intent = new Intent(getActivity(), ResourceActivity.class);
                    intent.putExtra("key_string","resource_detail");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("key_to_main",true);
                    if(tsid == null||tsid.length()== 0){
                        getActivity().startActivity(intent);
                    }else{
                        ResourceVo resourceVo = new ResourceVo();
                        resourceVo.setId(tsid);
                        intent.putExtra("key_resource_vo",resourceVo);
                        intent.putExtra("key_string","resource_detail");
                        getActivity().startActivity(intent);
                    }
                } else if (msgType.equals("6")) {
                    Intent intent = new Intent(getActivity(), BabyAccessActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("key_to_main",true);
                    getActivity().startActivity(intent);
                } else if (msgType.equals("7")) {
                    Intent intent = new Intent(getActivity(), AlbumActivity.class);
                    intent.putExtra("key_string","selete_picture");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("key_to_main",true);
                    if(tsid == null || tsid.length() == 0){
                        tsid = "0";
                    }
                    int position = Integer.parseInt(tsid);
                    intent.putExtra("selete_picture_position",position);
                    getActivity().startActivity(intent);
                } else if (msgType.equals("8")) {
                    Intent intent = new Intent(getActivity(), SMSActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("key_to_main",true);
                    if (tsid == null || tsid.length() == 0) {
                        getActivity().startActivity(intent);
                    } else {
                        SmsVo smsVo = new SmsVo();
                        smsVo.setID(tsid);
                        intent.putExtra("key_sms_vo", smsVo);
                        intent.putExtra("key_string", "sms_detail");
                        getActivity().startActivity(intent);
                    }
                } else if (msgType.equals("9")) {
                    Intent intent = new Intent(getActivity(), AlbumActivity.class);
                    intent.putExtra("key_string","selete_picture");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("key_to_main",true);
                    getActivity().startActivity(intent);
                }else if (msgType.equals("10")) {
                    Intent intent = new Intent(getActivity(), ArticleActivity.class);
                    intent.putExtra("key_article_type","3");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if(tsid == null||tsid.length()== 0){
                        getActivity().startActivity(intent);
                    }else{
                        ArticleVo articleVo = new ArticleVo();
                        articleVo.setArticleID(tsid);
                        intent.putExtra("key_string","diary_detail");
                        intent.putExtra("key_article_vo",articleVo);
                        intent.putExtra("key_to_main", true);
                        getActivity().startActivity(intent);
                    }
                }
                if(msgVo.getCount() != 0){
                    int count = msgVo.getCount();
                    message.setMessage_count("0");
                    DbPushMessageHelper.getInstance(getActivity()).update(message);
                    msgVo.setCount(0);
                    adapter.notifyDataSetChanged();

                    // keep the running total so later clicks report the remaining unread count
                    unReadCount -= count;
                    Event.MessageEvent event = new Event.MessageEvent("type_update_message_unread_count");
                    event.setCount(unReadCount);
                    EventBus.getDefault().post(event);
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        return recyclerView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDbVos();
    }

    @Override
    public void onStart() {
        // 显示后，每三秒切换一次图片显示
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    private class ScrollTask implements Runnable {

        @Override
        public void run(){
            // Until the ad row is bound there is nothing to switch; a throw here would stop the task.
            if (imageSwitcher == null) {
                return;
            }
            synchronized (imageSwitcher) {
                currentItem = (currentItem + 1) % imageResId.length;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageSwitcher.setImageResource(imageResId[currentItem]);
                    }
                });
            }
        }
    }

    private void getDbVos(){
        unReadCount = 0;
        if(msgVos.size() != 0){
            msgVos.clear();
        }
        dbMessagelist = DbPushMessageHelper.getInstance(getActivity().getApplicationContext()).queryAllMessageOrderDescID();
        for(int i=0; i<dbMessagelist.size();i++){
            MainMsgVo msgVo = new MainMsgVo();
            Db_message message = dbMessagelist.get(i);
            String type = message.getMessage_type();
            if(type.equals("1")){
                msgVo.setMsgType(1);
            }else if(type.equals("2")){
                msgVo.setMsgType(2);
            }else if(type.equals("3")){
                msgVo.setMsgType(3);
            }else if(type.equals("4")){
                msgVo.setMsgType(4);
            }else if(type.equals("5")){
                msgVo.setMsgType(5);
            }else if(type.equals("6")){
                msgVo.setMsgType(6);
            }else if(type.equals("7")){
                msgVo.setMsgType(7);
            }else if(type.equals("9")){
                msgVo.setMsgType(8);
            }else if(type.equals("10")){
                msgVo.setMsgType(9);
            }else if(type.equals("0")){
                msgVo = null;
                dbMessagelist.remove(i--); // not listed, so dbMessagelist stays in step with msgVos
            }
            if(!type.equals("0") && msgVo != null){
                int count = Integer.parseInt(message.getMessage_count());
                unReadCount += count;
                msgVo.setCount(count);
                msgVo.setTime(message.getMessage_time());
                msgVo.setTitle(message.getMessage_title());
                msgVo.setContent(message.getMessage_content());
                msgVos.add(msgVo);
            }
        }
        if(msgVos.size() == 0){
            MainMsgVo msgVo = new MainMsgVo();
            msgVo.setMsgType(-1);
            msgVo.setTitle("暂无消息");
            msgVos.add(msgVo);
            Event.MessageEvent event = new Event.MessageEvent("type_update_message_unread_count");
            event.setCount(0);
            EventBus.getDefault().post(event);
        }else{
            Event.MessageEvent event = new Event.MessageEvent("type_update_message_unread_count");
            event.setCount(unReadCount);
            EventBus.getDefault().post(event);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEventMainThread(Event.BaseEvent event) {
        super.onEventMainThread(event);
        if(event.getEventType().equalsIgnoreCase("type_update_message")){
            getDbVos();
        }
    }
}
