// Stand-in for the maker's library com.galdetor.mobile.am: a dialog picking a date and time into an EditText.
package com.galdetor.mobile.am.commoncomponents.magic.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimePickDialogUtil {

    /** The format written into the EditText, and read back from it as the starting value. */
    public static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Activity activity;

    public DateTimePickDialogUtil(Activity activity) {
        this.activity = activity;
    }

    /** Shows the pickers, starting at the EditText's date or now; OK writes the choice into it. */
    public AlertDialog dateTimePicKDialog(final EditText target) {
        final SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.getDefault());
        final Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(target.getText().toString()));
        } catch (ParseException e) {
            // no date written yet: start at now
        }
        final DatePicker datePicker = new DatePicker(activity);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        LinearLayout pickers = new LinearLayout(activity);
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.addView(datePicker);
        pickers.addView(timePicker);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(pickers);
        return new AlertDialog.Builder(activity)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        target.setText(format.format(calendar.getTime()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
