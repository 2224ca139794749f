/*
 * Turns a string map into a Gson JsonObject by writing it out as JSON text and parsing it back,
 * giving one string property per map entry.
 */
package comm.ani.aninetwork.Retroifit;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class JsonSend {
    public static JsonObject getParam(Map<String, String> hash) {
        String json = new Gson().toJson(hash);
        JsonParser parser = new JsonParser();
        // A null map serializes to the text null, which parses to JsonNull, and getAsJsonObject
        // then throws.
        JsonObject obj = parser.parse(json).getAsJsonObject();
        return obj;
    }
}
