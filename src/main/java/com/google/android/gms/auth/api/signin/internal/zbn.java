package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Single cached copy of the saved default account and options, loaded from Storage once.
 */
public final class zbn {
   private static zbn zbd;
   final Storage zba;

   GoogleSignInAccount zbb;
   GoogleSignInOptions zbc;

   private zbn(Context context) {
      this.zba = Storage.getInstance(context);
      this.zbb = this.zba.getSavedDefaultGoogleSignInAccount();
      this.zbc = this.zba.getSavedDefaultGoogleSignInOptions();
   }

   /**
    * Keeps only the application context so the long-lived instance holds no Activity. A null
    * context throws NullPointerException.
    */
   public static zbn zbc(Context context) {
      synchronized(zbn.class) {
         return zbf(context.getApplicationContext());
      }
   }

   private static zbn zbf(Context context) {
      synchronized(zbn.class) {
         zbn cached = zbd;
         if(cached == null) {
            cached = new zbn(context);
            zbd = cached;
         }

         return cached;
      }
   }

   public final synchronized GoogleSignInAccount zba() {
      return this.zbb;
   }

   public final GoogleSignInOptions zbb() {
      synchronized(this) {
         return this.zbc;
      }
   }

   public final synchronized void zbd() {
      this.zba.clear();
      this.zbb = null;
      this.zbc = null;
   }

   /**
    * Storage is written first, so if that throws, the in-memory fields keep their old values.
    */
   public final void zbe(GoogleSignInOptions options, GoogleSignInAccount account) {
      synchronized(this) {
         this.zba.saveDefaultGoogleSignInAccount(account, options);
         this.zbb = account;
         this.zbc = options;
      }
   }
}
