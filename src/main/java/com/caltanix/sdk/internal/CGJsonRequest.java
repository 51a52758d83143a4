/*
 * A Volley request that posts its params as form fields, sends only the headers set here, and
 * parses the body into a JSONObject for the listener. Volley calls getParams and getHeaders when
 * it sends and parseNetworkResponse on a worker thread. deliverResponse then receives the parsed
 * object. Network failures pass through parseNetworkError, which logs them tagged with the module
 * names from NetworkExtendedParameters. setAuth and setNetworkExtendedParameters take effect only
 * if called before Volley sends the request.
 */
package com.caltanix.sdk.internal;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.caltanix.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A POST of the params as form fields whose answer is a JSON object; the request signature goes
 * in the Authorization header.
 */
public class CGJsonRequest extends Request<JSONObject> {
    private static final String LOG_TAG = "CGJsonRequest";

    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;
    private final Map<String, String> headers = new HashMap<>();
    /**
     * Starts with both names null, so a request given no parameters logs as "null/null request ...
     * fail".
     */
    private NetworkExtendedParameters networkExtendedParameters = new NetworkExtendedParameters();

    public CGJsonRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener,
                         Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.listener = listener;
        // Responses to these posts are never taken from or written to Volley's cache.
        setShouldCache(false);
    }

    public void setAuth(String signature) {
        headers.put("Authorization", signature);
    }

    public void setNetworkExtendedParameters(NetworkExtendedParameters parameters) {
        networkExtendedParameters = parameters;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with utf-8 used when the header
            // names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any decoding or JSON failure, such as a body that is a JSON array rather than an
            // object, becomes a ParseError delivered to the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        LogUtil.terminal(LogUtil.LogType.e, LogUtil.NetLogType.rum, LOG_TAG, String.format("%s/%s request %s fail: %s",
                networkExtendedParameters.moduleName, networkExtendedParameters.subModuleName, getUrl(), error));
        // Returned unchanged; the override adds only the log line.
        return error;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
