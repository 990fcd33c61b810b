package com.galdetor.mobile.worker.app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.galdetor.mobile.worker.app.R;

/**
 * Hosts one fragment named by the extras FrameUtils.openFrameSecondLevelActivity puts:
 * "fragmentName" (class name), "fragmentTAG" (its tag) and "fragmentBundle" (its arguments, may be null).
 */
public class FrameSecondLevelActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_second_level);
        // After a re-creation the fragment manager has restored the fragment already.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            Fragment fragment = Fragment.instantiate(this, extras.getString("fragmentName"),
                    extras.getBundle("fragmentBundle"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_frame_second_level_container, fragment, extras.getString("fragmentTAG"))
                    .commit();
        }
    }
}
