/*
 * Shows the current home's scenes (macros) in a two-column grid and lets the user drag them into a
 * new order while sort mode is on. The scene list is requested in onCreate. On "macroGetOk" or
 * "macroOrderOk" it is reloaded in full from macroHandle.macroListLoad. The edit button switches
 * sort mode, and three things change together: the adapter's edit state, drag in touchCallBack and
 * the button text. During a drag the touch callbacks share fromPosition and toPosition. When the
 * drag ends, the callbacks send the whole new order only if the position changed.
 */
package com.sylarex.thinker.mine;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.scene.adapter.SceneAdapter;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.ItemTouchCallBack;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.third.MoJingUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.scene.AddSceneMainActivity;
import com.sylarex.thinker.scene.SceneInfoDetailActivity;
import com.gl.MacroInfo;
import com.gl.OrderInfo;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

public class ScenesManageActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private SceneAdapter adapter;
    /**
     * Sort-mode flag; editClick flips it and keeps the adapter, drag and button text in line with
     * it.
     */
    private boolean editing = false;
    private ItemTouchCallBack touchCallBack;
    private final List<MacroInfo> scenes = new ArrayList<>();
    /**
     * Set at drag start, with toPosition then updated on each move step; they are compared when
     * the drag ends.
     */
    private int fromPosition;
    private int toPosition;

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(com.sylarex.smart.v2.R.id.recyclerView);
        emptyView = (TextView) findViewById(com.sylarex.smart.v2.R.id.emptyView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new SceneAdapter(context, scenes);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // A negative position means no row was under the touch, so nothing opens.
                if (position < 0) {
                    return;
                }
                // The chosen scene is passed through Global, and the detail screen is told it is
                // editing.
                Global.macroInfo = scenes.get(position);
                Intent intent = new Intent(context, SceneInfoDetailActivity.class);
                intent.putExtra("isEdit", true);
                startActivity(intent);
            }
        }));
        touchCallBack = new ItemTouchCallBack() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int state) {
                super.onSelectedChanged(viewHolder, state);
                if (state == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // Both start at the same position, so a drag that ends where it began sends no
                    // order.
                    fromPosition = toPosition = viewHolder.getAdapterPosition();
                }
                // Send the new order once the drag has ended and the position changed
                if (state == 0 && fromPosition != toPosition) {
                    // Every scene gets its id and its index after the moves. For example, with A,
                    // B, C and C dragged to the top, the list is C, A, B and the order sent is
                    // (C,0), (A,1), (B,2).
                    ArrayList<OrderInfo> orderInfos = new ArrayList<>();
                    for (int i = 0; i < scenes.size(); i++) {
                        orderInfos.add(new OrderInfo(scenes.get(i).mMacroId, i));
                    }
                    Global.soLib.macroHandle.macroOrderReq(Global.homeInfo.mHomeId, orderInfos);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Called once for each step of a drag. Each step moves the element in scenes and
                // tells the adapter, so the data and the grid stay in the same order. For example,
                // dragging from 0 to 2 arrives as 0→1, then 1→2. Returning true accepts each step.
                toPosition = target.getAdapterPosition();
                GatherUtil.moveListElement(scenes, source.getAdapterPosition(), toPosition);
                adapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }
        };
        // Drag is switched on and off through touchCallBack in the edit listener below.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallBack);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                startActivity(new Intent(context, AddSceneMainActivity.class));
            }
        });
        toolbar.setEditListener(new CommonToolbar.EditListener() {
            @Override
            public void editClick() {
                // Entering sort mode enables drag and relabels the button "finish". Leaving it
                // disables drag and restores the sort label.
                if (!editing) {
                    editing = true;
                    adapter.setEdit(true);
                    touchCallBack.setDragEnabled(true);
                    toolbar.setEditText(context.getString(com.sylarex.smart.v2.R.string.text_finish));
                } else {
                    editing = false;
                    adapter.setEdit(false);
                    touchCallBack.setDragEnabled(false);
                    toolbar.setEditText(context.getString(com.sylarex.smart.v2.R.string.text_sort));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_scenes_manage_layout);

        IntentFilter filter = new IntentFilter();
        filter.addAction("macroGetOk");
        filter.addAction("macroOrderOk");
        registerReceiver(filter);
        // Only a request; the scenes arrive later with the macroGetOk broadcast.
        Global.soLib.macroHandle.macroGetReq(Global.homeInfo.mHomeId);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        Log.e("ScenesManageActivity", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "macroGetOk":
            case "macroOrderOk":
                // After a reorder the list is reloaded as stored rather than kept in its local
                // order, so the grid shows the order the library returns.
                scenes.clear();
                scenes.addAll(Global.soLib.macroHandle.macroListLoad(Global.homeInfo.mHomeId));
                adapter.notifyDataSetChanged();
                // With no scenes the grid is hidden and the empty view is shown instead.
                if (scenes.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Called after every reload, for both actions.
                MoJingUtils.report(context);
                break;
            default:
                break;
        }
    }
}
