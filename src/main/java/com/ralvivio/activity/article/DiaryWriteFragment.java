/*
 * Lets the user write a diary entry: the publish menu action checks that the title and content
 * fields are not empty, sends them as an ArticleVo through an asynchronous add task, and on
 * success posts an article-added event on the default EventBus and leaves the screen.
 */
package com.ralvivio.activity.article;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvivio.activity.R;
import com.ralvivio.dialog.ToastDialog;
import com.ralvivio.eventbus.Event;
import com.ralvivio.net.asynctask.ArticleAddAsyncTask;
import com.ralvivio.vo.ArticleVo;

import de.greenrobot.event.EventBus;

public class DiaryWriteFragment extends Fragment {

	private EditText etTitle;
	private EditText etContent;


	public static DiaryWriteFragment newInstance() {
		DiaryWriteFragment fragment = new DiaryWriteFragment();

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("发表日记");

		View rootView = inflater.inflate(R.layout.fragment_article_edit, container, false);

		etTitle = (EditText) rootView.findViewById(R.id.et_title);
		etContent = (EditText) rootView.findViewById(R.id.et_content);

		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The fragment's onOptionsItemSelected receives menu items only once it has declared an
		// options menu.
		setHasOptionsMenu(true);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_publish:
			final String title = etTitle.getText().toString();
			String content = etContent.getText().toString();

			// Only a zero-length string is rejected, so a title made only of spaces passes.
			if (title.equalsIgnoreCase("")) {
				ToastDialog.show(getActivity(), "温馨提示", "日记标题不能为空");
				
			} else if (content.equalsIgnoreCase("")) {
				ToastDialog.show(getActivity(), "温馨提示", "日记内容不能为空");
				
			} else {
				ArticleVo articleVo = new ArticleVo();
				articleVo.setTitle(title);
				articleVo.setContentDetail(content);
				
				new ArticleAddAsyncTask(getActivity(), articleVo) {
					@Override
					protected void finish(Boolean isSuccess) {
						super.finish(isSuccess);
						
						if (isSuccess) {
							// The event carries a null payload, so subscribers learn only that an
							// article was added; the activity's back action then closes this
							// screen.
							EventBus.getDefault().post(new Event.ArticleEvent("type_add_article_vo", null));
							DiaryWriteFragment.this.getActivity().onBackPressed();
						}
					}
				}.execute();
			}
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

}
