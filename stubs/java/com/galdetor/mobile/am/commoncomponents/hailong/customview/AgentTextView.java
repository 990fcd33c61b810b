// Stand-in for the maker's library com.galdetor.mobile.am: a plain TextView the app declares fields of.
package com.galdetor.mobile.am.commoncomponents.hailong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AgentTextView extends TextView {

    public AgentTextView(Context context) {
        super(context);
    }

    public AgentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
