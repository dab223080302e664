/*
 * Runs each request as one exchange on a single worker thread. The socket is opened by the first
 * exchange and reused until an I/O failure closes it; the next exchange then reconnects. Callers
 * bind, get the service through LocalBinder, and call send or sendRequest, which only queue the
 * work, so results arrive later on the callback. misses counts failures in a row across exchanges.
 */
package com.calmeto.wificonfig.Link.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import com.calmeto.wificonfig.Link.callback.ResponseCallback;
import com.calmeto.wificonfig.Link.modbus.frame.ModbusFrame;
import com.calmeto.wificonfig.Link.modbus.ResponsePacket;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Sends Modbus RTU requests to the datalogger over one TCP socket, one at a time off the main thread,
 * and hands each reply or error to the request's callback.
 * The datalogger is read from the preferences PREFS (KEY_HOST, KEY_PORT, KEY_TIMEOUT); the host
 * defaults to the gateway of the Wi-Fi the phone is on.
 * Error kinds: 1 no connection, 3 no reply in time (both worth a retry), 2 an error reply, or the
 * fourth request in a row left unanswered.
 */
public class ModbusTCPService extends Service {
    public static final String PREFS = "link_datalogger";
    public static final String KEY_HOST = "host";
    public static final String KEY_PORT = "port";
    public static final String KEY_TIMEOUT = "timeout";
    private static final int MAX_MISSES = 4;

    /**
     * One thread runs exchanges in the order they were submitted and never two at once, so
     * requests and replies cannot interleave on the shared socket.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Socket socket;
    private int misses;

    public class LocalBinder extends Binder {
        public ModbusTCPService getService() {
            return ModbusTCPService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public boolean send(ModbusFrame frame, ResponseCallback callback) {
        return sendRequest(frame, callback);
    }

    public boolean sendRequest(ModbusFrame frame, ResponseCallback callback) {
        try {
            worker.execute(() -> exchange(frame, callback));
            return true;
        } catch (RejectedExecutionException e) {
            // Rejected once onDestroy has shut the worker down; the callback is then never called.
            return false;
        }
    }

    private void exchange(ModbusFrame frame, ResponseCallback callback) {
        SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
        // The same timeout, 3000 ms by default, bounds both the connect and each read.
        int timeout = sp.getInt(KEY_TIMEOUT, 3000);
        boolean connected = false;
        try {
            if (socket == null) {
                String host = sp.getString(KEY_HOST, null);
                Socket s = new Socket();
                s.connect(new InetSocketAddress(host != null ? host : gateway(), sp.getInt(KEY_PORT, 502)), timeout);
                socket = s;
            }
            // Set once a socket exists, so a failure before this point reports 1 and a failure in
            // the write or read reports 3.
            connected = true;
            socket.setSoTimeout(timeout);
            socket.getOutputStream().write(frame.getData(), 0, frame.getLength());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The first three bytes are the slave id, the function code, and either a byte count
            // or, when the function code's high bit is set, an exception code. After them come the
            // data and a two-byte CRC, so a byte count of 4 means 9 bytes in all, and an exception
            // reply is 5 bytes.
            byte[] reply = new byte[3];
            in.readFully(reply);
            boolean exception = (reply[1] & 0x80) != 0;
            int rest = exception ? 2 : (reply[2] & 0xFF) + 2;
            reply = Arrays.copyOf(reply, 3 + rest);
            in.readFully(reply, 3, rest);
            misses = 0;
            if (exception) {
                callback.onError(2);
            } else {
                callback.onResponse(new ResponsePacket(reply));
            }
        } catch (IOException e) {
            // Closing drops any late bytes of this reply, so the next exchange reads from a fresh
            // connection.
            close();
            misses++;
            // Failures one to three in a row report 3 or 1; the fourth reports 2 and restarts the
            // count.
            callback.onError(misses >= MAX_MISSES ? 2 : connected ? 3 : 1);
            if (misses >= MAX_MISSES) {
                misses = 0;
            }
        }
    }

    private String gateway() {
        int ip = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getDhcpInfo().gateway;
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    private void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        socket = null;
    }

    @Override
    public void onDestroy() {
        // shutdownNow drops queued requests without running their callbacks; the socket is closed
        // after that.
        worker.shutdownNow();
        close();
        super.onDestroy();
    }
}
