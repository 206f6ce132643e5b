/*
 * Application subclass whose onCreate only runs the framework's default startup.
 */
package com.garnevan.data;

import android.app.Application;

public class MyApplicationClass extends Application{

  @Override
  public void onCreate() {
    super.onCreate();
  }
}
