package com.reside_menue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linares.R;

/**
 * The side menu, laid over the activity: openMenu shows its entries; tapping one runs it and closes
 * the menu.
 */
public class ResideMenu extends LinearLayout {

    public ResideMenu(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.menu);
        // taps on the open menu stay in it and do not reach the screen below
        setClickable(true);
        setVisibility(GONE);
        activity.addContentView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addMenuItem(String title, final View.OnClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(title);
        item.setTextColor(getResources().getColor(R.color.menu_text, null));
        item.setTextSize(20);
        item.setPadding(32, 24, 32, 24);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                closeMenu();
            }
        });
        addView(item);
    }

    /** Shows the entries; the menu covers the screen from whichever side is asked. */
    public void openMenu(int direction) {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void closeMenu() {
        setVisibility(GONE);
    }
}
