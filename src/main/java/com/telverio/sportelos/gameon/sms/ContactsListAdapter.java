/*
 * Keeps every contact loaded so far and, separately, the ones the user has ticked. addContacts
 * appends a batch and redraws the list. Binding wires each row's check box to add its contact to
 * selected or remove it, and the picker reads that list through getSelected.
 */
package com.telverio.sportelos.gameon.sms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone contacts with a tick box each; contacts arrive in batches from ContactsLoader.
 */
public class ContactsListAdapter extends RecyclerView.Adapter<ContactsListAdapter.ContactHolder> {

    /**
     * Grows only by appending; nothing removes or deduplicates entries, so a contact sent twice
     * shows in two rows.
     */
    private final List<Contact> contacts = new ArrayList<>();
    /**
     * contains and remove on this list fall back to object identity, because Contact does not
     * override equals.
     */
    private final List<Contact> selected = new ArrayList<>();

    public void addContacts(ArrayList<Contact> more) {
        contacts.addAll(more);
        // A full refresh rather than a range insert, so every visible row is rebound after each
        // batch.
        notifyDataSetChanged();
    }

    public List<Contact> getSelected() {
        // Returns the live list, not a copy, so later ticks change what the caller holds.
        return selected;
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        final Contact contact = contacts.get(position);
        holder.tv_contact_name.setText(contact.getContactName());
        // Falls back to the e-mail when there is no number. Both may be null, which leaves the
        // line empty.
        holder.tv_contact_number.setText(contact.getContactNumber() != null ? contact.getContactNumber() : contact.getContactEmail());
        // Detach the recycled holder's previous listener first. Otherwise setChecked below would
        // fire it and add or remove the contact this row showed before.
        holder.cb_contact.setOnCheckedChangeListener(null);
        holder.cb_contact.setChecked(selected.contains(contact));
        holder.cb_contact.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                selected.add(contact);
            } else {
                selected.remove(contact);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    static class ContactHolder extends RecyclerView.ViewHolder {
        final TextView tv_contact_name;
        final TextView tv_contact_number;
        final CheckBox cb_contact;

        ContactHolder(View itemView) {
            super(itemView);
            tv_contact_name = itemView.findViewById(R.id.tv_contact_name);
            tv_contact_number = itemView.findViewById(R.id.tv_contact_number);
            cb_contact = itemView.findViewById(R.id.cb_contact);
        }
    }
}
