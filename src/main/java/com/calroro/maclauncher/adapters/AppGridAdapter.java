/*
 * Binds a list of app entries into a grid of icon tiles that show a label, an icon and hidden and
 * locked badges. The constructor reads the drawer grid preference to size the icons. It also
 * builds a private Picasso instance with an AppIconRequestHandler, so each tile's icon is fetched
 * through a URI made from the entry's label, user id and package. A tap either opens a PIN dialog
 * for a locked entry or passes the position to the hosting MainActivity, and a long press shows
 * the app popup. The context must be a MainActivity, because sizing and tap handling cast it.
 */
package com.calroro.maclauncher.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.model.AppInfo;
import com.calroro.maclauncher.model.PinnedAppInfo;
import com.calroro.maclauncher.dialogs.PinDialog;
import com.calroro.maclauncher.util.AppUtils;
import com.calroro.maclauncher.util.PrefsUtil;
import com.newlook.apps.launcher.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import icons.AppIconRequestHandler;
import icons.UserInfo;

/**
 * This class is use for StartApps grid layout.
 */

public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.AppViewHolder> {

    private final ArrayList<AppInfo> appsList;
    private final LayoutInflater mInflater;
    private final Activity mContext;
    private final Picasso mPicasso;
    private Picasso.Builder builder;
    private OnItemClickListener mClickListener;
    /**
     * Keyed by an AppInfo's userId so a long press can pass the matching UserInfo to the popup; it
     * is also handed to the icon request handler.
     */
    private final HashMap<String, UserInfo> userManagerHashMap;
    /**
     * Icon edge length in dp. The constructor replaces the 55 with the value for the current grid
     * setting.
     */
    private int iv_width = 55;

    // data is passed into the constructor
    public AppGridAdapter(Activity context, ArrayList<AppInfo> appsList, HashMap<String, UserInfo> userManagerHashMap, HashMap<String, AppInfo> map) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.appsList = appsList;
        this.userManagerHashMap = userManagerHashMap;

        if (builder == null) {
            builder = new Picasso.Builder(context);
        }
        // Must run after mContext is assigned, because it reads preferences and the MainActivity
        // size table through it.
        setIv_width();

        // set request handler for picasso to extract icon from package name
        builder.addRequestHandler(new AppIconRequestHandler(mContext, userManagerHashMap, map));
        mPicasso = builder.build();
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.start_apps_grid_items, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AppViewHolder holder, int position) {

        // get textview from recyclerviewholder layout and set text to it from app list
        holder.tv_app_name.setText(appsList.get(position).label);

            // Width and height both come from the same dp value, so icons are square and their
            // size follows the grid preference.
            holder.iv_icon.getLayoutParams().height = (int) AppUtils.convertDpToPixel(iv_width, mContext);
            holder.iv_icon.getLayoutParams().width = (int) AppUtils.convertDpToPixel(iv_width, mContext);
            // The key joins label, user id and package, so the same package installed for two
            // users loads as two separate icons.
            mPicasso.load(AppIconRequestHandler.getUri(appsList.get(position).label + appsList.get(position).userId + appsList.get(position).pkg)).into(holder.iv_icon);

        // Both branches set visibility because holders are recycled and may still show a badge
        // from an earlier entry; INVISIBLE keeps the badge's space in the layout.
        if (appsList.get(position).isHidden) {
            holder.iv_hidden_icon.setVisibility(View.VISIBLE);
        } else {
            holder.iv_hidden_icon.setVisibility(View.INVISIBLE);
        }
        if (appsList.get(position).isLocked) {
            holder.iv_locked_icon.setVisibility(View.VISIBLE);
        } else {
            holder.iv_locked_icon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return appsList.size();
    }

    /**
     * Picks the icon size from MainActivity.iv_width_array, using the saved grid position as the
     * index, so that position must lie inside the array.
     */
    public void setIv_width() {
        int grid_pos = PrefsUtil.getAppDrawerGridPos(mContext);
        this.iv_width = ((MainActivity) mContext).iv_width_array[grid_pos];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // stores and recycles views as they are scrolled off screen
    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView tv_app_name;
        ImageView iv_icon;
        ImageView iv_hidden_icon, iv_locked_icon;

        AppViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_app_name = itemView.findViewById(R.id.tv_app_name);
            iv_hidden_icon = itemView.findViewById(R.id.iv_hidden_icon);
            iv_locked_icon = itemView.findViewById(R.id.iv_locked_icon);
            iv_icon.setOnClickListener(this);
            iv_icon.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Read at click time so the entry matches the current list; if the holder is no longer
            // bound this is -1, and the lookups below throw into the catch.
            int pos = getAbsoluteAdapterPosition();

            try {
                // Copies the entry into a PinnedAppInfo, which the PIN dialog needs when the app
                // is locked.
                PinnedAppInfo ap = new PinnedAppInfo(appsList.get(pos).userId, appsList.get(pos).label, true, appsList.get(pos).pkg, appsList.get(pos).activityInfoName, appsList.get(pos).isHidden, appsList.get(pos).isLocked, appsList.get(pos).isCurrentUser);
                // A locked entry goes through the PIN dialog instead of launching. An unlocked one
                // is launched by MainActivity, and its shared "adCount" counter is increased and
                // saved with apply.
                if (appsList.get(pos).isLocked) {
                    new PinDialog(mContext, ap, pos, "app_pin_start_menu").showDialog();
                } else {
                    ((MainActivity) mContext).listClickListener(pos);
                    ((MainActivity) mContext).count++;
                    ((MainActivity) mContext).editor.putInt("adCount", ((MainActivity) mContext).count);
                    ((MainActivity) mContext).editor.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAbsoluteAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // The range check skips taps on a holder that is unbound (position -1) or whose
            // position is past the end of a shrunken list.
            if (getAbsoluteAdapterPosition() >= 0 && appsList.size() > getAbsoluteAdapterPosition()) {
                UserInfo userInfo = userManagerHashMap.get(appsList.get(getAbsoluteAdapterPosition()).userId);
                AppUtils.showPopup(mContext, appsList.get(getAbsoluteAdapterPosition()), getAbsoluteAdapterPosition(), view, userInfo);
            }
            return true;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
