/*
 * Shows a drop-down list of stored user accounts under an anchor view, where a row can be picked
 * or deleted. The caller's LinkedList is the adapter's data, so a deletion changes that list and
 * also removes the user from UserStore. A tap or long press passes the UserInfo to the listener
 * and closes the popup, and each dismissal calls listener.onDismiss while a listener is set.
 * release() dismisses and nulls all state, after which showAt does nothing. Deleting the last row
 * calls release() itself.
 */
package com.pribevia.sdk.core.own.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.userstore.UserInfo;
import app.userstore.UserStore;

import com.pribevia.sdk.framework.common.ResUtil;

import java.util.LinkedList;

public class ItemListPopup {
    private Context context;
    /**
     * The same list object the caller passed in, not a copy.
     */
    private LinkedList<UserInfo> items;

    private ItemAdapter itemAdapter;
    private int popupWidth;
    private ListView listView;
    private PopupWindow popupWindow;
    private PopupListener listener;

    public ItemListPopup(Context context, int width, LinkedList<UserInfo> items, PopupListener listener) {
        this.context = context;
        this.items = items;
        setup(width, listener);
    }

    /* Inner Class */
    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift after a deletion.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The row layout and its views are looked up by resource name through ResUtil on first
            // use. They are cached in a ViewHolder tag so recycled rows skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResUtil.getLayoutID("pop_item_view", context), null);
                viewHolder = new ViewHolder();
                viewHolder.nameText = convertView.findViewById(ResUtil.getID("name_tv", context));
                viewHolder.deleteIcon = convertView.findViewById(ResUtil.getID("del_img", context));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.nameText.setText(items.get(position).getUserName());
            // A new listener is bound on each getView and captures that bind's position. For [a,
            // b, c], deleting row 1 removes b from UserStore and the list, and the refresh then
            // rebinds c at position 1.
            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserStore.removeUser(items.get(position));
                    items.remove(position);
                    notifyDataSetChanged();
                    // After the last account is deleted the popup tears itself down, leaving items
                    // null, so this adapter must not be used again.
                    if (items.isEmpty()) {
                        release();
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private ImageView deleteIcon;
            private TextView nameText;
        }
    }
    /* Inner Class (End) */

    /* Interface */
    public interface PopupListener {
        void onItemSelected(UserInfo info);
        void onDismiss();
    }
    /* Interface (End) */

    public void showAt(View view) {
        // Shows the popup only when there are items and it is not already visible; otherwise it
        // dismisses, so a second call on a visible popup closes it. After release(), popupWindow
        // is null and nothing happens.
        if (popupWindow != null) {
            if (items != null && items.size() != 0 && !popupWindow.isShowing()) {
                popupWindow.showAsDropDown(view);
            } else {
                popupWindow.dismiss();
            }
        }
    }

    public void release() {
        // Dismissing before the listener is nulled lets the dismiss listener still deliver
        // onDismiss.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        context = null;
        listView = null;
        itemAdapter = null;
        listener = null;
        items = null;
    }

    /* Private Methods */
    private void setup(int width, PopupListener listener) {
        popupWidth = width;
        this.listener = listener;
        listView = new ListView(context);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(Color.WHITE);
        // The list itself is not focusable; the PopupWindow created below takes focus instead.
        listView.setFocusable(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#CCCCCC")));
        listView.setDividerHeight(1);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setBackground(ResUtil.getDrawable("pop_bg", context));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss, so the caller gets onItemSelected and then
                // onDismiss.
                if (ItemListPopup.this.listener != null) ItemListPopup.this.listener.onItemSelected(items.get(position));
                if (popupWindow != null) popupWindow.dismiss();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press acts the same as a tap; returning true consumes it so a click does
                // not fire as well.
                if (ItemListPopup.this.listener != null) ItemListPopup.this.listener.onItemSelected(items.get(position));
                if (popupWindow != null) popupWindow.dismiss();
                return true;
            }
        });

        // Uses the width argument directly. The popup is focusable and outside-touchable with an
        // empty background drawable, so a tap outside closes it and triggers onDismiss.
        popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        itemAdapter = new ItemAdapter();
        listView.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (ItemListPopup.this.listener != null) {
                    ItemListPopup.this.listener.onDismiss();
                }
            }
        });
    }
    /* Private Methods (End) */
}
