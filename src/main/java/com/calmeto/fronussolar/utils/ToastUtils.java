/*
 * Builds and shows a toast from a custom layout, with a title and up to four content lines. Each
 * line is set to 80% of the screen width, and the toast sits at the centre, moved 100 pixels up.
 */
package com.calmeto.fronussolar.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeto.fronussolar.R;

/**
 * 最后一个参数 Toast.LENGTH_SHORT = 0;
 * Toast.LENGTH_LONG = 1
 */
public class ToastUtils {
    /**
     * @param title    标题
     * @param content1 内容1
     * @param content2 内容2
     * @param content3 内容3
     * @param content4 内容4
     * @param mode     Toast 显示形式 Toast.LENGTH_SHORT = 0; Toast.LENGTH_LONG = 1;
     * @param mContext 上下文
     */
    public static void MyToast(String title, String content1, String content2, String content3, String content4, int mode, Context mContext) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_custom_toast, null);
        TextView mTitle = view.findViewById(R.id.title);
        TextView mContent1 = view.findViewById(R.id.content1);
        TextView mContent2 = view.findViewById(R.id.content2);
        TextView mContent3 = view.findViewById(R.id.content3);
        TextView mContent4 = view.findViewById(R.id.content4);
        mTitle.setText(title);
        // Lines with empty text are neither filled nor changed, so they keep the visibility the
        // layout gives them.
        if (!TextUtils.isEmpty(content1)) {
            mContent1.setVisibility(View.VISIBLE);
            mContent1.setText(content1);
        }
        if (!TextUtils.isEmpty(content2)) {
            mContent2.setVisibility(View.VISIBLE);
            mContent2.setText(content2);
        }
        if (!TextUtils.isEmpty(content3)) {
            mContent3.setVisibility(View.VISIBLE);
            mContent3.setText(content3);
        }
        if (!TextUtils.isEmpty(content4)) {
            mContent4.setVisibility(View.VISIBLE);
            mContent4.setText(content4);
        }
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        // For example, a screen 1080 px wide gives 864 px.
        int width = (int) (screenWidth * 0.8);
        mTitle.setWidth(width);
        mContent1.setWidth(width);
        mContent2.setWidth(width);
        mContent3.setWidth(width);
        mContent4.setWidth(width);
        Toast toast = new Toast(mContext);
        // A negative y offset moves the toast up from the centre.
        toast.setGravity(Gravity.CENTER, 0, -100);
        // mode is passed straight through as the duration, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toast.setDuration(mode);
        toast.setView(view);
        toast.show();
    }
}
