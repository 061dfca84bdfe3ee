/*
 * Lists the user's fans; each row has an avatar, a name and a follow toggle whose icon reflects
 * is_me_fan. Tapping the avatar opens the fan's page in a web screen. Tapping the toggle sends an
 * add- or cancel-attention request, flips is_me_fan on the list entry at once and redraws. This
 * means the icon changes before the server answers. Response only logs the reply and never changes
 * the flag.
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
 * 我的粉丝
 *
 */
public class MyFansAdapter extends BaseAdapter {

    List<AttentionEntity> list;
    Context context;

    public MyFansAdapter(List<AttentionEntity> mList, Context context) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Uses the same row layout as the attention list, but its button view serves here as
            // the follow toggle.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_attention, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.mine_attention_imageView);
            viewHolder.deleteBtn = (ImageView) convertView.findViewById(R.id.imageView3);
            viewHolder.name = (TextView) convertView.findViewById(R.id.textView13);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rebound on every bind, so a recycled row opens the fan it now shows.
        viewHolder.img.setOnClickListener(new PhotoClickListener(list.get(position)));
        if (!TextUtils.isEmpty(list.get(position).getAvatar())) {
            ImageLoader.getInstance().displayImage(list.get(position).getAvatar(), viewHolder.img);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.default_avatar, viewHolder.img);
        }

        viewHolder.name.setText(list.get(position).getName());

        // Both branches set the icon, because a recycled row would otherwise keep the previous
        // fan's state.
        if(list.get(position).is_me_fan()){
            viewHolder.deleteBtn.setImageResource(R.mipmap.icon_attention);
        }else{
            viewHolder.deleteBtn.setImageResource(R.mipmap.icon_add_attention);
        }
        // The listener is bound to this bind's position and entity. Creating a new one each time
        // keeps a recycled row from acting on its old fan.
        viewHolder.deleteBtn.setOnClickListener(new MyClickListener(position, list.get(position), viewHolder.deleteBtn));
        return convertView;
    }


    class ViewHolder {
        public ImageView img;
        public TextView name;
        public ImageView deleteBtn;
    }

    /**
     * Only logs the body and its msg field. A body that is not JSON is printed, and a failure logs
     * only the status code.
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
     * Opens the fan's page with the name as "text" and the page address as "url". NEW_TASK lets a
     * non-Activity context start it.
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

    /**
     * The choice is made from the entity's is_me_fan at click time, so repeated taps alternate. If
     * the flag is true, a cancel is sent and it becomes false; if false, an add is sent and it
     * becomes true. The flag is written through list.get(clickPosition), which is the same entity
     * unless the list changed after binding. notifyDataSetChanged then redraws, so getView picks
     * the matching icon.
     */
    class MyClickListener implements View.OnClickListener {
        AttentionEntity attentionEntity;
        ImageView imageView;
        int clickPosition;
        public MyClickListener(int position,AttentionEntity entity,ImageView imageView){
            attentionEntity=entity;
            this.imageView=imageView;
            clickPosition=position;
        }
        @Override
        public void onClick(View v) {
            if(attentionEntity.is_me_fan()){
                new HttpHelper().cancelAttention(attentionEntity.getPerson_id(),attentionEntity.getFans_type(),new Response());
                list.get(clickPosition).setIs_me_fan(false);
            }else{
                new HttpHelper().addAttention(attentionEntity.getPerson_id(),attentionEntity.getFans_type(),new Response());
                list.get(clickPosition).setIs_me_fan(true);
            }
            notifyDataSetChanged();
        }
    }
}
