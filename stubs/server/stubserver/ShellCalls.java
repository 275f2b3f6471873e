// Stand-in server: the web shell's call (H5FrameWorkActivity, on every resume): api.php ahome/home
// gives the caller's session back, its push groups, the update offer for the version it runs, and
// the scene and brand lists of the filters. The state is data.json's "home".
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.str;

final class ShellCalls {
	private ShellCalls() {
	}

	static void register(StubServer s) {
		s.php("ahome/home", (r, in) -> {
			JsonObject home = s.data.getAsJsonObject("home");
			JsonObject v = in.has("val") ? in.getAsJsonObject("val") : new JsonObject();
			JsonObject out = new JsonObject();
			// the caller is known only when its id and passwd match a session the server opened
			JsonObject user = s.userById(str(in, "id"));
			if (user != null && !str(user, "passwd").isEmpty() && str(user, "passwd").equals(str(v, "passwd"))) {
				out.addProperty("userid", str(user, "userid"));
				out.addProperty("ck", str(user, "ck"));
				JsonObject groups = home.getAsJsonObject("pushgroups");
				if (groups.has(str(user, "user_type"))) {
					StringBuilder tags = new StringBuilder();
					for (JsonElement g : groups.getAsJsonArray(str(user, "user_type"))) {
						tags.append(tags.length() == 0 ? "" : ", ").append(g.getAsString());
					}
					out.addProperty("pushgroup", "[" + tags + "]");
				}
			}
			// the update offer for the version the caller runs, as sys/init.json makes it
			JsonObject update = s.data.getAsJsonObject("update");
			out.addProperty("version", str(update, "version"));
			out.addProperty("updatemsg", str(update, "msg"));
			out.addProperty("updateaddress", str(update, "url"));
			out.addProperty("updatetype", Rest.older(str(v, "version"), str(update, "min_version")) ? "1"
					: Rest.older(str(v, "version"), str(update, "version")) ? "2" : "0");
			int i = 0;
			for (JsonElement e : home.getAsJsonArray("brands")) {
				out.add("brand" + (++i), entry(e.getAsJsonObject(), "id", "name"));
			}
			i = 0;
			for (JsonElement e : home.getAsJsonArray("rentscenes")) {
				out.add("rentscene" + (++i), entry(e.getAsJsonObject(), "id", "name", "type"));
			}
			i = 0;
			for (JsonElement e : home.getAsJsonArray("driverscenes")) {
				out.add("driverscene" + (++i), entry(e.getAsJsonObject(), "id", "name", "type"));
			}
			return out;
		});
	}

	/** {"0": first field, "1": second, …}, the shape the shell reads a list entry in. */
	private static JsonObject entry(JsonObject item, String... fields) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < fields.length; i++) {
			o.addProperty(String.valueOf(i), str(item, fields[i]));
		}
		return o;
	}
}
