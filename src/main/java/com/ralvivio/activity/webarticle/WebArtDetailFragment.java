/*
 * Shows one article. The title and date come at once from the WebArtVo passed in the arguments.
 * The source and HTML body come later from WebArtDetailAsyncTask, fetched by the article's id.
 * Each inline image is first drawn as a placeholder drawable, which is passed with its URL to
 * ImageGetterInHtmlAsyncTask for loading in the background. The progress strip is shown before the
 * fetch and hidden when it finishes or the fragment pauses. The hosting activity must be a
 * WebArtActivity, because of the casts.
 */
package com.ralvivio.activity.webarticle;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivio.activity.R;
import com.ralvivio.net.asynctask.ImageGetterInHtmlAsyncTask;
import com.ralvivio.net.asynctask.WebArtDetailAsyncTask;
import com.ralvivio.vo.WebArtVo;

public class WebArtDetailFragment extends Fragment {

    private WebArtVo webArtVo;
    private TextView tvAddUserName;
    private TextView tvContent;

    public static WebArtDetailFragment newInstance() {
        return new WebArtDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment must be created with
        // arguments that hold key_web_art_vo.
        this.webArtVo = (WebArtVo) bundle.getSerializable("key_web_art_vo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_art_detail, container,
                false);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setText(webArtVo.getTitle());

        tvAddUserName = (TextView) rootView.findViewById(R.id.tv_addusername);
        TextView tvAddTime = (TextView) rootView.findViewById(R.id.tv_addtime);
        tvAddTime.setText(webArtVo.getAddDate());

        tvContent = (TextView) rootView.findViewById(R.id.tv_content_detail);

        // 在WebArtActivity中设置一个显示progressbar的方法
        ((WebArtActivity) getActivity()).setLoadingBarVisible();

        // The anonymous subclass gets the fetched detail in finish. A null result leaves the
        // source and body empty.
        new WebArtDetailAsyncTask(getActivity(), webArtVo.getId()) {

            @Override
            protected void finish(WebArtVo result) {
                // 这里的result不为空说明真得到有消息的; once the user has left the page there is
                // no activity to draw the images with, and nothing is shown.
                if (result != null && getActivity() != null) {
                    tvAddUserName.setText(result.getSource());
                    tvContent.setText(Html.fromHtml(result.getContentDetail(),
                            new Html.ImageGetter() {
                                @Override
                                public Drawable getDrawable(String source) {
                                    // A LevelListDrawable is returned at once, so Html.fromHtml
                                    // can lay out the text before any image arrives.
                                    LevelListDrawable d = new LevelListDrawable();
                                    Drawable empty = getActivity().getResources()
                                            .getDrawable(R.drawable.ic_loading);
                                    // Level 0 maps to the loading icon. A new drawable starts at
                                    // level 0, so the icon is what shows first.
                                    d.addLevel(0, 0, empty);
                                    //这一句一定要加
                                    d.setBounds(0, 0, empty.getIntrinsicWidth(),
                                            empty.getIntrinsicHeight());
                                    // 开启后台加载图片的线程
                                    new ImageGetterInHtmlAsyncTask(getActivity(),
                                            tvContent).execute(source, d);
                                    // This same drawable object is what the TextView keeps in its
                                    // spans.
                                    return d;
                                }
                            }, null));
                }

                // Fragment已脱离Activity时不再操作进度条
                if (getActivity() != null) {
                    ((WebArtActivity) getActivity()).setLoadingBarGone();
                }
            }

        }.execute();

        // The view is returned before the fetch ends, and the finish callback fills the views
        // later.
        return rootView;
    }

    @Override
    public void onPause() {
        // Hides the strip so it does not stay on screen after leaving while a load is still
        // running.
        super.onPause();
        ((WebArtActivity) getActivity()).setLoadingBarGone();
    }
}
