// Stand-in for the monitoring server: the vendor's home (its owner and sub-vendor accounts, entering one
// of them, the positions of its plants). A vendor serves the accounts whose "vendor" is its usr.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.StandInServer.*;

public class VendorActions implements StandInServer.Area {

    @Override
    public void register(StandInServer s) {
        s.signed("webQueryChildAccounts", r -> {
            JsonArray dat = new JsonArray();
            for (JsonElement e : s.array("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (!r.user.get("usr").equals(a.get("vendor"))) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"uid", "usr", "qname", "role"}) o.add(k, a.get(k));
                dat.add(o);
            }
            return ok(dat);
        });

        s.signed("loginChildAccount", r -> {
            JsonObject child = s.account(r.param("usr"));
            if (child == null || !r.user.get("usr").equals(child.get("vendor"))) return err(ERR_USER, "no such user");
            String[] session = s.newSession(child.get("usr").getAsString());
            JsonObject dat = new JsonObject();
            dat.addProperty("token", session[0]);
            dat.addProperty("secret", session[1]);
            dat.add("role", child.get("role"));
            return ok(dat);
        });

        s.signed("webQueryPlantsPositionEs", r -> {
            JsonArray dat = new JsonArray();
            for (JsonElement e : s.array("plants")) {
                JsonObject p = e.getAsJsonObject();
                if (!serves(s, r.user, p)) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"name", "address", "lat", "lon"}) o.add(k, p.get(k));
                dat.add(o);
            }
            return ok(dat);
        });
    }

    /** Is the plant the user's own, or that of an owner the user serves as vendor? */
    static boolean serves(StandInServer s, JsonObject user, JsonObject plant) {
        if (user.get("usr").equals(plant.get("usr"))) return true;
        JsonObject owner = s.account(plant.get("usr").getAsString());
        return owner != null && user.get("usr").equals(owner.get("vendor"));
    }
}
