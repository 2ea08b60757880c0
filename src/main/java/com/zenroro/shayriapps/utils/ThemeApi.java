/*
 * Fetches JSON from the server with Volley and turns it into lists for a DataCallback. The shared
 * instance from getInstance needs init first, which supplies the context for error strings, a
 * request queue and the callback. postRequest sends form fields by POST and passes the body to
 * parseResponse, which delivers frame image URLs through onListLoaded. fetchThemes sends a GET and
 * passes the "theme" array to parseThemes, which delivers ThemeData through onDataLoaded. Both
 * start with onLoadStarted, share parseNetworkResponse for fixed cache lifetimes, and report any
 * failure as a string through onError.
 */
package com.zenroro.shayriapps.utils;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenroro.shayriapps.R;
import com.zenroro.shayriapps.listener.DataCallback;
import com.zenroro.shayriapps.model.ImageItem;
import com.zenroro.shayriapps.model.ThemeData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeApi {

    private static ThemeApi instance;
    private RequestQueue requestQueue;
    /**
     * Read when each callback fires, so a later init redirects results of requests that are still
     * in flight.
     */
    private DataCallback listener;
    private Context context;

    /**
     * Lazily creates the shared client; init must follow before any request, since the queue,
     * listener and context start out null.
     */
    public static ThemeApi getInstance() {
        if (instance == null) {
            instance = new ThemeApi();
        }
        return instance;
    }

    public void init(Context context, DataCallback listener) {
        this.context = context;
        // Each init builds a new Volley queue rather than reusing the previous one.
        requestQueue = Volley.newRequestQueue(context);
        this.listener = listener;
    }

    private ThemeApi() {

    }

    /**
     * Uses Volley's default retry policy, unlike fetchThemes; a successful body is handed to
     * parseResponse along with isImageLoader.
     */
    public void postRequest(String url, final Map<String, String> params, final boolean isImageLoader) {
        listener.onLoadStarted();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                try {
                    parseResponse(data, isImageLoader);
                } catch (Exception ex) {
                    listener.onError(ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A NoConnectionError gets the connection message; every other failure gets the
                // long-time message.
                if (error instanceof NoConnectionError) {
                    listener.onError(context.getString(R.string.connection_error));
                } else {
                    listener.onError(context.getString(R.string.long_time_error));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as the form body of the POST.
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Both request types route through the shared cache-setting parser below.
                return ThemeApi.this.parseNetworkResponse(response);
            }

            @Override
            protected void deliverResponse(String response) {
                super.deliverResponse(response);
            }

            @Override
            public void deliverError(VolleyError volleyError) {
                super.deliverError(volleyError);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }
        };
        requestQueue.add(request);
    }

    /**
     * An empty body reports the server error. Errors read strings from the context parameter, not
     * the field.
     */
    public void fetchThemes(final Context context, String url) {
        listener.onLoadStarted();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                if (data.length() > 0) {
                    try {
                        JSONObject object = new JSONObject(data);
                        // The body must be an object holding a "theme" array; anything else lands
                        // in the JSONException branch.
                        JSONArray array = object.getJSONArray("theme");
                        parseThemes(array);
                    } catch (JSONException ex) {
                        listener.onError(ex.toString() + "hello");
                    }
                } else {
                    listener.onError(context.getString(R.string.server_error));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onError(context.getString(R.string.connection_error));
                } else {
                    listener.onError(context.getString(R.string.long_time_error));
                }
            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return ThemeApi.this.parseNetworkResponse(response);
            }

            @Override
            protected void deliverResponse(String response) {
                super.deliverResponse(response);
            }

            @Override
            public void deliverError(VolleyError volleyError) {
                super.deliverError(volleyError);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }
        };
        // The first attempt waits 10000 ms and one retry follows; with multiplier 1.0 the retry's
        // timeout grows by 10000 to 20000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));//for 10 secs timeout
        requestQueue.add(request);
    }

    /**
     * Builds the response string and a cache entry whose lifetimes are set here, so Volley's cache
     * follows these times rather than the server's expiry headers.
     */
    private Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            // parseCacheHeaders gives null when the server forbids caching; a new entry is used so
            // the response is cached anyway.
            if (cacheEntry == null) {
                cacheEntry = new Cache.Entry();
            }
            final long cacheHitButRefreshed = 60 * 60 * 1000; // in 1 hour cache will be hit, but also refreshed on background
            // 48 * 60 * 60 * 1000 is 172,800,000 ms, which fits in an int before it widens to
            // long.
            final long cacheExpired = 48 * 60 * 60 * 1000; // in 48 hours this cache entry expires completely
            final long now = System.currentTimeMillis();
            cacheEntry.data = response.data;
            // Before softTtl Volley answers from the cache alone; between softTtl and ttl it
            // returns the cached copy and then refreshes it; after ttl it goes to the network.
            cacheEntry.softTtl = now + cacheHitButRefreshed;
            cacheEntry.ttl = now + cacheExpired;
            String headerValue;
            headerValue = response.headers.get("Date");
            if (headerValue != null) {
                cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
            }
            headerValue = response.headers.get("Last-Modified");
            if (headerValue != null) {
                cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
            }
            cacheEntry.responseHeaders = response.headers;
            // Uses the charset from Content-Type, falling back to Volley's default of ISO-8859-1.
            final String responseString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(responseString, cacheEntry);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset becomes a ParseError, which reaches the error listener and, not
            // being a NoConnectionError, shows the long-time message.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Converts the array to ThemeData in server order and delivers the result as a list of Object.
     * Any missing key or wrong type throws JSONException, which drops the whole list and reports
     * onError instead.
     */
    private void parseThemes(JSONArray array) {
        try {
            ArrayList<Object> themeArrayList = new ArrayList<>();
            System.out.println("themedatalength"+array.length());
            for (int i = 0; i < array.length(); i++) {
                ThemeData themeData = new ThemeData();
                JSONObject object = array.getJSONObject(i);
                String themeName = object.getString("theme_name");
                System.out.println("themedatalength name"+themeName);
                themeData.setName(themeName);
                themeData.setBannerUrl(object.getString("theme_banner_url"));
                JSONObject contentObject = object.getJSONObject("content");
                JSONArray textArray = contentObject.getJSONArray("texts");
                JSONArray frameArray = contentObject.getJSONArray("frame");
                ArrayList<String> texts = new ArrayList<>();
                for(int j=0;j<textArray.length();j++){
                    // Each text entry must be an object with a "text" string.
                    texts.add(textArray.getJSONObject(j).getString("text"));
                }
                ArrayList<String> frames = new ArrayList<>();
                for(int k=0;k<frameArray.length();k++){
                    String url = frameArray.getJSONObject(k).getString("imageurl");
                    if(url.startsWith("http://") || url.startsWith("https://")){
                        frames.add(url);
                    }
                }
                themeData.setFrames(frames);
                themeData.setTexts(texts);
                themeArrayList.add(themeData);
            }
            listener.onDataLoaded(themeArrayList);
        } catch (JSONException e) {
            listener.onError(e.getMessage());
        }
    }

    /**
     * Needs at least three entries in data, with frames read from index 2. Bad data, such as fewer
     * entries or a missing key, reports onError with the exception's message.
     */
    public void parseResponse(String data, boolean isImageLoader) {
        try {
            JSONObject object = new JSONObject(data);
            // A missing "datastatus" throws into the catch; any other value, including one that is
            // not a string, reports server_error.
            if (object.get("datastatus").equals("ok")) {
                JSONArray dataArray = object.getJSONArray("data");
                // data[1] must hold a "wallpaper" array or the parse fails, and data[0] is never
                // read.
                JSONObject wallpaperObject = dataArray.getJSONObject(1);
                JSONObject frameObject = dataArray.getJSONObject(2);
                JSONArray wallpaperArray = wallpaperObject.getJSONArray("wallpaper");
                JSONArray frameArray = frameObject.getJSONArray("frame");
                ArrayList<String> imageArray = new ArrayList<>();
                // Each frame's "image" string is kept as it is, with no scheme check, in server
                // order.
                for (int i = 0; i < frameArray.length(); i++) {
                    ImageItem imageItem = new ImageItem();
                    if (i < frameArray.length()) {
                        JSONObject obj = frameArray.getJSONObject(i);
                        imageItem.setImageUrl(obj.getString("image"));
                        imageArray.add(obj.getString("image"));
                    }
                }
                listener.onListLoaded(imageArray);
            } else {
                listener.onError(context.getString(R.string.server_error));
            }
        } catch (Exception ex) {
            // Every failure above, including an index past the end of data, ends here with the
            // exception's message.
            listener.onError(ex.getMessage());
        }
    }
}
