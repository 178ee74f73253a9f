package com.drarelin.ngage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The achievements screen nGageActivity shows: the campaign's status, its apps with their actions and
 * progress, and the reward tiers with their state. A tap on a reward ready to claim claims it; the
 * result comes back as a message popup that the next tap closes. The close button finishes the activity.
 * Its images are local placeholders; nothing is fetched from the network.
 */
public class Engagement extends View
{
	/** Tier images by reward index, in the order of EngageApiClient.tierNames. */
	static final int[] TIER_IMAGES = { R.drawable.ngage_bronze, R.drawable.ngage_silver, R.drawable.ngage_gold, R.drawable.ngage_platinum };

	/** Reward states: locked, ready to claim, claimed. */
	static final int[] STATE_IMAGES = { R.drawable.ngage_locked, R.drawable.ngage_ready, R.drawable.ngage_claimed };
	static final String[] STATE_TEXTS = { "Locked", "Claim", "Claimed" };

	/** False while the activity is paused; taps are ignored then. */
	boolean active;

	/** 0 while the campaign takes the taps; 3 while a message popup is up, which the next tap closes. */
	int mode;

	/** The panel the message popup is drawn on. */
	ImageSprite messageTarget;

	final EngageApiClient api;
	final float density;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint centered = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** The data shown, taken from the client by reloadData. */
	AppInfo[] apps;
	ConfigData[] rewards;

	ImageSprite close;
	ImageSprite appIcon;
	ImageSprite actionDone;
	ImageSprite actionOpen;
	/** Per reward: its tier image and its state button. */
	ImageSprite[] tiers;
	ImageSprite[] buttons;

	String message;
	int popup;

	public Engagement(Context context)
	{
		super(context);
		api = nGage.getInstance().apiClient;
		density = getResources().getDisplayMetrics().density;
		centered.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		reloadData();
	}

	private int dp(int value)
	{
		return Math.round(value * density);
	}

	private ImageSprite sprite(int resourceId)
	{
		ImageSprite sprite = new ImageSprite(resourceId, density, density, (byte) 1);
		sprite.load();
		return sprite;
	}

	private static int state(ConfigData reward)
	{
		return reward.claimed == 1 ? 2 : (reward.readyToClaim == 1 ? 1 : 0);
	}

	private static boolean hit(ImageSprite sprite, int x, int y)
	{
		return x >= sprite.position.x && x < sprite.right() && y >= sprite.position.y && y < sprite.bottom();
	}

	/** Takes the data the client holds now and makes the sprites for it; called from any thread. */
	void reloadData()
	{
		ConfigData[] newRewards = api.rewards;
		if (newRewards == null)
		{
			return;
		}

		if (close == null)
		{
			close = sprite(R.drawable.ngage_close);
			appIcon = sprite(R.drawable.ngage_app);
			actionDone = sprite(R.drawable.ngage_action_done);
			actionOpen = sprite(R.drawable.ngage_action_open);
			messageTarget = sprite(R.drawable.ngage_popup);
		}

		ImageSprite[] newTiers = new ImageSprite[newRewards.length];
		ImageSprite[] newButtons = new ImageSprite[newRewards.length];
		for (int n = 0; n < newRewards.length; n++)
		{
			newTiers[n] = sprite(TIER_IMAGES[n]);
			newButtons[n] = sprite(STATE_IMAGES[state(newRewards[n])]);
		}

		tiers = newTiers;
		buttons = newButtons;
		apps = api.apps;
		rewards = newRewards;
		postInvalidate();
	}

	/** Lays the message on the target panel, centred on the screen. */
	void showMessage(ImageSprite target, String text)
	{
		target.setPosition((getWidth() - target.size.x) / 2, (getHeight() - target.size.y) / 2);
		message = text;
	}

	/** 1 shows the message popup, 0 hides it. */
	void showPopup(int kind)
	{
		popup = kind;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(0xFF263238);
		int margin = dp(8);
		int line = dp(36);
		int width = getWidth();
		paint.setColor(Color.WHITE);
		paint.setTextSize(dp(18));
		canvas.drawText(api.statusMessage != null ? api.statusMessage : api.info, margin, margin + dp(20), paint);

		AppInfo[] shownApps = apps;
		ConfigData[] shownRewards = rewards;
		if (shownRewards == null)
		{
			return;
		}

		close.setPosition(width - margin - close.size.x, margin);
		close.drawStyled(canvas);
		paint.setTextSize(dp(14));
		centered.setTextSize(dp(14));
		int y = margin + dp(44);
		for (AppInfo app : shownApps)
		{
			appIcon.drawAt(canvas, margin, y, null);
			canvas.drawText(app.name, margin + dp(40), y + dp(22), paint);
			y += line;

			for (AppAction action : app.actions)
			{
				(action.completed == 1 ? actionDone : actionOpen).drawAt(canvas, margin + dp(12), y + dp(4), null);
				canvas.drawText(action.description, margin + dp(40), y + dp(16), paint);
				String progress = action.countCurrent + "/" + action.countRequired;
				canvas.drawText(progress, width - margin - paint.measureText(progress), y + dp(16), paint);

				int barLeft = margin + dp(40);
				int barWidth = width - margin - barLeft;
				paint.setColor(0xFF546E7A);
				canvas.drawRect(barLeft, y + dp(22), barLeft + barWidth, y + dp(26), paint);
				paint.setColor(0xFF43A047);
				canvas.drawRect(barLeft, y + dp(22), barLeft + barWidth * Math.min(action.countCurrent, action.countRequired) / Math.max(action.countRequired, 1), y + dp(26), paint);
				paint.setColor(Color.WHITE);
				y += line;
			}
		}

		centered.setColor(Color.WHITE);
		for (int n = 0; n < shownRewards.length; n++)
		{
			ConfigData reward = shownRewards[n];
			int state = state(reward);
			tiers[n].setPosition(margin, y);
			tiers[n].drawStyled(canvas);
			canvas.drawText(reward.name + "  " + reward.currencyAmount + " " + shownApps[0].currencyName, margin + dp(40), y + dp(22), paint);

			ImageSprite button = buttons[n];
			if (button.resourceId != STATE_IMAGES[state])
			{
				button.setResourceId(STATE_IMAGES[state]);
				button.load();
			}
			button.setPosition(width - margin - button.size.x, y + dp(2));
			button.drawStyled(canvas);
			canvas.drawText(STATE_TEXTS[state], button.centerX(), button.centerY() + dp(5), centered);
			y += line + dp(4);
		}

		if (popup == 1 && message != null)
		{
			messageTarget.drawStyled(canvas);
			centered.setColor(0xFF263238);
			String[] lines = message.split("\n");
			int top = messageTarget.centerY() - (lines.length - 1) * dp(9);
			for (int n = 0; n < lines.length; n++)
			{
				canvas.drawText(lines[n].trim(), messageTarget.centerX(), top + n * dp(18), centered);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		ConfigData[] shownRewards = rewards;
		if (!active || event.getAction() != MotionEvent.ACTION_UP || shownRewards == null)
		{
			return true;
		}

		int x = (int) event.getX();
		int y = (int) event.getY();
		if (mode == 3)
		{
			mode = 0;
			showPopup(0);
		}
		else if (hit(close, x, y))
		{
			((Activity) getContext()).finish();
		}
		else
		{
			for (int n = 0; n < shownRewards.length; n++)
			{
				ConfigData reward = shownRewards[n];
				if (state(reward) == 1 && hit(buttons[n], x, y))
				{
					api.startClaimThread(reward.id, reward.supersetId, reward.tierId, x, y);
				}
			}
		}
		return true;
	}
}
