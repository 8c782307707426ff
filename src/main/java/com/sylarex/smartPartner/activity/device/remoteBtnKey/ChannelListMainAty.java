/*
 * Shows the channel list stored for the current device and sends a channel's digits as remote key
 * presses when it is tapped. loadCommonChannels fetches the full list from Global.soLib.rcHandle
 * and copies the entries flagged mCommon into a favorites grid, so both lists hold the same
 * ChannelInfo objects and a change made through one is seen by the other. Home admins also get an
 * edit mode, add, edit and delete dialogs, a favorite toggle capped at eight, and a save action.
 * All these edits stay in memory until rightClick writes channelList back. Sending takes one of
 * three paths, chosen by device type and stored code file id, and all of them map digits through
 * the lazily built keyCodes table.
 */
package com.sylarex.smartPartner.activity.device.remoteBtnKey;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.smartPartner.decoration.GridSpacingDecoration;
import com.sylarex.smartPartner.decoration.SpaceItemDecoration;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.InputUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.rc.LibRcCodeUtil;
import com.sylarex.smartPartner.utils.rc.RcCodeSender;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ChannelCode;
import com.gl.ChannelInfo;
import com.gl.DatabaseType;
import com.gl.DbStbKeyType;
import com.gl.DbTvKeyType;
import com.gl.DeviceMainType;
import com.gl.KeyType;
import com.gl.RcStateInfo;

import java.util.ArrayList;
import java.util.List;

public class ChannelListMainAty extends BaseActivity implements CommonToolbar.RightListener {

    private RecyclerView channelListView;
    /**
     * Full list as returned by rcHandle; each loadCommonChannels call replaces it with a new
     * instance, so any adapter holding the old reference must be handed the new one.
     */
    private ArrayList<ChannelInfo> channelList;

    private RecyclerView commonListView;
    /**
     * Subset of channelList whose mCommon is set; it is created once and then cleared and refilled
     * in place, so commonAdapter can keep the same reference.
     */
    private List<ChannelInfo> commonChannels;

    private View channelLayout;
    private LinearLayout noChannelTip;

    /**
     * Wraps channelAdapter so admins get a footer with the add buttons; refreshes of the full list
     * go through this wrapper because it is the adapter channelListView shows.
     */
    private HeaderAndFooterWrapper headerAdapter;
    private ChannelAdapter channelAdapter;

    private CommonToolbar toolbar;

    /**
     * True when the current user is admin of the home; it gates the settings button, the footer,
     * the save action and the favorite toggles.
     */
    private boolean isAdmin;

    /**
     * Flipped by the settings button and copied into channelAdapter; while it is true, tapping a
     * row opens the setting/delete menu instead of sending the channel.
     */
    private boolean editMode = false;

    /**
     * Built on the first showItemMenu call; index 0 is setting and index 1 is delete, matching the
     * switch in that method.
     */
    private List<String> menuItems;

    private CommonAdapter<ChannelInfo> commonAdapter;

    private TextView settingButton;

    /**
     * Codes collected by the download chain in sendChannelCodes; cleared before each send and
     * handed to ctrlDbChannelReq once it holds channelCount entries.
     */
    private final ArrayList<ChannelCode> channelCodes = new ArrayList<>();
    private int channelCount;
    private RcStateInfo rcState;
    /**
     * Digit-to-key table in which the entry at index d is the key code for digit d; filled on the
     * first sendChannel call and reused after that.
     */
    private int[] keyCodes;

    @Override
    public void initView() {
        commonListView = findViewById(R.id.common_list);
        channelListView = findViewById(R.id.channel_list);
        noChannelTip = findViewById(R.id.no_channel_tip);
        toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        channelLayout = findViewById(R.id.channel_layout);
        ((TextView) channelLayout.findViewById(R.id.text_title)).setText(R.string.text_all_channle);
        channelLayout.setBackgroundResource(R.drawable.listview_item_top_round_shape_normal);
        isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
        // Must run before the emptiness checks and the adapter setup below, since it creates
        // commonChannels and assigns channelList.
        loadCommonChannels();
        if (commonChannels.size() == 0) {
            noChannelTip.setVisibility(View.VISIBLE);
        }
        if (channelList.size() == 0) {
            channelLayout.setVisibility(View.GONE);
        }
        // Favorites are laid out in a three-column grid with 10 spacing.
        commonListView.addItemDecoration(new GridSpacingDecoration(3, 10, true));
        commonListView.setLayoutManager(new GridLayoutManager(context, 3));
        commonAdapter = new CommonAdapter<ChannelInfo>(context, R.layout.common_channel_list_item, commonChannels) {
            @Override
            public void convert(ViewHolder holder, final ChannelInfo info, final int position) {
                holder.setText(R.id.channel_name, info.mName);
            }
        }
        ;
        commonListView.setAdapter(commonAdapter);

        channelAdapter = new ChannelAdapter(context, R.layout.channel_list_item_layout, channelList);
        channelListView.setLayoutManager(new LinearLayoutManager(context));
        headerAdapter = new HeaderAndFooterWrapper<>(channelAdapter);
        channelListView.addItemDecoration(new SpaceItemDecoration(2));
        channelListView.setAdapter(headerAdapter);

        // Editing UI appears only for admins: onClick handles the settings button and both footer
        // buttons, and rightClick handles the toolbar save.
        if (isAdmin) {
            settingButton = channelLayout.findViewById(R.id.btn_set);
            settingButton.setVisibility(View.VISIBLE);

            View footView = LayoutInflater.from(context).inflate(R.layout.channel_list_foot_layout, channelListView, false);
            headerAdapter.addFootView(footView);
            toolbar.setRightText(getResources().getString(R.string.text_save));
            toolbar.setRightClick(this);
            settingButton.setOnClickListener(this);
            footView.findViewById(R.id.ll_add_self).setOnClickListener(this);
            footView.findViewById(R.id.ll_add_template).setOnClickListener(this);
        }
        if (channelList.size() == 0) {
            noChannelTip.setVisibility(View.VISIBLE);
        }
        // Tapping a favorite sends its digits straight away, whether or not edit mode is on.
        commonListView.addOnItemTouchListener(new RecyclerItemClickListener(context, commonListView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                sendChannel(commonChannels.get(position));
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code: a result of 2 reloads both lists from
        // rcHandle, whatever the request was.
        switch (resultCode) {
            case 2:
                loadCommonChannels();
                if (channelList.size() != 0) {
                    channelLayout.setVisibility(View.VISIBLE);
                }
                // loadCommonChannels gave channelList a new instance, so channelAdapter must be
                // re-pointed to it; commonChannels is still the same list but is passed again as
                // well.
                channelAdapter.setDatas(channelList);
                commonAdapter.setDatas(commonChannels);
                headerAdapter.notifyDataSetChanged();
                commonAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set:
                // Toggling rebinds every row through headerAdapter, so each row swaps between the
                // favorite icons and the setting icon.
                editMode = !editMode;
                channelAdapter.setEditMode(editMode);
                headerAdapter.notifyDataSetChanged();
                if (editMode) {
                    settingButton.setText(R.string.complete_txt);
                } else {
                    settingButton.setText(R.string.text_setting);
                }
                break;
            case R.id.ll_add_template:
                Intent intent = new Intent(context, TemplateDirectoryListAty.class);
                // Sent with request code 1; the reply is handled by its result code in
                // onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_add_self:
                // position is not read when isEdit is false.
                showChannelDialog(false, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_list_main_lay);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerChannelCtrlOk");
        filter.addAction("thinkerChannelCtrlFail");
        // Registered before initView so that control results arriving at any time are shown as a
        // toast.
        registerReceiver(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerChannelCtrlOk":
                ToastUtils.show(context, R.string.text_control_suecceed);
                break;
            case "thinkerChannelCtrlFail":
                ToastUtils.show(context, R.string.text_control_fail);
                break;
            default:
                break;
        }
    }

    @Override
    public void rightClick() {
        // Persists the whole in-memory list, including mCommon flags flipped by the favorite
        // toggle and rows added, edited or deleted since the last save.
        Global.soLib.rcHandle.setChannelList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, channelList);
        ToastUtils.show(context, R.string.text_save_success);
    }

    /**
     * Rebuilds both lists from rcHandle; for a stored list [A(common), B, C(common)],
     * commonChannels becomes [A, C], holding the same objects as channelList.
     */
    private void loadCommonChannels() {
        if (commonChannels == null) {
            commonChannels = new ArrayList<>();
        } else {
            commonChannels.clear();
        }
        channelList = Global.soLib.rcHandle.getChannelList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        for (ChannelInfo item : channelList) {
            if (item.mCommon) {
                commonChannels.add(item);
            }
        }
    }

    // Fetches the code of each digit in turn and sends them all once every digit has its code.
    private void sendChannelCodes(final char[] chars, final int index) {
        // Each call fetches one digit's code, and the next call is made only from onSuccess, so
        // the fetches run strictly one after another; onFailed does nothing, so a failure ends the
        // chain with nothing sent.
        if (index < chars.length) {
            // Each character must be a digit from 0 to 9, since its value is used as the index
            // into keyCodes.
            int keyIndex = Integer.valueOf(String.valueOf(chars[index]));
            final byte keyCode = (byte) keyCodes[keyIndex];
            RcCodeSender sender = new RcCodeSender(context, keyCode, Global.deviceInfo, rcState, new RcCodeSender.RcDownloadCallback() {
                @Override
                public void onSuccess(String sender, byte[] data) {
                    ChannelCode code = new ChannelCode(keyCode, data);
                    channelCodes.add(code);
                    // Completion is counted, not indexed: for channel "12" the count is 2, the
                    // first success leaves size 1 and recurses with index 1, and the second makes
                    // size 2 and sends both codes in digit order.
                    if (channelCodes.size() == channelCount) {
                        Global.soLib.rcHandle.ctrlDbChannelReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, channelCodes);
                        Log.e("getChannelCodes", "onSucceeded: " + channelCodes.size());
                    } else {
                        sendChannelCodes(chars, index + 1);
                    }
                }

                @Override
                public void onFailed(String error) {
                }
            });
            sender.start();
        }
    }

    /**
     * Sets up the shared state the chain relies on before any fetch starts: channelCount, the
     * cleared channelCodes, and rcState, which every RcCodeSender is given.
     */
    private void sendChannelDigits(String channel) {
        final char[] chars = channel.toCharArray();
        channelCount = chars.length;
        channelCodes.clear();
        rcState = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        // An empty channel string sends nothing.
        if (chars.length > 0) {
            sendChannelCodes(chars, 0);
        }
    }

    /**
     * Binds the rows of the full channel list; it keeps its own editMode copy, set through
     * setEditMode and read when a row is clicked.
     */
    class ChannelAdapter extends CommonAdapter<ChannelInfo> {

        private boolean editMode;


        public ChannelAdapter(Context context, int layoutId, List<ChannelInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final ChannelInfo info, final int position) {
            holder.setText(R.id.text_channel_name, info.mName);
            holder.setText(R.id.text_channle, info.mChannel);
            // getItemCount here counts only this adapter's rows and not the wrapper's footer, so
            // the last channel row gets the rounded bottom background.
            if (position == getItemCount() - 1) {
                holder.itemView.setBackgroundResource(R.drawable.listview_item_buttom_round_shape_selector);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.listview_item_selector);
            }
            // position is captured at bind time and indexes channelList directly; every list
            // change below calls notifyDataSetChanged, which rebinds the rows with current
            // positions.
            holder.getView(R.id.item_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        showItemMenu(position);
                    } else {
                        sendChannel(channelList.get(position));
                    }
                }
            });
            // Non-admins never see the favorite toggle.
            if (!isAdmin) {
                holder.getView(R.id.ll_collect).setVisibility(View.GONE);
            } else {
                if (editMode) {
                    holder.setBackgroundRes(R.id.collect_icon, R.drawable.channel_set);
                    // In edit mode the icon becomes a settings marker and the toggle stops taking
                    // clicks, leaving the row click to open the menu.
                    holder.getView(R.id.ll_collect).setClickable(false);
                } else {
                    if (info.mCommon) {
                        holder.setBackgroundRes(R.id.collect_icon, R.drawable.shoucang_hou);
                    } else {
                        holder.setBackgroundRes(R.id.collect_icon, R.drawable.shoucang_qian);
                    }
                    holder.getView(R.id.ll_collect).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the flag on the shared ChannelInfo, so channelList carries the
                            // change and rightClick saves it; commonChannels is updated directly
                            // and the grid is refreshed.
                            if (info.mCommon) {
                                info.mCommon = false;
                                commonChannels.remove(info);
                                commonAdapter.notifyDataSetChanged();
                                holder.setBackgroundRes(R.id.collect_icon, R.drawable.shoucang_qian);
                            } else {
                                // Allows at most 8 favorites: when 8 are already present, only the
                                // toast is shown and nothing changes.
                                if (commonChannels.size() < 8) {
                                    info.mCommon = true;
                                    commonChannels.add(info);
                                    commonAdapter.notifyDataSetChanged();
                                    holder.setBackgroundRes(R.id.collect_icon, R.drawable.shoucang_hou);
                                } else {
                                    ToastUtils.show(ChannelListMainAty.this.context, R.string.text_common_is_max);
                                }
                            }
                            // After each toggle the tip is shown or hidden based on the size of
                            // channelList.
                            if (channelList.size() == 0) {
                                noChannelTip.setVisibility(View.VISIBLE);
                            } else {
                                if (noChannelTip.getVisibility() == View.VISIBLE) {
                                    noChannelTip.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            }
        }

        public void setEditMode(boolean isEdit) {
            editMode = isEdit;
        }
    }

    private void sendChannel(ChannelInfo info) {
        //判断品类
        if (keyCodes == null) {
            // Chooses the digit keys by device category: database TV devices use the TV digit
            // keys, other database subtypes use the STB digit keys, and custom devices use ten
            // consecutive key ordinals.
            switch (Global.deviceInfo.mMainType) {
                case DATABASE:
                    if (DatabaseType.values()[Global.deviceInfo.mSubType] == DatabaseType.TV) {
                        keyCodes = new int[]{DbTvKeyType.TV_0.ordinal(), DbTvKeyType.TV_1.ordinal(), DbTvKeyType.TV_2.ordinal(),
                                DbTvKeyType.TV_3.ordinal(), DbTvKeyType.TV_4.ordinal(), DbTvKeyType.TV_5.ordinal(), DbTvKeyType.TV_6.ordinal(),
                                DbTvKeyType.TV_7.ordinal(), DbTvKeyType.TV_8.ordinal(), DbTvKeyType.TV_9.ordinal(),};
                    } else {
                        keyCodes = new int[]{DbStbKeyType.STB_0.ordinal(), DbStbKeyType.STB_1.ordinal(), DbStbKeyType.STB_2.ordinal(),
                                DbStbKeyType.STB_3.ordinal(), DbStbKeyType.STB_4.ordinal(), DbStbKeyType.STB_5.ordinal(), DbStbKeyType.STB_6.ordinal(),
                                DbStbKeyType.STB_7.ordinal(), DbStbKeyType.STB_8.ordinal(), DbStbKeyType.STB_9.ordinal(),};
                    }
                    break;
                case CUSTOM:
                    // The custom digits start just after KeyType.CTL_0, so if CTL_0 had ordinal n,
                    // digits 0 to 9 would map to n+1 through n+10.
                    int numberStartIndex = KeyType.CTL_0.ordinal() + 1;
                    keyCodes = new int[]{numberStartIndex, numberStartIndex + 1, numberStartIndex + 2, numberStartIndex + 3,
                            numberStartIndex + 4, numberStartIndex + 5, numberStartIndex + 6, numberStartIndex + 7, numberStartIndex + 8,
                            numberStartIndex + 9,};
                    break;
                default:
                    break;
            }
        }

        // Each character is turned into a digit and mapped through keyCodes; channel "105" becomes
        // keyCodes[1], keyCodes[0], keyCodes[5].
        char[] chars = info.mChannel.toCharArray();
        ArrayList<Byte> keyList = new ArrayList<>();
        for (char c : chars) {
            int keyIndex = Integer.valueOf(String.valueOf(c));
            keyList.add((byte) keyCodes[keyIndex]);
        }
        // Custom devices are sent the key list alone; database devices also need IR data for each
        // key.
        if (Global.deviceInfo.mMainType == DeviceMainType.CUSTOM) {
            Global.soLib.rcHandle.ctrlIrChannelReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, keyList);
        } else {
            RcStateInfo info2 = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
            // File ids of 10000 and above fetch each code asynchronously through RcCodeSender in
            // sendChannelDigits; lower ids resolve every code locally through LibRcCodeUtil and
            // send them in one request.
            if (info2.mFileId >= 10000) {
                sendChannelDigits(info.mChannel);
            } else {
                // This local list shadows the field, so the local path leaves the download chain's
                // state untouched.
                ArrayList<ChannelCode> channelCodes = new ArrayList<>();
                for (byte keycode : keyList) {
                    byte[] irData = LibRcCodeUtil.getIrCode(context, info2.mFileId, keycode,
                            DatabaseType.values()[Global.deviceInfo.mSubType]);
                    ChannelCode code = new ChannelCode(keycode, irData);
                    channelCodes.add(code);
                }
                Global.soLib.rcHandle.ctrlDbChannelReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, channelCodes);
            }
        }

    }

    /**
     * With isEdit true the fields are pre-filled from channelList at position; with false an empty
     * add dialog is shown.
     */
    private void showChannelDialog(final boolean isEdit, final int position) {
        View textEntryView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_input_channel_view, null);
        final EditText nameEdit = textEntryView.findViewById(R.id.name);
        nameEdit.setFilters(InputUtils.createFilters());
        final EditText channelEdit = textEntryView.findViewById(R.id.channel);
        // Numeric input keeps the channel to digits, which sendChannel parses one character at a
        // time.
        channelEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (isEdit) {
            nameEdit.setText(channelList.get(position).mName);
            channelEdit.setText(channelList.get(position).mChannel);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.text_input_channel_info);
        builder.setView(textEntryView);
        builder.setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveChannelInfo(isEdit, position, nameEdit, channelEdit, dialog, which);

            }
        });
        builder.setNegativeButton(R.string.text_cancel, null);
        // Dismissing the dialog, by either button, toggles the soft input to take back the
        // keyboard opened by InputUtils.showKeyboard at the end.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                toggleKeyboard(dialog);
            }
        });
        final AlertDialog dialog = builder.create();
        // In add mode the confirm button starts disabled; in edit mode it starts enabled because
        // both fields are already filled.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (!isEdit) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        });
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is enabled only while both fields are non-empty.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                        (nameEdit.length() == 0 || channelEdit.length() == 0) ? false : true);
            }
        };
        nameEdit.addTextChangedListener(watcher);
        channelEdit.addTextChangedListener(watcher);
        dialog.show();
        InputUtils.showKeyboard(nameEdit);
    }

    private void toggleKeyboard(DialogInterface dialog) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 0);
    }

    /**
     * Edits change the existing ChannelInfo in place, so a favorite also shows the new name in the
     * grid when that grid is next rebound; new channels start as non-favorites and are appended at
     * the end.
     */
    private void saveChannelInfo(boolean isEdit, int position, EditText nameEdit, EditText channelEdit,
                                 DialogInterface dialog, int which) {
        if (isEdit) {
            ChannelInfo info = channelList.get(position);
            info.mName = nameEdit.getText().toString();
            info.mChannel = channelEdit.getText().toString();
        } else {
            ChannelInfo newChannel = new ChannelInfo(nameEdit.getText().toString(), channelEdit.getText().toString(), false);
            channelList.add(newChannel);

            // The first added channel reveals the list section that initView hid while the list
            // was empty.
            if (channelLayout.getVisibility() == View.GONE) {
                channelLayout.setVisibility(View.VISIBLE);
            }
        }
        headerAdapter.notifyDataSetChanged();
    }

    /**
     * Reached only from a row click while edit mode is on.
     */
    private void showItemMenu(final int position) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
            menuItems.add(getResources().getString(R.string.text_setting));
            menuItems.add(getResources().getString(R.string.text_delete));
        }
        AlertDialogUtils.showListDialog(context, menuItems, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int currentIndex) {
                switch (currentIndex) {
                    case 0:
                        showChannelDialog(true, position);
                        break;
                    case 1:
                        String message = getString(R.string.text_sure_del_channel) + channelList.get(position).mName;
                        AlertDialogUtils.showTipMessageDialog(ChannelListMainAty.this.context, message, new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                super.onClick(dialog, id);
                                // Removes the row by position and then the same object from the
                                // favorites, so a deleted favorite also leaves the grid.
                                ChannelInfo removed = channelList.remove(position);
                                commonChannels.remove(removed);
                                commonAdapter.notifyDataSetChanged();
                                headerAdapter.notifyDataSetChanged();
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel);
                        break;
                    default:
                        break;
                }
            }
        });


    }

}
