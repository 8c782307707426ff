package com.sylarex.smartPartner.activity.more.appWidget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.more.appWidget.bean.WidgetDevInfo;
import com.sylarex.smartPartner.activity.more.appWidget.utils.WidgetUtil;

import java.util.List;

/**
 * The devices already on the quick control widget: icon and name, with a remove button. Touching
 * an item reports it as selected (the start of a drag); the remove button reports its position.
 */
public class AddedDevAdapter extends RecyclerView.Adapter<AddedDevAdapter.Holder> {

    public interface AddedDevListener {
        void onItemSelected(int position);

        void onItemRemove(int position);
    }

    private final Context context;
    private final List<WidgetDevInfo> devices;
    private final AddedDevListener listener;

    public AddedDevAdapter(Context context, List<WidgetDevInfo> devices, AddedDevListener listener) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_widget_added_dev, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        WidgetDevInfo info = devices.get(position);
        holder.icon.setImageResource(WidgetUtil.getDeviceIcon(info.devInfo));
        holder.name.setText(info.devInfo == null ? "" : info.devInfo.name);
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    listener.onItemSelected(holder.getAdapterPosition());
                }
                return false;
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemRemove(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final View remove;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            remove = itemView.findViewById(R.id.delete);
        }
    }
}
