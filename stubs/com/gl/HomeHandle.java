/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

/**
 * Homes of the logged-in user: creating, renaming and deleting them, their members and
 * invitations, the quick (favourite) list, the event record and how often each device is used.
 */
public class HomeHandle extends GlHandle {

    public ArrayList<HomeInfo> getHomeList() {
        return cloud.myHomes();
    }

    /** Homes the logged-in user has been invited to and not yet answered. */
    public ArrayList<HomeInfo> getInviteHomeList() {
        ArrayList<HomeInfo> list = new ArrayList<>();
        for (GlCloud.Home home : cloud.homes.values()) {
            if (home.invited.contains(cloud.currentUser)) {
                list.add(home.info);
            }
        }
        return list;
    }

    public boolean getHomeAdminIsMe(String homeId) {
        GlCloud.Home home = cloud.home(homeId);
        return home != null && cloud.currentUser != null && cloud.currentUser.equals(home.info.mAdmin);
    }

    public ArrayList<MemberInfo> getHomeMemberList(String homeId) {
        GlCloud.Home home = cloud.home(homeId);
        return home == null ? new ArrayList<>() : new ArrayList<>(home.members);
    }

    public ArrayList<HomeQuickInfo> getHomeQuickDeviceList(String homeId) {
        GlCloud.Home home = cloud.home(homeId);
        return home == null ? new ArrayList<>() : new ArrayList<>(home.quick);
    }

    public ArrayList<MacroInfo> macroListLoad(String homeId) {
        return MacroHandle.macroList(cloud.home(homeId));
    }

    /** Fetches the user's homes; the app reads them with getHomeList once homeGetOk arrives. */
    public void homeGetReq() {
        cloud.send(cloud.loggedIn() ? "homeGetOk" : "homeGetFail");
    }

    public void homeInviteGetReq() {
        cloud.send(cloud.loggedIn() ? "homeInviteGetOk" : "homeInviteGetFail");
    }

    /** Accepts ("accept") or refuses an invitation to a home. */
    public void homeInviteSetReq(String action, String homeId) {
        GlCloud.Home home = cloud.home(homeId);
        if (home == null || !home.invited.remove(cloud.currentUser)) {
            cloud.send("homeInviteSetFail");
            return;
        }
        if ("accept".equals(action)) {
            home.members.add(new MemberInfo(cloud.currentUser, "", "", true, 0, cloud.currentUser, ""));
        }
        cloud.send(GlCloud.answer("homeInviteSetOk", homeId, 0).putExtra("action", action));
        cloud.send("homeGetOk");
    }

    public void homeMemberGetReq(String homeId) {
        cloud.send(GlCloud.answer(cloud.home(homeId) == null ? "homeMemberGetFail" : "homeMemberGetOk", homeId, 0));
    }

    /** "invite" asks a registered account to join, "modify" changes a member, "remove" drops one. */
    public void homeMemberSetReq(String homeId, String action, MemberInfo member) {
        GlCloud.Home home = cloud.home(homeId);
        boolean ok = home != null && member != null;
        if (ok && "invite".equals(action)) {
            ok = cloud.passwords.containsKey(member.mAccount) && !cloud.isMember(home, member.mAccount)
                    && !home.invited.contains(member.mAccount);
            if (ok) {
                home.invited.add(member.mAccount);
            }
        } else if (ok) {
            ok = false;
            for (Iterator<MemberInfo> it = home.members.iterator(); it.hasNext(); ) {
                MemberInfo old = it.next();
                if (old.mAccount.equals(member.mAccount)) {
                    if ("remove".equals(action)) {
                        it.remove();
                    } else {
                        old.mNote = member.mNote;
                        old.mAccessory = member.mAccessory;
                        old.mValid = member.mValid;
                        old.mIcon = member.mIcon;
                    }
                    ok = true;
                    break;
                }
            }
        }
        cloud.send(GlCloud.answer(ok ? "homeMemberSetOk" : "homeMemberSetFail", homeId, 0));
    }

    public void homeQuickSet(String homeId, ArrayList<HomeQuickInfo> list) {
        GlCloud.Home home = cloud.home(homeId);
        if (home != null) {
            home.quick.clear();
            home.quick.addAll(list);
            cloud.send(GlCloud.answer("homeQuickDownloadOk", homeId, 0));
        }
    }

    /** Asks for the last records of a home; the answer carries how many were asked for. */
    public void homeRecordGetReq(String homeId, int count) {
        Intent answer = GlCloud.answer(cloud.home(homeId) == null ? "homeRecordGetFail" : "homeRecordGetOk", homeId, 0);
        answer.putExtra("count", count);
        cloud.send(answer);
    }

    /** The newest records of a home, newest first. */
    public ArrayList<RecordInfo> getHomeRecordList(String homeId, int count) {
        ArrayList<RecordInfo> list = new ArrayList<>();
        GlCloud.Home home = cloud.home(homeId);
        if (home != null) {
            for (int i = home.records.size() - 1; i >= 0 && list.size() < count; i--) {
                list.add(home.records.get(i));
            }
        }
        return list;
    }

    /** Creates (INSERT), changes (UPDATE) or deletes (DELETE) a home of the logged-in user. */
    public void homeSetReq(ActionFullType action, HomeInfo info) {
        if (!cloud.loggedIn() || info == null) {
            cloud.send("homeSetFail");
            return;
        }
        String homeId = info.mHomeId;
        if (action == ActionFullType.INSERT) {
            homeId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            cloud.homes.put(homeId, new GlCloud.Home(new HomeInfo(homeId, info.mName, info.mImgId, cloud.currentUser,
                    info.mCtrlCenter == null ? "" : info.mCtrlCenter)));
        } else {
            GlCloud.Home home = cloud.home(homeId);
            boolean admin = home != null && cloud.currentUser.equals(home.info.mAdmin);
            // a member who deletes a home leaves it; only its admin changes or deletes it
            boolean leave = home != null && !admin && action == ActionFullType.DELETE && cloud.isMember(home, cloud.currentUser);
            if (!admin && !leave) {
                cloud.send("homeSetFail");
                return;
            }
            if (leave) {
                home.members.removeIf(member -> cloud.currentUser.equals(member.mAccount));
            } else if (action == ActionFullType.DELETE) {
                cloud.homes.remove(homeId);
            } else {
                home.info.mName = info.mName;
                home.info.mImgId = info.mImgId;
                home.info.mAdmin = info.mAdmin;
                home.info.mCtrlCenter = info.mCtrlCenter;
            }
        }
        Intent answer = GlCloud.answer("homeSetOk", homeId, 0);
        // the screens tell a deleted home apart by this ("insert", "update" or "delete")
        answer.putExtra("action", action.name().toLowerCase(Locale.ROOT));
        cloud.send(answer);
        cloud.send("homeGetOk");
    }

    /** Counts one more use of a device; the stand-in keeps no usage order, so nothing is counted. */
    public void addDeviceCount(String homeId, int deviceId) {
    }

    /** Writes the usage counts; there are none to write. */
    public void saveDeviceCount() {
    }
}
