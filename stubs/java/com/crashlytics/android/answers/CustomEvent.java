// Stand-in for the analytics kit's named custom event.
package com.crashlytics.android.answers;

public final class CustomEvent extends AnswersEvent {
    private final String name;

    public CustomEvent(String name) {
        this.name = name;
    }

    /**
     * Returns the base type here, whereas the kit returns the CustomEvent itself for chaining.
     */
    public AnswersEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + super.toString();
    }
}
