// Stand-in for the maker's library com.galdetor.mobile.am: base of the fragments a second-level screen hosts.
package com.galdetor.mobile.am.commoncomponents.basecomponents;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public BaseFragment() {
    }
}
