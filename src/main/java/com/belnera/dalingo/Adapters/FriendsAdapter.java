/*
 * Lists contacts, one row per User, with name, phone or email, picture, and three buttons:
 * profile, voice and message. Binding reads the User straight from the list, with no database
 * lookup. Picture loading uses a gender placeholder when there is no icon. Each button passes its
 * tap and the row's current adapter position to the ClickListener given to the constructor, which
 * decides what happens.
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

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.ViewHolder> {

    Context mContext;
    /**
     * Held by reference; the owner must notify the adapter after changing it so positions reported
     * by the buttons stay valid.
     */
    ArrayList<User> users;
    public ClickListener onClickListener;

    public FriendsAdapter(Context context, ArrayList<User> users, ClickListener clickListener) {
        this.mContext = context;
        this.users = users;
        this.onClickListener = clickListener;
    }

    @Override
    public FriendsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_layout, parent, false);
        // Return a new holder instance
        return new FriendsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        User user = users.get(position);
        holder.name.setText(user.getName());
        // The phone number shows unless it is empty or the literal text "null"; then the email
        // takes its place. For example, a phone of "" with an email set shows the email.
        holder.number.setText((!user.getPhone().isEmpty()) && (!user.getPhone().equals("null"))? user.getPhone() : user.getEmail());

        // Blank or "null" icons count as missing. Cancelling first stops a load still pending from
        // a recycled row's previous user from replacing the placeholder.
        if ((user.getIcon().trim().isEmpty()) || (user.getIcon().equals("null"))) {
            Picasso.with(mContext).cancelRequest(holder.icon);
            holder.icon.setImageResource(getPlaceHolder(user.getGender()));

        } else {

            // The gender placeholder covers both the loading time and a failed load.
            Picasso.with(mContext)
                    .load(user.getIcon())
                    .error(getPlaceHolder(user.getGender()))
                    .placeholder(getPlaceHolder(user.getGender()))
                    .into(holder.icon);

        }
    }

    private int getPlaceHolder(int gender){
        // Gender 0 gives default_male, any other value default_female.
        return gender == 0 ? R.drawable.default_male : R.drawable.default_female;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView number;
        public CircleImageView icon;
        public ImageButton btnProfile;
        public ImageButton btnVoice;
        public ImageButton btnMessage;

        public ViewHolder(View itemView) {

            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txtName);
            number = (TextView) itemView.findViewById(R.id.txtNumber);
            icon = (CircleImageView) itemView.findViewById(R.id.icon);
            btnProfile = (ImageButton) itemView.findViewById(R.id.btnProfile);
            btnVoice = (ImageButton) itemView.findViewById(R.id.btnVoice);
            btnMessage = (ImageButton) itemView.findViewById(R.id.btnMessage);

            // The position is read at tap time, so it follows changes made since binding. It is
            // passed on unchecked, so a tap on a row being removed can give the listener
            // RecyclerView.NO_POSITION (-1).
            btnProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onProfileButtonPress(v, getAdapterPosition());
                }
            });

            btnVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onVoiceButtonPress(v, getAdapterPosition());
                }
            });

            btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onMessageButtonPress(v, getAdapterPosition());
                }
            });

        }
    }

    /**
     * Positions index into the users list the adapter was built with.
     */
    public interface ClickListener {
        void onProfileButtonPress(View view, int position);

        void onVoiceButtonPress(View view, int position);

        void onMessageButtonPress(View view, int position);
    }

}
