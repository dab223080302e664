// Stands in for the Wi-Fi datalogger device: a TCP server answering Modbus RTU read requests from a register map.
package datalogger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens on 127.0.0.1. Each 8-byte read request (slave, function 3 or 4, start, count, CRC-16/Modbus
 * high byte first) to its slave id is answered with slave, function, byte count, the registers and
 * the CRC, high byte first. A request for another slave or with a bad CRC gets no answer; an unknown
 * function or a register missing from the map gets an exception reply. With corruptCrc set, every
 * reply carries a wrong CRC, as one garbled on the way.
 */
public class StandInDatalogger {
    public final Map<Integer, Integer> registers = new ConcurrentHashMap<>();
    public final AtomicInteger requests = new AtomicInteger();
    public volatile boolean corruptCrc;
    private final int slaveId;
    private final ServerSocket server;

    public StandInDatalogger(int slaveId) throws IOException {
        this.slaveId = slaveId;
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::accept, "stand-in datalogger");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = server.accept();
                Thread thread = new Thread(() -> serve(socket));
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException closed) {
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] req = new byte[8];
            while (true) {
                in.readFully(req);
                requests.incrementAndGet();
                if ((req[0] & 0xFF) != slaveId || crc(req, 6) != ((req[6] & 0xFF) << 8 | (req[7] & 0xFF))) {
                    continue;
                }
                out.write(answer(req));
            }
        } catch (IOException closed) {
        }
    }

    private byte[] answer(byte[] req) {
        int function = req[1] & 0xFF;
        int start = (req[2] & 0xFF) << 8 | (req[3] & 0xFF);
        int count = (req[4] & 0xFF) << 8 | (req[5] & 0xFF);
        int error = function != 3 && function != 4 ? 1 : 0;
        for (int i = 0; i < count && error == 0; i++) {
            if (!registers.containsKey(start + i)) {
                error = 2;
            }
        }
        byte[] reply = new byte[error != 0 ? 5 : 5 + 2 * count];
        reply[0] = (byte) slaveId;
        reply[1] = (byte) (error != 0 ? function | 0x80 : function);
        reply[2] = (byte) (error != 0 ? error : 2 * count);
        for (int i = 0; error == 0 && i < count; i++) {
            int value = registers.get(start + i);
            reply[3 + 2 * i] = (byte) (value >> 8);
            reply[4 + 2 * i] = (byte) value;
        }
        int crc = crc(reply, reply.length - 2) ^ (corruptCrc ? 1 : 0);
        reply[reply.length - 2] = (byte) (crc >> 8);
        reply[reply.length - 1] = (byte) crc;
        return reply;
    }

    private static int crc(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }
}
