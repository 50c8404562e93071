/*
 * Shows a half-screen-wide drop-down menu for a photo pager, with four action buttons and a cancel
 * button. Each action button first dismisses the popup and then reports a fixed index to the
 * listener registered through setOnItemClickListener: 0 for set cover, 1 for download, 2 for
 * detail and 3 for delete. Cancel only dismisses. showPopupWindow toggles the popup under an
 * anchor view, placing it so its right edge sits just inside the anchor's right edge.
 */
package com.ralvivio.activity.album;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralvivio.activity.R;
import com.ralvivio.util.ScreenUtil;

public class PhotoViewPagerMorePupupWindow extends PopupWindow {

	private View contentView;
	private int screenWidth;
	private Button btnSetCover,btnDownPhoto,btnPhotoDetail, btnDeletePhoto, btnCancel;

	public interface OnItemClickListener{
		public void onItemClick(int position);
	}

	/**
	 * Must be set before any action button is tapped, because the click handlers call it without a
	 * null check.
	 */
	public OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public PhotoViewPagerMorePupupWindow(Context context){
		super(context);

		screenWidth = ScreenUtil.getScreenWidth(context);

		contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_menu_photo_vp, null);
        // 设置按钮监听
		btnSetCover = (Button)contentView.findViewById(R.id.btn_setting_cover);
		btnSetCover.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//popupWindow消失
				dismiss();
				onItemClickListener.onItemClick(0);
			}
		});
		btnDownPhoto = (Button)contentView.findViewById(R.id.btn_download_photo);
		btnDownPhoto.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				//popupWindow消失
				dismiss();
				onItemClickListener.onItemClick(1);
			}
		});
		btnPhotoDetail = (Button)contentView.findViewById(R.id.btn_photo_detail);
		btnPhotoDetail.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				//popupWindow消失
				dismiss();
				onItemClickListener.onItemClick(2);
			}
		});
		btnDeletePhoto = (Button)contentView.findViewById(R.id.btn_delete_photo);
		btnDeletePhoto.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				//popupWindow消失
				dismiss();
				onItemClickListener.onItemClick(3);
			}
		});
		btnCancel = (Button)contentView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				//popupWindow消失
				dismiss();
			}
		});

        this.setContentView(contentView);
		// Half the screen width, taken by a right shift of one bit; a 1080 px screen gives 540.
		this.setWidth(screenWidth>>1);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimationPreview);
	}

	public void showPopupWindow(View view){
		 //设置popupWindow显示的位置
		if(!this.isShowing()){
			// The x offset, minus the popup width plus the anchor width minus 10, puts the popup's
			// right edge 10 px left of the anchor's right edge. With a 1080 px screen and a 100 px
			// anchor the offset is -540 + 100 - 10 = -450.
			this.showAsDropDown(view, -(screenWidth>>1) + view.getWidth() - 10, 0);
		}else{
			// A call while the popup is showing closes it, so tapping the same anchor opens and
			// closes the menu.
			this.dismiss();
		}
	}

}
