/*
 * Reports success or failure of work; EMPTY ignores both outcomes.
 */
package io.fabric.sdk.android;

public interface Callback<T> {

    void onSuccess();
    void onFailure(Exception e);

    final class EmptyCallback implements Callback<Object> {
        private EmptyCallback() {}

        @Override
        public final void onSuccess() {}
        @Override
        public final void onFailure(Exception e) {}
    }

    /**
     * Being a raw type, it can stand in for a Callback of any type argument.
     */
    Callback EMPTY = new EmptyCallback();
}
