/*
 * An edit form for an article's title and HTML content, with images loaded asynchronously into
 * placeholders. Two TextWatchers record whether either field was edited. Publishing checks for
 * edits and empty fields, writes the title, HTML content and a plain-text summary into the shared
 * articleVo, then runs the update task. On success it posts an update event carrying the article,
 * hides the keyboard and goes back.
 */
package com.ralvivio.activity.article;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvivio.activity.R;
import com.ralvivio.dialog.ToastDialog;
import com.ralvivio.eventbus.Event;
import com.ralvivio.net.asynctask.ArticleUpdateAsyncTask;
import com.ralvivio.net.asynctask.ImageGetterInHtmlAsyncTask;
import com.ralvivio.util.SystemUtil;
import com.ralvivio.vo.ArticleVo;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringEscapeUtils;

public class DiaryUpdateFragment extends Fragment {
	private ArticleVo articleVo;
	private EditText etTitle, etContent;
	/**
	 * Only the TextWatchers set these flags. They are also reset in onActivityCreated, which runs
	 * after onCreateView.
	 */
	private boolean isTitleChanged = false;
	private boolean isContetChanged = false;

	public static DiaryUpdateFragment newInstance() {
		return new DiaryUpdateFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		articleVo = (ArticleVo) getArguments().getSerializable("key_article_vo");

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		isTitleChanged = false;
		isContetChanged = false;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		((ActionBarActivity) getActivity()).getSupportActionBar()
				.setTitle("日记编辑");

		View view = inflater.inflate(R.layout.fragment_article_edit, container,
				false);

		etTitle = (EditText) view.findViewById(R.id.et_title);
		etTitle.setText(articleVo.getTitle());
		// The watcher is added after setText, so loading the original title does not count as an
		// edit.
		etTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				System.out.println("====> onTextChanged.isTitleChanged");
				isTitleChanged = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etContent = (EditText) view.findViewById(R.id.et_content);
		// Each img tag gets a LevelListDrawable whose level 0 holds the loading icon at its
		// natural size. The async task receives the image source, that drawable and etContent.
		etContent.setText(Html.fromHtml(articleVo.getContentDetail(),
				new Html.ImageGetter() {

					@SuppressWarnings("deprecation")
					@Override
					public Drawable getDrawable(String source) {
						LevelListDrawable levelDrawable = new LevelListDrawable();
						Drawable drawable = getActivity().getResources()
								.getDrawable(R.drawable.ic_loading);
						levelDrawable.addLevel(0, 0, drawable);
						levelDrawable.setBounds(0, 0,
								drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());

						new ImageGetterInHtmlAsyncTask(getActivity(),
								etContent).execute(source, levelDrawable);

						return levelDrawable;
					}
				}, null));

		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				System.out.println("====> onTextChanged.isContetChanged");
				isContetChanged = true;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 菜单选项被点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_publish:
			String title = etTitle.getText().toString();
			// The edited text is turned back into HTML, and entities are then unescaped so that
			// characters, not entity codes, are stored.
			String content = Html.toHtml(etContent.getText());
			content = StringEscapeUtils.unescapeHtml4(content);
			// The checks run in this order: unchanged, then empty content, then empty title. The
			// title check matches only an exactly empty string, so a title of spaces passes.
			if (!isTitleChanged && !isContetChanged) {
				ToastDialog.show(getActivity(), "温馨提示", "没做如何修改，无需发表");

			} else if (content.equalsIgnoreCase("")) {
				ToastDialog.show(getActivity(), "温馨提示", "日记内容不能为空");

			} else if (title.equalsIgnoreCase("")) {
				ToastDialog.show(getActivity(), "温馨提示", "日记标题不能为空");

			} else {

				articleVo.setTitle(title);
				articleVo.setContentDetail(content);

				// The summary is the plain text with all whitespace removed. For example, 75
				// characters give the first 60 plus "....", and 60 or fewer are kept whole.
				String contentCut = etContent.getText().toString()
						.replaceAll("\\s", "");
				if (contentCut.length() > 60) {
					articleVo.setContentCut(contentCut.substring(0,
							60) + "....");
				} else {
					articleVo.setContentCut(contentCut);
				}

				new ArticleUpdateAsyncTask(getActivity(), articleVo) {

					@Override
					protected void finish(Boolean isSuccess) {
						super.finish(isSuccess);
						if (isSuccess) {
							// The event carries the edited articleVo, so listeners get the new
							// title, content and summary.
							EventBus.getDefault().post(new Event.ArticleEvent("type_update_article_vo", articleVo));
							SystemUtil.hideSoftInput(getActivity());
							getActivity().onBackPressed();
						}
					}

				}.execute();
			}
			break;
		}

		// Returns the superclass result even after handling publish.
		return super.onOptionsItemSelected(item);
	}

}
