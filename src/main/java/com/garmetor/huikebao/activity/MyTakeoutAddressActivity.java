/*
 * Shows the signed-in user's takeout delivery addresses in a list, loaded from the server with
 * action 4032 and loaded again whenever the address editor returns RESULT_OK for request code 1.
 * getData sends a parameter map, and its reply comes back to handleMsg with msg.what equal to the
 * same request code, so each code sent needs a matching case there. The adapter wraps mAddressList
 * directly, so handleMsg edits that list in place and then calls notifyDataSetChanged. When the
 * screen is started with the int extra flag set to 2, tapping a row makes that address the default
 * on the server, returns it as the "address" extra and finishes.
 */
package com.garmetor.huikebao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.LYAddress;
import com.garmetor.huikebao.model.LYAddressListBean;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外卖地址管理
 */
public class MyTakeoutAddressActivity extends BaseActivity {

    private LinearLayout mCreateAddressLL;
    private ListView mListView;

    private TakeoutListAdapter mAdapter;
    /**
     * Backing list handed to the adapter in findId; it is only cleared and refilled, never
     * replaced, because the adapter keeps this exact reference.
     */
    private List<LYAddress> mAddressList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_takeout_address);
        setTitle();
        findId();
        httpRequestData();
    }

    /**
     * Only redraws the current rows; the list is fetched from the server just in onCreate and
     * onActivityResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the list request from the stored user id and token, sending "1111" for either one
     * when nothing is stored; the reply is handled under case 4032.
     */
    private void httpRequestData() {
        String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "4032");
        map.put("user_id", user_id);
        map.put("token", token);
        map.put("type", "1");
        getData(4032, map, mProgressDialog);

    }

    /**
     * Passes null instead of the progress dialog, and handleMsg only logs the 4035 reply, so
     * nothing on screen waits for this request.
     */
    private void httpSetDefaultAddress(String id) {
        String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "4035");
        map.put("user_id", user_id);
        map.put("token", token);
        map.put("type", "1");
        map.put("address_id", id);
        getData(4035, map, null);
    }

    @Override
    protected void findId() {
        mListView = (ListView) findViewById(R.id.to_listview);
        // The list must exist before the adapter is built, since the adapter wraps it directly.
        mAddressList = new ArrayList<>();
        mAdapter = new TakeoutListAdapter(this, R.layout.to_address_list_item, mAddressList);
        mListView.setAdapter(mAdapter);

        mCreateAddressLL = (LinearLayout) findViewById(R.id.create_address);
        mCreateAddressLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTakeoutAddressActivity.this, MyToCreateAddressActivity.class);
                // Request code 1 is the one onActivityResult checks before reloading the list
                // after a save.
                startActivityForResult(intent, 1);
            }
        });

        // Read once and captured by the listener; any other value, including the default 0, makes
        // row taps do nothing.
        final int flag = getIntent().getIntExtra("flag", 0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (flag == 2) {
                    LYAddress address = mAddressList.get(position);
                    // The default-address request is sent before finish, and its reply is not
                    // awaited.
                    httpSetDefaultAddress(address.getId());
                    Intent intent = new Intent();
                    // The caller reads the chosen address back under the same "address" key.
                    intent.putExtra("address", address);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setTitle() {
        ((RelativeLayout) findViewById(R.id.rl_left)).setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setVisibility(View.VISIBLE);
        title.setText("外卖地址");
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }


    /**
     * msg.obj is taken as the reply's JSON string. For 4032, success 1 replaces the list contents
     * (an empty server list just clears it), success 2 opens the login screen, and any other value
     * shows the server's msg. A parse error or a missing field is caught and only printed, which
     * leaves the list as it was.
     */
    @Override
    public void handleMsg(Message msg) {
        String json = (String) msg.obj;
        switch (msg.what) {
            case 4032: //地址列表
                try {
                    Type type = new TypeToken<LYAddressListBean>() {
                    }.getType();
                    LYAddressListBean bean = new Gson().fromJson(json, type);
                    if (bean.getSuccess() == 1) {
                        if (bean.getAddressList().size() > 0) {
                            mAddressList.clear();
                            mAddressList.addAll(bean.getAddressList());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAddressList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (bean.getSuccess() == 2) {
                        startActivity(new Intent(this,LoginActivity.class));
                    } else {
                        showToast(bean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4035: //修改默认地址
                Log.i("msg", json);
                break;
        }

    }

    /**
     * Reloads only on RESULT_OK with request code 1, which both the create button and each row's
     * edit icon use; a cancelled editor leaves the list untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            httpRequestData();
        }
    }

    /**
     * Inflates resourceId rows and reuses recycled views through a ViewHolder kept in the view
     * tag, so findViewById runs only when a row is first inflated.
     */
    public class TakeoutListAdapter extends ArrayAdapter<LYAddress> {
        private int resourceId;

        public TakeoutListAdapter(Context context, int textViewResourceId, List<LYAddress> objects) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LYAddress address = getItem(position);
            View view;
            ViewHolder viewHolder;
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.addressTextView = (TextView) view.findViewById(R.id.to_address_text);
                viewHolder.contactTextView = (TextView) view.findViewById(R.id.to_address_contact);
                viewHolder.editImgView = (ImageView) view.findViewById(R.id.to_address_edit);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // The listener is set again on every bind, because a recycled row may now show a
            // different address; the captured final local is always the item for this position.
            viewHolder.editImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyTakeoutAddressActivity.this, MyToCreateAddressActivity.class);
                    // Opens the same editor in edit mode: "bean" carries the address, and "edit"
                    // set to 1 makes the editor update it instead of creating one.
                    intent.putExtra("bean", address);
                    intent.putExtra("edit", 1);
                    startActivityForResult(intent, 1);
                }
            });
            viewHolder.addressTextView.setText(address.getSpannableString(getContext()));
            viewHolder.contactTextView.setText(address.getContactInfo());
            return view;
        }

        class ViewHolder {
            TextView addressTextView, contactTextView;
            ImageView editImgView;
        }
    }
}
