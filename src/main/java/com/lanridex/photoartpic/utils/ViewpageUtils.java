/*
 * Fills a pager item view with a LibraryObject's title and drawable image, loading the image
 * through Universal Image Loader's singleton.
 */
package com.lanridex.photoartpic.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanridex.photoartpic.R;

public class ViewpageUtils {

	
	/**
	 * The view must contain txt_item and img_item, and ImageLoader must be initialised before this
	 * call.
	 */
	public static void setupItem(View view, LibraryObject libraryObject,
			DisplayImageOptions options) {
		TextView txtItem = view.findViewById(R.id.txt_item);
		txtItem.setText(libraryObject.getTitle());
		ImageView imgItem = view.findViewById(R.id.img_item);
		String uri = "drawable://" + libraryObject.getRes();
		ImageLoader.getInstance().displayImage(uri, imgItem, options);
	}
	
	/**
	 * Mutable holder that pairs a drawable resource id with its display title.
	 */
	public static class LibraryObject {

		private String mTitle;
		private int mRes;

		public LibraryObject(int res, String title) {
			this.mRes = res;
			this.mTitle = title;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String title) {
			this.mTitle = title;
		}

		public int getRes() {
			return mRes;
		}

		public void setRes(int res) {
			this.mRes = res;
		}

	}
}
