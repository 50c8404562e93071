/*
 * Lists school terms, which are loaded through BabyAccessHandler each time the view is built. The
 * handler's finishGetTermList callback refills the list that the adapter reads and hides the host
 * activity's loading strip. Tapping a row posts a BabyAccessEvent, which BabyAccessActivity turns
 * into the period-home list screen for that term. The handler is created in onCreate, so it
 * already exists when onCreateView starts the request.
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

/**
 * 家园学期列表页面
 */
public class HomeTermListFragment extends Fragment {

    private RecyclerView recyclerView;
    private HomeTermListRecyAdapter recyAdapter;

    /**
     * The adapter holds this same list instance, so it is changed in place with clear and addAll.
     * Assigning a new list would leave the adapter showing the old rows.
     */
    private List<TermVo> termVos = new ArrayList<>();
    private BabyAccessHandler babyAccessHandler;

    public static HomeTermListFragment newInstance() {
        return new HomeTermListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBabyAccessHandler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The RecyclerView is built in code without a layout file. A new one is made each time the
        // view is created, and each creation also fires a new term request.
        recyclerView = new RecyclerView(getActivity());
        recyAdapter = new HomeTermListRecyAdapter(getActivity(), termVos);
        recyAdapter.setOnItemClickListener(new HomeTermListRecyAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                Event.BabyAccessEvent eventVo = new Event.BabyAccessEvent(
                        "type_go_period_home_list_fragment");
                // The position indexes termVos directly, because that is the list the adapter
                // displays.
                eventVo.setTermVo(termVos.get(position));
                EventBus.getDefault().post(eventVo);
            }
        });
        recyclerView.setAdapter(recyAdapter);
        recyclerView.setHasFixedSize(true);// 固定recyclerView的大小
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        ((BabyAccessActivity) getActivity()).setLoadingBarVisible();
        // The loading strip was shown just above, and it is hidden again in finishGetTermList or
        // in onPause, whichever comes first.
        babyAccessHandler.excuteGetTermList();

        return recyclerView;
    }

    public void initBabyAccessHandler() {
        babyAccessHandler = new BabyAccessHandler(getActivity()) {

            @Override
            protected void finishGetTermList(List<TermVo> termList) {
                // A null result keeps the rows already shown. The strip is hidden either way, as
                // long as the fragment is still attached when the response arrives.
                if (termList != null) {
                    termVos.clear();
                    termVos.addAll(termList);
                    recyAdapter.notifyDataSetChanged();
                }
                if (getActivity() != null) {
                    ((BabyAccessActivity) getActivity()).setLoadingBarGone();
                }
            }
        };
    }

    /**
     * Hides the strip when the user leaves this screen before the response has arrived.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((BabyAccessActivity) getActivity()).setLoadingBarGone();
    }
}
