package com.jalnomex.app.avoo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.belmevia.lib.androidlog.Ln;
import com.jalnomex.app.avoo.R;

import java.util.Calendar;

/**
 * DateTimePicker is a dialog for selecting a date & time. The date picker
 * and the time picker are shown together; the result is passed to an
 * {@link OnDateTimeSetListener} when OK is clicked.
 *
 * For separate dialogs, see
 * {@link android.app.DatePickerDialog} and
 * {@link android.app.TimePickerDialog}.
 */
public class DateTimePicker extends Dialog {

    public interface OnDateTimeSetListener {
        /**
         * @param datePicker   the date picker associated with the dialog
         * @param timePicker   the time picker associated with the dialog
         * @param year         the selected year
         * @param month        the selected month (0-11 for compatibility with
         *                     {@link Calendar#MONTH})
         * @param day          the selected day of month (1-31, depending on
         *                     month)
         * @param hourOfDay    hour of day selected (0-23)
         * @param minute       minute of hour selected (0-59)
         */
        void onDateTimeSet(DatePicker datePicker, TimePicker timePicker, int year, int month, int day, int hourOfDay, int minute);
    }


    private final DatePicker _datePicker;
    private final TimePicker  _timePicker;
    /**
     * Working copy of the date and time, updated by both picker listeners.
     */
    private final Calendar _cal;
    private final OnDateTimeSetListener _dateTimeListener;

    private final OnDateChangedListener _dateListener = new OnDateChangedListener(){
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            _cal.set(Calendar.YEAR, year);
            _cal.set(Calendar.MONTH, monthOfYear);
            _cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Ln.d("avoo", "DateTimePicker.onDateChanged() - %d / %d / %d", year, monthOfYear, dayOfMonth);
        }
    };

    private final OnTimeChangedListener _timeListener = new OnTimeChangedListener(){
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            _cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            _cal.set(Calendar.MINUTE, minute);
        }
    };

    public DateTimePicker(Context context, Calendar cal, long minDate, OnDateTimeSetListener dateTimeListener) {
        super(context, R.style.AppThemeDialog);
        // initialization
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_time_picker);

        // Copying into a new instance leaves the caller's Calendar unmodified. A null cal starts
        // at the current time.
        _cal = Calendar.getInstance();
        if(cal != null){
            _cal.setTime(cal.getTime());
        }else{
            _cal.setTimeInMillis(System.currentTimeMillis());
        }
        // These views exist only after setContentView above, so the lookups must come after it.
        _datePicker = (DatePicker) findViewById(R.id.date_picker);
        _timePicker = (TimePicker) findViewById(R.id.time_picker);
        // Follows the device's 12/24-hour setting.
        _timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        int y = _cal.get(Calendar.YEAR);
        int m = _cal.get(Calendar.MONTH);
        int d = _cal.get(Calendar.DAY_OF_MONTH);
        int hh = _cal.get(Calendar.HOUR_OF_DAY);
        int mm = _cal.get(Calendar.MINUTE);

        Ln.d("avoo", "DateTimePicker.<init> - %d / %d / %d -- %d:%d", y, m, d, hh, mm);
        // Month is 0-based as in Calendar.MONTH, for example 0 for January. Registering
        // _dateListener here keeps _cal in step with date changes.
        _datePicker.init(y, m, d, _dateListener);
        _timePicker.setCurrentHour(hh);
        _timePicker.setCurrentMinute(mm);
        _dateTimeListener = dateTimeListener;



        final View btnOk     = findViewById(R.id.datetimepicker_btn_ok);
        final View btnCancel = findViewById(R.id.datetimepicker_btn_cancel);

        btnOk.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOkClicked(v);
            }
        });
        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCancelClicked(v);
            }
        });
    }



    /**
     * Closes without notifying the listener.
     */
    public void onCancelClicked(View v){
        dismiss();
    }

    public void onOkClicked(View v){
        if(_dateTimeListener != null){
            // Reports the pickers' current values directly; the month stays 0-based. With no
            // listener, OK only closes the dialog, like Cancel.
            _dateTimeListener.onDateTimeSet(_datePicker, _timePicker, _datePicker.getYear(), _datePicker.getMonth(), _datePicker.getDayOfMonth(), _timePicker.getCurrentHour(), _timePicker.getCurrentMinute());
        }
        dismiss();
    }


}
