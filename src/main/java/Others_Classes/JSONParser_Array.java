package Others_Classes;

import org.json.JSONArray;
import org.json.JSONException;

/** GETs a URL and parses the JSON array it returns. */
public class JSONParser_Array {

    /** The array that the URL returns; an empty one when the request or the parse fails. */
    public JSONArray getJSONFromUrl(String url) {
        String body = getURLData.get(url);
        try {
            return body == null ? new JSONArray() : new JSONArray(body);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }
}
