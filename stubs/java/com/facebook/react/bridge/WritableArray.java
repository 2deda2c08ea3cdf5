// Stand-in for React Native's WritableArray: an array handed to JS, readable back as a List.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableArray extends ArrayList<Object> {
    public void pushString(String value) {
        add(value);
    }
}
