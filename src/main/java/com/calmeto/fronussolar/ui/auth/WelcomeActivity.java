/*
 * Runs a splash screen with an eight-second countdown shown in whole seconds, after which it opens
 * LoginActivity and finishes. The skip button cancels the timer and jumps at once. When launched
 * with FLAG_ACTIVITY_BROUGHT_TO_FRONT, it finishes immediately, without inflating its layout or
 * starting the timer. Back and destroy both cancel the timer, so a pending onFinish cannot open
 * the login screen later.
 */
package com.calmeto.fronussolar.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.gyf.immersionbar.ImmersionBar;

public class WelcomeActivity extends AppCompatActivity {
    public static final String TAG = "WelcomeActivity";
    /**
     * Measured in seconds and multiplied by 1000 for the timer.
     */
    private static final long SHOW_TIME = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .transparentBar()
                .keyboardEnable(true)
                .init();

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_welcome_layout);
        ImmersionBar.with(this).transparentBar().init();
        ButterKnife.bind(this);
        // Started only after binding, because onTick writes into timeTv.
        timer.start();
    }

    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.jump_tv)
    Button jumpBtn;

    /**
     * Runs for 8000 ms and ticks every 1000 ms. Integer division truncates, so 7,999 ms remaining
     * displays as "7 s".
     */
    private CountDownTimer timer = new CountDownTimer(SHOW_TIME * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            long seconds = millisUntilFinished / 1000;
            Log.d(TAG, "CountDownTimer -->  " + seconds + "s");
            timeTv.setText(seconds + " s ");
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "onFinish: ");
            goToLoginActivity();
        }
    };

    /**
     * Finishing removes the splash from the back stack, so Back on the login screen does not
     * return here.
     */
    private void goToLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();

    }

    @OnClick(R.id.jump_tv)
    public void onClickListener(View v) {
        timer.cancel();
        goToLoginActivity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeSelf();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        closeSelf();
    }

    private void closeSelf() {
        if (timer != null) {
            timer.cancel();
        }
        finish();
    }
}
