/*
 * Supplies the rows of the navigation drawer's main list to a RecyclerView. Each Main_DrawerItem
 * gives a title and a drawable resource ID. The adapter inflates one row layout per view holder
 * and fills it in on bind. The list given to the constructor is kept by reference, so getItemCount
 * reads its current size on every call.
 */
package me.velvevex.hdwallpapers.jasmine.adapter.NavDrawerAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import me.velvevex.hdwallpapers.jasmine.R;
import me.velvevex.hdwallpapers.jasmine.model.NavDrawerItem.Main_DrawerItem;

public class Main_DrawerAdapter extends RecyclerView.Adapter<Main_DrawerAdapter.MyViewHolder> {

    List<Main_DrawerItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public Main_DrawerAdapter(Context context, List<Main_DrawerItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row layout's parameters resolve against
        // the list, while RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.nav_drawer_item_main, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Main_DrawerItem current = data.get(position);
        holder.title.setText(current.title);
        // imageResourceID must name a drawable in this app's resources; it is resolved through the
        // context given at construction.
        holder.iconImageView.setImageDrawable(context.getResources().getDrawable(current.imageResourceID));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView iconImageView;
        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            iconImageView = itemView.findViewById(R.id.iconimage);
        }
    }
}
