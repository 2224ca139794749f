/*
 * A drawer entry: the text to show and the drawable resource id of its icon, both fixed at
 * construction.
 */
package comm.ani.aninetwork.Model;

public class DrawerItem {

    String name;
    int iconResId;

    public DrawerItem(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }
}
