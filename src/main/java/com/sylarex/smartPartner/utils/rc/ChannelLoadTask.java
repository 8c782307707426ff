/*
 * Posts op and index with the user parameters through ServerPostTask. Once the answer arrives on
 * the main thread, onAnswer parses its "list" array into ChannelInfo items for the listener. Op
 * passes through unchanged, so one listener can tell a directory answer from a channel answer.
 */
package com.sylarex.smartPartner.utils.rc;

import android.content.Context;

import com.gl.ChannelInfo;
import com.sylarex.smartPartner.utils.server.ServerPostTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads TV channel templates from the vendor's server: op 1 the directories (regions), op 2 the
 * channels of directory index. The listener gets the list, the op and an error code (0 loaded,
 * -1 failed).
 */
public class ChannelLoadTask extends ServerPostTask {

    public interface ChannelLoadListener {
        void onChannelsLoaded(List<ChannelInfo> channels, int op, int errorcode);
    }

    private final int op;
    private final int index;
    private final ChannelLoadListener listener;

    public ChannelLoadTask(Context context, int op, int index, ChannelLoadListener listener) {
        this.op = op;
        this.index = index;
        this.listener = listener;
    }

    @Override
    protected String url() {
        return SERVER + "channel/template.php";
    }

    @Override
    protected String params() {
        return userParams() + "&op=" + op + "&index=" + index;
    }

    @Override
    protected void onAnswer(String answer) {
        List<ChannelInfo> channels = new ArrayList<>();
        int error = 0;
        try {
            // A "Fail" answer is not JSON, so it throws here and is reported as error -1 with an
            // empty list.
            JSONArray array = new JSONObject(answer).getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // A missing "name" throws and stops the loop, which leaves the items parsed so far
                // in the list with error -1. A missing "channel" gives an empty string instead.
                channels.add(new ChannelInfo(item.getString("name"), item.optString("channel"), false));
            }
        } catch (JSONException e) {
            error = -1;
        }
        // The listener is called on every answer, failed or not, so a null listener throws here.
        listener.onChannelsLoaded(channels, op, error);
    }
}
