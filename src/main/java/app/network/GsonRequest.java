package app.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs a JSON body and parses the reply with Gson into the given type. A reply that is not valid
 * JSON for that type reaches the error listener as a ParseError.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * Sees each parsed reply before the listener does.
     */
    public interface ResponseDelegate {
        void onIntercepted(Object response);
    }

    private final Gson gson = new Gson();
    private final Type responseType;
    private final Response.Listener<T> listener;
    private final ResponseDelegate delegate;
    private byte[] requestBody;
    private boolean zip;

    public GsonRequest(String url, String requestString, Type responseType,
                       Response.Listener<T> listener, Response.ErrorListener errorListener,
                       ResponseDelegate delegate) {
        super(Method.POST, url, errorListener);
        this.responseType = responseType;
        this.listener = listener;
        this.delegate = delegate;
        this.requestBody = requestString == null ? null : requestString.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Marks the body set by setRequestBody as gzip data, sent with Content-Encoding: gzip.
     */
    public void setZip(boolean zip) {
        this.zip = zip;
    }

    /**
     * Replaces the body built from the request string, e.g. with its compressed form.
     */
    public void setRequestBody(byte[] body) {
        this.requestBody = body;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        if (zip) {
            headers.put("Content-Encoding", "gzip");
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return requestBody;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            T result = gson.fromJson(json, responseType);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * On the delivery thread: the delegate first, then the listener, each when given.
     */
    @Override
    protected void deliverResponse(T response) {
        if (delegate != null) {
            delegate.onIntercepted(response);
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
