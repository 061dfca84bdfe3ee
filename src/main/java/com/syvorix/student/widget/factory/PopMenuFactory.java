/*
 * Builds a popup menu of four fixed text rows, hands every row tap to the caller's listener and
 * returns the menu unshown for the caller to anchor.
 */
package com.syvorix.student.widget.factory;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.syvorix.student.R;
import com.syvorix.student.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心右上角菜单: rows are maps whose "text" is the label the listener routes on.
 */
public class PopMenuFactory {

    /**
     * Each call inflates a new menu. The listener gets the tapped position, 0 to 3 in the order of
     * the items array, and can read the row's map, with its "text" key, back through the adapter.
     */
    public static PopupWindow createMenu(Activity activity, AdapterView.OnItemClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_menu, null);
        ListView listView = (ListView) view.findViewById(R.id.pop_menu_listView);
        String[] items = new String[]{"我的订单", "我的邀请码", "代金券", "设置"};
        List<Map<String, Object>> data = new ArrayList<>();
        for (String item : items) {
            Map<String, Object> map = new HashMap<>();
            map.put("text", item);
            data.add(map);
        }
        // SimpleAdapter binds each map's "text" value to the row layout's text view.
        listView.setAdapter(new SimpleAdapter(activity, data, R.layout.pop_menu_item,
                new String[]{"text"}, new int[]{R.id.pop_menu_item_textView}));
        listView.setOnItemClickListener(listener);
        // The width is fixed at 120 run through Utils.convertDIP2PX; the height wraps the list.
        PopupWindow menu = new PopupWindow(view, Utils.convertDIP2PX(120), ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击菜单外部关闭
        menu.setFocusable(true);
        menu.setOutsideTouchable(true);
        // On older platform versions a popup needs a background drawable before touches outside it
        // dismiss it.
        menu.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        return menu;
    }
}
