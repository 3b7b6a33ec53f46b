/*
 * Binds OPDS libraries to rows that show a title and either a right arrow or, in delete mode, a
 * delete icon for deletable entries. The list is held by reference, so the owner can change it and
 * then call notifyDataSetChanged. Taps on delete icons go back to the owner through the
 * LibraryDeleteListener it sets.
 */
package com.gartetor.bookstore.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.bookstore.util.OpdsUtils;

import java.util.List;

/**
 * List adapter for OPDS library rows. Entries may be null; a null row shows nothing and offers no
 * delete.
 */
class OpdsLibraryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<OpdsLibraryInfo> libraries;
    private boolean deleteMode = false;
    /**
     * Package-visible so LibraryDeleteClickListener can reach it at click time; it stays null
     * until setListener is called.
     */
    LibraryDeleteListener listener;

    OpdsLibraryAdapter(Context context, List<OpdsLibraryInfo> libraries) {
        this.libraries = libraries;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return libraries.size();
    }

    @Override
    public Object getItem(int position) {
        return libraries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever an entry is inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are recycled: a null convertView is inflated and its child views are cached in
        // a ViewHolder tag, while a reused view supplies its cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.other_source_content_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.tvLibTitle);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.ibtnLibDelete);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.ivRightArrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OpdsLibraryInfo info = libraries.get(position);
        if (info != null) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(libraries.get(position).getTitle());
            // Only entries whose book type is negative get a delete icon; an entry of type 0 or a
            // positive type keeps its arrow even in delete mode.
            if (deleteMode && OpdsUtils.getBookType(info) < 0) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.GONE);
            } else {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
            }
            // Rebound on every call because a recycled row may now show a different library.
            holder.deleteButton.setOnClickListener(new LibraryDeleteClickListener(this, info));
        } else {
            // A null entry, such as the placeholder that the fragment's refreshList appends, hides
            // all three views, but getCount still counts its row.
            holder.title.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        // Only stores the flag; the caller must call notifyDataSetChanged to redraw the rows.
        this.deleteMode = deleteMode;
    }


    public void addLibrary(OpdsLibraryInfo info) {
        // Inserts before the last element so a trailing entry stays last; for example, adding X to
        // [A, B, null] gives [A, B, X, null]. On an empty list the index is -1 and List.add throws
        // IndexOutOfBoundsException.
        libraries.add(libraries.size() - 1, info);
        notifyDataSetChanged();
    }

    public void removeLibrary(OpdsLibraryInfo info) {
        // Removes the first entry equal to info and does not notify; the caller must refresh the
        // view.
        libraries.remove(info);
    }

    public void clearLibraries() {
        libraries.clear();
        notifyDataSetChanged();
    }

    public void setLibraries(List<OpdsLibraryInfo> libraries) {
        // Replaces the reference only; nothing is redrawn until notifyDataSetChanged.
        this.libraries = libraries;
    }

    public void setListener(LibraryDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the owner, which deletes the library when that row's delete icon is tapped.
     */
    public static interface LibraryDeleteListener {
        void removeLibrary(OpdsLibraryInfo info);
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView title;
        public ImageView deleteButton;
        public ImageView arrowView;

    }
}
