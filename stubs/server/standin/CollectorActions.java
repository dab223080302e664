// Stand-in for the monitoring server: one collector's details, edits, restart, removal, adding, and
// debug commands to its devices, answered from the "collectors" of data.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.StandInServer.*;

public class CollectorActions implements StandInServer.Area {

    static final int ERR_COLLECTOR_NOT_FOUND = 257;
    static final int ERR_DEVICE_OFFLINE = 262;
    static final int ERR_NO_RESPONSE = 2;

    private static final String[] ADDRESS_TEXT = {"installer", "installDate", "province", "city", "town", "village",
            "county", "country", "address", "currency"};
    private static final String[] ADDRESS_NUMBER = {"nominalPower", "buyProfit", "sellProfit", "unitProfit"};

    @Override
    public void register(StandInServer s) {
        s.signed("webQueryCollectorInfo", r -> {
            JsonObject c = collector(s, r);
            if (c == null) return err(ERR_NO_RECORD, "collector not found");
            JsonObject o = new JsonObject();
            o.addProperty("pn", str(c, "pn"));
            o.addProperty("alias", str(c, "alias"));
            o.addProperty("descx", str(c, "descx"));
            o.addProperty("load", devices(c).size());
            o.addProperty("timezone", c.has("timezone") ? c.get("timezone").getAsInt() : 0);
            o.addProperty("gprsadate", str(c, "gprsadate"));
            o.addProperty("fireware", str(c, "fireware"));
            o.addProperty("status", c.has("status") ? c.get("status").getAsInt() : -1);
            JsonArray list = new JsonArray();
            list.add(o);
            JsonObject dat = new JsonObject();
            dat.add("collector", list);
            return ok(dat);
        });

        s.signed("queryCollectorDevicesStatus", r -> {
            JsonObject c = collector(s, r);
            if (c == null) return err(ERR_NO_RECORD, "collector not found");
            JsonArray dev = new JsonArray();
            for (JsonElement e : devices(c)) {
                JsonObject d = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("sn", str(d, "sn"));
                o.addProperty("devaddr", d.get("devaddr").getAsInt());
                o.addProperty("devcode", d.get("devcode").getAsInt());
                o.addProperty("status", d.get("status").getAsInt());
                dev.add(o);
            }
            JsonObject dat = new JsonObject();
            dat.add("dev", dev);
            return ok(dat);
        });

        s.signed("queryCollectorAddressEs", r -> {
            JsonObject c = collector(s, r);
            if (c == null) return err(ERR_NO_RECORD, "collector not found");
            JsonObject dat = new JsonObject();
            for (String k : ADDRESS_TEXT) dat.addProperty(k, str(c, k));
            for (String k : ADDRESS_NUMBER) dat.addProperty(k, num(c, k));
            return ok(dat);
        });

        s.signed("editCollector", r -> {
            JsonObject c = collector(s, r);
            if (c == null) return err(ERR_NO_RECORD, "collector not found");
            String alias = r.param("alias");
            if (alias == null || alias.trim().isEmpty()) return err(ERR_PARAM, "alias is empty");
            c.addProperty("alias", alias);
            return ok();
        });

        s.signed("editCollectorEs", r -> {
            JsonObject c = collector(s, r);
            if (c == null) return err(ERR_NO_RECORD, "collector not found");
            String bad = setFields(c, r);
            return bad == null ? ok() : err(ERR_PARAM, bad);
        });

        s.signed("editCollectorTimeZone", r -> {
            JsonObject c = collector(s, r);
            if (c == null) return err(ERR_NO_RECORD, "collector not found");
            int tz = r.intParam("address.timezone", Integer.MIN_VALUE);
            if (tz < -12 * 3600 || tz > 14 * 3600) return err(ERR_PARAM, "bad time zone");
            c.addProperty("timezone", tz);
            return ok();
        });

        s.signed("restartCollector", r -> {
            JsonObject c = collector(s, r);
            if (c == null) return err(ERR_NO_RECORD, "collector not found");
            JsonObject dat = new JsonObject();
            dat.addProperty("ret", c.get("status").getAsInt() == 0 ? 1 : 2);
            return ok(dat);
        });

        s.signed("delCollectorFromPlant", r -> {
            JsonObject c = collector(s, r);
            if (c == null) return err(ERR_NO_RECORD, "collector not found");
            s.array("collectors").remove(c);
            return ok();
        });

        s.signed("sendCmdToDevice", r -> {
            JsonObject c = collector(s, r);
            if (c == null) return err(ERR_COLLECTOR_NOT_FOUND, "collector not found");
            JsonObject d = find(devices(c), "devaddr", r.param("devaddr"));
            if (d == null) return err(ERR_NO_RESPONSE, "device did not respond");
            if (d.get("status").getAsInt() == 1 || c.get("status").getAsInt() == 1) {
                return err(ERR_DEVICE_OFFLINE, "device offline");
            }
            byte[] cmd;
            try {
                cmd = unhex(r.param("cmd").replace(" ", ""));
            } catch (Exception e) {
                return err(ERR_PARAM, "command is not hex");
            }
            if (cmd.length < 4 || crc16(cmd, cmd.length - 2) != ((cmd[cmd.length - 2] & 0xff) | (cmd[cmd.length - 1] & 0xff) << 8)) {
                return err(ERR_NO_RESPONSE, "device did not respond");
            }
            JsonObject dat = new JsonObject();
            dat.addProperty("dat", hex(answer(d, cmd)).toUpperCase());
            return ok(dat);
        });

        s.signed("addCollectorEs", r -> add(s, r, false));
        s.signed("distAddCollectorEs", r -> add(s, r, true));
    }

    /** Adds a collector to the owner's plant, or, for a vendor, to the vendor's own stock. */
    static String add(StandInServer s, Req r, boolean vendor) {
        String pn = r.param("pn");
        if (pn == null || pn.trim().isEmpty()) return err(ERR_PARAM, "pn is empty");
        if (find(s.array("collectors"), "pn", pn) != null) return err(ERR_EXISTS, "collector already added");
        JsonObject c = new JsonObject();
        c.addProperty("pn", pn);
        if (vendor) {
            c.addProperty("pid", 0);
            c.addProperty("vendor", r.user.get("usr").getAsString());
        } else {
            JsonObject plant = find(s.array("plants"), "usr", r.user.get("usr").getAsString());
            if (plant == null) return err(ERR_NO_RECORD, "no plant");
            c.add("pid", plant.get("pid"));
        }
        c.addProperty("alias", r.param("alias") == null ? pn : r.param("alias"));
        c.addProperty("status", 0);
        c.addProperty("timezone", r.intParam("timezone", 28800));
        c.add("devices", new JsonArray());
        String bad = setFields(c, r);
        if (bad != null) return err(ERR_PARAM, bad);
        s.array("collectors").add(c);
        return ok();
    }

    /** Copies the address.* and profit.* parameters onto the collector; returns what is wrong, or null. */
    private static String setFields(JsonObject c, Req r) {
        for (String key : r.params.keySet()) {
            if (!key.startsWith("address.") && !key.startsWith("profit.")) continue;
            String field = key.substring(key.indexOf('.') + 1);
            String v = r.param(key);
            if (field.equals("timezone") || field.equals("lon") || field.equals("lat") || contains(ADDRESS_NUMBER, field)) {
                try {
                    c.addProperty(field, field.equals("timezone") ? Integer.parseInt(v.trim()) : Double.parseDouble(v.trim()));
                } catch (Exception e) {
                    return key + " must be a number";
                }
            } else if (field.equals("installDate") && !v.matches("\\d{4}-\\d{2}-\\d{2}")) {
                return "installDate must be yyyy-MM-dd";
            } else if (contains(ADDRESS_TEXT, field)) {
                c.addProperty(field, v);
            }
        }
        return null;
    }

    /** The collector named by pn, if the user may see it: on the user's plant, in the vendor's stock, or on a
     *  plant of an owner the vendor serves. */
    static JsonObject collector(StandInServer s, Req r) {
        JsonObject c = find(s.array("collectors"), "pn", r.param("pn"));
        if (c == null) return null;
        String usr = r.user.get("usr").getAsString();
        if (usr.equals(str(c, "vendor"))) return c;
        JsonObject plant = c.has("pid") ? find(s.array("plants"), "pid", c.get("pid").getAsString()) : null;
        if (plant == null) return null;
        if (usr.equals(str(plant, "usr"))) return c;
        JsonObject owner = s.account(str(plant, "usr"));
        return owner != null && usr.equals(str(owner, "vendor")) ? c : null;
    }

    /** A Modbus reply from the device's "registers" (unset ones read 0): function 3 and 4 read, others echo. */
    private static byte[] answer(JsonObject d, byte[] cmd) {
        int fn = cmd[1] & 0xff;
        if ((fn != 3 && fn != 4) || cmd.length != 8) return cmd;
        int start = (cmd[2] & 0xff) << 8 | (cmd[3] & 0xff);
        int count = Math.min((cmd[4] & 0xff) << 8 | (cmd[5] & 0xff), 125);
        JsonObject regs = d.has("registers") ? d.getAsJsonObject("registers") : new JsonObject();
        byte[] out = new byte[5 + 2 * count];
        out[0] = cmd[0];
        out[1] = (byte) fn;
        out[2] = (byte) (2 * count);
        for (int i = 0; i < count; i++) {
            String k = String.valueOf(start + i);
            int v = regs.has(k) ? regs.get(k).getAsInt() : 0;
            out[3 + 2 * i] = (byte) (v >> 8);
            out[4 + 2 * i] = (byte) v;
        }
        int crc = crc16(out, out.length - 2);
        out[out.length - 2] = (byte) crc;
        out[out.length - 1] = (byte) (crc >> 8);
        return out;
    }

    static int crc16(byte[] b, int len) {
        int crc = 0xffff;
        for (int i = 0; i < len; i++) {
            crc ^= b[i] & 0xff;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xa001 : crc >>> 1;
        }
        return crc;
    }

    private static JsonArray devices(JsonObject c) {
        return c.has("devices") ? c.getAsJsonArray("devices") : new JsonArray();
    }

    private static boolean contains(String[] a, String v) {
        for (String x : a) if (x.equals(v)) return true;
        return false;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static double num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
    }
}
