package com.drarelin.ngage;

/**
 * Claims the tapped reward from a worker thread: finds the reward with that id, superset id and
 * tier id, and runs RewardClaimTask for its index. The tap point is not needed here: Engagement
 * places the message itself.
 */
final class ClaimLoopTask implements Runnable
{
    final EngageApiClient api;
    private final int rewardId;
    private final int supersetId;
    private final int tierId;

    ClaimLoopTask(EngageApiClient api, int rewardId, int supersetId, int tierId, int x, int y)
    {
        this.api = api;
        this.rewardId = rewardId;
        this.supersetId = supersetId;
        this.tierId = tierId;
    }

    @Override
    public final void run()
    {
        ConfigData[] rewards = api.rewards;
        for (int n = 0; rewards != null && n < rewards.length; n++)
        {
            if (rewards[n].id == rewardId && rewards[n].supersetId == supersetId && rewards[n].tierId == tierId)
            {
                new RewardClaimTask(api, rewardId, n).run();
                return;
            }
        }
    }
}
