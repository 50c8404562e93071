package com.ralvivio.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.ralvivio.activity.article.ArticleActivity;
import com.ralvivio.activity.babyaccess.BabyAccessActivity;
import com.ralvivio.activity.webarticle.WebArtActivity;

public class MainInteractionFragment extends Fragment {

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
        View rootView = inflater.inflate(R.layout.fragment_main_interaction, container, false);
        LinearLayout rlClassNews = (LinearLayout)rootView.findViewById(R.id.ll_interaction_class_news);
        rlClassNews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ArticleActivity.class);
                intent.putExtra("key_article_type","2");
                getActivity().startActivity(intent);
            }
        });
        LinearLayout rlSchoolNews = (LinearLayout)rootView.findViewById(R.id.ll_interaction_school_news);
        rlSchoolNews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ArticleActivity.class);
                intent.putExtra("key_article_type","1");
                getActivity().startActivity(intent);
            }
        });
        LinearLayout rlBabyAccess = (LinearLayout)rootView.findViewById(R.id.ll_interaction_baby_assess);
        rlBabyAccess.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BabyAccessActivity.class);
                getActivity().startActivity(intent);
            }
        });
        LinearLayout rlBabyOnline = (LinearLayout)rootView.findViewById(R.id.ll_interaction_baby_online);
        rlBabyOnline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("rlBabyOnline onClick");
                Toast.makeText(getActivity(), "敬请期待！", Toast.LENGTH_LONG).show();
            }
        });
        LinearLayout rlCreativeProduction = (LinearLayout)rootView.findViewById(R.id.ll_interaction_interact);
        rlCreativeProduction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebArtActivity.class);
                intent.putExtra("key_article_type","3");
                getActivity().startActivity(intent);
            }
        });
        LinearLayout rlChildrenStory = (LinearLayout)rootView.findViewById(R.id.ll_interaction_children_stories);
        rlChildrenStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebArtActivity.class);
                intent.putExtra("key_article_type","44");
                getActivity().startActivity(intent);
            }
        });
        LinearLayout rlKitchen = (LinearLayout)rootView.findViewById(R.id.ll_interaction_kitchen);
        rlKitchen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebArtActivity.class);
                intent.putExtra("key_article_type","66");
                getActivity().startActivity(intent);
            }
        });
        LinearLayout rlHealthGuard = (LinearLayout)rootView.findViewById(R.id.ll_interaction_health_guard);
        rlHealthGuard.setOnClickListener(new View.OnClickListener() {
            String[] items = new String[] { "专家育儿", "保健卫生" };
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("健康卫士");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), WebArtActivity.class);
                        switch (which) {
                            case 0:
                                intent.putExtra("key_article_type","5");
                                getActivity().startActivity(intent);
                                break;
                            case 1:
                                intent.putExtra("key_article_type","2");
                                getActivity().startActivity(intent);
                                break;
                        }
                    }
                });
                builder.create().show();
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
