/*
 * Shows archived messages, one row per message, with the sender's name, the message text and the
 * sender's picture. Each bind looks up the sender by the message's user id through AppHandler's
 * database handler. The picture is then loaded with Picasso, or replaced by a placeholder chosen
 * from the sender's gender. Remove taps go out through the ClickListener given to the constructor,
 * with the row's current position. The adapter never changes the list itself.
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
import com.belnera.dalingo.Configuration.AppHandler;
import com.belnera.dalingo.Message;
import com.belnera.dalingo.R;
import com.belnera.dalingo.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ArchivedAdapter extends RecyclerView.Adapter<ArchivedAdapter.ViewHolder>{

    Context mContext;
    /**
     * Held by reference, so whoever removes an item must also notify the adapter for rows and
     * positions to stay in step.
     */
    ArrayList<Message> archives;
    public ClickListener onClickListener;

    public ArchivedAdapter(Context context, ArrayList<Message> archives, ClickListener clickListener) {
        this.mContext = context;
        this.archives = archives;
        this.onClickListener = clickListener;
    }

    @Override
    public ArchivedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.archive_layout, parent, false);
        // Return a new holder instance
        return new ArchivedAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Message message = archives.get(position);
        // Each message's user id must resolve to a user here; if the lookup gives null, the calls
        // on user below throw.
        User user = AppHandler.getInstance().getDBHandler().getUser(message.getUser());

        holder.name.setText(user.getName());
        holder.message.setText(message.getMessage());

        // An icon that is blank or the literal text "null" counts as missing. Cancelling first
        // matters because a recycled holder may still have a load pending for its previous sender,
        // which would land over the placeholder.
        if ((user.getIcon().trim().isEmpty()) || (user.getIcon().equals("null"))) {
            Picasso.with(mContext).cancelRequest(holder.icon);
            holder.icon.setImageResource(getPlaceHolder(user.getGender()));

        } else {

            // The gender placeholder shows while the image loads, and again if loading fails.
            Picasso.with(mContext)
                    .load(user.getIcon())
                    .error(getPlaceHolder(user.getGender()))
                    .placeholder(getPlaceHolder(user.getGender()))
                    .into(holder.icon);

        }
    }

    private int getPlaceHolder(int gender){
        // Gender 0 gives default_male; every other value, including unexpected ones, gives
        // default_female.
        return gender == 0 ? R.drawable.default_male : R.drawable.default_female;
    }

    @Override
    public int getItemCount() {
        return archives.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView message;
        public CircleImageView icon;
        public ImageButton removeButton;

        public ViewHolder(View itemView) {

            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txtName);
            message = (TextView) itemView.findViewById(R.id.txtMessage);
            icon = (CircleImageView) itemView.findViewById(R.id.icon);
            removeButton = (ImageButton) itemView.findViewById(R.id.btnRemove);

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the row was bound, so it
                    // reflects any removals made since. A row already removed has none.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        onClickListener.onRemoveButtonPress(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * The position passed on indexes into the archives list the adapter was built with.
     */
    public interface ClickListener {
        void onRemoveButtonPress(View view, int position);
    }

}
