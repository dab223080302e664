// Test helper for the stand-in monitoring server (stubs/server): starts it, points the app at it, logs in.
package com.calmeto.fronussolar.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

public final class StandIn {
    public static final String OWNER = "owner";
    public static final String VENDOR = "vendor";

    private static StandInServer server;

    private StandIn() {
    }

    /** Call in @Before: starts the server once, reloads data.json, points the app at it (also the fixed
     *  http and https hosts, through the JVM proxy settings). Returns the server, e.g. for s.account(usr). */
    public static StandInServer start() {
        try {
            if (server == null) {
                server = new StandInServer(StandInServer.DATA_FILE);
                server.start(0);
            } else {
                server.reset();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String port = String.valueOf(server.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "localhost|127.*");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
        System.setProperty("javax.net.ssl.trustStore", new File(StandInServer.KEY_STORE).getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", StandInServer.KEY_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SharedPreferencesUtils.setData(context(), "EB_EXTRA_HTTP_URL", url());
        VertifyUtils.customUrl = null;
        return server;
    }

    public static StandInServer server() {
        return server;
    }

    /** The address stored as EB_EXTRA_HTTP_URL. */
    public static String url() {
        return "http://127.0.0.1:" + server.port() + "/public/";
    }

    /** Runs the main looper until the condition holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Logs in as a data.json account (OWNER or VENDOR) the way LoginActivity does after authSource. */
    public static void loginAs(String usr) {
        JsonObject account = server.account(usr);
        String pwd = account.get("pwd").getAsString();
        Context ctx = context();
        SharedPreferencesUtils.removeData(ctx, "ems_account_visitor");
        JsonObject dat = JsonParser.parseString(fetch(VertifyUtils.getSourceLoginUrl(ctx, usr, pwd)))
                .getAsJsonObject().getAsJsonObject("dat");
        SharedPreferencesUtils.setData(ctx, "user_name", usr);
        VertifyUtils.saveAccount(ctx, false, usr, pwd, dat.get("token").getAsString(),
                dat.get("secret").getAsString(), dat.get("role").getAsString());
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static String fetch(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
                return s.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
