package jp.co.valvilio.api.core;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import tw.com.valvilio.point.app.ServerSettings;

/**
 * Base of the SDKs' Volley requests: method, URL (domain + path, or a full URL), headers and form
 * body parameters are set after construction; subclasses parse the response text.
 */
public abstract class BaseRequest<T> extends Request<T> {
    private final Response.Listener<T> listener;
    private int method = Method.GET;
    private String domain;
    private String urlPath;
    private String url;
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> bodyParams = new LinkedHashMap<>();

    public BaseRequest(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, "", errorListener);
        this.listener = listener;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    @Override
    public int getMethod() {
        return method;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        String full = url;
        if (full == null) {
            String d = domain == null ? "" : domain.replaceAll("/+$", "");
            full = d + "/" + (urlPath == null ? "" : urlPath.replaceAll("^/+", ""));
        }
        return ServerSettings.url(full);
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /** A null value is left out of the body. */
    public void setBodyParam(String name, Object value) {
        if (value != null) bodyParams.put(name, String.valueOf(value));
    }

    @Override
    protected Map<String, String> getParams() {
        return bodyParams;
    }

    protected abstract T parseResponse(String data) throws Exception;

    protected T parseResponse(NetworkResponse response) throws Exception {
        return parseResponse(new String(response.data, getResponseCharset(response)));
    }

    protected Charset getResponseCharset(NetworkResponse response) {
        return Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(parseResponse(response), HttpHeaderParser.parseCacheHeaders(response));
        } catch (VolleyError e) {
            return Response.error(e);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) listener.onResponse(response);
    }

    public BaseRequest<T> queue(RequestQueue queue) {
        queue.add(this);
        return this;
    }
}
