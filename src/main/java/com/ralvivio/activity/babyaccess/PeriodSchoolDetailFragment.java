/*
 * Shows one PeriodSchoolRecordVo, taken from the arguments under "key_period_school_vo", as a
 * detail page with a date range, nine graded items and the teacher comment. onCreate sets the
 * action-bar title and reads the record. onCreateView then inflates the layout, looks up the views
 * in initView and fills them in initData. That order is required because initData uses the fields
 * initView sets. Each grade goes through setLevel, which picks a label, text color and left icon
 * from the grade code.
 */
package com.ralvivio.activity.babyaccess;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivio.activity.R;
import com.ralvivio.vo.PeriodSchoolRecordVo;

public class PeriodSchoolDetailFragment extends Fragment {

    //控件变量
    private View rootView;
    private RelativeLayout rlContainer;
    private TextView tvDate;                   //评估日期
    private TextView mood;                     //情绪
    private TextView manners;                  //文明礼貌
    private TextView exercise;                 //运动
    private TextView groupActivity;            //集体活动
    private TextView gameActivity;             //游戏活动
    private TextView meal;                     //进餐
    private TextView readBook;                 //阅读绘画
    private TextView personalHygiene;          //个人卫生保健
    private TextView sleep;                    //睡眠
    private TextView TeacherComment;           //教师留言

    //返回的数据
    private PeriodSchoolRecordVo recordVo;

    /**
     * Returns a fragment with no arguments; the caller must add the record under
     * "key_period_school_vo" before onCreate reads it.
     */
    public static PeriodSchoolDetailFragment newInstance() {
        PeriodSchoolDetailFragment fragment = new PeriodSchoolDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("评估详情");
        // The record is read once and used unchecked by initData, so it must be present.
        recordVo = (PeriodSchoolRecordVo) getArguments().getSerializable("key_period_school_vo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching; the returned view is added by the fragment
        // manager.
        rootView = inflater.inflate(R.layout.fragment_period_school_detail, container, false);
        initView();
        initData();
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rlContainer = (RelativeLayout) rootView.findViewById(R.id.rl_container);
        tvDate = (TextView) rootView.findViewById(R.id.tv_date);
        mood = (TextView) rootView.findViewById(R.id.tv_mood);
        manners = (TextView) rootView.findViewById(R.id.tv_manners);
        exercise = (TextView) rootView.findViewById(R.id.tv_exercise);
        groupActivity = (TextView) rootView.findViewById(R.id.tv_groupActivity);
        gameActivity = (TextView) rootView.findViewById(R.id.tv_gameActivity);
        meal = (TextView) rootView.findViewById(R.id.tv_meal);
        readBook = (TextView) rootView.findViewById(R.id.tv_readBook);
        personalHygiene = (TextView) rootView.findViewById(R.id.tv_personalHygiene);
        sleep = (TextView) rootView.findViewById(R.id.tv_sleep);
        TeacherComment = (TextView) rootView.findViewById(R.id.tv_teacher_say);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The container is made visible here, only once every field below has been filled.
        rlContainer.setVisibility(View.VISIBLE);
        tvDate.setText(recordVo.getBeginDate() + " - " + recordVo.getEndDate());
        setLevel(recordVo.getMood(), mood);
        setLevel(recordVo.getManners(), manners);
        setLevel(recordVo.getExercise(), exercise);
        setLevel(recordVo.getGroupActivity(), groupActivity);
        setLevel(recordVo.getGameActivity(), gameActivity);
        setLevel(recordVo.getMeal(), meal);
        setLevel(recordVo.getReadBook(), readBook);
        setLevel(recordVo.getPersonalHygiene(), personalHygiene);
        setLevel(recordVo.getSleep(), sleep);
        TeacherComment.setText(recordVo.getTeacherComment());
    }

    /**
     * 设置各项评估,显示不同文字、颜色及图标
     */
    private void setLevel(String state, TextView textView) {
        Drawable drawable = null;
        Resources resources = getActivity().getResources();
        if (state.equalsIgnoreCase("1")) {
            textView.setText("优秀");
            textView.setTextColor(resources.getColor(R.color.saddle_brown));
            drawable = resources.getDrawable(R.drawable.ic_expression_excellent);
        } else if (state.equalsIgnoreCase("2")) {
            textView.setText("一般");
            textView.setTextColor(resources.getColor(R.color.green));
            drawable = resources.getDrawable(R.drawable.ic_expression_general);
        } else if (state.equalsIgnoreCase("3")) {
            textView.setText("欠佳");
            textView.setTextColor(resources.getColor(R.color.orange));
            drawable = resources.getDrawable(R.drawable.ic_expression_bad);
        }
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds already on the drawable, so without this
            // call the icon would have zero size and not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This declares that the fragment takes part in the host activity's options menu, so the
        // menu callbacks reach it.
        setHasOptionsMenu(true);
    }

}
