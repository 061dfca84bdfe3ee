/*
 * Shows a two-column news feed under a header carousel and a row of keyword buttons that open
 * SearchActivity. getNewsData fetches one page through NewsBSGetAll, and its success handler does
 * one of two things: on the first load it replaces newsData and installs a new NewsAdapter, and
 * afterwards it merges the page into newsData and notifies the adapter. Pulling down requests page
 * 1 and prepends the items not yet shown, while pulling up advances page and appends. The refresh
 * listener sets page, isUp and isFirst before each call. NewsAdapter reads the outer newsData
 * directly, so the list follows any reassignment of it.
 */
package com.syvorix.student.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.myideaway.easyapp.core.lib.service.Service;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.syvorix.student.R;
import com.syvorix.student.model.entity.News;
import com.syvorix.student.model.entity.NewsHead;
import com.syvorix.student.model.service.NewsBSGetAll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 资讯页面
 * 
 */
public class NewsTab extends BaseFragment {

	@InjectView(R.id.newsListView)
	private PullToRefreshListView newsListView;
	@InjectView(R.id.searchButton)
	private Button searchButton;
	@InjectView(R.id.shareButton)
	private Button shareButton;
	/**
	 * Looked up in the inflated header_news view rather than injected, like the keyword buttons
	 * below.
	 */
	private ImageIndicatorView newsImageIndicatorView;
	private Button guitarButton;
	private Button drumSetButton;
	private Button guzhengButton;
	private Button erhuButton;
	private Button harpButton;
	private Button saxophoneButton;
	private Button vocalButton;
	private Button violinButton;
	private Button pianoButton;
	private Button moreButton;

	private ListView listView;
	/**
	 * Backing list for the adapter, which pairs consecutive entries into one row; a LinkedList
	 * lets pull-down merges add at the front cheaply.
	 */
	public LinkedList<News> newsData = new LinkedList<News>();
	private NewsAdapter adapter;
	/**
	 * Last page number requested by a pull-up; starts at 1 to match the initial page-1 load.
	 */
	private int page = 1;
	/**
	 * While true, the next successful load replaces newsData and rebuilds the adapter instead of
	 * merging.
	 */
	public boolean isFirst = true;
	/**
	 * True for a pull-down (request page 1 and prepend), false for a pull-up (request page and
	 * append); the initial load runs with true.
	 */
	private boolean isUp = true;
	/**
	 * Carousel entries from the first successful load; builtHeadItems turns them into itemList.
	 */
	ArrayList<NewsHead> newsHeadData;
	List<Map<String, String>> itemList;

	@Override
	public int getViewId() {
		return R.layout.tab_news;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Requests page 1 before the header and list are wired; the success handler reads
		// newsImageIndicatorView and newsListView, which are assigned further down, so it must not
		// run before this method returns.
		getNewsData();
		View headerView = layoutInflater.inflate(R.layout.header_news, null);
		newsImageIndicatorView = (ImageIndicatorView) headerView.findViewById(R.id.newsImageIndicatorView);
		listView = newsListView.getRefreshableView();
		// The header is added before any adapter is set, since setAdapter only happens in the
		// first success handler.
		listView.addHeaderView(headerView);
		// BOTH enables pull-down at the start and pull-up at the end; the proxies with (true,
		// false) label the start only and (false, true) the end only.
		newsListView.setMode(PullToRefreshBase.Mode.BOTH);
		newsListView.getLoadingLayoutProxy().setTextTypeface(Typeface.DEFAULT_BOLD);
		newsListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");// 下拉刷新的文本
		newsListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新资源...");// 刷新时
		newsListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");// 释放刷新
		newsListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");// 上拉加载的文本
		newsListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 加载时
		newsListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");// 释放加载
		newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page stays at the last page shown, so the next pull-up goes on after it.
				isUp = true;
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances before loading; if the page comes back empty the success handler steps
				// it back, so an empty page 4 leaves page at 3 and the next pull-up asks for 4
				// again.
				page = page + 1;
				isUp = false;
				new FinishRefresh().execute();
			}

		});
		guitarButton = (Button) headerView.findViewById(R.id.guitarButton);
		pianoButton = (Button) headerView.findViewById(R.id.pianoButton);
		drumSetButton = (Button) headerView.findViewById(R.id.drumSetButton);
		guzhengButton = (Button) headerView.findViewById(R.id.guzhengButton);
		erhuButton = (Button) headerView.findViewById(R.id.erhuButton);
		harpButton = (Button) headerView.findViewById(R.id.harpButton);
		saxophoneButton = (Button) headerView.findViewById(R.id.saxophoneButton);
		vocalButton = (Button) headerView.findViewById(R.id.vocalButton);
		violinButton = (Button) headerView.findViewById(R.id.violinButton);
		moreButton = (Button) headerView.findViewById(R.id.moreButton);
		
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});
		
		// Each keyword button opens SearchActivity with its own keyword through gotoSearch, unlike
		// searchButton, which passes no keyword extra.
		guitarButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				gotoSearch("吉他");
			}
		});
		
		pianoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				gotoSearch("钢琴");
			}
		});
		
		drumSetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				gotoSearch("架子鼓");
			}
		});
		
		guzhengButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				gotoSearch("古筝");
			}
		});
		
		erhuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				gotoSearch("二胡");
			}
		});
		
		harpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				gotoSearch("竖琴");
			}
		});
		
		saxophoneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				gotoSearch("萨克斯");
			}
		});
		
		vocalButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				gotoSearch("声乐");
			}
		});
		
		violinButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				gotoSearch("小提琴");
			}
		});
		
		moreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				gotoSearch("");
			}
		});
	}
	
	private void gotoSearch(String specialty){
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		intent.putExtra(SearchActivity.PARAM_KEYWORD, specialty);
		startActivity(intent);
	}

	/**
	 * Lays out newsData two items per row: row n shows entries 2n and 2n+1, reading the outer
	 * newsData field at each call.
	 */
	class NewsAdapter extends BaseAdapter {

		private ArrayList<News> arrayListRight = new ArrayList<News>();
		private LayoutInflater inflater;
		private DisplayImageOptions options;

		public NewsAdapter() {
			inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_square) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.ic_default_square)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.ic_default_square) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new FadeInBitmapDisplayer(2000))// 是否图片加载好后渐入的动画时间
					.build();// 构建完成
		}

		/** 每行显示两条资讯 */
		@Override
		public int getCount() {
			// Rows are the ceiling of size/2, e.g. 5 items give 2 + 1 = 3 rows, the last holding
			// only a left item.
			int count = newsData.size() / 2;
			int rest = newsData.size() % 2;
			return count + rest;
		}

		@Override
		public Object getItem(int position) {
			// Indexes newsData directly, so callers pass a news index (getView uses position * 2
			// and position * 2 + 1), not a row number.
			return newsData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// For row 2 with 5 items, left is index 4, and 4 + 1 = 5 is not below 5, so item2 is
			// null and the right side is hidden.
			final News item = (News) getItem(position * 2);
			final News item2;
			if (position * 2 + 1 < newsData.size()) {
				item2 = (News) getItem(position * 2 + 1);
			} else {
				item2 = null;
			}

			if (item2 != null) {
				arrayListRight.add(item2);
			}
			// Rows are recycled, so the code below sets both text and visibility to undo what a
			// previous item left in the view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_news, parent, false);
			}
			ImageView news_image_left = (ImageView) convertView.findViewById(R.id.news_image_left);
			ImageView news_image_right = (ImageView) convertView.findViewById(R.id.news_image_right);
			ImageLoader.getInstance().displayImage(item.getBodyPicUrl(), news_image_left, options);
			TextView titleLeftTextView = (TextView) convertView.findViewById(R.id.titleLeftTextView);
			TextView titleRightTextView = (TextView) convertView.findViewById(R.id.titleRightTextView);
			titleLeftTextView.setText(item.getBodyTitle());
			if (item2 != null) {
				titleRightTextView.setText(item2.getBodyTitle());
				ImageLoader.getInstance().displayImage(item2.getBodyPicUrl(), news_image_right, options);
				news_image_right.setVisibility(View.VISIBLE);
				titleRightTextView.setVisibility(View.VISIBLE);
			} else {
				// A GONE right image takes no clicks, so the right listener below does not run
				// while item2 is null.
				news_image_right.setVisibility(View.GONE);
				titleRightTextView.setVisibility(View.GONE);
			}
			news_image_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					// The URL handed to WebViewActivity under newsUrl comes from getBodyDate.
					intent.putExtra("newsUrl", item.getBodyDate());
					startActivity(intent);

				}
			});

			news_image_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("newsUrl", item2.getBodyDate());
					startActivity(intent);
				}
			});

			return convertView;
		}
	}

	/**
	 * Defers the reload: doInBackground does nothing, so onPostExecute runs getNewsData on the UI
	 * thread after the refresh callback has returned.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getNewsData();
			// Ends the pull indicator once the request has been issued; the progress dialog from
			// getNewsData covers the wait for the result.
			newsListView.onRefreshComplete();

		}
	}

	public void getNewsData() {
		NewsBSGetAll newsBSGetAll = new NewsBSGetAll(getActivity());
		// A pull-down and the first load ask for page 1; only a pull-up uses page.
		if (isUp) {
			newsBSGetAll.setPage(1);
		} else {
			newsBSGetAll.setPage(page);
		}
		showProgressDialog("正在努力加载中");
		runBizService(newsBSGetAll, new Service.OnCompleteHandler() {

			@Override
			public void onComplete(Service service) {
				hideProgressDialog();
			}
		}, new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object data) {
				NewsBSGetAll.ServiceResult result = (NewsBSGetAll.ServiceResult) data;
				// The first success replaces the list wholesale and creates the adapter; later
				// ones merge into the same list and adapter.
				if (isFirst) {
					newsData = result.getLinkedList();
					newsHeadData = result.getHeadData();
					// Builds the carousel only while the indicator reports zero items, so it is
					// not filled twice.
					if(newsImageIndicatorView.getTotalCount()==0){
						builtHeadItems();
					}
					isFirst = false;
					adapter = new NewsAdapter();
					newsListView.setAdapter(adapter);
				} else {
					if (isUp) {
						// Page 1's items above the one now on top are new; they go in front in page order.
						int fresh = 0;
						// The scan stops at the current top item's id; e.g. page 1 = [E, D, C,
						// ...] with C on top gives fresh = 2. With an empty list, or no match, the
						// whole page counts as fresh.
						while (fresh < result.getLinkedList().size() && (newsData.isEmpty() || !result.getLinkedList().get(fresh).getId().equals(newsData.getFirst().getId()))) {
							fresh++;
						}
						// Inserting backwards keeps page order: D goes in first, then E, giving
						// [E, D, C, ...].
						for (int i = fresh - 1; i >= 0; i--) {
							newsData.addFirst(result.getLinkedList().get(i));
						}
					} else {
						if (result.getLinkedList().size() == 0) {
							showShortToast("已经到底啦→_→");
							// A pull-up past the end undoes the increment made in
							// onPullUpToRefresh.
							page--;
						} else {
							newsData.addAll(result.getLinkedList());
						
						}
					}
					// The adapter reads newsData at each call, so notifying is enough and no new
					// adapter is needed.
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	private void builtHeadItems() {
		// Each entry maps the key image to one head item's picture URL, in newsHeadData order, for
		// the indicator setup below.
		itemList = new ArrayList<Map<String, String>>();
		for(int i=0;i<newsHeadData.size();i++){
			Map<String, String> itemMap = new HashMap<String, String>();
			itemMap.put("image", newsHeadData.get(i).getPictureUrl());
			itemList.add(itemMap);
		}
		newsImageIndicatorView.setupLayoutByDrawable(itemList);
		newsImageIndicatorView.show();
		// Auto-play is started once, right after the indicator is filled.
		AutoPlayManager autoBrocastManager = new AutoPlayManager(newsImageIndicatorView);
		autoBrocastManager.loop(4, 4);
	}
}
