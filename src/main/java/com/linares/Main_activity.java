/*
 * Builds the side menu and shows the news screen on a fresh start. Each menu entry replaces the
 * screen in main_fragment with a new instance of its class and passes the bar's title and icon as
 * arguments. The entries appear in the menu in the order they are added.
 */
package com.linares;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.reside_menue.ResideMenu;
import com.zalnevan.Main_activityFragment;
import com.zalnevan.Map_Category;
import com.zalnevan.Necrolgies;
import com.zalnevan.Ocio_Fragment;

/** The start: the screens open in main_fragment, the news first, and the side menu leads to the others. */
public class Main_activity extends FragmentActivity {

    private ResideMenu resideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // ResideMenu adds itself to the content after the layout set just above, and its entries
        // then show in the order of these calls.
        resideMenu = new ResideMenu(this);
        addMenuItem("Noticias", Main_activityFragment.class, null, 0);
        addMenuItem("Necrológicas", Necrolgies.class, "Necrológicas", R.mipmap.necromenu);
        addMenuItem("Mapas", Map_Category.class, "Mapas", R.mipmap.noticias_black);
        addMenuItem("Ocio", Ocio_Fragment.class, "Ocio", R.mipmap.noticias_black);

        // After a recreation the fragment manager restores the screen that was showing, so the
        // news screen is placed only on a first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment, new Main_activityFragment()).commit();
        }
    }

    /** An entry that opens a new screen of the class given, with "title" and "title_image" when a title is given. */
    private void addMenuItem(String label, final Class<? extends Fragment> screen, final String title, final int titleImage) {
        resideMenu.addMenuItem(label, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Noticias passes no title, so its screen gets no arguments at all and its icon
                // value of 0 goes unused.
                Bundle bundle = null;
                if (title != null) {
                    bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putInt("title_image", titleImage);
                }
                // No back-stack entry is added, so back from a screen opened here does not return
                // to the previous menu choice.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment, Fragment.instantiate(Main_activity.this, screen.getName(), bundle))
                        .commit();
            }
        });
    }

    public ResideMenu getResideMenu() {
        return resideMenu;
    }
}
