package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.MainActivity;

/**
 * Notification helper for status bar
 */
public final class NotificationHelper {

	private static int smallIconRes = R.drawable.ic_stat_notify;

	private NotificationCompat.Builder builder;
	private NotificationManager notificationManager;
	private Context context;
	private int notificationId;

	/**
	 * Contructs a new NotificationHelper instance
	 *
	 * @param context
	 */
	public NotificationHelper(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(context);
		notificationId = (int) System.currentTimeMillis();
	}

	/**
	 * Show Notification with progress status
	 *
	 * @param text: Notification text resource
	 * @param indeterminate: if true, the progress bar is indeterminate, if false and max is 0, no progress bar is shown
	 * @param noClear: if true, the notification cannot be cleared by the user
	 */
	public final void showProgressNotification(int text, boolean indeterminate, boolean noClear) {
		showNotification(context.getString(R.string.alert_upload_image), context.getString(text), indeterminate, noClear);
	}

	/**
	 * Show notification
	 *
	 * @param title: Notification title
	 * @param text: Notification text
	 * @param indeterminate: if true, the progress bar is indeterminate, if false and max is 0, no progress bar is shown
	 * @param noClear: if true, the notification cannot be cleared by the user
	 */
	public final void showNotification(String title, String text, boolean indeterminate, boolean noClear) {
		try {
			builder.setContentTitle(title)
					.setContentText(text)
					.setProgress(0, 0, indeterminate)
					.setSmallIcon(smallIconRes)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(!indeterminate);

			if (!indeterminate) {
				PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(),
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
				builder.setContentIntent(intent);
			}
			Notification notification = builder.build();
			if (noClear) {
				notification.flags |= Notification.FLAG_NO_CLEAR;
			}
			notificationManager.notify(notificationId, notification);
		} catch (Exception e) {
			e.toString();
		}
	}


	/**
	 * Show create place notification
	 */
	public final void showPlaceCreated(String placeId, String placeName) {
		try {
			builder.setContentTitle(context.getString(R.string.idi_create_place_success))
					.setContentText(placeName)
					.setProgress(0, 0, false)
					.setSmallIcon(smallIconRes)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true);

			Bundle bundle = new Bundle();
			bundle.putString("os_notification_type", "os_notify_new_place");
			bundle.putString("os_notify_place_id", placeId);
			bundle.putString("os_notify_place_name", placeName);
			
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("bundle", bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			final int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT;
			final PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, intentFlags);
			builder.setContentIntent(pendingIntent);

			Notification notification = builder.build();

			notificationManager.notify(notificationId, notification);
		} catch (Exception e) {
			e.toString();
		}
	}
	
	/**
	 * Create and show a simple notification containing the given message.
	 *
	 * @param context
	 *            application's context.
	 * @param iconId
	 *            icon Id for the application
	 * @param msg
	 *            message to be displayed.
	 * @param largeIcon
	 *            large icon for the notification
	 * @param notificationId
	 *            notification request_id
	 */
	public static void showStaticNotification(Context context, int iconId, String msg, Bitmap largeIcon, int notificationId) {
		String title = context.getString(R.string.app_name);

		Bundle bundle = new Bundle();
		bundle.putString("os_notification_type", "os_notify_notification");

		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.putExtra("bundle", bundle);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		final int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT;
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, intentFlags);

		Notification notification;

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(iconId)
				.setContentTitle(title)
				.setContentText(msg)
				.setTicker(msg)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);

		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
			notification = builder.build();
		} else {
			notification = builder.build();
			notification.icon = iconId;
		}
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notification);
	}
}
