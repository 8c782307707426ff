/*
 * Lets the user search songs by keyword and tick one, then returns its name and path as
 * "song_name" and "song_url" with RESULT_OK. onSearch calls the shared control presenter. On
 * success, the callback replaces songs and clears the selection on the UI thread. A row click
 * stores its index in selectedPosition and redraws the list, so SongAdapter moves the checked icon
 * to that row. The toolbar confirm reads that index back from songs.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.judian.support.jdplay.api.data.resource.EglSong;
import com.judian.support.jdplay.sdk.JdPlayControlContract;
import com.judian.support.jdplay.sdk.JdPlayControlPresenter;

import java.util.ArrayList;
import java.util.List;

public class JdPlayAddAlarmSongActivity extends BaseActivity {
    private CommonToolbar toolbar;
    private EditText searchEdit;
    private ListView listView;

    private final List<EglSong> songs = new ArrayList<>();
    private SongAdapter songAdapter;
    /**
     * -1 means nothing is chosen. It is reset with every new result set so an old index cannot
     * point at a different song.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_add_alarm_song_view);
        initView();
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title_bar);
        searchEdit = (EditText) findViewById(R.id.search_content);
        listView = (ListView) findViewById(R.id.song_listview);

        songAdapter = new SongAdapter();
        listView.setAdapter(songAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id equals the row position because getItemId returns the index unchanged.
                selectedPosition = (int)id;
                songAdapter.notifyDataSetChanged();
            }
        });
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // With no choice made, a toast is shown and the screen stays open.
                if(selectedPosition < 0) {
                    ToastUtils.show(context, "未选择歌曲");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("song_name", songs.get(selectedPosition).getName());
                    intent.putExtra("song_url", songs.get(selectedPosition).getPath());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * An empty keyword shows a toast and sends no search. Otherwise a loading dialog is shown
     * first and dismissed in both the failure and the success callback.
     */
    public void onSearch(View view) {
        String keyword = searchEdit.getText().toString();

        if (!TextUtils.isEmpty(keyword)) {
            LoadingDialogUtils.show(context);
            JdPlayControlPresenter.getInstance(getApplication())
                    .searchMusic(keyword, new JdPlayControlContract.JdSearchCallBack() {
                        @Override
                        public void onFail(String msg) {
                            ToastUtils.show(context, msg);
                            LoadingDialogUtils.dismiss();
                        }

                        @Override
                        public void onSuccess(List<EglSong> infos) {
                            LoadingDialogUtils.dismiss();
                            // Clearing and refilling the list and notifying the adapter happen
                            // together on the UI thread, so the ListView never sees a
                            // half-replaced list.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    songs.clear();
                                    selectedPosition = -1;
                                    songs.addAll(infos);
                                    songAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
        } else {
            ToastUtils.show(context, "搜索关键字不能为空");
        }
    }

    /**
     * Reads songs and selectedPosition straight from the activity, so any change to either needs
     * notifyDataSetChanged to show.
     */
    class SongAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int i) {
            return songs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            SongItemHolder holder;
            // A row is inflated only when there is no recycled view; its holder is kept in the
            // view tag so later reuse skips the lookups.
            if(convertView == null) {
                convertView = LayoutInflater.from(JdPlayAddAlarmSongActivity.this).inflate(R.layout.jdplay_list_item_select, null);
                holder = new SongItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SongItemHolder) convertView.getTag();
            }

            String name = songs.get(i).getName();
            holder.nameText.setText(name);
            // Both branches set the icon because a recycled row would otherwise keep the check
            // state of the song it showed before.
            if (selectedPosition == i) {
                holder.checkIcon.setImageResource(R.drawable.jd_checkbox_checked);
            } else {
                holder.checkIcon.setImageResource(R.drawable.jd_checkbox_nol);
            }
            return convertView;
        }

        class SongItemHolder {
            private final TextView nameText;
            private final ImageView checkIcon;

            private SongItemHolder(View view) {
                nameText = (TextView) view.findViewById(R.id.name);
                checkIcon = (ImageView) view.findViewById(R.id.right);
            }
        }
    }
}
