/*
 * Downloads an APK on a daemon background thread and then starts the system installer for it. The
 * caller is expected to call show() first, which creates the progress dialog, and then start the
 * thread. run() issues an Apache HttpClient GET with an escaped URL and streams the body into the
 * app's external cache. It updates the dialog as bytes arrive. Each failure path, whether a bad
 * status, no length, no file or an exception, ends in onDownloadFailed(). On success, the install
 * intent is sent from the UI thread, behind the install-packages permission on Android O and
 * later.
 */
package com.calrero.flutter_swift_tools.upgrade;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.calrero.flutter_swift_tools.AppConfig;
import com.calrero.flutter_swift_tools.R;
import com.calrero.flutter_swift_tools.permission.LPPermission;
import com.calrero.flutter_swift_tools.permission.PermissionListener;
import com.calrero.flutter_swift_tools.utils.ActivityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 通知栏下载
 */
public final class NotificationDownloader extends Thread {

    /**
     * Bytes per "M" in the size labels, so 5,000,000 bytes displays as 4M after integer division.
     */
    private static final int FILE_UNIT = 1048576;

    /**
     * mFileSize comes from Content-Length. mDownloadedBytes is the running total written to disk.
     * mLastNotifiedBytes is the total at the last dialog refresh, used to throttle updates.
     */
    private int mFileSize, mLastNotifiedBytes, mDownloadedBytes;
    private String mUrl, mName;
    private final Activity activity;
    private DownloadApkDialog downloadApkDialog;
    /**
     * First part of the User-Agent sent with the download request.
     */
    private static final String PROJECT_NAME_TD = "android-tongdao-app";

    public NotificationDownloader(String url, Activity activity) {
        mLastNotifiedBytes = 0;
        mUrl = url;
        mName = lastPathComponent(url);
        this.activity = activity;
        // Marked daemon so a running download does not keep the process's VM alive; this has to be
        // set before start().
        setDaemon(true);
    }

    /**
     * The dialog is only created when the activity is usable, so downloadApkDialog may stay null.
     * Returns this so start() can be chained.
     */
    public NotificationDownloader show() {
        if (ActivityUtils.isSafely(activity)) {
            downloadApkDialog = new DownloadApkDialog(activity);
            downloadApkDialog.show();
        }
        return this;
    }

    /**
     * Runs the whole download-and-install sequence on this thread. The HTTP client is always shut
     * down in finally, whatever the outcome.
     */
    @Override
    public void run() {
        DefaultHttpClient client = createHttpClient();
        try {
            // The URL is re-escaped first so spaces, non-ASCII characters and stray '%' signs in
            // path segments become a valid request URI.
            HttpGet request = new HttpGet(escapeUrl(mUrl));
            // Produces "<project>/<versionName>(<system http.agent>)". versionName is empty if the
            // package lookup fails.
            request.addHeader("USER-AGENT", PROJECT_NAME_TD + "/" + getVersion(activity) +
                    "(" + System.getProperty("http.agent") + ")");
            HttpResponse response = client.execute(request);
            final int responseCode = response.getStatusLine().getStatusCode();
            // Only statuses below 300 count as success; redirects and errors all fail.
            if (responseCode < HttpStatus.SC_MULTIPLE_CHOICES) {
                // A Content-Length header is required because it sets the progress maximum. A
                // non-numeric value parses to 0.
                final Header header = response.getFirstHeader("Content-Length");
                if (header != null) {
                    mFileSize = getInt(header.getValue());
                    final File file = getApkDestFile(mName);
                    if (file != null) {
                        // Returns false without throwing when the stream is missing, the old file
                        // can't be deleted, the folder can't be made or the activity is not
                        // usable. IOExceptions from getContent reach the catch below.
                        boolean res = processGetResponse(response, file);
                        if (!res) {
                            onDownloadFailed();
                        } else if (ActivityUtils.isSafely(activity)) {
                            // Dialog and install work must happen on the UI thread, so they are
                            // posted back from the download thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadApkDialog != null) {
                                        downloadApkDialog.dismiss();
                                    }
                                    // From Android O, installing from an app needs
                                    // REQUEST_INSTALL_PACKAGES plus the user's per-app "unknown
                                    // sources" switch. Even when the permission is granted,
                                    // canRequestPackageInstalls() is checked and a toast is shown
                                    // if it is off.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        LPPermission.with(activity).
                                                permission(Manifest.permission.REQUEST_INSTALL_PACKAGES).
                                                callback(new PermissionListener() {
                                                    @Override
                                                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                                                        // Being granted the permission is not enough. If the
                                                        // user has not allowed this app to install packages,
                                                        // only a hint naming the app is shown.
                                                        if (!activity.getPackageManager().canRequestPackageInstalls()) {
                                                            Toast.makeText(activity,
                                                                    activity.getString(R.string.please_install_packages, AppConfig.INSTANCE.getAppName()),
                                                                    Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            toInstallPackage(file);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailed(int requestCode, List<String> deniedPermissions, boolean never) {
                                                        Toast.makeText(activity,
                                                                activity.getString(R.string.please_install_packages, AppConfig.INSTANCE.getAppName()),
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }).
                                                start();
                                    } else {
                                        toInstallPackage(file);
                                    }
                                }
                            });
                        }
                    } else {
                        onDownloadFailed();
                    }
                } else {
                    onDownloadFailed();
                }
            } else {
                onDownloadFailed();
            }
        } catch (Exception e) {
            // Any exception, including network timeouts or an unresolvable host, is reported to
            // the user instead of being rethrown.
            onDownloadFailed();
        } finally {
            if (client != null) {
                // Releases the pooled connections of this one-off client.
                client.getConnectionManager().shutdown();
            }
        }
    }


    /**
     * 下载失败：关闭进度框并提示
     */
    private void onDownloadFailed() {
        // Posted to the UI thread because it is called from the download thread. The toast is
        // skipped if the activity is no longer usable, but the dialog is still dismissed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (downloadApkDialog != null) {
                    downloadApkDialog.dismiss();
                }
                if (ActivityUtils.isSafely(activity)) {
                    Toast.makeText(activity, "下载apk异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens the APK with ACTION_VIEW and the package-archive MIME type. NEW_TASK is added so the
     * installer starts as its own task.
     */
    private void toInstallPackage(File file) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getRightUriWithLocalAddress(activity, file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(install);
    }

    private HttpURLConnection createHttpConnection() {
        try {
            URL url = new URL(mUrl);
            HttpURLConnection connection;
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Accept-charset", "utf-8");
            connection.setRequestProperty("Accept", "text/javascript, application/javascript, application/ecmascript, application/x-ecmascript, */*; q=0.01");
            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            connection.setRequestProperty("Accept-Language", "zh-CN,en-US;q=0.8,zh;q=0.5,en;q=0.3");
            connection.setRequestProperty("Connection", "keep-alive");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a fresh client per download: HTTP/1.0, UTF-8 content charset, no Expect:
     * 100-continue, and 10-second connect and read timeouts.
     */
    private DefaultHttpClient createHttpClient() {
        final HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_0);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        HttpConnectionParams.setSoTimeout(params, 10 * 1000);

        DefaultHttpClient client = new DefaultHttpClient(params);
        // A proxy is applied only when NetworkWatcher reports no Wi-Fi and a proxy, and only if it
        // returns a non-null host.
        if (!NetworkWatcher.isWifiConnected() && NetworkWatcher.hasProxy()) {
            HttpHost proxy = NetworkWatcher.getProxy();
            if (proxy != null)
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        return client;
    }

    /**
     * Streams the response body into tmpFile in 4 KB chunks and reports progress to the dialog.
     * Returns true only when the whole stream was copied; a write exception during the loop yields
     * false.
     */
    private boolean processGetResponse(HttpResponse response, File tmpFile) throws IOException {
        boolean success = false;
        byte[] b = new byte[1024 * 4];
        int ReadByte = -1;
        InputStream in = response.getEntity().getContent();
        if (in == null) {
            return false;
        }
        // Any earlier APK with the same name is removed first, so the new bytes never mix with an
        // older file.
        if (tmpFile.exists()) {
            if (!tmpFile.delete()) {
                return false;
            }
        }
        // Creates the apk folder if needed; failing to create it aborts with false.
        File parentFile = tmpFile.getParentFile();
        if (!parentFile.exists()) {
            if (!parentFile.mkdirs()) {
                return false;
            }
        }
        FileOutputStream fos = null;
        try {
            NumberFormat percentage = NumberFormat.getPercentInstance();
            percentage.setMaximumFractionDigits(0);
            fos = new FileOutputStream(tmpFile);
            // When the activity is not usable, nothing is written and the method returns false,
            // which run() treats as a failure.
            if (ActivityUtils.isSafely(activity)) {
                downloadApkDialog.setMaxProgress(mFileSize);
                downloadApkDialog.setMaxString((mFileSize / FILE_UNIT) + "M");
                while ((ReadByte = in.read(b)) != -1) {
                    fos.write(b, 0, ReadByte);
                    mDownloadedBytes += ReadByte;
                    // Refreshes only after more than 100,000 new bytes. With 4 KB reads, the first
                    // refresh comes after 25 reads (102,400 bytes), not 24 (98,304).
                    if (mDownloadedBytes - mLastNotifiedBytes > 100 * 1000) {
                        mLastNotifiedBytes = mDownloadedBytes;
                        downloadApkDialog.updateProgress(mDownloadedBytes);
                        downloadApkDialog.setCurrentString((mDownloadedBytes / FILE_UNIT) + "M");
                        // A fraction such as 0.5 is formatted with no decimals, giving "50%".
                        double progress = ((double) mDownloadedBytes) / ((double) mFileSize);
                        downloadApkDialog.setPercentString(percentage.format(progress));
                    }
                }
                success = true;
            }
        } catch (final Exception e) {
            success = false;
        } finally {
            if (fos != null) {
                try {
                    // Flushes and closes the file in every case; close errors are ignored because
                    // the result is already decided.
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return success;
    }

    /**
     * Returns <external cache dir>/apk/<name>. It is null only when the activity is null.
     */
    private File getApkDestFile(String name) {
        File tmpFile = null;
        if (activity != null) {
            String apkCacheBase = activity.getApplication().getExternalCacheDir() + "/apk";
            // 如果文件夹不存在则创建文件夹
            File file = new File(apkCacheBase);
            if (!file.exists()) {
                file.mkdirs();
            }
            tmpFile = new File(apkCacheBase, name);
        }
        return tmpFile;
    }

    private String lastPathComponent(String url) {
        if (TextUtils.isEmpty(url) || url.length() < 1 || "/".equals(url)) {
            return "";
        }
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        final int index = url.lastIndexOf(File.separatorChar);
        if (index == -1) {
            return url;
        }
        return url.substring(index + 1);
    }

    private String escapeUrl(String url) {
        return escapeUrl(url, "utf-8");
    }

    private String escapeUrl(String url, String charset) {
        if (url == null)
            return null;
        try {
            StringBuilder builder;
            // Everything before and including "://" is copied unchanged; the rest is split on '/',
            // with the host as the first element.
            int pos = url.indexOf("://") + 3;
            String[] components = url.substring(pos).split("/");
            builder = new StringBuilder(url.substring(0, pos));
            builder.append(components[0]).append('/');
            for (int index = 1; index < components.length; index++) {
                String path;
                path = components[index];
                // Segments without '%' go straight to appendNonPercentPart; otherwise each '%' is
                // classified in turn.
                pos = path.indexOf('%');
                if (pos == -1) {
                    appendNonPercentPart(builder, path, charset);
                } else {
                    int start = 0;
                    while (pos != -1) {
                        appendNonPercentPart(builder, path.substring(start, pos), charset);
                        // A '%' as the last character, or with only one character after it, cannot
                        // start an escape, so it is written as %25.
                        if (pos == path.length() - 1) {
                            builder.append("%25");
                            start = path.length();
                            pos = -1;
                            continue;
                        } else if (pos >= path.length() - 2) {
                            builder.append("%25");
                            start = pos + 1;
                            pos = path.indexOf('%', start);
                            continue;
                        }

                        //Detect invalid encodings
                        start = pos + 1;
                        // A "%%" pair has its first '%' written as %25, and scanning resumes after
                        // the second '%'.
                        char c = path.charAt(start);
                        if (c == '%') { //It was a % escape
                            builder.append("%25");
                            start = pos + 2;
                            pos = path.indexOf('%', start);
                            continue;
                        } else if ((c < '0' || c > '9') && (c < 'A' || c > 'F') && (c < 'a' || c > 'f')) {
                            builder.append("%25"); //Found % with an invalid character after it, it was not an escape
                            pos = path.indexOf('%', start);
                            continue;
                        }

                        // Both characters after '%' must be hex digits for the three characters to
                        // be copied as an existing escape.
                        c = path.charAt(pos + 2);
                        if ((c < '0' || c > '9') && (c < 'A' || c > 'F') && (c < 'a' || c > 'f')) {
                            builder.append("%25"); //Invalid hex digit, most likely not an escape
                            pos = path.indexOf('%', start);
                            continue;
                        } else {
                            //It was a valid escape, copy it as is
                            start = pos + 3;
                            builder.append(path.substring(pos, start));
                        }
                        pos = path.indexOf('%', start);
                    }
                    // Appends whatever follows the last '%' handled in this segment.
                    appendNonPercentPart(builder, path.substring(start), charset);
                }
                // Restores the '/' separators between segments, except after the last one.
                if (index < components.length - 1) {
                    builder.append('/');
                }
            }
            url = builder.toString();
        } catch (UnsupportedEncodingException ignored) {
        }
        return url;
    }

    /**
     * URL-encodes part with the given charset. The characters in reservedCharacters are left
     * literal so query syntax like "?a=1&b=2" survives, and a space becomes %20 rather than
     * URLEncoder's '+'.
     */
    private static void appendNonPercentPart(StringBuilder ret, String part, String encoding) throws UnsupportedEncodingException {
        final String reservedCharacters = "?&=:,()+ ";
        int pos2, pos1 = 0;
        if ((pos2 = indexOf(part, reservedCharacters, pos1)) == -1) {
            ret.append(URLEncoder.encode(part, encoding));
        } else {
            while (pos2 != -1) {
                String nonEscapedPart = part.substring(pos1, pos2);
                nonEscapedPart = URLEncoder.encode(nonEscapedPart, encoding);
                ret.append(nonEscapedPart);
                char c = part.charAt(pos2);
                // A space is one of the reserved characters, but it is written as %20 because a
                // literal space is not allowed in the request line.
                if (c == ' ') {
                    ret.append("%20");
                } else {
                    ret.append(c);
                }
                pos1 = pos2 + 1;
                pos2 = indexOf(part, reservedCharacters, pos1);
            }
            String nonEscapedPart = part.substring(pos1);
            nonEscapedPart = URLEncoder.encode(nonEscapedPart, encoding);
            ret.append(nonEscapedPart);
        }

    }

    /**
     * Returns the smallest index at or after start of any character from characters, or -1 if none
     * occurs. For example "a=b?c" with "?&=" from 0 gives 1.
     */
    private static int indexOf(String url, String characters, int start) {
        int pos = Integer.MAX_VALUE;
        int length = characters.length();
        for (int i = 0; i < length; i++) {
            char c = characters.charAt(i);
            int temp = url.indexOf(c, start);
            if (temp != -1) {
                pos = Math.min(pos, temp);
            }
        }
        // MAX_VALUE means no character matched.
        return pos != Integer.MAX_VALUE ? pos : -1;
    }

    public int getInt(String s) {
        return getInt(10, s);
    }

    private int getInt(int radix, String s) {
        return getInt(radix, s, 0);
    }

    /**
     * Parses s trimmed in the given radix. Null or unparsable input returns defaultValue, which is
     * 0 through the public overload.
     */
    private int getInt(int radix, String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        long i = defaultValue;
        try {
            // Parsing as long and then casting means values above the int range wrap instead of
            // throwing.
            i = Long.parseLong(s.trim(), radix);
        } catch (NumberFormatException localNumberFormatException) {
            return defaultValue;
        }
        return (int) i;
    }

    public Uri getRightUriWithLocalAddress(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority "<package>.fileprovider" has to match a FileProvider declared by the
            // app that can serve the apk cache folder.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 获取当前版本号
     */
    private static String getVersion(Context context) {
        // Reads versionName of the running package, falling back to "" if the lookup throws.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

}
