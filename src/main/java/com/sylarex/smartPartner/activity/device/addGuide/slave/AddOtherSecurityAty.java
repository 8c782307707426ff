/*
 * Shows the third-party security sensor types as a three-column grid and returns the tapped one to
 * the caller. initView reads the names from the security_type string array and pairs each name
 * with the icon at the same index in typeIcons. A tap puts the name and the grid position into the
 * result Intent as "name" and "type", sets RESULT_OK and closes the screen. AddPhysicalSecurity
 * opens this screen with request code 10 and turns the returned type into its security type.
 */
package com.sylarex.smartPartner.activity.device.addGuide.slave;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 第三方安防类型选择
 */

public class AddOtherSecurityAty extends BaseActivity {
    /**
     * Icons by grid position. Entry i must match entry i of the security_type string array,
     * because convert indexes this array with the row position. A name array longer than these
     * eight entries would run past its end.
     */
    int[] typeIcons = new int[]{
            R.drawable.dev_rf315m_pir_online,
            R.drawable.dev_rf315m_door_online,
            R.drawable.dev_rf315m_smoke_online,
            R.drawable.dev_rf315m_gas_online,
            R.drawable.dev_rf315m_sos_online,
            R.drawable.dev_rf315m_shake_online,
            R.drawable.dev_rf315m_water_leak_online,
            R.drawable.dev_rf315m_other_online,
    };
    String[] typeNameArray;
    private List<String> typeNames;


    @Override
    public void initView() {
        RecyclerView gridIcon = (RecyclerView) findViewById(R.id.gridview);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridIcon.setLayoutParams(params);
        typeNameArray = getResources().getStringArray(R.array.security_type);
        typeNames = new ArrayList<>();
        // Copies the names into a list that both the adapter and the click handler read by
        // position.
        Collections.addAll(typeNames, typeNameArray);

        CommonAdapter<String> gridIconAdapter = new CommonAdapter<String>(context, R.layout.gridview_choose_item, typeNames) {
            @Override
            public void convert(ViewHolder holder, String s, int position) {
                holder.setImageResource(com.sylarex.smart.v2.R.id.icon, typeIcons[position]);
                holder.setText(R.id.name, s);
            }
        };

        gridIcon.setLayoutManager(new GridLayoutManager(context, 3));

        gridIcon.setAdapter(gridIconAdapter);

        gridIcon.addOnItemTouchListener(new RecyclerItemClickListener(context, gridIcon, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intentRes = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("name", typeNames.get(position));
                // The raw grid position is returned as the type. The caller shifts it by one, so
                // the first entry, position 0, becomes security type 1.
                mBundle.putInt("type", position);
                intentRes.putExtras(mBundle);
                setResult(RESULT_OK, intentRes);
                finish();
            }
        }));

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 57 from a child screen closes this one as well. AddPhysicalSecurity
        // sets 57 after a successful scan.
        if (resultCode == 57) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview_choose);
        // initView runs after setContentView because it looks up the grid by id.
        initView();
    }

}
