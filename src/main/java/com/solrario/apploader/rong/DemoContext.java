package com.solrario.apploader.rong;

import android.content.Context;

/**
 * Keeps the application context for the chat part.
 */
public class DemoContext {
    private static DemoContext instance;
    private final Context context;

    private DemoContext(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Keeps the application context, not the one passed, so no activity is held.
        instance = new DemoContext(context.getApplicationContext());
    }
}
