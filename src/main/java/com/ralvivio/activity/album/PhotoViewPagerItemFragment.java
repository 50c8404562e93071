/*
 * Shows one photo of the pager: the URL is read from the arguments in onCreate, the image view is
 * wrapped in a PhotoView attacher for zoom gestures in onCreateView, and the Universal Image
 * Loader download starts in onActivityCreated once both exist. A progress bar is shown while the
 * image loads, a toast gives a message on failure, and tapping the photo toggles the activity's
 * action bar.
 */
package com.ralvivio.activity.album;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralvivio.activity.R;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewPagerItemFragment extends Fragment {

	private ImageView ivPhoto;
	private ProgressBar pbLoading;
	private String photoUrl;
	private PhotoViewAttacher mAttacher;

	public static PhotoViewPagerItemFragment newInstance() {
		return new PhotoViewPagerItemFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoUrl = getArguments().getString("key_photo_url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_photo_viewpager_item, container, false);

		ivPhoto = (ImageView) rootView.findViewById(R.id.iv_photo);
		// The attacher adds pinch zoom and panning to the image view and reports taps on the
		// photo.
		mAttacher = new PhotoViewAttacher(ivPhoto);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				ActionBar actionBar = getActionBar();
				// Each tap flips the action bar, giving a full-screen view of the photo.
				if (actionBar.isShowing()) {
					actionBar.hide();
				} else {
					actionBar.show();
				}
			}
		});
		pbLoading = (ProgressBar) rootView.findViewById(R.id.pb_loading);

		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Started after onCreateView, so the image view and progress bar used by the callbacks
		// already exist.
		ImageLoader.getInstance().displayImage(photoUrl, ivPhoto,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						pbLoading.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// Stays null for a failure type not listed below.
						String message = null;
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "下载错误";
							break;
						case DECODING_ERROR:
							message = "图片无法显示";
							break;
						case NETWORK_DENIED:
							message = "网络有问题，无法下载";
							break;
						case OUT_OF_MEMORY:
							message = "图片太大无法显示";
							break;
						case UNKNOWN:
							message = "未知的错误";
							break;
						default:
							break;
						}

						// The page may have left its activity while the image loaded.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), message,
									Toast.LENGTH_SHORT).show();
						}

						// The progress bar is hidden whether or not a toast could be shown.
						pbLoading.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						pbLoading.setVisibility(View.GONE);
						// Makes the attacher recompute its zoom bounds for the newly loaded image.
						mAttacher.update();
					}
				});
	}

	private ActionBar getActionBar() {
		return ((ActionBarActivity) getActivity()).getSupportActionBar();
	}
}
