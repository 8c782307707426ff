/*
 * Lists the members of the home being edited, with one row per MemberInfo. Each bind logs the
 * member fields and marks the row whose account equals the home admin. It shows the account with
 * its note in parentheses and greys members whose mValid is false. A detail arrow appears on every
 * row only when the current user administers that home, a fact read once when the adapter is
 * built.
 */
package com.sylarex.smartPartner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.gl.MemberInfo;

import java.util.List;

public class FamilyMamberAdapter extends CommonAdapter<MemberInfo> {


    private final Context context;
    /**
     * Computed once for Global.editHome in the constructor, so later admin changes are not
     * reflected until a new adapter is made.
     */
    private final boolean isAdmin;


    public FamilyMamberAdapter(Context context, List<MemberInfo> datas) {
        super(context, R.layout.home_member_item, datas);
        this.context = context;
        isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.editHome.mHomeId);
    }



    @Override
    @SuppressLint("ResourceAsColor")
    public void convert(ViewHolder holder, final MemberInfo data, final int postion) {

        // Every bind writes the member's account, note, accessory and validity to the log at error
        // level.
        Log.e("FamilyMamberAdapter", "convert: mAccount = " + data.mAccount + " ; mNote = " + data.mNote + " ; mAccessory = " + data.mAccessory + " ; mValid = " + data.mValid );
        TextView memberName = (TextView) holder.getView(R.id.mamber_name);
        TextView memberAuthority = (TextView) holder.getView(R.id.member_authority);
        // Only the row matching the home's admin shows the authority label; it is hidden otherwise
        // because rows are reused.
        if (data.mAccount.equals(Global.editHome.getAdmin())) {
            memberAuthority.setVisibility(View.VISIBLE);

        } else {
            memberAuthority.setVisibility(View.GONE);
        }

        // Example: account "a" with note "b" displays as "a(b)"; an empty or null note shows just
        // "a".
        if (TextUtils.isEmpty(data.mNote)) {
            memberName.setText(data.mAccount);
        } else {
            memberName.setText(data.mAccount + "(" + data.mNote + ")");
        }

        if (data.mValid) {
            memberName.setTextColor(context.getResources().getColor(R.color.primary_text));
        } else {
            memberName.setTextColor(context.getResources().getColor(R.color.secondary_text));
        }


        // The arrow is shown on all rows or none, depending only on the stored admin flag.
        if (isAdmin) {
            holder.getView(R.id.arrow_icon).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.arrow_icon).setVisibility(View.GONE);
        }

    }
}
