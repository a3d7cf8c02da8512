package com.cyvenor.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.AccountDetailData;
import com.cyvenor.teacher.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for account detail entries. It keeps its own list, filled by copying from the lists it
 * is given.
 */
public class AccountDetailListAdapter extends BaseAdapter {

    private List<AccountDetailData> mDatasource=new ArrayList<AccountDetailData>();

    int mIndex=-1;
    Context context;

    public AccountDetailListAdapter(Context context) {
        this.context=context;
        mInflater =LayoutInflater.from(context);
    }
    /**
     * This replaces the current entries. A null list makes addAll throw after the old entries are
     * already cleared.
     */
    public void setDatasource(List<AccountDetailData> datasource) {
        mDatasource.clear();
        mDatasource.addAll(datasource);
        super.notifyDataSetChanged();
    }
    public void appendDatasource(List<AccountDetailData> datasource) {
        mDatasource.addAll(datasource);
        super.notifyDataSetChanged();
    }
    public void setCurrentChoose(int index){
        mIndex=index;
        super.notifyDataSetChanged();
    }

    public int getCount() {
        return mDatasource.size();
    }

    public AccountDetailData getItem(int position) {
        return mDatasource.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    private LayoutInflater mInflater;
    /**
     * The holder is a field reassigned on every getView call. It is only meaningful within the
     * current call.
     */
    ViewHolder mHolder=null;
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final AccountDetailData homework=getItem(position);
        if(convertView==null) {
            convertView = mInflater.inflate(R.layout.account_detail_item_layout, null);
            mHolder=new ViewHolder();
            mHolder.title_text=(TextView)convertView.findViewById(R.id.title_text);
            mHolder.time_text=(TextView)convertView.findViewById(R.id.time_text);

            mHolder.money_text=(TextView)convertView.findViewById(R.id.money_text);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }
        if(!MyTextUtils.isNullorEmpty(homework.getScontent())){
            mHolder.title_text.setText(homework.getScontent());
        }
        // Only the first 10 characters of the join time are shown. A value of exactly 10
        // characters or fewer is not displayed at all.
        if(!MyTextUtils.isNullorEmpty(homework.getJointime())&&homework.getJointime().length()>10){
            mHolder.time_text.setText(homework.getJointime().substring(0, 10));
        }
        // Money is stored in hundredths. For example, "1250" shows "-12.5" for paytype "0" and
        // "+12.5" for paytype "1". Other paytypes change neither text nor color. A non-numeric
        // money value makes Double.valueOf throw NumberFormatException.
        if(!MyTextUtils.isNullorEmpty(homework.getPaytype())){
            if(homework.getPaytype().equals("0")){
                mHolder.money_text.setText("-"+String.valueOf(Double.valueOf( homework.getMoney())/100));
                mHolder.money_text.setTextColor(context.getResources().getColor(R.color.layout_background_bule));
            }else if(homework.getPaytype().equals("1")){
                mHolder.money_text.setText("+"+String.valueOf(Double.valueOf( homework.getMoney())/100));
                mHolder.money_text.setTextColor(context.getResources().getColor(R.color.black1));
            }
        }

        return convertView;
    }
    public class ViewHolder {
        TextView title_text;
        TextView time_text;
        TextView money_text;

    }
}
