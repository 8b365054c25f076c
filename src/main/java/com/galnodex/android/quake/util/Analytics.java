/*
 * Thin static wrappers that send events to the Crashlytics Answers instance. Screen views and
 * clicks go as content-view events whose name and id are both the given string and that differ
 * only in content type. Custom events carry a name and, through logCustomAttribute, one attribute.
 */
package com.galnodex.android.quake.util;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;

public final class Analytics
{
    public static void logScreenView(String screenName)
    {
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(screenName).putContentType("Screen").putContentId(screenName));
    }

    public static void logClick(String clickName)
    {
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(clickName).putContentType("Click").putContentId(clickName));
    }

    public static void logCustomEvent(String eventName)
    {
        Answers.getInstance().logCustom(new CustomEvent(eventName));
    }

    public static void logCustomAttribute(String eventName, String attributeName, String attributeValue)
    {
        Answers.getInstance().logCustom((CustomEvent)new CustomEvent(eventName).putCustomAttribute(attributeName, attributeValue));
    }
}
