// Stand-in for the analytics kit's content-view event.
package com.crashlytics.android.answers;

public final class ContentViewEvent extends AnswersEvent {
    public ContentViewEvent putContentName(String name) {
        attributes.put("contentName", name);
        return this;
    }

    public ContentViewEvent putContentType(String type) {
        attributes.put("contentType", type);
        return this;
    }

    public ContentViewEvent putContentId(String id) {
        attributes.put("contentId", id);
        return this;
    }
}
