/*
 * Vertical LinearLayout base for home pages: it keeps the inflating context in mContext and
 * requires each subclass to load its data in requestData.
 */
package com.galdetor.mobile.worker.app.homepage.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class HomeBasePage extends LinearLayout {

	protected Context mContext;

	public HomeBasePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	public abstract void requestData(boolean isMore);
}
