/*
 * Shows one home assessment record, which arrives as a serialized PeriodHomeRecordVo under
 * "key_period_home_vo". onCreate reads the record and sets the action bar title. onCreateView then
 * inflates the layout, and initView looks up each view before initData fills them, so the record
 * is already in place when the views are filled. Nine rating fields go through setLevel, which
 * turns the codes "1", "2" and "3" into a label, a color and an icon. The parent comment and the
 * date range are shown as plain text.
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
import com.ralvivio.vo.PeriodHomeRecordVo;

/**
 * 宝宝入园评估的在家情况详情
 */
public class PeriodHomeDetailFragment extends Fragment {

    private View rootView;
    private RelativeLayout rlContainer;
    private TextView tvDate;
    private TextView goodManners;
    private TextView noPiddle;
    private TextView canPack;
    private TextView loveClean;
    private TextView reason;
    private TextView respectElders;
    private TextView sleepInHome;
    private TextView canExpress;
    private TextView loveObserve;
    private TextView ParentComment;

    /**
     * Read once in onCreate and used later by initData.
     */
    private PeriodHomeRecordVo recordVo;

    /**
     * Returns a fragment with no arguments, so callers must set "key_period_home_vo" before it is
     * added, as BabyAccessActivity does.
     */
    public static PeriodHomeDetailFragment newInstance() {
        return new PeriodHomeDetailFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("评估详情");
        recordVo = (PeriodHomeRecordVo) getArguments().getSerializable("key_period_home_vo");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_period_home_detail,
                container, false);
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        rlContainer = (RelativeLayout) rootView.findViewById(R.id.rl_container);
        tvDate = (TextView) rootView.findViewById(R.id.tv_date);
        goodManners = (TextView) rootView.findViewById(R.id.tv_goodManners);
        noPiddle = (TextView) rootView.findViewById(R.id.tv_noPiddle);
        canPack = (TextView) rootView.findViewById(R.id.tv_canPack);
        loveClean = (TextView) rootView.findViewById(R.id.tv_loveClean);
        reason = (TextView) rootView.findViewById(R.id.tv_reason);
        respectElders = (TextView) rootView.findViewById(R.id.tv_respectElders);
        sleepInHome = (TextView) rootView.findViewById(R.id.tv_sleepInHome);
        canExpress = (TextView) rootView.findViewById(R.id.tv_canExpress);
        loveObserve = (TextView) rootView.findViewById(R.id.tv_loveObserve);
        ParentComment = (TextView) rootView.findViewById(R.id.tv_parent_say);
    }

    private void initData() {
        rlContainer.setVisibility(View.VISIBLE);
        // Joins the start and end dates with " - " between them.
        tvDate.setText(recordVo.getBeginDate() + " - " + recordVo.getEndDate());
        setLevel(recordVo.getGoodManners(), goodManners);
        setLevel(recordVo.getNoPiddle(), noPiddle);
        setLevel(recordVo.getCanPack(), canPack);
        setLevel(recordVo.getLoveClean(), loveClean);
        setLevel(recordVo.getReason(), reason);
        setLevel(recordVo.getRespectElders(), respectElders);
        setLevel(recordVo.getSleepInHome(), sleepInHome);
        setLevel(recordVo.getCanExpress(), canExpress);
        setLevel(recordVo.getLoveObserve(), loveObserve);
        ParentComment.setText(recordVo.getParentComment());
    }

    /**
     * For example, the state "2" gives the label 一般 in green with the general icon. Any state
     * other than "1", "2" or "3" leaves the label and its color as they were, and the left icon is
     * cleared because a null drawable is passed on.
     */
    private void setLevel(String state, TextView textView) {
        Drawable drawable = null;
        Resources resources = getActivity().getResources();
        if (state.equalsIgnoreCase("1")) {// 优秀
            textView.setText("优秀");
            textView.setTextColor(resources.getColor(R.color.saddle_brown));
            drawable = resources.getDrawable(R.drawable.ic_expression_excellent);
        } else if (state.equalsIgnoreCase("2")) {// 一般
            textView.setText("一般");
            textView.setTextColor(resources.getColor(R.color.green));
            drawable = resources.getDrawable(R.drawable.ic_expression_general);
        } else if (state.equalsIgnoreCase("3")) {// 欠佳
            textView.setText("欠佳");
            textView.setTextColor(resources.getColor(R.color.orange));
            drawable = resources.getDrawable(R.drawable.ic_expression_bad);
        }
        // 未知等级时不显示图标
        if (drawable != null) {
            // setCompoundDrawables draws using the drawable's bounds, so the bounds are set here
            // to the drawable's minimum size. Without bounds, no icon would appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fragment is neither ContainerFragment nor AddPeriodHomeFragment, so the host's
        // onCreateOptionsMenu gives it an empty menu.
        setHasOptionsMenu(true);
    }
}
