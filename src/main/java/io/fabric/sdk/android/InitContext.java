package io.fabric.sdk.android;

import java.util.concurrent.ExecutorService;

/**
 * Shared by the kits of one Fabric.with call: the executor their init tasks run on.
 */
public class InitContext {

    private final ExecutorService executorService;

    InitContext(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

}
