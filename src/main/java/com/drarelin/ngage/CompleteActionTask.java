/*
 * Keeps the action name and its optional value from construction and passes them, unchanged, to
 * EngageApiClient.sendCompleteAction when run.
 */
package com.drarelin.ngage;

/**
 * Reports one completed action from a worker thread.
 */
final class CompleteActionTask implements Runnable
{
    final EngageApiClient api;
    private final String name;
    private final long value;
    private final boolean hasValue;

    CompleteActionTask(EngageApiClient api, String name, long value, boolean hasValue)
    {
        this.api = api;
        this.name = name;
        this.value = value;
        this.hasValue = hasValue;
    }

    @Override
    public final void run()
    {
        // All three fields go through exactly as given, and run itself does no checks.
        api.sendCompleteAction(name, value, hasValue);
    }
}
