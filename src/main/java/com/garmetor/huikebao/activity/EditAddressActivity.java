/*
 * A form that adds a shipping address or, when the intent flags equal 2, edits the LYAddress
 * passed in the "data" extra. In edit mode the fields are prefilled, and delete and set-default
 * controls appear. The region comes back from ChooseCityActivity through onActivityResult.
 * commitData checks the input and sends request 4033 (edit) or 4031 (add). Delete sends 4034 and
 * the default toggle sends 4035, and handleMsg handles each reply according to msg.what.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.LYAddress;
import com.garmetor.huikebao.utils.PhoneUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 编辑地址
 */
public class EditAddressActivity extends BaseActivity
{
	private TextView tv_address;
	/**
	 * Set from the edited address or from the city picker and sent as separate parameters. area
	 * goes out under the key "country".
	 */
	private String province, city, area;
	private EditText et_name, et_phone, et_detail_address;
	private String addressId;
	/**
	 * Non-null only in edit mode. setListener uses it to decide whether to show the delete and
	 * default controls.
	 */
	LYAddress mAddress;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		
		setTitle();
		findId();
		
		// The whole flag int is compared with 2, so any other combination of flags opens the
		// screen in add mode.
		if (getIntent().getFlags() == 2)
		{
			LYAddress ad = (LYAddress) getIntent().getSerializableExtra("data");
			province = ad.getProvince();
			city = ad.getCity();
			area = ad.getCountry();
			addressId = ad.getId();
			et_name.setText(ad.getContact());
			et_phone.setText(ad.getTel());
			tv_address.setText(province + " " + city + " " + area);
			et_detail_address.setText(ad.getDetail_address());
			mAddress = ad;
			// The address counts as the default when the stored value is "1" or "true". Any other
			// value leaves the image unselected.
			if ("1".equals(mAddress.getA_default())||"true".equals(mAddress.getA_default()))
			{
				setSelected(true);
			}
		}
		// Called after the edit block so that mAddress is already set when setListener tests it.
		setListener();
	}
	
	private LinearLayout omSelectCon;
	private ImageView omSelectImg;
	private TextView omDeleteText;
	/**
	 * Mirrors the default-address image. setDefaultAddress sends it as default "1" or "0".
	 */
	private boolean isSelected = false;
	
	/**
	 * Sets the flag and the image together so the two never disagree.
	 */
	private void setSelected(boolean b)
	{
		isSelected = b;
		if (isSelected)
		{
			omSelectImg.setImageResource(R.drawable.select);
		}
		else
		{
			omSelectImg.setImageResource(R.drawable.unselected);
		}
	}
	
	private void commitData()
	{
		String name = et_name.getEditableText().toString().trim();
		String phone = et_phone.getEditableText().toString().trim();
		String detail_address = et_detail_address.getEditableText().toString().trim();
		// The region is checked through the display text built from province, city and area.
		String address = tv_address.getText().toString().trim();
		if (TextUtils.isEmpty(name))
		{
			showToast("收货人不能为空");
			return;
		}
		if (TextUtils.isEmpty(phone))
		{
			showToast("手机号不能为空");
			return;
		}
		// Runs after the empty check so that a blank number and a badly formed number get
		// different messages.
		if (!PhoneUtil.isMobileNO(phone))
		{
			showToast("请输入有效的手机号");
			return;
		}
		if (TextUtils.isEmpty(address))
		{
			showToast("所在地区不能为空");
			return;
		}
		if (TextUtils.isEmpty(detail_address))
		{
			showToast("详细地址不能为空");
			return;
		}
		String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", user_id);
		paramMap.put("token", token);
		paramMap.put("contact", name);
		paramMap.put("tel", phone);
		paramMap.put("province", province);
		paramMap.put("city", city);
		paramMap.put("country", area);
		paramMap.put("type", "0");
		paramMap.put("detail_address", detail_address);
		// Editing adds address_id. Adding sends default "0", so a new address is never made the
		// default from this form.
		if (getIntent().getFlags() == 2)
		{
			paramMap.put("action", "4033");
			paramMap.put("address_id", addressId);
			getData(4033, paramMap, mProgressDialog);
		}
		else
		{
			paramMap.put("action", "4031");
			paramMap.put("default", "0");
			getData(4031, paramMap, mProgressDialog);
		}
		
	}
	
	@Override
	protected void findId()
	{
		tv_address = (TextView) findViewById(R.id.tv_address);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_detail_address = (EditText) findViewById(R.id.et_detail_address);
		omSelectCon = (LinearLayout) findViewById(R.id.om_edit_con);
		omSelectImg = (ImageView) findViewById(R.id.om_select_img);
		omDeleteText = (TextView) findViewById(R.id.om_del_address);
	}
	
	@Override
	protected void setListener()
	{
		findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				commitData();
			}
		});
		tv_address.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(EditAddressActivity.this, ChooseCityActivity.class);
				// 4014 is the request code. onActivityResult also requires result code 4014 before
				// it reads the reply.
				startActivityForResult(intent, 4014);
			}
		});
		
		// Delete and set-default need the id of an existing address, so they are offered only in
		// edit mode.
		if (mAddress != null)
		{
			omSelectCon.setVisibility(View.VISIBLE);
			
			omDeleteText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					deleteAddress(mAddress.getId());
				}
			});
			
			omSelectImg.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The flag is toggled before the request, so the request carries the new
					// state. Example: unselected, one tap, then isSelected is true and default "1"
					// is sent.
					setSelected(!isSelected);
					setDefaultAddress(mAddress.getId());
				}
			});
		}
		else
		{
			omSelectCon.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4014 && resultCode == 4014)
		{
			if (data != null)
			{
				// The picker returns a bundle under "address" with the keys province, city and
				// area. They are shown joined by single spaces.
				Bundle b = data.getBundleExtra("address");
				province = b.getString("province");
				city = b.getString("city");
				area = b.getString("area");
				tv_address.setText(province + " " + city + " " + area);
			}
		}
	}
	
	@Override
	protected void setTitle()
	{
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) this.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		if (getIntent().getFlags() == 2)
		{
			txt_title.setText(R.string.edit_address);
		}
		else
		{
			txt_title.setText("添加新地址");
		}
	}
	
	private void deleteAddress(String addressId)
	{
		String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("action", "4034");
		paramMap.put("user_id", user_id);
		paramMap.put("token", token);
		paramMap.put("address_id", addressId);
		getData(4034, paramMap, mProgressDialog);
	}
	
	private void setDefaultAddress(String addressId)
	{
		String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("action", "4035");
		paramMap.put("user_id", user_id);
		paramMap.put("token", token);
		paramMap.put("address_id", addressId);
		paramMap.put("type", "0");
		if (isSelected)
		{
			paramMap.put("default", "1");
		}
		else
		{
			paramMap.put("default", "0");
		}
		getData(4035, paramMap, mProgressDialog);
	}
	
	@Override
	public void handleMsg(Message msg)
	{
		int id = msg.what;
		JSONObject json_obj = null;
		String json = "";
		String result = "";
		String success = "";
		// A JSON error, a missing key or a non-numeric success value ends handling here with no
		// toast.
		try
		{
			// 4035 only shows a toast and 4034 closes the screen on success. The default branch
			// handles the 4031 and 4033 replies: it closes on success 1 and opens login on success
			// 2.
			switch (id)
			{
				case 4035:
					json = (String) msg.obj;
					json_obj = new JSONObject(json);
					result = json_obj.getString("msg");
					success = json_obj.getString("success");
					// This reply's success field is read as a string and parsed, so a non-numeric
					// value drops into the catch.
					if (Integer.parseInt(success) == 1)
					{
						showToast("操作成功");
					}
					else
					{
						showToast(result);
					}
					break;
				case 4034:
					json = (String) msg.obj;
					json_obj = new JSONObject(json);
					result = json_obj.getString("msg");
					int successcode = json_obj.getInt("success");
					if (successcode == 1)
					{
						showToast("操作成功");
						finish();
					}
					else
					{
						showToast(result);
					}
					break;
				default:
					json = (String) msg.obj;
					json_obj = new JSONObject(json);
					result = json_obj.getString("msg");
					int success_code = json_obj.getInt("success");
					if (success_code == 1)
					{
						if (getIntent().getFlags() == 2)
						{
							showToast("修改收货地址成功");
						}
						else
						{
							showToast("添加收货地址成功");
						}
						this.finish();
					}
					else if (success_code == 2)
					{
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
					}
					else
					{
						showToast(result);
					}
					break;
			}
		}
		catch (Exception e)
		{}
	}
	
	@Override
	public void onBack(View view)
	{
		super.onBack(view);
		finish();
	}
	
}
