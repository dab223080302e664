// Stand-in for the codbking date picker's DatePickDialog (com.codbking.widget): a dialog with year / month / day
// pickers (as many as the DateType asks for), a line showing the date in the message format, and OK / Cancel.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickDialog extends Dialog {

    private int yearLimit = 10;
    private CharSequence title;
    private DateType type = DateType.TYPE_YMD;
    private String messageFormat;
    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;

    private TextView titleTv;
    private TextView messageTv;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    public DatePickDialog(Context context) {
        super(context);
    }

    public void setYearLimt(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void setType(DateType type) {
        this.type = type;
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context ctx = getContext();
        int pad = (int) (16 * ctx.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        titleTv = new TextView(ctx);
        titleTv.setTextSize(18);
        titleTv.setText(title);
        root.addView(titleTv);

        messageTv = new TextView(ctx);
        messageTv.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(messageTv);

        LinearLayout pickers = new LinearLayout(ctx);
        pickers.setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();
        yearPicker = addPicker(pickers, now.get(Calendar.YEAR) - yearLimit, now.get(Calendar.YEAR) + yearLimit, now.get(Calendar.YEAR));
        monthPicker = addPicker(pickers, 1, 12, now.get(Calendar.MONTH) + 1);
        dayPicker = addPicker(pickers, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH));
        root.addView(pickers);

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(ctx);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button sure = new Button(ctx);
        sure.setText(android.R.string.ok);
        sure.setOnClickListener(v -> {
            dismiss();
            if (onSureLisener != null) {
                onSureLisener.onSure(getSelectedDate());
            }
        });
        buttons.addView(cancel);
        buttons.addView(sure);
        root.addView(buttons);

        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        yearPicker.setMinValue(year - yearLimit);
        yearPicker.setMaxValue(year + yearLimit);
        monthPicker.setVisibility(type == DateType.TYPE_Y ? View.GONE : View.VISIBLE);
        dayPicker.setVisibility(type == DateType.TYPE_YMD ? View.VISIBLE : View.GONE);
        onDateChanged(false);
    }

    private NumberPicker addPicker(LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setOnValueChangedListener((p, oldVal, newVal) -> onDateChanged(true));
        parent.addView(picker);
        return picker;
    }

    private void onDateChanged(boolean notify) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date date = getSelectedDate();
        messageTv.setText(new SimpleDateFormat(messageFormat != null ? messageFormat : defaultFormat(), Locale.getDefault()).format(date));
        if (notify && onChangeLisener != null) {
            onChangeLisener.onChanged(date);
        }
    }

    private String defaultFormat() {
        switch (type) {
            case TYPE_Y:
                return "yyyy";
            case TYPE_YM:
                return "yyyy-MM";
            default:
                return "yyyy-MM-dd";
        }
    }

    private Date getSelectedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearPicker.getValue(),
                type == DateType.TYPE_Y ? 0 : monthPicker.getValue() - 1,
                type == DateType.TYPE_YMD ? dayPicker.getValue() : 1);
        return c.getTime();
    }
}
