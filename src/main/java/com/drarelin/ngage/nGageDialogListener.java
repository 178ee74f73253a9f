package com.drarelin.ngage;

/** Told after login whether the achievements dialog will show (false when the server sent a prompt). */
public interface nGageDialogListener
{
	void willDialogShow(boolean willShow);
}
