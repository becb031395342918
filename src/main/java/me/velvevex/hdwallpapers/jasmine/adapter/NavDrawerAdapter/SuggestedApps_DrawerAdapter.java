/*
 * Supplies the suggested-apps rows of the navigation drawer to a RecyclerView. Each
 * SuggestedApp_DrawerItem gives a display name and an icon address. The adapter inflates one row
 * per view holder, and binding sets the name and hands the icon to Picasso. The list is kept by
 * reference, and only appName and appIconAddress are shown here.
 */
package me.velvevex.hdwallpapers.jasmine.adapter.NavDrawerAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import me.velvevex.hdwallpapers.jasmine.R;
import me.velvevex.hdwallpapers.jasmine.model.NavDrawerItem.SuggestedApp_DrawerItem;

public class SuggestedApps_DrawerAdapter extends RecyclerView.Adapter<SuggestedApps_DrawerAdapter.MyViewHolder> {

    List<SuggestedApp_DrawerItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public SuggestedApps_DrawerAdapter(Context context, List<SuggestedApp_DrawerItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_item_suggested_app, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SuggestedApp_DrawerItem appDrawerItem = data.get(position);
        holder.title.setText(appDrawerItem.appName);

        // Picasso fetches the icon in the background and places it into the ImageView when it is
        // ready; calling into() again on a recycled holder replaces the earlier request for that
        // view.
        Picasso.get().load(appDrawerItem.appIconAddress).into(holder.iconImageView);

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
