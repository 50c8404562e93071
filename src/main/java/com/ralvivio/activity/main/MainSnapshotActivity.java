/*
 * Shows a chooser with three entries. Taking a photo and picking a picture both open AlbumActivity
 * and differ only in the key_string extra, take_photo or selete_picture. The video entry only
 * shows a toast. A tap on the root area around the entries finishes the chooser.
 */
package com.ralvivio.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralvivio.activity.R;
import com.ralvivio.activity.album.AlbumActivity;

/**
 * 选择拍照界面（半透明）
 */
public class MainSnapshotActivity extends FragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main_snapshot);

        // item 拍照
        RelativeLayout rlSnapshot = (RelativeLayout) findViewById(R.id.rl_snapshot);
        rlSnapshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished after it starts the album, so going back from
                // AlbumActivity returns here.
                Intent intent = new Intent(MainSnapshotActivity.this, AlbumActivity.class);
                intent.putExtra("key_string", "take_photo");
                startActivity(intent);
            }
        });

        // item 选择图片
        RelativeLayout rlSelectPicture = (RelativeLayout) findViewById(R.id.rl_pic);
        rlSelectPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainSnapshotActivity.this, AlbumActivity.class);
                intent.putExtra("key_string", "selete_picture");
                startActivity(intent);
            }
        });

        // item 选择小视频
        RelativeLayout rlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is started; the toast is this entry's only effect.
                Toast.makeText(MainSnapshotActivity.this,"敬请期待",Toast.LENGTH_SHORT).show();

            }
        });

        // The entries handle their own clicks, so this fires only for taps on the root area around
        // them.
        findViewById(R.id.snapshot_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }


}
