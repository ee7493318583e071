// Stand-in for the Android Support Library's NavigationView: a list that shows the layout
// given as app:headerLayout above the items of the menu given as app:menu. Section items
// (those with a sub-menu) are headings; the others are rows that report their selection.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NavigationView extends ListView {
    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final View headerView;
    private final Menu menu;
    private final List<MenuItem> rows = new ArrayList<>();

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = LayoutInflater.from(context).inflate(
                attrs.getAttributeResourceValue(APP_NAMESPACE, "headerLayout", 0), this, false);
        addHeaderView(headerView, null, false);
        menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(attrs.getAttributeResourceValue(APP_NAMESPACE, "menu", 0), menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            rows.add(item);
            if (item.hasSubMenu()) {
                for (int j = 0; j < item.getSubMenu().size(); j++) {
                    rows.add(item.getSubMenu().getItem(j));
                }
            }
        }
        setAdapter(new BaseAdapter() {
            public int getCount() {
                return rows.size();
            }

            public Object getItem(int position) {
                return rows.get(position);
            }

            public long getItemId(int position) {
                return rows.get(position).getItemId();
            }

            @Override
            public boolean isEnabled(int position) {
                return !rows.get(position).hasSubMenu();
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                row.setPadding(32, 24, 32, 24);
                row.setTextAppearance(android.R.style.TextAppearance_Medium);
                // read the title on each binding, so that a title changed after inflating shows
                row.setText(rows.get(position).getTitle());
                return row;
            }
        });
    }

    /**
     * The index is ignored: there is one header, where the library returns the header at that
     * index.
     */
    public View getHeaderView(int index) {
        return headerView;
    }

    public Menu getMenu() {
        return menu;
    }

    // the rows show no icons, so there is no tint to set
    public void setItemIconTintList(ColorStateList tint) {
    }

    /**
     * The return value is ignored; the library checks the item only when it is true.
     */
    public void setNavigationItemSelectedListener(final OnNavigationItemSelectedListener listener) {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onNavigationItemSelected((MenuItem) parent.getItemAtPosition(position));
            }
        });
    }
}
