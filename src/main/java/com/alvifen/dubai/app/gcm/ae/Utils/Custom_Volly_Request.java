/*
 * Sends a Volley request whose form body comes from the given map and turns the raw reply into a
 * JSONObject. Volley calls getParams to build the body and parseNetworkResponse on a worker thread
 * to decode the bytes. It then calls deliverResponse on the main thread to hand the parsed object
 * to the listener. A failure in either step reaches the error listener that was passed to the
 * superclass.
 */
package com.alvifen.dubai.app.gcm.ae.Utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the params as a form and answers the server's reply as a JSONObject.
 */
public class Custom_Volly_Request extends Request<JSONObject> {

    private final Response.Listener<JSONObject> listener;
    private final Map<String, String> params;

    public Custom_Volly_Request(int method, String url, Map<String, String> params,
                                Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Request keeps the error listener and calls it both for network failures and for the
        // ParseError returned by parseNetworkResponse.
        super(method, url, errorListener);
        this.listener = responseListener;
        this.params = params;
    }

    /** A form field can't hold null, so a param without a value (a user not signed in) is left out. */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.put(param.getKey(), param.getValue());
            }
        }
        return form;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The bytes are decoded with the charset from the Content-Type header. A body that is
            // not a JSON object, such as an array or plain text, ends in a ParseError instead of a
            // success.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
