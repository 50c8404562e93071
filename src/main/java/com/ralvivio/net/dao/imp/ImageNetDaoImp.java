/*
 * Downloads an image with a GET through KrbbHttpClient.doGetInputStream and turns the stream into
 * a Bitmap through the FormatUtil singleton, returning null when no stream comes back.
 */
package com.ralvivio.net.dao.imp;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralvivio.net.dao.ImageNetDao;
import com.ralvivio.net.httpclient.KrbbHttpClient;
import com.ralvivio.util.FormatUtil;

import java.io.InputStream;

public class ImageNetDaoImp implements ImageNetDao {

	@Override
	public Bitmap getFromUrl(final Context context, String url)
			throws Exception {
		Bitmap bitmap = null;
		InputStream is = KrbbHttpClient.doGetInputStream(context, url);
		if (is == null) {
			return null;
		}
		bitmap = FormatUtil.getInstance().InputStream2Bitmap(is);
		return bitmap;
	}

	/**
	 * Same as getFromUrl, but it decodes with FormatUtil's InputStream2BitmapAndCompress, which
	 * also receives the context.
	 */
	@Override
	public Bitmap getFromUrlInHtml(final Context context, String url)
			throws Exception{
		Bitmap bitmap = null;
		InputStream is = KrbbHttpClient.doGetInputStream(context, url);
		if (is == null) {
			return null;
		}
		bitmap = FormatUtil.getInstance().InputStream2BitmapAndCompress(context,
				is);
		return bitmap;
	}

}
