/*
 * Shows a list of Mod entries as one TextView row each and passes taps to the listener given at
 * construction. The list starts empty, so the view shows no rows until setList replaces it.
 */
package com.tl.mods.mcpe.yanderemod;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each mod's name; a tap hands that mod to the listener.
 */
public class ModsAdapter extends RecyclerView.Adapter<ModsAdapter.ViewHolder> {

    public interface ModClickListener {
        void modClick(Mod mod);
    }

    private Context context;
    private ModClickListener listener;
    private List<Mod> list = new ArrayList<>();

    public ModsAdapter(Context context, ModClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the given list itself and redraws every row; a null list makes getItemCount throw.
     */
    public void setList(List<Mod> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of item_mod must be a TextView, or this cast throws.
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_mod, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Mod mod = list.get(position);
        holder.textName.setText(mod.getName());
        // Set on every bind because holders are recycled, so each tap reports the Mod now shown,
        // not the first one bound.
        holder.textName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.modClick(mod);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textName;

        ViewHolder(TextView itemView) {
            super(itemView);
            textName = itemView;
        }
    }
}
