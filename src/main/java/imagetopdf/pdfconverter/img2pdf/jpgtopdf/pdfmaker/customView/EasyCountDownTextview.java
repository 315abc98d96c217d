/*
 * Shows a minute:second countdown inside a LinearLayout and drives it with a MyCountDown. The
 * constructor inflates one of two layouts, styles the digits from XML attributes, sets the start
 * time with setTime and, unless autoStart is false, calls startTime. startTime builds a timer from
 * the minutes and seconds fields and gives it the two digit views and an
 * EasyCountDownTickForwarder. Each timer tick rewrites the digit text, and the forwarder passes
 * ticks and the finish on to whatever listener setOnTick stored. onDetachedFromWindow cancels the
 * timer so no callbacks arrive once the view is gone.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.concurrent.TimeUnit;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;

public class EasyCountDownTextview extends LinearLayout {
    public final Context context;
    public final AppCompatTextView minuteView;
    public final AppCompatTextView secondView;
    public final AppCompatTextView colonView;
    /**
     * Read once from attribute index 8; setTime passes it to setAnimation on every call, which
     * re-adds the text watchers.
     */
    public final boolean animated;
    public boolean showHours;
    /**
     * Stored by setOnTick and read by EasyCountDownTickForwarder on every tick; while it is null,
     * ticks and the finish are dropped.
     */
    public CountDownInterface tickListener;
    /**
     * Last value given to setTime; startTime turns this and seconds into the timer's duration.
     */
    public int minutes;
    public int seconds;
    /**
     * Given as the listener to every MyCountDown that startTime creates.
     */
    public CountDownInterface internalListener;
    /**
     * The running countdown, or null; startTime and onDetachedFromWindow cancel it before dropping
     * the reference.
     */
    public MyCountDown timer;
    /**
     * When true, the hour value is forced to 0, the colon is hidden and setAnimation never touches
     * minuteView's watcher.
     */
    public final boolean hoursHidden;

    public EasyCountDownTextview(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        View view;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The integer indices read below are positions in the attrIdsSecond styleable array, so
        // they must follow that array's order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.attrIdsSecond,
                0, 0);

        // A value of 1 inflates one layout and any other value inflates the other; only layout 0
        // gets the colour and size styling further down.
        int timerLayout = typedArray.getInteger(5, 0);
        if (timerLayout == 1) {
            // Inflating with this as the root attaches the layout to this view, which is why the
            // findViewById calls below find its children.
            view = inflater.inflate(2131558731, this);
        } else {
            view = inflater.inflate(2131558730, this);
        }

        minuteView = view.findViewById(R.id.txtMinute);
        secondView = view.findViewById(R.id.txtSecond);
        colonView = view.findViewById(R.id.colon);


        // This value is later passed as the minutes argument of setTime; for example 5 here and 30
        // at index 7 display "05" and "30".
        int totalHours = typedArray.getInteger(6, 0);
        int totalSeconds = typedArray.getInteger(7, 0);
        int txtColor = typedArray.getColor(13, Color.BLACK);
        int colonColor = typedArray.getColor(0,
                Color.BLACK);
        int txtSize = typedArray.getDimensionPixelSize(14, 0);
        typedArray.getBoolean(9, true);
        showHours = typedArray.getBoolean(10, true);
        animated = typedArray.getBoolean(8, false);
        boolean autoStart = typedArray.getBoolean(12, true);


        hoursHidden = typedArray.getBoolean(11, false);

        // Zeroing totalHours makes setTime start the minutes field at 0.
        if (hoursHidden) {
            totalHours = 0;
            showHours = false;
        }

        if (timerLayout == 0) {
            // A resource id takes priority; the raw colour is read only when no id is set, and it
            // defaults to -1.
            int digitColorRes = typedArray.getResourceId(3, -1);
            int digitColor = -1;
            if (digitColorRes <= 0) {
                digitColor = typedArray.getColor(3, -1);
            }

            if (digitColorRes > 0) {
                setDigitBackgroundResource(digitColorRes);
            } else {
                setDigitBackgroundColor(digitColor);
            }
            // A size of 0, the default, leaves the layout's own text size alone.
            if (txtSize > 0) {
                setTextSize(txtSize);
            }
            setTextColor(txtColor);
            setColonColor(colonColor);
        }
        // Recycled only after the last read, because a TypedArray must not be read once recycled.
        typedArray.recycle();

        // The field is still null at this point in the constructor, so a forwarder is always
        // created before startTime needs one.
        if (internalListener == null) {
            internalListener = new EasyCountDownTickForwarder(this);
        }

        if (hoursHidden) {
            minutes = 0;
            colonView.setVisibility(GONE);
        } else {
            minuteView.setVisibility(VISIBLE);
            colonView.setVisibility(VISIBLE);
        }
        setShowHours(showHours);
        // Renders the starting digits and sets the minutes and seconds fields that startTime
        // reads.
        setTime(totalHours, totalSeconds);

        if (autoStart) {
            startTime();
        }
    }

    /**
     * Cancelling any earlier timer first ensures that two timers never write to the same digit
     * views.
     */
    private void startTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setTime(minutes, seconds);
        // Each field is capped at 59 before the duration is computed; for example, minutes 75 and
        // seconds 10 give 59*60000 + 10000 = 3,550,000 ms.
        if (minutes > 59) {
            minutes = 59;
        }
        if (seconds > 59) {
            seconds = 59;
        }
        long duration = TimeUnit.MINUTES.toMillis(minutes) +
                TimeUnit.SECONDS.toMillis(seconds);

        // A zero duration starts no timer, so the listener receives neither ticks nor a finish.
        if (duration > 0) {
            // A 1000 ms interval gives roughly one onTick per second.
            timer = new MyCountDown(duration, 1000);
            // The views and listener must be set before start, because MyCountDown dereferences
            // them in its callbacks.
            timer.minuteView = minuteView;
            timer.secondView = secondView;
            timer.listener = internalListener;
            timer.start();
        }
    }

    /**
     * setAnimation registers this on minuteView only when animated is true; setTime removes it
     * before writing text, so it fires for the timer's updates but not for setTime's own writes.
     */
    public final TextWatcher minuteWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Integer.parseInt(FarsiNumber.toLatinDigits(s.toString()));

            AnimationUtils.loadAnimation(context, R.anim.count_down_digit_out);
            AnimationUtils.loadAnimation(context, R.anim.count_down_digit_in);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public final TextWatcher secondWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Integer.parseInt(FarsiNumber.toLatinDigits(s.toString()));

            AnimationUtils.loadAnimation(context, R.anim.count_down_digit_out);
            AnimationUtils.loadAnimation(context, R.anim.count_down_digit_in);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override

        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Pads single-digit values with a leading zero: 7 becomes "07", while 12 and 120 are shown
     * unchanged.
     */
    public void setTime(int minutes, int seconds) {
        this.minutes = minutes;
        this.seconds = seconds;
        // The watchers are detached so the text set here does not trigger them; setAnimation
        // re-adds them afterwards.
        minuteView.removeTextChangedListener(minuteWatcher);
        secondView.removeTextChangedListener(secondWatcher);
        minuteView.setText(String.valueOf(this.minutes).length() == 1 ?
                "0" + this.minutes : String.valueOf(this.minutes));
        secondView.setText(String.valueOf(this.seconds).length() == 1 ?
                "0" + this.seconds : String.valueOf(this.seconds));
        setAnimation(animated);
    }

    public void setShowDays(boolean showDays) {

    }

    /**
     * The timer is cancelled before the superclass runs, so no pending tick writes to a detached
     * view.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    public void setShowHours(boolean showDays) {
    }

    /**
     * Parses the displayed text, so "07" returns 7; text that is not numeric makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int getMinute() {
        String s = minuteView.getText().toString();
        return Integer.parseInt(s);
    }

    public int getSecond() {
        String s = secondView.getText().toString();
        return Integer.parseInt(s);
    }

    /**
     * When called through setTime, the watchers were just removed, so that path never registers a
     * watcher twice.
     */
    public void setAnimation(boolean animated) {
        if (animated) {
            if (!hoursHidden) {
                minuteView.addTextChangedListener(minuteWatcher);
            }
            secondView.addTextChangedListener(secondWatcher);
        } else {
            if (!hoursHidden) {
                minuteView.removeTextChangedListener(minuteWatcher);
                minuteView.setVisibility(VISIBLE);
            }
            secondView.removeTextChangedListener(secondWatcher);
            secondView.setVisibility(VISIBLE);
        }
    }


    public void setColonColor(int color) {
        colonView.setTextColor(color);
    }

    public void setDigitBackgroundColor(int color) {

        minuteView.setBackgroundColor(color);
        secondView.setBackgroundColor(color);
    }

    public void setDigitBackgroundResource(int resource) {
        minuteView.setBackgroundResource(resource);
        secondView.setBackgroundResource(resource);
    }

    /**
     * Takes effect on the next tick even while a timer is running, since the forwarder reads the
     * field each time; null stops the forwarding.
     */
    public void setOnTick(CountDownInterface onTick) {
        this.tickListener = onTick;
    }

    public void setTextColor(int txtColor) {
        minuteView.setTextColor(txtColor);
        secondView.setTextColor(txtColor);
    }

    /**
     * The size is in raw pixels, matching the value from getDimensionPixelSize in the constructor.
     */
    public void setTextSize(int dimen) {
        minuteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
        secondView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
        colonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);

    }

    /**
     * Any exception is printed and swallowed; views whose typeface was already set before the
     * failure keep the new typeface.
     */
    public void setTypeFace(Typeface typeface) {
        try {
            secondView.setTypeface(typeface);
            minuteView.setTypeface(typeface);
            colonView.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
