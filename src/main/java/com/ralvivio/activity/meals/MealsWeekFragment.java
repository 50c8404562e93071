/*
 * Shows the meals of one week, with the week chosen by the key_string argument, in a
 * MealsRecyAdapter list. The constructor fills the list with 28 placeholder MealsVo marked not
 * uploaded, so the adapter's seven rows of four can bind before data arrives. Each time the view
 * is created, a MealsListAsyncTask loads the week, and its finish callback swaps the results into
 * the list the adapter holds. The host MealsActivity's progress bar is shown while loading and
 * hidden when the task finishes or the fragment pauses. Taps on uploaded photos post a MealsEvent
 * for the activity.
 */
package com.ralvivio.activity.meals;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvivio.activity.R;
import com.ralvivio.eventbus.Event;
import com.ralvivio.net.asynctask.MealsListAsyncTask;
import com.ralvivio.vo.MealsVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前周或者下一周的 膳食Fragment
 *
 */
public class MealsWeekFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private MealsRecyAdapter recyAdapter;
    /**
     * The same list object is handed to the adapter, so it is refilled in place and never
     * reassigned.
     */
    private List<MealsVo> mealsVos = new ArrayList<>();

    private String typeWeek;

    public MealsWeekFragment() {
        // 28 is seven days times four slots, the exact number of entries the adapter reads.
        for (int i = 0; i < 28; i++) {
            MealsVo vo = new MealsVo();
            vo.setIsUpload(false);
            mealsVos.add(vo);
        }
    }

    /**
     * Sets no arguments, so the caller must add a bundle with key_string, which onCreate reads
     * from getArguments().
     */
    public static MealsWeekFragment newInstance() {
        return new MealsWeekFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed unchanged to MealsListAsyncTask to select the week.
        typeWeek = getArguments().getString("key_string");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_meals_week, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_meals);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyAdapter = new MealsRecyAdapter(getActivity(), mealsVos);
        recyAdapter.setOnItemClickListener(new MealsRecyAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(MealsVo mealsVo) {
                // Slots with no upload are ignored here, since the adapter reports taps on every
                // slot.
                if (mealsVo.isUpload()) {
                    // goto 膳食详情
                    Event.MealsEvent event=new Event.MealsEvent("type_go_meals_detail_fragment");
                    event.setMealsVo(mealsVo);
                    EventBus.getDefault().post(event);
                }

            }
        });

        // The host must be a MealsActivity, because the casts below, in finish and in onPause all
        // depend on it.
        recyclerView.setAdapter(recyAdapter);

        ((MealsActivity) getActivity()).setLoadingBarVisible();
        // 当前周(下一周) 的数据用异步获取到 ，再更新view
        new MealsListAsyncTask(getActivity(), typeWeek) {
            @Override
            protected void finish(List<MealsVo> mealsVos) {
                // A null result leaves the placeholders as they are. A non-null result replaces
                // the whole list, so it needs at least 28 entries in day-major order for the
                // adapter to bind. The parameter shadows the field, which is why the field is
                // reached through MealsWeekFragment.this.
                if (mealsVos != null) {
                    MealsWeekFragment.this.mealsVos.clear();
                    MealsWeekFragment.this.mealsVos.addAll(mealsVos);
                    MealsWeekFragment.this.recyAdapter.notifyDataSetChanged();
                    MealsWeekFragment.this.recyclerView.smoothScrollToPosition(0);
                } else if (MealsWeekFragment.this.getActivity() != null) {
                    Toast.makeText(MealsWeekFragment.this.getActivity(), "没有膳食列表数据", Toast.LENGTH_LONG).show();
                }


                // The task can finish after the fragment is detached; with no attached activity
                // there is no progress bar to hide.
                if(MealsWeekFragment.this.getActivity()!=null){
                    ((MealsActivity) MealsWeekFragment.this.getActivity()).setLoadingBarGone();
                }

            }
        }.execute();


        return rootView;
    }

    @Override
    public void onPause() {
        // Hides the bar when leaving, because a task still running would skip its own hide if it
        // finished after the fragment was detached.
        super.onPause();


        ((MealsActivity) getActivity()).setLoadingBarGone();

    }
}
