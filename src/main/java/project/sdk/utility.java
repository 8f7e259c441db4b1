/*
 * Encodes a JSONObject's string form, as platform-default bytes, into one-line Base64 text.
 */
package project.sdk;

import android.util.Base64;

import org.json.JSONObject;

public class utility {
    public static String GetBase64(JSONObject json) {
        byte[] bytes = json.toString().getBytes();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
