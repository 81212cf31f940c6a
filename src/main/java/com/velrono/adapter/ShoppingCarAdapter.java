/*
 * Cart list adapter that keeps a parallel list of check flags, one per row, with 1 for checked and
 * 0 for unchecked. The constructor sets a 0 for each data item, checkAll sets every flag, delItem
 * removes a row from both lists, and a click on a row's box updates its flag. After a row click or
 * a delete, checkAllSelect mirrors the flags onto an optional bound select-all CheckBox.
 */
package com.velrono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.elveria.R;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCarAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> data;
    /**
     * Must stay the same length as data, because every method indexes both lists by the same
     * position.
     */
    private List<Integer> checkCaher = new ArrayList<Integer>();
    /**
     * Optional; while it is null, checkAllSelect does nothing.
     */
    private CheckBox bindCB = null;

    public ShoppingCarAdapter(Context context, List<String> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
        for (int i = 0;i<data.size();i++){
            checkCaher.add(0);
        }
    }
    /**
     * 全选
     */
    public void checkAll(boolean on){
        // Writes the same flag to every row and then rebinds. The bound select-all box is not
        // updated here.
        int mark = on?1:0;
        for(int i=0;i<data.size();i++){
            checkCaher.set(i, mark);
        }
        notifyDataSetChanged();
    }
    /**
     * 删除项
     */
    public void delItem(int postion){
        // Removes by index from both lists. data is the caller's list and is changed in place. The
        // rebind refreshes each row's captured position; the bound select-all box follows the rows left.
        data.remove(postion);
        checkCaher.remove(postion);
        checkAllSelect();
        notifyDataSetChanged();
    }
    /**
     * 绑定全选按钮
     */
    public void bindCheckBox(CheckBox cb){
        bindCB = cb;
    }
    /**
     * 解除绑定
     */
    public void unBindCheckBox(){
        bindCB = null;
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Each bind sets new listeners that capture the current position, replacing those of the row's
     * earlier use, so clicks always act on the row as it is now.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.shopping_car_item, null);
        }

        final CheckBox check = (CheckBox) view.findViewById(R.id.item_check);
        ImageView del = (ImageView) view.findViewById(R.id.item_del_iv);

        del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delItem(position);
            }
        });

        // The checked state comes from the stored flag, not from the view, so a reused row shows
        // its own record's state.
        if(checkCaher.get(position) == 1){
            check.setChecked(true);
        }else{
            check.setChecked(false);
        }

        check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // By the time the click listener runs, the CheckBox has already toggled, so
                // isChecked gives the new state.
                if (check.isChecked()) {

                    checkCaher.set(position, 1);
                } else {

                    checkCaher.set(position, 0);
                }
                checkAllSelect();
            }
        });

        return view;
    }

    /**
     * Counts the flags equal to 1 and ticks the bound box only when that count equals the list
     * size. For example, flags [1,1,0] give 2 of 3 and clear it. With an empty list, 0 equals 0,
     * so the box is ticked.
     */
    private void checkAllSelect() {
        if(bindCB != null){
            int count = 0;
            for(int i=0;i<checkCaher.size();i++){
                if(checkCaher.get(i)==1){
                    count++;
                }
            }
            if(count==checkCaher.size()){
                bindCB.setChecked(true);
            }else{
                bindCB.setChecked(false);
            }
        }
    }
}
