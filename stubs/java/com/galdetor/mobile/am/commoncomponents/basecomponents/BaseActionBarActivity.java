// Stand-in for the maker's library com.galdetor.mobile.am: base of the app's screens with an action bar.
// Subclasses call findViews() and initViews(Bundle) themselves, after setContentView.
package com.galdetor.mobile.am.commoncomponents.basecomponents;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public abstract class BaseActionBarActivity extends AppCompatActivity {

    /** Log tag: the screen's class name. */
    protected final String TAG = getClass().getSimpleName();

    protected abstract void findViews();

    protected abstract void initViews(Bundle savedInstanceState);

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
