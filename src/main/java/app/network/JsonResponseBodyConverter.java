/*
 * Reads a response as an envelope with reCode, reMsg, encode and data fields and reduces it to the
 * JSON text that the Gson TypeAdapter finally parses. A reCode other than "0" swaps in a small
 * error object, an encode of "true" swaps in the decrypted or raw data, and otherwise the whole
 * envelope is parsed. Text that is not a JSON object reaches the adapter unchanged.
 */
package app.network;

import app.editor.util.RequestSigner;
import app.editor.util.TextUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class JsonResponseBodyConverter<T>
        implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> typeAdapter;

    JsonResponseBodyConverter(TypeAdapter<T> typeAdapter) {
        this.typeAdapter = typeAdapter;
    }

    public T convert(ResponseBody value) throws IOException {
        try {
            String r = readAll(value.charStream());
            String data;
            try {
                JSONObject jsStr = new JSONObject(r);
                String encode = RequestSigner.optString(jsStr, "encode", "");
                data = RequestSigner.optString(jsStr, "data", "");
                String reCode = RequestSigner.optString(jsStr, "reCode", "");
                String reMsg = RequestSigner.optString(jsStr, "reMsg", "");
                // Any reCode other than "0", the "" default included, discards data and builds a
                // four-key object in which busCode and busMsg repeat reCode and reMsg, so the
                // adapter receives that object instead of the payload.
                if (!"0".equals(reCode)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("reCode", reCode);
                    map.put("reMsg", reMsg);
                    map.put("busCode", reCode);
                    map.put("busMsg", reMsg);
                    r = new Gson().toJson(map);
                } else if ("true".equals(encode)) {
                    try {
                        // When this check fails, the data string itself is used; if decryption
                        // throws, the catch below also falls back to the raw data. The decrypted
                        // bytes become text in the platform default charset.
                        if (TextUtil.allNotEmpty(data, "dG9vbGFwcHMyMDIyMDkwMQ==", "NDM0NTYzOTk4NDEwNzQ4OA==")) {
                            byte[] bf = CryptoUtil.decrypt(data, "dG9vbGFwcHMyMDIyMDkwMQ==", "NDM0NTYzOTk4NDEwNzQ4OA==");
                            r = new String(bf);
                        } else {
                            r = data;
                        }
                    } catch (Exception e) {
                        r = data;
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return typeAdapter.fromJson(r);
        } finally {
            // Runs whether parsing succeeds or throws, so the body is closed in both cases.
            value.close();
        }
    }

    /**
     * Joins lines with their terminators dropped; a read error is printed and the text read so far
     * is returned.
     */
    private String readAll(Reader rd) {
        BufferedReader reader = new BufferedReader(rd);
        StringBuffer buf = new StringBuffer();
        try {
            String text;
            while ((text = reader.readLine()) != null) {
                buf.append(text);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }
}
