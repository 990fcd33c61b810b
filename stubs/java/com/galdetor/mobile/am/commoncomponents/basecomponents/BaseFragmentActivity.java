// Stand-in for the maker's library com.galdetor.mobile.am: base of the app's FragmentActivity screens.
// Subclasses call findViews(), initViews(Bundle) and initData(Bundle) themselves.
package com.galdetor.mobile.am.commoncomponents.basecomponents;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class BaseFragmentActivity extends FragmentActivity {

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void findViews();

    protected abstract void initViews(Bundle savedInstanceState);
}
