/*
 * Lists the accounts the user follows; each row has an avatar, a name and a remove button. Tapping
 * the avatar opens that person's page in a web screen. Tapping remove sends a cancel-attention
 * request and drops the row from the shared list at once, without waiting for the server. Response
 * only logs the reply, so the list shown never depends on the request's outcome.
 */
package com.syvorix.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvorix.student.R;
import com.syvorix.student.WebDetailsActivity;
import com.syvorix.student.entity.AttentionEntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注适配
 *
 */
public class MyAttentionAdapter extends BaseAdapter {

    List<AttentionEntity> list;
    Context context;

    public MyAttentionAdapter(List<AttentionEntity> mList, Context context) {
        this.list = mList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position is declared final because the remove listener's anonymous class captures it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_attention, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.mine_attention_imageView);
            viewHolder.deleteBtn = (ImageView) convertView.findViewById(R.id.imageView3);
            viewHolder.name = (TextView) convertView.findViewById(R.id.textView13);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rebound on every bind, so a recycled row opens the person it now shows.
        viewHolder.img.setOnClickListener(new PhotoClickListener(list.get(position)));

        // A null or empty avatar falls back to the bundled default, so a recycled row never keeps
        // the previous person's picture.
        if (!TextUtils.isEmpty(list.get(position).getAvatar())) {
            ImageLoader.getInstance().displayImage(list.get(position).getAvatar(), viewHolder.img);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.default_avatar, viewHolder.img);
        }

        viewHolder.name.setText(list.get(position).getName());

        viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The person id and fans type identify which follow is cancelled. The row is
                // removed right after the request is sent, using the position captured at bind
                // time. The redraw then rebinds every row, so later rows get listeners with their
                // new positions.
                new HttpHelper().cancelAttention(list.get(position).getPerson_id(), list.get(position).getFans_type(), new Response());

                list.remove(position);
                MyAttentionAdapter.this.notifyDataSetChanged();

            }
        });
        return convertView;
    }

    /**
     * Logs the raw body and its msg field. A body that is not JSON is printed and otherwise
     * ignored, and a failure logs only the status code.
     */
    class Response extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            XLog.i("attention", "success:" + new String(responseBody));
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                XLog.i("attention", "success:" + jsonObject.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            XLog.i("attention", "failure:" + statusCode);

        }
    }

    /**
     * Passes the name as the "text" extra and the person's page address as "url". NEW_TASK lets
     * startActivity run from a non-Activity context.
     */
    class PhotoClickListener implements View.OnClickListener {

        AttentionEntity attentionEntity;

        public PhotoClickListener(AttentionEntity entity) {
            attentionEntity = entity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, WebDetailsActivity.class);
            intent.putExtra("text", attentionEntity.getName());
            intent.putExtra("url", attentionEntity.getPersonUrl());
            XLog.i("moment", "个人主页地址：" + attentionEntity.getPersonUrl());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    class ViewHolder {
        public ImageView img;
        public TextView name;
        public ImageView deleteBtn;
    }
}
