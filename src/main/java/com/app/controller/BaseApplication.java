package com.app.controller;

import android.app.Application;

/**
 * The application class the app extends; its onCreate builds the AppConfig and hands it to
 * AppController.init.
 */
public class BaseApplication extends Application {
}
