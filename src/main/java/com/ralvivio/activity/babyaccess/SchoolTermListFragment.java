/*
 * Lists school terms and routes taps on them. Each term row has two areas, and tapping one posts a
 * BabyAccessEvent with that term on the default EventBus. One event type leads to a term record
 * detail and the other to the period school list. The term list is requested every time the view
 * is created. The handler's finishGetTermList then replaces the shared termVos list in place and
 * refreshes the adapter.
 */
package com.ralvivio.activity.babyaccess;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvivio.eventbus.Event;
import com.ralvivio.net.handler.BabyAccessHandler;
import com.ralvivio.vo.TermVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SchoolTermListFragment extends Fragment {
    private RecyclerView recyclerView;
    private SchoolTermListRecyAdapter recyAdapter;
    /**
     * The adapter reads this same list, so replies are copied into it rather than assigned.
     */
    private List<TermVo> termVos = new ArrayList<>();
    private BabyAccessHandler babyAccessHandler;

    public static SchoolTermListFragment newInstance() {
        return new SchoolTermListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is built before onCreateView, which uses it straight away.
        initBabyAccessHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view, a new adapter and a new term request are created every time the view is
        // made; nothing is reused from an earlier view.
        recyclerView = new RecyclerView(getActivity());
        recyAdapter = new SchoolTermListRecyAdapter(getActivity(), termVos);
        recyAdapter.setOnItemClickListener(new SchoolTermListRecyAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int insidePosition, int itemPosition) {
                // The adapter sends 0 for the term access area and 1 for the period access area;
                // any other value does nothing.
                if(insidePosition == 0){
                    Event.BabyAccessEvent event = new Event.BabyAccessEvent("type_go_term_record_detail_fragment");
                    event.setTermVo(termVos.get(itemPosition));
                    EventBus.getDefault().post(event);
                }else if(insidePosition == 1){
                    Event.BabyAccessEvent event = new Event.BabyAccessEvent("type_go_period_school_list_fragment");
                    event.setTermVo(termVos.get(itemPosition));
                    EventBus.getDefault().post(event);
                }
            }
        });
        recyclerView.setAdapter(recyAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((BabyAccessActivity)getActivity()).setLoadingBarVisible();
        babyAccessHandler.excuteGetTermList();
        return recyclerView;
    }

    public void initBabyAccessHandler(){
        babyAccessHandler = new BabyAccessHandler(getActivity()){
            @Override
            protected void finishGetTermList(List<TermVo> vos) {
                // A null reply keeps whatever terms were shown before; the loading bar is hidden
                // in both cases, but only while the fragment is attached.
                if(vos != null){
                    termVos.clear();
                    termVos.addAll(vos);
                    recyAdapter.notifyDataSetChanged();
                }
                if(getActivity() != null)
                    ((BabyAccessActivity)getActivity()).setLoadingBarGone();
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        ((BabyAccessActivity)getActivity()).setLoadingBarGone();
    }
}
