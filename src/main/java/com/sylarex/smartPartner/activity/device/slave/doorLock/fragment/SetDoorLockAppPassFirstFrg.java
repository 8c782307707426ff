/*
 * Shows the actions for one door lock app password on the shared account-info layout, and moves to
 * the edit page or deletes the password. The record's id, name and password come from the
 * arguments that the three-argument constructor stores, and initViews reads them back.
 * onCreateView remembers the hosting pager from its container before the base class builds the
 * view. The "modify" row moves that pager to its second page. The relabelled "logout" button sends
 * a DELETE for the record to the device named in Global.
 */
package com.sylarex.smartPartner.activity.device.slave.doorLock.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonViewPager;
import com.gl.ActionFullType;
import com.gl.DoorLockAppPassword;

@SuppressLint("ValidFragment")
public class SetDoorLockAppPassFirstFrg extends BaseFragment {
    /**
     * These hold the record being managed. initViews fills them from the arguments, and the delete
     * branch of onClick sends them back unchanged.
     */
    private int passId;
    private String passName;
    private String passWord;
    /**
     * This is set only when the container handed to onCreateView is a CommonViewPager. The modify
     * branch of onClick uses it to change page.
     */
    private CommonViewPager viewPager;

    public SetDoorLockAppPassFirstFrg() {
    }

    /**
     * The record that delete removes. It goes in the arguments, which a page the system rebuilds
     * with the no-argument constructor keeps.
     */
    public SetDoorLockAppPassFirstFrg(String passName, String passWord, int passId) {
        Bundle args = new Bundle();
        args.putString("passName", passName);
        args.putString("passWord", passWord);
        args.putInt("passId", passId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager that shows this page is its container.
        if (container instanceof CommonViewPager) {
            viewPager = (CommonViewPager) container;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews(View view) {
        // These keys match the ones the three-argument constructor writes, so a page rebuilt with
        // the empty constructor still finds the same values.
        passName = getArguments().getString("passName");
        passWord = getArguments().getString("passWord");
        passId = getArguments().getInt("passId");
        // The account layout has nickname and language rows that this page hides. Its password row
        // becomes the edit entry, and its logout button becomes the delete button.
        view.findViewById(R.id.nick_name_item).setVisibility(View.GONE);
        view.findViewById(R.id.language_item).setVisibility(View.GONE);
        Button btnDelete = (Button) view.findViewById(R.id.logout_item);
        view.findViewById(R.id.password_modify_item).setOnClickListener(this);
        btnDelete.setText(R.string.text_del_app_pass);
        btnDelete.setOnClickListener(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_account_info, null);
        return view;
    }

    @Override
    public void loadData() {

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.password_modify_item:
                // Moves the hosting pager to the page at index 1.
                viewPager.setCurrentItem(1);
                break;

            case R.id.logout_item:
                // The delete request carries the full stored record and targets the home and
                // device currently held in Global. This branch shows no dialog and handles no
                // result.
                DoorLockAppPassword appPassword = new DoorLockAppPassword(passId, passName, passWord);
                Global.soLib.doorLockHandle.toDeviceDoorLockAppPwdSet(Global.homeInfo.mHomeId,
                        Global.deviceInfo.mDeviceId, ActionFullType.DELETE, appPassword);
                break;
            default:
                break;
        }
    }

}
