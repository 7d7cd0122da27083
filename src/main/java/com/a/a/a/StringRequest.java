package com.a.a.a;

import com.a.a.j;
import com.a.a.m;
import com.a.a.o;

import java.io.UnsupportedEncodingException;

public class StringRequest extends m<String> {
   private o.b<String> mListener;

   public StringRequest(int method, String url, o.b<String> listener, o.a errorListener) {
      super(method, url, errorListener);
      this.mListener = listener;
   }

   /**
    * This overload always passes method 0 to the four-argument constructor.
    */
   public StringRequest(String url, o.b<String> listener, o.a errorListener) {
      this(0, url, listener, errorListener);
   }

   @Override
   protected void deliverResponse(String response) {
      // onFinish clears the listener, so a response that arrives after finishing is dropped here
      // instead of throwing.
      if(this.mListener != null) {
         this.mListener.onResponse(response);
      }

   }

   @Override
   protected void onFinish() {
      super.onFinish();
      // Drops the listener so the finished request no longer holds a reference to it.
      this.mListener = null;
   }

   @Override
   protected o<String> parseNetworkResponse(j networkResponse) {
      String parsed;
      try {
         String decoded = new String(networkResponse.b, e.a(networkResponse.c));
         parsed = decoded;
      } catch (UnsupportedEncodingException ex) {
         // Fall back to the platform charset when the declared one is not supported.
         parsed = new String(networkResponse.b);
      }

      return o.a(parsed, e.a(networkResponse));
   }
}
