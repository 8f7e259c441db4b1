/*
 * Downloads an APK over HTTP on a worker thread into the apk_download folder of the external
 * cache, then installs it. downFile stores the target in the field file and starts the thread. The
 * worker reports progress, completion and failure as messages to handler, which runs on the thread
 * that built the activity and calls the protected onProgressDownload, onDoneDownload and
 * onDownloadError hooks for subclasses. After completion, installApk reads the same file field,
 * first opening the unknown-sources settings screen on Android 8.0 and later when needed. A
 * package-added receiver is registered in onStart and unregistered in onDestroy.
 */
package project.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.restaurant2021.snow.wxapi.WXEntryActivity;

public class DownloadActivity extends WXEntryActivity {
    private static final String TAG = "DownloadActivity";
    /**
     * Request code that links the settings screen opened by startInstallPermissionSettingActivity
     * to the check in onActivityResult.
     */
    private static final int INSTALL_PERMISSION_CODE = 500;  // 安装权限请求码
    /**
     * The what values passed between the download thread, the broadcast receiver and handler; they
     * only need to differ from each other.
     */
    private static final int PROGRESS = 100;   // 进度监听
    private static final int DOWNLOAD_COMPLETE = 200;  // 下载结束监听
    private static final int INSTALL_COMPLETE = 600;  // 安装完成标志启动监听
    private static final int DOWNLOAD_ERROR = 400;  // 下载出错监听

    private Context mContext;
    private static int down = 0;
    private Button btnDownInstall;  // 按钮
    /**
     * Shared between downFile and installApk, so the most recent downFile call decides which file
     * is installed.
     */
    File file;
    //消息处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROGRESS:
                    // 进度更新
                    double progress = (double)msg.obj;
                    onProgressDownload(progress);

                    break;
                case DOWNLOAD_COMPLETE:
                    //安装apk
                    onDoneDownload();
                    Toast.makeText(DownloadActivity.this.mContext,"下载完成,准备安装！",Toast.LENGTH_SHORT).show();
                    // Reached only after the worker has finished the stream loop, so the file on
                    // disk holds everything that was read.
                    installApk();
                    break;
                // Sent by broadcastReceiver; nothing is done here beyond the receiver's own toast.
                case INSTALL_COMPLETE:
                    break;
                case DOWNLOAD_ERROR:
                    onDownloadError();
                    break;
            }
        }
    };

    /**
     * Empty hooks for subclasses; each is called from handleMessage on the handler's thread.
     */
    protected void onDoneDownload(){}
    protected void onProgressDownload(double progress){}
    protected void onDownloadError(){}

    /**
     * Deletes depth first: files and subfolders go before the folder itself, because File.delete
     * fails on a non-empty directory. Null, missing or non-directory input returns without doing
     * anything.
     */
    public static void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {//遍历目录
            if (file.isFile()) {
                file.delete(); // 删除所有文件
            } else if (file.isDirectory()) {
                deleteDirWithFile(file); // 递规的方式删除文件夹
            }
        }
        dir.delete();// 删除目录本身
    }

    /**
     * Removes the whole apk_download folder; getFile recreates it with mkdir on the next download.
     */
    protected void cleanCache(){
        File downloadCache =  new File(this.getExternalCacheDir(), "apk_download");
        if(downloadCache.exists()) {
            DownloadActivity.deleteDirWithFile(downloadCache);
        }
    }
    /**
     * Returns the target File at once, before any bytes are written; the outcome arrives later
     * through handler as DOWNLOAD_COMPLETE or DOWNLOAD_ERROR. Any status other than 200 is
     * reported as an error.
     */
    protected File downFile(final String url){
        file = getFile(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL u = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection)u.openConnection();
                    conn.setRequestMethod("GET");
                    // Only the connect phase gets a 5000 ms limit.
                    conn.setConnectTimeout(5000);
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                        InputStream is = conn.getInputStream();
                        if(is!=null){
                            // getContentLength is -1 when the server sends no Content-Length, and
                            // the loop below then skips progress.
                            int length = conn.getContentLength();
                            FileOutputStream fos = new FileOutputStream(file);
                            int ch = 0;
                            byte[] buffer = new byte[1024];
                            int count = 0;
                            // read returns the number of bytes filled, up to 1024, or -1 at end of
                            // stream; only those ch bytes are written and counted.
                            while ((ch = is.read(buffer))!=-1){
                                fos.write(buffer, 0, ch);
                                count +=ch;
                                if (length <= 0) continue;  // 无 Content-Length 时不报进度
                                // A fraction from 0 to 1: 512 bytes read of 2048 gives 0.25, and
                                // the last chunk gives exactly 1.0 when the length matches. The
                                // subclass relies on that 1.0 to force a final update.
                                double progress = count * 1.0 / length;
                                // One message is sent per read call; obtainMessage takes it from
                                // the Message pool.
                                Message progressMessage = DownloadActivity.this.handler.obtainMessage();
                                progressMessage.what = PROGRESS;
                                progressMessage.obj = Double.valueOf(progress);
                                DownloadActivity.this.handler.sendMessage(progressMessage);

                            }
                            fos.close();
                            fos.flush();
                        }
                        is.close();
                        // Sent after the loop ends, so installApk on the handler side sees the
                        // finished file.
                        Message doneMessage = DownloadActivity.this.handler.obtainMessage();
                        doneMessage.what = DOWNLOAD_COMPLETE;
                        DownloadActivity.this.handler.sendMessage(doneMessage);

                    } else {
                        Message errorMessage = DownloadActivity.this.handler.obtainMessage();
                        errorMessage.what = DOWNLOAD_ERROR;
                        DownloadActivity.this.handler.sendMessage(errorMessage);
                    }
                } catch (MalformedURLException e) {
                    // A malformed url and network or file errors end the same way as a bad status,
                    // with one DOWNLOAD_ERROR message.
                    e.printStackTrace();
                    Message errorMessage = DownloadActivity.this.handler.obtainMessage();
                    errorMessage.what = DOWNLOAD_ERROR;
                    DownloadActivity.this.handler.sendMessage(errorMessage);

                } catch (IOException e) {
                    e.printStackTrace();
                    Message errorMessage = DownloadActivity.this.handler.obtainMessage();
                    errorMessage.what = DOWNLOAD_ERROR;
                    DownloadActivity.this.handler.sendMessage(errorMessage);

                }
            }

        }).start();
        return file;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores mContext after super.onCreate; handler and installApk use it.
        initParamsAndValues();
    }
    private void initParamsAndValues() {
        this.mContext = this;
    }

    // 注册监听启动广播
    @Override
    protected void onStart() {
        super.onStart();
        // Listens for package-added broadcasts. These carry a package: URI, so the filter needs
        // the package data scheme or it would not match.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        registerReceiver(broadcastReceiver, intentFilter);   // 动态注册广播接收者
    }
    // 安装完成的标志广播，作为启动安装完程序的执行操作
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires for any package added while registered, not only the downloaded APK.
            Toast.makeText(context, "安装完成！", Toast.LENGTH_SHORT).show();
            Message installMessage = handler.obtainMessage();
            installMessage.what = INSTALL_COMPLETE;
            handler.sendMessage(installMessage);
        }
    };

    // 取消注册安装完成广播
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart.
        unregisterReceiver(broadcastReceiver);
    }

    // 关于安装
    private void installApk() {
        // Nothing happens when file is null or no longer exists, for example after cleanCache.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 7.0以上安装需要动态授权
        if(file!=null && file.exists()) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getPackageName()+".fileProvider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // 8.0以上安装需要再次授权第三方来源应用
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // canRequestPackageInstalls stays false until the user allows this app as an
                // unknown source. The install is then abandoned here and retried from
                // onActivityResult.
                boolean canInstall = mContext.getPackageManager().canRequestPackageInstalls();
                if (!canInstall) {
                    // 请求安装未知应用来源的权限
                    startInstallPermissionSettingActivity();
                    return;
                }
            }
            // Starts the installer only when some activity resolves the Intent, which avoids
            // ActivityNotFoundException.
            if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                mContext.startActivity(intent);
            }
        }
    }
    // 提示权限的意图调用---> Android 8.0*******
    private void startInstallPermissionSettingActivity() {
        // Opens the unknown-sources settings page for this package; the result comes back to
        // onActivityResult with INSTALL_PERMISSION_CODE.
        Uri packageUri = Uri.parse("package:"+this.getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        startActivityForResult(intent, INSTALL_PERMISSION_CODE);
    }

    // 8.0接收onactivityResult的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8.0申请结果
        // 设置页按返回键时结果为取消，故同时检查是否已授权
        if (requestCode == INSTALL_PERMISSION_CODE && (resultCode == Activity.RESULT_OK || getPackageManager().canRequestPackageInstalls())) {
            Toast.makeText(this, "安装应用", Toast.LENGTH_SHORT).show();
            // Reruns installApk from the start with the file left by the last downFile call.
            installApk();
        } else {
            Toast.makeText(this, "授权失败，无法安装应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds <external cache>/apk_download/<last url segment>. mkdir creates only that one level,
     * which is enough because the cache directory itself already exists.
     */
    private File getFile(String url){
        // 获取包下缓存文件夹
        File file = new File(this.getExternalCacheDir(), "apk_download");
        if(!file.exists()) file.mkdir();
        return new File(file, this.getFilePath(url));
    }

    private String getFilePath(String url) {
        // Keeps everything from the last '/' onward, slash included: a url ending in x/y/game.apk
        // gives "/game.apk", which new File(parent, child) places inside the parent folder. A url
        // with no '/' makes lastIndexOf return -1, and substring then throws.
        return url.substring(url.lastIndexOf("/"), url.length());
    }
}
