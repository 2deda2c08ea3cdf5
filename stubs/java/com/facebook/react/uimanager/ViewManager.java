// Stand-in for React Native's ViewManager; the project provides none.
package com.facebook.react.uimanager;

public class ViewManager {
}
