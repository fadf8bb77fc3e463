/*
 * Shows the detail of one sale or rental listing. onCreate reads the listing id and type,
 * downLoadDetail fetches the detail on a worker thread, and the handler then calls showData on the
 * main thread. showData fills the views and wires the watch-phone button to getPhone, which
 * fetches the contact on another worker thread, stores it through PhoneNumberDao and reveals it; a
 * number already stored for the id is shown at once. Worker threads reach the UI only by sending
 * message codes to the handler, and the running flag with the pending list holds those results
 * back while the activity is paused.
 */
package com.dradevia.transferhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ValdeFen.NJNI;
import com.dradevia.transferhouse.R;
import com.dradevia.transferhouse.bean.HouseBean;
import com.dradevia.transferhouse.bean.HouseDetailRequestBean;
import com.dradevia.transferhouse.bean.HouseDetailResponseBean;
import com.dradevia.transferhouse.bean.PhoneNumberBean;
import com.dradevia.transferhouse.bean.UserBean;
import com.dradevia.transferhouse.bean.UserPhoneRequestBean;
import com.dradevia.transferhouse.bean.UserPhoneResponseBean;
import com.dradevia.transferhouse.dao.PhoneNumberDao;
import com.dradevia.transferhouse.factory.BusinessFactory;
import com.dradevia.transferhouse.factory.DaoFactory;
import com.dradevia.transferhouse.interf.TransferNetInterface;
import com.dradevia.transferhouse.util.HouseUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 展示详情的activtiy
 */
public class AC_HouseTransfer_info extends Activity implements OnClickListener{
	TransferNetInterface transferImpl=null;//网络接口
	HouseBean house=null;//house详情
	String houseId=null;//houseId
	String houseType=null;//出售还是出租
	/**
	 * Set true in onResume and false in onPause; while it is false the handler queues messages in
	 * pending instead of touching views.
	 */
	boolean running=false;	//是否正在运行 
	PhoneNumberBean phoneNumberBean=null;//获取到的电话号码信息
	ProgressDialog pd=null;//进度条
	/**
	 * download_line, phonelinear and showPhone are assigned only in showData, so handler cases 10,
	 * 11 and 12 rely on the detail having been shown first; getPhone can only be started from the
	 * button that showData wires, which keeps that order.
	 */
	View download_line=null;//下载中正在下载的条
	View phonelinear=null;//电话号码显示
	View showPhone=null;	//查看电话号码的按钮 
	/**
	 * Assigned only in showDownloading, so it stays null until a phone download has started; that
	 * is why every use is null-checked.
	 */
	ProgressBar downLoadImage=null;//进度条
	//获取phoneNUmber
	PhoneNumberDao phoneNumberDao;
	
	
	/** Results that arrived while paused; onResume hands them to the handler again. */
	List<Message> pending=new ArrayList<Message>();

	/**
	 * Runs on the main thread. The dialog is dismissed before the running check, so it closes even
	 * when the activity is paused. Any result that arrives while paused, the detail data included,
	 * is kept until the activity resumes.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(pd!=null&&pd.isShowing()){
				pd.dismiss();
			}
			// Message.obtain copies the message because the looper recycles the original once
			// handleMessage returns, which would clear what and obj before onResume resends it.
			if(!running){pending.add(Message.obtain(msg));return;}
			switch (msg.what) {
			case 8:
				showDownloading();
				break;
			//成功返回	
			case 10:
				// Case 10: the number was fetched and stored, so the spinner row is hidden and the
				// contact row filled from phoneNumberBean.
				if(downLoadImage!=null)downLoadImage.setVisibility(View.GONE);
				download_line.setVisibility(View.GONE);
				phonelinear.setVisibility(View.VISIBLE);
				showPhone();
				break;
			//失败返回
			case 11:
				// Case 11 (empty number or an exception) and case 12 (server refusal carrying its
				// error text) both bring back the watch button so the user can try again.
				if(downLoadImage!=null)downLoadImage.setVisibility(View.GONE);
				Toast.makeText(AC_HouseTransfer_info.this, "下载信息失败", Toast.LENGTH_LONG).show();
				download_line.setVisibility(View.GONE);
				showPhone.setVisibility(View.VISIBLE);
				break;
			case 12:
				if(downLoadImage!=null)downLoadImage.setVisibility(View.GONE);
				if(msg.obj!=null)
				Toast.makeText(AC_HouseTransfer_info.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				download_line.setVisibility(View.GONE);
				showPhone.setVisibility(View.VISIBLE);
				break;
			// Case 0 comes only from downLoadDetail after the worker has assigned house, so
			// showData never sees a stale or null bean from this path.
			case 0://成功下载成功
				showData();
				break;
			// Case 2 covers both a server error with res.error as text and an exception with the
			// generic download-error string; it only shows a toast.
			case 2:		
				if(msg.obj!=null)
				Toast.makeText(AC_HouseTransfer_info.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_info);
		transferImpl=BusinessFactory.getTransferNetImpl(this);
		// The extra must hold exactly two strings: the listing id, then the type, where "1" means
		// sale and any other value rent; with anything else no download starts and the screen
		// stays empty.
		String[] ss=getIntent().getStringArrayExtra("strs");
		if(ss!=null&&ss.length==2){
			houseId=ss[0];
			houseType=ss[1];
			
			TextView txt=(TextView) findViewById(R.id.title);
			txt.setText(houseType.equals("1")?"出售详情":"出租详情");
			if(HouseUtil.getNetState(this)){
				downLoadDetail();//获取详情
			}else{
				Toast.makeText(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "错误的参数!", Toast.LENGTH_LONG).show();
		}
		// Assigned after the worker starts, yet still in time: showData, which reads it, runs from
		// a handler message that the main thread can only process after onCreate returns.
		phoneNumberDao=DaoFactory.getPhoneNumberDao(this);
		findViewById(R.id.goback).setOnClickListener(this);
	};
	
	
	
	private void downLoadDetail(){
		showProgressDialog("正在下载房屋信息....");
		final HouseDetailRequestBean request=new HouseDetailRequestBean(this);
		request.houseid=houseId;
		request.stype=houseType;
		Thread thread=new Thread(){
			public void run() {
				
				try {
					HouseDetailResponseBean res=transferImpl.getHouseDetail(request);
					house=res.house;
					// A result of "1" maps to code 0 (show data); any other result maps to code 2
					// with the server's error text as obj.
					Message message=handler.obtainMessage(res.result.equals("1")?0:2, res.error);
					handler.sendMessage(message);
				} catch (Exception e) {
					Message msg=handler.obtainMessage();
					msg.what=2;
					msg.obj=getResources().getString(R.string.downloading_err);
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			};
		};
		thread.start();
	}
	
	
	/**
	 * 查看按钮的点击事件
	 */
	private void getPhone(){
		//如果最后一次用户登陆为空（或者电话为空）则跳入登陆界面。
		UserBean user=HouseUtil.getLastLoginUserBean(this);
		// A stored login with a non-empty phone is required; otherwise the user is sent to the
		// login screen and no request is made.
		if(user!=null&&!user.phone.equals("")){
			showPhone.setVisibility(View.GONE);
			showDownloading();
			Thread thread=new Thread(){
				public void run() {
					final UserPhoneRequestBean request=new UserPhoneRequestBean(AC_HouseTransfer_info.this);
					request.houseid=houseId;
					request.stype=houseType;
					request.key=getKey(houseId);
					System.out.println("id="+request.houseid);
					try {
						UserPhoneResponseBean result =transferImpl.getHousePhone(request);
						
						// A result of "1" with no phone bean or an empty number is handled like a
						// failure (code 11); only a real number is stored, so showData can show it
						// next time without asking the server.
						if(result.result.equals("1")){
							phoneNumberBean=result.phone;
							if (phoneNumberBean==null||phoneNumberBean.phone.equals("")) {
								handler.sendEmptyMessage(11);
							}else{
								//存入表中
								phoneNumberDao.add(phoneNumberBean);
								handler.sendEmptyMessage(10);
							}
						}else{
							Message msg=handler.obtainMessage(12, result.error);
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(11);
					}
				};
			};
			thread.start();
		}else{
			String cityId=HouseUtil.getPreferences(this, "cityId");
			if(cityId== null || cityId.equals("")) {
				// The login screen always receives a city id, falling back to "1" when none has
				// been saved in preferences.
				cityId="1";
			}
//			根据是否登陆进入activity
			Intent loginIntent=new Intent(AC_HouseTransfer_info.this,AC_HouseTransfer_Login.class);
			loginIntent.putExtra("cityable", false);
			loginIntent.putExtra("cityId",cityId);
			startActivity(loginIntent);
		}
	}
	
	/**
	 * 获取一串key
	 */
	private String getKey(String id){
		System.out.println("id="+id);
		// The key is the value NJNI.EnCode returns for the MD5 digest of the listing id; the
		// DeCode call's result is not used, and the key is built freshly on each request.
		String md5=HouseUtil.MD5(id);
		
		md5=NJNI.EnCode(this,md5);
		NJNI.DeCode(this,md5);
		return md5;
	}
	
	private void showDownloading(){
		download_line.setVisibility(View.VISIBLE);
		// The progress bar is looked up inside download_line each time, so download_line must
		// already be assigned by showData.
		downLoadImage=(ProgressBar) download_line.findViewById(R.id.downimg);
		downLoadImage.setVisibility(View.VISIBLE);
	};
	
	/**
	 * 显示电话号
	 */
	private void showPhone(){
		((TextView)findViewById(R.id.phone_customerName)).setText(phoneNumberBean.customerName);
		((TextView)findViewById(R.id.phone_phone)).setText(phoneNumberBean.phone);
		findViewById(R.id.phonelinear).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// ACTION_CALL dials the stored number directly; any failure to start the call,
					// such as a missing call permission, is ignored without a message.
					Uri tel=Uri.parse("tel:"+phoneNumberBean.phone);
					Intent i=new Intent(Intent.ACTION_CALL, tel);
					AC_HouseTransfer_info.this.startActivity(i);
				} catch (Exception e) {}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		running=true;
		MobclickAgent.onResume(this);
		// Replaying through sendMessage rather than calling handleMessage directly keeps the
		// arrival order, and running is already true so the replayed messages are handled instead
		// of queued again.
		for(Message msg:pending)handler.sendMessage(msg);
		pending.clear();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		running=false;
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// The shared dialog is dismissed so its window is not left attached after the activity is
		// gone.
		if(pd!=null)pd.dismiss();
		super.onDestroy();
	}

	

	void showData(){
		((TextView) this.findViewById(R.id.houseTitle)).setText(house.title);
		((TextView) this.findViewById(R.id.house_createTime)).setText(house.createTime);			
		if(houseType.equals("1")){
			this.findViewById(R.id.house_sale_type).setVisibility(View.VISIBLE);
			this.findViewById(R.id.house_rent_type).setVisibility(View.GONE);
			// A price of "0" is shown as negotiable; otherwise the sale price is in units of ten
			// thousand yuan and the unit price per square metre is derived below.
			if (house.price.equals("0")) {
				((TextView) findViewById(R.id.house_price)).setText("面议");
			} else {
				((TextView) findViewById(R.id.house_price))
						.setText(house.price + "万元");
				((TextView) findViewById(R.id.house_rent_info)).setText("");
				try {
					// Example: price "120" and area "100" give 120*10000/100 = 12000, shown as
					// "(12000.00 元/平米)"; a non-integer price or unparsable area throws, and the
					// line stays empty.
					DecimalFormat fnum = new DecimalFormat("##0.00 ");
					((TextView) findViewById(R.id.house_rent_info))
							.setText("("
									+ fnum.format((Integer.parseInt(house.price)*10000) / Float.parseFloat(house.area)) + "元/平米)");
				} catch (Exception e1) {

				}
			}
			findViewById(R.id.snqk_Layout).setVisibility(View.GONE);
			
			
			
		}else{
			this.findViewById(R.id.oriLayout).setVisibility(View.GONE);
			this.findViewById(R.id.house_sale_info_line).setVisibility(View.GONE);
			this.findViewById(R.id.house_sale_type).setVisibility(View.GONE);
			this.findViewById(R.id.house_rent_type).setVisibility(View.VISIBLE);
			if (house.price.equals("0")) {
				((TextView) findViewById(R.id.house_price)).setText("面议");
			} else {
				((TextView) findViewById(R.id.house_price))
						.setText(house.price+"元/月");
			}
			((TextView) findViewById(R.id.house_rent_info)).setText("("+(((house.rentWay != null&&!house.rentWay.equals(""))?house.rentWay : "合租")+")"));
			((TextView) findViewById(R.id.house_snqk)).setText(house.equipment);
		}
		 ((TextView) findViewById(R.id.house_detailText)).setText(house.detailText);

		((TextView) findViewById(R.id.house_type)).setText(house.hx);

		// An area of "0" leaves the area view as laid out; a null or empty area shows unknown; any
		// other value gets the square-metre suffix.
		if (house.area == null || !house.area.equals("0")) {
			if (house.area != null && !house.area.equals("")) {
				((TextView) findViewById(R.id.house_area))
						.setText(house.area + " 平米");
			} else {
				((TextView) findViewById(R.id.house_area)).setText("未知");
			}
		}
		try {
			((TextView) findViewById(R.id.houseori)).setText(house.houseoriName);
		} catch (Exception e ) {
			((TextView) findViewById(R.id.houseori)).setText("未知");
		}
		((TextView) findViewById(R.id.house_floor)).setText(house.profloor+ "/" + house.floorNum+ "层");
		try {
			((TextView) findViewById(R.id.txt_houstTypes))
					.setText(house.fidelity);
		} catch (Exception e ) {}
		
		((TextView) findViewById(R.id.house_buildType)).setText(house.fx);
		((TextView) findViewById(R.id.house_equity)).setText(house.equity);
		((TextView) findViewById(R.id.house_bigAreaName))
				.setText(house.bigAreaName);
		
		
		
		//初始化元素
		phonelinear=findViewById(R.id.phonelinear);
		download_line=findViewById(R.id.download_line);
		showPhone=findViewById(R.id.watch_phone);
		showPhone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(houseId!=null){
					getPhone();
				}
			}
		});
		//如果这套房源已经存在则设置属性
		phoneNumberBean=phoneNumberDao.get(houseId);
		if(phoneNumberBean!=null){
			showPhone.setVisibility(View.GONE);
			if(downLoadImage!=null){
				downLoadImage.setVisibility(View.GONE);
			}
			download_line.setVisibility(View.GONE);
			phonelinear.setVisibility(View.VISIBLE);
			showPhone();
		}
		// 置当前的id为已读状态
		phoneNumberDao.insertNewHouseRead(houseId);		
		// 记录当前房源的已读时间
		Date now = new Date();
		// The read time is recorded as local time in year-month-day hour:minute:second form,
		// alongside the read flag set through the DAO.
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String  createDate=dateFormat.format(now);
		HouseUtil.AddNewHouseRead(houseId, createDate);
		
	}
	
	/**
	 * progressDialog
	 * @param txt 提示文字
	 */
	private void showProgressDialog(String txt) {
		// One dialog is created lazily and reused; later calls only change its text, and show is
		// skipped when it is already visible.
		if(pd==null)
		pd=new ProgressDialog(this);
		pd.setMessage(txt);
		if(!pd.isShowing())
		pd.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		default:
			break;
		}
	}
	
}
