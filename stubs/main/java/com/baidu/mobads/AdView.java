// Stand-in for the Baidu SDK's ad view (a TextView: background and text colours) and its app keys.
package com.baidu.mobads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {
	static String appSid, appSec;

	public AdView(Context context) {
		super(context);
	}

	public static void setAppSid(String s) {
		appSid = s;
	}

	public static void setAppSec(String s) {
		appSec = s;
	}
}
