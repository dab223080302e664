// Stand-in for the monitoring server: account screens (password change, bindings, account deletion, scan-to-log-in on the web).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static standin.StandInServer.*;

public class AccountActions implements StandInServer.Area {

    @Override
    public void register(StandInServer s) {
        s.signed("updatePassword", r -> {
            String pwd = new String(rc4(pwdSha1(r.user).getBytes(StandardCharsets.UTF_8), unhex(r.param("newpwd"))),
                    StandardCharsets.ISO_8859_1);
            if (!pwd.matches("[0-9a-f]{40}")) return err(0x11, "old password is wrong");
            r.user.remove("pwd");
            r.user.addProperty("pwdSha1", pwd);
            return ok();
        });

        s.signed("queryAccountInfo", r -> {
            JsonObject dat = r.user.deepCopy();
            dat.remove("pwd");
            dat.remove("pwdSha1");
            return ok(dat);
        });

        s.signed("queryUsrBindMobileStatus", r -> {
            JsonObject dat = new JsonObject();
            dat.addProperty("status", flag(r.user, "mobileBound"));
            return ok(dat);
        });

        s.signed("usrBindEmail", r -> {
            r.user.addProperty("email", r.param("email"));
            r.user.addProperty("emailAccr", true);
            return ok();
        });

        s.signed("usrBindMobile", r -> {
            r.user.addProperty("mobile", r.param("mobile"));
            r.user.addProperty("mobileBound", true);
            return ok();
        });

        s.signed("userSubmitLogout", r -> {
            String usr = r.user.get("usr").getAsString();
            boolean plant = false;
            boolean device = false;
            for (JsonElement e : s.array("plants")) {
                JsonObject p = e.getAsJsonObject();
                if (!usr.equals(p.get("usr").getAsString())) continue;
                plant = true;
                for (JsonElement c : s.array("collectors")) {
                    JsonObject o = c.getAsJsonObject();
                    if (o.get("pid").getAsInt() == p.get("pid").getAsInt() && o.has("devices")
                            && o.getAsJsonArray("devices").size() > 0) device = true;
                }
            }
            JsonObject dat = new JsonObject();
            dat.addProperty("plant", plant);
            dat.addProperty("device", device);
            dat.addProperty("usr", find(s.array("accounts"), "vendor", usr) != null);
            return ok(dat);
        });

        s.signed("sendPasswordLogout", r -> {
            if (!pwdSha1(r.user).equalsIgnoreCase(r.param("pwd"))) return err(ERR_PASSWORD, "wrong password");
            r.user.addProperty("logoutPending", true);
            return ok();
        });

        s.signed("userCancelLogout", r -> {
            if (!flag(r.user, "logoutPending")) return err(ERR_NO_RECORD, "no deletion request");
            r.user.addProperty("logoutPending", false);
            return ok();
        });

        // A web page's login code: state new -> scanned (qrLogin) -> confirmed (qrConfirm).
        s.signed("qrLogin", r -> {
            JsonObject k = find(s.array("qrKeys"), "key", r.param("key"));
            if (k == null || "confirmed".equals(k.get("state").getAsString())) return err(ERR_NO_RECORD, "login code expired");
            if ("scanned".equals(k.get("state").getAsString())) return err(1040, "login code already scanned");
            k.addProperty("state", "scanned");
            k.addProperty("usr", r.user.get("usr").getAsString());
            return ok();
        });

        s.signed("qrAccept", r -> {
            JsonObject k = find(s.array("qrKeys"), "key", r.param("key"));
            if (k == null || !"scanned".equals(k.get("state").getAsString())) return err(ERR_NO_RECORD, "login code expired");
            k.addProperty("usr", r.user.get("usr").getAsString());
            return ok();
        });

        s.signed("qrConfirm", r -> {
            JsonObject k = find(s.array("qrKeys"), "key", r.param("key"));
            if (k == null || !"scanned".equals(k.get("state").getAsString())
                    || !r.user.get("usr").getAsString().equals(k.get("usr").getAsString())) {
                return err(ERR_NO_RECORD, "login code expired");
            }
            k.addProperty("state", "confirmed");
            return ok();
        });
    }

    private static boolean flag(JsonObject o, String field) {
        return o.has(field) && o.get(field).getAsBoolean();
    }
}
