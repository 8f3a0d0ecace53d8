/*
 * Gson target for a "Status"/"Data" response whose Data can hold two lists of menu entries, under
 * "list" and "menu_list". Each MenuEntry maps menu_key, menu_name and menu_status, and
 * FeeContainer reuses the same entry type.
 */
package demo.f1coders.schoolbell.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemContainer {
    @SerializedName("Status")
    private String status;
    @SerializedName("Data")
    private Data data;

    public String getStatus(){
        return status;
    }

    public Data getData(){
        return data;
    }

    public static class Data {
        @SerializedName("list")
        private List<MenuEntry> list;
        /**
         * Parsed independently of "list", so a response may fill either list, both or neither. An
         * absent key leaves its getter returning null.
         */
        @SerializedName("menu_list")
        private List<MenuEntry> menuList;

        public List<MenuEntry> getList(){
            return list;
        }

        public List<MenuEntry> getMenuList(){
            return menuList;
        }
    }

    public static class MenuEntry {
        @SerializedName("menu_key")
        private String menuKey;
        @SerializedName("menu_name")
        private String menuName;
        /**
         * Kept as raw text and not converted to a flag.
         */
        @SerializedName("menu_status")
        private String menuStatus;

        public String getMenuKey(){
            return menuKey;
        }

        public String getMenuName(){
            return menuName;
        }

        public String getMenuStatus(){
            return menuStatus;
        }
    }
}
