/*
 * Empty AppCompatActivity subclass; subclasses get plain AppCompatActivity behaviour.
 */
package com.torbelio.heartsound.base;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public BaseActivity() {
    }
}
