/*
 * A fluent builder: init creates the intent for JallaFenGalleryActivity, each setter stores one
 * extra and returns this, and startForResult launches the activity.
 */
package com.jallafen;

import android.app.Activity;
import android.content.Intent;

public class CGGallery {
	public static final int REQUEST_CODE = 10101;
	/**
	 * Static, so each init replaces it, and setters on an older builder then write into the newest
	 * intent.
	 */
	private static Intent intent;
	Activity activity;

	private CGGallery(Activity activity) {
		this.activity = activity;
	}

	public static CGGallery init(Activity activity) {
		intent = new Intent(activity, JallaFenGalleryActivity.class);
		return new CGGallery(activity);
	}

	public CGGallery setTitle(String title) {
		intent.putExtra("title", title);
		return this;
	}

	public CGGallery setPath(String path) {
		intent.putExtra("path", path);
		return this;
	}

	public CGGallery setSearchInputTextHint(String hint) {
		intent.putExtra("hint", hint);
		return this;
	}

	public CGGallery enableCameraOption(boolean enable) {
		intent.putExtra("showCamera", enable);
		return this;
	}

	public CGGallery enableWebSearch(boolean enable) {
		intent.putExtra("GoogleSearch", enable);
		return this;
	}

	public CGGallery setDefaultPage(CGGalleryPage page) {
		// Stored as an ordinal: LOCAL is 0 and WEB_SEARCH is 1.
		intent.putExtra("CURRENT_ITEM", page.ordinal());
		return this;
	}

	public void startForResult(int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public enum CGGalleryPage {
		LOCAL, WEB_SEARCH;
	}

}
