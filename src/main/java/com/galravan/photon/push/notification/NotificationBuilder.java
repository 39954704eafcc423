/*
 * Collects notification settings in public fields, set directly or through setters, and turns them
 * into a platform Notification in build(). Most setters return this for chaining, but setSmallIcon
 * and setContentIntent return void. build() creates a Notification.Builder on first use, using
 * channelId only on Android O and later when PhotonPushManager.CHANNEL_MODE is on, and reuses it
 * on later calls. It copies every field onto that builder, then sets the notification's flags
 * directly after the platform build.
 */
package com.galravan.photon.push.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.galravan.photon.push.PhotonPushManager;

/**
 * The factory class for generating notification
 */
public final class NotificationBuilder {

	/**
	 * Captured once in the constructor, so every build() of this instance shows the same timestamp
	 * unless the field is reassigned.
	 */
	public long when;
	public String channelId;
	// -55 marks the defaults as unset
	public int defaults = -55;
	public CharSequence title;
	public CharSequence text;
	public CharSequence ticker;
	public String soundTag;
	public Uri sound;
	public int smallIcon;
	public Bitmap largeIcon;
	public int flags;
	public PendingIntent contentIntent;
	public int number = -1;
	public int lightColor;
	public int lightOnMs;
	public int lightOffMs;
	public boolean highPriority;
	public Context context;
	public Notification.Builder builder;
	public long[] vibrate;

	public NotificationBuilder(Context context) {
		this.context = context;
		this.when = System.currentTimeMillis();
	}

	@SuppressLint("NewApi")
	public final Notification build() {
		// The builder is only created once, so a channelId changed after the first build() has no
		// effect on later notifications.
		if (builder == null) {
			// The two-argument constructor exists only from API 26, which is why the call is
			// guarded by the SDK check and build() carries the NewApi suppression.
			if (PhotonPushManager.CHANNEL_MODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				builder = new Notification.Builder(context, channelId);
			} else {
				builder = new Notification.Builder(context);
			}
		}
		builder.setWhen(when);
		builder.setNumber(number);
		builder.setContentIntent(contentIntent);
		builder.setPriority(highPriority ? Notification.PRIORITY_MAX : Notification.PRIORITY_DEFAULT);
		builder.setTicker(ticker);
		builder.setLargeIcon(largeIcon);
		builder.setSound(sound);
		builder.setVibrate(vibrate);
		// Without a setLights call all three values stay 0.
		builder.setLights(lightColor, lightOnMs, lightOffMs);
		// With defaults left at the unset value, setDefaults is skipped and the platform builder
		// keeps its own defaults.
		if (defaults != -55) {
			builder.setDefaults(defaults);
		}
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setSmallIcon(smallIcon);
		// Setting the same text as big text lets long text show in full when the notification is
		// expanded.
		Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
		bigTextStyle.bigText(text);
		builder.setStyle(bigTextStyle);
		Notification notification = builder.build();
		// Plain assignment replaces the flags the platform builder computed, so the lights flag is
		// added back below.
		notification.flags = flags;
		// After setLights the values are 500 and 1500, both nonzero, so FLAG_SHOW_LIGHTS is set.
		if (lightOnMs != 0 && lightOffMs != 0) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
		// The unset value -55 has the DEFAULT_LIGHTS bit (4) clear, so it adds nothing here.
		if ((defaults & Notification.DEFAULT_LIGHTS) != 0) {
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
		return notification;
	}

	public final NotificationBuilder setLights(int color, int onMs, int offMs) {
		// Color.BLUE, 500, 1500; the arguments are ignored
		this.lightColor = 0xFF0000FF;
		this.lightOnMs = 500;
		this.lightOffMs = 1500;
		return this;
	}

	public final NotificationBuilder setSound(Uri sound, String soundTag) {
		this.sound = sound;
		this.soundTag = null;
		return this;
	}

	public final NotificationBuilder setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	public final NotificationBuilder setChannelId(String channelId) {
		this.channelId = channelId;
		return this;
	}

	public final NotificationBuilder setText(CharSequence text) {
		this.text = text;
		return this;
	}

	public final void setSmallIcon(int smallIcon) {
		this.smallIcon = smallIcon;
	}

	public final NotificationBuilder setLargeIcon(Bitmap largeIcon) {
		this.largeIcon = largeIcon;
		return this;
	}

	public final NotificationBuilder setTicker(CharSequence ticker) {
		this.ticker = ticker;
		return this;
	}

	public final void setContentIntent(PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
	}

	public final NotificationBuilder setHighPriority(boolean highPriority) {
		this.highPriority = highPriority;
		return this;
	}

	public final NotificationBuilder setAutoCancel(boolean autoCancel) {
		if (autoCancel) {
			this.flags |= Notification.FLAG_AUTO_CANCEL;
		} else {
			// Clears only the auto-cancel bit and leaves any other bits already in flags.
			this.flags &= ~Notification.FLAG_AUTO_CANCEL;
		}
		return this;
	}

	public final NotificationBuilder setVibrate(long[] vibrate) {
		this.vibrate = vibrate;
		return this;
	}

}
