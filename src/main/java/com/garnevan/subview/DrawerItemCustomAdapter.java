/*
 * Shows draweritem entries as list rows, each with the item's icon and name. getView inflates a
 * new row from layoutResourceId on every call, without using convertView, and fills it from the
 * item at that position in data.
 */
package com.garnevan.subview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevan.R;

import java.util.ArrayList;

public class DrawerItemCustomAdapter extends ArrayAdapter<draweritem> {

  Context mContext;
  int layoutResourceId;
  public  ArrayList<draweritem> data = null;
  /**
   * The constructor assigns it the same list object as data, not a copy, so any change to that
   * list shows up through both fields.
   */
  public  ArrayList<draweritem> data_backup = null;

  public DrawerItemCustomAdapter(Context mContext, int layoutResourceId, ArrayList<draweritem> data) {
    super(mContext,layoutResourceId,data);
    this.layoutResourceId = layoutResourceId;
    this.mContext = mContext;
    this.data = data;
    data_backup = data;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View listItem = inflater.inflate(this.layoutResourceId, parent, false);

    ImageView imageViewIcon = (ImageView)listItem.findViewById(R.id.imageViewIcon);
    TextView textViewName = (TextView)listItem.findViewById(R.id.textViewName);

    draweritem item = data.get(position);

    imageViewIcon.setImageResource(item.icon);
    textViewName.setText(item.name);

    return listItem;
  }
}
