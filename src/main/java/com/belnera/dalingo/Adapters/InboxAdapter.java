/*
 * Shows the inbox, one row per message: sender from the database, a preview, a type icon, a
 * timestamp, an unread count and a selection checkbox. Selection state lives in the hosting
 * MainActivity: the adapter reads its selection collection and isSelectionMode flag, and reports
 * checkbox changes back through prepareSelection. mContext must therefore be that activity, or the
 * casts throw. In selection mode a tap toggles the checkbox; otherwise taps and long presses go to
 * the ClickListener. Like the chat list, each holder caches the last sender and load result to
 * avoid reloading the same picture.
 */
package com.belnera.dalingo.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belnera.dalingo.Activity.MainActivity;
import com.belnera.dalingo.Configuration.AppHandler;
import com.belnera.dalingo.Message;
import com.belnera.dalingo.R;
import com.belnera.dalingo.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.ViewHolder>{

    Context mContext;
    ArrayList<Message> messages;
    public ClickListener onClickListener;

    public InboxAdapter(Context context, ArrayList<Message> messages, ClickListener clickListener) {
        this.mContext = context;
        this.messages = messages;
        this.onClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_layout, parent, false);
        // Return a new holder instance
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Message message = messages.get(position);
        User user = AppHandler.getInstance().getDBHandler().getUser(message.getUser());

        holder.name.setText(user.getName());
        // Type 1 shows its text. Every other type previews as the word "Image", including types
        // that get the link icon below.
        holder.message.setText(message.getType() == 1 ? message.getMessage() : "Image");

        // Type 1 gets the message icon, type 2 the image icon, and any other type the link icon.
        if (message.getType() == 1) holder.status.setImageResource(R.drawable.message);
        else if(message.getType() == 2) holder.status.setImageResource(R.drawable.ic_message_image);
        else holder.status.setImageResource(R.drawable.ic_message_link);

        holder.timestamp.setText(AppHandler.getTimestamp(message.getCreation(), message.getReceived() == 1));

        // Zero hides the badge, and a count of 3 shows "3". Appending "" turns the int into text,
        // since setText with an int would be read as a string resource id.
        if(message.getCounts() != 0){

            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(message.getCounts() + "");

        } else holder.count.setVisibility(View.GONE);

        // A row is checked when the activity's selection contains this message's user id, so
        // selection goes by sender. The change listener is attached in the constructor, so this
        // call also reaches prepareSelection whenever the recycled checkbox's state differs from
        // the stored one.
        holder.checkbox.setChecked(((MainActivity) mContext).selection.contains(message.getUser()));

        // Selection mode hides status, count and timestamp and shows the checkbox. Outside it,
        // status and timestamp are shown again, while count keeps the visibility set from
        // getCounts above.
        if(((MainActivity) mContext).isSelectionMode){

            holder.status.setVisibility(View.GONE);
            holder.count.setVisibility(View.GONE);
            holder.timestamp.setVisibility(View.GONE);
            holder.checkbox.setVisibility(View.VISIBLE);
        } else{

            holder.checkbox.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.timestamp.setVisibility(View.VISIBLE);
        }

        if (!user.getIcon().equals("")){

            // A load starts only if this holder last showed a different icon URL, or its last load
            // did not succeed.
            if ((!user.getIcon().equals(holder.u.getIcon()) || (!holder.isLoaded))){

                Picasso.with(mContext)
                        .load(user.getIcon())
                        .placeholder(getPlaceHolder(user.getGender()))
                        .error(getPlaceHolder(user.getGender()))
                        .into(holder.icon , new Callback() {
                            @Override
                            public void onSuccess() {
                                holder.isLoaded = true;
                            }

                            @Override
                            public void onError() {

                                holder.isLoaded = false;
                            }
                        });
            }

        } else{
            // A load still pending for this holder's previous sender would overwrite the
            // placeholder.
            Picasso.with(mContext).cancelRequest(holder.icon);
            holder.icon.setImageResource(getPlaceHolder(user.getGender()));
        }

        // Recorded so the next bind of this holder can compare icon URLs.
        holder.u = user;
    }

    private int getPlaceHolder(int gender){
        return gender == 0 ? R.drawable.default_male : R.drawable.default_female;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Set by the Picasso callbacks; true only after the icon for u loaded.
         */
        public boolean isLoaded = false;
        public TextView name;
        public TextView message;
        public TextView count;
        public TextView timestamp;
        public ImageView status;
        public CircleImageView icon;
        public CheckBox checkbox;

        /**
         * Starts as a fresh User rather than null so holder.u.getIcon() can be called on the first
         * bind.
         */
        public User u = new User();

        public ViewHolder(View itemView) {

            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txtName);
            message = (TextView) itemView.findViewById(R.id.txtMessage);
            count = (TextView) itemView.findViewById(R.id.txtCount);
            timestamp = (TextView) itemView.findViewById(R.id.txtTimestamp);
            status = (ImageView) itemView.findViewById(R.id.imgStatus);
            icon = (CircleImageView) itemView.findViewById(R.id.icon);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkBox);

            // Fires on user taps and also on every setChecked call that changes the state,
            // including those from onClick, onLongClick and binding.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    ((MainActivity) mContext).prepareSelection(itemView, isChecked, getAdapterPosition());
                }
            });

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (((MainActivity) mContext).isSelectionMode){

                // Toggling the box reaches prepareSelection through the change listener, so the
                // row click itself is not forwarded.
                checkbox.setChecked(!checkbox.isChecked());
            } else{

                onClickListener.onClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Checking first sends an unchecked row to prepareSelection before the listener runs.
            // The listener's return value tells Android whether the long press was consumed.
            checkbox.setChecked(true);
            return onClickListener.onLongClick(v, getAdapterPosition());
        }

    }



    /**
     * Positions index into the messages list the adapter was built with.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        boolean onLongClick(View view, int position);
    }

}
