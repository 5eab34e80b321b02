// Stand-in for the messaging vendor's stream UI library (com.evnetix), not served by any registry:
// the RecyclerView adapter base of the message stream, holding the messages and binding each row
// with its message.
package com.evnetix.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.sdk.Message;

import java.util.ArrayList;

public abstract class CarnivalAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final Context context;
    private ArrayList<Message> messages;

    public CarnivalAdapter(Context context) {
        this(context, new ArrayList<Message>());
    }

    public CarnivalAdapter(Context context, ArrayList<Message> messages) {
        this.context = context;
        this.messages = messages != null ? messages : new ArrayList<Message>();
    }

    /** Binds the row at position with its message. */
    public abstract void onBindViewHolder(VH holder, int position, Message message);

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    /** Replaces the shown messages; the caller tells the list what changed. */
    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages != null ? messages : new ArrayList<Message>();
    }
}
