/*
 * Provides a bottom sheet shell for device dialogs: onCreateView inflates a shared frame with a
 * detail button and two side dismiss areas, and nests the subclass layout from getLayoutResId
 * inside it as contentView. onStart sizes the sheet and registers a local broadcast receiver.
 * Subclasses replace that receiver through registerDeviceReceiver with their own filter, and every
 * intent it gets goes to handleDeviceBroadcast. The paused flag is set in onPause and cleared in
 * onResume; it defers deletion dismissals and turns showSheet into a no-op while paused. onStop
 * unregisters the receiver and closes the loading dialog.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * The shared frame from bottom_sheet_dialog_base; its parent is the sheet container that
     * BottomSheetBehavior and the background calls act on.
     */
    protected View rootView;
    /**
     * Subclass layout, set in onCreateView; subclasses look up their views in it from onStart,
     * after it exists.
     */
    protected View contentView;

    /**
     * Only the most recently registered receiver is kept, because registerDeviceReceiver
     * unregisters the previous one before replacing it.
     */
    private BroadcastReceiver deviceReceiver;
    private LocalBroadcastManager broadcastManager;
    /**
     * Set when a device-removal broadcast arrives while paused. onResume then calls dismiss() instead
     * of acting while the fragment is paused.
     */
    private boolean dismissPending = false;
    private boolean paused = false;

    /**
     * Main-thread handler shared with subclasses for delayed tasks such as command timeouts;
     * handleMessage adds nothing to the default behaviour.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    protected abstract int getLayoutResId();

    @Override
    public void onClick(View v) {

    }

    private void onDetailBtnClick(View view) {
        NewDeviceUtils.openDeviceDetail(getContext(), Global.deviceInfo);
    }

    private void onLeftDismissClick(View view) {
        dismiss();
    }

    private void onRightDismissClick(View view) {
        dismiss();
    }

    /**
     * Height is the visible screen height below the status bar, capped at 504dp. Example at
     * density 3.0 on a 2340px screen with a 72px status bar: cap = (int)(504*3 + 0.5) = 1512,
     * available = 2268, so the sheet is 1512px tall and as wide as the screen. The peek height
     * equals that height, so the sheet opens at its full size rather than partly shown.
     */
    private void adjustSheetHeight() {
        Rect rectangle = new Rect();
        ((AppCompatActivity) Objects.requireNonNull(getContext())).getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int maxHeightDp = 504;
        int maxHeightPx = (int) (maxHeightDp * getContext().getResources().getDisplayMetrics().density + 0.5f);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = Math.min(displayMetrics.heightPixels - statusBarHeight, maxHeightPx);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        rootView.setLayoutParams(layoutParams);
        // Needs rootView attached to its sheet container, so this runs from onStart and later, not
        // from onCreateView.
        View bottomSheet = (View) (rootView.getParent());
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setPeekHeight(screenHeight);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((View) (rootView.getParent())).setBackgroundColor(getResources().getColor(R.color.transparent));
        paused = false;
        // Completes a dismissal that handleDeviceBroadcast deferred while the fragment was paused.
        if (dismissPending) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(true);
        // Sized here rather than in onCreateView because the calculation needs rootView's parent
        // sheet.
        adjustSheetHeight();
        ((View) (rootView.getParent())).setBackgroundColor(getResources().getColor(R.color.transparent));
        // Registers a filter holding only the delete actions; a subclass onStart, after calling
        // super, replaces this receiver with one on its wider filter.
        IntentFilter deviceChangeFilter = new IntentFilter();
        registerDeviceReceiver(deviceChangeFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Null only if onStart never registered a receiver; the next onStart registers one again.
        if (deviceReceiver != null) {
            broadcastManager.unregisterReceiver(deviceReceiver);
        }
        // Closes any loading dialog still open, such as one shown for a command whose reply never
        // came.
        LoadingDialogUtils.dismiss();
    }

    /**
     * A "deviceDelete" broadcast, or a "deviceInfoChange" with isDevDel=true, leads to dismiss(). While
     * paused it is deferred through dismissPending. Subclasses call this first, so it sees every
     * action they filter on; other actions are ignored.
     */
    protected void handleDeviceBroadcast(Intent intent) {
        switch (intent.getAction()) {
            case "deviceDelete":
                if (paused) {
                    dismissPending = true;
                } else {
                    dismiss();
                }
                break;
            case "deviceInfoChange":
                // Dismiss when the device was deleted
                boolean deviceDeleted = intent.getBooleanExtra("isDevDel", false);
                if (deviceDeleted) {
                    if (paused) {
                        dismissPending = true;
                    } else {
                        dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each call builds a new receiver that forwards to handleDeviceBroadcast, so a subclass
     * override sees every action in the filter. It needs a context, so call it only while the
     * fragment is attached.
     */
    public void registerDeviceReceiver(IntentFilter deviceChangeFilter) {
        if (deviceReceiver != null && broadcastManager != null) {
            broadcastManager.unregisterReceiver(deviceReceiver);
        }
        // Every filter, a subclass's too, carries the delete actions that dismiss the sheet.
        deviceChangeFilter.addAction("deviceDelete");
        deviceChangeFilter.addAction("deviceInfoChange");
        deviceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleDeviceBroadcast(intent);
            }
        };
        broadcastManager = LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext()));
        broadcastManager.registerReceiver(deviceReceiver, deviceChangeFilter);
    }

    /**
     * Requires onCreateView to have run, since detailBtn is looked up in rootView.
     */
    public void setDetailBtnVisibility(int visibility) {
        rootView.findViewById(R.id.detailBtn).setVisibility(visibility);
    }

    /**
     * While paused the call is dropped, not queued, so show() is not called on a paused host; the
     * fragment tag is an empty string.
     */
    public void showSheet(FragmentActivity activity) {
        if (!paused) {
            show(activity.getSupportFragmentManager(), "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass layout takes subContentView's layout params and is added into it, so it
        // fills the space the base frame reserves.
        rootView = View.inflate(getContext(), R.layout.bottom_sheet_dialog_base, null);
        rootView.findViewById(R.id.detailBtn).setOnClickListener(view -> onDetailBtnClick(view));
        rootView.findViewById(R.id.left_dismiss_space).setOnClickListener(view -> onLeftDismissClick(view));
        rootView.findViewById(R.id.right_dismiss_space).setOnClickListener(view -> onRightDismissClick(view));
        ConstraintLayout contentLayout = rootView.findViewById(R.id.subContentView);
        contentView = View.inflate(getContext(), getLayoutResId(), null);
        contentView.setLayoutParams(contentLayout.getLayoutParams());
        contentLayout.addView(contentView);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the height after rotation or a resize, because the screen size and the
        // comparison with the cap change.
        adjustSheetHeight();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }
}
