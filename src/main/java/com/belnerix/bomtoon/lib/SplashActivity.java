/*
 * Gates app start behind a storage permission flow, plus a notification permission on Android 13+,
 * then asks the server whether an update is required before opening RenewMainActivity. onCreate
 * resets the launcher badge and reads pref_first_start: when true it calls
 * requestStoragePermissions at once, otherwise it shows the permission layout, whose button starts
 * the same request. A completed permission flow stores pref_first_start as true and calls
 * startVersionCheck. The version-check listener then either opens the main screen or shows an
 * address or update dialog chosen by package type. Update dialogs either open the given address
 * externally or download an APK with DownloadManager and hand it to the installer, with the
 * dialog, spinner and receiver kept in fields for later callbacks and onDestroy.
 */
package com.belnerix.bomtoon.lib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.belnerix.bomtoon.lib.dialog.AddressDialog;
import com.belnerix.bomtoon.lib.dialog.UpdateDialog;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.util.AccountApi;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Holds the AlertDialog update prompt last shown, so onDestroy can dismiss it if it is still
     * on screen.
     */
    private AlertDialog updateDialog;
    /**
     * Spinner shown while the APK downloads; created in the confirm handlers and dismissed by the
     * receiver on success or failure only.
     */
    private ProgressDialog progressDialog;
    /**
     * Id returned by DownloadManager.enqueue; the receiver ignores broadcasts whose
     * EXTRA_DOWNLOAD_ID differs from it.
     */
    private long downloadId;
    /**
     * Created and registered on each call of startApkDownload for the download-complete action and
     * the app's own APK_DOWN action.
     */
    private BroadcastReceiver downloadReceiver;
    private DownloadManager downloadManager;
    private ImageView splashImage;
    private FirebaseAnalytics analytics;
    /**
     * Permission layout: shown when the user must start the permission request, hidden once
     * permissions are granted below Android 13.
     */
    private RelativeLayout splashLayout;
    private TextView retryButton;

    @Override
    @SuppressLint("MissingPermission")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_splash);

        splashImage = findViewById(IdRes.splash_image);
        // Precondition: the image's background in the layout must be an AnimationDrawable, or this
        // cast throws ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) splashImage.getBackground();
        anim.start();

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        analytics.logEvent("app_open", params);

        //배지 카운트 초기화
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // The badge count lives in SharedPreferences named after the package; commit writes
        // synchronously, so the stored zero is in place before the broadcast goes out.
        SharedPreferences mPref = getSharedPreferences(getApplicationContext().getPackageName(), android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt("badge_count", 0);
        editor.commit();

        // The extras carry the zero count, the package and a launcher class name built as package
        // + ".LaunchActivity", for launchers that listen for this action.
        intent.putExtra("badge_count", 0);
        intent.putExtra("badge_count_package_name", getPackageName());
        intent.putExtra("badge_count_class_name", getPackageName() + ".LaunchActivity");
        sendBroadcast(intent);

        AppController.getInstance().clearUserResponses();

        // This flag becomes true only after a permission flow has finished, set either in
        // onRequestPermissionsResult or in the grant handler, so true means permissions were
        // handled once before.
        boolean firstStart = AppPreferences.getInstance().getBoolean("pref_first_start");

        splashLayout = findViewById(IdRes.permission_layout);
        retryButton = findViewById(IdRes.permission_confirm_button);

        // Both branches reach requestStoragePermissions: a true flag starts it immediately,
        // otherwise the layout waits for a tap on its button.
        if (firstStart) {
            requestStoragePermissions();
        } else {
            showRetryButton();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps an open update dialog from outliving its activity window, for
        // instance when openRenewMain finishes the activity while the cancellable dialog is still
        // up.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1200 is the request code used for POST_NOTIFICATIONS in requestStoragePermissions.
        // grantResults are not checked, so a denied notification permission still sets the flag
        // and starts the version check.
        if (1200 == requestCode) {
            AppPreferences.getInstance().putBoolean("pref_first_start", true);
            startVersionCheck();
        }
    }

    /**
     * Picks the permission set by API level and runs it through TedPermission; denial finishes the
     * activity, while a grant continues after a one-second delay.
     */
    private void requestStoragePermissions() {

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionDenied(ArrayList<String> arrayList) {
                finish();
            }

            @Override
            public void onPermissionGranted() {

                Handler handle = new Handler();
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // On Android 13+ the notification permission is requested next, and the
                        // flow resumes in onRequestPermissionsResult with code 1200. Older
                        // versions have no such runtime permission, so the flag and the version
                        // check are handled here directly.
                        if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
                            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1200);
                        } else {
                            splashLayout.setVisibility(View.GONE);
                            AppPreferences.getInstance().putBoolean("pref_first_start", true);

                            startVersionCheck();
                        }
                    }
                }, 1000L);

            }};

        String[] permissions;

        // Android 13+ uses per-media read permissions instead of external storage read/write, so
        // images and video are requested there.
        if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
            permissions = new String[] {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedTitle("코믹앱")
                .setDeniedMessage("이앱을 구동하기 위해서는 아래와 같은 권한이 필요합니다.\n *저장 \n계속 진행 하시려면 설정 페이지에 권한 항목 중 해당 권한을 허가 해주시기 바랍니다.")
                .setPermissions(permissions)
                .check();
    }

    /**
     * Hands off to RenewMainActivity, forwarding notification extras from the launch intent, then
     * finishes the splash so back does not return here.
     */
    private void openRenewMain() {

        AppController.getInstance().resetCalendarToToday();

        //항상 보이게
        AppPreferences.getInstance().putBoolean("hide_floating_banner", false);

        int notiAction = 0;
        Intent intent = new Intent(getApplicationContext(), RenewMainActivity.class);

        // CLEAR_TOP closes activities above an existing RenewMainActivity in the task instead of
        // stacking another copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Extras are copied only when the launch intent has a bundle, and missing keys fall back
        // to 0 or "". Example: a launch with notification_action 3 and a url forwards both, passes
        // zeros and empty strings for the rest, and clears the webtoon flag because 3 is above 0.
        if(getIntent().getExtras() != null)
        {
            notiAction = getIntent().getIntExtra("notification_action",0);
            intent.putExtra("notification_action",notiAction);
            intent.putExtra("url", getIntent().getExtras().getString("url",""));
            intent.putExtra("comic_index", getIntent().getIntExtra("comic_index",0));
            intent.putExtra("webtoon_index", getIntent().getIntExtra("webtoon_index",0));
            intent.putExtra("need_login", getIntent().getExtras().getString("need_login",""));
            intent.putExtra("need_adult", getIntent().getExtras().getString("need_adult",""));
            intent.putExtra("page_title", getIntent().getExtras().getString("page_title",""));

            if (0 < notiAction)
            {
                Log.d("Splash","------------------notiAction false");
                AppController.getInstance().setWebtoonFlag(false);
            }
        }

        startActivity(intent);
        finish();
    }

    /**
     * Each tap on the button starts a new TedPermission check; the layout stays visible until a
     * grant on an older API level hides it.
     */
    private void showRetryButton() {
        splashLayout.setVisibility(View.VISIBLE);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermissions();
            }
        });
    }

    private void startVersionCheck() {
        new VersionCheckTask().execute();
    }

    /**
     * doInBackground only issues the request and returns null at once; with no onPostExecute,
     * every outcome is handled inside the ApiResponseListener callback.
     */
    private class VersionCheckTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            AccountApi apiCaller = new AccountApi();

            apiCaller.requestVersionCheck(new AccountApi.ApiResponseListener() {
                @Override
                public void onResponse(AccountApi apiCaller, int requestId, JSONObject response) {
                    // A null response, a false result and any JSONException, including a missing
                    // "result" key, all fall back to opening the main screen. A response with
                    // another requestId takes no action and leaves the splash showing.
                    if (response != null) {
                        try {
                            AppUtil.applyResponse(AppController.getInstance().getAppContext(), response);

                            // 212: version check request
                            if (AccountApi.REQUEST_VERSION_CHECK == requestId) {
                                if (true == response.getBoolean("result")) {

                                    AppController.getInstance().setReferrer(
                                            response.has("versionName") ? response.getString("versionName") : ""
                                    );

                                    // PLUS_PACKAGE gets the download-capable dialog,
                                    // TSTORE_PACKAGE with type 3 gets the address dialog, and
                                    // every other case gets the plain update dialog. A
                                    // TSTORE_PACKAGE response without "type" throws JSONException
                                    // and so opens the main screen.
                                    if (Globals.PackageType.PLUS_PACKAGE == AppController.getInstance().getPackageType()) {
                                        showPlusUpdateDialog(response);
                                    } else if (Globals.PackageType.TSTORE_PACKAGE == AppController.getInstance().getPackageType()){
                                        if (3 == response.getInt("type")) {
                                            showAddressDialog(response);
                                        } else {
                                            showTstoreUpdateDialog(response);
                                        }
                                    } else {
                                        showTstoreUpdateDialog(response);
                                    }
                                } else {
                                    openRenewMain();
                                }
                            }
                        } catch (JSONException e) {
                            System.out.println(e.getLocalizedMessage());
                            openRenewMain();
                        }
                    } else {
                        openRenewMain();
                    }
                }
            });

            return null;
        }
    }

    /**
     * Shows AddressDialog with the response's address, or "" when the key is absent;
     * setCancelable(false) keeps back and outside taps from closing it.
     */
    private void showAddressDialog(JSONObject response) throws JSONException {

        String address = response.has("address") ? response.getString("address") : "";

        DialogFragment newFragment = AddressDialog.newInstance(this, address);
        newFragment.setCancelable(false);
        newFragment.show(getFragmentManager(), null);
    }

    /**
     * Button labels default to string resources and are replaced by button_message and
     * cancel_message when present. Without versionName or address the method returns before
     * showing anything, so no navigation follows and the splash remains.
     */
    private void showTstoreUpdateDialog(JSONObject response) throws JSONException {

        String msgUpdateButton = getString(StringRes.update_button);
        String msgCancelButton = getString(StringRes.cancel_button);
        String versionName = null;
        String buttonMsg = null;
        String address = null;
        String content = null;
        String cancelMsg = null;
        boolean cancellable = false;
        int type = 0;


        if (response.has("versionName")) {
            versionName = response.getString("versionName");
        }

        if (response.has("message")) {
            content = response.getString("message");
        }

        if (response.has("button_message")) {
            buttonMsg = response.getString("button_message");
            msgUpdateButton = buttonMsg;
        }

        if (response.has("address")) {
            address = response.getString("address");
        }

        if (response.has("cancel_message")) {
            cancelMsg = response.getString("cancel_message");
            msgCancelButton = cancelMsg;
        }

        if (response.has("cancellable")) {
            cancellable = response.getBoolean("cancellable");
        }

        if (response.has("type")) {
            type = response.getInt("type");
        }

        if(null == versionName)
            return;

        if(null == address)
            return;

        if(!isFinishing()) {


            // When cancellable is false, no negative button is added, so the update button is the
            // only way out of this dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(StringRes.update_title);
            builder.setMessage(content);

            final String addressFinal = address;

            builder.setPositiveButton(msgUpdateButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the address with ACTION_VIEW, so the system picks the handler, then
                    // finishes the splash.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(addressFinal));
                    startActivity(intent);
                    finish();
                }
            });

            if (cancellable) {
                builder.setNegativeButton(msgCancelButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openRenewMain();
                    }
                });
            }

            updateDialog = builder.create();
            updateDialog.show();
        }
    }

    /**
     * Parses the same fields as showTstoreUpdateDialog plus isBrowserDown, which chooses between
     * opening the address in a browser and downloading the APK in-app. A missing versionName or
     * address ends the method without a dialog.
     */
    private void showPlusUpdateDialog(JSONObject response) throws JSONException {
        String msgUpdateButton = getString(StringRes.update_button);
        String msgCancelButton = getString(StringRes.cancel_button);
        String versionName = null;
        String buttonMsg = null;
        String cancelMsg = null;
        String address = null;
        String content = null;
        boolean cancellable = false;
        boolean isBrowserDown = false;
        int type = 0;


        if (response.has("versionName")) {
            versionName = response.getString("versionName");
        }

        if (response.has("message")) {
            content = response.getString("message");
        }

        if (response.has("button_message")) {
            buttonMsg = response.getString("button_message");
            msgUpdateButton = buttonMsg;
        }

        if (response.has("address")) {
            address = response.getString("address");
        }

        if (response.has("cancel_message")) {
            cancelMsg = response.getString("cancel_message");
            msgCancelButton = cancelMsg;
        }

        if (response.has("cancellable")) {
            cancellable = response.getBoolean("cancellable");
        }

        if (response.has("type")) {
            type = response.getInt("type");
        }

        if (response.has("isBrowserDown")) {
            isBrowserDown = response.getBoolean("isBrowserDown");
        }

        if(null == versionName)
            return;

        if(null == address)
            return;


        if(!isFinishing()) {

            // cancellable picks the dialog. False shows UpdateDialog with the server message, a
            // confirm action and a browser action. True shows an AlertDialog with fixed text and a
            // cancel button that opens the main screen.
            if (!cancellable) {
                final boolean finalIsBrowserDown = isBrowserDown;
                final String addressFinal = address;
                UpdateDialog mD = UpdateDialog.newInstance(content);
                mD.setListener(
                        new UpdateDialog.Listener() {
                            @Override
                            public void onConfirm() {
                                // With isBrowserDown true, confirm clears old downloads, finishes
                                // and opens the address in the browser. With it false, confirm
                                // shows a blocking spinner, clears old downloads and starts the
                                // APK download, whose receiver dismisses the spinner.
                                if (finalIsBrowserDown) {
                                    deleteDownloadedFiles();
                                    finish();
                                    AppUtil.openBrowser(SplashActivity.this, addressFinal);
                                } else {
                                    progressDialog = new ProgressDialog(SplashActivity.this);
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progressDialog.setMessage("파일을 다운중입니다..");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                    deleteDownloadedFiles();
                                    startApkDownload(addressFinal);
                                }
                            }

                            @Override
                            public void onOpenBrowser() {
                                deleteDownloadedFiles();
                                finish();
                                AppUtil.openBrowser(SplashActivity.this, addressFinal);
                            }
                        }
                );

                mD.setCancelable(false);
                // Any exception while showing the fragment is caught and dropped; in that case no
                // dialog appears and the splash stays.
                try {
                    mD.show(getFragmentManager(), null);
                } catch(Exception e) {

                }
            } else if (cancellable) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(StringRes.update_title);
                builder.setCancelable(false);
                // This branch shows fixed text and does not use the server's message field.
                builder.setMessage("코믹앱완전판+이 업데이트되었습니다. 업데이트 하시겠습니까?");

                final boolean finalIsBrowserDown = isBrowserDown;
                final String addressFinal = address;

                builder.setPositiveButton(msgUpdateButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finalIsBrowserDown) {
                            deleteDownloadedFiles();
                            finish();
                            AppUtil.openBrowser(SplashActivity.this, addressFinal);
                        } else {
                            progressDialog = new ProgressDialog(SplashActivity.this);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setMessage("파일을 다운중입니다..");
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            deleteDownloadedFiles();
                            startApkDownload(addressFinal);
                        }
                    }
                });

                // Cancel opens the main screen; openRenewMain finishes the activity, and onDestroy
                // then dismisses this dialog.
                builder.setNegativeButton(msgCancelButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openRenewMain();
                    }
                });

                updateDialog = builder.create();
                updateDialog.show();
            }

        }
    }

    /**
     * Enqueues the download under a fixed file name in the app-specific external Downloads
     * directory, over mobile or Wi-Fi. It then registers a receiver that reads the result by
     * download id and installs, reports or ends.
     */
    private void startApkDownload(String address) {

        String apkName = "bomtoon_plus.apk";

        Uri uri = Uri.parse(address);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle("파일다운로드");
        request.setVisibleInDownloadsUi(true);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The receiver rebuilds this path from getExternalFilesDir and apkName, so both must keep
        // the same directory and name; deleteDownloadedFiles runs before this call so the name is
        // free.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, apkName);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction("com.belnerix.bomtoon.lib.APK_DOWN");
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // A broadcast without the extra yields -1 and, like broadcasts for other
                // downloads, is ignored.
                if(downloadId == id) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor cursor = downloadManager.query(query);
                    cursor.moveToFirst();

                    int status = 0;
                    int error = 0;

                    // If the row or a column cannot be read, getInt throws. The catch then shows a
                    // toast and finishes, and status stays 0, which the switch also reports.
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);

                    try {
                        status = cursor.getInt(columnIndex);
                        error = cursor.getInt(reasonIndex);

                        cursor.close();
                    } catch(Exception e) {
                        Toast.makeText(SplashActivity.this,"잠시후 다시 다운로드 해주세요.",Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    // DownloadManager status constants are nonzero, so 0 here only means the read
                    // failed. Pending and running statuses match no case and leave the spinner up.
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL: {
                            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), apkName);
                            installApk(file);

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            Toast.makeText(SplashActivity.this, "다운로드 완료.", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        // A paused download only shows its reason code; the spinner stays and the
                        // activity is not finished.
                        case DownloadManager.STATUS_PAUSED:{
                            Toast.makeText(SplashActivity.this, "다운로드 중지 : " + error,Toast.LENGTH_SHORT).show();
                            break;
                        }

                        // status could not be read
                        case 0:{
                            Toast.makeText(SplashActivity.this, "잠시후 다시 다운로드 해주세요.",Toast.LENGTH_SHORT).show();
                            break;
                        }

                        // On failure the reason code is shown, the spinner dismissed and the
                        // splash finished.
                        case DownloadManager.STATUS_FAILED: {
                            Toast.makeText(SplashActivity.this, "다운로드 취소 : " + error,Toast.LENGTH_SHORT).show();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            finish();
                            break;
                        }
                    }
                }
            }
        };
        // Exported, as a receiver was before Android 14 asked for the choice: the filter has an action of the app's own.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
        else
            registerReceiver(downloadReceiver, filter);
    }

    /**
     * Starts the system installer for the downloaded APK and finishes the splash; if starting
     * fails, the error is logged, a toast is shown and the activity stays open.
     */
    public void installApk(File file) {

        Uri uri = Uri.fromFile(file);

        try {
            if (Build.VERSION.SDK_INT >= 24)
                uri = FileProvider.getUriForFile(
                        this,
                        getPackageName() + ".provider",
                        file);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            // setDataAndType sets the URI and the package-archive MIME type together. setFlags
            // replaces all earlier flags, so the read grant is added afterwards to let the
            // installer open the content URI.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Log.e("Splash", "unable to open installer", e);
            Toast.makeText(this, "설치 화면을 열 수 없습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes each entry in the app-specific external Downloads directory. File.list returns null
     * when that path is not a directory, and File.delete leaves non-empty subdirectories in place.
     */
    public void deleteDownloadedFiles() {
        File f = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        String[] fileList = f.list();

        if (null != fileList) {
            for (int i = 0; i < fileList.length; i++) {
                String fileName = fileList[i];
                File file = new File(f.getAbsolutePath() + "/" + fileName);

                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Without a call to super, back does nothing; the splash is left through the finish calls in
     * the permission, navigation, update and download paths.
     */
    @Override
    public void onBackPressed() {
        // back is ignored on the splash screen
    }
}
