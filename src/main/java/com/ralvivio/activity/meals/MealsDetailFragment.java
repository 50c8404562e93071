/*
 * Shows one meal's weekday, description and picture, all taken from the MealsVo passed as the
 * serializable argument key_meals_vo. That argument is read in onCreate, so it must be set before
 * the fragment is added.
 */
package com.ralvivio.activity.meals;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvivio.activity.R;
import com.ralvivio.vo.MealsVo;

/**
 * 膳食详情：一餐的大图和说明
 */
public class MealsDetailFragment extends Fragment {

    /**
     * WeekDay 1 is Sunday, as in MealsRecyAdapter's rows.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private MealsVo mealsVo;

    public static MealsDetailFragment newInstance() {
        return new MealsDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment given no arguments, so setArguments must have been
        // called before this runs.
        mealsVo = (MealsVo) getArguments().getSerializable("key_meals_vo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("膳食详情");

        View rootView = inflater.inflate(R.layout.fragment_meals_detail, container, false);
        TextView tvWeek = (TextView) rootView.findViewById(R.id.tv_week);
        // WeekDay must be a digit string from "1" to "7". For example, "2" parses to 2, and 2
        // minus 1 gives index 1, which is 星期一.
        tvWeek.setText(WEEK_DAYS[Integer.parseInt(mealsVo.getWeekDay()) - 1]);
        TextView tvDesc = (TextView) rootView.findViewById(R.id.tv_meals_desc);
        tvDesc.setText(mealsVo.getMealDesc());
        ImageView ivMeals = (ImageView) rootView.findViewById(R.id.iv_meals);
        // The shared ImageLoader loads the picture asynchronously, using the memory and disk
        // caching set up in MyApplication.
        ImageLoader.getInstance().displayImage(mealsVo.getMealUrl(), ivMeals);
        return rootView;
    }
}
