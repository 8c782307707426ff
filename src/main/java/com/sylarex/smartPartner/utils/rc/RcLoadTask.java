/*
 * doInBackground runs once on a background thread. It returns true when the library file is in
 * place afterwards and false otherwise. The copy streams the asset to the database path in 8 KB
 * chunks.
 */
package com.sylarex.smartPartner.utils.rc;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * At start-up, copies the IR code library shipped in the app's assets (irlib.db) to where
 * IrLibManager reads it, unless it is there already. A build without the file has no local
 * library.
 */
public class RcLoadTask extends AsyncTask<String, Void, Boolean> {
    private final Context context;

    public RcLoadTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        File target = context.getDatabasePath(IrLibManager.DB_NAME);
        // A file already present is never replaced, so a newer asset only arrives once the old
        // file is gone.
        if (target.exists()) {
            return true;
        }
        try (InputStream in = context.getAssets().open(IrLibManager.DB_NAME)) {
            File dir = target.getParentFile();
            // Creates the database directory when it is missing; if that fails nothing has been
            // written, so it returns without deleting anything.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the asset, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            // No library in this build, or the copy failed part way.
            target.delete();
            // The partial file is deleted above because IrLibManager only checks that the file
            // exists, so a half copy would otherwise be opened as the library.
            return false;
        }
    }
}
