/*
 * Binds a caller-owned list of User to blocked_layout rows, each with a name and a round icon
 * loaded by Picasso over a gender placeholder. The adapter changes no data itself. An unblock tap
 * reports the row's current position to the ClickListener given at construction, which handles any
 * removal and notification.
 */
package com.belnera.dalingo.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belnera.dalingo.R;
import com.belnera.dalingo.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Lists blocked users with one row each: icon, name and a button that unblocks the user.
 */
public class BlockedUsersAdapter extends RecyclerView.Adapter<BlockedUsersAdapter.ViewHolder>{

    Context mContext;
    /**
     * This is the caller's list, not a copy; getItemCount reads its size on each call, so the
     * adapter must be notified after the caller changes it.
     */
    ArrayList<User> users;
    public ClickListener onClickListener;

    public BlockedUsersAdapter(Context context, ArrayList<User> users, ClickListener clickListener) {
        this.mContext = context;
        this.users = users;
        this.onClickListener = clickListener;
    }

    @Override
    public BlockedUsersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blocked_layout, parent, false);
        return new BlockedUsersAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        User user = users.get(position);
        holder.name.setText(user.getName());

        // A blank icon or the text "null" means no icon, so the gender placeholder is shown.
        if ((user.getIcon().trim().isEmpty()) || (user.getIcon().equals("null"))) {
            // Cancelling first stops an earlier load started for this recycled view from later
            // replacing the placeholder.
            Picasso.with(mContext).cancelRequest(holder.icon);
            holder.icon.setImageResource(getPlaceHolder(user.getGender()));
        } else {
            Picasso.with(mContext)
                    .load(user.getIcon())
                    .error(getPlaceHolder(user.getGender()))
                    .placeholder(getPlaceHolder(user.getGender()))
                    .into(holder.icon);
        }
    }

    /**
     * Gender 0 maps to the male drawable, and every other value maps to the female one.
     */
    private int getPlaceHolder(int gender){
        return gender == 0 ? R.drawable.default_male : R.drawable.default_female;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }


    /**
     * The holder is an inner class rather than a static one, so its click handler can reach the
     * adapter's onClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public CircleImageView icon;
        public ImageButton unblockButton;

        public ViewHolder(View itemView) {

            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txtName);
            icon = (CircleImageView) itemView.findViewById(R.id.icon);
            unblockButton = (ImageButton) itemView.findViewById(R.id.btnUnblock);

            // The listener is attached once per holder, not on each bind, which is why the
            // position is looked up inside it.
            unblockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it reflects rows removed since. A row
                    // already removed has none.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        onClickListener.onRemoveBlockButtonClicked(v, getAdapterPosition());
                }
            });
        }
    }

    public interface ClickListener {
        void onRemoveBlockButtonClicked(View view, int position);
    }

}
