/*
 * Turns a network response body into a String by decoding its bytes with the charset parsed from
 * the response headers, and hands that string to the listener given at construction. onFinish
 * drops the listener, and after that deliverResponse does nothing.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {
   private Response.Listener<String> mListener;

   public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
      super(method, url, errorListener);
      this.mListener = listener;
   }

   /**
    * This overload always passes Method.GET to the four-argument constructor.
    */
   public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
      this(Method.GET, url, listener, errorListener);
   }

   @Override
   protected void deliverResponse(String response) {
      // mListener is null once onFinish has run, or if null was passed to the constructor, so this
      // check lets a late delivery be dropped instead of throwing.
      if(this.mListener != null) {
         this.mListener.onResponse(response);
      }

   }

   @Override
   protected void onFinish() {
      super.onFinish();
      this.mListener = null;
   }

   @Override
   protected Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
      String parsed;
      try {
         parsed = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
      } catch (UnsupportedEncodingException ex) {
         // Fall back to the platform charset when the declared one is not supported.
         parsed = new String(networkResponse.data);
      }

      // The cache entry is built from the same response's headers, so the parsed string and its
      // cache metadata describe one response.
      return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(networkResponse));
   }
}
