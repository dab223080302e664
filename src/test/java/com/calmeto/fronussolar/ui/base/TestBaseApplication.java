// Test-only Application: Robolectric uses "Test" + the manifest's application class when it exists.
// All test classes share one sandbox class loader, so statics outlive their test: this puts the ones a test
// can see back to their first state when each test's Application starts, and lets no network call of a
// finished test call back into the next one.
package com.calmeto.fronussolar.ui.base;

import com.calmeto.fronussolar.ui.CollectorActivity;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.calmeto.wificonfig.Link.utils.ProtocolUtil;
import com.github.gzuliyujiang.imagepicker.ImagePicker;
import com.zhy.changeskin.SkinManager;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class TestBaseApplication extends BaseApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        set(SharedPreferencesUtils.class, "preferences", getSharedPreferences("com.diwuyuansu.main", MODE_MULTI_PROCESS));
        set(VertifyUtils.class, "appID", null);
        set(VertifyUtils.class, "appVersion", null);
        VertifyUtils.customUrl = null;
        set(Utils.class, "lastClickTime", 0L);
        set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        set(EventBus.class, "defaultInstance", null);
        ((List<?>) get(AppManager.getInstance(), "activities")).clear();
        ((List<?>) get(SkinManager.getInstance(), "activities")).clear();
        set(SkinManager.getInstance(), "suffix", "");
        set(ImagePicker.getInstance(), "callback", null);
        CollectorActivity.EDIT_MSG_INDEX = 0;
        ProtocolUtil.defaultProtocolName = ProtocolUtil.DEFAULT_PROTOCOL_NAME;
        set(OkHttpUtils.class, "client", null);
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** Cancels the test's calls still under way and waits until they have posted their callbacks, which
     *  Robolectric then drops with the main looper's queue. The next test gets a new client (onCreate), made
     *  with the trust store and proxy its StandIn.start() sets. */
    @Override
    public void afterTest(Method method) {
        OkHttpClient client = (OkHttpClient) get(OkHttpUtils.class, "client");
        if (client == null) {
            return;
        }
        Dispatcher dispatcher = client.dispatcher();
        dispatcher.cancelAll();
        long end = System.currentTimeMillis() + 5_000;
        while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        client.connectionPool().evictAll();
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object get(Object owner, String name) {
        try {
            return owner instanceof Class ? field((Class<?>) owner, name).get(null) : field(owner.getClass(), name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object owner, String name, Object value) {
        try {
            if (owner instanceof Class) {
                field((Class<?>) owner, name).set(null, value);
            } else {
                field(owner.getClass(), name).set(owner, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
