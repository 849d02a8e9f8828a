package com.wellanex.trisversus;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Row adapter over ListModel items. text shows getCompanyName, text1 shows getUrl, and the icon
 * depends on comparing getEta with getVisto.
 */
public class CustomAdapter extends BaseAdapter implements View.OnClickListener {

    /***********
     * Declare Used Variables
     *********/
    Activity activity;
    ArrayList data;
    /**
     * The inflater of this adapter's activity.
     */
    LayoutInflater inflater = null;
    public Resources res;
    public Typeface typeFace;
    ListModel tempValues = null;
    int i = 0;
    public Typeface typeFace2;

    /*************
     * CustomAdapter Constructor
     *****************/
    public CustomAdapter(Context context, Activity a, ArrayList d, Resources resLocal) {

        /********** Take passed values **********/
        activity = a;
        data = d;
        res = resLocal;

        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/gesso.ttf");
        /***********  Layout inflator to call external xml layout () ***********/
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /******** What is the size of Passed Arraylist Size ************/
    public int getCount() {

        // An empty list still reports one row, so getView can draw the "No Data" placeholder at
        // position 0.
        if (data.size() <= 0)
            return 1;
        return data.size();
    }

    /**
     * Returns the position rather than the model, so callers must index data themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /********* Create a holder Class to contain inflated xml file elements *********/
    public static class ViewHolder {

        public TextView text;
        public TextView text1;

        public ImageView text2;
        public TextView textWide;
        public ImageView image;
        public ImageView imgtemp;
        public ImageView visto;


    }

    /****** Depends upon data size called for each row , Create each ListView row *****/
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;


        // Rows are recycled. Views are looked up once per new row and cached in the ViewHolder
        // tag.
        if (convertView == null) {
            Log.d("NULLK", "NULLK");

            /****** Inflate tabitem.xml file for each row *******/
            vi = inflater.inflate(R.layout.tabitem, null);

            /****** View Holder Object to contain tabitem.xml file elements ******/

            holder = new ViewHolder();
            holder.text = (TextView) vi.findViewById(R.id.text);
            holder.text1 = (TextView) vi.findViewById(R.id.text1);

            holder.text2 = (ImageView) vi.findViewById(R.id.text2);
            holder.text2.setVisibility(View.GONE);

            holder.text1.setTypeface(typeFace);
            holder.text.setTypeface(typeFace);

            /************  Store holder in the row view ************/
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        if (data.size() <= 0) {
            holder.text.setText("No Data");

        } else {
            /***** Get each Model object from Arraylist ********/
            tempValues = null;
            tempValues = (ListModel) data.get(position);


            Log.d("ecchime", "vincitore  " + tempValues.getVisto() + " io: " + tempValues.getEta());
            /************  Set Model values in Holder elements ***********/

            holder.text.setText(tempValues.getCompanyName());
            holder.text1.setText(tempValues.getUrl());


            // getEta must not be null here. If eta equals visto, a crown is shown and the name
            // equal to eta turns green, the other red. If visto is "nessuno", both names are grey
            // with no icon. Otherwise a skull is shown and the colours are reversed.
            if (tempValues.getEta().equals(tempValues.getVisto()))

            { Log.d("ecchime1", "vincitore1  " + tempValues.getVisto() + " io: " + tempValues.getEta());
                holder.text2.setVisibility(View.VISIBLE);
                // A fully qualified "package:drawable/name" needs no type or package argument;
                // getIdentifier gives 0 if no such drawable exists.
                holder.text2.setImageResource(res.getIdentifier(
                        "com.wellanex.trisversus:drawable/" + "corona", null, null));
                if (tempValues.getEta().equals(tempValues.getCompanyName())) {
                    holder.text.setTextColor(Color.parseColor("#04B404"));
                    holder.text1.setTextColor(Color.parseColor("#DF0101"));

                } else if (tempValues.getEta().equals(tempValues.getUrl())) {
                    holder.text1.setTextColor(Color.parseColor("#04B404"));
                    holder.text.setTextColor(Color.parseColor("#DF0101"));
                }
            } else if (tempValues.getVisto().equals("nessuno")) {
                Log.d("ecchime1", "vincitore2  " + tempValues.getVisto() + " io: " + tempValues.getEta());

                holder.text1.setTextColor(Color.parseColor("#A4A4A4"));
                holder.text.setTextColor(Color.parseColor("#A4A4A4"));
                holder.text2.setVisibility(View.GONE);
            } else {
                Log.d("ecchime1", "vincitore3  " + tempValues.getVisto() + " io: " + tempValues.getEta());
                holder.text2.setVisibility(View.VISIBLE);
                holder.text2.setImageResource(res.getIdentifier(
                        "com.wellanex.trisversus:drawable/" + "skull", null, null));
                if (tempValues.getEta().equals(tempValues.getCompanyName())) {
                    holder.text1.setTextColor(Color.parseColor("#04B404"));
                    holder.text.setTextColor(Color.parseColor("#DF0101"));
                } else if (tempValues.getEta().equals(tempValues.getUrl())) {
                    holder.text.setTextColor(Color.parseColor("#04B404"));
                    holder.text1.setTextColor(Color.parseColor("#DF0101"));
                }
            }
            /******** Set Item Click Listner for each row *******/
            vi.setOnClickListener(new OnItemClickListener(position));

        }
        return vi;
    }

    /**
     * Only logs; row clicks go through OnItemClickListener.
     */
    @Override
    public void onClick(View v) {
        Log.v("CustomAdapter", "=====Row button clicked=====");
    }

    /********* Called when Item click in ListView ************/
    private class OnItemClickListener implements View.OnClickListener {
        private int mPosition;

        OnItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View arg0) {
            Log.d("CLASSE", "CLASSE " + history.classe);
            // Forwards only when history.classe is "history", and then activity must be a history
            // instance or the cast throws.
            if (history.classe != null && history.classe.equals("history")) {
                history sct = (history) activity;
                sct.onItemClick(mPosition);
            }
        }
    }
}
