/*
 * Binds any list of objects to RecyclerView rows. Every row inflates the same layoutRes. For each
 * new row, the holder class given at construction is built by reflection, and bind then receives
 * the item at that position.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.custom.GenericRecyclerViewHolder;

import java.util.ArrayList;

/**
 * A list of items shown with one row layout and one holder class of GenericRecyclerViewHolder;
 * the holder is built from the inflated row through its (View) constructor and binds each item.
 */
public class GenericAdapter<T> extends RecyclerView.Adapter<GenericRecyclerViewHolder.BindingHolder> {

    private final Context context;
    private final ArrayList<Object> items;
    private final int layoutRes;
    /**
     * Must be a concrete class with a public constructor that takes a single View. This is checked
     * only when the first row is created, not when the adapter is built.
     */
    private final Class<? extends GenericRecyclerViewHolder.BindingHolder> holderClass;

    public GenericAdapter(Context context, ArrayList<Object> items, int layoutRes, Class<? extends GenericRecyclerViewHolder.BindingHolder> holderClass) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        this.holderClass = holderClass;
    }

    @Override
    public GenericRecyclerViewHolder.BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so that it supplies the row's layout params.
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        try {
            // getConstructor finds only public constructors. A non-static inner holder class fails
            // here, because its constructor also takes the outer instance.
            return holderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            // Reflection errors become an unchecked exception that names the holder class.
            throw new IllegalStateException("Holder " + holderClass.getName() + " needs a public (View) constructor", e);
        }
    }

    @Override
    public void onBindViewHolder(GenericRecyclerViewHolder.BindingHolder holder, int position) {
        // The holder decides how to cast and show the plain Object it is given.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
