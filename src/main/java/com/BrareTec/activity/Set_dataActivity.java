/*
 * Collects a doctor's profile (name, title and academic rank, subject, hospital, region, birthday,
 * sex, email, licence number, avatar and licence photo) and posts it as one signed multipart
 * request. On start it fills the form either for a new registration, when the launching intent's
 * TAG extra is "register", or from stored preferences, taking "doctorCache" when it holds an id
 * and "login" otherwise. It also asks the server for the review status, which decides whether
 * saving is allowed. Pickers and the camera, gallery and crop steps return through
 * onActivityResult, keyed by request code. Background work reports to the main-thread handler with
 * message codes 291 (edit result), 292 (registration result) and 293 (review status).
 */
package com.BrareTec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.constant.GetSign;
import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.constant.ShowIamge;
import com.BrareTec.entity.City;
import com.BrareTec.string.AlipayCore;
import com.BrareTec.xmlService.AnalyzeCitys;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Only one popup (title, sex, photo source or date) is open at a time: each builder runs only
 * while the shared dialog field is null, and every dismiss listener sets it back to null. A second
 * tap on another row while a popup is showing therefore does nothing.
 */
@SuppressLint("HandlerLeak")
public class Set_dataActivity extends Activity implements OnClickListener{
	private ImageView back; // 返回键
	private Button btn_save; // 保存按钮
	/**
	 * Assigned at the end of onCreate, on the main thread, so its handleMessage runs on the UI
	 * thread and can touch views for the network threads.
	 */
	private Handler handler;
	private EditText name; // 输入真实姓名
	private EditText professionalNo; // 输入执业证号
	private EditText skilled; // 输入业务专长
	private TextView tel; // 显示电话
	private EditText email; // 电子邮箱
	private TextView sextv; // 性别
	
	private TextView tv_doctor_zhicheng, tv_doctor_keshi, tv_doctor_yiyuan; // 职称，科室，医院名称
	private TextView tv_birthday; // 出生日期
	private TextView tv_city; // 所属
	private RelativeLayout touxiang, doctor_zhicheng, doctor_keshi, doctor_yiyuan, birthday, city, mytel, chooseSex; // 媒体文件,职称，科室，医院名称，生日，所属,电话,性别

	/**
	 * Passed through MyConstant.server before each post in httpPost.
	 */
	private String url = "http://203.0.113.10:8888//EDoctor_service/app/doctor/updateInfo"; // 上传网址
	/**
	 * showCache adds the sid and doctorId query values through MyConstant.getUrl.
	 */
	private String cacheurl = "http://203.0.113.10:8888//EDoctor_service/app/doctor/selectDoctorCache?"; // 审核状态查询网址
	
	/**
	 * Filled from preferences in showData or from the SetHospital result; only hospitalId is sent
	 * to the server, the names just build the label.
	 */
	private String hospitalName, hospitalLevelName, hospitalRankName,hospitalId; // 医院名称，医院等级，医院级别，医院Id
	private SharedPreferences sp_login, sp_doctorCache;
	private String mobileNo; // 电话号码
	/**
	 * Rejection reason read from the "content" tag of the status reply, shown when the status is
	 * "2".
	 */
	private String content;
	/**
	 * Request codes for startActivityForResult. The licence photo uses the raw codes 400 (camera),
	 * 401 (gallery) and 402 (crop) instead of named constants.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private static final int DOCTOR_ADDRESS = 4; // 所属
	private static final int DOCTOR_TEL = 5; // 联系电话
	private static final int DOCTOR_HOSPITAL = 6; // 工作医院
	private static final int DOCTOR_SUBJECTCODE = 7; // 学科
	/**
	 * Target files for the cropped avatar (tempFile) and licence (tempFile4), created before the
	 * camera or gallery starts so setPicToView can write the crop result into them.
	 */
	private File tempFile, tempFile4; // 声明临时图片 image 和 professionalFile
	private File tempFileStr; // 存储图像文件夹
	/**
	 * provinceCode is required before saving; cityCode is optional and sent only when set.
	 */
	private String cityCode, cityName, provinceCode, provinceName; // 城市代码，城市名称，省份代码，省份名称
	/**
	 * titleCode is not read from preferences; onClick derives it from the title label each time
	 * the user saves.
	 */
	private String titleCode, subjectCode; //职称代码，学科代码
	// 标识，用于请求头像网络,教职副教职,
	private String flag = "", duty, imageFileNews, professionalFileNews,right,left;
	/**
	 * sex is "1" for 男 and "0" for 女, matching the values stored in preferences and sent to the
	 * server.
	 */
	private String sex = "", dateStr; // 性别，出生日期
	private Intent it;
	private Dialog dialog;
	private TextView ts;
	private View yincangView, bianxianView;
	private ImageView imageName,imageNames;//上传的头像
	/**
	 * imageFile and professionalFile are server-relative paths of photos already on record, sent
	 * instead of a file when no new photo was cropped. flagcache starts empty, so saving is
	 * allowed before the status reply arrives; only "0" blocks it.
	 */
	private String imageFile,professionalFile,flagcache="",registerFlag,id;
	private ImageView professional_file;//上传执业证
	/**
	 * Stays null until a cropped avatar has been written; saving checks it to decide between
	 * sending a file and sending the stored path.
	 */
	private File imgFile=null;//提交的文件
	private File practiceFile=null;//提交的执业证
	/**
	 * Province and city entries parsed from the raw citys resource; one list holds both, and codes
	 * are matched against it to get names.
	 */
	private List<City> cityData;
	
	/**
	 * 初始化
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除title
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_data);// 布局视图
		// Views are bound before any preference data is shown, because showData and getDocImg
		// write into them.
		this.init(); // 初始化控件
		sp_login = getSharedPreferences("login",MODE_PRIVATE);// 偏好设置
		sp_doctorCache=getSharedPreferences("doctorCache",MODE_PRIVATE);
		it = getIntent();//注册跳转过来
		// Every launch must carry a TAG extra. The registration path takes the phone number and id
		// from the intent and defaults sex to male, while the edit path reads stored data.
		if(it.getStringExtra("TAG").equals("register")){// 有登录页面注册跳过来，显示登录页面注册使用的手机号码
			mobileNo = it.getStringExtra("commonNo");
			btn_save.setText("提  交");
			id=it.getStringExtra("id");
			this.tel.setText(mobileNo); // 设置电话号码
			sex="1";
			sextv.setText("男");
		}else{
			tel.setText(sp_login.getString("commonNo", null));
			// A stored doctorCache id takes priority over the login data, so edited but not yet
			// approved values are shown instead of the login copy.
			if(sp_doctorCache.getString("id", null)==null){
				id=sp_login.getString("id", null);
				this.showData(sp_login); // 展示偏好设置登录账号存储的数据
			}else{
				id=sp_doctorCache.getString("id", null);//用户id
				this.showData(sp_doctorCache); // 展示偏好设置缓存账号存储的数据
			}
		}
		// The review status is requested at once; its reply arrives later as message 293 and sets
		// flagcache, which onClick checks before saving.
		this.showCache(id); // 查询审核状态
		// 处理提交结果和审核状态
		handler=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Sent by parse after an edit reply, or by httpPost on a protocol or IO error; in
				// the error case flag keeps its earlier value, so the failure toast shows unless a
				// previous reply had set it to "true".
				case 291:
					if (flag.equals("true")) { //提交成功
						Toast.makeText(Set_dataActivity.this, "提交成功，等到后台工作人员审核..", Toast.LENGTH_SHORT).show();
						Set_dataActivity.this.finish();
						// The broadcasts are sent after finish() has been called; finish only
						// schedules closing, so the activity can still send them.
						Set_dataActivity.this.sendDataBroadcast(); // 发送广播
					} else {
						Toast.makeText(Set_dataActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
					MyConstant.proDialogDismiss(Set_dataActivity.this);//加载成功
					break;
				// Registration reply from parse1. "true" closes both this screen and the instance
				// held by Register; "001" means the user name is taken; any other value, including
				// the initial null, counts as failure.
				case 292:
					if("true".equals(registerFlag)){
						Toast.makeText(Set_dataActivity.this, "提交成功，等待审核中..", 1000).show();
						Set_dataActivity.this.finish();
						Register.instance.finish();
					}else if("001".equals(registerFlag)){
						Toast.makeText(Set_dataActivity.this, "用户名已存在" ,1000).show();
					}else{
						Toast.makeText(Set_dataActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
					MyConstant.proDialogDismiss(Set_dataActivity.this);//加载成功
					break;
				// Review status from getCache: "0" pending shows the hint, "1" approved hides it,
				// "2" rejected shows the reason from content, and "001" (no submission found) only
				// logs.
				case 293:
					MyConstant.loadingDismiss(Set_dataActivity.this);
					if (flagcache != null) {
						if (flagcache.equals("0")) { // 若为0则为待审核中
							ts.setVisibility(View.VISIBLE);
							ts.setText("审核状态：待审核。");
						} else if (flagcache.equals("1")) {
							ts.setVisibility(View.GONE);
						} else if (flagcache.equals("2")) {
							ts.setVisibility(View.VISIBLE);
							ts.setText("审核未通过，原因：" + content);
						} else if (flagcache.equals("001")) {
							Log.i("Set_dataActivity","错误代码：001——未查询到该医生的提交信息");
						}
					}
					break;

				}

				super.handleMessage(msg);
			};
		};
	}
	
	/**
	 *展示偏好设置中账号登录信息
	 */
	@SuppressWarnings("unlikely-arg-type")
	public void showData(SharedPreferences sp) {
		// Kept so it can be sent unchanged unless a new subject is picked; the DOCTOR_SUBJECTCODE
		// result replaces it.
		subjectCode=sp.getString("subjectCode", null); //获取学科代码
		sex=sp.getString("sex", "1");// 获取性别
		if(sex.equals("1")){
			sextv.setText("男");
		}else{
			sextv.setText("女");
		}
		this.tv_birthday.setText(sp.getString("birthDay", null)); // 获取出生日期
		email.setText(sp.getString("email", "")); // 邮箱
		// Moves the cursor to the end of the filled text; the same default "" is read twice so the
		// length matches the text just set.
		email.setSelection(sp.getString("email", "").length());
		getDocImg(sp);//判断头像存在，加载，不存在，不加载
		
		// The stored value is a relative path, joined to the server base address to load the
		// image.
		if(sp.getString("professionalFile", null)!=null){//有则加载
			professionalFile=sp.getString("professionalFile", null);
			ShowIamge.show("http://203.0.113.10:8888/EDoctor_service/"+ sp.getString("professionalFile", null),this.professional_file, this); // 执业证加载
		}
		// A stored title of 其他 leaves the label blank, so the "title cannot be empty" check on
		// save makes the user choose one. Otherwise the label is the title plus "  教授" or "  副教授"
		// for duty 1 or 2, using two spaces, which is the exact form onClick later matches.
		if(sp.getString("titleName", null)!=null){ // 职称
			if(sp.getString("titleName", null).equals("其他")){
				this.tv_doctor_zhicheng.setText("");
			}else{
				left=sp.getString("titleName", null);
				if (sp.getString("duty", null) != null) { // 返回教职副教职代码，0---无教职副教职，1---教授，2---副教授
					if (sp.getString("duty", null).equals("1")) {
						this.tv_doctor_zhicheng.setText(sp.getString("titleName", null) + "  教授");
						duty="1";
					} else if (sp.getString("duty", null).equals("2")) {
						this.tv_doctor_zhicheng.setText(sp.getString("titleName", null) + "  副教授");
						duty="2";
					} else if (sp.getString("duty", null).equals("0")) {
						this.tv_doctor_zhicheng.setText(sp.getString("titleName", null));
						duty="0";
					}
				}
			}
		}
		
		if (sp.getString("subjectName", null) != null) { // 学科科别
			tv_doctor_keshi.setText(sp.getString("subjectName", null));
		}
		
		if (sp.getString("skilled", null) != null) {     // 业务专长
			skilled.setText(sp.getString("skilled", null));
		}
		// The city list is read from the bundled resource each time showData runs; the finally
		// block closes the stream even if parsing fails.
		InputStream inputStream =this.getResources().openRawResource(R.raw.citys); // 读取省市县数据
		AnalyzeCitys analyzeCitys =new AnalyzeCitys();
		try {
			cityData=analyzeCitys.parse(inputStream); // 加载解析数据
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		/*全国省市县数据加载完成*/
		if (sp.getString("province", null) != null) { // 地址
			provinceCode = sp.getString("province", null);
			for(City city_p:cityData){ // 循环获取省市县数据
				if(city_p.getCode().equals(provinceCode)){
					provinceName=city_p.getName();
					if(sp.getString("city", null)!=null){
						cityCode=sp.getString("city", null);
						for(City city_province:cityData){
							if(city_province.getCode().equals(cityCode)){
								cityName=city_province.getName();
								// Labels longer than 13 characters are cut to 13 plus an ellipsis;
								// for a 3-character province and a 12-character city, the
								// 16-character text becomes the first 13 characters followed by
								// "…".
								if((provinceName+" "+cityName).length()>13){
								tv_city.setText((provinceName+" "+cityName).substring(0, 13)+"…");
								}else{
									tv_city.setText(provinceName+" "+cityName);
								}
							}
						}
					}else{
						tv_city.setText(provinceName);
					}
				}
			}
		}
		// 医院信息
        hospitalId = sp.getString("hospitalId", null);
		hospitalName = sp.getString("hospitalName", null);
		hospitalLevelName = sp.getString("hospitalLevelName", null);
		hospitalRankName = sp.getString("hospitalRankName", null);
		// The hospital label needs both name and level; the rank is added when present. Text over
		// 15 characters is cut to 15 plus "…", so an 11-character name with a 4-character level
		// and rank (17 characters with brackets) shows as its first 15 characters plus "…".
		if(hospitalName!=null&&hospitalLevelName!=null){
			if(hospitalRankName!=null){
				if((hospitalName+"("+hospitalLevelName+hospitalRankName+")").length()>15){
					tv_doctor_yiyuan.setText((hospitalName+"("+hospitalLevelName+hospitalRankName+")").substring(0, 15)+"…");
				}else{
					tv_doctor_yiyuan.setText(hospitalName+"("+hospitalLevelName+hospitalRankName+")");
				}
			}else{
				if((hospitalName+"("+hospitalLevelName+")").length()>15){
					tv_doctor_yiyuan.setText((hospitalName+"("+hospitalLevelName+")").substring(0, 15)+"…");
				}else{
					tv_doctor_yiyuan.setText(hospitalName+"("+hospitalLevelName+")");
				}
			}
		}

		if (sp.getString("name", null) != null) {                 // 名字
			name.setText(sp.getString("name", null));
			name.setSelection(sp.getString("name", null).length());
		}
		professionalNo.setText(sp.getString("professionalNo", null)); // 执业证号
	}
	public void getDocImg(SharedPreferences sp){
		// With no stored image, each of the three branches shows the same default picture and
		// hides the network image view. With a stored image path, the path is kept in imageFile
		// and loaded from the server.
		if(sp.getString("image", null)==null&&sp.getString("sex", null)==null){//头像为空,性别为空
			imageNames.setImageResource(R.drawable.moren_doc0);
			imageNames.setVisibility(View.VISIBLE);
			imageName.setVisibility(View.INVISIBLE);
			bianxianView.setVisibility(View.INVISIBLE);
		}else if(sp.getString("image", null)==null&&sp.getString("sex", null).equals("0")){//头像为空，性别，女
			imageNames.setImageResource(R.drawable.moren_doc0);
			imageNames.setVisibility(View.VISIBLE);
			imageName.setVisibility(View.INVISIBLE);
			bianxianView.setVisibility(View.INVISIBLE);
		}else if(sp.getString("image", null)==null&&sp.getString("sex", null).equals("1")){//头像为空，性别，男
			imageNames.setImageResource(R.drawable.moren_doc0);
			imageNames.setVisibility(View.VISIBLE);
			imageName.setVisibility(View.INVISIBLE);
			bianxianView.setVisibility(View.INVISIBLE);
		}else{//头像不为空
			imageName.setVisibility(View.VISIBLE);
			yincangView.setVisibility(View.VISIBLE);
			imageNames.setVisibility(View.GONE);
			bianxianView.setVisibility(View.VISIBLE);
			imageFile=sp.getString("image", null);
			ShowIamge.show("http://203.0.113.10:8888/EDoctor_service/"+sp.getString("image", null),this.imageName, this); // 头像加载
		}
	}
	/**
	 * Binds each view once and routes every clickable row to onClick, which dispatches on the view
	 * id.
	 */
	private void init() {
		back = (ImageView) findViewById(R.id.back); // 返回
		touxiang = (RelativeLayout) findViewById(R.id.touxiang);// 媒体方件
		doctor_zhicheng = (RelativeLayout) findViewById(R.id.doctor_zhicheng); // 职称
		doctor_keshi = (RelativeLayout) findViewById(R.id.doctor_keshi); // 科室
		doctor_yiyuan = (RelativeLayout) findViewById(R.id.doctor_yiyuan); // 医院医生
		birthday = (RelativeLayout) findViewById(R.id.birthday); // 生日
		city = (RelativeLayout) findViewById(R.id.city); // 所属
		mytel = (RelativeLayout) findViewById(R.id.mytel); // 电话
		ts = (TextView) findViewById(R.id.ts); // 定义提示控件
		tv_doctor_zhicheng = (TextView) findViewById(R.id.tv_doctor_zhicheng); // 职称
		tv_doctor_keshi = (TextView) findViewById(R.id.tv_doctor_keshi); // 科室
		tv_doctor_yiyuan = (TextView) findViewById(R.id.tv_doctor_yiyuan); // 医院医生
		tv_birthday = (TextView) findViewById(R.id.tv_birthday); // 生日
		tv_city = (TextView) findViewById(R.id.tv_city); // 所属
		btn_save = (Button) findViewById(R.id.btn_save); // 保存
		name = (EditText) findViewById(R.id.name); // 姓名
		professionalNo = (EditText) findViewById(R.id.professionalNo);// 执业证号
		skilled = (EditText) findViewById(R.id.skilled); // 业务专长
		tel = (TextView) findViewById(R.id.tel); // 电话
		email = (EditText) findViewById(R.id.email); // 邮箱
		chooseSex=(RelativeLayout) findViewById(R.id.chooseSex);//选择性别
		sextv=(TextView) findViewById(R.id.sextv);//显示性别
		professional_file=(ImageView) findViewById(R.id.professional_file);//上传执业证
		imageName=(ImageView) findViewById(R.id.imageName);
		imageNames=(ImageView) findViewById(R.id.imageNames);
		yincangView=findViewById(R.id.yincangView);
		bianxianView=findViewById(R.id.bianxianView);
		touxiang.setOnClickListener(this);// 媒体方件
		doctor_zhicheng.setOnClickListener(this); // 职称
		doctor_keshi.setOnClickListener(this); // 科室
		doctor_yiyuan.setOnClickListener(this); // 医院医生
		mytel.setOnClickListener(this); // 电话
		birthday.setOnClickListener(this); // 生日
		city.setOnClickListener(this); // 所属
		back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		chooseSex.setOnClickListener(this);
		professional_file.setOnClickListener(this);//上传执业证
	}

	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		// Created for each click but only used by the branches that open another screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back: // 返回
			this.finish();
			break;
		case R.id.btn_save: // 保存
			// Saving is refused while the status is "0" (pending). Any other value, including the
			// initial "", goes on to validation.
			if (flagcache != null) {
				if (flagcache.equals("0")) {
					Toast.makeText(Set_dataActivity.this, "待审核中，请勿重复提交", Toast.LENGTH_SHORT).show();
				} else {
					// Turns the title label back into codes; for example "副主任医师  副教授" gives
					// titleCode "2" and duty "2". The label 其他 sets titleCode "0" and leaves duty
					// as it was. A label matching none of these keeps the earlier titleCode.
					if (tv_doctor_zhicheng.getText().toString().equals("其他")) {
						titleCode = "0";
					} else if (tv_doctor_zhicheng.getText().toString().equals("主任医师  教授")) {
						titleCode = "1";
						duty="1";
					} else if (tv_doctor_zhicheng.getText().toString().equals("主任医师  副教授")) {
						titleCode = "1";
						duty="2";
					} else if (tv_doctor_zhicheng.getText().toString().equals("主任医师")) {
						titleCode = "1";
						duty="0";
					} else if (tv_doctor_zhicheng.getText().toString().equals("副主任医师  教授")) {
						titleCode = "2";
						duty="1";
					} else if (tv_doctor_zhicheng.getText().toString().equals("副主任医师  副教授")) {
						titleCode = "2";
						duty="2";
					} else if (tv_doctor_zhicheng.getText().toString().equals("副主任医师")) {
						titleCode = "2";
						duty="0";
					}
					// The checks run in order, and only the first failing one shows a toast. The
					// licence number must be exactly 15 characters after trimming, and email is
					// checked only when it is not blank.
					if(name.getText().toString().trim().equals("")){
						Toast.makeText(Set_dataActivity.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
					}else if(tv_doctor_zhicheng.getText().toString().trim().equals("")){
						Toast.makeText(Set_dataActivity.this, "职称不能为空", Toast.LENGTH_SHORT).show();
					}else if(provinceCode==null){
						Toast.makeText(Set_dataActivity.this, "所属不能为空", Toast.LENGTH_SHORT).show();
					}else if(tv_doctor_keshi.getText().toString().trim().equals("")){
						Toast.makeText(Set_dataActivity.this, "学科不能为空", Toast.LENGTH_SHORT).show();
					}else if(tv_doctor_yiyuan.getText().toString().trim().equals("")){
						Toast.makeText(Set_dataActivity.this, "工作医院不能为空", Toast.LENGTH_SHORT).show();
					}
					else if(professionalNo.getText().toString().trim().equals("")){
						Toast.makeText(Set_dataActivity.this, "执业证号不能为空", Toast.LENGTH_SHORT).show();
					}else if(skilled.getText().toString().trim().equals("")){
						Toast.makeText(Set_dataActivity.this, "业务专长不能为空", Toast.LENGTH_SHORT).show();
					}else if(this.professionalNo.getText().toString().trim().length()!=15){
						Toast.makeText(Set_dataActivity.this, "执业证书号格式不正确", Toast.LENGTH_SHORT).show();
					}else if(!email.getText().toString().trim().equals("") && !MyConstant.isEmail(email.getText().toString())){
						Toast.makeText(Set_dataActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
					}else {
						// Registration requires both a new avatar and a new licence photo. In edit
						// mode a new file is required only if the same preference source used in
						// onCreate has no stored path for it.
						if(it.getStringExtra("TAG").equals("register")){
							if (imgFile == null) {
								Toast.makeText(Set_dataActivity.this, "医生头像未上传!", Toast.LENGTH_SHORT).show();
									return;
							}else if (practiceFile == null) {
								Toast.makeText(Set_dataActivity.this, "执业证未上传!", Toast.LENGTH_SHORT).show();
								return;
							}
						}else{
							if(sp_doctorCache.getString("id", null)==null){
								if (sp_login.getString("image", null) == null) {
									if (imgFile == null) {
										Toast.makeText(Set_dataActivity.this, "医生头像未上传!", Toast.LENGTH_SHORT).show();
											return;
									}
								}if(sp_login.getString("professionalFile", null) == null){
									if (practiceFile == null) {
										Toast.makeText(Set_dataActivity.this, "执业证未上传!", Toast.LENGTH_SHORT).show();
										return;
								}
								}
							}else{
								if(sp_doctorCache.getString("id", null)!=null){
									if (sp_doctorCache.getString("image", null) == null) {
										if (imgFile == null) {
											Toast.makeText(Set_dataActivity.this, "医生头像未上传!", Toast.LENGTH_SHORT).show();
												return;
										}
									}if(sp_doctorCache.getString("professionalFile", null) == null){
										if (practiceFile == null) {
											Toast.makeText(Set_dataActivity.this, "执业证未上传", Toast.LENGTH_SHORT).show();
											return;
								     	}
									}
								}
							}
						}
						   // The upload runs on a separate thread because network calls are not
						   // allowed on the main thread. The progress dialog opened here is closed
						   // by the handler or by the runOnUiThread branch in httpPost.
						   MyConstant.getProDialog(Set_dataActivity.this, "正在上传…");
							new Thread() {
								public void run() {
									httpPost(url, imgFile,practiceFile);
								};
							}.start();
					}
				}
			}
			break;

		case R.id.touxiang: // 媒体方件
			// The number tells showDialog which photo is being set: 10 for the avatar, 400 for the
			// licence.
			this.showDialog("头像设置",10);
			break;

		case R.id.chooseSex:
			setSelectSex();
			break;
		case R.id.doctor_zhicheng: // 职称
			this.setSelectZhicheng();
			break;
				
		case R.id.mytel: // 电话
			intent.setClass(this, setMyTel.class);
			intent.putExtra("id", id);
			// The current doctor id goes to the phone screen; the returned number only updates the
			// label.
			startActivityForResult(intent, DOCTOR_TEL);
			break;
		case R.id.city: // 所属
			intent.setClass(this, SelectAddress.class);
			startActivityForResult(intent, DOCTOR_ADDRESS);
			break;

		case R.id.birthday: // 出生日期
			this.showDatePicker();
			break;

		case R.id.doctor_keshi: // 科室
			intent.setClass(this, SetSubject.class);
			startActivityForResult(intent, DOCTOR_SUBJECTCODE);
			break;

		case R.id.doctor_yiyuan: // 工作医院
			intent.setClass(this, SetHospital.class);
			// The current region is passed so the hospital picker can use it; the picked hospital
			// comes back as DOCTOR_HOSPITAL.
			intent.putExtra("provinceCode", provinceCode);
			intent.putExtra("provinceName", provinceName);
			intent.putExtra("cityCode",cityCode);
			intent.putExtra("cityName",cityName);
			startActivityForResult(intent, DOCTOR_HOSPITAL);
			break;
		case R.id.professional_file://上传执业证
			this.showDialog("执业证书", 400);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void setSelectZhicheng() {
		if (dialog == null) {
			RelativeLayout layout = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.select, null);
			final ImageView img1 = (ImageView) layout.findViewById(R.id.img1);
			final ImageView img2 = (ImageView) layout.findViewById(R.id.img2);
			final ImageView rimg1 = (ImageView) layout.findViewById(R.id.rimg1);
			final ImageView rimg2 = (ImageView) layout.findViewById(R.id.rimg2);
			final TextView tv1 = (TextView) layout.findViewById(R.id.tv1);
			final TextView tv2 = (TextView) layout.findViewById(R.id.tv2);
			final TextView rtv1 = (TextView) layout.findViewById(R.id.rtv1);
			final TextView rtv2 = (TextView) layout.findViewById(R.id.rtv2);
			RelativeLayout reason1 = (RelativeLayout) layout
					.findViewById(R.id.reason1);
			RelativeLayout reason2 = (RelativeLayout) layout
					.findViewById(R.id.reason2);
			RelativeLayout right1 = (RelativeLayout) layout
					.findViewById(R.id.right1);
			RelativeLayout right2 = (RelativeLayout) layout
					.findViewById(R.id.right2);
			// 根据职称初始化选择状态
			if (tv_doctor_zhicheng.getText().equals("主任医师  教授")) {
				img1.setImageResource(R.drawable.xuanze_pressed);
				rimg1.setImageResource(R.drawable.xuanze_pressed);
				left = tv1.getText().toString();
				right = rtv1.getText().toString();
			} else if (tv_doctor_zhicheng.getText().equals("主任医师  副教授")) {
				img1.setImageResource(R.drawable.xuanze_pressed);
				rimg2.setImageResource(R.drawable.xuanze_pressed);
				left = tv1.getText().toString();
				right = rtv2.getText().toString();
			} else if (tv_doctor_zhicheng.getText().equals("主任医师")) {
				img1.setImageResource(R.drawable.xuanze_pressed);
				left = tv1.getText().toString();
				right = "";
			} else if (tv_doctor_zhicheng.getText().equals("副主任医师  教授")) {
				img2.setImageResource(R.drawable.xuanze_pressed);
				rimg1.setImageResource(R.drawable.xuanze_pressed);
				left = tv2.getText().toString();
				right = rtv1.getText().toString();
			} else if (tv_doctor_zhicheng.getText().equals("副主任医师  副教授")) {
				img2.setImageResource(R.drawable.xuanze_pressed);
				rimg2.setImageResource(R.drawable.xuanze_pressed);
				left = tv2.getText().toString();
				right = rtv2.getText().toString();
			} else if (tv_doctor_zhicheng.getText().equals("副主任医师")) {
				img2.setImageResource(R.drawable.xuanze_pressed);
				left = tv2.getText().toString();
				right = "";
			} else {
				img1.setImageResource(R.drawable.xuanze_pressed);// 默认选项
				left = tv1.getText().toString();
				right = "";
			}

			// 职称点击按钮
			reason1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					img1.setImageResource(R.drawable.xuanze_pressed);
					img2.setImageResource(R.drawable.xuanze);
					left = tv1.getText().toString();
				}
			});
			reason2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					img2.setImageResource(R.drawable.xuanze_pressed);
					img1.setImageResource(R.drawable.xuanze);
					left = tv2.getText().toString();
				}
			});
			// A rank row selects itself, switches away from the other rank, or, when already
			// selected, clears both so the result can have no rank.
			right1.setOnClickListener(new OnClickListener() { // 教授
				public void onClick(View v) {
					if (right.equals("")) {
						rimg1.setImageResource(R.drawable.xuanze_pressed);
						rimg2.setImageResource(R.drawable.xuanze);
						right = rtv1.getText().toString();
					} else if(right.equals(rtv2.getText().toString())){
						rimg1.setImageResource(R.drawable.xuanze_pressed);
						rimg2.setImageResource(R.drawable.xuanze);
						right = rtv1.getText().toString();
					}
					else if(right.equals(rtv1.getText().toString())){
						rimg1.setImageResource(R.drawable.xuanze);
						rimg2.setImageResource(R.drawable.xuanze);
						right = "";
					}
				}
			});
			right2.setOnClickListener(new OnClickListener() { // 副教授
						public void onClick(View v) {
							if (right.equals("")) {
								rimg1.setImageResource(R.drawable.xuanze);
								rimg2.setImageResource(R.drawable.xuanze_pressed);
								right = rtv2.getText().toString();
							} else if(right.equals(rtv1.getText().toString())){
								rimg1.setImageResource(R.drawable.xuanze);
								rimg2.setImageResource(R.drawable.xuanze_pressed);
								right = rtv2.getText().toString();
							}else if(right.equals(rtv2.getText().toString())){
								rimg1.setImageResource(R.drawable.xuanze);
								rimg2.setImageResource(R.drawable.xuanze);
								right = "";
							}
						}
					});
			RelativeLayout confirm = (RelativeLayout) layout
					.findViewById(R.id.lijigenxinBtn);
			confirm.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// With no rank the label is just the title; otherwise the title and rank are
					// joined with two spaces, the form compared in onClick and showData.
					if (right.equals("")) {
						tv_doctor_zhicheng.setText(left);
					} else {
						tv_doctor_zhicheng.setText(left + "  " + right);
					}
					dialog.dismiss();
				}
			});

			// show() creates the dialog window first and setContentView then replaces its content
			// with the inflated layout. The layout params are read and written back unchanged.
			dialog = new AlertDialog.Builder(this, R.style.dialog).show();
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			dialog.getWindow().setAttributes(params);
			// Clearing the shared field here lets the next row tap open a popup again.
			dialog.setOnDismissListener(new OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					Set_dataActivity.this.dialog = null;
				}
			});
		}
	}
	@SuppressWarnings("deprecation")
	private void setSelectSex() {
		if(dialog==null){
			LinearLayout layout=(LinearLayout) this.getLayoutInflater().inflate(R.layout.select_sex, null);
			TextView title = (TextView) layout.findViewById(R.id.title);
			final ImageView img1 = (ImageView) layout.findViewById(R.id.img1);
			final ImageView img2 = (ImageView) layout.findViewById(R.id.img2);
			final TextView tv1 = (TextView) layout.findViewById(R.id.tv1);
			final TextView tv2 = (TextView) layout.findViewById(R.id.tv2);
			title.setText("请选择性别：");
			tv1.setText("男");
			tv2.setText("女");
			LinearLayout reason1 = (LinearLayout) layout.findViewById(R.id.reason1);
			LinearLayout reason2 = (LinearLayout) layout.findViewById(R.id.reason2);
			LinearLayout reason3 = (LinearLayout) layout.findViewById(R.id.reason3);
			LinearLayout reason4 = (LinearLayout) layout.findViewById(R.id.reason4);
			View view3 =  layout.findViewById(R.id.view3);
			View view4 = layout.findViewById(R.id.view4);
			reason3.setVisibility(View.GONE);
			reason4.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
			view4.setVisibility(View.GONE);

			if(sex.equals("1")){
				img1.setImageResource(R.drawable.xuanze_pressed);
			}else if(sex.equals("0")){
				img2.setImageResource(R.drawable.xuanze_pressed);
			}
			reason1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					img1.setImageResource(R.drawable.xuanze_pressed);
					img2.setImageResource(R.drawable.xuanze);
					sextv.setText("男");
					sex="1";
					dialog.dismiss();
				}
			});
			
			reason2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					img2.setImageResource(R.drawable.xuanze_pressed);
					img1.setImageResource(R.drawable.xuanze);
					sextv.setText("女");
					sex="0";
					dialog.dismiss();
				}
			});
			
			Button confirm=(Button) layout.findViewById(R.id.confirm);
			confirm.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			dialog = new AlertDialog.Builder(this,R.style.dialog).show();
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
			dialog.getWindow().setAttributes(params);
			dialog.setOnDismissListener(new OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					Set_dataActivity.this.dialog=null;
				}
			});
		}
	}
	@SuppressWarnings("deprecation")
	private void showDialog(String title,final int type) {// type: 10---头像，400---执业证
		if (dialog == null) {
			RelativeLayout layout = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.choosedate, null);
			TextView selText = (TextView) layout.findViewById(R.id.selText);
			selText.setText(title);
			RelativeLayout selDate = (RelativeLayout) layout
					.findViewById(R.id.selDate); // 时间
			selDate.setVisibility(View.GONE);
			RelativeLayout confirm = (RelativeLayout) layout
					.findViewById(R.id.confirm);
			RelativeLayout giveup = (RelativeLayout) layout
					.findViewById(R.id.giveup);
			TextView saohouTv = (TextView) layout.findViewById(R.id.saohouTv);
			TextView tv = (TextView) layout.findViewById(R.id.tv);
			saohouTv.setText("拍照");
			tv.setText("相册");
			dialog = new AlertDialog.Builder(this, R.style.dialog).show();
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			dialog.getWindow().setAttributes(params);
			dialog.setOnDismissListener(new OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					Set_dataActivity.this.dialog = null;
				}
			});
			confirm.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 相册选取
					if (Environment.getExternalStorageState().equals( // 判断sd卡是否存在
							Environment.MEDIA_MOUNTED)) {
						tempFileStr = new File(Environment // 声明临时文件夹
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/Edoctor_doc/");
						if (!tempFileStr.exists()) {
							tempFileStr.mkdirs();
						}
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*"); // 设置数据类型为图片
						// The target file gets its name now, at pick time; the gallery result then
						// goes to crop, and setPicToView writes into this file.
						if(type==10){
							tempFile = new File(tempFileStr, getPhotoFileName(0));
							startActivityForResult(intent,PHOTO_REQUEST_GALLERY); // 调用系统相册
						}else if(type==400){
							tempFile4 = new File(tempFileStr, getPhotoFileName(4));
							startActivityForResult(intent, 401); // 调用系统相册
						}
					} else {
						Toast.makeText(Set_dataActivity.this, "没有储存卡",
								Toast.LENGTH_LONG).show();
					}
					dialog.dismiss();
				}
			});
			giveup.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 照相获取
					if (Environment.getExternalStorageState().equals( // 判断sd卡是否存在
							Environment.MEDIA_MOUNTED)) {
						tempFileStr = new File(Environment // 声明临时文件夹
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/Edoctor_doc/");
						if (!tempFileStr.exists()) {
							tempFileStr.mkdirs();
						}
						// EXTRA_OUTPUT makes the camera write the full photo into the target file.
						// onActivityResult then crops from that file's Uri, because this result
						// carries no data Uri.
						Intent intent = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						if(type==10){
						tempFile = new File(tempFileStr, getPhotoFileName(0));
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(tempFile));
						startActivityForResult(intent,PHOTO_REQUEST_TAKEPHOTO);
						}else if(type==400){
							tempFile4 = new File(tempFileStr, getPhotoFileName(4));
			             	intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile4));
			             	startActivityForResult(intent, 400);
						}
					} else {
						Toast.makeText(Set_dataActivity.this, "没有储存卡",
								Toast.LENGTH_LONG).show();
					}
					dialog.dismiss();

				}

			});
		}

	}

	@SuppressWarnings("deprecation")
	private void showDatePicker() {
		if (dialog == null) {
			RelativeLayout layout = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.choosedate, null);
			TextView selText = (TextView) layout.findViewById(R.id.selText);
			selText.setText("请选择日期:");
			RadioGroup radioGroup = (RadioGroup) layout
					.findViewById(R.id.radioGroup);
			radioGroup.setVisibility(View.GONE); // 隐藏radioGroup
			DatePicker datePicker = (DatePicker) layout
					.findViewById(R.id.datePicker); // 时间
			RelativeLayout confirm = (RelativeLayout) layout
					.findViewById(R.id.confirm);
			RelativeLayout giveup = (RelativeLayout) layout
					.findViewById(R.id.giveup);
			dialog = new AlertDialog.Builder(this, R.style.dialog).show();
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			dialog.getWindow().setAttributes(params);
			dialog.setOnDismissListener(new OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					Set_dataActivity.this.dialog = null;
				}
			});
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			Calendar c = Calendar.getInstance();
			Date date = null;
			if (!tv_birthday.getText().toString().trim().equals("")) {// 若未填写生日则默认为系统当前时间
				try {
					date = sdf.parse(tv_birthday.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (date != null)
					c.setTime(date);
			}
			// Calendar months count from 0, so 1 is added for the text; the picker itself takes
			// the 0-based month.
			dateStr = setTimeText(c.get(Calendar.YEAR),
					c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH),
					new OnDateChangedListener() {
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							dateStr = setTimeText(year, monthOfYear + 1,
									dayOfMonth);
						}
					});
			calendar.add(Calendar.DAY_OF_MONTH, 0);
			// Birthdays are limited to the range from 1900-01-01 to today.
			datePicker.setMaxDate(calendar.getTimeInMillis());// 设置最大日期
			try {
				date = sdf.parse("1900-01-01");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			c.setTime(date);
			c.add(Calendar.DAY_OF_MONTH, 0);
			datePicker.setMinDate(c.getTimeInMillis());// 设置最小日期
			confirm.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					tv_birthday.setText(dateStr);
					tv_birthday.setTextColor(Color.BLACK);
					dialog.dismiss();
				}
			});
			giveup.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}
	/**
	 * The digit i is added to the date pattern, where a digit counts as literal text, and then
	 * added again before ".jpg". For i = 4 the name is "IMG_" + date + "_" + time + "44.jpg". URL
	 * encoding leaves these letters, digits and underscores unchanged. UTF-8 is always supported,
	 * so the null fallback is not reached.
	 */
	private String getPhotoFileName(int i) {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss"+i);
		String s = null;
		try {
			s = URLEncoder.encode(dateFormat.format(date), "UTF-8")+ i + ".jpg";
		} catch (UnsupportedEncodingException e) {
	}
		return s;
	}
	/**
	 * Photo results go through a chain: camera or gallery starts a crop whose request code leads
	 * to setPicToView. Picker screens return values in extras; those cases check only that data is
	 * present, not resultCode.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO: // 当选择拍照时调用
			if (resultCode == RESULT_OK) {
				// Storage is checked again because the crop reads the camera's photo from the file
				// on external storage.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(this, "请检查sdcard是否存在", Toast.LENGTH_SHORT).show();
					return;
				}
				this.startPhotoZoom(Uri.fromFile(tempFile),PHOTO_REQUEST_CUT);// 开始对图片进行裁剪处理
			}else{
				Log.i("Set_dataActivity", "头像拍照失败");
			}
			break;
		case PHOTO_REQUEST_GALLERY: // 当选择从本地获取图片时
			if (resultCode == RESULT_OK) {
				this.startPhotoZoom(data.getData(),PHOTO_REQUEST_CUT); // 对选取的图片进行裁剪
			}else{
				Log.i("Set_dataActivity", "相册选择失败");
			}
			break;
		case PHOTO_REQUEST_CUT: // 返回的结果
			if (resultCode == RESULT_OK) {
				setPicToView(data,0);
			}else{
				Log.i("Set_dataActivity", "截图失败");
			}
			break;
		case DOCTOR_ADDRESS:
			// Back navigation without a result gives null data, which leaves the region unchanged.
			// The label uses the same 13-character cut as showData.
			if (data != null) {
				Bundle bundle0=data.getExtras();
				cityCode=bundle0.getString("cityCode");//城市代码
				provinceCode=bundle0.getString("provinceCode");// 省份代码
				provinceName = bundle0.getString("province"); // 省份
				cityName = bundle0.getString("city");   // 城市
				if (cityName != null) {
					if((provinceName+" "+cityName).length()>13){
						tv_city.setText((provinceName+" "+cityName).substring(0, 13)+"…");
					}else{
						tv_city.setText(provinceName+" "+cityName);
					}	
				}else{
					tv_city.setText(provinceName);
				}
			}
			break;

		case DOCTOR_TEL:
			if (data != null) { // 联系电话
				Bundle bundle1=data.getExtras();
				tel.setText(bundle1.getString("commonNo"));
			}
			break;

		// Updates the hospital fields and rebuilds the label with the same 15-character cut as
		// showData; if the name or level is missing, the old label stays.
		case DOCTOR_HOSPITAL:
			if (data != null) { // 医院名字
				hospitalId = data.getStringExtra("hospitalId");
				hospitalName = data.getStringExtra("hospital");
				hospitalLevelName = data.getStringExtra("hospitalLevelName");
				hospitalRankName = data.getStringExtra("hospitalRankName");
				System.out.println("hospitalId==" + hospitalId);
				System.out.println("hospitalName==" + hospitalName);
				System.out.println("hospitalLevelName==" + hospitalLevelName);
				System.out.println("hospitalRankName==" + hospitalRankName);
				if (hospitalName != null && hospitalLevelName != null) {
					if (hospitalRankName != null) {
						if ((hospitalName + "(" + hospitalLevelName
								+ hospitalRankName + ")").length() > 15) {
							tv_doctor_yiyuan.setText((hospitalName+"("+hospitalLevelName+hospitalRankName+")").substring(0, 15)+"…");
						} else {
							tv_doctor_yiyuan.setText(hospitalName + "("
									+ hospitalLevelName + hospitalRankName
									+ ")");
						}
					} else {
						if ((hospitalName + "(" + hospitalLevelName + ")").length() > 15) {
							tv_doctor_yiyuan.setText((hospitalName+"("+hospitalLevelName+")").substring(0, 15)+"…");
						} else {
							tv_doctor_yiyuan.setText(hospitalName + "("
									+ hospitalLevelName + ")");
						}
					}
				}
			}
			break;
		case DOCTOR_SUBJECTCODE:
			if (data != null) { // 学科
				tv_doctor_keshi.setText(data.getStringExtra("subjectName"));
				// Whatever the earlier value, subjectCode ends equal to the returned code.
				if (subjectCode != null) {
					if (!subjectCode.equals(data.getStringExtra("code"))) {
						subjectCode = data.getStringExtra("code");
					}
				} else {
					subjectCode = data.getStringExtra("code");
				}
			}
			break;

		case 11:
			if (data != null) {
				tv_doctor_zhicheng.setText(data.getStringExtra("titleName"));// 职称
			}
			break;
		case 101:
			if (resultCode == RESULT_OK) {
				this.startPhotoZoom(data.getData(),102); // 对选取的图片进行裁剪
			}else{
				Log.i("Set_dataActivity", "身份证正面相册选择失败");
			}
			break;
		case 102:
			if (resultCode == RESULT_OK) {
				setPicToView(data,1);
			}else{
				Log.i("Set_dataActivity", "身份证正面截图失败");
			}
			break;
		case 201:
			if (resultCode == RESULT_OK) {
				this.startPhotoZoom(data.getData(),202); // 对选取的图片进行裁剪
			}else{
				Log.i("Set_dataActivity", "身份证背面相册选择失败");
			}
			break;
		case 202:
			if (resultCode == RESULT_OK) {
				setPicToView(data,2);
			}else{
				Log.i("Set_dataActivity", "身份证背面截图失败");
			}
			break;
		case 301:
			if (resultCode == RESULT_OK) {
					this.startPhotoZoom(data.getData(),302); // 对选取的图片进行裁剪
			}else{
				Log.i("Set_dataActivity", "职业资格证书相册选择失败");
			}break;
		case 302:
			if (resultCode == RESULT_OK) {
				setPicToView(data,3);
			}else{
				Log.i("Set_dataActivity", "职业资格证书截图失败");
			}
			break;
		// Licence camera result: crops the photo from tempFile4 with request code 402, the licence
		// crop.
		case 400:
			if (resultCode == RESULT_OK) {
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(this, "请检查sdcard是否存在", Toast.LENGTH_SHORT).show();
					return;
				}
				this.startPhotoZoom(Uri.fromFile(tempFile4),402); // 对拍摄的图片进行裁剪
			}else{
				Log.i("Set_dataActivity", "执业证书拍照失败");
			}
			break;
		case 401:
			if (resultCode == RESULT_OK) {
				this.startPhotoZoom(data.getData(),402); // 对选取的图片进行裁剪
			}else{
				Log.i("Set_dataActivity", "职业资格证书相册选择失败");
			}
			break;
		case 402:
			if (resultCode == RESULT_OK) {
				setPicToView(data,4);
			}else{
				Log.i("Set_dataActivity", "职业资格证书截图失败");
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The crop screen returns a small bitmap in the "data" extra because startPhotoZoom asks for
	 * return-data. It is written as a JPEG at quality 100 into the file chosen at pick time. Type
	 * 0 sets the avatar and imgFile, type 4 sets the licence and practiceFile, and other types
	 * change nothing. With no extras, nothing is stored and the save check keeps asking for the
	 * photo.
	 */
	private void setPicToView(Intent picdata,int type) { // 获取图片的描述
		Bundle bundle = picdata.getExtras();  //获取图片对象
		if (bundle != null) {
			Bitmap photo = (Bitmap) bundle.getParcelable("data");  //获取图片
			if (type ==0) {//保存头像
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(tempFile); //写入内存图片
					photo.compress(Bitmap.CompressFormat.JPEG, 100, out); // 压缩图片
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				imageName.setVisibility(View.VISIBLE);
				yincangView.setVisibility(View.VISIBLE);
				imageNames.setVisibility(View.GONE);
				bianxianView.setVisibility(View.VISIBLE);
				imageName.setImageBitmap(photo);
				imgFile=tempFile;//将头像文件赋值给imgFile
			}else if(type==4){//保存执业证书
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(tempFile4); // 写入内存图片
					photo.compress(Bitmap.CompressFormat.JPEG, 100, out); // 压缩图片
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				this.professional_file.setImageBitmap(photo);
				practiceFile=tempFile4;//将执业证文件赋值给practiceFile
			}
		}
	}

	/**
	 * The request code picks both the crop size and the result route; the avatar is cut to 148 by
	 * 211 and every other code to 170 by 150. return-data puts the bitmap in the result extras,
	 * which setPicToView reads.
	 */
	private void startPhotoZoom(Uri uri,int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true"); // 裁剪属性
		// aspectX aspectY 是宽高的比例
		if(requestCode==PHOTO_REQUEST_CUT){//切头像大小 148* 211
			intent.putExtra("aspectX", 148);
			intent.putExtra("aspectY", 211);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 148);
			intent.putExtra("outputY", 211);
			intent.putExtra("return-data", true);
		}else if(requestCode==102){//切正面身份证
			intent.putExtra("aspectX", 170);
			intent.putExtra("aspectY", 150);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 170);
			intent.putExtra("outputY", 150);
			intent.putExtra("return-data", true);
		}else if(requestCode==202){//切背面身份证
			intent.putExtra("aspectX", 170);
			intent.putExtra("aspectY", 150);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 170);
			intent.putExtra("outputY", 150);
			intent.putExtra("return-data", true);
		}else if(requestCode==302){//切执业证
			intent.putExtra("aspectX", 170);
			intent.putExtra("aspectY", 150);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 170);
			intent.putExtra("outputY", 150);
			intent.putExtra("return-data", true);
		}else if(requestCode==402){//切执业证
			intent.putExtra("aspectX", 170);
			intent.putExtra("aspectY", 150);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 170);
			intent.putExtra("outputY", 150);
			intent.putExtra("return-data", true);
		}
		startActivityForResult(intent, requestCode);
	}
	/**
	 * Runs on a worker thread. The same form values go both into a map used only for the signature
	 * and into the multipart body. A new photo is sent as a file part ("file" or
	 * "professional_file") and left out of the map. Without one, the stored path is sent under
	 * "image" or "professionalFile" and is included in the map.
	 */
	public  void  httpPost(String url,File imageUpload,File practiceUpload){//头像和执业证都传
		    HttpClient httpclient = new DefaultHttpClient();//创建httpClient
		    HttpPost httpPost = new HttpPost(MyConstant.server(url));//创建HttpPost实例
	        httpPost.getParams().setParameter("http.protocol.content-charset", "UTF-8");
		    //以下是使用mulentity的addPart的方法，他会自动设置http头的Content-Type
		    MultipartEntity mulentity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		    Map<String, String> map = new HashMap<String, String>();//请求参数名键值对
			 map.put("sid", "123");//业务参数
			 map.put("name", name.getText().toString());
			 map.put("title", titleCode);
			 map.put("duty", duty);
			 map.put("subjectCode", subjectCode);
			 map.put("hospitalId", hospitalId);
			 map.put("professionalNo", this.professionalNo.getText().toString().trim());//执业证号
			 map.put("skilled", skilled.getText().toString());
			 map.put("sex",sex);
			 map.put("birthDay", tv_birthday.getText().toString());
			 if(!email.getText().toString().trim().equals("")){
				   map.put("email", email.getText().toString());
			 }
			 if(cityCode!=null){
				   map.put("city", cityCode);
			 }
			 map.put("province", provinceCode);
			 if(practiceUpload == null){//未选新执业证时传已有的执业证
				map.put("professionalFile", professionalFile);
			 }
			 if(imageUpload == null){
				map.put("image", imageFile);
			 }
			 map.put("id", id);
			 System.out.println("MyConstant.getMapString(map)"+MyConstant.getMapString(map));
		     try {
		    	mulentity.addPart("sid", new StringBody("123"));
		        // Only the free-text name and specialty parts are given UTF-8 explicitly; the
		        // other string parts use StringBody's default charset.
		        mulentity.addPart("name", new StringBody(name.getText().toString().trim(),Charset.forName("UTF-8")));
		        mulentity.addPart("title", new StringBody(titleCode));
		        mulentity.addPart("duty", new StringBody(duty));
		        mulentity.addPart("subjectCode", new StringBody(subjectCode));
		        mulentity.addPart("hospitalId", new StringBody(hospitalId));
		        mulentity.addPart("professionalNo", new StringBody(this.professionalNo.getText().toString().trim()));//执业证号
		        mulentity.addPart("skilled", new StringBody(skilled.getText().toString().trim(),Charset.forName("UTF-8")));
		        mulentity.addPart("sex",new StringBody(sex));
		        mulentity.addPart("birthDay", new StringBody(tv_birthday.getText().toString()));
		        if(!email.getText().toString().trim().equals("")){
		        	 mulentity.addPart("email", new StringBody(email.getText().toString()));
		        }
		        if(cityCode!=null){
		        	mulentity.addPart("city", new StringBody(cityCode));
		        }
		        mulentity.addPart("province", new StringBody(provinceCode));
		        mulentity.addPart("id", new StringBody(id));
		        if(imageUpload!=null){//上传的头像文件
					 FileBody imageBody =new FileBody(imageUpload);
					 mulentity.addPart("file", imageBody);
				}else{
					mulentity.addPart("image", new StringBody(imageFile));
				}
				if(practiceUpload!=null){
					 FileBody practiceBody =new FileBody(practiceUpload);
					 mulentity.addPart("professional_file", practiceBody);
				}else{
					mulentity.addPart("professionalFile", new StringBody(professionalFile));
				}
		        // 加密要签名
		        mulentity.addPart("sign",
						new StringBody(GetSign.get(
								AlipayCore.createLinkString(AlipayCore.paraFilter(map)))));
		        httpPost.setEntity(mulentity);
		        HttpResponse response=httpclient.execute(httpPost);
		        // A 200 reply is parsed by the method for the current mode; any other status shows
		        // failure and closes the progress dialog on the UI thread, since this code runs
		        // off the main thread.
		        if(200==response.getStatusLine().getStatusCode()){
		        	 HttpEntity entity = response.getEntity();
			         InputStream inputStream = entity.getContent();
		        	 if(it.getStringExtra("TAG").equals("register")){
		        		 this.parse1(inputStream); // 注册上传解析
		        	 }else{
		        		 this.parse(inputStream);
		        	 }
		        }else{
		        	// 在子线程中调用，Toast需在主线程显示
		        	runOnUiThread(new Runnable() {
		        		public void run() {
		        			Toast.makeText(Set_dataActivity.this, "提交失败", 2000).show();
		        			MyConstant.proDialogDismiss(Set_dataActivity.this);
		        		}
		        	});
		        }
		    } catch (UnsupportedEncodingException e1) {
			      e1.printStackTrace();
		    } catch (ClientProtocolException e) {
			      e.printStackTrace();
			      handler.sendEmptyMessage(291); // 出错：提示提交失败并关闭进度框
		    } catch (org.apache.http.ParseException e) {
			     e.printStackTrace();
		    } catch (IOException e) {
			     e.printStackTrace();
			     handler.sendEmptyMessage(291); // 网络出错：提示提交失败并关闭进度框
		    }
	  }
	/*
	 * 资料提交结果解析
	 */
	public void parse(InputStream inStream) throws IOException{
		try {  
			XmlPullParser parser = Xml.newPullParser();  
            parser.setInput(inStream, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                    	if(!"root".equals(parser.getName())){
                    		if (parser.getName().equals("pass")) {
                        		String passText=parser.nextText();
                        		if (passText.equals("true")) { // 提交成功
                        			flag = "true";
                        		} else if (passText.equals("false")) {
                        			flag = "false";
                        		}
                        	}else if(parser.getName().equals("image")){//头像
                        		imageFileNews=parser.nextText();
                        	}
                        	else if(parser.getName().equals("professionalFile")){//执业证
                        		professionalFileNews=parser.nextText();
                        	}
                    	}
                        break;
                    case XmlPullParser.END_TAG:
                      if ("root".equals(parser.getName())) { // 截到</root>标签
                    }     
                        break;
                }
                // 下一个
            event = parser.next();
            }
            new Thread(){
    			public void run() {
    				Message message = new Message();
    				message.what = 291;
    				handler.sendMessage(message);
    			};
    		}.start();
        } catch (XmlPullParserException e) {
            e.printStackTrace(); 
            handler.sendEmptyMessage(291); // 回复无法解析：提示提交失败并关闭进度框
            }
	}
	/*
	 * 注册上传解析
	 */
	public void parse1(InputStream inStream) throws IOException{
		try {  
			XmlPullParser parser = Xml.newPullParser();  
            parser.setInput(inStream, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                    	if(!"return".equals(parser.getName())){
                    		if ("pass".equals(parser.getName())) {
                        		if(parser.nextText().equals("true")){//注册成功
                        			registerFlag="true";
                        		}
                        	}else if(parser.getName().equals("errorCode")){
                        		String errorCode=parser.nextText();
                        		if(errorCode.equals("001")){//注册失败名字已存在
                        			registerFlag="001";
                        		}else if(errorCode.equals("002")){
                        		}
                        	}else if(parser.getName().equals("image")){
                        		imageFileNews=parser.nextText();
                        	}
                    	}
                        break;
                }
                // 下一个
            event = parser.next();
            }
            new Thread(){
    			public void run() {
    				Message message = new Message();
    				message.what = 292;
    				handler.sendMessage(message);
    			};
    		}.start();
        } catch (XmlPullParserException e) {
            e.printStackTrace(); 
            handler.sendEmptyMessage(292); // 回复无法解析：提示提交失败并关闭进度框
            }
	}
		
	/**
	 * 获取审核状态
	 */
	private void getCache(String url) {
		RequestQueue mQueue = MyApplication.getRequestQueue(this); // 创建队列
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						int event = 0;
						try {
							event = response.getEventType();
							while (event != XmlPullParser.END_DOCUMENT) {
								switch (event) {
								case XmlPullParser.START_TAG:
									if ("cacheStatus".equals(response.getName())) { // 获取缓存状态
									    flagcache=response.nextText();
										Log.i("Set_dataActivity", "flagcache=="+flagcache);
									} else if ("errorCode".equals(response.getName())) { 
										flagcache=response.nextText();
									} else if ("content".equals( //获取审核未通过原因
											response.getName())) {
										content = response.nextText();
									}
									break;
								}
								event = response.next();
							}
							new Thread() {
									@Override
									public void run() {
										Message message = new Message();
										message.what = 293;
										handler.sendMessage(message);
									}
								}.start();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							MyConstant.loadingDismiss(Set_dataActivity.this);//加载失败
						} catch (IOException e) {
							e.printStackTrace();
							MyConstant.loadingDismiss(Set_dataActivity.this);//加载失败
						}
					}
				}, new ErrorListener() { // 请求出错监听
					@Override
					public void onErrorResponse(VolleyError error) {
						MyConstant.loadingDismiss(Set_dataActivity.this);//加载失败
						NetErrorHint.showNetError(Set_dataActivity.this, error);
					}
				});
		mQueue.add(xmlRequest); // 发送队列请求
}
	
	/**
	 * Two broadcasts with fixed action strings, sent after a successful edit; other screens that
	 * register for these actions can reload their data.
	 */
	public  void sendDataBroadcast(){// 发送广播
		Log.i("Set_dataActivity", "发送广播");
		Intent setActivityIntent=new Intent("com.BrareTec.activity.SetActivity.MESSAGE_RECEIVED_ACTION");//广播意图
		this.sendBroadcast(setActivityIntent);//发送广播
		Intent homeActivityIntent=new Intent("com.BrareTec.activity.HomeActivity.DATA_RECEIVED_ACTION");
		this.sendBroadcast(homeActivityIntent);//发送广播
	}

	/**
	 * 向服务器查询该医生的审核状态
	 * 
	 * @param id
	 */
	private void showCache(String id) {
		MyConstant.MyLoading(this);//轮圈加载
		Map<String,String>map=new HashMap<String,String>();
		 map.put("sid", "123");
		 map.put("doctorId", id);//获取doid
		getCache(MyConstant.getUrl(cacheurl, map));
		System.out.println("检测审核："+MyConstant.getUrl(cacheurl, map));
	}
	
	/**
	 * 时间格式
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public String setTimeText(int year, int month, int day) { // 设置日期
		String text = year + "";
		int[] number = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		for (int i = 0; i < number.length; i++) {
			if (month == number[i]) {
				text += "-" + "0" + month;
				for (int j = 0; j < number.length; j++) {
					if (day == number[j]) {
						text += "-" + "0" + day;
						return text;
					}
				}
				text += "-" + day;
				return text;
			}
		}
		text += "-" + month;
		for (int j = 0; j < number.length; j++) {
			if (day == number[j]) {
				text += "-" + "0" + day;
				return text;
			}
		}
		text += "-" + day;
		return text;
	}
}
