/*
 * Wraps the lifetime of the native engine held in b_3 and reports network and permission state to
 * one static MKGeneralListener. init creates the engine once and registers a ManagerMessageHandler
 * under key 2000. It then starts the permission check, the connectivity receiver and the engine.
 * Permission failures return through onGetPermissionCheckResult as message 2012 on that handler,
 * and handleManagerMessage turns message codes into listener callbacks.
 */
package com.baidu.mapapi;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.utils.PermissionCheck;
import com.baidu.platform.comapi.a_2;
import com.baidu.platform.comjni.engine.a;

import unnamed.ManagerMessageHandler;

public class BMapManager implements PermissionCheck.c {
   /**
    * Static, so the listener is shared by every instance and is cleared by any instance's destroy.
    */
   static MKGeneralListener a_4 = null;
   private a_2 b_3 = null;
   private Handler d = null;
   private b e = null;
   private Context c;
   /**
    * True only while the receiver is registered, so b() never unregisters it twice.
    */
   private boolean f = false;

   public BMapManager(Context context) {
      if (!(context instanceof Application)) {
         throw new IllegalArgumentException("BMapManager is a Globle object , context should be a Application context");
      } else {
         this.c = context;
         this.e = new b();
      }
   }

   private void a() {
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
      if(this.c != null && this.e != null) {
         this.c.registerReceiver(this.e, filter);
         this.f = true;
      }

   }

   private void b() {
      if(this.f && this.e != null && this.c != null) {
         this.c.unregisterReceiver(this.e);
         this.f = false;
      }

   }

   public void destroy() {
      this.stop();
      if(this.d != null) {
         a.b(2000, this.d);
         this.d = null;
      }

      PermissionCheck.destory();
      this.b();
      // The engine object is only torn down if init created it.
      if(this.b_3 != null) {
         this.b_3.c();
      }
      a_4 = null;
      this.e = null;
      this.c = null;
   }

   public Context getContext() {
      return this.c;
   }

   public void handleManagerMessage(Message message) {
      // Messages are ignored until init has created the engine and a_2.a_4 is true. Network code 3
      // is passed on as 3, codes 2, 404 and 5 are all reported as 2, and any other code produces
      // no callback.
      if(this.b_3 != null && a_2.a_4) {
         if(message.what == 2012) {
            if(a_4 != null) {
               a_4.onGetPermissionState(message.arg2);
            }
         } else {
            if(message.arg2 == 3 && a_4 != null) {
               a_4.onGetNetworkState(3);
            }

            if((message.arg2 == 2 || message.arg2 == 404 || message.arg2 == 5) && a_4 != null) {
               a_4.onGetNetworkState(2);
            }
         }
      }

   }

   public boolean init(MKGeneralListener listener) {
      if(this.b_3 == null) {
         this.b_3 = new a_2();
      }

      a_4 = listener;
      // A handler from an earlier init is unregistered first, so repeated init calls leave a
      // single handler under key 2000.
      if(this.d != null) {
         a.b(2000, this.d);
      }
      this.d = new ManagerMessageHandler(this);
      a.a(2000, this.d);
      // If the engine rejects the context, init returns false before the permission check,
      // receiver and start run, but the handler stays registered.
      if(!this.b_3.a(this.c)) {
         return false;
      } else {
         PermissionCheck.init(this.c);
         PermissionCheck.setPermissionCheckResultListener(this);
         this.a();
         this.start();
         com.baidu.platform.comapi.d.a.a(this.c);
         if(this.e != null) {
            this.e.a(this.c);
         }

         return true;
      }
   }

   @Override
   public void onGetPermissionCheckResult(PermissionCheck.b result) {
      if(result != null) {
         // A non-zero code is sent as message 2012 with the code in both arg1 and arg2, and
         // handleManagerMessage reads arg2.
         if(this.d != null && result.a != 0) {
            Message.obtain(this.d, 2012, result.a, result.a, (Object)null).sendToTarget();
         }

         if(result.a == 0) {
            com.baidu.platform.comapi.d.b.a(result.b, result.c);
         } else {
            Log.e("baidumapsdk", "Authentication Error " + result.toString());
         }
      }

   }

   /**
    * Requires init to have run, because the engine field is only assigned there; stop instead
    * returns false when there is no engine.
    */
   public boolean start() {
      return this.b_3.a();
   }

   public boolean stop() {
      return this.b_3 != null?this.b_3.b():false;
   }

   static {
      // Runs once when the class loads, so the native library is present before any instance is
      // built.
      System.loadLibrary("BaiduMapSDK_v2_4_1");
   }
}
