// Stand-in for the monitoring server: the owner's home tabs (devices, collectors, alarms of the
// account's plants), the avatar upload and save, and the GPRS recharge list and order history.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static standin.StandInServer.*;

public class HomeActions implements StandInServer.Area {

    @Override
    public void register(StandInServer s) {
        s.signed("webQueryDeviceEs", r -> {
            JsonArray dat = new JsonArray();
            for (JsonObject c : collectors(s, r)) {
                for (JsonElement e : devices(c)) {
                    JsonObject d = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.add("pn", c.get("pn"));
                    o.add("sn", d.get("sn"));
                    o.add("devcode", d.get("devcode"));
                    o.add("devaddr", d.get("devaddr"));
                    o.add("alias", d.get("devalias"));
                    dat.add(o);
                }
            }
            return ok(dat);
        });

        s.signed("webQueryCollectorsEs", r -> {
            JsonArray dat = new JsonArray();
            for (JsonObject c : collectors(s, r)) {
                JsonArray device = new JsonArray();
                for (JsonElement e : devices(c)) {
                    JsonObject d = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.add("sn", d.get("sn"));
                    o.add("devcode", d.get("devcode"));
                    o.add("devaddr", d.get("devaddr"));
                    device.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("pn", c.get("pn"));
                o.add("device", device);
                dat.add(o);
            }
            return ok(dat);
        });

        s.signed("webQueryDeviceWarningEs", r -> {
            JsonArray dat = new JsonArray();
            for (JsonObject c : collectors(s, r)) {
                for (JsonElement e : s.array("alarms")) {
                    JsonObject a = e.getAsJsonObject();
                    if (!a.get("pn").equals(c.get("pn"))) continue;
                    JsonObject o = a.deepCopy();
                    JsonObject d = find(devices(c), "sn", a.get("sn").getAsString());
                    if (d != null) o.add("alias", d.get("devalias"));
                    dat.add(o);
                }
            }
            return ok(dat);
        });

        s.signed("queryCollectorGprsEs", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : collectors(s, r)) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"pn", "alias", "descx", "gprsadate", "status"}) {
                    if (c.has(k)) o.add(k, c.get(k));
                }
                o.addProperty("load", devices(c).size());
                list.add(o);
            }
            JsonObject dat = new JsonObject();
            dat.add("collector", list);
            return ok(dat);
        });

        s.signed("queryGprsRechargeQrCodeOrderHistory", r -> {
            int page = r.intParam("page", 0);
            int size = r.intParam("pagesize", 10);
            JsonArray mine = new JsonArray();
            for (JsonElement e : s.array("orders")) {
                if (r.user.get("usr").equals(e.getAsJsonObject().get("usr"))) mine.add(e);
            }
            if (mine.size() == 0) return err(ERR_NO_RECORD, "no record");
            JsonArray order = new JsonArray();
            for (int i = page * size; i < Math.min(mine.size(), (page + 1) * size); i++) order.add(mine.get(i));
            JsonObject dat = new JsonObject();
            dat.addProperty("page", page);
            dat.addProperty("pagesize", size);
            dat.addProperty("total", mine.size());
            dat.add("order", order);
            return ok(dat);
        });

        s.signed("uploadImg", r -> {
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            int at = body.indexOf("name=\"file\"; filename=\"");
            if (!"POST".equals(r.method) || at < 0) return err(ERR_PARAM, "no file");
            String name = body.substring(at + 23, body.indexOf('"', at + 23));
            String contentType = r.headers.get("content-type");
            int start = body.indexOf("\r\n\r\n", at) + 4;
            int end = body.indexOf("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9), start);
            String path = "/file/small/" + r.user.get("uid").getAsInt() + "_" + name;
            s.upload(path, java.util.Arrays.copyOfRange(r.body, start, end));
            JsonObject dat = new JsonObject();
            dat.addProperty("picSmall", "http://img.gridportal.example" + path);
            return ok(dat);
        });

        s.signed("editAccount", r -> {
            String photo = r.param("photo");
            if (photo == null || photo.isEmpty()) return err(ERR_PARAM, "photo is empty");
            r.user.addProperty("photo", photo);
            return ok();
        });
    }

    /** The collectors on the plants of the signed-in account, or of the owners it serves as vendor. */
    static java.util.List<JsonObject> collectors(StandInServer s, Req r) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement p : s.array("plants")) {
            if (!VendorActions.serves(s, r.user, p.getAsJsonObject())) continue;
            for (JsonElement e : s.array("collectors")) {
                JsonObject c = e.getAsJsonObject();
                if (p.getAsJsonObject().get("pid").equals(c.get("pid"))) list.add(c);
            }
        }
        return list;
    }

    private static JsonArray devices(JsonObject c) {
        return c.has("devices") ? c.getAsJsonArray("devices") : new JsonArray();
    }
}
