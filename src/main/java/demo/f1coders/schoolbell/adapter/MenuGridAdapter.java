/*
 * Adapter for a grid of menu tiles, each a TextView showing an ItemContainer.MenuEntry's name.
 * Tapping a tile looks up the view id named by the entry's menu key and runs that item of
 * Nevagation_Activity's navigation menu, so a tile and its drawer item share one action.
 */
package demo.f1coders.schoolbell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import demo.f1coders.schoolbell.Activity.Nevagation_Activity;
import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.ItemContainer;

import java.util.List;

/**
 * The dashboard's menu grid: one tile a menu entry, showing its name. A tap opens the drawer item
 * of the same key, as if it were chosen in Nevagation_Activity's drawer.
 */
public class MenuGridAdapter extends RecyclerView.Adapter<MenuGridAdapter.TileHolder> {

    /**
     * Must be a Nevagation_Activity: the click handler casts it to reach navigationView.
     */
    Context context;
    /**
     * Every element must be an ItemContainer.MenuEntry; onBindViewHolder casts it.
     */
    private List<Object> items;

    public MenuGridAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(context).inflate(R.layout.row_menu_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        final ItemContainer.MenuEntry entry = (ItemContainer.MenuEntry) items.get(position);
        ((TextView) holder.itemView).setText(entry.getMenuName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getIdentifier returns 0 for a key with no matching id resource;
                // performIdentifierAction then finds no item, so the tap does nothing.
                int id = context.getResources().getIdentifier(entry.getMenuKey(), "id", context.getPackageName());
                ((Nevagation_Activity) context).navigationView.getMenu().performIdentifierAction(id, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        TileHolder(View itemView) {
            super(itemView);
        }
    }
}
