/*
 * Shows a full-screen, three-page swipeable guide and leaves it in one of two ways: the enter
 * button, which appears only on the third page, or a left swipe past that page. Selecting a page
 * updates three radio indicators and the button's visibility. The shared currentview field lets
 * the page listener know when the last page is shown. On leaving, LoginActivity is started first
 * if the launching intent named WelcomeActivity under intent_activity_name; in every case the
 * guide then finishes.
 */
package com.ralvivio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvivio.adapter.BasePagerAdapter;

import java.util.ArrayList;

public class GuideActivity extends Activity{

    private ViewPager viewPager;
    private BasePagerAdapter adapter;
    /**
     * Pages handed to BasePagerAdapter in order; each list index matches the ViewPager position
     * seen by onPageSelected.
     */
    private ArrayList<View> views = new ArrayList<View>();  
    
    private RadioGroup radioGroup;
    private RadioButton rb01;
    private RadioButton rb02;
    private RadioButton rb03;
    
    /**
     * Index of the selected page, written by onPageSelected and read by onPageScrolled; starts at
     * 0, the first page.
     */
    private int currentview = 0;
    private Button btnEnter;
    
    /**
     * Kept so both exit paths can read intent_activity_name when the user leaves.
     */
    private Intent previousIntent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_guide);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        this.initData();
        this.initView();
    }
    
    public void initData(){
        previousIntent = this.getIntent();
    }

    public void initView(){
        this.initViewPager();
        radioGroup = (RadioGroup)this.findViewById(R.id.rg_guide);
        rb01 = (RadioButton)this.findViewById(R.id.rb_guide_01);
        rb02 = (RadioButton)this.findViewById(R.id.rb_guide_02);
        rb03 = (RadioButton)this.findViewById(R.id.rb_guide_03);
        btnEnter = (Button)this.findViewById(R.id.btn_guide_enter);
        // Hidden until onPageSelected reports position 2.
        btnEnter.setVisibility(View.GONE);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String intentString = previousIntent.getStringExtra("intent_activity_name");
                // Compared case-insensitively with the full class name; a null or different value
                // skips the login screen and only finishes, returning to whatever started the
                // guide.
                if(intentString != null && intentString.equalsIgnoreCase("com.ralvivio.activity.WelcomeActivity")) {
                    Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
    }
    
    public void initViewPager(){
        viewPager = (ViewPager)this.findViewById(R.id.vp_guide);
        
        // Inflates one page per guide image; i chooses drawable 1, 2 or 3.
        for (int i = 0; i < 3; i++) {
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.viewpager_guide, null);
            
            ImageView iv = (ImageView)view.findViewById(R.id.iv_vp_guide);
            if(i==0) {
                iv.setImageResource(R.drawable.iv_guide_1);
            }else if(i==1) {
                iv.setImageResource(R.drawable.iv_guide_2);
            }else if(i==2) {
                iv.setImageResource(R.drawable.iv_guide_3);
            }
            views.add(view);
        }
        
        adapter = new BasePagerAdapter(views);
        viewPager.setAdapter(adapter);
        
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }
    
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        
        /**
         * Last state passed to onPageScrollStateChanged, read by onPageScrolled to tell a live
         * drag from settling.
         */
        private int currentPageScrollStatus;
        
        /**
         * Set while the user drags on the last page with zero offset, which is how a left swipe
         * past the end shows up, since there is no further page to move toward.
         */
        private boolean isLastPageSlideLeft = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            // When a drag past the last page ends and the pager goes idle, the guide exits the
            // same way as the enter button.
            if(state == ViewPager.SCROLL_STATE_IDLE && isLastPageSlideLeft){
                String intentString = previousIntent.getStringExtra("intent_activity_name");
                if(intentString != null && intentString.equalsIgnoreCase("com.ralvivio.activity.WelcomeActivity")) {
                    Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                finish();
            }
            // Stored after the check so onPageScrolled sees the newest state on its next call.
            currentPageScrollStatus = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            
            // dragging past the last page
            if(currentview == 2) {
                // Example: on page 2 a left drag keeps positionOffset at 0 while the state is
                // dragging, so the flag is set; a right drag toward page 1 gives a nonzero offset
                // and clears it.
                if(positionOffset == 0 && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
                    isLastPageSlideLeft = true;
                }else {
                    isLastPageSlideLeft = false;
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Each case checks exactly one indicator, and only position 2 shows the enter button.
            currentview = position;
            switch (position) {
            case 0:
                radioGroup.setVisibility(View.VISIBLE);
                rb01.setChecked(true);
                rb02.setChecked(false);
                rb03.setChecked(false);
                btnEnter.setVisibility(View.GONE);
                break;
            case 1:
                radioGroup.setVisibility(View.VISIBLE);
                rb01.setChecked(false);
                rb02.setChecked(true);
                rb03.setChecked(false);
                btnEnter.setVisibility(View.GONE);
                break;
            case 2:
                radioGroup.setVisibility(View.VISIBLE);
                rb01.setChecked(false);
                rb02.setChecked(false);
                rb03.setChecked(true);
                btnEnter.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }
    }
}
