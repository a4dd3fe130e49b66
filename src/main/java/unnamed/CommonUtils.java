/*
 * Provides static helpers used across the app: screen metrics and dp conversion, bitmap decoding
 * that samples and then scales images to roughly screen width, mapping server error codes to
 * toasts, formatting server ticks as dates and relative times, view animations, keyboard and
 * progress-dialog control, access to the "my_place" preference file, building and parsing mention
 * markup, text wrapping, and share and broadcast intents. Several members keep process-wide state
 * in plain static fields: the cached screen size in AppConstants, the display density, one
 * ProgressDialog, the time error -1001 was last shown, and three lazily built lookup maps. Image
 * loading goes through calculateInSampleSize and then an optional rescale. Error display goes
 * through either showToastResource, which needs an Activity, or showErrorToast, which works with
 * any Context. Tick values are turned into epoch milliseconds by ImageTimeUtils before any
 * formatting.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.mentionText.CommentEditTextView;
import com.ixsavan.idi.custom.views.mentionText.iDiMentionAttachText;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.FriendEntity;
import com.ixsavan.idi.entities.LoginCondition;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.utils.iDiApplication;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The lint suppression covers the SimpleDateFormat instances built without an explicit Locale and
 * the case conversions that use the default locale.
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class CommonUtils {
	// Only formatTimeAgo uses these three shared formatters, and they format in the device's
	// default time zone.
	private static DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private static DateFormat dayMonthFormat = new SimpleDateFormat("dd/MM");
	private static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	private static final String tag = LogTags.getTag(CommonUtils.class);
	
	private static int iconSizePx = 0;
	// Recomputes 48 dp in pixels on every call and stores it in iconSizePx before returning; for
	// example, a densityDpi of 320 gives a density of 2.0, so the result is 96.
	public static int getIconSize() {
		return iconSizePx = (int)dpToPx(48, iDiApplication.getInstance());
	}
	
	@SuppressLint("NewApi")
	public static int getScreenWidth() {
		// The display is read only while the cached width is still 0, and both width and height
		// are filled in one pass, so getScreenHeight can reuse the cache; the values are in pixels
		// for the orientation at the time of the first call.
		if(AppConstants.SCREEN_WIDTH == 0){
			Display display = ((WindowManager) iDiApplication.getInstance().getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			// Display.getSize exists from API 13, so older devices fall back to the deprecated
			// getters.
			if (Build.VERSION.SDK_INT >= 13) {
				Point size = new Point();
				display.getSize(size);
				AppConstants.SCREEN_WIDTH = size.x;
				AppConstants.SCREEN_HEIGHT = size.y;
			} else {
				AppConstants.SCREEN_WIDTH = display.getWidth(); // deprecated
				AppConstants.SCREEN_HEIGHT = display.getHeight(); // deprecated
			}
		}
		return AppConstants.SCREEN_WIDTH;
	}
	
	@SuppressLint("NewApi")
	public static int getScreenHeight() {
		// Mirrors getScreenWidth: whichever of the two is called first fills in both cached
		// dimensions.
		if(AppConstants.SCREEN_HEIGHT == 0){
			Display display = ((WindowManager) iDiApplication.getInstance().getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			if (Build.VERSION.SDK_INT >= 13) {
				Point size = new Point();
				display.getSize(size);
				AppConstants.SCREEN_WIDTH = size.x;
				AppConstants.SCREEN_HEIGHT = size.y;
			} else {
				AppConstants.SCREEN_WIDTH = display.getWidth(); // deprecated
				AppConstants.SCREEN_HEIGHT = display.getHeight(); // deprecated
			}
		}
		return AppConstants.SCREEN_HEIGHT;
	}
	
	
	// Changes the height of a ListView, so that it fits the contained children.
	public static void fitListViewHeight(ListView list) {
		ViewGroup.LayoutParams lp = list.getLayoutParams();
		// The list's height is set to the summed height of every row, so all rows fit without the
		// list scrolling; requestLayout makes the new height take effect.
		lp.height = measureListHeight(list);
		list.setLayoutParams(lp);
		list.requestLayout();
	}
	
	// Sums the vertical padding, the measured height of every row and the dividers between rows,
	// and returns 0 when no adapter is set; for example, three 50 px rows, 10 px of padding and a
	// 2 px divider give 10 + 150 + 2*2 = 164.
	private static int measureListHeight(ListView list) {
		int result = 0;
		ListAdapter adapter = list.getAdapter();
		if (adapter != null) {
			result = list.getPaddingTop() + list.getPaddingBottom();
			// AT_MOST with the list's current width lets rows wrap as they would on screen; before
			// the list has been laid out, getWidth() is 0.
			int desiredWidth = MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.AT_MOST);
			for (int i = 0; i < adapter.getCount(); i++) {
				try {
					// Each row view is inflated fresh, with no convertView, only for measuring; a
					// null view ends the loop, and the rows after it are not counted.
					View item = adapter.getView(i, null, list);
					if (item == null) {
						break;
					}
					// A first measure with zero-size specs runs before the width-constrained one,
					// and only the second result is summed.
					item.measure(0, 0);
					item.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
					result += item.getMeasuredHeight();
				} catch (Exception ex) {
					ex.toString();
				}
			}
			// One divider goes between each pair of rows; Math.max keeps an empty adapter from
			// subtracting a divider.
			result += list.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		}
		return result;
	}
	
	// Scales the bitmap up, keeping its aspect ratio, until it covers width by height, then shows
	// the centred width by height crop. For example, 100x200 into 200x200 first scales to 200x400
	// because the width is too small, then crops rows 100 to 300. A null bitmap shows nothing.
	public static void showScaledBitmap(ImageView imv, Bitmap bitmap, int width, int height) {
		while(bitmap != null) {
			if (bitmap.getWidth() < width) {
				//scale big enough
				bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width/bitmap.getWidth(), false);
			} else if (bitmap.getHeight() < height) {
				//scale big enough
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * height/bitmap.getHeight(), height, false);
			} else {
				imv.setImageBitmap(Bitmap.createBitmap(bitmap, bitmap.getWidth()/2 - width/2, bitmap.getHeight()/2 - height/2, width, height));
				return;
			}
		}
	}
	
	// Decodes in two passes: the first reads only the header to learn the dimensions, and the
	// second decodes with the chosen sample size. If the result is still wider than 1.2 times the
	// target, it is rescaled to exactly the target width with the aspect ratio kept. An
	// OutOfMemoryError yields null.
	public static Bitmap loadScaledBitmap(String path) {
		Bitmap bitmap = null;
		try {
			// Asks the VM to collect garbage before the large decode allocations.
			System.gc();
			
			Options options = new Options();
			options.inJustDecodeBounds = true;
			// The target width is the screen width but never less than 800 px, and it is used for
			// both sampling bounds.
			int screenWidth = Math.max(getScreenWidth(), 800);
			BitmapFactory.decodeFile(path, options);
			// Example with a target of 1080: for a 4000x3000 photo, the shorter side gives
			// round(3000/1080) = 3, so the decode is about 1333x1000.
			int sampleSize = calculateInSampleSize(options, screenWidth, screenWidth);
			Options options2 = new Options();
			options2.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeFile(path, options2);

			// Continuing the example, 1333 is more than 1.2*1080 = 1296, so the image is rescaled
			// to 1080 by 1000*1080/1333 = 810.
			if (bitmap.getWidth() > screenWidth * 1.2) {
				Bitmap bitmap_temp = Bitmap.createScaledBitmap(bitmap, screenWidth, bitmap.getHeight() * screenWidth/bitmap.getWidth(), false);
				// The intermediate bitmap's pixels are freed here, and only the rescaled copy
				// stays referenced.
				bitmap.recycle();
				bitmap = bitmap_temp;
			}
		}catch (OutOfMemoryError e) {
			LogTags.logVerbose(e.getMessage());
			bitmap = null;
		}
		return bitmap;
	}
	
	// Applies the same sampling and width cap as loadScaledBitmap to a stream; an IOException
	// raised inside copyStream arrives as a RuntimeException, which this method does not catch.
	private static Bitmap decodeScaledStream(InputStream in) {
		Bitmap bitmap = null;
		try {
			System.gc();
			
			// The stream is read once into memory, so both passes decode the whole image.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			copyStream(in, buffer);
			byte[] data = buffer.toByteArray();
			Options options = new Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int screenWidth = Math.max(getScreenWidth(), 800);
			int sampleSize = calculateInSampleSize(options, screenWidth, screenWidth);
			Options options2 = new Options();
			options2.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options2);
			if(bitmap.getWidth() > screenWidth*1.2){
				Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap, screenWidth, screenWidth*bitmap.getHeight()/bitmap.getWidth(), false);
				bitmap.recycle();
				bitmap = scaledBmp;
			}
		}catch (OutOfMemoryError e) {
			LogTags.logVerbose(e.getMessage());
			bitmap = null;
		}
		return bitmap;
	}
	
	// Copies the content at uri into the file out, then decodes that file through
	// loadScaledBitmap, so the file holds the full original while the returned bitmap is
	// down-sampled. Any IOException or RuntimeException, including those wrapped by copyStream,
	// yields null, and both streams are closed in finally.
	public static Bitmap downloadBitmap(Context context, File out, Uri uri) {
		Bitmap result = null;
		InputStream iStream = null;
		OutputStream tmp = null;
		try {
			// URIs under this one content authority are opened through the ContentResolver. Every
			// other URI goes to java.net.URL, where an unknown scheme such as another content URI
			// throws MalformedURLException, which is caught as an IOException.
			if (uri.toString().startsWith("content://com.google.android.gallery3d")) {
				iStream = context.getContentResolver().openInputStream(uri);
			} else {
				iStream = new URL(uri.toString()).openStream();
			}
			tmp = new FileOutputStream(out);
			copyStream(iStream, tmp);
			// The output is closed before decoding so every byte is on disk when loadScaledBitmap
			// reads the file; closing it again in finally has no further effect.
			tmp.close();
			result = loadScaledBitmap(out.getPath());
			iStream.close();
		} catch (IOException e) {
			result = null;
		} catch (RuntimeException e) {
			result = null;
		} finally {
			closeQuietly(tmp);
			closeQuietly(iStream);
		}
		return result;
	}

	// Closes a possibly null stream and discards any IOException, so cleanup in a finally block
	// cannot replace the method's result.
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	// Copies in 1 KB chunks until read returns -1 and closes neither stream; any failure,
	// including an IOException, is rethrown unchecked, which is why callers catch
	// RuntimeException.
	private static void copyStream(InputStream is, OutputStream os) {
		try {
			byte[] bytes = new byte[1024];
			int count;
			while ((count = is.read(bytes, 0, bytes.length)) != -1) {
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	// Returns true only when there is an active network that reports itself both connected and
	// available; with no active network, as in airplane mode, the result is false.
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
	
		return network != null && network.isConnected() && network.isAvailable();
	}
	
	// Holds the time of the last -1001 toast; handleErrorCode and showErrorDialog share it, so the
	// throttle covers both.
	private static long lastErrorTime = 0;
	
	// Maps the known negative codes to their string resources through showToastResource, which
	// shows something only when context is an Activity. Unknown codes show the generic error text
	// followed by the number, so code 42 gives the error string, a space and 42.
	public static void handleErrorCode(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		switch(errorCode) {
		case -1:
			showToastResource(context, R.string.error_1);
			break;
		case -2:
			showToastResource(context, R.string.error_2);
			break;
		case -3:
			showToastResource(context, R.string.error_3);
			break;
		case -4:
			// Code -4 shows its message and also sends the local logout broadcast with a null
			// extra.
			showToastResource(context, R.string.error_4);
			//logout
			sendLocalBroadcast(context, "com.ixsavan.idi.LOGOUT", null);
			break;
		case -5:
			showToastResource(context, R.string.error_5);
			break;
		case -6:
			showToastResource(context, R.string.error_6);
			break;
		case -7:
			showToastResource(context, R.string.error_7);
			break;
		case -8:
			showToastResource(context, R.string.error_8);
			break;
			
		case -101:
			showToastResource(context, R.string.error_101);
			break;
		case -102:
			showToastResource(context, R.string.error_102);
			break;
		case -103:
			showToastResource(context, R.string.error_103);
			break;
		case -104:
			showToastResource(context, R.string.error_104);
			break;
		case -105:
			showToastResource(context, R.string.error_105);
			break;
		case -106:
			showToastResource(context, R.string.error_106);
			break;
		case -107:
			showToastResource(context, R.string.error_107);
			break;
		case -108:
			showToastResource(context, R.string.error_108);
			break;
		case -109:
			showToastResource(context, R.string.error_109);
			break;
		case -111:
			showToastResource(context, R.string.error_111);
			break;
		case -112:
			showToastResource(context, R.string.error_112);
			break;
		case -113:
			showToastResource(context, R.string.error_113);
			break;
		case -114:
			showToastResource(context, R.string.error_114);
			break;
		case -116:
			showToastResource(context, R.string.error_116);
			break;
		case -117:
			showToastResource(context, R.string.error_117);
			break;
		case -118:
			showToastResource(context, R.string.error_118);
			break;
		case -119:
			showToastResource(context, R.string.error_119);
			break;
		case -120:
			showToastResource(context, R.string.error_120);
			break;
		case -121:
			showToastResource(context, R.string.error_121);
			break;
		case -123:
			showToastResource(context, R.string.error_123);
			break;
		case -125:
			showToastResource(context, R.string.error_125);
			break;
		case -134:
			showToastResource(context, R.string.error_134);
			break;
		case -136:
			showToastResource(context, R.string.error_136);
			break;

		case -137:
			showToastResource(context, R.string.error_137);
			break;
		case -138:
			showToastResource(context, R.string.error_138);
			break;
			
		case -1001:
			// don't toast this error if always repeating
			if (System.currentTimeMillis() - lastErrorTime >= 10000L) {
				// Example: a -1001 at t = 0 shows a toast, one at 5 s is dropped, and one at 10 s
				// shows again and restarts the window.
				lastErrorTime = System.currentTimeMillis();
				showToastResource(context, R.string.error_1001);
			}			
			break;
		case -1002:
			showToastResource(context, R.string.error_1002);
			break;
		case -1003:
			showToastResource(context, R.string.error_1003);
			break;
		case -10000:
			showToastResource(context, R.string.error_out_of_memory);
			break;
		default:
			showToast(context, context.getString(R.string.error) + " " + errorCode);
		}
	}

	// Posts to the Activity's UI thread, so it can be called from background threads; with any
	// other Context, including the Application, nothing is shown.
	public static void showToast(final Context context, final String message) {
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	// Works like showToast but with the long duration; a non-Activity context likewise shows
	// nothing.
	public static void showLongToast(final Context context, final String message) {
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	// Takes a string resource id rather than text and always uses the long duration.
	public static void showToastResource(final Context context, final int stringResourceId) {
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, stringResourceId, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	// Shows the errors that are meant to be reported to the user directly.
	public static void showErrorAlert(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		// Unlike handleErrorCode, codes that are not listed are ignored here. Most messages go
		// through showErrorToast, which works with any Context, but -136 and -138 use
		// showToastResource and so appear only for an Activity.
		switch(errorCode) {
		case -3:
			showErrorToast(context, R.string.error_3);
			break;
			
		case -101:
			showErrorToast(context, R.string.error_101);
			break;
		case -102:
			showErrorToast(context, R.string.error_102);
			break;
		case -103:
			showErrorToast(context, R.string.error_103);
			break;
		case -104:
			showErrorToast(context, R.string.error_104);
			break;
		case -105:
			showErrorToast(context, R.string.error_105);
			break;
		case -106:
			showErrorToast(context, R.string.error_106);
			break;
		case -107:
			showErrorToast(context, R.string.error_107);
			break;
		case -108:
			showErrorToast(context, R.string.error_108);
			break;
		case -109:
			showErrorToast(context, R.string.error_109);
			break;
		case -112:
			showErrorToast(context, R.string.error_112);
			break;
		case -113:
			showErrorToast(context, R.string.error_113);
			break;
		case -114:
			showErrorToast(context, R.string.error_114);
			break;
		case -116:
			showErrorToast(context, R.string.error_116);
			break;
		case -117:
			showErrorToast(context, R.string.error_117);
			break;
		case -118:
			showErrorToast(context, R.string.error_118);
			break;
		case -119:
			showErrorToast(context, R.string.error_119);
			break;
		case -120:
			showErrorToast(context, R.string.error_120);
			break;
		case -121:
			showErrorToast(context, R.string.error_121);
			break;
		case -123:
			showErrorToast(context, R.string.error_123);
			break;
		case -125:
			showErrorToast(context, R.string.error_125);
			break;
		case -1002:
			showErrorToast(context, R.string.error_1002);
			break;
		case -147:
			showErrorToast(context, R.string.error_147);
			break;
			
		case -136:
			showToastResource(context, R.string.error_136);
			break;
		case -138:
			showToastResource(context, R.string.error_138);
			break;
			
		case -5:
			showErrorToast(context, R.string.error_5);
			break;
		case -6:
			showErrorToast(context, R.string.error_6);
			break;
		case -7:
			showErrorToast(context, R.string.error_7);
			break;
		case -8:
			showErrorToast(context, R.string.error_8);
			break;
		}
	}
	
	// Shows short toasts through showErrorToast for -1, -2, -4, -1001 and -10000 only, and ignores
	// every other code; -4 also sends the logout broadcast, and -1001 shares the 10-second
	// throttle.
	public static void showErrorDialog(final Context context, int errorCode) {
		if (context == null) {
			return;
		}
		switch(errorCode) {
		case -1:
			showErrorToast(context, R.string.error_1);
			break;
		case -2:
			showErrorToast(context, R.string.error_2);
			break;
		case -4:
			showErrorToast(context, R.string.error_4);
			//logout
			sendLocalBroadcast(context, "com.ixsavan.idi.LOGOUT", null);
			break;
		case -1001:
			// don't toast this error if always repeating
			if (System.currentTimeMillis() - lastErrorTime >= 10000L) {
				lastErrorTime = System.currentTimeMillis();
				showErrorToast(context, R.string.error_1001);
			}
			break;
		case -10000:
			showErrorToast(context, R.string.error_out_of_memory);
			break;
		}
	}
	
	// The string is resolved on the calling thread, so context must be non-null here even though
	// showToastInThread checks for null later.
	public static void showErrorToast(Context context, int resId) {
		showToastInThread(context, context.getString(resId));
	}
	
	// Posts to the main looper, so it works from any thread and with any Context, including the
	// Application; the null check runs when the posted task executes.
	public static void showToastInThread(final Context context, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (context != null) {
					Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
	}
	
	// Converts server ticks to epoch milliseconds and formats them in the device time zone: true
	// gives only hour and minute, and false gives only day, month and year.
	public static String formatTime(long ticks, boolean is24Format) {
		long time = ImageTimeUtils.ticksToMillis(ticks);
		Date date = new Date(time);
		SimpleDateFormat formatter;
		if (is24Format) {
			formatter = new SimpleDateFormat("HH:mm");
		} else {
			formatter = new SimpleDateFormat("dd/MM/yyyy");
		}
		String dateString = formatter.format(date);
		return dateString;
	}
	
	// Uses the same tick conversion with a pattern from the caller; an invalid pattern makes
	// SimpleDateFormat throw IllegalArgumentException.
	public static String formatDateWithPattern(long ticks, String pattern) {
		long time = ImageTimeUtils.ticksToMillis(ticks);
		Date date = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		String dateString = formatter.format(date);
		return dateString;
	}
	
	// For spans under 24 hours, the template depends on where the end falls relative to today's
	// local midnight: later today, tomorrow, or else a short start time with a full end. Spans of
	// 24 hours or more format both ends as time plus date.
	public static String formatDateTimeRange(long fromTicks, long toTicks) {
		long fromTime = ImageTimeUtils.ticksToMillis(fromTicks);
		long toTime = ImageTimeUtils.ticksToMillis(toTicks);
		Date fromDate = new Date(fromTime);
		Date toDate = new Date(toTime);
		if (toTime - fromTime< 24 * 3600000L) {
			Calendar current = Calendar.getInstance();
			current.set(Calendar.HOUR_OF_DAY, 0);
			current.set(Calendar.MINUTE, 0);
			current.set(Calendar.SECOND, 0);
			current.set(Calendar.MILLISECOND, 0);
			// toTime becomes milliseconds since today's midnight; an end 30 hours after midnight
			// falls in the tomorrow band of 24 to 48 hours, and an end exactly at midnight or
			// earlier falls to the last branch.
			toTime -= current.getTimeInMillis();
			if (toTime > 0 && toTime < 24 * 3600000L) {
				DateFormat formatHour = new SimpleDateFormat("HH");
				DateFormat formatMinute = new SimpleDateFormat("mm");
				// The today and tomorrow templates each take four strings: the start hour, start
				// minute, end hour and end minute.
				return String.format(iDiApplication.getInstance().getString(R.string.date_time_today),
						formatHour.format(fromDate), formatMinute.format(fromDate),
						formatHour.format(toDate), formatMinute.format(toDate));
			} else if (toTime >= 24 * 3600000L && toTime < 48 * 3600000L) {
				DateFormat formatHour = new SimpleDateFormat("HH");
				DateFormat formatMinute = new SimpleDateFormat("mm");
				return String.format(iDiApplication.getInstance().getString(R.string.date_time_tomorrow),
						formatHour.format(fromDate), formatMinute.format(fromDate),
						formatHour.format(toDate), formatMinute.format(toDate));
			} else {
				DateFormat format = new SimpleDateFormat("HH:mm dd/MM/yy");
				DateFormat formatHour = new SimpleDateFormat("HH:mm");
				return String.format(iDiApplication.getInstance().getString(R.string.date_time),
						formatHour.format(fromDate), format.format(toDate));
			}
		} else {
			DateFormat format = new SimpleDateFormat("HH:mm dd/MM/yy");
			return String.format(iDiApplication.getInstance().getString(R.string.date_time),
					format.format(fromDate), format.format(toDate));
		}
	}
	
	// Uses the same bands as formatDateTimeRange but returns only a word: today, tomorrow, or the
	// end date as dd/MM/yy. Spans of 24 hours or more give both dates through the date_time
	// template.
	public static String formatRelativeDate(long fromTicks, long toTicks) {
		long fromTime = ImageTimeUtils.ticksToMillis(fromTicks);
		long toTime = ImageTimeUtils.ticksToMillis(toTicks);
		Date fromDate = new Date(fromTime);
		Date toDate = new Date(toTime);
		if (toTime - fromTime < 24 * 3600000L) {
			Calendar current = Calendar.getInstance();
			current.set(Calendar.HOUR_OF_DAY, 0);
			current.set(Calendar.MINUTE, 0);
			current.set(Calendar.SECOND, 0);
			current.set(Calendar.MILLISECOND, 0);
			toTime -= current.getTimeInMillis();
			if (toTime > 0 && toTime < 24 * 3600000L) {
				return iDiApplication.getInstance().getString(R.string.today);
			} else if (toTime >= 24 * 3600000L && toTime < 48 * 3600000L) {
				return iDiApplication.getInstance().getString(R.string.tomorrow);
			} else {
				DateFormat format = new SimpleDateFormat("dd/MM/yy");
				return format.format(toDate);
			}
		} else {
			DateFormat format = new SimpleDateFormat("dd/MM/yy");
			return String.format(iDiApplication.getInstance().getString(R.string.date_time),
					format.format(fromDate), format.format(toDate));
		}
	}
	
	// Always formats both ends as dd/MM/yyyy into the date_time template, with no today or
	// tomorrow shortcut.
	public static String formatFullDateRange(long fromTicks, long toTicks) {
		long fromTime = ImageTimeUtils.ticksToMillis(fromTicks);
		long toTime = ImageTimeUtils.ticksToMillis(toTicks);
		DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		Date fromDate = new Date(fromTime);
		Date toDate = new Date(toTime);
		return String.format(iDiApplication.getInstance().getString(R.string.date_time),
				format.format(fromDate), format.format(toDate));
	}
	
	// Sorts the age of a timestamp into phrases: under 1 minute, under 2 minutes, N minutes below
	// 50, a single phrase up to 90 minutes, N hours below a day, time plus day and month, and the
	// full date after a year. A future timestamp gives a negative diff and lands in the first
	// bucket.
	public static String formatTimeAgo(long time, boolean isTicks){
		if(isTicks)
			time = ImageTimeUtils.ticksToMillisCopy(time);
		// Values below 10^12 are treated as seconds and multiplied by 1000, so 1,400,000,000
		// becomes 1,400,000,000,000 ms.
		if (time < 1000000000000L) {
			// if timestamp given in seconds, convert to millis
			time *= 1000;
		}
		long now = System.currentTimeMillis();
		// This check comes after the seconds conversion, so 0 and negative inputs still return
		// null.
		if (time <= 0) {
			return null;
		}
		final long diff = now - time;
		if (diff < 60000) { // < 1 phút
			return iDiApplication.getInstance().getString(R.string.time_pre_minute);
		} else if(diff < 2*60000){ // < 2 phút
			return iDiApplication.getInstance().getString(R.string.time_sub_minute);
		} else if (diff < 50 * 60000) { // < 50 phút
			// The division truncates, so a diff of 17 minutes 30 seconds reports 17.
			return String.format(iDiApplication.getInstance().getString(R.string.time_pre_hour), diff / 60000+"");
		} else if(diff < 90*60000){ // < 90 phút
			return iDiApplication.getInstance().getString(R.string.time_sub_hour);
		} else if (diff < 24 * 60 * 60000) { // < 24 tiếng
			// Hours also truncate, because diff is divided by AppConstants.MILI_PER_HOUR as a
			// long.
			return String.format(iDiApplication.getInstance().getString(R.string.time_pre_hours), diff / AppConstants.MILI_PER_HOUR+"");
		} else if (diff < 2 * 24 * 60 * 60000) { // < 2 ngày
			Date date = new Date(time);
			return String.format(iDiApplication.getInstance().getString(R.string.time_pre_days), timeFormat.format(date), dayMonthFormat.format(date));
		} else if (diff < 365L * 24 * 60 * 60000) { // < 365 ngày
			Date date = new Date(time);
			return String.format(iDiApplication.getInstance().getString(R.string.time_pre_year),timeFormat.format(date), dayMonthFormat.format(date));
		} else {
			Date date = new Date(time);
			return dateFormat.format(date);
		}
	}
	
	public static boolean isHoneycomb() {
		// Can use static final constants like HONEYCOMB, declared in later
		// versions
		// of the OS since they are inlined at compile time. This is guaranteed
		// behavior.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	public static boolean isHoneycombMr1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}
	
	public static boolean isJellyBean() {
		// Can use static final constants like JELLY_BEAN, declared in later
		// versions
		// of the OS since they are inlined at compile time. This is guaranteed
		// behavior.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
	
	// Groups digits in threes from the right with '.' as the separator. For 1234567 the leading
	// chunk is "1", then "234" and "567", giving 1.234.567. For 123456 the leading chunk is empty,
	// so no separator comes before "123", giving 123.456. Three digits or fewer are returned
	// unchanged.
	public static String formatThousands(long value) {
		String result = "";
		int i;
		String str = value + "";
		if(str.length() > 3){
			result = str.substring(0, str.length()%3);
			int offset = str.length()%3;
			for(i = 0; i < str.length()/3; i++){
				result = result + (result.length() > 0 ? "." : "") + str.substring(offset, offset+3);
				offset += 3;
			}
		} else {
			result = str;
		}
		return result;
	}
	
	
	// Trims the input, then upper-cases only the first character in the default locale; null or
	// blank input gives an empty string.
	public static String capitalize(String input) {
		String result = "";
		if(input != null){
			input = input.trim();
			if(input.length() > 1){
				result = input.substring(0, 1).toUpperCase() + input.substring(1);
			} else if(input.length() > 0){
				result = input.toUpperCase();
			}
		}
		return result;
	}
	
	// Builds a path in the cache directory named after the current millisecond; the file is not
	// created, and two calls in the same millisecond return the same path.
	public static String getTempImagePath(Context context) {
		File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
		return Uri.fromFile(file).getPath();
	}
	
	
	
    // Returns the rounded ratio of the image's shorter side to the requested size, or 1 if the
    // image fits both bounds. For 3000x4000 with 1080 requested, the width is shorter and
    // round(3000/1080) = 3. A very wide image can round to 0, which BitmapFactory treats like 1.
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
    	int height = options.outHeight;
    	int width = options.outWidth;
    	int inSampleSize = 1;

    	if (height > reqHeight || width > reqWidth) {
    	    // use the ratio of the shorter side
    	    inSampleSize = width > height ? Math.round((float) height / reqHeight) : Math.round((float) width / reqWidth);
    	}

    	return inSampleSize;
    }
	
	// One dialog is shared by showProgress and dismissProgress, and showing a new one dismisses
	// the previous one first.
	private static ProgressDialog progressDialog;
	// A null context falls back to the Application instance; the dialog is indeterminate and has
	// an empty title.
	public static void showProgress(Context context, String message){
		if(context == null){
			context = iDiApplication.getInstance();
		}
		dismissProgress();
		progressDialog = ProgressDialog.show(context, "", message, true);
		progressDialog.show();
	}

	public static void showProgressRes(Context context, int resId) {
		showProgress(context, context.getString(resId));
	}
	
	// Any exception is swallowed, including a null dialog before the first showProgress call or a
	// window that is already gone; the field keeps its reference afterwards.
	public static void dismissProgress(){
		try{
			progressDialog.dismiss();
		} catch(Exception e){}
	}
	
	// Hides the keyboard using the window token of the currently focused view; if no view has
	// focus, nothing happens.
	public static void hideKeyboard(Activity activity){
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (inputManager != null && activity.getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	// Acts only for EditText instances; HIDE_NOT_ALWAYS leaves the keyboard up if it was shown
	// with SHOW_FORCED.
	public static void hideKeyboardForView(View view) {
		if (view != null) {
			if (view instanceof EditText) {
				InputMethodManager inputManager = (InputMethodManager) view.getContext()
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	// Set on the first dpToPx call as densityDpi/160 and never refreshed; for example, densityDpi
	// 480 gives 3.0, so 48 dp becomes 144 px.
	private static float density;
	public static float dpToPx(float dp, Context context){
		if(density == 0){
			density = context.getResources().getDisplayMetrics().densityDpi/160f;
		}
		return dp*density;
	}
	
	// Plays the fade_out animation, then sets GONE in onAnimationEnd, so the view keeps its layout
	// space until the fade finishes.
	public static void fadeOut(final View view, Context ctx) {
		Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(anim);
	}
	
	// Plays the fade_in animation and sets the view VISIBLE only in onAnimationEnd.
	public static void fadeIn(final View view, Context ctx) {
		Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.fade_in);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}
		});
		view.startAnimation(anim);
	}
	
	
	// Measures the view at its parent's exact width with unbounded height to find its natural
	// height. It then animates the layout height from 0 up to that value and switches to
	// WRAP_CONTENT on the last frame, so later content changes can resize the view.
	public static void expandView(final View view) {
		view.measure(MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		final int targtetHeight = view.getMeasuredHeight();

		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				view.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT
						: (int) (targtetHeight * interpolatedTime);
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// 1dp/ms
		a.setDuration((int) (targtetHeight / view.getContext().getResources().getDisplayMetrics().density));
		view.startAnimation(a);
	}

	// Starts from the last measured height, shrinks it linearly towards 0 and sets GONE on the
	// final frame, leaving the layout height at its last intermediate value; expandView resets it
	// to 0 before expanding again.
	public static void collapseView(final View view) {
		final int initialHeight = view.getMeasuredHeight();

		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					view.setVisibility(View.GONE);
				} else {
					view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// 1dp/ms
		a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
		view.startAnimation(a);
	}

	// Looks up the platform's status_bar_height dimension by name and returns 0 when no such
	// resource exists.
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	// LocalBroadcastManager delivers only within this process; the id is stored under the
	// PASSED_BACK_OBJECT extra and may be null, as it is in the logout broadcast.
	public static void sendLocalBroadcast(Context context, String action, String objectId) {
		Intent intent = new Intent(action);
		intent.putExtra("PASSED_BACK_OBJECT", objectId);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	// Uses the same extra key but with a Serializable value, so receivers read it with
	// getSerializableExtra.
	public static void sendLocalBroadcastObject(Context context, String action, Serializable obj) {
		Intent intent = new Intent(action);
		intent.putExtra("PASSED_BACK_OBJECT", obj);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	// Sets square bounds in pixels on the given drawable and returns that same drawable, changed.
	public static Drawable setDrawableSizeDp(Drawable drawable, int sizeDp, Context context){
		drawable.setBounds(0, 0, (int)dpToPx(sizeDp, context), (int)dpToPx(sizeDp, context));
		return drawable;
	}
	
	@SuppressLint("NewApi")
	public static void translateView(int y, View view) {
		// On API 11 and below, a zero-length TranslateAnimation with fillAfter moves only the
		// drawing, not the touch area. On later versions the translation properties are set
		// directly, and X is reset to 0.
		if (Build.VERSION.SDK_INT <= 11) {
			TranslateAnimation animation = new TranslateAnimation(0, 0, y, y);
			animation.setFillAfter(true);
			animation.setDuration(0);
			view.startAnimation(animation);
		} else {
			view.setTranslationX(0);
			view.setTranslationY(y);
		}
	}
	
	public static void encryptLoginPassword(LoginCondition condition) {
		final long currentTime = System.currentTimeMillis();
		// Replaces pass with md5 of (md5(md5(pass)) followed by H), where H is the current time
		// divided by AppConstants.MILI_PER_HOUR as an int, so the result changes whenever that
		// quotient changes. It changes the object in place, and a second call hashes the
		// already-hashed value.
		condition.pass = Md5Utils.md5(""+Md5Utils.md5(Md5Utils.md5(condition.pass)) + (int)(currentTime/AppConstants.MILI_PER_HOUR));
	}
	
	public static void encryptProfilePasswords(UserProfileEntity profile) {
		final long currentTime = System.currentTimeMillis();
		// The current pass gets the same hour-salted hashing, while new_pass gets a single md5
		// with no time part.
		profile.pass = Md5Utils.md5(""+Md5Utils.md5(Md5Utils.md5(profile.pass)) + (int)(currentTime/AppConstants.MILI_PER_HOUR));
		profile.new_pass = Md5Utils.md5(profile.new_pass);
	}
	
	public static void encryptSerializablePassword(CommonSerializable data) {
		// Replaces the field in place with a single md5, with no time component.
		data.password = Md5Utils.md5(data.password);
	}
	
	// Uses a fixed-name directory on external storage when that storage is mounted, otherwise the
	// internal cache directory, and creates it if missing without checking whether mkdirs
	// succeeds.
	public static File getStorageDir() {
		File dir;
		if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			dir = new File(Environment.getExternalStorageDirectory(), ".OCFL311");
	    } else {
	    	dir = iDiApplication.getInstance().getCacheDir();
	    }
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	// Writes synchronously with commit to the my_place file, which getSetting,
	// isWithinCheckInRange, restoreLogin and markFirstTimeDone also read.
	public static void saveSetting(Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"my_place", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getSetting(Context mContext, String key) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"my_place", Context.MODE_PRIVATE);
		// A missing key returns an empty string rather than null.
		return preferences.getString(key, "");
	}
	
	public static int networkWifi = 1;
	public static int networkMobile = 2;
	public static int networkNone = 0;
	
	/**
	 * Returns 1 for Wi-Fi, 2 for a mobile network and 0 otherwise.
	 */
	public static int getNetworkType(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// Active networks of other types, such as Ethernet, also report none.
		if (activeNetwork != null) {
			if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				return networkWifi;
			} else if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
				return networkMobile;
			}
		}
		return networkNone;
	}
	
	// Allows a check-in when the distance from the app's current location to position is at most
	// distanceCheckIn metres (default 1000) plus the fix's accuracy radius; with a 1000 m limit
	// and 50 m accuracy, up to 1050 m passes. Otherwise it shows a toast and returns false, as it
	// also does when no location is known.
	public static boolean isWithinCheckInRange(Context context, Location position) {
		Location myLocation = iDiApplication.getCurrentLocation();
		if (myLocation == null) {
			showToastResource(context, R.string.cant_find_location);
			return false;
		}
		// return false if out of check-in distance
		if (myLocation.distanceTo(position) > (double) context.getSharedPreferences("my_place",
				Context.MODE_PRIVATE).getInt("distanceCheckIn", 1000) + myLocation.getAccuracy()) {
			showToastResource(context, R.string.cant_check_in);
			return false;
		}
		return true;
	}
	
	// Replaces the ",," placeholders in the editor text, in order, with mention elements of type 5
	// carrying each friend's id and name, and appends the remaining text unchanged. For example,
	// "hi ,, and ,," with friends A and B gives hi, A's mention, and, B's mention. Friends left
	// over after the placeholders run out are skipped.
	public static String buildMentionText(CommentEditTextView mCommentEditText, List<FriendEntity> addedFriends) {
		StringBuilder builder = new StringBuilder();
		String origin = mCommentEditText.getText().toString(); 
		
		if (addedFriends != null) {
			for (int i = 0; i < addedFriends.size(); i++) {
				int pos = origin.indexOf(",,");
				if (pos >= 0) {
					builder.append(origin.subSequence(0, pos));
					FriendEntity friend = addedFriends.get(i);
					builder.append("<mention type=\"5\" id=\"" + friend.id + "\">" + friend.name + "</mention>");
					origin = origin.substring(pos + 2);
				}
			}
		}
		builder.append(origin);
		String result = builder.toString();
		return result;
	}
	
	public static void setMentionText(String fullText, iDiMentionAttachText mentionText) {
		List<String> textParts = new ArrayList<String>();
		List<MentionSpan> mentionParts = new ArrayList<MentionSpan>();
		
		// The two lists start empty and are filled by parseMentions before both are passed on to
		// showMentions.
		parseMentions(fullText, textParts, mentionParts);
		
		mentionText.showMentions(textParts, mentionParts);
	}
	
	// Appends to the caller's lists the trimmed plain text before each mention element and each
	// parsed mention, then any non-blank text left at the end. A mention at the very start adds an
	// empty string first. An opening tag with no closing tag stops parsing, and the rest, from
	// that tag on, becomes the trailing text.
	public static void parseMentions(String fullText, List<String> textParts, List<MentionSpan> mentionParts) {
		if (fullText == null) {
			return;
		}
		int startPos = fullText.indexOf("<mention");
		while (startPos != -1) {
			textParts.add(fullText.substring(0, startPos).trim());
			fullText = fullText.substring(startPos);
			int endPos = fullText.indexOf("</mention>");
			if (endPos != -1) {
				// The + 10 takes in the ten-character closing tag, so the parser receives one
				// complete element.
				MentionSpan mention = parseMention(fullText.substring(0, endPos + 10));
				if (mention != null) {
					mentionParts.add(mention);
				}
				fullText = fullText.substring(endPos + 10);
				startPos = fullText.indexOf("<mention");
			} else {
				startPos = -1;
			}
		}
		fullText = fullText.trim();
		if (!fullText.equals("")) {
			textParts.add(fullText);
		}
	}

	// Parses one mention element with a pull parser and returns its text, id and numeric type; a
	// non-numeric type becomes -1, and a missing type attribute returns null. If the snippet is
	// not well-formed, the tags are stripped and the remaining text becomes the content, keeping
	// whatever id had been read before the error.
	private static MentionSpan parseMention(String byString) {
		String id = null;
		int mentionType = 0;
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = parserFactory.newPullParser();
			xmlPullParser.setInput(new StringReader(byString));

			int eventType = xmlPullParser.getEventType();
			String content = null;
			String type = null;

			// parse until the ending
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && xmlPullParser.getName().equals("mention")) {
					id = xmlPullParser.getAttributeValue(null, "id");
					type = xmlPullParser.getAttributeValue(null, "type");
					if (type == null) return null;
					Integer intType = null;
					
					try {
						intType = Integer.parseInt(type);
					} catch (NumberFormatException e) {}
					if (intType == null) {
						// type is not a number
						intType = -1;
					}
					mentionType = intType;
					// nextText reads up to the matching end tag; a nested element inside the
					// mention throws XmlPullParserException and so goes to the stripping path.
					content = xmlPullParser.nextText();
					return new MentionSpan(content, id, intType);
				}
				eventType = xmlPullParser.next();
			}
			// This is reached only when the document holds no mention start tag.
			return new MentionSpan(null, null, 0);
		} catch (XmlPullParserException e) {
			//try to replace other tags in string and recheck
			byString = byString.replaceAll("<([a-z][^>]+)>", "");
			// For example, a name containing a bare ampersand fails to parse; the first pattern
			// then removes the opening tag and this one removes the closing tag, leaving only the
			// name.
			byString = byString.replaceAll("<([/][a-z][^>]+)>", "");
			MentionSpan mention = new MentionSpan(byString, id, mentionType);
			return mention;
		} catch (IOException e) {
			return null;
		}
	}
	
	// Wraps greedily: characters are appended while the current line measures narrower than width,
	// and a newline ends the line at once. A positive lines value caps how many lines are
	// returned, and 0 or less means no cap.
	public static List<String> wrapText(String inputText, TextPaint mTextPaint, int width, int lines) {
		List<String> subStrings = new ArrayList<String>();
		int inputTextLength = inputText.length();
		String currentLineString = "";
		String currentText = inputText + "   ";
		for (int position = 0; position < inputTextLength; position++) {
			// The cap is checked before each character, so once enough lines exist the rest of the
			// input is dropped.
			if (lines > 0 && subStrings.size() == lines) {
				break;
			}
			if (mTextPaint.measureText(currentLineString) < width) {

				char c = currentText.charAt(position);
				if (c != '\n') {
					currentLineString += currentText.charAt(position);
					// The last character flushes the final line, so a trailing newline does not
					// produce an empty extra line.
					if (position == inputTextLength - 1) {
						subStrings.add(currentLineString);
					}
				} else {
					subStrings.add(currentLineString);
					currentLineString = "";
				}
			} else {

				// Stepping back makes the loop re-read, on the new line, the character that did
				// not fit.
				position--;

				int currentLineLength = currentLineString.length();
				// break at the last space; without one, right after the last
				// ':', ';', '/', '.' or ','
				int indexStopWrap = 0;

				for (int i = 0; i < currentLineLength; i++) {
					if (currentLineString.charAt(currentLineLength - 1 - i) == ' ') {
						indexStopWrap = currentLineLength - 1 - i;
						break;
					}
					if (i == currentLineLength - 1) {
						for (int j = 0; j < currentLineLength; j++) {
							if (currentLineString.charAt(currentLineLength - 1 - j) == ':'
									|| currentLineString.charAt(currentLineLength - 1 - j) == ';'
									|| currentLineString.charAt(currentLineLength - 1 - j) == '/'
									|| currentLineString.charAt(currentLineLength - 1 - j) == '.'
									|| currentLineString.charAt(currentLineLength - 1 - j) == ',') {
								// Breaking just after the punctuation keeps the mark on the
								// current line.
								indexStopWrap = currentLineLength - j;
								break;
							}
							if (j == currentLineLength - 1)
								// chạy hết chuỗi ko có
								indexStopWrap = currentLineLength - 2;
						}
					}
				}
				// With a space break, the remainder starts at the space and is trimmed; for
				// example, "hello wor" breaks at index 5, emitting "hello" and carrying "wor"
				// onward.
				String remainText = currentLineString.substring(indexStopWrap);

				subStrings.add(currentLineString.substring(0, indexStopWrap));
				currentLineString = remainText.trim();
			}
		}
		return subStrings;
	}
	
	
	// Each map is built on its first lookup and reused for the life of the process.
	private static HashMap<String, Integer> feedIconMap;
	private static HashMap<String, Integer> newsfeedTextMap;
	private static HashMap<String, Integer> notificationTextMap;
	
	// Unknown or null types get the comment icon, because containsKey fails for them.
	public static int getFeedIconRes(String type) {
		int defaultRes = R.drawable.ic_comment_16_global;
		if (feedIconMap == null) {
			feedIconMap = new HashMap<String, Integer>();
			feedIconMap.put("like_comment", R.drawable.ic_like_16_global);
			feedIconMap.put("like_activity", R.drawable.ic_like_16_global);
			feedIconMap.put("like_image", R.drawable.ic_like_16_global);
			feedIconMap.put("like_event", R.drawable.ic_like_16_global);
			feedIconMap.put("like_promotion", R.drawable.ic_like_16_global);
			feedIconMap.put("like_place", R.drawable.ic_like_16_global);
			feedIconMap.put("comment_activity", R.drawable.ic_comment_16_global);
			feedIconMap.put("comment_image", R.drawable.ic_comment_16_global);
			feedIconMap.put("comment_place", R.drawable.ic_comment_16_global);
			feedIconMap.put("comment_event", R.drawable.ic_comment_16_global);
			feedIconMap.put("comment_promotion", R.drawable.ic_comment_16_global);
			feedIconMap.put("report_activity", R.drawable.ic_warning_16_global);
			feedIconMap.put("report_comment", R.drawable.ic_warning_16_global);
			feedIconMap.put("report_image", R.drawable.ic_warning_16_global);
			feedIconMap.put("report_place", R.drawable.ic_warning_16_global);
			feedIconMap.put("report_promotion", R.drawable.ic_warning_16_global);
			feedIconMap.put("resolve_report", R.drawable.ic_connect_16_global);
			feedIconMap.put("ignore_report", R.drawable.ic_connect_16_global);
			feedIconMap.put("add_friend", R.drawable.ic_connect_16_global);
			feedIconMap.put("confirm_friend", R.drawable.ic_connect_16_global);
			feedIconMap.put("ignore_friend", R.drawable.ic_connect_16_global);
			feedIconMap.put("create_event", R.drawable.ic_calendar_16_global);
			feedIconMap.put("join_event", R.drawable.ic_calendar_16_global);
			feedIconMap.put("decline_event", R.drawable.ic_calendar_16_global);
			feedIconMap.put("invite_friend_event", R.drawable.ic_calendar_16_global);
			feedIconMap.put("accept_transfer", R.drawable.ic_keyaccepted_16_feed);
			feedIconMap.put("create_transfer", R.drawable.ic_keyaccepted_16_feed);
			feedIconMap.put("decline_transfer", R.drawable.ic_keyaccepted_16_feed);
			feedIconMap.put("close_auction", R.drawable.ic_keyaccepted_16_feed);
			feedIconMap.put("get_promotion", R.drawable.ic_keyaccepted_16_feed);
			feedIconMap.put("upload_image", R.drawable.ic_photo_16_global);
			feedIconMap.put("upload_image_event", R.drawable.ic_photo_16_global);
			feedIconMap.put("share_place", R.drawable.ic_share_16_place);
			feedIconMap.put("create_place", R.drawable.ic_create_16_global);
			feedIconMap.put("create_promotion", R.drawable.ic_create_16_global);
			feedIconMap.put("create_auction", R.drawable.ic_create_16_global);
			feedIconMap.put("checkin", R.drawable.ic_checkin_16_global);
			feedIconMap.put("checkin_event", R.drawable.ic_checkin_16_global);
			feedIconMap.put("update_place", R.drawable.ic_edit_16_global);
			feedIconMap.put("update_profile", R.drawable.ic_edit_16_global);
			feedIconMap.put("update_event", R.drawable.ic_edit_16_global);
			feedIconMap.put("update_promotion", R.drawable.ic_edit_16_global);
		}
		if (feedIconMap.containsKey(type)) {
			return feedIconMap.get(type);
		} else {
			return defaultRes;
		}
	}
	
	// Returns 0, which is not a valid resource id, for types with no newsfeed text, so callers can
	// tell there is none.
	public static int getNewsfeedTextRes(String type) {
		int defaultRes = 0;
		if (newsfeedTextMap == null) {
			newsfeedTextMap = new HashMap<String, Integer>();
			newsfeedTextMap.put("like_place", R.string.newsfeed_like_place);
			newsfeedTextMap.put("comment_image", R.string.newsfeed_comment_image);
			newsfeedTextMap.put("comment_place", R.string.newsfeed_comment_place);
			newsfeedTextMap.put("comment_event", R.string.newsfeed_comment_event);
			newsfeedTextMap.put("comment_promotion", R.string.newsfeed_comment_promotion);
			newsfeedTextMap.put("join_event", R.string.newsfeed_join_event);
			newsfeedTextMap.put("accept_transfer", R.string.newsfeed_accept_transfer);
			newsfeedTextMap.put("upload_image", R.string.newsfeed_upload_image);
			newsfeedTextMap.put("upload_image_event", R.string.newsfeed_upload_image_event);
			newsfeedTextMap.put("create_place", R.string.newsfeed_create_place);
			newsfeedTextMap.put("checkin", R.string.newsfeed_check_in);
			newsfeedTextMap.put("checkin_event", R.string.newsfeed_check_in_event);
			newsfeedTextMap.put("update_place", R.string.newsfeed_update_place);
			newsfeedTextMap.put("create_auction", R.string.newsfeed_create_auction);
			newsfeedTextMap.put("create_event", R.string.newsfeed_create_event);
			newsfeedTextMap.put("update_profile", R.string.newsfeed_update_profile);
			newsfeedTextMap.put("update_event", R.string.newsfeed_update_event);
		}
		if (newsfeedTextMap.containsKey(type)) {
			return newsfeedTextMap.get(type);
		} else {
			return defaultRes;
		}
	}

	// As with getNewsfeedTextRes, unmapped types give 0.
	public static int getNotificationTextRes(String type) {
		int defaultRes = 0;
		if (notificationTextMap == null) {
			notificationTextMap = new HashMap<String, Integer>();
			notificationTextMap.put("like_activity", R.string.notification_like_activity);
			notificationTextMap.put("like_place", R.string.notification_like_place);
			notificationTextMap.put("like_image", R.string.notification_like_image);
			notificationTextMap.put("like_event", R.string.notification_like_event);
			notificationTextMap.put("like_promotion", R.string.notification_like_promotion);
			notificationTextMap.put("like_comment", R.string.notification_like_coment);
			
			notificationTextMap.put("comment_place", R.string.notification_comment_place);
			notificationTextMap.put("comment_event", R.string.notification_comment_event);
			notificationTextMap.put("comment_promotion", R.string.notification_comment_promotion);
			
			notificationTextMap.put("report_activity", R.string.notification_report_activity);
			notificationTextMap.put("report_comment", R.string.notification_report_coment);
			notificationTextMap.put("report_image", R.string.notification_report_image);
			notificationTextMap.put("report_place", R.string.notification_report_place);
			notificationTextMap.put("report_promotion", R.string.notification_report_promotion);
			notificationTextMap.put("resolve_report", R.string.notification_resolve_report);
			notificationTextMap.put("ignore_report", R.string.notification_ignore_report);
			
			notificationTextMap.put("add_friend", R.string.notification_add_friend);
			notificationTextMap.put("confirm_friend", R.string.notification_comfirm_friend);
			
			notificationTextMap.put("join_event", R.string.notification_join_event);
			notificationTextMap.put("update_event", R.string.notification_update_event);
			notificationTextMap.put("decline_event", R.string.notification_decline_event);
			notificationTextMap.put("invite_friend_event", R.string.notification_invite_friend_event);
			
			notificationTextMap.put("create_transfer", R.string.notification_create_transfer);
			notificationTextMap.put("share_place", R.string.notification_share_place);
		}
		if (notificationTextMap.containsKey(type)) {
			return notificationTextMap.get(type);
		} else {
			return defaultRes;
		}
	}
	
	// First removes the i and b tags literally. Then, for each remaining opening tag, it keeps
	// only the text between that tag and the next closing tag and drops both tags; for example, a
	// link around the word "link" in "x ... z" yields "x link z". Scanning stops at the first tag
	// that lacks a later '>' or closing tag.
	public static String stripHtmlTags(String value) {
		StringBuilder builder = new StringBuilder();
		int offset = 0;
		int start, end, secondEnd, closeEnd;
		value = value.replace("<i>", "");
		value = value.replace("</i>", "");
		value = value.replace("<b>", "");
		value = value.replace("</b>", "");
		start = value.indexOf('<', offset);
		while (start >= 0) {
			end = value.indexOf('>', start);
			if (end <= start) {
				break;
			}
			secondEnd = value.indexOf("</", end);
			if (secondEnd <= end) {
				break;
			}
			closeEnd = value.indexOf('>', secondEnd);
			if (closeEnd <= secondEnd) {
				break;
			}
			builder.append(value.substring(offset, start));
			builder.append(value.substring(end + 1, secondEnd));
			offset = closeEnd + 1;
			start = value.indexOf('<', offset);
		}
		// offset stays 0 only when no tag pair was handled, and then the string after the i and b
		// removal is returned as is.
		if (offset != 0) {
			if (offset < value.length()) {
				builder.append(value.substring(offset, value.length()));
			}
			return builder.toString();
		} else {
			return value;
		}
	}
	
	public static void clearSessionData(){
		// Empties the four in-memory caches that this session filled.
		FeedCache.clear();
		PlaceSearchManager.getInstance().clearCache();
		PlaceDetailStore.getInstance().refreshCache();
		CacheManager.getInstance().clear();
	}

	// Reads the stored token from my_place, parses it as a decimal BigInteger, decrypts it with
	// RsaCipher, gives it to ServerApi and rebuilds CurrentUserInfo from preferences. It returns
	// false with no side effects when no token is stored, and a non-numeric token throws
	// NumberFormatException.
	public static boolean restoreLogin(Context context) {
		boolean ok = false;
		String token = context.getSharedPreferences("my_place", Context.MODE_PRIVATE).getString(
				"token", "");
		if (!TextUtils.isEmpty(token)) {
			// restore the api token
			RsaCipher cipher = new RsaCipher(context);
			String decryptedToken = cipher.decrypt(new BigInteger(token));
			ServerApi.setToken(decryptedToken);
			CurrentUserInfo.CreateUserInfoFromPreference(context);
			ok = true;
		}
		return ok;
	}
	
	public static void openMarket(Context context) {
		// Opens the app's store listing through the market scheme; if no app handles that scheme,
		// startActivity throws ActivityNotFoundException.
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.ixsavan.idi")));
	}
	
	public static void markFirstTimeDone(){
		// Mode 0 is MODE_PRIVATE, so this writes to the same my_place file used elsewhere in this
		// class.
		SharedPreferences prefs = iDiApplication.getInstance().getSharedPreferences("my_place", 0);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putBoolean("isFirstTime", false);
    	editor.commit();
	}
	
	/**
	 * Shares plain text through every app except Facebook; SMS gets its own text.
	 */
	public static void shareText(Context context, String title, String shareText, String sms_text) {
		// Builds one explicit ACTION_SEND intent per matching app so each target can carry
		// different extras; every app except the SMS package gets title as the subject and
		// shareText as the body.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		// exclude facebook
		for (ResolveInfo info : resInfo) {
			String packageName = info.activityInfo.packageName;
			// This one package is skipped by name.
			if (packageName.equals("com.facebook.katana")) {
				continue;
			}
			Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
			targetedShareIntent.setType("text/plain");
			if (packageName.equals("com.android.mms")) {
				targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sms_text);// sms
			} else {
				targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
				targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);// message
			}
			targetedShareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			targetedShareIntent.setPackage(packageName);
			targetedShareIntents.add(targetedShareIntent);
		}
		// The first targeted intent becomes the chooser's base and the rest are offered through
		// EXTRA_INITIAL_INTENTS; if no app is left, remove(0) throws IndexOutOfBoundsException.
		Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), context.getString(R.string.share_via));
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
		context.startActivity(chooserIntent);
	}
}
