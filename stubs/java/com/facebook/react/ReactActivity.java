// Stand-in for React Native's ReactActivity: tells the instance manager which activity is current and hands it the
// activity results, as the real one does.
package com.facebook.react;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public class ReactActivity extends FragmentActivity {
    public ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /**
     * Unlike the real activity, pause and destroy are not forwarded to the manager.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().onHostResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
    }
}
