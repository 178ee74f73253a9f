/*
 * Claims one reward on a background thread. It signs the request with a SHA-1 hash and sends
 * claimreward. When the reply's success value is 1, it marks the matching entry in the client's
 * rewards array as claimed and has the engagement view show a confirmation message and popup.
 */
package com.drarelin.ngage;

import org.json.JSONObject;

final class RewardClaimTask implements Runnable
{
    final EngageApiClient api;
    private final int index;
    private final int rewardId;

    RewardClaimTask(EngageApiClient api, int rewardId, int index)
    {
        this.api = api;
        this.rewardId = rewardId;
        this.index = index;
    }

    @Override
    public final void run()
    {
        try
        {
            // The hash input is apiKey, openUdid, the decimal rewardId and a fixed suffix
            // concatenated, so rewardId 12 contributes "12".
            String authHash = EngageApiClient.sha1Hex(api.owner.apiKey+api.owner.openUdid+this.rewardId+"AUTH_HASH_SALT");
            String idquery = api.buildDeviceQuery()+"/reward_id/"+this.rewardId+"/auth_hash/"+authHash;

            JSONObject nResult = new JSONObject(api.sendRequest("claimreward", idquery)).getJSONObject("result");

            if( nResult.getInt("success") == 1 )
            {
                api.rewards[this.index].claimed = 1;
                api.owner.engagement.mode = 3;

                api.owner.engagement.showMessage( api.owner.engagement.messageTarget, "Claim successful.\n\n Return to the app to receive your reward." );

                api.owner.engagement.showPopup(1);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }		
    }
}
