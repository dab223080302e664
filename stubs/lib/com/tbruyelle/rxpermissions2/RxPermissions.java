// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2) on RxJava 2: permissions already held are read with
// ContextCompat.checkSelfPermission; the others are asked from the system through the activity's result registry
// (ActivityCompat.requestPermissions), and the observable emits when onRequestPermissionsResult arrives.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        }).toObservable();
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> ask(permissions, emitter));
    }

    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            List<String> names = new ArrayList<>();
            boolean granted = true;
            boolean rationale = false;
            for (Permission p : list) {
                names.add(p.name);
                granted &= p.granted;
                rationale |= p.shouldShowRequestPermissionRationale;
            }
            return new Permission(TextUtils.join(", ", names), granted, rationale);
        }).toObservable();
    }

    private FragmentActivity host() {
        return activity != null ? activity : fragment.requireActivity();
    }

    private void ask(final String[] permissions, final ObservableEmitter<Permission> emitter) {
        final FragmentActivity act = host();
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(act, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            emit(act, permissions, Collections.emptyMap(), emitter);
            return;
        }
        @SuppressWarnings("unchecked")
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = act.getActivityResultRegistry().register("RxPermissions#" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(), grants -> {
                    launcher[0].unregister();
                    emit(act, permissions, grants, emitter);
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    private static void emit(FragmentActivity act, String[] permissions, Map<String, Boolean> grants,
                             ObservableEmitter<Permission> emitter) {
        for (String p : permissions) {
            boolean granted = Boolean.TRUE.equals(grants.get(p))
                    || ContextCompat.checkSelfPermission(act, p) == PackageManager.PERMISSION_GRANTED;
            boolean rationale = !granted && ActivityCompat.shouldShowRequestPermissionRationale(act, p);
            emitter.onNext(new Permission(p, granted, rationale));
        }
        emitter.onComplete();
    }
}
