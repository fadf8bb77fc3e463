/*
 * Lets the user choose up to five followed communities for push notifications. On start it loads
 * the already-followed list from the server into the upper list, a keyword search fills the lower
 * list, and tapping a row's button adds the item to or removes it from the shared selectList. Each
 * network call runs on its own worker thread and reports back through the handler by message code:
 * 0 error, 1 followed list loaded, 2 search results, 3 saved. The handler is the only place that
 * dismisses the shared progress dialog. Saving sends every selected commId, then broadcasts an
 * update action and closes the screen.
 */
package com.dradevia.transferhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevia.transferhouse.R;
import com.dradevia.transferhouse.bean.CommBean;
import com.dradevia.transferhouse.bean.FocusCommRequestBean;
import com.dradevia.transferhouse.bean.FocusCommResponseBean;
import com.dradevia.transferhouse.bean.ResponseBaseBean;
import com.dradevia.transferhouse.bean.SaveFocusCommRequestBean;
import com.dradevia.transferhouse.bean.SearchCommRequestBean;
import com.dradevia.transferhouse.bean.SearchCommResponseBean;
import com.dradevia.transferhouse.factory.BusinessFactory;
import com.dradevia.transferhouse.util.TransferConfig;

import java.util.ArrayList;
import java.util.List;

/**
 *设置推送关注楼盘列表
 */
public class AC_SetPush extends Activity implements View.OnClickListener {
	/**
	 * One progress dialog, created lazily and reused by load, search and save; the result message
	 * each worker sends dismisses it in the handler.
	 */
	private ProgressDialog pd;
	TextView txt_tip;
	Button goBack, btnSave, btn_search;
	/**
	 * Request beans are fields so the worker thread reads the one built on the UI thread just
	 * before the thread starts.
	 */
	private SearchCommRequestBean searchCommRequestBean;
	private SaveFocusCommRequestBean saveFocusCommRequestBean;
	private ListView selectListView;
	private ListView searchListView;
	private EditText ed_keyWord;//搜索关键字
	/**
	 * Shared by both adapters and the handler. The load result replaces it wholesale, and add and
	 * remove taps then edit it in place; it stays null until a load succeeds or the first add
	 * creates it.
	 */
	private List<CommBean> selectList = null;//选中的楼盘
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_setpush);
		createViews();
		// The tip is built as HTML so the two highlighted phrases show in orange against the grey
		// text.
		txt_tip.setText(Html.fromHtml("<font color='#696b6c'>推送关注楼盘</font>"
				+ "<font color='#ff5a00'>2公里</font>"
				+ "<font color='#696b6c'>新房源,相邻楼盘</font>"
				+ "<font color='#ff5a00'>只需关注一个</font>"));
		// Runs after createViews because the handler's result writes into selectListView.
		getFocusCommList();
	}
	private void createViews(){
		txt_tip = (TextView) findViewById(R.id.txt_tip);
		goBack = (Button) findViewById(R.id.goback);
		goBack.setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		selectListView = (ListView) findViewById(R.id.lvSelectList);
		searchListView = (ListView) findViewById(R.id.lvSearchList);
		ed_keyWord = (EditText) findViewById(R.id.ed_keyWord);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
	}
	/**
	 * 保存设置信息的数据
	 */
	private void saveData(){
		// An empty or never-loaded selection is refused locally with a toast, and no request is
		// sent.
		if(selectList!=null&&selectList.size()>0){
			saveFocusCommRequestBean =new SaveFocusCommRequestBean(this);
			// Ids are copied in selection order.
			for(int i=0;i<selectList.size();i++){
				saveFocusCommRequestBean.commids.add(selectList.get(i).commId);
			}
			if(pd==null){
				pd=new ProgressDialog(this);
				pd.setMessage("正在加载数据，请稍候...");
			}
			pd.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The message is obtained before the call so every branch, including the
					// exception path, only fills what and obj before posting it to the UI thread.
					Message msg = handler.obtainMessage();
					try {
						ResponseBaseBean responseBean =BusinessFactory.getTransferNetImpl(AC_SetPush.this).saveFocus(saveFocusCommRequestBean);
						// A result of "1" means success; any other value sends the server's error
						// text with code 0.
						if(responseBean.result.equals("1")){
							msg.obj =  "关注楼盘设置成功";
							// Code 3 makes the handler toast, broadcast the list change and
							// finish.
							msg.what = 3;
							handler.sendMessage(msg);
						}else{
							msg.what = 0;
							msg.obj = responseBean.error;
							handler.sendMessage(msg);
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						msg.what = 0;
						// Network or parsing failures fall back to the generic download error
						// string.
						msg.obj = getResources().getString(R.string.downloading_err);
						handler.sendMessage(msg);
					}
				}
			}).start();
		}else{
			Toast.makeText(this, "请至少选择一个关注楼盘", Toast.LENGTH_LONG).show();
		}		
	}
	/**
	 * 根据输入的关键字查找楼盘的方法
	 */
	private void searchCommList(){
		//强制取消软键盘
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    // The keyboard is hidden before validation, so it closes even when the keyword turns out
	    // empty.
	    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    searchCommRequestBean=new SearchCommRequestBean(this);
		searchCommRequestBean.kw=ed_keyWord.getText().toString();
		// getText().toString() gives an empty string for an empty field, which this check catches.
		if(searchCommRequestBean.kw==null||searchCommRequestBean.kw.equals("")){
			Toast.makeText(this, "请输入楼盘关键字再进行查询", Toast.LENGTH_LONG).show();
		}else{
			if(pd==null){
				pd=new ProgressDialog(this);
				pd.setMessage("正在加载数据，请稍候...");
			}
			pd.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						SearchCommResponseBean responseBean =BusinessFactory.getTransferNetImpl(AC_SetPush.this).searchCommList(searchCommRequestBean);
						if(responseBean.result.equals("1")){
							msg.obj = responseBean;
							// Code 2 makes the handler show these results in the lower list as
							// type 0 rows.
							msg.what = 2;
							handler.sendMessage(msg);
						}else{
							msg.what = 0;
							msg.obj = responseBean.error;
							handler.sendMessage(msg);
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						msg.what = 0;
						msg.obj = getResources().getString(R.string.downloading_err);
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}
	/**
	 * 加载已关注楼盘列表
	 */
	private void getFocusCommList(){
		if(pd==null){
			pd=new ProgressDialog(this);
			pd.setMessage("正在加载数据，请稍候...");
		}
		pd.show();
		new Thread(new Runnable() {
			// The request is built when the Runnable is created, on the UI thread, before the
			// thread starts.
			FocusCommRequestBean req = new FocusCommRequestBean(AC_SetPush.this);
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					FocusCommResponseBean bean = BusinessFactory.getTransferNetImpl(AC_SetPush.this).getFocusCommList(req);
					if(bean.result.equals("1")){
						msg.obj=bean;
						// Code 1 makes the handler replace selectList with this list.
						msg.what = 1;
						handler.sendMessage(msg);
					}else{
						msg.what = 0;
						msg.obj =bean.error;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 0;
					msg.obj = getResources().getString(R.string.downloading_err);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	/**
	 * listview adapter
	 *
	 */
	class CommAdapter extends BaseAdapter {
		private List<CommBean> data;
		Context context;
		/**
		 * The type picks both the row layout and the button action: 0 adds to the selection, and
		 * any other value removes from it.
		 */
		int type;//0表示搜索出来的楼盘列表[只允许最多选择5个],1表示为选中楼盘结果集
		public CommAdapter(Context context,int type,List<CommBean> data) {
			this.context = context;
			this.type=type;
			this.data = data;
		}
		/**
		 * Only swaps the list reference; callers must call notifyDataSetChanged to redraw.
		 */
		public void setData(List<CommBean> data){
			this.data = data;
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
			// The position doubles as the id, since the items carry no numeric key used here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each row gets
			// a fresh listener bound to its own position.
			View view=null;
			if(type==0){
				view=LayoutInflater.from(context).inflate(R.layout.comm_item, null);
			}else{
				view=LayoutInflater.from(context).inflate(R.layout.comm_item_d, null);
			}
			TextView txt_name = (TextView) view.findViewById(R.id.txt_commId);
			Button btn = (Button) view.findViewById(R.id.btn_add);
			txt_name.setText(data.get(position).commName);
			btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The position captured at bind time indexes the adapter's current data when
					// the tap happens.
					CommBean commBean=data.get(position);
					if(type!=0){
						// Scans from the end and stops at the first matching commId, so one tap
						// removes one entry. Example: with [A,B,C], tapping B removes index 1 and
						// leaves [A,C].
						for(int i=selectList.size()-1;i>=0;i--){
							if(selectList.get(i).commId.equals(commBean.commId)){
								selectList.remove(i);
								break;
							}
						}
						// Type 1 adapters are only ever set on selectListView, so its adapter
						// exists whenever such a row is tapped.
						CommAdapter adapter=(CommAdapter)selectListView.getAdapter();
						adapter.setData(selectList);
						adapter.notifyDataSetChanged();
					}else{
						// A search can be used before the initial load returns, so the selection
						// may still be null here.
						if(selectList==null){
							selectList=new ArrayList<CommBean>();
						}
						int maxCount=5;//默认最多只能选择5个楼盘信息
						// The cap is checked before the duplicate test, so with five selected even
						// a tap on an already chosen item shows the limit toast. Sizes 0 to 4
						// allow an add; at 5 the add is refused.
						if(selectList.size()<maxCount){//选择不能超过5个
							boolean isHas=false;//判断是否已选择了当前楼盘
							for(int i=0;i<selectList.size();i++){
								if(selectList.get(i).commId.equals(commBean.commId)){
									isHas=true;
									break;
								}
							}
							// A community already selected, matched by commId, is silently
							// ignored.
							if(!isHas){
								selectList.add(commBean);
								CommAdapter adapter=(CommAdapter)selectListView.getAdapter();
								// There is no adapter yet if the initial load has not succeeded,
								// so the first add installs a type 1 adapter over selectList.
								if(adapter==null){
									adapter=new CommAdapter(AC_SetPush.this,1,selectList);
									selectListView.setAdapter(adapter);
								}else{
									adapter.setData(selectList);
									adapter.notifyDataSetChanged();
								}
							}
						}else{
							Toast.makeText(context, "最多只能设置"+maxCount+"个关注楼盘！", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			return view;
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches by view id to back, search or save.
		int id = v.getId();
		switch(id){
		case R.id.goback:
			finish();
			break;
		case R.id.btn_search:
			searchCommList();
			break;
		case R.id.btn_save:
			saveData();
			break;
		}
	}
	
	/**
	 * Created during construction on the main thread, so it handles messages there, and every view
	 * and list update from the workers happens in this method.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Shows the error text, falling back to the string resource when obj is null, for
			// example when the server's error field is null.
			case 0:
				if(pd!=null)pd.dismiss();
				if(msg.obj!=null){
					Toast.makeText(AC_SetPush.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(AC_SetPush.this, R.string.downloading_err, Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				if(pd!=null)pd.dismiss();
				FocusCommResponseBean responseBean1=(FocusCommResponseBean)msg.obj;
				// The server list becomes the shared selection, so later add and remove taps edit
				// it directly.
				selectList=responseBean1.list;
				CommAdapter adapter=new CommAdapter(AC_SetPush.this,1,selectList);
				selectListView.setAdapter(adapter);
				break;
			case 2:
				if(pd!=null)pd.dismiss();
				SearchCommResponseBean responseBean2=(SearchCommResponseBean)msg.obj;
				// Each search replaces the lower list and is not merged with the selection.
				CommAdapter adapter2=new CommAdapter(AC_SetPush.this,0,responseBean2.list);
				searchListView.setAdapter(adapter2);
				break;
			case 3:
				if(pd!=null)pd.dismiss();
				if(msg.obj!=null){
					Toast.makeText(AC_SetPush.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(AC_SetPush.this, R.string.downloading_err, Toast.LENGTH_LONG).show();
				}
				// Receivers registered for this action learn the followed list changed before this
				// screen closes.
				Intent intent=new Intent(TransferConfig.UPDATEPUSHHOUSELIST_BROADCAST_ACTION);
				sendBroadcast(intent);
				finish();
				break;
			}
		}		
	};
}
