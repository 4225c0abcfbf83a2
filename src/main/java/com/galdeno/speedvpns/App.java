/*
 * Declares an Application subclass that adds no state or behaviour of its own.
 */
package com.galdeno.speedvpns;

import android.app.Application;

public class App extends Application {
}
