// Stand-in for the analytics kit's event base: the event's attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent {
    final Map<String, String> attributes = new LinkedHashMap<>();

    @Override
    public String toString() {
        return attributes.toString();
    }
}
