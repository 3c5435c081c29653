/*
 * Copies one bundled asset, picked by a substring of its name, into a download folder on external
 * storage while a progress dialog that cannot be cancelled is shown. execute passes the name as
 * params[0]. doInBackground waits ten seconds, copies the file, posts "Completed" or "Error
 * download" to the dialog through onProgressUpdate, waits two more seconds and returns the copy
 * result. onPostExecute then dismisses the dialog. The dialog is built in the constructor, so the
 * task needs a Context that can show dialogs.
 */
package com.tl.mods.mcpe.yanderemod;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyTask extends AsyncTask<String, String, Boolean> {

    private Context context;
    /**
     * Shown in onPreExecute, retitled by onProgressUpdate and dismissed in onPostExecute.
     */
    private ProgressDialog dialog;

    public CopyTask(Context context) {
        this.context = context;
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage("Download...");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            // A fixed ten-second wait before the copy. An interruption is only logged, and the
            // copy still runs.
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // True once the first matching asset has been copied.
        boolean download = copyAssets(params[0]);

        if (download) {
            publishProgress("Completed");
        } else {
            publishProgress("Error download");
        }

        try {
            // Keeps the final message on screen for two seconds before onPostExecute dismisses the
            // dialog.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return download;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Only the first value is shown; each publishProgress call here passes exactly one string.
        dialog.setMessage(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean s) {
        super.onPostExecute(s);
        // The Boolean result is not read, so success and failure both end by just closing the
        // dialog.
        dialog.dismiss();
    }

    /**
     * Matches by substring against the top-level asset list, and only the first match is copied.
     * Returns false when listing fails, nothing matches or the copy fails.
     */
    private boolean copyAssets(String name) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            // Only the asset root (empty path) is listed, so assets in subfolders are never
            // candidates.
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (files != null) {
            for (String filename : files) {
                // This is a containment test, not equality: a name "a" matches both "a" and "ab",
                // and list order decides which one is copied.
                if (filename.contains(name)) {
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = assetManager.open(filename);
                        // The target is the external storage root plus "/download/" plus the asset
                        // name. An existing file of that name is overwritten by FileOutputStream.
                        File outFile = new File(Environment.getExternalStorageDirectory() + "/download/", filename);
                        // Parent folders are created only when the file is absent. The mkdirs
                        // result is unchecked; if it fails, FileOutputStream throws and the method
                        // returns false.
                        if (!outFile.exists())
                            outFile.getParentFile().mkdirs();
                        out = new FileOutputStream(outFile);
                        copyFile(in, out);
                    } catch (IOException e) {
                        Log.e("tag", "Failed to copy asset file: " + filename, e);
                        // The finally block still closes both streams before this return takes
                        // effect.
                        return false;
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                // NOOP
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                // NOOP
                            }
                        }
                    }
                    // Returns after the first match once it is copied.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte asset gives
     * writes of 1024, 1024 and 452 bytes. Neither stream is closed here; the caller closes both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

}
