/*
 * Presents an app-update prompt with the new version and its notes. On request it downloads the
 * APK with ApkDownloader, shows percentage progress and then hands the file to the installer.
 * onCreate inflates the layout and calls initView, which binds views, deletes any earlier APK at
 * the fixed path and wires the buttons. The update button then starts downLoadApk, which needs
 * apkFile to have been set by initView. The mustUpdate string decides whether the user may skip:
 * only the exact value "false" shows the skip button and lets a successful install dismiss the
 * dialog.
 */
package com.jf.scan.lightning.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jf.scan.lightning.R;
import com.jf.scan.lightning.util.JSSToastUtils;

import java.io.File;

import apkupdater.download.core.ApkDownloader;

public class JSSNewVersionDialog extends Dialog {
    public Activity context;
    public TextView mBtUpdate;
    public TextView mBtNoUpdate;
    public String version;
    public String apkUrl;
    public String description;
    /**
     * Compared against the literal "false"; any other value, including null, makes the update
     * mandatory.
     */
    public String mustUpdate;
    public Window mDialogWindow;
    public Linstener mLinstener;
    public String mPath;
    public ProgressBar numberProgressPar;
    public TextView mMessageView;
    public File apkFile = null;
    public LinearLayout mButtonLayout;

    public JSSNewVersionDialog(Activity context, String version, String description, String apkUrl,
                               String mustUpdate) {
        super(context, R.style.UpdateDialog);
        this.context = context;
        this.version = version;
        this.description = description;
        this.mustUpdate = mustUpdate;
        this.apkUrl = apkUrl;
    }

    /**
     * Downloads apkUrl to apkFile and reports progress on the dialog's views. If the download or
     * the install fails, the progress bar is hidden and the button row is shown again so the user
     * can retry.
     */
    private void downLoadApk() {

        ApkDownloader.getInstance(context)
                .url(apkUrl)
                .savePath(apkFile.getAbsolutePath())
                .callback(new ApkDownloader.DownloadCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(String path) {
                        mMessageView.setText("升级中(100%)");
                        numberProgressPar.setProgress(100);
                        // Installation starts only after the download completes, and it uses the
                        // path the downloader reports, not apkFile.
                        ApkDownloader.install(context, path, new ApkDownloader.OnInstallListener() {
                            @Override
                            public void onFail(Exception e) {
                                System.out.println("错误信息: " + e.getMessage());
                                numberProgressPar.setVisibility(View.GONE);
                                mButtonLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onSuccess() {
                                // An optional update closes the dialog after install. A mandatory
                                // one stays up, with the message cleared and the buttons restored.
                                if ("false".equals(mustUpdate)) {
                                    dismiss();
                                } else {
                                    mMessageView.setText("");
                                    numberProgressPar.setVisibility(View.GONE);
                                    mButtonLayout.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                    }

                    @Override
                    public void onLoading(long total, long current) {
                        // Multiplying before dividing keeps precision in long arithmetic: current
                        // 512 of total 2048 gives 51200 / 2048 = 25, shown as 25%.
                        mMessageView.setText("升级中(" + (int) (
                                (current * 100) / total
                        ) + "%)");
                        numberProgressPar.setProgress((int) (
                                (current * 100) / total
                        ));
                    }

                    @Override
                    public void onFail(Exception e) {
                        numberProgressPar.setVisibility(View.GONE);
                        mButtonLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void cancle() {

                    }
                }).start();
    }

    private void initView() {
        mBtUpdate = findViewById(R.id.bt_update);
        mBtNoUpdate = findViewById(R.id.bt_noupdate);
        TextView versionView = findViewById(R.id.tv_new_version);
        TextView descriptionView = findViewById(R.id.tv_new_description);
        mMessageView = findViewById(R.id.tv_updatedialog_msg);
        numberProgressPar = findViewById(R.id.number_progress_bar);
        mButtonLayout = findViewById(R.id.ll_button);

        versionView.setText("V" + this.version);
        descriptionView.setText(this.description);

        mBtNoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // The APK lives in app-internal storage under ntyy/. Whatever is there is deleted each
        // time the view is built, so a file from an earlier run is not reused.
        String filesDir = context.getFilesDir().getAbsolutePath();
        String apkPath = filesDir + "/ntyy/ntyy.apk";
        apkFile = new File(apkPath);
        RecursionDeleteFile(apkFile);

        // Only shows a toast; setup continues whatever the storage state.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            JSSToastUtils.showShort("SDCard不存在或者写保护");
        }


        // Hides the skip button unless mustUpdate is "false". Together with setCancelable(false)
        // in onCreate, this means neither a button nor the back key closes a mandatory dialog.
        if ("false".equals(mustUpdate)) {
            mBtNoUpdate.setVisibility(View.VISIBLE);
        } else {
            mBtNoUpdate.setVisibility(View.GONE);
        }

        mBtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSSToastUtils.showShort("开始下载");
                // Swaps the button row for the progress bar before the download starts, so update
                // cannot be tapped again while it runs.
                numberProgressPar.setVisibility(View.VISIBLE);
                mButtonLayout.setVisibility(View.GONE);
                downLoadApk();
            }
        });
    }

    /**
     * Deletes a file, or deletes a directory depth-first: children first, then the directory
     * itself, since a non-empty directory cannot be deleted. A path that does not exist is neither
     * a file nor a directory, so it is left untouched.
     */
    public void RecursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (File childFile : childFiles) {
                RecursionDeleteFile(childFile);
            }
            file.delete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or its findViewById calls find no views.
        setContentView(R.layout.duod_dialog_new_version_sup);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        initView();
    }

    public void setDismissListener(Linstener linstener) {
        mLinstener = linstener;
    }

    public interface Linstener {
        void onClick(View view);
    }
}
