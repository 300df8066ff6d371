/*
 * Shows one filtered, paged list of doctor service records inside a pager tab, with the filter
 * chosen by the "arg" title in the fragment arguments. When the tab becomes visible,
 * setUserVisibleHint posts SET_NEWSLIST to myHandler, which calls getItemView; that maps the title
 * to a filter index, getTJ_doctorService builds the query, and getDoctorServiceCountPull sends a
 * Volley XML request. The response is parsed into listDoctorServiceModels, then message 291
 * installs a new Myadapter when the size changed and reveals the list. Pull gestures re-enter the
 * same path: the header reloads page 1, and the footer appends the next page of 15.
 */
package com.BrareTec.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.activity.R;
import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.entity.DoctorServiceModel;
import com.BrareTec.pull.PullToRefreshView;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ItemFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
    
	/**
	 * Host activity, stored in onAttach; onCreateView reads the screen size through it, so it must
	 * be attached before the view is created.
	 */
	private Activity activity;
	private StatisticsListView tongjiListView;
	/**
	 * A new list instance is assigned on every successful response, so an installed adapter keeps
	 * the list it was built with until message 291 replaces it.
	 */
	private List<DoctorServiceModel> listDoctorServiceModels;
	private LinearLayout progressBar;
	private LinearLayout again;
	private String url="http://203.0.113.10:8888//EDoctor_service/app/doctor/tj_doctorService?";
	private PullToRefreshView mPullToRefreshView;
	private String title;
	/**
	 * The position of the title that matches "arg" selects the filter in getTJ_doctorService: 0
	 * adds none, 1 and 2 add a type, 3 and 4 add an isSet value.
	 */
	private String[] strArray={"全部","电话咨询","预约服务","未结算","已结算"};
	private Myadapter adapter;
	/**
	 * pageNum is the last page confirmed by message 291. pageNums is the page being requested, so
	 * a failed footer load leaves pageNum unchanged and the next pull asks for the same page
	 * again.
	 */
	private int pageNum=1;
	private int pageNums=1;
	private String date;
	private String doctorId;
	private String beginTime;
	private String endTime;
	/**
	 * List size at the last adapter install; -1 means no size is recorded, so the next non-empty
	 * result always installs a new adapter.
	 */
	private int ItemSize=-1;
	/**
	 * Stays 0 until the first pull gesture; onErrorResponse uses it to choose between the retry
	 * view and a network hint.
	 */
	private int iteg=0;
	/**
	 * 1 while a footer load is running, so the response appends; 0 means the response replaces the
	 * list.
	 */
	private int iteg_shuaxin=0;
	private LinearLayout Itemtitle;
	/**
	 * notDataView subtracts these heights so the empty placeholder fills the visible area.
	 */
	private int ItemtitleHeight=0;
	private int windowHeight=0;// 屏幕高
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	  Bundle mBundle=getArguments();
	  // "arg" must equal one of strArray, otherwise getItemView sends no request.
	  title=mBundle.getString("arg");
	  date = mBundle.getString("date");
	  doctorId = mBundle.getString("doctorId");
	  beginTime = mBundle.getString("beginTime");
	  endTime = mBundle.getString("endTime");
	  View contextView=inflater.inflate(R.layout.allstatistics, container,false);
		tongjiListView=(StatisticsListView) contextView.findViewById(R.id.tongjiListView);
		// Both heights are measured once, here, before any placeholder row can be built.
		getWindowHeight();
		getTitleHeight(contextView);
		progressBar = (LinearLayout) contextView.findViewById(R.id.progressBar);
		again = (LinearLayout) contextView.findViewById(R.id.again);
		// Retry requests pageNums, which is the page whose load failed, and shows the spinner
		// while it runs.
		again.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				again.setVisibility(View.GONE);
				getItemView(pageNums);
			}
		});
		mPullToRefreshView = (PullToRefreshView) contextView.findViewById(R.id.main_pull_refresh_view);
		// Kept hidden until the first message 291, with the progress bar showing in the meantime.
		mPullToRefreshView.setVisibility(View.GONE);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		return contextView;
	}
	
	 public void getWindowHeight() {
	        DisplayMetrics metric = new DisplayMetrics(); 
	        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
	        windowHeight=metric.heightPixels;   // 屏幕高度（像素）
	        System.out.println("屏幕高度："+windowHeight); 
	    }
	
	 
	 public void getTitleHeight(View contextView){
    	Itemtitle=(LinearLayout) contextView.findViewById(R.id.title);
		// With UNSPECIFIED specs the title reports its natural height before any layout pass has
		// run.
		int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        Itemtitle.measure(w, h);
        ItemtitleHeight=Itemtitle.getMeasuredHeight();
        System.out.println("Itemtitle的高度===="+Itemtitle.getMeasuredHeight());
    }
	 
	 
	public static final int SET_NEWSLIST = 0x00;
	/**
	 * Background threads in setUserVisibleHint and onResponse send messages here, so view updates
	 * run on the thread that created the handler.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				// A load starts only while adapter is null. An empty result never assigns the
				// field, so an empty tab reloads each time it is shown again, while a filled tab
				// does not.
				if(adapter==null){
					// The arguments are read again, so the request has them even if this message
					// arrives before onCreateView has stored them.
					Bundle mBundle=getArguments();
					title=mBundle.getString("arg");
					date = mBundle.getString("date");
				    doctorId = mBundle.getString("doctorId");
				    beginTime = mBundle.getString("beginTime");
				    endTime = mBundle.getString("endTime");
					getItemView(pageNums);
				}else{
					Log.i("adapter","adapter!=null");
				}
				break;
			case 291:
				// The page that was just received becomes the confirmed page.
				pageNum=pageNums;
				System.out.println(listDoctorServiceModels.size());
				if (listDoctorServiceModels != null) {
					if (listDoctorServiceModels.size() == 0) {
					   // This adapter reports one row and renders the placeholder, and it is not
					   // stored in adapter.
					   tongjiListView.setAdapter(new Myadapter(listDoctorServiceModels,activity));
					   Toast toast = Toast.makeText(getActivity(), "暂无"+title+"明细",
								Toast.LENGTH_SHORT);
				        toast.show();
					} else {
						// Together with the check below, this installs a new adapter whenever the
						// size differs from ItemSize. Example: page 1 gives 15 rows, so ItemSize
						// becomes 15; a footer load adding 7 gives 22, which differs, so a new
						// adapter is installed; a later footer load adding 0 leaves 22, so the old
						// adapter stays.
						if (listDoctorServiceModels.size() % 15 != 0&&ItemSize!=listDoctorServiceModels.size()) {
							adapter=new Myadapter(listDoctorServiceModels,activity);
							tongjiListView.setAdapter(adapter);
							ItemSize=listDoctorServiceModels.size();
						}
						if (listDoctorServiceModels.size() % 15 != 0) {
							if (listDoctorServiceModels.size() == pageNum * 15) {
							}
						}
						if (listDoctorServiceModels.size() % 15 == 0&&ItemSize!=listDoctorServiceModels.size()) {
							adapter=new Myadapter(listDoctorServiceModels,activity);
							tongjiListView.setAdapter(adapter);
							ItemSize=listDoctorServiceModels.size();
						}
						if (listDoctorServiceModels.size() % 15 == 0) {
							if (listDoctorServiceModels.size() == pageNum * 15) {
							}
						}
					}
				}
				// Both refresh indicators are cleared, whichever one was pulled.
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				again.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Requests the page after the last confirmed one, and sets the append mode for the response.
	 */
	public void onFooterRefresh(PullToRefreshView view) {
	  iteg=1;
	  iteg_shuaxin=1;
	  pageNums=pageNum;
	  pageNums++;
	  getItemView(pageNums);
	}

	/**
	 * Resetting ItemSize to -1 makes the page 1 result replace the adapter even when it has the
	 * same size as the current list.
	 */
	public void onHeaderRefresh(PullToRefreshView view) {
		iteg=1;
		iteg_shuaxin=0;
		pageNums=1;
		ItemSize=-1;
		getItemView(pageNums);
	}
	
	public void getDoctorServiceCountPull(String url){
		
		// Requests go through the queue held by MyApplication, and the listeners below run when
		// Volley delivers the result.
		RequestQueue mQueue = MyApplication.getRequestQueue(activity);
       
        XmlGetRequest xmlRequest = new XmlGetRequest(
    	url,
                new Response.Listener<XmlPullParser>() {
                    @Override
                    public void onResponse(XmlPullParser response) {
                    	// Initial loads and header refreshes start from an empty list.
                    	if(iteg_shuaxin==0){
                    	listDoctorServiceModels=new ArrayList<DoctorServiceModel>();
                    	}else{// 加载更多时追加到副本，列表仍显示旧数据，直到消息291换上新的adapter
                    	listDoctorServiceModels=new ArrayList<DoctorServiceModel>(listDoctorServiceModels);
                    	}
                       // Holds the record being filled: a doctorServiceModelList start tag creates
                       // it, field tags set its values, and the matching end tag adds it to the
                       // list.
                       DoctorServiceModel doctorServiceModel = null;
                    	try{
                         // The walk starts from the parser's current event, and each loop pass
                         // advances one event with next().
                         int eventCode = response.getEventType();
                         while (eventCode != XmlPullParser.END_DOCUMENT) {
                         	switch (eventCode) {
							case XmlPullParser.START_DOCUMENT:
								break;
							case XmlPullParser.START_TAG:
								if ("totalMoney".equals(response.getName())) {
									// The total amount is read and discarded.
									response.nextText();
								} else if ("doctorServiceModelList".equals(response.getName())) {
									doctorServiceModel = new DoctorServiceModel();
								}else if("id".equals(response.getName())){
									String strId=response.nextText();
									doctorServiceModel.setId(strId);
								}else if("userName".equals(response.getName())){
									String strUserName=response.nextText();
									doctorServiceModel.setUserName(strUserName);
								}else if("doctorId".equals(response.getName())){
									String strDoctorId=response.nextText();
									doctorServiceModel.setDoctorId(strDoctorId);
								}else if("type".equals(response.getName())){
									String strType=response.nextText();
									doctorServiceModel.setType(strType);
								}else if("beginTime".equals(response.getName())){
									String strBeginTime=response.nextText();
									doctorServiceModel.setBeginTime(strBeginTime);
								}else if("endTime".equals(response.getName())){
									String strEndTime=response.nextText();
									doctorServiceModel.setEndTime(strEndTime);
								}else if("serviceTime".equals(response.getName())){
									String strServiceTime=response.nextText();
									doctorServiceModel.setServiceTime(strServiceTime);
								}else if("satisfaction".equals(response.getName())){
									String strSatisfaction=response.nextText();
									doctorServiceModel.setSatisfaction(strSatisfaction);
								}else if("isSet".equals(response.getName())){
									String strIsSet=response.nextText();
									doctorServiceModel.setIsSet(strIsSet);
								}else if("setMoney".equals(response.getName())){
									String strSetMoney=response.nextText();
									doctorServiceModel.setSetMoney(strSetMoney);
								}else if("time".equals(response.getName())){
									String strTime=response.nextText();
									doctorServiceModel.setTime(strTime);
								}else if("subscribeType".equals(response.getName())){
									String strSubscribeType=response.nextText();
									doctorServiceModel.setSubscribeType(strSubscribeType);
								}
								break;
							case XmlPullParser.END_TAG:
								if ("totalMoney".equals(response.getName())) {
									System.out.println("文档结尾");
								} else if ("doctorServiceModelList".equals(response.getName())) {
									listDoctorServiceModels.add(doctorServiceModel);
									doctorServiceModel = null;
								}
								break;
                         	}
                         	 eventCode = response.next();
                         }
                    	// The list update is done by myHandler when it receives message 291.
                    	new Thread() {
                  			public void run() {
                  				Message message = new Message();
                  				message.what = 291;
                  				myHandler.sendMessage(message);
                  			};
                  		}.start();
                    	}catch(XmlPullParserException e){
                    		e.printStackTrace();
                    		showRetryView(null);
                    		mPullToRefreshView.onHeaderRefreshComplete();
                    		mPullToRefreshView.onFooterRefreshComplete();
                    	}catch(IOException e){
                    		e.printStackTrace();
                    		showRetryView(null);
                    		mPullToRefreshView.onHeaderRefreshComplete();
                    		mPullToRefreshView.onFooterRefreshComplete();
                    	}
                    }
                }, 
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	// Before any pull gesture, a failure shows the full retry view; after one,
                    	// the current list stays visible, the indicators stop and a network hint
                    	// is shown.
                    	if(iteg==0){
                    		showRetryView(error);
                    	}else{
                    		mPullToRefreshView.onHeaderRefreshComplete();
                    		mPullToRefreshView.onFooterRefreshComplete();
                    		NetErrorHint.showNetError(activity, error);
                    	}
                    }
                });
        mQueue.add(xmlRequest);
	}
	
	 @Override  
	    public void setUserVisibleHint(boolean isVisibleToUser) {  
	        // A short-lived thread waits 2 ms and then posts SET_NEWSLIST, so the load begins from
	        // the handler rather than inside this callback.
	        if (isVisibleToUser) {
	        	new Thread(new Runnable() {
	    			public void run() {
	    				try {
	    					Thread.sleep(2);
	    				} catch (InterruptedException e) {
	    					e.printStackTrace();
	    				}
	    				myHandler.obtainMessage(SET_NEWSLIST).sendToTarget();;
	    			};
	        }).start();
		 }else{
			 Log.i("ItemFragment","ItemFragment不可见");
		 }
	        super.setUserVisibleHint(isVisibleToUser);  
	    } 
	
	 /**
	  * The argument must be a Double or null; null gives the zero-seconds text. Example: 3725.0
	  * gives hours 1, minutes (int)(62.08 - 60) = 2 and seconds 3725 - 120 - 3600 = 5, formatted
	  * as "1时2分5秒".
	  */
	 public String formatSecond(Object second) {
	        String text = "0秒";
	        if (second != null) {
	            Double s = (Double) second;
	            Integer hours = (int) (s / 3600);
	            Integer minutes = (int) ((s / 60 - hours * 60));
	            // Any fraction of a second is dropped by the int cast, and the %,d format adds
	            // grouping separators to large values.
	            Integer seconds = (int) (s - minutes * 60 - hours * 60 * 60);
	            String format;
	            Object[] array;
	            // Leading zero units are left out, so 125 seconds shows only minutes and seconds.
	            if (hours > 0) {
	                format = "%1$,d时%2$,d分%3$,d秒";
	                array = new Object[] { hours, minutes, seconds };
	            } else if (minutes > 0) {
	                format = "%1$,d分%2$,d秒";
	                array = new Object[] { minutes, seconds };
	            } else {
	                format = "%1$,d秒";
	                array = new Object[] { seconds };
	            }
	            text = String.format(format, array);
	        }
	        return text;
	    }
	
	/**
	 * Builds each row's view from the list it was constructed with; an empty list yields one
	 * placeholder row.
	 */
	class Myadapter extends BaseAdapter{

		public List<DoctorServiceModel> data;
		private LayoutInflater mInflater;
		
		public Myadapter(List<DoctorServiceModel> datas,Context context){
			this.mInflater = LayoutInflater.from(context);
			this.data=datas;
		}
		
		public int getCount() {
			// Reporting 1 for an empty list lets getView return the placeholder at position 0.
			return data.size()==0?1:data.size();
		}
	
		public Object getItem(int position) {
			return data.get(position);
		}
	
		public long getItemId(int position) {
			return position;
		}
	
		public View getView(int position, View convertView, ViewGroup parent) {
			if(data.size()==0&&position==0){
				return notDataView("暂无"+title+"明细");
			}else{
			       // Type "1" uses the phone consultation layout, and every other type uses the
			       // appointment layout.
			       if(data.get(position).getType().equals("1")){
					   return dianhuazixunView(data.get(position));
				}else{
					   return menzhenyuyueView(data.get(position));
			}
			}
	   }
		
		public View notDataView(String tishi){
			// The row height is the screen height minus the title, status bar, indicator and
			// detail title heights, so the hint fills the space left under them.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					windowHeight-ItemtitleHeight-MyConstant
					.getStatusHeight(activity)-MyConstant
					.indicatorHeight-MyConstant.mingxiTitleHeight);
			View view=mInflater.inflate(R.layout.notview, null);
			view.setLayoutParams(lp);
			TextView tishiTV=(TextView) view.findViewById(R.id.tishiTextView);
			tishiTV.setText(tishi);
			return view;
		}
		
		/**
		 * 电话服务咨询
		 * @param doctorServiceModel
		 * @return
		 */
		public View dianhuazixunView(DoctorServiceModel doctorServiceModel){
			View view=mInflater.inflate(R.layout.dianhuastatistics_item, null);
			TextView userNameTextView=(TextView) view.findViewById(R.id.userNameTextView);
			// Names longer than 6 characters are cut to their first 6 followed by an ellipsis, so
			// an 8-character name shows 6 characters plus "…".
			userNameTextView.setText(doctorServiceModel.getUserName().length()>6?doctorServiceModel.getUserName().substring(0, 6)+"…":doctorServiceModel.getUserName());
			TextView jinezhuangtaiTextView=(TextView) view.findViewById(R.id.jinezhuangtaiTextView);
			 // "1" shows settled in grey and "0" shows unsettled in blue; any other value keeps
			 // the layout's default text.
			 if(doctorServiceModel.getIsSet().equals("1")){
				 jinezhuangtaiTextView.setText("已结算");
				 jinezhuangtaiTextView.setTextColor(0xFFB1B1B1);
			 }else if(doctorServiceModel.getIsSet().equals("0")){
				 jinezhuangtaiTextView.setText("未结算");
				 jinezhuangtaiTextView.setTextColor(0xFF5CB1E7);
			 }
			TextView manyiduTextView=(TextView) view.findViewById(R.id.manyiduTextView);
			ImageView manyiduImageView=(ImageView) view.findViewById(R.id.manyiduImageView);
			// The scores 20, 80 and 100 map to three satisfaction levels; other values leave the
			// layout defaults in place.
			if(doctorServiceModel.getSatisfaction().equals("20")){
				manyiduTextView.setText("不满意");
				manyiduImageView.setImageResource(R.drawable.bumanyi);
			}else if(doctorServiceModel.getSatisfaction().equals("80")){
				manyiduTextView.setText("较满意");
				manyiduImageView.setImageResource(R.drawable.jiaomanyi);
			}else if(doctorServiceModel.getSatisfaction().equals("100")){
				manyiduTextView.setText("满意");
				manyiduImageView.setImageResource(R.drawable.manyi);
			}
			TextView riqiTextView=(TextView) view.findViewById(R.id.riqiTextView);
			// Characters 5 to 15 of the begin time are kept, so the string must be at least 16
			// characters long.
			riqiTextView.setText(doctorServiceModel.getBeginTime().substring(5, 16)+"呼入");
			TextView shijianTextView=(TextView) view.findViewById(R.id.shijianTextView);
			// The service time string is parsed as seconds and shown in units by formatSecond.
			shijianTextView.setText(formatSecond(Double.parseDouble(doctorServiceModel.getServiceTime())));
			TextView jineTextView=(TextView) view.findViewById(R.id.jineTextView);
			jineTextView.setText("+"+doctorServiceModel.getSetMoney());
			return view;
		}
		
		/**
		 * 门诊预约
		 * @return
		 */
		public View menzhenyuyueView(DoctorServiceModel doctorServiceModel){
			View menzhenView=mInflater.inflate(R.layout.menzhenstatistics_item, null);
			TextView userNameTextView=(TextView) menzhenView.findViewById(R.id.userNameTextView);
			userNameTextView.setText(doctorServiceModel.getUserName().length()>6?doctorServiceModel.getUserName().substring(0, 6)+"…":doctorServiceModel.getUserName());
			TextView jinezhuangtaiTv=(TextView) menzhenView.findViewById(R.id.jinezhuangtaiTv);
			 if(doctorServiceModel.getIsSet().equals("1")){
				 jinezhuangtaiTv.setText("已结算");
				 jinezhuangtaiTv.setTextColor(0xFFB1B1B1);
			 }else if(doctorServiceModel.getIsSet().equals("0")){
				 jinezhuangtaiTv.setText("未结算");
				 jinezhuangtaiTv.setTextColor(0xFF5CB1E7);
			 }
			TextView manyiduTextView=(TextView) menzhenView.findViewById(R.id.manyiduTextView);
			ImageView manyiduImageView=(ImageView) menzhenView.findViewById(R.id.manyiduImageView);
			// Appointment rows have no satisfaction, so both views are hidden.
			manyiduTextView.setVisibility(View.GONE);
			manyiduImageView.setVisibility(View.GONE);
			TextView riqiTextView=(TextView) menzhenView.findViewById(R.id.riqiTextView);
			// Appointment rows take their date from time, not beginTime, and need at least 16
			// characters as well.
			riqiTextView.setText(doctorServiceModel.getTime().substring(5, 16));
			TextView jineTextView=(TextView) menzhenView.findViewById(R.id.jineTextView);
			jineTextView.setText("+"+doctorServiceModel.getSetMoney());
			return menzhenView;
		}
		
	}
	
	/**
	 * Titles are distinct, so at most one request is sent; an unknown title sends none and leaves
	 * the spinner showing.
	 */
	public void getItemView(int pageNums){
		Log.i("ItemFragment","ItemFragment可见title:"+title);
		Log.i("ItemFragment","ItemFragment可见url:"+url);
		for(int i=0;i<strArray.length;i++){
	        if(title.equals(strArray[i])){
	    	    getTJ_doctorService(doctorId,date,beginTime,endTime,i,pageNums);
	        }
	    }
	}
	
	@Override
	public void onAttach(Activity activity) {
	   this.activity = activity;
	   super.onAttach(activity);
    }

    /**
     * pageSize 15 matches the multiple-of-15 size checks in message 291.
     */
    public void getTJ_doctorService(String doctorId,String date,String beginTime,String endTime,int num,int pageNum){
    	 Map<String, String> map = new HashMap<String, String>();
    	    map.put("sid","123");
		    map.put("doctorId",doctorId);
			map.put("pageNum",pageNum+"");
			map.put("pageSize","15");
			// A null date selects the time range, and a null beginTime selects the single date; if
			// both are null, all three keys are added with null values.
			if(date==null){
    	    	map.put("endTime",endTime);
				map.put("beginTime",beginTime);
			}
			if(beginTime==null){
				map.put("date",date);
	    	}
			
			if(num==0){
				getDoctorServiceCountPull(MyConstant.getUrl(url, map));
				System.out.println("全部："+MyConstant.getUrl(url, map));
			}else if(num==1){
				map.put("type","1");
				getDoctorServiceCountPull(MyConstant.getUrl(url, map));
				System.out.println("电话咨询："+MyConstant.getUrl(url, map));
			}else if(num==2){
				map.put("type","2");
				getDoctorServiceCountPull(MyConstant.getUrl(url, map));
				System.out.println("医生预约："+MyConstant.getUrl(url, map));
			}else if(num==3){
				map.put("isSet","0");
				getDoctorServiceCountPull(MyConstant.getUrl(url, map));
				System.out.println("未结算："+MyConstant.getUrl(url, map));
			}else if(num==4){
				map.put("isSet","1");
				getDoctorServiceCountPull(MyConstant.getUrl(url, map));
				System.out.println("已结算："+MyConstant.getUrl(url, map));
			}
    }

	/**
	 * Called with null for parse failures and with the Volley error otherwise; each branch shows
	 * the retry button and hides the progress bar.
	 */
	private void showRetryView(VolleyError error) {

		if (error instanceof TimeoutError) {
			again.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else if (error == null) {
			again.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else {
			again.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}
}
