/*
 * A popup menu half the screen wide with write, edit, delete and cancel buttons. Each of the first
 * three closes the popup and then reports index 0, 1 or 2 to onItemClickListener, and cancel only
 * closes it. setOnItemClickListener must be called before a button is tapped, because the listener
 * is used without a null check. showPopupWindow toggles the popup: it opens below an anchor, or
 * closes if already open.
 */
package com.ralvivio.activity.article;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralvivio.activity.R;
import com.ralvivio.util.ScreenUtil;

public class DiaryMorePupupWindow extends PopupWindow {
	public OnItemClickListener onItemClickListener;
	private View contentView;
	private int screenWidth;
	private Button btnWrite, btnEdit,btnDelete, btnCancel;

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@SuppressWarnings("deprecation")
	public DiaryMorePupupWindow(Context context) {
		super(context);
		screenWidth = ScreenUtil.getScreenWidth(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_menu_diary, null);

		btnWrite = (Button) contentView.findViewById(R.id.btn_write_diary);
		btnWrite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				onItemClickListener.onItemClick(0);
			}

		});

		btnEdit = (Button) contentView.findViewById(R.id.btn_edit_diary);
		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				onItemClickListener.onItemClick(1);

			}

		});
		
		btnDelete = (Button) contentView.findViewById(R.id.btn_delete_diary);
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				onItemClickListener.onItemClick(2);

			}

		});
		
		btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}

		});

		
		setContentView(contentView);
		// Half the screen width, for example 540 pixels on a 1080-pixel screen. showPopupWindow
		// uses the same value for its offset.
		setWidth(screenWidth >> 1);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		// With the ARGB value 0x000000, the alpha is zero, so the background is fully transparent.
		ColorDrawable dw = new ColorDrawable(0x000000);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.AnimationPreview);

	}

	/**
	 * The x offset puts the popup's right edge 10 pixels left of the anchor's right edge. For
	 * example, with a 1080 screen and a 120-wide anchor, xoff = -540 + 120 - 10 = -430.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉的方式显示，并且可以设置显示的位置
			showAsDropDown(parent, -(screenWidth >> 1) + parent.getWidth() - 10,
					0);
		} else {
			// Calling it again while the popup is shown closes it instead of opening a second one.
			this.dismiss();
		}
	}

}
