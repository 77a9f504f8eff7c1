/*
 * Makes blocking OkHttp calls and folds each outcome into a new ServiceResponse holding the status
 * code, the body text and, when asked, a true/false read from an XML reply. get and post both go
 * through execute. An IOException or a malformed URL (IllegalArgumentException) is logged and
 * leaves the response with its defaults. One OkHttpClient per instance shares its connection pool
 * across calls, and the blocking execute means callers must run these off the main thread.
 */
package com.tornelia.icedroidplus.core.global.utility;

import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's HTTP client for the ICS and the remote settings (OkHttp). Every call blocks and
 * returns a ServiceResponse; failures give a response whose success() is false.
 */
public class IceClient {
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    public static final MediaType XML = MediaType.get("text/xml; charset=utf-8");
    private static final String TAG = "IceClient";
    /**
     * Finds the first element whose whole text is true or false, ignoring case and surrounding
     * space; the backreference \1 makes the closing tag match the opening one. For <Result> TRUE
     * </Result>, group 2 is TRUE, which parseBoolean reads as true.
     */
    private static final Pattern XML_ROOT_TEXT = Pattern.compile("<(\\w+)[^>]*>\\s*(true|false)\\s*</\\1>", Pattern.CASE_INSENSITIVE);

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private boolean mLoggingEnabled;

    public void setLoggingEnabled(boolean loggingEnabled) {
        mLoggingEnabled = loggingEnabled;
    }

    /**
     * GET url accepting the given type; parseXml also reads the reply as an XML result.
     */
    public ServiceResponse get(String url, MediaType accept, boolean parseXml, CacheControl cacheControl) {
        return execute(url, null, accept, cacheControl, parseXml);
    }

    public ServiceResponse post(String url, String body, MediaType type, boolean parseXml) {
        // The body's media type is also sent as Accept, so a JSON post asks for JSON back and an
        // XML post asks for XML.
        return execute(url, RequestBody.create(body, type), type, null, parseXml);
    }

    private ServiceResponse execute(String url, RequestBody body, MediaType accept, CacheControl cacheControl, boolean parseXml) {
        ServiceResponse result = new ServiceResponse();
        try {
            // Without a body the builder stays a GET.
            Request.Builder builder = new Request.Builder().url(url).header("Accept", accept.toString());
            if (body != null) {
                builder.post(body);
            }
            if (cacheControl != null) {
                builder.cacheControl(cacheControl);
            }
            Response response = mClient.newCall(builder.build()).execute();
            ResponseBody responseBody = response.body();
            result.mCode = response.code();
            // string() reads the whole body into memory and consumes it, so it can be read only
            // once.
            result.mResponse = responseBody != null ? responseBody.string() : null;
            // When no element matches, mXmlResponse.mResult keeps whatever value it already had.
            if (parseXml && result.mResponse != null) {
                Matcher matcher = XML_ROOT_TEXT.matcher(result.mResponse);
                if (matcher.find()) {
                    result.mXmlResponse.mResult = Boolean.parseBoolean(matcher.group(2));
                }
            }
            // close returns the connection to the client's pool.
            response.close();
            if (mLoggingEnabled) {
                IceLogger.d(TAG, url + " -> " + result.mCode);
            }
        } catch (IOException | IllegalArgumentException e) {
            IceLogger.e(TAG, url + " failed", e);
        }
        return result;
    }
}
