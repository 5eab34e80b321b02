package com.belmenia.sdk;

import java.util.concurrent.Future;

/**
 * Something that runs the SDK's requests off the calling thread.
 */
interface RunnableExecutor {
    Future<?> submit(Runnable runnable);
}
