/*
 * Renders a conversation as a message list, choosing one of four layouts per row from the message
 * type and whether it was received. getItemViewType encodes that choice as 5, 10, 15 or 20, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then sets text or loads an
 * image URL, and shows the status line only on the last row. Each holder remembers the last sender
 * it showed and whether that picture loaded, so rebinding the same sender skips a new Picasso
 * request.
 */
package com.belnera.dalingo.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belnera.dalingo.Configuration.AppHandler;
import com.belnera.dalingo.Message;
import com.belnera.dalingo.R;
import com.belnera.dalingo.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    Context mContext;
    ArrayList<Message> messages;
    /**
     * Kept as text and parsed on every text bind; a value that is not a number makes
     * Float.parseFloat throw.
     */
    String fontSize;

    public ChatAdapter(Context context, ArrayList<Message> messages, String fontSize){

        this.mContext = context;
        this.messages = messages;
        this.fontSize = fontSize;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set by the Picasso callback; together with u it decides whether a rebind must reload the
         * icon.
         */
        public boolean isLoaded = false;
        public CircleImageView imageView;
        public TextView txtMessage;
        public TextView txtStatus;
        public ImageView image;
        public ProgressBar progressBar;

        /**
         * Starts as a fresh User rather than null so holder.u.getIcon() can be called on the very
         * first bind.
         */
        public User u = new User();

        public ViewHolder(View itemView) {

            super(itemView);
            imageView = (CircleImageView) itemView.findViewById(R.id.icon);
            txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            image = (ImageView) itemView.findViewById(R.id.imageView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // Any other view type, including the 0 returned for unmatched messages, falls back to the
        // sent text layout.
        if (viewType == 5) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_layout_right, parent, false);
        } else if (viewType == 10) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_layout_right_image, parent, false);
        } else if (viewType == 15) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_layout_left, parent, false);
        } else if (viewType == 20) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_layout_left_image, parent, false);
        } else {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_layout_right, parent, false);

        }

        return new ChatAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Message message = messages.get(position);
        User user = AppHandler.getInstance().getDBHandler().getUser(message.getUser());

        // For type 2 the message text is the image URL, loaded into the image view; the font size
        // is applied only on the text path.
        if (message.getType() == 2){

            Log.d("ChatAdapter", message.getMessage());
            Picasso.with(mContext)
                    .load(message.getMessage())
                    .into(holder.image);

        } else{

            holder.txtMessage.setTextSize(Float.parseFloat(fontSize));
            holder.txtMessage.setText(message.getMessage());

        }

        // Every row then passes through one of the two branches below: the last row overwrites
        // this text and all others hide it.
        holder.txtStatus.setText(AppHandler.getTimestamp(message.getCreation(), message.getReceived()==1));
        // Only the newest row shows its status. For a sent message, the delivery state is
        // appended, e.g. delivered and seen both 1 gives the timestamp followed by ". Seen".
        if(position == messages.size()-1){

            if (message.getReceived() != 1) {
                holder.txtStatus.setText(AppHandler.getTimestamp(message.getCreation(), false) +
                        getMessateState(message.getSent() == 1,
                                message.getDelivered() == 1,
                                message.getSeen() == 1));

            } else holder.txtStatus.setText(AppHandler.getTimestamp(message.getCreation(), true));

            holder.txtStatus.setVisibility(View.VISIBLE);

        } else holder.txtStatus.setVisibility(View.GONE);

        // holder.imageView is null when the inflated layout has no R.id.icon view, and such rows
        // skip the picture.
        if(holder.imageView != null) {

            if (user.getIcon().equals("")) holder.imageView.setImageResource(getPlaceHolder(user.getGender()));

            else {

                // The request is skipped only when this holder last showed the same icon URL and
                // it loaded; a new sender or an earlier failure starts a fresh load.
                if((!user.getIcon().equals(holder.u.getIcon())) || !holder.isLoaded){

                    Picasso.with(mContext)
                            .load(user.getIcon())
                            .placeholder(getPlaceHolder(user.getGender()))
                            .error(getPlaceHolder(user.getGender()))
                            .into(holder.imageView, new Callback() {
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
            }
        }

        // Recorded for the next bind of this holder to compare against.
        holder.u = user;
    }

    private int getPlaceHolder(int gender){
        return gender == 0 ? R.drawable.default_male : R.drawable.default_female;
    }

    /**
     * Later checks win: seen overrides delivered, which overrides sent. Sent-only or unsent gives
     * an empty suffix; delivered without seen gives ". Delivered".
     */
    private String getMessateState(boolean sent, boolean deliver, boolean seen){

        String state = "";
        if(sent) state = "";
        if(deliver) state = ". Delivered";
        if(seen) state =  ". Seen";
        return state;

    }

    @Override
    public int getItemViewType(int position) {
        Message message = messages.get(position);
        // Received image gives 20, received text 15, sent image 10, sent text 5. Any other type,
        // or a received value other than 0 or 1, gives 0.
        return (message.getType() == 2) && (message.getReceived() == 1) ? 20 :
                (message.getType() == 1) && (message.getReceived() == 1) ? 15 :
                (message.getType() == 2) && (message.getReceived() == 0) ? 10 :
                (message.getType() == 1) && (message.getReceived() == 0) ? 5 : 0;
    }
}
