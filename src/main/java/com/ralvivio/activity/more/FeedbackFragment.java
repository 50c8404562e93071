/*
 * Collects free-text feedback and sends it through FeedbackAsyncTask from the publish menu item,
 * stepping back when the send succeeds.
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
import com.ralvivio.net.asynctask.FeedbackAsyncTask;

/**
 * 用户反馈
 */
public class FeedbackFragment extends Fragment{
    public static FeedbackFragment newInstance(){
        return new FeedbackFragment();
    }
    private EditText etContent;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("用户反馈");
        View rootView = inflater.inflate(R.layout.fragment_feedback,container,false);
        etContent = (EditText)rootView.findViewById(R.id.et_content);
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
                // Trimmed before the check, so text made only of whitespace counts as empty and is
                // not sent.
                String content = etContent.getText().toString().trim();
                if(content.equalsIgnoreCase("")){
                    Toast.makeText(getActivity(),"输入内容不能为空",Toast.LENGTH_SHORT).show();
                }else{
                    //接口
                    new FeedbackAsyncTask(getActivity(),content){
                        @Override
                        protected void finish(Boolean isSuccess) {
                            if(isSuccess){
                                //显示将界面返回
                                ((MoreActivity)getActivity()).onBackPressed();
                            }
                        }
                    }.execute();
                }
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }
}
