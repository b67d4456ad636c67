/*
 * Fills the personal-center list, where each row's label is the string item itself. When
 * getCurrentUser returns a user, the row's value comes from that user and is chosen by the item's
 * index in the list. The value view is tagged value plus that index.
 */
package com.smart.adapter;

import android.content.Context;

import com.smart.common.SmartApplication;
import com.smart.model.User;
import com.smart.renshou.R;
import com.smart.utils.StringUtil;
import com.smartlib.adapter.SmartBaseAdapter;
import com.smartlib.adapter.SmartViewHolder;

import java.util.List;

/**
 * 个人中心适配器
 */
public class PersionalListAdapter extends SmartBaseAdapter<String>{
    private List<String> mDatas;
    public PersionalListAdapter(Context context, List<String> mDatas, int itemLayoutId){
        super(context, mDatas, itemLayoutId);
        this.mDatas = mDatas;
    }
    @Override
    public void convert(SmartViewHolder helper, String item) {
	    // The index comes from matching text, so the list order decides which field a label shows:
	    // equal labels all take the first match's field, and an unknown label gets -1.
	    int index = getPosition(item);
	    helper.setText(R.id.persional_list_name, item);
	    User currUser = SmartApplication.getInstance().getCurrentUser();
	    // With no current user the value view is not set, so a reused view keeps its earlier text.
	    if(currUser != null){
            String value = "";
            switch (index) {
                case 0:
                    //手机
                    value = StringUtil.hidePhoneNumber(currUser.getUsername());
                    break;
                case 1:
                    //姓名
                    if(StringUtil.isEmpty(currUser.getTruename())){
                        value = "无";
                    }else{
                        value = currUser.getTruename();
                    }
                    break;
                case 2:
                    //性别"0:保密;1:男;其他:女"
                    if(currUser.getSex() == 0){
                        value = "保密";
                    }else if(currUser.getSex() == 1){
                        value = "男";
                    }else{
                        value = "女";
                    }
                    break;
                case 3:
                    //密码
                    value = "****";
                    break;
                case 4:
                    //邮箱
                    value = currUser.getEmail();
                    break;
                // Index 5, -1 and any other index outside 0 to 4 leave the value empty.
                case 5:
                    value = "";
                    break;

                default:
                    break;
            }
            helper.getView(R.id.persional_list_value).setTag("value"+index);
            helper.setText(R.id.persional_list_value, value);
	    }
    }
    
    /**
     * Linear search that returns the first index whose entry equals item, or -1. The item must not
     * be null, since equals is called on it.
     */
    private int getPosition(String item){
        for (int i = 0; i < mDatas.size(); i++) {
            if (item.equals(mDatas.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
