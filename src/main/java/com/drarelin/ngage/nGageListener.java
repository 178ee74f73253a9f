package com.drarelin.ngage;

/** Receives the pending rewards nGage fetches: the currency amount and its claim token, or (0, null). */
public interface nGageListener
{
	void nGageReward(int amount, String message);
}
