// Stand-in for ChangeSkin's SkinManager (com.zhy.changeskin): keeps the skin suffix and applies it to views
// tagged "skin:<resource name>:<background|textColor|src>" by looking up "<resource name>_<suffix>".
package com.zhy.changeskin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The skin suffix lives only in memory here; the library's SkinManager also stores it in
 * preferences and can load skins from a plugin package through changeSkin(path, package,
 * callback).
 */
public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private final List<Activity> activities = new ArrayList<>();
    private Context context;
    private String suffix = "";

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        injectSkin(activity.getWindow().getDecorView());
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    public void changeSkin(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
        for (Activity activity : new ArrayList<>(activities)) {
            injectSkin(activity.getWindow().getDecorView());
        }
    }

    public void injectSkin(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith("skin:")) {
            String[] parts = ((String) tag).split(":");
            if (parts.length == 3) {
                apply(view, parts[1], parts[2]);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                injectSkin(group.getChildAt(i));
            }
        }
    }

    private void apply(View view, String name, String attr) {
        Context ctx = context != null ? context : view.getContext();
        Resources res = ctx.getResources();
        String fullName = TextUtils.isEmpty(suffix) ? name : name + "_" + suffix;
        int colorId = res.getIdentifier(fullName, "color", ctx.getPackageName());
        int drawableId = res.getIdentifier(fullName, "drawable", ctx.getPackageName());
        switch (attr) {
            case "background":
                if (colorId != 0) {
                    view.setBackgroundColor(res.getColor(colorId));
                } else if (drawableId != 0) {
                    view.setBackgroundResource(drawableId);
                }
                break;
            case "textColor":
                if (colorId != 0 && view instanceof TextView) {
                    ((TextView) view).setTextColor(res.getColorStateList(colorId));
                }
                break;
            case "src":
                if (drawableId != 0 && view instanceof ImageView) {
                    ((ImageView) view).setImageResource(drawableId);
                }
                break;
            default:
                break;
        }
    }
}
