package com.solrario.apploader;

import com.facebook.react.ReactActivity;

/**
 * Launcher screen that hosts the React Native app.
 */
public class MainActivity extends ReactActivity {
}
