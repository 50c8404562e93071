/*
 * Downloads one image referenced by HTML text and swaps it into a placeholder LevelListDrawable
 * shown in a TextView. execute must receive the source URL string first and the LevelListDrawable
 * second. doInBackground keeps the drawable in a field for onPostExecute to fill.
 */
package com.ralvivio.net.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.widget.TextView;

import com.ralvivio.net.dao.ImageNetDao;
import com.ralvivio.net.dao.imp.ImageNetDaoImp;

public class ImageGetterInHtmlAsyncTask extends AsyncTask<Object, Void, Bitmap> {
	private Context context;
	private TextView textView;
	private LevelListDrawable mDrawable;
	public ImageGetterInHtmlAsyncTask(Context context,TextView textview) {
		super();
		this.context = context;
		this.textView = textview;
		imageNetDao = new ImageNetDaoImp();
	}
	
	private ImageNetDao imageNetDao;
	

	@Override
	protected Bitmap doInBackground(Object... params) {
		// Any other argument types or order throw ClassCastException on the background thread.
		String source = (String) params[0];  
		mDrawable = (LevelListDrawable) params[1];  
		Bitmap bitmap=null; 
		try {
			// Exceptions are printed and give a null bitmap, which leaves the placeholder
			// unchanged.
			bitmap = imageNetDao.getFromUrlInHtml(context, source);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			BitmapDrawable d = new BitmapDrawable(result);  
            // Level 1 maps to the downloaded bitmap. Setting level 1 makes it the drawn layer,
            // sized to the bitmap's pixel width and height.
            mDrawable.addLevel(1, 1, d);  
            mDrawable.setBounds(0, 0, result.getWidth(),result.getHeight());  
            mDrawable.setLevel(1);  
            // Setting the same text again makes the TextView lay out once more, so it picks up the
            // drawable's new bounds.
            CharSequence t = textView.getText();  
            //刷新
            textView.setText(t);  
		}
	}

}
