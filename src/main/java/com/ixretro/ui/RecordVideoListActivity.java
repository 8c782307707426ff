/*
 * Scans the bell's recording folder once in onCreate, sorts the .mp4 files newest first, and lists
 * them in rows that match the videos list by index. A tap opens a dialog with a VideoView that
 * plays the file and stops when the dialog closes.
 */
package com.ixretro.ui;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The videos recorded on this phone from one door bell ("did"), newest first, as the live view
 * saves them (NewThinker/ToSEE/&lt;did&gt; in the app's files). A tap plays one.
 */
public class RecordVideoListActivity extends BaseActivity {
    private final List<File> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_list);
        String did = getIntent().getStringExtra("did");
        // If the did extra is missing, string concatenation turns it into the folder name null.
        File folder = new File(getExternalFilesDir(null) + File.separator + "NewThinker" + File.separator
                + "ToSEE" + File.separator + did);
        // listFiles returns null when the folder does not exist or cannot be read. The suffix test
        // is case-sensitive, so .MP4 files are skipped.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".mp4"));
        if (files != null) {
            // The arguments are swapped to sort by modification time in descending order: a file
            // stamped 2000 comes before one stamped 1000.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            videos.addAll(Arrays.asList(files));
        }
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.titleTv)).setText("Recorded videos");
        ((TextView) findViewById(R.id.messageTv)).setText(videos.isEmpty() ? "No videos yet" : "");
        List<String> names = new ArrayList<>();
        for (File video : videos) {
            // Size in whole kibibytes, rounded down: a 1500-byte file shows 1 KB, and anything
            // under 1024 bytes shows 0 KB.
            names.add(video.getName() + "  " + (video.length() / 1024) + " KB");
        }
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        // The row position indexes videos directly; this holds because names was built from videos
        // in the same order.
        listView.setOnItemClickListener((parent, view, position, id) -> play(videos.get(position)));
    }

    private void play(File video) {
        VideoView videoView = new VideoView(context);
        videoView.setVideoURI(Uri.fromFile(video));
        new AlertDialog.Builder(context)
                .setTitle(video.getName())
                .setView(videoView)
                .setOnDismissListener(dialog -> videoView.stopPlayback())
                .show();
        // Called after show(); the VideoView begins playing once its surface exists and the media
        // is prepared.
        videoView.start();
    }
}
