package com.ralvivio.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvivio.activity.R;
import com.ralvivio.activity.resource.ResourceActivity;
import com.ralvivio.activity.webarticle.WebArtActivity;

public class MainFindFragment extends Fragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_find, container, false);
        LinearLayout llHealth = (LinearLayout)rootView.findViewById(R.id.ll_find_health);
        llHealth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"敬请期待",Toast.LENGTH_SHORT).show();
            }
        });
        LinearLayout llRecipe = (LinearLayout)rootView.findViewById(R.id.ll_find_food_recommend);
        llRecipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"敬请期待",Toast.LENGTH_SHORT).show();
            }
        });
        LinearLayout llKitchen = (LinearLayout)rootView.findViewById(R.id.ll_find_kitchen);
        llKitchen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),WebArtActivity.class);
                intent.putExtra("key_article_type","75");
                getActivity().startActivity(intent);
            }
        });
        LinearLayout llStory = (LinearLayout)rootView.findViewById(R.id.ll_find_story);
        llStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ResourceActivity.class);
                getActivity().startActivity(intent);
            }
        });
        LinearLayout llInteraction = (LinearLayout)rootView.findViewById(R.id.ll_find_baby_interaction);
        llInteraction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"敬请期待",Toast.LENGTH_SHORT).show();
            }
        });
        LinearLayout llExpert = (LinearLayout)rootView.findViewById(R.id.ll_find_parenting);
        llExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebArtActivity.class);
                intent.putExtra("key_article_type","74");
                getActivity().startActivity(intent);
            }
        });
        return rootView;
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
