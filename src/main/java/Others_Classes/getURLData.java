/*
 * Fetches a URL's body as text, either as an AsyncTask or directly through get, which
 * JSONParser_Array calls from a thread that is already off the main one. A failed connection, an
 * error status that makes getInputStream throw, or any read error gives null instead of an
 * exception.
 */
package Others_Classes;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** GETs the URL it is given; the result is the body as UTF-8 text, or null when the request fails. */
public class getURLData extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        return get(params[0]);
    }

    static String get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // try-with-resources closes the stream before the finally block disconnects, and the
            // bytes are decoded as UTF-8 whatever charset the server declares.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
