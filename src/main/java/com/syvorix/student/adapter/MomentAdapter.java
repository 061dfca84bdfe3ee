/*
 * Shows a feed of posts. Each row has an avatar, nick, time, text, like and comment counts, a
 * media grid and a report-or-delete action. userType is fixed at construction and decides the
 * action's label, the request it sends and the success toast shown in Response, so one adapter
 * works in one mode only. getPicOrVie chooses between a picture grid filled by the nested
 * MyAdapter and a single video cover with a play sign. ItemClickListener then opens a detail
 * screen chosen by the same field. The row list is shared with the caller and is edited in place
 * on delete.
 */
package com.syvorix.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvorix.student.ContentDetailsActivity;
import com.syvorix.student.PicWebDetailsActivity;
import com.syvorix.student.R;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.entity.MomentEntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.ToastUtils;
import com.syvorix.student.utils.Utils;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈适配类
 *
 */
public class MomentAdapter extends BaseAdapter {

    List<MomentEntity> list;
    Context context;
    /**
     * These are mode markers compared against userType. Any other value sets no action label, and
     * a logged-in click on the action sends no request.
     */
    public static final int MINE = 10000;
    public static final int OTHERS = 10001;

    /**
     * 默认显示别人的朋友圈
     */
    int userType = OTHERS;

    public MomentAdapter(List<MomentEntity> mList, Context context) {
        this.list = mList;
        this.context = context;
    }

    /**
     * type is expected to be MINE or OTHERS, the two values every branch below tests for.
     */
    public MomentAdapter(List<MomentEntity> mList, Context context, int type) {
        this.list = mList;
        this.context = context;
        userType = type;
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
        MomentEntity entity = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friend, null);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.item_friend_imageView);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_friend_time_textView);
            viewHolder.content = (TextView) convertView.findViewById(R.id.item_friend_info_textView);
            viewHolder.report = (TextView) convertView.findViewById(R.id.item_friend_report_textView);
            viewHolder.nick = (TextView) convertView.findViewById(R.id.item_friend_nick_textView);
            viewHolder.gridView = (GridView) convertView.findViewById(R.id.item_friend_gridView);
            viewHolder.playSign = (ImageView) convertView.findViewById(R.id.imageView22);
            viewHolder.zanNum = (TextView) convertView.findViewById(R.id.textView57);
            viewHolder.replyNum = (TextView) convertView.findViewById(R.id.textView58);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null or empty avatar loads the bundled default, so every bind replaces the image a
        // recycled row held.
        if (!TextUtils.isEmpty(list.get(position).getAvatar())) {
            ImageLoader.getInstance().displayImage(list.get(position).getAvatar(), viewHolder.photo);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.default_avatar, viewHolder.photo);
        }

        if (userType == OTHERS) {
            //别人的朋友圈，只能举报
            viewHolder.report.setText("举报");
        } else if (userType == MINE) {
            //自己的朋友圈，只能删除
            viewHolder.report.setText("删除");
        }

        // Login is judged only by a non-empty stored token. In OTHERS mode a report is sent for
        // the post id. In MINE mode the delete request is sent, the row is removed from the list
        // at once before any reply arrives, and the list is redrawn. The request's outcome is
        // reported only as a toast by Response.
        viewHolder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断是否有登录
                if (!TextUtils.isEmpty(SharedPreferencesUtils.getToken())) {
                    if (userType == OTHERS) {
                        //别人的朋友圈
                        new HttpHelper().report(list.get(position).getId(), new Response());
                    } else if (userType == MINE) {
                        //自己的朋友圈，只能删除
                        new HttpHelper().deletePost(list.get(position).getId(), new Response());
                        list.remove(position);
                        MomentAdapter.this.notifyDataSetChanged();
                    }

                } else {
                    ToastUtils.showMsg("请登录！");
                }

            }
        });

        viewHolder.zanNum.setText(String.valueOf(list.get(position).getPraise_num()));
        viewHolder.replyNum.setText(String.valueOf(list.get(position).getComment_num()));

        //-----------------------------------------加载的是图片还是视频
        if(entity.getPicOrVie()==1){
            viewHolder.playSign.setVisibility(View.GONE);
            String []imgs=entity.getAttach();
            // A single picture fills the width in one column at 230 dp high, the same frame the
            // video cover uses.
            if (imgs.length == 1) {
                XLog.i("moment", "一张图片贴");
                viewHolder.gridView.setNumColumns(1);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        Utils.convertDIP2PX(230));
                viewHolder.gridView.setLayoutParams(layoutParams);
                viewHolder.gridView.setAdapter(new MyAdapter(imgs));
            } else {
                XLog.i("moment", "多张图片贴");
                //多张图片 (none gives an empty grid, so a recycled row shows no other post's pictures)
                viewHolder.gridView.setNumColumns(3);

                // The grid uses three columns at 123 dp per row, and its height is 123 times the
                // row count, with a partial last row counted as a full one. Example: 5 pictures
                // give rowNums 1 and others 2, so the height is 123 * 2 = 246 dp. 6 pictures give
                // 2 full rows, also 246 dp. 3 pictures give 123 dp, and none give 0 dp.
                int baseColumnSize = 123;
                int rowNums = imgs.length / 3;
                int others = imgs.length % 3;

                if (others == 0) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            Utils.convertDIP2PX(baseColumnSize * rowNums));
                    viewHolder.gridView.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            Utils.convertDIP2PX(baseColumnSize * (rowNums + 1)));
                    viewHolder.gridView.setLayoutParams(layoutParams);
                }

                viewHolder.gridView.setAdapter(new MyAdapter(imgs));
            }
        }else{
            XLog.i("moment", "视频贴");
            viewHolder.playSign.setVisibility(View.VISIBLE);
            viewHolder.gridView.setNumColumns(1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    Utils.convertDIP2PX(230));
            viewHolder.gridView.setLayoutParams(layoutParams);
            // The cover is wrapped in a one-item array so that the same grid adapter and
            // single-column frame can serve video posts.
            String []urls={entity.getViePic()};
            viewHolder.gridView.setAdapter(new MyAdapter(urls));
        }

        viewHolder.content.setText(entity.getContent());
        viewHolder.nick.setText(entity.getNick());
        viewHolder.time.setText(entity.getAdd_time());

        // Set on every bind, so a tap opens the post now in this row.
        viewHolder.gridView.setOnItemClickListener(new ItemClickListener(entity));
        return convertView;
    }

    /**
     * Which grid cell was tapped is ignored; any cell opens the whole post. Value 1 opens the
     * picture detail, value 2 opens the content detail, and any other value opens nothing. Both
     * screens receive the post URL, title and content, with NEW_TASK so a non-Activity context can
     * start them.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        MomentEntity entity;

        public ItemClickListener(MomentEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            int pv = entity.getPicOrVie();
            String url = entity.getPost_url();
            XLog.i("moment", "url" + url);
            if (pv == 1) {
                Intent webIntent = new Intent(context, PicWebDetailsActivity.class);
                webIntent.putExtra("url", url);
                webIntent.putExtra("title", entity.getTitle());
                webIntent.putExtra("content", entity.getContent());
                // Index 0 is read here, so a picture post needs at least one attach entry.
                webIntent.putExtra("img", entity.getAttach()[0]);
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(webIntent);
            } else if (pv == 2) {

                Intent webIntent = new Intent(context, ContentDetailsActivity.class);
                webIntent.putExtra("url", url);
                webIntent.putExtra("title", entity.getTitle());
                webIntent.putExtra("content", entity.getContent());
                // For the video screen, the cover image is passed in place of the first
                // attachment.
                webIntent.putExtra("img", entity.getViePic());
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(webIntent);
            }
        }
    }

    /**
     * Shared by report and delete. An error of 0 counts as success, and the toast text is chosen
     * from the current userType. Any other code shows the server's msg. A body that is not JSON,
     * or lacks those keys, is only printed. A transport failure shows the generic network error
     * toast.
     */
    class Response extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                if (jsonObject.getInt("error") == 0) {
                    if (userType == OTHERS) {
                        ToastUtils.showMsg("举报成功");
                    } else if (userType == MINE) {
                        ToastUtils.showMsg("删除成功");
                    }

                } else {
                    ToastUtils.showMsg(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            ToastUtils.showNetErrorMsg();

        }
    }

    /**
     * 图片的加载
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Holds one cell per URL, in array order. A new MyAdapter is created on every row bind.
         */
        String[] items;

        public MyAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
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
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_img, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_gridview_img_imageView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // With more than one item, each cell is fixed at 120 dp square so it fits inside the
            // 123 dp rows. A single item keeps its layout size so it can fill the 230 dp frame.
            if (items.length > 1) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.convertDIP2PX(120),
                        Utils.convertDIP2PX(120));
                viewHolder.imageView.setLayoutParams(layoutParams);

            }
            ImageLoader.getInstance().displayImage(items[position], viewHolder.imageView);
            return convertView;
        }

        class ViewHolder {
            public ImageView imageView;
        }
    }


    /**
     * Caches the row's views so each lookup happens once per inflated row.
     */
    class ViewHolder {
        public ImageView photo;
        public TextView nick;
        public TextView report;
        public TextView time;
        public TextView content;
        public GridView gridView;
        public ImageView playSign;
        public TextView zanNum;
        public TextView replyNum;


    }
}
