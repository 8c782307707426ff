/*
 * Lists one music category from the speaker's music service. getCategory gives the category; by
 * default it comes from the "BCategory" argument, and subclasses can return their own.
 * onCreateView builds a title, a status line and a list, and asks a presenter for the category's
 * contents. setMusicResource fills two parallel lists: the items and their display names. Tapping
 * a sub-category stacks a new page for it.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.judian.support.jdplay.api.data.resource.BCategory;
import com.judian.support.jdplay.api.data.resource.EglSong;
import com.judian.support.jdplay.sdk.JdMusicResourceContract;
import com.judian.support.jdplay.sdk.JdMusicResourcePresenter;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One music category of the speaker (the "BCategory" argument): its songs and sub-categories as the
 * speaker's music service lists them. A tap on a sub-category opens it on top.
 */
public class CategoryFragment extends Fragment implements JdMusicResourceContract.View {
    /**
     * items and names are kept index for index: names backs the adapter, and a tapped position is
     * looked up in items.
     */
    private final List<Object> items = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView messageText;

    /** The category this page lists. */
    protected BCategory getCategory() {
        // Returns null without arguments; then the title is empty and nothing is requested.
        return getArguments() == null ? null : getArguments().getParcelable("BCategory");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // The page is opaque white because sub-pages are added on top of this one, which stays in
        // place underneath.
        root.setBackgroundColor(0xFFFFFFFF);
        BCategory category = getCategory();
        TextView title = new TextView(getContext());
        title.setTextSize(20);
        title.setPadding(32, 32, 32, 16);
        title.setText(category == null ? "" : category.getName());
        root.addView(title);
        messageText = new TextView(getContext());
        messageText.setPadding(32, 0, 32, 16);
        messageText.setText("Loading...");
        root.addView(messageText);
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Only sub-categories react to a tap; songs and other items do nothing.
            Object item = items.get(position);
            if (item instanceof BCategory) {
                CategoryFragment fragment = new CategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("BCategory", (BCategory) item);
                fragment.setArguments(bundle);
                // add with addToBackStack keeps this page, so Back removes the sub-page and shows
                // this list again.
                getParentFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).addToBackStack(null).commit();
            }
        });
        root.addView(listView);
        // Without a category no request is made and the status line keeps "Loading...".
        if (category != null) {
            new JdMusicResourcePresenter(getContext().getApplicationContext(), this).getMusicResource(category);
        }
        return root;
    }

    @Override
    public void setMusicResource(List<?> data, boolean paging, boolean more) {
        // A non-paging result replaces the list, and a paging result is appended after what is
        // shown.
        if (!paging) {
            items.clear();
            names.clear();
        }
        for (Object item : data) {
            items.add(item);
            if (item instanceof BCategory) {
                names.add(((BCategory) item).getName());
            } else if (item instanceof EglSong) {
                names.add(((EglSong) item).getName());
            } else {
                // Items that are neither a category nor a song are shown by their String.valueOf
                // text.
                names.add(String.valueOf(item));
            }
        }
        adapter.notifyDataSetChanged();
        // The status line clears when anything is listed and reads "Nothing here" when the list is
        // empty.
        messageText.setText(items.isEmpty() ? "Nothing here" : "");
    }

    @Override
    public void onOperationFail(int errorCode, String message) {
        // The failure message replaces the status line, but only once the view has been built.
        if (messageText != null) {
            messageText.setText(message);
        }
    }
}
