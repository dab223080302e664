// Stand-in for the monitoring server: login, registration, visitor code, password reset and the policy texts.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import static standin.StandInServer.*;

public class AuthActions implements StandInServer.Area {

    @Override
    public void register(StandInServer s) {
        s.open("authSource", r -> {
            JsonObject a = s.account(r.param("usr"));
            if (a == null) return err(ERR_USER, "user does not exist");
            if (!signMatches(r.param("sign"), r.param("salt") + pwdSha1(a), rest(r.rawQuery, "salt"))) {
                return err(ERR_PASSWORD, "wrong user name or password");
            }
            return ok(session(s, a));
        });

        s.signed("logoutVerifiction", r -> r.user.has("logoutPending") && r.user.get("logoutPending").getAsBoolean()
                ? ok("deletion pending", null) : err(ERR_NO_RECORD, "no deletion request"));

        s.signed("queryCurrencyList", r -> ok(s.array("currencies")));

        s.open("regAddPlant", r -> {
            String usr = r.param("usr");
            String sn = r.param("sn");
            if (usr == null || usr.isEmpty() || sn == null || r.param("pwd") == null) return err(ERR_PARAM, "parameter missing");
            String pwd = new String(rc4(sha1(sn).getBytes(StandardCharsets.UTF_8), unhex(r.param("pwd"))), StandardCharsets.UTF_8);
            if (!signMatches(r.param("sign"), r.param("salt") + pwd, rest(r.rawQuery, "salt"))) return err(ERR_SIGN, "bad sign");
            if (s.account(usr) != null) return err(ERR_EXISTS, "user name already exists");
            if (find(s.array("collectors"), "pn", sn) != null) return err(ERR_EXISTS, "datalogger already added to a plant");
            int uid = nextId(s.array("accounts"), "uid");
            JsonObject a = new JsonObject();
            a.addProperty("uid", uid);
            a.addProperty("usr", usr);
            a.addProperty("pwdSha1", pwd);
            a.addProperty("role", 0);
            a.addProperty("mobile", r.param("mobile"));
            a.addProperty("email", r.param("email"));
            s.array("accounts").add(a);
            JsonObject plant = new JsonObject();
            int pid = nextId(s.array("plants"), "pid");
            plant.addProperty("pid", pid);
            plant.addProperty("usr", usr);
            plant.addProperty("name", usr);
            s.array("plants").add(plant);
            JsonObject collector = new JsonObject();
            collector.addProperty("pn", sn);
            collector.addProperty("pid", pid);
            collector.addProperty("alias", sn);
            collector.addProperty("status", 0);
            collector.add("devices", new JsonArray());
            s.array("collectors").add(collector);
            return ok();
        });

        s.open("validateInvCode", r -> {
            JsonObject c = find(s.array("invCodes"), "code", r.param("invCode"));
            if (c == null) return err(11, "invitation code invalid");
            if (!c.get("enabled").getAsBoolean()) return err(1, "invitation code disabled");
            if (LocalDate.parse(c.get("expires").getAsString()).isBefore(LocalDate.now())) return err(7, "invitation code expired");
            int left = c.get("left").getAsInt();
            if (left <= 0) return err(9, "invitation code used up");
            JsonObject a = s.account(c.get("usr").getAsString());
            if (a == null) return err(11, "invitation code invalid");
            c.addProperty("left", left - 1);
            return ok(session(s, a));
        });

        s.open("smsCodeUpdatePassword", r -> {
            if (!signMatches(r.param("sign"), r.param("salt"), rest(r.rawQuery, "salt"))) return err(ERR_SIGN, "bad sign");
            JsonObject a = s.account(r.param("usr"));
            if (a == null) return err(ERR_USER, "user does not exist");
            boolean byPhone = "0".equals(r.param("channel"));
            String contact = r.param(byPhone ? "mobile" : "email");
            String field = byPhone ? "mobile" : "email";
            if (contact == null || !a.has(field) || !contact.equalsIgnoreCase(a.get(field).getAsString())) {
                return err(ERR_PARAM, byPhone ? "phone number does not match" : "email does not match");
            }
            JsonObject code = null;
            for (JsonElement e : s.array("verifyCodes")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("usr").getAsString().equals(a.get("usr").getAsString())
                        && o.get("code").getAsString().equals(r.param("smsCode"))) code = o;
            }
            if (code == null) return err(ERR_PARAM, "verification code is wrong");
            s.array("verifyCodes").remove(code);
            String pwd = new String(rc4(contact.getBytes(StandardCharsets.UTF_8), unhex(r.param("pwd"))), StandardCharsets.UTF_8);
            a.remove("pwd");
            a.addProperty("pwdSha1", pwd);
            s.dropSessions(a.get("usr").getAsString());
            return ok();
        });

        s.file("/bin/PrivacyPolicy/", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            JsonObject texts = s.data().getAsJsonObject("policyTexts");
            String key = name.startsWith("BrightVolt_Privacy_Policy_Agreement_") ? "agreement" : "policy";
            return texts.get(key).getAsString();
        });
    }

    private static JsonObject session(StandInServer s, JsonObject account) {
        String[] t = s.newSession(account.get("usr").getAsString());
        JsonObject dat = new JsonObject();
        dat.addProperty("token", t[0]);
        dat.addProperty("secret", t[1]);
        dat.addProperty("role", account.get("role").getAsInt());
        return dat;
    }
}
