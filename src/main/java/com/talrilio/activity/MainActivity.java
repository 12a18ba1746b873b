package com.talrilio.activity;

/** The launcher activity. */
public class MainActivity extends MainActivityBase {
}
