/*
 * Turns incoming Firebase data messages into system notifications that open LaunchActivity with
 * the message's navigation data as extras. onMessageReceived parses the data map into typed
 * values, stops if the stored push_enable flag is false, and otherwise hands everything to
 * showNotification. showNotification picks a layout from the numeric type: big picture for 3 and
 * 4, big text for 2, an image banner for 5, plain for anything else. Remote images come through
 * Glide's blocking futures, usually on a fresh worker thread that posts the notification only
 * after the download finishes. Each shown notification takes the next value of the static counter
 * as its id and raises a badge count kept in SharedPreferences.
 */
package com.belnerix.bomtoon.playstore;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.RingtoneManager;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class FcmIntentService extends FirebaseMessagingService {
    /**
     * Process-wide counter, incremented before each use, so the first notification gets id 1; as a
     * static field it starts again at 0 whenever the process is recreated. The same value is both
     * the notification id and the PendingIntent request code.
     */
    public static int notificationId = 0;
    /**
     * Looked up again on every showNotification call; the worker threads started there read this
     * field when they post, which can be after that call has returned.
     */
    private NotificationManager notificationManager;
    /**
     * Custom collapsed layout for type 5 messages below API 31; each such message replaces it
     * before building.
     */
    private RemoteViews remoteViews;

    /**
     * Blocks until Glide decodes the image at url, or returns null on any failure. Disk and memory
     * caching are off, so every call downloads again. Integer.MIN_VALUE for both sizes is Glide's
     * Target.SIZE_ORIGINAL, so the image is not scaled down. Its only caller is the pre-Oreo path,
     * which runs on the messaging service's background thread, where Glide allows a blocking
     * get().
     */
    private Bitmap loadOriginalBitmap(String url) {
        try {
            RequestBuilder<Bitmap> asBitmap = Glide.with(this).asBitmap().load(url);
            asBitmap.diskCacheStrategy(DiskCacheStrategy.NONE);
            asBitmap.skipMemoryCache(true);
            return asBitmap.submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Loads the image at original size and returns a copy with its corners cut to a 50 px radius,
     * or null if loading or drawing fails. The mask takes two passes: a rounded rectangle is
     * painted opaque, then SRC_IN keeps source pixels only where that shape left alpha. For a 200
     * by 200 image, the area outside a 50 px quarter circle at each corner stays transparent.
     */
    private Bitmap loadRoundedBitmap(String url) {
        try {
            RequestBuilder<Bitmap> asBitmap = Glide.with(this).asBitmap().load(url);
            asBitmap.diskCacheStrategy(DiskCacheStrategy.NONE);
            asBitmap.skipMemoryCache(true);

            FutureTarget<Bitmap> target = asBitmap.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
            Bitmap srcBitmap = target.get();
            Bitmap output = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
            RectF rectF = new RectF(rect);
            float roundPx = 50f;

            paint.setAntiAlias(true);
            // Starts from a fully transparent canvas so everything outside the rounded shape ends
            // up clear.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xFF424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // From here the source is drawn only where the destination is already opaque; the gray
            // fill decides the shape, never the color.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(srcBitmap, rect, rect, paint);
            // The rounded copy is finished, so the Glide target is released; the output bitmap
            // does not depend on it.
            Glide.with(this).clear(target);

            return output;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same rounding as loadRoundedBitmap, but Glide is asked for a 600 by 330 target so a large
     * banner is scaled down before masking. The 50 px radius applies to whatever size Glide
     * returns. Only the type 5 path on API 31 and up uses it, as the large icon.
     */
    private Bitmap loadRoundedBanner(String url) {
        try {
            RequestBuilder<Bitmap> asBitmap = Glide.with(this).asBitmap().load(url);
            asBitmap.diskCacheStrategy(DiskCacheStrategy.NONE);
            asBitmap.skipMemoryCache(true);

            FutureTarget<Bitmap> target = asBitmap.submit(600, 330);
            Bitmap srcBitmap = target.get();
            Bitmap output = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
            RectF rectF = new RectF(rect);
            float roundPx = 50f;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xFF424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(srcBitmap, rect, rect, paint);
            Glide.with(this).clear(target);

            return output;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds and posts one notification, then raises the launcher badge. The layout depends on
     * _type and on which fields are present: type 3 or 4 with a null img, or type 2 with a null
     * message, falls through to the plain notification. _shoprecommended goes straight to
     * setPriority.
     */
    private void showNotification(int _type, int _shoprecommended, final String title, final String content, String message, final String icon, final String img, final int _action, String _url, final String _btn_text, final int _comic_index, int _webtoon_index, String _need_login, String _need_adult, String smallImage, String bigImage, String _page_title) {
        int sdk = Build.VERSION.SDK_INT;

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // check Oreo
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Channel and group ids shared by every notification from API 26 on; the pre-Oreo type
            // 5 path names the same "Message" id directly.
            final String CHANNEL_ID = "Message";
            final String CHANNEL_GROUP = "Bomtoon";
            final String CHANNEL_NAME = "봄툰 알림";
            final String CHANNEL_DESCRIPTION = "봄툰에서 드리는 알림";

            NotificationChannelGroup channelGroup = new NotificationChannelGroup(CHANNEL_GROUP, CHANNEL_GROUP);

            Intent notificationIntent = null;
            // Action 0 launches with RESET_TASK_IF_NEEDED. Any other action adds the launcher
            // category and CLEAR_TOP, so an instance of LaunchActivity already in the task has the
            // activities above it removed.
            if (_action == 0) {
                notificationIntent = new Intent(this, LaunchActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            } else {
                notificationIntent = new Intent(this, LaunchActivity.class);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // These extras carry the navigation values parsed in onMessageReceived; a missing
            // string is stored as a null extra.
            notificationIntent.putExtra("notification_action", _action);
            notificationIntent.putExtra("url", _url);
            notificationIntent.putExtra("comic_index", _comic_index);
            notificationIntent.putExtra("webtoon_index", _webtoon_index);
            notificationIntent.putExtra("need_login", _need_login);
            notificationIntent.putExtra("need_adult", _need_adult);
            notificationIntent.putExtra("page_title", _page_title);

            // Copied into a final local because the worker threads below need a fixed id even if
            // another message advances the counter meanwhile.
            notificationId++;

            final int id = notificationId;

            PendingIntent contentIntent;
            // From API 31 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE there.
            // Because every notification uses its own request code, FLAG_UPDATE_CURRENT cannot
            // overwrite the extras of an earlier notification's intent.
            if (sdk >= 31) {
                contentIntent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            notificationManager.createNotificationChannelGroup(channelGroup);

            // Creating a channel whose id already exists does not reset it: only the name and
            // description can still change, so the light, vibration and lockscreen settings below
            // take effect only the first time.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(CHANNEL_DESCRIPTION);
            channel.setGroup(CHANNEL_GROUP);

            channel.enableLights(true);
            channel.setLightColor(Color.WHITE);
            channel.enableVibration(true);
            // The pattern waits 100 ms and then vibrates for 100 ms.
            channel.setVibrationPattern(new long[]{100, 100});
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE); // 잠금화면에서 보이게 설정
            notificationManager.createNotificationChannel(channel);

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);

            // Only above API 31 (S) does the v12 logo with the #ff35ad tint appear; API 26 to 31
            // use the light small icon.
            if ( Build.VERSION_CODES.S < sdk ) {
                builder.setSmallIcon(R.drawable.notification_app_logo_v12);
                builder.setColorized(true);
                builder.setColor(Color.parseColor("#ff35ad"));
            } else {
                builder.setSmallIcon(R.drawable.notification_light_small_icon);
            }

            // Default large icon, kept when no icon URL is given; the worker threads below may
            // replace it.
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_bomtoon_default));

            // 2 is Notification.DEFAULT_VIBRATE; on these releases the channel's settings decide
            // the sound and vibration.
            builder.setDefaults(2);
            builder.setAutoCancel(true);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setContentIntent(contentIntent);
            builder.setPriority(_shoprecommended);

            // Type 3: a picture with the content as its summary. The icon and the picture are
            // loaded on a worker thread because Glide's get() blocks. The notification is posted
            // only after both loads end, whether or not they succeeded.
            if ((3 == _type) && (null != img)) {
                final NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(builder);
                style.setSummaryText(content);

                new Thread() {
                    @Override
                    public void run() {
                        if ((null != icon) && (icon.length() > 0)) {
                            Bitmap bitmapIcon = loadRoundedBitmap(icon);
                            builder.setLargeIcon(bitmapIcon);
                        }
                        // A failed load returns null, and the notification is posted without a big
                        // picture.
                        Bitmap bitmap = loadThumbnail(img);
                        if (null != bitmap) {
                            style.bigPicture(bitmap);
                            this.interrupt();
                        }
                        notificationManager.notify(id, style.build());
                    }
                }.start();
            } else if ((2 == _type) && (null != message)) {
                // Type 2 expands to the full content text; message only has to be non-null to
                // select this layout.
                final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
                style.bigText(content);

                new Thread() {
                    @Override
                    public void run() {
                        if ((null != icon) && (icon.length() > 0)) {
                            Bitmap bitmapIcon = loadRoundedBitmap(icon);
                            builder.setLargeIcon(bitmapIcon);
                        }
                        notificationManager.notify(id, builder.build());
                    }
                }.start();
            } else if ((4 == _type) && (null != img)) {
                final NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(builder);
                style.setSummaryText(content);

                // Type 4 downloads the picture right here, before the thread starts, so the caller
                // waits for it; only the icon is fetched in the background. The style is attached
                // to builder, so builder.build() still includes the picture.
                Bitmap bitmap = loadThumbnail(img);
                if (null != bitmap) {
                    style.bigPicture(bitmap);
                }

                new Thread() {
                    @Override
                    public void run() {
                        if ((null != icon) && (icon.length() > 0)) {
                            Bitmap bitmapIcon = loadRoundedBitmap(icon);
                            builder.setLargeIcon(bitmapIcon);
                        }
                        notificationManager.notify(id, builder.build());
                    }
                }.start();
            } else if (5 == _type) {
                // Type 5 starts fresh builders instead of reusing builder. Any exception, such as
                // a malformed smallImage URL or a failed download, falls back to posting the plain
                // builder under the same id.
                try {
                    // API 31 and up get a standard big-picture notification: smallImage becomes
                    // the collapsed large icon and bigImage the expanded picture.
                    if ( Build.VERSION_CODES.S <= sdk ) {
                        final NotificationCompat.Builder builder_v12plus = new NotificationCompat.Builder(this, CHANNEL_ID);
                        builder_v12plus.setContentTitle(title);
                        builder_v12plus.setContentText(content);
                        builder_v12plus.setWhen(System.currentTimeMillis());
                        builder_v12plus.setContentIntent(contentIntent);

                        builder_v12plus.setDefaults(2);
                        builder_v12plus.setAutoCancel(true);

                        builder_v12plus.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        builder_v12plus.setContentIntent(contentIntent);
                        builder_v12plus.setPriority(_shoprecommended);

                        builder_v12plus.setWhen(System.currentTimeMillis());

                        if ( Build.VERSION_CODES.S < sdk ) {
                            builder_v12plus.setSmallIcon(R.drawable.notification_app_logo_v12);
                            builder_v12plus.setColorized(true);
                            builder_v12plus.setColor(Color.parseColor("#ff35ad"));
                        } else {
                            builder_v12plus.setSmallIcon(R.drawable.notification_light_small_icon);
                        }

                        Bitmap largeBitmap = null;
                        if(null != smallImage && !smallImage.isEmpty()) {
                            // Downloaded on the caller's thread; decodeStream returns null for
                            // data it cannot decode, and that null becomes the large icon.
                            URL url = new URL(smallImage);
                            try (InputStream in = url.openConnection().getInputStream()) {
                                largeBitmap = BitmapFactory.decodeStream(in);
                            }
                            builder_v12plus.setLargeIcon(largeBitmap);
                        } else {
                            // 기본
                            largeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_bomtoon_default);
                            builder_v12plus.setLargeIcon(largeBitmap);
                        }

                        final NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(builder_v12plus);

                        // A non-empty icon URL replaces the smallImage icon with a rounded 600 by
                        // 330 banner. Once the big picture loads, bigLargeIcon(null) hides the
                        // large icon in the expanded view.
                        new Thread() {
                            @Override
                            public void run() {
                                if ((null != icon) && (icon.length() > 0)) {
                                    Bitmap bitmapIcon = loadRoundedBanner(icon);
                                    builder_v12plus.setLargeIcon(bitmapIcon);
                                }
                                Bitmap bitmap = loadThumbnail(bigImage);
                                if (null != bitmap) {
                                    style.bigPicture(bitmap);
                                    style.bigLargeIcon((Bitmap) null);
                                    this.interrupt();
                                }
                                notificationManager.notify(id, style.build());
                            }
                        }.start();
                    } else {
                        // Below API 31 the collapsed view is a custom layout filled by hand:
                        // smallImage goes into image_app, title and content only when non-empty,
                        // plus a gray app icon, the app name and today's date.
                        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_small);
                        if(null != smallImage && !smallImage.isEmpty()) {
                            URL url = new URL(smallImage);
                            try (InputStream in = url.openConnection().getInputStream()) {
                                Bitmap bitmap = BitmapFactory.decodeStream(in);
                                remoteViews.setImageViewBitmap(R.id.image_app, bitmap);
                            }
                        }

                        if (title != null && (!title.isEmpty())) {
                            remoteViews.setTextViewText(R.id.title, title);
                        }
                        if (content != null && (!content.isEmpty())) {
                            remoteViews.setTextViewText(R.id.text, content);
                        }
                        remoteViews.setImageViewResource(R.id.iv_app_icon, R.drawable.notification_icon_gray);
                        remoteViews.setTextViewText(R.id.tv_app_name, getResources().getString(R.string.app_name));
                        remoteViews.setTextViewText(R.id.tv_date, AppUtil.getCurrentDate());

                        final NotificationCompat.Builder builder_v12minus = new NotificationCompat.Builder(this, CHANNEL_ID);
                        builder_v12minus.setContentTitle(title);
                        builder_v12minus.setContentText(content);
                        builder_v12minus.setWhen(System.currentTimeMillis());
                        builder_v12minus.setContentIntent(contentIntent);

                        builder_v12minus.setDefaults(2);
                        builder_v12minus.setAutoCancel(true);

                        builder_v12minus.setSmallIcon(R.drawable.notification_light_small_icon);
                        builder_v12minus.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        builder_v12minus.setContentIntent(contentIntent);
                        builder_v12minus.setPriority(_shoprecommended);
                        builder_v12minus.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                        builder_v12minus.setCustomContentView(remoteViews);
                        builder_v12minus.setWhen(System.currentTimeMillis());

                        final NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(builder_v12minus);

                        new Thread() {
                            @Override
                            public void run() {
                                if ((null != icon) && (icon.length() > 0)) {
                                    Bitmap bitmapIcon = loadRoundedBitmap(icon);
                                    builder_v12minus.setLargeIcon(bitmapIcon);
                                }
                                Bitmap bitmap = loadThumbnail(bigImage);
                                if (null != bitmap) {
                                    style.bigPicture(bitmap);
                                    this.interrupt();
                                }
                                notificationManager.notify(id, style.build());
                            }
                        }.start();
                    }

                }catch(Exception e){
                    e.printStackTrace();
                    notificationManager.notify(id, builder.build());
                }
            } else {
                // Any other type, or a type missing its required field: a plain notification,
                // posted after the optional rounded icon loads.
                new Thread() {
                    @Override
                    public void run() {
                        if ((null != icon) && (icon.length() > 0)) {
                            Bitmap bitmapIcon = loadRoundedBitmap(icon);
                            builder.setLargeIcon(bitmapIcon);
                        }
                        notificationManager.notify(id, builder.build());
                    }
                }.start();
            }

            // The badge count lives in the SharedPreferences file named after the package: it is
            // read, incremented and written back with the synchronous commit() before
            // ShortcutBadger shows it, so the first message takes it from 0 to 1. This runs right
            // after the worker threads start, so the badge can change before the notification
            // appears.
            String packageName = getApplicationContext().getPackageName();
            int count = getSharedPreferences(packageName, Activity.MODE_PRIVATE).getInt("badge_count", 0);
            count++;

            SharedPreferences.Editor edit = getSharedPreferences(packageName, Activity.MODE_PRIVATE).edit();
            edit.putInt("badge_count", count);
            edit.commit();
            ShortcutBadger.applyCount(getApplicationContext(), count);
        } else {
            // Big styles need API 16 or higher, so older releases always get the plain builder.
            boolean bigImg = false;

            if (16 <= sdk) bigImg = true;

            Intent notificationIntent = null;
            if (_action == 0) {
                notificationIntent = new Intent(this, LaunchActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            } else {
                notificationIntent = new Intent(this, LaunchActivity.class);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            notificationIntent.putExtra("notification_action", _action);
            notificationIntent.putExtra("url", _url);
            notificationIntent.putExtra("comic_index", _comic_index);
            notificationIntent.putExtra("webtoon_index", _webtoon_index);
            notificationIntent.putExtra("need_login", _need_login);
            notificationIntent.putExtra("need_adult", _need_adult);
            notificationIntent.putExtra("page_title", _page_title);

            notificationId++;

            final int id = notificationId;

            PendingIntent contentIntent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // No channel id here; channels do not exist below API 26.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.drawable.notification_light_small_icon);
            builder.setContentTitle(title);
            builder.setContentText(content);

            // Unlike the Oreo branch, the icon is loaded on the calling thread at original size
            // without rounding, and a failed load keeps the default resource.
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_bomtoon_default);
            if ((null != icon) && (icon.length() > 0)) {
                Bitmap tmp = loadOriginalBitmap(icon);
                if (null != tmp) {
                    bitmap = tmp;
                }
            }
            builder.setLargeIcon(bitmap);

            builder.setDefaults(2);
            builder.setAutoCancel(true);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setContentIntent(contentIntent);
            builder.setPriority(_shoprecommended);

            if (bigImg == true) {
                if ((3 == _type) && (null != img)) {
                    final NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(builder);
                    style.setSummaryText(content);

                    new Thread() {
                        @Override
                        public void run() {
                            Bitmap bitmap = loadThumbnail(img);
                            if (null != bitmap) {
                                style.bigPicture(bitmap);
                                this.interrupt();
                            }
                            notificationManager.notify(id, style.build());
                        }
                    }.start();
                } else if ((2 == _type) && (null != message)) {
                    // Type 2 needs no image, so it posts at once.
                    final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
                    style.bigText(content);

                    notificationManager.notify(id, style.build());
                } else if ((4 == _type) && (null != img)) {
                    final NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(builder);
                    style.setSummaryText(content);

                    // Type 4 waits for the picture and then posts; a failed load posts without a
                    // big picture.
                    Bitmap thumbnail = loadThumbnail(img);
                    if (null != thumbnail) {
                        style.bigPicture(thumbnail);
                    }

                    notificationManager.notify(id, style.build());
                } else if (5 == _type) {
                    try {
                        // API 22 and below get the layout without the app name and date; newer
                        // releases fill both in.
                        if (22 >= sdk) {
                            remoteViews = new RemoteViews(getPackageName(), R.layout.notification_small);
                        } else {
                            remoteViews = new RemoteViews(getPackageName(), R.layout.notification_small);
                            remoteViews.setTextViewText(R.id.tv_app_name, getResources().getString(R.string.app_name));
                            remoteViews.setTextViewText(R.id.tv_date, AppUtil.getCurrentDate());
                        }

                        if (smallImage != null && (!smallImage.isEmpty())) {
                            URL url = new URL(smallImage);
                            try (InputStream in = url.openConnection().getInputStream()) {
                                Bitmap bittt = BitmapFactory.decodeStream(in);
                                remoteViews.setImageViewBitmap(R.id.image_app, bittt);
                            }
                        }

                        if (title != null && (!title.isEmpty())) {
                            remoteViews.setTextViewText(R.id.title, title);
                        }
                        if (content != null && (!content.isEmpty())) {
                            remoteViews.setTextViewText(R.id.text, content);
                        }
                        remoteViews.setImageViewResource(R.id.iv_app_icon, R.drawable.notification_icon_gray);

                        final NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this, "Message");
                        nBuilder.setContentTitle(title);
                        nBuilder.setContentText(content);
                        nBuilder.setWhen(System.currentTimeMillis());
                        nBuilder.setContentIntent(contentIntent);

                        nBuilder.setDefaults(2);
                        nBuilder.setAutoCancel(true);

                        nBuilder.setSmallIcon(R.drawable.notification_light_small_icon);
                        nBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        nBuilder.setContentIntent(contentIntent);
                        nBuilder.setPriority(_shoprecommended);
                        nBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                        nBuilder.setCustomContentView(remoteViews);
                        nBuilder.setWhen(System.currentTimeMillis());

                        final NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(nBuilder);

                        new Thread() {
                            @Override
                            public void run() {
                                // Only the big picture loads on the worker thread; the
                                // notification is posted once it finishes or fails.
                                Bitmap bitmap = loadThumbnail(bigImage);
                                if (null != bitmap) {
                                    style.bigPicture(bitmap);
                                    this.interrupt();
                                }
                                notificationManager.notify(id, style.build());
                            }
                        }.start();
                    } catch(Exception e){
                        e.printStackTrace();
                        notificationManager.notify(id, builder.build());
                    }
                } else {
                    notificationManager.notify(id, builder.build());
                }
            } else {
                notificationManager.notify(id, builder.build());
            }

            // Same badge update as the Oreo branch, sharing the same stored count.
            String packageName = getApplicationContext().getPackageName();
            int count = getSharedPreferences(packageName, Activity.MODE_PRIVATE).getInt("badge_count", 0);
            count++;

            SharedPreferences.Editor edit = getSharedPreferences(packageName, Activity.MODE_PRIVATE).edit();
            edit.putInt("badge_count", count);
            edit.commit();
            ShortcutBadger.applyCount(getApplicationContext(), count);
        }
    }

    /**
     * Blocking fetch for big pictures, with caching off like the other loaders and a requested
     * target of 550 by 275, so Glide scales large images down. It returns null on any failure, and
     * callers then post without a picture.
     */
    private Bitmap loadThumbnail(String url) {
        try {
            RequestBuilder<Bitmap> asBitmap = Glide.with(this).asBitmap().load(url);
            asBitmap.diskCacheStrategy(DiskCacheStrategy.NONE);
            asBitmap.skipMemoryCache(true);
            return asBitmap.submit(550, 275).get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Reads only the data payload. Each numeric field stays 0 when it is missing or not a
        // number, because Integer.parseInt throws on null or bad text and the exception is
        // swallowed.
        Map<String, String> dataMap = remoteMessage.getData();

        int type = 0;
        try {
            type = Integer.parseInt(dataMap.get("type"));
        } catch (Exception ignore) {
        }

        String title = dataMap.get("title");
        String msg = dataMap.get("contents");
        String icon = dataMap.get("icon");
        String img = dataMap.get("img");
        String message = dataMap.get("message");

        String smallImage = dataMap.get("smallImage");
        String bigImage = dataMap.get("bigImage");

        int action = 0;
        try {
            action = Integer.parseInt(dataMap.get("action"));
        } catch (Exception ignore) {
        }

        String url = dataMap.get("url");

        int comicIndex = 0;
        try {
            // episodeId can be a plain number or a path; with a slash, the last segment is parsed,
            // so "12/345" gives 345. A non-numeric segment leaves 0.
            if (dataMap.get("episodeId") != null && !dataMap.get("episodeId").isEmpty()) {
                if(dataMap.get("episodeId").contains("/")) {
                    String locationStr = dataMap.get("episodeId");
                    String[] list = locationStr.split("/");
                    comicIndex = Integer.valueOf(list[list.length-1]);
                } else {
                    comicIndex = Integer.parseInt(dataMap.get("episodeId"));
                }
            }
        } catch(Exception e){

        }

        int webtoonIndex = 0;
        try {
            webtoonIndex = Integer.parseInt(dataMap.get("webtoonIndex"));
        } catch (Exception ignore) {

        }

        String needLogin = dataMap.get("needLogin");
        String needAdult = dataMap.get("needAdult");
        String buttonText = dataMap.get("btn_text");
        String pageTitle = dataMap.get("pageTitle");

        String packageName = getApplicationContext().getPackageName();
        // push_enable defaults to true, so notifications show until false is stored explicitly;
        // the parsing above runs either way.
        boolean enable = getSharedPreferences(packageName, Activity.MODE_PRIVATE).getBoolean("push_enable", true);
        if (enable == false) {
            return;
        }

        // Priority is always 0 (PRIORITY_DEFAULT) from this call.
        showNotification(type, 0, title, msg, message, icon, img, action, url, buttonText, comicIndex, webtoonIndex, needLogin, needAdult, smallImage, bigImage, pageTitle);
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }

    @Override
    public void onNewToken(String registrationId) {
        // Stores the refreshed FCM token under registration_id in the app's preferences; nothing
        // here sends it on.
        AppPreferences.getInstance().putString("registration_id", registrationId);
    }
}
