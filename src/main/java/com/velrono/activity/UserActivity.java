/*
 * Declares an Android Activity subclass with an empty body, so it keeps all inherited Activity
 * behavior.
 */
package com.velrono.activity;

import android.app.Activity;

public class UserActivity extends Activity {
 
}
