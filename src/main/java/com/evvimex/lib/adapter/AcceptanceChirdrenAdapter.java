/*
 * Shows Acceptance items as collapsible rows. Each row always shows its define's name, and shows
 * its content only while that define is selected. Selection is kept on the define objects, not in
 * the adapter, so it survives rebinds and scrolling. A tap on a row calls showContent, which flips
 * the tapped row's selection, deselects every other row and redraws. After any tap, at most the
 * tapped row is open. setList replaces the adapter's own list, which alone backs getCount, getItem
 * and getView.
 */
package com.evvimex.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.entity.Acceptance;

import java.util.ArrayList;
import java.util.List;

public class AcceptanceChirdrenAdapter extends ArrayAdapter<Acceptance> {
    private LayoutInflater mInflater;
    private List<Acceptance> list;
    private Context mContext;

    public AcceptanceChirdrenAdapter(Context context, int id) {
        super(context, id);
        mInflater = LayoutInflater.from(context);
        list = new ArrayList<Acceptance>();
        this.mContext = context;
    }

    /**
     * Copies the elements of newList; null leaves the adapter empty. Callers must notify
     * afterwards, since the list is refilled after clear().
     */
    public void setList(ArrayList<Acceptance> newList) {
        this.clear();
        list.clear();
        if (newList != null) {
            list.addAll(newList);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Acceptance getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolderCategory holder;
        if (convertView == null) {
            holder = new ViewHolderCategory();
            convertView = mInflater.inflate(R.layout.it_acceptance_chirdren, parent, false);

            holder.name = (TextView) convertView.findViewById(R.id.it_name);
            holder.content = (TextView) convertView.findViewById(R.id.it_content);
            holder.icon = (ImageView) convertView.findViewById(R.id.it_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderCategory) convertView.getTag();
        }

        Acceptance info = list.get(position);
        holder.name.setText(info.getDefine().getName());
        holder.content.setText(info.getDefine().getContent());

        // Both branches set content visibility, icon state and name colour, because a recycled
        // view may still show another row's state.
        if (info.getDefine().isSelected()) {
            holder.content.setVisibility(View.VISIBLE);
            holder.icon.setSelected(true);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.main_green));
        } else {
            holder.content.setVisibility(View.GONE);
            holder.icon.setSelected(false);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.text_666));
        }

        // A fresh listener is attached on every bind so that a recycled view reports the position
        // it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent(position);
            }
        });
        return convertView;
    }

    /**
     * Example with rows 0, 1 and 2 where row 1 is open: tapping row 2 closes row 1 and opens row
     * 2. Tapping row 2 again closes it, leaving no row open.
     */
    private void showContent(int positon) {
        for (int i = 0; i < list.size(); i++) {
            if (i != positon) {
                list.get(i).getDefine().setSelected(false);
            } else {
                list.get(i).getDefine().setSelected(!list.get(i).getDefine().isSelected());
            }
        }
        // Redraws all rows, since the tap may have changed both the tapped row and the row that
        // was open before.
        notifyDataSetChanged();
    }

    private final class ViewHolderCategory {
        public TextView name;
        public TextView content;
        public ImageView icon;
    }
}
